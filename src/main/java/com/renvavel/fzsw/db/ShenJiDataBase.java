/*
 * Makes sure three tables exist in the database reached through DataUtils: a book table, a reading
 * table with a userId column, and a video table. initDataBase first checks for and creates each
 * missing table from its fixed SQL. It then raises the version of DataUtils.moueeDb to 3 when that
 * version is lower. A failed creation is printed and skipped, so the remaining tables are still
 * checked.
 */
package com.renvavel.fzsw.db;

import android.app.Activity;

import com.renvavel.fzsw.util.DataUtils;

/**
 *
 * @description: 数据库的处理
 */

public class ShenJiDataBase {

    public static final String TABLE_Book_Name = "table_book";// 书籍数据库的表名
    public static final String TABLE_Read_Name = "table_yuedu_book";// 书籍
    private static final String Video_Table_Name = "table_video"; // 视频数据库

    /**
     * SQLite accepts "String" as a column type and, under its type-name rules, gives such columns
     * NUMERIC affinity.
     */
    private static final String Create_Book_SQL = "create table " + TABLE_Book_Name
            + "(" + "bookId " + "String," + "bookName " + "String ," + "introduce " + "String,"
            + "publisher " + "String," + "coverUrl " + "String, " + "state " + "INTEGER, "
            + "buy " + "INTEGER , "  + "type " + "String , "  + "bookType " + "String , "
            + "readTime " + "String , "
            + "progress " + "String , "
            + "isAddShelf " + "String , "  + "other1 " + "String , "  + "playOrder " + "String , "  + "other3 " + "String , "
            + "other4 " + "String , " + "other5 " + "String" + ")";

    private static final String Create_YUEDU_Book_SQL = "create table " + TABLE_Read_Name
            + "(" + "userId " + "String ," + "bookId " + "String," + "bookName " + "String ,"
            + "introduce " + "String," + "publisher " + "String," + "coverUrl " + "String, "
            + "state " + "INTEGER , " + "type " + "String , "
            + "readTime " + "String , "+ "bookType " + "String" + ")";

    private static final String Video_Tab_Create_SQL = "create table " + Video_Table_Name
            + "(" + "mOrder " + "INTEGER , "  + "courseId " + "TEXT , " + "parentId " + "TEXT , "
            + "courseName " + "TEXT , " + "videoFileSize " + "TEXT , "  + "videoDownSize "  + "TEXT , "
            + "videoPath " + "TEXT ,"+ "videoUrl " + "TEXT , " + "videoStatus " + "TEXT , "
            + "videoDownProgress " + "Text , " + "bookType " + "TEXT" + ")";

    public static void initDataBase(Activity activity) {
        detectAndCreateBookTable(activity);  // 创建数据库 和 建表

        /**
         * 如果数据库的版本小于3 则更新数据库的版本
         */
        if( DataUtils.moueeDb != null ) {
            int moueeDbVersion = DataUtils.moueeDb.getVersion();
            // The version is only ever raised here. A version of 3 or higher is left as it is.
            if (moueeDbVersion < 3){
                DataUtils.moueeDb.setVersion(3);
            }
        }
    }

    /**
     * Synchronized on the class, so two threads calling it cannot interleave the existence check
     * and the create step for the same table.
     */
    public static synchronized void detectAndCreateBookTable(Activity activity) {

        // 1 书籍
        boolean checkResult = DataUtils.checkTableExists(activity, TABLE_Book_Name);
        // Only a missing table is created. An existing table keeps its old columns and data, so
        // edits to the SQL above do not reach databases that already have the table.
        if (!checkResult) {
            try {
                DataUtils.execSQL(activity, Create_Book_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 2 阅读
        boolean checkResult_indent = DataUtils.checkTableExists(activity, TABLE_Read_Name);
        if (!checkResult_indent) {
            try {
                DataUtils.execSQL(activity, Create_YUEDU_Book_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 3 视频
        boolean checkResult_video = DataUtils.checkTableExists(activity, Video_Table_Name);
        if (!checkResult_video) {
            try {
                DataUtils.execSQL(activity, Video_Tab_Create_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
