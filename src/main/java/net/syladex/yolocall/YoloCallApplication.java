/*
 * Picks a start-up path based on the process. In the main process it sets up SDKs and the local
 * cache, starts the cloud config fetch, registers an auth listener and reports the app open. From
 * then on, auth changes drive the module life cycle. Login builds the ad config, runs the one-time
 * initialiser and connects SIP. Sign-out tears modules down and opens sign-in. The adInitialized
 * flag is shared across these callbacks and changes how the first sign-out case behaves.
 */
package net.syladex.yolocall;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;

import d.j.a.h.h;

import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.call.picker.FeedbackRateCache;
import net.syladex.yolocall.common.ad.bean.AdConfig;
import net.syladex.yolocall.common.auth.AuthListener;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.contact.ContactRepository;
import net.syladex.yolocall.core.service.manager.ServiceManager;
import net.syladex.yolocall.core.utils.SipManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.common.ad.AdConfigs;
import net.syladex.yolocall.common.ad.AdTypes;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics2.AppReports;

/**
 * Each process gets at most one branch: the full setup when ProcessUtils.isMainProcess() is true, the lighter one for
 * the work service, and nothing otherwise.
 */
public class YoloCallApplication extends BaseApplication {

    public static String TAG = YoloCallApplication.class.getSimpleName();
    /**
     * Read and written only by the auth listener. It is false for the first callback of the
     * process and true for every later one.
     */
    private boolean adInitialized = false;

    /**
     * Application onCreate
     */
    @Override
    public void onCreate() {
        // BaseApplication setup runs in every process, before the process check.
        super.onCreate();
        if (ProcessUtils.isMainProcess()) {
            initMainProcess();
            // Registered after initMainProcess, so SDK setup and the config fetch have already
            // started before any auth callback can build ad config or connect SIP.
            setupAuth();
            AppReports.reportAppOpen(getApplicationContext());
            Logger.logInfo(TAG, "main application created");
        } else if (ServiceManager.INSTANCE.isWorkService()) {
            initWorkService();
            Logger.logInfo(TAG, "work service application created");
        }
    }

    /**
     * Initializing main processes
     */
    private void initMainProcess() {
        // Both process branches turn Logger off before any other start-up work.
        Logger.setEnabled(false);
        initThirdParty();
        // The fetch starts here. initAdConfig later reads whatever config CloudConfigManager holds
        // when a login callback runs.
        CloudConfigManager.getInstance().fetchConfig(getApplicationContext());
    }

    /**
     * Initializing workers
     */
    private void initWorkService() {
        // This is the same SDK setup as the main process, but with no cloud fetch and no auth
        // listener. So this process never builds ad config or connects SIP.
        Logger.setEnabled(false);
        initThirdParty();
    }

    /**
     * Initialization listener
     */
    private void setupAuth() {
        AuthManager.getInstance(getApplicationContext()).addAuthListener(
            new AuthListener() {
                @Override
                public void onAuthChanged(@NonNull AuthManager auth) {
                    // The event carries the current user's uid, or null when no one is signed in.
                    AnalyticsUtils.logEvent(getApplicationContext(),
                        AuthManager.getInstance(getApplicationContext()).getCurrentUser() == null ? null :
                            AuthManager.getInstance(getApplicationContext()).getCurrentUser().getUid());
                    // The AuthManager passed to the callback decides the branch: no user means
                    // sign-out handling, and a user means login setup.
                    if (auth.getCurrentUser() == null) {
                        startModules(adInitialized);
                    } else {
                        onLoggedIn(adInitialized);
                        // The pending FCM token is uploaded only after the login setup above has
                        // run.
                        AuthManager.getInstance(getApplicationContext()).uploadPendingFcmToken();
                    }
                    // Set after the branch runs, so the first callback still sees false. Example:
                    // launch signed out, then sign in, then sign out. The first call skips the
                    // teardown, and the last call performs it.
                    adInitialized = true;
                }
            }
        );
    }

