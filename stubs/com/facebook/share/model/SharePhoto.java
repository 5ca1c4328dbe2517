// Stand-in for the Facebook SDK's SharePhoto (com.facebook.share.model).
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {

    final Bitmap bitmap;
    final String caption;
    final Uri imageUrl;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
        imageUrl = builder.imageUrl;
    }

    /**
     * Lacks the library's setUserGenerated; values are stored but no dialog here reads them.
     */
    public static class Builder {
        private Bitmap bitmap;
        private String caption;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
