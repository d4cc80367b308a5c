/*
 * Shows a paged list of the user's read resources, fetched from the server into hisList and drawn
 * by GoodsListAdapter in a vertical RecyclerView. initView sets the title from the intent's
 * "title" extra, loads the first page, and attaches the pull-to-refresh and scroll listeners.
 * pageStart and pageEnd track paging. Stopping a scroll on the last item moves the window forward
 * by 20 after one second, and pull-to-refresh clears the list and resets the window to its first
 * page. A failed request moves the window back, and each successful non-empty page is appended to
 * hisList.
 */
package com.renvavel.fzsw.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAndHistoryActivity extends BaseActivity implements OnRefreshListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;


    private RecyclerView rcCollectionAndHistory;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Passed to the adapter when it is created. Pages are appended here and cleared on refresh,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<AppCommentItemBean> hisList = new ArrayList<>();

    private GoodsListAdapter adapter;
    /**
     * Updated on every scroll event and read once scrolling stops, to tell whether the last item
     * is visible.
     */
    private int lastVisibleItem;

    private String userId;

    /**
     * Window from pageStart up to but not including pageEnd. The request sends start=pageStart and
     * pageSize=pageEnd-pageStart: the first load asks for start 0 and size 20, the next for start
     * 20 and size 20.
     */
    private int pageStart = 0;
    private int pageEnd = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_history);
    }


    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");

        imgTitleBack = findViewById(R.id.img_titleBack);
        tvTitle = findViewById(R.id.tv_title);

        imgTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no or an empty "title" extra, the title keeps whatever the layout provides.
        if (!TextUtils.isEmpty(title)) {

            tvTitle.setText(title);
        }

        // Read once here and reused by every page request, including refreshes.
        userId = new VipUserCache(mActivity).getUserId();

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipe_target = findViewById(R.id.swipe_target);

        linearLayoutManager = new LinearLayoutManager(this);
        // Lays items out from top to bottom, with the first item at the top.
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration());


        adapter = new GoodsListAdapter(this, hisList);
        swipe_target.setAdapter(adapter);

        getHisList();

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        swipe_target.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当前状态为停止滑动状态SCROLL_STATE_IDLE时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Moves the window forward by one page: 0–20 becomes 20–40.
                            pageStart = pageEnd;
                            pageEnd = pageStart + 20;
                            getHisList();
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
    public void onRefresh() {
        // Resets the window to the first page and empties the list before reloading, so rows from
        // earlier pages do not remain.
        pageStart = 0;
        pageEnd = 20;
        hisList.clear();
        adapter.notifyDataSetChanged();
        getHisList();
    }

    private void getHisList() {
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookReadered?userId=%s&start=%s&pageSize=%s", userId, pageStart, pageEnd - pageStart))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The refresh indicator is stopped on both error and success.
                swipeToLoadLayout.setRefreshing(false);
                // Rolls back a failed load-more so the next attempt asks for the same page: 20–40
                // becomes 0–20. With pageStart at 0 the window is left as it is.
                if (pageStart > 0) {
                    pageEnd = pageStart;
                    pageStart = pageEnd - 20;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "ReadListURL=" + response);
                swipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {

                            JSONArray resourceList = jsonObject1.optJSONArray("resourceList");
                            // A missing or empty resourceList leaves the list and adapter
                            // untouched, and the window is not rolled back here.
                            if (resourceList != null && resourceList.length() > 0) {

                                // fastjson maps each element of the array to an
                                // AppCommentItemBean.
                                List<AppCommentItemBean> hisListTmp = JSON.parseArray(resourceList.toString(), AppCommentItemBean.class);
                                if (hisListTmp != null && hisListTmp.size() > 0) {
                                    hisList.addAll(hisListTmp);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-200 code shows a failure toast but keeps the advanced window,
                        // unlike onError.
                        AppUtils.showToast(mContext, "获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
