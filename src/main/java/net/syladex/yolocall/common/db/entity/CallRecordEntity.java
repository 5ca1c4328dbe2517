package net.syladex.yolocall.common.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.call.Callee;
import net.syladex.yolocall.common.contact.ContactData;

/**
 * The composite index serves lookups that filter on countryCode and phoneNumber together.
 */
@Entity(tableName = CallRecordEntity.TABLE_NAME, indices = {@Index(value = {"countryCode", "phoneNumber"})})
public class CallRecordEntity implements Parcelable {

    public static final String TABLE_NAME = "callrecord";
    public static final int DATABASE_VERSION = 100;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;
    public static final int TYPE_BLOCKED = 3;
    public static final int TYPE_REJECTED = 4;
    public static final int TYPE_VOICEMAIL = 5;

    // With autoGenerate, a recordId of 0 lets Room assign the next id on insert, so new rows
    // should keep it at 0.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int recordId;
    public String contactName;
    public int countryCode;
    @ColumnInfo(name = "phoneNumber")
    public long phoneId;
    @ColumnInfo(name = "regionCode")
    public String phoneNumber;
    @ColumnInfo(name = "userName")
    public String callerLabel;
    @ColumnInfo(name = "avatarUrl")
    public String note;
    @ColumnInfo(name = "callDurationInSecond")
    public long startTime;
    @ColumnInfo(name = "spendCredit")
    public long endTime;
    @ColumnInfo(name = "callDate")
    public long duration;
    @ColumnInfo(name = "callStatus")
    public int status;

    public CallRecordEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The field order here must match the Parcel constructor exactly. A new field has to be added
    // to both at the same position.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeString(contactName);
        dest.writeInt(countryCode);
        dest.writeLong(phoneId);
        dest.writeString(phoneNumber);
        dest.writeString(callerLabel);
        dest.writeString(note);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeInt(status);
    }

    // This reads fields back in the order writeToParcel wrote them. Any mismatch shifts every
    // later field.
    protected CallRecordEntity(Parcel in) {
        this.recordId = in.readInt();
        this.contactName = in.readString();
        this.countryCode = in.readInt();
        this.phoneId = in.readLong();
        this.phoneNumber = in.readString();
        this.callerLabel = in.readString();
        this.note = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.duration = in.readLong();
        this.status = in.readInt();
    }

    public static final Creator<CallRecordEntity> CREATOR = new Creator<CallRecordEntity>() {
        @Override
        public CallRecordEntity createFromParcel(Parcel in) {
            return new CallRecordEntity(in);
        }

        @Override
        public CallRecordEntity[] newArray(int size) {
            return new CallRecordEntity[size];
        }
    };

    public Callee toCallee() {
        PhoneNumber phoneNumber = new PhoneNumber(this.phoneNumber, countryCode, phoneId);
        Callee callee = new Callee();
        ContactData contactData = new ContactData(this.contactName, phoneNumber, "");
        callee.contact = contactData;
        return callee;
    }

    // The callerLabel argument shadows the field, so the stored callerLabel is not used here.
    // toCallee passes an empty label instead.
    public Callee toCalleeWithName(String callerLabel) {
        PhoneNumber phoneNumber = new PhoneNumber(this.phoneNumber, countryCode, phoneId);
        Callee callee = new Callee();
        ContactData contactData = new ContactData(this.contactName, phoneNumber, callerLabel);
        callee.contact = contactData;
        return callee;
    }

    // This builds the same number as the callee methods, but without a contact name.
    public PhoneNumber toPhoneNumber() {
        PhoneNumber phoneNumber = new PhoneNumber(this.phoneNumber, countryCode, phoneId);
        return phoneNumber;
    }
}
