/*
 * Exposes native actions to game pages loaded in a BaseWebView, with each method called from the
 * page's JavaScript. Page openings send a click report, then start GameInfoBrowserActivity or
 * GamePlayBrowserActivity with REQUEST_CODE. Closing methods finish the host activity or step back
 * in its history. Daily play counts are kept in SharedPreferences and returned through the page's
 * getMany function. Reward-pool credit comes from a server call and is returned through succes.
 * Work that touches views or the activity is posted with runOnUiThread, because JavaScript
 * interface calls arrive off the main thread.
 */
package net.syladex.yolocall.game.jsmethod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.browser.dialog.HistoryDialog;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.common.util.DateUtils2;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.analytics2.GameReportUtils;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.game.GameInfoBrowserActivity;
import net.syladex.yolocall.game.GamePlayBrowserActivity;
import net.syladex.yolocall.game.server.request.CreditRequest;
import net.syladex.yolocall.game.server.response.GamePoolResponse;

public class GameJsMethod extends JsBridge {

	/**
	 * Serves both as the request code when opening pages and as the result code that closePage
	 * sets.
	 */
	private static final int REQUEST_CODE = 1001;

	public GameJsMethod(BaseWebView webView, Activity activity, String gameUrl, String gameId) {
		super(webView, activity, gameUrl, gameId);
	}


	/**
	 * 根据 isRank 打开游戏信息页或游戏页
	 *
	 * @param url    拼接在游戏静态地址之后的路径
	 * @param banner 页面标题
	 */
	@JavascriptInterface
	public void openNewPage(final String url, String banner, boolean isRank) {
		// Both branches append url to gameStaticUrl; only the rank branch adds a title and opens
		// the info page, while the other opens the play page.
		if (isRank) {
			Bundle bundle = new Bundle();
			bundle.putString("extra_url", ApiEndpoints.gameStaticUrl + url);
			bundle.putString("extra_title", banner);
			//点击埋点
			GameReportUtils.reportRankClick(activity.getApplicationContext(), gameId);
			Intent intent = new Intent(activity, GameInfoBrowserActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, REQUEST_CODE);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("extra_url", ApiEndpoints.gameStaticUrl + url);
			//点击埋点
			GameReportUtils.reportPlayClick(activity.getApplicationContext(), gameId);
			Intent intent = new Intent(activity, GamePlayBrowserActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}




	@JavascriptInterface
	public void closeFrogPage() {
		// finish is posted to the main thread because this bridge call runs off it; unlike
		// closePage, it ignores the WebView's back history.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}


	@JavascriptInterface
	public void getCount(String date) {
		//判断是否同一个天，如果不是，则重置次数
		if (DateUtils.isDifferentDay(DateUtils2.parseDate(SPUtils.getInstance().getString("sp_key_browser_key_game_now_date")), DateUtils2.parseDate(date))) {
			SPUtils.getInstance().put("sp_key_browser_key_game_now_date", date);
			SPUtils.getInstance().put("sp_key_browser_key_game_play_count", 0);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int playRecord = SPUtils.getInstance().getInt("sp_key_browser_key_game_play_count", 0);
				int records = SPUtils.getInstance().getInt("sp_key_browser_key_game_play_total_count", 10);
				// Remaining plays are the total (default 10) minus plays used, floored at 0: a
				// total of 10 with 3 used gives getMany('7','10'), and with 12 used gives
				// getMany('0','10').
				int lastPlayRecord = records - playRecord;
				webView.loadUrl("javascript:getMany('" + (lastPlayRecord <= 0 ? 0 : lastPlayRecord) + "','" + records + "')");
			}
		});

	}


	/**
	 * 获取游戏池的货币，结果通过 succes 回传给页面
	 *
	 * @param appId
	 * @param idfa
	 */
	@JavascriptInterface
	public void getGamePoolCredit(String appId, String idfa) {
		CreditRequest creditRequest = new CreditRequest(appId, idfa);
		ApiClient.getInstance(activity).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "game/reward_pool"), creditRequest,
				new ResponseCallback<GamePoolResponse>() {
					@Override
					public void onResponse(@NonNull ApiResponse2<GamePoolResponse> response) {
						// Code 0 means success: the reward string is parsed as a long, added to
						// the coin balance and echoed to the page. Any other code reports false
						// with 0 and logs the server message.
						if (response.getCode() == 0) {
							String reward = response.getData().getReward();
							RewardManager.getInstance().addCoins(Long.valueOf(reward));
							webView.loadUrl("javascript:succes('true','" + reward + "')");
						} else {
							webView.loadUrl("javascript:succes('false','" + 0 + "')");
							// 失败提示信息
							LogUtils.e(response.getMessage());
						}

					}
				});
	}


	@JavascriptInterface
	public void closePage() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Walks back through the WebView's history first; only on the first page does it
				// set REQUEST_CODE as the result and finish.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					activity.setResult(REQUEST_CODE);
					activity.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void showHistoryDialog(final String history) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HistoryDialog historyDialog = new HistoryDialog();
				// A null or empty history is shown as "0".
				if (TextUtils.isEmpty(history)) {
					setDialogText(historyDialog, "0");
				} else {
					setDialogText(historyDialog, history);
				}
				historyDialog.showNow(activity.getSupportFragmentManager(), "dialog");
			}
		});
	}

	/**
	 * Text is applied by a listener once the dialog reports its TextView ready; the listener is
	 * registered before showNow displays the dialog.
	 */
	private void setDialogText(HistoryDialog historyDialog, String text) {
		historyDialog.setListener(new HistoryDialog.TextViewListener() {
			@Override
			public void onTextViewReady(TextView textView) {
				textView.setText(text);
			}
		});
	}


}
