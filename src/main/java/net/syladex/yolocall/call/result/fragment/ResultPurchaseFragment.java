/*
 * Shows a buy-credits card whose button reports the tap, opens the purchase page and closes the
 * host activity.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.purchase.PurchaseLauncher;

/**
 * 展示购买入口的 fragment
 */

public class ResultPurchaseFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dq, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the view.
        getView().findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallResultCardReports.reportCardType3Action2(getContext());
                // Both reports are sent before the page opens, and the host activity closes only
                // after the purchase page has been requested.
                BuyCreditsReportUtils.reportCreditsEntranceAction(getContext(), 1, 1);
                //打开购买页
                PurchaseLauncher.openPurchasePage(getActivity());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
