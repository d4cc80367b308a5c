/*
 * Backs an AdapterView with one row per WithDrawBean, each offering a withdrawal amount. getView
 * reuses a recycled row through the ViewHolder kept in its tag, sets the amount text, shows the
 * gold-coin cost line only for type "1", and picks background and text colour from the bean's
 * selected flag. The adapter only reads selection, so code that changes the flags must call
 * notifyDataSetChanged for the rows to update.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.WithDrawBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现金额
 */

public class WithDrawListAdapter extends BaseAdapter {
    private Context mContext;
    private List<WithDrawBean> list = new ArrayList<>();

    public WithDrawListAdapter(Context mContext, List<WithDrawBean> list) {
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
        // The position doubles as the item id, so an id follows the slot, not the bean, if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its views; a recycled row gets the holder back from
        // the tag set below, which avoids repeating findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_with_draw_jb_layout,null);
            holder = new ViewHolder();
            holder.fl_wd_bg = (FrameLayout) convertView.findViewById(R.id.fl_wd_bg);
            holder.img_timeLine = (ImageView) convertView.findViewById(R.id.img_timeLine);
            holder.tv_wd_jb1 = (TextView) convertView.findViewById(R.id.tv_wd_jb1);
            holder.tv_wd_jb2 = (TextView) convertView.findViewById(R.id.tv_wd_jb2);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        WithDrawBean withDrawBean = list.get(position);
        String money = withDrawBean.getMoney();
        String gold = withDrawBean.getMoneyToGold();
        String type = withDrawBean.getType();
        boolean selected = withDrawBean.isSelected();

        // Comparing with the literal keeps a null type from throwing. For example, type "1" with
        // gold "500" shows "需500金币"; any other type hides the line with GONE so it takes no space.
        if ("1".equals(type)) {
            holder.tv_wd_jb2.setVisibility(View.VISIBLE);
            String wg = "需" + gold + "金币";
            holder.tv_wd_jb2.setText(wg);
        } else {
            holder.tv_wd_jb2.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(money)) {
            // For example, money "10" shows as "提现10元".
            String wm = "提现" + money + "元";
            holder.tv_wd_jb1.setText(wm);
        }

        // Both branches set background and colour, so a recycled row never keeps the previous
        // item's selected look.
        if (selected) {
            holder.fl_wd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_login_btn));
            holder.tv_wd_jb1.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.fl_wd_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_login_btn2));
            holder.tv_wd_jb1.setTextColor(mContext.getResources().getColor(R.color.color_6));
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView img_timeLine;
        private TextView tv_wd_jb1, tv_wd_jb2;
        private FrameLayout fl_wd_bg;
    }
}
