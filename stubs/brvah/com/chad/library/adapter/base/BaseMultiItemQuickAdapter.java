// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): a list adapter over items that name their view type;
// each bound row is handed to convert. Subclasses create the rows.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final List<T> mData;

    public BaseMultiItemQuickAdapter(List<T> data) {
        mData = data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
