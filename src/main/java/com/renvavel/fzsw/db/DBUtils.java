/*
 * Reads and writes the Score table that DBHelper creates. getInstance opens one writable database
 * on first call and keeps it in a static field. The two-argument insert uses that field directly,
 * so getInstance must be called first; otherwise db is null and the call throws a
 * NullPointerException. The other methods take the database as a parameter. Each write runs inside
 * its own transaction and returns a row id or a count of affected rows.
 */
package com.renvavel.fzsw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvavel.fzsw.app.App;

public class DBUtils {
    /**
     * Static, so every DBUtils instance reuses the first database that was opened.
     */
    static private SQLiteDatabase db = null;

    public SQLiteDatabase getInstance() {
        if (db == null) {
            DBHelper dbHelper = new DBHelper(App.getInstance());
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public void insert(String name){
    }

    public long insert(String name, Integer point ) {
        long result=0;
        try {
            db.beginTransaction();
            ContentValues cv=new ContentValues();
            cv.put("name",name);
            cv.put("point",point);
            result=db.insert("Score",null,cv);
            // insert returns -1 on failure. The transaction is then left unmarked, so
            // endTransaction rolls it back, and -1 is passed back to the caller.
            if(result!=-1){
                db.setTransactionSuccessful();
            }
        }finally {
            db.endTransaction();
        }
        return result;
    }
    public  int  update(SQLiteDatabase db,String name,Integer point ){

        int count=0;
        try {
            db.beginTransaction();
            ContentValues cv=new ContentValues();
            cv.put("name",name);
            cv.put("point",point);
            // The match is by name, so every row with that name gets the new point. count is the
            // number of rows changed, or 0 when no row matches.
            count=db.update("Score",cv,"name = ?",new String[]{name});
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 根据名字删除该数据
     *
     * @param db   数据库
     * @param name 名字
     */
    public long delete(SQLiteDatabase db, String name) {
        int count=0;
        try {
            db.beginTransaction();
            count = db.delete("Score", "name = ?", new String[]{name});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public Cursor query(SQLiteDatabase db,Integer point ){
        // Groups rows by name and keeps names whose summed point is at least point, sorted by
        // name. The limit "0,10" returns at most 10 rows. Example: rows (a,3), (a,4), (b,5) with
        // point 6 give only a with points 7.
        return db.query("Score",new String[]{"name","sum(point) as points"},null,null,"name","sum(point)>="+point,"name asc","0,10");
    }
    public Cursor query(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
