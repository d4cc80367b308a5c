/*
 * Binds ColumnBean entries into a RecyclerView where each item shows a column's name and icon in a
 * big-image banner layout and opens ChannelListActivity when tapped. onCreateViewHolder inflates
 * the layout, and its holder caches the child views once. onBindViewHolder fills them from the
 * bean at the position and hides the "more" label and the book recommendation block that the
 * shared layout contains. The icon URL, the name and the column id travel to the next screen as
 * intent extras.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.main.ChannelListActivity;
import com.renvavel.fzsw.bean.ColumnBean;
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class FindParentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ColumnBean> list;


    public FindParentListAdapter(Context context, List<ColumnBean> list) {

        this.context = context;

        this.list = list;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false applies the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big_img_banner_layout, parent, false);

        FindParentListAdapter.ViewHolder viewHolder = new FindParentListAdapter.ViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns this adapter's own
        // ViewHolder.
        final FindParentListAdapter.ViewHolder viewHolder = (FindParentListAdapter.ViewHolder) holder;

        final ColumnBean columnBean = list.get(position);

        if (columnBean != null) {

            final String title = columnBean.getColName();

            final String iconURL = columnBean.getIcon();

            if (!StringUtils.isEmpty(title)) {
                viewHolder.tv_channel_title.setText(title);
            }

            if (!StringUtils.isEmpty(iconURL)) {

                // The placeholder shows while the icon loads and stays if the load fails.
                Glide.with(context).load(iconURL)
                        .placeholder(R.drawable.ic_member_head_def)
                        .into(viewHolder.img_big_recommend);

            }

            // Both parts of the shared banner layout are hidden on every bind, so no item in this
            // list shows them.
            viewHolder.tv_channel_title_more.setVisibility(View.INVISIBLE);

            viewHolder.layout_bookRecommend.setVisibility(View.GONE);

            // A fresh listener is set on each bind and captures the current bean's title, icon and
            // id, so a recycled holder opens the column it currently shows.
            viewHolder.ll_big_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent mIntent = new Intent(context, ChannelListActivity.class);

                    mIntent.putExtra("image", iconURL);

                    mIntent.putExtra("name", title);

                    // Concatenating with an empty string always yields a String extra; a column id
                    // of 7 is sent as "7".
                    mIntent.putExtra("id", "" + columnBean.getColId());

                    context.startActivity(mIntent);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the banner layout's child views so binding skips findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private LinearLayout ll_big_img;

        private TextView tv_channel_title_more;

        private TextView tv_channel_title;

        private TextView tv_channel_subtitle;

        private ImageView img_big_recommend;

        private RelativeLayout layout_bookRecommend;

        public ViewHolder(View itemView) {

            super(itemView);

            ll_big_img = (LinearLayout) itemView.findViewById(R.id.ll_big_img);

            tv_channel_title_more = (TextView) itemView.findViewById(R.id.tv_channel_title_more);

            tv_channel_title = (TextView) itemView.findViewById(R.id.tv_channel_title);

            tv_channel_subtitle = (TextView) itemView.findViewById(R.id.tv_channel_subtitle);

            img_big_recommend = (ImageView) itemView.findViewById(R.id.img_big_recommend);

            layout_bookRecommend = (RelativeLayout) itemView.findViewById(R.id.layout_bookRecommend);

        }

    }


}
