/*
 * Reports connectivity from any broadcast it receives by checking the current connection rather
 * than the intent. Each broadcast therefore yields exactly one of the two NetworkListener calls.
 */
package net.syladex.yolocall.shortvideo.player.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.util.NetworkUtils;

/**
 * Turns connectivity broadcasts into network available / unavailable calls.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @NonNull
    private final NetworkListener networkListener;

    public NetworkReceiver(@NonNull NetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast leads to a call, even when the state has not changed since the last one.
        if (NetworkUtils.isNetworkConnected(context)) {
            networkListener.onNetworkAvailable();
        } else {
            networkListener.onNetworkUnavailable();
        }
    }

    public interface NetworkListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }
}
