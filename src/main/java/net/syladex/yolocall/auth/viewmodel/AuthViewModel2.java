/*
 * Holds the state behind the sign-in, sign-up, password-reset and binding screens, and forwards
 * each request to AuthManager or RewardManager. Every request method first drops the call if
 * loading is true, then sets loading. Its callback then publishes the outcome, either through
 * errorCode or through a caller-supplied callback, and clears loading. Screens observe the
 * LiveData fields, so every setValue here must run on the main thread. A successful phone or mail
 * code send starts ResendTimer, which counts countdownSeconds down to 0 over one minute; onCleared
 * cancels that timer.
 */
package net.syladex.yolocall.auth.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.profile.NicknameRequest;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.analytics2.WelcomeEvents;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.BindCreditInfo;

public class AuthViewModel2 extends AndroidViewModel {

    /**
     * Null until the default-region lookup succeeds or setRegion is called.
     */
    private MutableLiveData<Country> region = new MutableLiveData<>();

    /**
     * Whole seconds left before a code can be resent. It is null before the timer first runs and 0
     * after it finishes.
     */
    private MutableLiveData<Integer> countdownSeconds = new MutableLiveData<>();

    /**
     * Last result code from a request or from reportError. For the methods without a callback
     * parameter, this is their only outcome signal.
     */
    private MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    private MutableLiveData<Boolean> passwordVisible = new MutableLiveData<>();

    /**
     * Guard shared by every request method. While it is true, new requests are ignored until a
     * callback or setLoading clears it; a null value counts as false.
     */
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * Changed only through setBindSucceeded; no request method here writes it.
     */
    private MutableLiveData<Boolean> bindSucceeded= new MutableLiveData<>();

    private Context appContext;

    private AuthManager authRepository;

    private ResendTimer resendTimer;

