/*
 * Lists the books of one category page by page, with a sort order and several filter groups picked
 * from drop-down popups. Every query goes through loadBookListFilter. It builds POST parameters
 * from pageNo, orderSelected and the per-group choices in filterHM, and clears the list when
 * pageNo is 1. The first response also supplies the sort options. The filter groups are fetched by
 * getFilterList the first time the filter popup opens. Choosing a sort, confirming filters, or
 * stopping a scroll at the last item triggers a new load, and FilterParentListAdapter writes each
 * group's single choice into filterHM.
 */
package com.renvavel.fzsw.activity.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.FilterChildListAdapter;
import com.renvavel.fzsw.adapter.FilterOrderListAdapter;
import com.renvavel.fzsw.adapter.GoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.bean.FilterBean;
import com.renvavel.fzsw.bean.FilterParentBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.views.MyGridView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类筛选书列表页
 */
public class CategoryFilterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgTitleBack, imgCateOrder, imgCateFilter;
    private TextView tvTitle, tvCateOrder, tvCateHot, tvCateFilter;
    private RelativeLayout rlCateOrder, rlCateFilter;
    private RecyclerView swipeTarget, rcCateFilterList;
    private GoodsListAdapter adapter;
    /**
     * GoodsListAdapter is built on this same list, so it is cleared and appended in place and
     * never reassigned.
     */
    private List<AppCommentItemBean> cateList = new ArrayList<AppCommentItemBean>();
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Refreshed on every scroll event and compared with the item count when scrolling stops.
     */
    private int lastVisibleItem;
    private LinearLayoutManager linearLayoutManager;
    private ListView lvCateOrderList;
    private PopupWindow orderPop, filterPop;
    private FilterOrderListAdapter orderListAdapter;
    private FilterParentListAdapter filterParentListAdapter;
    /**
     * Starts empty and is replaced, not filled, by the first load response that carries bookLimit.
     * Later responses leave it alone because the size check then sees entries. Each time the sort
     * popup opens, a new FilterOrderListAdapter is built over whichever list is current.
     */
    private List<FilterBean> orderList = new ArrayList<FilterBean>();
    /**
     * Filled in place by getFilterList and kept for the life of the activity, so the filter popup
     * reuses the groups on later openings.
     */
    private List<FilterParentBean> filterParentList = new ArrayList<FilterParentBean>();
    private FilterBean orderSelected; //用于分类排序列表中，记住哪个处于被选择的状态
    /**
     * Keyed by filter group name, the metaName of a FilterParentBean. It holds at most one chosen
     * FilterBean per group. loadBookListFilter looks up five fixed group names here to decide
     * which extra parameters to send.
     */
    private HashMap<String, FilterBean> filterHM = new HashMap<String, FilterBean>();
    private String cateId;//用于记录当前是哪个分类ID，以查询这个分类的筛选列表
    /**
     * 1 means a fresh query whose results replace the list. Larger values append the next page of
     * pageSize books.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * The bean travels under "secondCate", the key initView reads. initView uses its id and name
     * straight away, so the bean must not be null.
     */
    public static void start(Context c, CateBean cateBean) {
        Intent intent = new Intent(c, CategoryFilterActivity.class);
        intent.putExtra("secondCate", cateBean);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_filter_layout);
        // Colors the status bar white, with 50 passed as the library's alpha argument.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 50);
    }

    @Override
    protected void initView() {

        CateBean secondCate = (CateBean) getIntent().getSerializableExtra("secondCate");
        // cateId is the default classificationId for book queries and the category for which
        // getFilterList requests filter groups.
        cateId = secondCate.getResourceId();
        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        String title = secondCate.getResourceName();
        // When the name is empty, whatever text the layout holds stays in the title.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        rlCateOrder = (RelativeLayout) findViewById(R.id.rl_cateOrder);
        tvCateOrder = (TextView) findViewById(R.id.tv_cateOrder);
        imgCateOrder = (ImageView) findViewById(R.id.img_cateOrder);
        tvCateHot = (TextView) findViewById(R.id.tv_cateHot);
        rlCateFilter = (RelativeLayout) findViewById(R.id.rl_cateFilter);
        tvCateFilter = (TextView) findViewById(R.id.tv_cateFilter);
        imgCateFilter = (ImageView) findViewById(R.id.img_cateFilter);
        imgTitleBack.setOnClickListener(this);
        rlCateOrder.setOnClickListener(this);
        tvCateHot.setOnClickListener(this);
        rlCateFilter.setOnClickListener(this);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeTarget = (RecyclerView) findViewById(R.id.swipe_target);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        swipeTarget.setLayoutManager(linearLayoutManager);
        swipeTarget.addItemDecoration(new MyItemDecoration());
        adapter = new GoodsListAdapter(this, cateList);
        swipeTarget.setAdapter(adapter);
        // The first load runs with pageNo 1 and no orderSelected, so rankType "1" is sent. Its
        // response also brings the sort options.
        loadBookListFilter();
        // Pull-down refresh is turned off. New data comes only from load-more scrolling, sorting
        // and filtering.
        swipeToLoadLayout.setRefreshEnabled(false);
        //滑动监听
        swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
            //监听状态改变
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    //延迟1秒
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Each trigger asks for the next page. For example, after page 1
                            // returns 20 books, pageNo becomes 2 and those results are appended.
                            pageNo++;
                            loadBookListFilter();
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                }
            }

            //滚动的过程中不断监听
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.rl_cateOrder:
                showOrderPop(v);
                break;
            case R.id.rl_cateFilter:
                showFilterPop(v);
                break;
        }
    }

    /**
     * 弹出的分类排序列表
     */
    private void showOrderPop(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_cate_order_list_layout, null, false);
        // The header works as a toggle. A click while the popup is showing closes it. Otherwise a
        // new popup, list view and adapter are built over the current orderList.
        if (orderPop != null && orderPop.isShowing()) {
            orderPop.dismiss();
        } else {
            // Passing true makes the popup focusable. Together with a background and
            // outside-touchable, a tap outside the popup dismisses it.
            orderPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            orderPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            orderPop.setOutsideTouchable(true);
            orderPop.setTouchable(true);
            orderPop.showAsDropDown(view, 0, 0);
            lvCateOrderList = (ListView) contentView.findViewById(R.id.lv_cateOrderList);
            orderListAdapter = new FilterOrderListAdapter(mContext, orderList);
            lvCateOrderList.setAdapter(orderListAdapter);
            lvCateOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single choice: every option is cleared first, then the tapped one is marked.
                    // orderSelected then supplies rankType for the next load.
                    for (FilterBean fb : orderList) {
                        fb.setSelected(false);
                    }
                    orderList.get(position).setSelected(true);
                    orderSelected = orderList.get(position);
                    tvCateOrder.setText(orderSelected.getMetaName());
                    orderPop.dismiss();
                    // pageNo is reset to 1 so loadBookListFilter clears the old list before the
                    // newly sorted first page arrives.
                    pageNo = 1;
                    loadBookListFilter();
                }
            });
        }
    }

    /**
     * 弹出的分类多条件筛选列表
     */
    private void showFilterPop(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_cate_filter_list_layout, null, false);
        // Same toggle as the sort popup: a click while it is showing closes it, and any other
        // click builds a fresh popup over filterParentList.
        if (filterPop != null && filterPop.isShowing()) {
            filterPop.dismiss();
        } else {
            filterPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            filterPop.setOutsideTouchable(true);
            filterPop.setTouchable(true);
            filterPop.showAsDropDown(view, 0, 0);
            rcCateFilterList = contentView.findViewById(R.id.rc_cateFilterList);
            rcCateFilterList.setLayoutManager(new LinearLayoutManager(this));
            filterParentListAdapter = new FilterParentListAdapter(mContext, filterParentList);
            rcCateFilterList.setAdapter(filterParentListAdapter);
            TextView tv_sureFilter = (TextView) contentView.findViewById(R.id.tv_sureFilter);
            // Choices are already recorded in filterHM as options are tapped. Confirming only
            // closes the popup and reloads from page 1 with them.
            tv_sureFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterPop.dismiss();
                    pageNo = 1;
                    loadBookListFilter();
                }
            });

            // Groups are fetched only while the list is empty. After one successful non-empty
            // response, later openings reuse it, and an empty or failed response means the next
            // opening asks again. This call comes after filterParentListAdapter is assigned, and
            // getFilterList's callback relies on that.
            if (filterParentList.size() <= 0) {
                getFilterList();
            }
        }
    }


    //查询书列表的接口
    private void loadBookListFilter() {
        // The clear happens right away, before the request, so a page-1 load shows an empty list
        // until its response arrives.
        if (pageNo == 1) {
            cateList.clear();
            adapter.notifyDataSetChanged();
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pageNo", "" + pageNo);
        hashMap.put("pageSize", "" + pageSize);
        // Until the first response supplies the sort options, rankType falls back to "1".
        if (orderSelected != null) {
            hashMap.put("rankType", orderSelected.getMetaValue());
        } else {
            hashMap.put("rankType", "1");
        }
        // Each known group name maps to its own request field and reads a different FilterBean
        // property. Update time and word count send metaValue, publication form sends metaId, tags
        // send word, and a chosen category sends catId.
        if (filterHM.get("图书更新时间") != null) {
            hashMap.put("time", filterHM.get("图书更新时间").getMetaValue());
        }
        if (filterHM.get("图书字数") != null) {
            hashMap.put("startWordCount", filterHM.get("图书字数").getMetaValue());
        }
        if (filterHM.get("出版形式") != null) {
            hashMap.put("orderType", "" + filterHM.get("出版形式").getMetaId());
        }
        if (filterHM.get("标签") != null) {
            hashMap.put("bookKeywords", filterHM.get("标签").getWord());
        }
        // A category picked in the filters replaces the activity's own cateId as classificationId.
        if (filterHM.get("分类") != null) {
            hashMap.put("classificationId", "" + filterHM.get("分类").getCatId());
        } else {
            hashMap.put("classificationId", cateId);
        }
        OkHttpUtils.post()
                .url("http://203.0.113.7:8080/api/listFont/bookListByClassId")
                .params(hashMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONArray jsLimit = data.optJSONArray("bookLimit");
                                // Sort options are taken only once, from the first response that
                                // has them. The first option becomes the selected one and labels
                                // the sort header.
                                if (orderList.size() <= 0 && jsLimit != null && jsLimit.length() > 0) {
                                    orderList = JSON.parseArray(jsLimit.toString(), FilterBean.class);
                                    orderList.get(0).setSelected(true);
                                    tvCateOrder.setText(orderList.get(0).getMetaName());
                                    orderSelected = orderList.get(0);
                                }
                                JSONArray jsResList = data.optJSONArray("resourceList");
                                if (jsResList != null && jsResList.length() > 0) {
                                    List<AppCommentItemBean> list = JSON.parseArray(jsResList.toString(), AppCommentItemBean.class);
                                    cateList.addAll(list);

                                }
                                // The adapter is notified even when no books come back, so a
                                // cleared page-1 list is redrawn as empty.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //查询多种筛选的接口
    private void getFilterList() {
        // cateId goes into the query string of a GET. The response's data array is the list of
        // filter groups.
        OkHttpUtils.get()
                .url(String.format("http://203.0.113.7:8080/api/listFont/bookBizMetaData?classificationId=%s", cateId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    //用FASTJSON将JSON数据直接转换成对象集合
                                    List<FilterParentBean> list = JSON.parseArray(jsonArray.toString(), FilterParentBean.class);
                                    // Appends into the list the adapter already holds, then
                                    // notifies the adapter assigned in showFilterPop.
                                    filterParentList.addAll(list);

                                }
                                filterParentListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 适配器：分类多条件筛选列表
     */
    public class FilterParentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<FilterParentBean> list;

        public FilterParentListAdapter(Context context, List<FilterParentBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_filter_pop_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            FilterParentBean filterBean = list.get(position);
            if (filterBean != null) {
                String parentName = filterBean.getMetaName();
                List<FilterBean> filterList = filterBean.getMetaList();
                if (!StringUtils.isEmpty(parentName)) {
                    viewHolder.tv_cateFilterName.setText(parentName);
                }
                if (filterList != null && filterList.size() > 0) {
                    // Each bind builds a new child adapter and click listener over that group's
                    // options. The listener captures that group's name and list.
                    FilterChildListAdapter childListAdapter = new FilterChildListAdapter(context, filterList);
                    viewHolder.mgv_cateFilterList.setAdapter(childListAdapter);
                    viewHolder.mgv_cateFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //如果当前按下的项是已选的项，则取消选状态，并在记录选中的集合中删去这个key值
                            if (filterList.get(position).isSelected()) {
                                filterList.get(position).setSelected(false);
                                filterHM.remove(parentName);
                            } else {
                                // Within a group only one option can be chosen. For example,
                                // tapping A then B leaves only B marked and filterHM holding B
                                // under the group name. Tapping B again removes the group from
                                // filterHM.
                                for (FilterBean fb : filterList) {
                                    fb.setSelected(false);
                                }
                                filterList.get(position).setSelected(true);
                                filterHM.put(parentName, filterList.get(position));
                            }
                            // Only this group's grid is redrawn. Other groups' rows are left as
                            // they are.
                            childListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rl_cateFilterName;
            private TextView tv_cateFilterName;
            private MyGridView mgv_cateFilterList;
            private ImageView img_cateFilterDrop;

            public ViewHolder(View itemView) {
                super(itemView);
                rl_cateFilterName = itemView.findViewById(R.id.rl_cateFilterName);
                tv_cateFilterName = itemView.findViewById(R.id.tv_cateFilterName);
                mgv_cateFilterList = itemView.findViewById(R.id.mgv_cateFilterList);
                img_cateFilterDrop = itemView.findViewById(R.id.img_cateFilterDrop);
            }

        }
    }
}
