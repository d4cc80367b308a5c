/*
 * Shows the sub-categories of the category passed in the "cateBean" extra as a single-column list.
 * initView reads that extra, puts its resource name in the title, keeps its resource type in
 * cateType, wires the back and search icons and binds the adapter to secondCateBeans before
 * calling initData. initData requests the category tree for that type under parent id 0. On code
 * 200 it refills secondCateBeans in place with the children of the first returned entry and
 * notifies the adapter, which holds that same list instance.
 */
package com.renvavel.fzsw.activity.category;

import android.content.Intent;
import android.os.Bundle;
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
import com.renvavel.fzsw.activity.search.SearchByCateActivity;
import com.renvavel.fzsw.adapter.SecondCateListAdapter;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.bean.SecondCateBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级目录
 */

public class SecondCategoryActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rcSecondCateList;
    private CateBean cateBean;
    private SecondCateListAdapter listAdapter;
    private String cateType;
    /**
     * Handed to the adapter at construction, so responses must clear and refill this instance
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<CateBean> secondCateBeans = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_category_layout);

    }

    @Override
    protected void initView() {
        // Null when the launching intent has no "cateBean"; the check below then keeps the
        // layout's default title and leaves cateType null, which String.format writes as the text
        // "null" in the query.
        cateBean = (CateBean) getIntent().getSerializableExtra("cateBean");

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView img_titleSearch = (ImageView) findViewById(R.id.img_titleSearch);
        (findViewById(R.id.img_titleShare)).setVisibility(View.GONE);
        img_titleSearch.setVisibility(View.VISIBLE);

        img_back.setOnClickListener(this);
        img_titleSearch.setOnClickListener(this);
        if (cateBean != null) {
            String cateName = cateBean.getResourceName();
            cateType = cateBean.getResourceType();
            if (!TextUtils.isEmpty(cateName)) {
                tv_title.setText(cateName);
            }
        }
        rcSecondCateList = (RecyclerView) findViewById(R.id.rc_secondCateList);
        rcSecondCateList.setLayoutManager(new LinearLayoutManager(this));
        // Bound while the list is still empty; rows appear only after initData's response notifies
        // the adapter.
        listAdapter = new SecondCateListAdapter(this, secondCateBeans);
        rcSecondCateList.setAdapter(listAdapter);

        // Called last because the request reads cateType and its callback uses listAdapter, both
        // set above.
        initData();
    }

    private void initData() {
        // Query carries the category's resource type and a fixed parent id of 0.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/app/appIndex/booksCatagory?resourceType=%s&parentId=0", cateType)).build().execute(new StringCallback() {
            // Failures change nothing, so the list keeps whatever it showed before.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i("info", "SecondCate=" + response);
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // A missing "code" reads as 0 through optInt, so only an explicit 200 touches
                    // the list.
                    if (code==200){
                        // Cleared before refilling so a repeated response replaces rows instead of
                        // duplicating them.
                        secondCateBeans.clear();
                        JSONArray array = object.optJSONArray("data");
                        // optJSONArray yields null when "data" is absent or not an array, and the
                        // guard turns that into a null list; otherwise fastjson re-parses the
                        // array text into beans.
                        List<SecondCateBean> list = array == null ? null : JSON.parseArray(array.toString(), SecondCateBean.class);
                        if (list!=null&&list.size()>0){
                            // Only the first entry's children are shown: if "data" holds two
                            // entries with 3 and 5 children, the list gets 3 rows.
                            if (list.get(0).getResourceList()!=null&&list.get(0).getResourceList().size()>0){
                                secondCateBeans.addAll(list.get(0).getResourceList());
                            }
                        }
                        // Notified even when nothing was added, so an emptied list is redrawn as
                        // empty.
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Response text that is not JSON throws before the clear, so the earlier rows
                    // stay on screen.
                    e.printStackTrace();
                }
            }

        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks from any other view fall through the switch and do nothing.
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_titleSearch:
                // The search screen is opened without the current category attached.
                Intent intent = new Intent(this, SearchByCateActivity.class);
                startActivity(intent);
                break;
        }
    }
}
