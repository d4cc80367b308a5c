/*
 * Supplies a ViewPager with one HomeChildFragment per string in ls, using the same string as the
 * fragment's argument and as its page title. getCustomView builds a separate tab view showing that
 * title, for a tab bar that takes custom views.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.fragment.xiaoshuo.HomeChildFragment;

import java.util.List;

public class HomeViewpagerAdapter extends FragmentPagerAdapter {

    private List<String> ls;
    private Context context;

    public HomeViewpagerAdapter(FragmentManager fm, List<String> ls, Context context) {
        super(fm);
        this.ls = ls;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
        // fragment for the position; created fragments are kept and reused.
        return HomeChildFragment.newInstance(ls.get(position));
    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ls.get(position);
    }

    public View getCustomView(int position) {

        // A new view is inflated on every call; nothing is cached between calls.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_home_layout, null);
        View v_tabIndicator = view.findViewById(R.id.tab_item_indicator);
        TextView tv = (TextView) view.findViewById(R.id.tab_item_text);
        tv.setText(ls.get(position));
        return view;
    }
}
