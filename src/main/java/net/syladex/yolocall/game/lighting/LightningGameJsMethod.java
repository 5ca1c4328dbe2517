/*
 * Connects a game web page to the app. The page calls the JavaScript-exposed methods, which mostly
 * hop onto the UI thread and then do one of several things: read or write per-game values in
 * CacheHelper under keys suffixed with gameId, post a score to the reward server, open the game
 * info or play screens, or run a rewarded video ad. Results go back to the page by loading
 * javascript: URLs that call page functions such as getMany, setGameBestScore, setUid and
 * canReward. Play counts saved from the server's score reply are what getCount later reports. The
 * ad path runs showVideoAd, then optionally a loading dialog whose dismissal returns through
 * onDismiss, then showSpinAd, sharing the loadingDialog and rewardSlot fields along the way.
 */
package net.syladex.yolocall.game.lighting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import adsdk.yoadx.core.load.bean.AdLoadInfo;
import com.blankj.utilcode.util.SPUtils;
import com.yoadx.yoadx.listener.IAdLoadListener;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.ad.bean.AdReportRequest;
import net.syladex.yolocall.common.ad.helper.AdSpinRewardHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.utils.DateUtils;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.analytics2.GameReportUtils;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.game.GameInfoBrowserActivity;
import net.syladex.yolocall.game.GamePlayBrowserActivity;
import net.syladex.yolocall.game.server.request.ScoreRequest;
import net.syladex.yolocall.game.server.response.GameScoreResponse;

/**
 * Registered as the ad-preload loading dialog's dismiss listener, so closing that spinner, whether
 * by load success or timeout, continues the ad flow in onDismissRetry.
 */
public class LightningGameJsMethod implements DialogInterface.OnDismissListener {

    /**
     * Used both as the request code when starting game screens and as the result code that
     * backPage sets before finishing.
     */
    private static final int REQUEST_CODE_GAME = 1001;

    /**
     * First argument of the page function canReward: 1 means the video was watched to the end, -1
     * means no ad was ready after the loading wait, -2 means the ad closed before completion.
     */
    private static final int CODE_AD_COMPLETE = 1;
    private static final int CODE_AD_NOT_READY = -1;
    private static final int CODE_AD_INCOMPLETE = -2;

    /**
     * Reward slot used when the page calls openVideoAd without an id.
     */
    private static final String DEFAULT_REWARD_ID = "common";

    /**
     * The constructor casts the given Activity, so a plain Activity fails there with
     * ClassCastException; the AppCompat type is needed for the support fragment manager used by
     * showLoadingAndPreloadAd.
     */
    private AppCompatActivity activity;
    private String gameId;
    private BaseWebView webView;
    private String retryUrl;
    /**
     * Set by showVideoAd and read only later, when canReward is sent and the ad report is built,
     * so a newer openVideoAd call changes the slot reported for an ad already showing.
     */
    private String rewardSlot;

    /**
     * Shared by the page-driven showLoading/hideLoading pair and by the ad preload path, which
     * reuses whatever dialog is held here.
     */
    private LoadingDialogFragment loadingDialog;

    public LightningGameJsMethod(BaseWebView mWebView, Activity activity, String retryUrl, String gameId) {
        this.webView = mWebView;
        this.activity = (AppCompatActivity) activity;
        this.retryUrl = retryUrl;
        this.gameId = gameId;
    }

