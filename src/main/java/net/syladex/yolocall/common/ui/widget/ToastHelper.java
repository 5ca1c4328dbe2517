/*
 * Shows a centred custom toast with a success or error icon beside the text. The resource
 * overloads resolve the string and hand it to the string overloads. Those post the work to the
 * handler from MainHandler.getMainHandler, so the toast is built when that handler runs the task,
 * not during the call. Any failure while building falls back to a plain platform toast.
 */
package net.syladex.yolocall.common.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import me.drakeet.support.toast.ToastCompat;

import net.syladex.yolocall.base.util.MainHandler;
import net.syladex.indiacall.R;

/**
 * toast 帮助类
 */
public class ToastHelper {

    public static void showShortToast(@NonNull Context context, @NonNull Boolean success,
                                      @StringRes int textResId) {
        // The annotations are not enforced at runtime, so a null context still arrives here and is
        // dropped silently.
        if (context == null) {
            return;
        }
        String text = context.getString(textResId);
        showShortToast(context, success, text);
    }

    private static void postToast(int duration, Context context, Boolean success, String text) {
        MainHandler.getMainHandler()
            .post(() -> showToast(duration, context, success, text));
    }

    public static void showLongToast(@NonNull Context context, @NonNull Boolean success,
                                     @StringRes int textResId) {
        if (context == null) {
            return;
        }
        String text = context.getString(textResId);
        showLongToast(context, success, text);
    }

    public static void showShortToast(@NonNull Context context, @NonNull Boolean success,
                                      @NonNull String text) {
        if (context == null) {
            return;
        }
        postToast(Toast.LENGTH_SHORT, context, success, text);
    }

    public static void showLongToast(@NonNull Context context, @NonNull Boolean success,
                                     @NonNull String text) {
        if (context == null) {
            return;
        }
        postToast(Toast.LENGTH_LONG, context, success, text);
    }

    private static void showToast(int duration, Context context, Boolean success, String text) {
        // Shows nothing when the posted context is null or the text is null or of zero length.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            View layout = LayoutInflater.from(context)
                .inflate(R.layout.toast_edit_avatar, null);
            ImageView toastImageView = layout
                .findViewById(R.id.img_toast_imageView);
            TextView toastMessageText = layout.findViewById(R.id.content_toast_textView);
            // Unboxing a null success throws inside the try, so that case takes the plain-toast
            // fallback.
            if (success) {
                toastImageView.setImageResource(R.drawable.ic_toast_success);
            } else {
                toastImageView.setImageResource(R.drawable.ic_toast_error);
            }
            toastMessageText.setText(text);
            Toast toast;
            // Only API 25 goes through ToastCompat, with an empty bad-token listener. It is
            // created with LENGTH_SHORT, but setDuration below replaces that with the requested
            // duration.
            if (Build.VERSION.SDK_INT == 25) {
                toast = ToastCompat.makeText(context, text, Toast.LENGTH_SHORT)
                    .setBadTokenListener(badToast -> {
                    });
            } else {
                toast = new Toast(context);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(context, text, duration).show();
        }
    }
}
