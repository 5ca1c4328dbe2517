package net.syladex.yolocall.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.syladex.yolocall.base.util.RtlUtils;

/**
 * An image (such as a back arrow) that is turned round in right-to-left locales.
 */
public class RtlImageView extends AppCompatImageView {

    public RtlImageView(Context context) {
        this(context, null);
    }

    public RtlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RtlUtils.flipIfRtl(this);
    }
}
