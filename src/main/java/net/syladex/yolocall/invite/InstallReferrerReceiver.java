package net.syladex.yolocall.invite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.syladex.yolocall.analytics2.AppReports;
import net.syladex.yolocall.base.cache.CacheHelper;

/**
 * Google Play's install referrer broadcast, sent once after an install from a share link. The
 * referrer carries utm_source, utm_cnl, utm_medium, utm_campaign and utm_invite_code (the names
 * AppReports reports them under). The invite code is kept for InstallRewardHelper and
 * PromoCodeActivity, and the channel for ApiClient.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        Uri query = Uri.parse("?" + referrer);
        String inviteCode = query.getQueryParameter("utm_invite_code");
        String channel = query.getQueryParameter("utm_cnl");
        if (!TextUtils.isEmpty(inviteCode)) {
            CacheHelper.put(InviteCacheKeys.installByInviteCode, inviteCode);
        }
        if (!TextUtils.isEmpty(channel)) {
            CacheHelper.put("sp_key_invite_cnl_from_gp_install_link", channel);
        }
        AppReports.reportPlayStoreInstall(context, query.getQueryParameter("utm_source"), channel,
                query.getQueryParameter("utm_medium"), query.getQueryParameter("utm_campaign"), inviteCode);
    }
}
