/*
 * Shows a radio book's catalogue as a list and lets the user either pick an entry or open batch
 * download. The entries come from the "cataList" extra when it holds at least one item; otherwise
 * one server request fetches them for the "parentId" book. Either way they fill the same
 * courseBeanList that backs the adapter. Picking a row marks it as playing, returns its position
 * to the caller with result code 121 and closes the screen. The download row instead hands the
 * whole list to SelectVideoToDownloadActivity1.
 */
package com.renvavel.fzsw.activity.radio;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.activity.video.SelectVideoToDownloadActivity1;
import com.renvavel.fzsw.adapter.CataLogListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.middleware.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioPlayListActivity extends BaseActivity {

    private CataLogListAdapter selectionsAdapter;
    private String parentId;
    private String title;
    /**
     * The adapter holds this list by reference, so it is only cleared and refilled, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<CataLogBean> courseBeanList = new ArrayList<>();
    private LinearLayout rootEmptyLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio_playlist_layout);
        parentId = getIntent().getStringExtra("parentId");
        title = getIntent().getStringExtra("title");
        ArrayList<CataLogBean> list = (ArrayList<CataLogBean>) getIntent().getSerializableExtra("cataList");
        // Must run before the list check below, because it creates the selectionsAdapter that the
        // non-empty branch notifies.
        initViewAfterExtras();
        if( null!= list && list.size() > 0){
            courseBeanList.clear();
            courseBeanList.addAll(list);
            selectionsAdapter.notifyDataSetChanged();
        }else {

            // The extra was missing or empty, so the catalogue is fetched from the server instead.
            initPlayer();

        }
    }


    @Override
    protected void initView() {

    }

    private void initViewAfterExtras(){
        ImageView btn_multimedia_back = findViewById(R.id.btn_multimedia_back);
        TextView tv_multimedia_title = findViewById(R.id.tv_multimedia_title);
        RelativeLayout rl_courseDownLoad = findViewById(R.id.rl_courseDownLoad);
        // Passes the full list rather than a selection, and closes this screen so the download
        // picker takes its place; an empty list only shows an error toast.
        rl_courseDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseBeanList != null && courseBeanList.size() > 0) {
                    Intent intent = new Intent(mActivity, SelectVideoToDownloadActivity1.class);
                    intent.putExtra("data", courseBeanList);
                    intent.putExtra("type", "radio");
                    startActivity(intent);
                    finish();
                } else {
                    AppUtils.showToast(mContext, "数据出错");
                }
            }
        });
        btn_multimedia_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing or empty title leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tv_multimedia_title.setText(title);
        }

        ListView listViewChildSelection = findViewById(R.id.listViewChildSelection);
        rootEmptyLayout = findViewById(R.id.root_empty_layout);
        selectionsAdapter = new CataLogListAdapter(mContext,courseBeanList);
        listViewChildSelection.setAdapter(selectionsAdapter);
        // Row index i maps straight into courseBeanList because the adapter is built on that list.
        listViewChildSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectVideo(courseBeanList.get(i),i);
            }
        });
        // The empty layout is shown while the list has no rows, for example during the fetch or
        // after a reply with no entries.
        listViewChildSelection.setEmptyView(rootEmptyLayout);
    }


    private void initPlayer() {

        // Requests only the first window, start 0 and pageSize 20 with type "0", so at most twenty
        // entries are asked for.
        String url = String.format("http://203.0.113.7:8080/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", parentId, "0");
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The dialog is dismissed again in both onError and onResponse.
                LoadingDialog.showLoading(mContext);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.finishLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.finishLoading();
                if (!StringUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Any other code, or an empty body, leaves the current list unchanged.
                        if (obj.optInt("code") == 200) {
                            courseBeanList.clear();
                            JSONArray jsonArray = obj.optJSONArray("data");
                            if (jsonArray != null) {
                                List<CataLogBean> list = JSON.parseArray(jsonArray.toString(), CataLogBean.class);
                                if (list != null && list.size() > 0) {
                                    courseBeanList.addAll(list);
                                }
                                // Notified even when the parsed list is empty, so the empty view
                                // appears after the clear.
                                selectionsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Marks exactly one row as playing. For 3 rows and position 1, the statuses become "1", "0",
     * "1".
     */
    private void  selectVideo(CataLogBean courseBean,int position){
        int j=courseBeanList.size();
        for(int i=0;i<j;i++) {
            if(i==position) {
                courseBeanList.get(position).setCoursePlayStatus("0");//已选中
            }
            else {
                courseBeanList.get(i).setCoursePlayStatus("1");//未选中
            }
        }
        selectionsAdapter.notifyDataSetChanged();
        Intent intent=new Intent(this, RadioPlayActivity.class);
        // The caller receives only the index, under "courseBeanP", and it refers to the order of
        // courseBeanList.
        intent.putExtra("courseBeanP",position);
        setResult(121,intent);
        finish();
    }
}
