// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.ad.platform;

/** One ad network, as the app's managers pick it by platform id. */
public class AdPlatform {
}
