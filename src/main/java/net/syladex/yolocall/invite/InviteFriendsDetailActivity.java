/*
 * Displays the invite-friends details: the user's invite code, which copies to the clipboard on
 * tap, the credits per invite, the credit limit and a per-region reward list. onCreate binds the
 * views first, because every later step writes to those fields, then wires the click, starts
 * observing the invite config and fills in the code. Each non-null config from the view model
 * updates the two credit lines and starts a background rebuild of the region text, which is posted
 * back to the UI thread. The campaign tag passed to open travels as an intent extra and is read
 * into utmCampaign.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Iterator;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.invite.repository.InviteRepository;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;

public class InviteFriendsDetailActivity extends ToolbarCommonActivity {

    private TextView creditsDetailView;
    private TextView earnedCreditsView;
    private TextView pendingCreditsView;
    private RelativeLayout inviteLayout;
    private TextView inviteCodeView;

    private String utmCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        setToolbarTitleRes(R.string.bp);
        initView();
        initEvent();
        initObserver();
        initData();
    }

    /**
     * Runs on a pool thread because it walks every reward group and looks up each country; it
     * reads the current config from InviteRepository, not the instance the observer received.
     */
    private void showRegionCredits() {
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InviteConfig config = InviteRepository.getInstance().getCurrentConfig();
                    Iterator<InviteConfig.CountryConf> it = config.getCountryConf().iterator();
                    final StringBuilder builder = new StringBuilder();
                    while (it.hasNext()) {
                        InviteConfig.CountryConf countryConf = it.next();
                        // Each group yields one line; for example, reward 300 with two codes gives
                        // "+300 credits : <name1>, <name2>" followed by a blank line.
                        builder.append("+" + countryConf.getReward() + " credits : ");
                        for (int i = 0; i < countryConf.getCountries().size(); i++) {
                            String code = countryConf.getCountries().get(i);
                            Country country = RegionManager.getInstance(getApplicationContext()).findRegion(code, null);
                            if (country != null) {
                                builder.append(country.getName());
                            }
                            // The separator depends only on the index, so a code with no region
                            // found adds no name but still gets its comma.
                            if (i < countryConf.getCountries().size() - 1) {
                                builder.append(", ");
                            }
                        }
                        builder.append("\n\n");
                    }

                    // This fixed line is appended after all groups, so it always ends the text.
                    builder.append("+200 credits : The others regions");
                    if (builder.length() > 2) {
                        // views may only be touched on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                creditsDetailView.setText(builder);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while building leaves the earlier text in place.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            utmCampaign = getIntent().getStringExtra("share_utm_campaign");
        }

        // The code comes from the signed-in user's profile, and an empty code shows the dash
        // placeholder.
        String inviteCode = AuthManager.getInstance(getApplicationContext()).getCurrentUser().getUserProfile().getInviteCode();
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCodeView.setText("------");
        } else {
            inviteCodeView.setText(inviteCode);
        }
    }

    private void initEvent() {
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the code view shows, which is the placeholder when the profile
                // has no code.
                new PromoCodeClipboard(getApplicationContext()).copyPromoCode(inviteCodeView.getText().toString());
            }
        });
    }

    private void initObserver() {
        // The view model is scoped to this activity, and observing with this as owner delivers
        // updates only while the activity is started.
        ViewModelProviders.of(this).get(InviteViewModel.class).getConfigLiveData().observe(this, new Observer<InviteConfig>() {
            @Override
            public void onChanged(InviteConfig inviteConfig) {
                if (inviteConfig != null) {
                    // The per-invite credit and the credit limit both go through formatCredits
                    // before being put into the strings.
                    earnedCreditsView.setText(getResources().getString(R.string.iz, CreditDialogHelper.formatCredits(inviteConfig.getPerCredit())));
                    pendingCreditsView.setText(getResources().getString(R.string.bu, CreditDialogHelper.formatCredits(inviteConfig.getCreditLimit())));

                    showRegionCredits();
                }
            }
        });
    }

    private void initView() {
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        creditsDetailView = findViewById(R.id.gq);
        earnedCreditsView = findViewById(R.id.a48);
        pendingCreditsView = findViewById(R.id.a41);
        inviteLayout = findViewById(R.id.gl);
        inviteCodeView = findViewById(R.id.ff);
    }

    /**
     * Entry point for callers; the campaign string is stored under the same extra key that
     * initData reads.
     */
    public static void open(@NonNull Context context, String utm_campaign) {
        Intent intent = new Intent(context, InviteFriendsDetailActivity.class);
        intent.putExtra("share_utm_campaign", utm_campaign);
        ActivityLauncher.startActivity(context, intent);
    }
}
