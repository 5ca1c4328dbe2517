// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.platform.yoadx.bean;

/** One in-house (YoAdx) app promotion shown as a notification. */
public class YoAdxPushBean {
    private int pushType;
    private String adId;
    private String pushImageUrl;
    private String pushSmallImageUrl;
    private String pushLogoUrl;
    private String pushName;
    private String pushDesc;
    private String clickUrl;
    private String packageName;
    private String btnDesc;

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPushImageUrl(String pushImageUrl) {
        this.pushImageUrl = pushImageUrl;
    }

    public void setPushSmallImageUrl(String pushSmallImageUrl) {
        this.pushSmallImageUrl = pushSmallImageUrl;
    }

    public void setPushLogoUrl(String pushLogoUrl) {
        this.pushLogoUrl = pushLogoUrl;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public void setPushDesc(String pushDesc) {
        this.pushDesc = pushDesc;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBtnDesc(String btnDesc) {
        this.btnDesc = btnDesc;
    }
}
