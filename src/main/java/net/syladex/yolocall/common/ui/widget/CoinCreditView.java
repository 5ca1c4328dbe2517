/*
 * Shows a credit amount as a horizontal row: a coin image, then the number formatted by
 * FormatUtil.formatNumber. When inflated with attributes, the square icon size, text size, text
 * colour and starting amount come from them. When created in code, the icon is dp19 square, the
 * text is 18 sp and no amount shows until updateCreditText is called.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import net.syladex.yolocall.common.util.FormatUtil;
import net.syladex.yolocall.res.R;

public class CoinCreditView extends LinearLayout{

    private TextView mTvCredit;

    public CoinCreditView(Context context) {
        this(context , null);
    }

    public CoinCreditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public CoinCreditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,  attrs, defStyleAttr, 0);
    }

    public CoinCreditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL  | Gravity.CENTER_VERTICAL);

        ImageView ivCredit = new ImageView(getContext());

        mTvCredit = new TextView(getContext());

        LayoutParams ivLp;

        long credit = 0;
        if (attrs != null){

            TypedArray typedArray = context.obtainStyledAttributes(attrs , R.styleable.CoinCreditView , 0 ,0);

            // Dimension defaults are returned as given, so 10 and 19 are raw pixels, not dp; that
            // is why the text size is applied in px units below.
            float textSize = typedArray.getDimensionPixelOffset(R.styleable.CoinCreditView_text_size , 10);
            int width = typedArray.getDimensionPixelOffset(R.styleable.CoinCreditView_coin_width , 19);
            int textColor = typedArray.getColor(R.styleable.CoinCreditView_text_color , ContextCompat.getColor(context , R.color.color_333333));
            // Read as an int, so a starting amount is limited to the int range even though credit
            // is a long.
            credit = typedArray.getInteger(R.styleable.CoinCreditView_text_content , 0);


            ivLp = new LayoutParams(width ,width);
            ivLp.gravity = Gravity.CENTER_VERTICAL;


            mTvCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvCredit.setTextColor(textColor);

            String coinNum = FormatUtil.formatNumber(credit);
            mTvCredit.setText(coinNum);
            typedArray.recycle();
        }else {
            ivLp = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp19) , getResources().getDimensionPixelOffset(R.dimen.dp19));
            ivLp.gravity = Gravity.CENTER_VERTICAL;

            mTvCredit.setTextColor(getResources().getColor(R.color.color_333333));
            // setTextSize(18) uses the TextView default unit, scaled pixels, unlike the px size
            // set in the attribute branch.
            mTvCredit.setTextSize(18);
        }

        ivCredit.setImageResource(R.drawable.ic_credit_single_point);

        // FIT_CENTER with adjusted bounds keeps the icon's aspect ratio inside its square layout
        // size.
        ivCredit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivCredit.setAdjustViewBounds(true);
        ivCredit.setLayoutParams(ivLp);

        addView(ivCredit);

        LayoutParams tvCreditLp = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        // A raw 10-pixel gap between icon and number, not scaled by screen density.
        tvCreditLp.leftMargin = 10;
        mTvCredit.setLayoutParams(tvCreditLp);
        addView(mTvCredit);
    }


    public void setTextStyleBold(){
        // Changes only the number's typeface; the icon is not touched.
        mTvCredit.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void updateCreditText(long credit){
        // Only the text changes, so a bold typeface set earlier is kept.
        String creditStr = FormatUtil.formatNumber(credit);
        if (mTvCredit != null){
            mTvCredit.setText(creditStr);
        }
    }
}
