/*
 * Opens the buy and renewal confirm dialogs for a second number and runs the billing purchase
 * behind them. Both dialog methods wrap the two beans in a FragmentSwitchBean under the bundle key
 * sec_num_params_detail, and renewal also sets confirm type 2. buyNumber and renewNumber pass the
 * SKU id, number and plan id to BillingFlow. They turn each billing callback into a
 * ProgressCallback show or hide, a FragmentSwitchListener switch and an analytics report. On
 * success beanA is changed in place with the purchased number before the switch.
 */
package net.syladex.yolocall.secondnumber;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.billing.BillingBase;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.billing.BillingFlow;
import net.syladex.yolocall.billing.BillingResultCodes;
import net.syladex.yolocall.billing.NumberRequest;
import net.syladex.yolocall.analytics2.BuySecNumReports;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.bean.response.BuySecNumPriceBean;
import net.syladex.yolocall.secondnumber.fragment.BuySecConfirmFragment;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;

public class SecNumDialogLauncher {

    /**
     * Puts both beans into a FragmentSwitchBean with code 0 and shows the fragment under the tag
     * buy_confirm.
     */
    public static void showBuyConfirm(@NonNull FragmentActivity activity,
                                      @NonNull BuyNumberDetailBean beanA,
                                      @NonNull BuySecNumPriceBean beanB) {
        BuySecConfirmFragment buyFragment = new BuySecConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sec_num_params_detail",
                new FragmentSwitchBean(0, beanA, beanB));
        buyFragment.setArguments(bundle);
        buyFragment.show(activity.getSupportFragmentManager(), "buy_confirm");
    }

    /**
     * Same as showBuyConfirm, except that confirm type 2 is set on the bean and the tag is
     * renewal_confirm.
     */
    public static void showRenewalConfirm(@NonNull FragmentActivity activity,
                                          @NonNull BuyNumberDetailBean beanA,
                                          @NonNull BuySecNumPriceBean beanB) {
        BuySecConfirmFragment renewalFragment = new BuySecConfirmFragment();
        Bundle bundle = new Bundle();
        FragmentSwitchBean bean = new FragmentSwitchBean(0, beanA, beanB);
        bean.setConfirmType(2);
        bundle.putParcelable("sec_num_params_detail", bean);
        renewalFragment.setArguments(bundle);
        renewalFragment.show(activity.getSupportFragmentManager(), "renewal_confirm");
    }

    /**
     * Each billing callback leads to a progress change, a listener switch and a report with type
     * 3. Failures switch with code 5 and report 5, and success switches with code 6 and reports 4.
     */
    public static void buyNumber(@NonNull FragmentActivity activity,
                                 @NonNull BuyNumberDetailBean beanA,
                                 @NonNull BuySecNumPriceBean beanB,
                                 @NonNull FragmentSwitchListener listener,
                                 @NonNull ProgressCallback callback) {
        // Without SKU details there is no product id to buy, so the method returns before starting
        // billing: progress is never shown and the listener is never called.
        if (beanB.getSkuDetail() == null) {
            return;
        }
        BillingFlow.buy(activity, beanB.getSkuDetail().getSkuId(), beanA.getNumber(), beanB.getPlanId(),
                new BillingManager.PurchaseFlowCallback() {

            @Override
            public void onFailure(int reason) {
                // A user cancel only hides progress and sends the report; the listener is not
                // switched.
                if (reason != BillingClient.BillingResponseCode.USER_CANCELED) {
                    listener.onSwitch(
                            new FragmentSwitchBean(5, beanA, beanB));
                }
                callback.hideProgress();
                BuySecNumReports.reportBuySecNumWithType(activity, 5,
                        beanB.getPlanId(), 3, beanA.getNumber(), beanA.getCountryCode());
            }

            @Override
            public void onResult(int resultCode) {
                // A result that BillingResultCodes marks as non-recoverable ends the flow here: a
                // toast shows the code through string iq, and the listener switches with code 5.
                // Recoverable codes are ignored and leave progress visible.
                if (!BillingResultCodes.isRecoverable(resultCode)) {
                    callback.hideProgress();
                    ToastHelper.showLongToast(activity.getApplicationContext(), false,
                            activity.getResources().getString(R.string.iq, resultCode));
                    listener.onSwitch(
                            new FragmentSwitchBean(5, beanA, beanB));
                    BuySecNumReports.reportBuySecNumWithType(activity, 5,
                            beanB.getPlanId(), 3, beanA.getNumber(), beanA.getCountryCode());
                }
            }

            @Override
            public void onStart() {
                // Progress shown here is hidden by onFailure, onPurchase or a non-recoverable
                // onResult.
                callback.showProgress();
            }

            @Override
            public void onPurchase(int result, String msg, BillingBase response) {
                // Progress is hidden before the branch so that both outcomes clear it.
                callback.hideProgress();
                if (!BillingResultCodes.isRecoverable(result)) {
                    listener.onSwitch(
                            new FragmentSwitchBean(5, beanA, beanB));
                    BuySecNumReports.reportBuySecNumWithType(activity, 5,
                            beanB.getPlanId(), 3, beanA.getNumber(), beanA.getCountryCode());
                } else {
                    // On success the response is cast to NumberRequest and its number is stored on
                    // beanA before the switch, so the code-6 bean carries the purchased number.
                    NumberRequest request = (NumberRequest) response;
                    beanA.setPurchasedNumber(request.number);
                    // 购买成功跳转
                    listener.onSwitch(
                            new FragmentSwitchBean(6, beanA, beanB));
                    BuySecNumReports.reportBuySecNumWithType(activity, 4,
                            beanB.getPlanId(), 3, beanA.getNumber(), beanA.getCountryCode());
                }
            }
        });
    }

    /**
     * Follows buyNumber but goes through BillingFlow.buyRenewal and reports with type 4 instead of
     * 3. It differs in two places: onFailure switches with code 5 for every reason, user cancel
     * included, and a non-recoverable onResult shows the toast and switches without sending a
     * report.
     */
    public static void renewNumber(@NonNull FragmentActivity activity,
                                   @NonNull BuyNumberDetailBean beanA,
                                   @NonNull BuySecNumPriceBean beanB,
                                   @NonNull FragmentSwitchListener listener,
                                   @NonNull ProgressCallback callback) {
        if (beanB.getSkuDetail() == null) {
            return;
        }
        BillingFlow.buyRenewal(activity, beanB.getSkuDetail().getSkuId(), beanA.getNumber(), beanB.getPlanId(),
                new BillingManager.PurchaseFlowCallback() {

                    @Override
                    public void onFailure(int reason) {
                        listener.onSwitch(
                                new FragmentSwitchBean(5, beanA, beanB));
                        callback.hideProgress();
                        BuySecNumReports.reportBuySecNumWithType(activity, 5,
                                beanB.getPlanId(), 4, beanA.getNumber(), beanA.getCountryCode());
                    }

                    @Override
                    public void onResult(int resultCode) {
                        if (!BillingResultCodes.isRecoverable(resultCode)) {
                            callback.hideProgress();
                            ToastHelper.showLongToast(activity.getApplicationContext(), false,
                                    activity.getResources().getString(R.string.iq, resultCode));
                            listener.onSwitch(new FragmentSwitchBean(5, beanA, beanB));
                        }
                    }

                    @Override
                    public void onStart() {
                        callback.showProgress();
                    }

                    @Override
                    public void onPurchase(int result, String msg, BillingBase response) {
                        callback.hideProgress();
                        if (!BillingResultCodes.isRecoverable(result)) {
                            listener.onSwitch(
                                    new FragmentSwitchBean(5, beanA, beanB));
                            BuySecNumReports.reportBuySecNumWithType(activity, 5,
                                    beanB.getPlanId(), 4, beanA.getNumber(), beanA.getCountryCode());
                        } else {
                            NumberRequest request = (NumberRequest) response;
                            // As in buyNumber, beanA is updated before the switch, so the code-6
                            // bean carries the number from the response.
                            beanA.setPurchasedNumber(request.number);
                            listener.onSwitch(
                                    new FragmentSwitchBean(6, beanA, beanB));
                            BuySecNumReports.reportBuySecNumWithType(activity, 4,
                                    beanB.getPlanId(), 4, beanA.getNumber(), beanA.getCountryCode());
                        }
                    }
                });
    }
}
