/*
 * Downloads one book's zip in the background, resuming from whatever part is already stored, then
 * unpacks it into the book's folder. doInBackground writes the bytes and reports through
 * publishProgress codes 100001, 100002 and 100003. onProgressUpdate turns each code into an
 * action_progress broadcast carrying the book id, ratio and type, and marks the publication as
 * downloaded once it completes. The ratio lives in the rate field, which the background work
 * writes and each update reads. The nested SerialExecutor queues runnables so they run one after
 * another on the shared AsyncTask pool.
 */
package com.renvavel.fzsw.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.mouee.common.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 *
 * 单本图书下载任务
 */
public class BookDownLoadTask extends AsyncTask<GoodsBean,Integer,Boolean> {

    private GoodsBean book;
    private Activity mActivity;
    private double rate;
    public BookDownLoadTask(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected Boolean doInBackground(GoodsBean... books) {
        // Only the first bean is used. It is kept in a field because onProgressUpdate reads its
        // id, type and state.
        this.book = books[0];
        Log.d("info","BookDownLoadTask  book id is " +book.getId());
        InputStream input = null;
        boolean update = false;
        HttpURLConnection conn = null;
        RandomAccessFile randomAccessFile = null;
        try {
            String path = AppConfig.getInstance().PATH_APP_BOOK+"/"+book.getId();
            if(!new File(path).exists()){
                new File(path).mkdirs();
            }
            String dataFile = AppConfig.getInstance().PATH_APP_BOOK+"/"+book.getId()+"/book.zip";
            File newFile =new File(dataFile);
            if(!newFile.exists()){
                newFile.createNewFile();
            }
            Log.e("info", "下载===="+dataFile);
            // The stored length is the resume point: the RANGE header asks for bytes from it
            // onward and the file pointer is moved there, so new bytes are appended.
            long fileRealSize = newFile.length();
            URL url = new URL(book.getFileUrl());
            Log.e("info", "下载=="+book.getFileUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)");
            String sProperty = "bytes=" + fileRealSize + "-";
            conn.setRequestProperty("RANGE", sProperty);
            randomAccessFile = new RandomAccessFile(newFile,"rwd");
            randomAccessFile.seek(fileRealSize);
            int length = -1;
            // For a partial (206) reply this is the remaining byte count, so adding the stored
            // length gives the full size.
            int contentLength = conn.getContentLength();
            // A server that ignores the range answers 200 with the whole file, which then replaces
            // the stored bytes.
            if (fileRealSize > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                fileRealSize = 0;
                randomAccessFile.setLength(0);
            }

            // Example: 400 bytes stored and 600 remaining gives 400 / (600 + 400) = 0.4.
            this.rate = (double) newFile.length() / (contentLength + fileRealSize);
            // 100001：下载中
            publishProgress(100001);
            double lastRate = 0;
            // A ratio above 1 means more is stored than the server reports, which is taken as
            // finished; that path returns true without unzipping.
            if (this.rate <= 1d) {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
                        || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    input = conn.getInputStream();
                    byte[] buffer = new byte[512];
                    while ((length = input.read(buffer, 0, buffer.length)) != -1) {
                        randomAccessFile.write(buffer, 0, length);
                        rate = (double) newFile.length()
                                / (contentLength + fileRealSize);
                        // Progress is only published once the ratio has grown by more than 0.01
                        // since the last report, so updates are spaced by more than one percent of
                        // the file.
                        if (rate > 0.01 + lastRate) {
                            publishProgress(100001);
                            lastRate = rate;
                        }
                    }
                } else {
                    // 100003：下载失败
                    publishProgress(100003);
                    return update;
                }
            } else {
                // 如果加载进度>1 说明已下载完成，直接返回
                return true;
            }
            // 解压，失败时重试一次
            boolean isZip;
            try{
                isZip = ZipUtil.unZipFile(dataFile,AppConfig.getInstance().PATH_APP_BOOK+"/"+book.getId()+"/", book.getId());
            }catch( Exception e){
                Log.i("unzip", "error=" + e.getMessage());
                // If this second attempt also throws, the exception falls to the outer catch.
                isZip = ZipUtil.unZipFile(dataFile,AppConfig.getInstance().PATH_APP_BOOK+"/"+book.getId()+"/", book.getId());
            }
            // 100002：下载完成
            if (isZip){
                // A successful unzip sends one last in-progress update before completion. A failed
                // unzip empties the stored zip, so the next attempt downloads it again, and reports
                // the failure.
                publishProgress(100001);
                publishProgress(100002);
            } else {
                randomAccessFile.setLength(0);
                rate = 0;
                publishProgress(100003);
                return update;
            }
            update = true;
        } catch (Exception e) {
            // A failure is broadcast only while the bean's state is 0; the method then returns
            // false.
            Log.e("info", "下载失敗。", e);
            if (book.state == 0)
                publishProgress(100003);
        } finally {
            // The file and the connection are released on every path, including the early returns.
            if(randomAccessFile != null){
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn)
                conn.disconnect();
        }
        return update;
    }

    @Override
    protected void onPostExecute(Boolean update) {
    }



    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread for each publishProgress call. The broadcast is sent through the
        // activity given to the constructor.
        Integer v = values[0];
        Intent intent = new Intent("action_progress");
        intent.putExtra("type", v);
        intent.putExtra("bookID", book.getId());
        intent.putExtra("currentRate", this.rate);
        intent.putExtra("bookType", book.getBookType());
        mActivity.sendBroadcast(intent);
        // Completion, or any ratio of 1 or more, sets the publication's state to 1.
        // The bean keeps the state too, so a shelf row stored after the download ends is stored
        // as downloaded.
        if (100002 == v || this.rate >= 1) {
            book.state = 1;
            ShenJiDataManager.updatePublicationState(mActivity, book.getId(), 1);
        }
    }

    @TargetApi(11)
    private static class SerialExecutor implements Executor {
        private Runnable mActive;

        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();

        /**
         * Each runnable is wrapped so that, when it ends normally or by exception, the next queued
         * one starts; if none is running, the first starts at once.
         */
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {

                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * Polls the next wrapper into mActive. An empty queue leaves mActive null, so the next
         * execute starts work again. Both methods synchronize on the executor, which guards the
         * queue and mActive.
         */
        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}
