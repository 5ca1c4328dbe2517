package net.syladex.yolocall.base.widget.fragmentBackHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers the Back key to the visible BackHandler fragments, the most recently added first, and
 * to their child fragments before themselves.
 */
public class BackHandlerHelper {

    /**
     * True when a fragment handled the key, so the activity must not.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            if (handleBackPress(fragment.getChildFragmentManager())) {
                return true;
            }
            if (fragment instanceof BackHandler && ((BackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
