/*
 * Pager adapter with one page per CateBean: getItem builds a NewCateChildFragment from the bean's
 * resource type, and getPageTitle uses the bean's resource name.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvavel.fzsw.bean.CateBean;
import com.renvavel.fzsw.fragment.xiaoshuo.NewCateChildFragment;

import java.util.List;

public class CateFChildVPAdapter extends FragmentPagerAdapter {
    private List<CateBean> ls;
    private Context context;

    public CateFChildVPAdapter(FragmentManager fm, List<CateBean> ls, Context context) {
        super(fm);
        this.ls = ls;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for the position. A
        // page already made does not see later changes to its bean.
        return NewCateChildFragment.newInstance(ls.get(position).getResourceType());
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
