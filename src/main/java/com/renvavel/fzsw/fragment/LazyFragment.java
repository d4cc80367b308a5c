package com.renvavel.fzsw.fragment;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads when it becomes visible. Subclasses also call lazyLoad once their view
 * exists and return early until both are true.
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
