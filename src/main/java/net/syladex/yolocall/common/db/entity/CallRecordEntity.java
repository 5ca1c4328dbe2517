/*
 * Stores one call log entry as a Room row, can be passed between Android components as a
 * Parcelable, and converts into the Callee and PhoneNumber types used elsewhere. Room reads and
 * writes the public fields directly under their annotated column names. writeToParcel and the
 * Parcel constructor copy the same eleven fields in one fixed order. The three conversion methods
 * each rebuild a PhoneNumber from regionCode, countryCode and nationalNumber, because no
 * PhoneNumber object is stored.
 */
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

    // With autoGenerate, a recordId left at 0 tells Room to assign the next id on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int recordId;
    // Without @ColumnInfo, contactName and countryCode are stored under their own field names.
    public String contactName;
    public int countryCode;
    // Several fields are stored under other column names, for example nationalNumber as
    // phoneNumber and displayLabel as userName. Renaming a field keeps the table, but changing a
    // column name changes the schema.
    @ColumnInfo(name = "phoneNumber")
    public long nationalNumber;
    @ColumnInfo(name = "regionCode")
    public String regionCode;
    @ColumnInfo(name = "userName")
    public String displayLabel;
    @ColumnInfo(name = "avatarUrl")
    public String avatarUrl;
    @ColumnInfo(name = "callDurationInSecond")
    public long durationSeconds;
    @ColumnInfo(name = "spendCredit")
    public long spentCredit;
    @ColumnInfo(name = "callDate")
    public long callDate;
    @ColumnInfo(name = "callStatus")
    public int status;

    public CallRecordEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field,
        // because Parcel values carry no names. Adding a field to only one side shifts every later
        // value.
        dest.writeInt(recordId);
        dest.writeString(contactName);
        dest.writeInt(countryCode);
        dest.writeLong(nationalNumber);
        dest.writeString(regionCode);
        dest.writeString(displayLabel);
        dest.writeString(avatarUrl);
        dest.writeLong(durationSeconds);
        dest.writeLong(spentCredit);
        dest.writeLong(callDate);
        dest.writeInt(status);
    }

    protected CallRecordEntity(Parcel in) {
        this.recordId = in.readInt();
        this.contactName = in.readString();
        this.countryCode = in.readInt();
        this.nationalNumber = in.readLong();
        this.regionCode = in.readString();
        this.displayLabel = in.readString();
        this.avatarUrl = in.readString();
        this.durationSeconds = in.readLong();
        this.spentCredit = in.readLong();
        this.callDate = in.readLong();
        this.status = in.readInt();
    }

    // Android looks up this static field by name to rebuild instances from a Parcel.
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

    // The Callee gets only its contact, built from contactName and the rebuilt number.
    // displayLabel, avatarUrl and the call details are not carried over.
    public Callee toCallee() {
        PhoneNumber phoneNumber = new PhoneNumber(this.regionCode, countryCode, nationalNumber);
        Callee callee = new Callee();
        ContactData contactData = new ContactData(this.contactName, phoneNumber, "");
        callee.contact = contactData;
        return callee;
    }

    // The callerLabel argument is used, not the stored displayLabel field.
    // toCallee passes an empty label instead.
    public Callee toCalleeWithName(String callerLabel) {
        PhoneNumber phoneNumber = new PhoneNumber(this.regionCode, countryCode, nationalNumber);
        Callee callee = new Callee();
        ContactData contactData = new ContactData(this.contactName, phoneNumber, callerLabel);
        callee.contact = contactData;
        return callee;
    }

    public PhoneNumber toPhoneNumber() {
        PhoneNumber phoneNumber = new PhoneNumber(this.regionCode, countryCode, nationalNumber);
        return phoneNumber;
    }
}
