/*
 * Feeds a ListView with cover-and-title rows for AppCommentItemBean entries using
 * item_video_v_layout. getView reuses rows through a ViewHolder stored in the view's tag, sizes
 * the cover with setCoverSize from the bean's book type, loads the image with Glide and hides the
 * price view. Rows get no click handling here.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RelativeGoodsListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The list must be non-null: the constructor's argument replaces this initial empty list, and
     * getCount reads it directly.
     */
    private List<AppCommentItemBean> list = new ArrayList<>();

    public RelativeGoodsListAdapter(Context mContext, List<AppCommentItemBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not anything taken from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and view lookups happen only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_v_layout, null);
            holder = new ViewHolder();
            holder.img_item_re_video = (ImageView) convertView.findViewById(R.id.img_item_re_video);
            holder.tv_item_re_videoTitle = (TextView) convertView.findViewById(R.id.tv_item_re_videoTitle);
            holder.tv_item_re_videoPrice = (TextView) convertView.findViewById(R.id.tv_item_re_videoPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = list.get(position).getResourceName();
        String imageUrl = list.get(position).getResourceCover();
        String bookType = list.get(position).getBookType();

        // Sizing and loading happen only for a non-empty URL, so rows without one keep their
        // current size and image.
        if (!TextUtils.isEmpty(imageUrl)) {
            setCoverSize(holder.img_item_re_video,bookType);
            Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.icon_re_book_default).into(holder.img_item_re_video);
        }
        if (!TextUtils.isEmpty(name)) {
            holder.tv_item_re_videoTitle.setText(name);
        }
        // Hidden on every bind, so this list never shows the price line.
        holder.tv_item_re_videoPrice.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Requires a RelativeLayout parent because the params are cast to RelativeLayout.LayoutParams.
     * Types "14", "15" and "17" get a square cover of book_detail_book_width_xs per side; all
     * other types get book_detail_book_width by book_detail_book_height. Unlike
     * HomeVideoListAdapter, no bottom margin is set. getDimension's float pixels are truncated by
     * the int cast. Nothing changes when mContext is null.
     */
    private void setCoverSize(ImageView coverImg, String bookType) {
        ViewGroup.LayoutParams layoutParams = coverImg.getLayoutParams();
        if (mContext != null) {
            if ("15".equals(bookType) || "14".equals(bookType)  || "17".equals(bookType)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.width = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs));
                lp.height = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width_xs));
                coverImg.setLayoutParams(lp);
            }  else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.width = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width));
                lp.height = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_height));
                coverImg.setLayoutParams(lp);
            }
        }
    }

    /**
     * Caches the cover and the two text views found when the row is inflated.
     */
    class ViewHolder {
        ImageView img_item_re_video;
        TextView tv_item_re_videoTitle;
        TextView tv_item_re_videoPrice;
    }

}
