/*
 * Shows VIP charge options in a RecyclerView and lets the user pick exactly one. Each bound row
 * reads a VipChargeBean for its name, struck-through price per month and price, and draws a
 * selected or unselected background from the bean's selected flag. A tap clears the flag on every
 * bean in the shared list, sets it on the tapped bean, redraws the list and hands that bean to the
 * hosting VIPDetailActivity, so the context passed in must be that activity.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.mine.VIPDetailActivity;
import com.renvavel.fzsw.bean.VipChargeBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VipChargeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and its
     * caller share one list object and see the same selection flags.
     */
    private List<VipChargeBean> list = new ArrayList<>();

    public VipChargeListAdapter(Context context, List<VipChargeBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_list_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null bean leaves the row's views untouched and gives the row no click listener.
        final VipChargeBean vipChargeBean = list.get(position);
        if (vipChargeBean != null) {
            String name = vipChargeBean.getCommodityName();
            String preferentialPrice = vipChargeBean.getPreferentialPrice();
            String price = vipChargeBean.getPrice();
            boolean selected = vipChargeBean.isSelected();
            if (!StringUtils.isEmpty(name)) {
                viewHolder.tv_vipTime.setText(name);
            }
            if (!StringUtils.isEmpty(preferentialPrice)) {
                // Anti-aliasing is passed along with the strike-through flag because setFlags
                // replaces all of the paint's flags rather than adding to them.
                viewHolder.tv_vipTimePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // For example, a preferentialPrice of "30" is shown as "30元/月", and a price of
                // "25" below as "25元".
                viewHolder.tv_vipTimePrice.setText(preferentialPrice + "元/月");
            }
            if (!StringUtils.isEmpty(price)) {
                viewHolder.tv_vipPrice.setText(price + "元");
            }

            // Both branches set a background, so a recycled row always takes on the look of its
            // current bean.
            if (selected) {
                viewHolder.rl_pay.setBackgroundResource(R.mipmap.bg_time_select);
            } else {
                viewHolder.rl_pay.setBackgroundResource(R.mipmap.bg_time_unselect);
            }
            viewHolder.rl_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every bean first leaves only the tapped one selected, and
                    // notifyDataSetChanged then rebinds all rows so each background follows its
                    // bean's new flag.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelected(false);
                    }
                    list.get(position).setSelected(true);
                    notifyDataSetChanged();

                    ((VIPDetailActivity) mContext).setPayPrice(list.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_pay;
        private TextView tv_vipTime, tv_vipTimePrice, tv_vip_price_tag, tv_vipPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_pay = (RelativeLayout) itemView.findViewById(R.id.rl_pay);
            tv_vipTime = itemView.findViewById(R.id.tv_vipTime);
            tv_vipTimePrice = itemView.findViewById(R.id.tv_vipTimePrice);
            tv_vip_price_tag = itemView.findViewById(R.id.tv_vip_price_tag);
            tv_vipPrice = itemView.findViewById(R.id.tv_vipPrice);
        }
    }
}
