package net.syladex.yolocall.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests with a rationale, and the delivery of results to the
 * requesting activity's callbacks and PermissionViewModel.
 */
public class PermissionUtil {

    public interface PermissionCallbacks {
        void onPermissionGranted(int requestCode, @NonNull List<String> list);

        void onPermissionDenied(int requestCode, @NonNull List<String> list);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the system advises it, the rationale is shown first and the request follows its OK
     * button. The result reaches the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String[] permissions) {
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * True when one of the denied permissions is denied for good: the system will no longer ask,
     * so only the app's settings page can grant it.
     */
    public static boolean shouldShowRationale(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The OK button opens the app's settings page, started for a result under requestCode.
     */
    public static void showRationaleDialog(final Activity activity, String content, String title,
                                           String ok, String cancel, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton(cancel, null)
                .show();
    }

    /**
     * Splits the result into granted and denied lists for the receiver's PermissionCallbacks, and
     * posts requestCode to the receiver's PermissionViewModel when nothing was denied.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                              Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionDenied(requestCode, denied);
            }
        }
        if (receiver instanceof FragmentActivity && !granted.isEmpty() && denied.isEmpty()) {
            ViewModelProviders.of((FragmentActivity) receiver).get(PermissionViewModel.class)
                    .getPermissionResult().setValue(requestCode);
        }
    }
}
