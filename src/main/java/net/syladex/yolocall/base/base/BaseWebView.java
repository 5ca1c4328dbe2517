/*
 * WebView whose constructors only delegate to WebView, and whose overscroll-mode setter tolerates
 * certain failures. A failure whose stack trace text contains one of the listed markers (package
 * not found, WebView load failure, no WebView provider installed, IllegalArgumentException) is
 * printed and swallowed; every other failure is rethrown.
 */
package net.syladex.yolocall.base.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            String lastMsg = "";
            if (e.getCause() == null) {
                lastMsg = e.toString();
            } else {
                lastMsg = e.getCause().toString();
            }
            String stackMsg = Log.getStackTraceString(e);
            // Matching runs on the full stack trace text, causes included, so an
            // IllegalArgumentException anywhere in the chain is swallowed, not only one thrown
            // directly.
            if (stackMsg.contains("android.content.pm.PackageManager$NameNotFoundException") ||
                    stackMsg.contains("java.lang.RuntimeException: Cannot load WebView") ||
                    stackMsg.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed") ||
                    stackMsg.contains("java.lang.IllegalArgumentException")) {
                e.printStackTrace();
            } else {
                // Rethrown unchanged, so unrelated failures still reach the caller.
                throw e;
            }
        }
    }
}
