// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.mediation.core.style;

/** Resources for splash ads. The stand-in draws no ad, so it keeps none of them. */
public class SplashAdStyle {

    public static void setStyle(int logo, int appName, int appNameColor, int versionColor, int skipBackground, int skipColor) {
    }
}