    @JavascriptInterface
    public void backPage() {
        // JavaScript interface methods run on a WebView background thread, so WebView and activity
        // work is posted to the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Steps back through the WebView history first; only when there is none does the
                // screen close with the game result code.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.setResult(REQUEST_CODE_GAME);
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void deBug(final String url) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @JavascriptInterface
    public void getCount() {
        // Missing date reads as 0. When the stored date falls on another day than now, the date is
        // refreshed and the used count reset to 0, so the limit starts over daily.
        long lastTime = CacheHelper.getLong("sp_key_browser_key_game_now_date" + gameId, 0);
        if (DateUtils.isDifferentDay(lastTime, System.currentTimeMillis())) {
            CacheHelper.put("sp_key_browser_key_game_now_date" + gameId, System.currentTimeMillis());
            CacheHelper.put("sp_key_browser_key_game_play_count"+gameId, 0);
        }

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reset above runs on the bridge thread before this read is posted, so the
                // read sees the new count.
                int count = CacheHelper.getInt("sp_key_browser_key_game_play_count"+gameId, 0);
                // Total defaults to 10 until a score reply stores the server's value. Example:
                // total 10 and count 3 sends getMany('7','10'); a count of 12 would give -2, which
                // is clamped to '0'.
                int total = CacheHelper.getInt("sp_key_browser_key_game_play_total_count"+gameId, 10);
                int get = total - count;
                webView.loadUrl("javascript:getMany('" + (get<=0?0:get) + "','" + total + "')");
            }
        });
    }

    @JavascriptInterface
    public void getGameBestScore() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int score = CacheHelper.getInt("sp_key_browser_play_best_score"+gameId, 0);
                webView.loadUrl("javascript:setGameBestScore('" + score + "')");
            }
        });
    }


    @JavascriptInterface
    public void getGameScore(final int score, final boolean extraSecond) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScoreRequest scoreRequest = new ScoreRequest();
                scoreRequest.setGame_id(gameId);
                scoreRequest.setScore(score);
                scoreRequest.setExtra_second(extraSecond);

                // Posts the score to the game/reward endpoint; the callback stores the server's
                // counts and tells the user the outcome.
                ApiClient.getInstance(activity).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "game/reward"), scoreRequest, new ResponseCallback<GameScoreResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<GameScoreResponse> apiResponse) {
                        try {
                            if (apiResponse.getData() != null) {
                                // Stored whenever data is present, even on failure, so getCount
                                // reflects the server's view of plays used and allowed.
                                CacheHelper.put("sp_key_browser_key_game_play_count"+gameId, apiResponse.getData().getCount());
                                CacheHelper.put("sp_key_browser_key_game_play_total_count"+gameId, apiResponse.getData().getTotal_count());

                                // On success the reward amount is shown as the dialog title and
                                // credited through RewardManager; the dialog's dismiss listener
                                // does nothing.
                                if (apiResponse.isSuccess()) {
                                    DialogConfig config = new DialogConfig()
                                            .setRewardCredits(apiResponse.getData().getReward())
                                            .setTitle(String.valueOf(apiResponse.getData().getReward()))
                                            .setMessage(activity.getResources().getString(R.string.oa))
                                            .setDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            });
                                    CreditDialogHelper.showCreditTipDialogDelayed(activity, config, 0);
                                    RewardManager.getInstance().addCoins(apiResponse.getData().getReward());
                                } else if (apiResponse.getCode() == 8) {
                                    ToastHelper.showShortToast(activity.getApplicationContext(), false, R.string.gg);
                                } else {
                                    ToastHelper.showShortToast(activity.getApplicationContext(), false, R.string.oq);
                                }
                            } else {
                                // A reply without data leaves the cached counts untouched.
                                ToastHelper.showShortToast(activity, false, "error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getUserId() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page receives an empty uid when no user is signed in.
                String uid = "";
                if (AuthManager.getInstance(activity).getCurrentUser() != null) {
                    uid = AuthManager.getInstance(activity).getCurrentUser().getUid();
                }
                webView.loadUrl("javascript:setUid('" + uid + "')");
            }
        });
    }

    @JavascriptInterface
    public void getVersionCode(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page is told version 1; the evaluation result is ignored.
                webView.evaluateJavascript("javascript:setversion('1')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

    }

    @JavascriptInterface
    public void hideLoading(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if showLoading was never called.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires when the ad-preload spinner closes, which is only while this object is the
        // dialog's listener.
        onDismissRetry();
    }

    @JavascriptInterface
    public void openNewPage(final String url, final String title, final boolean isInfo) {
        // Unlike the other bridge methods this starts the activity straight from the calling
        // thread. Both branches prefix the page-relative url with the static game host; only the
        // info screen also gets a title, and each branch logs its own click event.
        if (isInfo) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", ApiEndpoints.gameStaticUrl + url);
            bundle.putString("extra_title", title);
            GameReportUtils.reportRankClick(activity.getApplicationContext(), gameId);
            Intent intent = new Intent(activity, GameInfoBrowserActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CODE_GAME);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", ApiEndpoints.gameStaticUrl + url);
            GameReportUtils.reportPlayClick(activity.getApplicationContext(), gameId);
            Intent intent = new Intent(activity, GamePlayBrowserActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CODE_GAME);
        }
    }

    @JavascriptInterface
    public void openVideoAd() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoAd(DEFAULT_REWARD_ID);
            }
        });
    }

    @JavascriptInterface
    public void retry() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(retryUrl);
            }
        });
    }

    @JavascriptInterface
    public void saveGameBestScore(final int score) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored without comparison, so the page decides whether the score is a new best;
                // getGameBestScore returns 0 until something is saved.
                CacheHelper.put("sp_key_browser_play_best_score"+gameId, score);
            }
        });

    }

    @JavascriptInterface
    public void showLoading(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the held dialog, and the null listener keeps its dismissal from
                // starting the ad retry.
                loadingDialog = LoadingDialogFragment.show(activity);
                loadingDialog.setDismissListener(null);
            }
        });

    }

    private void showLoadingAndPreloadAd() {
        // Reuses a dialog left by showLoading, so the listener is set again here to route its
        // dismissal into onDismiss.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment(this);
        }
        loadingDialog.setDismissListener(this);
        loadingDialog.showNow(activity.getSupportFragmentManager(), "Loading");
        // The listener removes itself after the first successful load and closes the spinner,
        // which triggers onDismissRetry to show the now-ready ad.
        AdSpinRewardHelper.preloadSpinAd(activity);
        AdSpinRewardHelper.addSpinListener(new IAdLoadListener() {
            @Override
            public void onLoadSuccess(Context context, AdLoadInfo info, String placementKey, int result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AdSpinRewardHelper.removeSpinListener(this);
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    private void showSpinAd() {
        // The listener keeps one report per viewing, created by whichever callback arrives first,
        // and clears it once reported so a later close does not report twice.
        AdSpinRewardHelper.showSpinAd(activity, "ad_scenes_game_reward_" + gameId, new IAdVideoShowListener() {
            private AdReportRequest reportRequest;

            @Override
            public void onAdClick(String s, String s1, int i) {
                if (reportRequest == null) {
                    reportRequest = new AdReportRequest();
                }
                reportRequest.setClickTime(System.currentTimeMillis());
            }

            @Override
            public void onAdShow(String s, String s1) {
                if (reportRequest == null) {
                    reportRequest = new AdReportRequest();
                }
                reportRequest.setPlatType(s);
                reportRequest.setStartTime(System.currentTimeMillis());
            }

            @Override
            public void onVideoStart(String s, String s1) {
                if (reportRequest == null) {
                    reportRequest = new AdReportRequest();
                }
                reportRequest.setStartTime(System.currentTimeMillis());
                reportRequest.setPlatType(s);
            }

            @Override
            public void onVideoComplete() {
                // A completion arriving after the report was already cleared is ignored.
                if (reportRequest == null) {
                    return;
                }
                reportRequest.setDone(true);
                reportRequest.setEndTime(System.currentTimeMillis());
                reportAndReset();
            }

            @Override
            public void onAdClose(String s) {
                // When completion already reported and cleared the request, the close is skipped;
                // otherwise the close reports the ad as not completed.
                if (reportRequest == null) {
                    return;
                }
                reportAndReset();
            }

            // Tells the page whether the reward was earned, then uploads the ad report
            private void reportAndReset() {
                // Decides the canReward code from whether onVideoComplete marked the report done
                // before this call.
                if (reportRequest.isDone()) {
                    webView.loadUrl("javascript:canReward(" + CODE_AD_COMPLETE + "," + toJsString(rewardSlot) + ")");
                } else {
                    webView.loadUrl("javascript:canReward(" + CODE_AD_INCOMPLETE + "," + toJsString(rewardSlot) + ")");
                    ToastHelper.showShortToast(activity, false, "You must watch the whole video to get the reward.");
                }
                // The report is tagged with the slot current at report time, for example
                // "lightning_common" for the default slot.
                reportRequest.setAdId("lightning_" + rewardSlot);
                AdReports.uploadAdReport(activity.getApplicationContext(), reportRequest);
                // Clearing the report lets the listener start a fresh one if further callbacks
                // arrive.
                reportRequest = null;
            }
        });
    }

    @JavascriptInterface
    public void openVideoAd(final String rewardId) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showVideoAd(rewardId);
            }
        });
    }

    private void showVideoAd(String rewardId) {
        AdReports.reportSceneEnter(activity, "ad_scenes_game_reward_"+gameId);

        // Remembered so the later canReward call, which may come from onDismissRetry, names the
        // same slot.
        rewardSlot = rewardId;
        // When no ad is ready, a spinner is shown while preloading; its dismissal, by load success
        // or by the 5-second timer below, leads to onDismissRetry.
        if (!AdSpinRewardHelper.isSpinReady(activity)) {
            showLoadingAndPreloadAd();

            // The Handler is built on the UI thread, since callers reach here via runOnUiThread,
            // so the timeout runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }, 5000);
        } else {
            showSpinAd();
        }
    }

    private void onDismissRetry() {
        AdReports.reportSceneEnter(activity, "ad_scenes_game_reward_"+gameId);

        // Still not ready after the wait: another preload is started and the page gets -1 so it
        // can let the user try again.
        if (!AdSpinRewardHelper.isSpinReady(activity)) {
            AdSpinRewardHelper.preloadSpinAd(activity);
            webView.loadUrl("javascript:canReward(" + CODE_AD_NOT_READY + "," + toJsString(rewardSlot) + ")");
        } else {
            showSpinAd();
        }
    }

    /**
     * Builds a single-quoted JavaScript string literal. Null becomes 'null' through
     * String.valueOf.
     */
    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.append('\'').toString();
    }
}
