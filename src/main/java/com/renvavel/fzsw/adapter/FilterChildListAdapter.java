/*
 * Renders FilterBean entries as chip-style ListView rows, recycling each row through a holder
 * stored as the view's tag. A row's label is the first non-empty value among the category name,
 * the word and the meta name. The bean's selected flag picks one of two background drawables and
 * text colors. The constructor keeps the caller's list itself, and every adapter call reads that
 * same list.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.FilterBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterChildListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The empty default is replaced by the constructor argument, so that argument must be
     * non-null: getCount calls size() on it.
     */
    private List<FilterBean> list = new ArrayList<>();

    public FilterChildListAdapter(Context mContext, List<FilterBean> list) {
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
        // Row ids are positions, so an id moves to another entry when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_with_draw_money_layout, null);

            holder = new ViewHolder();

            holder.rl_wd_money = (RelativeLayout) convertView.findViewById(R.id.rl_wd_money);

            holder.tv_wd_money = (TextView) convertView.findViewById(R.id.tv_wd_money);

            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder, so the child lookups run only once per
            // inflated view.
            holder = (ViewHolder) convertView.getTag();
        }

        FilterBean filterBean = list.get(position);

        if (filterBean != null) {

            String name = filterBean.getMetaName();
            String cateName = filterBean.getCatName();
            String word = filterBean.getWord();
            boolean isSelected = filterBean.isSelected();

            Log.i("info", "cateName==" + cateName);

            // Label priority example: catName "A" and word "B" show "A"; an empty catName with
            // word "B" shows "B"; the meta name is used only when both are empty.
            if (!StringUtils.isEmpty(cateName)) {

                holder.tv_wd_money.setText(cateName);

            } else {
                if (!StringUtils.isEmpty(word)) {

                    holder.tv_wd_money.setText(word);

                } else {

                    if (!StringUtils.isEmpty(name)) {

                        holder.tv_wd_money.setText(name);

                    }
                }
            }


            // Both branches set the background and the text color, so a recycled row takes on the
            // current entry's selection look and not the previous one's.
            if (isSelected) {

                holder.rl_wd_money.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_login_btn));

                holder.tv_wd_money.setTextColor(mContext.getResources().getColor(R.color.white));

            } else {

                holder.rl_wd_money.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_login_btn2));

                holder.tv_wd_money.setTextColor(mContext.getResources().getColor(R.color.color_6));

            }
        }

        return convertView;
    }

    class ViewHolder {

        RelativeLayout rl_wd_money;

        TextView tv_wd_money;
    }
}
