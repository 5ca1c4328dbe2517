/*
 * Row that offers up to two ways to pay for a number, each drawn by a nested
 * NumberPriceDetailView: one for credit and one for money. setBuyNumPriceBean reads the bean's two
 * availability flags independently, so the row may show both options, one, or neither. For each
 * shown option it fills the child view, stores the bean as that view's tag and attaches the
 * caller's click listener. The listener can then get the bean back from the clicked view.
 */
package net.syladex.yolocall.secondnumber.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;

public class NumberPriceItemView extends FrameLayout {

    private NumberPriceDetailView mCreditView;
    private NumberPriceDetailView mMoneyView;

    public NumberPriceItemView(@NonNull Context context) {
        this(context, null);
    }

    public NumberPriceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPriceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NumberPriceItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The layout must hold two NumberPriceDetailView children with these ids, because the fields
     * are typed to that class.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hq, this);

        mMoneyView = findViewById(R.id.sf);
        mCreditView = findViewById(R.id.se);
    }

    public void setBuyNumPriceBean(@NonNull BuySecNumPriceBean bean, @NonNull OnClickListener creditListener, @NonNull OnClickListener moneyListener) {
        // The credit amount is turned into text with String.valueOf, so an amount of 50 shows as
        // "50" with no currency sign.
        if (bean.isCreditAvailable()) {             // 可彩金支付
            setPriceCreditAvailable(true);
            updatePriceCreditInfo(bean.getCreditTitle(), String.valueOf(bean.getCreditAmount()));
            mCreditView.setTag(bean);
            mCreditView.setOnClickListener(creditListener);
        } else {
            // A hidden option keeps its earlier tag and listener; only its visibility changes.
            setPriceCreditAvailable(false);
        }

        if (bean.isMoneyAvailable()) {             // 可现金支付
            setPriceMoneyAvailable(true);
            // Both prices get a "$" prefix here; a missing original price is passed as empty. For
            // example, a price of 4.99 with an original of 6.99 is shown as "$4.99" and "$6.99".
            Object originalPrice = bean.getPriceDetail().getOriginalPrice();
            updatePriceMoneyInfo(bean.getPriceDetail().getTitle(),
                    "$" + bean.getPriceDetail().getPrice(),
                    originalPrice == null || String.valueOf(originalPrice).isEmpty() ? "" : "$" + originalPrice);
            // Both views receive the same bean, so either listener gets the full price data
            // through view.getTag().
            mMoneyView.setTag(bean);
            mMoneyView.setOnClickListener(moneyListener);
        } else {
            setPriceMoneyAvailable(false);
        }
    }

    private void setPriceCreditAvailable(boolean isAvailable) {
        mCreditView.setVisibility(isAvailable ? VISIBLE : GONE);
    }

    private void setPriceMoneyAvailable(boolean isAvailable) {
        mMoneyView.setVisibility(isAvailable ? VISIBLE : GONE);
    }

    private void updatePriceCreditInfo(String title, String creditValue) {
        mCreditView.updatePriceCreditInfo(title, creditValue);
    }

    private void updatePriceMoneyInfo(String title, String priceValue, String originalPriceValue) {
        mMoneyView.updatePriceMoneyInfo(title, priceValue, originalPriceValue);
    }
}
