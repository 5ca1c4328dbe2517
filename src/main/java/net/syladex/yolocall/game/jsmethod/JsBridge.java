/*
 * Base object that a game WebView exposes to page script. Each @JavascriptInterface method moves
 * to the UI thread and answers by running a global script function in the same WebView. It holds
 * the WebView, the activity cast to AppCompatActivity, the page URL and the game id given at
 * construction. getPrimaryData trades for a web token on the server and sends the uid, game id and
 * token to getData, and the other methods supply the uid, a version, a loading dialog and a
 * reload.
 */
package net.syladex.yolocall.game.jsmethod;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.game.server.response.BaseResponse;
import net.syladex.yolocall.game.server.response.GamePrimaryResponse;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase.bean.PurchaseTokenBean;

/**
 * 跟js相互调用
 */
public class JsBridge {

    public BaseWebView webView;

    /**
     * The constructor casts the given Activity, so anything other than an AppCompatActivity throws
     * ClassCastException.
     */
    public AppCompatActivity activity;

    public final String gameId;

    /**
     * Used only by retry, which reloads this starting URL rather than the page now shown.
     */
    private String url;

    /**
     * Set by showLoading and dismissed by hideLoading; it is separate from GamePlayJsMethod's
     * field of the same name.
     */
    private LoadingDialogFragment loadingDialog;

    JsBridge(BaseWebView webView, Activity activity, String url, String gameId) {
        this.webView = webView;
        this.activity = (AppCompatActivity) activity;
        this.url = url;
        this.gameId = gameId;
    }

    /**
     * 调试方法
     */
    @JavascriptInterface
    public void deBug(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 获取webtoken
     */
    @JavascriptInterface
    public void getPrimaryData() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both objects are built before the request, so on failure the page still gets the
                // same shape: code 0, msg "error" and a GamePrimaryResponse with no fields set.
                final BaseResponse baseResponse = new BaseResponse();
                final GamePrimaryResponse response = new GamePrimaryResponse();
                ApiClient.getInstance(activity).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "exchange_token"),
                        new BaseRequest(), new ResponseCallback<PurchaseTokenBean>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<PurchaseTokenBean> response2) {
                        if (response2.isSuccess()) {
                            PurchaseTokenBean data = response2.getData();

                            // Uses an empty uid when there is no current user. The game id sent is
                            // always the literal frog_eat_flies, not the gameId field.
                            String uid = AuthManager.getInstance(activity).getCurrentUser() != null
                                    ? AuthManager.getInstance(activity).getCurrentUser().getUid() : "";
                            response.setUid(uid);
                            response.setGameId("frog_eat_flies");
                            response.setWebToken(data.getWebtoken());

                            // The page gets 1 for success here, while getGameScore treats server
                            // code 0 as success.
                            baseResponse.setCode(1);
                            baseResponse.setMsg("success");
                            baseResponse.setData(response);
                        } else {
                            //错误
                            baseResponse.setCode(0);
                            baseResponse.setMsg("error");
                            baseResponse.setData(response);
                            LogUtils.e(response2.getMessage());
                        }
                        String json = GsonUtils.toJson(baseResponse);
                        LogUtils.e(json);
                        // The JSON is wrapped in single quotes inside a javascript: URL, so
                        // getData receives it as a string.
                        webView.loadUrl("javascript:getData('" + json + "')");
                    }
                });

            }
        });
    }

    /**
     * 获取用户id
     */
    @JavascriptInterface
    public void getUserId() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String uid = AuthManager.getInstance(activity).getCurrentUser() != null
                        ? AuthManager.getInstance(activity).getCurrentUser().getUid() : "";
                // Passes the uid, or an empty string when there is no current user, as a quoted
                // string to the page's setUid.
                webView.loadUrl("javascript:setUid('" + uid + "')");
            }
        });
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public void getVersionCode() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always sends the fixed version '1' to getversion; whatever the script returns is
                // ignored.
                webView.evaluateJavascript("javascript:getversion('1')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * 加载&&取消loadingDialog
     */
    @JavascriptInterface
    public void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the dialog returned by LoadingDialogFragment.show so hideLoading can
                // dismiss it; a hideLoading with no earlier showLoading does nothing.
                loadingDialog = LoadingDialogFragment.show(activity);
            }
        });
    }

    @JavascriptInterface
    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 重新加载页面
     */
    @JavascriptInterface
    public void retry() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the URL given at construction again, which drops any navigation made
                // since.
                webView.loadUrl(url);
            }
        });
    }
}
