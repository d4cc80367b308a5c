/*
 * Shows CataLogBean records as RecyclerView rows in the item_batch_delete layout with its
 * delete-check area hidden, and lets rows be dragged into a new order. Each ViewHolder wires its
 * long press to IDragListener.startDrag, handing over itself, so the drag is carried out by
 * whoever implements that listener. The list and listener are held by reference from the
 * constructor.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.drag.IDragListener;
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ManualSortListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CataLogBean> list;

    /**
     * Receives startDrag from every row's long press; handed to each ViewHolder when it is
     * created.
     */
    private IDragListener listener;


    public ManualSortListAdapter(Context context, List<CataLogBean> list,IDragListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against parent without attaching, so the root's layout params suit the
        // RecyclerView, which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_delete, parent, false);
        ViewHolder viewHolder = new ViewHolder(view,listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        CataLogBean cataLogBean = list.get(position);
        if (cataLogBean != null) {
            String title = cataLogBean.getResourceName();
            String author = cataLogBean.getResourceSummary();
            long size = cataLogBean.getFileSize();
            String timeLine = cataLogBean.getTimeLine();
            String cover = cataLogBean.getResourceCover();

            // The shared layout carries a selection area; hiding it on each bind keeps it out of
            // this list.
            viewHolder.rl_deleteCheck.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(title)) {
                viewHolder.tv_deleteName.setText(title);
            }
            if (!StringUtils.isEmpty(author)) {
                viewHolder.tv_deleteAuthor.setText(author);
            }
            if (!StringUtils.isEmpty(timeLine)) {
                viewHolder.tv_deleteTime.setText(timeLine);
            }
            // The size is shown as the raw number from getFileSize with no unit or formatting,
            // e.g. 20480 shows "20480".
            viewHolder.tv_deleteSize.setText(String.valueOf(size));

            // Glide shows bg_def_audio while the cover loads.
            Glide.with(context).load(cover).placeholder(R.drawable.bg_def_audio).into(viewHolder.cirImgIcon);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_deleteCheck;
        private TextView tv_deleteName;
        private CircleImageView cirImgIcon;
        private TextView tv_deleteAuthor;
        private TextView tv_deleteSize;
        private TextView tv_deleteTime;
        /**
         * The listener is final so the anonymous long-press handler can call it.
         */
        public ViewHolder(View itemView, final IDragListener listener) {
            super(itemView);
            rl_deleteCheck = (RelativeLayout) itemView.findViewById(R.id.rl_deleteCheck);
            tv_deleteName = (TextView) itemView.findViewById(R.id.tv_deleteName);
            cirImgIcon = (CircleImageView) itemView.findViewById(R.id.cirImgIcon);
            tv_deleteAuthor = (TextView) itemView.findViewById(R.id.tv_deleteAuthor);
            tv_deleteSize = (TextView) itemView.findViewById(R.id.tv_deleteSize);
            tv_deleteTime = (TextView) itemView.findViewById(R.id.tv_deleteTime);

            //长按触发拖动
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.startDrag(ViewHolder.this);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
    }
}
