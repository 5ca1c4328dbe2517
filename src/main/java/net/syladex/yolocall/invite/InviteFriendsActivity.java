/*
 * Shows the user's invite progress toward three credit-reward tasks, a grid of share channels, and
 * buttons to claim each task's reward. onCreate binds the views, wires the click handlers,
 * registers LiveData observers and only then starts the repository fetches in initData. Config and
 * invite-count results land in fields and trigger a full redraw through initTaskStatusView. A
 * claim tap calls getTaskCredit. The credit observer then reacts to the reply, stores a claimed
 * flag in CacheHelper and redraws. initEvent must run before initObserver, because the channel
 * observer writes into the adapter that initEvent creates.
 */
package net.syladex.yolocall.invite;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.credit.viewmodel.CreditDataViewModel;
import net.syladex.yolocall.invite.fragment.ShareDialogFragment;
import net.syladex.yolocall.invite.repository.InviteRepository;
import net.syladex.yolocall.invite.viewmodel.InviteChannelViewModel;
import net.syladex.yolocall.invite.viewmodel.InviteViewModel;
import net.syladex.yolocall.analytics2.InviteReportUtils;
import net.syladex.yolocall.purchase2.DialogConfig;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.data.credit.RewardPayload;
import net.syladex.yolocall.http.BaseResponse2;
import net.syladex.yolocall.util.ShareHelper;
import net.syladex.yolocall.applist.AppInfo;
import net.syladex.yolocall.invite2.InviteConfig;
import net.syladex.yolocall.invite2.InviteCountInfo;

