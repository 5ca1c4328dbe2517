// Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {

    /**
     * Never read: this stub's dialogs ignore content, while Facebook's ShareDialog posts the link.
     */
    final Uri contentUrl;
    final String quote;

    private ShareLinkContent(Builder builder) {
        super(builder.pageId);
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;
        private String pageId;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
