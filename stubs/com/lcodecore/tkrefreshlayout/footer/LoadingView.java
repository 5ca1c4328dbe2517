// Stand-in for TwinklingRefreshLayout's LoadingView footer (com.lcodecore.tkrefreshlayout), not
// served by a registry: a spinning progress circle.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
