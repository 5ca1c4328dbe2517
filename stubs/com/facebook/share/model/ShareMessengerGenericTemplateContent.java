// Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent (com.facebook.share.model).
package com.facebook.share.model;

public final class ShareMessengerGenericTemplateContent extends ShareContent {

    /**
     * Lacks the library's setIsSharable and setImageAspectRatio; this stub's dialogs never read
     * the element.
     */
    final ShareMessengerGenericTemplateElement element;

    private ShareMessengerGenericTemplateContent(Builder builder) {
        super(builder.pageId);
        element = builder.element;
    }

    public static class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement element;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            this.element = element;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(this);
        }
    }
}
