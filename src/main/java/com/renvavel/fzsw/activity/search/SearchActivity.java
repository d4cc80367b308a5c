/*
 * Searches books by keyword and shows the matches as a paged list with pull-to-refresh. The
 * keyboard search action, the search button and pull-to-refresh each reset page to 0 and call
 * loadData. Scrolling to the bottom raises page after a one-second delay and loads the next slice.
 * loadData asks for 20 items starting at page*20, clears the list only for page 0, then appends
 * the parsed beans. The list instance is shared with the adapter, so notifyDataSetChanged shows
 * each change. Typing flips the right-hand button between the "搜索" and "取消" labels, and onClick
 * picks its action from that label.
 */
package com.renvavel.fzsw.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    private FragmentTransaction fragmentTransaction;
    private SearchResultFragment searchResultFragment;
    private SearchPrimaryFragment searchPrimaryFragment;
    private TextView btnSearchSearch;
    private ImageView btnSearchDelete;
    private EditText etSearchSearch;
    private FrameLayout searchContainer;
    private TextView tvSearchResultCount;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView rvSearchResult;
    private SearchResultListAdapter listAdapter;
    private LinearLayoutManager linearLayoutManager;//线性布局
    /**
     * Refreshed on every scroll callback and compared with the adapter's item count to detect that
     * the list bottom is visible.
     */
    private int lastVisibleItem;//最后一个View
    /**
     * Zero-based page index; the request offset is page*20, so page 2 asks for items starting at
     * 40.
     */
    private int page = 0;
    /**
     * The adapter gets this same list, so it is always changed in place and never reassigned.
     */
    private List<SearchGoodsBean> searchGoodsBeanList = new ArrayList<>();
    private TextView tvEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
    }

    @Override
    protected void initView() {
        btnSearchSearch = findViewById(R.id.btn_search_search);
        btnSearchDelete = findViewById(R.id.btn_search_delete);
        etSearchSearch = findViewById(R.id.et_search_search);
        searchContainer = findViewById(R.id.search_container1);
        tvSearchResultCount = findViewById(R.id.tv_search_result_count);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        rvSearchResult = findViewById(R.id.swipe_target);
        tvEmpty = findViewById(R.id.tv_empty);
        // Passing the shared list lets loadData update what the adapter shows without handing it a
        // new list.
        listAdapter = new SearchResultListAdapter(this, searchGoodsBeanList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        rvSearchResult.setLayoutManager(linearLayoutManager);
        rvSearchResult.addItemDecoration(new MyItemDecoration());
        rvSearchResult.setAdapter(listAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached, which makes the refresh indicator start
        // hidden.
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
                // Bottom check: with 20 items, the last visible index 19 gives 19+1 == 20, which
                // triggers the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == listAdapter.getItemCount())  //停止滚动，并且到了最底部
                {
                    // After 1000 ms the page is incremented and the current text is searched
                    // again, so the response appends rather than replaces.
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

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text labels the button "取消" and hides the delete icon; any text labels it
                // "搜索". onClick depends on exactly these two strings.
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
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 0;
                    loadData(etSearchSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onRefresh() {
        // Restarting at page 0 makes the response replace the list instead of appending to it.
        page = 0;
        loadData(etSearchSearch.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_search:
                // The button's meaning comes from its current label, which afterTextChanged keeps
                // in step with the input text.
                String btnSearch = btnSearchSearch.getText().toString();
                if ("搜索".equals(btnSearch)) {
                    page = 0;
                    loadData(etSearchSearch.getText().toString());
                } else if ("取消".equals(btnSearch)) {
                    finish();
                }
                break;
            case R.id.btn_search_delete:
                // Clearing the text fires afterTextChanged, which switches the button back to "取消"
                // and hides this icon.
                etSearchSearch.setText("");
        }
    }

    private void loadData(String key) {
        // The empty hint is hidden before each request and shown again only when page 0 comes back
        // with nothing.
        tvEmpty.setVisibility(View.GONE);
        // The keyword goes into bookName, bookType stays blank and start is page*20 with a page
        // size of 20.
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/front/selectBook?bookName=%s&bookType=%s&start=%s&pageSize=20&shelfId=2&keyWrods=1", key, "", page * 20))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("info", "error=" + e.toString());
                        swipeToLoadLayout.setRefreshing(false);
                        toast("加载失败");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // The spinner is stopped before parsing, so it stops even if the body
                            // cannot be parsed.
                            swipeToLoadLayout.setRefreshing(false);
                            JSONObject obj = new JSONObject(s);
                            int code = obj.optInt("code");
                            // Any code other than 200 leaves the list as it was.
                            if (code == 200) {
                                // Page 0 replaces the old results; later pages add to the end of
                                // them.
                                if (page == 0) {
                                    searchGoodsBeanList.clear();
                                }
                                // Expects the items under data.book; a missing book array is
                                // treated the same as an empty result.
                                JSONObject jsonObject = obj.optJSONObject("data");
                                if (jsonObject != null) {
                                    JSONArray array = jsonObject.optJSONArray("book");
                                    List<SearchGoodsBean> list = array == null ? null : JSON.parseArray(array.toString(), SearchGoodsBean.class);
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
