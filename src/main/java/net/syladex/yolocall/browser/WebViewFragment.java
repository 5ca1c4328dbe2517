/*
 * Shows a single web page whose URL comes from the fragment arguments, with a loading view until
 * the page first finishes. onCreate reads the URL. onCreateView inflates the layout, replaces any
 * previous WebView with a new one in container ku, starts loading, and shows the loading view cu.
 * It then watches chrome-client progress and swaps the loading view for the page at 100.
 * webViewReady is true only between onCreateView and onDestroyView, and getWebView and loadUrl do
 * nothing outside that window.
 */
package net.syladex.yolocall.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.base.BaseWebView;

/**
 * 一个H5页面，只支持通过加载URL来打开
 */
public class WebViewFragment extends BaseFragment{

    private String url;

    private BaseWebView webView = null;
    private FrameLayout container;
    private View loadingView;
    /**
     * Gates getWebView, even though webView itself is only set to null in onDestroy.
     */
    private boolean webViewReady = false;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key matches the argument BrowserActivity sets; with no arguments, url stays null
            // and nothing is loaded.
            url = args.getString(BrowserActivity.EXTRA_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cx, null );

        // When the view is recreated, the previous WebView is destroyed before the new one is
        // built.
        destroyWebView();

        initWebView(v);

        loadingView = v.findViewById(R.id.cu);
        // The loading view stays visible until observeProgress sees 100.
        loadingView.setVisibility( View.VISIBLE );
        webViewReady = true;

        observeProgress();

        return v;
    }

    private void destroyWebView() {
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
    }

    private void observeProgress() {
        ((BrowserChromeClient)createChromeClient()).getProgress().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                // Only the first 100 has any effect, because the observer then removes itself, so
                // later reloads never bring the loading view back. The loading view is hidden only
                // if the container is GONE at that moment.
                if (progress != null && progress == 100) {
                    if (container != null && container.getVisibility() == View.GONE) {
                        container.setVisibility( View.VISIBLE );
                        loadingView.setVisibility( View.GONE );
                    }
                    ((BrowserChromeClient)createChromeClient()).getProgress().removeObserver(this);
                }
            }
        });
    }

    protected WebChromeClient createChromeClient() {
        if (chromeClient == null) {
            chromeClient = new BrowserChromeClient();
        }
        return chromeClient;
    }

    public BaseWebView getWebView() {
        // Returns null outside the ready window, which makes loadUrl a no-op.
        return webViewReady ? webView : null ;
    }

    protected WebViewClient createWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new BrowserWebViewClient(getContext());
        }
        return webViewClient;
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // From here on, getWebView returns null, although the WebView lives until onDestroy.
        webViewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView == null) {
            return ;
        }

        if (hidden) {
            webView.onPause();
        } else {
            webView.onResume();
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

    public void loadUrl( String url ){
        BaseWebView target = getWebView();
        if (null == target) {
            return;
        }
        target.loadUrl( url );
    }

    private void initWebView( View v ) {
        try {
            webView = new BaseWebView( getContext() );
            ViewGroup.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(coverLayoutParams);

            container = v.findViewById( R.id.ku );
            // Clearing the container leaves only the new WebView in it.
            container.removeAllViews();

            container.addView( webView );
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            //设置滚动条出现在哪里。属性值有4种。
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            WebViewConfigurer.configure(webView, createWebViewClient(), createChromeClient());

            // Loading starts before the progress observer exists; the observer still receives the
            // latest progress value once it becomes active.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }

        } catch ( Throwable e ){
            // A failure is printed and swallowed, and onCreateView carries on with whatever was
            // already set up.
            e.printStackTrace();
        }
    }

}
