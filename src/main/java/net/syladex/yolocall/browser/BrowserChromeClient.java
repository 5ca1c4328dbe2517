/*
 * Republishes WebView page-load progress and the page title as LiveData, so UI code can observe
 * them in a lifecycle-aware way instead of subclassing the client. Each callback stores the latest
 * value, and an observer that attaches later receives the most recent one.
 */
package net.syladex.yolocall.browser;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class BrowserChromeClient extends WebChromeClient {
    private MutableLiveData<String> titleData = new MutableLiveData<>();
    private MutableLiveData<Integer> progressData = new MutableLiveData<>();

    public LiveData<Integer> getProgress() {
        return progressData;
    }

    public LiveData<String> getTitle() {
        return titleData;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        return super.onConsoleMessage(cm);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // setValue must run on the main thread, which is where WebChromeClient callbacks arrive;
        // progress ranges from 0 to 100.
        progressData.setValue(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        titleData.setValue(title);
    }
}
