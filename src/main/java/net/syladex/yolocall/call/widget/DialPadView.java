/*
 * A dialling keypad of twelve keys plus delete, dial and hide buttons. It holds no typed number
 * itself: each key press is sent as text through the StatusNotifier singleton, and delete actions
 * go out through the same notifier for its listeners to apply. Short presses vibrate, then route
 * through clickNumber, which also plays a DTMF tone when the cached keypad tone switch is on. Long
 * presses on *, 0, # and delete insert a comma, a plus sign or a stored phone number, or send a
 * mute notice. The host fetches the hide and dial buttons through the getters.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.call.state.StatusNotifier;
import net.syladex.yolocall.core.utils.CallFeedbackPlayer;

public class DialPadView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private DialNumberView mDialNumber0;
    private DialNumberView mDialNumber1;
    private DialNumberView mDialNumber2;
    private DialNumberView mDialNumber3;
    private DialNumberView mDialNumber4;
    private DialNumberView mDialNumber5;
    private DialNumberView mDialNumber6;
    private DialNumberView mDialNumber7;
    private DialNumberView mDialNumber8;
    private DialNumberView mDialNumber9;

    private DialNumberView mDialNumberStar;   // *
    private DialNumberView mDialNumberPoundKey;   //#

    private DialButtonView mDeleteBtn;
    private DialButtonView mDialBtn;
    private DialButtonView mHideBtn;


    public DialPadView(Context context) {
        super(context);
        initUI();
    }

    public DialPadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public DialPadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.hk, this);

        mHideBtn = findViewById(R.id.i1);
        mDialBtn = findViewById(R.id.i0);
        mDeleteBtn = findViewById(R.id.hz);

        mDialNumber0 = findViewById(R.id.i9);
        mDialNumber1 = findViewById(R.id.i_);
        mDialNumber2 = findViewById(R.id.ia);
        mDialNumber3 = findViewById(R.id.ib);
        mDialNumber4 = findViewById(R.id.ic);
        mDialNumber5 = findViewById(R.id.id);
        mDialNumber6 = findViewById(R.id.ie);
        mDialNumber7 = findViewById(R.id.dial_number_7);
        mDialNumber8 = findViewById(R.id.ig);
        mDialNumber9 = findViewById(R.id.ih);

        mDialNumberStar = findViewById(R.id.il);
        mDialNumberPoundKey = findViewById(R.id.ik);

        // Only these four views take long presses, and onLongClick has a case for exactly their
        // ids.
        mDialNumberStar.setOnLongClickListener(this);
        mDialNumber0.setOnLongClickListener(this);
        mDialNumberPoundKey.setOnLongClickListener(this);
        mDeleteBtn.setOnLongClickListener(this);

        // The dial and hide buttons are not registered here, so their clicks reach only listeners
        // the host sets on them.
        mDeleteBtn.setOnClickListener(this);
        mDialNumber0.setOnClickListener(this);
        mDialNumber1.setOnClickListener(this);
        mDialNumber2.setOnClickListener(this);
        mDialNumber3.setOnClickListener(this);
        mDialNumber4.setOnClickListener(this);
        mDialNumber5.setOnClickListener(this);
        mDialNumber6.setOnClickListener(this);
        mDialNumber7.setOnClickListener(this);
        mDialNumber8.setOnClickListener(this);
        mDialNumber9.setOnClickListener(this);
        mDialNumberStar.setOnClickListener(this);
        mDialNumberPoundKey.setOnClickListener(this);
    }

    public DialButtonView getHideBtn() {
        return mHideBtn;
    }

    /**
     * Returned as a plain View, which is enough for the host to attach its own click listener.
     */
    public View getDialBtn() {
        return mDialBtn;
    }

    @Override
    public void onClick(View v) {
        // Every short press vibrates first, including delete, before the key's own action.
        CallFeedbackPlayer.vibrate(CallFeedbackPlayer.SHORT_VIBRATE_MS);
        switch (v.getId()) {
            // A short press on delete sends notifyActive(true) instead of a character; the
            // receiver decides what that does.
            case R.id.hz: {
                StatusNotifier.getInstance().notifyActive(true);
                break;
            }
            case R.id.i9: {
                clickNumber("0");
                break;
            }
            case R.id.i_: {
                clickNumber("1");
                break;
            }
            case R.id.ia: {
                clickNumber("2");
                break;
            }
            case R.id.ib: {
                clickNumber("3");
                break;
            }
            case R.id.ic: {
                clickNumber("4");
                break;
            }
            case R.id.id: {
                clickNumber("5");
                break;
            }
            case R.id.ie: {
                clickNumber("6");
                break;
            }
            case R.id.dial_number_7: {
                clickNumber("7");
                break;
            }
            case R.id.ig: {
                clickNumber("8");
                break;
            }
            case R.id.ih: {
                clickNumber("9");
                break;
            }
            case R.id.il: {
                clickNumber("*");
                break;
            }
            case R.id.ik: {
                clickNumber("#");
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver a click and no
        // extra digit is added. Long presses do not vibrate.
        switch (v.getId()) {
            case R.id.il: {
                //长按 *，自动添加 ,
                clickNumber(",");
                return true;
            }
            case R.id.ik: {
                // The # long press inserts the whole string from StatusBarUtils.getPhoneNumber in
                // one piece, and does nothing when that string is null or empty.
                String phoneNumber = StatusBarUtils.getPhoneNumber(getContext());
                if (!TextUtils.isEmpty(phoneNumber)) {
                    clickNumber(phoneNumber);
                }
                return true;
            }
            case R.id.i9: {
                //长按 0，自动添加 +
                clickNumber("+");
                return true;
            }
            //删除按钮长按
            case R.id.hz: {
                // A long press on delete sends notifyMuted(true), in contrast to the
                // notifyActive(true) of a short press.
                StatusNotifier.getInstance().notifyMuted(true);
                return true;
            }
        }
        // Reached only for views without a case. With the listeners set in initUI that cannot
        // happen, and false would leave the press unconsumed.
        return false;
    }

    private void clickNumber(String number) {
        // Multi-character text such as a phone number goes out in one notification, and the whole
        // string is handed to playDtmfTone. The tone switch counts as on when nothing is cached.
        StatusNotifier.getInstance().notifyText(number);
        if (CacheHelper.getBoolean("sp_key_call_dial_keyboard_tone_switch", true)) {
            CallFeedbackPlayer.getInstance().playDtmfTone(number);
        }
    }

    public void setClearBtnAndDeleteBtnStyle(boolean isDial) {
        if (isDial) {
            // Despite the method name, only the delete button's icon changes, picking one of two
            // images by isDial.
            mDeleteBtn.setIcon(R.mipmap.bi);
        } else {
            mDeleteBtn.setIcon(R.mipmap.bh);
        }
    }
}
