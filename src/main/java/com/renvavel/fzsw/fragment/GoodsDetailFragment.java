/*
 * Shows the detail panel for one resource (a book, a video or an audio item) named by the "bookId"
 * and "type" arguments. onCreateView reads those arguments, inflates the layout and calls
 * initView. initView binds the views, relabels and hides sections according to type, wires the
 * related-items list to a shared list and adapter, and finally calls loadData. loadData fetches
 * the detail JSON asynchronously and, if the fragment still has an activity, fills in the summary,
 * the publisher, the related items and the classification tags.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.adapter.RelativeGoodsListAdapter;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.utils.SystemUtils;
import com.renvavel.fzsw.views.FlowLayout;
import com.renvavel.fzsw.views.HorizontalListView;
import com.renvavel.middleware.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍
 */
public class GoodsDetailFragment extends BaseFragment {

    /**
     * Taken from the "bookId" argument and used only to build the detail request; if it is absent
     * it stays null, and String.format then writes the text "null" into the query.
     */
    private String bookId;
    /**
     * Type code from the "type" argument: "14" means video, "15" or "17" means audio, and anything
     * else, including null, is treated as a book; initView uses it to choose labels and hidden
     * sections.
     */
    private String type;

    private TextView tvGoodsDetailPublishRight;
    private TextView tvGoodsDetailBookNum;
    private TextView tvGoodsDetailBookSize;

    private HorizontalListView relativeBooks;
    /**
     * The adapter and the item click listener both use this same list object, so it is updated in
     * place with clear then addAll and never reassigned, which keeps click positions in step with
     * the rows shown.
     */
    private List<AppCommentItemBean> relativeList = new ArrayList<>();
    private RelativeGoodsListAdapter listAdapter;

    /**
     * Holds the related-resources row; initView hides it for video and audio, and loadData later
     * shows or hides it depending on whether the response has related items.
     */
    private RelativeLayout rlGoodsDetailBookMoreBook;

    private TextView tvGoodsDetailBookPage;
    private TextView tvGoodsDetailBookCategory;
    private TextView tvGoodsDetailBookValidPeriod;
    private TextView tvGoodsDetailBookMoreDetail;

    private ImageView ivGoodsDetailBookMore;
    private TextView tvGoodsDetailBookInfoIntro;

    private FlowLayout flowLayoutGoodsDetailBook;

    private ViewPager pagerGoodsDetailBookRelative;
    private LinearLayout indicatorGoodsDetailBookRelative;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root are not resolved
        // against a container here; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_goods_detail_book_info, null);

