/*
 * A builder-style settings object that a reward dialog reads. Most setters return this so calls
 * can be chained, for example new
 * DialogConfig().setRewardCredits(50).setTitle(t).setDoubleOffered(true). The dismiss and click
 * listeners are only held here, and whoever builds the dialog takes them through the getters.
 */
package net.syladex.yolocall.purchase2;

import android.content.DialogInterface;
import android.view.View;

/**
 * What a credit reward dialog shows: rewardCredits is the reward amount, title its text, and
 * doubleOffered whether it may be doubled through a rewarded video.
 */
public class DialogConfig {
    /**
     * Stays 0 when never set.
     */
    private int rewardCredits;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean showShareDialog;
    /**
     * False by default, so a dialog offers no doubling unless setDoubleOffered(true) is called.
     */
    private boolean doubleOffered;
    private boolean showCloseButton;
    private boolean showProgress;
    private DialogInterface.OnDismissListener dismissListener;
    private View.OnClickListener clickListener;

    public DialogConfig setRewardCredits(int rewardCredits) {
        this.rewardCredits = rewardCredits;
        return this;
    }

    public int getRewardCredits() {
        return rewardCredits;
    }

    public DialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogConfig setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DialogConfig setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DialogConfig setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DialogConfig setShowShareDialog(boolean showShareDialog) {
        this.showShareDialog = showShareDialog;
        return this;
    }

    public boolean isShowShareDialog() {
        return showShareDialog;
    }

    public DialogConfig setDoubleOffered(boolean doubleOffered) {
        this.doubleOffered = doubleOffered;
        return this;
    }

    public boolean isDoubleOffered() {
        return doubleOffered;
    }

    /**
     * Unlike most setters here it returns void, so it must be called as its own statement and
     * cannot sit inside a chain.
     */
    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    /**
     * This setter also returns void, so it cannot be chained either.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public DialogConfig setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public DialogConfig setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
