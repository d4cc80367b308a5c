/*
 * Searches books by keyword within a category picked from three tabs, and shows paged results with
 * pull-to-refresh. The text of the selected tab is stored in cate, and loadData maps it to a
 * bookType code for the request. Keyboard search, pull-to-refresh and tab changes reset page to 0
 * before loading. Scrolling to the bottom loads the next 20 after a one-second delay. Every text
 * edit resets page and empties the shared adapter list at once. A single load with an empty
 * keyword runs while the tabs are built, using the first category. Unlike SearchActivity, the
 * response's data field is read directly as the item array.
 */
package com.renvavel.fzsw.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.SearchResultListAdapter;
import com.renvavel.fzsw.bean.SearchGoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByCateActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private TextView btnSearchSearch;
    private ImageView btnSearchDelete;
    private EditText etSearchSearch;
    private TabLayout tabSearchCate;
    private RecyclerView rvSearchResult;
    private SearchResultListAdapter listAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int page = 0;
    private List<SearchGoodsBean> searchGoodsBeanList = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Last visible adapter position, updated in onScrolled and used to detect the list bottom.
     */
    private int lastVisibleItem;
    private TextView tvEmpty;
    /**
     * Starts as the first tab's label, so the initial load made while building the tabs uses that
     * category's code.
     */
    private String cate = "书籍";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_cate);
    }

    @Override
    protected void initView() {
        btnSearchSearch = findViewById(R.id.btn_search_search);
        btnSearchDelete = findViewById(R.id.btn_search_delete);
        etSearchSearch = findViewById(R.id.et_search_search);
        tvEmpty = findViewById(R.id.tv_empty);
        tabSearchCate = findViewById(R.id.tab_searchCate);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        rvSearchResult = findViewById(R.id.swipe_target);
        // The adapter shares this list, so clearing or appending to it and then notifying updates
        // the screen.
        listAdapter = new SearchResultListAdapter(this, searchGoodsBeanList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        rvSearchResult.setLayoutManager(linearLayoutManager);
        rvSearchResult.addItemDecoration(new MyItemDecoration());
        rvSearchResult.setAdapter(listAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted so it runs after layout, which makes the refresh indicator start hidden.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        rvSearchResult.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is requested only when scrolling stops with the last item visible,
                // e.g. index 19 of 20 items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == listAdapter.getItemCount())  //停止滚动，并且到了最底部
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadData(etSearchSearch.getText().toString());
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        btnSearchSearch.setOnClickListener(this);
        btnSearchDelete.setOnClickListener(this);
        etSearchSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit drops the old results and paging, so results of a previous keyword are
                // never mixed with the next search.
                page = 0;
                searchGoodsBeanList.clear();
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
                // Only the IME search action is handled here; other actions return false and keep
                // their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 0;
                    loadData(etSearchSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // These labels must match the strings compared in loadData, or the request falls back to
        // type "0".
        List<String> cateList = new ArrayList<>();
        cateList.add("书籍");
        cateList.add("音频");
        cateList.add("视频");
        for (int i = 0; i < cateList.size(); i++) {
            TabLayout.Tab tab = tabSearchCate.newTab();
            tab.setText(cateList.get(i));
            tabSearchCate.addTab(tab);
            // The first tab triggers the one initial load with an empty keyword. The selection
            // listener is registered only after this loop, so adding the tabs does not start loads
            // through it.
            if (i == 0) {
                //默认显示第一个页面
                loadData("");
            }
        }
        tabSearchCate.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without text is ignored; otherwise its text becomes the category and the
                // search restarts at page 0 with the current keyword.
                if (tab.getText() != null) {
                    String text = tab.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        cate = text;
                        page = 0;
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
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0, so the response replaces the list.
        page = 0;
        loadData(etSearchSearch.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_search:
                String btnSearch = btnSearchSearch.getText().toString();
                if ("搜索".equals(btnSearch)) {
                    // page is not reset here; any edit of the text has already set it to 0 in
                    // onTextChanged.
                    loadData(etSearchSearch.getText().toString());
                } else if ("取消".equals(btnSearch)) {
                    finish();
                }
                break;
            case R.id.btn_search_delete:
                // Clearing the text fires onTextChanged and afterTextChanged, which empty the list
                // and relabel the button "取消".
                etSearchSearch.setText("");
        }
    }

    private void loadData(String key) {
        tvEmpty.setVisibility(View.GONE);
        // Falls back to "0" when cate matches none of the labels; otherwise each tab maps to its
        // own code, e.g. "视频" gives "14".
        String type = "0";
        if ("音频".equals(cate)) {
            type = "15";
        } else if ("视频".equals(cate)) {
            type = "14";
        } else if ("书籍".equals(cate)) {
            type = "13";
        }
        // Logs the same URL string that is formatted again for the request below.
        Log.i("info", "url===" + String.format("http://203.0.113.7:8080/api/front/selectBook?bookName=%s&bookType=%s&start=%s&pageSize=20&shelfId=2&keyWrods=1", key, type, page * 20));
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/front/selectBook?bookName=%s&bookType=%s&start=%s&pageSize=20&shelfId=2&keyWrods=1", key, type, page * 20))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("info", "error=" + e.toString());
                        swipeToLoadLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            swipeToLoadLayout.setRefreshing(false);
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            // Any other code leaves the list untouched; a 200 response at page 0
                            // clears it before adding the new items.
                            if (code == 200) {
                                if (page == 0) {
                                    searchGoodsBeanList.clear();
                                }
                                // Here data must itself be the item array; a missing array skips
                                // both the update and the empty hint.
                                JSONArray jsonArray = obj.optJSONArray("data");
                                if (jsonArray != null) {
                                    List<SearchGoodsBean> list = JSON.parseArray(jsonArray.toString(), SearchGoodsBean.class);
                                    if (list != null && list.size() > 0) {
                                        searchGoodsBeanList.addAll(list);
                                    } else if (page == 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                    }
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
