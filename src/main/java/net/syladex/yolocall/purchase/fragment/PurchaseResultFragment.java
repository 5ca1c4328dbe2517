/*
 * Shows the outcome of a credit purchase, using a success flag, credit amount and SKU that
 * onCreateView reads from the fragment arguments. onViewCreated binds the views and draws either
 * the success or the failure layout. onActivityCreated then fetches two activity-scoped view
 * models and wires the back handlers, so it depends on the views already being bound. On failure
 * the primary button retries through BillingHelper.restoreUnclaimedPurchases, whose callbacks show
 * or hide a loading dialog and post an OrderResultBean to the shared result view model. On success
 * the primary button opens HomeActivity and finishes this activity.
 */
package net.syladex.yolocall.purchase.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.widget.RtlImageView;
import net.syladex.yolocall.common.billing.ActionCodes;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager.PurchaseFlowCallback;
import net.syladex.yolocall.purchase2.BillingHelper;
import net.syladex.yolocall.data.credit.CreditInfo;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.purchase.PurchaseOrderManager;
import net.syladex.yolocall.purchase.PurchaseWebActivity;
import net.syladex.yolocall.purchase.bean.OrderResultBean;
import net.syladex.yolocall.purchase.viewmodel.LoadingViewModel;
import net.syladex.yolocall.purchase.viewmodel.OrderResultViewModel;

public class PurchaseResultFragment extends BaseFragment {
    private ImageView resultIcon;
    private TextView titleText;
    private TextView creditText;
    private TextView creditLabel;
    private TextView subtitleText;
    private TextView primaryButton;
    private TextView secondaryButton;
    private RtlImageView backButton;
    private View rootView;
    /**
     * Defaults to false, so a fragment created without arguments shows the failure layout.
     */
    private boolean isSuccess = false;
    /**
     * Stays 0 when the arguments or the key are missing, and is only displayed in the success
     * layout.
     */
    private long creditAmount;
    private String skuId;
    /**
     * Set by showLoading and cleared by hideLoading, so a second onStart cannot call showNow on a
     * dialog that is already shown.
     */
    private boolean isLoading;
    /**
     * Activity-scoped LoadingViewModel; a successful retry sets it to loading before the result is
     * posted.
     */
    private LoadingViewModel purchaseManager;
    private OrderResultViewModel resultViewModel;
    private LoadingDialogFragment loadingDialog;

    private void initViewModel()  {
        // Both models are scoped to the activity rather than this fragment, so any other fragment
        // of the same activity that asks for these classes gets the same instances and sees what
        // this fragment posts.
        purchaseManager = ViewModelProviders.of(getActivity()).get(LoadingViewModel.class);
        resultViewModel = ViewModelProviders.of(getActivity()).get(OrderResultViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        // initEvent uses backButton and secondaryButton, which initView bound in onViewCreated;
        // that runs before onActivityCreated, so these buttons are not null here.
        initEvent();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.di, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean returns false for an absent key, which matches the field default.
            isSuccess = bundle.getBoolean("purchase_result");
            creditAmount = bundle.getLong("purchase_result_credit", 0);
            // Falls back to an empty string. This value is passed to the retry and the reports,
            // and it goes into failure results.
            skuId = bundle.getString("purchase_result_skuid", "");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        backButton = rootView.findViewById(R.id.fe);
        resultIcon = rootView.findViewById(R.id.mx);
        titleText = rootView.findViewById(R.id.a56);
        creditText = rootView.findViewById(R.id.a2e);
        creditLabel = rootView.findViewById(R.id.a5_);
        subtitleText = rootView.findViewById(R.id.a51);
        primaryButton = rootView.findViewById(R.id.a57);
        secondaryButton = rootView.findViewById(R.id.a50);

        // The layout is chosen once, when the view is built. A later retry does not redraw this
        // fragment. Its outcome is posted to resultViewModel instead.
        if (isSuccess) {
            showSuccessState();
        } else {
            showFailureState();
        }
    }

    /**
     * Shared by the back icon and the secondary button, so both leave the result screen the same
     * way.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Does nothing while the activity is finishing or destroyed, so navigation calls
                // are not made on an activity that is going away.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }

                // Pops the top back-stack entry when there is one. Otherwise the fragment is
                // treated as the activity's own content and the whole activity is finished.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            } catch (Exception e) {
                // Any exception from the navigation calls is printed rather than propagated out of
                // the click.
                e.printStackTrace();
            }
        }
    };

    private void initEvent() {
        backButton.setOnClickListener(backClickListener);
        secondaryButton.setOnClickListener(backClickListener);
    }

    /**
     * Reuses one dialog instance across retries; the isLoading check keeps showNow from being
     * called on it twice.
     */
    private void showLoading() {
        if (isLoading) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }

        // showNow commits at once, so the dialog is attached before isLoading is set and before
        // any billing callback can hide it.
        loadingDialog.showNow(getFragmentManager(), PurchaseWebActivity.class.getSimpleName());
        isLoading = true;
    }

