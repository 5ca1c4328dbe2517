/*
 * Shows a bottom-anchored share sheet that lists app channels in a grid and passes the chosen
 * channel to ShareHelper, along with the share image, text resource, campaign and credit taken
 * from the arguments. onCreateView reads those arguments. onActivityCreated then sizes the window,
 * binds the views, wires the adapter, subscribes to InviteChannelViewModel and starts the async
 * channel load. Each channel list arrives through LiveData, replaces the backing list and
 * refreshes the adapter. Tapping an item shares only when its entry is non-null, and the dialog is
 * dismissed either way.
 */
package net.syladex.yolocall.invite.fragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.base.widget.CustomGridView;
import net.syladex.yolocall.util.ShareHelper;
import net.syladex.yolocall.applist.AppInfo;
import net.syladex.yolocall.invite.InviteChannelAdapter;
import net.syladex.yolocall.invite.viewmodel.InviteChannelViewModel;

public class ShareDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    private LinearLayout mCancelLinearLayout;
    private CustomGridView mInviteAppGridView;

    private InviteChannelAdapter mAppListAdapter;
    private int mShareImgRes;
    private int mShareTextRes;
    private int mShareCredit;
    private String mShareUtmCampaign;
    /**
     * Replaced wholesale by each LiveData update, so onItemClick indexes the same list the adapter
     * was last given.
     */
    private List<AppInfo> mChannelItemInfoList = new ArrayList<>();
    private Uri mShareImgUri = null;
    private InviteChannelViewModel mInviteChannelViewModel;

    /**
     * Falls back to R.mipmap.ax when no share_img argument was given, since Bundle.getInt yields 0
     * for a missing key. The URI is built after the fallback, so it is never built from resource
     * 0.
     */
    private void initData() {
        ShareHelper.loadChannelsAsync(getActivity(), "");
        if (mShareImgRes == 0) {
            mShareImgRes = R.mipmap.ax;
        }
        mShareImgUri = ShareHelper.buildResourceUri(getContext(), mShareImgRes);
    }

    private void initEvent() {
        mCancelLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //初始化GridView子应用
        mAppListAdapter = new InviteChannelAdapter(getActivity(), mChannelItemInfoList);
        mInviteAppGridView.setAdapter(mAppListAdapter);
        mInviteAppGridView.setOnItemClickListener(this);
    }

    private void initObserver() {
        // Scoped to this fragment, so the model and the ShareHelper listener it registers live
        // until the fragment is finished. Creating the model here is what subscribes to channel
        // results.
        mInviteChannelViewModel = ViewModelProviders.of(this).get(InviteChannelViewModel.class);
        mInviteChannelViewModel.getChannelLiveData().observe(this, new Observer<List<AppInfo>>() {
            @Override
            public void onChanged(List<AppInfo> appInfos) {
                // Keeps the reference the adapter now shows, so positions from onItemClick map
                // onto the same entries.
                mChannelItemInfoList = appInfos;
                mAppListAdapter.setDataList(mChannelItemInfoList);
                mAppListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(View view) {
        mCancelLinearLayout = view.findViewById(R.id.eg);
        mInviteAppGridView = (CustomGridView) getView().findViewById(R.id.nk);
    }

    /**
     * Anchors the dialog to the bottom edge, spanning the full screen width with its height fitted
     * to the content. It relies on getDialog(), which exists by onActivityCreated, and it skips
     * silently when the window is null.
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindowParams();
        initView(getView());
        initEvent();
        // The observer registers the channel listener before initData starts the load.
        initObserver();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // happens here rather than in onActivityCreated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        // Colour 0 is fully transparent, so the default dialog frame disappears and only the
        // inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View view = inflater.inflate(R.layout.c9, container, false);
        Bundle bundle = getArguments();
        // Without arguments the int fields stay 0 and the campaign stays null; an image of 0 is
        // replaced later in initData.
        if (bundle != null) {
            mShareUtmCampaign = bundle.getString("share_utm_campaign");
            mShareImgRes = bundle.getInt("share_img");
            mShareCredit = bundle.getInt("share_credit");
            mShareTextRes = bundle.getInt("share_text");
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo info = mChannelItemInfoList.get(position);
        if (info != null) {
            // The bitmap is decoded from resources again on every tap. A resource of 0 sends null
            // instead of a bitmap.
            ShareHelper.shareToChannel(getActivity(), info, mShareImgUri, mShareImgRes == 0 ? null : BitmapFactory.decodeResource(getResources(), mShareImgRes), mShareTextRes, mShareUtmCampaign, mShareCredit);
        }
        dismiss();
    }
}
