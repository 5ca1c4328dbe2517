// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.mediation.core.style;

/** Resources for full-screen native ads. The stand-in draws no ad, so it keeps none of them. */
public class FullNativeAdStyle {

    public static void setStyle(int background, int buttonBackground, int actionTextColor, int priceAndStoreColor,
                                int titleColor, int bodyTextColor, int buttonTextColor, int buttonColor, int contentBackground) {
    }

    public static void setDownloadButtonBackground(int drawable) {
    }

    public static void setContentViewId(int id) {
    }
}
