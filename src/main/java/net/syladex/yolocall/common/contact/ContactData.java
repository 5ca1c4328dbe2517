/*
 * Holds a contact's name, phone number and call-screen id. Gson maps the fields to the keys
 * "name", "phone_number" and "callscreenid". Room embeds the phone number's own columns and stores
 * the id in column "callscreenid". The object can also be written to and read from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order: name, phone number,
 * call-screen id.
 */
package net.syladex.yolocall.common.contact;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.Embedded;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;

/**
 * 此歌实体包含了联系人所需一级数据
 * {
 *     '"name":"", "phone_number": {},
 *    "callscreenid":""'
 * }
 *
 */
public class ContactData implements Parcelable {
    @SerializedName("name")
    public String name = null;
    @SerializedName("phone_number")
    @Embedded
    public PhoneNumber phoneNumber = null;
    @SerializedName("callscreenid")
    @ColumnInfo(name = "callscreenid")
    public String callScreenId = null;

    public ContactData() {
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.phoneNumber, flags);
        dest.writeString(this.callScreenId);
    }

    public String getCallScreenId() {
        return callScreenId;
    }

    public void setCallScreenId(String callScreenId) {
        this.callScreenId = callScreenId;
    }

    @Ignore
    public ContactData(String name, PhoneNumber phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.callScreenId = "";
    }

    @Ignore
    public ContactData(String name, PhoneNumber phoneNumber, String callScreenId) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.callScreenId = callScreenId;
    }

    /**
     * Reads in exactly the write order. It uses PhoneNumber's class loader to unmarshal the nested
     * Parcelable.
     */
    protected ContactData(Parcel in) {
        this.name = in.readString();
        this.phoneNumber = in.readParcelable(PhoneNumber.class.getClassLoader());
        this.callScreenId = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ContactData> CREATOR = new Creator<ContactData>() {
        @Override
        public ContactData createFromParcel(Parcel source) {
            return new ContactData(source);
        }

        @Override
        public ContactData[] newArray(int size) {
            return new ContactData[size];
        }
    };
}
