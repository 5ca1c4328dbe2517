// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.platform.yoadx.bean;

/** One in-house (YoAdx) promotion: its ad id, dates and show limits. */
public class YoAdxPlatformConfig {
    private String adId;
    private int type;
    private String startDate;
    private String endDate;
    private int clickCountMax;
    private int showCountMax;
    private double showDelayMinute;

    public YoAdxPlatformConfig(String adId, int type, String startDate, String endDate) {
        this.adId = adId;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setClickCountMax(int clickCountMax) {
        this.clickCountMax = clickCountMax;
    }

    public void setShowCountMax(int showCountMax) {
        this.showCountMax = showCountMax;
    }

    public void setShowDelayMinute(double showDelayMinute) {
        this.showDelayMinute = showDelayMinute;
    }
}
