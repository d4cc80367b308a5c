/*
 * Shows a book's detail screen with a horizontal directory strip, a horizontal related-items
 * strip, and title and summary text. onAttach stores the context, and onCreateView reads "bookId"
 * and calls initView. initView binds each RecyclerView to an adapter over one of the two field
 * lists, then starts two independent requests. loadData fills relativeList and the two TextViews
 * from the book detail, while loadDataCataList fills cataLogBeans with the first 20 directory
 * entries in forward order. Each callback refills its own list in place and notifies the adapter
 * holding that list, so neither list may be reassigned.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.CataLogHorListAdapter;
import com.renvavel.fzsw.adapter.XSRelativeVideoListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.middleware.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端视频,视频简介模块
 */

public class XSVideoContentFragment extends BaseFragment {
    private RecyclerView rcVideoRelative;
    private RecyclerView rc_xuanji;
    private XSRelativeVideoListAdapter listAdapter;
    private CataLogHorListAdapter cataLogHorListAdapter;
    /**
     * Kept from onAttach so loadData has a Context for SystemUtils.getIMEI; onAttach runs before
     * onCreateView in the fragment lifecycle.
     */
    private Context mContext;
    private TextView tvVideoDes;
    private TextView tvRelativeRec;
    private String bookId;
    /**
     * Created with the fragment and passed to cataLogHorListAdapter; it is only ever cleared and
     * refilled.
     */
    private List<CataLogBean> cataLogBeans = new ArrayList<>();
    /**
     * Passed to listAdapter in initView and refilled in place by loadData.
     */
    private List<AppCommentItemBean> relativeList  = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sx_video_content_layout,null);

        Bundle bundle=getArguments();
        if(bundle!=null){
            bookId = bundle.getString("bookId");
        }

        initView(view);
        return view;
    }

    @Override
    protected void initView(View v) {

        tvRelativeRec = v.findViewById(R.id.tv_relativeRec);
        tvVideoDes = v.findViewById(R.id.tv_videoDes);

        // Each RecyclerView gets its own manager because one LayoutManager cannot be attached to
        // two RecyclerViews at once.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_xuanji = v.findViewById(R.id.rc_xuanji);
        rc_xuanji.setLayoutManager(linearLayoutManager);
        cataLogHorListAdapter = new CataLogHorListAdapter(getContext(),cataLogBeans);
        rc_xuanji.setAdapter(cataLogHorListAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcVideoRelative = v.findViewById(R.id.rc_videoRelative);
        rcVideoRelative.setLayoutManager(linearLayoutManager2);

        listAdapter = new XSRelativeVideoListAdapter(getContext(),relativeList);
        rcVideoRelative.setAdapter(listAdapter);

        // The two requests are not chained: their callbacks may arrive in either order, which is
        // harmless because each writes only its own list and views.
        loadData();
        loadDataCataList();
    }

    private void loadData() {
        String macId = SystemUtils.getIMEI(mContext);
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s",bookId,macId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info","error="+e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info","RecourceDetail_URL2="+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if(object.optInt("code")==200){
                                JSONObject obj = object.optJSONObject("data");

                                GoodsBean goodsBean = JSON.parseObject(obj.toString(),GoodsBean.class);
                                if(goodsBean != null){

                                    String fileUrl = goodsBean.getFileUrl();
                                    String summary = goodsBean.getSummary();
                                    String name = goodsBean.getName();

                                    // An empty or missing related list leaves the previous related
                                    // items on screen.
                                    List<AppCommentItemBean> list = goodsBean.getRelatedList();
                                    if(list!=null && list.size()>0){
                                        relativeList.clear();
                                        relativeList.addAll(list);
                                        listAdapter.notifyDataSetChanged();
                                    }

                                    // An empty name or summary leaves whatever text the layout
                                    // already shows rather than clearing it.
                                    if(!TextUtils.isEmpty(name)){
                                        tvRelativeRec.setText(name);
                                    }

                                    if(!TextUtils.isEmpty(summary)){
                                        tvVideoDes.setText(summary);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * type 0：正序 1：逆序
     * 获取目录列表
     */
    private void loadDataCataList(){

        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20",bookId,"0"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.optInt("code")==200){

                                // The list is cleared as soon as the code is 200, before the array
                                // is checked.
                                cataLogBeans.clear();

                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if(jsonArray!=null){
                                    // The array is re-serialized and parsed by fastjson into
                                    // CataLogBean objects.
                                    List<CataLogBean> list = JSON.parseArray(jsonArray.toString(),CataLogBean.class);
                                    if(list!=null && list.size()>0){
                                        cataLogBeans.addAll(list);
                                    }

                                    // Notifies even when nothing was added, so a 200 response with
                                    // an empty data array empties the strip.
                                    cataLogHorListAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
