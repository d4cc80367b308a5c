/*
 * Lists shelf books matched by a search, each row showing cover, name and reading progress. A
 * tapped row opens its book by bookType: the video player, the radio detail page, or the reader
 * through ReadBookUtil. Each bind reads the row from the caller's list and attaches a fresh click
 * listener that captures that row's GoodsBean.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.util.StringUtils;

import java.util.List;

/**
 * Books of the local shelf found by the shelf search. A tap opens a book as the shelf does.
 */
public class ShelfSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private List<GoodsBean> list;

    public ShelfSearchListAdapter(Activity activity, List<GoodsBean> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shelf_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final GoodsBean goodsBean = list.get(position);
        viewHolder.tv_shelfSearchName.setText(goodsBean.getName());
        String progress = goodsBean.getProgress();
        // Empty progress shows 未读; otherwise it is prefixed, so progress 35% shows 已读：35%.
        viewHolder.tv_shelfSearchProgress.setText(StringUtils.isEmpty(progress) ? "未读" : "已读：" + progress);
        // The default book image shows while Glide loads the cover.
        Glide.with(mActivity).load(goodsBean.getCoverImg()).placeholder(R.mipmap.icon_re_book_default).into(viewHolder.img_shelfSearchCover);
        // Replaced on every bind, so a recycled row always opens the book now bound to it, not the
        // one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bookType = goodsBean.getBookType();
                // Calling equals on the literal keeps a null bookType from throwing; null or any
                // unlisted type falls to the reader. For example "17" opens the radio detail page
                // and "3" the reader.
                if ("14".equals(bookType)) {
                    XSVideoPlayActivity.start(mActivity, goodsBean.getId());
                } else if ("15".equals(bookType) || "17".equals(bookType)) {
                    XSRadioDetailActivity.start(mActivity, goodsBean.getId());
                } else {
                    ReadBookUtil.read(mActivity, goodsBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_shelfSearchCover;
        private TextView tv_shelfSearchName, tv_shelfSearchProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            img_shelfSearchCover = (ImageView) itemView.findViewById(R.id.img_shelfSearchCover);
            tv_shelfSearchName = (TextView) itemView.findViewById(R.id.tv_shelfSearchName);
            tv_shelfSearchProgress = (TextView) itemView.findViewById(R.id.tv_shelfSearchProgress);
        }
    }
}
