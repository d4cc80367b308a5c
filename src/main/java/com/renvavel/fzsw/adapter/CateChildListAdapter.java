/*
 * Fills a grid with the names of a sub-category's ClassifyData children using the BaseAdapter
 * holder pattern. A new cell is inflated once and its TextView cached in the view's tag, and
 * recycled cells reuse that cached view instead of searching again.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CateBean;

import java.util.List;

/**
 * Grid cells naming the children of a sub-category. Cell taps are handled by the grid's owner.
 */
public class CateChildListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CateBean.ClassifyData> list;

    public CateChildListAdapter(Context mContext, List<CateBean.ClassifyData> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout_ attributes on the cell's root view are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cate_child_layout, null);
            holder = new ViewHolder();
            holder.tv_cateChildName = (TextView) convertView.findViewById(R.id.tv_cateChildName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell still shows its old name, so the text is set on every call.
        holder.tv_cateChildName.setText(list.get(position).getResourceName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_cateChildName;
    }
}
