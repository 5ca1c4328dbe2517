// Stand-in for the Facebook SDK's Sharer (com.facebook.share); see widget.ShareDialog.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
