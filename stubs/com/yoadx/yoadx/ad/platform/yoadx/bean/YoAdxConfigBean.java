// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.platform.yoadx.bean;

import java.util.ArrayList;

/** The in-house (YoAdx) promotions of one placement. */
public class YoAdxConfigBean {
    private int placementId;
    private int type;
    private ArrayList<YoAdxPlatformConfig> platformConfigs;

    public YoAdxConfigBean(int placementId, int type, ArrayList<YoAdxPlatformConfig> platformConfigs) {
        this.placementId = placementId;
        this.type = type;
        this.platformConfigs = platformConfigs;
    }
}
