/*
 * Hosts a game page in a WebView that is built again each time the fragment's view is created,
 * using the URL and game id from the fragment arguments. onCreate reads the arguments.
 * onCreateView builds and configures the WebView, exposes a GamePlayJsMethod bridge to page script
 * as "android", loads the URL and adds the WebView to the inflated layout. The webViewAttached
 * flag limits getWebView, and so loadUrl, to the span between onCreateView and onDestroyView,
 * while the WebView object itself lives until onDestroy. The hide, pause and resume callbacks pass
 * on to the WebView.
 */
package net.syladex.yolocall.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.browser.BrowserChromeClient;
import net.syladex.yolocall.browser.BrowserWebViewClient;
import net.syladex.yolocall.browser.WebViewConfigurer;
import net.syladex.yolocall.game.jsmethod.GamePlayJsMethod;

public class GamePlayWebViewFragment extends BaseFragment {
    private BaseWebView webView = null;

    /**
     * True only between onCreateView and onDestroyView; outside that span getWebView returns null
     * even though the WebView object still exists.
     */
    private boolean webViewAttached = false;

    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    private String url;
    private String gameId;

    /**
     * Created once and reused for every WebView this fragment builds, so a rebuilt view gets the
     * same client objects.
     */
    private WebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new BrowserWebViewClient(getContext());
        }
        return webViewClient;
    }
    private WebChromeClient getChromeClient() {
        if (chromeClient == null) {
            chromeClient = new BrowserChromeClient();
        }
        return chromeClient;
    }

    /**
     * Does nothing while the view is detached, because getWebView then returns null.
     */
    public void loadUrl(String url) {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    @Deprecated
    public BaseWebView getWebView() {
        return webViewAttached ? webView : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(GameConstants.EXTRA_URL);
            gameId = bundle.getString(GameConstants.EXTRA_GAME_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView keeps the old WebView alive, so any WebView left from an earlier view is
        // destroyed here before a new one is built.
        destroyWebView();
        webView = new BaseWebView(getContext());
        WebViewConfigurer.configure(webView, getWebViewClient(), getChromeClient());
        webView.addJavascriptInterface(new GamePlayJsMethod(webView, getActivity(), url, gameId), "android");
        webView.loadUrl(url);
        // Must be set before the addView below, because getWebView returns null while this flag is
        // false.
        webViewAttached = true;
        View root = inflater.inflate(R.layout.gq, container, false);
        ViewGroup webContainer = root.findViewById(R.id.a82);
        webContainer.addView(getWebView());
        return root;
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        webViewAttached = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }
}
