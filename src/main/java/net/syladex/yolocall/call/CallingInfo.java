/*
 * A Parcelable holding a call's duration in seconds and its charge, written and read in that same
 * order. It also provides the rule that bills every started minute at a per-minute price.
 */
package net.syladex.yolocall.call;

import android.os.Parcel;
import android.os.Parcelable;

public class CallingInfo implements Parcelable {
    public long duration;
    public long charge;

    public CallingInfo() {
    }

    /**
     * The read order must match writeToParcel: duration first, then charge.
     */
    protected CallingInfo(Parcel in) {
        duration = in.readLong();
        charge = in.readLong();
    }

    public static final Creator<CallingInfo> CREATOR = new Creator<CallingInfo>() {
        @Override
        public CallingInfo createFromParcel(Parcel in) {
            return new CallingInfo(in);
        }

        @Override
        public CallingInfo[] newArray(int size) {
            return new CallingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static long computeCharge(long senconds, long pricePerMinute) {
        // Partial minutes round up. 120 s gives 2 minutes, 121 s gives 3 minutes, and 0 s gives 0
        // minutes, so the charge is 0.
        long minutes = senconds % 60 == 0 ? senconds / 60 : senconds / 60 + 1;
        return minutes * pricePerMinute;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeLong(charge);
    }
}
