/*
 * Full-screen host for the game area: onCreate inflates the layout, places a GameFragment in its
 * container, makes the status bar transparent with dark icons and content drawn beneath it, and
 * wires the close icon to finish the activity. setContentView must run first, because both setup
 * steps look up views in that layout.
 */
package net.syladex.yolocall.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.BarUtils;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.ui.CommonActivity;

public class GameActivity extends CommonActivity {

  private void bindCloseButton() {
    final ImageView closeBtn = findViewById(R.id.ns);

    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void addWebFragment() {
    GameFragment fragment = new GameFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.km, fragment).commit();
  }

  private void setupStatusBar() {
    Toolbar view = findViewById(R.id.a0r);
    // Color 0 is fully transparent ARGB, so the layout shows through the status bar.
    BarUtils.setStatusBarColor(this, 0);
    StatusBarUtils.setStatusBarLight(getWindow(), true);
    StatusBarUtils.setLayoutFullScreen(getWindow(), true);
    // With the layout drawn under the status bar, top padding equal to the bar's height keeps the
    // toolbar's content below it.
    view.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.af);
    addWebFragment();
    setupStatusBar();
    bindCloseButton();
  }
}
