/*
 * Hosts the purchase screens in one container and switches among five fragments according to the
 * result type posted to OrderResultViewModel. onCreate records when the page was shown, registers
 * the observers, prepares the product order list and queries the billing client. It then posts the
 * starting page from the intent and asks PurchaseOrderManager to fetch product orders. Billing
 * purchases, filtered down to credit purchases, go to PurchaseListViewModel, and product orders
 * from ProductOrderViewModel build up in a synchronized list. uploadUncheckedOrders joins the two
 * by product id into OrderUnCheckedBean entries carrying credits, and passes them back to
 * PurchaseListViewModel.
 */
package net.syladex.yolocall.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.common.billing.PurchaseMessages;
import net.syladex.yolocall.purchase.bean.OrderBean;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.fragment.PurchaseErrorFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseHistoryFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseMainFragment;
import net.syladex.yolocall.purchase.fragment.PurchaseResultFragment;
import net.syladex.yolocall.purchase.viewmodel.LoadingViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;
import net.syladex.yolocall.purchase.viewmodel.ProductOrderViewModel;
import net.syladex.yolocall.purchase.viewmodel.PurchaseListViewModel;

public class PurchaseNativeActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Sets the size of the fragment cache and the limit on accepted result types: 0 is the main
     * page, 1 a success result, 2 a failure result, 3 history and 4 error.
     */
    public static final int FRAGMENT_COUNT = 5;

    /**
     * Created in initData, which runs after the product order observer is registered. LiveData
     * delivers only once the activity is at least started, so the list exists before the first
     * addAll.
     */
    private List<ProductOrderBean> productOrders;
    private PurchaseListViewModel uncheckedOrderViewModel;
    private OrderResultViewModel orderViewModel;

    /**
     * Holds one fragment per result type, created on first use and reused afterwards, so the
     * arguments set on a repeated type replace the earlier ones on the same instance.
     */
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTranslucentStatus(getWindow(), true);
        StatusBarUtils.setLightStatusBar(getWindow(), true);

        setContentView(R.layout.an);

        // Order matters: observers must be registered before handleIntent posts the starting page,
        // and initData must create productOrders before any product orders are delivered.
        initView();
        observeViewModels();
        initData();
        handleIntent();
    }

    private void observeViewModels() {

        orderViewModel = ViewModelProviders.of(this).get(OrderResultViewModel.class);
        orderViewModel.getOrderResult().observe(this, new Observer<OrderResultBean>() {
            @Override
            public void onChanged(@NonNull OrderResultBean orderResultBean) {

                // Only types 0 to 4 reach the switch; a type of 5 or more leaves the current page
                // as it is.
                if (orderResultBean.getResultType() >= FRAGMENT_COUNT) {
                    return;
                }

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // 按结果类型切换页面
                switch (orderResultBean.getResultType()) {
                    case 0:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseMainFragment();
                        }
                        break;
                    case 1:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseResultFragment();
                        }
                        // Success page: the flag is true and the credited amount is a long. For
                        // example, type 1 with resultCredit 500 shows the cached
                        // PurchaseResultFragment with purchase_result=true and
                        // purchase_result_credit=500.
                        Bundle bundleSuccess = new Bundle();
                        bundleSuccess.putBoolean("purchase_result", true);
                        bundleSuccess.putLong("purchase_result_credit", orderResultBean.getResultCredit());
                        fragments[orderResultBean.getResultType()].setArguments(bundleSuccess);
                        break;
                    case 2:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseResultFragment();
                        }
                        // The failure page uses the same fragment class but its own cache slot, 2,
                        // with the flag false and the sku id in place of a credit amount.
                        Bundle bundleFail = new Bundle();
                        bundleFail.putBoolean("purchase_result", false);
                        bundleFail.putString("purchase_result_skuid", orderResultBean.getSkuId());
                        fragments[orderResultBean.getResultType()].setArguments(bundleFail);
                        break;
                    case 3:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseHistoryFragment();
                        }
                        break;
                    case 4:
                        if (fragments[orderResultBean.getResultType()] == null) {
                            fragments[orderResultBean.getResultType()] = new PurchaseErrorFragment();
                        }
                        break;
                }

                // replace removes whatever fragment is in the container and shows the cached one
                // for this type.
                transaction.replace(R.id.u3, fragments[orderResultBean.getResultType()]);

                // The back stack is skipped while the manager holds no fragments, so the first
                // page is not stacked and back leaves the activity. Each later switch is stacked,
                // so back returns to the previous page.
                if (fm.getFragments().size() != 0) {
                    transaction.addToBackStack(null);
                }
                // Commits even after the activity's state has been saved, instead of throwing; a
                // page switch made then is not kept in the saved state.
                transaction.commitAllowingStateLoss();

            }
        });

        ProductOrderViewModel productOrderViewModel = ViewModelProviders.of(this).get(ProductOrderViewModel.class);
        productOrderViewModel.getProductOrders().observe(this, new Observer<List<ProductOrderBean>>() {
            @Override
            public void onChanged(List<ProductOrderBean> productOrderBeans) {
                // Appends each delivered list without clearing, so a repeated delivery adds
                // duplicate entries. uploadUncheckedOrders stops at the first matching id, so
                // duplicates do not change the credits it finds.
                productOrders.addAll(productOrderBeans);
            }
        });

        uncheckedOrderViewModel = ViewModelProviders.of(this).get(PurchaseListViewModel.class);

        LoadingViewModel loadingViewModel = ViewModelProviders.of(this).get(LoadingViewModel.class);
        // A true loading value runs a fresh billing query and refreshes the purchase list; false
        // does nothing.
        loadingViewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    queryPurchases();
                }
            }
        });

    }

    private void handleIntent() {
        Intent intent = getIntent();
        // With no intent the main page, type 0, is shown. Otherwise the "fragment" extra picks the
        // page and defaults to 0 when absent; for example, an extra of 3 opens the history page.
        if (intent == null) {
            orderViewModel.postOrderResult(new OrderResultBean(0));
        } else {
            orderViewModel.postOrderResult(new OrderResultBean(intent.getIntExtra("fragment", 0)));
        }
        // Runs after the starting page is posted; any product orders delivered through
        // ProductOrderViewModel are appended by the observer registered earlier.
        PurchaseOrderManager.getInstance().fetchProductOrders(getApplicationContext());

    }

    /**
     * 查询购买记录并交给 PurchaseListViewModel
     */
    private void queryPurchases() {
        // Each call opens a billing connection with a new listener. onConnected does nothing, and
        // the purchase list arrives in onPurchasesResult.
        BillingManager.getInstance().startConnection(getApplicationContext(), new BillingManager.PurchaseListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onPurchasesResult(int responseCode, List<Purchase> purchases) {
                // filterBuyCredit decides which purchases are kept. Both branches store the list,
                // so an empty result still replaces the earlier purchase list in
                // PurchaseListViewModel.
                List<Purchase> list = PurchaseMessages.filterBuyCredit(purchases);
                if (list.size() > 0) {
                    uncheckedOrderViewModel.setSkuDetails(list);
                } else {
                    uncheckedOrderViewModel.setSkuDetails(list);
                }
            }
        });
    }

    private void initData() {
        // The synchronizedList wrapper locks single calls such as addAll, but iterating still
        // needs the copy that uploadUncheckedOrders takes. The list is created only once, so
        // earlier entries survive.
        if (productOrders == null) {
            productOrders = Collections.synchronizedList(new ArrayList<ProductOrderBean>());
        }
        // Queries purchases once at start; the loading observer repeats the query whenever loading
        // turns true.
        queryPurchases();
    }

    private void initView() {
        // Stores the current time in milliseconds as the last time this page was shown, once per
        // onCreate, recreations included.
        CacheHelper.put("sp_key_purchase_purchase_page_last_show_ts",
                Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onClick(View view) {
    }

    public void uploadUncheckedOrders() {
        // Returns without posting anything until both product orders and billing purchases have
        // been set. A non-null but empty purchase list posts an empty order list.
        if (productOrders == null || uncheckedOrderViewModel.getSkuDetails().getValue() == null) {
            return;
        }
        List<OrderUnCheckedBean> orders = new ArrayList<>();
        // Iterates a snapshot, so product orders appended during the loop cannot affect it.
        CopyOnWriteArrayList<ProductOrderBean> beans = new CopyOnWriteArrayList<>(productOrders);
        for (Purchase unchecked : uncheckedOrderViewModel.getSkuDetails().getValue()) {
            // The product id comes from the purchase's raw JSON parsed into OrderBean, while the
            // token and time come from the Purchase object itself.
            OrderBean orderBean = GsonUtils.fromJson(unchecked.getOriginalJson(),
                    OrderBean.class);
            OrderUnCheckedBean bean = new OrderUnCheckedBean();
            bean.setProductId(orderBean.getProductId());
            bean.setPurchaseToken(unchecked.getPurchaseToken());
            bean.setProductTime(unchecked.getPurchaseTime());
            for (ProductOrderBean productOrderBean : beans) {
                // Matches by suffix, so an order id "abc.p100" matches a purchase id "p100". The
                // first match in list order wins; when nothing matches, setCredits is never
                // called.
                if (productOrderBean.getProductId().endsWith(orderBean.getProductId())) {
                    bean.setCredits(productOrderBean.getCredits());
                    break;
                }
            }
            orders.add(bean);
        }

        // Posts one entry per purchase, matched or not, in the order billing returned them.
        uncheckedOrderViewModel.setUnCheckedOrders(orders);

    }
}
