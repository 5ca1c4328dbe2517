// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.ad.platform.group.network8;

import adsdk.internal.core.ad.platform.AdPlatform;

public class Network8ExtraAd extends AdPlatform {
}
