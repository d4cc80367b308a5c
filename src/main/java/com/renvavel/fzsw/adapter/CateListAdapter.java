package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CateBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Top category rows: cover, name and book count. Row taps are handled by the list's owner.
 */
public class CateListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CateBean> list;

    public CateListAdapter(Context mContext, List<CateBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cate_list_layout, null);
            holder = new ViewHolder();
            holder.img_cateListCover = (ImageView) convertView.findViewById(R.id.img_cateListCover);
            holder.tv_cateListName = (TextView) convertView.findViewById(R.id.tv_cateListName);
            holder.tv_cateListCount = (TextView) convertView.findViewById(R.id.tv_cateListCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CateBean cateBean = list.get(position);
        String name = cateBean.getResourceName();
        if (!TextUtils.isEmpty(name)) {
            holder.tv_cateListName.setText(name);
        }
        // E.g. a count of 12 shows "12册".
        holder.tv_cateListCount.setText(cateBean.getResourceCount() + "册");
        Glide.with(mContext)
                .load(cateBean.getResourceCover())
                .placeholder(R.mipmap.icon_re_book_default)
                .into(holder.img_cateListCover);
        return convertView;
    }

    class ViewHolder {
        ImageView img_cateListCover;
        TextView tv_cateListName;
        TextView tv_cateListCount;
    }
}
