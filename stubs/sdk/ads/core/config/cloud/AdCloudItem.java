// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package sdk.ads.core.config.cloud;

import adsdk.internal.core.config.model.AdPlatformConfig;

/** One ad platform of a placement, as the cloud config lists it. */
public class AdCloudItem extends AdPlatformConfig {
}
