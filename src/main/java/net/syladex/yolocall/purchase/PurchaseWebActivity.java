/*
 * Hosts the web purchase page in a WebView and exposes a JavaScript bridge named "android".
 * Through it the page asks for user data, drives Google Play billing and triggers native loading
 * and navigation. Bridge methods run off the UI thread, so those that touch views or LiveData post
 * their work with runOnUiThread. Results return to the page as calls to named JavaScript
 * functions, made through callJs or javascript: URLs. Unfinished-order checks go to
 * QueryUnfinishedOrderTask, whose callback writes to this activity's webView directly. onCreate
 * sets the view model and finds the views before the page loads.
 */
package net.syladex.yolocall.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import androidx.collection.ArrayMap;
import net.syladex.indiacall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.browser.WebViewConfigurer;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.common.billing.ActionCodes;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.purchase2.BillingHelper;
import net.syladex.yolocall.data.credit.CreditInfo;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.purchase.bean.BaseWebviewBean;
import net.syladex.yolocall.purchase.bean.BuyStatusBean;
import net.syladex.yolocall.purchase.bean.OrderBean;
import net.syladex.yolocall.purchase.bean.OrderRetryBean;
import net.syladex.yolocall.purchase.viewmodel.PurchaseTokenViewModel;

public class PurchaseWebActivity extends ToolbarCommonActivity{

    private PurchaseTokenViewModel viewModel;

    private RelativeLayout loadingLayout;
    BaseWebView webView;
    private TextView refreshView;
    /**
     * Keeps the same loading dialog instance from being shown twice; set on show and cleared on
     * hide.
     */
    private boolean loadingShown;

    /**
     * Set by any load error and consumed in onPageFinished to reveal the error layout.
     */
    private boolean pageError = false;
    /**
     * loading 框
     */
    private LoadingDialogFragment loadingDialog = new LoadingDialogFragment();

