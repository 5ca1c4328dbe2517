// Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model): what a share dialog
// is given.
package com.facebook.share.model;

public abstract class ShareContent {

    final String pageId;

    ShareContent(String pageId) {
        this.pageId = pageId;
    }
}
