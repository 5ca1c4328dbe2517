/*
 * Shows the outcome of a purchase or renewal from three arguments: a success flag, a credits flag
 * and the step bean holding the number. On success the button sets RESULT_OK on the host activity
 * and finishes it. On failure it asks the activity-scoped FragmentSwitchListener to go back to
 * step 2 for the same number, keeping the renewal mark. The layout is shared with
 * BuySecNumErrorFragment.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

/**
 * Steps 3 to 6: the outcome of a purchase, with credits ("is_buy_credit") or money, successful
 * ("result_type") or not. Done closes the buy screen with RESULT_OK; a failure offers to choose
 * a plan again.
 */
public class BuyResultInfoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sec_num_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // Bundle.getBoolean returns false for an absent key, so a missing result_type shows the
        // failure view and a missing is_buy_credit shows the money-failure text.
        boolean success = args.getBoolean("result_type");
        boolean credit = args.getBoolean("is_buy_credit");
        // The arguments must carry the step bean, because its number is read on the next line.
        final FragmentSwitchBean step = args.getParcelable("sec_num_params_detail");
        final BuyNumberDetailBean number = step.getNumberDetail();
        TextView title = view.findViewById(R.id.sec_num_result_title);
        TextView message = view.findViewById(R.id.sec_num_result_message);
        TextView action = view.findViewById(R.id.sec_num_result_action);
        if (success) {
            title.setText(R.string.m6);
            // Prefers the number the server confirmed after a credit purchase, set in
            // BuySelectDetailFragment; when that was never set, it falls back to the number that
            // was offered.
            String bought = number.getPurchasedNumber() != null ? number.getPurchasedNumber() : number.getNumber();
            message.setText(getString(R.string.sec_num_buy_success,
                    PhoneNumberFormatter.formatNumber(number.getRegionCode(), bought)));
            action.setText(R.string.sec_num_done);
            action.setOnClickListener(v -> {
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            });
        } else {
            title.setText(R.string.m4);
            message.setText(credit ? R.string.sec_num_buy_credit_failed : R.string.sec_num_buy_failed);
            action.setText(R.string.sec_num_retry);
            action.setOnClickListener(v -> {
                // No plan is passed, because step 2 fetches the plans again for this number.
                FragmentSwitchBean retry = new FragmentSwitchBean(2, number, null);
                // A number found in the cached own-number list is sent back as a renewal even if
                // the failed step carried no renewal mark. Step 2 then fetches the renewal plans
                // for it instead of the plans for sale in its region.
                if (step.isRenewal() || isOwnNumber(number.getNumber())) {
                    retry.setConfirmType(FragmentSwitchBean.CONFIRM_TYPE_RENEWAL);
                }
                ViewModelProviders.of(requireActivity()).get(FragmentSwitchListener.class).switchTo(retry);
            });
        }
    }

    /** A number already among the user's own is being renewed, not bought. */
    private static boolean isOwnNumber(String number) {
        // Reads the cached list on each call; a null list, a null number list or entries with a
        // null number all lead to false.
        OwnNumbers own = SecondNumberUtils.loadNumberList();
        if (own != null && own.numbers != null) {
            for (OwnNumberBean bean : own.numbers) {
                if (bean.number != null && bean.number.equals(number)) {
                    return true;
                }
            }
        }
        return false;
    }
}
