// Stand-in for the ad SDK (no registry serves it; the letter names have no evident real name): it shows no real ads.
package d.j.a.e.a;

import java.util.List;

/**
 * The SDK's configuration. The stand-in serves every placement itself, so the unit, cloud and
 * promotion lists (a to g) and the two timings are taken and not used; a(int) sets how many ads a
 * manager keeps loaded.
 */
public class a {
    public int maxCache = 1;

    public void a(List<?> list) {
    }

    public void b(List<?> list) {
    }

    public void c(List<?> list) {
    }

    public void d(List<?> list) {
    }

    public void e(List<?> list) {
    }

    public void f(List<?> list) {
    }

    public void g(List<?> list) {
    }

    public void a(int maxCache) {
        this.maxCache = maxCache;
    }

    public void b(int minShowDelay) {
    }

    public void c(int loadingTime) {
    }
}
