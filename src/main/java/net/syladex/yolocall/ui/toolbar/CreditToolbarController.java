/*
 * Puts a tappable credit-balance view on the right side of the HomeActivity toolbar and keeps it
 * in step with two activity-scoped view models. attachToolbar must run before bindViewModels,
 * because bindViewModels writes to the text view that createCreditView assigns; in the other order
 * it throws NullPointerException. The balance text starts as a hint and is replaced by each
 * coin-balance value, and tapping the view opens the purchase page. Changes to login, feature, VIP
 * or reset state each re-run one check that cancels the credit notification when credit is
 * disabled.
 */
package net.syladex.yolocall.ui.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.notify.NotifyUtils;
import net.syladex.yolocall.credit.CreditManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.credit.viewmodel.CreditStatusViewModel;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.purchase.PurchaseLauncher;

public class CreditToolbarController {

    private TextView creditText;

    private HomeActivity homeActivity;

    private CreditDataViewModel creditViewModel;

    private CreditStatusViewModel subscriptionViewModel;

    private boolean isSubscribed;

    public CreditToolbarController(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Picks which CreditManager check decides: the global isCreditEnabled when isSubscribed is
     * set, otherwise isCreditEnabledFor this activity. In both branches the notification is
     * cancelled, through the application context, only when the check returns false.
     */
    private void cancelCreditNotificationIfDisabled() {
        if (isSubscribed) {
            if (!CreditManager.getInstance().isCreditEnabled()) {
                NotifyUtils.cancelCreditNotification(homeActivity.getApplicationContext());
            }
        } else {
            if (!CreditManager.getInstance().isCreditEnabledFor(homeActivity)) {
                NotifyUtils.cancelCreditNotification(homeActivity.getApplicationContext());
            }
        }
    }

    private View creditView;

    /**
     * Inflates with no parent because setToolbarRightView adds the view. It keeps the text view
     * for later balance updates.
     */
    private View createCreditView() {
        View view = LayoutInflater.from(homeActivity).inflate(R.layout.eq, null, false);
        creditText = view.findViewById(R.id.a62);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseLauncher.openPurchasePage(homeActivity);
            }
        });
        return view;
    }

    /**
     * Returns this so bindViewModels can be chained on the result.
     */
    public CreditToolbarController attachToolbar() {
        homeActivity.setToolbarRightView(createCreditView());
        homeActivity.setToolbarHeight(R.dimen.kf);
        homeActivity.getToolbar().setTitle("");
        return this;
    }

    public void bindViewModels() {
        // Each view model is fetched once and cached. Scoping to the activity means other users of
        // the same activity get the same instances.
        if (creditViewModel == null) {
            creditViewModel = ViewModelProviders.of(homeActivity).get(CreditDataViewModel.class);
        }
        if (subscriptionViewModel == null) {
            subscriptionViewModel = ViewModelProviders.of(homeActivity).get(CreditStatusViewModel.class);
        }

        // The hint text shows until the first coin-balance value arrives, and is then replaced
        // by the formatted balance.
        creditText.setText(CreditDialogHelper.getCreditHintText());
        // Observers are bound to the activity lifecycle. Each call to bindViewModels registers new
        // observer objects, so calling it twice doubles every update.
        creditViewModel.getCoinBalance().observe(homeActivity, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                creditText.setText(CreditDialogHelper.formatCredits(aLong));
            }
        });

        // All four status streams trigger the same check. The delivered value is ignored, and the
        // state is re-read from CreditManager.
        subscriptionViewModel.getLoggedIn().observe(homeActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cancelCreditNotificationIfDisabled();
            }
        });
        subscriptionViewModel.getFeatureEnabled().observe(homeActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cancelCreditNotificationIfDisabled();
            }
        });
        subscriptionViewModel.getVip().observe(homeActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cancelCreditNotificationIfDisabled();
            }
        });
        subscriptionViewModel.getResetFlag().observe(homeActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                cancelCreditNotificationIfDisabled();
            }
        });
    }

}
