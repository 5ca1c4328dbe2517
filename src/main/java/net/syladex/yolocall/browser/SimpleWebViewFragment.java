/*
 * Hosts a WebView whose address is driven by LiveData: callers may call setUrl at any time, and
 * once the activity is created each non-empty value is loaded. onCreateView builds and configures
 * the WebView and puts it into container a82, and onDestroy destroys it. The web and chrome
 * clients are created lazily and reused. As a result, getProgress and getTitle can be observed
 * before the view exists and return the same LiveData afterwards.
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

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.base.BaseWebView;

public class SimpleWebViewFragment extends BaseFragment {

    private BaseWebView webView;
    /**
     * Holds the requested address; setting it before the WebView exists works because the value is
     * delivered when the observer is registered.
     */
    private MutableLiveData<String> url = new MutableLiveData<>();

    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    /**
     * Called from onDestroy, not from onDestroyView.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private void createWebView() {
        try {
            webView = new BaseWebView(getContext());

            ViewGroup.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            webView.setLayoutParams(coverLayoutParams);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);

            WebViewConfigurer.configure(webView, createWebViewClient(), createChromeClient());

        } catch (Throwable e) {
            // A failure is printed and swallowed; if it happens in the constructor, webView stays
            // null, so onCreateView adds nothing and loadUrl does nothing.
            e.printStackTrace();
        }
    }

    public void setUrl(String url) {
        this.url.setValue(url);
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    public LiveData<String> getUrl() {
        return url;
    }

    public LiveData<Integer> getProgress() {
        // Because of this cast, any override of createChromeClient must still return a
        // BrowserChromeClient.
        return ((BrowserChromeClient)createChromeClient()).getProgress();
    }

    public LiveData<String> getTitle() {
        return ((BrowserChromeClient)createChromeClient()).getTitle();
    }

    protected WebChromeClient createChromeClient() {
        if (chromeClient == null) {
            chromeClient = new BrowserChromeClient();
        }
        return chromeClient;
    }

    protected WebViewClient createWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new BrowserWebViewClient(getContext());
        }
        return webViewClient;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The observer is bound to the activity's lifecycle rather than the fragment's, and a new
        // one is added each time this callback runs.
        url.observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Empty or null values are skipped, so only a real address reaches loadUrl.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                loadUrl(url);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.gq, container, false);

        createWebView();

        // If construction failed, the container is left empty.
        if (webView != null) {
            ViewGroup parent = view.findViewById(R.id.a82);
            parent.addView(webView);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (webView == null) {
            return;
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
        // The WebView resumes before super.onResume and pauses after super.onPause.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }
}
