/*
 * Builds one DownLoadChildFragment page per category string and uses the same string as that
 * page's tab title.
 */
package com.renvavel.fzsw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvavel.fzsw.fragment.DownLoadChildFragment;

import java.util.List;

/**
 * The download manager's pages: one list of downloaded albums per category.
 */
public class DownLoadPagerAdapter extends FragmentPagerAdapter {

    private List<String> cateList;

    public DownLoadPagerAdapter(FragmentManager fm, List<String> cateList) {
        super(fm);
        this.cateList = cateList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for this only when no fragment for the position is held yet,
        // so a new instance is built just then.
        return DownLoadChildFragment.newInstance(cateList.get(position));
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cateList.get(position);
    }
}
