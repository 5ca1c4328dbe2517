// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package ad.sdk.core.model.base;

/** A loaded ad, as the load listeners receive it (CachedAd is one). */
public interface AdSlot {
}
