/*
 * A plain mutable holder with a getter and a setter for each field and no checks, so keeping the
 * counts consistent with each other is up to whoever fills it. All fields start as false or 0.
 */
package net.syladex.yolocall.common.credit.bean;

/**
 * Today's rewarded-video quota, kept whole in CacheHelper after each ad/video answer.
 */
public class VideoRewardCache {
    /**
     * Stored as given: nothing here derives it from the counts, so it can disagree with them.
     */
    private boolean currentPlayAvailable;
    private int playTimes;
    private int totalTimes;
    private int remindTimes;
    /**
     * A long rather than formatted text; it stays 0 until set.
     */
    private long lastRewardDate;

    public boolean isCurrentPlayAvailable() {
        return currentPlayAvailable;
    }

    public void setCurrentPlayAvailable(boolean currentPlayAvailable) {
        this.currentPlayAvailable = currentPlayAvailable;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getRemindTimes() {
        return remindTimes;
    }

    public void setRemindTimes(int remindTimes) {
        this.remindTimes = remindTimes;
    }

    public long getLastRewardDate() {
        return lastRewardDate;
    }

    public void setLastRewardDate(long lastRewardDate) {
        this.lastRewardDate = lastRewardDate;
    }
}
