// Stand-in for the Facebook SDK's MessageDialog (com.facebook.share.widget): Messenger sharing is
// a service that is not rebuilt; any content can be shown and showing it sends it nowhere.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {

    public MessageDialog(Activity activity) {
    }

    public boolean canShow(ShareContent content) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
    }
}
