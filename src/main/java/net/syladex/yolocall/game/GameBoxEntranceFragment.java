/*
 * Shows two game entrance tiles from the cloud config: the first entry fills the top tile and the
 * second the bottom. The top tile opens LightingGameHomeBrowserActivity with that game's URL and
 * id; the bottom one opens FrogGameHomeBrowserActivity at a fixed home URL. Each tile shows plays
 * remaining today as total minus today's count, with the count reset when the stored day differs
 * from today; the top count is kept per game id in CacheHelper, the bottom one in shared SPUtils
 * keys. onCreateView binds the tiles and click handlers, onActivityCreated starts observing the
 * config, and a return from either browser (request 1002) recomputes both counts.
 */
package net.syladex.yolocall.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.SPUtils;

import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.common.cloud.server.response.CloudConfigResponse;
import net.syladex.yolocall.common.cloud.server.response.GameEntrance;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.game.frog.FrogGameHomeBrowserActivity;
import net.syladex.yolocall.game.lighting.LightingGameHomeBrowserActivity;
import net.syladex.yolocall.game.widget.GameEntranceItemView;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.cloudconfig.CloudConfigViewModel;

public class GameBoxEntranceFragment extends BaseFragment {

  private GameEntranceItemView topEntranceView;
  private GameEntranceItemView bottomEntranceView;

  /**
   * Both stay null until the config observer delivers a list.
   */
  private GameEntrance topBean;
  private GameEntrance bottomBean;

  private void initData() {
    CloudConfigViewModel model =
        ViewModelProviders.of(this).get(CloudConfigViewModel.class);
    model.getCloudConfigData().observe(this, new Observer<CloudConfigResponse>() {
      @Override public void onChanged(CloudConfigResponse cloudConfigResponse) {
        // With fewer than two entries, get throws; the catch logs it, so with one entry the top
        // tile is still shown and the bottom tile keeps its layout visibility.
        try {
          List<GameEntrance> beanList = cloudConfigResponse.getGameEntranceBeans();
          topBean = beanList.get(0);
          topEntranceView.updateView(topBean);
          topEntranceView.setVisibility(View.VISIBLE);
          // The top count is keyed by game id, so it can only be read once the config has supplied
          // the bean.
          refreshRemainTimeFor(topBean.getGameId());

          bottomBean = beanList.get(1);
          bottomEntranceView.updateView(bottomBean);
          bottomEntranceView.setVisibility(View.VISIBLE);
        } catch (Throwable v) {
          v.printStackTrace();
        }
      }
    });

    // The bottom count uses fixed keys and can be shown before any config arrives.
    refreshRemainTime();
  }

  private void initView() {

    topEntranceView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        // A tap before the config arrives hides the tile instead of launching.
        if (topBean == null) {
          topEntranceView.setVisibility(View.GONE);
          return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extra_url", topBean.getLaunchUrl());
        bundle.putString("extra_game_id", topBean.getGameId());
        Intent intent = new Intent(getActivity(), LightingGameHomeBrowserActivity.class);
        intent.putExtras(bundle);
        // Request code 1002 is the one onActivityResult checks to refresh the counts.
        startActivityForResult(intent, 1002);

        // Blocks further taps for 1000 ms so a double tap cannot start the browser twice.
        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            v.setClickable(true);
          }
        }, 1000);
      }
    });

    bottomEntranceView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", bottomBean.getTitle());
        // The URL is the fixed ApiEndpoints.GAME_HOME_URL, not the bean's launch URL; only the
        // title comes from the bean.
        bundle.putString("extra_url", ApiEndpoints.GAME_HOME_URL);
        Intent intent = new Intent(getActivity(), FrogGameHomeBrowserActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1002);

        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            v.setClickable(true);
          }
        }, 1000);
      }
    });
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initData();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The result code is not checked, so a back press (result 1001) refreshes the counts too.
    if (requestCode == 1002) {
      refreshRemainTime();
      GameEntrance bean = topBean;
      if (bean != null) {
        refreshRemainTimeFor(bean.getGameId());
      }
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated with no parent, so the tile views are taken from this returned tree before initView
    // wires them.
    View v = inflater.inflate(R.layout.db, null);
    topEntranceView = v.findViewById(R.id.l6);
    bottomEntranceView = v.findViewById(R.id.l4);
    initView();
    return v;
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * The day is stored as a yyyy-MM-dd string and compared with now; when it differs, today's date
   * is written and the shared count goes back to 0.
   */
  private void refreshRemainTime() {
    try {
      String browserKeyOld = "sp_key_browser_key_game_now_date";
      String browserKeyPlayCount = "sp_key_browser_key_game_play_count";
      String browserKeyTotalCount = "sp_key_browser_key_game_play_total_count";

      // Reset the play count once the stored date is another day.
      if (DateUtils.isDifferentDay(DateUtils2.parseDate(SPUtils.getInstance().getString(browserKeyOld)),
          System.currentTimeMillis())) {
        SPUtils.getInstance()
            .put(browserKeyOld, DateUtils2.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        SPUtils.getInstance().put(browserKeyPlayCount, 0);
      }

      // Missing keys default to 0 plays today and 10 in total.
      int todayCount = SPUtils.getInstance().getInt(browserKeyPlayCount, 0);
      int totalCount =
          SPUtils.getInstance().getInt(browserKeyTotalCount, 10);

      // For example, 3 plays against the default total of 10 shows 7 of 10; the difference is
      // passed without clamping.
      bottomEntranceView.initRemainTime(totalCount - todayCount, totalCount);
    } catch (Throwable v) {
      v.printStackTrace();
    }
  }

  /**
   * Per-game counterpart of refreshRemainTime: the game id is appended to each key, so game "g1"
   * reads sp_key_browser_key_game_play_countg1, and the day is kept as epoch milliseconds instead
   * of a date string.
   */
  private void refreshRemainTimeFor(String gameId) {
    try {
      String browserKeyOld = "sp_key_browser_key_game_now_date";
      String browserKeyPlayCount = "sp_key_browser_key_game_play_count";
      String browserKeyTotalCount = "sp_key_browser_key_game_play_total_count";

      // Reset the play count of this game once the stored date is another day.
      if (DateUtils.isDifferentDay(CacheHelper.getLong(browserKeyOld + gameId, 0L),
          System.currentTimeMillis())) {
        CacheHelper.put(browserKeyOld + gameId, System.currentTimeMillis());
        CacheHelper.put(browserKeyPlayCount + gameId, 0);
      }

      int todayCount = CacheHelper.getInt(browserKeyPlayCount + gameId, 0);
      int totalCount = CacheHelper.getInt(browserKeyTotalCount + gameId, 10);

      // For example, a stored total of 5 with 2 plays today shows 3 of 5.
      topEntranceView.initRemainTime(totalCount - todayCount, totalCount);
    } catch (Throwable v) {
      v.printStackTrace();
    }
  }
}
