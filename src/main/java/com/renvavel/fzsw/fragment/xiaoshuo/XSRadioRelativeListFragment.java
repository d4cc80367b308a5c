/*
 * Shows the related-items list for one book. onCreateView reads the "bookId" argument and calls
 * initView, which finds the views, creates mNotice and hands it to initData. initData attaches a
 * vertical layout and a GoodsListAdapter over that same list, then calls loadData once to fetch
 * the book detail. The response handler refills mNotice in place and notifies the adapter. The
 * steps must run in this order because mNotice and adapter have to exist before the callback
 * writes to them.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.middleware.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class XSRadioRelativeListFragment extends BaseFragment {
    /**
     * Set from the fragment arguments; if no arguments were passed it stays null, and
     * String.format then puts the text "null" into the query.
     */
    private String bookId;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private GoodsListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list owned by this fragment and shared with adapter; it is only cleared and
     * refilled, never reassigned, so the adapter always sees current rows.
     */
    private List<AppCommentItemBean> mNotice;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xs_relative_list_layout,null);

        Bundle bundle = getArguments();
        if(bundle != null){
            bookId = bundle.getString("bookId");
        }

        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        // Created before initData runs so that the adapter built there receives this exact
        // instance.
        mNotice = new ArrayList<>();
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipe_target = (RecyclerView) view.findViewById(R.id.swipe_target);
        initData();

    }

    private void initData() {

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // With both flags false the manager keeps its default top-to-bottom order, with the first
        // item at the top.
        linearLayoutManager.setStackFromEnd(false);//列表再底部开始展示，反转后由上面开始展示
        linearLayoutManager.setReverseLayout(false);//列表翻转
        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration());

        adapter = new GoodsListAdapter(getActivity(),mNotice);
        swipe_target.setAdapter(adapter);

        // This is the only call to loadData, so the list is fetched once per view creation and
        // nothing here reloads it.
        loadData();

    }

    private void loadData(){

        // The value from SystemUtils.getIMEI is sent as the macId query parameter next to bookId.
        String macId = SystemUtils.getIMEI(mActivity);
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s",bookId,macId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only code 200 is handled; any other code leaves the current rows
                            // untouched.
                            if(object.optInt("code")==200){
                                JSONObject obj = object.optJSONObject("data");

                                GoodsBean goodsBean = JSON.parseObject(obj.toString(),GoodsBean.class);
                                if(goodsBean != null){
                                    List<AppCommentItemBean> list = goodsBean.getRelatedList();
                                    // A missing or empty related list keeps the previous rows
                                    // instead of blanking the list; e.g. relatedList [] leaves
                                    // three old rows on screen.
                                    if(list!=null && list.size()>0){
                                        // Clear-then-addAll keeps the adapter's list reference
                                        // valid, and notifyDataSetChanged then redraws every row.
                                        mNotice.clear();
                                        mNotice.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



}
