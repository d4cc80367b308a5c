/*
 * Pages through a category's book list in a RecyclerView, with pull-to-refresh and load-more at
 * the bottom. newInstance stores the category id under "type", and onCreateView reads it into
 * mType; initView and initData then bind the adapter to mNotice and fetch page 1. When scrolling
 * stops on the last item, the next page is requested after one second, and onRefresh goes back to
 * page 1. Both paths go through getNtice, whose callback adds the parsed items to mNotice and
 * stops the refresh spinner. The pageNo field, not the callback's own parameter, decides whether a
 * response replaces the list or extends it.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.OnRefreshListener;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateListFragment extends Fragment implements OnRefreshListener {
    private GoodsListAdapter adapter;
    private List<AppCommentItemBean> mNotice;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The current page, starting at 1; the scroll listener increments it and onRefresh resets it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Adapter position of the last visible row. It is updated on every scroll event and compared
     * with the item count when scrolling stops.
     */
    private int lastVisibleItem;
    private View view;
    private String mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_cate_list, null);
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }
        initView();
        return view;
    }

    /**
     * Factory that puts the category id in the arguments Bundle, so onCreateView can read it back,
     * including after Android re-creates the fragment.
     */
    public static CateListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        CateListFragment fragment = new CateListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void initView() {
        // mNotice has to exist before initData hands it to the adapter.
        mNotice = new ArrayList<>();
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipe_target = (RecyclerView) view.findViewById(R.id.swipe_target);
        initData();
    }

    private void initData() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        swipe_target.setLayoutManager(linearLayoutManager);
        swipe_target.addItemDecoration(new MyItemDecoration());
        adapter = new GoodsListAdapter(getActivity(), mNotice);
        swipe_target.setAdapter(adapter);
        // Requests page 1 at once; the refresh listener is attached only after this call.
        getNtice(mType, pageNo, pageSize);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Posted to the view's message queue, so it runs after the current setup pass and leaves
        // the refresh spinner hidden.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });
        swipe_target.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动到最后一条时延迟加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // The Handler is created on the current thread, and pageNo is advanced only
                    // when the task runs 1000 ms later.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            pageNo++;
                            getNtice(mType, pageNo, pageSize);
                        }
                    }, 1000);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见view的位置
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resets the page and empties the list before fetching, so the callback sees pageNo equal
        // to 1 and replaces the list instead of appending to it.
        pageNo = 1;
        mNotice.clear();
        adapter.notifyDataSetChanged();
        getNtice(mType, pageNo, pageSize);
    }


    /**
     * cateId becomes classificationId in the query, and all three values are formatted with %s;
     * for example, 7, 2 and 10 give classificationId=7&pageNo=2&pageSize=10.
     */
    public  void getNtice(String cateId, final int pageNo, int pageSize) {
        String cateUrl = String.format("http://203.0.113.7:8080/api/listFont/bookListByClassId?classificationId=%s&pageNo=%s&pageSize=%s", cateId, pageNo, pageSize);
        Log.i("info", "ThemeResource_URL=" + cateUrl);
        OkHttpUtils.get().url(cateUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request stops the spinner and shows a toast; mNotice and pageNo stay as
                // they are.
                swipeToLoadLayout.setRefreshing(false);
                AppUtils.showToast(view.getContext(), "网络错误，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 200) {
                        // Reads the field rather than the final parameter of the same name, so the
                        // check follows the page value current when the response arrives.
                        if (CateListFragment.this.pageNo == 1) {
                            mNotice.clear();
                        }
                        // Here data has to be an object that holds resourceList.
                        JSONArray dataArr = object.optJSONObject("data").optJSONArray("resourceList");
                        if (dataArr != null) {
                            List<AppCommentItemBean> list = JSON.parseArray(dataArr.toString(), AppCommentItemBean.class);
                            if (list != null && list.size() > 0) {
                                mNotice.addAll(list);
                            }
                        }
                        // On page 1 the adapter is set on the RecyclerView again, while later
                        // pages only notify it; the spinner is stopped whether or not the list has
                        // items.
                        if (mNotice.size() > 0) {
                            if (CateListFragment.this.pageNo == 1) {
                                swipe_target.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            swipeToLoadLayout.setRefreshing(false);
                        } else {
                            swipeToLoadLayout.setRefreshing(false);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the refresh state is not changed on
                    // this path.
                    e.printStackTrace();
                }
            }
        });
    }

}
