// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.ad.platform.partner.network9;

import adsdk.internal.core.ad.platform.AdPlatform;

public class Network9ExtraAd extends AdPlatform {
}
