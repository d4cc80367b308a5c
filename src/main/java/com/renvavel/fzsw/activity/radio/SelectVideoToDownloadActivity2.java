/*
 * Lets the user tick several episodes of a radio (the "radioId" extra) and send them to
 * SelectVideoToDownloadActivity1 for download. Episodes load in pages into dataList.
 * Pull-to-refresh reloads from start 0 and clears both lists, while stopping a scroll on the last
 * row waits one second and appends the next page. CourseSelectAdapter reads dataList directly, and
 * tapping a row flips that bean's selected flag and adds it to or removes it from selectedList,
 * which the download button passes on. Rows whose resource already has a completed download are
 * greyed out and cannot be toggled.
 */
package com.renvavel.fzsw.activity.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.video.SelectVideoToDownloadActivity1;
import com.renvavel.fzsw.adapter.VideoListDownAdapter1;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//电台批量下载类
public class SelectVideoToDownloadActivity2 extends BaseActivity implements VideoListDownAdapter1.DownClickListener, OnRefreshListener, View.OnClickListener {
    private List<CataLogBean> dataList = new ArrayList<>();
    private RecyclerView rvBatchDownload;
    private CourseSelectAdapter courseSelectAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipeTarget;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the last row on screen. It is updated on every scroll and compared with the item
     * count when scrolling stops.
     */
    private int lastVisibleItem;
    private TextView tvDownLoadNow;
    private TextView tvSelectAll;
    private TextView tvSelectionSum;
    private String type;
    private Context mContext;
    private Activity mActivity;
    private String radioId;
    /**
     * Request window: pageStart is sent as start and pageEnd as pageSize. Refresh resets them to 0
     * and 20, and each load-more moves both up by 20.
     */
    private int pageStart = 0;
    private int pageEnd = 20;
    /**
     * Holds the same bean objects as dataList, added and removed as rows are toggled. It is
     * cleared with dataList when a refresh loads the first page again; a page load keeps it.
     */
    private ArrayList<CataLogBean> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_select);
        type = getIntent().getStringExtra("type");
        radioId = getIntent().getStringExtra("radioId");
        // The callbacks of initData use swipeToLoadLayout, courseSelectAdapter and tvSelectionSum,
        // which initView assigns.
        initData();
    }


    @Override
    protected void initView() {
        mContext = this;
        mActivity = this;
        ImageView img_back = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        img_back.setOnClickListener(this);
        tvDownLoadNow = (TextView) findViewById(R.id.tv_downLoadNow);
        tvSelectAll = (TextView) findViewById(R.id.tv_selectAll);
        tvDownLoadNow.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tv_title.setText("批量下载");
        tvSelectionSum = (TextView) findViewById(R.id.tvSelectionSum);
        rvBatchDownload = (RecyclerView) findViewById(R.id.rvBatchDownload);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeTarget = (RecyclerView) findViewById(R.id.swipe_target);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setStackFromEnd(false);//设置为正序
        linearLayoutManager.setReverseLayout(false);//是否翻转
        swipeTarget.setLayoutManager(linearLayoutManager);
        swipeTarget.addItemDecoration(new MyItemDecoration());
        // Built on dataList itself, so initData only adds to or clears that list and then
        // notifies.
        courseSelectAdapter = new CourseSelectAdapter(mContext, dataList);
        swipeTarget.setAdapter(courseSelectAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted to run on a later pass of the main thread's queue, so the screen starts with no
        // refresh indicator while the first request is in flight.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last row visible. With 20 rows,
                // lastVisibleItem 19 gives 19 + 1 == 20, and each such stop schedules one more
                // page load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == courseSelectAdapter.getItemCount()) {
                    //上拉加载
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Starting from 0 and 20, this gives start 20 and pageSize 40; the
                            // next time it gives start 40 and pageSize 60.
                            pageStart = pageEnd;
                            pageEnd = pageStart + 20;
                            // initData appends the response to dataList, so the list shows the
                            // earlier pages and then this one.
                            initData();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void addDownNum(int num) {

    }

    @Override
    public void onRefresh() {
        //下拉刷新
        pageStart = 0;
        // With pageStart back at 0, the response clears dataList and selectedList before adding,
        // so earlier pages and ticks are dropped.
        pageEnd = 20;
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_titleBack:
                finish();
                break;
            // Sends only the ticked rows, together with radioId, and keeps this screen open
            // underneath. With nothing ticked the tap does nothing.
            case R.id.tv_downLoadNow:
                //批量下载
                if (selectedList != null && selectedList.size() > 0) {
                    Intent intent = new Intent(this, SelectVideoToDownloadActivity1.class);
                    intent.putExtra("data", selectedList);
                    intent.putExtra("radioId", radioId);
                    intent.putExtra("type", "radio");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Binds each episode row to a bean in datas. The tick lives on the bean as its selected flag,
     * so it survives scrolling and rebinding.
     */
    public class CourseSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private Context mContext;
        private List<CataLogBean> datas;

        public CourseSelectAdapter(Context mContext, List<CataLogBean> dataList) {
            this.mContext = mContext;
            this.datas = dataList;
        }

        /**
         * Replaces the backing list; after this the adapter no longer reads dataList, so later
         * loads into dataList do not appear.
         */
        public void setData(List<CataLogBean> dataList) {
            this.datas = dataList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_select_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            final ViewHolder holder = (ViewHolder) holder1;
            final CataLogBean courseBean = datas.get(position);
            int orderNum = courseBean.getOrderNumber();
            final String courseId = courseBean.getResourceId();
            if (!StringUtils.isEmpty(courseBean.getResourceName())) {
                holder.tv_name.setText(courseBean.getResourceName());
            }
            holder.tv_orderNum.setText(String.valueOf(orderNum));
            // Restores the tick from the bean, because holders are recycled between rows.
            holder.img_check.setSelected(courseBean.isSelected());
            holder.ll_courseSelectDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image is set first, then the flag is flipped and selectedList is updated
                    // from the new value. For example, an unticked bean becomes ticked and is
                    // added once; tapping it again removes it.
                    holder.img_check.setSelected(!courseBean.isSelected());
                    courseBean.setSelected(!courseBean.isSelected());
                    notifyDataSetChanged();
                    if (courseBean.isSelected()) {
                        selectedList.add(courseBean);
                    } else {
                        selectedList.remove(courseBean);
                    }
                }
            });
            //判断 当有这个课程Id是已下载的时候
            if (isDownLoad(courseId)) {
                // Runs after the click listener is set, so a downloaded resource loses that
                // listener and cannot be ticked. Other rows get the normal text colour back,
                // because holders are reused.
                holder.img_check.setClickable(false);
                holder.ll_courseSelectDown.setOnClickListener(null);
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                holder.tv_orderNum.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            } else {
                holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_33));
                holder.tv_orderNum.setTextColor(mContext.getResources().getColor(R.color.color_33));
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Asks CourseDownDataManager whether this resource id has a completed download. It is
         * queried for the row on every bind.
         */
        private boolean isDownLoad(String courseid) {
            return CourseDownDataManager.getExistComplete(mContext, courseid);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_size, tv_orderNum;
            private ImageView img_check;
            private LinearLayout ll_courseSelectDown;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_size = itemView.findViewById(R.id.tv_size);
                tv_orderNum = itemView.findViewById(R.id.tv_orderNum);
                img_check = itemView.findViewById(R.id.img_check);
                ll_courseSelectDown = itemView.findViewById(R.id.ll_courseSelectDown);
            }
        }

    }

    /**
     * Requests the current window for radioId with type "0". A 200 reply while pageStart is 0
     * replaces the list, and any later page is appended.
     */
    private void initData() {
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=%s&pageSize=%s", radioId, "0", pageStart + "", pageEnd + ""))
                .build().execute(new com.renvavel.fzsw.http.callback.StringCallback() {
            // Request failures leave the current list as it is; the refresh indicator stops.
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "RadioDirect_URL=" + response);
                // Stops the indicator before parsing, so it also stops for replies that are not
                // 200.
                swipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        // Total episode count from the server. It is written to the header only
                        // for the first page.
                        int count = jsonObject.optInt("count");
                        if (pageStart == 0) {
                            dataList.clear();
                            selectedList.clear();
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            // fastjson maps each element of "data" onto a CataLogBean.
                            List<CataLogBean> list = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                            if (list != null && list.size() > 0) {
                                dataList.addAll(list);
                            }
                        }
                        // Notified even when "data" is missing, so a cleared first page shows as
                        // empty.
                        courseSelectAdapter.notifyDataSetChanged();
                        if (pageStart == 0) {
                            tvSelectionSum.setText("共" + count + "集");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_progress");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
