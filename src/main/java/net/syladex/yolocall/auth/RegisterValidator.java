/*
 * Runs local checks on sign-up input and, when they pass, starts registration through
 * PhoneNumberParser.register with the caller's callback. A failed check is posted to the
 * AuthViewModel2 as an error code through reportError, and the callback is then never invoked.
 * Callers therefore have to watch the view model's error code as well as the callback. Static
 * helpers check email, password and digit strings.
 */
package net.syladex.yolocall.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ResponseCallback;

/**
 * Register pre check
 */

public class RegisterValidator {

    private AuthViewModel2 viewModel;

    public RegisterValidator(AuthViewModel2 vm) {
        viewModel = vm;
    }

    public static boolean isValidEmail(String email) {
        String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        if (email != null && !"".equals(email)) {
            Pattern p = Pattern.compile(str);

            return p.matcher(email).matches();
        }
        return false;
    }

    /**
     * Checks the password before registering by phone number and password
     */
    public void registerWithPassword(PhoneNumber phoneNumber, String password,
                                     ResponseCallback<ApiResponse> callback) {

        // An empty password already fails isValidPassword, so it is reported here as 1005.
        if (!isValidPassword(password)) {
            viewModel.reportError(1005);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            viewModel.reportError(1002);
            return;
        }

        PhoneNumberParser.register(phoneNumber, callback);
    }

    /**
     * Checks the phone number and code before registering
     */
    public void registerWithCode(PhoneNumber phoneNumber, String code,
                                 ResponseCallback<ApiResponse> callback) {
        // A national number of 0 or below reports 1001 and sends no request.
        if(phoneNumber.getNationalNumber()<=0){
            viewModel.reportError(1001);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            viewModel.reportError(1003);
            return;
        }
        PhoneNumberParser.register(phoneNumber, callback);
    }

    /**
     * Checks the phone number, password and code before registering
     */
    public void registerWithCredentials(PhoneNumber phoneNumber, String password, String code,
                                        ResponseCallback<ApiResponse> callback) {
        // The checks run phone, then password, then code, and only the first failing check reports
        // a code.
        if(phoneNumber.getNationalNumber()<=0){
            viewModel.reportError(1001);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            viewModel.reportError(1002);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            viewModel.reportError(1003);
            return;
        }
        PhoneNumberParser.register(phoneNumber, callback);
    }

    /**
     * Check if the two passwords match
     */
    public void checkPasswordMatch(String password, String confirmPassword) {
        // The password rule is checked before the two strings are compared. A match posts 0, which
        // the sign-up screen uses to hide its error texts, and a mismatch posts 1004.
        if (!isValidPassword(password)) {
            viewModel.reportError(1005);
            return;
        }
        if (password.equals(confirmPassword)) {
            viewModel.reportError(0);
            return;
        }
        viewModel.reportError(1004);
    }

    /**
     * Validate a password: 6 to 16 characters, no spaces
     */
    public static boolean isValidPassword(String password) {
        // The length is counted in chars. "abc123" passes, "abc 123" fails on the space, any
        // 17-character string fails, and null or empty input fails.
        return !(TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6 || password.contains(" "));
    }

    /**
     * An empty string returns true because the loop never runs. Character.isDigit also accepts
     * non-ASCII digits.
     */
    public static boolean isDigitsOnly(@NonNull String code) {
        for (int i = 0; i < code.length(); i++) {
            if (!Character.isDigit(code.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Long.parseLong throws NumberFormatException for empty or non-numeric text, before any
     * request is made.
     */
    public static void registerByNumber(int countryCode, String phoneNumber, ResponseCallback<ApiResponse> callback) {
        PhoneNumber phone = new PhoneNumber();
        phone.setCountryCode(countryCode);
        phone.setNationalNumber(Long.parseLong(phoneNumber));
        PhoneNumberParser.register(phone, callback);
    }

}
