/*
 * Adds the calls a game page makes during play to the shared JsBridge: closing pages, submitting a
 * score and playing a rewarded video. Each @JavascriptInterface method is called on a WebView
 * background thread and moves to the UI thread with runOnUiThread before touching the activity,
 * views or dialogs. getGameScore posts the score to the server, stores the returned play counts in
 * preferences, credits coins on success and answers the page through getGameCred. openVideoAd
 * plays a rewarded video if one is ready; otherwise it shows a loading dialog while an ad loads
 * and tries again when the dialog closes. A fully watched video calls the page's getseconds.
 */
package net.syladex.yolocall.game.jsmethod;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import ad.sdk.core.model.base.AdSlot;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.yoadx.yoadx.listener.IAdLoadListener;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.base.base.BaseWebView;
import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.common.ad.helper.AdCatFullHelper;
import net.syladex.yolocall.common.ad.helper.AdSpinRewardHelper;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.game.GameConstants;
import net.syladex.yolocall.game.server.request.ScoreRequest;
import net.syladex.yolocall.game.server.response.GameCreditResponse;
import net.syladex.yolocall.game.server.response.GameScoreResponse;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase2.RewardManager;

public class GamePlayJsMethod extends JsBridge implements DialogInterface.OnDismissListener {

    /**
     * Set by getGameScore and used to build ad scene names; for game id g1 the reward scene is
     * ad_scenes_game_reward_g1.
     */
    private String scoreGameId;

    /**
     * A separate field from JsBridge's loading dialog. It is created once, with this object as its
     * dismiss listener, and reused for every wait for an ad.
     */
    private LoadingDialogFragment loadingDialog;

    public GamePlayJsMethod(BaseWebView webView, Activity activity, String url, String gameId) {
        super(webView, activity, url, gameId);
    }

    @JavascriptInterface
    public void closeFrogPage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setResult(GameConstants.RESULT_CLOSE_FROG_PAGE);
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Steps back through the WebView history while it can, and finishes the activity
                // only from the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                }else{
                    activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void getGameScore(String gameId, int sore, boolean neededAd) {
        // Stored before the UI hop, so the ad scene name and later video scenes use this game id.
        // sore is sent as the score and neededAd as extra_second.
        this.scoreGameId = gameId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The scene is ad_scenes_game_ plus the game id, for example ad_scenes_game_g1.
                // Showing the ad is posted through MainHandler rather than run inline, and the
                // score request below does not wait for it.
                MainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AdCatFullHelper.showAd(activity, "ad_scenes_game_" + scoreGameId);
                    }
                });

                ScoreRequest request = new ScoreRequest();
                request.setGame_id(gameId);
                request.setScore(sore);
                request.setExtra_second(neededAd);
                ApiClient.getInstance(activity).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "game/reward"),
                        request, new ResponseCallback<GameScoreResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<GameScoreResponse> response) {
                        GameScoreResponse scoreResponse = response.getData();
                        // A response without data only shows an error toast; the page gets no
                        // getGameCred call.
                        if (scoreResponse == null) {
                            ToastHelper.showShortToast(activity, false, "error");
                            return;
                        }

                        // The counts are stored before the code is checked, so they update even
                        // when no reward is given.
                        SPUtils.getInstance().put(GameConstants.SP_KEY_GAME_PLAY_COUNT, scoreResponse.getCount());
                        SPUtils.getInstance().put(GameConstants.SP_KEY_GAME_PLAY_TOTAL_COUNT, scoreResponse.getTotal_count());

                        // Code 0 adds the reward to RewardManager and sends it to the page. Code 8
                        // sends reward 0 with islimit true. Any other code sends reward 0 with
                        // islimit false. For example, code 0 with reward 20 adds 20 coins and
                        // passes reward 20 and islimit false.
                        int reward = 0;
                        boolean islimit = false;
                        if (response.getCode() == 0) {
                            //成功
                            RewardManager.getInstance().addCoins(response.getData().getReward());
                            reward = scoreResponse.getReward();
                        } else if (response.getCode() == 8) {
                            //满
                            islimit = true;
                        }

                        GameCreditResponse creditResponse = new GameCreditResponse();
                        creditResponse.setReward(reward);
                        creditResponse.setIslimit(islimit);

                        // The JSON is placed inside single quotes in the script call, so
                        // getGameCred receives it as a string; the callback only logs what the
                        // script returns.
                        String str = GsonUtils.toJson(creditResponse);
                        webView.evaluateJavascript("javascript:getGameCred('" + str + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.e(value);
                            }
                        });
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openVideoAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardVideo();
            }
        });
    }

    private void showRewardVideo() {
        // The reward scene is reported as entered on each call. If no ad is ready, a loading
        // dialog covers the wait and closes after at most 5000 ms, or sooner when the ad loads.
        final String scene = "ad_scenes_game_reward_" + scoreGameId;
        AdReports.reportSceneEnter(activity, scene);
        if (!AdSpinRewardHelper.isSpinReady(activity)) {
            preloadSpinAdWithLoading();
            // new Handler() uses the current thread's looper, and this runs on the UI thread, so
            // the timeout also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }, 5000);
        } else {
            showSpinVideo();
        }
    }

    /**
     * showNow shows the dialog at once. A preload then starts, along with a one-time listener that
     * closes the dialog when an ad loads and then removes itself. A failed load leaves the dialog
     * open until the 5-second timeout.
     */
    private void preloadSpinAdWithLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
            loadingDialog.setDismissListener(this);
        }
        loadingDialog.showNow(activity.getSupportFragmentManager(), "Loading");
        AdSpinRewardHelper.preloadSpinAd(activity);
        AdSpinRewardHelper.addSpinListener(new IAdLoadListener() {
            @Override
            public void onAdLoaded(Context context, AdSlot slot, String msg, int errorCode) {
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

    private void showSpinVideo() {
        final String scene = "ad_scenes_game_reward_" + scoreGameId;
        AdSpinRewardHelper.showSpinAd(activity, scene, new IAdVideoShowListener() {
            // A flag for each showing: onRewarded sets it, and onAdClosed reads it and resets it,
            // so only a video watched through to its reward grants the extra time through
            // getseconds('true').
            boolean rewarded = false;

            @Override
            public void onRewarded() {
                rewarded = true;
            }

            @Override
            public void onAdClosed(String sid) {
                if (rewarded) {
                    webView.loadUrl("javascript:getseconds('true')");
                } else {
                    ToastHelper.showShortToast(activity, false, "You must watch the whole video to get the extra 15s.");
                }
                rewarded = false;
            }

            @Override
            public void onAdShown(String sid, String bid) {

            }

            @Override
            public void onShowFailed(String spot, String sid, int errorCode) {

            }

            @Override
            public void onAdClicked(String sid, String bid) {

            }
        });
    }

    /**
     * Runs whenever the loading dialog closes, whether because the ad loaded or the timeout
     * passed. It reports the scene again and plays the video if it is ready; otherwise it only
     * starts another preload, and the page gets no answer until openVideoAd is called again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        AdReports.reportSceneEnter(activity, "ad_scenes_game_reward_" + scoreGameId);
        if (!AdSpinRewardHelper.isSpinReady(activity)) {
            AdSpinRewardHelper.preloadSpinAd(activity);
            return;
        }
        showSpinVideo();
    }
}
