/*
 * Lists one kind of wallet record for the user stored in VipUserCache. newInstance stores the kind
 * label in the arguments and onCreateView reads it. initView wires incomeList into the adapter
 * before loadData fetches and fills that same list. The empty-text view is updated after every
 * reply, failed or not, from whether incomeList holds anything.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.IncomeDetailListAdapter;
import com.renvavel.fzsw.bean.IncomeBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cash ("现金") or gold ("金币") records of the signed-in user's wallet, loaded once when the view
 * is created.
 */
public class DetailListFragment extends Fragment {
    private View root;
    private RecyclerView rcDetailList;
    private TextView tvDetailEmpty;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<IncomeBean> incomeList = new ArrayList<>();
    private IncomeDetailListAdapter incomeDetailListAdapter;
    /**
     * Stays null when no arguments were given, which loadData treats as cash.
     */
    private String mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_detail_list, container, false);
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }
        initView(root);
        return root;
    }

    public static DetailListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        DetailListFragment fragment = new DetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        rcDetailList = (RecyclerView) view.findViewById(R.id.rc_detailList);
        tvDetailEmpty = (TextView) view.findViewById(R.id.tv_detailEmpty);
        rcDetailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        incomeDetailListAdapter = new IncomeDetailListAdapter(getActivity(), incomeList);
        rcDetailList.setAdapter(incomeDetailListAdapter);
        loadData();
    }

    /**
     * type "1" = cash records, "2" = gold records.
     */
    private void loadData() {
        // Read on every load, so the request follows whichever user is signed in at that moment.
        String userId = new VipUserCache(getActivity()).getUserId();
        // Maps the label to the server's type code: "金币" gives "2", while "现金", any other label or
        // null gives "1".
        String type = "金币".equals(mType) ? "2" : "1";
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/wallet/detailList?userId=%s&type=%s", userId, type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showEmpty();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "WalletDetailListURL=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a code of 200 with a non-empty data array replaces the list. An
                            // empty array, another code or unparsable text keeps whatever was
                            // there, which on first load is nothing.
                            if (jsonObject.optInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<IncomeBean> list = JSON.parseArray(jsonArray.toString(), IncomeBean.class);
                                    incomeList.clear();
                                    incomeList.addAll(list);
                                    incomeDetailListAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try, so the empty text is also updated when parsing
                        // failed.
                        showEmpty();
                    }
                });
    }

    private void showEmpty() {
        // Example: a reply with three records hides the empty text, and a failed request on first
        // load shows it.
        tvDetailEmpty.setVisibility(incomeList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
