/*
 * Shows a full-width update dialog from values handed in through setVersionInfo. Those values must
 * be set before the views are built, because setUpViews reads them once through initData. When
 * forceUpdate is true, the dialog cannot be cancelled, the close icon is hidden, and the confirm
 * button leaves the dialog open after it opens the store or URL. Each description string becomes
 * its own bulleted TextView in a container. Every start of the dialog stores the current time
 * under a cache key.
 */
package net.syladex.yolocall.common.cloud.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.AppLauncher;
import net.syladex.yolocall.ui.bottomnavigation.util.DisplayUtils;
import net.syladex.yolocall.common.ui.widget.AbstractCustomDialogFragment;
import net.syladex.indiacall.R;

public class VersionDialogFragment extends AbstractCustomDialogFragment implements View.OnClickListener {
    private TextView confirmButton;

    private boolean forceUpdate;
    private String title;
    private List<String> descriptions;
    private String targetUrl;

    private TextView titleView;
    private LinearLayout descContainer;
    private ImageView closeImage;

    /**
     * Starts non-cancelable. initData later replaces this with the opposite of forceUpdate, once
     * the views exist.
     */
    public VersionDialogFragment() {
        setCancelable(false);
    }

    /**
     * Needs the views found in setUpViews to be non-null. A null or empty title keeps the layout's
     * own text. A null or empty description list adds no lines.
     */
    private void initData() {
        setCancelable(!forceUpdate);
        closeImage.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        closeImage.setColorFilter(getResources().getColor(R.color.white));

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        confirmButton.setOnClickListener(this);


        if (descriptions != null && descriptions.size() != 0) {
            for (String descr : descriptions) {
                TextView temp = new TextView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.START;
                // setMargins takes raw pixels, so the top gap is 8px, unlike the 7dp indent
                // applied in addDescriptionLine.
                lp.setMargins(0, 8, 0, 0);
                temp.setLayoutParams(lp);
                temp.setTextColor(getResources().getColor(R.color.text_color_696969));
                // The single-argument setTextSize reads the value as sp.
                temp.setTextSize(15);
                addDescriptionLine(temp, descr);
                descContainer.addView(temp);
            }
        }
    }

    /**
     * Returns this for chaining. It has to run before the views are set up, since initData reads
     * these fields only once. The list is stored by reference.
     */
    public VersionDialogFragment setVersionInfo(boolean forceUpdate, String title, List<String> descriptions,
                                                String targetUrl) {
        this.forceUpdate = forceUpdate;
        this.title = title;
        this.descriptions = descriptions;
        this.targetUrl = targetUrl;

        return this;
    }

    @Override
    public void setUpViews() {
        closeImage = findView(R.id.img_version_close);
        closeImage.setOnClickListener(this);
        confirmButton = findView(R.id.tv_version_btn);

        titleView = findView(R.id.tv_version_title);
        descContainer = (LinearLayout) findView(R.id.ll_version_desc);

        initData();
    }

    @Override
    public View createContentView() {
        // Sets a fullscreen Holo style without an action bar before the layout is inflated.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_version_layout,
                null);
    }

    @Override
    public void onClick(View v) {
        // The close icon always dismisses the dialog. The confirm button opens the app store entry
        // for the fixed package when targetUrl is null or empty, and otherwise opens targetUrl.
        int id = v.getId();
        if (id == R.id.img_version_close) {
            this.dismiss();
        } else if (id == R.id.tv_version_btn) {
            //添加跳转GooglePlay
            if (TextUtils.isEmpty(targetUrl)) {
                AppLauncher.openAppStore(getContext(), "net.syladex.indiacall");
            } else {
                AppLauncher.openUrl(getContext(), targetUrl);
            }
            // In forced mode the dialog stays shown after the redirect, so it is still there when
            // the user comes back.
            if (!forceUpdate) {
                this.dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sets the width to the full display width in pixels and keeps the window's current height
        // attribute.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // Records the time in milliseconds on every onStart, so a restart of the fragment updates
        // it again.
        CacheHelper.put("sp_key_version_last_suggest_show_time", System.currentTimeMillis());
    }

    /**
     * Prefixes "· " to the text. LeadingMarginSpan.Standard(0, 7dp) leaves the first line flush
     * and indents wrapped lines by 7dp, so they sit roughly under the text after the bullet.
     */
    private void addDescriptionLine(TextView textView, String content) {
        SpannableString desc = new SpannableString("· " + content);
        desc.setSpan(new LeadingMarginSpan.Standard(0, DisplayUtils.dpToPx(getContext(), 7)), 0, desc.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(desc);
    }
}
