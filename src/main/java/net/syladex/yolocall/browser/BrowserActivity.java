/*
 * Hosts a WebViewFragment in container a83 and passes it the page address read from the launching
 * Intent. The address travels under EXTRA_URL both as an Intent extra and as a fragment argument,
 * and WebViewFragment reads it back in its onCreate.
 */
package net.syladex.yolocall.browser;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.browser.viewmodel.BrowserViewModel;
import net.syladex.yolocall.common.ui.CommonActivity;
import com.blankj.utilcode.util.BarUtils;

public class BrowserActivity extends CommonActivity {

    public static final String EXTRA_URL = "extra_url";

    private BrowserViewModel viewModel;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_);
        BarUtils.setStatusBarLightMode(this, false);

        // The view model is scoped to this activity, so it survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);

        readUrlFromIntent();

        addWebViewFragment();
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        // Without an Intent, url stays null and the fragment receives a null argument, in which
        // case it loads nothing.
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

        // replace removes any fragment already in a83 before adding the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.a83, webViewFragment)
                .commit();
    }
}
