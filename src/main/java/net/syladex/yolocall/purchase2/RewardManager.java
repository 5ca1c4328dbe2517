/*
 * Keeps a locally cached credit balance and several reward timers in step with the server's credit
 * endpoints, and passes each response on to registered listeners. Each request method posts a JSON
 * body through ApiClient. Its callback updates cached state through CacheHelper (balance, sign
 * date, box and video timestamps, daily video counts) and notifies the matching listener list. The
 * order of those two steps differs per method and decides whether listeners see the old or the new
 * state. Every balance change goes through setCoinBalance, which persists the value and tells the
 * balance listeners, and the timing and count queries only read back what earlier responses
 * stored.
 */
package net.syladex.yolocall.purchase2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.ad.helper.AdCatRewardHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.credit.bean.VideoRewardCache;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.Callback;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.analytics2.ApiReports;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.data.model.AdPlatformInfo;
import net.syladex.yolocall.data.model.DateRecord;
import net.syladex.yolocall.data.model.DurationInfo;
import net.syladex.yolocall.data.model.EidRewardInfo;
import net.syladex.yolocall.data.model.LoginRequest;
import net.syladex.yolocall.data.model.PurchaseInfo;
import net.syladex.yolocall.data.model.TaskDetail;
import net.syladex.yolocall.data.model.TaskRecord;
import net.syladex.yolocall.data.model.TaskReward;
import net.syladex.yolocall.data.credit.BindCreditInfo;
import net.syladex.yolocall.data.credit.CreditInfo;
import net.syladex.yolocall.data.credit.CreditQuota;
import net.syladex.yolocall.data.credit.CreditStatus;
import net.syladex.yolocall.data.credit.RemainCreditInfo;
import net.syladex.yolocall.data.credit.RewardPayload;
import net.syladex.yolocall.data.credit.RewardSchedule;
import net.syladex.yolocall.data.credit.SignInDetail;
import net.syladex.yolocall.data.credit.SignInInfo;
import net.syladex.yolocall.purchase.credit.CreditPrefKeys;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.ApiConfig;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.invite2.InviteCodeResponse;
import net.syladex.yolocall.invite2.InviteCredit;

/**
 * 积分余额、奖励请求及其监听管理
 */
public class RewardManager {

    /**
     * Returns the one shared instance. The holder class is initialised on the first call only, and
     * JVM class initialisation makes that creation happen once even with concurrent callers.
     */
    public static RewardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so the holder's INSTANCE stays the only instance.
     */
    private RewardManager(){
    }

    /**
     * Each listener list stays null until its first add, which is why every remove and notify
     * method checks for null first. The lists are plain ArrayLists: a listener added twice is
     * called twice, and remove drops one occurrence. A listener must not add or remove listeners
     * from inside its own callback, because the for-each loop in the notify method would then
     * throw ConcurrentModificationException.
     */
    private List<ResponseCallback<CreditStatus>> openBoxListeners = null;
    private List<ResponseCallback<CreditStatus>> boxListeners = null;
    private List<ResponseCallback<SignInInfo>> signListeners = null;
    private List<ResponseCallback<ApiConfig>> adDoubleListeners = null;
    private List<ResponseCallback<SignInDetail>> signStatusListeners = null;
    private List<ResponseCallback<CreditQuota>> adVideoListeners = null;
    private List<ResponseCallback<ApiConfig>> adBoxListeners = null;
    private List<ResponseCallback<RewardPayload>> eventRewardListeners = null;
    private List<Callback<Long>> balanceListeners = null;
    private List<ResponseCallback<InviteCredit>> inviteListeners = null;
    private List<ResponseCallback<InviteCredit>> inviteSubmitListeners = null;
    private List<ResponseCallback<RewardSchedule>> videoRewardListeners = null;

    /**
     * True once the second count from getCooldownRemaining reaches zero or below. With no stored
     * cooldown timestamp that count is 0, so the cooldown counts as over.
     */
    public boolean isCooldownOver(){
        return getCooldownRemaining() <= 0L;
    }

    /**
     * A stored sign date of 0 means no sign-in was ever saved, so that case counts as a new day.
     * Otherwise DateUtils decides whether the saved date lies on a day before now.
     */
    public boolean isNewSignDay(){
        long feedDate = CacheHelper.getLong(CreditPrefKeys.currentFeedDateTsKey, 0L);
        return ( feedDate == 0L  || DateUtils.isBeforeDay(feedDate, System.currentTimeMillis()));
    }

    /**
     * Same rule as isCooldownOver, using the play deadline from openBox1; with nothing stored this
     * is true.
     */
    public boolean isVideoWaitOver(){
        return getVideoWaitRemaining() <= 0L;
    }


    /**
     * Stores an absolute wall-clock deadline in milliseconds. For example, seconds = 90 stores now
     * + 90000, which getVideoWaitRemaining turns back into seconds.
     */
    private void setNextPlayTime(long seconds) {
        long nextPollTs = System.currentTimeMillis() + seconds * 1000;
        CacheHelper.put(CreditPrefKeys.nextPlayCreditTsKey, nextPollTs);
    }

