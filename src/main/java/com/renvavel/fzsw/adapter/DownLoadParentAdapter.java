/*
 * Binds a RecyclerView of GoodsBean publications, each row showing name, author and cover image.
 * The delete button calls ShenJiDataManager.deletePublication, removes the row from the caller's
 * list and rebinds all rows; tapping the row opens DownLoadAlbumDetailsActivity with the GoodsBean
 * as the "goodsBean" extra.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.DownLoadAlbumDetailsActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.bumptech.glide.Glide;

import java.util.List;

public class DownLoadParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so a delete below also removes the item from the caller's list.
     */
    private List<GoodsBean> list;


    public DownLoadParentAdapter(Activity activity, List<GoodsBean> list) {
        this.activity = activity;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_down_load_voice, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final GoodsBean goodsBean = list.get(position);

        // A null bean, or an empty name or author, leaves what a recycled holder showed before.
        if (goodsBean != null) {
            String name = goodsBean.getName();
            String author = goodsBean.getAuthor();
            String cover = goodsBean.getCoverImg();

            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_parentName.setText(name);
            }
            if (!TextUtils.isEmpty(author)) {
                viewHolder.tv_parentDes.setText(author);
            }
            Glide.with(activity).load(cover).placeholder(R.drawable.bg_def_audio).into(viewHolder.img_cover);

            viewHolder.tv_parentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShenJiDataManager.deletePublication(activity,goodsBean);
                    // Removes by the position captured at bind time; the full notifyDataSetChanged
                    // then rebinds every row so each listener gets its new index, e.g. after
                    // deleting index 1 the former index 2 is rebound as 1.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });

            viewHolder.rl_downParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DownLoadAlbumDetailsActivity.class);
                    intent.putExtra("goodsBean",goodsBean);
                    activity.startActivity(intent);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_cover;
        private TextView tv_parentName;
        private TextView tv_parentDes;
        private TextView tv_playTimes;
        private TextView tv_findRelative;
        private TextView tv_parentDelete;
        private RelativeLayout rl_downParent;


        public ViewHolder(View itemView) {
            super(itemView);
            img_cover = (ImageView) itemView.findViewById(R.id.img_cover);
            tv_parentName = (TextView) itemView.findViewById(R.id.tv_parentName);
            tv_parentDes = (TextView) itemView.findViewById(R.id.tv_parentDes);
            tv_playTimes = (TextView) itemView.findViewById(R.id.tv_playTimes);
            tv_findRelative = (TextView) itemView.findViewById(R.id.tv_findRelative);
            tv_parentDelete = (TextView) itemView.findViewById(R.id.tv_parentDelete);
            rl_downParent = (RelativeLayout) itemView.findViewById(R.id.rl_downParent);
        }
    }
}
