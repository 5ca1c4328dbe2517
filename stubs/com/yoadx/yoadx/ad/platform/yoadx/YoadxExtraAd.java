// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.platform.yoadx;

import adsdk.internal.core.ad.platform.AdPlatform;

public class YoadxExtraAd extends AdPlatform {
}
