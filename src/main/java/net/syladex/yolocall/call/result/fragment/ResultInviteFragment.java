/*
 * Shows an invite card whose title states the credit limit from the invite config.
 * onActivityCreated first wires the share button and finds the title view. It then asks the
 * repository to refresh the config and observes it through a view model scoped to this fragment,
 * filling the title each time a non-null config arrives.
 */
package net.syladex.yolocall.call.result.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.analytics2.CallResultCardReports;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.invite.repository.InviteRepository;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;

public class ResultInviteFragment extends BaseFragment {

    private TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dm, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initObserver must follow initView because the observer writes to titleText, which
        // initView assigns.
        initObserver();
    }

    private void initView() {
        // The click reports the action, opens sharing with the source tag credit_result, and
        // closes the host activity when one is attached.
        getView().findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallResultCardReports.reportCardType7Action2(getContext());
                InviteHelper.openShare(getContext(), "credit_result");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        titleText = getView().findViewById(R.id.a5e);
    }

    private void initObserver() {
        // The refresh is started before observing; the title keeps its layout text until a config
        // is delivered.
        InviteRepository.getInstance().refreshConfig(getContext().getApplicationContext());
        ViewModelProviders
                .of(this)
                .get(InviteViewModel.class)
                .getConfigLiveData()
                .observe(this, new Observer<InviteConfig>() {
                    @Override
                    public void onChanged(InviteConfig inviteConfig) {
                        if (inviteConfig != null) {
                            titleText.setText(getResources().getString(R.string.j0, CreditDialogHelper.formatCredits(inviteConfig.getCreditLimit())));
                        }
                    }
                });


    }
}
