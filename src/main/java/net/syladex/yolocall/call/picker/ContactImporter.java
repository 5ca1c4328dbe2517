/*
 * Handles contacts in three ways. It opens the system phone picker once READ_CONTACTS is held. It
 * reads a picked row on a background executor and parses its number into a ContactData for a
 * callback. It copies device contacts into new raw contacts under the app's account, each with a
 * custom profile-call data row. Permission requests use request code 2, and deferred actions run
 * from a PermissionViewModel observer when the reported result equals 2. Inserts and deletes go
 * through ContentProviderOperation batches whose URIs carry the sync-adapter flag.
 */
package net.syladex.yolocall.call.picker;

import android.Manifest;
import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.accountAuthenticator.AccountHelper;
import net.syladex.yolocall.base.base.BaseActivity;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.permission.PermissionUtil;
import net.syladex.yolocall.base.permission.PermissionViewModel;
import net.syladex.yolocall.base.util.IoUtils;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

/**
 * 功能：导入通讯录
 *
 */
public class ContactImporter {
    private static final String LOG_TAG = "b";

    /**
     * Passed to startActivityForResult by the picker and matched again in onPhonePickResult, so
     * both places must use this same value.
     */
    public static final int REQUEST_PICK_PHONE = 0x3001;

    /**
     * MIME type of the custom data row that insertContact writes for each imported contact.
     * queryProfileCalls and deleteProfileCall select rows by this type.
     */
    private static final String PROFILE_CALL_MIME = "vnd.android.cursor.item/net.syladex.indiacall.profile.call";

    private static final String DATA1_COLUMN = ContactsContract.Data.DATA1;
    private static final String DATA2_COLUMN = ContactsContract.Data.DATA2;
    private static final String DATA3_COLUMN = ContactsContract.Data.DATA3;
    /**
     * In a profile-call row DATA6 holds the contact name and DATA7 the phone number, which is why
     * readPickedContact reads these two columns.
     */
    public static final String DATA6_COLUMN = ContactsContract.Data.DATA6;
    public static final String DATA7_COLUMN = ContactsContract.Data.DATA7;
    private static final String DATA8_COLUMN = ContactsContract.Data.DATA8;

    /**
     * One profile-call data row as read by queryProfileCalls: touchCallUid comes from DATA1, name
     * from DATA6, phone from DATA7 and accountType from DATA3.
     */
    private static class ProfileCallRecord {
        long dataId;
        long rawContactId;
        long contactId;
        long touchCallUid;
        String name;
        String phone;
        String accountType;
    }

    /**
     * The activity serves both as permission host and as result target, so the picked row comes
     * back to the activity's onActivityResult.
     */
    public static void openContactPicker(BaseActivity activity) {
        pickContactWithPermission(activity, activity);
    }

    /**
     * The target decides whose onActivityResult receives the pick. A target that is neither a
     * BaseFragment nor a BaseActivity starts nothing.
     */
    private static void startPhonePicker(final Object target) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

