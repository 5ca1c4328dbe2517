/*
 * Answers connectivity questions from ConnectivityManager: the active network's state and type,
 * and whether any network uses a VPN transport. It also shows a toast for the offline case. Each
 * check queries the system anew; nothing is cached between calls.
 */
package net.syladex.yolocall.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.ui.widget.ToastHelper;

/**
 * Connectivity checks. isNetworkConnected is another name of isNetworkAvailable, and isVpnUsed
 * another name of isVpnConnected.
 */
public class NetworkUtils {

    /**
     * The possible return values of getNetworkType.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The service is taken from the application context, so a passed Activity is not held by
        // it.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * One of NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE and NETWORK_OTHER.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type, such as ethernet, lands here.
        return NETWORK_OTHER;
    }

    /**
     * True when any network of the device runs over a VPN.
     */
    public static boolean isVpnConnected() {
        Context context = BaseApplication.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Every network is checked, not just the active one, so a VPN that is not the default
        // network still counts.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVpnUsed() {
        return isVpnConnected();
    }

    public static void showNoNetwork(Context context) {
        ToastHelper.showLongToast(context, false, R.string.no_network);
    }
}
