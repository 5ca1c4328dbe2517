/*
 * Runs the second-number purchase flow as a sequence of fragments in one container, switched by
 * index through events from a shared FragmentSwitchListener view model. The order in onCreate
 * matters: the view models and the switch observer are set up first, purchases are queried next,
 * and only then does handleIntent push the first switch event. That first event is either a
 * renewal detail from the intent or index 0. On recreation the intent is not handled again, so the
 * fragment manager's restored state stands. Billing results are filtered and stored in the
 * purchase view model.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.billing.BillingManager;
import net.syladex.yolocall.common.billing.PurchaseMessages;
import net.syladex.yolocall.secondnumber.bean.FragmentSwitchBean;
import net.syladex.yolocall.secondnumber.fragment.BuyResultInfoFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySecNumErrorFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySelectDetailFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySelectNumberFragment;
import net.syladex.yolocall.secondnumber.fragment.BuySelectRegionFragment;
import net.syladex.yolocall.secondnumber.viewmodel.FragmentSwitchListener;
import net.syladex.yolocall.secondnumber.viewmodel.PurchaseViewModel;

public class BuySecondNumberActivity extends ToolbarCommonActivity {
    /**
     * One slot per switch index, 0 through 7.
     */
    public static final int FRAGMENT_COUNT = 8;

    private PurchaseViewModel purchaseViewModel;
    private FragmentSwitchListener switchViewModel;
    /**
     * Holds the fragment most recently created for each index. A switch always creates a new
     * instance; existing ones are never reused.
     */
    private Fragment[] mFragments = new Fragment[FRAGMENT_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        setToolbarTitle(getResources().getString(R.string.el));
        // Must run before handleIntent, because switchViewModel is assigned here and handleIntent
        // calls it.
        observeFragmentSwitch();
        initData();
        if (savedInstanceState == null) {
            handleIntent();
        }
        initView();
    }

    /**
     * The guide dialog appears on every launch unless the cached flag is true. The flag is only
     * read here.
     */
    private void showGuideDialogIfNeeded() {
        if (CacheHelper.getBoolean("sp_key_sec_num_sec_num_show_guide_dialog", false)) {
            return;
        }
        new SecondNumberGuideDialog(this).show();
    }

    /**
     * The toolbar icon reopens the guide dialog on demand, whatever the cached flag says.
     */
    private void setupToolbarRightIcon() {
        ImageView imageView = new ImageView(BuySecondNumberActivity.this);
        imageView.setImageResource(R.mipmap.e3);
        setToolbarRightView(imageView);
        setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondNumberGuideDialog dialog = new SecondNumberGuideDialog(BuySecondNumberActivity.this);
                dialog.show();
            }
        });
    }

    private void observeFragmentSwitch() {
        purchaseViewModel = ViewModelProviders.of(this).get(PurchaseViewModel.class);
        switchViewModel = ViewModelProviders.of(this).get(FragmentSwitchListener.class);
        switchViewModel.getSwitchEvent().observe(this, new Observer<FragmentSwitchBean>() {
            @Override
            public void onChanged(FragmentSwitchBean getFragmentSwitch) {
                try {
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle bundle = new Bundle();
                    // Index 0 selects the region, 1 the number and 2 shows the detail. Indexes 3
                    // to 6 all use the result fragment with two flags: 3 is credit and true, 4 is
                    // credit and false, 5 is not credit and false, 6 is not credit and true. Index
                    // 7 shows the error screen.
                    switch (getFragmentSwitch.getFragmentIndex()) {
                        case 0:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuySelectRegionFragment();
                            break;
                        case 1:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuySelectNumberFragment();
                            break;
                        case 2:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuySelectDetailFragment();
                            break;
                        case 3:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", true);
                            bundle.putBoolean("result_type", true);
                            break;
                        case 4:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", true);
                            bundle.putBoolean("result_type", false);
                            break;
                        case 5:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", false);
                            bundle.putBoolean("result_type", false);
                            break;
                        case 6:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuyResultInfoFragment();
                            bundle.putBoolean("is_buy_credit", false);
                            bundle.putBoolean("result_type", true);
                            break;
                        case 7:
                            mFragments[getFragmentSwitch.getFragmentIndex()] = new BuySecNumErrorFragment();
                            break;
                        // Every index from 0 to 7 has a case, so only an out-of-range index gets
                        // here. The array access below then throws, the catch prints the
                        // exception, and no switch happens.
                        default:
                            break;
                    }
                    // The whole switch event is handed to the new fragment, so it can read the
                    // parameters the sender put in it.
                    bundle.putParcelable("sec_num_params_detail", getFragmentSwitch);
                    mFragments[getFragmentSwitch.getFragmentIndex()].setArguments(bundle);
                    transaction.replace(R.id.qm, mFragments[getFragmentSwitch.getFragmentIndex()]);
                    // Only the selection steps 0 to 2 go on the back stack, and only when a
                    // fragment is already shown. This keeps the first screen from being stacked
                    // over an empty container, and keeps result and error screens (3 to 7) off the
                    // stack.
                    if ((getFragmentSwitch.getFragmentIndex() == 0 || getFragmentSwitch.getFragmentIndex() == 1 || getFragmentSwitch.getFragmentIndex() == 2) && manager.getFragments().size() != 0) {
                        transaction.addToBackStack(null);
                    }
                    if (mFragments[getFragmentSwitch.getFragmentIndex()].isAdded()) {
                        return;
                    }
                    // An event that arrives after the state has been saved does not throw here,
                    // but this change can be lost if the activity is restored.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        //启动 google pay
        queryPurchases();
    }

    private void initView() {
        showGuideDialogIfNeeded();
        setupToolbarRightIcon();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A renewal detail in the intent takes precedence. The flow jumps straight to it,
            // skipping the info dialog and the start at index 0.
            FragmentSwitchBean detail = getIntent().getParcelableExtra("renewal_detail");
            if (detail != null) {
                switchViewModel.switchTo(detail);
                return;
            }
            boolean showDialogByPushInfo = intent.getBooleanExtra("show_dialog", false);
            // This dialog needs the guide flag to be already true, the opposite of
            // showGuideDialogIfNeeded. A launch that asks for show_dialog therefore shows one of
            // the two dialogs, not both.
            if (CacheHelper.getBoolean("sp_key_sec_num_sec_num_show_guide_dialog", false) && showDialogByPushInfo) {
                new SecNumInfoDialog(this).show();
            }
        }
        // A normal launch starts at the region selection step.
        switchViewModel.switchTo(0);
    }

    public void queryPurchases() {
        BillingManager.getInstance().startConnection(getApplicationContext(), new BillingManager.PurchaseListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onPurchasesResult(int responseCode, List<Purchase> purchases) {
                // If no purchases are reported, the view model keeps its previous value. If
                // purchases exist but none passes the second-number filter, an empty list is
                // stored instead.
                if (purchases != null && purchases.size() > 0) {
                    List<Purchase> onSuccessPurchase = PurchaseMessages.filterSecNum(purchases);
                    if (onSuccessPurchase.size() > 0) {
                        purchaseViewModel.setBillingProducts(onSuccessPurchase);
                    } else {
                        purchaseViewModel.setBillingProducts(new ArrayList<Purchase>());
                    }
                }
            }
        });
    }
}
