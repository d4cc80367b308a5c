/*
 * Shows search results in a RecyclerView, one row per result bean, with a name, authors, summary
 * and cover image in each row. The cover is sized and flagged by the bean's numeric type, and a
 * tap on the row opens a detail screen chosen by that same type. onCreateViewHolder inflates the
 * row, and the inner ViewHolder looks up its views once. onBindViewHolder reads the bean at the
 * row's position, fills the views, calls setCoverSize and attaches the click listener. The adapter
 * keeps the list reference it was given and reads that list on every call.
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
import com.renvavel.fzsw.activity.book.XSBookDetailActivity;
import com.renvavel.fzsw.activity.radio.XSRadioDetailActivity;
import com.renvavel.fzsw.activity.video.XSVideoPlayActivity;
import com.renvavel.fzsw.bean.SearchGoodsBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads, dimension lookups and starting activities; setCoverSize does nothing
     * at all when it is null.
     */
    private Context context;
    /**
     * Indexed by adapter position in every bind and click, and getItemCount returns its size.
     */
    private List<SearchGoodsBean> list;

    public SearchResultListAdapter(Context context, List<SearchGoodsBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each value comes from the bean at this position; a null or empty string skips the
        // setText call for its view.
        String title = list.get(position).getBookName();
        String author = list.get(position).getBookAuthors();
        String summary = list.get(position).getBookSummary();
        String imageUrl = list.get(position).getCoverUrl();
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tv_banner_slider_name.setText(title);
        }

        if (!TextUtils.isEmpty(author)) {
            viewHolder.tv_searchBookAuthor.setText(author);
        }

        if (!TextUtils.isEmpty(summary)) {
            viewHolder.tv_searchBookDes.setText(summary);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Glide shows the default book icon as a placeholder until the URL's image arrives.
            Glide.with(context).load(imageUrl).placeholder(R.mipmap.icon_re_book_big_default).into(viewHolder.iv_banner_slider_cover);
        } else {
            // A recycled row drops the cover of the book it showed before.
            Glide.clear(viewHolder.iv_banner_slider_cover);
            viewHolder.iv_banner_slider_cover.setImageResource(R.mipmap.icon_re_book_big_default);
        }
        // The int type is turned into text by concatenation, so 14 becomes "14", because
        // setCoverSize compares strings.
        setCoverSize(viewHolder.iv_banner_slider_cover, "" + list.get(position).getBookType(), viewHolder.iv_book_type_flag);

        viewHolder.rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read again at click time from the list at the position captured when
                // the row was bound.
                int type = list.get(position).getBookType();

                // Type 14 opens the video player and 15 and 17 the radio detail. Every other type
                // opens the book detail with the type passed as text. These codes have to stay in
                // step with those in setCoverSize.
                if (type == 14) {
                    XSVideoPlayActivity.start(context, list.get(position).getBookId());
                } else if (type == 15 || type == 17) {
                    XSRadioDetailActivity.start(context, list.get(position).getBookId());
                } else {
                    XSBookDetailActivity.start(context, list.get(position).getBookId(), type + "");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views so that each bind reuses the lookups instead of searching the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_search;
        private TextView tv_banner_slider_name;
        private TextView tv_searchBookAuthor;
        private TextView tv_searchBookDes;
        private ImageView iv_banner_slider_cover;
        private ImageView iv_book_type_flag;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_search = (RelativeLayout) itemView.findViewById(R.id.rl_search);
            tv_banner_slider_name = (TextView) itemView.findViewById(R.id.tv_banner_slider_name);
            tv_searchBookAuthor = (TextView) itemView.findViewById(R.id.tv_searchBookAuthor);
            tv_searchBookDes = (TextView) itemView.findViewById(R.id.tv_searchBookDes);
            iv_banner_slider_cover = (ImageView) itemView.findViewById(R.id.iv_banner_slider_cover);
            iv_book_type_flag = (ImageView) itemView.findViewById(R.id.iv_book_type_flag);
        }
    }

    /**
     * Types "15" and "17" (audio) and "14" (video) get a square cover with both sides set to
     * book_detail_book_width and a visible flag icon. Any other string, such as "3", gets a
     * book_detail_book_width by book_detail_book_height cover and an INVISIBLE flag, which still
     * keeps its space in the layout. Each branch sets size and flag, so a recycled row does not
     * keep the previous row's shape. The params are edited in place and then passed back through
     * setLayoutParams so the view lays out again.
     */
    private void setCoverSize(ImageView imageView, String bookType, ImageView imageFlag) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (context != null) {
            if ("15".equals(bookType) || "17".equals(bookType)) {
                params.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.VISIBLE);
                imageFlag.setImageResource(R.mipmap.book_flag_audio);
            } else if ("14".equals(bookType)) {
                params.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.VISIBLE);
                imageFlag.setImageResource(R.mipmap.book_flag_video);
            } else {
                params.width = (int) context.getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) context.getResources().getDimension(R.dimen.book_detail_book_height);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.INVISIBLE);
            }
        }
    }
}
