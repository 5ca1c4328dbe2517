// Stand-in for the Facebook SDK's SharePhotoContent (com.facebook.share.model).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        // Page id is always null; the library's builder can set one.
        super(null);
        photos = new ArrayList<>(builder.photos);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
