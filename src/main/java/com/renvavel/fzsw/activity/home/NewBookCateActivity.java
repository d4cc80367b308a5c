/*
 * Shows the book categories under the parent id from the "resId" extra as tabs over a ViewPager.
 * initView finds the tab strip and pager and calls loadBookCate, which requests the first page of
 * ten child columns. On code 200 the response is appended to columnBeanList, a HomeColumnVPAdapter
 * is built over that list, and the tabs are linked to the pager. The pager receives its adapter
 * only in that response, so it has none before the request succeeds.
 */
package com.renvavel.fzsw.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.HomeColumnVPAdapter;
import com.renvavel.fzsw.bean.ColumnBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.wxx.autollayoutibrary.autolayout.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍二级目录
 */

public class NewBookCateActivity extends BaseActivity {

    private List<ColumnBean> columnBeanList = new ArrayList<>();

    private TabLayout tabColumn;
    private ViewPager vpColumn;
    private HomeColumnVPAdapter homeViewpagerAdapter;
    private String resId;


    /**
     * Puts the parent id under "resId", the key initView reads before loading.
     */
    public static void start(Activity activity, String resId) {
        Intent intent = new Intent(activity, NewBookCateActivity.class);
        intent.putExtra("resId", resId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_book_cate_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 50);
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = (ImageView) findViewById(R.id.img_titleBack);
        img_titleBack.setOnClickListener(v -> {finish();});
        resId = getIntent().getStringExtra("resId");
        tabColumn = (TabLayout) findViewById(R.id.tab_column);
        vpColumn = (ViewPager) findViewById(R.id.vp_column);
        loadBookCate();
    }

    //加载图书分类
    private void loadBookCate() {
        // Page 1 with size 10 is the only request made; this screen has no further paging.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/book/getShelfColumn?parentId=%s&pageNo=%s&pageSize=%s", resId, 1, 10)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<ColumnBean> list = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), ColumnBean.class);
                        if (list != null && list.size() > 0) {
                            // Appended rather than replaced; loadBookCate runs once from initView,
                            // so the list starts empty.
                            columnBeanList.addAll(list);
                        }
                        // A fresh adapter is built on each successful response, even when the list
                        // is empty.
                        homeViewpagerAdapter = new HomeColumnVPAdapter(getSupportFragmentManager(), columnBeanList, NewBookCateActivity.this);
                        vpColumn.setAdapter(homeViewpagerAdapter);
                        // The first column's page is opened first.
                        vpColumn.setCurrentItem(0);
                        // Linked after the adapter is set, so TabLayout creates one tab per
                        // adapter page using the adapter's page titles.
                        tabColumn.setupWithViewPager(vpColumn);
                    }
                } catch (JSONException e) {
                    // Text that is not JSON is only logged and the pager stays without an adapter.
                    e.printStackTrace();
                }

            }
        });

    }
}
