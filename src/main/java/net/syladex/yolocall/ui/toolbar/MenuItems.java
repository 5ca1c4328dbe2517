/*
 * Defines the integer codes for drawer menu entries and builds the ordered list of codes shown to
 * the current user. The two base lists are created lazily in static fields on the first call to
 * getMenuItems. Each call returns a new list: for VIP users, invite and promo code come first,
 * followed by the six default entries. VIP status is read from the current AuthManager user's
 * profile.
 */
package net.syladex.yolocall.ui.toolbar;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.User;

public class MenuItems {
    /**
     * These codes are stored as view tags and switched on by DrawerMenuAdapter, so each value must
     * stay unique.
     */
    public final static int ITEM_SHARE = 0;
    public final static int ITEM_INVITE = 1;
    public final static int ITEM_PROMO_CODE = 2;
    public final static int ITEM_CONTACT = 3;
    public final static int ITEM_PREMIUM = 4;
    public final static int ITEM_SETTINGS = 5;
    public final static int ITEM_FEEDBACK = 6;
    public final static int ITEM_LEGAL = 7;
    public final static int ITEM_ABOUT = 8;
    public final static int ITEM_RATE = 9;

    private static List<Integer> vipMenuItems;
    private static List<Integer> defaultMenuItems;

    private static void ensureMenuLists() {
        // On the first call both lists are null and get filled. Later calls find both populated
        // and keep the existing lists.
        if (vipMenuItems == null || defaultMenuItems.size() == 0) {
            vipMenuItems = new ArrayList<>();
            vipMenuItems.add(ITEM_INVITE);
            vipMenuItems.add(ITEM_PROMO_CODE);
        }
        if (defaultMenuItems == null || defaultMenuItems.size() == 0) {
            defaultMenuItems = new ArrayList<>();
            defaultMenuItems.add(ITEM_PREMIUM);
            defaultMenuItems.add(ITEM_SETTINGS);
            defaultMenuItems.add(ITEM_FEEDBACK);
            defaultMenuItems.add(ITEM_CONTACT);
            defaultMenuItems.add(ITEM_RATE);
            defaultMenuItems.add(ITEM_ABOUT);
        }
    }

    public static List<Integer> getMenuItems(@NonNull Context context) {
        ensureMenuLists();
        // Example: a VIP user gets invite, promo code, premium, settings, feedback, contact, rate
        // and about (8 codes); any other user gets only the last six.
        List<Integer> result = new ArrayList<>();
        if (isVipUser(context)) {
            for(int index: vipMenuItems) {
                result.add(index);
            }
        }
        for(int index: defaultMenuItems) {
            result.add(index);
        }
        return result;
    }

    public static boolean isVipUser(Context context) {
        // Returns false for a null context, when no user is signed in, or when the profile is not
        // marked VIP.
        if(context == null) {
            return false;
        }
        AuthManager authManager = AuthManager.getInstance(context);
        User user = authManager.getCurrentUser();
        if(user == null) {
            return false;
        }
        if(user.getUserProfile().isVip()) {
            return true;
        }
        return false;
    }

}
