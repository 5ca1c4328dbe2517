/*
 * Extracts the text before the first underscore of an ad tag.
 */
package net.syladex.yolocall.common.ad.helper;

import android.text.TextUtils;

public class AdNameUtils extends AdHelperBase {

    public static String getPrefix(String tag) {
        if(TextUtils.isEmpty(tag)) {
            return "";
        }
        String[] tags = tag.split("_");
        // split drops trailing empty strings, so an all-underscore tag such as "__" yields zero
        // elements and is returned whole.
        if(tags.length > 0) {
            return tags[0];
        } else {
            return tag;
        }
    }
}
