/*
 * Shows a share card whose button reports the tap and opens the share screen with the source tag
 * credit_result.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.invite.InviteHelper;

public class ResultShareFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dr, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        getView().findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallResultCardReports.reportCardType8Action2(getContext());
                // Unlike the invite and purchase cards, this one leaves the host activity open
                // after starting the share screen.
                InviteHelper.openShareActivity(getContext(), "credit_result");
            }
        });
    }
}
