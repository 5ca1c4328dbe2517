/*
 * Hosts the three-tab home screen, where a bottom navigation bar swaps the call, second-number and
 * credit fragments inside one container by hiding and showing them rather than replacing them.
 * onCreate builds the toolbar and tabs first. setupDrawer then reads the integer
 * "key_extra_action" extra and routes it to a tab, a dialog or a page, and onNewIntent swaps in
 * the new intent and routes again. Tab changes from the bar and from action routing go through
 * switchFragment, which keeps currentFragment pointing at the visible tab. That fragment's tag is
 * saved and used to pick the tab again after recreation.
 */
package net.syladex.yolocall.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.widget.fragmentBackHandler.BackHandlerHelper;
import net.syladex.yolocall.call.CallFragment;
import net.syladex.yolocall.call.CallHelper;
import net.syladex.yolocall.utils.CommonUtils;
import net.syladex.yolocall.ui.toolbar.MenuItems;
import net.syladex.yolocall.core.service.manager.KeepAliveManager;
import net.syladex.yolocall.credit.CreditFragment;
import net.syladex.yolocall.analytics2.BuyCreditsReportUtils;
import net.syladex.yolocall.analytics2.HomeReportUtils;
import net.syladex.yolocall.analytics2.RemotePushReportUtils;
import net.syladex.yolocall.invite.InstallRewardHelper;
import net.syladex.yolocall.invite.InviteHelper;
import net.syladex.yolocall.message.MessageActivity;
import net.syladex.yolocall.purchase.PurchaseLauncher;
import net.syladex.yolocall.secondnumber.SecNumFragment;
import net.syladex.yolocall.ui.SlideToolbarCommonActivity;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import net.syladex.yolocall.ui.toolbar.CreditToolbarController;

