/*
 * Hosts a three-tab sign-in flow in one container, with the shared AuthViewModel holding the
 * current tab index. An observer swaps in the matching fragment, creating each one the first time
 * its tab is shown and keeping it in an array for reuse. setupViewModel must run before
 * initObserver, since the observer reads the view model field. When sign-in completes, the
 * activity opens the home screen and finishes itself.
 */
package net.syladex.yolocall.auth.LimitedAuth;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.ForgetFragment;
import net.syladex.yolocall.auth.LoginFragment;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.home.HomeActivity;

@Deprecated
public class LimitedAuthActivity extends CommonActivity {

  public static final int TAB_MAIN = 0;
  public static final int TAB_LOGIN = 1;
  public static final int TAB_FORGET = 2;
  public static final int TAB_COUNT = 3;
  private AuthViewModel viewModel;
  /**
   * Cached fragments indexed by the TAB_ constants; a slot stays null until that tab is first
   * shown.
   */
  private Fragment[] fragments = new Fragment[TAB_COUNT];

  private void setupViewModel() {
    viewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
    // Starting on tab 0 makes the first observer callback show LimitedAuthMainFragment.
    viewModel.setCurrentTab(0);
  }

  private void initObserver() {
    viewModel.getCurrentTab().observe(this, new Observer<Integer>() {
      @Override public void onChanged(Integer tab) {

        // Indices at or past TAB_COUNT would index past the fragment array, so they are ignored.
        if (tab >= TAB_COUNT) {
          return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragments[tab] == null) {
          switch (tab) {
            case TAB_MAIN:
              fragments[TAB_MAIN] = Fragment.instantiate(getApplicationContext(),
                  LimitedAuthMainFragment.class.getName());
              break;
            case TAB_LOGIN:
              fragments[TAB_LOGIN] = Fragment.instantiate(getApplicationContext(),
                  LoginFragment.class.getName());
              break;
            case TAB_FORGET:
              fragments[TAB_FORGET] = Fragment.instantiate(getApplicationContext(),
                  ForgetFragment.class.getName());
              break;
            default:
              break;
          }
        }
        transaction.replace(R.id.oy, fragments[tab]);
        // The first fragment is not put on the back stack, so Back from it closes the activity.
        // Later swaps, such as main to login, are added so Back undoes them.
        if (fragmentManager.getFragments().size() != 0) {
          transaction.addToBackStack(null);
        }
        // Lets the swap commit even after the activity state has been saved, at the cost of the
        // swap being lost if that state is restored.
        transaction.commitAllowingStateLoss();
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ak);
    StatusBarUtils.setStatusBarColor(getWindow(),
        getResources().getColor(R.color.ah), true);
    setupViewModel();
    initObserver();
  }

  @Override protected void onSignIn() {
    ActivityLauncher.startActivity(this, new Intent(this, HomeActivity.class));
    finish();
  }

  @Override protected void onSignOut() {

  }
}
