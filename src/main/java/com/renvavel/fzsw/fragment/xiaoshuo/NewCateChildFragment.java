/*
 * Shows a grid of categories for one resource type passed in through newInstance. onCreateView
 * inflates the view, reads the type, marks the page prepared and calls lazyLoad, which builds the
 * grid and fetches only when LazyFragment's isVisible flag is also set. The fetch refills
 * secondCateList, which the grid adapter shares, and tapping a cell opens CategoryFilterActivity
 * for that category.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.category.CategoryFilterActivity;
import com.renvavel.fzsw.adapter.CateNovelChildAdapter;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.fragment.LazyFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCateChildFragment extends LazyFragment {
    private CateNovelChildAdapter cateNovelChildAdapter;
    private MyGridView mGVCateList;
    /**
     * This page's own list. Each load clears and refills it.
     */
    private List<CateBean> secondCateList = new ArrayList<>();

    private Context mContext;
    private String mType;

    private View view;
    private boolean isPrepared;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter and the click listener, which are created after attach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_cate_child_layout,null);

        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }
        isPrepared=true;
        lazyLoad();
        return view;
    }

    /**
     * Stores the type in the arguments bundle, which onCreateView reads back into mType; an
     * instance built without this factory has mType null.
     */
    public static NewCateChildFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        NewCateChildFragment fragment = new NewCateChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both checks are needed: before onCreateView the view is null, and an invisible page defers
     * the request. Each call that passes rebuilds the adapter and fetches again.
     */
    @Override
    protected void lazyLoad() {
        if(!isPrepared||!isVisible){
            return;
        }
        initView(view);
    }

    protected void initView(View v) {
        mGVCateList = (MyGridView) v.findViewById(R.id.mGV_cateSList);
        cateNovelChildAdapter = new CateNovelChildAdapter(mContext, secondCateList);
        mGVCateList.setAdapter(cateNovelChildAdapter);
        mGVCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes this page's list, which is what the grid shows.
                CategoryFilterActivity.start(mContext, secondCateList.get(position));
            }
        });
        loadSecondCate(mType);
    }

    private void loadSecondCate(String type){
        // parentId is fixed at 0, and a null mType is formatted as the text null.
        String cateUrl = String.format("http://203.0.113.7:8080/app/appIndex/booksCatagory?resourceType=%s&parentId=0", type);
        Log.i("info", "cateUrl===" + cateUrl);
        OkHttpUtils.get()
                .url(cateUrl)
                .build()
                .execute(new StringCallback() {
                    // Request failures are dropped, so the grid keeps its previous contents.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.i("info", "second=======" + response);
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            // On code 200 the list is cleared first, so a missing or empty data
                            // array leaves an empty grid after the notify; any other code or a
                            // parse failure leaves the grid as it was.
                            if (code == 200) {
                                secondCateList.clear();
                                JSONArray jsondata = object.optJSONArray("data");
                                List<CateBean> beans = jsondata == null ? null : JSON.parseArray(jsondata.toString(), CateBean.class);
                                if (beans != null && beans.size() > 0) {
                                    secondCateList.addAll(beans);
                                }
                                cateNovelChildAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