    /**
     * Seconds left until the stored play deadline. Integer division truncates toward zero: 1500 ms
     * ahead gives 1, 900 ms ahead gives 0, and 5000 ms past gives -5. With nothing stored the
     * default is the current time, so the result is 0.
     */
    public long getVideoWaitRemaining() {
        return (CacheHelper.getLong(CreditPrefKeys.nextPlayCreditTsKey,System.currentTimeMillis()) - System.currentTimeMillis()) / 1000;
    }

    /**
     * Same arithmetic as getVideoWaitRemaining, but against the deadline that setCooldownUntil
     * writes from box/2 responses.
     */
    public long getCooldownRemaining() {
        return (CacheHelper.getLong(CreditPrefKeys.nextCleanCreditTsKey,System.currentTimeMillis()) - System.currentTimeMillis()) / 1000;
    }

    /**
     * Full box wait span, stored in milliseconds by setTotalCleanTime and returned in seconds.
     * Before any code 0 box/2 response, the default of 300000 ms yields 300.
     */
    public long getBoxWaitSeconds(){
        return CacheHelper.getLong(CreditPrefKeys.totalCleanCreditTsKey,300000) / 1000 ;
    }

    /**
     * Full ad wait span stored by setTotalPlayTime, returned in seconds. Before any code 0 box/1
     * response, the default of 90000 ms yields 90.
     */
    public long getAdWaitSeconds(){
        return CacheHelper.getLong(CreditPrefKeys.totalPlayCreditTsKey,90000) / 1000 ;
    }


    /**
     * Returns true only when all three DateUtils checks pass. First, the saved sign date must be
     * on the same day as now. Second, now must not be reported as a day before the sign date plus
     * six hours. Third, now must be reported as a day before now plus six hours. A saved date of 0
     * fails the first check.
     */
    public boolean isInAdWindow(){
        long feedDate = CacheHelper.getLong(CreditPrefKeys.currentFeedDateTsKey, 0L);
        if(!DateUtils.isSameDay(feedDate, System.currentTimeMillis())){
            return false;
        }
        if(DateUtils.isBeforeDay(System.currentTimeMillis(), feedDate + 6L*60*60*1000)){
            return false;
        }
        if(!DateUtils.isBeforeDay(System.currentTimeMillis(), System.currentTimeMillis() + 6L*60*60*1000)){
            return false;
        }
        return true;
    }

    /**
     * Removing a listener that was never added, or removing before any add, does nothing.
     */
    public void removeAdBoxListener(ResponseCallback<ApiConfig> adBoxListener) {
        if (adBoxListeners == null)
            return;
        adBoxListeners.remove(adBoxListener);
    }

    /**
     * Called from requestAdBoxDouble with every response, failures included, before any coins are
     * added.
     */
    private void notifyAdBoxListeners(ApiResponse2<ApiConfig> response) {
        if (adBoxListeners == null)
            return;
        for (ResponseCallback<ApiConfig> listener : adBoxListeners) {
            listener.onResponse(response);
        }
    }

    public void addAdBoxListener(ResponseCallback<ApiConfig> listener) {
        if (adBoxListeners == null) {
            adBoxListeners = new ArrayList<>();
        }
        adBoxListeners.add(listener);
    }

    public void removeBoxListener(ResponseCallback<CreditStatus> boxListener) {
        if (boxListeners == null)
            return;
        boxListeners.remove(boxListener);
    }

    /**
     * Fed by openBox2 only, after the cooldown and any credits from that response are already
     * stored.
     */
    private void notifyBoxListeners(ApiResponse2<CreditStatus> response) {
        if (boxListeners == null)
            return;
        for (ResponseCallback<CreditStatus> listener : boxListeners) {
            listener.onResponse(response);
        }
    }

    public void addBoxListener(ResponseCallback<CreditStatus> listener) {
        if (boxListeners == null) {
            boxListeners = new ArrayList<>();
        }
        boxListeners.add(listener);
    }

    /**
     * Balance listeners are not called with the current balance when they register. They first
     * hear a value at the next setCoinBalance.
     */
    public void removeBalanceListener(Callback<Long> listener) {
        if (balanceListeners == null)
            return;
        balanceListeners.remove(listener);
    }

    /**
     * Receives the value setCoinBalance has just persisted, so listeners get the same number
     * getCoinBalance would return.
     */
    private void notifyBalanceListeners(long balance) {
        if (balanceListeners == null)
            return;
        for (Callback<Long> listener : balanceListeners) {
            listener.onResult(balance);
        }
    }

    public void addBalanceListener(Callback<Long> listener) {
        if (balanceListeners == null) {
            balanceListeners = new ArrayList<>();
        }
        balanceListeners.add(listener);
    }



