/*
 * Feeds a ViewPager with one HomeChildFragment per ColumnBean, building each page from the column
 * id and titling it with the column name. FragmentPagerAdapter keeps created fragments in the
 * FragmentManager, so getItem runs only for pages whose fragment is not already there.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvavel.fzsw.bean.ColumnBean;
import com.renvavel.fzsw.fragment.xiaoshuo.HomeChildFragment;

import java.util.List;

public class HomeColumnVPAdapter extends FragmentPagerAdapter {

    private List<ColumnBean> ls;

    private Context context;

    public HomeColumnVPAdapter(FragmentManager fm, List<ColumnBean> ls, Context context) {

        super(fm);

        this.ls = ls;

        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {

        return HomeChildFragment.newInstance(ls.get(position).getColId());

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
