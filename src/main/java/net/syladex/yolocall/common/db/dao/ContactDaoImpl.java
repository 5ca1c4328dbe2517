/*
 * Implements the contact DAO on Room's runtime. Each ContactLinkEntity is stored as one
 * ContactEntity row: contactId goes in the id column, and the nested ContactData and its
 * PhoneNumber are flattened into five more columns. The insert and update adapters bind those
 * columns the same way, and the three observed reads rebuild the nested objects, turning all-NULL
 * column groups back into null objects. Writes commit only if their statement succeeds. One-shot
 * reads release their pooled query in a finally block, while observed reads keep theirs until the
 * Callable is finalized.
 */
package net.syladex.yolocall.common.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.common.contact.ContactData;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;

public final class ContactDaoImpl implements ContactDao {
    private final RoomDatabase database;

    /**
     * Shared by both insertContacts overloads; it binds id plus the five flattened columns.
     */
    private final EntityInsertionAdapter<ContactLinkEntity> insertionAdapter;

    /**
     * Binds the id alone, so a passed entity's contactData plays no part in the delete.
     */
    private final EntityDeletionOrUpdateAdapter<ContactLinkEntity> deletionAdapter;

    /**
     * Rewrites every column of the row whose id equals the entity's contactId.
     */
    private final EntityDeletionOrUpdateAdapter<ContactLinkEntity> updateAdapter;

    /**
     * This statement and the next one have fixed SQL, so each is acquired and released around a
     * single use, letting Room reuse the compiled form between calls.
     */
    private final SharedSQLiteStatement clearAllContactsStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    public ContactDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ContactLinkEntity>(database) {
            @Override
            public String createQuery() {
                // Six placeholders in column order: id, name, callscreenid, mRegionCode,
                // mCountryCode, mNationalNumber. OR REPLACE removes any row the new one conflicts
                // with.
                return "INSERT OR REPLACE INTO `ContactEntity` (`id`," +
                        "`name`,`callscreenid`,`mRegionCode`,`mCountryCode`,`mNationalNumber`) " +
                        "VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactLinkEntity entity) {
                // The id is text and has no nullif mapping; a null contactId is bound as NULL.
                if (entity.contactId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.contactId);
                }

                // Flattening rule: a null contactData binds NULL to all five data columns. A
                // contactData with a null phoneNumber binds NULL to the three phone columns only.
                final ContactData contactData = entity.contactData;
                if (contactData != null) {
                    if (contactData.name == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, contactData.name);
                    }
                    if (contactData.callScreenId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, contactData.callScreenId);
                    }

