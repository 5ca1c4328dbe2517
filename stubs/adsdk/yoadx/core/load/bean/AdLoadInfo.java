// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.yoadx.core.load.bean;

/** A loaded ad, as the load listeners receive it (CachedAd is one). */
public interface AdLoadInfo {
}
