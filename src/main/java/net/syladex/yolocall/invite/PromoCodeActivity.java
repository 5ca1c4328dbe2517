/*
 * Screen where a user types an invite code to redeem, sees their own code with a copy action, and
 * reads the per-invite reward text. onCreate binds views, wires click handling, registers the
 * LiveData observers and only then fills the fields, because initData writes into views found in
 * initView. submitPromoCode filters the typed code and sends it through RewardManager, either as
 * the saved install code or as a fresh redemption. The two InviteViewModel result streams turn
 * replies into toasts, into the finished flag and into posts to rewardLiveData, whose observer
 * opens the credit dialog.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Date;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.auth.profile.UserProfileViewModel;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.invite2.InviteCredit;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.invite.repository.InviteRepository;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.utils.CommonUtils;

public class PromoCodeActivity extends CommonActivity implements View.OnClickListener {

    private EditText inviteCodeEditText;
    private TextView myInviteCodeView, rewardTextView;

    private InputMethodManager inputMethodManager;

    /**
     * Both InviteViewModel result observers post successful credits here, and
     * observeRewardLiveData turns each non-null value into a credit dialog. postValue delivers on
     * the main thread, and if several values are posted before delivery only the last one is seen.
     */
    private MutableLiveData<InviteCredit> rewardLiveData = new MutableLiveData<>();

    /**
     * Defaults to false and is only updated by the user LiveData observer, so a submit made before
     * that observer has run is refused with the not-new-user toast.
     */
    private boolean isNewUser;
    /**
     * Stays null until the first redeem request is sent and is passed to CommonUtils.isExpired as a
     * resubmit throttle. Only the redeemPromoCode path sets it.
     */
    private Long lastSubmitTime = null;

    private String myInviteCode;
    private String savedInviteCode;
    /**
     * Holds the last trimmed text read by submitPromoCode, so the fallback error toast in both
     * result observers can include the code the user typed.
     */
    private String inputCode;

    /**
     * Clearing focusability keeps the field from taking focus again by itself; showKeyboard undoes
     * this when the field is tapped.
     */
    private void hideKeyboard() {
        inviteCodeEditText.setFocusable(false);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(inviteCodeEditText.getWindowToken(), 0);
        }
    }

    /**
     * Focusability has to be restored before requestFocus, because a view that is not focusable
     * cannot take focus after hideKeyboard or onResume cleared it.
     */
    private void showKeyboard() {
        inviteCodeEditText.setFocusable(true);
        inviteCodeEditText.setFocusableInTouchMode(true);
        inviteCodeEditText.requestFocus();
        inviteCodeEditText.findFocus();

        inputMethodManager.showSoftInput(inviteCodeEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Checks run in order, and each failure shows its toast and stops: the user must be new, the
     * resubmit throttle must have expired, and the trimmed input must be non-empty. A code
     * matching the saved install code goes through submitInviteCode unless the install reward is
     * already finished, and a code matching the user's own code is refused. Any other code is
     * redeemed, stamps lastSubmitTime and hides the keyboard.
     */
    private void submitPromoCode() {
        if (!isNewUser) {
            ToastHelper.showLongToast(getApplicationContext(), false, getResources().getString(R.string.bz));
            return;
        }

        if (!CommonUtils.isExpired(lastSubmitTime)) {
            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.ca));
            return;
        }

        inputCode = inviteCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(inputCode)) {
            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c3));
        } else {
            if (CommonUtils.isSameIgnoreCase(inputCode, savedInviteCode)) { // local promo code
                if (InviteHelper.isInstallRewardFinished()) { // reward already invited
                    ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c6));
                } else {
                    RewardManager.getInstance().submitInviteCode(getApplicationContext(), inputCode);
                }
            } else {
                if (CommonUtils.isSameIgnoreCase(inputCode, myInviteCode)) { // my promo code
                    ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c5));
                } else {
                    RewardManager.getInstance().redeemInviteCode(getApplicationContext(), inputCode);
                    lastSubmitTime = new Date().getTime();
                    hideKeyboard();
                }
            }
        }
    }

    private void observeRewardLiveData() {
        rewardLiveData.observe(this, new Observer<InviteCredit>() {
            @Override
            public void onChanged(InviteCredit inviteCredit) {
                // A null credit, posted by a response without data, opens no dialog.
                if (inviteCredit != null) {
                    long credit = inviteCredit.getCredit();
                    // The reward credits receive the credit narrowed to int, while the title and the
                    // message text use the full long value.
                    DialogConfig config = new DialogConfig().setRewardCredits((int) credit)
                            .setTitle(CreditDialogHelper.formatCredits(credit))
                            .setMessage(getResources().getString(R.string.by, String.valueOf(credit)));
                    CreditDialogHelper.showCreditTipDialogDelayed(PromoCodeActivity.this, config, 0L);
                }
            }
        });
    }


    /**
     * Reads the user's own code from AuthManager now, before the user LiveData observer may
     * replace it. The input is prefilled with the code cached at install only while the install
     * reward is not finished, so a finished code is not offered again.
     */
    private void initData() {
        InviteRepository.getInstance().refreshConfig(getApplicationContext());

        myInviteCode = AuthManager.getInstance(getApplicationContext()).getUserProfile().getInviteCode();
        myInviteCodeView.setText(myInviteCode);

        savedInviteCode = CacheHelper.getString(InviteCacheKeys.installByInviteCode, "");
        if (!TextUtils.isEmpty(savedInviteCode)) {
            if (!InviteHelper.isInstallRewardFinished()) {
                inviteCodeEditText.setText(savedInviteCode);
            }
        }
    }

    /**
     * Clearing the input here runs before initData, so it wipes only stale text and not the saved
     * install code that initData may write afterwards.
     */
    private void initEvent() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inviteCodeEditText.setText("");

        // Tapping the input goes through onClick to showKeyboard, the only place that makes the
        // field focusable again.
        inviteCodeEditText.setOnClickListener(this);

        findViewById(R.id.mt).setOnClickListener(this);
        findViewById(R.id.we).setOnClickListener(this);
        findViewById(R.id.nl).setOnClickListener(this);

        findViewById(R.id.c9).setOnClickListener(this);
        findViewById(R.id.gm).setOnClickListener(this);
    }

    private void initView() {
        StatusBarUtils.setStatusBarTransparent(getWindow(), true);
        StatusBarUtils.setStatusBarLightMode(getWindow(), true);

        myInviteCodeView = findViewById(R.id.fg);
        inviteCodeEditText = findViewById(R.id.jv);

        // Top padding equal to the status bar height keeps the content below the transparent
        // status bar set just above.
        LinearLayout contentLayout = findViewById(R.id.lq);
        contentLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(getApplicationContext()), 0, 0);

        rewardTextView = findViewById(R.id.a40);
    }

    @Override
    public void onClick(View view) {
        // Two ids finish the screen. Of the rest, one opens the invite screen with the
        // "promo_code" campaign and zero image and credit, one submits, one copies the displayed
        // own code, and the input field itself opens the keyboard.
        switch (view.getId()) {
            case R.id.mt:
            case R.id.we:
                finish();
                break;
            case R.id.nl:
                InviteHelper.openShare(this, "promo_code");
                break;
            case R.id.c9:
                submitPromoCode();
                break;
            case R.id.gm:
                // Copies the text currently shown rather than the myInviteCode field; both are set
                // together by initData and by the user observer.
                new PromoCodeClipboard(getApplicationContext()).copyPromoCode(myInviteCodeView.getText().toString());
                break;
            case R.id.jv:
                showKeyboard();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);

        initView();
        initEvent();
        observeViewModels();
        initData();

        observeRewardLiveData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping focus on each resume stops the soft keyboard from opening by itself when the
        // screen returns; the field needs a tap to take focus again.
        if (inviteCodeEditText != null) {
            inviteCodeEditText.setFocusable(false);
            inviteCodeEditText.clearFocus();
        }
    }

    private void observeViewModels() {
        ViewModelProviders.of(this).get(UserProfileViewModel.class)
                .getUserLiveData().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // A null user only clears isNewUser and leaves the shown own code as it was.
                if (user == null) {
                    isNewUser = false;
                } else {
                    isNewUser = user.getUserProfile().isNewUser();
                    myInviteCode = user.getUserProfile().getInviteCode();
                    myInviteCodeView.setText(myInviteCode);
                }
            }
        });

        InviteViewModel viewModel = ViewModelProviders.of(this).get(InviteViewModel.class);
        viewModel.getConfigLiveData().observe(this, new Observer<InviteConfig>() {
            @Override
            public void onChanged(InviteConfig response) {
                if (response != null) {
                    // The per-invite credit is formatted by CreditDialogHelper and inserted into a
                    // string resource that is parsed as HTML.
                    rewardTextView.setText(Html.fromHtml(getResources().getString(R.string.br,
                            CreditDialogHelper.formatCredits(response.getPerCredit()))));
                }
            }
        });

        viewModel.getListResultLiveData().observe(this, new Observer<ApiResponse2<InviteCredit>>() {
            @Override
            public void onChanged(ApiResponse2<InviteCredit> listApiResponse) {
                // This stream marks the install reward finished on code 0 and on codes 33 and 35,
                // so later install checks and the prefill in initData stop offering the code.
                // Codes 31 and 32 only show a toast and leave the flag unset.
                switch (listApiResponse.getCode()) {
                    case 0:
                        CacheHelper.put(InviteCacheKeys.installRewardInvitedFinish, true); // add reward invited flag
                        rewardLiveData.postValue(listApiResponse.getData());
                        break;
                    case 31:
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c4));
                        break;
                    case 32:
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c5));
                        break;
                    case 33:
                        // add reward invited flag
                        CacheHelper.put(InviteCacheKeys.installRewardInvitedFinish, true);
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c6));
                        break;
                    case 35:
                        CacheHelper.put(InviteCacheKeys.installRewardInvitedFinish, true);
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c6));
                        break;
                    default:
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c9, inputCode));
                }
            }
        });

        viewModel.getResultLiveData().observe(this, new Observer<ApiResponse2<InviteCredit>>() {
            @Override
            public void onChanged(ApiResponse2<InviteCredit> listApiResponse) {
                // Unlike the list-result stream, this one never writes the finished flag. Success
                // is judged by isSuccess, and only its data is forwarded to the credit dialog.
                if (listApiResponse.isSuccess()) {
                    rewardLiveData.postValue(listApiResponse.getData());
                } else {
                    switch (listApiResponse.getCode()) {
                        case 31:
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c4));
                            break;
                        case 32:
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c5));
                            break;
                        case 33:
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c6));
                            break;
                        case 35:
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c6));
                            break;
                        default:
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.c9, inputCode));
                    }
                }
            }
        });
    }

    /**
     * Launches this screen through ActivityLauncher with no extras.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, PromoCodeActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }
}
