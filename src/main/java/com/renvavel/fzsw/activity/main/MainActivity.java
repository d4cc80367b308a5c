/*
 * Hosts five tab fragments in one container and switches among them. Fragments are created on a
 * tab's first selection and afterwards only hidden and shown, so each keeps its state while
 * another tab is visible. The static instance lets other screens switch tabs through setSelected2
 * while this activity exists. onNewIntent does the same for intents that reach the running
 * activity.
 */
package com.renvavel.fzsw.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.db.ShenJiDataBase;
import com.renvavel.fzsw.fragment.MineFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.HomeFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.NewBookShelvesFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.NewCateNovelFirstFragment;
import com.renvavel.fzsw.fragment.xiaoshuo.TaskFragment;

/**
 * Main screen: a bottom bar of five tabs (0 bookshelf, 1 bookstore, 2 category, 3 tasks, 4 mine).
 * The int extra "index" selects a tab, on start and on a new intent (singleTask).
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; null whenever no main screen is alive, and then
     * setSelected2 does nothing.
     */
    private static MainActivity instance;

    private TextView[] tabViews;
    private Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no tab yet, so the first setSelected always goes ahead.
     */
    private int currentIndex = -1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Switches the live main screen to the tab at index. For the category tab it also hands
     * cateName to clickLeft, but only when that tab was created earlier: a tab created by this
     * call has not loaded its list yet.
     */
    public static void setSelected2(int index, String cateName) {
        if (instance != null) {
            // Read before switching, because setSelected may create this fragment; a null here
            // means the category tab is new.
            Fragment cateFragment = instance.fragments[2];
            instance.setSelected(index);
            if (index == 2 && cateFragment != null) {
                ((NewCateNovelFirstFragment) cateFragment).clickLeft(cateName);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        ShenJiDataBase.initDataBase(this);
        // setSelected reads tabViews, so initView must have filled them before this line runs.
        setSelected(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void initView() {
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tv_main_shelf),
                (TextView) findViewById(R.id.tv_main_store),
                (TextView) findViewById(R.id.tv_main_category),
                (TextView) findViewById(R.id.tv_main_task),
                (TextView) findViewById(R.id.tv_main_mine)};
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // With no "index" extra the current tab is passed, and setSelected ignores it, so such an
        // intent keeps the tab on screen.
        setSelected(intent.getIntExtra("index", currentIndex));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer main screen may already have replaced instance; it is cleared only if it is
        // still this one.
        if (instance == this) {
            instance = null;
        }
    }

    private void setSelected(int index) {
        // Out-of-range indexes and the tab already shown are ignored, so repeated taps do no work.
        if (index < 0 || index >= tabViews.length || index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0 && fragments[currentIndex] != null) {
            transaction.hide(fragments[currentIndex]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            if (fragments[index] != null) {
                // New fragments are added and existing ones shown; none is removed, so every
                // visited tab stays in the fragment manager.
                transaction.add(R.id.fl_main_content, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        // Allows the commit after the state has been saved, where commit would throw; the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Example: going from tab 0 to 2 hides the shelf, adds or shows the category fragment, and
        // marks only the third tab selected with the selected colour.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
        currentIndex = index;
    }

    /**
     * The fragment of each tab; a tab whose fragment is not part of the app yet stays empty.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new NewBookShelvesFragment();
            case 1:
                return new HomeFragment();
            case 2:
                return new NewCateNovelFirstFragment();
            case 3:
                return new TaskFragment();
            case 4:
                return new MineFragment();
            default:
                return null;
        }
    }
}
