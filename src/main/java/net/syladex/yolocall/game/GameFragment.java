/*
 * Hosts the entrance tiles: initViews places a GameBoxEntranceFragment in this layout's container.
 */
package net.syladex.yolocall.game;

import android.os.Bundle;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseInitFragment;

public class GameFragment extends BaseInitFragment {

  private void addEntranceFragment() {
    GameBoxEntranceFragment fragment = new GameBoxEntranceFragment();
    // getFragmentManager is the manager holding this fragment, not a child manager;
    // commitAllowingStateLoss commits even after state is saved, and the transaction is lost if
    // that state is later restored.
    getFragmentManager().beginTransaction().replace(R.id.ku, fragment).commitAllowingStateLoss();
  }

  @Override public void initViews(Bundle savedInstanceState) {
    addEntranceFragment();
  }

  @Override public int getLayoutId() {
    return R.layout.da;
  }
}
