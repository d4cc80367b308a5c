/*
 * Shows FilterBean entries as ListView option rows, where the selected entry gets a check image
 * and a highlighted text color. Rows are recycled through a ViewHolder kept as the view's tag.
 * Each bind reads the bean's meta name and selected flag from the list passed to the constructor,
 * which is held by reference.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.FilterBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterOrderListAdapter extends BaseAdapter {

    private Context mContext;

    private List<FilterBean> list = new ArrayList<>();

    public FilterOrderListAdapter(Context mContext, List<FilterBean> list) {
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
        // Ids are plain positions and carry no identity of the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cate_order_pop_layout, null);

            // The holder is created only with a fresh inflation; later calls for a reused view
            // fetch it with getTag.
            holder = new ViewHolder();

            holder.img_cateOrderCheck = (ImageView) convertView.findViewById(R.id.img_cateOrderCheck);

            holder.tv_cateOrderName = (TextView) convertView.findViewById(R.id.tv_cateOrderName);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FilterBean filterBean = list.get(position);

        if (filterBean != null) {

            String name = filterBean.getMetaName();

            boolean isSelected = filterBean.isSelected();

            if (!StringUtils.isEmpty(name)) {

                holder.tv_cateOrderName.setText(name);

            }
            // Unselected rows use INVISIBLE rather than GONE, so the check image keeps its space
            // and names stay aligned with the selected row.
            if (isSelected) {

                holder.img_cateOrderCheck.setVisibility(View.VISIBLE);

                // The check resource is assigned only for selected rows; hiding it in the other
                // branch leaves it ready when the row is reused.
                holder.img_cateOrderCheck.setImageResource(R.mipmap.ic_download_ok);

                holder.tv_cateOrderName.setTextColor(mContext.getResources().getColor(R.color.color_39));

            } else {

                holder.img_cateOrderCheck.setVisibility(View.INVISIBLE);

                holder.tv_cateOrderName.setTextColor(mContext.getResources().getColor(R.color.color_6));

            }
        }

        return convertView;
    }

    class ViewHolder {

        ImageView img_cateOrderCheck;

        TextView tv_cateOrderName;
    }
}
