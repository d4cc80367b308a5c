/*
 * Binds a list of CataLogBean episodes into a horizontal RecyclerView, one item per episode
 * showing its resource name. The adapter keeps the caller's list by reference and has a single
 * view type, so every holder passed back to it is its own ViewHolder.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;

import java.util.List;

/**
 * The horizontal episode list of a video book: one chip per episode.
 */
public class CataLogHorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller; getItemCount reads its size live, so after changing it the caller
     * must notify the adapter.
     */
    private List<CataLogBean> list;

    public CataLogHorListAdapter(Context context, List<CataLogBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies the item's XML layout params while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_catalog_hor_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_catalogHorName.setText(list.get(position).getResourceName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_catalogHorName;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_catalogHorName = (TextView) itemView.findViewById(R.id.tv_catalogHorName);
        }
    }
}
