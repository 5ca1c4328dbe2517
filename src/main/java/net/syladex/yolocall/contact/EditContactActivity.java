/*
 * Reads the contact id and fills the form from the first stored value, looking up the region
 * through RegionManager. The region picker and that lookup both end in onRegionSelected, which
 * sets region and regionCode. save parses the number against that region and checks it and the
 * name. It then has the server verify the number and sends the edit, keeping the old call-screen
 * id, behind a loading dialog until the final result.
 */
package net.syladex.yolocall.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.utils.ImageLoader;

/**
 * Edits a saved contact (extra "contact_id") in the add-contact form: the same checks as adding,
 * then the change goes to the server and the local table, and the detail screen opens again.
 */
public class EditContactActivity extends CommonActivity implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {

    private EditText nameInput;
    private EditText numberInput;
    private TextView dialCodeView;
    private TextView regionNameView;
    private TextView statusView;
    private TextView errorView;
    private ImageView flagView;
    private ImageView avatarView;
    private RegionPickDialog regionPickDialog;
    private LoadingDialogFragment loadingDialog;

    /**
     * contact stays null until the first stored value arrives, and once set it stops any refill;
     * region stays null until a lookup or pick succeeds.
     */
    private String contactId;
    private String regionCode;
    private Country region;
    private ContactLinkEntity contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.a3);
        nameInput = findViewById(R.id.jj);
        numberInput = findViewById(R.id.tg);
        dialCodeView = findViewById(R.id.uu);
        regionNameView = findViewById(R.id.uw);
        statusView = findViewById(R.id.te);
        errorView = findViewById(R.id.rw);
        flagView = findViewById(R.id.kv);
        avatarView = findViewById(R.id.jm);
        // Importing from the system contacts belongs to adding a contact.
        findViewById(R.id.l_).setVisibility(View.GONE);
        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.ut).setOnClickListener(this);
        findViewById(R.id.ur).setOnClickListener(this);
        findViewById(R.id.kb).setOnClickListener(this);

        // Without an id there is nothing to edit, so the screen closes before anything is
        // observed.
        contactId = getIntent().getStringExtra("contact_id");
        if (contactId == null) {
            finish();
            return;
        }
        ContactRepository.getContactLink(contactId).observe(this, new Observer<ContactLinkEntity>() {
            @Override
            public void onChanged(ContactLinkEntity item) {
                // Only the first value fills the form, so later table changes don't overwrite edits.
                if (item == null || item.contactData == null || contact != null) {
                    return;
                }
                contact = item;
                nameInput.setText(item.contactData.getName());
                PhoneNumber phoneNumber = item.contactData.getPhoneNumber();
                if (phoneNumber != null) {
                    // Only the national number goes in the field; the dial code is shown from the
                    // region.
                    numberInput.setText(String.valueOf(phoneNumber.getNationalNumber()));
                    ImageLoader.loadByIndex(getApplicationContext(), phoneNumber.getNationalNumber(), avatarView, true);
                    // The region arrives later through a callback, and until then save does
                    // nothing.
                    showRegion(phoneNumber.getRegionCode());
                }
            }
        });
    }

    private void showRegion(String code) {
        // An empty code leaves the region unset until the user picks one.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        RegionManager.getInstance(getApplicationContext()).requestRegion(code, new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response) {
                // A failed lookup leaves the region fields empty.
                if (response.isSuccess() && response.getData() != null) {
                    onRegionSelected(response.getData());
                }
            }
        });
    }

    @Override
    public void onRegionSelected(Country country) {
        // The lookup also ends here, so the dialog is dismissed only if one was opened; a null
        // country still closes it but keeps the previous region.
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }
        if (country == null) {
            return;
        }
        region = country;
        regionCode = country.getCode();
        regionNameView.setText(country.getName());
        // The label is "+" followed by the sort order, so a sort order of 91 reads "+91".
        dialCodeView.setText("+" + country.getSortOrder());
        FlagLoader.loadFlag(getApplicationContext(), country.getCode(), flagView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb:
                finish();
                break;
            case R.id.ut:
            case R.id.ur:
                // The current code is passed along, and this activity serves as both the context
                // and the listener.
                regionPickDialog = RegionPickDialog.show(regionCode, this, this);
                break;
            case R.id.kb:
                save();
                break;
        }
    }

    /**
     * Hides both messages, statusView gone and errorView invisible, then shows the chosen one, so
     * one message shows at a time.
     */
    private void showError(TextView view, int textId) {
        statusView.setVisibility(View.GONE);
        errorView.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
        view.setText(textId);
    }

    private void save() {
        // Taps do nothing until both the stored contact and a region are loaded.
        if (contact == null || region == null) {
            return;
        }
        final String name = nameInput.getText().toString();
        final PhoneNumber phoneNumber = PhoneNumberParser.parse(region, numberInput.getText().toString());
        // A national number of 0 is taken as no valid number.
        if (phoneNumber.getNationalNumber() == 0) {
            showError(statusView, R.string.dj);
            return;
        }
        // The number is checked first, so an empty name together with a bad number shows only the
        // number error.
        if (TextUtils.isEmpty(name)) {
            showError(errorView, R.string.g2);
            return;
        }
        PhoneNumberParser.verifyNumber(phoneNumber, new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                // If verification fails, nothing is saved and the form stays as it was.
                if (!response.isSuccess()) {
                    showError(statusView, R.string.dl);
                    return;
                }
                ContactLinkEntity edited = new ContactLinkEntity();
                edited.contactId = contactId;
                // The old call-screen id comes from the stored contact, which the first check in
                // save ensures is set.
                edited.contactData = new ContactData(name, phoneNumber, contact.contactData.getCallScreenId());
                loadingDialog = LoadingDialogFragment.show(EditContactActivity.this);
                ContactRepository.updateContact(EditContactActivity.this, edited).observe(EditContactActivity.this, new Observer<ApiResponse<ApiResponse>>() {
                    @Override
                    public void onChanged(ApiResponse<ApiResponse> result) {
                        // Emissions that are not yet loaded are skipped, so the dialog stays up
                        // until the final result.
                        if (!result.isLoaded()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        if (result.isSuccess()) {
                            // On success the detail screen reopens and this one closes; on failure
                            // the form stays for another try, with the server message shown only
                            // if it is not empty.
                            ContactDetailActivity.start(EditContactActivity.this, contactId);
                            finish();
                        } else if (!TextUtils.isEmpty(result.getMessage())) {
                            ToastHelper.showShortToast(getApplicationContext(), false, result.getMessage());
                        }
                    }
                });
            }
        });
    }
}
