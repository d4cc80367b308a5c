/*
 * Shows a paged list of comment items for one list id, fetched 20 at a time from a remote
 * endpoint. start() puts the title and list id into the Intent, and initView reads them back,
 * binds the RecyclerView to a GoodsListAdapter over the shared mReadList, and requests page 0.
 * Pulling to refresh resets the page and the list. Scrolling to the last item waits one second and
 * then asks for the next page. getReadList parses each response, appends the items to mReadList,
 * refreshes the adapter and stops the refresh indicator.
 */
package com.renvavel.fzsw.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private GoodsListAdapter adapter;
    /**
     * Updated on every scroll callback and read when scrolling stops, to tell whether the last row
     * is on screen.
     */
    private int lastVisibleItem;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based page index; the request offset is page*20, so page 2 asks for start=40.
     */
    private int page=0;
    /**
     * The same list object is handed to the adapter, so every clear or addAll here is what the
     * adapter shows after it is notified.
     */
    private List<AppCommentItemBean> mReadList = new ArrayList<>();
    private String listId;

    /**
     * Launches this screen with the header text and the list id used in every request.
     */
    public static void start(Context c, String title, String listId){
        Intent intent = new Intent(c, HomeMoreListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("listId", listId);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_list_layout);
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        img_titleBack.setOnClickListener(this);

        String title = getIntent().getStringExtra("title");
        // If the extra is absent, listId stays null and String.format writes it into the query as
        // "null".
        this.listId = getIntent().getStringExtra("listId");
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        swipeToLoadLayout = (SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration());
        adapter = new GoodsListAdapter(this, mReadList);
        swipe_target.setAdapter(adapter);

        // The first page is requested before the refresh and scroll listeners are attached.
        getReadList(0);

        //刷新监听
        swipeToLoadLayout.setOnRefreshListener(this);

        //关闭刷新状态
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });

        //滑动加载数据
        swipe_target.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling has stopped and the last visible
                // position is the final adapter index, e.g. lastVisibleItem 19 with 20 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    //延迟一秒加载下一页
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page counter advances inside the delayed task, so it changes
                            // only when the request is actually sent.
                            page++;
                            getReadList(page);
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
        // Refresh starts over at page 0 and empties the list at once, so stale rows vanish before
        // the new data arrives.
        page = 0;
        mReadList.clear();
        adapter.notifyDataSetChanged();
        getReadList(page);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_titleBack:
                finish();
                break;
        }
    }

    public void getReadList(final int pageNo) {
        // The offset is pageNo*20 with a fixed page size of 20, e.g. pageNo 3 gives start=60.
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/app/appIndex/appCommentLists?listId=%s&start=%s&pageSize=20", listId, pageNo*20))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        toast("加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("info", "MoreListURL==" + response);
                            JSONObject object = new JSONObject(response);
                            // Only a body whose code field is 200 changes the list or the
                            // indicator; any other body is ignored.
                            if (object.optInt("code") == 200) {
                                // A page-0 result replaces the list rather than appending to it,
                                // which keeps a refresh from duplicating rows.
                                if (pageNo == 0) {
                                    mReadList.clear();
                                }

                                JSONArray jsonArray = object.optJSONArray("data");
                                if (jsonArray != null) {
                                    // fastjson maps the re-serialized array onto
                                    // AppCommentItemBean objects; an empty result adds nothing.
                                    List<AppCommentItemBean> list = JSON.parseArray(jsonArray.toString(), AppCommentItemBean.class);
                                    if (list != null && list.size() > 0) {
                                        mReadList.addAll(list);
                                    }
                                }


                                if (mReadList.size() > 0) {
                                    if (pageNo == 0) {
                                        // On the first page the adapter is set again, which makes
                                        // the view rebind every row; later pages only notify it.
                                        swipe_target.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    swipeToLoadLayout.setRefreshing(false);
                                } else {
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            }
                        } catch (JSONException e1) {
                            // A malformed body is only printed, so the refresh indicator stays in
                            // whatever state it was in.
                            e1.printStackTrace();
                        }
                    }
                });
    }

}