    /**
     * Query current credit info.
     */
    public void requestCreditInfo(Context context) {
        // Start time for the latency report. Each branch below reports either the elapsed
        // milliseconds or a negative marker.
        long start = System.currentTimeMillis();
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "credit/info"),
                new BaseRequest(),
                new ResponseCallback<RemainCreditInfo>() {

                    @Override
                    public void onResponse(@NonNull ApiResponse2<RemainCreditInfo> response) {
                        // Positive codes report elapsed time without touching the balance. Code 0
                        // replaces the cached balance with the server's remaining credit when data
                        // is present, so balance listeners fire. Code -18 reports -1, and any
                        // other negative code reports -2 instead of a duration.
                        if (response.getCode() > 0) {
                            ApiReports.reportApiCallTime(context, (int) (System.currentTimeMillis() - start));
                        } else if (response.getCode() == 0) {
                            if (response.getData() != null) {
                                setCoinBalance(response.getData().getRemainCredit());
                            }
                            ApiReports.reportApiCallTime(context, (int) (System.currentTimeMillis() - start));
                        } else if (response.getCode() == -18) {
                            ApiReports.reportApiCallTime(context, -1);
                        } else {
                            ApiReports.reportApiCallTime(context, -2);
                        }
                    }
                });
    }

    /**
     * Same as setNextPlayTime, but for the box cooldown deadline. The time is in seconds, so 300
     * stores now + 300000 ms.
     */
    private void setCooldownUntil(long time) {
        long cleanTs = System.currentTimeMillis() + time * 1000;
        CacheHelper.put(CreditPrefKeys.nextCleanCreditTsKey, cleanTs);
    }


    public void removeAdVideoListener(ResponseCallback<CreditQuota> adVideoListener) {
        if (adVideoListeners == null)
            return;
        adVideoListeners.remove(adVideoListener);
    }

    /**
     * Listeners are notified before the sign date is saved. During their callbacks, isNewSignDay
     * and isInAdWindow therefore still read the previous date.
     */
    public void requestSignStatus(Context context) {
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "sign/status"), // sign status
                new BaseRequest(),
                new ResponseCallback<SignInDetail>() {

                    @Override
                    public void onResponse(ApiResponse2<SignInDetail> response) {
                        notifySignStatusListeners(response);

                        // A response without data leaves the cached date alone, even on code 0.
                        if (response.getData() == null) {
                            return;
                        }

                        if (response.getCode() == 0) {
                            // lastSignDate is parsed with the yyyy-MM-dd pattern. The stored value
                            // is what DateUtils2.parseDate returns for that date string, not the
                            // moment of this response.
                            long signDate = DateUtils2.parseDate(response.getData().getLastSignDate(),"yyyy-MM-dd");
                            saveFeedDate(signDate);
                        }
                    }
                });
    }


    public void removeSignStatusListener(ResponseCallback<SignInDetail> adBoxListener) {
        if (signStatusListeners == null)
            return;
        signStatusListeners.remove(adBoxListener);
    }

    /**
     * Receives every sign/status response, including failures and responses without data.
     */
    private void notifySignStatusListeners(ApiResponse2<SignInDetail> response) {
        if (signStatusListeners == null)
            return;
        for (ResponseCallback<SignInDetail> listener : signStatusListeners) {
            listener.onResponse(response);
        }
    }



    public void addSignStatusListener(ResponseCallback<SignInDetail> listener) {
        if (signStatusListeners == null) {
            signStatusListeners = new ArrayList<>();
        }
        signStatusListeners.add(listener);
    }

    /**
     * Listeners here are fed by requestSignDouble.
     */
    public void addAdDoubleListener(ResponseCallback<ApiConfig> listener) {
        if (adDoubleListeners == null) {
            adDoubleListeners = new ArrayList<>();
        }
        adDoubleListeners.add(listener);
    }

    public void removeAdDoubleListener(ResponseCallback<ApiConfig> adDoubleListener) {
        if (adDoubleListeners == null)
            return;
        adDoubleListeners.remove(adDoubleListener);
    }

    /**
     * Runs before requestSignDouble adds its reward, so a balance read inside these callbacks is
     * still the old one.
     */
    private void notifyAdDoubleListeners(ApiResponse2<ApiConfig> response) {
        if (adDoubleListeners == null)
            return;
        for (ResponseCallback<ApiConfig> listener : adDoubleListeners) {
            listener.onResponse(response);
        }
    }

    /**
     * 签到获取奖励
     */
    public void requestSign(Context context) {
        // The body carries today's date, formatted yyyy-MM-dd by DateUtils2.
        DateRecord postRecord = new DateRecord();
        postRecord.setDate(DateUtils2.formatNow("yyyy-MM-dd"));

        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "sign"), // sign
                postRecord,
                new ResponseCallback<SignInInfo>() {

                    @Override
                    public void onResponse(@NonNull ApiResponse2<SignInInfo> response) {
                        // The sign date is saved before the listeners run, so they already see
                        // today as signed.
                        if (response.getData() != null) {
                            //记录本次签到时间
                            saveFeedDate(System.currentTimeMillis());
                        }
                        notifySignListeners(response);

                        // Adding a reward needs both data and code 0, while the sign time above is
                        // saved for any response that carries data.
                        if (response.getData() == null) {
                            return;
                        }

                        if (response.getCode() == 0) {
                            long addRewardTime = 0;

                            int continueDay = response.getData().getContinueCount();
                            int[] signArray = response.getData().getCreditList();
                            // Picks the reward for the current streak. With a 7-entry credit list,
                            // continueCount 3 uses index 2 and continueCount 7 uses index 6; any
                            // count above 6, such as 10, stays on the last entry. The else branch
                            // needs a continueCount of at least 1, and the list needs at least one
                            // entry.
                            if (continueDay > signArray.length - 1) {
                                addRewardTime = signArray[signArray.length - 1];
                            } else {
                                addRewardTime = signArray[continueDay - 1];
                            }
                            // The reward is added locally from the server's list rather than read
                            // back from credit/info. setSignInPending(true) sets an in-memory flag
                            // that lasts only as long as this instance.
                            addCoins(addRewardTime);
                            setSignInPending(true);
                        }
                    }
                });
    }

    /**
     * The single writer of the sign date that isNewSignDay and isInAdWindow read; both requestSign
     * and requestSignStatus go through it.
     */
    private void saveFeedDate(long ts) {
        CacheHelper.put(CreditPrefKeys.currentFeedDateTsKey, ts);
    }

    /**
     * 签到
     */
    public void removeSignListener(ResponseCallback<SignInInfo> adBoxListener) {
        if (signListeners == null)
            return;
        signListeners.remove(adBoxListener);
    }

    /**
     * 签到
     */

    private void notifySignListeners(ApiResponse2<SignInInfo> response) {
        if (signListeners == null)
            return;
        for (ResponseCallback<SignInInfo> listener : signListeners) {
            listener.onResponse(response);
        }
    }

    /**
     * 签到
     */

    public void addSignListener(ResponseCallback<SignInInfo> listener) {
        if (signListeners == null) {
            signListeners = new ArrayList<>();
        }
        signListeners.add(listener);
    }

    /**
     * Reads the persisted balance, which is 0 before any value was stored. addCoins and
     * deductCoins both build on this value.
     */
    public long getCoinBalance(){
        return CacheHelper.getLong(CreditPrefKeys.creditInfoKey, 0L);
    }

    /**
     * oneTen is copied onto the response data as its allowed flag before anything else. Listeners
     * therefore see the caller's value rather than whatever the server sent.
     */
    public void requestAdVideo(Context context, TaskRecord postRewardRecord, boolean oneTen) {
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "ad/video"),
                postRewardRecord,
                new ResponseCallback<CreditQuota>() {
                    @Override
                    public void onResponse(ApiResponse2<CreditQuota> response) {
                        if(response != null && response.getData() != null){
                            response.getData().setAllowed(oneTen);
                        }

                        // Code 8 with no data marks today's video quota as used up through
                        // resetVideoRewardCache, while code 8 with data stores the server's
                        // counts. Code 0 stores the counts and adds the returned credit. Other
                        // codes change nothing but still reach the listeners.
                        switch (response.getCode()) {
                            case 8:
                                if (response.getData() == null) {
                                    resetVideoRewardCache();
                                } else {
                                    saveVideoRewardCache(response.getData().getCount(), response.getData().getAllowCount());
                                }
                                break;

                            case 0:
                                if (response.getData() == null) {
                                    break;
                                }

                                saveVideoRewardCache(response.getData().getCount(), response.getData().getAllowCount());
                                addCoins(response.getData().getCredit());
                                break;

                            default:
                                break;
                        }
                        // The count is saved before the listeners run, so the tile shows what is left.
                        notifyAdVideoListeners(response);
                    }


                }
        );
    }

    private void notifyAdVideoListeners(ApiResponse2<CreditQuota> response) {
        if (adVideoListeners == null)
            return;
        for (ResponseCallback<CreditQuota> listener : adVideoListeners) {
            listener.onResponse(response);
        }
    }

    /**
     * Registered listeners receive every ad/video response, including ones that changed no cached
     * state.
     */
    public void addAdVideoListener(ResponseCallback<CreditQuota> listener) {
        if (adVideoListeners == null) {
            adVideoListeners = new ArrayList<>();
        }
        adVideoListeners.add(listener);
    }

    /**
     * Listeners run before the coins are added. The amount added is the caller's
     * detail.getReward(), not a value from the response, and only responses where isSuccess() is
     * true add it.
     */
    public void requestSignDouble(Context context, @NonNull TaskDetail detail) {
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "ad/sign_double"),
                detail,
                new ResponseCallback<ApiConfig>() {

                    @Override
                    public void onResponse(@NonNull ApiResponse2<ApiConfig> response) {
                        notifyAdDoubleListeners(response);

                        if (!(response.isSuccess())) {
                            return;
                        }
                        addCoins(detail.getReward());
                    }
                });
    }

    /**
     * Same order as requestSignDouble: listeners run first, then the caller-supplied taskReward
     * amount is added. Here the add is gated on code 0 instead of isSuccess().
     */
    public void requestAdBoxDouble(Context context, TaskReward taskReward) {
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "ad/box_double"),
                taskReward,
                new ResponseCallback<ApiConfig>() {

                    @Override
                    public void onResponse(ApiResponse2<ApiConfig> response) {
                        notifyAdBoxListeners(response);
                        if(response.getCode() == 0){
                            addCoins(taskReward.getReward());
                        }
                    }
                });
    }

    /**
     * 开箱子，给广告奖励
     */
    public void openBox1(Context context, String adId) {
        // adId is sent as the available ad platform field of the request body.
        AdPlatformInfo adPlatformInfo = new AdPlatformInfo();
        adPlatformInfo.setAvailableAdPlat(adId);
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "box/1"), // open box
                adPlatformInfo,
                new ResponseCallback<CreditStatus>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<CreditStatus> response) {
                        // Listeners see the response before any state changes, so the balance and
                        // the play deadline still hold their old values in their callbacks.
                        notifyOpenBoxListeners(response);

                        if (response.getData() == null) {
                            return;
                        }

                        // On code 0 the returned credits are added, the full ad wait span is
                        // stored, and rewardGranted is set. For example, nextAfter 90 makes
                        // getAdWaitSeconds return 90.
                        if (response.getCode() == 0) {
                            addCoins(response.getData().getCredits());
                            setTotalPlayTime(response.getData().getNextAfter());
                            setRewardGranted(true);
                        }

                        // The next-play deadline is written for any response with data, not only
                        // code 0, so a refused open also restarts the wait from nextAfter.
                        setNextPlayTime(response.getData().getNextAfter());

                    }


                });
    }


    /**
     * Sends the same request shape as openBox1, but to box/2. It drives the cooldown timers
     * instead of the play timers and notifies boxListeners rather than openBoxListeners.
     */
    public void openBox2(Context context, String adId) {
        AdPlatformInfo adPlatformInfo = new AdPlatformInfo();
        adPlatformInfo.setAvailableAdPlat(adId);
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "box/2"), // open box
                adPlatformInfo,
                new ResponseCallback<CreditStatus>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<CreditStatus> response) {
                        // The cooldown is saved before the listeners run, so they already see it.
                        if (response.getData() != null) {
                            // Any response with data resets the cooldown deadline. Only code 0
                            // also sets videoPending, adds the credits and stores the full box
                            // span.
                            setCooldownUntil(response.getData().getNextAfter());

                            if (response.getCode() == 0) {
                                setVideoPending(true);
                                addCoins(response.getData().getCredits());
                                setTotalCleanTime(response.getData().getNextAfter());
                            }
                        }
                        notifyBoxListeners(response);
                    }


                });
    }

    /**
     * Stores the span as a duration in milliseconds, not as a timestamp; getBoxWaitSeconds divides
     * it back to seconds.
     */
    private void setTotalCleanTime(long time) {
        long NextWatchAdSpan = time * 1000;
        CacheHelper.put(CreditPrefKeys.totalCleanCreditTsKey, NextWatchAdSpan);
    }

    /**
     * Also a duration in milliseconds, read back in seconds by getAdWaitSeconds; nextAfter 90
     * stores 90000.
     */
    private void setTotalPlayTime(long time) {
        long NextWatchAdSpan  = time * 1000;
        CacheHelper.put(CreditPrefKeys.totalPlayCreditTsKey, NextWatchAdSpan );
    }


    /**
     * 积分箱子
     */
    public void removeOpenBoxListener(ResponseCallback<CreditStatus> openBoxListener) {
        if (openBoxListeners == null)
            return;
        openBoxListeners.remove(openBoxListener);
    }

    /**
     * Fed only by openBox1, before that response changes any state.
     */
    private void notifyOpenBoxListeners(ApiResponse2<CreditStatus> response) {
        if (openBoxListeners == null)
            return;
        for (ResponseCallback<CreditStatus> listener : openBoxListeners) {
            listener.onResponse(response);
        }
    }

    /**
     * 积分箱子
     */
    public void addOpenBoxListener(ResponseCallback<CreditStatus> listener) {
        if (openBoxListeners == null) {
            openBoxListeners = new ArrayList<>();
        }
        openBoxListeners.add(listener);
    }

    /**
     * Public, so callers can overwrite the balance outright. It persists first and then notifies,
     * so listeners that call getCoinBalance see the new value. No bounds are applied here.
     */
    public void setCoinBalance(long coin){
        CacheHelper.put(CreditPrefKeys.creditInfoKey, coin);
        notifyBalanceListeners(coin);
    }

    private static class SingletonHolder {
        private static final RewardManager INSTANCE = new RewardManager();
    }

    /**
     * 加积分。
     */
    public void addCoins(long addedCoins) {
        // Read-modify-write on the cached balance: 100 plus 25 persists 125 and notifies balance
        // listeners with 125. A negative argument lowers the balance with no floor, unlike
        // deductCoins. addCreditKey is set to true through SPUtils on every call, including an add
        // of 0.
        setCoinBalance(getCoinBalance() + addedCoins);
        SPUtils.getInstance().put(CreditPrefKeys.addCreditKey,true);
    }

    /**
     * 减积分。
     */
    public void deductCoins(long deductedCoins){
        // Zero or negative amounts are ignored, and the balance is clamped at 0. With a balance of
        // 50, deducting 20 leaves 30, while deducting 50 or 80 takes the else branch and stores 0.
        // Unlike addCoins, this never writes addCreditKey.
        if(deductedCoins <= 0L){
            return;
        }
        if(getCoinBalance() > deductedCoins){
            setCoinBalance(getCoinBalance() - deductedCoins);
        }else{
            setCoinBalance(0L);
        }
    }


    /**
     * Replaces the cached daily video state with server counts. playedTimes 3 and totalTimes 10
     * store available true and 7 remaining; 10 of 10 store available false and 0 remaining. The
     * current time becomes the last reward date, which the day checks in isVideoRewardAvailable
     * and getRemainingVideoTimes compare against.
     */
    private void saveVideoRewardCache(int playedTimes, int totalTimes) {
        VideoRewardCache cache = new VideoRewardCache();
        cache.setCurrentPlayAvailable(totalTimes > playedTimes);
        cache.setPlayTimes(playedTimes);
        cache.setTotalTimes(totalTimes);
        cache.setRemindTimes(totalTimes - playedTimes);
        cache.setLastRewardDate(System.currentTimeMillis());
        CacheHelper.put(CreditPrefKeys.currentVideoCacheKey, cache);
    }

    /**
     * Marks the quota as used up for today. With no cached state it writes 20 played of 20 total.
     * Otherwise it keeps the stored total and sets played equal to it, so remaining becomes 0 in
     * both cases.
     */
    private void resetVideoRewardCache() {
        VideoRewardCache cache = (VideoRewardCache) CacheHelper.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (cache == null) {
            cache = new VideoRewardCache();
            cache.setCurrentPlayAvailable(false);
            cache.setPlayTimes(20);
            cache.setTotalTimes(20);
            cache.setRemindTimes(0);
            cache.setLastRewardDate(System.currentTimeMillis());
        } else {
            cache.setCurrentPlayAvailable(false);
            cache.setPlayTimes(cache.getTotalTimes());
            cache.setRemindTimes(cache.getTotalTimes() - cache.getPlayTimes());
            cache.setLastRewardDate(System.currentTimeMillis());
        }

        CacheHelper.put(CreditPrefKeys.currentVideoCacheKey, cache);
    }

    /**
     * No cached state counts as available. A last reward date on an earlier day also counts as
     * available, since the stored counts belong to a past day. A date that DateUtils reports as on
     * a later day than now returns false; on the same day, the stored availability flag decides.
     */
    public boolean isVideoRewardAvailable() {
        VideoRewardCache cache = (VideoRewardCache) CacheHelper.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (cache == null) {
            return true;
        }

        if(DateUtils.isBeforeDay(cache.getLastRewardDate(), System.currentTimeMillis())){
            return true;
        }

        if (DateUtils.isAfterDay(cache.getLastRewardDate(),System.currentTimeMillis())) {
            return false;
        }

        if (cache.isCurrentPlayAvailable()) {
            return true;
        }

        return false;
    }


    /**
     * Follows the same day checks as isVideoRewardAvailable. It returns 20 with no cache, the full
     * stored total when the last reward was on an earlier day, and 0 when that date is on a later
     * day. Otherwise it returns the stored remaining count, for example 7 after 3 of 10.
     */
    public int getRemainingVideoTimes() {
        VideoRewardCache cache = (VideoRewardCache) CacheHelper.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (cache == null) {
            return 20;
        }

        if(DateUtils.isBeforeDay(cache.getLastRewardDate(), System.currentTimeMillis())){
            return cache.getTotalTimes();
        }

        if (DateUtils.isAfterDay(cache.getLastRewardDate(),System.currentTimeMillis())) {
            return 0;
        }

        return cache.getRemindTimes();
    }

    /**
     * Returns the stored total without the day checks used by the two methods above; with no cache
     * it returns 20.
     */
    public int getTotalVideoTimes() {
        VideoRewardCache cache = (VideoRewardCache) CacheHelper.getOrDefault(CreditPrefKeys.currentVideoCacheKey, null);
        if (cache == null) {
            return 20;
        }

        return cache.getTotalTimes();

    }

    /**
     * The cached quota is checked first, so AdCatRewardHelper is only asked when the quota still
     * allows a play.
     */
    public boolean canShowVideoReward(Activity activity){
        if(!isVideoRewardAvailable()){
                return false;
        }

        if(!AdCatRewardHelper.isRewardReady(activity)){
            return false;
        }
        return true;
    }

    /**
     * The flow is a SKU lookup through BillingManager, then a pay/goo_iap post with price data
     * from the first SKU returned, then onQueryResult. onQueryStart fires before the lookup, and
     * every callback step tolerates a null callback.
     */
    public void purchaseProduct(Context context, String productId, String sku, BillingManager.SkuQueryCallback callback) {
        if(callback != null){
           callback.onQueryStart();
        }

        BillingManager.getInstance().querySkuDetails(productId, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int responseCode = billingResult.getResponseCode();

                // A nonzero billing code (0 is the billing library's OK), a null list or an empty
                // list all end here. For an empty list the reported code can be 0.
                if (responseCode != 0 || list == null || list.size() <= 0) {
                    if (callback != null) {
                        callback.onQueryFailure(responseCode);
                    }
                    return;
                }

                // Only the first SkuDetails is used. Price, micros and currency code come from it,
                // while the sku argument goes into the token field.
                SkuDetails purchase = list.get(0);

                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setProductId(productId);
                purchaseInfo.setIapToken(sku);

                purchaseInfo.setPrice(purchase.getPrice());
                purchaseInfo.setPriceAmountMicros(purchase.getPriceAmountMicros());
                purchaseInfo.setPriceCurrencyCode(purchase.getPriceCurrencyCode());

                ApiClient.getInstance(context).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "pay/goo_iap"),
                        purchaseInfo, new ResponseCallback<CreditInfo>() {
                            @Override
                            public void onResponse(@NonNull ApiResponse2<CreditInfo> response) {
                                // Credits are added only for code 0 with data. The callback gets
                                // the code either way, together with the data or null.
                                if (response.getCode() == 0 && response.getData() != null) {
                                    addCoins(response.getData().getCredit());
                                }

                                if (callback != null) {
                                    CreditInfo creditInfo = null;
                                    if (response.getData() != null) {
                                        creditInfo = response.getData();
                                    }
                                    callback.onQueryResult(response.getCode(), creditInfo);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 绑定手机
     */
    public void bindPhone(Context context, PhoneNumber phoneNumber, String password, String verificationCode,
                          ResponseCallback<BindCreditInfo> responseCallback) {

        // phoneNumber must be non-null, since its full number is read straight away.
        LoginRequest bindPhoneRequest = new LoginRequest();
        bindPhoneRequest.setPhoneNumber(phoneNumber.getFullNumber());
        bindPhoneRequest.setPassword(password);
        bindPhoneRequest.setSMSCode(verificationCode);
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "bind/phone"),
                bindPhoneRequest,
                new ResponseCallback<BindCreditInfo>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<BindCreditInfo> response) {
                        // On success with data, the profile is refreshed through AuthManager and
                        // then the bind credit is added. responseCallback receives the response
                        // whether or not it succeeded.
                        if (response.isSuccess() && response.getData() != null) {
                            AuthManager.getInstance(context).refreshProfile();
                            addCoins(response.getData().getBindCredit());
                        }
                        if (responseCallback != null) {
                            responseCallback.onResponse(response);
                        }
                    }
                });
    }


    /**
     * In-memory flag set by openBox1 on code 0. It is not persisted, so it reads false again in a
     * new process, and within this class it is only ever set to true.
     */
    private boolean rewardGranted;

    public void setRewardGranted(boolean rewardGranted) {
        this.rewardGranted = rewardGranted;
    }

    public boolean isRewardGranted() {
        return rewardGranted;
    }

    /**
     * Persisted in CacheHelper under newShowRegisterPageKey; isDoubleRewardEnabled reads false
     * until a value is stored.
     */
    public void setDoubleRewardEnabled(boolean enabled) {
        CacheHelper.put(CreditPrefKeys.newShowRegisterPageKey, enabled);
    }

    public boolean isDoubleRewardEnabled() {
        return CacheHelper.getBoolean(CreditPrefKeys.newShowRegisterPageKey, false);
    }

    /**
     * In-memory only. requestSign sets it to true after a code 0 reward, and nothing in this class
     * clears it.
     */
    private boolean signInPending;

    public void setSignInPending(boolean pending) {
        signInPending = pending;
    }

    public boolean isSignInPending() {
        return signInPending;
    }

    /**
     * In-memory only. openBox2 sets it to true on code 0, and nothing in this class clears it.
     */
    private boolean videoPending;

    public void setVideoPending(boolean pending) {
        videoPending = pending;
    }

    public boolean isVideoPending() {
        return videoPending;
    }


    /**
     * Parses d with pattern through DateUtils2 and returns DateUtils.isBeforeDay for that time
     * against now. The result is true when the parsed date is reported as before the current day.
     */
    public boolean isSameDay(String d, String pattern){
        long ts= DateUtils2.parseDate(d,pattern);
        return DateUtils.isBeforeDay(ts,System.currentTimeMillis());
    }


    public void removeInviteListener(ResponseCallback<InviteCredit> listener) {
        if (inviteListeners == null)
            return;
        inviteListeners.remove(listener);
    }

    /**
     * Fed by submitInviteCode only; redeemInviteCode reports to inviteSubmitListeners instead.
     */
    private void notifyInviteListeners(ApiResponse2<InviteCredit> response) {
        if (inviteListeners == null)
            return;
        for (ResponseCallback<InviteCredit> listener : inviteListeners) {
            listener.onResponse(response);
        }
    }

    public void addInviteListener(ResponseCallback<InviteCredit> listener) {
        if (inviteListeners == null) {
            inviteListeners = new ArrayList<>();
        }
        inviteListeners.add(listener);
    }

    /**
     * getCurrentUser must return a user, since its uid and token are read without a null check.
     * Credit from a successful response is added before listeners run, so they already see the
     * raised balance.
     */
    public void submitInviteCode(Context context, String inviteCode) {
        InviteCodeResponse request = new InviteCodeResponse();
        User user = AuthManager.getInstance(context).getCurrentUser();
        request.setUid(user.getUid());
        request.setToken(user.getToken());
        request.setInviteCode(inviteCode);
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "invite/by"),
                request,
                new ResponseCallback<InviteCredit>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<InviteCredit> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            addCoins(response.getData().getCredit());
                        }
                        notifyInviteListeners(response);
                    }
                });
    }

    public void removeInviteSubmitListener(ResponseCallback<InviteCredit> listener) {
        if (inviteSubmitListeners == null)
            return;
        inviteSubmitListeners.remove(listener);
    }

    private void notifyInviteSubmitListeners(ApiResponse2<InviteCredit> response) {
        if (inviteSubmitListeners == null)
            return;
        for (ResponseCallback<InviteCredit> listener : inviteSubmitListeners) {
            listener.onResponse(response);
        }
    }

    public void addInviteSubmitListener(ResponseCallback<InviteCredit> listener) {
        if (inviteSubmitListeners == null) {
            inviteSubmitListeners = new ArrayList<>();
        }
        inviteSubmitListeners.add(listener);
    }

    /**
     * 与 submitInviteCode 相同的请求，结果通知 inviteSubmitListeners
     */
    public void redeemInviteCode(Context context, String inviteCode) {
        InviteCodeResponse request = new InviteCodeResponse();
        // Needs a non-null current user here too, for the same reason as submitInviteCode.
        User user = AuthManager.getInstance(context).getCurrentUser();
        request.setUid(user.getUid());
        request.setToken(user.getToken());
        request.setInviteCode(inviteCode);
        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "invite/by"),
                request,
                new ResponseCallback<InviteCredit>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<InviteCredit> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            addCoins(response.getData().getCredit());
                        }
                        notifyInviteSubmitListeners(response);
                    }
                });
    }

    /**
     * 事件奖励
     */

    public void reportEventReward(Context context, String eid, int rewardCoin) {
        // rewardCoin is only sent to the server. The amount added locally is the reward in the
        // response, so the two can differ.
        EidRewardInfo request = new EidRewardInfo();
        request.setEid(eid);
        request.setReward(rewardCoin);

        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "event/reward"),
                request,
                new ResponseCallback<RewardPayload>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<RewardPayload> response) {
                        // Coins are added before listeners run, as in the invite and video reward
                        // requests.
                        if (response.isSuccess() && response.getData() != null) {
                            addCoins(response.getData().getReward());
                        }
                        notifyEventRewardListeners(response);
                    }
                });
    }

    /**
     * 事件奖励
     */
    public void removeEventRewardListener(ResponseCallback<RewardPayload> listener) {
        if (eventRewardListeners == null)
            return;
        eventRewardListeners.remove(listener);
    }

    /**
     * 事件奖励监听
     */

    private void notifyEventRewardListeners(ApiResponse2<RewardPayload> response) {
        if (eventRewardListeners == null)
            return;
        for (ResponseCallback<RewardPayload> listener : eventRewardListeners) {
            listener.onResponse(response);
        }
    }

    /**
     * 事件奖励监听
     */

    public void addEventRewardListener(ResponseCallback<RewardPayload> listener) {
        if (eventRewardListeners == null) {
            eventRewardListeners = new ArrayList<>();
        }
        eventRewardListeners.add(listener);
    }

    /**
     * 视频上报并获取奖励信息
     */
    public void removeVideoRewardListener(ResponseCallback<RewardSchedule> listener) {
        if (videoRewardListeners == null)
            return;
        videoRewardListeners.remove(listener);
    }

    /**
     * 视频上报并获取奖励信息
     */

    private void notifyVideoRewardListeners(ApiResponse2<RewardSchedule> response) {
        if (videoRewardListeners == null)
            return;
        for (ResponseCallback<RewardSchedule> listener : videoRewardListeners) {
            listener.onResponse(response);
        }
    }

    /**
     * 视频上报并获取奖励信息
     */

    public void addVideoRewardListener(ResponseCallback<RewardSchedule> listener) {
        if (videoRewardListeners == null) {
            videoRewardListeners = new ArrayList<>();
        }
        videoRewardListeners.add(listener);
    }

    /**
     * 视频上报并获取奖励信息
     */

    public void submitVideoReward(Context context, long videoDurationMillis) {
        // videoDurationMillis goes unchanged into the request. The credited amount is the reward
        // in the response, and it is added before videoRewardListeners are notified.
        DurationInfo request = new DurationInfo();
        request.setDuration(videoDurationMillis);

        ApiClient.getInstance(context).postJson(
                UrlBuilder.buildUrl(ApiEndpoints.apiHost, "video/reward"),
                request,
                new ResponseCallback<RewardSchedule>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<RewardSchedule> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            addCoins(response.getData().getReward());
                        }
                        notifyVideoRewardListeners(response);
                    }
                });
    }

}
