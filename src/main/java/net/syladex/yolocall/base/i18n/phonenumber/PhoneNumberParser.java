package net.syladex.yolocall.base.i18n.phonenumber;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import net.syladex.yolocall.config.callback.LoadResult;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config.callback.ResultCallbacks;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.region.RegionManager;

/**
 * Reads and checks numbers with libphonenumber. Text with a leading "+" carries its own country
 * code; other text is read in the given region. The callback forms hand their result to the UI
 * thread through ResultCallbacks.
 */
public class PhoneNumberParser {

    private static final PhoneNumberUtil UTIL = PhoneNumberUtil.getInstance();

    /**
     * Never null: text that can't be read keeps the region and its calling code, with national
     * number 0, which the forms report as a missing number.
     */
    private static PhoneNumber read(String regionCode, String number) {
        PhoneNumber result = new PhoneNumber(regionCode, regionCode == null ? 0 : UTIL.getCountryCodeForRegion(regionCode), 0);
        try {
            Phonenumber.PhoneNumber parsed = UTIL.parse(number, regionCode);
            String region = UTIL.getRegionCodeForNumber(parsed);
            if (region == null) {
                region = UTIL.getRegionCodeForCountryCode(parsed.getCountryCode());
            }
            if (!PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) && !"ZZ".equals(region)) {
                result.setRegionCode(region);
            }
            result.setCountryCode(parsed.getCountryCode());
            result.setNationalNumber(parsed.getNationalNumber());
            result.setItalianLeadingZero(parsed.isItalianLeadingZero());
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Reads the number in the picked region; a null region needs a leading "+". */
    public static PhoneNumber parse(Country country, String number) {
        return read(country == null ? null : country.getCode(), number);
    }

    public static PhoneNumber parseNumber(Country country, String number) {
        return parse(country, number);
    }

    /** Reads the number in the device's current region. */
    public static PhoneNumber parse(Context context, String number) {
        return read(RegionManager.getInstance(context.getApplicationContext()).getCurrentRegionCode(), number);
    }

    /**
     * Succeeds with the number when it could be read.
     */
    public static void parse(Context context, String number, ResponseCallback<PhoneNumber> callback) {
        PhoneNumber phoneNumber = parse(context, number);
        LoadResult<PhoneNumber> result = new LoadResult<>();
        result.setData(phoneNumber);
        result.setSuccess(phoneNumber.getNationalNumber() > 0);
        ResultCallbacks.deliver(result, callback);
    }

    /**
     * Succeeds when the number is a valid one for its country code. The result carries no data.
     */
    public static <T> void validate(PhoneNumber phoneNumber, ResponseCallback<T> callback) {
        LoadResult<T> result = new LoadResult<>();
        result.setSuccess(phoneNumber != null && UTIL.isValidNumber(phoneNumber.toLibraryNumber()));
        ResultCallbacks.deliver(result, callback);
    }

    public static <T> void register(PhoneNumber phoneNumber, ResponseCallback<T> callback) {
        validate(phoneNumber, callback);
    }

    public static <T> void verifyNumber(PhoneNumber phoneNumber, ResponseCallback<T> callback) {
        validate(phoneNumber, callback);
    }

    public static <T> void resolveRegion(PhoneNumber phoneNumber, ResponseCallback<T> callback) {
        validate(phoneNumber, callback);
    }
}
