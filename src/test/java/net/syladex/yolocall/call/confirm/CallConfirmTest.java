/*
 * Checks the confirmation sheet that dial opens. It covers the rate, the minutes the 100 credits
 * buy, the callee's weekday, the HD switch that doubles the rate, and the own-number caller id
 * sent as SIP headers. It also covers each rule that stops fv from starting a call. Tests set up
 * their cases through CacheHelper keys, Locale.setDefault, Network.registrarCode and Robolectric's
 * ConnectivityManager shadow. cleanUp removes those keys and resets the locale so no test inherits
 * another's state.
 */
package net.syladex.yolocall.call.confirm;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.auth.AuthBindAccountFragment;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.call.CallTestSupport;
import net.syladex.yolocall.call.CallingActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.core.utils.SipCall;
import net.syladex.yolocall.core.utils.SipManager;
import net.syladex.yolocall.core.utils.SipRegistrationHelper;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.secondnumber.SecondNumberUtils;
import net.syladex.yolocall.secondnumber.bean.OwnNumberBean;
import net.syladex.yolocall.secondnumber.bean.OwnNumbers;
import net.syladex.yolocall.utils.PhoneNumberFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Network;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The confirmation sheet's rate, HD line and caller id, and the rules that refuse a call. */
@RunWith(RobolectricTestRunner.class)
public class CallConfirmTest extends BackendTest {

    @After
    public void cleanUp() {
        CacheHelper.remove("sp_key_call_key_for_hd_line_switch");
        CacheHelper.remove("sp_key_call_user_select_region_code");
        CacheHelper.remove("sp_key_invite_sec_num_list_json");
        CacheHelper.remove("sp_key_call_call_confirm_vpn_not_notify");
        // Locale.setDefault changes the JVM-wide default, which outlives a single test; the first
        // test sets a Monday-first locale.
        Locale.setDefault(Locale.US);
        CallTestSupport.tearDown();
    }

    /**
     * 100 new-account credits at the US rate of 2 a minute; the callee's weekday, also where weeks
     * start on Monday; the HD line doubles the rate; an own number goes out as caller id.
     */
    @Test
    public void showsRateAndCallsFromOwnNumber() {
        signInAndRegister();
        HomeActivity home = home();
        settle(300);
        OwnNumbers own = new OwnNumbers();
        own.numbers = new ArrayList<>();
        own.numbers.add(new OwnNumberBean("+14155550100"));
        // The own number is saved before dialling, and it is the row later tapped in iw to pick
        // the caller id.
        SecondNumberUtils.saveNumberList(own);

        // The "u-fw-mon" Unicode locale extension makes Monday the first day of the week; the
        // weekday label must not shift with it.
        Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-mon"));
        View sheet = dial(home, "2015550123");
        // US at 2 a minute gives 100 / 2 = 50 minutes in jc.
        assertEquals("2", text(sheet, R.id.u8));
        assertEquals("50", text(sheet, R.id.jc));
        assertEquals("United States", text(sheet, R.id.bl));
        String[] weekdays = {"Sun.", "Mon.", "Tues.", "Wed.", "Thur.", "Fri.", "Sat."};
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday whatever the locale's
        // first day, so weekday - 1 indexes the array. A Wednesday in New York gives 4, then
        // "Wed.".
        int weekday = Calendar.getInstance(TimeZone.getTimeZone("America/New_York")).get(Calendar.DAY_OF_WEEK);
        assertTrue(text(sheet, R.id.hg).endsWith(" " + weekdays[weekday - 1]));
        ((SwitchButton) sheet.findViewById(R.id.lk)).toggle();
        // HD doubles the rate to 4 a minute, so jc drops to 100 / 4 = 25.
        waitFor(() -> text(sheet, R.id.u8).equals("4"));
        assertEquals("25", text(sheet, R.id.jc));

        sheet.findViewById(R.id.fv).performClick();
        // The row is matched by the number in the form PhoneNumberFormatter gives for display, not
        // by its +14155550100 form.
        tapRow(sheet.findViewById(R.id.iw), PhoneNumberFormatter.formatLocalNumber(home, "+14155550100"));
        CallingActivity calling = callStarted(home);
        assertNotNull(calling);
        SipCall call = SipManager.getInstance().account.getCalls().valueAt(0);
        // Ydisp_caller_num carries the picked own number, and Yhq is "1" because HD was switched
        // on above.
        assertEquals("+14155550100", Network.header(call.getId(), "Ydisp_caller_num"));
        assertEquals("1", Network.header(call.getId(), "Yhq"));
    }

