/*
 * Shows a game's web page with a toolbar and progress bar. onCreate finds the progress bar, reads
 * URL, title and game id from the intent, then adds a GameInfoWebViewFragment with the URL and
 * game id as arguments and queues the URL through postUrl. The toolbar uses the title extra when
 * present, otherwise the page's title, with its URL as a fallback; the bar follows the fragment's
 * progress LiveData. Back press returns result 1001.
 */
package net.syladex.yolocall.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import net.syladex.indiacall.R;
import net.syladex.yolocall.browser.AnimateHorizontalProgressBar;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;

public class GameInfoBrowserActivity extends ToolbarCommonActivity {

  private String url;
  private String title;
  private String gameId;
  private GameInfoWebViewFragment webViewFragment;

  private AnimateHorizontalProgressBar progressBar = null;

  private void setupToolbar() {
    Intent intent = getIntent();
    // Without an intent the three fields stay null and the fragment receives null arguments.
    if (intent == null) {
      return;
    }
    url = intent.getStringExtra("extra_url");
    title = intent.getStringExtra("extra_title");
    gameId = intent.getStringExtra("extra_game_id");
  }

  @Override public void onBackPressed() {
    // 1001 goes back to the caller; GameBoxEntranceFragment refreshes on request code alone and
    // ignores this value.
    setResult(1001);
    finish();
  }

  private void setupWebView() {
    webViewFragment = new GameInfoWebViewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("extra_url", url);
    bundle.putString("extra_game_id", gameId);
    webViewFragment.setArguments(bundle);

    getSupportFragmentManager().beginTransaction().replace(R.id.a83, webViewFragment).commit();

    if (!TextUtils.isEmpty(url)) {
      // The fragment loads the queued URL once its observer is registered and its WebView is
      // attached.
      webViewFragment.postUrl(url);
    }

    if (!TextUtils.isEmpty(title)) {
      setToolbarTitle(title);
    } else {
      // The URL is shown only while the page title is still empty; a non-empty title from the
      // observer below then replaces it.
      webViewFragment.getUrlLiveData().observe(this, new Observer<String>() {
        @Override public void onChanged(String s) {
          if (TextUtils.isEmpty(s)) {
            return;
          }
          if (TextUtils.isEmpty(webViewFragment.getTitleLiveData().getValue())) {
            setToolbarTitle(s);
          }
        }
      });
      webViewFragment.getTitleLiveData().observe(this, new Observer<String>() {
        @Override public void onChanged(String s) {
          if (TextUtils.isEmpty(s)) {
            return;
          }
          setToolbarTitle(s);
        }
      });
    }
    progressBar.setMax(100);
    webViewFragment.getProgressLiveData().observe(this, new Observer<Integer>() {
      @Override public void onChanged(Integer integer) {
        // Null or 100 hides the bar; 40, for example, shows it at 40 of the 100 set above.
        if (integer == null || integer == 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
          }
          progressBar.setProgress(integer);
        }
      }
    });
  }

  private void initView() {
    progressBar = findViewById(R.id.a84);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b_);
    // initView must run before setupWebView, which uses progressBar, and setupToolbar before it,
    // which fills the fields it passes on.
    initView();
    setupToolbar();
    setupWebView();
  }
}
