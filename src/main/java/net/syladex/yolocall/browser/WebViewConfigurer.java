/*
 * Applies one fixed set of WebSettings to a WebView and installs the given clients. It turns on
 * JavaScript and DOM and database storage, and disables zoom and geolocation. It picks the
 * rendering layer type by API level and allows file access while blocking file URLs from reading
 * other files or other origins.
 */
package net.syladex.yolocall.browser;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public class WebViewConfigurer {
    public static void configure(@NonNull WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {

        WebSettings settings = webView.getSettings();
        //设置我们可以去支持JavaScript
        settings.setJavaScriptEnabled(true);
        //设置默认的文本编码名称
        settings.setDefaultTextEncodingName("utf-8");
        settings.setNeedInitialFocus(true);
        //禁用缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        //支持Js跳转新窗口
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport combined with overview mode scales the page so its full width fits the
        // screen.
        settings.setUseWideViewPort(true);   // scale以获取适当的页面。
        settings.setLoadWithOverviewMode(true);   // 配置WebView围绕它的屏幕宽度
        // A fixed text zoom of 100 keeps page text from following the system font scale.
        settings.setTextZoom(100);
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(12);
        // 设置是否启用数据库存储API
        settings.setDatabaseEnabled(true);
        // 设置是否启用应用程序缓存API
        settings.setAppCacheEnabled(true);
        // 设置是否启用DOM存储API
        settings.setDomStorageEnabled(true);
        // 设置AppCache缓存文件的最大值
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //不保存密码
        settings.setSavePassword(false);
        // 关闭地理定位
        settings.setGeolocationEnabled(false);
        // 允许HTTPS页面加载HTTP内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From LOLLIPOP on, HTTPS pages may load HTTP resources; older releases keep their
            // default mixed-content behavior.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KITKAT the view renders in a software layer; from KITKAT on, it uses a
            // hardware layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);

        // File access stays on, while the next two calls stop scripts in file URLs from reading
        // other files or other origins.
        settings.setAllowFileAccess(true); //允许访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        else
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // A null client leaves the WebView's current client unchanged.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }

        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
    }
}
