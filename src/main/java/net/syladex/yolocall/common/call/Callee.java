/*
 * Bundles a callee's contact data, their CalleeInfo, a timestamp and a label into one Parcelable
 * so the set can travel between Android components. writeToParcel and the Parcel constructor must
 * keep the same field order (contact, calleeInfo, timestamp, label), or values land in the wrong
 * fields.
 */
package net.syladex.yolocall.common.call;

import android.os.Parcel;
import android.os.Parcelable;

import net.syladex.yolocall.common.contact.ContactData;

/**
 * 被叫数据包装类
 */
public class Callee implements Parcelable {

    public Callee() {
    }

    public ContactData contact;
    public CalleeInfo calleeInfo;
    public long timestamp;
    public String label;

    /**
     * True once both nested objects are set; timestamp and label are not checked, so a zero
     * timestamp or null label still passes.
     */
    public boolean isComplete() {
        return contact != null && calleeInfo != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.contact, flags);
        dest.writeParcelable(this.calleeInfo, flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.label);
    }

    protected Callee(Parcel in) {
        this.contact = in.readParcelable(ContactData.class.getClassLoader());
        this.calleeInfo = in.readParcelable(CalleeInfo.class.getClassLoader());
        this.timestamp = in.readLong();
        this.label = in.readString();
    }

    public static final Creator<Callee> CREATOR = new Creator<Callee>() {
        @Override
        public Callee createFromParcel(Parcel source) {
            return new Callee(source);
        }

        @Override
        public Callee[] newArray(int size) {
            return new Callee[size];
        }
    };
}
