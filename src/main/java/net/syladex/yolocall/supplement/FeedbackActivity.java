/*
 * Feedback form that validates the text and email, sends them as a JSON POST to the feedback
 * endpoint and clears the form on success. onClick checks in order that content is present, that
 * an email is present, that its format is valid, and then the throttle. submitFeedback posts a
 * FeedbackRequest, and a successful reply is pushed into submitResult. The lifecycle-bound
 * observer of submitResult shows a toast and empties both fields. A TextWatcher keeps a running
 * character count out of 2000.
 */
package net.syladex.yolocall.supplement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Date;
import java.util.regex.Pattern;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.utils.CommonUtils;

public class FeedbackActivity extends ToolbarCommonActivity implements View.OnClickListener {

    private EditText contentEdit;
    private EditText emailEdit;
    private RelativeLayout submitButton;
    private TextView wordCount;

    /**
     * Time of the last sent request in epoch milliseconds. It is null until the first send and is
     * passed to CommonUtils.isExpired to throttle repeat submits.
     */
    private Long lastSubmitTime = null;
    private static final String EMAIL_REGEX = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    /**
     * Carries a successful server reply to the UI; the observer ignores the value, so any
     * setValue, null included, clears the form.
     */
    private MutableLiveData<Object> submitResult = new MutableLiveData<>();

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        setToolbarTitleRes(R.string.hn);

        initView();
        initEvent();
        // Registered with this activity as lifecycle owner, so results are delivered only while
        // the screen is active, and the observer is removed on destroy.
        initObserver();
    }

    private void initEvent() {
        submitButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Both branches show the current length, e.g. 15 characters show "15/2000" and an
                // empty field shows "0/2000".
                if (charSequence.length() > 0)
                    wordCount.setText(charSequence.length() + "/2000");
                else {
                    wordCount.setText("0/2000");
                }
                // Toasts only when the length lands exactly on 2000, not on every change.
                if (charSequence.length() == 2000) {
                    ToastHelper.showShortToast(getApplicationContext(), false, R.string.bj);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initObserver() {
        submitResult.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                ToastHelper.showShortToast(getApplicationContext(), true, R.string.bm);
                contentEdit.setText("");
                emailEdit.setText("");
            }
        });
    }

    private void initView() {
        contentEdit = findViewById(R.id.gg);
        emailEdit = findViewById(R.id.jo);
        submitButton = findViewById(R.id.a0g);
        wordCount = findViewById(R.id.sg);
    }

    @Override
    public void onClick(View view) {
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showShortToast(getApplicationContext(), false, R.string.bd);
            return;
        }
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showShortToast(getApplicationContext(), false, R.string.bg);
            return;
        }
        if (!isValidEmail(email)) {
            ToastHelper.showShortToast(getApplicationContext(), false, R.string.bf);
            return;
        }
        // The timestamp is set once the request is sent, not when it succeeds, so a failed send
        // still blocks another submit until CommonUtils.isExpired reports true for it.
        if (CommonUtils.isExpired(lastSubmitTime)) {
            submitFeedback(content, email);
            lastSubmitTime = new Date().getTime();
        } else {
            ToastHelper.showShortToast(getApplicationContext(), false, R.string.bk);
        }
    }

    private void submitFeedback(String content, String email) {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setContent(content);
        feedbackRequest.setEmail(email);
        ApiClient.getInstance(getApplicationContext()).postJson
                (UrlBuilder.buildUrl(ApiEndpoints.apiHost, "feedback/"), feedbackRequest, new ResponseCallback<Object>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<Object> result) {
                        // Only a success reaches submitResult; a failure toasts and leaves the
                        // typed text in place.
                        if (result.isSuccess()) {
                            submitResult.setValue(result.getData());
                        } else {
                            ToastHelper.showShortToast(getApplicationContext(), false, R.string.bh);
                        }
                    }
                });
    }

    private Boolean isValidEmail(String email) {
        return Pattern.matches(EMAIL_REGEX, email);
    }
}
