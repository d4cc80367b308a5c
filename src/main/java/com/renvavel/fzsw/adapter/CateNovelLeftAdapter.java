/*
 * ListView adapter for the left-hand category menu. Each row shows a category name, an icon picked
 * by exact match on that name, and a selected or unselected style from the bean's isSelected flag.
 * Views are cached in a ViewHolder stored as the row's tag.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

public class CateNovelLeftAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initializer, so passing a null list makes getCount throw.
     */
    private List<CateBean> list = new ArrayList<>();
    private Context mContext;

    public CateNovelLeftAdapter(Context context, List<CateBean> list) {
        this.mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cate_novel_left_layout, null);
            holder = new ViewHolder();
            holder.rl_cateBg = (RelativeLayout) convertView.findViewById(R.id.rl_cateBg);
            holder.view_bar = convertView.findViewById(R.id.view_bar);
            holder.img_cateIcon = (ImageView) convertView.findViewById(R.id.img_cateIcon);
            holder.tv_cateName = (TextView) convertView.findViewById(R.id.tv_cateName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check here, so a null bean throws NullPointerException.
        String name = list.get(position).getResourceName();
        list.get(position).getResourceCover();
        boolean isSelected = list.get(position).isSelected();
        // The icon is chosen by exact string match in this order. A name that matches no branch,
        // or null, leaves the image as it was, so a recycled row keeps its last icon.
        if ("男士".equals(name) || "男生".equals(name)) {
            holder.img_cateIcon.setImageResource(R.drawable.icon_man_little);
        } else if ("出版".equals(name) || "图书".equals(name) || "漫画".equals(name)) {
            holder.img_cateIcon.setImageResource(R.drawable.icon_publish_little);
        } else if ("女生".equals(name)) {
            holder.img_cateIcon.setImageResource(R.drawable.icon_woman_little);
        } else if ("视频".equals(name) || "动漫".equals(name)) {
            holder.img_cateIcon.setImageResource(R.drawable.icon_video);
        } else if ("音频".equals(name)) {
            holder.img_cateIcon.setImageResource(R.drawable.icon_earphone);
        }
        holder.tv_cateName.setText(name);
        // A selected row shows the bar on white. Others hide the bar with INVISIBLE, which keeps
        // its space so the text does not shift, on color_f8. The style follows isSelected at bind
        // time, so a changed flag shows only after the row is bound again.
        if (isSelected) {
            holder.view_bar.setVisibility(View.VISIBLE);
            holder.rl_cateBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.view_bar.setVisibility(View.INVISIBLE);
            holder.rl_cateBg.setBackgroundColor(mContext.getResources().getColor(R.color.color_f8));
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_cateBg;
        View view_bar;
        ImageView img_cateIcon;
        TextView tv_cateName;
    }
}
