/*
 * Phone number formatting with libphonenumber: each method parses the input against a region code
 * and returns an empty string when parsing fails. formatLocalNumber derives the region from the
 * number through PhoneNumberParser, while formatNumber takes it from the caller. Both give a plus,
 * the country code, a space and the national form, while toE164 gives the E.164 form.
 */
package net.syladex.yolocall.utils;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;

public class PhoneNumberFormatter {

    public static String formatLocalNumber(Context context, String phonenumber) {
        // This call sits outside the try, and the catch below handles only libphonenumber's
        // NumberParseException.
        String country = PhoneNumberParser.parse(context, phonenumber).getRegionCode();
        try {
            Phonenumber.PhoneNumber number =
                    PhoneNumberUtil.getInstance().parse(phonenumber, country);
            String phone = PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            return "+" + number.getCountryCode() + " " + phone;
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatNumber(String country, String phonenumber) {
        try {
            Phonenumber.PhoneNumber number =
                    PhoneNumberUtil.getInstance().parse(phonenumber, country);
            String phone = PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            return "+" + number.getCountryCode() + " " + phone;
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toE164(String country, String phonenumber) {
        try {
            Phonenumber.PhoneNumber number =
                    PhoneNumberUtil.getInstance().parse(phonenumber, country);
            // E.164 output is a plus followed only by digits, with no spaces or national prefix.
            return PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