                    final PhoneNumber phoneNumber = contactData.phoneNumber;
                    if (phoneNumber != null) {
                        if (phoneNumber.getRegionCode() == null) {
                            statement.bindNull(4);
                        } else {
                            statement.bindString(4, phoneNumber.getRegionCode());
                        }
                        // Both numbers are bound whenever a PhoneNumber is present, so a stored
                        // phone always has its two numeric columns set.
                        statement.bindLong(5, phoneNumber.getCountryCode());
                        statement.bindLong(6, phoneNumber.getNationalNumber());
                    } else {
                        statement.bindNull(4);
                        statement.bindNull(5);
                        statement.bindNull(6);
                    }
                } else {
                    statement.bindNull(2);
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ContactLinkEntity>(database) {
            @Override
            public String createQuery() {
                // An entity with a null contactId binds NULL, and id = NULL matches no row, so
                // nothing is deleted.
                return "DELETE FROM `ContactEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactLinkEntity entity) {
                if (entity.contactId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.contactId);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactLinkEntity>(database) {
            @Override
            public String createQuery() {
                // Slots 1 and 7 both come from contactId, so id is set to the value it is matched
                // by, and the key cannot change through this statement. OR ABORT makes a
                // constraint failure throw, and an id with no row changes nothing.
                return "UPDATE OR ABORT `ContactEntity` SET `id` = ?,`name` = ?,`callscreenid` = ?,`mRegionCode` = ?,`mCountryCode` = ?,`mNationalNumber` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ContactLinkEntity entity) {
                if (entity.contactId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.contactId);
                }

                // Same flattening rule as the insert adapter, so an update and an insert of one
                // entity write identical columns.
                final ContactData contactData = entity.contactData;
                if (contactData != null) {
                    if (contactData.name == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, contactData.name);
                    }
                    if (contactData.callScreenId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, contactData.callScreenId);
                    }

                    final PhoneNumber phoneNumber = contactData.phoneNumber;
                    if (phoneNumber != null) {
                        if (phoneNumber.getRegionCode() == null) {
                            statement.bindNull(4);
                        } else {
                            statement.bindString(4, phoneNumber.getRegionCode());
                        }
                        statement.bindLong(5, phoneNumber.getCountryCode());
                        statement.bindLong(6, phoneNumber.getNationalNumber());
                    } else {
                        statement.bindNull(4);
                        statement.bindNull(5);
                        statement.bindNull(6);
                    }
                } else {
                    statement.bindNull(2);
                    statement.bindNull(3);
                    statement.bindNull(4);
                    statement.bindNull(5);
                    statement.bindNull(6);
                }

                // Slot 7 feeds the WHERE clause, and its placeholder comes after the six SET
                // placeholders.
                if (entity.contactId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.contactId);
                }
            }
        };
        this.clearAllContactsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ContactEntity";
                return _query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is bound per call in deleteById.
                return "DELETE FROM ContactEntity WHERE id = ?";
            }
        };
    }

    @Override
    public void insertContacts(ContactLinkEntity... contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole array goes in one transaction; if any element fails, the earlier ones roll
            // back too.
            this.insertionAdapter.insert(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertContacts(List<ContactLinkEntity> contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same adapter and transaction as the array overload; only the argument type differs.
            this.insertionAdapter.insert(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteContacts(ContactLinkEntity... contacts) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the DELETE once per entity; the count of removed rows is not returned.
            this.deletionAdapter.handleMultiple(contacts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAllContacts() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction in the finally block,
        // so the shared statement goes back even when the delete throws.
        final SupportSQLiteStatement stmt = this.clearAllContactsStatement.acquire();
        this.database.beginTransaction();
        try {
            // The removed-row count returned here is dropped.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearAllContactsStatement.release(stmt);
        }
    }

    @Override
    public int deleteById(long contactId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.deleteByIdStatement.acquire();
        // The id is bound as a long before the transaction starts.
        stmt.bindLong(1, contactId);
        this.database.beginTransaction();
        try {
            // The count is taken before commit, but the finally block ends the transaction before
            // the value reaches the caller; it is 0 when no row has that id.
            final int count = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(stmt);
        }
    }

    @Override
    public void updateContact(ContactLinkEntity contact) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the UPDATE once and drops its changed-row count, so an id with no row leaves
            // the table unchanged and returns normally.
            this.updateAdapter.handle(contact);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<ContactLinkEntity>> observeAllContacts() {
        // Ascending by name; SQLite sorts NULL before any text, so rows without a name come first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContactEntity ORDER BY name ASC", 0);
        // Reruns after each write to ContactEntity, and each run builds a fresh list of new
        // objects.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"ContactEntity"}, false, new Callable<List<ContactLinkEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            public List<ContactLinkEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are resolved by name once per run; getColumnIndexOrThrow throws if a
                    // column is missing.
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCallScreenId = CursorUtil.getColumnIndexOrThrow(_cursor, "callscreenid");
                    final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mRegionCode");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mCountryCode");
                    final int _cursorIndexOfNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mNationalNumber");
                    final List<ContactLinkEntity> _result = new ArrayList<ContactLinkEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactLinkEntity _item;
                        _item = new ContactLinkEntity();
                        final ContactData _tmpContactData;
                        // contactData comes back null only when all five data columns are NULL.
                        // For example, a row written with a null contactData reads back null, and
                        // so does one written with a ContactData whose name, callScreenId and
                        // phoneNumber were all null.
                        if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCallScreenId) && _cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                            final PhoneNumber _tmpPhoneNumber;
                            // phoneNumber is rebuilt when any of the three phone columns is
                            // non-NULL; with all three NULL it stays null, matching the adapters'
                            // null-phone branch.
                            if (!(_cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                                _tmpPhoneNumber = new PhoneNumber();
                                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfRegionCode));
                                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfCountryCode));
                                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfNationalNumber));
                            } else {
                                _tmpPhoneNumber = null;
                            }
                            _tmpContactData = new ContactData();
                            _tmpContactData.name = _cursor.getString(_cursorIndexOfName);
                            _tmpContactData.callScreenId = _cursor.getString(_cursorIndexOfCallScreenId);
                            _tmpContactData.phoneNumber = _tmpPhoneNumber;
                        } else {
                            _tmpContactData = null;
                        }
                        _item.contactData = _tmpContactData;
                        // The id is read after the nested data has been assigned.
                        _item.contactId = _cursor.getString(_cursorIndexOfContactId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor closes per run; the statement is released in finalize.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public LiveData<ContactLinkEntity> observeContactById(String contactId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContactEntity where id=?", 1);
        // id = NULL is never true, so with a null contactId the LiveData only ever yields null.
        if (contactId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, contactId);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"ContactEntity"}, false, new Callable<ContactLinkEntity>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            public ContactLinkEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCallScreenId = CursorUtil.getColumnIndexOrThrow(_cursor, "callscreenid");
                    final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mRegionCode");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mCountryCode");
                    final int _cursorIndexOfNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mNationalNumber");
                    final ContactLinkEntity _result;
                    // Only the first matching row is read. With no match the result is null, and
                    // the LiveData delivers that null as its value.
                    if (_cursor.moveToFirst()) {
                        _result = new ContactLinkEntity();
                        final ContactData _tmpContactData;
                        // Same rebuild rules as in observeAllContacts.
                        if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCallScreenId) && _cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                            final PhoneNumber _tmpPhoneNumber;
                            if (!(_cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                                _tmpPhoneNumber = new PhoneNumber();
                                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfRegionCode));
                                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfCountryCode));
                                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfNationalNumber));
                            } else {
                                _tmpPhoneNumber = null;
                            }
                            _tmpContactData = new ContactData();
                            _tmpContactData.name = _cursor.getString(_cursorIndexOfName);
                            _tmpContactData.callScreenId = _cursor.getString(_cursorIndexOfCallScreenId);
                            _tmpContactData.phoneNumber = _tmpPhoneNumber;
                        } else {
                            _tmpContactData = null;
                        }
                        _result.contactData = _tmpContactData;
                        _result.contactId = _cursor.getString(_cursorIndexOfContactId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public LiveData<List<ContactLinkEntity>> observeContactsByNumberAndName(long phone, String name) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ContactEntity where mNationalNumber=? and name=?", 2);
        _statement.bindLong(1, phone);
        // A null name binds NULL, which matches no row, so the list stays empty.
        if (name == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, name);
        }
        return this.database.getInvalidationTracker().createLiveData(new String[]{"ContactEntity"}, false, new Callable<List<ContactLinkEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            public List<ContactLinkEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCallScreenId = CursorUtil.getColumnIndexOrThrow(_cursor, "callscreenid");
                    final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mRegionCode");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mCountryCode");
                    final int _cursorIndexOfNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mNationalNumber");
                    final List<ContactLinkEntity> _result = new ArrayList<ContactLinkEntity>(_cursor.getCount());
                    // Same rebuild rules as in observeAllContacts. The query has no ORDER BY, so
                    // the row order is not fixed.
                    while (_cursor.moveToNext()) {
                        final ContactLinkEntity _item;
                        _item = new ContactLinkEntity();
                        final ContactData _tmpContactData;
                        if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfCallScreenId) && _cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                            final PhoneNumber _tmpPhoneNumber;
                            if (!(_cursor.isNull(_cursorIndexOfRegionCode) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfNationalNumber))) {
                                _tmpPhoneNumber = new PhoneNumber();
                                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfRegionCode));
                                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfCountryCode));
                                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfNationalNumber));
                            } else {
                                _tmpPhoneNumber = null;
                            }
                            _tmpContactData = new ContactData();
                            _tmpContactData.name = _cursor.getString(_cursorIndexOfName);
                            _tmpContactData.callScreenId = _cursor.getString(_cursorIndexOfCallScreenId);
                            _tmpContactData.phoneNumber = _tmpPhoneNumber;
                        } else {
                            _tmpContactData = null;
                        }
                        _item.contactData = _tmpContactData;
                        _item.contactId = _cursor.getString(_cursorIndexOfContactId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public int getContactCountByNumber(long phone) {
        // Counts by mNationalNumber alone. For example, two contacts with national number 1234,
        // one under country code 1 and one under 44, give 2.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM ContactEntity where mNationalNumber=?", 1);
        statement.bindLong(1, phone);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // count(*) always returns one row; 0 only covers an empty cursor.
            if (cursor.moveToFirst()) {
                final int count = cursor.getInt(0);
                return count;
            } else {
                return 0;
            }
        } finally {
            // Closed and released together because this query is used only once.
            cursor.close();
            statement.release();
        }
    }

}
