/*
 * Hosts one WebView for a game page. onCreateView builds a BaseWebView, configures it with this
 * fragment's WebView and Chrome clients, exposes a GameJsMethod object to the page and loads the
 * URL from the arguments. postUrl queues further URLs in urlLiveData, and the observer added in
 * onActivityCreated loads them only while the view is attached. Title and progress LiveData come
 * from a lazily created BrowserChromeClient, so a host can observe them before the view exists;
 * onDestroy destroys the WebView.
 */
package net.syladex.yolocall.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.browser.BrowserChromeClient;
import net.syladex.yolocall.browser.BrowserWebViewClient;
import net.syladex.yolocall.browser.WebViewConfigurer;
import net.syladex.yolocall.game.jsmethod.GameJsMethod;

public class GameInfoWebViewFragment extends BaseFragment {

  private String url;
  private String gameId;
  private BaseWebView webView = null;
  private WebChromeClient webChromeClient;
  private WebViewClient webViewClient;
  private MutableLiveData<String> urlLiveData = new MutableLiveData<>();

  /**
   * True from the end of onCreateView until onDestroyView.
   */
  private boolean webViewAttached = false;

  private void destroyWebView() {
    if (webView != null) {
      webView.destroy();
      webView = null;
    }
  }

  public void postUrl(String url) {
    // postValue is callable from any thread; if several URLs are posted before dispatch, only the
    // last one is delivered.
    urlLiveData.postValue(url);
  }

  public void loadUrl(String url) {
    BaseWebView webView = getAttachedWebView();
    // A URL that arrives while no view is attached is dropped.
    if (webView == null) {
      return;
    }
    webView.loadUrl(url);
  }

  public LiveData<String> getUrlLiveData() {
    return this.urlLiveData;
  }

  public LiveData<Integer> getProgressLiveData() {
    // The cast holds because getWebChromeClient creates a BrowserChromeClient; a subclass that
    // overrides it with another type makes these getters throw.
    return ((BrowserChromeClient) getWebChromeClient()).getProgress();
  }

  public LiveData<String> getTitleLiveData() {
    return ((BrowserChromeClient) getWebChromeClient()).getTitle();
  }

  protected WebChromeClient getWebChromeClient() {
    // Created once and reused, so the LiveData a host observes belongs to the same client the
    // WebView reports to.
    if (webChromeClient == null) {
      webChromeClient = new BrowserChromeClient();
    }
    return webChromeClient;
  }

  @Deprecated public BaseWebView getAttachedWebView() {
    // Returns null between onDestroyView and the next onCreateView, even while the WebView object
    // still exists.
    return webViewAttached ? webView : null;
  }

  protected WebViewClient getWebViewClient() {
    if (webViewClient == null) {
      webViewClient = new BrowserWebViewClient(getContext());
    }
    return webViewClient;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Observed with the activity as owner, so this observer lives as long as the activity, not
    // only this fragment.
    urlLiveData.observe(getActivity(), new Observer<String>() {
      @Override public void onChanged(String url) {
        if (TextUtils.isEmpty(url)) {
          return;
        }

        loadUrl(url);
      }
    });
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      url = bundle.getString("extra_url");
      gameId = bundle.getString("extra_game_id");
    }
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A recreated view replaces the earlier WebView after destroying it.
    destroyWebView();
    webView = new BaseWebView(getContext());

    WebViewConfigurer.configure(webView, getWebViewClient(), getWebChromeClient());
    // The page reaches this object as "android", from its first load on.
    webView.addJavascriptInterface(new GameJsMethod(webView, getActivity(), url, gameId), "android");

    webView.loadUrl(url);
    // Set only after the page starts loading, so loadUrl never reaches a WebView that is still
    // being set up.
    webViewAttached = true;
    return webView;
  }

  @Override public void onDestroy() {
    // The WebView is destroyed before the fragment's own teardown.
    destroyWebView();
    super.onDestroy();
  }

  @Override public void onDestroyView() {
    webViewAttached = false;
    super.onDestroyView();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      webView.onPause();
    } else {
      webView.onResume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    webView.onPause();
  }

  @Override public void onResume() {
    webView.onResume();
    super.onResume();
  }
}
