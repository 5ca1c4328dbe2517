/*
 * Turns RewardManager and AuthManager callbacks into LiveData for the credit screens. The
 * constructor creates ten LiveData fields, then registers nine RewardManager listeners and one
 * AuthManager profile listener. Each listener writes what it receives into its own field with
 * setValue, and onCleared removes the same ten listeners. Responses arrive as ApiResponse2 and are
 * stored as BaseResponse2 through a raw cast.
 */
package net.syladex.yolocall.credit.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.profile.AuthCallback;
import net.syladex.yolocall.common.auth.profile.UserProfile;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.Callback;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.http.ApiConfig;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.CreditQuota;
import net.syladex.yolocall.data.credit.CreditStatus;
import net.syladex.yolocall.data.credit.RewardPayload;
import net.syladex.yolocall.data.credit.SignInDetail;
import net.syladex.yolocall.data.credit.SignInInfo;

public class CreditDataViewModel extends AndroidViewModel {
    private MutableLiveData<Long> coinBalance;
    private MutableLiveData<BaseResponse2<CreditStatus>> resetState;
    private MutableLiveData<BaseResponse2<CreditStatus>> claimState;
    private MutableLiveData<BaseResponse2<SignInInfo>> creditInfo;
    private MutableLiveData<BaseResponse2<ApiConfig>> rewardState;
    private MutableLiveData<BaseResponse2<SignInDetail>> playState;
    private MutableLiveData<BaseResponse2<CreditQuota>> sessionState;
    private MutableLiveData<UserProfile> userProfile;
    private MutableLiveData<BaseResponse2<ApiConfig>> walletState;
    private MutableLiveData<BaseResponse2<RewardPayload>> authState;

    /**
     * Writes each balance callback into coinBalance via setValue, so RewardManager must deliver it
     * on the main thread.
     */
    private Callback<Long> balanceListener = new Callback<Long>() {
        @Override
        public void onCallback(Long balance) {
            CreditDataViewModel.this.getCoinBalance().setValue(balance);
        }
    };

    private ResponseCallback<SignInInfo> creditInfoListener = new ResponseCallback<SignInInfo>() {

        @Override
        public void onResponse(ApiResponse2<SignInInfo> response) {
            // The raw cast passes the response through unchanged; at runtime it succeeds only if
            // the object is a BaseResponse2, otherwise a ClassCastException is thrown. The
            // response listeners below follow the same pattern.
            CreditDataViewModel.this.getCreditInfo().setValue((BaseResponse2) response);
        }
    };


    private ResponseCallback<ApiConfig> rewardListener = new ResponseCallback<ApiConfig>() {
        @Override
        public void onResponse(@NonNull ApiResponse2<ApiConfig> response) {
            CreditDataViewModel.this.getRewardState().setValue((BaseResponse2) response);
        }
    };

    private ResponseCallback<SignInDetail> playListener = new ResponseCallback<SignInDetail>() {

        @Override
        public void onResponse(ApiResponse2<SignInDetail> response) {
            getPlayState().setValue((BaseResponse2) response);
        }
    };

    private ResponseCallback<CreditStatus> claimListener = new ResponseCallback<CreditStatus>() {
        @Override
        public void onResponse(ApiResponse2<CreditStatus> response) {
            getClaimState().setValue((BaseResponse2) response);
        }
    };

    private ResponseCallback<CreditStatus> resetListener = new ResponseCallback<CreditStatus>() {
        @Override
        public void onResponse(ApiResponse2<CreditStatus> response) {
            // resetState is the field CreditRewardPresenter observes to finish a claim.
            getResetState().setValue((BaseResponse2) response);
        }
    };

    private ResponseCallback<CreditQuota> sessionListener = new ResponseCallback<CreditQuota>() {
        @Override
        public void onResponse(ApiResponse2<CreditQuota> response) {
            getSessionState().setValue((BaseResponse2) response);
        }
    };

    /**
     * Same pattern as the listeners above, written as a lambda; it feeds authState.
     */
    private ResponseCallback<RewardPayload> authListener = response -> getAuthState().setValue((BaseResponse2) response);

