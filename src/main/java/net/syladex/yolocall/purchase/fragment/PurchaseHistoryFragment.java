/*
 * Shows the user's purchase history in a list with a back button. Views are built in
 * onViewCreated. onActivityCreated then subscribes to the history LiveData of the activity-scoped
 * PurchaseListViewModel, wires the back button and asks PurchaseOrderManager to fetch the history.
 * Every list the view model publishes replaces the adapter's data.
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

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.widget.RtlImageView;
import net.syladex.yolocall.purchase.PurchaseOrderManager;
import net.syladex.yolocall.purchase.adapter.PurchaseHistoryAdapter;
import net.syladex.yolocall.purchase.bean.PurchaseHistoryBean;
import net.syladex.yolocall.purchase.viewmodel.PurchaseListViewModel;

public class PurchaseHistoryFragment extends BaseFragment {

    private View rootView;

    private RtlImageView backButton;

    private PurchaseHistoryAdapter historyAdapter;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This relies on initView having run in onViewCreated, which comes before this callback.
        // The observer is registered before the fetch is started.
        initViewModel();
        initEvent();
        initData();
    }



    private void initData() {
        // This only starts the request and returns nothing. The adapter is filled solely by the
        // observer set up in initViewModel.
        PurchaseOrderManager.getInstance().fetchPurchaseHistory(getContext());
    }

    private void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Does nothing while the activity is gone or closing. Otherwise it pops the
                    // top back-stack entry, or finishes the activity when none is left.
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
    }

    private void initView() {
        backButton = rootView.findViewById(R.id.fe);

        RecyclerView recyclerView = rootView.findViewById(R.id.um);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new PurchaseHistoryAdapter(getActivity());
        recyclerView.setAdapter(historyAdapter);
    }

    private void initViewModel() {
        ViewModel model = ViewModelProviders.of(getActivity()).get(PurchaseListViewModel.class);
        PurchaseListViewModel productViewModel = (PurchaseListViewModel)model;
        // The fragment is the lifecycle owner while the view model belongs to the activity. A list
        // already held by the LiveData is therefore delivered as soon as the fragment becomes
        // active.
        productViewModel.getPurchaseHistory().observe(this, new Observer<List<PurchaseHistoryBean>>() {
            @Override
            public void onChanged(@Nullable List<PurchaseHistoryBean> purchaseHistoryBeans) {
                historyAdapter.setData(purchaseHistoryBeans);
            }
        });


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dg, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }
}
