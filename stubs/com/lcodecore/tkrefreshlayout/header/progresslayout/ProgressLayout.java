// Stand-in for TwinklingRefreshLayout's ProgressLayout header (com.lcodecore.tkrefreshlayout), not
// served by a registry: a spinning progress circle in the first colour of its scheme.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressLayout extends ProgressBar {

    public ProgressLayout(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }
}
