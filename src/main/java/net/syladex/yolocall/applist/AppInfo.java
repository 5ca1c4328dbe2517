/*
 * A mutable holder for one launchable app entry. It stores the package and activity names, a
 * display name and a short name, the ResolveInfo it came from, its icon, a byte category and a
 * selection flag. It exposes plain getters and setters with no checks.
 */
package net.syladex.yolocall.applist;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {
    /**
     * Stored as a byte, so category codes must fit in -128 to 127.
     */
    private byte category;
    private String packageName;
    private String activityName;
    private String appName;
    private String shortName;
    /**
     * Kept alongside the separate name fields. Nothing in this class keeps those fields in step
     * with the ResolveInfo.
     */
    private ResolveInfo resolveInfo;
    private Drawable icon;
    /**
     * Starts as false, and only setSelected changes it.
     */
    private boolean selected;

    public void setCategory(byte category) {
        this.category = category;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }

    public byte getCategory() {
        return category;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getShortName() {
        return shortName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
