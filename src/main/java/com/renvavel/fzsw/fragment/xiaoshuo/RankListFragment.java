/*
 * Shows the ranking of one column, picked by the colId argument. onCreateView reads colId.
 * initView sets up a vertical list with MyItemDecoration and a GoodsListAdapter over rankList,
 * then asks for the first page. A 200 reply refills rankList in place and notifies the adapter.
 * Nothing reloads it later, and a failed request leaves the list as it was.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The most read books of one column, loaded once when the view is created.
 */
public class RankListFragment extends Fragment {
    private View root;
    private RecyclerView rcRankList;
    /**
     * Shared with goodsListAdapter by reference, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<AppCommentItemBean> rankList = new ArrayList<>();
    private GoodsListAdapter goodsListAdapter;
    private String colId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_rank_list, container, false);
        if (getArguments() != null) {
            colId = getArguments().getString("colId");
        }
        initView(root);
        return root;
    }

    public static RankListFragment newInstance(String colId) {
        Bundle args = new Bundle();
        args.putString("colId", colId);
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        rcRankList = (RecyclerView) view.findViewById(R.id.rc_rankList);
        rcRankList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Added once per created view: initView runs from onCreateView, so each new view gets
        // exactly one decoration.
        rcRankList.addItemDecoration(new MyItemDecoration());
        goodsListAdapter = new GoodsListAdapter(getActivity(), rankList);
        rcRankList.setAdapter(goodsListAdapter);
        // Called after setAdapter, so the reply always has an adapter to notify.
        loadData();
    }

    private void loadData() {
        // Requests from offset 0 with a page size of 20, asking only for the first 20 ranked
        // items; no later page is ever requested.
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/book/rankList?colId=%s&start=%s&pageSize=%s", colId, 0, 20))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Cleared on any 200 reply, so a missing or null data array
                                // empties the list.
                                rankList.clear();
                                if (jsonArray != null) {
                                    List<AppCommentItemBean> list = JSON.parseArray(jsonArray.toString(), AppCommentItemBean.class);
                                    // JSON.parseArray can give null for empty input, and the check
                                    // keeps addAll from receiving it.
                                    if (list != null) {
                                        rankList.addAll(list);
                                    }
                                }
                                goodsListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Unparsable text or a code other than 200 leaves the list untouched.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
