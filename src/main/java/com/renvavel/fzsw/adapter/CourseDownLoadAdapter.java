/*
 * Backs a ListView of downloadable catalog items: each row shows cover, name, a percent progress
 * and a status taken from the item's video state (-2 paused, 0 downloading, 1 done, anything else
 * not cached), and lets the user start, pause or resume that item. Start and resume go through
 * downLoad or goDown, which record state via CourseDownDataManager, broadcast an "action_progress"
 * intent and send ACTION_START to DownloadService; pause sends ACTION_STOP. The hosting activity
 * gets Handler messages 101 and 102 for selection changes and 103 when an item is deleted, and
 * setEdit swaps the download controller for a check box. The list reference from the caller is
 * stored, not copied, so deletes and selection flags change the caller's list.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.DownloadService;
import com.renvavel.fzsw.util.NetUtils;
import com.renvavel.fzsw.util.PreferencesUtil;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class CourseDownLoadAdapter extends BaseAdapter {

    private List<CataLogBean> datas;
    private Activity mContext;
    /**
     * Map a resource id to the progress bar, action icon and percent label of the row last bound
     * for that id; every bind overwrites the entry, and because rows are recycled a stored view
     * may later be showing a different item.
     */
    private HashMap<String, ProgressBar> pbList = new HashMap<String, ProgressBar>();
    private HashMap<String, ImageView> imgActionList = new HashMap<String, ImageView>();
    private HashMap<String, TextView> tvProList = new HashMap<String, TextView>();

    /**
     * Same keying for the whole row view; an item with a null resource id is stored under the null
     * key, which HashMap accepts.
     */
    private HashMap<String, View> viewMap = new HashMap<>();

    private Handler mHandler;

    /**
     * When true, rows show the selection check box in place of the download controller box.
     */
    private boolean isEdit = false;

    public CourseDownLoadAdapter(Activity activity, List<CataLogBean> list, Handler handler) {
        this.mContext = activity;
        this.datas = list;
        this.mHandler = handler;

    }

    /**
     * 通知刷新
     *
     * @param isEdit
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * 通知刷新
     *
     * @param dataList
     */
    public void setData(List<CataLogBean> dataList) {
        // Stores the given reference as is, so later removals and selection flags made in getView
        // act on the caller's list.
        this.datas = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas must be non-null; the constructor and setData keep whatever reference they are
        // given.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflate and cache child views in the tag only when no recycled row is passed in;
        // otherwise reuse the cached holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_cache_management_caching1, null);
            holder.rl_check_box = (RelativeLayout) view.findViewById(R.id.rl_check_box);
            holder.img_check = (ImageView) view.findViewById(R.id.img_check);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name1);
            holder.tv_size = (TextView) view.findViewById(R.id.tv_size1);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
            holder.tv_study_progress = (TextView) view.findViewById(R.id.tv_study_progress);
            holder.rl_controller_box = (RelativeLayout) view.findViewById(R.id.rl_controller_box);
            holder.iv_controller = (ImageView) view.findViewById(R.id.iv_controller);
            holder.ll_downLoad = (LinearLayout) view.findViewById(R.id.ll_downLoad);
            holder.img_cover = (ImageView) view.findViewById(R.id.img_cover);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs before the state switch so that finished items can still hide the controller box
        // below, even outside edit mode.
        if (isEdit) {
            holder.rl_check_box.setVisibility(View.VISIBLE);
            holder.rl_controller_box.setVisibility(View.GONE);
        } else {
            // 选择框隐藏，管理图标显示
            holder.rl_check_box.setVisibility(View.GONE);
            holder.rl_controller_box.setVisibility(View.VISIBLE);
        }

        final CataLogBean courseBean = datas.get(position);
        String courseId = courseBean.getResourceId();
        double videoPro = courseBean.getVideoDownProgress();
        boolean isSelected = courseBean.isSelected();
        String imgUrl = courseBean.getResourceCover();
        int videoState = courseBean.getVideoState();
        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.bg_def_audio).into(holder.img_cover);
        // 状态：-2 暂停，0 下载中，1 下载完成
        if (videoState == -2) {
            holder.tv_status.setText("暂停");
            holder.iv_controller.setImageResource(R.drawable.cache_start);
            holder.tv_study_progress.setVisibility(View.VISIBLE);
            holder.pb_progress.setVisibility(View.VISIBLE);
        } else if (videoState == 0) {
            holder.tv_status.setText("正在下载");
            holder.iv_controller.setImageResource(R.drawable.cache_pause);
            holder.tv_study_progress.setVisibility(View.VISIBLE);
            holder.pb_progress.setVisibility(View.VISIBLE);
            // Every bind of a row in state 0 calls goDown, which again writes the state and sends
            // ACTION_START, so scrolling or notifyDataSetChanged repeats that call for running
            // items.
            goDown(courseBean);
        } else if (videoState == 1) {
            holder.tv_status.setText("下载完成");
            holder.pb_progress.setVisibility(View.GONE);
            holder.tv_study_progress.setVisibility(View.GONE);
            // Finished items lose the start/pause control, and their progress views are hidden
            // rather than updated.
            holder.rl_controller_box.setVisibility(View.GONE);
        } else {
            holder.tv_status.setText("未缓存");
            holder.iv_controller.setImageResource(R.drawable.cache_start);
            holder.tv_study_progress.setVisibility(View.VISIBLE);
            holder.pb_progress.setVisibility(View.VISIBLE);
        }

        // Progress is drawn and views registered only for items with a resource id; otherwise a
        // recycled row keeps its previous progress values.
        if (!StringUtils.isEmpty(courseId)) {
            pbList.put(courseId, holder.pb_progress);
            imgActionList.put(courseId, holder.iv_controller);
            tvProList.put(courseId, holder.tv_study_progress);
            // videoPro is a percent; e.g. 37.5 sets the bar to 37 because the int cast truncates,
            // and the label to "37.5%".
            holder.pb_progress.setProgress((int) videoPro);
            holder.tv_study_progress.setText(videoPro + "%");
        }

        if (!StringUtils.isEmpty(courseBean.getResourceName())) {
            holder.tv_name.setText(courseBean.getResourceName());
        }

        // The bean is removed from the shared list before the activity is told with what=103, so
        // the activity receives an item already gone from datas.
        holder.rl_controller_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDownDataManager.deleteCourse(mContext, courseBean);
                datas.remove(courseBean);
                notifyDataSetChanged();
                //往activiy发消息，把需要移除的章节传递过去。
                Message msg = new Message();
                msg.what = 103;
                msg.obj = courseBean;
                mHandler.sendMessage(msg);
            }
        });

        holder.ll_downLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Three ways: no stored record or state -1 starts a fresh download, state 0
                    // pauses, state -2 resumes; an existing item in any other state gets no
                    // action.
                    boolean isExist = CourseDownDataManager.getExist(mContext, courseBean.getResourceId());
                    if (!isExist || courseBean.getVideoState() == -1) {
                        boolean isValue = PreferencesUtil.getPrefBoolean(mContext, AppConfig.ALLOW_4G, false);
                        boolean isConnect4G = NetUtils.is4GConnected(mContext);
                        boolean isWifi = NetUtils.isWifiConnected(mContext);
                        // Downloading needs Wi-Fi, or mobile data with the ALLOW_4G preference on
                        // (default false); e.g. on 4G with the preference unset only the toast
                        // appears and the state is unchanged.
                        if (isWifi || (isConnect4G && isValue)) {
                            holder.tv_status.setText("正在下载");
                            holder.iv_controller.setImageResource(R.drawable.cache_pause);
                            downLoad(courseBean, true);
                        } else {
                            Toast.makeText(mContext, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                        }
                    } else if (courseBean.getVideoState() == 0) {
                        // State is changed on the bean and through CourseDownDataManager before
                        // ACTION_STOP is sent, so the next bind draws the paused row.
                        courseBean.setVideoState(-2);
                        CourseDownDataManager.upDateVideoState(mContext, courseBean.getResourceId(), -2);
                        holder.iv_controller.setImageResource(R.drawable.cache_start);
                        holder.tv_status.setText("暂停");
                        Intent downIntent = new Intent(mContext, DownloadService.class);
                        downIntent.setAction("ACTION_STOP");
                        downIntent.putExtra("fileInfo", courseBean);
                        mContext.startService(downIntent);
                    } else if (courseBean.getVideoState() == -2) {
                        boolean isValue = PreferencesUtil.getPrefBoolean(mContext, AppConfig.ALLOW_4G, false);
                        boolean isConnect4G = NetUtils.is4GConnected(mContext);
                        boolean isWifi = NetUtils.isWifiConnected(mContext);
                        if (isWifi || (isConnect4G && isValue)) {
                            courseBean.setVideoState(0);
                            CourseDownDataManager.upDateVideoState(mContext, courseBean.getResourceId(), 0);
                            holder.iv_controller.setImageResource(R.drawable.cache_pause);
                            holder.tv_status.setText("正在下载");
                            goDown(courseBean);
                        } else {
                            Toast.makeText(mContext, "请检查网络，或允许4G下载", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Check state is reapplied from the bean on every bind because the view may have been
        // recycled from another item.
        if (isSelected) {
            holder.img_check.setSelected(true);
        } else {
            holder.img_check.setSelected(false);
        }
        holder.rl_check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                //判断选择框的选中状态
                // Reads the view's current state, writes the new one to the bean at this position
                // so it survives recycling, then posts what=101 when selected or 102 when
                // deselected.
                if (holder.img_check.isSelected()) {
                    holder.img_check.setSelected(false);
                    datas.get(position).setSelected(false);
                    //往activiy发消息，把取消选中的章节传递过去。
                    Message msg = new Message();
                    msg.what = 102;
                    msg.obj = courseBean;
                    mHandler.sendMessage(msg);
                } else {
                    holder.img_check.setSelected(true);
                    datas.get(position).setSelected(true);
                    //往activiy发消息，把选中的章节传递过去。
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = courseBean;
                    mHandler.sendMessage(msg);
                }
            }
        });


        viewMap.put(courseBean.getResourceId(), view);
        return view;
    }

    /**
     * For an item that already has a record: persists its current state, broadcasts
     * action_progress of type 100004 with the id under "bookID", then asks DownloadService to
     * start it with the bean as "fileInfo".
     */
    private void goDown(CataLogBean course) {
        CourseDownDataManager.upDateVideoState(mContext, course.getResourceId(), course.getVideoState());

        Intent intent = new Intent();
        intent.setAction("action_progress");
        intent.putExtra("type", 100004);
        intent.putExtra("bookID", course.getResourceId());
        mContext.sendBroadcast(intent);

        Intent downIntent = new Intent(mContext, DownloadService.class);
        downIntent.setAction("ACTION_START");
        downIntent.putExtra("fileInfo", course);
        mContext.startService(downIntent);

    }

    /**
     * First download of an item: sets its video folder, marks it downloading (0), registers or
     * updates the parent publication, creates the course record, then broadcasts and starts the
     * service, in that order.
     */
    private void downLoad(CataLogBean course, boolean isVideo) {
        if (course != null) {
            if (!Utils.IsCanUseSdCard()) {
                AppUtils.showToast(mContext, "没有可用的SDCard");
            }

            // E.g. book id "b1" and resource id "r9" give PATH_APP_VIDEO + "/b1/r9/video/".
            course.setVideoPath(AppConfig.getInstance().PATH_APP_VIDEO + "/" + course.getBookId() + "/" + course.getResourceId() + "/" + "video" + "/");

            course.setVideoState(0);


            int isPublicationExist = ShenJiDataManager.getPublicationIsExist(mContext, course.getBookId());
            // For a publication status of 1 or 2 the parent count becomes the stored course count
            // plus one, e.g. 3 stored courses give 4, and with no stored courses it is left as is;
            // otherwise a new publication is created, marked not downloaded and added to the
            // shelf, with this item's book id and type.
            if (isPublicationExist == 1 || isPublicationExist == 2) {
                List<CataLogBean> courseBeenList = CourseDownDataManager.getCourseList(mContext);
                if (courseBeenList != null && courseBeenList.size() > 0) {
                    int childCount = courseBeenList.size();
                    ShenJiDataManager.upDateParentCount(mContext, course.getBookId(), childCount + 1);
                }
            } else {
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.state = GoodsBean.DOWNLOAD_UN;
                goodsBean.setIsAddShelf("true");
                goodsBean.setId(course.getBookId());
                goodsBean.setBookType(course.getBookType());
                ShenJiDataManager.createNewPublication(mContext, goodsBean);
            }
            CourseDownDataManager.createNewCourse(mContext, course);

            // Unlike goDown, this broadcast carries the bean as "course" and its id under
            // "CourseID" instead of "bookID".
            Intent intent = new Intent();
            intent.putExtra("course", course);
            intent.setAction("action_progress");
            intent.putExtra("type", 100004);
            intent.putExtra("CourseID", course.getResourceId());
            mContext.sendBroadcast(intent);

            Intent downIntent = new Intent(mContext, DownloadService.class);
            downIntent.setAction("ACTION_START");
            downIntent.putExtra("fileInfo", course);
            mContext.startService(downIntent);
        }
    }


    /**
     * Sends one ACTION_START per item; states, stored records and the adapter list are not changed
     * here.
     */
    public void startAll(List<CataLogBean> courseBeanList) {
        for (CataLogBean cataLogBean : courseBeanList) {
            Intent downIntent = new Intent(mContext, DownloadService.class);
            downIntent.setAction("ACTION_START");
            downIntent.putExtra("fileInfo", cataLogBean);
            mContext.startService(downIntent);
        }
    }

    public void stopAll(List<CataLogBean> courseBeanList) {
        // One Intent is reused; each pass replaces its "fileInfo" extra before startService, so
        // every call carries the current item.
        Intent downIntent = new Intent(mContext, DownloadService.class);
        downIntent.setAction("ACTION_STOP");
        for (CataLogBean course : courseBeanList) {
            downIntent.putExtra("fileInfo", course);
            mContext.startService(downIntent);
        }

    }

    public class ViewHolder {
        public RelativeLayout rl_check_box;
        public ImageView img_check;
        public TextView tv_name;
        public TextView tv_size;
        public TextView tv_status;
        public ProgressBar pb_progress;
        public TextView tv_study_progress;
        public RelativeLayout rl_controller_box;
        public ImageView iv_controller;
        public LinearLayout ll_downLoad;
        public ImageView img_cover;
    }

}
