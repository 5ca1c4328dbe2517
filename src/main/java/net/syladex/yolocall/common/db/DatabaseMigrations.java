package net.syladex.yolocall.common.db;

import androidx.room.r0.a;

import c.u.a.c_2;

public class DatabaseMigrations {


    /**
     * Both steps are needed to bring a version 1 file to version 3. Each step's end version must
     * equal the next step's start version.
     */
    public static a[] getMigrations() {
        return new a[]{
                MIGRATION_1_2, MIGRATION_2_3
        };
    }

    static final a MIGRATION_1_2 = new a(1, 2) {
        @Override
        public void a(c_2 database) {
            // No schema change from version 1 to 2
        }
    };

    static final a MIGRATION_2_3 = new a(2, 3) {
        @Override
        public void a(c_2 database) {
            // The new column has no default, so existing contacts get NULL. Its type must stay
            // TEXT to match the CREATE statement.
            database.b("ALTER TABLE 'ContactEntity' ADD COLUMN 'callscreenid' TEXT");
        }
    };
}
