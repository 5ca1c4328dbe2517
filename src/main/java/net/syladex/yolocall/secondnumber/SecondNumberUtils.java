/*
 * Helpers for second-number screens: finding the country of a phone number, formatting and
 * checking expiry times, drawing a count as a row of digit images, alternating row colors, and
 * saving or loading the owned-number list as JSON in the cache. The country lookup is asynchronous
 * through ResponseCallback. The other methods are static and keep no state apart from the cached
 * JSON.
 */
package net.syladex.yolocall.secondnumber;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.syladex.indiacall.R;
import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.LoadResult;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.RegionManager;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;

public class SecondNumberUtils {

    /**
     * isExpiringSoon returns true when the whole days left are at or below this count.
     */
    private static final int EXPIRY_THRESHOLD_DAYS = 4;
    private static final int DECIMAL_BASE = 10;

    /**
     * Works in two asynchronous steps: parse the number, then ask RegionManager for the country of
     * its region code. The caller's callback gets the region response unchanged, or an empty
     * LoadResult when parsing fails.
     */
    public static void queryNumberDetail(final Context context, String phoneNumber, final ResponseCallback<Country> callback) {
        PhoneNumberParser.parse(context, phoneNumber, new ResponseCallback<PhoneNumber>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<PhoneNumber> res) {
                // A parse failure or missing data is reported as a failed result.
                if (res.isSuccess() && res.getData() != null) {
                    PhoneNumber phoneNumber = res.getData();
                    RegionManager.getInstance(context).requestRegion(phoneNumber.getRegionCode(), new ResponseCallback<Country>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<Country> res) {
                            callback.onResponse(res);
                        }
                    });
                } else {
                    callback.onResponse(new LoadResult<Country>());
                }
            }
        });
    }

    public static String formatDateRange(long start, long end) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads; month names follow the device locale.
        SimpleDateFormat sf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        try {
            // values of up to 10 digits are seconds, longer ones milliseconds
            String startString = String.valueOf(start);
            // Example: a 10-digit value is multiplied by 1000, and a 13-digit value is used as it
            // is. Any exception gives the string UNKNOWN.
            if (startString.length() <= 10) {
                start = start * 1000;
            }
            String endString = String.valueOf(end);
            if (endString.length() <= 10) {
                end = end * 1000;
            }
            return sf.format(start) + " ~ " + sf.format(end);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "UNKNOWN";
    }

    public static boolean isExpiringSoon(long stopTime) {
        // stopTime is compared in seconds, and integer division truncates toward zero. With 4 days
        // 23 hours left, dayLeft is 4 and the result is true; with exactly 5 days it is 5 and
        // false. A stop time already past gives zero or less, so the result is true.
        long nowSecond = System.currentTimeMillis() / 1000;
        long deltaInSecond = stopTime - nowSecond;
        long dayLeft = deltaInSecond / (24 * 3600);
        return dayLeft <= EXPIRY_THRESHOLD_DAYS;
    }

    /**
     * "Valid until <date>" for a number in use (status 1), "Expired" otherwise; expireTime is in
     * seconds.
     */
    public static String getStatusText(int status, long expireTime) {
        Context context = BaseApplication.getContext();
        // expireTime is turned into milliseconds for both the check and the date format. Status 1
        // with an expiry that is not after now still returns the expired text.
        if (status == 1 && expireTime * 1000 > System.currentTimeMillis()) {
            String date = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(expireTime * 1000);
            return context.getString(R.string.sec_num_status_valid, date);
        }
        return context.getString(R.string.sec_num_status_expired);
    }

    /**
     * Rows alternate between two backgrounds.
     */
    public static void applyItemBackground(Context context, ViewGroup container, int position) {
        // A negative position leaves remainder -1 and so takes the odd color.
        container.setBackgroundColor(ContextCompat.getColor(context,
                position % 2 == 0 ? R.color.sec_num_item_even : R.color.sec_num_item_odd));
    }

    public static void showDigits(Context context, ViewGroup parent, int remainDigits) {
        parent.removeAllViews();

        // The shown value is remainDigits plus one, with one image per decimal digit, most
        // significant first: 41 shows 4 then 2. A result of zero or less, for example from -1, or
        // from Integer.MAX_VALUE wrapping on the add, shows a single 0.
        List<Integer> digitList = splitDigits(remainDigits + 1);
        for (Integer digit : digitList) {
            parent.addView(createDigitView(context, digit));
        }
    }

    private static View createDigitView(Context context, int number) {
        // Each digit 0 to 9 picks its own drawable, and any other value keeps ey, the same image
        // as 0. The image is 65 by 75 dp and tinted with color bm.
        int resId = R.drawable.ey;
        switch (number) {
            case 0:
                resId = R.drawable.ey;
                break;
            case 1:
                resId = R.drawable.ez;
                break;
            case 2:
                resId = R.drawable.f0;
                break;
            case 3:
                resId = R.drawable.f1;
                break;
            case 4:
                resId = R.drawable.f2;
                break;
            case 5:
                resId = R.drawable.f3;
                break;
            case 6:
                resId = R.drawable.f4;
                break;
            case 7:
                resId = R.drawable.f5;
                break;
            case 8:
                resId = R.drawable.f6;
                break;
            case 9:
                resId = R.drawable.f7;
                break;
            default:
                break;
        }

        AppCompatImageView image = new AppCompatImageView(context);
        image.setImageResource(resId);
        image.setLayoutParams(new LinearLayout.LayoutParams(StatusBarUtils.dp2px(context, 65.0F), StatusBarUtils.dp2px(context, 75.0F)));
        image.setColorFilter(ContextCompat.getColor(context, R.color.bm));
        return image;
    }

    /**
     * Takes off the lowest digit with % 10 until nothing is left, then reverses the list: 305
     * gives 5, 0, 3, which becomes 3, 0, 5.
     */
    private static List<Integer> splitDigits(int number) {
        List<Integer> digits = new ArrayList<>();
        if (number <= 0) {
            digits.add(0);
        } else {
            while (number > 0) {
                int lastNum = number % DECIMAL_BASE;
                digits.add(lastNum);
                number = number / DECIMAL_BASE;
            }
            Collections.reverse(digits);
        }
        return digits;
    }

    /**
     * Stored as Gson JSON under the cache key that loadNumberList reads.
     */
    public static void saveNumberList(OwnNumbers ownNumbers) {
        String json = new Gson().toJson(ownNumbers);
        CacheHelper.put("sp_key_invite_sec_num_list_json", json);
    }

    public static OwnNumbers loadNumberList() {
        String json = CacheHelper.getString("sp_key_invite_sec_num_list_json", "");
        // Gson rebuilds an OwnNumbers from the JSON written by saveNumberList.
        return new Gson().fromJson(json, OwnNumbers.class);
    }
}
