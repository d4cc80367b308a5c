/*
 * Lists downloadable video entries, showing each entry's stored progress and status from
 * CourseDownDataManager and letting the row's down area start, pause or resume a download. Sizes
 * recorded as "0M" are fetched on a five-thread pool and handed to mHandler, which writes the size
 * into the matching bean and refreshes that row. Starting or resuming a download broadcasts
 * "action_progress" with type 100004 and the resource id, then runs a CourseVideoDownLoadTask on
 * that class's SERIAL_EXECUTOR. The constructor casts the Activity to DownClickListener, so the
 * host must implement it.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.CourseVideoDownLoadTask;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoListDownAdapter1 extends RecyclerView.Adapter<VideoListDownAdapter1.ViewHolders> {
    public DownClickListener downClickListener;
    private Activity mActivity;
    /**
     * Gates the size fetch, the status display and the state updates; the constructor sets it to
     * true.
     */
    private boolean isVideo = true;
    private List<CataLogBean> datalist;
    /**
     * Maps each bound adapter position to that row's size TextView; it is refilled on every bind
     * in video mode.
     */
    private HashMap<Integer, TextView> tvProList = new HashMap<>();
    /**
     * 初始化位置
     */
    private int position = 0;
    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * builds the adapter. Size results from the executor threads are therefore applied on that
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String fileSize = msg.getData().getString("fileSize");
                    // Finds the bean carried in msg.obj; if setDatalist has since replaced the
                    // list and it no longer holds that bean, the result is dropped.
                    int position = datalist.indexOf(msg.obj);
                    if (position == -1) {
                        break;
                    }
                    datalist.get(position).setFileSizeS(fileSize);
                    VideoListDownAdapter1.this.notifyItemChanged(position);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Executor executor;



    /**
     * Each adapter gets its own pool of five threads, used only for the file-size lookups.
     */
    public VideoListDownAdapter1(Activity activity, List<CataLogBean> data) {
        this.mActivity = activity;
        this.datalist = data;
        setModel(true);
        downClickListener = (DownClickListener) activity;
        executor = Executors.newFixedThreadPool(5);
    }

    public void setModel(boolean model) {
        this.isVideo = model;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setDatalist(List<CataLogBean> datalist) {
        this.datalist = datalist;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolders(LayoutInflater.from(mActivity).inflate(R.layout.item_video_list_down1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolders viewHolders, int i) {
        // Reads the holder's adapter position rather than the passed index i.
        position = viewHolders.getAdapterPosition();
        final CataLogBean dataEntity = datalist.get(position);

        // The stored record is dereferenced directly, so getCourseBean must return a bean.
        // Progress is shown only when that record has a resource id; otherwise a recycled row
        // keeps its old progress.
        CataLogBean courseBean = CourseDownDataManager.getCourseBean(mActivity, dataEntity.getResourceId());
        String courseId = courseBean.getResourceId();
        double videoPro = courseBean.getVideoDownProgress();
        if (!StringUtils.isEmpty(courseId)) {

            viewHolders.pb_progress.setProgress((int) videoPro);
            // The bar takes the truncated value and the label the full one, e.g. 42.5 gives a bar
            // at 42 and the text "42.5%".
            viewHolders.tv_study_progress.setText(videoPro + "%");
        }

        boolean isExist = false;
        viewHolders.videoSize.setText(dataEntity.getFileSizeS());
        viewHolders.videoName.setText(dataEntity.getResourceName());
        if (isVideo) {
            setVideoAudioSecled(viewHolders.videoName, R.drawable.video_unimg);
            tvProList.put(position, viewHolders.videoSize);
            // "0M" marks an unknown size. Each bind of such a row queues another lookup until a
            // real size has been stored on the bean.
            if (dataEntity.getFileSizeS().equals("0M")) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String fileSize = Utils.getFileSize(dataEntity.getResourceUrl());
                            if (!StringUtils.isEmpty(fileSize) &&  !fileSize.equals("0M")) {
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle b = new Bundle();
                                b.putString("fileSize", fileSize);
                                msg.obj = dataEntity;
                                msg.setData(b);
                                // Only a non-empty size other than "0M" is sent, and it is
                                // delivered after a one-second delay.
                                mHandler.sendMessageDelayed(msg, 1000);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }

        if (isVideo) {
            // Whether a stored record exists decides which click listener is attached below.
            isExist = CourseDownDataManager.getExist(mActivity, dataEntity.getResourceId());
            dataEntity.setFileSize(courseBean.getFileSize());
            int videoStatus = courseBean.getVideoState();
            // Stored state -2 shows paused and 0 shows downloading, each with the matching icon.
            // State 1 shows finished without changing the icon, and any other value leaves the
            // recycled text.
            if (videoStatus == -2) {
                viewHolders.tvStatus.setText("暂停");
                viewHolders.down_icon.setImageResource(R.drawable.cache_start);
            } else if (videoStatus == 0) {
                viewHolders.tvStatus.setText("正在下载");
                viewHolders.down_icon.setImageResource(R.drawable.cache_pause);

            } else if (videoStatus == 1) {
                viewHolders.tvStatus.setText("下载完成");
            }

        }

        if (!isExist) {
            // No stored record yet: the tap marks the row as downloading and starts a fresh
            // download, then rebinds the row from storage.
            viewHolders.down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolders.getAdapterPosition();
                    //未下载，点击后开始下载
                    viewHolders.tvStatus.setText("正在下载");
                    viewHolders.down_icon.setImageResource(R.drawable.cache_pause);
                    downLoad(dataEntity, isVideo);
                    notifyItemChanged(pos);
                }
            });
        } else {
            viewHolders.down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current label decides the action. Downloading pauses and paused resumes;
                    // any other label, such as finished, only rebinds the row.
                    String status = viewHolders.tvStatus.getText().toString();
                    int pos = viewHolders.getAdapterPosition();
                    if ("正在下载".equals(status)) {
                        //暂停
                        viewHolders.tvStatus.setText("暂停");
                        viewHolders.down_icon.setImageResource(R.drawable.cache_start);
                        pause(dataEntity, isVideo);
                    } else if ("暂停".equals(status)) {
                        //开始下载
                        viewHolders.tvStatus.setText("正在下载");

                        viewHolders.down_icon.setImageResource(R.drawable.cache_pause);
                        if (isVideo) {
                            // State 0 is persisted here because goDown changes it only on the
                            // in-memory bean.
                            CourseDownDataManager.upDateVideoState(mActivity, dataEntity.getResourceId(), 0);
                        }
                        goDown(dataEntity, isVideo);
                    }
                    notifyItemChanged(pos);
                }
            });
        }

    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the bounds come from the
     * drawable's minimum size.
     */
    private void setVideoAudioSecled(TextView textView, int drawable) {
        Drawable icon = mActivity.getResources().getDrawable(drawable);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(icon, null, null, null);

    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    /**
     * A missing SD card only shows a toast; the download still proceeds. In video mode the target
     * path becomes PATH_APP_VIDEO/<resourceId>/video/ and the state 0. The record is created in
     * storage before the broadcast and the task start.
     */
    private void downLoad(CataLogBean bean, boolean isVideo) {
        if (bean != null) {
            if (!Utils.IsCanUseSdCard()) {
                AppUtils.showToast(mActivity, "没有可用的SDCard");
            }
            if (isVideo) {
                bean.setVideoPath(AppConfig.getInstance().PATH_APP_VIDEO + "/" + bean.getResourceId() + "/video/");
                bean.setVideoState(0);
            }

            CourseDownDataManager.createNewCourse(mActivity, bean);
            Intent intent = new Intent();
            intent.putExtra("course", bean);
            intent.setAction("action_progress");
            intent.putExtra("type", 100004);
            intent.putExtra("CourseID", bean.getResourceId());
            mActivity.sendBroadcast(intent);
            CourseVideoDownLoadTask downloadTask = new CourseVideoDownLoadTask();
            downloadTask.executeOnExecutor(CourseVideoDownLoadTask.SERIAL_EXECUTOR, bean);
        }
    }

    /**
     * Pausing records state -2 on the bean and in storage; in non-video mode it changes nothing.
     */
    private void pause(final CataLogBean courseBean, boolean isVideo) {
        if (null != courseBean) {
            if (isVideo) {
                courseBean.setVideoState(-2);
                CourseDownDataManager.upDateVideoState(mActivity, courseBean.getResourceId(), -2);
            }

        }
    }

    /**
     * Resumes an existing record: unlike downLoad, it neither creates a stored record nor sets the
     * video path, and then sends the same broadcast and starts a new serial task.
     */
    private void goDown(CataLogBean courseBean, boolean isVideo) {
        if (null != courseBean) {

            if (isVideo) {
                courseBean.setVideoState(0);
            }
            Intent intent = new Intent();
            intent.setAction("action_progress");
            intent.putExtra("type", 100004);
            intent.putExtra("CourseID", courseBean.getResourceId());
            mActivity.sendBroadcast(intent);
            CourseVideoDownLoadTask downloadTask = new CourseVideoDownLoadTask();
            downloadTask.executeOnExecutor(CourseVideoDownLoadTask.SERIAL_EXECUTOR, courseBean);
        }
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView videoSize, videoName, tvStatus;
        private ImageView down_icon;
        private LinearLayout down;
        private TextView tv_study_progress;
        private ProgressBar pb_progress;

        public ViewHolders(View view) {
            super(view);
            down = view.findViewById(R.id.id_down);
            tvStatus = view.findViewById(R.id.id_status);
            videoName = view.findViewById(R.id.id_video_name);
            videoSize = view.findViewById(R.id.id_video_size);
            tv_study_progress = view.findViewById(R.id.tv_study_progress);
            down_icon = view.findViewById(R.id.id_down_icon);
            pb_progress = view.findViewById(R.id.pb_progress);
        }

    }

    /**
     * Implemented by the hosting Activity, which the constructor casts to this type.
     */
    public interface DownClickListener {
        void addDownNum(int pos);

    }
}
