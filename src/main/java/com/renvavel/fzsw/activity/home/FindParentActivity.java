/*
 * Shows a paged, pull-to-refresh list of columns whose parent id arrives in the "resId" extra set
 * by start. initView builds the list and loads page 1, then a scroll listener records the last
 * visible position and, when scrolling stops on the final row, waits a second, advances pageNo and
 * loads again. onRefresh resets pageNo to 1 and empties the list before reloading. Every
 * successful response appends to columnBeanList, the list the adapter was built with, so pageNo
 * and that list together are the paging state all three paths share.
 */
package com.renvavel.fzsw.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.FindParentListAdapter;
import com.renvavel.fzsw.bean.ColumnBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration3;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.wxx.autollayoutibrary.autolayout.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 父级发现
 */

public class FindParentActivity extends BaseActivity implements OnRefreshListener {

    private SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView swipe_target;
    private List<ColumnBean> columnBeanList = new ArrayList<>();
    private FindParentListAdapter listAdapter;

    /**
     * One-based page requested next; advanced by the scroll listener and reset to 1 by onRefresh.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Refreshed on every scroll by onScrolled and compared with the item count when scrolling
     * stops.
     */
    private int lastVisibleItem;
    private LinearLayoutManager linearLayoutManager;
    private String resId;


    /**
     * Puts the parent id under "resId", the key initView reads back before the first request.
     */
    public static void start(Activity activity, String resId) {
        Intent intent = new Intent(activity, FindParentActivity.class);
        intent.putExtra("resId", resId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_parent_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 50);
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        img_titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("发现");
        // Read before loadFindList because the request's parentId comes from it.
        resId = getIntent().getStringExtra("resId");
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);
        linearLayoutManager = new LinearLayoutManager(this);
        // Plain top-to-bottom layout, so the highest visible position is the bottom of the list
        // the end-of-list test checks.
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration3());
        listAdapter = new FindParentListAdapter(this, columnBeanList);
        swipe_target.setAdapter(listAdapter);

        // The first page is requested before the refresh listener is attached, so the initial load
        // does not go through onRefresh.
        loadFindList();

        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted so it runs after layout, leaving the refresh spinner off while the first page
        // loads.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        swipe_target.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // End-of-list test: with 10 rows at positions 0 to 9, stopping with position 9
                // visible gives 9 + 1 == 10 and requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == listAdapter.getItemCount()) {
                    // The Handler posts to the thread that builds it, here the thread delivering
                    // scroll callbacks, and waits 1000 ms before advancing pageNo.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo++;
                            loadFindList();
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
        // Page reset, clear and notify happen before the reload, so the adapter never shows rows
        // that were removed from the list.
        pageNo = 1;
        columnBeanList.clear();
        listAdapter.notifyDataSetChanged();
        loadFindList();
    }

    //加载发现列表数据
    private void loadFindList() {
        // Built at call time, so it sends whatever pageNo holds when the request starts, together
        // with resId and pageSize.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/book/getShelfColumn?parentId=%s&pageNo=%s&pageSize=%s", resId, pageNo, pageSize)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The spinner is turned off on failure as well as on success.
                swipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                swipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<ColumnBean> list = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), ColumnBean.class);
                        // Rows are appended, not replaced; an empty page adds nothing, yet pageNo
                        // has already advanced.
                        if (list != null && list.size() > 0) {
                            columnBeanList.addAll(list);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is only logged; the rows already loaded stay.
                    e.printStackTrace();
                }
            }
        });
    }
}
