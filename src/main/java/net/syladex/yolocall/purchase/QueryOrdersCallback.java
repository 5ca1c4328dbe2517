package net.syladex.yolocall.purchase;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import java.util.List;

import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.purchase.bean.OrderBean;

/**
 * Turns the result of the billing connection's purchase query into a JSON report for the web page,
 * reading and filling the state held by QueryUnfinishedOrderTask. The task's flag decides whether
 * the order list is attached and which page function, articleRed or outstanding, receives the
 * report.
 */
class QueryOrdersCallback implements BillingManager.PurchaseListener {
    final QueryUnfinishedOrderTask task;

    QueryOrdersCallback(QueryUnfinishedOrderTask task) {
        this.task = task;
    }

    /**
     * Nothing happens on connect; the result arrives through onPurchasesResult.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onPurchasesResult(int responseCode, List<Purchase> purchases) {
        if (responseCode == 0 && purchases != null && purchases.size() > 0) {
            //表示有未消耗的
            task.baseWebviewBean.setCode(1);
            task.baseWebviewBean.setMsg("success");

            for (Purchase purchase1 : purchases) {
                // Each purchase's original JSON is parsed into an OrderBean and appended to the
                // task's list.
                OrderBean orderBean = GsonUtils.fromJson(purchase1.getOriginalJson(), OrderBean.class);
                task.oldOrderBean.add(orderBean);
            }
            if (task.flag == 1) {
                task.baseWebviewBean.setData(task.oldOrderBean);
            }
        } else {
            //表示无未消耗的
            task.baseWebviewBean.setCode(0);
            task.baseWebviewBean.setMsg("error");
            if (task.flag == 1) {
                task.baseWebviewBean.setData(null);
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(task.baseWebviewBean);
        LogUtils.e("查询未完成订单"+json);
        if (task.flag == 0) {
            // The bean is serialised, then serialised again as a string, so the page gets one
            // quoted JSON string argument; flags other than 0 and 1 send nothing.
            task.webJsBridge.webActivity.webView.evaluateJavascript("articleRed(" + gson.toJson(json) + ")", null);
        } else if (task.flag == 1) {
            task.webJsBridge.webActivity.webView.evaluateJavascript("outstanding(" + gson.toJson(json) + ")", null);
        }
    }


}
