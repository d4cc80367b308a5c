/*
 * Shows a channel header filled from the intent and, below it, up to 20 items fetched once for the
 * channel id. initView binds the header views, hands channelList to a GoodsListAdapter and starts
 * the request. The callback refills that same list and notifies the adapter, so the list object is
 * only cleared and refilled, never replaced.
 */
package com.renvavel.fzsw.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel: header (extras "image", "name", optional "subTitle") and the items of the section or
 * column whose id is the extra "id".
 */
public class ChannelListActivity extends BaseActivity {
    private RecyclerView rcChannelList;
    private GoodsListAdapter adapter;
    /**
     * Shared by reference with the adapter.
     */
    private List<AppCommentItemBean> channelList = new ArrayList<>();
    /**
     * Sent as listId in the request.
     */
    private String channelId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView img_channelCover = (ImageView) findViewById(R.id.img_channelCover);
        TextView tv_channelName = (TextView) findViewById(R.id.tv_channelName);
        TextView tv_channelSubTitle = (TextView) findViewById(R.id.tv_channelSubTitle);
        img_titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String image = getIntent().getStringExtra("image");
        String name = getIntent().getStringExtra("name");
        String subTitle = getIntent().getStringExtra("subTitle");
        channelId = getIntent().getStringExtra("id");

        // name fills both the title bar and the header; an empty name leaves the layout's own
        // text.
        if (!StringUtils.isEmpty(name)) {
            tv_title.setText(name);
            tv_channelName.setText(name);
        }
        if (!StringUtils.isEmpty(image)) {
            // The default cover shows while loading and also when the image fails.
            Glide.with(this).load(image).placeholder(R.mipmap.icon_re_book_big_default).error(R.mipmap.icon_re_book_big_default).into(img_channelCover);
        }
        // Without a subtitle the view is removed from the layout, not just emptied.
        if (StringUtils.isEmpty(subTitle)) {
            tv_channelSubTitle.setVisibility(View.GONE);
        } else {
            tv_channelSubTitle.setText(subTitle);
        }

        rcChannelList = (RecyclerView) findViewById(R.id.rc_channelList);
        rcChannelList.setLayoutManager(new LinearLayoutManager(this));
        rcChannelList.addItemDecoration(new MyItemDecoration());
        adapter = new GoodsListAdapter(this, channelList);
        rcChannelList.setAdapter(adapter);

        loadChannelList();
    }

    private void loadChannelList() {
        // First page only: start 0, 20 items.
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/app/appIndex/appCommentLists?listId=%s&start=%s&pageSize=%s", channelId, 0, 20))
                .build()
                .execute(new StringCallback() {
                    // A failed request changes nothing on screen.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "ChannelListURL=" + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // A code other than 200, or a body that is not JSON, leaves the
                            // current list as it is.
                            if (object.optInt("code") == 200) {
                                JSONArray jsonArray = object.optJSONArray("data");
                                // Cleared before the null check, so a 200 reply without data
                                // empties the list.
                                channelList.clear();
                                if (jsonArray != null) {
                                    List<AppCommentItemBean> list = JSON.parseArray(jsonArray.toString(), AppCommentItemBean.class);
                                    // A null parse result is treated as no items.
                                    if (list != null) {
                                        channelList.addAll(list);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
