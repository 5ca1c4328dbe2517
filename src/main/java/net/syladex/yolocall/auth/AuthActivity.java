/*
 * Shows one of four sign-in screens in the container R.id.cc and switches between them whenever
 * the view model's fragment index changes. On a fresh start, onCreate seeds that index from the
 * intent's "fragment" extra (default 0). Each index maps to one fragment class, which is created
 * on first use and cached in an array. onSignIn opens HomeActivity and closes this activity.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.LimitedAuth.LimitedAuthMainFragment;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.home.HomeActivity;

public class AuthActivity extends CommonActivity {

    private AuthViewModel authViewModel;
    /**
     * True only from onCreate on a recreation until the observer's first delivery, which it then
     * skips.
     */
    private boolean restoringFragment;

    public static final int FRAGMENT_COUNT = 4;
    /**
     * Cache indexed by fragment index; a slot stays null until that screen is first shown, and a
     * recreated activity starts with an empty array.
     */
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];

    private void observeFragmentIndex() {
        authViewModel.getFragmentIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // After recreation the FragmentManager has already restored the shown screen, so
                // the retained index delivered first is not applied again.
                if (restoringFragment) {
                    restoringFragment = false;
                    return;
                }
                // Indices of FRAGMENT_COUNT (4) or more are ignored and leave the current screen
                // in place.
                if (integer >= FRAGMENT_COUNT) {
                    return;
                }

                FragmentManager sfm = getSupportFragmentManager();
                FragmentTransaction transaction = sfm.beginTransaction();

                if (fragments[integer] == null) {
                    switch (integer) {
                        case 0:
                            fragments[0] = Fragment.instantiate(getApplicationContext(),
                                    LimitedAuthMainFragment.class.getName());
                            break;
                        case 1:
                            fragments[1] = Fragment.instantiate(getApplicationContext(),
                                    LoginFragment.class.getName());
                            break;
                        case 2:
                            fragments[2] = Fragment.instantiate(getApplicationContext(),
                                    RegisterFragment.class.getName());
                            break;
                        case 3:
                            fragments[3] = Fragment.instantiate(getApplicationContext(),
                                    ForgetFragment.class.getName());
                            break;
                    }
                }

                transaction.replace(R.id.cc, fragments[integer]);

                // Only the first screen skips the back stack, so Back from it leaves the activity.
                // For example, starting at 0 and then moving to 1 finds one fragment already
                // present, so screen 1 is stacked and Back returns to 0.
                if (sfm.getFragments().size() != 0) {
                    transaction.addToBackStack(null);
                }
                // Allows the switch even after state has been saved, at the cost of that change
                // not being restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void initStatusBar() {
        StatusBarUtils.setStatusBarColor(getWindow(), getResources().getColor(R.color.ah), true);
    }

    private void initViewModel() {
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
    }

    private void selectInitialFragment() {
        Intent intent = getIntent();
        if (null == intent) {
            authViewModel.setFragmentIndex(0);
        } else {
            int int_fragment = intent.getIntExtra("fragment", 0);
            authViewModel.setFragmentIndex(int_fragment);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        initStatusBar();
        initViewModel();
        // Must be set before observing, because observe immediately delivers the index the
        // retained view model still holds.
        restoringFragment = savedInstanceState != null
                && authViewModel.getFragmentIndex().getValue() != null;
        observeFragmentIndex();
        // After recreation the index already lives in the view model, so the intent is not read
        // again.
        if (savedInstanceState == null) {
            selectInitialFragment();
        }
    }

    @Override
    protected void onSignIn() {
        // The extra action 1003 is added only when the register screen (index 2) is the one
        // showing at sign-in.
        if(null !=  authViewModel && authViewModel.getFragmentIndex().getValue() != null && authViewModel.getFragmentIndex().getValue() == 2){
            Intent intent  = new Intent(this,HomeActivity.class);
            intent.putExtra("key_extra_action", 1003);
            ActivityLauncher.start(this, intent);

        } else {
            ActivityLauncher.start(this, new Intent(this, HomeActivity.class));
        }
        // Removes the auth screens so Back from HomeActivity does not return here.
        finish();
    }

    @Override
    protected void onSignOut() {

    }
}
