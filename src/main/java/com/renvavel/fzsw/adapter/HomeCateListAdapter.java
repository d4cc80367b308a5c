/*
 * Builds category cells from AppCommentItemBean entries for an AdapterView, each cell showing a
 * cover image and a name. Tapping a cell branches on the bean's head type: it either starts a
 * category, new-book or ranking screen with the resource id, or switches the main screen's tab
 * through a static call on MainActivity. The adapter holds an Activity, which serves as the
 * Context for Glide, the start helpers and the user cache. Rows are recycled through a tag-held
 * ViewHolder.
 */
package com.renvavel.fzsw.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.home.FindParentActivity;
import com.renvavel.fzsw.activity.home.NewBookCateActivity;
import com.renvavel.fzsw.activity.home.RankListActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.bean.AppCommentItemBean;
import com.renvavel.fzsw.http.utils.L;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeCateListAdapter extends BaseAdapter {

    /**
     * Passed as the Context to Glide, the screen start helpers, the login intent and VipUserCache.
     */
    private Activity mContext;

    private List<AppCommentItemBean> list = new ArrayList<>();

    public HomeCateListAdapter(Activity mContext, List<AppCommentItemBean> list) {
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
        // Ids are positions only.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            // A null parent means the root's layout parameters are not resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_cate_layout, null);

            holder = new ViewHolder();

            holder.rl_homeCate = (RelativeLayout) convertView.findViewById(R.id.rl_homeCate);

            holder.img_homeCate = (ImageView) convertView.findViewById(R.id.img_homeCate);

            holder.tv_homeCateName = (TextView) convertView.findViewById(R.id.tv_homeCateName);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppCommentItemBean appCommentItemBean = list.get(position);

        if (appCommentItemBean != null) {

            // These are final because the click listener below captures them for this cell.
            final String coverUrl = appCommentItemBean.getResourceCover();

            final String cateName = appCommentItemBean.getResourceName();

            final String headType = appCommentItemBean.getHeadType();//跳转类型

            final String resId = appCommentItemBean.getResourceId();

            if (coverUrl != null) {

                Glide.with(mContext).load(coverUrl).placeholder(R.mipmap.btn_book_set_read).into(holder.img_homeCate);

            }
            if (cateName != null) {

                holder.tv_homeCateName.setText(cateName);

            }

            // A new listener is set on each bind so a recycled cell acts on its current entry.
            holder.rl_homeCate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    L.e("nnn首页图标:" + headType);

                    // headType codes: "1" opens FindParentActivity, "2" NewBookCateActivity and "4"
                    // RankListActivity with the resource id, "3" selects main tab 3, "5" resets
                    // catPosition and selects tab 2; other values, null included, do nothing.
                    if ("1".equals(headType)) {

                        FindParentActivity.start(mContext, resId);

                    } else if ("2".equals(headType)) {

                        NewBookCateActivity.start(mContext, resId);

                    } else if ("3".equals(headType)) {

                        String userId = new VipUserCache(mContext).getUserId();

                        // Type "3" needs a signed-in user: an empty id from VipUserCache opens
                        // LoginSecondActivity, and the tab does not change.
                        if (StringUtils.isEmpty(userId)) {

                            Intent mIntent = new Intent(mContext, LoginSecondActivity.class);

                            mContext.startActivity(mIntent);

                        } else {

                            // Called on the class, not on an instance, with the tab index and this
                            // cell's name.
                            MainActivity.setSelected2(3, cateName);

                        }

                    } else if ("4".equals(headType)) {

                        RankListActivity.start(mContext, resId);

                    } else if ("5".equals(headType)) {

                        // The shared App field is set to 0 before the tab switch, so it already
                        // holds 0 when tab 2 is selected.
                        App.getInstance().catPosition = 0;

                        MainActivity.setSelected2(2, cateName);

                    }

                }
            });
        }

        return convertView;
    }

    class ViewHolder {

        RelativeLayout rl_homeCate;//分类模块

        ImageView img_homeCate;//分类图片

        TextView tv_homeCateName;//分类名称
    }
}
