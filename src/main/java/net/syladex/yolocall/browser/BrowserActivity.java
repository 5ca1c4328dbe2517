package net.syladex.yolocall.browser;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.y;

import net.syladex.indiacall.R;
import net.syladex.yolocall.browser.viewmodel.BrowserViewModel;
import net.syladex.yolocall.common.ui.CommonActivity;

public class BrowserActivity extends CommonActivity {

    public static final String EXTRA_URL = "extra_url";

    private BrowserViewModel viewModel;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_);
        com.blankj.utilcode.util.e_2.c(this, false);

        viewModel = y.a(this).a(BrowserViewModel.class);

        readUrlFromIntent();

        addWebViewFragment();
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        url = intent.getExtras().getString(EXTRA_URL);
    }

    private void addWebViewFragment() {
        Fragment webViewFragment = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        webViewFragment.setArguments(args);

        getSupportFragmentManager().a()
                .b(R.id.a83, webViewFragment)
                .g();
    }
}