    /** Cuba costs 60 a minute: one affordable minute warns, none (HD line) disables the call, and HD off again enables it. */
    @Test
    public void tooFewCreditsWarnOrDisable() {
        signInAndRegister();
        // With CU stored as the chosen region before home(), the eight digits are priced at Cuba's
        // rate.
        CacheHelper.put("sp_key_call_user_select_region_code", "CU");
        HomeActivity home = home();
        View sheet = dial(home, "51234567");
        // 100 / 60 gives about 1.67 minutes, shown as "< 2". ty is shown, yet fv stays clickable.
        assertEquals("< 2", text(sheet, R.id.jc));
        assertTrue(sheet.findViewById(R.id.ty).isShown());
        assertTrue(sheet.findViewById(R.id.fv).isClickable());

        ((SwitchButton) sheet.findViewById(R.id.lk)).toggle();
        // With HD the rate is 120 a minute, so 100 credits buy no whole minute: jc shows 0 and fv
        // is no longer clickable.
        waitFor(() -> text(sheet, R.id.jc).equals("0"));
        assertFalse(sheet.findViewById(R.id.fv).isClickable());

        ((SwitchButton) sheet.findViewById(R.id.lk)).toggle();
        // Switching HD off again brings back "< 2" and a clickable fv.
        waitFor(() -> text(sheet, R.id.jc).equals("< 2"));
        assertTrue(sheet.findViewById(R.id.fv).isClickable());
    }

    /** A number that isn't valid is marked and can't be called; one the server won't connect (premium rate) is refused with its notice. */
    @Test
    public void invalidNumbersCantBeCalled() {
        signInAndRegister();
        HomeActivity home = home();
        View sheet = dial(home, "123");
        // "123" gets jx shown and fv left unclickable; ee is clicked before the next dial.
        assertTrue(sheet.findViewById(R.id.jx).isShown());
        assertFalse(sheet.findViewById(R.id.fv).isClickable());
        sheet.findViewById(R.id.ee).performClick();

        sheet = dial(home, "9002345678");
        // 9002345678 brings toast h8, and fv stays unclickable.
        assertEquals(home.getString(R.string.h8), toast());
        assertFalse(sheet.findViewById(R.id.fv).isClickable());
    }

    /** An Italian landline keeps the 0 its national form starts with, so it is valid and can be called. */
    @Test
    public void italianLandlineKeepsItsLeadingZero() {
        signInAndRegister();
        CacheHelper.put("sp_key_call_user_select_region_code", "IT");
        View sheet = dial(home(), "0612345678");
        // jx stays hidden at once, but fv only turns clickable after a wait, so it is polled.
        assertFalse(sheet.findViewById(R.id.jx).isShown());
        waitFor(() -> sheet.findViewById(R.id.fv).isClickable());
    }

    /** A visitor is asked to bind an account; a user whose SIP account isn't registered is told to wait while it registers again. */
    @Test
    public void notSignedInCantCall() {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).loginAsVisitor(RuntimeEnvironment.getApplication(), null);
        // The visitor is registered before dialling, so the refusal in this half comes from being
        // a visitor, not from registration.
        waitFor(() -> SipRegistrationHelper.registered);
        HomeActivity home = home();
        View sheet = dial(home, "2015550123");
        sheet.findViewById(R.id.fv).performClick();
        settle(100);
        // The refusal adds AuthBindAccountFragment under its simple class name as tag, and no
        // CallingActivity starts.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(AuthBindAccountFragment.class.getSimpleName()));
        assertFalse(started(CallingActivity.class));
        tearDown();

        signInAndRegister();
        home = home();
        sheet = dial(home, "2015550123");
        // With the registrar answering 404, the re-registration started by onNetworkChange fails
        // and registered turns false.
        Network.registrarCode = 404;
        SipManager.getInstance().onNetworkChange();
        waitFor(() -> !SipRegistrationHelper.registered);
        sheet.findViewById(R.id.fv).performClick();
        settle(100);
        // Clicking fv while unregistered shows toast a7 and starts no call.
        assertEquals(home.getString(R.string.a7), toast());
        assertFalse(started(CallingActivity.class));

        Network.registrarCode = 0;
        // Setting the code back to 0 lets registration succeed again with no further
        // onNetworkChange call in the test, and the same sheet then places the call.
        waitFor(() -> SipRegistrationHelper.registered);
        assertNotNull(call(home, sheet));
    }

    /** Over a VPN the sheet first says calls may suffer; "call anyway" goes on to the call page, and "don't remind" is kept. */
    @Test
    public void vpnNoticeComesFirst() {
        signInAndRegister();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.Network vpn = ShadowNetwork.newInstance(77);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // A network carrying TRANSPORT_VPN is added with the active network's info and given these
        // capabilities, so the app sees a VPN in use.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).addNetwork(vpn, connectivity.getActiveNetworkInfo());
        shadowOf(connectivity).setNetworkCapabilities(vpn, capabilities);

        HomeActivity home = home();
        View sheet = dial(home, "2015550123");
        // While a2u is shown, fv is hidden. f6 is clicked before a2u; afterwards fv shows and the
        // not-notify flag is stored as true.
        assertTrue(sheet.findViewById(R.id.a2u).isShown());
        assertFalse(sheet.findViewById(R.id.fv).isShown());
        sheet.findViewById(R.id.f6).performClick();
        sheet.findViewById(R.id.a2u).performClick();
        waitFor(() -> sheet.findViewById(R.id.fv).isShown());
        assertTrue(CacheHelper.getBoolean("sp_key_call_call_confirm_vpn_not_notify", false));
    }

    /**
     * Declared in this class, it shadows any statically imported method named text, so every text
     * call in this file takes a View. A missing id throws NullPointerException and a view that is
     * not a TextView throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