    private AuthCallback profileListener = new AuthCallback() {
        // 登录态变成
        @Override
        public void onAuthComplete(@NonNull AuthManager authManager) {
            // With no current user the profile is set to null, so observers of getUserProfile2 see
            // null rather than the previous profile.
            if (authManager.getCurrentUser() == null) {
                getUserProfile2().setValue(null);
            } else {
                getUserProfile2().setValue(authManager.getCurrentUser().getUserProfile());
            }
        }
    };

    private ResponseCallback<ApiConfig> walletListener = new ResponseCallback<ApiConfig>() {

        @Override
        public void onResponse(@NonNull ApiResponse2<ApiConfig> response) {
            getWalletState().setValue((BaseResponse2) response);
        }
    };

    /**
     * All LiveData fields are created before any listener is registered, so a callback fired
     * during registration already finds its target field.
     */
    public CreditDataViewModel(@NonNull Application application) {
        super(application);

        //Init.
        this.coinBalance = new MutableLiveData<>();
        this.rewardState = new MutableLiveData<>();
        this.resetState = new MutableLiveData<>();
        this.claimState = new MutableLiveData<>();
        this.creditInfo = new MutableLiveData<>();
        this.playState = new MutableLiveData<>();
        this.sessionState = new MutableLiveData<>();
        this.userProfile = new MutableLiveData<>();
        this.walletState = new MutableLiveData<>();
        this.authState = new MutableLiveData<>();

        //Data.
        RewardManager.getInstance().addBalanceListener(balanceListener);
        RewardManager.getInstance().addSignListener(creditInfoListener);
        RewardManager.getInstance().addAdBoxListener(rewardListener);
        RewardManager.getInstance().addSignStatusListener(playListener);
        RewardManager.getInstance().addBoxListener(claimListener);
        RewardManager.getInstance().addOpenBoxListener(resetListener);
        RewardManager.getInstance().addAdVideoListener(sessionListener);
        RewardManager.getInstance().addAdDoubleListener(walletListener);
        RewardManager.getInstance().addEventRewardListener(authListener);
        //Profile.
        AuthManager.getInstance(application).addProfileListener(profileListener);
    }

    /**
     * Removes the same instances added in the constructor, so the listener fields must keep
     * pointing at those objects for the whole life of the ViewModel.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        RewardManager.getInstance().removeBalanceListener(balanceListener);
        RewardManager.getInstance().removeSignListener(creditInfoListener);
        RewardManager.getInstance().removeAdBoxListener(rewardListener);
        RewardManager.getInstance().removeSignStatusListener(playListener);
        RewardManager.getInstance().removeBoxListener(claimListener);
        RewardManager.getInstance().removeOpenBoxListener(resetListener);
        RewardManager.getInstance().removeAdVideoListener(sessionListener);
        RewardManager.getInstance().removeAdDoubleListener(walletListener);
        RewardManager.getInstance().removeEventRewardListener(authListener);
        AuthManager.getInstance(getApplication()).removeProfileListener(profileListener);
    }

    /**
     * The getters hand out the MutableLiveData itself, so callers can write to it as well as
     * observe it.
     */
    public MutableLiveData<BaseResponse2<CreditStatus>> getClaimState() {
        return claimState;
    }

    public MutableLiveData<BaseResponse2<RewardPayload>> getAuthState() {
        return authState;
    }

    public MutableLiveData<Long> getCoinBalance() {
        return coinBalance;
    }

    public MutableLiveData<BaseResponse2<ApiConfig>> getWalletState() {
        return walletState;
    }

    public MutableLiveData<BaseResponse2<SignInInfo>> getCreditInfo() {
        return creditInfo;
    }

    public MutableLiveData<BaseResponse2<ApiConfig>> getRewardState() {
        return rewardState;
    }

    public MutableLiveData<BaseResponse2<SignInDetail>> getPlayState() {
        return playState;
    }

    public MutableLiveData<BaseResponse2<CreditStatus>> getResetState() {
        return resetState;
    }

    public MutableLiveData<BaseResponse2<CreditQuota>> getSessionState() {
        return sessionState;
    }

    /**
     * Returns the userProfile field, which profileListener fills.
     */
    public MutableLiveData<UserProfile> getUserProfile2() {
        return userProfile;
    }
}
