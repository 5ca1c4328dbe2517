/*
 * Layout that inflates one fixed layout into itself from every constructor, so it gets the same
 * children whether it is built in code or from XML.
 */
package net.syladex.yolocall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;

public class LoadingCatLayout extends LinearLayout {
    public LoadingCatLayout(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        // Passing this as the root attaches the inflated views directly to the layout.
        LayoutInflater.from(context).inflate(R.layout.ek, this);

    }

    public LoadingCatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public LoadingCatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }
}
