/*
 * Binds IncomeBean records into RecyclerView rows showing a description, a time and a signed
 * amount. onCreateViewHolder inflates item_income_detail_layout and the ViewHolder looks up its
 * views once; onBindViewHolder then writes the bean at the position into them. The list is held by
 * reference from the constructor.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.IncomeBean;
import com.renvavel.fzsw.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<IncomeBean> list = new ArrayList<>();

    public IncomeDetailListAdapter(Context mContext, List<IncomeBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the row's root layout params be built for
        // the RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_detail_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        IncomeBean incomeBean = list.get(position);
        String title = incomeBean.getDes();
        String addTime = incomeBean.getAddtime();
        String price = incomeBean.getPrice();
        String type = incomeBean.getType();

        if (!StringUtils.isEmpty(title)) {
            viewHolder.tv_incomeName.setText(title);
        }
        if (!StringUtils.isEmpty(addTime)) {
            viewHolder.tv_incomeTime.setText(addTime);
        }
        // Types "4" and "5" show the price with a minus sign and any other type with a plus sign,
        // e.g. type "4" with price "12.50" shows "-12.50" and type "1" shows "+12.50". If either
        // check reports empty, the amount text is cleared so a reused row shows no earlier amount.
        if (!StringUtils.isEmpty(type) && !StringUtils.isEmpty(price)) {
            if ("4".equals(type) || "5".equals(type)) {
                viewHolder.tv_income.setText("-" + price);
            } else {
                viewHolder.tv_income.setText("+" + price);
            }
        } else {
            viewHolder.tv_income.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_incomeIcon;
        private TextView tv_income;
        private TextView tv_incomeName;
        private TextView tv_incomeTime;

        public ViewHolder(View itemView) {
            super(itemView);
            img_incomeIcon = (ImageView) itemView.findViewById(R.id.img_incomeIcon);
            tv_income = (TextView) itemView.findViewById(R.id.tv_income);
            tv_incomeName = (TextView) itemView.findViewById(R.id.tv_incomeName);
            tv_incomeTime = (TextView) itemView.findViewById(R.id.tv_incomeTime);
        }
    }
}
