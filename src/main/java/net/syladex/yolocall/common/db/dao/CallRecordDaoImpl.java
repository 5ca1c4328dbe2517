/*
 * Implements the call-record DAO on Room's runtime. Writes run an insertion or deletion adapter
 * inside one transaction that commits only if every row succeeds. One-shot reads acquire a pooled
 * query and release it in a finally block. Observed reads wrap a query, bound once, in a Callable
 * that the invalidation tracker reruns after each write to callrecord. The three list reads turn
 * cursor rows into CallRecordEntity using the same column-to-field pairs that the insert adapter
 * binds.
 */
package net.syladex.yolocall.common.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.syladex.yolocall.common.db.entity.CallRecordEntity;

public final class CallRecordDaoImpl implements CallRecordDao {
    /**
     * Supplies the transactions, the query helper and the invalidation tracker used by every
     * method here.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and shared by every insertCallRecords call; it compiles the
     * SQL from createQuery and fills it per entity through bind.
     */
    private final EntityInsertionAdapter<CallRecordEntity> insertionAdapter;

    /**
     * Deletes by the id column alone, so every other field of a passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<CallRecordEntity> deletionAdapter;

    public CallRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CallRecordEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a recordId left at 0 into NULL, so such an entity is inserted
                // without an explicit id. Any other recordId is written as given, and OR REPLACE
                // removes any row it conflicts with before inserting.
                return "INSERT OR REPLACE INTO `callrecord` (`id`," +
                        "`contactName`,`countryCode`,`phoneNumber`,`regionCode`,`userName`,`avatarUrl`,`callDurationInSecond`,`spendCredit`,`callDate`,`callStatus`) " +
                        "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are filled by position: recordId→id, contactName, countryCode,
            // nationalNumber→phoneNumber, regionCode, displayLabel→userName, avatarUrl,
            // durationSeconds→callDurationInSecond, spentCredit→spendCredit, callDate,
            // status→callStatus. The three read paths below use the same pairing, so a round trip
            // returns each field unchanged. Changing one side alone moves values into other
            // fields.
            @Override
            public void bind(SupportSQLiteStatement statement, CallRecordEntity entity) {
                // Bound as a plain long; the mapping of 0 to NULL happens in SQLite through
                // nullif, not here.
                statement.bindLong(1, entity.recordId);
                // Null strings need bindNull; the same null branch repeats for regionCode,
                // displayLabel and avatarUrl.
                if (entity.contactName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.contactName);
                }
                // Numeric fields are bound with bindLong and have no null branch, so this adapter
                // never writes NULL to these columns.
                statement.bindLong(3, entity.countryCode);
                statement.bindLong(4, entity.nationalNumber);
                if (entity.regionCode == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.regionCode);
                }
                if (entity.displayLabel == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.displayLabel);
                }
                if (entity.avatarUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.avatarUrl);
                }
                // Whatever the callDate field holds lands in callDate, which is the column every
                // query in this DAO sorts by.
                statement.bindLong(8, entity.durationSeconds);
                statement.bindLong(9, entity.spentCredit);
                statement.bindLong(10, entity.callDate);
                statement.bindLong(11, entity.status);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CallRecordEntity>(database) {
            @Override
            public String createQuery() {
                // Matches by id only; an entity whose id has no row deletes nothing and raises no
                // error.
                return "DELETE FROM `callrecord` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallRecordEntity entity) {
                statement.bindLong(1, entity.recordId);
            }
        };
    }

    @Override
    public void insertCallRecords(CallRecordEntity... callRecordEntities) {
        // Throws before any work if the current thread is inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The whole array goes in one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the earlier rows too, and an empty array writes
        // nothing.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(callRecordEntities);
            // Must follow the insert, because endTransaction commits only a transaction that was
            // marked successful.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int getCallRecordCount() {
        // A pooled query with no arguments, handed back to the pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM callrecord", 0);
        this.database.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // COUNT(*) without GROUP BY always yields one row, so returning 0 only guards an empty
            // cursor.
            if (_cursor.moveToFirst()) {
                final int _result = _cursor.getInt(0);
                return _result;
            } else {
                return 0;
            }
        } finally {
            // Cursor first, then the query; both run even when getInt throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteCallRecords(CallRecordEntity... callRecordEntities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the DELETE once per entity inside this transaction; the total of removed rows
            // that handleMultiple returns is not passed on.
            this.deletionAdapter.handleMultiple(callRecordEntities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<Integer> observeCallCount(int countryCode, long nationalNumber) {
        // Arguments are bound once here, so the returned LiveData keeps counting the same number,
        // and a different number needs a new call. countryCode pairs with the countryCode column
        // and nationalNumber with phoneNumber.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM callrecord WHERE countryCode = ? AND phoneNumber = ?", 2);
        _statement.bindLong(1, countryCode);
        _statement.bindLong(2, nationalNumber);
        // The tracker reruns call() after any write invalidates callrecord; false means the query
        // is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"callrecord"}, false, new Callable<Integer>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            public Integer call() throws Exception {
                // Each rerun executes the same bound statement.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public LiveData<List<CallRecordEntity>> observeRecentCallRecords() {
        // Newest first by callDate, capped at 100 rows. Once 101 records exist, the oldest is left
        // out of the list but stays in the table.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM callrecord ORDER BY callDate DESC LIMIT 100", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"callrecord"}, false, new Callable<List<CallRecordEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            public List<CallRecordEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are looked up by name once per run, before the row loop, and
                    // getColumnIndexOrThrow fails if a column is absent. The pairs are phoneNumber
                    // to nationalNumber, userName to displayLabel, callDurationInSecond to
                    // durationSeconds and spendCredit to spentCredit.
                    final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                    final int _cursorIndexOfNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
                    final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "regionCode");
                    final int _cursorIndexOfDisplayLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
                    final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "callDurationInSecond");
                    final int _cursorIndexOfSpentCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "spendCredit");
                    final int _cursorIndexOfCallDate = CursorUtil.getColumnIndexOrThrow(_cursor, "callDate");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "callStatus");
                    // getCount sizes the list up front; an empty table gives an empty list, not
                    // null.
                    final List<CallRecordEntity> _result = new ArrayList<CallRecordEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CallRecordEntity _item;
                        _item = new CallRecordEntity();
                        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                        _item.contactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.countryCode = _cursor.getInt(_cursorIndexOfCountryCode);
                        _item.nationalNumber = _cursor.getLong(_cursorIndexOfNationalNumber);
                        _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode);
                        _item.displayLabel = _cursor.getString(_cursorIndexOfDisplayLabel);
                        _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        _item.durationSeconds = _cursor.getLong(_cursorIndexOfDurationSeconds);
                        _item.spentCredit = _cursor.getLong(_cursorIndexOfSpentCredit);
                        _item.callDate = _cursor.getLong(_cursorIndexOfCallDate);
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement is released in finalize.
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public LiveData<List<CallRecordEntity>> observeFilteredCallRecords() {
        // Filters before the cap: if the 100 newest records all have other statuses, older records
        // with status 3 or 5 still fill this list, up to 100.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM callrecord WHERE callStatus = 3 OR callStatus = 5 ORDER BY callDate DESC LIMIT 100", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"callrecord"}, false, new Callable<List<CallRecordEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            public List<CallRecordEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The same name-to-field lookups as in observeRecentCallRecords.
                    final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                    final int _cursorIndexOfNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
                    final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "regionCode");
                    final int _cursorIndexOfDisplayLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
                    final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "callDurationInSecond");
                    final int _cursorIndexOfSpentCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "spendCredit");
                    final int _cursorIndexOfCallDate = CursorUtil.getColumnIndexOrThrow(_cursor, "callDate");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "callStatus");
                    final List<CallRecordEntity> _result = new ArrayList<CallRecordEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CallRecordEntity _item;
                        _item = new CallRecordEntity();
                        _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                        _item.contactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.countryCode = _cursor.getInt(_cursorIndexOfCountryCode);
                        _item.nationalNumber = _cursor.getLong(_cursorIndexOfNationalNumber);
                        _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode);
                        _item.displayLabel = _cursor.getString(_cursorIndexOfDisplayLabel);
                        _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        _item.durationSeconds = _cursor.getLong(_cursorIndexOfDurationSeconds);
                        _item.spentCredit = _cursor.getLong(_cursorIndexOfSpentCredit);
                        _item.callDate = _cursor.getLong(_cursorIndexOfCallDate);
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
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
    public List<CallRecordEntity> getEarliestCallRecords(int listCount) {
        // Oldest first by callDate, with listCount bound as the LIMIT. For example, 20 returns the
        // 20 earliest records, or all of them when the table holds fewer.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM callrecord ORDER BY callDate ASC LIMIT ?", 1);
        _statement.bindLong(1, listCount);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
            final int _cursorIndexOfNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
            final int _cursorIndexOfRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "regionCode");
            final int _cursorIndexOfDisplayLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
            final int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "callDurationInSecond");
            final int _cursorIndexOfSpentCredit = CursorUtil.getColumnIndexOrThrow(_cursor, "spendCredit");
            final int _cursorIndexOfCallDate = CursorUtil.getColumnIndexOrThrow(_cursor, "callDate");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "callStatus");
            // Sized from getCount, so a LIMIT of 0 yields an empty list.
            final List<CallRecordEntity> _result = new ArrayList<CallRecordEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CallRecordEntity _item;
                _item = new CallRecordEntity();
                _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                _item.contactName = _cursor.getString(_cursorIndexOfContactName);
                _item.countryCode = _cursor.getInt(_cursorIndexOfCountryCode);
                _item.nationalNumber = _cursor.getLong(_cursorIndexOfNationalNumber);
                _item.regionCode = _cursor.getString(_cursorIndexOfRegionCode);
                _item.displayLabel = _cursor.getString(_cursorIndexOfDisplayLabel);
                _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                _item.durationSeconds = _cursor.getLong(_cursorIndexOfDurationSeconds);
                _item.spentCredit = _cursor.getLong(_cursorIndexOfSpentCredit);
                _item.callDate = _cursor.getLong(_cursorIndexOfCallDate);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            // This query is used once, so unlike in the observed reads it is released here
            // together with the cursor.
            _cursor.close();
            _statement.release();
        }
    }
}
