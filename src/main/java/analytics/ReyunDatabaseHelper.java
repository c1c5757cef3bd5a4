/*
 * Creates and upgrades the SQLite file Reyun.db at schema version 2, holding a game table of what,
 * value and priority rows and an audit table with account, day, event name, count and timestamp
 * columns. onCreate builds both tables for a fresh install, while onUpgrade adds only the audit
 * table to files made at version 1. SQL goes through SQLiteInstrumentation whenever the database
 * handle is non-null.
 */
package analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.SQLiteInstrumentation;

@Instrumented
public class ReyunDatabaseHelper extends SQLiteOpenHelper {

    public ReyunDatabaseHelper(Context context) {
        // Files at version 1 make SQLiteOpenHelper call onUpgrade with oldVersion 1; a new version
        // number needs its own branch there, or existing files keep the old schema.
        super(context, "Reyun.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase instanceof SQLiteDatabase) {
            // IF NOT EXISTS keeps this step harmless when the table is already present.
            SQLiteInstrumentation.execSQL(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS game(_id INTEGER " +
                    "PRIMARY KEY AUTOINCREMENT, what char, value BLOB, priority INTEGER);");
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS game(_id INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT, what char, value BLOB, priority INTEGER);");
        }
        if (sqLiteDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY" +
                    " AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, count INTEGER, timestamp" +
                    " INTEGER);");
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT, account_id char, " +
                    "day INTEGER, event_name TEXT, count INTEGER, timestamp INTEGER);");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // From version 1 only the audit table is added and existing game rows are kept; with
        // oldVersion 2 or more nothing runs.
        if (oldVersion < 2) {
            if (sqLiteDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.execSQL(sqLiteDatabase, "CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY" +
                        " AUTOINCREMENT, account_id char, day INTEGER, event_name TEXT, count INTEGER, timestamp" +
                        " INTEGER);");
            } else {
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS audit(_id INTEGER PRIMARY KEY " +
                        "AUTOINCREMENT, account_id char, " +
                        "day INTEGER, event_name TEXT, count INTEGER, timestamp INTEGER);");
            }
        }
    }
}