public class HomeActivity extends SlideToolbarCommonActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private static final String STATE_FRAGMENT_TAG_KEY = "state_current_fragment_tag";

    /**
     * Created in setUpView on every onCreate, then attached to the toolbar and bound to its view
     * models.
     */
    private CreditToolbarController toolbar2;

    private BottomNavigationBar bottomNavigationBar;

    /**
     * The visible tab fragment. switchFragment hides it before showing the next one and then
     * replaces it. Its tag is what onSaveInstanceState stores.
     */
    private volatile Fragment currentFragment;

    /**
     * The content view is set first, because the toolbar controller and the bottom bar look up
     * views in it.
     */
    private void setUpView(Bundle savedInstanceState) {
        setContentView(R.layout.ag);

        toolbar2 = new CreditToolbarController(this);
        toolbar2.attachToolbar().bindViewModels();

        initBottomNavigation(savedInstanceState);
    }

    /**
     * Routes the action code in "key_extra_action", which is -1 when the extra is absent. Several
     * codes first report a remote-push action and then open a tab, a HomeHelper dialog or the
     * purchase page. It runs only after setUpView, because tab routing needs the bottom bar and
     * the added fragments.
     */
    private void setupDrawer() {
        Intent intent = getIntent();
        if (intent == null) return;

        int action = intent.getIntExtra("key_extra_action", -1);
        switch (action) {
            case 1001:
                openWifiSettings();
                break;

            case 1999:
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 1999);
                showFragmentByTag(CreditFragment.class.getSimpleName());
                break;

            case 3000:
                HomeHelper.handleSystemContactDial(this);
                break;

            case 2101:
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 2101);
                showFragmentByTag(SecNumFragment.class.getSimpleName());
                break;
            case 2102: {
                // 第二号码收到新消息
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 2102);
                // Opens the second-number tab, then the message screen for the number carried in
                // the intent extras.
                showSecNumberMessage(SecNumFragment.class.getSimpleName(), intent);
                break;
            }

            case 1003:
                if (AuthNavigator.showRegisterSuccess(getSupportFragmentManager())) {
                }
                break;

            case 1005:
                showFragmentByTag(CreditFragment.class.getSimpleName());
                break;

            // These codes are accepted but do nothing.
            case 1004:
            case 2008:
                break;

            case 1006:
                showFragmentByTag(SecNumFragment.class.getSimpleName());
                break;

            case 2001: {
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 2001);
                HomeHelper.showInstallRewardDialog(this);
                break;
            }
            case 2002:
            // Both codes show the same activity dialog, and both report the action as 2002.
            case 2003: {
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 2002);
                HomeHelper.showActivityDialog(this);
                break;
            }
            case 2004:
                openWifiSettings();
                break;
            case 2005: {
                // Switches to the call tab first; showDialPadMode posts its request, so it runs
                // after this tab switch.
                showFragmentByTag(CallFragment.class.getSimpleName());
                showDialPadMode();
                break;
            }
            case 2006: {
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 2006);
                PurchaseLauncher.openPurchasePage(this);
                break;
            }
            case 2007: {
                RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 1, 2007);
                openWifiSettings();
                break;
            }
            // Any other code, including -1 from a missing extra, checks for an install reward and
            // then runs only one follow-up branch. While feature 10466 is enabled it reports a
            // credits-entrance action; otherwise it shows the purchase remind dialog if that is
            // due, or else tries the invite remind and stars dialogs. The feature is marked used
            // whichever branch ran.
            default:
                InstallRewardHelper helper = new InstallRewardHelper();
                helper.checkInstallReward(this);

                if (CommonUtils.isFeatureEnabled(10466)) {

                    BuyCreditsReportUtils.reportCreditsEntranceAction(this, 3, 0);

                } else if (PurchaseLauncher.shouldShowRemindDialog()) {
                    PurchaseLauncher.showRemindDialog(getSupportFragmentManager());

                } else {
                    InviteHelper.showInviteRemindDialog(this, getSupportFragmentManager());
                    HomeHelper.showStarsDialogIfNeeded(getSupportFragmentManager());
                }
                CommonUtils.markFeatureUsed(10466);
        }

    }

    /**
     * Only switches to the CreditFragment tab. Action codes 1001, 2004 and 2007 lead here, as does
     * HomeHelper.openHome when the caller is already this activity.
     */
    public void openWifiSettings() {
        showFragmentByTag(CreditFragment.class.getSimpleName());
    }

    /**
     * Opens the call tab's dial pad. Posted, so that a call fragment added in this onCreate has
     * its views by then.
     */
    private void showDialPadMode() {
        getWindow().getDecorView().post(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(CallFragment.class.getSimpleName());
            // Does nothing if the call fragment is missing or still has no view when the posted
            // block runs.
            if (fragment instanceof CallFragment && fragment.getView() != null) {
                ((CallFragment) fragment).showDialPadMode();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance at the press; the default back behaviour runs
        // only when it returns false.
        if (!BackHandlerHelper.handleBackPress(this))
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-alive service is started before super.onCreate. HomeHelper.onHomeCreated runs
        // last, once the tabs and action routing are done.
        KeepAliveManager.INSTANCE.startKeepAliveService(this);

        super.onCreate(savedInstanceState);

        CommonUtils.init();

        setUpView(savedInstanceState);

        setupDrawer();

        HomeHelper.onHomeCreated(this);

    }

    /**
     * Second-number screens are started from this activity with SecNumFragment's request codes;
     * their results go to that fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SecNumFragment.class.getSimpleName());
        // Other request codes, or a missing second-number fragment, are left to the superclass
        // call above.
        if (fragment != null && (requestCode == SecNumFragment.REQUEST_CODE_SEC_NUM
                || requestCode == SecNumFragment.REQUEST_CODE_BUY)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any calls still in progress are hung up once the home screen is torn down.
        CallHelper.hangUpAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, key presses are reported as handled and not passed on.
        if (isFinishing()) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first. setupDrawer, and the HomeHelper dialogs that read
        // activity.getIntent(), should see this intent's extras rather than the ones that launched
        // the activity.
        setIntent(intent);

        super.onNewIntent(intent);
        setupDrawer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        HomeReportUtils.reportHomeShown(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible tab's fragment tag, so that initBottomNavigation can restore
        // currentFragment and the selected tab.
        outState.putString(STATE_FRAGMENT_TAG_KEY, currentFragment.getTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Reuses restored tab fragments or creates fresh ones, then builds the bar and its listener
     * and sets the starting tab. On a fresh start only the call fragment is added; the other two
     * are added by switchFragment the first time they are opened. After recreation, tabFragment
     * returns the manager's instances, and the saved tag picks the current fragment and the
     * selected tab.
     */
    private void initBottomNavigation(Bundle savedInstanceState) {
        final Fragment callFragment = tabFragment(new CallFragment());
        final Fragment secNumFragment = tabFragment(new SecNumFragment());
        final Fragment creditFragment = tabFragment(new CreditFragment());

        // Oval badge on the third item. It is shown only for non-VIP users whose cached
        // SHORT_HOME_BADGE_CLICKED_KEY flag is true, and hidden otherwise.
        ShapeBadgeItem badge = new ShapeBadgeItem();
        badge.setShape(ShapeBadgeItem.SHAPE_OVAL);
        badge.setShapeColor(getResources().getColor(R.color.i0));
        badge.setEdgeMarginInDp(getApplicationContext(), 8);

        if (!MenuItems.isVipUser(this) && CacheHelper.getBoolean(HomeConstants.SHORT_HOME_BADGE_CLICKED_KEY, false)) {
            badge.show();
        } else {
            badge.hide();
        }

        bottomNavigationBar = findViewById(R.id.lz);

        bottomNavigationBar.setMode(1)
                .setBackgroundStyle(2)
                .setBarBackgroundColor(R.color.ho)
                .setActiveColor(R.color.id)
                .setInActiveColor(R.color.id)
                .setAnimationDuration(250);

        // Item order fixes the positions 0, 1 and 2, which the listener below maps to the call,
        // second-number and credit fragments. HomeHelper.getTabIndex must use the same order.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.en, R.string.ee)
                        .setInactiveIconResource(R.mipmap.eo))
                .setInActiveColor(R.color.ho)
                .addItem(new BottomNavigationItem(R.mipmap.er, R.string.eh)
                        .setInactiveIconResource(R.mipmap.es))
                .setInActiveColor(R.color.ho)
                .addItem(new BottomNavigationItem(R.mipmap.ep, R.string.ef)
                        .setInactiveIconResource(R.mipmap.eq)
                        .setBadgeItem(badge))
                .setInActiveColor(R.color.ho)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                // Each selection hides whatever fragment is current and shows the fragment for
                // that position; positions outside 0 to 2 are ignored.
                Logger.logInfo(TAG, position + " item was selected-------------------");
                switch (position) {
                    case 0:
                        switchFragment(currentFragment, callFragment);
                        break;
                    case 1:
                        switchFragment(currentFragment, secNumFragment);
                        break;
                    case 2:
                        switchFragment(currentFragment, creditFragment);
                        break;
                }
            }
        });

        // Defaults to the call tab, and is overridden below only when a saved tag names a restored
        // BaseFragment.
        currentFragment = callFragment;
        if (savedInstanceState == null) {
            // Guards against adding the call fragment a second time when it is already attached.
            if (!callFragment.isAdded()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.m0, callFragment, CallFragment.class.getSimpleName())
                        .commit();
            }
        } else {
            String tag = savedInstanceState.getString(STATE_FRAGMENT_TAG_KEY);
            // An empty or missing tag keeps the call fragment current. getTabIndex then returns 0,
            // so the call tab is selected.
            if (!TextUtils.isEmpty(tag)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment instanceof BaseFragment) {
                    currentFragment = (BaseFragment) fragment;
                }
            }

            bottomNavigationBar.selectTab(HomeHelper.getTabIndex(tag));

        }
    }

    /**
     * The tab fragment the fragment manager restored under the class's simple name, else fresh.
     */
    private Fragment tabFragment(Fragment fresh) {
        // Looks the fragment up by the same class simple-name tag that switchFragment and the
        // first add use. After recreation this reuses the manager's instance instead of adding a
        // second one.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fresh.getClass().getSimpleName());
        return restored != null ? restored : fresh;
    }

    private void showFragmentByTag(String tag) {
        try {
            // The lookup finds a tab only after it has been added. On a null result,
            // switchFragment returns without a transaction and only selectTab runs. A failed cast
            // or transaction error is printed and swallowed.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            switchFragment(currentFragment, fragment);
            bottomNavigationBar.selectTab(HomeHelper.getTabIndex(tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the second-number tab, then MessageActivity for the number in the "key_fcm_msg_to"
     * extra, using request code SecNumFragment.REQUEST_CODE_SEC_NUM.
     */
    private void showSecNumberMessage(String tag, Intent intent) {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        switchFragment(currentFragment, fragment);
        bottomNavigationBar.selectTab(HomeHelper.getTabIndex(tag));

        // 获取form - to
        String from = intent.getStringExtra("key_fcm_msg_from");
        String to = intent.getStringExtra("key_fcm_msg_to");

        // open message
        Intent intent2 = new Intent(this, MessageActivity.class);
        Bundle bundle = new Bundle();
        // The "to" number reaches MessageActivity under "extra_key_sec_number_do". The result
        // comes back through onActivityResult, which hands it to SecNumFragment.
        bundle.putString("extra_key_sec_number_do", to);
        intent2.putExtras(bundle);

        ActivityLauncher.launchForResult(this, intent2, SecNumFragment.REQUEST_CODE_SEC_NUM);
    }

    /**
     * A null from or to changes nothing. A fragment not yet added is added to container m0 under
     * its class's simple name, the tag every lookup here relies on; a fragment already added is
     * just shown. currentFragment changes only after commit is scheduled, so a thrown error leaves
     * it pointing at the old tab.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null) return;

        try {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String toFragmentTag = to.getClass().getSimpleName();

            if (!to.isAdded()) { // 先判断是否被add过
                transaction
                        .hide(from)
                        .add(R.id.m0, to, toFragmentTag);// 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction
                        .hide(from)
                        .show(to); // 隐藏当前的fragment，显示下一个
            }

            transaction.commit();
            currentFragment = to;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
