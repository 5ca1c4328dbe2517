package net.syladex.yolocall.base.i18n.phonenumber;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * A number as the app keeps it: region (ISO code), country calling code and national number.
 * PhoneNumberParser builds it from text; the contacts table stores the three fields as columns.
 */
public class PhoneNumber implements Parcelable {

    @SerializedName("region_code")
    private String regionCode;
    @SerializedName("country_code")
    private int countryCode;
    @SerializedName("national_number")
    private long nationalNumber;
    /** An Italian number's national form starts with a 0 that nationalNumber can't hold, e.g. "06 1234 5678". */
    @SerializedName("italian_leading_zero")
    private boolean italianLeadingZero;

    public PhoneNumber() {
    }

    public PhoneNumber(String regionCode, int countryCode, long nationalNumber) {
        this.regionCode = regionCode;
        this.countryCode = countryCode;
        this.nationalNumber = nationalNumber;
    }

    protected PhoneNumber(Parcel in) {
        regionCode = in.readString();
        countryCode = in.readInt();
        nationalNumber = in.readLong();
        italianLeadingZero = in.readInt() != 0;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    /** The calling code, as the region pickers name it. */
    public void setCallingCode(int callingCode) {
        setCountryCode(callingCode);
    }

    public long getNationalNumber() {
        return nationalNumber;
    }

    public void setNationalNumber(long nationalNumber) {
        this.nationalNumber = nationalNumber;
    }

    public void setItalianLeadingZero(boolean italianLeadingZero) {
        this.italianLeadingZero = italianLeadingZero;
    }

    /** The national number, as the call screens name it. */
    public long getNumber() {
        return nationalNumber;
    }

    /**
     * E.164 text, the form the server keeps, e.g. "+12015550123".
     */
    public String getFullNumber() {
        return "+" + countryCode + (italianLeadingZero ? "0" : "") + nationalNumber;
    }

    Phonenumber.PhoneNumber toLibraryNumber() {
        return new Phonenumber.PhoneNumber().setCountryCode(countryCode).setNationalNumber(nationalNumber).setItalianLeadingZero(italianLeadingZero);
    }

    /**
     * International format for display, e.g. "+1 201-555-0123".
     */
    @NonNull
    @Override
    public String toString() {
        return PhoneNumberUtil.getInstance().format(toLibraryNumber(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionCode);
        dest.writeInt(countryCode);
        dest.writeLong(nationalNumber);
        dest.writeInt(italianLeadingZero ? 1 : 0);
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel source) {
            return new PhoneNumber(source);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
