/*
 * Loads the plans for a number through listeners registered with SecNumRepository and lists them,
 * one NumberPriceItemView per plan, each with a credits action and a money action. The renewal
 * flag chooses where the plans come from (renewal prices for the number, or the plans for sale in
 * its region) and which confirm sheet and credit request are used. A credit payment is tracked in
 * creditPlan from the tap until the repository replies, and the result becomes the next step with
 * the same confirm type. The listeners are added in onViewCreated and removed in onDestroyView.
 */
package net.syladex.yolocall.secondnumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.config.callback.ResponseCallback2;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.secondnumber.SecNumDialogLauncher;
import net.syladex.yolocall.secondnumber.SecNumRepository;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.SecondNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;
import net.syladex.yolocall.secondnumber.bean.response.RenewalPriceBean;
import net.syladex.yolocall.secondnumber.bean.response.SecondNumberResponseBean;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;
import net.syladex.yolocall.secondnumber.widget.NumberPriceItemView;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

/**
 * Step 2: the plans for the chosen number (or, for a renewal, the number being renewed). Paying
 * with credits goes straight to the server and on to step 3 or 4; paying with money opens the
 * confirm sheet, which runs the Play purchase.
 */
public class BuySelectDetailFragment extends BaseFragment {

    private FragmentSwitchBean step;
    private BuyNumberDetailBean number;
    private LinearLayout plansView;
    /**
     * Non-null only while a credit payment is pending. It blocks repeated taps and makes
     * creditListener ignore replies when no payment from this view is pending.
     */
    private BuySecNumPriceBean creditPlan;
    private LoadingDialogFragment loading;

    private final ResponseCallback2<SecondNumberResponseBean> buyPlanListener = new ResponseCallback2<SecondNumberResponseBean>() {
        @Override
        public void onResult(SecondNumberResponseBean... results) {
            SecondNumberResponseBean bean = results[0];
            // A reply for a region other than this number's is handled like a missing reply. For
            // example, with "GB" expected, a "US" reply leads to step 7.
            if (bean == null || !number.getRegionCode().equals(bean.region)) {
                showPlans(null);
            } else {
                showPlans(bean.plans);
            }
        }
    };

    private final ResponseCallback2<RenewalPriceBean> renewalPlanListener = new ResponseCallback2<RenewalPriceBean>() {
        @Override
        public void onResult(RenewalPriceBean... results) {
            showPlans(results[0] == null ? null : results[0].plans);
        }
    };

    private final ResponseCallback2<SecondNumberDetailBean> creditListener = new ResponseCallback2<SecondNumberDetailBean>() {
        @Override
        public void onResult(SecondNumberDetailBean... results) {
            // A reply that arrives with no credit payment pending is ignored.
            if (creditPlan == null) {
                return;
            }
            BuySecNumPriceBean plan = creditPlan;
            // Cleared before the step switch, so a later reply is ignored and a new tap can start
            // a payment.
            creditPlan = null;
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            SecondNumberDetailBean result = results[0];
            FragmentSwitchBean next;
            if (result != null && result.number != null) {
                number.setPurchasedNumber(result.number);
                // After a successful spend, the credit balance is requested again rather than
                // taken from the reply.
                RewardManager.getInstance().requestCreditInfo(getContext());
                // Step 3 follows a credit success and step 4 a credit failure. Both carry the plan
                // and the number, which now also holds the confirmed number.
                next = new FragmentSwitchBean(3, number, plan);
            } else {
                next = new FragmentSwitchBean(4, number, plan);
            }
            // Copies the confirm type so that a retry from the result screen still goes back as a
            // renewal.
            next.setConfirmType(step.getConfirmType());
            switchListener().switchTo(next);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sec_num_step_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        step = requireArguments().getParcelable("sec_num_params_detail");
        number = step.getNumberDetail();
        ((TextView) view.findViewById(R.id.sec_num_detail_number)).setText(
                PhoneNumberFormatter.formatNumber(number.getRegionCode(), number.getNumber()));
        plansView = view.findViewById(R.id.sec_num_detail_plans);
        SecNumRepository repository = SecNumRepository.getInstance();
        // The credit listener is added in both flows, because either flow can pay with credits.
        repository.addBuyCreditListener(creditListener);
        if (step.isRenewal()) {
            repository.addRenewalPriceListener(renewalPlanListener);
            repository.fetchRenewalPrice(getContext(), number.getNumber());
        } else {
            repository.addAvailableNumberListener(buyPlanListener);
            // The region's plans arrive with its numbers for sale, so this uses the same fetch as
            // step 1 and reads only the plans from the reply.
            repository.fetchAvailableNumbers(getContext(), number.getRegionCode());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SecNumRepository repository = SecNumRepository.getInstance();
        repository.removeBuyCreditListener(creditListener);
        // All three listeners are removed, whichever flow added them.
        repository.removeRenewalPriceListener(renewalPlanListener);
        repository.removeAvailableNumberListener(buyPlanListener);
    }

    private void showPlans(List<BuySecNumPriceBean> plans) {
        // A missing or empty plan list goes to the error step 7 instead of showing an empty list.
        if (plans == null || plans.isEmpty()) {
            switchListener().switchTo(7);
            return;
        }
        // Cleared first, so a second reply replaces the listed plans instead of adding to them.
        plansView.removeAllViews();
        for (BuySecNumPriceBean plan : plans) {
            NumberPriceItemView item = new NumberPriceItemView(requireContext());
            // Both handlers take the plan from the tapped view's tag.
            item.setBuyNumPriceBean(plan, v -> payWithCredits((BuySecNumPriceBean) v.getTag()),
                    v -> payWithMoney((BuySecNumPriceBean) v.getTag()));
            plansView.addView(item);
        }
    }

    private void payWithCredits(BuySecNumPriceBean plan) {
        // Ignores taps while a credit payment is pending, so only one request and one loading
        // dialog exist at a time.
        if (creditPlan != null) {
            return;
        }
        creditPlan = plan;
        loading = LoadingDialogFragment.show(requireActivity());
        // Passes the renewal flag with the number and plan id; the reply arrives through
        // creditListener.
        SecNumRepository.getInstance().buyWithCredit(getContext(), number.getNumber(), plan.getPlanId(), step.isRenewal());
    }

    private void payWithMoney(BuySecNumPriceBean plan) {
        if (step.isRenewal()) {
            SecNumDialogLauncher.showRenewalConfirm(requireActivity(), number, plan);
        } else {
            SecNumDialogLauncher.showBuyConfirm(requireActivity(), number, plan);
        }
    }

    /**
     * Activity-scoped, so every step fragment of the host gets the same instance.
     */
    private FragmentSwitchListener switchListener() {
        return ViewModelProviders.of(requireActivity()).get(FragmentSwitchListener.class);
    }
}
