/*
 * Checks how PhoneNumberParser turns typed text into full international numbers, taking the region
 * from the text when it starts with a plus. It also checks whether register accepts each result.
 * isValid wraps register's callback into a yes-or-no answer.
 */
package net.syladex.yolocall.base.i18n.phonenumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.country.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberParserTest {

    /**
     * Written by the callback and read by isValid once register returns.
     */
    private boolean valid;

    /** The check the sign-up and call screens run before sending a number (RegisterValidator). */
    private boolean isValid(PhoneNumber number) {
        // Starts from false, so a callback that never runs counts as invalid.
        valid = false;
        PhoneNumberParser.register(number, new ResponseCallback<Object>() {
            @Override
            public void onResponse(ApiResponse2<Object> response) {
                valid = response.isSuccess();
            }
        });
        // Only a callback that has already run by this point affects the answer; one that runs
        // later leaves false.
        return valid;
    }

    @Test
    public void validInvalidAndForeignNumbers() {
        // The default region for numbers typed without a plus.
        Country us = new Country("US", "United States", 0);
        // A national number with brackets and dashes; the region adds +1 to give +12015550123.
        PhoneNumber local = PhoneNumberParser.parse(us, "(201) 555-0123");
        assertEquals("+12015550123", local.getFullNumber());
        assertTrue(isValid(local));

        // The leading +44 overrides the US default, so the number is read as British.
        PhoneNumber foreign = PhoneNumberParser.parse(us, "+44 121 234 5678");
        assertEquals("GB", foreign.getRegionCode());
        assertEquals("+441212345678", foreign.getFullNumber());

        // Five digits are too few to be accepted.
        assertFalse(isValid(PhoneNumberParser.parse(us, "12345")));
        PhoneNumber unreadable = PhoneNumberParser.parse(us, "abc");
        // Text with no digits still yields a number object, with 0 as its national number.
        assertEquals(0, unreadable.getNationalNumber());
        assertFalse(isValid(unreadable));
    }
}
