/*
 * Builds the bookstore tab: a search line that opens SearchActivity, and a pager of column pages
 * fed by one request for the root shelf columns. When that request answers with code 200, a new
 * HomeColumnVPAdapter is built over columnBeanList with the child fragment manager and set on the
 * pager, and the tab strip is bound to the pager. Until then, and after any failure, the pager has
 * no adapter and no tabs show.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.search.SearchActivity;
import com.renvavel.fzsw.adapter.HomeColumnVPAdapter;
import com.renvavel.fzsw.bean.ColumnBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookstore tab: a search entry and one tab per root shelf column, each page a HomeChildFragment.
 */
public class HomeFragment extends Fragment {
    private View root;
    private TabLayout tabColumn;
    private ViewPager vpColumn;
    /**
     * Passed to every adapter built here, and cleared and refilled before each new adapter is
     * made.
     */
    private List<ColumnBean> columnBeanList = new ArrayList<>();
    private HomeColumnVPAdapter homeViewpagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        initView(root);
        return root;
    }

    private void initView(View view) {
        TextView tv_homeSearch = (TextView) view.findViewById(R.id.tv_homeSearch);
        tv_homeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        tabColumn = (TabLayout) view.findViewById(R.id.tab_column);
        vpColumn = (ViewPager) view.findViewById(R.id.vp_column);
        loadColumn();
    }

    //加载首页栏目
    private void loadColumn() {
        // Asks for parentId 0, page 1 and 10 per page, with the numbers formatted by %s into the
        // query.
        OkHttpUtils.get().url(String.format("http://203.0.113.7:8080/api/book/getShelfColumn?parentId=%s&pageNo=%s&pageSize=%s", "0", 1, 10)).build().execute(new StringCallback() {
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
                        // Cleared on any 200 reply, so a null or empty data array yields an
                        // adapter with no pages.
                        columnBeanList.clear();
                        if (jsonArray != null) {
                            List<ColumnBean> list = JSON.parseArray(jsonArray.toString(), ColumnBean.class);
                            if (list != null && list.size() > 0) {
                                columnBeanList.addAll(list);
                            }
                        }
                        // getChildFragmentManager is used because the pages live inside this
                        // fragment; a fresh adapter is made for each reply rather than notifying
                        // the old one.
                        homeViewpagerAdapter = new HomeColumnVPAdapter(getChildFragmentManager(), columnBeanList, getActivity());
                        vpColumn.setAdapter(homeViewpagerAdapter);
                        vpColumn.setCurrentItem(0);
                        // Bound after setAdapter, so the tabs are built from the pages the adapter
                        // now holds.
                        tabColumn.setupWithViewPager(vpColumn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
