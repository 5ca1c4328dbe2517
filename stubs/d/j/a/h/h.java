// Stand-in for the ad SDK (no registry serves it; the letter names have no evident real name): it shows no real ads.
package d.j.a.h;

import d.j.a.e.a.a;

/** Takes the SDK configuration (null leaves the defaults). */
public class h {
    private static a config;

    public static void a(a adConfig) {
        config = adConfig;
    }

    /** How many ads a manager keeps loaded: the configured count, at least 1. */
    public static int maxCache() {
        return config == null ? 1 : Math.max(1, config.maxCache);
    }
}
