/*
 * Screen that shows the frog game home page. onCreate sets the layout, hides a top bar, reads the
 * title, game id and URL from the intent extras, and places a FrogGameHomeFragment that carries
 * the URL and game id into a container. It also preloads a full-screen ad. Every exit through
 * finish, including the back key, reports RESULT_FROG_FINISH, and activity results are passed on
 * to the fragment.
 */
package net.syladex.yolocall.game.frog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.game.GameConstants;

public class FrogGameHomeBrowserActivity extends ToolbarCommonActivity {
    private String title;

    private String gameId;

    private String url;

    private FrogGameHomeFragment fragment;

    /**
     * Only copies the extras into fields, which stay null when the intent has none;
     * showGameFragment must run after this so the fragment gets the values.
     */
    private void setupToolbar() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            title = intent.getExtras().getString(GameConstants.EXTRA_TITLE);
            gameId = intent.getExtras().getString(GameConstants.EXTRA_GAME_ID);
            url = intent.getExtras().getString(GameConstants.EXTRA_URL);
        }
    }

    private void hideTopBar() {
        findViewById(R.id.a84).setVisibility(View.GONE);
    }

    private void showGameFragment() {
        setToolbarTitle(title);
        fragment = new FrogGameHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GameConstants.EXTRA_URL, url);
        bundle.putString(GameConstants.EXTRA_GAME_ID, gameId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.a83, fragment).commit();
    }

    @Override
    public void finish() {
        // Setting the result here means every call to finish reports this code, whether it comes
        // from the back key or from elsewhere.
        setResult(GameConstants.RESULT_FROG_FINISH);
        super.finish();
    }

    /** The game's pages are started by the page's bridge for this activity; their results go to the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is assigned in onCreate by showGameFragment, so this forwarding depends on
        // onCreate having run first.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_);
        BarUtils.setStatusBarLightMode(this, true);
        hideTopBar();
        setupToolbar();
        showGameFragment();
        AdCatFullHelper.preloadAd(this);
    }
}
