/*
 * Builds the side-drawer panel: a header with avatar, nickname, UID and an edit button, above a
 * menu list whose entries come from MenuItems and are drawn by DrawerMenuAdapter. onCreateView
 * runs initView, initEvent and initObserver in that order, because the click handlers and
 * observers use the view fields that initView assigns. Tapping the avatar, nickname or edit button
 * logs an analytics event and opens the profile editor. The header is filled from an
 * activity-scoped UserProfileViewModel, and the host activity's drawer is closed whenever this
 * fragment stops.
 */
package net.syladex.yolocall.ui.toolbar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.ProfileEditActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.common.auth.profile.UserProfileViewModel;
import net.syladex.yolocall.analytics2.SidebarReportUtils;
import net.syladex.yolocall.ui.SlideToolbarCommonActivity;

public class DrawerFragment extends BaseFragment {
    private ImageView avatarView;
    private ImageView editButton;
    private TextView nameView;
    private TextView uidView;

    private UserProfileViewModel userViewModel;

    private static final int REQUEST_EDIT_PROFILE = 0x1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.d_, container, false);
        initView(root);
        initEvent();
        initObserver();
        // 防止穿透抽屉事件
        root.setOnClickListener(null);
        return root;
    }

    private void initView(View root) {
        RelativeLayout infoLayout = root.findViewById(R.id.lm);
        // Pads the header down by the status bar height so its content starts below the status
        // bar.
        infoLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        avatarView = root.findViewById(R.id.cl);
        uidView = root.findViewById(R.id.a70);
        nameView = root.findViewById(R.id.s2);
        editButton = root.findViewById(R.id.jl);

        RecyclerView listView = root.findViewById(R.id.j7);
        DrawerMenuAdapter adapter = new DrawerMenuAdapter(getContext());
        // The menu list is computed only here. A later change in VIP status shows only once the
        // view is created again.
        adapter.setData(MenuItems.getMenuItems(getContext()));
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // With nested scrolling off, the list does not pass its scroll events to a scrolling
        // parent.
        listView.setNestedScrollingEnabled(false);
    }

    private void initEvent() {
        // The default avatar shows at once; the avatar observer replaces it when a non-empty value
        // arrives.
        loadDefaultAvatar();

        showUid();

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SidebarReportUtils.reportSidebarAvatar(getContext());
                openProfileEdit();
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SidebarReportUtils.reportSidebarNickname(getContext());
                openProfileEdit();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit button logs the nickname event, the same one as tapping the name.
                SidebarReportUtils.reportSidebarNickname(getContext());
                openProfileEdit();
            }
        });
    }

    /***
     * 打开个人资料编辑页面
     */
    private void openProfileEdit() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProfileEditActivity.class);
        // Started from the fragment, so any result is routed back to this fragment under
        // REQUEST_EDIT_PROFILE.
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs whenever the fragment stops, including when the profile editor covers the activity.
        // The cast throws ClassCastException if the host is not a SlideToolbarCommonActivity.
        if (getActivity() != null) {
            ((SlideToolbarCommonActivity) getActivity()).closeDrawer();
        }
    }

    private void initObserver() {
        if (userViewModel == null) {
            // Scoped to the activity, so the drawer shares one profile instance with the
            // activity's other components.
            userViewModel = ViewModelProviders.of(getActivity()).get(UserProfileViewModel.class);
        }

        // The activity is the lifecycle owner, so these observers stay registered for as long as
        // the activity lives, not just this fragment's view.
        userViewModel.getNickname().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // A null or empty nickname shows a fallback string resource instead.
                if (TextUtils.isEmpty(name)) {
                    nameView.setText(getString(R.string.o9));
                } else {
                    nameView.setText(name);
                }
            }
        });
        userViewModel.getAvatarUrl().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String url) {
                RequestOptions options =
                    new RequestOptions()
                        .placeholder(R.mipmap.a6)
                        .error(R.mipmap.a6)
                        .circleCrop();
                // Null or empty falls back to the default avatar. A one-character value is parsed
                // as an index into six bundled images, where only 0 to 5 map to an image; e.g. "2"
                // loads the third entry. Anything longer is loaded as a URL. Both loading paths
                // show the placeholder while loading and on error, cropped to a circle.
                if (url != null && url.length() != 0) {
                    if (url.length() == 1) {
                        List<Integer> avatarList = new ArrayList<>();
                        avatarList.add(R.mipmap.a2);
                        avatarList.add(R.mipmap.a5);
                        avatarList.add(R.mipmap.a4);
                        avatarList.add(R.mipmap.a1);
                        avatarList.add(R.mipmap.a0);
                        avatarList.add(R.mipmap.a3);

                        int index = Integer.parseInt(url);
                        Glide.with(getContext())
                            .load(avatarList.get(index))
                            .apply(options)
                            .into(avatarView);
                    } else {
                        Glide.with(getContext())
                            .load(url)
                            .apply(options)
                            .into(avatarView);
                    }
                } else {
                    loadDefaultAvatar();
                }
            }
        });
    }


    private void loadDefaultAvatar() {
        // Loads the bundled default image with a circle crop, the same shape the observer's
        // options give.
        Glide.with(getActivity())
            .load(R.mipmap.a6)
            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
            .into(avatarView);

    }

    private void showUid() {
        User user = AuthManager.getInstance(getContext()).getCurrentUser();
        // Shows "NULL" in place of the id when no user is signed in.
        uidView.setText("UID: " + (user == null ? "NULL" : user.getUid()));
    }

}
