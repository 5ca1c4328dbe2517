/*
 * Keeps http and https navigation inside the WebView and hands every other scheme to the system as
 * an ACTION_VIEW Intent. A failed main-frame load is replaced by a bundled error page.
 */
package net.syladex.yolocall.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.util.ActivityLauncher;

public class BrowserWebViewClient extends WebViewClient {

    private Context appContext;

    public BrowserWebViewClient(@NonNull Context appContext) {
        // The application context is kept, so this client does not hold on to an activity.
        this.appContext = appContext.getApplicationContext();
    }

    // 加载出错时显示本地错误页
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures switch to the error page; a failed image or script leaves the
        // current page in place.
        if (request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/webviewError/four.html");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below LOLLIPOP this returns true without loading anything, so the navigation is dropped
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            String url = request.getUrl().toString();
            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                openExternally(url);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link such as tel:123 goes to openExternally, while http and https URLs load in the
        // same view. Returning true in both branches tells WebView not to handle the navigation
        // itself.
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            openExternally(url);
            return true;
        } else {
            view.loadUrl(url);
            return true;
        }
    }

    private boolean openExternally(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return ActivityLauncher.startActivity(appContext, intent);
    }
}
