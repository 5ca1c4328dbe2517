/*
 * Drives the contacts flow on Home: numbers are typed on the dial pad and saved as contacts, then
 * found in the contacts tab by search, edited and deleted through the detail screen's sheet. The
 * first test then signs out, waits for the local contacts to be cleared, and signs the same
 * account in again to check that the server's copy has the edit and not the deletion. The second
 * test checks that the add form refuses an empty name and an invalid number. openAddContact and
 * contacts() are the two ways into these screens that the tests share.
 */
package net.syladex.yolocall.contact;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.db.DatabaseManager;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contacts tab, and adding, editing and deleting a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends BackendTest {

    @After
    public void cleanUp() {
        tearDown();
    }

    @Test
    public void addEditDeleteAndSyncContacts() {
        // A fresh account per run, so the server's contact list starts empty; the same account is
        // signed in again at the end to check the sync.
        String account = "contacts-" + System.nanoTime();
        signInAndRegister(account);
        HomeActivity home = home();
        ContactDetailActivity alice = add(home, "2015550140", "Alice");
        assertEquals("Alice", text(alice, R.id.g9));
        assertEquals("2015550140", text(alice, R.id.g_));
        // The number is a US one, so its country code shows as +1.
        assertEquals("+1", text(alice, R.id.uu));
        add(home, "2015550141", "Bob");

        RecyclerView list = contacts(home);
        waitFor(() -> row(list, "Alice") != null && row(list, "Bob") != null);
        ((EditText) home.findViewById(R.id.contact_search)).setText("Bo");
        waitFor(() -> rows(list).size() == 1);
        tapRow(list, "Bob");
        ContactDetailActivity bob = openNext(ContactDetailActivity.class);
        waitFor(() -> text(bob, R.id.g9).equals("Bob"));

        sheetAction(bob, R.id.contact_edit);
        EditContactActivity edit = openNext(EditContactActivity.class);
        waitFor(() -> text(edit, R.id.jj).equals("Bob"));
        ((EditText) edit.findViewById(R.id.jj)).setText("Robert");
        edit.findViewById(R.id.kb).performClick();
        ContactDetailActivity robert = openNext(ContactDetailActivity.class);
        waitFor(() -> text(robert, R.id.g9).equals("Robert"));

        // Alice's detail screen from the first add is still open, so her contact is deleted from
        // there.
        sheetAction(alice, R.id.contact_delete);
        ((EditText) home.findViewById(R.id.contact_search)).setText("");
        waitFor(() -> row(list, "Alice") == null && row(list, "Robert") != null);

        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Signing out clears the local contacts; once Robert's number is counted 0 times, the
        // sign-in below can only get contacts from the server.
        waitFor(() -> query(() -> DatabaseManager.getInstance().contactDao().getContactCountByNumber(2015550141L)) == 0);
        tearDown();
        signInAndRegister(account);
        RecyclerView synced = contacts(home());
        waitFor(() -> row(synced, "Robert") != null);
        assertNull(row(synced, "Alice"));
    }

    /** The add form refuses an empty name and a number that isn't valid in its region. */
    @Test
    public void addRefusesEmptyNameAndInvalidNumber() {
        signInAndRegister();
        HomeActivity home = home();
        // No name is typed before the first click, so the form must refuse it with its empty-name
        // message.
        AddContactActivity form = openAddContact(home, "2015550142");
        form.findViewById(R.id.kb).performClick();
        waitFor(() -> form.findViewById(R.id.rw).isShown());
        assertEquals(form.getString(R.string.g2), text(form, R.id.rw));

        ((EditText) form.findViewById(R.id.jj)).setText("Carol");
        ((EditText) form.findViewById(R.id.tg)).setText("1234");
        form.findViewById(R.id.kb).performClick();
        waitFor(() -> form.findViewById(R.id.te).isShown());
        assertEquals(form.getString(R.string.dl), text(form, R.id.te));
        assertFalse(form.isFinishing());
    }

    /**
     * Goes from Home to the add form with the number entered; openNext returns the activity that
     * the last click started.
     */
    private static AddContactActivity openAddContact(HomeActivity home, String number) {
        home.findViewById(R.id.dz).performClick();
        home.findViewById(R.id.hz).performLongClick();
        type(home, number);
        home.findViewById(R.id.bj).performClick();
        return openNext(AddContactActivity.class);
    }

    private static ContactDetailActivity add(HomeActivity home, String number, String name) {
        AddContactActivity form = openAddContact(home, number);
        // Waiting for "+1" lets the form resolve the number's region before the name is typed and
        // the contact saved.
        waitFor(() -> text(form, R.id.uu).equals("+1"));
        ((EditText) form.findViewById(R.id.jj)).setText(name);
        form.findViewById(R.id.kb).performClick();
        ContactDetailActivity detail = openNext(ContactDetailActivity.class);
        waitFor(() -> text(detail, R.id.g9).equals(name));
        return detail;
    }

    /** Opens the contact's "more" sheet and taps one of its actions. */
    private static void sheetAction(ContactDetailActivity detail, int action) {
        detail.findViewById(R.id.g8).performClick();
        // The sheet is found by its fragment tag "bottom", and the action view is looked up in its
        // dialog.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("bottom");
        sheet.getDialog().findViewById(action).performClick();
        settle(200);
    }

    private static RecyclerView contacts(HomeActivity home) {
        // Tab 0 of the tab layout is selected, and settle(200) lets the list show before it is
        // returned.
        home.findViewById(R.id.i1).performClick();
        ((TabLayout) home.findViewById(R.id.e8)).getTabAt(0).select();
        settle(200);
        return home.findViewById(R.id.contact_list);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
