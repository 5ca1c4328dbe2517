/*
 * Shows one stored contact, looked up by the "contact_id" extra, and lets the user call it, share
 * an invite, edit or delete it, or use a second number with it. onCreate binds the views first,
 * then initData starts observing the contact and fills the name, number, flag and avatar on each
 * emission, and initEvent wires the buttons. The loaded entity is cached in `contact`, which the
 * call button and the second-number picker read after it arrives. The bottom sheet reports edit,
 * delete and dismiss back through the BottomDialog.Listener methods, and each of them first
 * dismisses and clears the sheet kept in `bottomDialog`.
 */
package net.syladex.yolocall.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.AuthRouter;
import net.syladex.yolocall.auth.RegisterValidator;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.contact.widget.BottomDialog;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.invite.repository.InviteRepository;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;
import net.syladex.yolocall.secondnumber.BuySecondNumberActivity;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.fragment.ChooseSecNumDialogFragment;
import net.syladex.yolocall.utils.ImageLoader;

/**
 * 功能描述：本地联系人详情页
 */
public class ContactDetailActivity extends CommonActivity implements BottomDialog.Listener {

    private TextView tvContactName;
    private TextView tvCountryCode;
    private TextView tvContactNumber;

    private ImageView imgAvatar;
    private ImageView imgFlag;
    private ImageView btnBack;
    private ImageView btnCall;
    private ImageView btnMore;

    private ImageView imgSecondNumber;

    private View inviteBar;
    private Button btnInvite;

    /**
     * Latest entity emitted by the repository; null until the first non-null emission, and read by
     * the call button, the second-number picker and the delete action.
     */
    private ContactLinkEntity contact;
    /**
     * Read from the "contact_id" extra and passed on to the bottom sheet and to
     * EditContactActivity, so one key ties these screens together.
     */
    private String contactId;
    /**
     * The sheet currently shown, kept so the listener callbacks can dismiss it; it is set back to
     * null after each dismissal, so a repeated callback skips the dismiss step.
     */
    private BottomDialog bottomDialog;


    /**
     * The invite config is refreshed before the intent is checked, so it happens even when the
     * method returns early. Without an intent or extras, contactId stays null, no contact is
     * observed and the invite-bar check is skipped, but initEvent still runs afterwards.
     */
    private void initData() {
        InviteRepository.getInstance().refreshConfig(getApplicationContext());
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        contactId = intent.getStringExtra("contact_id");

        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        // A null emission is ignored, which leaves the last shown contact and the cached `contact`
        // unchanged.
        ContactRepository.getContactLink(contactId).observe(this, new Observer<ContactLinkEntity>() {
            @Override
            public void onChanged(ContactLinkEntity item) {
                if (item == null) {
                    return;
                }
                contact = item;
                PhoneNumber phoneNumber = item.contactData.getPhoneNumber();
                // The national number is passed as the index that ImageLoader uses for the avatar.
                ImageLoader.loadByIndex(getApplicationContext(), phoneNumber.getNationalNumber(), imgAvatar, true);

                FlagLoader.loadFlag(getApplicationContext(), phoneNumber.getRegionCode(), imgFlag);
                tvContactName.setText(item.contactData.getName());

                // Concatenating with an empty string makes this call the CharSequence overload of
                // setText; a bare int would be taken as a string resource id.
                tvContactNumber.setText("" + phoneNumber.getNationalNumber());
                tvCountryCode.setText("+" + phoneNumber.getCountryCode());
            }
        });

        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the rest of the
        // screen does not shift.
        if (!AuthManager.getInstance(getApplicationContext()).getUserProfile().isVisibleRewardInvite()) {
            inviteBar.setVisibility(View.INVISIBLE);
        }
    }

