/*
 * Shows one downloaded album: a header with cover, name and author, an episode count and a list of
 * its episodes, plus links to manual sorting, batch deletion and downloading more. The GoodsBean
 * comes from the "goodsBean" extra in onCreate, which also calls initView to build the list with
 * an adapter over cataLogBeans. initData runs on every onResume and refills that same list from
 * CourseDownDataManager. After returning from batch deletion or sorting, the rows and count
 * therefore reflect what the manager now returns. The order toggle reverses the list in place.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.radio.SelectVideoToDownloadActivity2;
import com.renvavel.fzsw.adapter.DownLoadDetailListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * describe：下载专辑详情
 */

public class DownLoadAlbumDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    /**
     * Set to this activity in onCreate and passed to the start helpers of the sorting and deletion
     * screens.
     */
    private Context mContext;

    private ImageView imgDownDCover;
    private TextView tvDownDName;
    private TextView tvDownDAuthor;
    private TextView tvRadioPlayTimes;
    private TextView tvDownDMore;
    private TextView tvDownDNum;
    private ImageView imgDownPlayState;
    private TextView tvPlayingSelection;
    private TextView tvPaiXu;
    private TextView tvManualSorting;
    private TextView tvBatchDeletion;
    private RecyclerView rcDownDList;

    private DownLoadDetailListAdapter detailListAdapter;
    private GoodsBean goodsBean;//专辑

    /**
     * Shared with detailListAdapter; initData and the order toggle change it in place and then
     * call notifyDataSetChanged.
     */
    private ArrayList<CataLogBean> cataLogBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_album_details);
        mContext = this;
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        // initView is called after the layout is set, because it looks up views in that layout.
        initView();
    }

    @Override
    protected void initView() {
        ImageView img_titleBack = findViewById(R.id.img_titleBack);
        tvTitle = findViewById(R.id.tv_title);
        img_titleBack.setOnClickListener(this);

        imgDownDCover = findViewById(R.id.img_downDCover);
        tvDownDName = findViewById(R.id.tv_downDName);
        tvDownDAuthor = findViewById(R.id.tv_downDAuthor);
        tvRadioPlayTimes = findViewById(R.id.tv_radioPlayTimes);
        tvDownDMore = findViewById(R.id.tv_downDMore);
        tvDownDNum = findViewById(R.id.tv_downDNum);
        tvPaiXu = findViewById(R.id.tv_paiXu);
        imgDownPlayState = findViewById(R.id.img_downPlayState);
        tvPlayingSelection = findViewById(R.id.tv_playingSelection);
        tvDownDMore.setOnClickListener(this);
        tvPaiXu.setOnClickListener(this);
        tvManualSorting = findViewById(R.id.tvManualSorting);
        tvBatchDeletion = findViewById(R.id.tvBatchDeletion);
        tvManualSorting.setOnClickListener(this);
        tvBatchDeletion.setOnClickListener(this);


        rcDownDList = findViewById(R.id.rc_downDList);

        rcDownDList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once over cataLogBeans; later loads only change that list's
        // contents.
        detailListAdapter = new DownLoadDetailListAdapter(this, cataLogBeans);
        rcDownDList.setAdapter(detailListAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up changes made by the screens this one
        // opens.
        initData();
    }

    private void initData() {
        if (goodsBean != null) {
            String name = goodsBean.getName();
            String author = goodsBean.getAuthor();
            String cover = goodsBean.getCoverImg();
            if (!StringUtils.isEmpty(name)) {
                tvDownDName.setText(name);
                tvTitle.setText(name);
            }
            if (!StringUtils.isEmpty(author)) {
                tvDownDAuthor.setText(author);
            }
            if (!StringUtils.isEmpty(cover)) {
                Glide.with(this).load(cover).placeholder(R.drawable.bg_def_audio).into(imgDownDCover);
            }
            List<CataLogBean> list = CourseDownDataManager.initCourseListByDone(this, goodsBean.getId());
            // Cleared first so each resume replaces the rows rather than appending; a null or
            // empty result leaves the list empty and the count at 0.
            cataLogBeans.clear();
            if (null != list && list.size() > 0) {
                cataLogBeans.addAll(list);
            }

            detailListAdapter.notifyDataSetChanged();

            // Five loaded episodes, for example, give 已下载5集.
            tvDownDNum.setText("已下载" + cataLogBeans.size() + "集");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_downDMore:
                Intent intent = new Intent(this, SelectVideoToDownloadActivity2.class);
                // Hands the album id and the type radio to the download-selection screen.
                intent.putExtra("radioId", goodsBean.getId());
                intent.putExtra("type","radio");
                startActivity(intent);
                break;
            case R.id.tvManualSorting://手动排序
                ManualSortingActivity.start(mContext, goodsBean);
                break;
            case R.id.tvBatchDeletion://批量删除
                BatchDeleteActivity.start(mContext, goodsBean);
                break;
            case R.id.tv_paiXu://正序,倒序
                String px = tvPaiXu.getText().toString();
                // The label alternates between 正序 and 倒序 on each tap while the list itself is
                // reversed, so two taps restore the loaded order.
                if ("正序".equals(px)) {
                    tvPaiXu.setText("倒序");
                } else {
                    tvPaiXu.setText("正序");
                }
                Collections.reverse(cataLogBeans);
                detailListAdapter.notifyDataSetChanged();
                break;
        }
    }

}
