/*
 * Hosts the credit cat home screen: it inflates its layout, places a CreditSubFragment into the
 * container on a fresh start and switches the status bar mode. As a BackHandledInterface it
 * ignores setSelectedFragment, and a call to addFragment closes the activity instead of adding
 * anything.
 */
package net.syladex.yolocall.credit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BackHandledInterface;
import net.syladex.yolocall.base.base.CreditBaseDialogFragment;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.ui.CommonActivity;

/**
 * 积分猫主页
 */
public class CreditCatHomeActivity extends CommonActivity implements BackHandledInterface {
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a9);
    
    // On recreation the fragment manager restores the earlier CreditSubFragment itself, so adding
    // another here would stack a duplicate.
    if (savedInstanceState == null) {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.add(R.id.m0, new CreditSubFragment());
      fragmentTransaction.commit();
    }
    applyWindowFlags();
  }
  
  private void applyWindowFlags() {
    StatusBarUtils.setStatusBarMode(getWindow(), true);
  }
  
  @Override
  public void setSelectedFragment(CreditBaseDialogFragment selectedFragment) {
    // 不需要实现该方法
  }
  
  @Override
  public void addFragment(CreditBaseDialogFragment creditTaskListDialogFragment) {
    // The passed fragment is ignored; the activity is closed.
    finish();
  }
}
