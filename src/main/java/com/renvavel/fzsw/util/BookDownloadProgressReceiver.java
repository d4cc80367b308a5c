/*
 * Applies download progress broadcasts to the matching row of a course download list. setAdapter
 * must supply the ListView and its backing list first; until then, or while the list shows no
 * rows, every broadcast is ignored. onReceive finds the entry whose resource id equals the
 * intent's CourseID extra and fetches its row's ViewHolder when the row is visible. It then
 * updates the row, the entry and the stored progress through CourseDownDataManager according to
 * the type code.
 */
package com.renvavel.fzsw.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.CourseDownLoadAdapter;
import com.renvavel.fzsw.bean.CataLogBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BookDownloadProgressReceiver extends BroadcastReceiver {

    /**
     * Index of the matched entry, set by each search; -1 means no match.
     */
    private int position = -1;
    private ListView listView;
    private List<CataLogBean> datas;

    public BookDownloadProgressReceiver(Context mContext) {
    }

    /**
     * 设置处理的ListView和数据
     */
    public void setAdapter(ListView listView, List<CataLogBean> datas) {
        this.listView = listView;
        this.datas = datas;
    }

    @Override
    public void onReceive(final Context mContext, Intent intent) {
        if (intent == null) {
            return;
        }
        if(listView == null || datas == null){
            return;
        }
        if(listView.getChildCount() <= 0){
            return;
        }

        String publicationId = intent.getStringExtra("CourseID");
        int type = intent.getIntExtra("type", 0);
        double currentRate = intent.getDoubleExtra("currentRate", 0);
        long fileDownSize = intent.getLongExtra("fileDownSize", 0);

        //遍历ID,从而获取当前id在列表中的位置
        int size = datas.size();
        // Linear search that stops at the first entry with a matching resource id. Each miss
        // resets position to -1, so a search through one or more entries that finds nothing ends
        // at -1.
        for(int i = 0;i<size ;++i){
            CataLogBean bean = datas.get(i);
            if(publicationId.equals(bean.getResourceId())){
                position = i;
                break;
            }else{
                position = -1;
            }
        }
        //找不到对应的
        if(position == -1){
            return;
        }

        CourseDownLoadAdapter.ViewHolder viewHolder;
        try{
            // ListView children exist only for visible rows, so the child index is position minus
            // the first visible position. A row above the screen is skipped; a row below it yields
            // a null child, and the catch turns the resulting exception into a return.
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            if (position < firstVisiblePosition) {
                return;
            }

            viewHolder = (CourseDownLoadAdapter.ViewHolder) listView.getChildAt(position
                    - firstVisiblePosition).getTag();

            if (viewHolder == null) {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        // US symbols keep the decimal point a dot so Double.valueOf can parse the formatted text.
        // For example, a ratio of 0.123456 becomes "12.35", shown as 12.35%, and the bar gets 12.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        double p = Double.valueOf(decimalFormat.format(currentRate * 100));
        switch (type) {
            case 100001: //更新视频界面
                if (listView != null) {
                    viewHolder.tv_study_progress.setVisibility(View.VISIBLE);
                    viewHolder.tv_study_progress.setText(p + "%");
                    viewHolder.pb_progress.setProgress((int) p);
                }
                if(position >= 0 && position <  datas.size()) {
                    datas.get(position).setVideoDownSize(fileDownSize);
                }

                CourseDownDataManager.upDateVideoDownLoadProgress(mContext, publicationId, p, fileDownSize);
                break;
            case 100002:
                //下载完成，刷新列表
                if (listView != null) {
                    viewHolder.rl_controller_box.setVisibility(View.GONE);
                    viewHolder.tv_status.setText("下载完成");
                    viewHolder.tv_study_progress.setVisibility(View.GONE);
                    viewHolder.pb_progress.setVisibility(View.GONE);
                    if(position >= 0 && position <  datas.size()) {
                        datas.get(position).setVideoDownSize(fileDownSize);
                        datas.get(position).setVideoState(1);
                    }
                    // The finished entry is removed from the list and the adapter refreshed, so
                    // completed downloads leave this list; the stored state becomes 1.
                    datas.remove(position);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    CourseDownDataManager.upDateVideoState(mContext, publicationId, 1);
                }
                break;
            // 10005 and 100003 both mark the entry paused with state -2 and switch the button to
            // the start icon. Both save a nonzero progress, and only 10005 also shows a failure
            // toast.
            case 10005:
                if(position >= 0 && position <  datas.size()) {
                    datas.get(position).setVideoDownSize(fileDownSize);
                    datas.get(position).setVideoState(-2);
                }

                viewHolder.tv_status.setText("暂停");
                viewHolder.iv_controller.setImageResource(R.drawable.cache_start);
                if(p != 0) {
                    CourseDownDataManager.upDateVideoDownLoadProgress(mContext, publicationId, p, fileDownSize);
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 100003:
                if(position >= 0 && position <  datas.size()) {
                    datas.get(position).setVideoDownSize(fileDownSize);
                    datas.get(position).setVideoState(-2);
                }
                viewHolder.tv_status.setText("暂停");
                viewHolder.iv_controller.setImageResource(R.drawable.cache_start);
                if(p != 0)
                    CourseDownDataManager.upDateVideoDownLoadProgress(mContext, publicationId, p, fileDownSize);
                break;
            default:
                break;
        }
    }
}
