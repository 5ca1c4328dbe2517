/*
 * A keypad button made of an optional icon and an optional caption, both set from XML attributes.
 * initUI reads the attributes, recycles the TypedArray, inflates the child layout and then shows
 * or hides each part. Later, the setters change the caption colour or swap the icon.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;

public class DialButtonView extends LinearLayout {

    private ImageView mDialIBtnIconIv;

    private TextView mDialBtnDescriptionTv;

    private void initUI(@NonNull Context context, @Nullable AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialButtonView);

        // Indices follow the order of the DialButtonView styleable: 0 is the caption string, 1 the
        // icon drawable and 2 the icon width. -1 marks an attribute that was not set. With the
        // one-argument constructor attrs is null, so both ids are -1 and the icon and caption
        // start GONE.
        int btnDescriptionInt = typedArray.getResourceId(0, -1);
        int btnIconRes = typedArray.getResourceId(1, -1);
        // getDimension returns pixels, so the fallback is used as 25 px. The cast below truncates,
        // so 25.7 becomes 25.
        float btnIconWidth = typedArray.getDimension(2, 25);
        // Recycled before inflating because nothing after this reads the array.
        typedArray.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.hg, this);
        mDialIBtnIconIv = findViewById(R.id.i3);
        mDialBtnDescriptionTv = findViewById(R.id.i2);

        if (btnIconRes == -1) {
            mDialIBtnIconIv.setVisibility(GONE);
        } else {
            mDialIBtnIconIv.setImageResource(btnIconRes);
            mDialIBtnIconIv.setVisibility(VISIBLE);


            // The icon gets a fixed width from the attribute while its height follows the image.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) btnIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialIBtnIconIv.setLayoutParams(layoutParams);
        }

        if (btnDescriptionInt == -1) {
            mDialBtnDescriptionTv.setVisibility(GONE);
        } else {
            mDialBtnDescriptionTv.setText(btnDescriptionInt);
            mDialBtnDescriptionTv.setVisibility(VISIBLE);
        }
    }

    public DialButtonView(@NonNull Context context) {
        super(context);
        initUI(context, null);
    }

    public DialButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public DialButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }

    public void setBtnTextColor(@ColorRes int color) {
        // Takes a colour resource id, not a colour value; it is resolved through the view's
        // resources.
        mDialBtnDescriptionTv.setTextColor(getResources().getColor(color));
    }

    public void setIcon(@DrawableRes int resid) {
        // Only replaces the image. Visibility and width stay as initUI left them, so an icon that
        // was hidden because no icon attribute was set stays hidden.
        mDialIBtnIconIv.setImageResource(resid);
    }
}
