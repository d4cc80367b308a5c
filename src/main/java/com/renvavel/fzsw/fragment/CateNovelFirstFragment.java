/*
 * Shows a two-pane category browser: top-level categories on the left, and a grid of their
 * subcategories on the right with a total and a weekly-new book count. All the views, adapters and
 * both lists are static fields, so the static loadSecondCate can reach them and clickLeft acts on
 * the views from the most recent onCreateView. loadData fills the left list and, for each entry
 * whose name matches a fixed literal, marks it selected and loads its subcategories. A left tap or
 * clickLeft does the same for one entry, and tapping a grid cell opens CategoryFilterActivity with
 * that subcategory.
 */
package com.renvavel.fzsw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.category.CategoryFilterActivity;
import com.renvavel.fzsw.adapter.CateNovelFRightAdapter;
import com.renvavel.fzsw.adapter.CateNovelLeftAdapter;
import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateNovelFirstFragment extends Fragment {

    /**
     * Set in onAttach and used to build both adapters and to start CategoryFilterActivity;
     * initView relies on onAttach having run first.
     */
    private static Context mContext;
    private static ListView lvCateList;
    private static CateNovelLeftAdapter cateNovelLeftAdapter;
    /**
     * Left-pane data. loadData, the row click handler and clickLeft set the selected flag on each
     * CateBean, and a row click leaves exactly one flag set.
     */
    private static List<CateBean> cateBeanList = new ArrayList<CateBean>();
    private static TextView tvCateNum;
    private static MyGridView mGVCateList;
    private static CateNovelFRightAdapter cateNovelFRightAdapter;
    /**
     * Right-pane data for the selected category; each loadSecondCate response clears it and
     * refills it.
     */
    private static List<CateBean> secondCateList = new ArrayList<CateBean>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cate_novel_first_layout, null);
        initView(view);
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        ImageView img_titleBack = (ImageView) view.findViewById(R.id.img_titleBack);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        img_titleBack.setVisibility(View.GONE);
        tv_title.setText("分类");
        lvCateList = (ListView) view.findViewById(R.id.lv_cateList);
        cateNovelLeftAdapter = new CateNovelLeftAdapter(mContext, cateBeanList);
        lvCateList.setAdapter(cateNovelLeftAdapter);
        lvCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every flag is cleared before the tapped row is marked, so only that row stays
                // selected.
                for (int i = 0; i < cateBeanList.size(); i++) {
                    cateBeanList.get(i).setSelected(false);
                }
                cateBeanList.get(position).setSelected(true);
                cateNovelLeftAdapter.notifyDataSetChanged();
                // The tapped category's resourceType decides which subcategories are fetched.
                loadSecondCate(cateBeanList.get(position).getResourceType());
            }
        });

        tvCateNum = (TextView) view.findViewById(R.id.tv_cateNum);
        mGVCateList = (MyGridView) view.findViewById(R.id.mGV_cateList);
        cateNovelFRightAdapter = new CateNovelFRightAdapter(mContext, secondCateList);
        mGVCateList.setAdapter(cateNovelFRightAdapter);
        mGVCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryFilterActivity.start(mContext, secondCateList.get(position));
            }
        });
    }

    /**
     * cateName is not read. The row to select comes from App.getInstance().catPosition, which has
     * to be a valid index into cateBeanList; -1 only clears the flags and loads nothing.
     */
    public void clickLeft(String cateName) {
        for (int i = 0; i < cateBeanList.size(); i++) {
            cateBeanList.get(i).setSelected(false);
        }
        if (App.getInstance().catPosition != -1) {
            cateBeanList.get(App.getInstance().catPosition).setSelected(true);
            cateNovelLeftAdapter.notifyDataSetChanged();
            loadSecondCate(cateBeanList.get(App.getInstance().catPosition).getResourceType());
        }
    }

    /**
     * 加载分类数据
     */
    private void loadData() {
        // The same request as the first-level category list, and errors are likewise ignored.
        OkHttpUtils.get().url("http://203.0.113.7:8080/app/appIndex/booksCatagorys").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.i("info", "CategoryFirst_URL=" + response);
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 200) {
                        cateBeanList.clear();
                        JSONArray array = object.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            // Only the first element of data is read; its resourceList holds the
                            // left-pane categories.
                            JSONArray jsonArray = array.optJSONObject(0).optJSONArray("resourceList");
                            List<CateBean> cateBeans = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), CateBean.class);
                            if (cateBeans != null && cateBeans.size() > 0) {
                                cateBeanList.addAll(cateBeans);
                            }
                            if (cateBeanList != null && cateBeanList.size() > 0) {
                                // Every entry whose name equals the literal is selected and starts
                                // its own loadSecondCate. With one match, the right pane opens on
                                // that category; with none, it stays empty until a tap.
                                for(int i = 0; i < cateBeanList.size(); i++) {
                                    if ("女生".equals(cateBeanList.get(i).getResourceName())) {
                                        cateBeanList.get(i).setSelected(true);
                                        cateNovelLeftAdapter.notifyDataSetChanged();
                                        loadSecondCate(cateBeanList.get(i).getResourceType());
                                    }
                                }
                            }
                        }
                        // Runs even when data is missing or empty, so a cleared left list is also
                        // shown.
                        cateNovelLeftAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the subcategories for a resourceType, with parentId fixed at 0. It touches only
     * static fields, and when calls overlap, the response that arrives last decides what is shown.
     */
    private static void loadSecondCate(String type) {
        String cateUrl = String.format("http://203.0.113.7:8080/app/appIndex/booksCatagory?resourceType=%s&parentId=0", type);
        Log.i("info", "cateUrl===" + cateUrl);
        OkHttpUtils.get().url(cateUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 200) {
                        secondCateList.clear();
                        int count = object.optInt("count");
                        int dayCount = object.optInt("dayCount");
                        // Example: count 120 and dayCount 5 place those two numbers, coloured
                        // #FF8800, inside the fixed sentence; a missing key gives 0.
                        String html = "共<font color='#FF8800'>" + count + "</font>册，本周新增<font color='#FF8800'>" + dayCount + "</font>册";
                        tvCateNum.setText(Html.fromHtml(html));
                        JSONArray array = object.optJSONArray("data");
                        // Here data is the array itself, unlike loadData, which reads the
                        // resourceList of data's first element.
                        List<CateBean> list = array == null ? null : JSON.parseArray(array.toString(), CateBean.class);
                        if (list != null && list.size() > 0) {
                            secondCateList.addAll(list);
                        }
                        // Called even for an empty result, so the previous category's cells
                        // disappear.
                        cateNovelFRightAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
