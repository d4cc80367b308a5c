/*
 * Feeds a ListView with theme rows built from AppCommentItemBean entries. getView inflates
 * item_home_theme_layout only when the ListView has no row to reuse, caches the icon and two text
 * views in a ViewHolder stored as the view's tag, then fills them from the bean at that position.
 * The list given to the constructor is held by reference, so getCount and getView see whatever
 * that list holds when the ListView asks.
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
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeThemeListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument, so getCount relies on the caller
     * passing a non-null list.
     */
    private List<AppCommentItemBean> list = new ArrayList<>();

    public HomeThemeListAdapter(Context mContext, List<AppCommentItemBean> list) {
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
        // Row ids are just positions, so an id names a slot rather than a particular bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and the
        // view lookups done once; reused rows take their cached holder from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_theme_layout, null);
            holder = new ViewHolder();
            holder.img_themeIcon = (ImageView) convertView.findViewById(R.id.img_themeIcon);
            holder.tv_themeTitle = (TextView) convertView.findViewById(R.id.tv_themeTitle);
            holder.tv_themeDes = (TextView) convertView.findViewById(R.id.tv_themeDes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppCommentItemBean appCommentItemBean = list.get(position);
        if (appCommentItemBean != null) {
            String coverUrl = appCommentItemBean.getResourceCover();
            String iconUrl = appCommentItemBean.getResourceIcon();
            String cateName = appCommentItemBean.getResourceName();
            String summary = appCommentItemBean.getResourceSummary();

            // Glide shows icon_re_book_default while the icon is fetched, and only when an icon
            // URL is present.
            if (iconUrl != null) {
                Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.icon_re_book_default).into(holder.img_themeIcon);
            }
            if (cateName != null) {
                holder.tv_themeTitle.setText(cateName);
            }
            if (summary != null) {
                holder.tv_themeDes.setText(summary);
            }

            // Only positions 0, 1 and 2 get a title color set here, each from a different color
            // resource; later positions keep the color their view already has.
            if (position == 0) {
                holder.tv_themeTitle.setTextColor(mContext.getResources().getColor(R.color.viewfinder_laser));
            } else if (position == 1) {
                holder.tv_themeTitle.setTextColor(mContext.getResources().getColor(R.color.text_pay_price));
            } else if (position == 2) {
                holder.tv_themeTitle.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflation so rebinding a reused row skips findViewById.
     */
    class ViewHolder {
        ImageView img_themeIcon;
        TextView tv_themeTitle;
        TextView tv_themeDes;
    }
}
