/*
 * Carries a number-message push, including its from, to and uuid fields, as a Parcelable.
 * NumberMsgHandler builds it with fromMessage. It then either parcels the bean to an open message
 * screen under message_intent_new or copies its fields into Intent extras for a notification.
 * Unlike the other beans it does not extend NotifyBaseBean and parcels its own fields: three ints,
 * then five strings.
 */
package net.syladex.yolocall.fcm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.fcm.FcmKeys;

public class NotifyNumberMsgBean implements Parcelable {

    private int type;

    /**
     * fromMessage does not read direction or count from the payload, so both stay 0 for parsed
     * beans unless a setter is called.
     */
    private int direction;
    private int count;
    private String title;
    private String desc;
    // 短信话务通知需要传的参数
    private String from;
    private String to;
    private String uuid;

    public NotifyNumberMsgBean() {
    }

    public int getDirection() {
        return direction;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getCount() {
        return count;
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

    public String getUuid() {
        return uuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is type, count, direction, then the strings; the Parcel constructor must read
        // in the same order, since a Parcel stores no field names.
        dest.writeInt(this.type);
        dest.writeInt(this.count);
        dest.writeInt(this.direction);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.uuid);
    }


    protected NotifyNumberMsgBean(Parcel in) {
        this.type = in.readInt();
        this.count = in.readInt();
        this.direction = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.uuid = in.readString();
    }

    /**
     * Lets a bean put with bundle.putParcelable be rebuilt as this class when the receiving
     * activity reads the extra.
     */
    public static final Creator<NotifyNumberMsgBean> CREATOR = new Creator<NotifyNumberMsgBean>() {
        @Override
        public NotifyNumberMsgBean createFromParcel(Parcel source) {
            return new NotifyNumberMsgBean(source);
        }

        @Override
        public NotifyNumberMsgBean[] newArray(int size) {
            return new NotifyNumberMsgBean[size];
        }
    };

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Type is fixed at 8, which NumberMsgHandler passes to NotifyUtils; each absent key leaves the
     * matching string null.
     */
    public static NotifyNumberMsgBean fromMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        NotifyNumberMsgBean bean = new NotifyNumberMsgBean();
        bean.setType(8);
        bean.setTitle(data.get(FcmKeys.titleKey));
        bean.setDesc(data.get(FcmKeys.descKey));
        bean.setFrom(data.get(FcmKeys.msgFromKey));
        bean.setTo(data.get(FcmKeys.msgToKey));
        bean.setUuid(data.get(FcmKeys.msgUuidKey));
        return bean;
    }
}
