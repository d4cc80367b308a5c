/*
 * Shows a list of top-level categories fetched from the server and sends taps on to other screens.
 * onCreateView builds the views before loadData starts its asynchronous request, so the adapter is
 * already bound to cateBeanList when the response callback clears and refills that list and
 * notifies the adapter. A tap on a row passes the tapped CateBean to SecondCategoryActivity, and
 * the search icon opens SearchByCateActivity.
 */
package com.renvavel.fzsw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.category.SecondCategoryActivity;
import com.renvavel.fzsw.activity.search.SearchByCateActivity;
import com.renvavel.fzsw.adapter.CateListAdapter;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.middleware.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateFirstFragment extends BaseFragment {


    private CateListAdapter cateListAdapter;
    private ListView gvCateList;
    private ImageView imgCateSearch;

    /**
     * Passed to cateListAdapter and also used to look up tapped rows; loadData clears and refills
     * this same instance instead of assigning a new list.
     */
    private List<CateBean> cateBeanList = new ArrayList<CateBean>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cate_layout, null);
        // initView has to run before loadData, because the response callback calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView(view);
        loadData();
        return view;
    }


    @Override
    protected void initView(View v) {
        imgCateSearch = (ImageView) v.findViewById(R.id.img_cate_search);
        imgCateSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchByCateActivity.class);
                startActivity(intent);
            }
        });
        gvCateList = (ListView) v.findViewById(R.id.gv_cateList);
        cateListAdapter = new CateListAdapter(getActivity(), cateBeanList);
        gvCateList.setAdapter(cateListAdapter);
        gvCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SecondCategoryActivity.class);
                // The row position is used as an index into cateBeanList, the list the adapter was
                // built from.
                intent.putExtra("cateBean", cateBeanList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 加载分类数据
     */
    private void loadData() {
        // A single GET with no parameters; onError is empty, so a failed request leaves the rows
        // already shown as they are.
        OkHttpUtils.get().url("http://203.0.113.7:8080/app/appIndex/booksCatagorys").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any other code leaves the current list untouched, and so does a missing
                    // code, because optInt then yields 0.
                    if (object.optInt("code") == 200) {
                        cateBeanList.clear();
                        JSONArray array = object.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            // Only the first element of data is read, and its resourceList holds
                            // the categories. For example, a data array with two objects whose
                            // first resourceList has entries a and b yields exactly rows a and b.
                            JSONArray jsonArray = array.optJSONObject(0).optJSONArray("resourceList");
                            // fastjson maps each array element onto a CateBean; when resourceList
                            // is absent, the list stays cleared.
                            List<CateBean> cateBeans = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), CateBean.class);
                            if (cateBeans != null && cateBeans.size() > 0) {
                                cateBeanList.addAll(cateBeans);
                            }
                        }
                        // Called even when "data" or its "resourceList" is missing or empty, so
                        // the rows on screen are cleared too.
                        cateListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object fails here, before the clear, so the
                    // earlier rows stay on screen.
                    e.printStackTrace();
                }
            }
        });
    }
}
