// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.listener;

/** What a shown ad reports: shown, clicked, closed, or failed to show. */
public interface IAdShowListener {

    void onAdShow(String tag, String from);

    void onAdClose(String tag);

    void onAdClick(String tag, String from, int error);

    default void onAdShowError(String adType, String placementId, int errorCode) {
    }
}
