/*
 * Binds GoodsBean records into RecyclerView rows with cover, title, summary and author, and opens
 * a detail screen when a row is tapped. onCreateViewHolder inflates item_book_h_layout and the
 * ViewHolder looks up its views once; onBindViewHolder fills them and installs a click listener
 * whose target depends on the bean's book type. The list is held by reference from the
 * constructor.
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
import com.renvavel.fzsw.bean.GoodsBean;
import com.bumptech.glide.Glide;
import com.wxx.autollayoutibrary.autolayout.AutoRelativeLayout;

import java.util.List;

public class ReadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GoodsBean> list;

    public ReadListAdapter(Context context, List<GoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent without attaching gives the row layout params for the
        // RecyclerView and leaves attaching to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_h_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // Each value reads list.get(position) again; all six come from the same bean.
        String title = list.get(position).getName();
        String subTitle = list.get(position).getSummary();
        String imageUrl = list.get(position).getCoverImg();
        String author = list.get(position).getAuthor();
        final String type = list.get(position).getBookType();
        // type and id are final so the anonymous click listener below can capture them.
        final String id = list.get(position).getId();
        // TextUtils.isEmpty is true for null and for "", so a field is written only when it has
        // text.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tv_item_re_bookTitle.setText(title);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            viewHolder.tv_item_re_bookSubTitle.setText(subTitle);
        }
        if (!TextUtils.isEmpty(author)) {
            viewHolder.tv_item_re_bookAuthor.setText(author);
        }
        // Glide shows icon_re_book_default while the cover loads.
        if(!TextUtils.isEmpty(imageUrl)){
            Glide.with(context).load(imageUrl).placeholder(R.mipmap.icon_re_book_default).into(viewHolder.img_item_re_book);
        }

        // Replaced on every bind so a recycled row opens the item it now shows. Type "14" starts
        // XSVideoPlayActivity, "15" or "17" starts XSRadioDetailActivity, and anything else, null
        // included, starts XSBookDetailActivity with the type passed on.
        viewHolder.rl_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("14".equals(type)) {
                    XSVideoPlayActivity.start(context,id);
                }else if ("15".equals(type) || "17".equals(type)) {
                    XSRadioDetailActivity.start(context, id);
                }else {
                    XSBookDetailActivity.start(context, id,type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_item_re_book;
        private TextView tv_item_re_bookTitle;
        private TextView tv_item_re_bookSubTitle;
        private TextView tv_item_re_bookAuthor;
        private TextView tv_item_re_bookPrice;
        private AutoRelativeLayout rl_book;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_book = (AutoRelativeLayout) itemView.findViewById(R.id.rl_book);
            tv_item_re_bookTitle = (TextView) itemView.findViewById(R.id.tv_item_re_bookTitle);
            tv_item_re_bookSubTitle = (TextView) itemView.findViewById(R.id.tv_item_re_bookSubTitle);
            tv_item_re_bookAuthor = (TextView) itemView.findViewById(R.id.tv_item_re_bookAuthor);
            tv_item_re_bookPrice = (TextView) itemView.findViewById(R.id.tv_item_re_bookPrice);
            img_item_re_book = (ImageView) itemView.findViewById(R.id.img_item_re_book);
        }
    }
}