        // Any failure to launch the picker, for instance when no app handles the pick intent, is
        // printed and otherwise ignored.
        try {
            if (target instanceof BaseFragment) {
                ((BaseFragment) target).startActivityForResult(intent, REQUEST_PICK_PHONE);
            } else if (target instanceof BaseActivity) {
                ((BaseActivity) target).startActivityForResult(intent, REQUEST_PICK_PHONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When READ_CONTACTS is missing, this requests it and returns, and the picker opens later from
     * the observer. When the permission is held, the picker opens at once.
     */
    public static void pickContactWithPermission(final BaseActivity activity, final Object target) {
        if (!PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS})) {
            PermissionUtil.requestPermissions(activity, activity.getString(R.string.ae),
                    2,
                    new String[]{Manifest.permission.READ_CONTACTS});
            // Only the observer of the latest attempt is kept, so one grant opens one picker.
            ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().removeObservers(activity);
            ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    // Only a result of 2, matching the request code passed above, opens the
                    // picker; any other result is ignored.
                    if (integer == 2) {
                        startPhonePicker(target);
                    }
                }
            });
            return;
        }

        startPhonePicker(target);
    }

    /**
     * Only REQUEST_PICK_PHONE is handled, and any other request code does nothing. The name is
     * read through the display-name column and the number through the phone-number column of the
     * picked URI.
     */
    public static void onPhonePickResult(final Context context, int requestCode, final Intent intent, final ContactResolveCallback callback) {
        switch (requestCode) {
            case REQUEST_PICK_PHONE:
                readPickedNumber(context, intent, ContactsContract.Profile.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                        callback);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the same URI shape as a phone pick, but takes the name and number from DATA6 and
     * DATA7, the columns a profile-call row uses.
     */
    public static void readPickedContact(final Context context, final Intent intent, final ContactResolveCallback callback) {
        readPickedNumber(context, intent, DATA6_COLUMN, DATA7_COLUMN, callback);
    }

    /**
     * Runs on a worker thread. It walks every contact, then each of that contact's phone numbers,
     * then the account types of that contact's raw contacts, and it inserts one new raw contact
     * per qualifying number.
     */
    private static void importContacts(final BaseActivity activity) {
        queryProfileCalls(activity);

        Cursor personCursor = null;
        Cursor phoneCursor = null;
        Cursor rawContactCursor = null;
        try {
            ContentResolver resolver = activity.getContentResolver();
            // 读取通讯录的联系人
            personCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER,}, null, null, null);

            // With no contacts, or no cursor at all, the method returns and the finally block
            // still closes the cursors.
            if (personCursor == null || !personCursor.moveToFirst()) {
                return;
            }

            do {
                // get name
                String contactId = personCursor.getString(personCursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = personCursor.getString(personCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Logger.logDebug(LOG_TAG, "联系人姓名:" + name + ". contact id = " + contactId);

                //get phone
                int phoneCount = personCursor.getInt(personCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is read as an int, and only contacts with a value above zero
                // are queried for numbers.
                if (phoneCount > 0) {
                    //Query the phone details
                    IoUtils.closeQuietly(phoneCursor);
                    phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone
                                    .CONTACT_ID + "=?", new String[]{contactId}, null);

                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                        do {
                            // 遍历所有的电话号码
                            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                                    .NUMBER));
                            Logger.logDebug(LOG_TAG, "联系人电话:" + phone);
                            IoUtils.closeQuietly(rawContactCursor);
                            // The raw contacts are queried again for each phone number of the same
                            // contact. This yields the list of account types that the skip test
                            // below checks.
                            rawContactCursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                                    new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE},
                                    ContactsContract.RawContacts.CONTACT_ID + "=?",
                                    new String[]{contactId}, null);
                            List<String> accountTypes = new ArrayList<>();
                            if (rawContactCursor != null && rawContactCursor.moveToFirst()) {
                                do {
                                    String accountType = rawContactCursor.getString(rawContactCursor.getColumnIndex(ContactsContract
                                            .RawContacts.ACCOUNT_TYPE));
                                    accountTypes.add(accountType);
                                    Logger.logDebug(LOG_TAG, "联系人ACCOUNT_TYPE:" + accountType);
                                } while (rawContactCursor.moveToNext());
                            }

                            // Without an app account the test below fails, so nothing is inserted.
                            Account account = AccountHelper.getAccount(activity);
                            // skip contacts stored only on the SIM card or already present under this app's account
                            if ((accountTypes.size() != 1 || !String.valueOf(accountTypes.get(0)).contains("sim"))
                                    && account != null && !accountTypes.contains(account.type)) {
                                // A contact with two numbers that pass the test gets two separate
                                // raw contacts. For account types ["local"] with a different app
                                // account type, the number is inserted. A single type containing
                                // "sim" is skipped.
                                insertContactWithPermission(activity, name, phone);
                            }
                        } while (phoneCursor.moveToNext());
                    }
                }
            } while (personCursor.moveToNext());
        } catch (Throwable th) {
            // Any exception stops the whole walk, including every contact that has not been
            // visited yet.
            th.printStackTrace();
        } finally {
            IoUtils.closeQuietly(personCursor, phoneCursor, rawContactCursor);
        }
    }

    /**
     * Runs importContacts on the normal executor, either at once or from the observer after
     * READ_CONTACTS is granted with result 2.
     */
    public static void importContactsWithPermission(final BaseActivity activity) {
        if (!PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS})) {
            PermissionUtil.requestPermissions(activity, activity.getString(R.string.ae),
                    2,
                    new String[]{Manifest.permission.READ_CONTACTS});
            ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    if (integer == 2) {
                        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                importContacts(activity);
                            }
                        });
                    }
                }
            });
            return;
        }

        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                importContacts(activity);
            }
        });
    }

    /**
     * With a null intent the method returns, and the callback is never called. Otherwise the query
     * and the parse run on the normal executor.
     */
    public static void readPickedNumber(final Context context, final Intent intent, final String nameColumn, final String phoneColumn,
                                        final ContactResolveCallback callback) {
        if (intent == null) {
            return;
        }

        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    Uri contractData = intent.getData();
                    cursor = context.getContentResolver().query(contractData, new String[]{nameColumn, phoneColumn}, null, null, null);
                    String contact = "";
                    String number = "";
                    // The loop keeps the values of the last row. With zero rows, name and number
                    // stay empty strings.
                    while (cursor.moveToNext()) {
                        contact = cursor.getString(cursor.getColumnIndex(nameColumn));
                        number = cursor.getString(cursor.getColumnIndex(phoneColumn));
                    }
                    if (!TextUtils.isEmpty(number)) {
                        // Dashes become spaces, and then all spaces are removed, so "987-654 3210"
                        // becomes "9876543210".
                        number = number.replaceAll("-", " ").replaceAll(" ", "");
                    }
                    String finalContact = contact;
                    // The callback runs only when parsing succeeds; a failed parse is dropped
                    // without notice.
                    PhoneNumberParser.parse(context, number, new ResponseCallback<PhoneNumber>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<PhoneNumber> response) {
                            if (!response.isSuccess()) {
                                return;
                            }

                            ContactData contactData = new ContactData(finalContact, response.getData());
                            if (callback != null) {
                                callback.onContactResolved(contactData);
                            }
                        }
                    });
                } catch (Throwable th) {
                    th.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(cursor);
                }
            }
        });
    }

    /**
     * Called from the import worker for each number to insert. If WRITE_CONTACTS is missing, it
     * requests the permission and inserts from the observer once the result equals 2.
     */
    private static void insertContactWithPermission(final BaseActivity activity, final String name, final String phone) {
        if (!PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.WRITE_CONTACTS})) {
            PermissionUtil.requestPermissions(activity, activity.getString(R.string.ae),
                    2,
                    new String[]{Manifest.permission.WRITE_CONTACTS});
            ViewModelProviders.of(activity).get(PermissionViewModel.class).getPermissionResult().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer integer) {
                    if (integer == 2) {
                        insertContact(activity, name, phone);
                    }
                }
            });
            return;
        }

        insertContact(activity, name, phone);
    }

    /**
     * Builds one batch. Operation 0 creates the raw contact under the app account, with null type
     * and name when there is no account. Optional name and phone rows follow, and a profile-call
     * row is always added. Every data row takes RAW_CONTACT_ID from operation 0 through its back
     * reference, so operation 0 must stay first.
     */
    private static void insertContact(Context context, String name, String phone) {
        Account account = AccountHelper.getAccount(context);

        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(appendSyncAdapterFlag(ContactsContract.RawContacts
                .CONTENT_URI, true));
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account == null ? null : account.type);
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account == null ? null : account.name);
        operationList.add(builder.build());

        // An empty or null name skips the name row. The raw contact and the profile-call row are
        // still written.
        if (!TextUtils.isEmpty(name)) {
            builder = ContentProviderOperation.newInsert(appendSyncAdapterFlag(ContactsContract.Data.CONTENT_URI, true));
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            builder.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName
                    .CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
            operationList.add(builder.build());
        }

        if (!TextUtils.isEmpty(phone)) {
            builder = ContentProviderOperation.newInsert(appendSyncAdapterFlag(ContactsContract.Data.CONTENT_URI, true));
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
            builder.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone
                    .CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            operationList.add(builder.build());
        }

        // The profile-call row holds a formatted label with the phone in DATA2, the account type
        // in DATA3, the name in DATA6, the phone in DATA7 and a fixed string in DATA8.
        builder = ContentProviderOperation.newInsert(appendSyncAdapterFlag(ContactsContract.Data.CONTENT_URI, true));
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE, PROFILE_CALL_MIME);
        builder.withValue(DATA2_COLUMN, context.getString(R.string.h5, phone));
        builder.withValue(DATA3_COLUMN, account == null ? null : account.type);
        builder.withValue(DATA6_COLUMN, name);
        builder.withValue(DATA7_COLUMN, phone);
        builder.withValue(DATA8_COLUMN, context.getString(R.string.da));
        operationList.add(builder.build());

        try {
            // A failing batch is printed and not rethrown, so the caller cannot tell whether the
            // insert took place.
            resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every data row of the profile-call MIME type into records. The list is empty when
     * the query returns no cursor or fails.
     */
    private static List<ProfileCallRecord> queryProfileCalls(Context context) {
        List<ProfileCallRecord> records = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data._ID, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID,
                            DATA1_COLUMN, DATA6_COLUMN, DATA3_COLUMN, DATA7_COLUMN, DATA8_COLUMN},
                    ContactsContract.Data.MIMETYPE + " = ?", new String[]{PROFILE_CALL_MIME}, null);
            if (cursor == null) {
                return records;
            }
            // With zero rows, the first column read after this throws. The error is caught, and
            // the empty list is returned.
            cursor.moveToFirst();
            do {
                long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                long rawContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                long touchCallUid = cursor.getLong(cursor.getColumnIndex(DATA1_COLUMN));
                String name = cursor.getString(cursor.getColumnIndex(DATA6_COLUMN));
                String phone = cursor.getString(cursor.getColumnIndex(DATA7_COLUMN));
                String accountType = cursor.getString(cursor.getColumnIndex(DATA3_COLUMN));
                Logger.logDebug(LOG_TAG, " \ndataId = " + _id
                        + "\nrawContactId = " + rawContactId
                        + "\ncontactId = " + contactId
                        + " \ntouchCallUid = " + touchCallUid
                        + "\nname = " + name
                        + "\nphone = " + phone
                        + "\naccountType = " + accountType);

                ProfileCallRecord record = new ProfileCallRecord();
                record.dataId = _id;
                record.rawContactId = rawContactId;
                record.contactId = contactId;
                record.touchCallUid = touchCallUid;
                record.name = name;
                record.phone = phone;
                record.accountType = accountType;
                records.add(record);
            } while (cursor.moveToNext());
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        return records;
    }

    private static void deleteProfileCall(Context context, ProfileCallRecord record) {
        AccountHelper.getAccount(context);

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // The selection matches on row id, raw contact id and MIME type together, so only that
        // exact profile-call row is deleted.
        operationList.add(ContentProviderOperation.newDelete(appendSyncAdapterFlag(ContactsContract.Data.CONTENT_URI, true))
                .withSelection(ContactsContract.Data._ID + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                                ContactsContract.Data.MIMETYPE + " = ?",
                        new String[]{String.valueOf(record.dataId), String.valueOf(record.rawContactId), PROFILE_CALL_MIME}).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With needSync true, this adds the caller-is-sync-adapter parameter set to "true" to the URI.
     * With false, the URI is returned unchanged.
     */
    private static Uri appendSyncAdapterFlag(Uri uri, boolean needSync) {
        return needSync ? uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build() : uri;
    }

    /**
     * Adds the account type and account name as query parameters, taken from the given account.
     */
    private static Uri appendAccountParams(Uri uri, Account account) {
        return uri.buildUpon().
                appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, account == null ? null : account.type)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account == null ? null : account.name)
                .build();
    }


    /**
     * Receives the picked contact's name together with its parsed number. It is called only after
     * parsing succeeds.
     */
    public interface ContactResolveCallback {
        void onContactResolved(@NonNull ContactData contactData);
    }
}
