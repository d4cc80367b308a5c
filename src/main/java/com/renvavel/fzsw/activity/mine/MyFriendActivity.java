/*
 * Shows the signed-in user's friends under two tabs, loading each tab's list from the server.
 * initView builds the views and binds FriendListAdapter to friendBeanList, adds the two tabs and
 * loads the first one. After that, choosing a tab calls loadData with the tab's label. The label
 * picks the endpoint, and the response callback empties friendBeanList and refills it in place,
 * then switches the empty-state text on or off.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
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
import com.renvavel.fzsw.adapter.FriendListAdapter;
import com.renvavel.fzsw.bean.FriendBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.util.ShareUtils;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的好友
 */

public class MyFriendActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private ImageView imgTitleBack;
    private TextView tvInviteMore;
    private TabLayout tabMyFriend;
    private RecyclerView rvFriendList;
    private TextView tvEmpty;

    /**
     * Read in initView before any request is made; loadData puts it into the query string, so it
     * must be set before the first call.
     */
    private String userId;
    private FriendListAdapter friendListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int pageStart = 0 ;
    private int pageEnd = 20 ;
    /**
     * The adapter holds this same list instance, so the code changes it only in place (clear,
     * addAll) and then notifies; assigning a new list would leave the adapter showing the old one.
     */
    private List<FriendBean> friendBeanList =new ArrayList<FriendBean>();;
    private int lastVisibleItem;

    public static void start(Context context){
        Intent intent =new Intent(context,MyFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_layout);
    }

    @Override
    protected void initView() {
        // This must come before the tab loop below, because that loop starts the first request,
        // which needs userId.
        userId = new VipUserCache(mActivity).getUserId();
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        TextView tv_title =  (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的好友");
        imgTitleBack.setOnClickListener(this);
        tvInviteMore = (TextView) findViewById(R.id.tv_inviteMore);
        tvInviteMore.setOnClickListener(this);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tabMyFriend = (TabLayout) findViewById(R.id.tab_myFriend);
        rvFriendList = (RecyclerView) findViewById(R.id.swipe_target);


        linearLayoutManager =new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        rvFriendList.setLayoutManager(linearLayoutManager);

        // The adapter is attached before any tab exists, since loadData's callbacks call
        // notifyDataSetChanged on it.
        friendListAdapter = new FriendListAdapter(this,friendBeanList);
        rvFriendList.setAdapter(friendListAdapter);


        List<String> cateList = new ArrayList<>();
        cateList.add("好友列表");
        cateList.add("唤醒好友");

        // The first tab's load is started here by hand: the first added tab becomes selected while
        // the selection listener is not yet registered (it is added after the loop), so
        // onTabSelected never fires for it.
        for (int i = 0; i < cateList.size(); i++) {
            TabLayout.Tab tab = tabMyFriend.newTab();
            tab.setText(cateList.get(i));
            tabMyFriend.addTab(tab);
            if (i == 0) {
                loadData("好友列表");
            }
        }
        tabMyFriend.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab label doubles as the request type for loadData; a null or empty label
                // starts no request.
                if (tab.getText() != null) {
                    String text =tab.getText().toString() ;

                    if (!TextUtils.isEmpty(text)) {
                        // Reset to the first page whenever the user switches tabs.
                        pageStart = 0 ;
                        loadData(text);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_inviteMore:
                ShareUtils.shareWechatFriend(this, null, null);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Chooses the endpoint by label. Only the first tab's exact label selects tudiList; any other
     * text, including the second tab's label, selects logintudiList. Both requests pass the same
     * userId.
     */
    private void loadData(final String type) {
        String url ;
        if("好友列表".equals(type)){
            url=String.format("http://203.0.113.7:8080/api/customtask/tudiList?id=%s",userId);
        }else{
            url=String.format("http://203.0.113.7:8080/api/customtask/logintudiList?id=%s",userId);
        }

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, rows from the previous tab are removed and the
                        // empty text is shown, so the other tab's friends are never left on
                        // screen.
                        Log.i("info", "MyFriendListURLError=" + e.toString());
                        friendBeanList.clear();
                        friendListAdapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "MyFriendListURL=" + response);
                        try {
                            // The list is cleared and the adapter notified before parsing. Stale
                            // rows therefore disappear even if the JSON later turns out to be
                            // invalid.
                            friendBeanList.clear();
                            friendListAdapter.notifyDataSetChanged();

                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Rows appear only for code 200 with a non-empty data array. For
                            // example, {"code":200,"data":[]} or any other code shows the empty
                            // text. The array is reparsed with fastjson into FriendBean objects.
                            if (code == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if(jsonArray !=null && jsonArray.length()>0){
                                    tvEmpty.setVisibility(View.GONE);
                                    friendBeanList.addAll(JSON.parseArray(jsonArray.toString(), FriendBean.class));
                                    friendListAdapter.notifyDataSetChanged();
                                }else{
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }

                            }else{
                                tvEmpty.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // On a parse exception the list stays empty and tvEmpty keeps whatever
                            // visibility it had.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
