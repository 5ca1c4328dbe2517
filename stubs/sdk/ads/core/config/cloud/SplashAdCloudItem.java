// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package sdk.ads.core.config.cloud;

/** One splash-ad platform, as the cloud config lists it. */
public class SplashAdCloudItem extends AdCloudItem {
}
