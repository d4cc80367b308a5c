/*
 * ListView adapter for second-level categories. Each row shows a CateBean's name, a cover loaded
 * with Glide at a fixed size, and the names of up to two child entries from
 * getKnowledgeKistsResourceList. Views are cached in a ViewHolder stored as the row's tag.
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
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class CateNovelChildAdapter extends BaseAdapter {
    private List<CateBean> list;
    private Context context;

    public CateNovelChildAdapter(Context context, List<CateBean> list) {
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
            // Inflated without a parent, so the inflater does not apply the root layout params
            // from XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cate_second_layout, null);
            holder = new ViewHolder();
            holder.img_cateIcon = (ImageView) convertView.findViewById(R.id.img_cateIcon);
            holder.tv_cateName = (TextView) convertView.findViewById(R.id.tv_cateName);
            holder.tv_cate1 = (TextView) convertView.findViewById(R.id.tv_cate1);
            holder.tv_cate2 = (TextView) convertView.findViewById(R.id.tv_cate2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CateBean cateBean = list.get(position);
        // A null bean leaves a recycled row as it was.
        if (cateBean != null) {
            String title = cateBean.getResourceName();
            String cover = cateBean.getResourceCover();
            cateBean.getResourceCount();

            // An empty title leaves the name label unchanged, still holding whatever a recycled
            // row showed.
            if (!TextUtils.isEmpty(title)) {
                holder.tv_cateName.setText(title);
            }

            // setCoverSize does not read the type it is passed; every cover here gets d_30 by
            // d_39.
            setCoverSize(holder.img_cateIcon, cateBean.getResourceType());
            // Glide ties the request to context and shows the placeholder until the cover has
            // loaded.
            Glide.with(context)
                    .load(cover)
                    .placeholder(R.mipmap.icon_re_book_default)
                    .into(holder.img_cateIcon);

            List<CateBean.ClassifyData> classifyDataList = cateBean.getKnowledgeKistsResourceList();
            // Only the first two subcategories are shown. With just one, or none, the other labels
            // are blank rather than what a recycled row held.
            holder.tv_cate1.setText("");
            holder.tv_cate2.setText("");
            if (classifyDataList != null && classifyDataList.size() > 0) {
                String classType1 = classifyDataList.get(0).getResourceName();
                if (!StringUtils.isEmpty(classType1)) {
                    holder.tv_cate1.setText(classType1);
                }
                if (classifyDataList.size() > 1) {
                    String classType2 = classifyDataList.get(1).getResourceName();
                    if (!StringUtils.isEmpty(classType2)) {
                        holder.tv_cate2.setText(classType2);
                    }
                }

            }

        }
        return convertView;
    }

    //设置封面大小
    private void setCoverSize(ImageView imageView, String bookType) {
        // The cast needs the icon's parent to be a RelativeLayout; any other layout params throw
        // ClassCastException. getDimension returns pixels as a float and the int cast truncates,
        // so 39.7 becomes 39. With a null context the size stays as laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (context != null) {
            params.width = (int) context.getResources().getDimension(R.dimen.d_30);
            params.height = (int) context.getResources().getDimension(R.dimen.d_39);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Views of one row, kept as the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView img_cateIcon;
        TextView tv_cateName;
        TextView tv_cate1;
        TextView tv_cate2;
    }
}
