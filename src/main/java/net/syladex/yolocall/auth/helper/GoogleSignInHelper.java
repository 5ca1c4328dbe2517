/*
 * Builds a Google Sign-In client and launches its sign-in screen. getGoogleSignInClient returns
 * null when the context is null or when Google Play services report anything but SUCCESS.
 * Otherwise it builds default sign-in options that also request an ID token for the server client
 * ID held in a string resource. Both signInWithGoogle overloads check for a client first. With a
 * client they log an auth action and start the sign-in intent under REQUEST_CODE_GOOGLE_SIGN_IN.
 * Without one they show a long toast instead.
 */
package net.syladex.yolocall.auth.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import net.syladex.indiacall.R;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.analytics2.AuthReports;

public class GoogleSignInHelper {

    /**
     * Result handlers compare the returned request code against this value to pick out the Google
     * sign-in result.
     */
    public static int REQUEST_CODE_GOOGLE_SIGN_IN = 1;

    public static GoogleSignInClient getGoogleSignInClient(Context context) {
        if (context == null) {
            return null;
        }
        GoogleSignInOptions googleSignInOptions = null;
        // Builds the options only when Play services report SUCCESS; any other status leaves the
        // options null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.nj))
                    .build();
        }

        if (googleSignInOptions == null) {
            return null;
        }

        return GoogleSignIn.getClient(context, googleSignInOptions);
    }

    public static void signInWithGoogle(Fragment fragment) {
        if (getGoogleSignInClient(fragment.getContext()) != null) {
            AuthReports.reportAuthAction("google", fragment.getContext());
            // The result arrives in this fragment's onActivityResult rather than the host
            // activity's.
            fragment.startActivityForResult(getGoogleSignInClient(fragment.getContext()).getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
        } else {
            ToastHelper.showLongToast(fragment.getContext(), false, R.string.il);
        }
    }

    public static void signInWithGoogle(@NonNull Activity activity) {
        // Uses the application context for the client, the report and the toast. The activity
        // itself is needed only to launch for a result.
        if (getGoogleSignInClient(activity.getApplicationContext()) != null) {
            AuthReports.reportAuthAction("google", activity.getApplicationContext());
            activity.startActivityForResult(getGoogleSignInClient(activity.getApplicationContext()).getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
        } else {
            ToastHelper.showLongToast(activity.getApplicationContext(), false, R.string.il);
        }
    }
}
