/*
 * Loads region flag images from bundled assets into an ImageView through Glide, and falls back to
 * DEFAULT.png when the region's image fails to load.
 */
package net.syladex.yolocall.region;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import net.syladex.yolocall.base.image.transformation.RoundedCornersTransformation;

public class FlagLoader {

    public static void loadFlag(@NonNull Context context, @NonNull String region, @NonNull ImageView flagSrc) {
        Glide.with(context).load("file:///android_asset/flag/" + region + ".png")
                .error(Glide.with(context).load("file:///android_asset/flag/" + "DEFAULT" + ".png"))
                .into(flagSrc);
    }

    public static void loadRoundedFlag(@NonNull Context context, @NonNull String region, int radius, @NonNull ImageView flagSrc) {
        // Uses the same path and fallback, then adds a cross-fade and a
        // RoundedCornersTransformation built from radius and 0.
        Glide.with(context).load("file:///android_asset/flag/" + region + ".png")
                .error(Glide.with(context).load("file:///android_asset/flag/" + "DEFAULT" + ".png"))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .transform(new RoundedCornersTransformation(radius, 0))

                .into(flagSrc);
    }
}
