/*
 * Callback pair for the start and the end of a wheel spin.
 */
package net.syladex.yolocall.turntable.widget;

public interface SpinListener {
    void onSpinStart();

    void onSpinEnd();
}
