/*
 * Keeps two SQLite tables behind a singleton whose single-thread executor runs every statement:
 * one row per chapter with its position, and one reading record per book. Write methods queue a
 * Runnable and return at once. Read methods submit a Callable and block on its Future, so they
 * stall the calling thread behind any queued writes and must never be called from a task on that
 * executor, where they would wait forever. Failures are printed and swallowed: a write is dropped
 * and a read yields null.
 */
package com.renvavel.reader.model.local;

import android.content.Context;
import android.database.Cursor;

import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.util.DataUtils;
import com.renvavel.reader.model.bean.BookChapterBean;
import com.renvavel.reader.model.bean.BookRecordBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chapters and reading records of online books, kept in the app's database.
 * Every access runs on one background thread, in the order of the calls, so a read
 * sees the writes requested before it; reads wait for their result.
 */
public class BookRepository {

    private static final String TABLE_CHAPTER = "table_book_chapter";
    private static final String TABLE_RECORD = "table_book_record";

    /**
     * No key: duplicate rows for a book are kept out only by saveBookChaptersWithAsync deleting
     * the book's rows before it inserts.
     */
    private static final String CREATE_CHAPTER_SQL = "create table if not exists " + TABLE_CHAPTER
            + "(bookId TEXT, chapterOrder INTEGER, chapterId TEXT, title TEXT, link TEXT)";
    /**
     * bookId as primary key gives each book at most one record, which the insert or replace in
     * saveBookRecord relies on.
     */
    private static final String CREATE_RECORD_SQL = "create table if not exists " + TABLE_RECORD
            + "(bookId TEXT PRIMARY KEY, chapter INTEGER)";

    private static BookRepository sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized BookRepository getInstance() {
        if (sInstance == null) {
            sInstance = new BookRepository();
        }
        return sInstance;
    }

    private Context getContext() {
        return App.getInstance();
    }

    /**
     * Runs on the background thread only.
     */
    private void createTables() {
        DataUtils.execSQL(getContext(), CREATE_CHAPTER_SQL);
        DataUtils.execSQL(getContext(), CREATE_RECORD_SQL);
    }

    private void runAsync(final Runnable task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tables are ensured in every task, so whichever task runs first on a fresh
                    // database still finds them.
                    createTables();
                    task.run();
                } catch (Exception e) {
                    // The caller has already returned, so a failed write is only printed; catching
                    // here also keeps the worker thread for the next task.
                    e.printStackTrace();
                }
            }
        });
    }

    private <T> T runAndWait(final Callable<T> task) {
        try {
            return mExecutor.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    createTables();
                    return task.call();
                }
            }).get();
        } catch (Exception e) {
            // Task failures arrive wrapped by get(); those failures and an interruption of the
            // waiting thread all end as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the stored chapters of the book(s) in the list by the list, in its order.
     */
    public void saveBookChaptersWithAsync(List<BookChapterBean> chapters) {
        // Copying the list before queueing lets the caller change its own list afterwards; the
        // beans inside are still shared.
        final List<BookChapterBean> list = new ArrayList<>(chapters);
        runAsync(new Runnable() {
            @Override
            public void run() {
                List<String> cleared = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    BookChapterBean chapter = list.get(i);
                    String bookId = chapter.getBookId();
                    // A book's old rows are deleted only the first time its id appears. For [A0,
                    // A1, B0]: delete A, insert A at 0 and 1, delete B, insert B at 2.
                    // chapterOrder is the position in the whole list, which still orders each
                    // book's chapters.
                    if (!cleared.contains(bookId)) {
                        DataUtils.execSQL(getContext(), "delete from " + TABLE_CHAPTER + " where bookId = ?", bookId);
                        cleared.add(bookId);
                    }
                    // Each statement runs alone; if one throws, the rest of the list is skipped
                    // and the rows already written stay.
                    DataUtils.execSQL(getContext(), "insert into " + TABLE_CHAPTER + "(bookId, chapterOrder, chapterId, title, link) values(?, ?, ?, ?, ?)",
                            bookId, i, chapter.getId(), chapter.getTitle(), chapter.getLink());
                }
            }
        });
    }

    /**
     * The book's chapters in the order they were saved; empty when none are stored.
     */
    public List<BookChapterBean> getBookChapters(final String bookId) {
        // Blocks until this read, and every write queued before it, has run.
        List<BookChapterBean> result = runAndWait(new Callable<List<BookChapterBean>>() {
            @Override
            public List<BookChapterBean> call() {
                List<BookChapterBean> list = new ArrayList<>();
                Cursor cursor = DataUtils.rawQuery(getContext(), "select chapterId, title, link from " + TABLE_CHAPTER
                        + " where bookId = ? order by chapterOrder", bookId);
                try {
                    while (cursor.moveToNext()) {
                        BookChapterBean chapter = new BookChapterBean();
                        chapter.setBookId(bookId);
                        chapter.setId(cursor.getString(0));
                        chapter.setTitle(cursor.getString(1));
                        chapter.setLink(cursor.getString(2));
                        list.add(chapter);
                    }
                } finally {
                    // Closing in finally frees the cursor even when reading a row throws.
                    cursor.close();
                }
                return list;
            }
        });
        // A failed query and an unknown book both give an empty list, so callers need no null
        // check.
        return result == null ? new ArrayList<BookChapterBean>() : result;
    }

    /**
     * The book's reading record, or null when there is none.
     */
    public BookRecordBean getBookRecord(final String bookId) {
        // Returns null both for a book with no record and for any failure in the query.
        return runAndWait(new Callable<BookRecordBean>() {
            @Override
            public BookRecordBean call() {
                Cursor cursor = DataUtils.rawQuery(getContext(), "select chapter from " + TABLE_RECORD + " where bookId = ?",
                        bookId);
                try {
                    // An empty result means no record; only the first row is read, and the primary
                    // key allows no second.
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    BookRecordBean record = new BookRecordBean();
                    record.setBookId(bookId);
                    record.setChapter(cursor.getInt(0));
                    return record;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    public void saveBookRecord(final BookRecordBean record) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The bean's fields are read when the task runs, not when this method is called,
                // so the caller should not change the bean afterwards.
                DataUtils.execSQL(getContext(), "insert or replace into " + TABLE_RECORD + "(bookId, chapter) values(?, ?)",
                        record.getBookId(), record.getChapter());
            }
        });
    }

    /**
     * Removes the book's stored chapters.
     */
    public void deleteBook(final String bookId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // The reading record stays; deleteBookRecord removes it.
                DataUtils.execSQL(getContext(), "delete from " + TABLE_CHAPTER + " where bookId = ?", bookId);
            }
        });
    }

    public void deleteBookRecord(final String bookId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                DataUtils.execSQL(getContext(), "delete from " + TABLE_RECORD + " where bookId = ?", bookId);
            }
        });
    }
}
