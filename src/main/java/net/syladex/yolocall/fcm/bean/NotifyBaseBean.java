/*
 * Holds the type, action, title and desc shared by the push beans. It writes them to a Parcel as
 * two ints and then two strings, the order its Parcel constructor reads back. NotifyActivityBean
 * and NotifyInviteBean call super for both steps and append their own fields; the promo, reminder,
 * notice and generic handlers use it directly.
 */
package net.syladex.yolocall.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyBaseBean implements Parcelable {

    private int type;
    /**
     * Defaults to 0; the handlers shown put the action in the intent's key_extra_action extra
     * instead of here.
     */
    private int action;
    private String title;
    private String desc;

    public NotifyBaseBean() {
    }

    public int getAction() {
        return action;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.action);
        dest.writeString(this.title);
        dest.writeString(this.desc);
    }

    protected NotifyBaseBean(Parcel in) {
        this.type = in.readInt();
        this.action = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
    }

    public static final Creator<NotifyBaseBean> CREATOR = new Creator<NotifyBaseBean>() {
        @Override
        public NotifyBaseBean createFromParcel(Parcel source) {
            return new NotifyBaseBean(source);
        }

        @Override
        public NotifyBaseBean[] newArray(int size) {
            return new NotifyBaseBean[size];
        }
    };

    public void setAction(int action) {
        this.action = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
