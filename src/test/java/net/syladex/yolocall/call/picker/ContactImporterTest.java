package net.syladex.yolocall.call.picker;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.ReadOnlyProvider;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.welcome.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Numbers from the phone's contacts, picked for the dial pad or opened from a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactImporterTest extends BackendTest {

    /** The phone's contacts: one row, with the picked name and number under the columns the app asks for. */
    public static class PhoneContacts extends ReadOnlyProvider {
        static String name;
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{name, number});
            return cursor;
        }
    }

    @After
    public void cleanUp() {
        tearDown();
    }

    /** With the pad empty its contact button picks a phone contact (after the contacts permission), and the number goes to confirmation. */
    @Test
    public void pickedPhoneNumberGoesToConfirmation() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.name = "Dana";
        PhoneContacts.number = "+91 98765-43250";
        signInAndRegister();
        HomeActivity home = home();
        home.findViewById(R.id.dz).performClick();
        home.findViewById(R.id.bj).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        settle(100);

        Intent pick = startedWhere(intent -> Intent.ACTION_PICK.equals(intent.getAction()), true);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        View sheet = confirmSheet(home);
        assertEquals("9876543250", ((TextView) sheet.findViewById(R.id.th)).getText().toString());
        assertEquals("Dana", ((TextView) sheet.findViewById(R.id.s3)).getText().toString());
    }

    /** Opening the app's own "call with" row of a phone contact starts the app and confirms a call to that contact. */
    @Test
    public void contactRowOpensConfirmation() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.name = "Erin";
        PhoneContacts.number = "+12015550151";
        signInAndRegister();
        open(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "9")));
        HomeActivity home = openNext(HomeActivity.class);
        View sheet = confirmSheet(home);
        assertEquals("2015550151", ((TextView) sheet.findViewById(R.id.th)).getText().toString());
        assertEquals("Erin", ((TextView) sheet.findViewById(R.id.s3)).getText().toString());
    }
}
