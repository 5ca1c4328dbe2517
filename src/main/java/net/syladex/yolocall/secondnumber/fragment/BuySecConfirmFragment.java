/*
 * A dialog that shows the number, the plan's title and dollar price, and a title that depends on
 * whether this is a renewal. Cancel only dismisses. Confirming dismisses the dialog and then
 * passes the number, the plan, the activity's FragmentSwitchListener and a loading-dialog callback
 * to SecNumDialogLauncher, which runs the renewal or the purchase.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.secondnumber.ProgressCallback;
import net.syladex.yolocall.secondnumber.SecNumDialogLauncher;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

/**
 * Asks to pay for a number (or its renewal, confirm type 2) with money. Paying starts the Play
 * purchase; its outcome switches the buy screen to step 5 or 6.
 */
public class BuySecConfirmFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sec_num_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The step bean must carry a number and a plan with price details, because the lines below
        // read them without checks.
        final FragmentSwitchBean step = requireArguments().getParcelable("sec_num_params_detail");
        BuySecNumPriceBean plan = step.getPriceBean();
        ((TextView) view.findViewById(R.id.sec_num_confirm_title)).setText(
                step.isRenewal() ? R.string.sec_num_confirm_renew : R.string.sec_num_confirm_buy);
        ((TextView) view.findViewById(R.id.sec_num_confirm_number)).setText(PhoneNumberFormatter.formatNumber(
                step.getNumberDetail().getRegionCode(), step.getNumberDetail().getNumber()));
        ((TextView) view.findViewById(R.id.sec_num_confirm_price)).setText(
                plan.getPriceDetail().getTitle() + "  $" + plan.getPriceDetail().getPrice());
        view.findViewById(R.id.sec_num_confirm_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.sec_num_confirm_ok).setOnClickListener(v -> {
            // pay is static and takes the activity, so the purchase and its loading dialog belong
            // to the activity rather than to this dialog, which is already closing.
            dismiss();
            pay(requireActivity(), step);
        });
    }

    private static void pay(final FragmentActivity activity, FragmentSwitchBean step) {
        FragmentSwitchListener listener = ViewModelProviders.of(activity).get(FragmentSwitchListener.class);
        // Shows at most one loading dialog at a time. A second showProgress while one is showing
        // does nothing, and hideProgress does nothing when none is showing.
        ProgressCallback progress = new ProgressCallback() {
            private LoadingDialogFragment loading;

            @Override
            public void showProgress() {
                if (loading == null || !loading.isShowing()) {
                    loading = LoadingDialogFragment.show(activity);
                }
            }

            @Override
            public void hideProgress() {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }
        };
        // Both paths pass the same listener and progress callback; confirm type 2 only chooses
        // between renewNumber and buyNumber.
        if (step.isRenewal()) {
            SecNumDialogLauncher.renewNumber(activity, step.getNumberDetail(), step.getPriceBean(), listener, progress);
        } else {
            SecNumDialogLauncher.buyNumber(activity, step.getNumberDetail(), step.getPriceBean(), listener, progress);
        }
    }
}
