/*
 * Copies a given code to the system clipboard as a plain-text clip labelled "My promo code" and
 * confirms it with a long toast. The context passed in at construction supplies both the clipboard
 * service and the toast.
 */
package net.syladex.yolocall.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.widget.ToastHelper;

public class PromoCodeClipboard {

    Context context;

    public PromoCodeClipboard(Context context) {
        this.context = context;
    }


    public void copyPromoCode(String promoCode) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("My promo code", promoCode);
        clipboard.setPrimaryClip(clip);

        ToastHelper.showLongToast(context, true, R.string.c2);
    }

}
