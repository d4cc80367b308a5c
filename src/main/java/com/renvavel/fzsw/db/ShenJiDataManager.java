/*
 * Keeps a local SQLite record of the user's shelf (table_book), per-user reading history
 * (table_yuedu_book) and an in-memory shelf list, all through static methods that pass fixed SQL
 * strings to DataUtils. Writers are thin wrappers that update one column of one book, keyed by
 * bookId. Readers open a cursor, copy columns by position into GoodsBean objects and close the
 * cursor in finally. Shelf additions go through createNewPublication and addShelve, which ask a
 * remote bookcase service first and only insert locally after a 200 reply. Deletion removes the
 * database rows, the in-memory entry and the book's folder on disk together.
 */
package com.renvavel.fzsw.db;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.DataUtils;
import com.renvavel.fzsw.util.FileUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenJiDataManager {

    /**
     * Shared in-memory shelf, returned by getBookList. deletePublication and createNewPublication
     * lock on this object, and getBookByID searches only this list, never the database.
     */
    private static ArrayList<GoodsBean> books = new ArrayList<GoodsBean>();

    private static String NReader_Delete_SQL = " delete from table_book where bookId=?";

    private static String NReader_Delete_Video_SQL = " delete from table_video where parentId=?";

    /**
     * Readers below pick table_book columns by index, and those indices line up with this column
     * list: 0 bookId, 1 bookName, 4 coverUrl, 5 state, 6 buy, 7 type, 8 bookType, 9 readTime, 10
     * progress, 11 isAddShelf, 12 other1, 13 playOrder, 14 other3.
     */
    public static String NReader_Insert_SQL = "insert into table_book(bookId ,bookName,introduce,publisher,coverUrl, state ,buy , " +
            "type , bookType , readTime , progress , isAddShelf , other1 , playOrder , other3 , other4 , other5)" + " values" +
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static String NReader_Update_Book_State_SQL = " update table_book set state=? where bookId=?";

    private static String NReader_Update_Book_Buy = " update table_book set buy=? where bookId=?";

    private static String NReader_Exist_SQL = " select * from table_book where bookId=?";

    /**
     * The second parameter is a LIKE pattern, and results are newest read first.
     */
    private static String NReader_Search_SQL = " select distinct " + "* from table_book where type=? and bookName like ?" +
            " order by readTime desc";

    private static String NReader_Cata_BookList_SQL = " select distinct " + "* from table_book";

    private static String NReader_Cata_BookListByCate_SQL = " select distinct " + "* from table_book where type=? order by readTime desc";

    /**
     * History rows are keyed by both userId and bookId, so each signed-in user sees only their own
     * history.
     */
    private static String GET_SQL = " select distinct " + "* from table_yuedu_book where userId=? and bookId=?";

    private static String GET_ALL_SQL = " select distinct " + "* from table_yuedu_book where userId=? order by readTime desc";

    private static String YUEDU_Delete_SQL = " delete from table_yuedu_book where userId=? and bookId=?";

    private static String UpDate_History_SQL = "update table_yuedu_book set readTime=? where userId=? and bookId=?";

    /**
     * Mirrors the history readTime onto the shelf row, so the shelf's readTime ordering follows
     * reading too.
     */
    private static String UpDate_History_SQL2 = "update table_book set readTime=? where bookId=?";

    private static String UpDate_ReadProgress_SQL = "update table_book set progress=? where bookId=?";

    /**
     * The other1 column stores download progress. getGoodBean and the list readers load it back
     * from index 12.
     */
    private static String Update_Book_DownloadProgress_SQL = " update table_book set other1=? where bookId=?";

    private static String Get_BookPlayOrder_SQL = "select * from table_book where bookId=?";

    private static String Update_BookPlayOrder_SQL = "update table_book set playOrder=? where bookId=?";

    private static String Update_IsAddShelf_SQL = "update table_book set isAddShelf=? where bookId=?";

    /**
     * The other3 column stores the downloaded count. Readers load it back from index 14 with
     * getInt.
     */
    private static String Update_DownLoadNum_SQL = "update table_book set other3=? where bookId=?";

    /**
     * The history row puts userId at index 0, so getAllYuedu reads the book fields starting from
     * index 1.
     */
    public static String YUEDU_Insert_SQL = "insert into table_yuedu_book(userId , bookId ," + "bookName,introduce,publisher,coverUrl ," +
            "state , type , readTime , bookType) values(?,?,?,?,?,?,?,?,?,?)";

    private static String BookIsExist_SQL = "select * from table_book where bookId=?";

    public static void deleteYuedu(Activity ctx, String bookID) {
        // The user id is read fresh from VipUserCache on each call, so only the current user's row
        // for this book is removed.
        DataUtils.execSQL(ctx, YUEDU_Delete_SQL, new VipUserCache(ctx).getUserId(), bookID);
    }

    public static void createYuedu(Activity ctx, GoodsBean mBook, String readTime) {
        // Skips the insert when getYuedu already finds this user and book, so repeat opens don't
        // add more history rows.
        if (!getYuedu(ctx, mBook.getId())) {
            DataUtils.execSQL(ctx, YUEDU_Insert_SQL, new VipUserCache(ctx).getUserId(), mBook.getId(), mBook.getName(), mBook.getSummary(), mBook.getAuthor(), mBook.getCoverImg(), mBook.state, mBook.getType(), readTime, mBook.getBookType());
        }
    }

    public static void updateReadTime(Activity ctx, String bookID, String readTime) {
        // Both statements take the same readTime string, keeping the history row and the shelf row
        // in step. A book missing from either table just updates nothing there.
        DataUtils.execSQL(ctx, UpDate_History_SQL, readTime, new VipUserCache(ctx).getUserId(), bookID);
        DataUtils.execSQL(ctx, UpDate_History_SQL2, readTime, bookID);
    }

    public static void updateReadProgress(Activity ctx, String bookID, String progress) {
        DataUtils.execSQL(ctx, UpDate_ReadProgress_SQL, progress, bookID);
    }

    /**
     * Returns the current user's history, newest first. If a row fails to parse, the rows read
     * before it are still returned, and a failure before the first row gives an empty list.
     */
    public static List<GoodsBean> getAllYuedu(Activity ctx) {
        List<GoodsBean> booklist = new ArrayList<GoodsBean>();
        Cursor cursor = DataUtils.rawQuery(ctx, GET_ALL_SQL, new VipUserCache(ctx).getUserId());
        try {
            while (cursor.moveToNext()) {
                GoodsBean mBook = new GoodsBean();
                // Index 0 is userId, so every field here sits one position later than in
                // table_book.
                mBook.setId(cursor.getString(1));
                mBook.setName(cursor.getString(2));
                mBook.setSummary(cursor.getString(3));
                mBook.setAuthor(cursor.getString(4));
                mBook.setCoverImg(cursor.getString(5));
                mBook.state = cursor.getInt(6);
                mBook.setType(cursor.getString(7));
                String readTime = cursor.getString(8);
                mBook.setBookType(cursor.getString(9));
                // Empty or null readTime leaves the bean's default read time. A non-numeric value
                // throws NumberFormatException, which the catch below turns into an early return
                // of the partial list.
                if (!StringUtils.isEmpty(readTime)) {
                    long readtime = Long.parseLong(cursor.getString(8));
                    mBook.setReadTime(readtime);
                }
                booklist.add(mBook);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return booklist;
    }

    /**
     * Reports whether the current user has a history row for this book.
     */
    public static boolean getYuedu(Activity ctx, String bookID) {
        boolean ishave = false;
        Cursor cursor = DataUtils.rawQuery(ctx, GET_SQL, new VipUserCache(ctx).getUserId(), bookID);
        try {
            // Only a count of exactly one gives true, so zero rows or two or more duplicate rows
            // both give false.
            if (cursor.getCount() == 1) {
                ishave = true;
            } else {
                ishave = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ishave;
    }

    /**
     * The whole sequence runs under the lock on books, so it can't interleave with another delete
     * or with createNewPublication issuing its request.
     */
    public static void deletePublication(Activity ctx, GoodsBean mPublication) {
        // Order: shelf row, this user's history row, in-memory entry, then the book's folder on
        // disk, with an album's downloaded episodes' rows.
        synchronized (books) {
            DataUtils.execSQL(ctx, NReader_Delete_SQL, mPublication.getId());
            deleteYuedu(ctx, mPublication.getId());
            getBookList().remove(mPublication);
            String bookFolder = "";
            String bookTpye = mPublication.getBookType();
            // bookType 11, 12 or 13 is stored under the book path. Any other type, including null,
            // is treated as video, e.g. "14" deletes PATH_APP_VIDEO/<id> and its table_video rows.
            if ("11".equals(bookTpye) || "12".equals(bookTpye) || "13".equals(bookTpye)) {
                bookFolder = AppConfig.getInstance().PATH_APP_BOOK + "/" + mPublication.getId();
            } else {
                bookFolder = AppConfig.getInstance().PATH_APP_VIDEO + "/" + mPublication.getId();
                DataUtils.execSQL(ctx, NReader_Delete_Video_SQL, mPublication.getId());
            }
            FileUtils.delFolder(bookFolder);
        }
    }

    /**
     * Returns the live list itself, so callers that change it change the shared shelf.
     */
    public static ArrayList<GoodsBean> getBookList() {
        return books;
    }

    public static void updatePublicationState(Activity ctx, String bookID, int state) {
        DataUtils.execSQL(ctx, NReader_Update_Book_State_SQL, state, bookID);
    }

    public static void updateBuyState(Activity ctx, String bookID, int state) {
        DataUtils.execSQL(ctx, NReader_Update_Book_Buy, state, bookID);
    }

    /**
     * Loads every shelf row, with no type filter or ordering, and fills only id, name, cover,
     * state, buy flag (as Sfgm) and type. Read time, progress and play order stay at bean
     * defaults.
     */
    public static ArrayList<GoodsBean> initCataBookList(Activity ctx) {
        ArrayList<GoodsBean> booklist = new ArrayList<GoodsBean>();
        Cursor cursor = DataUtils.rawQuery(ctx, NReader_Cata_BookList_SQL);
        try {
            while (cursor.moveToNext()) {
                GoodsBean mBook = new GoodsBean();

                // Index 0 is bookId, and 2 and 3 (introduce, publisher) are skipped.
                mBook.setId(cursor.getString(0));
                mBook.setName(cursor.getString(1));
                mBook.setCoverImg(cursor.getString(4));
                mBook.state = cursor.getInt(5);
                mBook.setSfgm(cursor.getInt(6));
                mBook.setType(cursor.getString(7));


                booklist.add(mBook);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return booklist;
    }

    /**
     * Same row mapping as getSearchLocalContent but filtered only by type and sorted by readTime
     * descending. It is the fullest table_book reader, filling fields through index 14.
     */
    public static ArrayList<GoodsBean> initCataBookListByCate(Activity ctx, String Cate) {
        ArrayList<GoodsBean> booklist = new ArrayList<GoodsBean>();
        Cursor cursor = DataUtils.rawQuery(ctx, NReader_Cata_BookListByCate_SQL, Cate);
        try {
            while (cursor.moveToNext()) {
                GoodsBean mBook = new GoodsBean();
                mBook.setId(cursor.getString(0));
                mBook.setName(cursor.getString(1));
                mBook.setCoverImg(cursor.getString(4));
                mBook.state = cursor.getInt(5);
                mBook.setSfgm(cursor.getInt(6));
                mBook.setType(cursor.getString(7));
                mBook.setBookType(cursor.getString(8));
                // readTime is kept as text and parsed here. A value written by addShelve from
                // System.currentTimeMillis(), e.g. 1700000000000, comes back as that long.
                String readTime = cursor.getString(9);
                if (!StringUtils.isEmpty(readTime)) {
                    long readtime = Long.parseLong(readTime);
                    mBook.setReadTime(readtime);
                }
                mBook.setProgress(cursor.getString(10));
                mBook.setIsAddShelf(cursor.getString(11));
                mBook.setmDownloadProgress(cursor.getString(12));
                mBook.setPlayOrder(cursor.getString(13));
                mBook.setDownLoadNum(cursor.getInt(14));
                booklist.add(mBook);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return booklist;
    }

    /**
     * Returns the state column (index 5) of the matching row, or 0 when no row exists. Because the
     * loop runs to the end, duplicate bookId rows give the last one's state.
     */
    public static int getPublicationIsExist(Activity ctx, String pubid) {
        int isExist = 0;
        Cursor cursor = DataUtils.rawQuery(ctx, NReader_Exist_SQL, pubid);
        try {
            while (cursor.moveToNext()) {
                // A stored state of 0 can't be told apart from a missing book by this method's
                // result.
                isExist = cursor.getInt(5);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Returns the isAddShelf text (index 11) of the first matching row. It returns the string
     * "false" when there is no row or the query throws.
     */
    public static String getPublicationIsExist2(Activity ctx, String pubid) {
        Cursor cursor = DataUtils.rawQuery(ctx, NReader_Exist_SQL, pubid);
        try {
            if (cursor.moveToNext()) {
                // The return inside try still runs finally, so the cursor is closed before the
                // value reaches the caller.
                return cursor.getString(11);
            } else {
                return "false";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "false";
    }

    /**
     * Nothing is written locally here. The row and list entry appear only if addShelve's server
     * call later answers with code 200.
     */
    public static void createNewPublication(Activity ctx, GoodsBean mPublication) {
        synchronized (books) {
            Log.d("mouee", "add new book=" + mPublication.toString());
            // The lock covers only issuing the request. books.add in the callback runs later,
            // after this block has exited.
            addShelve(ctx, mPublication);
        }
    }

    /**
     * Registers the book on the remote bookcase with a GET request, then on success adds it to the
     * in-memory list and inserts its table_book row. Network errors are only logged, so nothing is
     * stored locally on failure.
     */
    public static void addShelve(final Activity ctx, final GoodsBean book) {
        // The device identifier from SystemUtils.getIMEI is sent as macId, and the book id is
        // formatted into the query string unencoded.
        String macId = SystemUtils.getIMEI(ctx);
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/bookcase/bookAdd?macId=%s&bookId=%s", macId, book.getId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "id==" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when "code" is absent, which falls to default and
                            // stores nothing. A non-JSON body throws JSONException and is only
                            // printed.
                            int code = json.optInt("code");
                            switch (code) {
                                case 200:
                                    // The bean object itself is added, so later changes to it show
                                    // in the shelf list.
                                    books.add(book);
                                    // bookType maps to the stored type column: "14" becomes "502",
                                    // "15" or "17" becomes "503", and anything else, e.g. "11",
                                    // stays "500". initCataBookListByCate and
                                    // getSearchLocalContent filter on this value.
                                    String fileType = "500";
                                    if ("14".equals(book.getBookType())) {
                                        fileType = "502";
                                    } else if ("15".equals(book.getBookType()) || "17".equals(book.getBookType())) {
                                        fileType = "503";
                                    }
                                    // The introduce and publisher columns get fixed literal
                                    // strings, not the bean's summary or author. The buy column
                                    // takes getSfgm, and readTime is the insert moment in
                                    // milliseconds.
                                    DataUtils.execSQL(ctx, NReader_Insert_SQL, book.getId(), book.getName(), "图书简介", "图书作者", book.getCoverImg(),
                                            book.state, book.getSfgm(), fileType, book.getBookType(), System.currentTimeMillis(),
                                            book.getProgress(), book.getIsAddShelf(), book.getmDownloadProgress(),
                                            book.getPlayOrder(), book.getDownLoadNum());
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 根據bookid獲取書
     */
    public static GoodsBean getBookByID(String bookId) {
        // Returns the first in-memory book with this id whose state isn't -1, or null for an empty
        // id or no match. Database rows not loaded into books are never found.
        GoodsBean result = null;
        if (!StringUtils.isEmpty(bookId)) {
            for (GoodsBean book : getBookList()) {
                if (book != null && book.getId() != null && book.getId().equals(bookId) && book.state != -1) {
                    result = book;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Matches books of exactly this type whose name contains key anywhere, newest read first.
     */
    public static ArrayList<GoodsBean> getSearchLocalContent(Activity ctx, String type, String key) {
        ArrayList<GoodsBean> bookList = new ArrayList<GoodsBean>();
        // The key is wrapped as a substring pattern, e.g. "sea" becomes "%sea%". A % or _ inside
        // key also acts as a LIKE wildcard, and an empty key matches every name of that type.
        Cursor cursor = DataUtils.rawQuery(ctx, NReader_Search_SQL, type, "%" + key + "%");
        try {
            while (cursor.moveToNext()) {
                GoodsBean mBook = new GoodsBean();
                mBook.setId(cursor.getString(0));
                mBook.setCoverImg(cursor.getString(4));
                mBook.state = cursor.getInt(5);

                mBook.setId(cursor.getString(0));
                mBook.setName(cursor.getString(1));
                mBook.setCoverImg(cursor.getString(4));
                mBook.state = cursor.getInt(5);
                mBook.setSfgm(cursor.getInt(6));
                mBook.setType(cursor.getString(7));
                mBook.setBookType(cursor.getString(8));
                String readTime = cursor.getString(9);
                if (!StringUtils.isEmpty(readTime)) {
                    long readtime = Long.parseLong(readTime);
                    mBook.setReadTime(readtime);
                }
                mBook.setProgress(cursor.getString(10));
                mBook.setIsAddShelf(cursor.getString(11));
                mBook.setmDownloadProgress(cursor.getString(12));
                mBook.setPlayOrder(cursor.getString(13));
                mBook.setDownLoadNum(cursor.getInt(14));
                bookList.add(mBook);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    public static void updatePublicationDownloadProgress(Activity ctx, String bookID, String progress) {
        DataUtils.execSQL(ctx, Update_Book_DownloadProgress_SQL, progress, bookID);
    }

    public static void updateBookPlayOrder(Activity ctx, String bookID, String playOrder) {
        Log.i("info", "ppppppppp=" + playOrder);
        DataUtils.execSQL(ctx, Update_BookPlayOrder_SQL, playOrder, bookID);
    }

    /**
     * Builds a full bean from the first table_book row for this id, or returns null when none
     * exists. If parsing fails partway, the partly filled bean is returned.
     */
    public static GoodsBean getGoodBean(Activity ctx, String bookID) {
        GoodsBean result = null;
        Cursor cursor = DataUtils.rawQuery(ctx, BookIsExist_SQL, bookID);
        try {
            while (cursor.moveToNext()) {
                result = new GoodsBean();
                result.setId(cursor.getString(0));
                result.setCoverImg(cursor.getString(4));
                result.state = cursor.getInt(5);

                result.setId(cursor.getString(0));
                result.setName(cursor.getString(1));
                result.setCoverImg(cursor.getString(4));
                result.state = cursor.getInt(5);
                result.setSfgm(cursor.getInt(6));
                result.setType(cursor.getString(7));
                result.setBookType(cursor.getString(8));
                String readTime = cursor.getString(9);
                if (!StringUtils.isEmpty(readTime)) {
                    long readtime = Long.parseLong(readTime);
                    result.setReadTime(readtime);
                }
                result.setProgress(cursor.getString(10));
                result.setIsAddShelf(cursor.getString(11));
                result.setmDownloadProgress(cursor.getString(12));
                result.setPlayOrder(cursor.getString(13));
                result.setDownLoadNum(cursor.getInt(14));
                // Stops after the first row, so duplicate bookId rows are ignored.
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the playOrder text (index 13) of the first row, or "0" when the book has no row or
     * the query fails. A stored null comes back as null, not "0".
     */
    public static String getPlayOrder(Activity ctx, String bookID) {
        String playOrder = "0";
        Cursor cursor = DataUtils.rawQuery(ctx, Get_BookPlayOrder_SQL, bookID);
        try {
            while (cursor.moveToNext()) {
                playOrder = cursor.getString(13);
                // Returning from inside the loop still runs finally and closes the cursor.
                return playOrder;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return playOrder;
    }

    public static void updateIsAddShelf(Activity ctx, String bookID, String isAdd) {
        DataUtils.execSQL(ctx, Update_IsAddShelf_SQL, isAdd, bookID);
    }

    /**
     * countNum is written to other3, the column read back as the download count at index 14.
     */
    public static void upDateParentCount(Activity ctx, String bookID, int countNum) {
        DataUtils.execSQL(ctx, Update_DownLoadNum_SQL, countNum, bookID);
    }
}
