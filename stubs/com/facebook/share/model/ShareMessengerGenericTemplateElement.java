// Stand-in for the Facebook SDK's ShareMessengerGenericTemplateElement (com.facebook.share.model).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareMessengerGenericTemplateElement {

    /**
     * Keeps title, subtitle and image only; the library's element also takes buttons and a default
     * action.
     */
    final String title;
    final String subtitle;
    final Uri imageUrl;

    private ShareMessengerGenericTemplateElement(Builder builder) {
        title = builder.title;
        subtitle = builder.subtitle;
        imageUrl = builder.imageUrl;
    }

    public static class Builder {
        private String title;
        private String subtitle;
        private Uri imageUrl;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareMessengerGenericTemplateElement build() {
            return new ShareMessengerGenericTemplateElement(this);
        }
    }
}
