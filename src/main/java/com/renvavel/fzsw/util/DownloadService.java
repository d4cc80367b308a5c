/*
 * Android service that starts and cancels download tasks, one per resource id, in response to
 * intents. Start and stop intents both carry a serialized CataLogBean under "fileInfo". The
 * service keeps the task for each id in mTasks and runs new tasks on the SERIAL_EXECUTOR named
 * through the task class. A stop intent calls the task's stopSelf and removes it from the map.
 */
package com.renvavel.fzsw.util;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.renvavel.fzsw.bean.CataLogBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description: 下载的service
 */


public class DownloadService extends Service {
    /**
     * 开始下载
     */
    public static final String ACTION_START = "ACTION_START";
    /**
     * 停止下载
     */
    public static final String ACTION_STOP = "ACTION_STOP";


    /**
     * Keyed by resource id, so it holds at most one task per id, in insertion order. An entry is
     * removed on stop, or when a start finds its task already finished.
     */
    private Map<String, CourseVideoDownLoadTask> mTasks = new LinkedHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("test", "intent" + (intent == null));
        // Any exception, including a missing or wrongly typed extra, is caught and printed, so a
        // bad intent doesn't crash the service.
        try {
            // A null intent reaches here when the system restarts the service after killing it,
            // and the service then stops itself.
            if (intent == null) {
                stopSelf();
            } else if (ACTION_START.equals(intent.getAction())) {
                CataLogBean resourceBean = (CataLogBean) intent.getSerializableExtra("fileInfo");
                CourseVideoDownLoadTask task;
                if (!mTasks.containsKey(resourceBean.getResourceId())) {
                    task = new CourseVideoDownLoadTask();
                    mTasks.put(resourceBean.getResourceId(), task);
                } else {
                    task = mTasks.get(resourceBean.getResourceId());
                }
                // An AsyncTask can run only once, so a finished task is just removed here, not
                // rerun. A second start intent for that id then creates and runs a new task.
                if (task.getStatus() == AsyncTask.Status.FINISHED) {
                    mTasks.remove(resourceBean.getResourceId());
                } else if (task.getStatus() != AsyncTask.Status.RUNNING) {
                    task.executeOnExecutor(CourseVideoDownLoadTask.SERIAL_EXECUTOR, resourceBean);

                }
            } else if (ACTION_STOP.equals(intent.getAction())) {   // 取消下载
                CataLogBean resourceBean = (CataLogBean) intent.getSerializableExtra("fileInfo");
                CourseVideoDownLoadTask task = mTasks.get(resourceBean.getResourceId());
                if (task != null) {
                    Log.i("asdfasd","STOP:"+task.toString());
                    task.stopSelf();
                    mTasks.remove(resourceBean.getResourceId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The superclass's default return value decides whether the system restarts the service
        // after its process is killed; such a restart delivers the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }
}
