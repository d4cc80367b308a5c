/*
 * Shows the sections of one shelf column, selected by the colId argument. onCreateView reads
 * colId, and initView attaches an adapter over appCommentList and requests the column's sections.
 * A successful reply refills that list in place and notifies the adapter. onDestroyView detaches
 * the adapter before the view is torn down.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.RcHomeListAdapter;
import com.renvavel.fzsw.bean.AppCommentBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed of one shelf column: its sections, drawn by RcHomeListAdapter.
 */
public class HomeChildFragment extends Fragment {
    private View root;
    private RecyclerView rcHomeFeed;
    /**
     * The adapter holds this same list, so it has to be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<AppCommentBean> appCommentList = new ArrayList<>();
    private RcHomeListAdapter rcHomeListAdapter;
    /**
     * Sent as the colId query parameter and set only through the arguments that newInstance
     * writes.
     */
    private String colId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home_child, container, false);
        if (getArguments() != null) {
            colId = getArguments().getString("colId");
        }
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Taking the adapter off the list stops its banner timer.
        rcHomeFeed.setAdapter(null);
        // super runs only after detaching, while rcHomeFeed still refers to the live view.
        super.onDestroyView();
    }

    public static HomeChildFragment newInstance(String colId) {
        Bundle args = new Bundle();
        args.putString("colId", colId);
        HomeChildFragment fragment = new HomeChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        rcHomeFeed = (RecyclerView) view.findViewById(R.id.rc_homeFeed);
        rcHomeFeed.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created here on the main thread: the adapter's banner handler belongs to this thread.
        rcHomeListAdapter = new RcHomeListAdapter(getActivity(), appCommentList);
        rcHomeFeed.setAdapter(rcHomeListAdapter);
        // Runs after the adapter is set, so a reply always finds rcHomeListAdapter ready.
        loadData();
    }

    private void loadData() {
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/app/appIndex/appComments?colId=%s", colId))
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the feed as it was; on first load that means an
                    // empty list with no message.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "HomeFeedURL=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Cleared as soon as the code is 200, so a reply with no data or a
                                // null array blanks the feed instead of keeping old sections.
                                appCommentList.clear();
                                if (jsonArray != null) {
                                    List<AppCommentBean> list = JSON.parseArray(jsonArray.toString(), AppCommentBean.class);
                                    if (list != null) {
                                        appCommentList.addAll(list);
                                    }
                                }
                                // Notified even when nothing was added, which redraws the now
                                // empty list.
                                rcHomeListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Unparsable text keeps the current sections, as does any code other
                            // than 200.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
