/*
 * Opens an item in the reader or player that matches its book type, and records the read both
 * locally and remotely. read first sends the user and book ids to the server's read list, then
 * branches. Types 14, 15 and 17 start the play screens, 13 starts the chapter reader at the saved
 * chapter, 11 opens a PDF, and 12 posts an EPUB path over EventBus. Local reading records go
 * through ShenJiDataManager: the first open creates one and later opens update its time.
 */
package com.renvavel.fzsw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renvavel.fzsw.activity.PlayCourseActivity;
import com.renvavel.fzsw.activity.radio.RadioPlayActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.http.utils.L;
import com.renvavel.fzsw.pdf.PDFReadActivity;
import com.renvavel.reader.model.bean.BookRecordBean;
import com.renvavel.reader.model.local.BookRepository;
import com.renvavel.reader.ui.activity.ReadActivity;
import com.ixleria.android.kooreader.KooReader;
import com.ixleria.android.kooreader.events.OpenBookEvent;

import java.io.File;
import java.util.Vector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 课程或图书选择阅读方式的方法
 */

public class ReadBookUtil {

    static ProgressDialog mydialog = null;

    /**
     * 阅读方式 阅读图书 阅读课程
     * @param activity
     */
    public static void read(final Activity activity, final GoodsBean good) {
        // A null good does nothing at all.
        if (good != null) {
            String bookType = good.getBookType();

            L.e("nnn当前书籍类型:" + bookType);
            final String userId = new VipUserCache(activity).getUserId();
            String bookId = good.getId();

            // The remote read-list call is skipped when either id is empty and runs without
            // waiting, so its result never changes which screen opens.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bookId)) {
                addReadList(userId, bookId);
            }
            if ("14".equals(bookType)) {
                // The first open creates the local reading record, with the current time in
                // milliseconds as text; later opens only update that time.
                if (!ShenJiDataManager.getYuedu(activity, good.getId())) {
                    ShenJiDataManager.createYuedu(activity, good, System.currentTimeMillis() + "");
                } else {
                    ShenJiDataManager.updateReadTime(activity, good.getId(), System.currentTimeMillis() + "");
                }
                Intent courseIntent = new Intent(activity, PlayCourseActivity.class);
                // The course screen receives only the item id, under "parentId".
                courseIntent.putExtra("parentId", good.getId());
                activity.startActivity(courseIntent);

            } else if ("15".equals(bookType) || "17".equals(bookType)) {

                boolean yuedu = ShenJiDataManager.getYuedu(activity, good.getId());
                if (!yuedu) {
                    ShenJiDataManager.createYuedu(activity, good, System.currentTimeMillis() + "");
                } else {
                    ShenJiDataManager.updateReadTime(activity, good.getId(), System.currentTimeMillis() + "");
                }

                // Types 15 and 17 share the audio play screen, which also receives the title and
                // the cover URL.
                Intent courseIntent = new Intent(activity, RadioPlayActivity.class);
                courseIntent.putExtra("parentId", good.getId());
                courseIntent.putExtra("title", good.getName());
                courseIntent.putExtra("coverUrl", good.getCoverImg());
                activity.startActivity(courseIntent);
            } else {

                String typeId = good.getBookType();
                if ("13".equals(typeId)) {
                    //记录下载类型：13 是拆书ppt
                    int record = 0;//阅读进度
                    // Resumes at the saved chapter; with no saved record, reading starts at
                    // chapter 0.
                    BookRecordBean bookRecordBean = BookRepository.getInstance().getBookRecord(good.getId());
                    //记录阅读的章节
                    if (bookRecordBean != null) {
                        record = bookRecordBean.getChapter();
                    }
                    //拆书ppt阅读
                    ReadActivity.startActivity(activity, good, record);

                } else if ("11".equals(typeId)) {

                    //记录下载类型：11 是pdf
                    String filePath = AppConfig.getInstance().PATH_APP_BOOK + "/" + good.getId() + "/" + good.getId() + ".pdf";
                    String title = good.getName(); //图书名称
                    //阅读pdf
                    File file = new File(filePath);
                    // The PDF is expected at PATH_APP_BOOK/<id>/<id>.pdf. When it is missing, the
                    // dialog's button deletes the local publication record so the item can be
                    // downloaded again, and the return skips both the reader and the record update
                    // at the end.
                    if (!file.exists()) {
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setIcon(android.R.drawable.ic_menu_more)
                                .setMessage("打开" + good.getName() + "出错，请删除后重新下载")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        ShenJiDataManager.deletePublication(activity, good);
                                        arg0.dismiss();
                                    }
                                }).show();
                        return;
                    }
                    Intent intent = new Intent(activity, PDFReadActivity.class);
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("bookTitle", title);
                    intent.putExtra("goodsId", bookId);
                    intent.putExtra("progress", good.getProgress());
                    activity.startActivity(intent);

                } else if ("12".equals(typeId)) {
                    //epub阅读

                    String bookPath = AppConfig.getInstance().PATH_APP_BOOK + "/" + good.getId() + "/" + good.getId() + ".epub";
                    File file = new File(bookPath);
                    // Also rejects a directory at the EPUB path, since only a regular file can be
                    // opened.
                    if (!file.exists() || !file.isFile()) {
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setIcon(android.R.drawable.ic_menu_more)
                                .setMessage("打开出错，请删除后重新下载")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        ShenJiDataManager.deletePublication(activity, good);
                                        arg0.dismiss();
                                    }
                                }).show();
                        return;
                    }
                    // Joins the char codes of the id: "ab" gives "9798", and keeps at most the
                    // first five digits.
                    char[] c = good.getId().toCharArray();
                    StringBuilder builder = new StringBuilder();
                    for (char c1 : c) {
                        builder.append(Integer.valueOf(c1));
                    }
                    Log.i("info", "sb=====" + builder.toString());
                    long id = Long.parseLong(builder.toString().substring(0, Math.min(5, builder.length())));
                    // The static user and book ids are set before the open event is posted, so a
                    // subscriber delivered during post already sees them.
                    KooReader.userId = userId;
                    KooReader.bookID = good.getId();
                    EventBus.getDefault().post(new OpenBookEvent(bookPath));
                }
                // Runs for every type handled in this else, including types other than 11, 12 and
                // 13, which open nothing but still get a reading record. The early returns for
                // missing files are the only exception.
                boolean yuedu = ShenJiDataManager.getYuedu(activity, good.getId());
                if (!yuedu) {
                    ShenJiDataManager.createYuedu(activity, good, System.currentTimeMillis() + "");
                } else {
                    ShenJiDataManager.updateReadTime(activity, good.getId(), System.currentTimeMillis() + "");
                }

            }

        }

    }

    static Vector<String> list;


    private static void addReadList(String userId, String bookId) {
        // Sends a GET to the server's add-reader endpoint with the ids as query parameters.
        // Failures are ignored, and a success only logs the response body.
        String format = String.format("http://203.0.113.7:8080/api/listFont/addBookReader?userId=%s&bookId=%s", userId, bookId);

        OkHttpUtils.get()
                .url(format)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "AddReadListURL=" + response);
                    }
                });
    }


    private static void startReadTime(String userId, String bookId) {
        String format = String.format("http://203.0.113.7:8080/api/reader/addBookReader?bookId=%s&userId=%s", bookId, userId);
        OkHttpUtils.get().url(format)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

}
