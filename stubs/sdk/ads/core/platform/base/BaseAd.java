// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package sdk.ads.core.platform.base;

/** A loaded ad, as the load listeners receive it (CachedAd is one). */
public interface BaseAd {
}
