/*
 * Builds the Intent for BrowserToolbarActivity and starts it through ActivityLauncher, returning
 * that call's result.
 */
package net.syladex.yolocall.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.util.ActivityLauncher;

public class BrowserLauncher {
    public static boolean launch(@NonNull Context context, @NonNull String url, @Nullable String title) {
        Intent intent = new Intent(context, BrowserToolbarActivity.class);

        intent.putExtra(BrowserToolbarActivity.EXTRA_URL, url);
        // An empty title is left out, so the activity falls back to the page title or the URL.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(BrowserToolbarActivity.EXTRA_TITLE, title);
        }

        return ActivityLauncher.startActivity(context, intent);
    }
}
