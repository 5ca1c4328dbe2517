package net.syladex.yolocall.browser;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;

public class BrowserChromeClient extends WebChromeClient {
    private p<String> titleData = new p<>();
    private p<Integer> progressData = new p<>();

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
        progressData.b(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        titleData.b(title);
    }
}
