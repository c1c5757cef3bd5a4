/* Stand-in for the Bonree APM agent's SQLite hook: runs the statement on the database. */
package com.bonree.sdk.agent.engine.external;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteInstrumentation {
    public static void execSQL(SQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }
}
