/*
 * Lets the user pick downloaded episodes of one album and delete them together. The album arrives
 * as a serializable GoodsBean extra set by start, and initView loads its list from
 * CourseDownDataManager into cataLogBeans, which the inner adapter shows. Selection lives in two
 * places that must be kept in step: the selected flag on each CataLogBean, which the rows draw,
 * and deleteSelectedList, which the delete button walks. The select-all image, the cancel text,
 * the row check areas and the delete button all change both, then refresh the adapter and the
 * select-all and count views.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.util.DownFileUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.views.RollTextView;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：批量删除
 */

public class BatchDeleteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_titleBack;

    private TextView tvSdSize;
    private ImageView imgSelectAll;
    private TextView tvSelectCancel;
    private RecyclerView rcDeleteList;
    private TextView tvSelectSize;
    private TextView tvDelete;

    private GoodsBean goodsBean;
    /**
     * Beans the delete button will remove; filled by row taps or select-all, and emptied by
     * cancel, by deselecting all and after each delete.
     */
    private List<CataLogBean> deleteSelectedList = new ArrayList<>();
    /**
     * Every bean shown by the adapter; the adapter holds this same list object, so removing from
     * it and calling notifyDataSetChanged updates the rows.
     */
    private List<CataLogBean> cataLogBeans = new ArrayList<>();

    private BatchDeleteAdapter batchDeleteAdapter;

    /**
     * Mirrors the select-all image; flipped by its click and recomputed after each row tap.
     */
    private boolean isSelectedAll = false;

    /**
     * 打开活动的方法
     */
    public static void start(Context mContext, GoodsBean goodsBean) {
        // Passes the album under the key "goodsBean", which initView reads back with
        // getSerializableExtra.
        Intent intent = new Intent(mContext, BatchDeleteActivity.class);
        intent.putExtra("goodsBean", goodsBean);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_delete);
    }

    @Override
    protected void initView() {
        img_titleBack = findViewById(R.id.img_titleBack);
        RollTextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("批量删除");
        img_titleBack.setOnClickListener(this);

        // When the extra is missing, goodsBean is null and the block below skips loading and
        // creating the adapter.
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");

        tvSdSize = findViewById(R.id.tv_SDSize);
        imgSelectAll = findViewById(R.id.img_selectAll);
        tvSelectCancel = findViewById(R.id.tv_selectCancel);
        rcDeleteList = findViewById(R.id.rc_deleteList);
        tvSelectSize = findViewById(R.id.tv_selectSize);
        tvDelete = findViewById(R.id.tv_delete);


        imgSelectAll.setOnClickListener(this);
        tvSelectCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        // Free-space figure from DownFileUtils, shown with a G suffix exactly as returned, with no
        // further conversion.
        long availableSize = DownFileUtils.getSystemAvailable();
        tvSdSize.setText("可用空间" + availableSize + "G");


        if (goodsBean != null) {
            List<CataLogBean> list = CourseDownDataManager.initCourseListByDone(this, goodsBean.getId());
            // A null or empty result leaves cataLogBeans empty, so the adapter shows no rows.
            if (null!=list&&list.size()>0) {
                cataLogBeans.addAll(list);
            }
            // The adapter gets cataLogBeans itself, not a copy, so later changes to that list show
            // after a refresh.
            batchDeleteAdapter = new BatchDeleteAdapter(mContext, cataLogBeans);
            rcDeleteList.setLayoutManager(new LinearLayoutManager(mContext));
            rcDeleteList.setAdapter(batchDeleteAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_selectAll://全选
                // Toggles the state: with three rows, the first tap selects all three and copies
                // them into deleteSelectedList, and a second tap clears every flag and the list.
                isSelectedAll = !isSelectedAll;
                setAllCheck(isSelectedAll);//选择全部
                imgSelectAll.setSelected(isSelectedAll);
                if (isSelectedAll) {
                    // Cleared before copying so that rows already tapped are not added a second
                    // time.
                    deleteSelectedList.clear();
                    deleteSelectedList.addAll(cataLogBeans);
                    // Highlights the delete button directly, since every row is now chosen.
                    tvDelete.setBackgroundResource(R.color.color_ff50);
                    tvDelete.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    deleteSelectedList.clear();
                    // With the list now empty, showSelected resets the button to white and the
                    // label to zero.
                    showSelected();
                }


                break;
            case R.id.tv_selectCancel://取消
                // Cancel clears the flags, the select-all state and the pending list together, so
                // rows and deletion stay consistent.
                setAllCheck(false);
                isSelectedAll = false;
                imgSelectAll.setSelected(false);

                deleteSelectedList.clear();
                break;
            case R.id.tv_delete://删除
                Log.i("info", "deleteList===" + deleteSelectedList.toString());
                // An empty selection only shows a toast asking the user to choose episodes first.
                if (deleteSelectedList.size() > 0) {
                    for (int i = 0; i < deleteSelectedList.size(); i++) {
                        CataLogBean cataLogBean = deleteSelectedList.get(i);
                        // Each selected bean is deleted through CourseDownDataManager and then
                        // dropped from the shown list; the loop walks deleteSelectedList, which is
                        // not changed inside it, so the index stays valid.
                        CourseDownDataManager.deleteCourse(mContext,cataLogBean);
                        cataLogBeans.remove(cataLogBean);
                    }
                    // After deletion nothing stays selected, so the pending list and the
                    // select-all state are reset.
                    deleteSelectedList.clear();
                    batchDeleteAdapter.notifyDataSetChanged();
                    isSelectedAll = false;
                    imgSelectAll.setSelected(false);

                } else {
                    Toast.makeText(mContext, "请先选择分集", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_titleBack:
                finish();
                break;
        }
    }

    /**
     * Shows the selection on the delete button and the count label.
     */
    private void showSelected() {
        // The button is colored when one or more items are chosen, and white with gray text when
        // none are; with two chosen the label reads 已选2首声音.
        if (deleteSelectedList.size() > 0) {
            tvDelete.setBackgroundResource(R.color.color_ff50);
            tvDelete.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            tvDelete.setBackgroundResource(R.color.white);
            tvDelete.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }
        tvSelectSize.setText("已选" + deleteSelectedList.size() + "首声音");
    }

    /**
     * Sets every bean's flag and redraws so each row's check image matches; relies on
     * batchDeleteAdapter having been created in initView.
     */
    private void setAllCheck(boolean selected) {
        for (int i = 0; i < cataLogBeans.size(); i++) {
            cataLogBeans.get(i).setSelected(selected);
        }
        batchDeleteAdapter.notifyDataSetChanged();
    }


    /**
     * 批量删除适配器
     */
    public class BatchDeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<CataLogBean> list;

        /**
         * Keeps the given list by reference; for this activity that is cataLogBeans, shared with
         * the selection and delete code.
         */
        public BatchDeleteAdapter(Context context, List<CataLogBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_delete, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ViewHolder viewHolder = (ViewHolder) holder;


            final CataLogBean cataLogBean = list.get(position);
            // A null entry binds nothing.
            if (cataLogBean != null) {
                String title = cataLogBean.getResourceName();
                String author = cataLogBean.getResourceSummary();
                long size = cataLogBean.getFileSize();
                String timeLine = cataLogBean.getTimeLine();
                String cover = cataLogBean.getResourceCover();
                cataLogBean.getBookId();
                final boolean isSelected = cataLogBean.isSelected();
                // Empty or null text fields are not written to the views.
                if (!StringUtils.isEmpty(title)) {
                    viewHolder.tv_deleteName.setText(title);
                }
                if (!StringUtils.isEmpty(author)) {
                    viewHolder.tv_deleteAuthor.setText(author);
                }
                if (!StringUtils.isEmpty(timeLine)) {
                    viewHolder.tv_deleteTime.setText(timeLine);
                }
                // The file size is shown as the raw number, with no unit.
                viewHolder.tv_deleteSize.setText(String.valueOf(size));
                Glide.with(context).load(cover)
                        .placeholder(R.drawable.bg_def_audio)
                        .into(viewHolder.cirImgIcon);

                // The check image follows the bean's flag, so any change to the flags shows after
                // notifyDataSetChanged.
                viewHolder.img_deleteCheck.setSelected(isSelected);

                viewHolder.rl_deleteCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isSelected was captured at bind time; this holds because
                        // notifyDataSetChanged rebinds every row, giving each one a fresh listener
                        // after every change.
                        cataLogBean.setSelected(!isSelected);
                        notifyDataSetChanged();
                        // Keeps deleteSelectedList in step with the flag just flipped.
                        if (cataLogBean.isSelected()) {
                            deleteSelectedList.add(cataLogBean);
                        } else {
                            deleteSelectedList.remove(cataLogBean);
                        }
                        //判断全选按钮的选中状态
                        if (deleteSelectedList.size() < cataLogBeans.size()) {//未选中
                            isSelectedAll = false;
                        } else {//选中
                            isSelectedAll = true;
                        }
                        // With three rows, two chosen gives 2 < 3 and select-all stays off;
                        // choosing the third gives 3, so it turns on.
                        imgSelectAll.setSelected(isSelectedAll);
                        // Updates the button color and the count label after every tap.
                        showSelected();

                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so deletions shrink it after a refresh.
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rl_deleteCheck;
            private TextView tv_deleteName;
            private ImageView img_deleteCheck;
            private CircleImageView cirImgIcon;
            private TextView tv_deleteAuthor;
            private TextView tv_deleteSize;
            private TextView tv_deleteTime;

            public ViewHolder(View itemView) {
                super(itemView);

                // rl_deleteCheck is the tap area that toggles selection; the other views are
                // filled in onBindViewHolder.
                rl_deleteCheck = itemView.findViewById(R.id.rl_deleteCheck);
                tv_deleteName = itemView.findViewById(R.id.tv_deleteName);
                img_deleteCheck = itemView.findViewById(R.id.img_deleteCheck);
                cirImgIcon = itemView.findViewById(R.id.cirImgIcon);
                tv_deleteAuthor = itemView.findViewById(R.id.tv_deleteAuthor);
                tv_deleteSize = itemView.findViewById(R.id.tv_deleteSize);
                tv_deleteTime = itemView.findViewById(R.id.tv_deleteTime);


            }
        }
    }


}
