/*
 * Decides from the cloud config whether to show an update dialog, and shows it on the
 * FragmentManager given at construction. The force version is checked first and takes priority.
 * Otherwise a suggested update is shown only when the stored suggest time falls on a different day
 * from now. Both version values are compared against the fixed number 10466.
 */
package net.syladex.yolocall.cloud.update;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.cloud.ui.VersionDialogFragment;
import net.syladex.yolocall.utils.DateUtils;

/**
 * 版本更新检测器
 */

public class VersionUpdateChecker {
    /**
     * Timestamp key that shouldShowSuggest reads from CacheHelper, defaulting to 0 when absent.
     */
    public static final String SUGGEST_SHOW_TIME_KEY = "sp_key_version_last_suggest_show_time";

    private FragmentManager fragmentManager = null;

    public VersionUpdateChecker(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private boolean shouldShowSuggest() {
        long lastShowTime = CacheHelper.getLong(SUGGEST_SHOW_TIME_KEY, 0);
        return DateUtils.isDifferentDay(System.currentTimeMillis(), lastShowTime);
    }

    public void checkVersion() {
        // Each getConfig call returns the same cached instance, so repeating it reads consistent
        // values.
        if (CloudConfigManager.getInstance().getConfig().getForceVersion() >= 10466) {
            showVersionDialog(true,
                    CloudConfigManager.getInstance().getConfig().getUpdateTitle(),
                    CloudConfigManager.getInstance().getConfig().getForceUpdateDescList(),
                    CloudConfigManager.getInstance().getConfig().getUpdateLinkUrl());
            // Returning here ensures a forced dialog suppresses the suggested one.
            return;
        }

        // The suggested dialog needs both the version threshold and a day change since the last
        // stored show time.
        if (CloudConfigManager.getInstance().getConfig().getSuggestVersion() >= 10466
                && shouldShowSuggest()) {
            showVersionDialog(false,
                    CloudConfigManager.getInstance().getConfig().getUpdateTitle(),
                    CloudConfigManager.getInstance().getConfig().getSuggestUpdateDescList(),
                    CloudConfigManager.getInstance().getConfig().getUpdateLinkUrl());
        }
    }

    private void showVersionDialog(boolean forceUpdate, String updateTitle, List<String> updateDesc, String urlUrl) {
        VersionDialogFragment versionDialogFragment = new VersionDialogFragment();
        versionDialogFragment.setVersionInfo(forceUpdate, updateTitle, updateDesc, urlUrl);
        // showNow commits the fragment synchronously, and it throws if the manager has already
        // saved its state.
        versionDialogFragment.showNow(fragmentManager, "version");
    }
}
