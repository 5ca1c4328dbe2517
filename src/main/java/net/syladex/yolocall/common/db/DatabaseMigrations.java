/*
 * Holds the schema steps that bring older database files up to version 3; the array is registered
 * on the Room builder, and Room chains the steps, so a version 1 file runs 1→2 and then 2→3.
 */
package net.syladex.yolocall.common.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class DatabaseMigrations {


    public static Migration[] getMigrations() {
        return new Migration[]{
                MIGRATION_1_2, MIGRATION_2_3
        };
    }

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // No schema change from version 1 to 2
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Added as nullable TEXT, so existing contact rows get null and match the checked
            // layout.
            database.execSQL("ALTER TABLE 'ContactEntity' ADD COLUMN 'callscreenid' TEXT");
        }
    };
}
