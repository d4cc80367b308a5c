/*
 * Hosts the category screen: a title, a search button, a ViewPager of category pages with tabs,
 * and a button that opens the current category in full. The pager adapter is built on cateBeanList
 * before any data arrives; loadData then fetches the category tree, fills that same list from the
 * first group's resourceList and notifies, so the tabs appear once the reply lands. The list and
 * context are static, so every instance of this fragment shares them.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.category.SecondCategoryActivity;
import com.renvavel.fzsw.activity.search.SearchByCateActivity;
import com.renvavel.fzsw.adapter.CateFChildVPAdapter;
import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCateNovelFirstFragment extends Fragment{

    private TabLayout tabColumn;
    private ViewPager vpColumn;


    private CateFChildVPAdapter cateFChildVPAdapter;

    private static Context mContext;
    /**
     * Passed to the pager adapter by reference, so refills have to stay in place through clear and
     * addAll or the adapter would keep the old list.
     */
    private static List<CateBean> cateBeanList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_cate_novel_first_layout,null);
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("分类");
        tabColumn = (TabLayout) view.findViewById(R.id.tab_cateF);
        vpColumn = (ViewPager) view.findViewById(R.id.vp_cateF);

        // getChildFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        cateFChildVPAdapter = new CateFChildVPAdapter(getChildFragmentManager(), cateBeanList, getContext());
        vpColumn.setAdapter(cateFChildVPAdapter);
        vpColumn.setCurrentItem(0);
        // setupWithViewPager makes the tabs follow the pager adapter, so the notify in loadData
        // also rebuilds the tabs.
        tabColumn.setupWithViewPager(vpColumn);
        view.findViewById(R.id.img_cate_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchByCateActivity.class));
            }
        });
        view.findViewById(R.id.tv_cateAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check covers the empty list before the reply arrives: the tap then
                // does nothing.
                if (vpColumn.getCurrentItem() < cateBeanList.size()) {
                    Intent intent = new Intent(getActivity(), SecondCategoryActivity.class);
                    intent.putExtra("cateBean", cateBeanList.get(vpColumn.getCurrentItem()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Clears every selected flag, then selects the entry at App's catPosition unless it is -1;
     * catPosition must then be a valid index into cateBeanList.
     */
    public void clickLeft(String cateName){
        for(int i=0;i<cateBeanList.size();i++){
            cateBeanList.get(i).setSelected(false);
        }
        if(App.getInstance().catPosition!=-1){
            cateBeanList.get(App.getInstance().catPosition).setSelected(true);
        }

    }

    private void loadData() {

        OkHttpUtils.get()
                .url("http://203.0.113.7:8080/app/appIndex/booksCatagorys")
                .build()
                .execute(new StringCallback() {
                    // Request failures are dropped, and the tabs keep their last contents.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("info", "CategoryFirst_URL=" + response);
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            if (code == 200) {
                                cateBeanList.clear();
                                JSONArray jsonData = object.optJSONArray("data");
                                // Only the first element of data is read; its resourceList
                                // supplies the tabs, and a missing or empty array leaves the list
                                // empty.
                                if(jsonData != null && jsonData.length() > 0){
                                    JSONObject jsonCategory = jsonData.optJSONObject(0);
                                    JSONArray jsonArray = jsonCategory.optJSONArray("resourceList");
                                    List<CateBean> list = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), CateBean.class);
                                    if (list != null && list.size() > 0) {
                                        cateBeanList.addAll(list);
                                    }
                                }
                                // Notified even when nothing was added, so a 200 reply with no
                                // categories clears the tabs.
                                cateFChildVPAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
