/*
 * Gson model of credit state: a credit total, a next_after value and a play_video flag. Missing
 * keys leave 0 and false.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class CreditStatus {

    @SerializedName("credits")
    private long credits;
    /**
     * Kept as a raw long; no unit is applied or converted here.
     */
    @SerializedName("next_after")
    private long nextAfter;
    @SerializedName("play_video")
    private boolean playVideo;

    public long getCredits() {
        return credits;
    }

    public long getNextAfter() {
        return nextAfter;
    }

    public boolean isPlayVideo() {
        return playVideo;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public void setNextAfter(long nextAfter) {
        this.nextAfter = nextAfter;
    }

    public void setPlayVideo(boolean playVideo) {
        this.playVideo = playVideo;
    }
}
