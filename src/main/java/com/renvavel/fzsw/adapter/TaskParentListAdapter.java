/*
 * Shows task groups: each parent row displays the group title and hosts a nested vertical
 * RecyclerView. That nested list's adapter is a new TaskChildListAdapter built from the group's
 * TaskBean list, so every child row's clicks are handled by that adapter.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.TaskBean;
import com.renvavel.fzsw.bean.TaskParentBean;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.util.StringUtils;

import java.util.List;

public class TaskParentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Caller's list of groups; item count and binding read it directly.
     */
    private List<TaskParentBean> list;
    private Context context;


    public TaskParentListAdapter(Context context, List<TaskParentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_parent_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String title = list.get(position).getTitle();
        List<TaskBean> taskBeanList = list.get(position).getList();
        // A new child adapter is created on every bind, so the nested list always reflects the
        // current group's list.
        TaskChildListAdapter taskChildListAdapter = new TaskChildListAdapter(context, taskBeanList);
        // An empty title leaves whatever text the recycled row last showed.
        if (!StringUtils.isEmpty(title)) {
            viewHolder.tv_taskParentTitle.setText(title);
        }
        // A fresh LinearLayoutManager, vertical by default, is installed on each bind.
        viewHolder.rc_taskList.setLayoutManager(new LinearLayoutManager(context));
        // addItemDecoration appends rather than replaces, so each bind of the same holder adds
        // another MyItemDecoration instance.
        viewHolder.rc_taskList.addItemDecoration(new MyItemDecoration());
        viewHolder.rc_taskList.setAdapter(taskChildListAdapter);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the title view and the nested RecyclerView for each inflated parent row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_taskParentTitle;
        private RecyclerView rc_taskList;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_taskParentTitle = itemView.findViewById(R.id.tv_taskParentTitle);
            rc_taskList = itemView.findViewById(R.id.rc_taskList);
        }
    }
}
