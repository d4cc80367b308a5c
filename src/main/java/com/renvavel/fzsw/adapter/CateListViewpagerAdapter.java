/*
 * Pager adapter with one page per ClassifyData entry. Each page is a CateListFragment keyed by the
 * entry's resource id and titled with its resource name, and the page count is the list size.
 */
package com.renvavel.fzsw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.fragment.CateListFragment;

import java.util.List;

public class CateListViewpagerAdapter extends FragmentPagerAdapter {
    private List<CateBean.ClassifyData> ls;

    public CateListViewpagerAdapter(FragmentManager fm, List<CateBean.ClassifyData> ls) {
        super(fm);
        this.ls = ls;
    }

    @Override
    public Fragment getItem(int position) {
        return CateListFragment.newInstance(ls.get(position).getResourceId());
    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ls.get(position).getResourceName();
    }
}
