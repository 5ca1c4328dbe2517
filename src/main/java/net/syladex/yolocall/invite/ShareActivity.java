/*
 * Lists in a grid the apps a user can share to and shares a bundled image and a string resource to
 * the tapped app. onCreate builds the grid and adapter first, then observes the
 * InviteChannelViewModel channel list, then reads the campaign extra and starts ShareHelper's
 * asynchronous channel load, and finally reports the page view with the campaign. Each new channel
 * list replaces both the activity's list and the adapter data. Tapping an item shares to it and
 * reports the click with that item's activity name, and onDestroy clears ShareHelper's channels.
 */
package net.syladex.yolocall.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.util.ShareHelper;
import net.syladex.yolocall.applist.AppInfo;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.invite.viewmodel.InviteChannelViewModel;

public class ShareActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    private CustomGridView mInviteAppGridView;
    private InviteChannelAdapter mAppListAdapter;
    /**
     * Starts empty so the adapter built in initView has a list before any channels arrive; the
     * observer later replaces it with each emitted list.
     */
    private List<AppInfo> mChannelItemInfoList = new ArrayList<>();
    private InviteChannelViewModel mInviteChannelViewModel;
    private String mShareUtmCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        initView();
        initObserver();
        initData();
        InviteReportUtils.reportSharePage(getApplicationContext(), mShareUtmCampaign);
    }

    private void initData() {
        if (getIntent() != null) {
            // The campaign stays null when the extra is missing, and that null is what the page
            // report, the click report and shareToChannel receive.
            mShareUtmCampaign = getIntent().getStringExtra(InviteHelper.shareUtmCampaign);
        }
        ShareHelper.loadChannelsAsync(this, "");
    }

    private void initObserver() {
        mInviteChannelViewModel = ViewModelProviders.of(this).get(InviteChannelViewModel.class);
        mInviteChannelViewModel.getChannelLiveData().observe(this, new Observer<List<AppInfo>>() {

            @Override
            public void onChanged(List<AppInfo> appInfos) {
                // The field and the adapter get the same emitted list, so a grid position used in
                // onItemClick indexes the list the grid is showing.
                mChannelItemInfoList = appInfos;

                mAppListAdapter.setDataList(mChannelItemInfoList);
                mAppListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        StatusBarUtils.setStatusBarTransparent(getWindow(), true);
        mInviteAppGridView = findViewById(R.id.yl);
        mAppListAdapter = new InviteChannelAdapter(this, mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);

        // Close btn
        View closeBtn = findViewById(R.id.cn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The campaign travels in the shareUtmCampaign extra that initData reads back.
     */
    public static void open(@NonNull Context context, String shareUtmCampaign) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(InviteHelper.shareUtmCampaign, shareUtmCampaign);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareHelper.clearChannels();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AppInfo info = mChannelItemInfoList.get(i);
        if (info != null) {
            // Shares with the same mipmap resource given both as a resource URI and as a decoded
            // bitmap, along with a string resource, the campaign and a final 0.
            ShareHelper.shareToChannel(this, info,
                    ShareHelper.buildResourceUri(getApplicationContext(), R.mipmap.ax),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ax),
                    R.string.nz,
                    mShareUtmCampaign,
                    0);
            InviteReportUtils.reportShareClick(getApplicationContext(), mShareUtmCampaign, info.getActivityName());
        }
    }
}
