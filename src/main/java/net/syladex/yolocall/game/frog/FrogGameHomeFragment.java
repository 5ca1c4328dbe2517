/*
 * Shows the frog game's home page in a WebView and keeps it behind a loading view until the page
 * has loaded. onCreate reads the URL and game id from the arguments. onCreateView inflates the
 * layout, builds the WebView inside a container through initWebView, reports that the page is
 * loading and starts watching the chrome client's progress. When progress reaches 100, the
 * container is shown, a page-show report is sent and the observer removes itself. A
 * RESULT_CLOSE_FROG_PAGE result, passed on by the host activity, makes the page run
 * updateIndexData.
 */
package net.syladex.yolocall.game.frog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.GameReportUtils;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.browser.BrowserChromeClient;
import net.syladex.yolocall.browser.BrowserWebViewClient;
import net.syladex.yolocall.browser.WebViewConfigurer;
import net.syladex.yolocall.game.GameConstants;
import net.syladex.yolocall.game.jsmethod.GameJsMethod;

/**
 * 青蛙页面
 */
public class FrogGameHomeFragment extends BaseFragment {

    private BaseWebView webView = null;

    private boolean webViewAttached = false;

    private FrameLayout containerLayout;

    private View loadingView;

    private String gameUrl;

    private String gameId;

    /**
     * Both clients are created lazily and reused. observeLoadProgress listens to the progress of
     * this same chrome client instance, the one passed to WebViewConfigurer.
     */
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    private WebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new BrowserWebViewClient(getContext());
        }
        return webViewClient;
    }


    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private WebChromeClient getChromeClient() {
        if (chromeClient == null) {
            chromeClient = new BrowserChromeClient();
        }
        return chromeClient;
    }

    /**
     * Progress below 100 hides the container and shows the loading view, but only if the container
     * is visible. At 100, the container is shown and the page-show report is sent only if the
     * container was GONE; the observer is then removed. For example, progress 30, then 70, then
     * 100 hides the container once, shows it once and reports once, and later reloads no longer
     * switch the views.
     */
    private void observeLoadProgress() {
        ((BrowserChromeClient)getChromeClient()).getProgress().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null && integer == 100) {
                    if (containerLayout != null && containerLayout.getVisibility() == View.GONE) {
                        containerLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        //上报首页展示
                        GameReportUtils.reportPageShow(getContext(), gameId);
                    }
                    ((BrowserChromeClient)getChromeClient()).getProgress().removeObserver(this);
                } else {
                    if (containerLayout != null && containerLayout.getVisibility() == View.VISIBLE) {
                        containerLayout.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Receives results that FrogGameHomeBrowserActivity passes on; code 1001 is the one
     * GamePlayJsMethod.closeFrogPage sets on its activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GameConstants.RESULT_CLOSE_FROG_PAGE) {
            //需通知页面刷新用户数据
            webView.loadUrl("javascript:updateIndexData()");
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameUrl = bundle.getString(GameConstants.EXTRA_URL);
            gameId = bundle.getString(GameConstants.EXTRA_GAME_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.dc, null);
        // onDestroyView does not destroy the WebView, so any WebView left from a previous view is
        // cleared here.
        destroyWebView();
        initWebView(view);
        loadingView = view.findViewById(R.id.l5);
        loadingView.setVisibility(View.VISIBLE);
        //上报页面加载
        GameReportUtils.reportPageLoading(getContext(), gameId);
        webViewAttached = true;
        observeLoadProgress();
        return view;
    }

    /**
     * Any failure here is only printed, which can leave webView null or partly set up; the
     * lifecycle callbacks below check webView for null before using it.
     */
    private void initWebView(View rootView) {
        try {
            webView = new BaseWebView(getContext());
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            containerLayout = rootView.findViewById(R.id.ku);
            // Removes any leftover child so the container holds just the new WebView.
            containerLayout.removeAllViews();
            containerLayout.addView(webView);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            WebViewConfigurer.configure(webView, getWebViewClient(), getChromeClient());
            // Exposed to page script as "android"; the bridge receives getActivity(), so this must
            // run while the fragment is attached.
            webView.addJavascriptInterface(new GameJsMethod(webView, getActivity(), gameUrl, gameId), "android");
            webView.loadUrl(gameUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed only here and not in onDestroyView, so it lasts until the
        // fragment itself is destroyed.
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
        if (webView != null) {
            if (hidden) {
                webView.onPause();
            } else {
                webView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }
}
