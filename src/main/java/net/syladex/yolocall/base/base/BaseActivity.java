/*
 * Base activity that locks every screen to portrait and hides the soft keyboard when the user
 * touches outside text fields. AppUtil holds this activity as current only between onResume and
 * onPause. Runtime permission results go to PermissionUtil with this activity as the callback
 * target. Locale handling comes from LocalizationActivity through the super calls, so overrides
 * must keep calling super.
 */
package net.syladex.yolocall.base.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.syladex.yolocall.base.permission.PermissionUtil;
import net.syladex.yolocall.base.util.AppUtil;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.indiacall.R;

public class BaseActivity extends LocalizationActivity implements PermissionUtil.PermissionCallbacks {

    private static final String TAG = BaseActivity.class.getCanonicalName();
    /**
     * Request code of the dialog shown for permanently denied permissions
     */
    private static final int PERMANENTLY_DENIED_REQUEST_CODE = 428;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the touch listeners are attached, so every subclass screen
        // is portrait-only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 点击其它地区隐藏键盘
        setTouchListener(getWindow().getDecorView());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so AppUtil never keeps a paused instance of
        // this activity as current.
        AppUtil.setCurrentActivity(null);
    }

    @Override
    public void onPermissionDenied(int requestCode, @NonNull List<String> list) {
        Logger.logWarning(TAG, list.size() + " permissions denied.");
        // The rationale dialog appears only when PermissionUtil says a rationale should be shown
        // for the denied list; otherwise the denial is only logged.
        if (PermissionUtil.shouldShowRationale(this, list)) {

            PermissionUtil.showRationaleDialog(this, getString(R.string.rationale_content),
                    getString(R.string.rationale_title),
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel), PERMANENTLY_DENIED_REQUEST_CODE);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull List<String> list) {
        Logger.logInfo(TAG, list.size() + " permissions granted.");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallbacks target, so the outcome comes back to
        // onPermissionGranted or onPermissionDenied here.
        PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.setCurrentActivity(this);
    }



    /**
     * Walks the view tree depth-first from the given view and gives every non-EditText view a
     * keyboard-hiding touch listener. EditTexts are skipped so that touching a field does not
     * close its own keyboard. Only views already in the hierarchy when this runs are covered, and
     * setOnTouchListener replaces any listener a view already had.
     */
    protected void setTouchListener(View view) {
        if (view == null) return;
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new BaseActivity.TouchListener());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setTouchListener(innerView);
            }
        }
    }


    private class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Returning false leaves the event unconsumed, so clicks and scrolling on the touched
            // view still work after the keyboard is hidden.
            return false;
        }

    }

}