    public AuthViewModel2(@NonNull Application application) {
        super(application);
        appContext = getApplication().getApplicationContext();
        authRepository = AuthManager.getInstance(appContext);
        // 60000 ms in total with a tick every 1000 ms, which gives a one-minute resend window
        // shown in whole seconds.
        resendTimer = new ResendTimer(60000L, 1000);

        // Pre-fills the default region. A failed lookup leaves region unset, so observers see
        // no value.
        RegionManager.getInstance(getApplication().getApplicationContext()).requestDefaultRegion(new ResponseCallback<Country>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<Country> response) {
                if (!response.isSuccess()) {
                    return;
                }
                region.setValue(response.getData());
            }
        });
    }

    public LiveData<Boolean> getPasswordVisible() {
        return passwordVisible;
    }

    public LiveData<Boolean> getBindSucceeded() {return bindSucceeded;}

    public LiveData<Country> getRegion() {
        return region;
    }

    public LiveData<Integer> getCountdownSeconds() {
        return countdownSeconds;
    }

    /**
     * A resend timer is a one minute timer for user to retry
     * to receive the verification code or other messages.
     */
    public void startCountdown() {
        // Also called automatically after a successful sendPhoneCode or sendMailCode.
        resendTimer.start();
    }

    public void reportError(int code) {
        errorCode.setValue(code);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the timer so that its ticks no longer write to countdownSeconds once the ViewModel
        // is gone.
        resendTimer.cancel();
    }

    public void loginWithGoogle(final String accessToken) {
        // Drops the call while another request is in flight. The same check opens each request
        // method below.
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        this.loading.setValue(true);
        authRepository.signInWithGoogle(accessToken, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                // Reports the result first, then publishes the code, and clears loading last. An
                // observer of errorCode therefore still sees loading as true.
                AuthReports.reportAuthResultCode("google", response.getCode(), appContext);
                errorCode.setValue(response.getCode());
                loading.setValue(false);
                if (!response.isSuccess()){
                    // A failed backend login signs the Google client out, which clears the Google
                    // account cached on the device.
                    GoogleSignInHelper.getGoogleSignInClient(appContext).signOut();
                }
            }
        });
    }


    public LiveData<Integer> getErrorCode() {
        return errorCode;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public void setPasswordVisible(Boolean passwordVisible) {
        this.passwordVisible.setValue(passwordVisible);
    }

    public void setRegion(Country country) {
        this.region.setValue(country);
    }

    public void setBindSucceeded(boolean bindSucceeded) {
        this.bindSucceeded.setValue(bindSucceeded);
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public void loginAsVisitor(Context context) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.loginAsVisitor(context, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("visitor", response.getCode(), appContext);
                // Unlike loginAsGuest, this also reports the welcome-screen visitor result.
                WelcomeEvents.reportWelcomeVisitorResultNew(appContext, response.getCode());
                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    public void loginAsGuest(Context context) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);

        // Same backend call and same "visitor" label as loginAsVisitor, but without the welcome
        // event.
        authRepository.loginAsVisitor(context, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("visitor", response.getCode(), appContext);

                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    /**
     * Sign in with facebook.
     * @param token access token
     */
    public void loginWithFacebook(String token) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.signInWithFacebook(token, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("facebook", response.getCode(), appContext);
                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    public void sendPhoneCode(PhoneNumber phoneNumber, String codeType) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.sendSmsCode(phoneNumber, codeType, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                // Code sends report no auth result. Only a success starts the resend countdown, so
                // a failed send leaves countdownSeconds as it was.
                errorCode.setValue(response.getCode());
                if (response.isSuccess()) {
                    startCountdown();
                }
                loading.setValue(false);
            }
        });
    }

    public void signInWithPhone(PhoneNumber phoneNumber, String password) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.signInWithPhone(phoneNumber, password, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("sign_in", response.getCode(), appContext);

                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    public void signUpWithPhone(PhoneNumber phoneNumber, String password, String otp) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.registerByPhone(phoneNumber, password, otp, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("sign_up", response.getCode(), appContext);

                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    public void resetPhonePassword(PhoneNumber phoneNumber, String newPassword, String code) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.resetPasswordByPhone(phoneNumber, newPassword, code, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("reset", response.getCode(), appContext);

                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    public void bindPhone(Context context, PhoneNumber phoneNumber, String password, String otp, ResponseCallback<BindCreditInfo> callback) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        // The result goes to the caller's callback instead of errorCode. Loading is cleared only
        // after that callback returns, so any request started from inside the callback is dropped
        // by the guard.
        RewardManager.getInstance().bindPhone(context, phoneNumber, password, otp, new ResponseCallback<BindCreditInfo>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<BindCreditInfo> response) {
                AuthReports.reportAuthResultCode("bind", response.getCode(), appContext);
                callback.onResponse(response);
                loading.setValue(false);
            }
        });
    }

    public void signInWithMail(String account, String password) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.signInWithMail(account, password, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("mail_sign_in", response.getCode(), appContext);
                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    /**
     * Calls changePassword. The result goes only to the callback, and no auth result is reported.
     */
    public void changePassword(String oldPassword, String newPassword, ResponseCallback<LoginResponse> callback) {
        if (loading.getValue() != null && loading.getValue())return;
        this.loading.setValue(true);
        authRepository.changePassword(oldPassword, newPassword, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                // Runs the callback before clearing loading, so a request started inside it is
                // still ignored.
                callback.onResponse(response);
                loading.setValue(false);
            }
        });
    }

    public void signUpWithMail(String account, String password, String otp) {
        if (loading.getValue() != null && loading.getValue()) return;
        this.loading.setValue(true);
        authRepository.registerByMail(account, password, otp, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                AuthReports.reportAuthResultCode("mail_sign_up", response.getCode(), appContext);
                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });

    }

    public void resetMailPassword(String account, String newPassword, String otp) {
        if (loading.getValue() != null && loading.getValue()) return;
        this.loading.setValue(true);
        authRepository.resetPasswordByMail(account, newPassword, otp, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                // Uses the same "reset" label as resetPhonePassword, so the reports do not tell
                // phone and mail resets apart.
                AuthReports.reportAuthResultCode("reset", response.getCode(), appContext);
                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    public void sendMailCode(String mail, String codeType) {
        if (loading.getValue() != null && loading.getValue()) return;
        this.loading.setValue(true);
        authRepository.sendMailCode(mail, codeType, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                errorCode.setValue(response.getCode());
                if (response.isSuccess()) {
                    startCountdown();
                }
                loading.setValue(false);
            }
        });
    }

    public void bindMailAccount(final Context context, String mail, String password, String otp) {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        this.loading.setValue(true);
        // The response carries a NicknameRequest rather than a LoginResponse; only its code and
        // success flag are used here.
        authRepository.bindMail(mail, password, otp, new ResponseCallback<NicknameRequest>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<NicknameRequest> response) {
                if (response.isSuccess()) {
                    // The toast uses the caller's context and appears only on success, before the
                    // result code is published.
                    ToastHelper.showLongToast(context, true,context.getResources().getString(R.string.ec));
                }

                AuthReports.reportAuthResultCode("bind", response.getCode(), appContext);
                errorCode.setValue(response.getCode());
                loading.setValue(false);
            }
        });
    }

    /**
     * An inner, non-static class, so that its ticks can write the enclosing ViewModel's
     * countdownSeconds.
     */
    public class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Always ends at exactly 0, a value onTick may not reach because its division
            // truncates.
            countdownSeconds.setValue(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast happens before the division, and integer division truncates. For example,
            // 30500 ms left gives 30.
            countdownSeconds.setValue((int) millisUntilFinished / 1000);
        }
    }
}
