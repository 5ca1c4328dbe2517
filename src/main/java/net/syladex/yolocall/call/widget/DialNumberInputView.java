/*
 * Holds the dialled number in an EditText with the system soft keyboard suppressed, so text
 * arrives through the insert and delete calls driven by an on-screen pad. Edits happen at the
 * cursor: addNumber inserts at the selection start and moves the cursor past the insert, and
 * deleteOneCharNumber removes the character before it. An error line is toggled between visible
 * and INVISIBLE, so it keeps its space when hidden.
 */
package net.syladex.yolocall.call.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.syladex.indiacall.R;

public class DialNumberInputView extends RelativeLayout {

    private EditText mDialNumberInputEt;

    private TextView mErrorTextTv;

    public DialNumberInputView(Context context) {
        super(context);
        initUI();
    }

    public DialNumberInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public DialNumberInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.hj, this);
        mDialNumberInputEt = findViewById(R.id.ii);
        mErrorTextTv = findViewById(R.id.ij);

        //禁止EditText弹出系统键盘
        disableShowSoftInput(mDialNumberInputEt);
    }

    /**
     * 通过反射避免弹出键盘显示光标
     */
    private void disableShowSoftInput(EditText editText) {
        // Each method name is tried in its own try block, so a failure to find or call the first
        // does not skip the second. Failures are printed and otherwise ignored.
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addNumber(String phoneNumber){
        if (TextUtils.isEmpty(phoneNumber)){
            return;
        }

        // With the cursor at 1 in "12", adding "5" gives "152" and moves the cursor to 2.
        int cursorIndex = mDialNumberInputEt.getSelectionStart();
        Editable numberEdit = mDialNumberInputEt.getText();
        numberEdit.insert(cursorIndex, phoneNumber);

        //修改光标位置
        try {
            // setSelection throws if the index lies outside the current text; the catch keeps such
            // a failure from escaping the key press.
            mDialNumberInputEt.setSelection(cursorIndex + phoneNumber.length());
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    public EditText getDialNumberInputEt() {
        return mDialNumberInputEt;
    }

    @Nullable
    public String getNumberInputStr() {
        return mDialNumberInputEt.getText().toString();
    }

    public boolean isInputNumeric() {
        String phoneNumber = mDialNumberInputEt.getText().toString();

        // Only digits are accepted, and * allows zero of them, so an empty field counts as
        // numeric. "123" passes while "+91" or "12#" fail.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public boolean isNumberInputEmpty() {
        return TextUtils.isEmpty(mDialNumberInputEt.getText());
    }

    public void clearNumberInput() {
        mDialNumberInputEt.setText("");
    }

    public void deleteOneCharNumber() {
        int cursorIndex = mDialNumberInputEt.getSelectionStart();

        // Covers a cursor at the start of the text and a missing selection, where the start is -1.
        if (cursorIndex <= 0) {
            return;
        }

        Editable numberEdit = mDialNumberInputEt.getText();
        // With "1234" and the cursor at 3, this removes "3", gives "124" and puts the cursor at 2.
        // If a range is selected, only the character before its start is removed.
        numberEdit.delete(cursorIndex - 1, cursorIndex);
        mDialNumberInputEt.setSelection(cursorIndex - 1);
    }

    public void showErrorText(@StringRes int errorTextRes) {
        mErrorTextTv.setText(errorTextRes);
        mErrorTextTv.setVisibility(VISIBLE);
    }

    public void hideErrorText() {
        // INVISIBLE instead of GONE keeps the layout from shifting when the error appears or
        // disappears.
        mErrorTextTv.setVisibility(INVISIBLE);
    }
}
