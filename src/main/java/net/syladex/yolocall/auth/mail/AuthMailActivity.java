/*
 * Hosts five numbered mail screens in one container and switches between them by observing a
 * screen number held in AuthViewModel. onCreate reads the requested entry screen from the
 * "fragment" extra and, on a fresh start, posts it through switchFragment. The observer then
 * creates the screen on first use, caches it in the fragments array and puts it in the container,
 * pushing a back-stack entry once a fragment is already attached. When sign-in completes, onSignIn
 * picks how to open HomeActivity from the entry screen and the current screen number, then
 * finishes with result 111.
 */
package net.syladex.yolocall.auth.mail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.home.HomeActivity;

/**
 * Hosts the mail login, register, password reset and bind screens.
 */
public class AuthMailActivity extends CommonActivity {
    private AuthViewModel authViewModel;
    /**
     * Set in onCreate when the activity is recreated while the ViewModel still holds a screen
     * number; the observer uses it once to skip that redelivered value.
     */
    private boolean restoringFragment;
    /**
     * Indexed by the screen number posted to getFragmentIndex. FRAGMENT_COUNT is a compile-time
     * constant, so the length is already 5 here even though it is declared below.
     */
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
    public static final int FRAGMENT_COUNT = 5;
    /**
     * Screen number from the launching intent's "fragment" extra, 0 when absent; onSignIn reads
     * it.
     */
    private int entryFragment;

    @Override
    public void finish() {
        // Every finish, including the one after sign-in, reports result code 111 to the caller.
        setResult(111);
        super.finish();
    }

    @Override
    protected void onSignIn() {
        // When the activity was entered on screen 4, a sign-in without a mail keeps the user
        // here instead of going home.
        if(entryFragment==4) {
            if(!AuthManager.getInstance(getApplicationContext()).hasMail()){
               return;
            }
        }
        // Screen 2, the one built from RegisterMailFragment, adds action 1003 to the home intent;
        // any other or unset screen opens home with no extra.
        if (authViewModel != null && authViewModel.getFragmentIndex().getValue() != null && authViewModel.getFragmentIndex().getValue() == 2) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("key_extra_action", 1003);
            ActivityLauncher.launch(this, intent);
        } else {
            ActivityLauncher.launch(this, new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onSignOut() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first so entryFragment is ready for onSignIn.
        entryFragment = getIntent().getIntExtra("fragment",0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        applyStatusBarColor();
        initViewModel();
        // Must come after initViewModel, because it checks the screen number kept by the ViewModel
        // across recreation, and before observeFragmentChange, whose first delivery it suppresses.
        restoringFragment = savedInstanceState != null
                && authViewModel.getFragmentIndex().getValue() != null;
        observeFragmentChange();
        // On recreation no screen number is posted again, and the FragmentManager restores the
        // last screen.
        if (savedInstanceState == null) {
            loadInitialFragment();
        }
    }

    private void observeFragmentChange() {

        authViewModel.getFragmentIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // After recreation the FragmentManager has already restored the shown screen, so
                // the retained screen number delivered first is not applied again.
                if (restoringFragment) {
                    restoringFragment = false;
                    return;
                }
                // Numbers of 5 and above have no array slot and are ignored; for example, 7 leaves
                // the current screen in place.
                if (index >= FRAGMENT_COUNT) {
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Each screen is created once and reused from the array on later switches.
                if (fragments[index] == null) {
                    switch (index) {
                        case 1:
                            fragments[1] = Fragment.instantiate(getApplicationContext(), LoginMailFragment.class.getName());
                            break;
                        case 2:
                            fragments[2] = Fragment.instantiate(getApplicationContext(), RegisterMailFragment.class.getName());
                            break;
                        case 3:
                            fragments[3] = Fragment.instantiate(getApplicationContext(), ForgetMailFragment.class.getName());
                            break;
                        case 4:
                            fragments[4] = Fragment.instantiate(getApplicationContext(), BindMailFragment.class.getName());
                            break;
                        case 0:
                        default:
                            break;
                    }
                }
                transaction.replace(R.id.cc, fragments[index]);
                // The first screen shown is not pushed, so nothing lies beneath it to pop; each
                // later switch is pushed and can be popped back.
                if (fm.getFragments().size() != 0) {
                    transaction.addToBackStack(null);
                }
                // Allows the commit even after state has been saved, accepting that such a switch
                // may be lost.
                transaction.commitAllowingStateLoss();
            }
        });
    }
    private void applyStatusBarColor() {
        StatusBarUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.ah), true);
    }

    private void initViewModel() {
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
    }

    private void loadInitialFragment() {
        Intent intent = getIntent();
        // Without an intent, screen 0 is posted; otherwise the "fragment" extra is posted,
        // defaulting to 0.
        if (intent == null) {
            authViewModel.switchFragment(0);
        } else {
            authViewModel.switchFragment(intent.getIntExtra("fragment", 0));
        }
    }

}
