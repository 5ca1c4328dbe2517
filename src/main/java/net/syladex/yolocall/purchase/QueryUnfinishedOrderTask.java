/*
 * Carries the state of one unfinished-order query from the bridge to the billing callback. run
 * starts a BillingManager connection on the UI thread. QueryOrdersCallback later fills
 * baseWebviewBean and oldOrderBean and answers the page according to flag.
 */
package net.syladex.yolocall.purchase;

import java.util.List;

import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.purchase.bean.BaseWebviewBean;
import net.syladex.yolocall.purchase.bean.OrderBean;

class QueryUnfinishedOrderTask implements Runnable {
    final PurchaseWebActivity.WebJsBridge webJsBridge;
    final BaseWebviewBean baseWebviewBean;
    final List<OrderBean> oldOrderBean;
    final int flag;

    QueryUnfinishedOrderTask(PurchaseWebActivity.WebJsBridge webActivity, BaseWebviewBean baseWebviewBean, List<OrderBean> oldOrderBean, int flag) {
        this.webJsBridge = webActivity;
        this.baseWebviewBean = baseWebviewBean;
        this.oldOrderBean = oldOrderBean;
        this.flag = flag;
    }

    @Override
    public void run() {
        BillingManager.getInstance().startConnection(webJsBridge.webActivity, new QueryOrdersCallback(this));
    }
}