        // Arguments must be read before initView, because initView branches on type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            type = bundle.getString("type");
        }

        initView(view);
        return view;
    }

    @Override
    protected void initView(final View v) {
        tvGoodsDetailBookInfoIntro = (TextView) v.findViewById(R.id.tv_goods_detail_book_info_intro);

        ivGoodsDetailBookMore = (ImageView) v.findViewById(R.id.iv_goods_detail_book_more);

        flowLayoutGoodsDetailBook = (FlowLayout) v.findViewById(R.id.flow_layout_goods_detail_book);

        View bl_goods_detail_book_info_2 = v.findViewById(R.id.bl_goods_detail_book_info_2);
        TextView tv_goods_detail_book_more_book = (TextView) v.findViewById(R.id.tv_goods_detail_book_more_book);
        rlGoodsDetailBookMoreBook = (RelativeLayout) v.findViewById(R.id.rl_goods_detail_book_more_book);
        pagerGoodsDetailBookRelative = (ViewPager) v.findViewById(R.id.pager_goods_detail_book_relative);
        indicatorGoodsDetailBookRelative = (LinearLayout) v.findViewById(R.id.indicator_goods_detail_book_relative);
        relativeBooks = (HorizontalListView) v.findViewById(R.id.relative_books);

        tvGoodsDetailPublishRight = (TextView) v.findViewById(R.id.tv_goods_detail_publish_right);
        tvGoodsDetailBookSize = (TextView) v.findViewById(R.id.tv_goods_detail_book_size);
        tvGoodsDetailBookNum = (TextView) v.findViewById(R.id.tv_goods_detail_book_num);
        tvGoodsDetailBookPage = (TextView) v.findViewById(R.id.tv_goods_detail_book_page);
        tvGoodsDetailBookCategory = (TextView) v.findViewById(R.id.tv_goods_detail_book_category);
        tvGoodsDetailBookValidPeriod = (TextView) v.findViewById(R.id.tv_goods_detail_book_valid_period);
        tvGoodsDetailBookMoreDetail = (TextView) v.findViewById(R.id.tv_goods_detail_book_more_detail);
        //视频
        if ("14".equals(type)) {
            tvGoodsDetailBookMoreDetail.setText("更多视频信息");
            // Video and audio both hide the second info block and the whole more-resources
            // section, so only books keep them.
            bl_goods_detail_book_info_2.setVisibility(View.GONE);
            tv_goods_detail_book_more_book.setVisibility(View.GONE);
            rlGoodsDetailBookMoreBook.setVisibility(View.GONE);
        } else if ("15".equals(type) || "17".equals(type)) {//电台
            tvGoodsDetailBookMoreDetail.setText("更多音频信息");
            bl_goods_detail_book_info_2.setVisibility(View.GONE);
            tv_goods_detail_book_more_book.setVisibility(View.GONE);
            rlGoodsDetailBookMoreBook.setVisibility(View.GONE);
        } else {//书籍
            tvGoodsDetailBookMoreDetail.setText("更多图书信息");
        }
        // The more arrow is hidden for every type.
        ivGoodsDetailBookMore.setVisibility(View.GONE);
        listAdapter = new RelativeGoodsListAdapter(getContext(), relativeList);
        relativeBooks.setAdapter(listAdapter);
        relativeBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes relativeList directly because the adapter was built over that
                // same list; the item's own bookType, not the fragment's type field, decides which
                // detail screen opens, using the same codes as above.
                AppCommentItemBean itemBean = relativeList.get(position);
                if (itemBean != null) {
                    String type = itemBean.getBookType();
                    if ("14".equals(type)) {
                        XSVideoPlayActivity.start(getActivity(), itemBean.getResourceId());
                    } else if ("15".equals(type) || "17".equals(type)) {
                        XSRadioDetailActivity.start(getActivity(), itemBean.getResourceId());
                    } else {
                        XSBookDetailActivity.start(getActivity(), itemBean.getResourceId(), type);
                    }
                }
            }
        });

        //load data
        loadData();
    }

    /**
     * initView calls this last, so every view and the adapter exist before the asynchronous
     * callback writes to them. It sends a GET with bookId and the value from SystemUtils.getIMEI
     * as query parameters. A failure is only logged, which leaves the layout as initView set it.
     */
    private void loadData() {
        final String macId= SystemUtils.getIMEI(mContext);
        OkHttpUtils
                .get().url(String.format("http://203.0.113.7:8080/api/listFont/bookDetail?bookId=%s&macId=%s",
                bookId,macId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "error=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "RecourceDetail_URL2=" + response);
                // A response arriving after the fragment left its screen has nothing to fill.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 when "code" is missing, so such a response, like any code
                    // other than 200, changes nothing on screen.
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject obj = object.optJSONObject("data");
                        // The "data" object is parsed into GoodsBean by field names. Summary,
                        // publisher, related list and classifications are each applied only when
                        // present, so a missing field keeps the layout's default text.
                        GoodsBean goodsBean = JSON.parseObject(obj.toString(), GoodsBean.class);
                        if (goodsBean != null) {
                            String fileUrl = goodsBean.getFileUrl();
                            String publisher = goodsBean.getPublisher();
                            String bookNum = goodsBean.getSpace1();
                            String summary = goodsBean.getSummary();
                            List<AppCommentItemBean> list = goodsBean.getRelatedList();
                            //相关资源
                            if (list != null && list.size() > 0) {
                                rlGoodsDetailBookMoreBook.setVisibility(View.VISIBLE);
                                // The list is replaced rather than appended to, so a repeated
                                // response does not duplicate related items; notifyDataSetChanged
                                // makes the list view redraw from the updated shared list.
                                relativeList.clear();
                                relativeList.addAll(list);
                                listAdapter.notifyDataSetChanged();
                            } else {
                                rlGoodsDetailBookMoreBook.setVisibility(View.GONE);
                            }

                            //图书简介
                            if (!TextUtils.isEmpty(summary)) {
                                tvGoodsDetailBookInfoIntro.setText(summary);
                            }
                            //出版社
                            if (!TextUtils.isEmpty(publisher)) {
                                tvGoodsDetailPublishRight.setText("出版社：" + publisher);
                            }
                            //分类
                            List<GoodsBean.ClassifyData> classifyList = goodsBean.getClassifications();
                            if (classifyList != null && classifyList.size() > 0) {
                                // Each classification becomes one tag, added to the flow layout in
                                // list order and after any views the layout already holds.
                                for (int i = 0; i < classifyList.size(); i++) {

                                    TextView textView = buildLabel(classifyList.get(i));
                                    flowLayoutGoodsDetailBook.addView(textView);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one tag view with its text from getColName and a 12sp font. Padding is 10dp at the
     * sides and 5dp at top and bottom, converted to pixels, while the margins are 3 raw pixels
     * with no conversion. The click listener does nothing.
     */
    private TextView buildLabel(GoodsBean.ClassifyData classifyData) {
        TextView textView = new TextView(getActivity());
        textView.setText(classifyData.getColName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // At a density factor of 1.5, dpToPx(10) gives 15.0 and dpToPx(5) gives 7.5; the int cast
        // truncates these to 15 and 7 pixels.
        textView.setPadding((int) dpToPx(10), (int) dpToPx(5), (int) dpToPx(10), (int) dpToPx(5));
        textView.setBackgroundResource(R.drawable.bg_corner_white_border);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(3, 3, 3, 3);
        textView.setLayoutParams(lp);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return textView;
    }

    /**
     * Converts density-independent pixels to pixels using the current display metrics and returns
     * a float, which callers truncate.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
