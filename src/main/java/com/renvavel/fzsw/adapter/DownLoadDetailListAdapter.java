/*
 * Binds a RecyclerView of locally stored catalog items, each row showing title, summary, raw file
 * size, time line and cover image. Tapping a row opens XSRadioPlayActivity with the book id, the
 * row position, the whole list and isLocal set to true, so the player gets the same list this
 * adapter shows.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.radio.XSRadioPlayActivity;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DownLoadDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Kept as ArrayList so the whole list can be passed to putExtra as one serializable extra.
     */
    private ArrayList<CataLogBean> list;

    public DownLoadDetailListAdapter(Activity activity, ArrayList<CataLogBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_down_load_album, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CataLogBean cataLogBean = list.get(position);
        // A null entry, or an empty title, summary or time line, leaves the text a recycled holder
        // showed before.
        if (cataLogBean != null) {
            String title = cataLogBean.getResourceName();
            String author = cataLogBean.getResourceSummary();
            long size = cataLogBean.getFileSize();
            String timeLine = cataLogBean.getTimeLine();
            String cover = cataLogBean.getResourceCover();
            final String bookId = cataLogBean.getBookId();

            if (!StringUtils.isEmpty(title)) {
                viewHolder.tv_albumName.setText(title);
            }
            if (!StringUtils.isEmpty(author)) {
                viewHolder.tv_albumAuthor.setText(author);
            }
            if (!StringUtils.isEmpty(timeLine)) {
                viewHolder.tv_albumTime.setText(timeLine);
            }
            // Size is shown as the raw long with no unit formatting, e.g. 1048576 shows as
            // "1048576".
            viewHolder.tv_albumSize.setText(String.valueOf(size));
            Glide.with(activity).load(cover).placeholder(R.drawable.bg_def_audio).into(viewHolder.img_albumCover);

            viewHolder.img_albumDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.tv_albumRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.ll_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter index captured at bind time; sent with the full
                    // list, it tells the player which item to begin with.
                    Intent intent = new Intent(activity, XSRadioPlayActivity.class);
                    intent.putExtra("parentId", bookId);
                    intent.putExtra("position", position);
                    intent.putExtra("cataList", list);
                    intent.putExtra("isLocal", true);
                    activity.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_albumCover;
        private TextView tv_albumName;
        private TextView tv_albumAuthor;
        private TextView tv_albumSize;
        private TextView tv_albumTime;
        private TextView tv_albumRelative;
        private ImageView img_albumDelete;
        private LinearLayout ll_album;


        /**
         * Each child view is looked up once per inflated row and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_albumCover = (ImageView) itemView.findViewById(R.id.img_albumCover);
            tv_albumName = (TextView) itemView.findViewById(R.id.tv_albumName);
            tv_albumAuthor = (TextView) itemView.findViewById(R.id.tv_albumAuthor);
            tv_albumSize = (TextView) itemView.findViewById(R.id.tv_albumSize);
            tv_albumTime = (TextView) itemView.findViewById(R.id.tv_albumTime);
            tv_albumRelative = (TextView) itemView.findViewById(R.id.tv_albumRelative);
            img_albumDelete = (ImageView) itemView.findViewById(R.id.img_albumDelete);
            ll_album = (LinearLayout) itemView.findViewById(R.id.ll_album);
        }
    }
}
