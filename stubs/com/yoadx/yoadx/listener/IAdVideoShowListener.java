// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.listener;

/**
 * Listener of a rewarded video ad. The SDK and the app's helpers send the events under the first
 * six names below; each of those passes its event on, one way, to the other names the same event
 * has, so an implementer may override whichever name it uses.
 */
public class IAdVideoShowListener implements IAdShowListener {

    @Override
    public void onAdShow(String tag, String from) {
        onAdOpened(tag, from);
        onAdShown(tag, from);
        onVideoStart(tag, from);
    }

    /** The video played to its end, which earns the reward. */
    public void onVideoComplete(String tag, String from) {
        onAdRewarded(tag, from);
    }

    public void onAdRewarded(String tag, String from) {
        onAdRewarded();
        onRewarded();
        onVideoComplete();
    }

    @Override
    public void onAdClose(String tag) {
        onAdClosed(tag);
    }

    @Override
    public void onAdClick(String tag, String from, int error) {
        onAdClicked(tag, from, error);
        onAdClicked(tag, from);
    }

    @Override
    public void onAdShowError(String adType, String placementId, int errorCode) {
        onShowFailed(adType, placementId, errorCode);
        onAdShowFailed();
    }

    // Other names of the events above: nothing unless overridden.

    public void onAdShowFailed() {
    }

    public void onAdOpened(String tag, String from) {
    }

    public void onAdShown(String tag, String from) {
    }

    public void onVideoStart(String tag, String from) {
    }

    public void onAdRewarded() {
    }

    public void onRewarded() {
    }

    public void onVideoComplete() {
    }

    public void onAdClosed(String tag) {
    }

    public void onAdClicked(String tag, String from, int error) {
    }

    public void onAdClicked(String tag, String from) {
    }

    public void onShowFailed(String adType, String placementId, int errorCode) {
    }
}
