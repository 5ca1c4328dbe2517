/*
 * Drives the home screen's dial pad under Robolectric. It checks digits that are typed, deleted
 * and pasted, the region chosen in RegionPickDialog, and the confirmation sheet that dialling
 * opens. Each test signs in and registers first. cleanUp removes the stored region code and tears
 * down, so a region picked in one test does not carry into the next.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dial tab's keypad, region picker and the checks before a number is dialled. */
@RunWith(RobolectricTestRunner.class)
public class DialPadTest extends BackendTest {

    @After
    public void cleanUp() {
        // The region picked in RegionPickDialog is stored under this key, as the first test's
        // assert on it shows. Removing it keeps the next test from starting with India already
        // chosen.
        CacheHelper.remove("sp_key_call_user_select_region_code");
        tearDown();
    }

    @Test
    public void typesPicksRegionAndDialsToConfirmation() {
        signInAndRegister();
        HomeActivity home = home();
        touch(home.findViewById(R.id.dz));
        assertTrue(home.findViewById(R.id.e0).isShown());
        EditText input = home.findViewById(R.id.ii);

        type(home, "98765432100");
        // Robolectric's ShadowVibrator reports the duration of the most recent vibration, so this
        // checks that the latest key press vibrated for 30 milliseconds.
        assertEquals(30, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        home.findViewById(R.id.hz).performClick();
        settle(50);
        // Eleven digits were typed, and one click on hz leaves the first ten, so each click drops
        // the last digit.
        assertEquals("9876543210", input.getText().toString());

        home.findViewById(R.id.us).performClick();
        settle(100);
        RegionPickDialog picker = (RegionPickDialog) home.getSupportFragmentManager().findFragmentByTag(RegionPickDialog.FRAGMENT_TAG);
        ((EditText) picker.getDialog().findViewById(R.id.search_region)).setText("India");
        settle(300);
        tapRow(picker.getDialog().findViewById(R.id.searching_region_list), "India");
        // Picking India shows the dialling code +91, while the cache holds the region code IN
        // rather than the dialling code.
        assertEquals("+91", ((TextView) home.findViewById(R.id.in)).getText().toString());
        assertEquals("IN", CacheHelper.getString("sp_key_call_user_select_region_code", null));

        touch(home.findViewById(R.id.i0));
        View sheet = confirmSheet(home);
        // The sheet carries the ten national digits without +91, which it shows separately in dt.
        assertEquals("9876543210", ((TextView) sheet.findViewById(R.id.th)).getText().toString());
        assertEquals("+91", ((TextView) sheet.findViewById(R.id.dt)).getText().toString());
        for (int id : new int[] {R.id.dt, R.id.du, R.id.th, R.id.fv}) {
            drawnAt(sheet.findViewById(id));
        }
    }

    /** Empty input, pad symbols and a pasted number: what the pad refuses and what it accepts; back closes the pad. */
    @Test
    public void refusesEmptyAndNonNumericInput() {
        signInAndRegister();
        HomeActivity home = home();
        home.findViewById(R.id.dz).performClick();
        EditText input = home.findViewById(R.id.ii);
        TextView error = home.findViewById(R.id.ij);

        home.findViewById(R.id.i0).performClick();
        settle(100);
        // Clicking i0 with nothing typed puts error text aa in ij.
        assertEquals(home.getString(R.string.aa), error.getText().toString());

        home.findViewById(R.id.i9).performLongClick();
        type(home, "12");
        home.findViewById(R.id.i0).performClick();
        settle(100);
        // The long press on i9 put a plus before the typed digits, giving "+12". That input is
        // refused with ab, and no fragment under the confirm tag is added.
        assertEquals("+12", input.getText().toString());
        assertEquals(home.getString(R.string.ab), error.getText().toString());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("call_confirm_dialog_show_tag"));

        home.findViewById(R.id.hz).performLongClick();
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("number", "(201) 555-0123"));
        home.findViewById(R.id.ik).performLongClick();
        settle(50);
        // The paste keeps only the digits of "(201) 555-0123", and the "+12" from before the long
        // press on hz is gone from the result. The error line is hidden again.
        assertEquals("2015550123", input.getText().toString());
        assertEquals(View.INVISIBLE, error.getVisibility());

        home.onBackPressed();
        settle(100);
        // Back hides e0 while the activity itself stays open.
        assertFalse(home.findViewById(R.id.e0).isShown());
        assertFalse(home.isFinishing());
    }
}
