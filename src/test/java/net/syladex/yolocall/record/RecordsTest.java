/*
 * Robolectric tests of the call tab's record lists and of the record detail screen, run against
 * the backend. Calls are made with CallTestSupport helpers, and a missed call is added. list
 * selects a TabLayout tab and finds that page's fragment by the pager's "android:switcher:" tag.
 * The first test recreates Home and then looks up both lists again, so the checks run on rebuilt
 * views. The second test follows each detail action to the screen or sheet it opens. tearDown runs
 * after each test.
 */
package net.syladex.yolocall.record;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.call.CallFragment;
import net.syladex.yolocall.contact.AddContactActivity;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.record.detail.RecordDetailActivity;
import net.syladex.yolocall.secondnumber.BuySecondNumberActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recent and missed lists (also after the screen is recreated), and a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends BackendTest {

    @After
    public void cleanUp() {
        tearDown();
    }

    @Test
    public void listsFiltersDeletesAndCallsBack() {
        signInAndRegister();
        HomeActivity home = home();
        // One outgoing call and one missed call: recent should list both, and missed only the
        // missed one.
        callAndHangUp(home, "2015550130");
        missedCall("+919876543230");

        home.findViewById(R.id.i1).performClick();
        // The missed page is opened once before the recreate; after it, both pages are looked up
        // again because the old views belong to the old Home.
        list(home, 2);
        home = recreate(home);
        RecyclerView recent = list(home, 1);
        RecyclerView missed = list(home, 2);
        // The dialled 2015550130 is shown formatted with its country code, as "+1 201-555-0130".
        assertNotNull(row(recent, "+1 201-555-0130"));
        assertNotNull(row(recent, "+91 98765 43230"));
        assertNotNull(row(missed, "+91 98765 43230"));
        assertNull(row(missed, "+1 201-555-0130"));

        ((EditText) ((View) recent.getParent()).findViewById(R.id.xl)).setText("2015550130");
        settle(100);
        // The text in R.id.xl filters recent down to this number's one row.
        assertEquals(1, rows(recent).size());
        ((View) recent.getParent()).findViewById(R.id.eh).performClick();
        settle(100);

        row(recent, "+1 201-555-0130").findViewById(R.id.hr).performClick();
        // Waits until both the backend's records for 2015550130 are gone and the row has left the
        // list.
        waitFor(() -> records(2015550130L).isEmpty() && row(recent, "+1 201-555-0130") == null);

        row(missed, "+91 98765 43230").findViewById(R.id.qo).performClick();
        View sheet = confirmSheet(home);
        // The confirm sheet shows the national digits, without +91.
        assertEquals("9876543230", ((TextView) sheet.findViewById(R.id.th)).getText().toString());
    }

    /** A number called twice: its count, call again, add to contacts, and a second number to call from (none yet: buy one). */
    @Test
    public void detailShowsHistoryAndActions() {
        signInAndRegister();
        HomeActivity home = home();
        callAndHangUp(home, "2015550131");
        // Two calls to the same number, so the detail count must read "2".
        callAndHangUp(home, "2015550131");
        home.findViewById(R.id.i1).performClick();
        row(list(home, 1), "+1 201-555-0131").findViewById(R.id.hy).performClick();

        RecordDetailActivity detail = openNext(RecordDetailActivity.class);
        settle(200);
        assertEquals("+1 201-555-0131", ((TextView) detail.findViewById(R.id.rt)).getText().toString());
        // The count loads after the screen opens, so it is polled for.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tm)).getText().toString().equals("2"));

        detail.findViewById(R.id.dx).performClick();
        assertEquals("2015550131", ((TextView) confirmSheet(detail).findViewById(R.id.th)).getText().toString());

        detail.findViewById(R.id.yg).performClick();
        // With no second number yet, the buy screen opens with show_dialog true.
        assertTrue(openNext(BuySecondNumberActivity.class).getIntent().getBooleanExtra("show_dialog", false));

        detail.findViewById(R.id.bh).performClick();
        Intent add = openNext(AddContactActivity.class).getIntent();
        assertEquals("US", add.getStringExtra("RegionCode"));
        // The contact form gets the region and the national number as a long, both taken from the
        // record.
        assertEquals(2015550131L, add.getLongExtra("NationalNumber", 0));
    }

    /** The record list of a call-tab page (1 all, 2 missed), after selecting its tab. */
    private static RecyclerView list(HomeActivity home, int page) {
        ((TabLayout) home.findViewById(R.id.e8)).getTabAt(page).select();
        // Lets the pager switch pages before the fragment lookup.
        settle(200);
        Fragment calls = home.getSupportFragmentManager().findFragmentByTag(CallFragment.class.getSimpleName());
        // The page fragment's tag is "android:switcher:" followed by the pager id R.id.e9 and the
        // page index; its list is R.id.ui.
        return calls.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.e9 + ":" + page).getView().findViewById(R.id.ui);
    }
}
