/*
 * Shows a grid of credit products and runs a purchase for the one tapped. Product orders come from
 * a fragment-scoped ProductOrderViewModel, whose first entry is preselected. The activity-scoped
 * PurchaseListViewModel reports pending purchases, which show an error notice and block new
 * purchases. A tap selects the card and, when nothing is pending, starts BillingHelper's flow,
 * which shows a loading dialog and then posts an OrderResultBean and a report for the outcome.
 * Result types and order results go to the shared OrderResultViewModel, and the success and
 * failure paths also set loading on LoadingViewModel.
 */
package net.syladex.yolocall.purchase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.common.billing.ActionCodes;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.purchase2.BillingHelper;
import net.syladex.yolocall.data.credit.CreditInfo;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.purchase.PurchaseOrderManager;
import net.syladex.yolocall.purchase.PurchaseWebActivity;
import net.syladex.yolocall.purchase.adapter.PurchaseCardAdapter;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.bean.ProductOrderBean;
import net.syladex.yolocall.purchase.viewmodel.LoadingViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;
import net.syladex.yolocall.purchase.viewmodel.ProductOrderViewModel;
import net.syladex.yolocall.purchase.viewmodel.PurchaseListViewModel;

public class PurchaseMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Stops the loading dialog from being shown twice. hideLoading clears it even if no dialog was
     * shown.
     */
    private boolean mIsPageLoading;

    private View mRootView;
    private CustomGridView mPurchaseGridView;
    private RelativeLayout mRlErrorNotify;

    private PurchaseCardAdapter mPurchaseCardAdapter;

    private LoadingDialogFragment mLoadingDialogFragment;

    private OrderResultViewModel mPurchaseActivityViewModel;
    private LoadingViewModel mPurchaseStatusViewModel;
    private PurchaseListViewModel mProductListViewModel;


    /**
     * Replaced by each list that ProductOrderViewModel publishes. Card taps use the view tag as an
     * index into it.
     */
    private List<ProductOrderBean> mOrderBeanList;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires initView from onViewCreated, since initViewModel touches mRlErrorNotify and
        // initEvent binds views found there.
        initViewModel();
        initEvent();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fe:
                try {
                    // Ignores the tap while the activity is gone or closing. Otherwise it pops the
                    // top back-stack entry, or finishes the activity when the stack is empty.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mw:
                // The header button posts result type 3 and the error notice posts type 4 to the
                // shared OrderResultViewModel. This fragment does nothing else with them.
                mPurchaseActivityViewModel.postResultType(3);
                break;

            case R.id.wg:
                mPurchaseActivityViewModel.postResultType(4);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Cards without a tag are ignored. The tag, not the position argument, is the index into
        // mOrderBeanList.
        if(view.getTag() == null) {
            return;
        }
        int index = (int)view.getTag();
        try {
            if (view.getTag() != null) {
                // Marks only the tapped card as selected and clears the rest. For example, tag 2
                // in a list of 4 selects index 2 alone. Errors here are swallowed so the pending
                // check below still runs.
                for (int i = 0; i < mOrderBeanList.size(); i++) {
                    if (index == i) {
                        mOrderBeanList.get(i).setSelected(true);
                    } else {
                        mOrderBeanList.get(i).setSelected(false);
                    }
                    mPurchaseCardAdapter.notifyDataSetChanged();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Pending purchases must be resolved before a new one can start
        if (mProductListViewModel.getSkuDetails().getValue() != null && (mProductListViewModel.getSkuDetails()).getValue().size() > 0) {
            // Posts the same result type as tapping the error notice and skips starting a new
            // purchase.
            mPurchaseActivityViewModel.postResultType(4);
            return;
        }

        startBuyProductById(mOrderBeanList.get(index).getProductId());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dh, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView(){
        mRlErrorNotify = mRootView.findViewById(R.id.wg);
        mPurchaseGridView = mRootView.findViewById(R.id.u4);
        TextView tvHint = mRootView.findViewById(R.id.a32);
        tvHint.setText(CreditDialogHelper.getCreditHintText());
        BuyCreditsReportUtils.reportCreditsPage(getContext(), 6, "");
        initGridView();
    }

    private void initGridView() {
        mOrderBeanList = new ArrayList<>();
        mPurchaseCardAdapter = new PurchaseCardAdapter(getContext(), mOrderBeanList);
        mPurchaseGridView.setAdapter(mPurchaseCardAdapter);
        mPurchaseGridView.setOnItemClickListener(this);
    }

    private void initEvent() {
        mRootView.findViewById(R.id.fe).setOnClickListener(this);
        mRootView.findViewById(R.id.mw).setOnClickListener(this);
        mRlErrorNotify.setOnClickListener(this);


    }

    private void initViewModel() {
        mPurchaseActivityViewModel = ViewModelProviders.of(getActivity()).get(OrderResultViewModel.class);
        mPurchaseStatusViewModel = ViewModelProviders.of(getActivity()).get(LoadingViewModel.class);
        mProductListViewModel = ViewModelProviders.of(getActivity()).get(PurchaseListViewModel.class);
        // The activity is the lifecycle owner, so this callback lives as long as the activity. A
        // non-empty pending list shows the error notice, and null or empty hides it.
        ViewModelProviders.of(getActivity()).get(PurchaseListViewModel.class).getSkuDetails().observe(getActivity(), new Observer<List<Purchase>>() {
            @Override
            public void onChanged(@Nullable List<Purchase> skuDetails) {
                boolean hasUnClaimPurchase = skuDetails != null && skuDetails.size() > 0;
                mRlErrorNotify.setVisibility(hasUnClaimPurchase ? View.VISIBLE : View.GONE);
            }
        });

        ProductOrderViewModel productOrderViewModel = ViewModelProviders.of(this).get(ProductOrderViewModel.class);
        productOrderViewModel.getProductOrders().observe(PurchaseMainFragment.this, new Observer<List<ProductOrderBean>>() {
            @Override
            public void onChanged(@Nullable List<ProductOrderBean> productOrderBeans) {
                // Each delivery selects the first product. A null or empty list selects nothing
                // but is still passed to the adapter.
                if (productOrderBeans != null && productOrderBeans.size() > 0) {
                    productOrderBeans.get(0).setSelected(true);
                }
                mOrderBeanList = productOrderBeans;
                mPurchaseCardAdapter.setDataList(mOrderBeanList);
            }
        });
    }

    private void showLoading() {
        if(mIsPageLoading) {
            return;
        }
        if (mLoadingDialogFragment == null) {
            mLoadingDialogFragment = new LoadingDialogFragment();
        }
        // The same dialog instance is reused across purchases. showNow attaches it at once, tagged
        // with the PurchaseWebActivity class name.
        mLoadingDialogFragment.showNow(getFragmentManager(), PurchaseWebActivity.class.getSimpleName());
        mIsPageLoading = true;
    }

    private void hideLoading() {
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isShowing()) {
            mLoadingDialogFragment.dismiss();
        }
        mIsPageLoading = false;
    }

    private void startBuyProductById(String productId) {

        // Every outcome except an ignored onResult code posts an OrderResultBean: type 1 with the
        // credit amount on success, type 2 with the product id otherwise.
        BillingHelper.restoreUnclaimedPurchases(getActivity(), productId, new BillingManager.PurchaseFlowCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onPurchase(int actionCode, String msg, BillingBase data) {

                if (actionCode == 0) {
                    // Action code 0 is the only success path. data is cast to CreditInfo, and its
                    // credit amount feeds both the result and PurchaseOrderManager.postponeAdShow.
                    CreditInfo creditInfo = (CreditInfo) data;

                    mPurchaseStatusViewModel.setLoading(true);
                    mPurchaseActivityViewModel.postOrderResult(new OrderResultBean(1, creditInfo.getCredit()));
                    PurchaseOrderManager.getInstance().postponeAdShow(creditInfo.getCredit());
                    BuyCreditsReportUtils.reportCreditsPage(getContext(), 4, productId);
                } else {

                    // A non-zero action code posts the same type-2 result as onFailure and is
                    // reported with code 5.
                    mPurchaseStatusViewModel.setLoading(true);
                    mPurchaseActivityViewModel.postOrderResult(new OrderResultBean(2, productId));
                    BuyCreditsReportUtils.reportCreditsPage(getContext(), 5, productId);
                }

                hideLoading();
            }

            @Override
            public void onFailure(int errorCode) {

                mPurchaseStatusViewModel.setLoading(true);
                mPurchaseActivityViewModel.postOrderResult(new OrderResultBean(2, productId));

                try {
                    // Wrapped because getResources throws once the fragment is no longer attached.
                    ToastHelper.showLongToast(getContext(), false, getResources().getString(R.string.iq, errorCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideLoading();
            }

            @Override
            public void onResult(int errorCode) {
                // Codes matching isDefaultOrCode82 return early, so the loading dialog stays up
                // and no result is posted. Other codes hide it, show a toast with the code and
                // post a type-2 result. This path does not set LoadingViewModel.
                if (ActionCodes.isDefaultOrCode82(errorCode)) {
                    return;
                }
                hideLoading();
                if (getContext() != null) {
                    ToastHelper.showLongToast(getContext(), false, getResources().getString(R.string.iq, errorCode));
                }
                mPurchaseActivityViewModel.postOrderResult(new OrderResultBean(2, productId));

                BuyCreditsReportUtils.reportCreditsPage(getContext(), 5, productId);
            }
        });
    }
}
