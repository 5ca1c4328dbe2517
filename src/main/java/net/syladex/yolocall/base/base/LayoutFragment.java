/*
 * Contract pairing a layout resource id with a hook that sets up the inflated views.
 */
package net.syladex.yolocall.base.base;

import android.os.Bundle;

public interface LayoutFragment {
    int getLayoutId();
    void initViews(Bundle savedInstanceState);
}
