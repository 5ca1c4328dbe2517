/*
 * Offers to redial the same callee on the higher-rate line. onCreate reads the callee from the
 * arguments before onActivityCreated builds the view, so initView can show the current and high
 * rates and wire the dial button.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.common.call.Callee;

/**
 * 用于展示拨打高质量线路的 fragment
 */

public class ResultDialHqLineFragment extends BaseFragment {

    private Callee callee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dl, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            callee = bundle.getParcelable("extra_name_for_callee");
        }
    }

    private void initView() {

        TextView newRateText = getView().findViewById(R.id.l0);
        TextView oldRateText = getView().findViewById(R.id.l1);
        View dialButton = getView().findViewById(R.id.l2);

        // Rates are shown only when the callee carries call info; otherwise both texts keep their
        // layout values.
        if (callee != null && callee.calleeInfo != null) {
            // The old rate goes through a format string, while the new rate is shown as a bare
            // number.
            oldRateText.setText(String.format(getString(R.string.ai),String.valueOf(callee.calleeInfo.getCreditRate())));
            newRateText.setText(String.valueOf(callee.calleeInfo.getHighCreditRate()));
        }

        // With no callee the button gets no listener, so tapping it does nothing.
        if (callee != null) {
            dialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored before the call starts, and the host activity is not
                    // finished here.
                    CacheHelper.put("sp_key_call_key_for_hd_line_switch", true);
                    //拨打通话
                    CallHelper.startCallWithConfirm(getActivity(), callee);
                }
            });
        }
    }
}