    /**
     * Builds a call such as fn("a","b"): each argument goes through String.valueOf and is then
     * JSON-encoded by Gson, so every argument reaches JavaScript as a quoted, escaped string; e.g.
     * a credit of 120L arrives as data("120") and a null argument as "null". Must run on the UI
     * thread because it calls evaluateJavascript.
     */
    private void callJs(String function, Object... args) {
        Gson gson = new Gson();
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(gson.toJson(String.valueOf(args[i])));
        }
        webView.evaluateJavascript(script.append(')').toString(), null);
    }

    private void setupWebView() {


        // loadingLayout acts as an error overlay: it is hidden whenever a page starts loading and
        // shown after a load that reported an error.
        WebViewConfigurer.configure(webView, new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // pageError is reset here so the next load without errors keeps the overlay
                // hidden.
                if (pageError&& loadingLayout!=null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    pageError = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingLayout != null){
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload reports failures of subresources as well as of the main page, so
                // any failed resource marks the page as errored.
                pageError = true;
            }


        }, new WebChromeClient());

        // Registered before loadUrl so the page can reach the bridge as window.android from its
        // first script.
        webView.addJavascriptInterface(new WebJsBridge(), "android");

        webView.loadUrl(ApiEndpoints.buyProductsUrl);


    }

    private void bindRefreshView() {

        // The refresh control steps back in the WebView history when it can and reloads only when
        // there is no history.
        refreshView.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.reload();
            }
        });


    }


    public class WebJsBridge {
        /**
         * 宿主Activity，供查询未完成订单的任务使用
         */
        final PurchaseWebActivity webActivity = PurchaseWebActivity.this;

        /**
         * 将UID和购买token回传给H5
         */
        @JavascriptInterface
        public void getIdAndToken() {
            runOnUiThread(() -> {
                // Each call adds an observer bound to this activity's lifecycle, so every later
                // value of the token LiveData is also forwarded to idAndtoken while the activity
                // is alive.
                viewModel.getExchangeToken().observe(PurchaseWebActivity.this, (Observer<ArrayMap<String, String>>) map -> {
                    String uid = map.get("UID");
                    String buyToken = map.get("BUY_TOKEN");
                    callJs("idAndtoken", uid, buyToken);
                });
            });
        }

        /**
         * 获取UID(登录用户)
         */
        @JavascriptInterface
        public void getUid() {
            runOnUiThread(() -> {
                viewModel.getUserId().observe(PurchaseWebActivity.this, uid -> {

                    callJs("getUserId", uid);


                });
            });

        }

        /**
         * 显示loading框
         */
        @JavascriptInterface
        public void showLoading() {
            runOnUiThread(() -> {

                // showNow on a fragment that is already added would fail, so repeated show
                // requests are ignored until hideLoading runs.
                if (loadingShown) {
                    return;
                }

                loadingDialog.showNow(getSupportFragmentManager(), PurchaseWebActivity.class.getSimpleName());
                loadingShown = true;


            });
        }

        @JavascriptInterface
        public void hideLoading() {
            runOnUiThread(() -> {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Cleared even when no dialog was visible, so the next showLoading always gets
                // past its check.
                loadingShown = false;

            });
        }

        /**
         * 跳转电话界面
         */
        @JavascriptInterface
        public void goCall() {
            // Starts HomeActivity from the bridge call with a fixed action extra; it does not
            // touch the WebView and is not posted to the UI thread.
            Intent intent = new Intent(PurchaseWebActivity.this, HomeActivity.class);
            intent.putExtra("key_extra_action", 2005);

            ActivityLauncher.startActivity(PurchaseWebActivity.this, intent);

        }

        @JavascriptInterface
        public void goBack() {
            runOnUiThread(() -> {
                // Moves back in the WebView history first and closes the activity only when there
                // is nothing to go back to, as the toolbar and back key do.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            });
        }

        /**
         * 监测谷歌是否存在缺单
         */
        @JavascriptInterface
        public void queryNoPayOrder(int flag) {
            LogUtils.e("未完成订单H5参数" + flag);
            // A new result bean and order list for each call keep queries from sharing state; flag
            // is passed through and decides which page function gets the result.
            BaseWebviewBean baseWebviewBean = new BaseWebviewBean();
            ArrayList<OrderBean> oldOrderBean = new ArrayList<>();
            runOnUiThread(new QueryUnfinishedOrderTask(this, baseWebviewBean, oldOrderBean, flag));
        }

        /**
         * 执行补单逻辑
         *
         * @param orderID 需要重新补单的订单列表(JSON)
         */
        @JavascriptInterface
        public void orderRetry(String orderID) {
            LogUtils.e(6, "参数：" + orderID);

            runOnUiThread(() -> {

                BaseWebviewBean baseWebviewBean = new BaseWebviewBean();
                List<BuyStatusBean> buyStatusBeans = new ArrayList<>();
                Type type = new TypeToken<List<OrderRetryBean>>() {
                }.getType();
                // orderID is a JSON array of OrderRetryBean; each entry starts its own billing
                // flow, and all flows append to the shared buyStatusBeans list inside
                // baseWebviewBean.
                List<OrderRetryBean> orderRetry2 = GsonUtils.fromJson(orderID, type);
                baseWebviewBean.setCode(1);
                baseWebviewBean.setMsg("response");
                // With an empty array no flow starts and the page gets no suceeful call.
                for (int i = 0; i < orderRetry2.size(); i++) {

                    String purchaseToken = orderRetry2.get(i).getPurchaseToken();
                    String productId = orderRetry2.get(i).getProductId();
                    int id = orderRetry2.get(i).getId();
                    // Copied into a final local so the callbacks can tell whether they belong to
                    // the last order in the array.
                    final int i1 = i;
                    BuyStatusBean buyStatusBean = new BuyStatusBean();
                    BillingHelper.startPurchase(purchaseToken, productId, new BillingManager.PurchaseFlowCallback() {
                        @Override
                        public void onFailure(int resultCode) {
                            LogUtils.e("失败");
                            buyStatusBean.setBuy(false);
                            buyStatusBean.setId(id);
                            buyStatusBeans.add(buyStatusBean);
                            baseWebviewBean.setData(buyStatusBeans);
                            // The report is sent when the last order's callback fires, and it
                            // carries whatever statuses have been collected by then.
                            if (i1 == orderRetry2.size() - 1) {
                                String dataJson = GsonUtils.toJson(baseWebviewBean);
                                LogUtils.e(6, dataJson);
                                callJs("suceeful", dataJson);
                            }

                            ToastHelper.showLongToast(
                                    PurchaseWebActivity.this,
                                    false,
                                    getResources().getString(
                                            R.string.iq,
                                            resultCode
                                    ));

                            // showLoading and hideLoading here resolve to the bridge methods,
                            // which post to the UI thread and update loadingShown.
                            hideLoading();
                        }


                        @Override
                        public void onResult(int resultCode) {
                            // Codes accepted by ActionCodes.isDefaultOrCode82 are left to the
                            // other callbacks; any other code shows the formatted error string
                            // with the code and hides loading.
                            if (!ActionCodes.isDefaultOrCode82(resultCode)) {
                                ToastHelper.showLongToast(PurchaseWebActivity.this, false,
                                        getResources().getString(R.string.iq, resultCode));
                                hideLoading();
                            }
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }


                        @Override
                        public void onPurchase(int resultCode, String orderJson, BillingBase billingBase) {

                            // Only result code 0 records a successful status; other codes add
                            // nothing for this order but still trigger the report when it is the
                            // last one.
                            if (resultCode == 0) {
                                LogUtils.e("成功");
                                buyStatusBean.setBuy(true);
                                buyStatusBean.setId(id);
                                buyStatusBeans.add(buyStatusBean);
                            }
                            baseWebviewBean.setData(buyStatusBeans);
                            if (i1 == orderRetry2.size() - 1) {
                                String list1 = GsonUtils.toJson(baseWebviewBean);
                                LogUtils.e(6, list1);
                                callJs("suceeful", list1);
                            }

                        }


                    });
                }
            });
        }

        @JavascriptInterface
        public void getCredit() {
            runOnUiThread(() -> {
                viewModel.getCredit().observe(PurchaseWebActivity.this, new Observer<Long>() {
                    @Override
                    public void onChanged(Long aLong) {
                        callJs("data", aLong);
                    }
                });
            });
        }

        @JavascriptInterface
        public void getAndroidVersion() {
            runOnUiThread(() -> {
                // Answers through a javascript: URL rather than callJs, passing a fixed argument
                // to runVersion.
                webView.loadUrl("javascript:runVersion('2')");
            });
        }

        /**
         * 调用谷歌支付
         */
        @JavascriptInterface
        public void pay(String orderJson) {
            runOnUiThread(() -> {

                // The page's order JSON goes to BillingHelper.restoreUnclaimedPurchases; this
                // callback turns the flow's events into loading changes, toasts and page calls.
                BillingHelper.restoreUnclaimedPurchases(PurchaseWebActivity.this, orderJson, new BillingManager.PurchaseFlowCallback() {
                    @Override
                    public void onFailure(int resultCode) {
                        ToastHelper.showLongToast(
                                PurchaseWebActivity.this,
                                false,
                                getResources().getString(
                                        R.string.iq,
                                        resultCode
                                ));
                        hideLoading();
                    }


                    @Override
                    public void onResult(int resultCode) {
                        if (!ActionCodes.isDefaultOrCode82(resultCode)) {
                            ToastHelper.showLongToast(PurchaseWebActivity.this, false,
                                    getResources().getString(R.string.iq, resultCode));
                            hideLoading();
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onPurchase(int resultCode, String msg, BillingBase billingBase) {

                        if (resultCode == 0) {
                            // Code 0 expects billingBase to be a CreditInfo; its credit amount
                            // goes to Buysuccess as a string.
                            CreditInfo creditInfo = (CreditInfo) billingBase;

                            callJs("Buysuccess", creditInfo.getCredit());
                            // Both outcomes report the same order JSON to BuyCreditsReportUtils,
                            // with different page codes for success and failure.
                            BuyCreditsReportUtils.reportCreditsPage(BaseApplication.getInstance(), 4, orderJson);
                        } else {
                            webView.loadUrl("javascript:Buyfailed()");
                            BuyCreditsReportUtils.reportCreditsPage(BaseApplication.getInstance(), 5, orderJson);
                        }

                    }
                });
            });
        }
    }

    private void initView() {
        loadingLayout = findViewById(R.id.vp);
        webView = findViewById(R.id.a8b);
        refreshView = findViewById(R.id.a5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b1);

        // The view model must exist before setupWebView loads the page, because bridge methods
        // read from it.
        viewModel = ViewModelProviders.of(this).get(PurchaseTokenViewModel.class);
        setupToolbar();
        // Views are looked up before setupWebView and bindRefreshView, which both use webView and
        // loadingLayout or refreshView.
        initView();
        setupTitle();
        setupWebView();
        bindRefreshView();
        // Reports this page's creation to BuyCreditsReportUtils with an empty order string.
        BuyCreditsReportUtils.reportCreditsPage(BaseApplication.getInstance(), 6, "");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first; only when there is no history does it fall
        // through to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {   //表示按返回键
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupToolbar() {
        // The toolbar navigation icon behaves like the back key: it goes back in the page history
        // or finishes the activity.
        setNavIcon(R.mipmap.ew, v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    private void setupTitle() {
        setToolbarTitle(getResources().getString(R.string.gw));
    }
}
