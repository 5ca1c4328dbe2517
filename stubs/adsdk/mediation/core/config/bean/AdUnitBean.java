// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.mediation.core.config.bean;

/** One ad unit of a placement, in the local ad config. */
public class AdUnitBean {
    private final String name;
    private final int placementId;
    private final int priority;
    private final String unitId;
    private final int type;
    private final double weight;

    public AdUnitBean(String name, int placementId, int priority, String unitId) {
        this(name, placementId, priority, unitId, 0, 0);
    }

    public AdUnitBean(String name, int placementId, int priority, String unitId, int type, double weight) {
        this.name = name;
        this.placementId = placementId;
        this.priority = priority;
        this.unitId = unitId;
        this.type = type;
        this.weight = weight;
    }
}
