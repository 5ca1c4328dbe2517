package net.syladex.yolocall.common.db;

import androidx.room.e0;
import androidx.room.t;
import androidx.room.t0.h;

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
   * Volatile so a thread that sees a non-null DAO in the unlocked check also sees it fully
   * constructed.
   */
  private volatile CallRecordDao callRecordDao;

  private volatile ContactDao contactDao;

  @Override
  public CallRecordDao callRecordDao() {
    // Double-checked: the lock is taken only until the DAO exists, and the second null check stops
    // two threads from each creating one.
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
  public void d() {
    super.a();
    final c.u.a.c_2 _db = super.k().b();
    try {
      super.c();
      // These table names must match the ones created below, or the statement fails.
      _db.b("DELETE FROM `callrecord`");
      _db.b("DELETE FROM `ContactEntity`");
      super.q();
    } finally {
      super.g();
      // Placed in finally so the checkpoint runs whether or not a DELETE threw. FULL waits until
      // the whole write-ahead log is copied into the database file.
      _db.d("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.Q()) {
        _db.b("VACUUM");
      }
    }
  }

  @Override
  protected t f() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must list every table created below, spelled exactly the same way.
    return new t(this, _shadowTablesMap, _viewTables, "callrecord","ContactEntity");
  }

  @Override
  protected c.u.a.d_2 a(androidx.room.d_2 configuration) {
    // The 3 here must equal the version in DatabaseManager.
    final e0 _openHelper = new e0(configuration, new e0.a(3) {
      @Override
      public void a(c.u.a.c_2 _db) {
        // Every column, type and NOT NULL flag here must match the expected columns in the check
        // below, or that check fails on open.
        _db.b("CREATE TABLE IF NOT EXISTS `callrecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactName` TEXT, `countryCode` INTEGER NOT NULL, `phoneNumber` INTEGER NOT NULL, `regionCode` TEXT, `userName` TEXT, `avatarUrl` TEXT, `callDurationInSecond` INTEGER NOT NULL, `spendCredit` INTEGER NOT NULL, `callDate` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL)");
        // A plain, non-unique index, so the same country code and number may appear in many
        // records.
        _db.b("CREATE INDEX IF NOT EXISTS `index_callrecord_countryCode_phoneNumber` ON `callrecord` (`countryCode`, `phoneNumber`)");
        // callscreenid is nullable TEXT so it matches the column that MIGRATION_2_3 adds to older
        // databases.
        _db.b("CREATE TABLE IF NOT EXISTS `ContactEntity` (`id` TEXT NOT NULL, `name` TEXT, `callscreenid` TEXT, `mRegionCode` TEXT, `mCountryCode` INTEGER, `mNationalNumber` INTEGER, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed after this callback block.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5045965515eaae52935593d35b0fe395')");
      }

      @Override
      public void b(c.u.a.c_2 _db) {
        _db.b("DROP TABLE IF EXISTS `callrecord`");
        _db.b("DROP TABLE IF EXISTS `ContactEntity`");
        if (DatabaseManager_Impl.this.h_3 != null) {
          int _size = DatabaseManager_Impl.this.h_3.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.h_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(c.u.a.c_2 _db) {
        if (DatabaseManager_Impl.this.h_3 != null) {
          int _size = DatabaseManager_Impl.this.h_3.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.h_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.u.a.c_2 _db) {
        DatabaseManager_Impl.this.a_4 = _db;
        DatabaseManager_Impl.this.a(_db);
        if (DatabaseManager_Impl.this.h_3 != null) {
          int _size = DatabaseManager_Impl.this.h_3.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.h_3.get(_i).c(_db);
          }
        }
      }

      @Override
      public void f(c.u.a.c_2 _db) {
        androidx.room.t0.c_2.a(_db);
      }

      // Compares the expected layout of each table with what the open database holds. The first
      // mismatch returns failure with both descriptions and skips the tables after it.
      @Override
      protected e0.b g(c.u.a.c_2 _db) {
        final HashMap<String, h.a> _columnsCallrecord = new HashMap<String, h.a>(11);
        _columnsCallrecord.put("id", new h.a("id", "INTEGER", true, 1, null, 1));
        _columnsCallrecord.put("contactName", new h.a("contactName", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("countryCode", new h.a("countryCode", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("phoneNumber", new h.a("phoneNumber", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("regionCode", new h.a("regionCode", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("userName", new h.a("userName", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("avatarUrl", new h.a("avatarUrl", "TEXT", false, 0, null, 1));
        _columnsCallrecord.put("callDurationInSecond", new h.a("callDurationInSecond", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("spendCredit", new h.a("spendCredit", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("callDate", new h.a("callDate", "INTEGER", true, 0, null, 1));
        _columnsCallrecord.put("callStatus", new h.a("callStatus", "INTEGER", true, 0, null, 1));
        final HashSet<h.b> _foreignKeysCallrecord = new HashSet<h.b>(0);
        final HashSet<h.d_2> _indicesCallrecord = new HashSet<h.d_2>(1);
        _indicesCallrecord.add(new h.d_2("index_callrecord_countryCode_phoneNumber", false, Arrays.asList("countryCode", "phoneNumber")));
        final h _infoCallrecord = new h("callrecord", _columnsCallrecord, _foreignKeysCallrecord, _indicesCallrecord);
        final h _existingCallrecord = h.a(_db, "callrecord");
        if (! _infoCallrecord.equals(_existingCallrecord)) {
          return new e0.b(false, "callrecord(net.syladex.yolocall.common.db.entity.CallRecordEntity).\n"
                  + " Expected:\n" + _infoCallrecord + "\n"
                  + " Found:\n" + _existingCallrecord);
        }
        final HashMap<String, h.a> _columnsContact = new HashMap<String, h.a>(6);
        _columnsContact.put("id", new h.a("id", "TEXT", true, 1, null, 1));
        _columnsContact.put("name", new h.a("name", "TEXT", false, 0, null, 1));
        _columnsContact.put("callscreenid", new h.a("callscreenid", "TEXT", false, 0, null, 1));
        _columnsContact.put("mRegionCode", new h.a("mRegionCode", "TEXT", false, 0, null, 1));
        // mCountryCode and mNationalNumber are nullable, unlike countryCode and phoneNumber in
        // callrecord, matching the CREATE statement.
        _columnsContact.put("mCountryCode", new h.a("mCountryCode", "INTEGER", false, 0, null, 1));
        _columnsContact.put("mNationalNumber", new h.a("mNationalNumber", "INTEGER", false, 0, null, 1));
        final HashSet<h.b> _foreignKeysContact = new HashSet<h.b>(0);
        final HashSet<h.d_2> _indicesContact = new HashSet<h.d_2>(0);
        final h _infoContact = new h("ContactEntity", _columnsContact, _foreignKeysContact, _indicesContact);
        final h _existingContact = h.a(_db, "ContactEntity");
        if (! _infoContact.equals(_existingContact)) {
          return new e0.b(false, "ContactEntity(net.syladex.yolocall.common.db.entity.ContactEntity).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        return new e0.b(true, null);
      }

      @Override
      public void e(c.u.a.c_2 _db) {
      }
    }, "5045965515eaae52935593d35b0fe395", "419b302bcb9174b6ae6b9d3445426a9a");
    final c.u.a.d_2.b _sqliteConfig = c.u.a.d_2.b.a(configuration.b)
        .a(configuration.name)
        .a(_openHelper)
        .a();
    final c.u.a.d_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }
}
