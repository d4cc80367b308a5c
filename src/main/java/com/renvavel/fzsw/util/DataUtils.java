/*
 * Holds one static SQLiteDatabase handle for the app's database and routes table checks,
 * statements and queries through it. getDb opens the database lazily from the application context
 * and reopens it whenever the handle is closed, so code that closes it gets a fresh one on the
 * next call.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to the app's SQLite database (shenji.db), opened on first use.
 */
public class DataUtils {

    private static final String DB_NAME = "shenji.db";

    public static SQLiteDatabase moueeDb;

    private static synchronized SQLiteDatabase getDb(Context context) {
        if (moueeDb == null || !moueeDb.isOpen()) {
            // The application context keeps the static handle from holding an activity.
            moueeDb = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return moueeDb;
    }

    public static boolean checkTableExists(Context context, String table) {
        // The table name is a bound argument, and the result is false when no such table exists.
        Cursor cursor = getDb(context).rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static void execSQL(Context context, String sql, Object... args) {
        // A call with no arguments uses the overload without a bind array.
        if (args == null || args.length == 0) {
            getDb(context).execSQL(sql);
        } else {
            getDb(context).execSQL(sql, args);
        }
    }

    public static Cursor rawQuery(Context context, String sql, String... args) {
        // The caller owns the returned cursor and must close it.
        return getDb(context).rawQuery(sql, args);
    }
}
