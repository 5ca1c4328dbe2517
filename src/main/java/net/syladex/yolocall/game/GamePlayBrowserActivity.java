/*
 * Opens a game for play: reads URL and game id from the intent extras, passes them as arguments to
 * a GamePlayWebViewFragment placed in the layout's container, turns off the status bar's light
 * mode and calls AdCatFullHelper.preloadAd. Back press finishes with result 1001.
 */
package net.syladex.yolocall.game;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ui.CommonActivity;

public class GamePlayBrowserActivity extends CommonActivity {

  private String url;
  private String gameId;

  private void readIntentExtras() {
    Intent intent = getIntent();
    // Without extras both fields stay null and reach the fragment as null arguments.
    if (intent != null && intent.getExtras() != null) {
      url = intent.getExtras().getString("extra_url");
      gameId = intent.getExtras().getString("extra_game_id");
    }
  }

  private void addPlayFragment() {
    Fragment fragment = new GamePlayWebViewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("extra_url", url);
    bundle.putString("extra_game_id", gameId);
    fragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().replace(R.id.a83, fragment).commit();
  }

  @Override public void onBackPressed() {
    // Same 1001 result as GameInfoBrowserActivity, so the caller handles both browsers alike.
    setResult(1001);
    finish();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b_);
    BarUtils.setStatusBarLightMode(this, false);
    readIntentExtras();
    addPlayFragment();
    AdCatFullHelper.preloadAd(this);
  }
}
