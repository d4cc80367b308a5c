// Stand-in for the AutoLayout module (com.wxx.autollayoutibrary): the base activity of the screens. It sets
// mActivity and mContext in onCreate and calls setStatusBar() and initView() once, right after the content
// view is first set.
package com.wxx.autollayoutibrary.autolayout;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.wxx.autollayoutibrary.autolayout.statusbar.StatusBarUtil;

public abstract class AutoLayoutActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected Context mContext;

    private boolean mViewInited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentViewSet();
    }

    private void onContentViewSet() {
        if (mViewInited) {
            return;
        }
        mViewInited = true;
        setStatusBar();
        initView();
    }

    /**
     * Colours the status bar after the content view is set; by default with the theme's
     * colorPrimaryDark. Screens that draw their own bar override it.
     */
    protected void setStatusBar() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            StatusBarUtil.setColor(this, value.data, 0);
        }
    }

    protected abstract void initView();
}
