/*
 * Watches connectivity broadcasts for two consumers. The first is a LiveData holding the connected
 * state. The second is SipManager, which is told when the active network's extra info changes. The
 * constructor seeds the LiveData, and each broadcast refreshes it before comparing the extra info
 * with the last value stored.
 */
package net.syladex.yolocall.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.base.util.NetworkUtils;

/**
 * 监听网络变化；网络切换（extraInfo 变化）时通知 SipManager。
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Empty means no network has been stored yet; checkNetworkChanged reports a change only once
     * this holds a non-empty value.
     */
    private String lastExtraInfo = "";

    private MutableLiveData<Boolean> connectionState = new MutableLiveData<>();

    public NetworkChangeReceiver(@NonNull Context context) {
        this.updateConnectionState(context);
    }

    private void updateConnectionState(@NonNull Context context) {
        boolean isConnected = NetworkUtils.isNetworkConnected(context);
        // Posts only when the state differs from the current value, so observers are not woken for
        // repeats; postValue delivers on the main thread, so getValue does not yet show a pending
        // post.
        if (connectionState.getValue() != null && connectionState.getValue() == isConnected) {
            return;
        }
        connectionState.postValue(isConnected);
    }

    public LiveData<Boolean> getConnectionState() {
        return connectionState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updateConnectionState(context);
        boolean isNetworkChanged = checkNetworkChanged(context);
        if (isNetworkChanged) {
            SipManager.getInstance().onNetworkChange();
        }
    }

    /**
     * Example: the first connected broadcast with extra info A stores A and returns false, and a
     * later one with B returns true and stores B. Null extra info on a connected network resets
     * the value to empty.
     */
    private boolean checkNetworkChanged(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        boolean isChanged = false;
        if (info != null && info.isConnectedOrConnecting() && !"".equalsIgnoreCase(lastExtraInfo)) {
            String extraInfo = info.getExtraInfo();
            if (extraInfo != null && !extraInfo.equalsIgnoreCase(lastExtraInfo)) {
                isChanged = true;
            }
            lastExtraInfo = extraInfo == null ? "" : extraInfo;
        } else if ("".equalsIgnoreCase(lastExtraInfo) && info != null) {
            lastExtraInfo = info.getExtraInfo();
        }
        return isChanged;
    }

}
