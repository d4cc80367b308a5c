/*
 * Fragment that reads a "keyWords" argument in initView and, when it is non-empty, sends one
 * search request for matching books. The response body is only logged; the count label and result
 * list are looked up but never filled. It must be given an arguments Bundle before initView runs.
 */
package com.renvavel.fzsw.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.middleware.mvp.BaseFragment;

import okhttp3.Call;

public class SearchResultFragment extends BaseFragment {
    private TextView tvSearchResultCount;
    private RecyclerView rvSearchResult;
    /**
     * Passed straight into the start parameter, so the value 0 asks for items starting at 0.
     */
    private int page = 0;

    public SearchResultFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, null);
        return view;
    }

    @Override
    protected void initView(View v) {
        // getArguments() returns null if no Bundle was set, and this call would then throw, so
        // callers must always supply arguments.
        String keyWords = getArguments().getString("keyWords");
        Log.i("info", "keyWords=" + keyWords);
        tvSearchResultCount = v.findViewById(R.id.tv_search_result_count);
        rvSearchResult = v.findViewById(R.id.rv_search_result);
        // The request is skipped when StringUtils.isEmpty reports the keyword empty, so no network
        // call is made without a keyword.
        if (!StringUtils.isEmpty(keyWords)) {
            loadData(keyWords);
        }
    }

    private void loadData(String key) {
        OkHttpUtils
                .get()
                .url(String.format("http://203.0.113.7:8080/api/front/selectBook?bookName=%s&bookType=%s&start=%s&pageSize=20&shelfId=2&keyWrods=1", key, "", page))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("info", "error=" + e.toString());
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The body is only written to the log; nothing is parsed or shown in the
                        // views.
                        Log.i("info", "SearchURL=" + s);
                    }
                });
    }
}
