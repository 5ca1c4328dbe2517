// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.ad.platform.vendor.network12;

import adsdk.internal.core.ad.platform.AdPlatform;

public class Network12MainAd extends AdPlatform {
}
