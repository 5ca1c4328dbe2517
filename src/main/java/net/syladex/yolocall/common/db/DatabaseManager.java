/*
 * Declares the Room database of call records and contact links at schema version 3, and hands out
 * one shared instance that gives access to its two DAOs.
 */
package net.syladex.yolocall.common.db;

import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.common.db.dao.CallRecordDao;
import net.syladex.yolocall.common.db.dao.ContactDao;
import net.syladex.yolocall.common.db.entity.CallRecordEntity;
import net.syladex.yolocall.common.db.entity.ContactLinkEntity;

/**
 * Raising the version without adding a matching Migration makes opening an older file fail.
 */
@Database(entities = {CallRecordEntity.class, ContactLinkEntity.class}, version = 3)
public abstract class DatabaseManager extends RoomDatabase {
    @VisibleForTesting
    public static final String DATABASE_NAME = "touchcall.db";

    private static DatabaseManager sInstance;

    // Synchronized so racing first calls build only one database; the builder uses the application
    // context and registers the upgrade steps so older files upgrade in place.
    public synchronized static DatabaseManager getInstance(){
        if (sInstance == null){
            sInstance = Room
                    .databaseBuilder(BaseApplication.getAppContext(), DatabaseManager.class, DATABASE_NAME)
                    .addMigrations(DatabaseMigrations.getMigrations()).build();
        }
        return sInstance;
    }

    public abstract CallRecordDao callRecordDao();

    public abstract ContactDao contactDao();

}
