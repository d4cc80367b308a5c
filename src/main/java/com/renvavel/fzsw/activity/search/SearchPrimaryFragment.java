/*
 * Fragment that inflates the primary search layout and, in initView, looks up the keyword
 * container, the clear label and the history list. No data or listeners are attached to these
 * views here.
 */
package com.renvavel.fzsw.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.middleware.mvp.BaseFragment;

public class SearchPrimaryFragment extends BaseFragment {
    private LinearLayout llSearchPrimaryKeyWord;
    private ListView lvHistoryList;
    private TextView tvSearchClear;

    public SearchPrimaryFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's XML layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_search_primary, null);
        return view;
    }

    @Override
    protected void initView(View v) {
        llSearchPrimaryKeyWord = v.findViewById(R.id.ll_search_primary_key_word);
        tvSearchClear = v.findViewById(R.id.tv_search_clear);
        lvHistoryList = v.findViewById(R.id.lv_historyList);
    }


}
