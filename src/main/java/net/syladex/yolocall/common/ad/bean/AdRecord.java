/*
 * Mutable holder for one ad's id, loaded flag, credited reward and three timestamps. Setters store
 * values exactly as given while the time getters divide by 1000, so callers must store
 * milliseconds to read seconds back. reset returns every field to its initial state so one
 * instance can be reused.
 */
package net.syladex.yolocall.common.ad.bean;

/**
 * Per-ad timing record. Show, load and click times are read back in seconds, while rewardCredits is
 * returned raw.
 */
public class AdRecord {

    private String adId;
    private long showTime = 0;
    private long loadTime = 0;
    private long rewardCredits;
    private long clickTime = 0;
    private boolean loaded;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public long getClickTime() {
        // Integer division truncates: a stored 1999 reads back as 1, and anything under 1000 reads
        // as 0.
        return clickTime / 1000;
    }

    public long getRewardCredits() {
        // Not divided by 1000, unlike the time getters.
        return rewardCredits;
    }

    public long getShowTime() {
        return showTime / 1000;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Also clears adId to null, so getAdId returns null until setAdId runs again.
     */
    public void reset() {
        loaded = false;
        rewardCredits = 0;
        clickTime = 0;
        showTime = 0;
        loadTime = 0;
        adId = null;
    }

    public long getLoadTime() {
        return loadTime / 1000;
    }

    public void setRewardCredits(long rewardCredits) {
        this.rewardCredits = rewardCredits;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
