/*
 * Shows a paged, pull-to-refresh list of the user's reading records, fetched twenty at a time.
 * initView binds GoodsListAdapter to mReadList, requests page 0, and installs two listeners. The
 * refresh listener resets everything and reloads. The scroll listener records the last visible row
 * and, once scrolling stops on the final row, loads the next page after a delay. getReadList maps
 * a page number to a start offset and appends the returned items to mReadList. On failure it winds
 * the shared page counter back so the same page is requested again.
 */
package com.renvavel.fzsw.activity.mine;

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
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.VipUserCache;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPurchaseActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener {

    private RecyclerView swipe_target;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Written in onScrolled and read in onScrollStateChanged to tell whether the final row is on
     * screen.
     */
    private int lastVisibleItem ;
    private LinearLayoutManager linearLayoutManager;
    private GoodsListAdapter adapter ;
    /**
     * Shared with the adapter. getReadList only appends to it, and only onRefresh clears it.
     */
    private List<AppCommentItemBean> mReadList = new ArrayList<AppCommentItemBean>() ;
    /**
     * Zero-based page index; the request offset is page * 20.
     */
    private int page =0 ;
    private String userId ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_purchase);

    }

    @Override
    protected void initView() {
        ImageView img_back = (ImageView)findViewById(R.id.img_back);
        final TextView tv_title =  (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView)findViewById(R.id.img_titleSearch);
        ImageView img_titleShare = (ImageView)findViewById(R.id.img_titleShare);

        img_back.setOnClickListener(this);
        img_titleSearch.setVisibility(View.GONE);
        img_titleShare.setVisibility(View.GONE);
        tv_title.setText("我的阅读");

        userId = new VipUserCache(this).getUserId();

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);

        linearLayoutManager =new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);

        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration());

        adapter = new GoodsListAdapter(this, mReadList) ;
        swipe_target.setAdapter(adapter);
        // Starts the first load into the still-empty list.
        getReadList(0);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted so the call runs once the layout is attached, which leaves the refresh indicator
        // off at start.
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

                // Load the next page once scrolling stops on the last item
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()){
                    // Worked case: with 20 rows, the last visible index 19 gives 19 + 1 == 20, so
                    // the next page is scheduled. Each time scrolling settles on the final row,
                    // another delayed increment is queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is advanced when the request is sent, not when it
                            // succeeds; onError undoes the increment.
                            page ++ ;
                            getReadList(page);
                        }
                    }, 1000);

                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // LinearLayoutManager returns the adapter index of the last row at least partly
                // visible.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });




    }

    @Override
    public void onRefresh() {
        // Refresh starts over at page 0. It clears and notifies before the request so old rows
        // vanish while the new ones load.
        page = 0 ;
        mReadList.clear();
        adapter.notifyDataSetChanged();
        getReadList(page);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;

        }
    }


    public void getReadList(final int pageNo){
        // Offset is pageNo * 20 with a fixed page size of 20; for example, pageNo 2 requests
        // start=40. This string is only logged; the request below formats the same URL again.
        String url =String.format("http://203.0.113.7:8080/api/listFont/bookReadered?userId=%s&start=%s&pageSize=%s",userId,pageNo*20,20);
        Log.i("info","uu="+url);
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookReadered?userId=%s&start=%s&pageSize=%s",userId,pageNo*20,20) )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeToLoadLayout.setRefreshing(false);
                        AppUtils.showToast(mContext, "获取失败");
                        // Rolls the counter back one page so the next scroll to the bottom retries
                        // the page that failed; page 0 stays at 0.
                        if (pageNo > 0) {
                            page = pageNo - 1;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response) ;
                            int code = object.optInt("code") ;
                            // With code 200, the resourceList array inside data is parsed into
                            // AppCommentItemBean rows and appended. An absent array or an empty
                            // result adds nothing.
                            if(code ==200){
                                JSONObject dataObj= object.optJSONObject("data");
                                JSONArray array = dataObj.optJSONArray("resourceList");
                                if(array !=null){
                                    List<AppCommentItemBean> list = JSON.parseArray(array.toString(),AppCommentItemBean.class);
                                    if(list !=null && list.size() >0){
                                        mReadList.addAll(list);
                                    }
                                }

                                if(mReadList.size()>0){
                                    // For the first page the adapter is set on the RecyclerView
                                    // again, which rebinds every row; later pages only notify
                                    // about the appended data. Both branches stop the refresh
                                    // indicator.
                                    if (pageNo == 0) {
                                        swipe_target.setAdapter(adapter);
                                    }else {
                                        adapter.notifyDataSetChanged();
                                    }

                                    swipeToLoadLayout.setRefreshing(false);


                                }else{
                                    swipeToLoadLayout.setRefreshing(false);
                                }



                            }


                        } catch (JSONException e) {
                            // Only JSONException is caught; any other exception thrown while
                            // parsing is not handled here.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
