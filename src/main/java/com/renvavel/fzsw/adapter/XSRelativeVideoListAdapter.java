/*
 * Shows related items in a RecyclerView, each as a cover image and a title taken from an
 * AppCommentItemBean. Binding first sizes the cover by book type, then has Glide load the cover
 * URL into it with a placeholder, and always hides the price view. setCoverSize uses a square size
 * for types "15", "14" and "17" and a separate width and height for every other type, both read
 * from dimension resources.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class XSRelativeVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The constructor swaps this for the caller's list and keeps that reference, so the caller's
     * changes show up once the adapter is notified.
     */
    private List<AppCommentItemBean> list = new ArrayList<>();

    public XSRelativeVideoListAdapter(Context context, List<AppCommentItemBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_v_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each field is read by indexing the list again, so the bean at this position must not be
        // null.
        String name = list.get(position).getResourceName();
        String imageUrl = list.get(position).getResourceCover();
        String bookType = list.get(position).getBookType();
        // The cover is resized and loaded only when a URL is present; Glide shows
        // icon_re_book_default until the image arrives.
        if (!TextUtils.isEmpty(imageUrl)) {
            setCoverSize(viewHolder.img_item_re_video,bookType);
            Glide.with(mContext).load(imageUrl).placeholder(R.mipmap.icon_re_book_default).into(viewHolder.img_item_re_video);
        }
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tv_item_re_videoTitle.setText(name);
        }

        // The price view is hidden for every row, so this list never shows a price.
        viewHolder.tv_item_re_videoPrice.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_item_re_video;
        private TextView tv_item_re_videoTitle, tv_item_re_videoPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            img_item_re_video = (ImageView) itemView.findViewById(R.id.img_item_re_video);
            tv_item_re_videoTitle = itemView.findViewById(R.id.tv_item_re_videoTitle);
            tv_item_re_videoPrice = itemView.findViewById(R.id.tv_item_re_videoPrice);
        }
    }

    //设置封面大小
    private void setCoverSize(ImageView mBookImgCover,String bookType) {
        // The cast requires the cover's parent in item_video_v_layout to be a RelativeLayout; any
        // other parent throws ClassCastException.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mBookImgCover.getLayoutParams();
        if (mContext != null) {
            // Putting the literal first sends a null bookType to the else branch instead of
            // throwing.
            if ("15".equals(bookType) || "14".equals(bookType) || "17".equals(bookType)) {
                // getDimension returns pixels as a float, truncated to int here; width and height
                // both use book_detail_book_width_xs, which gives a square cover.
                relativeParams.width = (int) mContext
                        .getResources().getDimension(R.dimen.book_detail_book_width_xs);
                relativeParams.height = (int) mContext
                        .getResources().getDimension(R.dimen.book_detail_book_width_xs);
                mBookImgCover.setLayoutParams(relativeParams);
            } else {
                // Other types get a separate width and height, so the cover can be non-square.
                relativeParams.width = (int) mContext
                        .getResources().getDimension(R.dimen.book_detail_book_width);
                relativeParams.height = (int) mContext
                        .getResources().getDimension(R.dimen.book_detail_book_height);
                mBookImgCover.setLayoutParams(relativeParams);
            }
        }
    }
}
