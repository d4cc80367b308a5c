/*
 * Feeds a ListView with cover, title and author rows for AppCommentItemBean entries, and opens a
 * detail screen when a row's layout is tapped. getView reuses rows through a ViewHolder kept in
 * the view's tag, resizes the cover through setCoverSize according to the bean's book type, and
 * sets a click listener whose target activity is chosen by that same type. A null list is
 * tolerated: getCount reports 0, getItem returns null and getView binds nothing.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.bumptech.glide.Glide;
import com.wxx.autollayoutibrary.autolayout.AutoRelativeLayout;

import java.util.List;

public class HomeVideoListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppCommentItemBean> list;

    public HomeVideoListAdapter(Context mContext, List<AppCommentItemBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Starts at 0 so both a null list and a failure while reading the size give an empty list
        // view.
        int size = 0;
        if (list != null) {
            try {
                size = list.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when no list was given.
        if (list != null) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_v_layout, null);
            holder = new ViewHolder();
            holder.rl_videoLayout = (AutoRelativeLayout) convertView.findViewById(R.id.rl_videoLayout);
            holder.img_item_re_video = (ImageView) convertView.findViewById(R.id.img_item_re_video);
            holder.tv_item_re_videoTitle = (TextView) convertView.findViewById(R.id.tv_item_re_videoTitle);
            holder.tv_item_re_videoPrice = (TextView) convertView.findViewById(R.id.tv_item_re_videoPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null) {
            AppCommentItemBean appCommentItemBean = list.get(position);
            if (appCommentItemBean != null) {
                // id and type are final because the anonymous click listener below captures them.
                final String id = appCommentItemBean.getResourceId();
                String coverUrl = appCommentItemBean.getResourceCover();
                String cateName = appCommentItemBean.getResourceName();
                String author = appCommentItemBean.getResourceAuthor();
                final String type = appCommentItemBean.getBookType();

                // Sizing runs before Glide loads, so the image lands in a view already shaped for
                // its type; rows without a cover URL keep their current size.
                if (coverUrl != null) {
                    setCoverSize(holder.img_item_re_video, type);
                    Glide.with(mContext).load(coverUrl).placeholder(R.mipmap.icon_re_book_default).into(holder.img_item_re_video);
                }
                if (cateName != null) {
                    holder.tv_item_re_videoTitle.setText(cateName);
                }
                if (author != null) {
                    // The author text goes into the view whose id names a price.
                    holder.tv_item_re_videoPrice.setText(author);
                }
                // A new listener is set on every bind, replacing the previous item's, so a reused
                // row opens the item it now shows. Type "14" starts XSVideoPlayActivity, "15" or
                // "17" starts XSRadioDetailActivity, and any other value, null included, starts
                // XSBookDetailActivity with the type passed on.
                holder.rl_videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ("14".equals(type)) {
                            XSVideoPlayActivity.start(mContext,id);
                        }else if ("15".equals(type) || "17".equals(type)) {
                            XSRadioDetailActivity.start(mContext, id);
                        }else {
                            XSBookDetailActivity.start(mContext, id,type);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Requires the cover's parent to be a RelativeLayout, since its layout params are cast to
     * RelativeLayout.LayoutParams. Types "14", "15" and "17" get a square cover of
     * book_detail_book_width per side with a book_detail_pager_text_h bottom margin; every other
     * type gets book_detail_book_width by book_detail_book_height. getDimension returns pixels as
     * a float and the int cast drops the fraction, e.g. 150.5 becomes 150. Nothing changes when
     * mContext is null.
     */
    private void setCoverSize(ImageView coverImg, String bookType) {
        ViewGroup.LayoutParams layoutParams = coverImg.getLayoutParams();
        if (mContext != null) {
            if ("15".equals(bookType) || "17".equals(bookType)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.width = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width));
                lp.height = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width));
                lp.bottomMargin = (int) (mContext.getResources().getDimension(R.dimen.book_detail_pager_text_h));
                coverImg.setLayoutParams(lp);

            } else if ("14".equals(bookType)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.width = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width));
                lp.height = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width));
                lp.bottomMargin = (int) (mContext.getResources().getDimension(R.dimen.book_detail_pager_text_h));
                coverImg.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.width = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_width));
                lp.height = (int) (mContext.getResources().getDimension(R.dimen.book_detail_book_height));
                coverImg.setLayoutParams(lp);
            }
        }
    }

    /**
     * Caches the clickable row layout, the cover and the two text views found at inflation.
     */
    class ViewHolder {
        ImageView img_item_re_video;
        TextView tv_item_re_videoTitle;
        AutoRelativeLayout rl_videoLayout;
        TextView tv_item_re_videoPrice;
    }

}
