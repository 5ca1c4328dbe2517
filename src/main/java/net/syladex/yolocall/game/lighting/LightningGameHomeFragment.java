/*
 * Builds a BaseWebView in code, places it in the layout's container, registers
 * LightningGameJsMethod under the name "android" and loads the game URL from the fragment's
 * arguments. A loading view covers the page while the chrome client's progress LiveData reports
 * below 100. When progress reaches 100, the container is shown, a page-show report is sent and the
 * observer detaches. Lifecycle callbacks forward pause and resume to the WebView, which is
 * destroyed in onDestroy or when a new view is built.
 */
package net.syladex.yolocall.game.lighting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.browser.BrowserChromeClient;
import net.syladex.yolocall.browser.BrowserWebViewClient;
import net.syladex.yolocall.browser.WebViewConfigurer;
import net.syladex.yolocall.analytics2.GameReportUtils;

public class LightningGameHomeFragment extends BaseFragment {

	private BaseWebView webView = null;
	private boolean attached = false;
	private String gameUrl;
	private String gameId;
	private FrameLayout webContainer;
	private View loadingView;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;

	/**
	 * Created once and reused, so every WebView built by this fragment shares one client.
	 */
	private WebViewClient getWebViewClient() {
		if (webViewClient == null) {
			webViewClient = new BrowserWebViewClient(getContext());
		}
		return webViewClient;
	}

	private void observeLoadProgress() {
		BrowserChromeClient browserChromeClient = (BrowserChromeClient) getWebChromeClient();
		browserChromeClient.getProgress().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer progress) {
				// A value of 100 swaps the loading view for the web container and reports the page
				// shown, but only if the container was hidden. The observer then removes itself,
				// so later reloads no longer toggle the views.
				if (progress != null && progress == 100) {
					if (webContainer != null && webContainer.getVisibility() == View.GONE) {
						webContainer.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);

						//页面展示埋点
						GameReportUtils.reportPageShow(getContext(), gameId);
					}
					((BrowserChromeClient) getWebChromeClient()).getProgress().removeObserver(this);
				} else {
					// Any progress under 100 hides a visible container behind the loading view
					// again.
					if (webContainer != null && webContainer.getVisibility() == View.VISIBLE) {
						webContainer.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}





	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			gameUrl = arguments.getString("extra_url");
			gameId = arguments.getString("extra_game_id");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dc, null);
		// Drops any WebView left from an earlier view, since onDestroyView keeps it and only
		// onDestroy destroys it.
		destroyWebView();
		setupWebView(view);
		loadingView = view.findViewById(R.id.l5);
		loadingView.setVisibility(View.VISIBLE);
		//页面加载埋点
		GameReportUtils.reportPageLoading(getContext(), gameId);
		attached = true;

		observeLoadProgress();
		return view;
	}

	@Override
	public void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		attached = false;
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
		if (webView != null) {
			webView.onResume();
		}
		super.onResume();
	}

	private void setupWebView(View view) {
		try {
			webView = new BaseWebView(getContext());

			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(frameLayoutParams);

			webContainer = view.findViewById(R.id.ku);
			webContainer.removeAllViews();
			webContainer.addView(webView);

			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setVerticalScrollBarEnabled(true);
			webView.setHorizontalScrollBarEnabled(false);
			WebViewConfigurer.configure(webView, getWebViewClient(), getWebChromeClient());
			webView.addJavascriptInterface(new LightningGameJsMethod(webView, getActivity(), gameUrl, gameId), "android");
			webView.loadUrl(gameUrl);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void destroyWebView() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Always a BrowserChromeClient, which lets observeLoadProgress cast it and watch its progress.
	 */
	private WebChromeClient getWebChromeClient() {
		if (webChromeClient == null) {
			webChromeClient = new BrowserChromeClient();
		}
		return webChromeClient;
	}


}
