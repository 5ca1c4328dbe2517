/*
 * Lets the user pick a default avatar from a four-column grid. onCreate sets up the grid,
 * subscribes to AvatarViewModel, and only then asks AvatarManager to load, because the manager
 * notifies only listeners already registered. The observer fills the URL list and builds the
 * adapter. Picking an avatar sends a profile update that keeps the current nickname and closes the
 * screen without waiting for the reply.
 */
package net.syladex.yolocall.auth.avatar;

import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.profile.DefaultAvatarResponse;
import net.syladex.yolocall.common.auth.profile.UpdateProfileRequest;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

public class EditAvatarActivity extends ToolbarCommonActivity implements AvatarAdapter.OnItemClickListener
{

    private RecyclerView recyclerView;
    private AvatarAdapter avatarAdapter;
    private List<String> avatarUrls = new ArrayList<>();

    /**
     * Returns the margin for each side of a cell: the width left after four 70dp cells is split
     * into eight parts, two per cell. For example, a 1080px screen at 3x density gives 1080 -
     * 210*4 = 240, so 30px per side.
     */
    private int setupToolbar()
    {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int spanWidth = screenWidth - StatusBarUtils.dp2px(getApplicationContext(), 70.0F) * 4;
        int itemMargins = (spanWidth)/8;
        return itemMargins;
    }

    private void initRecyclerView()
    {
        setToolbarTitle(getString(R.string.b6));
        recyclerView = findViewById(R.id.ci);

        final GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView.setLayoutManager(manager);

        final int spanWidth = setupToolbar();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                outRect.bottom = 0;
                // Every cell gets the same margin on its left and right and none below.
                outRect.right = outRect.left = spanWidth;
            }
        });
    }

    private void initData()
    {
        AvatarManager.getInstance().loadDefaultAvatar(getApplicationContext());
    }

    private void initObserver()
    {
        AvatarViewModel viewModel = ViewModelProviders.of(this).get(AvatarViewModel.class);
        viewModel.getAvatarLiveData().observe(this, new Observer<ApiResponse2<DefaultAvatarResponse>>() {
            @Override public void onChanged(ApiResponse2<DefaultAvatarResponse> response) {
                if (response == null)
                    return;
                // A failed response shows an error toast and leaves the grid unchanged.
                if (!response.isSuccess()) {
                    ToastHelper.showLongToast(getApplicationContext(), false, R.string.ht);
                    return;
                }
                List<String> avatars = response.getData().getDefaultAvatars();
                if (avatars == null || avatars.size() == 0)
                    return;
                // The list is rebuilt only when the count differs from what is shown. For example,
                // if 12 avatars are shown and a response brings 12 others, nothing changes.
                if (avatarUrls == null || avatarUrls.size() == avatars.size())
                    return;
                avatarUrls.clear();
                avatarUrls.addAll(avatars);
                // The new adapter reads the same avatarUrls list that onItemClick indexes by
                // position.
                avatarAdapter = new AvatarAdapter(getApplicationContext(), avatarUrls);
                avatarAdapter.setOnItemClickListener(EditAvatarActivity.this);
                recyclerView.setAdapter(avatarAdapter);
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        initRecyclerView();
        initObserver();
        initData();
    }

    @Override public void onItemClick(int position)
    {
        // The chosen URL is sent together with the current nickname, unchanged.
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest.Builder(getApplicationContext())
                .avatar(avatarUrls.get(position))
                .nickname(AuthManager.getInstance(getApplicationContext()).getUserProfile().getNickname())
                .build();
        AuthManager.getInstance(getApplicationContext()).updateProfile(updateProfileRequest, new ResponseCallback<LoginResponse>() {
            @Override public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                if (response.isSuccess()) {
                    ToastHelper.showShortToast(getApplicationContext(), true, getString(R.string.hw));
                }
            }
        });
        // The activity closes right after sending, so the success toast uses the application
        // context and can appear after the screen is gone. A failed update shows no message.
        finish();
    }
}
