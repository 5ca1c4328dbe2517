/*
 * Gathers device facts for the rest of the app: SIM operator codes, locale parts, a root check and
 * a device id. Most public getters return an empty string instead of null, and failures from
 * system calls are caught and printed. getDeviceId tries the Android ID, then Build.SERIAL, then a
 * random id kept in CacheHelper, and takes the first that passes isHexId. The root result is
 * computed once and then served from two static fields.
 */
package net.syladex.yolocall.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scottyab.rootbeer.RootBeer;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.util.RandomUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * desc   : 关于设备相关信息获取的工具类
 */
public class DeviceUtils {
    /**
     * Set together with rooted inside the synchronized isRooted, so rooted only means something
     * once this is true.
     */
    private static boolean isRootChecked = false;
    private static boolean rooted = false;

    @Nullable
    private static String getAndroidId(@NonNull Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static String getSerial() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On API 24 and later the first entry of the configuration's locale list is used; earlier
     * versions read the single deprecated locale field.
     */
    @Nullable
    private static Locale getLocale(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    @NonNull
    public static String getMcc(@NonNull Context context) {
        if (context == null) {
            return "";
        }

        String simOperator = getSimOperator(context);

        // The MCC is the first three characters of the operator string, e.g. "12345" gives "123";
        // shorter or missing strings give "".
        if (simOperator != null && simOperator.length() >= 3) {
            return simOperator.substring(0, 3);
        }

        return "";
    }

    @NonNull
    public static String getMnc(@NonNull Context context) {
        String simOperator = getSimOperator(context);

        // The MNC here is the two characters after the first three, so "12345" gives "45"; strings
        // under five characters give "".
        if (simOperator != null && simOperator.length() >= 5) {
            return simOperator.substring(3, 5);
        }

        return "";
    }

    @NonNull
    public static String getCountry(@NonNull Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }

        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            return country;
        }

        return "";
    }

    /**
     * return current locale as country_language, e.g. IN_en, IN_hi...
     */
    @NonNull
    public static String getLocaleString(@NonNull Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }

        // Country comes before language, and an empty country still keeps the separator, e.g.
        // "_en".
        String localeStr = locale.getCountry() + "_" + locale.getLanguage();
        return localeStr;
    }

    @NonNull
    public static String getLanguage(@NonNull Context context) {
        Locale locale = getLocale(context);
        if (locale == null) {
            return "";
        }

        return locale.getLanguage();
    }

    /***
     * 获取运行商码
     */
    private static String getSimOperator(Context context) {
        // Returns null, not "", when the context, the telephony service or the call is missing or
        // fails, so callers must null-check.
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return null;
        }

        try {
            String simUri = telephonyManager.getSimOperator();
            return simUri;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据以下顺序获取设备id，dId
     * android ID
     * serialNum
     * customDid
     */
    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        if (context == null) {
            return "";
        }

        // android ID
        String androidId = getAndroidId(context);
        // Each candidate must be 1 to 16 hex characters; a serial of "unknown", for example, fails
        // on its non-hex letters and the chain moves on.
        if (isHexId(androidId)) {
            return androidId;
        }
        // serial number
        String serialNum = getSerial();
        if (isHexId(serialNum)) {
            return serialNum;
        }
        // custom dId
        String customDid = getCustomDid();
        if (isHexId(customDid)) {
            return customDid;
        }
        // Reached only when the cached or freshly generated custom id also fails the hex check.
        return "";
    }

    /**
     * synchronized makes concurrent first callers wait, so the RootBeer check runs once per
     * process and later calls just return the stored flag.
     */
    public synchronized static boolean isRooted(@NonNull Context context) {
        if (isRootChecked) return rooted;
        rooted = new RootBeer(context).isRooted();
        isRootChecked = true;
        return rooted;
    }

    @NonNull
    public static String getCustomDid() {
        // A stored id is reused only if it still passes isHexId; otherwise a new 16-character
        // random string is generated and overwrites the cached one.
        String customDid = CacheHelper.getString("sp_key_base_custom_did", null);
        if (isHexId(customDid)) {
            return customDid;
        }
        customDid = RandomUtils.randomString(16);
        CacheHelper.put("sp_key_base_custom_did", customDid);
        return customDid;
    }

    private static boolean isHexId(@Nullable String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // Pattern.matches checks the whole string, so "abc123" passes while a 17-character string
        // or one like "ab-12" fails.
        boolean result = Pattern.matches("[a-f0-9A-F]{1,16}", deviceId);
        return result;
    }

    @NonNull
    public static String getTimestamp() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Keeps the leading ten digits of the millisecond clock, which for a 13-digit value equals
        // whole seconds, e.g. "1234567890123" becomes "1234567890".
        if (timestamp.length() >= 10) {
            return timestamp.substring(0, 10);
        }
        return timestamp;
    }
}
