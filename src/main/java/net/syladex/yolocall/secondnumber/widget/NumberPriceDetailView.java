/*
 * Compound view that shows one price option, either as a credit amount or as a money price with an
 * optional struck-through original price. It inflates its layout into itself once at construction
 * and caches the child views. The two update methods then fill the shared title and show exactly
 * one of the two rows, hiding the other.
 */
package net.syladex.yolocall.secondnumber.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;

public class NumberPriceDetailView extends FrameLayout {

    private TextView mPriceDetailTitle;
    private LinearLayout mLlPriceCredit;
    private TextView mPriceCreditNum;
    private LinearLayout mLlPriceMoney;
    private TextView mTvPriceMoney;
    private TextView mTvOriginalPriceMoney;

    public NumberPriceDetailView(@NonNull Context context) {
        this(context, null);
    }

    public NumberPriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so initView runs exactly once per instance however
     * the view is created.
     */
    public NumberPriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children to it, so the
        // findViewById lookups that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.hp, this);

        mPriceDetailTitle = findViewById(R.id.a4s);
        mLlPriceCredit = findViewById(R.id.pr);
        mPriceCreditNum = findViewById(R.id.a4q);
        mLlPriceMoney = findViewById(R.id.ps);
        mTvPriceMoney = findViewById(R.id.a4r);
        mTvOriginalPriceMoney = findViewById(R.id.a4p);
    }

    public void updatePriceCreditInfo(String title, String creditValue) {
        mPriceDetailTitle.setText(title);
        mPriceCreditNum.setText(creditValue);

        mLlPriceMoney.setVisibility(GONE);
        mLlPriceCredit.setVisibility(VISIBLE);
    }

    public void updatePriceMoneyInfo(String title, String priceValue, String originalPriceValue) {
        mPriceDetailTitle.setText(title);
        mTvPriceMoney.setText(priceValue);
        // originalPriceValue must not be null. When it is empty, the original-price text keeps
        // whatever text and visibility it had before.
        if (!originalPriceValue.isEmpty()) {
            mTvOriginalPriceMoney.setText(originalPriceValue);
            mTvOriginalPriceMoney.setVisibility(VISIBLE);
            mTvOriginalPriceMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        mLlPriceCredit.setVisibility(GONE);
        mLlPriceMoney.setVisibility(VISIBLE);
    }

}
