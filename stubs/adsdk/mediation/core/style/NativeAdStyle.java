// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.mediation.core.style;

/** Resources and layouts for native ads. The stand-in draws no ad, so it keeps none of them. */
public class NativeAdStyle {

    public static void setStyle(int background, int buttonBackground, int buttonTextColor, int titleColor,
                                int storeColor, int priceColor, int bodyColor, int rateColor) {
    }

    public static void setFullNativeLayout(int layout) {
    }

    public static void setFullNativeVerticalLayout(int layout) {
    }

    public static void setNativeLayout(int layout) {
    }

    public static void setNativeVerticalLayout(int layout) {
    }
}
