/*
 * Supplies a ViewPager with one RankListFragment per ColumnBean, created from the column's id and
 * titled with its name; the same index into ls ties each page to its title.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvavel.fzsw.bean.ColumnBean;
import com.renvavel.fzsw.fragment.xiaoshuo.RankListFragment;

import java.util.List;

public class RankListVPAdapter extends FragmentPagerAdapter {

    private List<ColumnBean> ls;
    private Context context;

    public RankListVPAdapter(FragmentManager fm,List<ColumnBean> ls,Context context) {
        super(fm);
        this.ls = ls;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only for positions whose fragment the FragmentManager does not already hold.
        return RankListFragment.newInstance(ls.get(position).getColId());
    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ls.get(position).getColName();
    }

}
