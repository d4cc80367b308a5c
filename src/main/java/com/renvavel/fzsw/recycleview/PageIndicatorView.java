/*
 * Draws one dot per page as ImageViews in a horizontal row. dotList is kept in step with the child
 * views so a dot can be found by page index. initIndicator rebuilds the whole row; setSelectedPage
 * then flags a single dot, and the selector drawable shows that state.
 */
package com.renvavel.fzsw.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvavel.fzsw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page dots for a {@link PageRecyclerView}; the dot of the current page is selected.
 */
public class PageIndicatorView extends LinearLayout {

    private List<ImageView> dotList = new ArrayList<>();

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows count dots with the first one selected.
     */
    public void initIndicator(int count) {
        // Both are cleared, so calling this again, as on a new adapter, leaves no stale dots. A
        // count of 0 leaves the row empty.
        removeAllViews();
        dotList.clear();
        for (int i = 0; i < count; i++) {
            // Each dot is 7 dp square with 5 dp on each side, so one dot takes 17 dp of width.
            LayoutParams params = new LayoutParams(DimensionConvert.dip2px(getContext(), 7), DimensionConvert.dip2px(getContext(), 7));
            params.leftMargin = DimensionConvert.dip2px(getContext(), 5);
            params.rightMargin = DimensionConvert.dip2px(getContext(), 5);
            ImageView dot = new ImageView(getContext());
            dot.setLayoutParams(params);
            dot.setImageResource(R.drawable.indicatot_selector);
            dotList.add(dot);
            addView(dot);
        }
        setSelectedPage(0);
    }

    public void setSelectedPage(int page) {
        for (int i = 0; i < dotList.size(); i++) {
            // A page outside 0 to size-1, such as -1, leaves no dot selected.
            dotList.get(i).setSelected(i == page);
        }
    }
}
