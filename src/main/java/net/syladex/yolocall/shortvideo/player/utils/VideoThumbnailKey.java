/*
 * Immutable value holding a key, a URL and a bitmap, constructed only from within its package.
 * Equality and hashing cover all three fields, so an instance can serve as a map or set key only
 * when all three match.
 */
package net.syladex.yolocall.shortvideo.player.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class VideoThumbnailKey {

    @NonNull
    private final String key;

    @NonNull
    private final String url;

    @NonNull
    private final Bitmap bitmap;

    VideoThumbnailKey(@NonNull String key, @NonNull String url, @NonNull Bitmap bitmap) {
        this.key = key;
        this.url = url;
        this.bitmap = bitmap;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || VideoThumbnailKey.class != o.getClass()) {
            return false;
        }
        VideoThumbnailKey that = (VideoThumbnailKey) o;
        if (!key.equals(that.key)) {
            return false;
        }
        if (!this.url.equals(that.url)) {
            return false;
        }
        // Compared last; the bitmap's own equals decides, so two keys with equal strings can still
        // differ when their bitmaps are not equal.
        return this.bitmap.equals(that.bitmap);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks, using the 31 multiplier, so equal
        // keys always hash alike.
        int result = key.hashCode();
        result = 31 * result + this.url.hashCode();
        result = 31 * result + this.bitmap.hashCode();
        return result;
    }
}
