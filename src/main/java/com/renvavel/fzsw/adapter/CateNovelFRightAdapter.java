/*
 * ListView adapter for first-level category cards. Each row shows a CateBean's name, its resource
 * count followed by 册, and a cover loaded with Glide. The cover's size depends on the resource
 * type. Views are cached in a ViewHolder stored as the row's tag.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CateBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class CateNovelFRightAdapter extends BaseAdapter {
    private List<CateBean> list;
    private Context context;

    public CateNovelFRightAdapter(Context context, List<CateBean> list) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cate_first_right_layout, null);
            holder = new ViewHolder();
            holder.img_cateIcon = (ImageView) convertView.findViewById(R.id.img_cateIcon);
            holder.tv_cateName = (TextView) convertView.findViewById(R.id.tv_cateName);
            holder.tv_cateSecondName = (TextView) convertView.findViewById(R.id.tv_cateSecondName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CateBean cateBean = list.get(position);
        if (cateBean != null) {
            String title = cateBean.getResourceName();
            String cover = cateBean.getResourceCover();
            int readCount = cateBean.getResourceCount();

            // An empty title leaves the name label holding whatever a recycled row showed.
            if (!TextUtils.isEmpty(title)) {
                holder.tv_cateName.setText(title);
            }
            // The count is written on every bind; 12 gives 12册 and 0 gives 0册.
            holder.tv_cateSecondName.setText(readCount + "册");

            setCoverSize(holder.img_cateIcon, cateBean.getResourceType());
            Glide.with(context)
                    .load(cover)
                    .placeholder(R.mipmap.icon_re_book_default)
                    .into(holder.img_cateIcon);
        }
        return convertView;
    }

    //设置封面大小
    private void setCoverSize(ImageView imageView, String bookType) {
        // The cast needs a RelativeLayout parent. With a null context the size stays as laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (context != null) {
            // Types "502" and "503" get a square d_53 cover. Any other type, null included, gets
            // d_53 wide by d_63 tall; null fails both equals checks.
            if ("502".equals(bookType) || "503".equals(bookType)) {
                params.width = (int) context.getResources().getDimension(R.dimen.d_53);
                params.height = (int) context.getResources().getDimension(R.dimen.d_53);
                imageView.setLayoutParams(params);
            } else {
                params.width = (int) context.getResources().getDimension(R.dimen.d_53);
                params.height = (int) context.getResources().getDimension(R.dimen.d_63);
                imageView.setLayoutParams(params);
            }
        }
    }

    class ViewHolder {
        ImageView img_cateIcon;
        TextView tv_cateName;
        TextView tv_cateSecondName;
    }
}
