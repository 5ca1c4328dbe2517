/*
 * Screen for creating a contact. It is seeded with a name, national number and region code from
 * the launching Intent, and the user can edit them, pick a region from a dialog, or import a
 * contact through ContactImporter. ContactViewModel holds the shared state: its error code decides
 * which message view shows, and its contact value refills the inputs after an import. Saving is a
 * chain of callbacks: region lookup, number parsing, number verification, then the repository
 * insert. The loading dialog is shown at the start and dismissed on each failure branch and when
 * the repository answers. regionCode is the field that region changes write and that saving reads.
 */
package net.syladex.yolocall.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.call.picker.ContactImporter;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.utils.ImageLoader;

public class AddContactActivity extends CommonActivity implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {
    ImageView backButton;
    ImageView helpButton;
    ImageView avatarView;
    LinearLayout regionPickerRow;
    LinearLayout regionCodeRow;

    private TextView saveButton;
    private EditText nameInput;
    private EditText numberInput;
    private TextView dialCodeView;
    private TextView regionNameView;
    ImageView flagView;
    private ContactViewModel viewModel;
    private TextView statusView;
    private TextView errorView;
    private LoadingDialogFragment loadingDialog;
    private String regionCode;
    private String nationalNumberText;
    private long nationalNumber;
    private RegionPickDialog regionPickDialog;

