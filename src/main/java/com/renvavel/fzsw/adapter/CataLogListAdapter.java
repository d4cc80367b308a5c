/*
 * ListView adapter for a playlist of CataLogBean items. Each row shows the name, play count,
 * length and progress, plus either a playing animation or the item's order number. getView reuses
 * rows through a ViewHolder stored as the row's tag.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.Utils;
import com.renvavel.fzsw.views.VoicePlayingIcon;

import java.util.ArrayList;
import java.util.List;

public class CataLogListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this initializer, so passing a null list makes getCount throw.
     */
    private List<CataLogBean> list = new ArrayList<>();

    public CataLogListAdapter(Context context, List<CataLogBean> list) {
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
        // The row id is just the position, so ids change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. An empty name, length or progress blanks the text a reused row last
        // showed.
        if (convertView == null) {
            // The row is inflated without a parent, so the inflater does not apply the layout
            // params on the row's root from XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_play_list, null);
            holder = new ViewHolder();

            holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
            holder.tv_playListName = (TextView) convertView.findViewById(R.id.tv_playListName);
            holder.img_lock = (ImageView) convertView.findViewById(R.id.img_lock);

            holder.tv_timeLength = (TextView) convertView.findViewById(R.id.tv_timeLength);
            holder.vpi = (VoicePlayingIcon) convertView.findViewById(R.id.vpi);
            holder.tv_playCount = (TextView) convertView.findViewById(R.id.tv_playCount);
            holder.tv_selectionTimeLength = (TextView) convertView.findViewById(R.id.tv_selectionTimeLength);
            holder.tv_playingProgress = (TextView) convertView.findViewById(R.id.tv_playingProgress);
            holder.tv_downLoadNow = (TextView) convertView.findViewById(R.id.tv_downLoadNow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is started on every bind; the status check below stops it again for items that
        // are not playing.
        holder.vpi.start();
        CataLogBean cataLogBean = list.get(position);
        // A null bean leaves a recycled row showing its previous item.
        if (cataLogBean != null) {
            int orderNumber = cataLogBean.getOrderNumber();
            String name = cataLogBean.getResourceName();
            cataLogBean.getResourceUrl();
            int playCount = cataLogBean.getPlayCount();
            String selectionTimeLength = cataLogBean.getTimeLine();
            String playProgress = cataLogBean.getPlayProgress();
            String coursePlayStatus = cataLogBean.getCoursePlayStatus();

            if (!StringUtils.isEmpty(name)) {
                holder.tv_playListName.setText(name);
            } else {
                holder.tv_playListName.setText("");
            }

            // The play count is rewritten on every bind, formatted by Utils.formatNum.
            holder.tv_playCount.setText(Utils.formatNum(playCount));

            // The value of getTimeLine goes into tv_timeLength.
            if (!StringUtils.isEmpty(selectionTimeLength)) {
                holder.tv_timeLength.setText(selectionTimeLength);
            } else {
                holder.tv_timeLength.setText("");
            }

            if (!StringUtils.isEmpty(playProgress)) {
                holder.tv_playingProgress.setText(playProgress);
            } else {
                holder.tv_playingProgress.setText("");
            }

            // Status "0" shows the playing icon in place of the order number. Any other value,
            // null included, hides and stops the icon and shows the order number; orderNumber 3
            // shows "3".
            if ("0".equals(coursePlayStatus)) {
                holder.vpi.setVisibility(View.VISIBLE);
                holder.tvSerialNumber.setVisibility(View.GONE);
                holder.vpi.start();
            } else {
                holder.vpi.setVisibility(View.INVISIBLE);
                holder.tvSerialNumber.setVisibility(View.VISIBLE);
                holder.vpi.stop();
                holder.tvSerialNumber.setText(String.valueOf(orderNumber));

            }

            // Each bind sets a new listener, replacing the one from the row's previous item.
            holder.tv_downLoadNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }


        return convertView;
    }

    /**
     * Views of one row, kept as the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView tvSerialNumber;
        TextView tv_playListName;     //播放列表名称
        ImageView img_lock;           //是否解锁的

        TextView tv_timeLength;       //播放时长
        VoicePlayingIcon vpi;
        TextView tv_playCount;
        TextView tv_selectionTimeLength;   //选集时长
        TextView tv_playingProgress;       //播放进度
        TextView tv_downLoadNow;      //立即下载
    }


}
