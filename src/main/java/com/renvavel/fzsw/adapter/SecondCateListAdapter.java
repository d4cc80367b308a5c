/*
 * Lists second-level categories in a RecyclerView, each row showing a title above a grid of the
 * category's child entries. A tap on the title or on a grid cell starts CategoryDetailListActivity
 * with the whole category bean under "secondCate" and an int "position". The title sends 0 and a
 * cell sends its index plus one. onBindViewHolder fills the title, wires both click paths and
 * builds a CateChildListAdapter for the grid from the bean's child list.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.category.CategoryDetailListActivity;
import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.views.MyGridView;

import java.io.Serializable;
import java.util.List;

public class SecondCateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to build the child grid adapter and to start the detail activity.
     */
    private Context context;
    /**
     * Indexed by adapter position, both when binding and inside the click listeners.
     */
    private List<CateBean> list;

    public SecondCateListAdapter(Context context, List<CateBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_cate_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String title = list.get(position).getResourceName();
        // May be null or empty; the check below covers both cases.
        final List<CateBean.ClassifyData> cateBeanList = list.get(position).getKnowledgeKistsResourceList();
        if (!TextUtils.isEmpty(title)) {
            viewHolder.tv_secondCateName.setText(title);
        }

        viewHolder.tv_secondCateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryDetailListActivity.class);
                // The whole bean is cast to Serializable and put in the intent, so the detail
                // screen receives the category together with its child list.
                intent.putExtra("secondCate", (Serializable) list.get(position));
                intent.putExtra("position", 0);
                context.startActivity(intent);
            }
        });

        // The grid adapter and listener are set only for a non-null, non-empty child list, and
        // cleared otherwise. A new CateChildListAdapter is built on each bind.
        if (cateBeanList != null && cateBeanList.size() > 0) {
            // Example: tapping the third grid cell gives childPosition 2, which is sent as
            // position 3.
            CateChildListAdapter listAdapter = new CateChildListAdapter(context, cateBeanList);
            viewHolder.myGVSecondCate.setAdapter(listAdapter);
            viewHolder.myGVSecondCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int childPosition, long id) {
                    Intent intent = new Intent(context, CategoryDetailListActivity.class);
                    // Uses the outer row position captured at bind time, not childPosition, to
                    // pick the category bean.
                    intent.putExtra("secondCate", (Serializable) list.get(position));
                    // offset by one: position 0 is the category title itself
                    intent.putExtra("position", childPosition + 1);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.myGVSecondCate.setAdapter(null);
            viewHolder.myGVSecondCate.setOnItemClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the title view and the child grid looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_secondCateName;
        private MyGridView myGVSecondCate;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_secondCateName = (TextView) itemView.findViewById(R.id.tv_secondCateName);
            myGVSecondCate = (MyGridView) itemView.findViewById(R.id.myGVSecondCate);
        }
    }
}
