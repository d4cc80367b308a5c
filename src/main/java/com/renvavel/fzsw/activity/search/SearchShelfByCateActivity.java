/*
 * Shows a searchable, category-filtered list of locally stored goods. The search box, the three
 * category tabs and the search/cancel button each end in loadData, which maps the selected
 * category to a type code, queries ShenJiDataManager with the typed key and refills the shared
 * shelfList that the adapter displays. The field cate holds the current category and is read on
 * every load, so a tab change reruns the current query under the new category. The button's label
 * doubles as state: onClick picks between searching and closing by comparing that label, which the
 * text watcher keeps up to date.
 */
package com.renvavel.fzsw.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ShelfSearchListAdapter;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.http.utils.L;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchShelfByCateActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnSearchSearch;
    private ImageView btnSearchDelete;
    private EditText etSearchSearch;
    private RecyclerView rvSearchResult;
    private TabLayout tabSearchCate;
    private TextView tvEmpty;
    /**
     * Handed to the adapter by reference; loadData clears and refills it in place and then
     * notifies the adapter, so it must not be replaced with a new list.
     */
    private List<GoodsBean> shelfList = new ArrayList<>();
    private String cate;//分类，默认：书籍
    //刷新布局与适配器
    private ShelfSearchListAdapter shelfListAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private LinearLayoutManager linearLayoutManager;
    //上一个可见的item
    private int lastVisibleItem;

    /**
     * Sets the default category so the first load, which runs before any tab event, queries 书籍.
     */
    public SearchShelfByCateActivity() {
        cate = "书籍";
    }

    /**
     * Starts with no extras, so the screen always opens on the 书籍 category with an empty key.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SearchShelfByCateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_cate);
    }

    @Override
    protected void initView() {
        // Every lookup here assumes the layout set in onCreate is already in place.
        btnSearchSearch = (TextView) findViewById(R.id.btn_search_search);
        btnSearchDelete = (ImageView) findViewById(R.id.btn_search_delete);
        etSearchSearch = (EditText) findViewById(R.id.et_search_search);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tabSearchCate = (TabLayout) findViewById(R.id.tab_searchCate);
        //初始化列表
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        rvSearchResult = (RecyclerView) findViewById(R.id.swipe_target);
        shelfListAdapter = new ShelfSearchListAdapter(SearchShelfByCateActivity.this, shelfList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        rvSearchResult.setLayoutManager(linearLayoutManager);
        rvSearchResult.addItemDecoration(new MyItemDecoration());
        rvSearchResult.setAdapter(shelfListAdapter);
        // Posted so it runs once the view is laid out; it clears any refresh indicator so the list
        // opens idle.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });

        btnSearchSearch.setOnClickListener(this);
        btnSearchDelete.setOnClickListener(this);
        etSearchSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //改变输入
            }

            // Keeps the button label in step with the box: any text gives 搜索 and shows the clear
            // icon, while empty text gives 取消 and hides it. onClick relies on these exact strings.
            @Override
            public void afterTextChanged(Editable s) {
                //改变输入后
                if (etSearchSearch.getText().toString().length() > 0) {
                    btnSearchSearch.setText("搜索");
                    btnSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    btnSearchSearch.setText("取消");
                    btnSearchDelete.setVisibility(View.GONE);
                }
            }
        });
        etSearchSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOK = false;
                // Only the keyboard's search action triggers a query; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = etSearchSearch.getText().toString();
                    loadData(searchKey);
                    isOK = true;
                }
                return isOK;
            }
        });

        List<String> cateList = new ArrayList<>();
        cateList.add("书籍");
        cateList.add("音频");
        cateList.add("视频");
        // Only the first iteration loads, so the initial query runs once with an empty key under
        // the default category.
        for (int i = 0; i < cateList.size(); i++) {
            TabLayout.Tab tab = tabSearchCate.newTab();
            tab.setText(cateList.get(i));
            tabSearchCate.addTab(tab);
            if (i == 0) {
                loadData("");
            }
        }

        // Attached after the tabs are added, so the automatic selection of the first tab does not
        // reach it; the explicit load in the loop covers that case.
        tabSearchCate.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText() != null) {
                    String text = tab.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Tab text becomes the category as is, so it must match the strings
                        // checked in loadData.
                        cate = text;
                        loadData(etSearchSearch.getText().toString());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_search://搜索或取消
                String btnSearch = btnSearchSearch.getText().toString();
                // The label set by the text watcher decides the action: 搜索 runs the query and 取消
                // closes the screen.
                if ("搜索".equals(btnSearch)) {
                    loadData(etSearchSearch.getText().toString());
                } else if ("取消".equals(btnSearch)) {
                    finish();
                }
                break;

            case R.id.btn_search_delete://删除key
                // Clearing the text fires the watcher, which switches the button back to 取消 and
                // hides this icon; the list keeps its last results until the next load.
                etSearchSearch.setText("");
                break;
        }
    }
    /**
     * 加载数据
     */
    private void loadData(final String key) {
        shelfList.clear();
        // Maps the category to the type code given to the data manager, e.g. cate 视频 gives 502;
        // 500 is also the fallback when cate matches none of the three.
        String type = "500";
        if ("书籍".equals(cate)) {
            type = "500";
        } else if ("音频".equals(cate)) {
            type = "503";
        } else if ("视频".equals(cate)) {
            type = "502";
        }

        L.e("nnnSearch--key:" + key + "--cate:" + cate + "--type:" + type);
        List<GoodsBean> list = ShenJiDataManager.getSearchLocalContent(SearchShelfByCateActivity.this, type, key);
        // A null result counts as no matches and leaves the list empty.
        if (list != null) {
            shelfList.addAll(list);
        }
        // The empty-state text appears whenever nothing was found, including after a null result.
        tvEmpty.setVisibility(shelfList.isEmpty() ? View.VISIBLE : View.GONE);
        shelfListAdapter.notifyDataSetChanged();
    }
}
