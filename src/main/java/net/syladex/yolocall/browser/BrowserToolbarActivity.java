/*
 * Shows a web page under a toolbar, with a horizontal progress bar. onCreate finds the progress
 * bar, reads the URL and title extras, then attaches a SimpleWebViewFragment and wires its
 * LiveData to the toolbar title and the progress bar. initView and setupToolbar must run first
 * because setUpWebView uses the fields they set. An explicit title is shown as given; otherwise
 * the URL serves as the title until the page reports its own.
 */
package net.syladex.yolocall.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;

public class BrowserToolbarActivity extends ToolbarCommonActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    private String url;
    private String title;

    private AnimateHorizontalProgressBar progressBar = null;
    private SimpleWebViewFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_);

        initView();
        setupToolbar();
        setUpWebView();
    }

    @Override
    protected void onSignOut() {

    }

    private void setupToolbar() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
    }

    private void setUpWebView() {
        webFragment = new SimpleWebViewFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.a83, webFragment)
                .commit();

        // The fragment transaction has not executed yet, but setUrl only stores the value in
        // LiveData, and the fragment loads it once its own observer is registered.
        if (!TextUtils.isEmpty(url)) {
            webFragment.setUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        } else {
            webFragment.getUrl().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Once the page has a title, later URL changes do not overwrite it.
                    if (!TextUtils.isEmpty(webFragment.getTitle().getValue())) {
                        return;
                    }

                    setToolbarTitle(url);
                }
            });
            webFragment.getTitle().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String title) {
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }

                    setToolbarTitle(title);
                }
            });
        }

        // 初始化进度条
        progressBar.setMax(100);
        webFragment.getProgress().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                // Any value other than 100 shows and advances the bar, while 100 or null hides it;
                // for example, 40 shows the bar at 40%, and the final 100 removes it.
                if (progress != null && progress != 100) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        progressBar = findViewById(R.id.a84);
    }
}
