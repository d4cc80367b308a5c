/*
 * Displays FriendBean entries in a RecyclerView, one row per friend with a name and an avatar
 * loaded by Glide. Holders are created from a single layout and rebound by position from the
 * caller's list. When a friend has no icon URL, the avatar falls back to the default head
 * drawable.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.FriendBean;
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FriendBean> list;

    public FriendListAdapter(Context context, List<FriendBean> list) {

        this.context = context;

        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_layout, parent, false);

        FriendListAdapter.ViewHolder viewHolder = new FriendListAdapter.ViewHolder(v);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only this class's ViewHolder.
        final FriendListAdapter.ViewHolder viewHolder = (FriendListAdapter.ViewHolder) holder;

        FriendBean friendBean = list.get(position);

        if (friendBean != null) {

            String userName = friendBean.getUserName();

            String iconURL = friendBean.getUserIcon();

            if (!StringUtils.isEmpty(userName)) {

                viewHolder.tv_friendName.setText(userName);

            }

            // An empty or null URL takes the else branch, which also resets the avatar of a
            // recycled row.
            if (!StringUtils.isEmpty(iconURL)) {

                Glide.with(context).load(iconURL)
                        .placeholder(R.drawable.ic_member_head_def)
                        .into(viewHolder.img_friendIcon);

            } else {

                // Clearing cancels any load still pending on this ImageView, so a request started
                // for the previous friend cannot overwrite the default image set next.
                Glide.clear(viewHolder.img_friendIcon);

                viewHolder.img_friendIcon.setImageResource(R.drawable.ic_member_head_def);

            }

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_friend;

        private TextView tv_friendName;

        private ImageView img_friendIcon;

        public ViewHolder(View itemView) {

            super(itemView);

            rl_friend = (RelativeLayout) itemView.findViewById(R.id.rl_friend);

            tv_friendName = (TextView) itemView.findViewById(R.id.tv_friendName);

            img_friendIcon = (ImageView) itemView.findViewById(R.id.img_friendIcon);

        }
    }


}
