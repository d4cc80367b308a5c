/*
 * Screen that lists course videos queued for download together with downloads already recorded on
 * the device. onCreate reads the intent, builds the views and the list adapter in initView, and
 * then initData merges the intent's beans with CourseDownDataManager's records. initData also
 * starts a worker thread that drops the beans that already have a record. A
 * BookDownloadProgressReceiver, registered in onResume for "action_progress" broadcasts, rebinds
 * the list, and the handler removes a bean when message 103 arrives.
 */
package com.renvavel.fzsw.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.CourseDownLoadAdapter;
import com.renvavel.fzsw.adapter.VideoListDownAdapter1;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.BookDownloadProgressReceiver;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.DownFileUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoToDownloadActivity1 extends BaseActivity implements VideoListDownAdapter1.DownClickListener {
    private Context mContext;
    private Activity mActivity;
    private String type;
    /**
     * Backing list for the rows. The same object goes to CourseDownLoadAdapter and to the
     * receiver, so it is changed in place and never replaced.
     */
    private List<CataLogBean> dataList = new ArrayList<>();
    private BookDownloadProgressReceiver receiverDownLoad;
    private ListView listView;
    private TextView idCachingFileSum;
    private TextView tvPhoneSize;
    private CourseDownLoadAdapter downLoadAdapter;

    /**
     * Message 103 must carry the CataLogBean to drop in obj. remove goes by equals and drops the
     * first match only; a bean not in the list changes nothing. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 103:
                    Log.i("info", "hhhhhhhhhhhhh");
                    CataLogBean cataLogBean = (CataLogBean) msg.obj;
                    dataList.remove(cataLogBean);
                    // Once onDestroy has nulled the receiver, a late message still edits the list
                    // but skips the rebind.
                    if (receiverDownLoad != null) {
                        receiverDownLoad.setAdapter(listView, dataList);
                    }
                    break;
            }
            return false;
        }
    });

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_down);
        type = getIntent().getStringExtra("type");
        // initView must run first: initData writes into tvPhoneSize and notifies downLoadAdapter,
        // and both are created there.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mContext = this;
        mActivity = this;
        ImageView img_back = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("下载中");

        receiverDownLoad = new BookDownloadProgressReceiver(mContext);

        listView = (ListView) findViewById(R.id.lv_downLoading);
        // The adapter is the only place shown that is given the handler.
        downLoadAdapter = new CourseDownLoadAdapter(mActivity, dataList, handler);
        listView.setAdapter(downLoadAdapter);
        receiverDownLoad.setAdapter(listView, dataList);

        idCachingFileSum = (TextView) findViewById(R.id.id_caching_file_sum);
        tvPhoneSize = (TextView) findViewById(R.id.tv_phoneSize);
    }

    private void initData() {
        long availableSize = DownFileUtils.getSystemAvailable();
        // The value from getSystemAvailable is shown as it is with a G suffix, with no conversion
        // here; 12 shows as 可用空间12G.
        tvPhoneSize.setText("可用空间" + availableSize + "G");

        List<CataLogBean> list = (List<CataLogBean>) getIntent().getSerializableExtra("data");
        List<CataLogBean> downloadedList = CourseDownDataManager.initCourseListByDownLoad(mContext);

        // Intent beans come first and recorded downloads after them. Nothing removes duplicates at
        // this step.
        if (list != null && list.size() > 0) {
            dataList.addAll(list);
        }
        if (downloadedList != null && downloadedList.size() > 0) {
            dataList.addAll(downloadedList);
        }
        // Background pass over a copy of the merged list; the shown list changes on the UI thread.
        // getCourseBean must return a bean, not null, for every id. The recorded downloads carry
        // no id: they are the records themselves.
        final List<CataLogBean> merged = new ArrayList<>(dataList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CataLogBean> list = merged;
                final List<CataLogBean> recorded = new ArrayList<>();
                // j caches the size. After a removal, i and j each drop by one so the bean that
                // slid into slot i is not skipped. Example: [A, B, C] with a record for B: at i=1
                // B is removed, i goes to 0 and back to 1, j goes from 3 to 2, and C at index 1 is
                // checked next.
                for (int i = 0, j = list.size(); i < j; i++) {
                    CataLogBean bean = list.get(i);
                    if (bean.getId() == null) {
                        continue;
                    }
                    // The lookup uses the resource id, not getId. A returned bean with an empty
                    // resource id means there is no record.
                    CataLogBean downloadRecord = CourseDownDataManager.getCourseBean(mActivity, bean.getResourceId());
                    if (!TextUtils.isEmpty(downloadRecord.getResourceId())) { //已有下载记录的课程不再显示
                        list.remove(bean);
                        recorded.add(bean);
                        i--;
                        j--;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes from the live list by equals. A bean already gone, for example
                        // after message 103, is skipped without error.
                        for (CataLogBean bean : recorded) {
                            dataList.remove(bean);
                        }
                        downLoadAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_progress");
        // Registered through LocalBroadcastManager, so only broadcasts sent that way within this
        // process reach the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiverDownLoad, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverDownLoad != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiverDownLoad);
            receiverDownLoad = null;
        }
    }

    @Override
    public void addDownNum(int num) {
        // Writes the count straight into the caching label; 3 gives 正在缓冲(3).
        idCachingFileSum.setText("正在缓冲(" + num + ")");
    }
}
