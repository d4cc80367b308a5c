/*
 * Opens the app's SQLite database under the name held in AppConfig at schema version 1 and creates
 * the Score table (auto-increment id, name, point) when the database file is first created.
 */
package com.renvavel.fzsw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvavel.fzsw.config.AppConfig;

public class DBHelper extends SQLiteOpenHelper {
    DBHelper(Context context) {
        super(context, AppConfig.getInstance().DBName, null, 1);
    }

    /**
     * 创建数据表
     *
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Score(id integer primary key autoincrement," +
                "name varchar(20)," +
                "point integer)");

    }

    /**
     * Empty, so raising the version number passed to super leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
