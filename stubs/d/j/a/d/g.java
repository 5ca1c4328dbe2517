// Stand-in for the ad SDK (no registry serves it; the letter names have no evident real name): it shows no real ads.
package d.j.a.d;

import android.content.Context;

/** Starts the SDK. The stand-in has no network or ad platform to set up, so nothing starts here. */
public class g {

    public static void a(Context context) {
    }
}
