/*
 * One keypad key whose face is set from XML attributes at construction: a number image is always
 * applied, and beside it either a text label or a letter image, never both. Nothing in the class
 * changes the key after initUI.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.syladex.indiacall.R;

public class DialNumberView extends LinearLayout {

    public DialNumberView(@NonNull Context context) {
        super(context);
        initUI(context, null);
    }

    public DialNumberView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public DialNumberView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context, attrs);
    }

    private void initUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DialNumberView);
        // Indices follow the DialNumberView styleable order: 0 is the text, 1 the letter image and
        // 2 the number image. -1 means the attribute was absent.
        int numberImgRes = typedArray.getResourceId(2, -1);
        String numberText = typedArray.getString(0);
        int letterImgRes = typedArray.getResourceId(1, -1);
        typedArray.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.hi, this);
        AppCompatImageView numberImgIv = findViewById(R.id.i7);
        numberImgIv.setImageResource(numberImgRes);
        TextView numberTextTv = findViewById(R.id.i6);
        AppCompatImageView letterIv = findViewById(R.id.i8);

        // Without a letter image the text label is shown. When a letter image is given, the image
        // appears and the text stays hidden even if it was set.
        if (letterImgRes == -1) {
            numberTextTv.setText(numberText);
            numberTextTv.setVisibility(VISIBLE);
            letterIv.setVisibility(GONE);
        } else {
            letterIv.setImageResource(letterImgRes);
            letterIv.setVisibility(VISIBLE);
            numberTextTv.setVisibility(GONE);
        }
    }
}
