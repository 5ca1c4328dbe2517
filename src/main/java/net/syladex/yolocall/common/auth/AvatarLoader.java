/*
 * Loads an avatar image from a URL into an ImageView with Glide, using a bundled asset image if
 * that load fails.
 */
package net.syladex.yolocall.common.auth;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public class AvatarLoader {

    public static void loadAvatar(@NonNull Context context, @NonNull String avatarUrl, @NonNull ImageView contactAvatar) {
        // The fallback is its own Glide request, started only if loading avatarUrl fails, and it
        // draws into the same view.
        Glide.with(context).load(avatarUrl)
                .error(
                        Glide.with(context).load("file:///android_asset/flag/DEFAULT.png"))
                    .into(contactAvatar);


    }

}