    private void initEvent() {

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A fresh entity is built that copies only the name and a new PhoneNumber made from region
        // code, country code and national number, so CallHelper receives none of the stored
        // entity's other fields. Any exception thrown while building it or starting the call is
        // caught and only printed, so the tap then has no visible effect.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ContactLinkEntity entity = new ContactLinkEntity();
                    entity.contactData = new ContactData();
                    entity.contactData.setName(contact.contactData.getName());
                    PhoneNumber pn = new PhoneNumber(contact.contactData.phoneNumber.getRegionCode(),
                            contact.contactData.phoneNumber.getCountryCode(),
                            contact.contactData.phoneNumber.getNationalNumber());
                    entity.contactData.setPhoneNumber(pn);

                    CallHelper.startCallFromEntity(ContactDetailActivity.this, entity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteHelper.openShare(ContactDetailActivity.this, "contact_detail");
            }
        });

        imgSecondNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one owned number opens the picker; a null result, a null list or an
                // empty list leads to the purchase flow instead.
                OwnNumbers ownNumbers = SecondNumberUtils.loadNumberList();
                if (ownNumbers != null && ownNumbers.numbers != null && ownNumbers.numbers.size() > 0) {
                    showSecondNumberDialog();
                } else {
                    buySecondNumber();
                }
            }
        });

        // The ViewModel is scoped to this activity. Each non-null config rewrites the invite
        // button text by formatting the per-credit amount into the R.string.go pattern; a null
        // config leaves the previous text.
        ViewModelProviders.of(this).get(InviteViewModel.class).getConfigLiveData().observe(this, new Observer<InviteConfig>() {
            @Override
            public void onChanged(InviteConfig inviteConfig) {
                if (inviteConfig != null) {
                    btnInvite.setText(getResources().getString(R.string.go, CreditDialogHelper.formatCredits(inviteConfig.getPerCredit())));
                }
            }
        });
    }

    /**
     * Must run before initData and initEvent, because both use the views looked up here.
     */
    private void initView() {
        btnBack = findViewById(R.id.fd);
        imgAvatar = findViewById(R.id.fy);
        imgFlag = findViewById(R.id.kv);
        btnCall = findViewById(R.id.dw);
        btnMore = findViewById(R.id.g8);

        inviteBar = findViewById(R.id.d4);
        btnInvite = findViewById(R.id.kb);

        tvContactName = findViewById(R.id.g9);
        tvCountryCode = findViewById(R.id.uu);
        tvContactNumber = findViewById(R.id.g_);

        imgSecondNumber = findViewById(R.id.yf);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.a_);

        // Views must exist before data arrives and before listeners are attached, hence this
        // order.
        initView();
        initData();
        initEvent();
    }

    /**
     * The purchase screen opens only once AuthRouter reports the user authorized, with
     * "show_dialog" set to true in its intent.
     */
    private void buySecondNumber() {
        AuthRouter.requireAuth(this, new AuthRouter.AuthCallback() {
            @Override
            public void onAuthorized() {
                Intent intent = new Intent(getApplicationContext(), BuySecondNumberActivity.class);
                intent.putExtra("show_dialog", true);
                ActivityLauncher.start(ContactDetailActivity.this, intent);
            }
        });
    }

    /**
     * Does nothing until the contact has loaded; the picker receives the contact's region code and
     * national number.
     */
    private void showSecondNumberDialog() {
        if (contact == null) {
            return;
        }

        ChooseSecNumDialogFragment dialogFragment = new ChooseSecNumDialogFragment(contact.contactData.getPhoneNumber().getRegionCode(), contact.contactData.getPhoneNumber().getNationalNumber());
        dialogFragment.show(getSupportFragmentManager(), "show_my_sec_num");
    }

    /**
     * A new sheet is created on every tap and replaces the stored reference; showNow adds it to
     * the fragment manager synchronously.
     */
    private void showBottomDialog() {
        bottomDialog = new BottomDialog(contactId);
        bottomDialog.setListener(this);
        bottomDialog.showNow(getSupportFragmentManager(), "bottom");
    }

    /**
     * The delete is started and the loading dialog shown, but finish() runs right after without
     * waiting for the result; the observer dismisses the loading dialog once the response reports
     * loaded. If the contact has not loaded yet, no delete is issued and the screen still closes.
     */
    @Override
    public void onDeleteContact() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.show(this);
        if (contact != null) {
            ContactRepository.deleteContact(this, contact).observe(this, new Observer<ApiResponse<ApiResponse>>() {
                @Override
                public void onChanged(ApiResponse<ApiResponse> response) {
                    if (response.isLoaded()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
        finish();
    }

    /**
     * The edit screen gets the same contact_id, and this screen finishes, so backing out of the
     * edit screen does not return here.
     */
    @Override
    public void onEditContact() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
        Intent editIntent = new Intent(ContactDetailActivity.this, EditContactActivity.class);
        editIntent.putExtra("contact_id", contactId);
        ActivityLauncher.start(ContactDetailActivity.this, editIntent);
        finish();
    }

    @Override
    public void onDismissSheet() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * Static entry point; the id stored under "contact_id" is the one initData reads back.
     */
    public static void start(@NonNull Context context, @NonNull String contactId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact_id", contactId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * Registers the number through RegisterValidator first, sending the national number as a
     * string; only on success is a local entity built from the given id, name, number and
     * callScreenId and saved through ContactRepository. A failed registration shows nothing to the
     * user.
     */
    private void addContact(final String contactId, final String name, final PhoneNumber phoneNumber, final String callScreenId) {
        RegisterValidator.registerByNumber(phoneNumber.getCountryCode(), "" + phoneNumber.getNationalNumber(), new ResponseCallback<ApiResponse>() {
            @Override
            public void onResponse(final ApiResponse2<ApiResponse> response2) {
                if (response2.isSuccess()) {
                    ContactLinkEntity entity = new ContactLinkEntity();
                    entity.contactData = new ContactData(name, phoneNumber, callScreenId);
                    entity.contactId = contactId;

                    final LoadingDialogFragment loadingDialog = LoadingDialogFragment.show(ContactDetailActivity.this);
                    ContactRepository.addContact(getApplicationContext(), entity).observe(ContactDetailActivity.this, new Observer<ApiResponse<ContactLinkEntity>>() {
                        @Override
                        public void onChanged(ApiResponse<ContactLinkEntity> response) {
                            // Emissions before loading finishes are skipped, so the loading dialog
                            // stays up until the final result; only a failed save shows the short
                            // toast.
                            if (!response.isLoaded()) {
                                return;
                            }
                            loadingDialog.dismiss();
                            if (!response.isSuccess()) {
                                ToastHelper.showShortToast(getApplicationContext(), false, getResources().getString(R.string.oq));
                            }
                        }
                    });
                }
            }
        });
    }
}
