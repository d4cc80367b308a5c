/*
 * Lists AppCommentItemBean resources in a RecyclerView as book-style rows with title, summary,
 * author, a category tag and a cover, and sends taps to one of three detail screens. The bean's
 * book type string drives both the cover's shape and badge and the activity opened on click, so
 * the two type checks must keep the same values. Covers load through Glide with a default
 * placeholder. Binding reads the caller's list by reference at each position.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.bumptech.glide.Glide;
import com.wxx.autollayoutibrary.autolayout.AutoRelativeLayout;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AppCommentItemBean> list;


    public GoodsListAdapter(Context context, List<AppCommentItemBean> list) {

        this.context = context;

        this.list = list;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_h_layout, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Each field goes into a final local so the click listener below can capture the values
        // for this position.
        final String title = list.get(position).getResourceName();

        final String subTitle = list.get(position).getResourceSummary();

        final String imageUrl = list.get(position).getResourceCover();

        final String author = list.get(position).getResourceAuthor();

        final String type = list.get(position).getBookType();

        final String id = list.get(position).getResourceId();

        final String cateName = list.get(position).getCatName();

        // Empty text fields are skipped, not cleared.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tv_item_re_bookTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            viewHolder.tv_item_re_bookSubTitle.setText(subTitle);
        }
        if (!TextUtils.isEmpty(author)) {
            viewHolder.tv_item_re_bookAuthor.setText(author);
        }

        // The category name is shown in the price TextView; GONE when it is empty lets the row
        // close up rather than keep a blank gap.
        if (!TextUtils.isEmpty(cateName)) {

            viewHolder.tv_item_re_bookPrice.setVisibility(View.VISIBLE);
            viewHolder.tv_item_re_bookPrice.setText(cateName);

        } else {
            viewHolder.tv_item_re_bookPrice.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).placeholder(R.mipmap.icon_re_book_default).into(viewHolder.img_item_re_book);
        } else {
            // A recycled row drops the cover of the book it showed before.
            Glide.clear(viewHolder.img_item_re_book);
            viewHolder.img_item_re_book.setImageResource(R.mipmap.icon_re_book_default);
        }

        // The same LayoutParams object is edited and set again on every bind, because a recycled
        // holder may still carry the size used for another type.
        ViewGroup.LayoutParams linearParams = viewHolder.img_item_re_book.getLayoutParams();

        if ("14".equals(type)) {//如果是视频图书

            // Width and height both use book_detail_book_width, giving a square cover.
            linearParams.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
            linearParams.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
            viewHolder.img_item_re_book.setLayoutParams(linearParams);

            viewHolder.iv_goods_detail_book_type_flag.setVisibility(View.VISIBLE);
            viewHolder.iv_goods_detail_book_type_flag.setImageResource(R.mipmap.book_flag_video);

        } else if ("15".equals(type) || "17".equals(type)) {//如果是广播图书

            linearParams.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
            linearParams.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
            viewHolder.img_item_re_book.setLayoutParams(linearParams);

            viewHolder.iv_goods_detail_book_type_flag.setVisibility(View.VISIBLE);

            viewHolder.iv_goods_detail_book_type_flag.setImageResource(R.mipmap.book_flag_audio);

        } else {//如果是普通图书

            // Only this branch uses the separate height dimension, giving a cover that is not
            // square.
            linearParams.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
            linearParams.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_height);
            viewHolder.img_item_re_book.setLayoutParams(linearParams);

            // INVISIBLE hides the badge but keeps its space, so text positions match the rows that
            // show a badge.
            viewHolder.iv_goods_detail_book_type_flag.setVisibility(View.INVISIBLE);

        }


        // Recreated on each bind, so the captured type and id always belong to the row shown; the
        // branches repeat the type checks above, so a row's badge and its target screen agree.
        viewHolder.rl_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("14".equals(type)) {

                    XSVideoPlayActivity.start(context, id);

                } else if ("15".equals(type) || "17".equals(type)) {    // 广播

                    XSRadioDetailActivity.start(context, id);

                } else {

                    // Every other type value, null included, lands here, and only this screen also
                    // receives the type string.
                    XSBookDetailActivity.start(context, id, type);

                }
            }
        });

    }


    @Override
    public int getItemCount() {

        return list.size();

    }


    /**
     * Caches the row's views so binding avoids repeated findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private AutoRelativeLayout rl_book;

        private TextView tv_item_re_bookTitle;

        private TextView tv_item_re_bookSubTitle;

        private TextView tv_item_re_bookAuthor;

        private TextView tv_item_re_bookPrice;

        private ImageView img_item_re_book;

        private ImageView iv_goods_detail_book_type_flag;

        public ViewHolder(View itemView) {

            super(itemView);

            rl_book = (AutoRelativeLayout) itemView.findViewById(R.id.rl_book);

            tv_item_re_bookTitle = (TextView) itemView.findViewById(R.id.tv_item_re_bookTitle);

            tv_item_re_bookSubTitle = (TextView) itemView.findViewById(R.id.tv_item_re_bookSubTitle);

            tv_item_re_bookAuthor = (TextView) itemView.findViewById(R.id.tv_item_re_bookAuthor);

            tv_item_re_bookPrice = (TextView) itemView.findViewById(R.id.tv_item_re_bookPrice);

            img_item_re_book = (ImageView) itemView.findViewById(R.id.img_item_re_book);

            iv_goods_detail_book_type_flag = (ImageView) itemView.findViewById(R.id.iv_goods_detail_book_type_flag);
        }
    }


}
