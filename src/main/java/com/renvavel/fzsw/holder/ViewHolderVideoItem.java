/*
 * Holds the views of one item row so an adapter can bind data without searching the view tree
 * again. The constructor looks up the container, two images and four text views once from the
 * inflated item view. Any id missing from that layout leaves its field null, because findViewById
 * returns null for an id it cannot find.
 */
package com.renvavel.fzsw.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.wxx.autollayoutibrary.autolayout.AutoRelativeLayout;

public class ViewHolderVideoItem extends RecyclerView.ViewHolder {
    public ImageView img_item_re_book;//页面view,ImageView
    public ImageView iv_goods_detail_book_type_flag;//标签图片
    public TextView tv_item_re_bookTitle;//页面view,书名
    public TextView tv_item_re_bookSubTitle;
    public TextView tv_item_re_bookAuthor;//页面view,作者
    public TextView tv_item_re_bookPrice;//页面view,价格
    public AutoRelativeLayout rl_book;

    public ViewHolderVideoItem(View itemView) {
        super(itemView);
        // rl_book is the row's container layout, looked up like the other views.
        rl_book = (AutoRelativeLayout)itemView.findViewById(R.id.rl_book);

        img_item_re_book = (ImageView) itemView.findViewById(R.id.img_item_re_book);
        iv_goods_detail_book_type_flag = (ImageView) itemView.findViewById(R.id.iv_goods_detail_book_type_flag);
        tv_item_re_bookTitle = (TextView) itemView.findViewById(R.id.tv_item_re_bookTitle);
        tv_item_re_bookAuthor = (TextView) itemView.findViewById(R.id.tv_item_re_bookAuthor);
        tv_item_re_bookPrice = (TextView) itemView.findViewById(R.id.tv_item_re_bookPrice);
        tv_item_re_bookSubTitle = (TextView) itemView.findViewById(R.id.tv_item_re_bookSubTitle);

    }
}
