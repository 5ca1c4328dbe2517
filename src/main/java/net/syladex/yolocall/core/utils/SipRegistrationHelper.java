/*
 * Tracks the SIP registration outcome and the chosen server in static state shared with SipManager
 * and SipServerSelector. onRegState receives each registration result, updates registered, posts 1
 * or 3 to networkTypeLiveData and reports the result. On failure it moves currentServerIp to the
 * next measured server and re-registers. startNetworkMonitoring merges device connectivity with
 * that registration status into networkLiveData, and getCurrentServerIp supplies the address
 * SipManager.updateAccount registers with.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.analytics2.SipReportUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.indiacall.R;
import net.syladex.yolocall.sip.SipConfig;

import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

public class SipRegistrationHelper {

    public static final String TAG = "j";
    public static boolean registered = false;
    public static String currentServerIp = null;
    private static NetworkChangeReceiver networkReceiver;

    public static MediatorLiveData<Integer> networkLiveData = new MediatorLiveData<>();
    public static MediatorLiveData<Integer> networkTypeLiveData = new MediatorLiveData<>();

    /**
     * Counts failed attempts since the last success; only a successful registration resets it to
     * 0. It limits rotation to one pass over the measured servers.
     */
    public static int retryCount = 0;

    /**
     * Example with three servers sorted fastest first, A, B, C: failures move to B (count 1), C
     * (count 2), then A (3 % 3 = 0), and a fourth failure finds 3 >= 3 and stops. Without a cloud
     * server list, latencyResults stays empty and no rotation happens.
     */
    private static void retryRegistration() {
        Context context = BaseApplication.getAppContext();
        List<SipServerSelector.ServerLatency> latencies = SipServerSelector.latencyResults;
        // No measured servers to rotate through yet
        if (latencies.isEmpty()) {
            return;
        }
        // Every measured server has been tried once since the last success
        if (retryCount >= latencies.size()) {
            return;
        }
        retryCount++;
        currentServerIp = latencies.get(retryCount % latencies.size()).ip;
        Logger.logDebug(TAG, "retrying registration. time = " + retryCount + ". ip = " + currentServerIp);
        SipManager.getInstance().updateAccount(AuthManager.getInstance(context).getCurrentUser());
    }

    /**
     * Falls back to SipConfig.SERVER_HOST when no server has been selected or the stored value is
     * empty.
     */
    public static String getCurrentServerIp() {
        if (!TextUtils.isEmpty(currentServerIp)) {
            return currentServerIp;
        }

        return SipConfig.SERVER_HOST;
    }

    public static void startNetworkMonitoring() {

        // Posted to the main thread because MediatorLiveData sources must be added there. The
        // receiver is created once, and it is registered only when a context is available.
        MainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (networkReceiver == null) {
                    Context context = BaseApplication.getAppContext();
                    networkReceiver = new NetworkChangeReceiver(context);

                    //register connect network receiver
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

                    if (context != null) {
                        context.registerReceiver(networkReceiver, intentFilter);
                    }
                }

                networkLiveData.addSource(networkReceiver.getConnectionState(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean connect) {
                        // Dropping and re-adding the registration source on each connectivity
                        // change attaches a fresh observer, which receives the latest registration
                        // value while the mediator is active.
                        networkLiveData.removeSource(networkTypeLiveData);
                        if (connect != null && connect) {
                            networkLiveData.addSource(networkTypeLiveData, new Observer<Integer>() {
                                @Override
                                public void onChanged(@Nullable Integer networkType) {
                                    // Mapping: 1 (registered) passes through, 2 is ignored, and
                                    // any other value, such as the 3 posted on failure, becomes
                                    // 3002. Losing connectivity gives 3001 whatever the
                                    // registration state.
                                    if (networkType == null) return;

                                    if (networkType == 2) return;

                                    if (networkType == 1) {
                                        networkLiveData.setValue(1);
                                    } else {
                                        networkLiveData.setValue(3002);
                                    }
                                }
                            });
                        } else {
                            networkLiveData.setValue(3001);
                        }
                    }
                });
            }
        });
    }

    /**
     * Examples: 200 with expiration 300 sets registered and counts as success. 200 with expiration
     * 0 is a successful unregistration, so success is 1 but registered is false. 401 logs the user
     * out and still counts as a failure, so rotation proceeds.
     */
    public static void onRegState(OnRegStateParam prm) {
        int success = 0;
        String logStatus;

        try {
            pjsip_status_code sipStatus = prm.getCode();
            String sipReason = prm.getReason();
            int time = prm.getExpiration();

            if (sipStatus == pjsip_status_code.PJSIP_SC_UNAUTHORIZED) {
                AuthManager.getInstance(BaseApplication.getAppContext()).logout();
                ToastHelper.showLongToast(BaseApplication.getAppContext(), false, R.string.token_expired);
            }

            String action = "";

            if (time == 0) {
                action += "Unregistration";
            } else {
                action += "Registration";
            }

            // An unregistration, or a failed registration, leaves the account unregistered.
            registered = time != 0 && sipStatus.swigValue() / 100 == 2;
            if (sipStatus.swigValue() / 100 == 2) {
                logStatus = action + " successful";

                //success.
                success = 1;
            } else {
                logStatus = action + " failed: " + sipReason;
            }

            logStatus += ". Code = " + sipStatus.swigValue();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception leaves success at 0, so it is handled as a failed registration and
            // triggers a retry.
            logStatus = "Registration error! " + e.getMessage();
        }

        networkTypeLiveData.postValue(success == 0 ? 3 : 1);
        SipReportUtils.reportSipConnected(BaseApplication.getAppContext(), success, getCurrentServerIp(), retryCount, logStatus);
        if (success == 0) {
            retryRegistration();
        } else {
            retryCount = 0;
        }
    }
}
