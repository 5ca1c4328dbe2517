/*
 * A card view that inflates its own layout into itself and fills in the text, image, background,
 * shadow and button from resource ids given as XML attributes. All three constructors run the same
 * setup, so attributes from layout XML are applied during construction. The button label, the
 * image container and the status image are exposed so callers can update them afterwards.
 */
package net.syladex.yolocall.credit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;

public class CreditSubCard extends ShadowView {
    private View mCardImgContainer;
    private ImageView mCardStatusImgIv;
    private TextView mCardBtnTv;

    public CreditSubCard(Context context) {
        super(context);
        initUI(context, null);
    }

    public CreditSubCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public CreditSubCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }

    private void initUI(Context context, @Nullable AttributeSet attrs) {
        // Attributes are read by index from the CreditSubCard styleable, and each defaults to -1
        // when absent. The ids are copied into locals before recycle, so releasing the array early
        // is safe for the code below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CreditSubCard);
        int shadowColorRes = typedArray.getResourceId(5, -1);
        int bgRes = typedArray.getResourceId(0, -1);
        int textRes = typedArray.getResourceId(6, -1);
        int imgRes = typedArray.getResourceId(4, -1);
        int btnBgRes = typedArray.getResourceId(1, -1);
        int btnTextRes = typedArray.getResourceId(2, -1);
        int btnTextColorRes = typedArray.getResourceId(3, -1);
        typedArray.recycle();

        // Passing this as the root attaches the inflated views as children, which the findViewById
        // lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.hf, this);

        ShadowView rootContainer = findViewById(R.id.h6);
        // The ids are used without a check, so each attribute needs a valid resource of the
        // matching type.
        rootContainer.setShadowColorRes(shadowColorRes);

        View textContainer = findViewById(R.id.h3);
        textContainer.setBackgroundResource(bgRes);

        TextView cardMsgTv = findViewById(R.id.h8);
        cardMsgTv.setText(textRes);

        mCardImgContainer = findViewById(R.id.h4);

        ImageView cardImgIv = findViewById(R.id.h5);
        cardImgIv.setImageResource(imgRes);

        mCardStatusImgIv = findViewById(R.id.h7);

        ShadowView btnContainer = findViewById(R.id.h1);
        // The button background attribute is applied as the button container's shadow colour, not
        // as a view background.
        btnContainer.setShadowColorRes(btnBgRes);

        mCardBtnTv = findViewById(R.id.h2);
        mCardBtnTv.setText(btnTextRes);
        mCardBtnTv.setTextColor(getResources().getColor(btnTextColorRes));
    }

    public TextView getCardBtnTv() {
        return mCardBtnTv;
    }

    public View getCardImgContainer() {
        return mCardImgContainer;
    }

    public ImageView getCardStatusImgIv() {
        return mCardStatusImgIv;
    }
}
