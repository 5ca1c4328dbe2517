/*
 * Hosts the lightning game home page full screen: onCreate hides the title view, reads extra_url
 * and extra_game_id from the launch intent, and hands them to a new LightningGameHomeFragment in
 * the content container.
 */
package net.syladex.yolocall.game.lighting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ui.CommonActivity;

public class LightingGameHomeBrowserActivity extends CommonActivity {

	private String gameUrl;
	private String gameId;

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			gameUrl = intent.getExtras().getString("extra_url");
			gameId = intent.getExtras().getString("extra_game_id");
		}
	}

	private void hideBanner(){
		View title = findViewById(R.id.a84);
		title.setVisibility(View.GONE);

	}

	private void showGameFragment() {
		Fragment fragment = new LightningGameHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("extra_url", gameUrl);
		bundle.putString("extra_game_id", gameId);
		fragment.setArguments(bundle);

		getSupportFragmentManager().beginTransaction().replace(R.id.a83, fragment).commit();
	}

	@Override
	public void finish() {
		// Every finish through this override, including one triggered by back press, reports
		// result code 1002 to the caller.
		setResult(1002);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_);
		BarUtils.setStatusBarLightMode(this, false);
		hideBanner();
		// Extras must be read before showGameFragment, which copies gameUrl and gameId into the
		// fragment's arguments; in the reverse order both would be null.
		readIntentExtras();
		showGameFragment();
		//预取一次广告
		AdCatFullHelper.preloadAd(this);
	}

}