public class InviteFriendsActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in initEvent; the channel observer pushes each new list into it.
     */
    private InviteChannelAdapter mAppListAdapter;
    /**
     * Starts empty and is swapped wholesale by the channel observer; onItemClick indexes whichever
     * list is current, so positions match what the adapter shows.
     */
    private List<AppInfo> mChannelItemInfoList = new ArrayList<>();
    private CustomGridView mInviteAppGridView;
    private ImageView mCloseImageView;

    private TextView mTvInviteTaskFirstCredit, mTvInviteTaskFirstInfo;
    private ProgressBar mPbInviteTaskFirstStatus;
    private TextView mTvInviteTaskFirstStatus;
    private TextView mBtnInviteTaskFirstStatus;
    private TextView mDonePointFirst;

    private TextView mTvInviteTaskSecondCredit, mTvInviteTaskSecondInfo;
    private ProgressBar mPbInviteTaskSecondStatus;
    private TextView mTvInviteTaskSecondStatus;
    private TextView mBtnInviteTaskSecondStatus;
    private TextView mDonePointSecond;

    private TextView mTvInviteTaskThirdCredit, mTvInviteTaskThirdInfo;
    private ProgressBar mPbInviteTaskThirdStatus;
    private TextView mTvInviteTaskThirdStatus;
    private TextView mBtnInviteTaskThirdStatus;
    /**
     * The children of these three layouts are the segment lines of each task's bar; setPbLineColor
     * recolours the first N of them.
     */
    private RelativeLayout mProgressBarLinesFirst;
    private RelativeLayout mProgressBarLinesSecond;
    private RelativeLayout mProgressBarLinesThird;
    private TextView mDonePointThird;
    private TextView mTextBgFirst;
    private TextView mTextBgSecond;
    private TextView mTextBgThird;
    private ImageView mCreditIconFirst;
    private ImageView mCreditIconSecond;
    private ImageView mCreditIconThird;

    private TextView mInvitedFriend;
    private TextView mTvInviteNum;
    private TextView mTvEachInviteCredit;
    private TextView mTvCreditInviteInfo;

    /**
     * Task thresholds and credits come from InviteConfig and the current count from
     * InviteCountInfo; each stays 0 until its observer fires, and the redraw treats a threshold of
     * 0 as "not reachable".
     */
    private int mInviteTaskFirstCount;
    private int mInviteTaskFirstCredit;
    private int mInviteTaskSecondCount;
    private int mInviteTaskSecondCredit;
    private int mInviteTaskThirdCount;
    private int mInviteTaskThirdCredit;
    private int mInviteCurrentCount;
    private int mInviteTotalNum;
    /**
     * Holds at most one loading dialog: getTaskCredit dismisses any earlier one before showing a
     * new one, and the credit observer dismisses it on a reply.
     */
    private LoadingDialogFragment mLoadingDialog;
    /**
     * The claim button last tapped; it was made unclickable on tap and is re-enabled by the credit
     * observer on every reply, null included.
     */
    private View mCurrentBtnView;

    /**
     * Share settings come from the launching intent in initData; the image id and text id get
     * defaults there when the extras are missing.
     */
    private String mShareUtmCampaign;
    private int mShareTextRes;
    private int mShareImgRes;
    private int mShareCredit;
    private Uri mShareImgUri = null;

    /**
     * 设置达成邀请的进度条样式
     */
    private void changePbStyle(ProgressBar progressBar) {
        // Reuses the current drawable's bounds so the replacement draws at the same size. Setting
        // 0 and then 100 makes the value really change, so the bar redraws with the new drawable
        // even if it already sat at 100.
        Drawable drawable = getResources().getDrawable(R.drawable.dl);
        Rect bounds = progressBar.getProgressDrawable().getBounds();
        drawable.setBounds(bounds);
        progressBar.setProgressDrawable(drawable);
        progressBar.setProgress(0);
        progressBar.setProgress(100);
    }

    /**
     * Starts a reward claim for one task id. The reply is handled in the credit observer in
     * initObserver, which closes this dialog.
     */
    private void getTaskCredit(String taskId) {
        // Closing an earlier dialog first keeps a quick second claim from leaving an orphaned
        // dialog on screen.
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

        mLoadingDialog = LoadingDialogFragment.show(this);
        RewardManager.getInstance().reportEventReward(getApplicationContext(), taskId, 0);
    }

    private void initData() {
        // Records when the page was last opened.
        CacheHelper.put("sp_key_invite_invite_page_last_show_ts", System.currentTimeMillis());
        if(getIntent() != null) {
            mShareUtmCampaign = getIntent().getStringExtra("share_utm_campaign");
            mShareImgRes = getIntent().getIntExtra("share_img", 0);
            mShareCredit = getIntent().getIntExtra("share_credit", 0);
        }

        // A positive share credit picks one share text and zero or a missing extra picks the
        // other, so the text always matches whether a credit is offered.
        if(mShareCredit > 0) {
            mShareTextRes = R.string.h2;
        } else {
            mShareTextRes = R.string.j3;
        }

        // A missing image extra reads as 0 and falls back to a bundled image, so the URI below
        // always has a resource to point at.
        if(mShareImgRes == 0) {
            mShareImgRes = R.mipmap.ax;
        }

        // Built once here and reused for every channel share in onItemClick.
        mShareImgUri = ShareHelper.buildResourceUri(getApplicationContext(), mShareImgRes);
        // These fetches fill the view models that initObserver already watches, so the results
        // redraw the page as they arrive.
        InviteRepository.getInstance().fetchInfo(getApplicationContext());
        InviteRepository.getInstance().refreshConfig(getApplicationContext());

        // The channel list arrives later, through the channel observer.
        ShareHelper.loadChannelsAsync(this, "");
    }

    /**
     * 完成所有事件的设置
     */
    private void initEvent() {
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter starts with the empty list; the channel observer fills it later.
        mAppListAdapter = new InviteChannelAdapter(this, mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);
        findViewById(R.id.mz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteFriendsDetailActivity.open(getApplicationContext(), "");
            }
        });
        // The tag is the "claimable" flag that updateBtnStatus sets, so a null or false tag makes
        // the tap do nothing. The claimed state is read back under "sp_key_invite_" plus this id,
        // so it only matches if the reply's eid equals this id.
        mBtnInviteTaskFirstStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(view.getTag() == null || !(boolean) view.getTag()) {
                    return;
                }
                getTaskCredit("invite_3_friends");
                // Disabled until the credit observer answers, so a double tap cannot send a second
                // claim.
                view.setClickable(false);
                mCurrentBtnView = view;
            }
        });
        // Same flow as the first task, under the second task id.
        mBtnInviteTaskSecondStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(view.getTag() == null || !(boolean) view.getTag()) {
                    return;
                }
                getTaskCredit("invite_5_friends");
                view.setClickable(false);
                mCurrentBtnView = view;
            }
        });
        // Same flow under the third task id. Claiming this task also turns off the invite button
        // in initTaskStatusView.
        mBtnInviteTaskThirdStatus.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(view.getTag() == null || !(boolean) view.getTag()) {
                    return;
                }
                getTaskCredit("invite_10_friends");
                view.setClickable(false);
                mCurrentBtnView = view;
            }
        });

        // This button's tag is set in initTaskStatusView: true until the third task is claimed,
        // false after.
        mInvitedFriend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if(view.getTag() == null || !(boolean) view.getTag()) {
                    return;
                }
                showShareDialogFragment();
            }
        });
    }

    private void initObserver() {
        ViewModelProviders.of(this)
                .get(InviteChannelViewModel.class)
                .getChannelLiveData()
                .observe(this, new Observer<List<AppInfo>>() {
                    @Override
                    public void onChanged(List<AppInfo> appInfo) {
                        // Swaps the list reference as well as the adapter data, so onItemClick
                        // looks up items in the same list the grid shows.
                        mChannelItemInfoList = appInfo;

                        mAppListAdapter.setDataList(mChannelItemInfoList);
                    }
                });
        InviteViewModel inviteViewModel = ViewModelProviders.of(this).get(InviteViewModel.class);
        // Config and count can arrive in either order; each observer redraws with whatever fields
        // are set so far.
        inviteViewModel.getConfigLiveData().observe(this, new Observer<InviteConfig>() {
            @Override
            public void onChanged(InviteConfig inviteConfig) {
                mTvCreditInviteInfo.setText(String.valueOf(inviteConfig.getCreditLimit()));
                mTvEachInviteCredit.setText(getResources().getString(R.string.j1, String.valueOf(inviteConfig.getPerCredit())));
                // Total invite limit, shown as the denominator next to the current count.
                mInviteTotalNum = inviteConfig.getCountLimit();
                mInviteTaskFirstCount = inviteConfig.getTaskFirstCount();
                mInviteTaskFirstCredit = inviteConfig.getTaskFirstCredit();
                mInviteTaskSecondCount = inviteConfig.getTaskSecondCount();
                mInviteTaskSecondCredit = inviteConfig.getTaskSecondCredit();
                mInviteTaskThirdCount = inviteConfig.getTaskThirdCount();
                mInviteTaskThirdCredit = inviteConfig.getTaskThirdCredit();

                initTaskStatusView();
            }
        });
        inviteViewModel.getInfoLiveData().observe(this, new Observer<InviteCountInfo>() {
            @Override
            public void onChanged(InviteCountInfo inviteCountInfo) {
                // Only the count changes here; the thresholds keep their last config values, or 0
                // if no config has arrived yet.
                mInviteCurrentCount = inviteCountInfo.getInviteCount();
                initTaskStatusView();
            }
        });
        ViewModelProviders.of(this)
                .get(CreditDataViewModel.class)
                .getAuthState()
                .observe(this, new Observer<BaseResponse2<RewardPayload>>() {
                    @Override
                    public void onChanged(BaseResponse2<RewardPayload> response) {
                        // Re-enabled before the null check, so a null reply never leaves the
                        // tapped button stuck unclickable.
                        if(mCurrentBtnView != null) {
                            mCurrentBtnView.setClickable(true);
                        }

                        if(response == null) {
                            return;
                        }
                        if(mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        // Code 0 shows the reward dialog and marks the task claimed. Code 7 also
                        // marks it claimed, but shows a long toast. Any other code only shows a
                        // short toast, so the task stays claimable after the redraw.
                        switch(response.getCode()) {
                            case 0:
                                // The reward amount is used both as the dialog's credit value and
                                // as its title text.
                                DialogConfig config = new DialogConfig().setRewardCredits((int) response.getData().getReward()).setTitle(String.valueOf(response.getData().getReward())).setMessage(InviteFriendsActivity.this.getString(R.string.oa));
                                CreditDialogHelper.showCreditTipDialogDelayed(InviteFriendsActivity.this, config, 0L);
                                CacheHelper.put("sp_key_invite_" + response.getData().getEid(), true);
                                break;
                            case 7:
                                CacheHelper.put("sp_key_invite_" + response.getData().getEid(), true);
                                ToastHelper.showLongToast(getApplicationContext(), false, R.string.c6);
                                break;
                            default:
                                ToastHelper.showShortToast(getApplicationContext(), false, R.string.oq);
                                break;
                        }

                        // Redraw so the new claimed flag disables the right button and shows its
                        // claimed style.
                        initTaskStatusView();
                    }
                });
    }

    /**
     * 初始化邀请任务的进度和任务数据
     */
    private void initTaskStatusView () {
        // Shows the current count against the config's invite limit.
        mTvInviteNum.setText(getResources().getString(R.string.jx, String.valueOf(mInviteCurrentCount), String.valueOf(mInviteTotalNum)));
        mTvInviteTaskFirstCredit.setText(getResources().getString(R.string.gk, String.valueOf(mInviteTaskFirstCredit)));
        mTvInviteTaskSecondCredit.setText(getResources().getString(R.string.gk, String.valueOf(mInviteTaskSecondCredit)));
        mTvInviteTaskThirdCredit.setText(getResources().getString(R.string.gk, String.valueOf(mInviteTaskThirdCredit)));

        mTvInviteTaskFirstInfo.setText(getResources().getString(R.string.k2));
        mTvInviteTaskSecondInfo.setText(getResources().getString(R.string.k0));
        mTvInviteTaskThirdInfo.setText(getResources().getString(R.string.k1));


        // Reached means count ≥ threshold and threshold > 0: every segment is coloured and the
        // label shows threshold/threshold. Otherwise the label shows count/threshold. Progress is
        // count/threshold×100 cut to an int: 2 of 3 gives 66.
        if(mInviteCurrentCount >= mInviteTaskFirstCount && mInviteTaskFirstCount > 0) {
            changePbStyle(mPbInviteTaskFirstStatus);
            setPbLineColor(mProgressBarLinesFirst, mProgressBarLinesFirst.getChildCount());
            mPbInviteTaskFirstStatus.setProgress(100);
            mTvInviteTaskFirstStatus.setText(getResources().getString(R.string.k3, String.valueOf(mInviteTaskFirstCount), String.valueOf(mInviteTaskFirstCount)));
        } else {
            setPbLineColor(mProgressBarLinesFirst, mInviteCurrentCount);
            mTvInviteTaskFirstStatus.setText(getResources().getString(R.string.k3, String.valueOf(mInviteCurrentCount), String.valueOf(mInviteTaskFirstCount)));
            // If the threshold is 0, 0/0 gives NaN, which casts to 0; a positive count over 0
            // gives Infinity, which casts to Integer.MAX_VALUE, and ProgressBar clamps that to its
            // max.
            mPbInviteTaskFirstStatus.setProgress((int) ((float) mInviteCurrentCount / mInviteTaskFirstCount * 100));
        }

        // Same reached/partial rule for the second task.
        if(mInviteCurrentCount >= mInviteTaskSecondCount && mInviteTaskSecondCount > 0) {
            changePbStyle(mPbInviteTaskSecondStatus);
            setPbLineColor(mProgressBarLinesSecond, mProgressBarLinesSecond.getChildCount());
            mPbInviteTaskFirstStatus.setProgressDrawable(getDrawable(R.drawable.dl));
            mPbInviteTaskSecondStatus.setProgress(100);
            mTvInviteTaskSecondStatus.setText(getResources().getString(R.string.k3, String.valueOf(mInviteTaskSecondCount), String.valueOf(mInviteTaskSecondCount)));
        } else {
            setPbLineColor(mProgressBarLinesSecond, mInviteCurrentCount);
            mTvInviteTaskSecondStatus.setText(getResources().getString(R.string.k3, String.valueOf(mInviteCurrentCount), String.valueOf(mInviteTaskSecondCount)));
            mPbInviteTaskSecondStatus.setProgress((int) ((float) mInviteCurrentCount / mInviteTaskSecondCount * 100));
        }

        // Same reached/partial rule for the third task.
        if(mInviteCurrentCount >= mInviteTaskThirdCount && mInviteTaskThirdCount > 0) {
            changePbStyle(mPbInviteTaskThirdStatus);
            setPbLineColor(mProgressBarLinesThird, mProgressBarLinesThird.getChildCount());
            mPbInviteTaskThirdStatus.setProgress(100);
            mTvInviteTaskThirdStatus.setText(getResources().getString(R.string.k3, String.valueOf(mInviteTaskThirdCount), String.valueOf(mInviteTaskThirdCount)));
        } else {
            setPbLineColor(mProgressBarLinesThird, mInviteCurrentCount);
            mTvInviteTaskThirdStatus.setText(getResources().getString(R.string.k3, String.valueOf(mInviteCurrentCount), String.valueOf(mInviteTaskThirdCount)));
            mPbInviteTaskThirdStatus.setProgress((int) ((float) mInviteCurrentCount / mInviteTaskThirdCount * 100));
        }

        // Three states per task. Claimed (cache flag set): button off, complete style, claimed
        // text. Not reached or threshold ≤ 0: button off, incomplete style. Otherwise: button on
        // with tag true, complete style, ready to claim. The claimed check comes first, so a
        // claimed task stays claimed even if the count later drops.
        if(CacheHelper.getBoolean("sp_key_invite_invite_3_friends", false)) {
            updateBtnStatus(mBtnInviteTaskFirstStatus, false, false);
            updateInviteFriendStatus(mDonePointFirst, mTextBgFirst, mTvInviteTaskFirstCredit, mCreditIconFirst, R.mipmap.cm, true, true);
        } else if (mInviteCurrentCount < mInviteTaskFirstCount || mInviteTaskFirstCount <= 0) {
            updateBtnStatus(mBtnInviteTaskFirstStatus, false, false);
            updateInviteFriendStatus(mDonePointFirst, mTextBgFirst, mTvInviteTaskFirstCredit, mCreditIconFirst, R.mipmap.cn, false, false);
        } else {
            updateBtnStatus(mBtnInviteTaskFirstStatus, true, true);
            updateInviteFriendStatus(mDonePointFirst, mTextBgFirst, mTvInviteTaskFirstCredit, mCreditIconFirst, R.mipmap.cm, true, false);
        }
        // Same three-state rule for the second task.
        if(CacheHelper.getBoolean("sp_key_invite_invite_5_friends", false)) {
            updateBtnStatus(mBtnInviteTaskSecondStatus, false, false);
            updateInviteFriendStatus(mDonePointSecond, mTextBgSecond, mTvInviteTaskSecondCredit, mCreditIconSecond, R.mipmap.ci, true, true);
        } else if (mInviteCurrentCount < mInviteTaskSecondCount || mInviteTaskSecondCount <= 0) {
            updateBtnStatus(mBtnInviteTaskSecondStatus, false, false);
            updateInviteFriendStatus(mDonePointSecond, mTextBgSecond, mTvInviteTaskSecondCredit, mCreditIconSecond, R.mipmap.cj, false, false);
        } else {
            updateBtnStatus(mBtnInviteTaskSecondStatus, true, true);
            updateInviteFriendStatus(mDonePointSecond, mTextBgSecond, mTvInviteTaskSecondCredit, mCreditIconSecond, R.mipmap.ci, true, false);
        }

        // When the third task is claimed, the invite button is also made unclickable, and its tag
        // is cleared so its click handler ignores taps.
        if(CacheHelper.getBoolean("sp_key_invite_invite_10_friends", false)) {
            mInvitedFriend.setClickable(false);
            mInvitedFriend.setTag(false);
            mInvitedFriend.setBackgroundResource(R.drawable.bl);
            updateBtnStatus(mBtnInviteTaskThirdStatus, false, false);
            updateInviteFriendStatus(mDonePointThird, mTextBgThird, mTvInviteTaskThirdCredit, mCreditIconThird, R.mipmap.ck, true, true);
        } else {
            mInvitedFriend.setClickable(true);
            mInvitedFriend.setTag(true);
            mInvitedFriend.setBackgroundResource(R.drawable.bk);
            // Same reached/threshold test as the other tasks, used only while the third task is
            // still unclaimed.
            if (mInviteCurrentCount < mInviteTaskThirdCount || mInviteTaskThirdCount <= 0) {
                updateBtnStatus(mBtnInviteTaskThirdStatus, false, false);
                updateInviteFriendStatus(mDonePointThird, mTextBgThird, mTvInviteTaskThirdCredit, mCreditIconThird, R.mipmap.cl, false, false);
            } else {
                updateBtnStatus(mBtnInviteTaskThirdStatus, true, true);
                updateInviteFriendStatus(mDonePointThird, mTextBgThird, mTvInviteTaskThirdCredit, mCreditIconThird, R.mipmap.ck, true, false);
            }
        }
    }

    /**
     * 初始化页面的控件
     */
    private void initView() {
        // Every view here must be bound before initEvent attaches listeners and before any redraw
        // touches them, which is why onCreate calls this first.
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        mCloseImageView = findViewById(R.id.cn);
        mTvCreditInviteInfo = findViewById(R.id.a40);
        mInviteAppGridView = findViewById(R.id.nk);
        mTvInviteNum = findViewById(R.id.a42);
        mTvEachInviteCredit = findViewById(R.id.a38);
        mInvitedFriend = findViewById(R.id.a3z);

        //邀请任务控件初始化
        mTvInviteTaskFirstCredit = findViewById(R.id.a49);
        mTvInviteTaskFirstInfo = findViewById(R.id.a4_);
        mPbInviteTaskFirstStatus = findViewById(R.id.t7);
        mTvInviteTaskFirstStatus = findViewById(R.id.a4a);
        mBtnInviteTaskFirstStatus = findViewById(R.id.a3v);
        mCreditIconFirst = findViewById(R.id.o4);
        mDonePointFirst = findViewById(R.id.a43);
        mTextBgFirst = findViewById(R.id.a3s);

        mTvInviteTaskSecondCredit = findViewById(R.id.a4b);
        mTvInviteTaskSecondInfo = findViewById(R.id.a4c);
        mPbInviteTaskSecondStatus = findViewById(R.id.t8);
        mTvInviteTaskSecondStatus = findViewById(R.id.a4d);
        mBtnInviteTaskSecondStatus = findViewById(R.id.a3w);
        mCreditIconSecond = findViewById(R.id.o5);
        mDonePointSecond = findViewById(R.id.a44);
        mTextBgSecond = findViewById(R.id.a3t);

        mTvInviteTaskThirdCredit = findViewById(R.id.a4e);
        mTvInviteTaskThirdInfo = findViewById(R.id.a4f);
        mPbInviteTaskThirdStatus = findViewById(R.id.t9);
        mTvInviteTaskThirdStatus = findViewById(R.id.a4g);
        mBtnInviteTaskThirdStatus = findViewById(R.id.a3x);
        mCreditIconThird = findViewById(R.id.o6);
        mDonePointThird = findViewById(R.id.a45);
        mTextBgThird = findViewById(R.id.a3u);
        mProgressBarLinesFirst = findViewById(R.id.w6);
        mProgressBarLinesSecond = findViewById(R.id.w7);
        mProgressBarLinesThird = findViewById(R.id.w8);
    }

    /**
     * 设置进度条的颜色
     */
    private void setPbLineColor (RelativeLayout relativeLayout, int count) {
        // Clamps N to the number of children: a count of 7 with 5 segments colours all 5. Colours
        // are only ever set here, never reset, so segments coloured earlier stay coloured.
        if(relativeLayout.getChildCount() <= count) {
            count = relativeLayout.getChildCount();
        }
        for (int i = 0; i < count; i++) {
            relativeLayout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.be));
        }

    }

    /**
     * Uses a fixed campaign value rather than the intent's campaign, along with the share credit,
     * image and text chosen in initData.
     */
    private void showShareDialogFragment() {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("share_utm_campaign", "credit_result");
        bundle.putInt("share_credit", mShareCredit);
        bundle.putInt("share_img", mShareImgRes);
        bundle.putInt("share_text", mShareTextRes);

        shareDialogFragment.setArguments(bundle);

        // showNow commits the fragment at once, not on a later frame.
        shareDialogFragment.showNow(getSupportFragmentManager(), "showShareDialogFragment");
    }

    /**
     * 更新邀请任务的完成状态 按钮状态
     * @param btnStatus 任务按钮
     * @param enableStatus 设置按钮是否可点击
     * @param btnTag btn 的tag
     */
    private void updateBtnStatus(TextView btnStatus, boolean enableStatus, boolean btnTag) {
        // The click listeners read the tag, not the clickable state, so both must be set together
        // to keep them in step.
        btnStatus.setClickable(enableStatus);
        btnStatus.setTag(btnTag);
    }

    /**
     * 更新每个邀请任务控件的状态
     * @param isComplete true 已完成
     * @param isTip true 奖励已领取
     */
    @SuppressLint("ResourceAsColor")
    private void updateInviteFriendStatus (TextView doneCount, TextView bgView, TextView inviteCredit, ImageView creditIcon, int creditIconId, Boolean isComplete, Boolean isTip) {
        // A complete task uses the highlighted backgrounds and text colour; an incomplete one uses
        // the plain ones.
        if (isComplete) {
            doneCount.setBackgroundResource(R.drawable.b2);
            bgView.setBackgroundResource(R.drawable.b0);
            inviteCredit.setTextColor(getResources().getColor(R.color.bn));
        } else {
            doneCount.setBackgroundResource(R.drawable.b3);
            bgView.setBackgroundResource(R.drawable.b1);
            inviteCredit.setTextColor(getResources().getColor(R.color.b_));
        }

        // Applied after the complete styling, so a claimed task keeps the complete dot and colour
        // but shows the claimed text on the plain background. Callers pass true here only together
        // with isComplete true.
        if(isTip) {
            inviteCredit.setText(R.string.jz);
            bgView.setBackgroundResource(R.drawable.b1);
        }

        // The icon is passed in by the caller, so each task can show its own complete or
        // incomplete image.
        creditIcon.setImageResource(creditIconId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        // Order matters: views, then listeners and adapter, then observers, then the fetches whose
        // results feed those observers.
        initView();
        initEvent();
        initObserver();
        initData();

        // Reports the page visit with the intent's campaign, which is null if the extra was
        // absent.
        InviteReportUtils.reportInvitePage(this.getApplicationContext(), mShareUtmCampaign);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the latest list from the channel observer; a null entry is skipped
        // without sharing or reporting.
        AppInfo item = mChannelItemInfoList.get(position);
        if(item != null) {
            // Shares with the prebuilt image URI, a bitmap decoded fresh on each tap, and the
            // intent's campaign, credit and share text.
            ShareHelper.shareToChannel(this,
                    item,
                    mShareImgUri,
                    mShareImgRes == 0 ? null : BitmapFactory.decodeResource(getResources(), mShareImgRes),
                    mShareTextRes,
                    mShareUtmCampaign,
                    mShareCredit);
            // Logs the click with the current invite count and the chosen channel's activity name.
            InviteReportUtils.reportInvitePageClick(getApplicationContext(), mShareUtmCampaign, mInviteCurrentCount, item.getActivityName());
        }
    }
}