    /**
     * Is Initialize ad config
     */
    private void initAdConfig() {
        AdTypes.applyThemeResources();
        // Starts as null, so if getConfig() or its getter throws before an object is created, h.a
        // receives null.
        d.j.a.e.a.a adConfig = null;
        try {
            AdConfig adCloudConfig = CloudConfigManager.getInstance().getConfig().getTouchAdCloudConfigBean();
            // When the cloud config has no ad section, the ad config falls back to the AdConfigs
            // defaults plus three fixed ints.
            if (adCloudConfig == null) {
                adConfig = new d.j.a.e.a.a();
                AdConfigs adConfigs = new AdConfigs();
                adConfig.e(adConfigs.getNativeAds());
                adConfig.a(adConfigs.getCreditAds());
                adConfig.c(adConfigs.getCallAds());
                adConfig.d(adConfigs.getFullNativeAds());
                adConfig.a(adConfigs.getConfigBeans());
                adConfig.b(adConfigs.getPushBeans());
                // The int overloads get 10 for b, 1500 for c (5 * 300) and 3 for a. In the cloud
                // branch, the same setters receive getAdShowMinDelayTime, getShowFbLoadingTime and
                // getAdMaxCacheCount.
                adConfig.b(10);
                adConfig.c(5 * 300);
                adConfig.a(3);
            } else {
                adConfig = new d.j.a.e.a.a();
                // The cloud branch also calls f and g, which the default branch never sets.
                adConfig.e(adCloudConfig.getNativeAdCloud());
                adConfig.f(adCloudConfig.getSplashAdCloud());
                adConfig.g(adCloudConfig.getVideoAdCloud());
                adConfig.b(adCloudConfig.getEncourageAdCloud());
                adConfig.a(adCloudConfig.getCreditAdCloud());
                adConfig.c(adCloudConfig.getCallAdCloud());
                adConfig.d(adCloudConfig.getShortVideoAdCloud());
                adConfig.a(adCloudConfig.getYoadxShowConfig());
                adConfig.b(adCloudConfig.getAppPushConfig());
                adConfig.b(adCloudConfig.getAdShowMinDelayTime());
                adConfig.c(adCloudConfig.getShowFbLoadingTime());
                adConfig.a(adCloudConfig.getAdMaxCacheCount());
            }

        } catch (Exception e ) {
            // keep whatever config was built so far

        }
        // Called even after an exception, so a partly filled config object can be passed on.
        h.a(adConfig);
    }

    /**
     * Third-party SDK initialization
     */
    private void initThirdParty() {
        // Runs in both process branches, so each process that takes a branch sets up these SDKs
        // for itself.
        CacheHelper.init(this);
        io.fabric.sdk.android.Fabric.with(getApplicationContext(), new Crashlytics());
        FirebaseApp.initializeApp(getApplicationContext());
        AppEventsLogger.activateApp(this);
        Utils.init(this);
        LogUtils.getConfig().setLogSwitch(false);
    }

    /**
     * Initialization synchronization module after login
     */
    private void onLoggedIn(final boolean adReady) {
        // The ad config is rebuilt on every login callback. AppInitializer.initOnce does its work
        // only on the first login in the process.
        initAdConfig();
        AppInitializer.initOnce(this);
        AuthManager.getInstance(getApplicationContext()).refreshProfileIfOutdated();
        RewardManager.getInstance().requestCreditInfo(getApplicationContext());
        // SIP registration for the signed-in user: calls out and in need it.
        SipManager.getInstance().connect();
    }

    /**
     * Resets cached modules and starts sign-in once no user is logged in
     */
    private void startModules(boolean adReady) {
        // False only on the first auth callback of the process. A launch with no signed-in user
        // therefore skips both the teardown and the sign-in screen here.
        if (adReady) {
            // SIP disconnects first. The contact, credit-dialog, invite and feedback caches are
            // then cleared before sign-in starts.
            SipManager.getInstance().disconnect();
            ContactRepository.reset();
            CreditDialogHelper.clearCaches();
            InviteHelper.clearInviteCache();
            FeedbackRateCache.resetFeedbackRate();
            AuthNavigator.startAuth(getApplicationContext());
        }

    }

}
