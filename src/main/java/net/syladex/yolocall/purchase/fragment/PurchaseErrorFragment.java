/*
 * Shows the purchases that are still unconfirmed and lets the user retry them. The list comes from
 * the activity-scoped PurchaseListViewModel, which the fragment observes and copies into both the
 * unCheckedOrders field and the adapter. On start it asks PurchaseNativeActivity to upload the
 * unchecked orders. A tap on the adapter starts one BillingHelper purchase per order, and each
 * callback rewrites that order's status type and sends the whole list to the adapter again. A
 * success also sets loading on the activity-scoped LoadingViewModel.
 */
package net.syladex.yolocall.purchase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.RtlImageView;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.common.billing.ActionCodes;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.purchase2.BillingHelper;
import net.syladex.yolocall.purchase.PurchaseNativeActivity;
import net.syladex.yolocall.purchase.adapter.OrderUnCheckedAdapter;
import net.syladex.yolocall.purchase.bean.OrderUnCheckedBean;
import net.syladex.yolocall.purchase.viewmodel.LoadingViewModel;
import net.syladex.yolocall.purchase.viewmodel.PurchaseListViewModel;

public class PurchaseErrorFragment extends BaseFragment {

    private View rootView;

    private RtlImageView backButton;

    /**
     * Last list received from the view model. Retry callbacks index into it and change its entries
     * in place, and it is the same reference that was passed to the adapter.
     */
    private List<OrderUnCheckedBean> unCheckedOrders;
    private OrderUnCheckedAdapter unCheckedAdapter;

    /**
     * Activity-scoped, so setting loading here is seen by every fragment that gets
     * LoadingViewModel from the same activity.
     */
    private LoadingViewModel purchaseStatusViewModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onViewCreated, so the back button and adapter built in initView already
        // exist. initViewModel runs before initData so the observer is registered before the
        // upload is requested.
        initEvent();
        initViewModel();
        initData();

    }

    private void initData() {
        ((PurchaseNativeActivity) getActivity()).uploadUncheckedOrders();
    }

    private void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Taps are ignored while the activity is missing, finishing or destroyed.
                    // Otherwise the top back-stack entry is popped, or the activity is finished
                    // when the stack is empty.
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
            }
        });

        // Any click the adapter reports retries every listed order, not only the one tapped.
        unCheckedAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryUnCheckedOrders();
            }
        });
    }

    private void initView() {
        backButton = rootView.findViewById(R.id.fe);

        RecyclerView recyclerView = rootView.findViewById(R.id.un);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        unCheckedAdapter = new OrderUnCheckedAdapter(getActivity());
        recyclerView.setAdapter(unCheckedAdapter);
    }

    private void initViewModel() {
        ViewModel model = ViewModelProviders.of(getActivity()).get(PurchaseListViewModel.class);
        PurchaseListViewModel productViewModel = (PurchaseListViewModel)model;
        // Bound to the fragment's lifecycle. The delivered list is kept as unCheckedOrders and is
        // also handed to the adapter.
        productViewModel.getUnCheckedOrders().observe(this, new Observer<List<OrderUnCheckedBean>>() {
            @Override
            public void onChanged(@Nullable List<OrderUnCheckedBean> orderUnCheckedBeans) {
                unCheckedOrders = orderUnCheckedBeans;
                unCheckedAdapter.setData(orderUnCheckedBeans);
            }
        });

        purchaseStatusViewModel = ViewModelProviders.of(getActivity()).get(LoadingViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dj, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }


    private void retryUnCheckedOrders(){
        // One purchase flow starts per order. index is captured so each callback updates its own
        // entry after the loop has finished.
        for (int i = 0; i < unCheckedOrders.size(); i++){
            final int index = i;
            BillingHelper.startPurchase(unCheckedOrders.get(i).getPurchaseToken(), unCheckedOrders.get(i).getProductId(), new BillingManager.PurchaseFlowCallback() {
                @Override
                public void onFailure(int errorCode) {
                    // On failure the order gets status type 1, the full list is redrawn, and a
                    // toast shows the error code if the fragment still has a context.
                    unCheckedOrders.get(index).setStatusType(1);
                    unCheckedAdapter.setData(unCheckedOrders);
                    if (getContext() != null) {
                        ToastHelper.showLongToast(getContext(), false, getContext().getResources().getString(R.string.iq, errorCode));
                    }
                }

                @Override
                public void onResult(int errorCode) {
                    // Codes accepted by isDefaultOrCode82 are ignored and leave the order's status
                    // unchanged. Any other code shows a toast and sets status type 1.
                    if (ActionCodes.isDefaultOrCode82(errorCode)) {
                        return;
                    }
                    if (getContext() != null) {
                        ToastHelper.showLongToast(getContext(), false, getContext().getResources().getString(R.string.iq, errorCode));
                    }
                    unCheckedOrders.get(index).setStatusType(1);
                    unCheckedAdapter.setData(unCheckedOrders);
                }

                @Override
                public void onStart() {
                    // Status type 2 is set as soon as the flow begins.
                    unCheckedOrders.get(index).setStatusType(2);
                    unCheckedAdapter.setData(unCheckedOrders);
                }

                @Override
                public void onPurchase(int actionCode, String msg, BillingBase data) {
                    // Only action code 0 changes anything: the order gets status type 3 and shared
                    // loading is set true. Any other code leaves the order as it was.
                    if (actionCode == 0) {
                        LogUtils.e("成功");
                        unCheckedOrders.get(index).setStatusType(3);
                        unCheckedAdapter.setData(unCheckedOrders);

                        purchaseStatusViewModel.setLoading(true);
                    }
                }
            });
        }

    }
}
