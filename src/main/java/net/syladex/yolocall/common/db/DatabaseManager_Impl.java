/*
 * Implements the database: hands out lazily created DAO instances, empties both tables on request,
 * and tells Room how to create, drop, check and open the schema. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The delegate's createAllTables runs for a
 * new file, onValidateSchema checks that the tables on disk match the expected layout, and onOpen
 * records the open database and starts change tracking. The table names callrecord and
 * ContactEntity, the index and the identity hash must agree across createAllTables,
 * createInvalidationTracker, clearAllTables and onValidateSchema.
 */
package net.syladex.yolocall.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.CallRecordDaoImpl;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.dao.ContactDaoImpl;

public final class DatabaseManager_Impl extends DatabaseManager {
  /**
   * Volatile so the unlocked null check below sees a fully built DAO published by another thread.
   */
  private volatile CallRecordDao callRecordDao;

  private volatile ContactDao contactDao;

  @Override
  public CallRecordDao callRecordDao() {
    // This is the fast path without locking; the second check inside synchronized keeps two
    // threads from each creating a DAO.
    if (callRecordDao != null) {
      return callRecordDao;
    } else {
      synchronized(this) {
        if(callRecordDao == null) {
          callRecordDao = new CallRecordDaoImpl(this);
        }
        return callRecordDao;
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactDaoImpl(this);
        }
        return contactDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since deleting and vacuuming block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `callrecord`");
      _db.execSQL("DELETE FROM `ContactEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint writes the logged deletes into the main file before VACUUM rebuilds
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside an open transaction, so it is skipped when the caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the tables whose writes notify observers; the two empty maps mean there are no shadow
    // tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "callrecord","ContactEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version this helper creates and expects after migrations.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and not-null flags here must match the TableInfo built in
        // onValidateSchema, since both describe the same table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `callrecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactName` TEXT, `countryCode` INTEGER NOT NULL, `phoneNumber` INTEGER NOT NULL, `regionCode` TEXT, `userName` TEXT, `avatarUrl` TEXT, `callDurationInSecond` INTEGER NOT NULL, `spendCredit` INTEGER NOT NULL, `callDate` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL)");
        // A composite index on countryCode, then phoneNumber, matching the Index entry expected in
        // validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_callrecord_countryCode_phoneNumber` ON `callrecord` (`countryCode`, `phoneNumber`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactEntity` (`id` TEXT NOT NULL, `name` TEXT, `callscreenid` TEXT, `mRegionCode` TEXT, `mCountryCode` INTEGER, `mNationalNumber` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash, which later opens compare against the hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5045965515eaae52935593d35b0fe395')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `callrecord`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactEntity`");
        // Runs when Room recreates the schema destructively; each registered callback is told
        // after both tables are dropped.
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          int _size = DatabaseManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          int _size = DatabaseManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before tracker setup and callbacks so code they trigger already sees the open
        // database.
        DatabaseManager_Impl.this.mDatabase = _db;
        DatabaseManager_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          int _size = DatabaseManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes sync triggers of full-text tables before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column records its name, SQL type, not-null flag, primary key position (0 when not
        // part of the key), default value and a created-from flag; for example, id is INTEGER, not
        // null, key position 1.
        final HashMap<String, TableInfo.Column> _columnsCallrecord = new HashMap<String, TableInfo.Column>(11);
        _columnsCallrecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCallrecord.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("countryCode", new TableInfo.Column("countryCode", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("phoneNumber", new TableInfo.Column("phoneNumber", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("regionCode", new TableInfo.Column("regionCode", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("callDurationInSecond", new TableInfo.Column("callDurationInSecond", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("spendCredit", new TableInfo.Column("spendCredit", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("callDate", new TableInfo.Column("callDate", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("callStatus", new TableInfo.Column("callStatus", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallrecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallrecord = new HashSet<TableInfo.Index>(1);
        _indicesCallrecord.add(new TableInfo.Index("index_callrecord_countryCode_phoneNumber", false, Arrays.asList("countryCode", "phoneNumber")));
        final TableInfo _infoCallrecord = new TableInfo("callrecord", _columnsCallrecord, _foreignKeysCallrecord, _indicesCallrecord);
        final TableInfo _existingCallrecord = TableInfo.read(_db, "callrecord");
        // Compares the expected layout with the one read from the file; the first table that does
        // not match ends validation with a message showing both layouts.
        if (! _infoCallrecord.equals(_existingCallrecord)) {
          return new RoomOpenHelper.ValidationResult(false, "callrecord(net.syladex.yolocall.common.db.entity.CallRecordEntity).\n"
                  + " Expected:\n" + _infoCallrecord + "\n"
                  + " Found:\n" + _existingCallrecord);
        }
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(6);
        // The contact id is TEXT and the only key; the number columns here are nullable INTEGERs,
        // unlike those in callrecord.
        _columnsContact.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsContact.put("callscreenid", new TableInfo.Column("callscreenid", "TEXT", false, 0, null, 1));
        _columnsContact.put("mRegionCode", new TableInfo.Column("mRegionCode", "TEXT", false, 0, null, 1));
        _columnsContact.put("mCountryCode", new TableInfo.Column("mCountryCode", "INTEGER", false, 0, null, 1));
        _columnsContact.put("mNationalNumber", new TableInfo.Column("mNationalNumber", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("ContactEntity", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "ContactEntity");
        if (! _infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "ContactEntity(net.syladex.yolocall.common.db.entity.ContactEntity).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // Both tables matched, so the file is accepted as it is.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "5045965515eaae52935593d35b0fe395", "419b302bcb9174b6ae6b9d3445426a9a");
    // The open helper becomes the SQLite callback, so opening the file through the factory drives
    // the create, migrate, check and open steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
