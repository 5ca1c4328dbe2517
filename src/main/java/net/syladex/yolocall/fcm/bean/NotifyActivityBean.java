/*
 * Carries an activity push from the FCM payload to Home as a Parcelable extra. fromMessage fills
 * it from the data map, and ActivityHandler puts it under fcm_activity_extra. The Parcel
 * constructor rebuilds it by reading the base fields and then its own six fields in write order.
 */
package net.syladex.yolocall.fcm.bean;

import com.google.firebase.messaging.RemoteMessage;

import android.os.Parcel;

import java.util.Map;

import net.syladex.yolocall.fcm.FcmKeys;

public class NotifyActivityBean extends NotifyBaseBean {

    private String btn;
    private String extraText;
    private String openImg;
    private String linkText;
    private String url;
    private boolean openInapp;

    public void setOpenInapp(boolean openInapp) {
        this.openInapp = openInapp;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setOpenImg(String openImg) {
        this.openImg = openImg;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBtn() {
        return btn;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getOpenImg() {
        return openImg;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenInapp() {
        return openInapp;
    }

    public NotifyActivityBean() {
    }

    /** The activity fields follow the base fields, in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(btn);
        dest.writeString(extraText);
        dest.writeString(openImg);
        dest.writeString(linkText);
        dest.writeString(url);
        // Written as an int, 1 for true and 0 for false, because the constructor reads it back
        // with readInt() == 1; any other value would read as false.
        dest.writeInt(openInapp ? 1 : 0);
    }

    /**
     * Any change to the order or count of reads here must be mirrored in writeToParcel, or every
     * later field is read from the wrong position.
     */
    protected NotifyActivityBean(Parcel in) {
        super(in);
        btn = in.readString();
        extraText = in.readString();
        openImg = in.readString();
        linkText = in.readString();
        url = in.readString();
        openInapp = in.readInt() == 1;
    }

    /**
     * Declared again here so that unparceling by class finds this creator and yields a
     * NotifyActivityBean with the extra fields, not a NotifyBaseBean.
     */
    public static final Creator<NotifyActivityBean> CREATOR = new Creator<NotifyActivityBean>() {
        @Override
        public NotifyActivityBean createFromParcel(Parcel source) {
            return new NotifyActivityBean(source);
        }

        @Override
        public NotifyActivityBean[] newArray(int size) {
            return new NotifyActivityBean[size];
        }
    };

    /**
     * Type is fixed at 3. parseBoolean yields false for a null value or anything other than "true"
     * (case ignored). So a missing key means not in-app, and ActivityHandler then uses action
     * 2003. The dialog Home shows reads its title and text as linkText and extraText.
     */
    public static NotifyActivityBean fromMessage(RemoteMessage message) {
        // Each get returns null for an absent key, so any string field can be null; writeString
        // and readString carry null through the parcel unchanged.
        Map<String, String> data = message.getData();
        NotifyActivityBean activityBean = new NotifyActivityBean();
        activityBean.setType(3);
        activityBean.setTitle(data.get(FcmKeys.titleKey));
        activityBean.setDesc(data.get(FcmKeys.descKey));
        activityBean.setLinkText(data.get(FcmKeys.titleKey));
        activityBean.setExtraText(data.get(FcmKeys.descKey));
        activityBean.setBtn(data.get(FcmKeys.activityBtnKey));
        activityBean.setOpenImg(data.get(FcmKeys.activityOpenImgKey));
        activityBean.setOpenInapp(Boolean.parseBoolean(data.get(FcmKeys.activityOpenInappKey)));
        activityBean.setUrl(data.get(FcmKeys.activityUrlKey));
        return activityBean;
    }
}