    /**
     * Any edit to either input resets the error code to 0, which hides both message views. Because
     * this reads viewModel, no text may be set on the inputs before observeViewModel has run.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            viewModel.setErrorCode(0);
        }
    };

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields -1, kept here as text so it can be recognised below. The same
        // extra is read again as a long for the avatar lookup.
        nationalNumberText = "" + intent.getLongExtra("NationalNumber", -1);
        nationalNumber=(intent.getLongExtra("NationalNumber", -1));
        regionCode = intent.getStringExtra("RegionCode");
        String name = intent.getStringExtra("contact_name");
        nameInput.setText(name);
        nameInput.setSelection(nameInput.getText().length());
        // An absent or empty region extra falls back to "CN".
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = "CN";
        }
        // Both -1 (extra absent) and 0 leave the number field empty instead of showing those
        // values.
        if (TextUtils.equals(nationalNumberText, "-1") || TextUtils.equals(nationalNumberText, "0")) {
            nationalNumberText = null;
        }
        numberInput.setText(nationalNumberText);
        // Only fills the region name, dial code and flag. The dial code is "+" followed by
        // getSortOrder(), and this callback leaves regionCode as it is.
        RegionManager.getInstance(this).requestRegion(regionCode, new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> country) {
                if (country.isSuccess()) {
                    Country data = country.getData();
                    if (data != null) {
                        regionNameView.setText(data.getName());
                        dialCodeView.setText("+" + data.getSortOrder());
                        FlagLoader.loadFlag(getApplicationContext(), data.getCode(), flagView);
                    }
                }
            }
        });

        //Load Avatar
        ImageLoader.loadByIndex(getApplicationContext(),nationalNumber,avatarView, true);
    }

    private void initView() {
        backButton = findViewById(R.id.fb);
        avatarView = findViewById(R.id.jm);
        nameInput = findViewById(R.id.jj);
        // Both inputs share one watcher, so editing either field clears the current message.
        nameInput.addTextChangedListener(textWatcher);

        numberInput = findViewById(R.id.tg);
        numberInput.addTextChangedListener(textWatcher);

        regionPickerRow = findViewById(R.id.ut);
        regionCodeRow = findViewById(R.id.ur);

        flagView = findViewById(R.id.kv);
        regionNameView = findViewById(R.id.uw);
        dialCodeView = findViewById(R.id.uu);
        saveButton = findViewById(R.id.kb);
        statusView = findViewById(R.id.te);
        errorView = findViewById(R.id.rw);
        helpButton = findViewById(R.id.l_);

        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        regionPickerRow.setOnClickListener(this);
        regionCodeRow.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to ContactImporter to resolve. A resolved contact is copied into
        // a new ContactData and set on the view model, whose contact observer then refills the
        // form.
        ContactImporter.onPhonePickResult(this, requestCode, data, new ContactImporter.ContactResolveCallback() {
            @Override
            public void onContactResolved(@NonNull ContactData contactData) {
                ContactData data = new ContactData(contactData.getName(), contactData.getPhoneNumber());
                viewModel.setContact(data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb:
                ImageLoader.loadByIndex(getApplicationContext(),nationalNumber, avatarView, true);
                finish();
                break;
            case R.id.kb:
                // The loading dialog is shown before the asynchronous lookup. The current
                // regionCode is then resolved to a Country so the typed digits are parsed against
                // that region. A failed lookup only dismisses the dialog and sets no error code.
                showLoading();
                RegionManager.getInstance(getApplicationContext()).requestRegion(regionCode, new ResponseCallback<Country>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<Country> country) {
                        if (country.isSuccess()) {
                            Country data = country.getData();
                            PhoneNumber phoneNumber = PhoneNumberParser.parseNumber(data, numberInput.getText().toString());
                            submitContact(nameInput.getText().toString(), phoneNumber);
                        } else {
                            dismissLoading();
                        }
                    }
                });
                break;
            case R.id.l_:
                ContactImporter.openContactPicker(this);
                break;
            case R.id.ut:
                // Both region rows open the same dialog seeded with the current region. The handle
                // is kept so onRegionSelected can dismiss it.
                regionPickDialog = RegionPickDialog.show(regionCode, this, this);
                break;
            case R.id.ur:
                regionPickDialog = RegionPickDialog.show(regionCode, this, this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.a3);
        // Order matters: initView binds the views, observeViewModel creates viewModel, and only
        // then does initData set text. That text fires the watcher, which calls
        // viewModel.setErrorCode.
        initView();
        observeViewModel();
        initData();
    }

    /**
     * Does nothing if showLoading has never run; otherwise it dismisses the most recently shown
     * dialog.
     */
    private void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // 0 hides both views. 1001 (national number of 0) and 27 (verification failed)
                // show the status view. 1006 (empty name) shows the error view. Any other code
                // leaves both views unchanged.
                switch (errorCode) {
                    case 0:
                        statusView.setVisibility(View.GONE);
                        errorView.setVisibility(View.INVISIBLE);
                        break;
                    case 1001:
                        statusView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.INVISIBLE);
                        statusView.setText(getString(R.string.dj));
                        break;
                    case 27:
                        statusView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.INVISIBLE);
                        statusView.setText(getString(R.string.dl));
                        break;
                    case 1006:
                        statusView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(getString(R.string.g2));
                        break;
                }
            }
        });
        viewModel.getContact().observe(this, new Observer<ContactData>() {
            @Override
            public void onChanged(ContactData contactData) {
                // An imported contact always overwrites the name, but overwrites the number only
                // when its national number is non-zero. Unlike initData, the region callback also
                // sets regionCode, so the next save parses against the imported contact's region.
                if (contactData != null) {
                    nameInput.setText(contactData.getName());
                    nameInput.setSelection(contactData.getName().length());
                    if (contactData.getPhoneNumber().getNationalNumber() != 0) {
                        numberInput.setText(contactData.getPhoneNumber().getNationalNumber() + "");
                    }

                    RegionManager.getInstance(getApplicationContext()).requestRegion(contactData.getPhoneNumber().getRegionCode(), new ResponseCallback<Country>() {
                        @Override
                        public void onResponse(ApiResponse2<Country> country) {
                            if (country.isSuccess()) {
                                regionNameView.setText(country.getData().getName());
                                dialCodeView.setText("+" + country.getData().getSortOrder());
                                regionCode = country.getData().getCode();
                                FlagLoader.loadFlag(getApplicationContext(), country.getData().getCode(), flagView);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showLoading() {
        loadingDialog = LoadingDialogFragment.show(this);
    }

    @Override
    public void onRegionSelected(Country country) {
        regionNameView.setText(country.getName());
        dialCodeView.setText("+" + country.getSortOrder());
        FlagLoader.loadFlag(getApplicationContext(), country.getCode(), flagView);
        regionCode = country.getCode();
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }
    }

    private void submitContact(final String name,final PhoneNumber phoneNumber) {
        // The number is checked before the name, so when both are blank the error shown is 1001.
        // Each check dismisses the loading dialog before setting its error code, so the screen
        // does not stay blocked.
        if (phoneNumber.getNationalNumber() == 0) {
            dismissLoading();
            viewModel.setErrorCode(1001);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            dismissLoading();
            viewModel.setErrorCode(1006);
            return;
        }
        // Only a number that passes verification reaches the repository; a failed verification
        // sets error 27.
        PhoneNumberParser.verifyNumber(phoneNumber, new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<ApiResponse> callbackResponse) {
                if (!callbackResponse.isSuccess()) {
                    dismissLoading();
                    viewModel.setErrorCode(27);
                } else {
                    ContactLinkEntity linkEntity = new ContactLinkEntity();
                    linkEntity.contactData = new ContactData(name, phoneNumber);
                    // The returned LiveData may emit before loading finishes. Every emission
                    // dismisses the dialog, but emissions that are not yet loaded are otherwise
                    // ignored.
                    ContactRepository.addContact(AddContactActivity.this, linkEntity).observe(AddContactActivity.this, new Observer<ApiResponse<ContactLinkEntity>>() {
                        @Override
                        public void onChanged(ApiResponse<ContactLinkEntity> response) {
                            dismissLoading();
                            if (!response.isLoaded()) {
                                return;
                            }
                            // Error code 42 is treated like success: the detail screen opens for
                            // the returned contactId and this screen finishes. Any other failure
                            // shows a short toast and leaves the form open.
                            if (response.isSuccess() || response.getErrorCode() == 42) {
                                ContactDetailActivity.start(AddContactActivity.this, response.getData().contactId);
                                finish();
                            } else {
                                ToastHelper.showShortToast(getApplicationContext(), false, getString(R.string.oq));
                            }
                        }
                    });
                }
            }
        });
    }
}
