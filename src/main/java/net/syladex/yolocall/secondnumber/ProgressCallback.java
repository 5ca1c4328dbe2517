/*
 * Lets a billing flow show and hide a progress indicator.
 */
package net.syladex.yolocall.secondnumber;

public interface ProgressCallback {

    void showProgress();

    void hideProgress();
}
