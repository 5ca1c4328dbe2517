package net.syladex.yolocall.call.result;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.call.CallingActivity;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call-result screen and the cards it adds. */
@RunWith(RobolectricTestRunner.class)
public class CallResultTest extends BackendTest {

    @After
    public void cleanUp() {
        CacheHelper.remove("sp_key_call_user_select_region_code");
        CacheHelper.remove("sp_key_feedback_rate");
        tearDown();
    }

    /** After a call of five seconds or more: the call's card, the credits left after the server's charge, and the star rating that sends five stars to the store. */
    @Test
    public void showsCallCardAndRating() throws InterruptedException {
        signInAndRegister();
        HomeActivity home = home();
        CallingActivity calling = call(home, dial(home, "2015550120"));
        waitFor(() -> calling.findViewById(R.id.a1j).isShown());
        Thread.sleep(5200);
        calling.findViewById(R.id.li).performClick();
        CallResultActivity result = openNext(CallResultActivity.class);
        settle(300);

        assertEquals("+1 201-555-0120", text(result, R.id.ru));
        assertTrue(Integer.parseInt(text(result, R.id.xv)) >= 5);
        waitFor(() -> text(result, R.id.to).equals("98"));
        assertTrue(((ViewGroup) result.findViewById(R.id.u2)).getChildCount() > 0);

        result.findViewById(R.id.ke).performClick();
        settle(100);
        assertTrue(CacheHelper.getBoolean("sp_key_feedback_rate", false));
        Intent store = startedWhere(intent -> Intent.ACTION_VIEW.equals(intent.getAction()), true);
        assertTrue(store.getDataString().endsWith("id=net.syladex.indiacall"));
    }

    /** Credits for less than two minutes at the call's rate (Cuba: 60 a minute) bring a credits card instead of an ad; rotating adds no card. */
    @Test
    public void lowCreditsShowCreditCard() {
        signInAndRegister();
        CacheHelper.put("sp_key_call_user_select_region_code", "CU");
        HomeActivity home = home();
        CallingActivity calling = call(home, dial(home, "51234567"));
        waitFor(() -> calling.findViewById(R.id.a1j).isShown());
        calling.findViewById(R.id.li).performClick();
        CallResultActivity result = openNext(CallResultActivity.class);
        waitFor(() -> ((ViewGroup) result.findViewById(R.id.gr)).getChildCount() > 0);
        assertTrue(((TextView) result.findViewById(R.id.a4x)).getText().length() > 0);
        assertTrue(result.findViewById(R.id.v5).hasOnClickListeners());

        int cards = result.getSupportFragmentManager().getFragments().size();
        CallResultActivity rotated = recreate(result);
        settle(300);
        assertEquals(cards, rotated.getSupportFragmentManager().getFragments().size());
    }
}
