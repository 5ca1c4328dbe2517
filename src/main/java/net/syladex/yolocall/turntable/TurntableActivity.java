/*
 * Runs a wheel spin paid for with a rewarded video. onSpinClicked checks the ad and shows it. Once
 * the ad closes, it either requests turntable/spin when a reward was granted or offers a retry
 * dialog. request serves both the board and the spin call: it disables the spin button while the
 * call is out and refreshes the board from every successful answer. For a spin, it turns the wheel
 * for SPIN_MS before landing on the server's index. The wheel's slices come from the cloud config.
 */
package net.syladex.yolocall.turntable;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.AdReports;
import net.syladex.yolocall.analytics2.TurnTableReportUtils;
import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.yolocall.cloud.update.CloudConfigManager;
import net.syladex.yolocall.common.ad.helper.AdSpinRewardHelper;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.turntable.adapter.PrizeAdapter;
import net.syladex.yolocall.turntable.bean.BottomBean;
import net.syladex.yolocall.turntable.dialog.TurntableUnRewardDialog;
import net.syladex.yolocall.turntable.widget.TurntableView;

/**
 * The lucky wheel. A spin costs one rewarded video; the server picks the slice and credits it,
 * the wheel then turns to it and shows the win. The board of recent wins sits under the wheel.
 */
public class TurntableActivity extends CommonActivity {

    /**
     * Time the wheel turns freely before spinToItem stops it on the won slice.
     */
    private static final long SPIN_MS = 2000;

    private TurntableView wheel;
    private TextView balanceView;
    private Button spinButton;
    private ListView boardView;
    /**
     * Reset before each ad and set by onAdRewarded, so onAdClose can tell a finished video from
     * one closed early.
     */
    private boolean rewarded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turntable);
        wheel = findViewById(R.id.turntable_wheel);
        balanceView = findViewById(R.id.turntable_balance);
        spinButton = findViewById(R.id.turntable_spin);
        boardView = findViewById(R.id.turntable_board);

        wheel.setData(CloudConfigManager.getInstance().getConfig().getSpinCreditConf());
        balanceView.setText(CreditDialogHelper.getCreditHintText());
        spinButton.setOnClickListener(v -> onSpinClicked());
        AdSpinRewardHelper.preloadSpinAd(this);
        // The button stays disabled until this first board answer comes back.
        request("turntable/board");
        TurnTableReportUtils.reportTurnTableAction(this, 0, 0, TurnTableReportUtils.contextAdsAvailableToInt(this));
    }

    private void onSpinClicked() {
        TurnTableReportUtils.reportTurnTableAction(this, 1, 0, TurnTableReportUtils.contextAdsAvailableToInt(this));
        // With no ad ready, a new preload starts and the user is told to try again; nothing else
        // changes.
        if (!AdSpinRewardHelper.isSpinReady(this)) {
            AdSpinRewardHelper.preloadSpinAd(this);
            ToastHelper.showShortToast(this, false, R.string.gh);
            return;
        }
        rewarded = false;
        AdSpinRewardHelper.showSpinAd(this, AdReports.SCENE_SPIN_REWARD, new IAdVideoShowListener() {
            @Override
            public void onAdRewarded(String tag, String from) {
                rewarded = true;
                TurnTableReportUtils.reportTurnTableAction(TurntableActivity.this, 2, 1, 1);
            }

            @Override
            public void onAdClose(String tag) {
                // Only a granted reward leads to the spin request, and the slice comes from the
                // server's answer.
                if (rewarded) {
                    request("turntable/spin");
                } else {
                    showUnRewardDialog();
                }
            }
        });
    }

    private void showUnRewardDialog() {
        TurntableUnRewardDialog dialog = new TurntableUnRewardDialog();
        // The dialog's button closes it and runs the whole check-and-show path again.
        dialog.setClickListener(v -> {
            dialog.dismiss();
            onSpinClicked();
        });
        dialog.show(getSupportFragmentManager(), "turntable_unreward");
    }

    /** turntable/board loads the board; turntable/spin also spins the wheel to the slice won. */
    private void request(String path) {
        // Any path ending in spin counts as a spin; turntable/board does not.
        boolean spin = path.endsWith("spin");
        spinButton.setEnabled(false);
        ApiClient.getInstance(this).postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, path),
                new BaseRequest(), new ResponseCallback<BottomBean>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<BottomBean> response) {
                        // An answer that arrives after the activity is finishing is dropped, and
                        // the button stays disabled.
                        if (isFinishing()) {
                            return;
                        }
                        BottomBean data = response.getData();
                        // A failed answer only re-enables the button; the board and wheel keep
                        // their state.
                        if (!response.isSuccess() || data == null) {
                            spinButton.setEnabled(true);
                            return;
                        }
                        boardView.setAdapter(new PrizeAdapter(data.getBoardList()));
                        if (!spin) {
                            spinButton.setEnabled(true);
                            return;
                        }
                        wheel.startSpin();
                        // The delayed landing checks again for a finishing activity, since this
                        // shared handler's post is never removed here.
                        MainHandler.getMainHandler().postDelayed(() -> {
                            if (isFinishing()) {
                                return;
                            }
                            // A credit of 50 is shown as 50; zero or less shows Thanks.
                            String credits = data.getCredit() > 0 ? String.valueOf(data.getCredit()) : "Thanks";
                            wheel.spinToItem(balanceView, data.getIndex(), credits);
                            spinButton.setEnabled(true);
                        }, SPIN_MS);
                    }
                });
    }
}