    /**
     * The flag is cleared even when the dialog was never shown or is already gone, so the next
     * showLoading always tries again.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        isLoading = false;
    }

    private void verifyOrder() {
        // onStart shows the dialog. onPurchase, onFailure and the non-ignored codes of onResult
        // each hide it and post exactly one result.
        BillingHelper.restoreUnclaimedPurchases(getActivity(), skuId, new PurchaseFlowCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onPurchase(int responseCode, String orderId, BillingBase purchase) {
                hideLoading();

                // Pops the back stack before the result is posted, whatever the response code, so
                // this screen leaves whenever there is an entry to pop.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }

                // Code 0 is treated as success. The cast assumes the BillingBase passed on success
                // is a CreditInfo, and any other type would throw here.
                if (responseCode == 0) {
                    CreditInfo creditInfo = (CreditInfo) purchase;
                    purchaseManager.setLoading(true);
                    // Type 1 is paired with the credited amount. Every failure path instead posts
                    // type 2 with the SKU.
                    resultViewModel.postOrderResult(new OrderResultBean(1, creditInfo.getCredit()));
                    PurchaseOrderManager.getInstance().postponeAdShow(creditInfo.getCredit());

                    BuyCreditsReportUtils.reportCreditsPage(getContext(), 4, skuId);
                } else {
                    resultViewModel.postOrderResult(new OrderResultBean(2, skuId));

                    BuyCreditsReportUtils.reportCreditsPage(getContext(), 5, skuId);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                // Posts the failure first, so the result reaches observers even if showing the
                // toast throws.
                resultViewModel.postOrderResult(new OrderResultBean(2, skuId));

                // Fragment.getResources needs an attached context and throws once the fragment is
                // detached. The catch lets hideLoading still run.
                try {
                    ToastHelper.showLongToast(PurchaseResultFragment.this.getContext(),
                            false,
                            PurchaseResultFragment.this.getResources().getString(R.string.iq, responseCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideLoading();
            }

            @Override
            public void onResult(int responseCode) {
                // Codes accepted by isDefaultOrCode82 are ignored here. For them the dialog stays
                // up until onPurchase or onFailure hides it.
                if (!ActionCodes.isDefaultOrCode82(responseCode)) {
                    try {
                        ToastHelper.showLongToast(PurchaseResultFragment.this.getContext(),
                                false,
                                PurchaseResultFragment.this.getResources().getString(R.string.iq, responseCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    resultViewModel.postOrderResult(new OrderResultBean(2, skuId));
                    hideLoading();
                }
            }
        });
    }

    /**
     * Hides the credit amount, its label and the subtitle, and turns the primary button into a
     * retry of the purchase check.
     */
    private void showFailureState() {
        resultIcon.setImageResource(R.mipmap.dd);
        titleText.setText(R.string.m4);
        creditText.setVisibility(View.GONE);
        creditLabel.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);

        primaryButton.setText(R.string.fx);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOrder();
            }
        });
    }

    /**
     * Shows the credit amount formatted by CreditDialogHelper. The primary button leaves for the
     * home screen.
     */
    private void showSuccessState() {
        resultIcon.setImageResource(R.mipmap.dl);
        titleText.setText(R.string.m6);
        creditText.setText(CreditDialogHelper.formatCredits(creditAmount));
        creditText.setVisibility(View.VISIBLE);
        creditLabel.setVisibility(View.VISIBLE);
        subtitleText.setVisibility(View.GONE);

        primaryButton.setText(R.string.h7);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // Passes an action code for HomeActivity to read. The current activity is then
                // finished, so pressing back does not return to this result.
                intent.putExtra("key_extra_action", 2005);
                ActivityLauncher.launch(getActivity(), intent);
                getActivity().finish();
            }
        });
    }
}
