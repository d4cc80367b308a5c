/*
 * Adds gaps between RecyclerView items and paints them with a colour, a drawable, or both. The
 * first getItemOffsets call reads the parent's layout manager once, caches it and picks a mode: 0
 * or 1 for a horizontal or vertical list, 16 or 17 for a horizontal or vertical grid.
 * getItemOffsets then reserves space for each item in that mode, and onDraw uses the same mode to
 * paint strips of width space into those gaps. Because only getItemOffsets sets the mode, drawing
 * follows whichever layout manager was present at the first offset pass, and before that pass it
 * falls back to the vertical-list drawing.
 */
package com.renvavel.fzsw.recycleview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyItemDecoration2 extends RecyclerView.ItemDecoration {

    private static int DEFAULT_SPCAE = 10;

    private static int DEFAULT_COLOR = Color.TRANSPARENT;

    private int color = DEFAULT_COLOR;

    private int space = DEFAULT_SPCAE;

    /**
     * Starts as 1, the value of LinearLayoutManager.VERTICAL, so a layout manager that is neither
     * a grid nor a linear one gets the vertical-list behaviour in both offsets and drawing.
     */
    private int modeType = 1;

    /**
     * Span count read from a grid layout manager; it stays 0 for any other manager.
     */
    private int rowNum = 0;

    private Paint mPaint;

    private Drawable mDrawable;

    /**
     * Cached on the first offset pass; while it is non-null the mode is never recomputed, even if
     * the parent later gets another layout manager.
     */
    private RecyclerView.LayoutManager layoutManager;

    public MyItemDecoration2() {
        this(DEFAULT_SPCAE);
    }

    public MyItemDecoration2(int space) {
        this(space, DEFAULT_COLOR, null);
    }


    public MyItemDecoration2(int space, int color) {
        this(space, color, null);
    }

    public MyItemDecoration2(int space, Drawable mDrawable) {
        this(space, DEFAULT_COLOR, mDrawable);
    }

    /**
     * All other constructors end here. A negative space is stored as 0. The paint is always
     * created, so when a drawable is given both are painted, the paint over the drawable; with the
     * default transparent colour the paint leaves the drawable visible.
     */
    public MyItemDecoration2(int space, @ColorInt int color, Drawable mDrawable) {
        this.space = space >= 0 ? space : 0;
        this.color = color;
        this.mDrawable = mDrawable;
        this.mPaint = new Paint();
        this.mPaint.setColor(color);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeWidth(space);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        if(layoutManager == null){
            layoutManager = parent.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first or grids
            // would be treated as plain lists.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gLayoutManager = (GridLayoutManager)layoutManager;
                rowNum = gLayoutManager.getSpanCount();
                // 16：横向网格，17：纵向网格
                modeType = gLayoutManager.getOrientation() == GridLayoutManager.HORIZONTAL ? 16 : 17;
            } else if (layoutManager instanceof LinearLayoutManager) {
                modeType = ((LinearLayoutManager)layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
            }
        }
        // Offsets are decided by adapter position against the item count in state, not by child
        // index.
        int position = parent.getChildAdapterPosition(view);
        switch (modeType) {
            case LinearLayoutManager.VERTICAL:
                // Example with 5 items and space 10: positions 0 to 3 get a 10 px bottom gap and
                // position 4 gets none, so no gap trails the list.
                if (position < state.getItemCount() - 1) {// 最后一个不设置
                    // 表示边界   底部
                    outRect.set(0, 0, 0, space);
                }
                break;
            case LinearLayoutManager.HORIZONTAL:
                if (position < state.getItemCount() - 1) {
                    outRect.set(0, 0, space, 0);
                }
                break;
            case 16:
                // Horizontal grids give every item a gap on the left, right and bottom, whatever
                // its position.
                outRect.set(space, 0, space, space);
                break;
            case 17:
                // Vertical grids give every item but the last a bottom gap; the last item gets a
                // right and a bottom gap instead.
                if (position < state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, space);
                } else {
                    outRect.set(0, 0, space, space);
                }
                break;
            default:
                if (position < state.getItemCount() - 1) {
                    // 表示边界   底部
                    outRect.set(0, 0, 0, space);
                }
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        draw(c, parent);
    }

    private void draw(Canvas c, RecyclerView parent) {
        switch (modeType) {
            case LinearLayoutManager.HORIZONTAL:
                drawHorizontal(c, parent);
                break;
            case LinearLayoutManager.VERTICAL:
                drawVertical(c, parent);
                break;
            case 17:
            case 16:
                drawGrid(c, parent);
                break;
            default:
                drawVertical(c, parent);
                break;
        }
    }


    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - top;
        // Subtracting one skips the last attached child. The strip runs vertically from the top
        // padding to the measured height minus that same top padding.
        int childCount = parent.getChildCount() - 1;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin and is space wide, which is
            // where getItemOffsets placed the right gap.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + space;

            if (mDrawable != null) {
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The strip spans from the left padding to the measured width minus the left padding; as
        // in drawHorizontal, the last attached child is skipped.
        final int right = parent.getMeasuredWidth() - left;
        int childCount = parent .getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip begins just below the child's bottom margin and is space tall, filling the
            // bottom gap.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + space;

            if (mDrawable != null) {
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    private void drawGrid(Canvas c, RecyclerView parent) {

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            //left
            int right = child.getLeft() - layoutParams.leftMargin;
            // Each child gets three strips: left, right and below. The left strip runs past the
            // bottom margin by space, so it also fills the corner under the left gap.
            int left = right - space;
            int top = child.getTop() - layoutParams.topMargin;
            int bottom = child.getBottom() + layoutParams.bottomMargin + space;

            if (mDrawable != null) {
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

            //right
            left = child.getRight() + layoutParams.rightMargin;
            // The right strip covers only the child's height plus its margins.
            right = left + space;
            top = child.getTop() - layoutParams.topMargin;
            bottom = child.getBottom() + layoutParams.bottomMargin;

            if (mDrawable != null) {
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }

            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

            //bottom
            left = child.getLeft() - layoutParams.leftMargin;
            // The bottom strip spans the child's width including its margins.
            right = child.getRight() + layoutParams.rightMargin;
            top = child.getBottom() + layoutParams.bottomMargin;
            bottom = top + space;

            if (mDrawable != null) {
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }

            if (mPaint != null) {
                // The painted bottom strip reaches space further right than the drawable's bounds,
                // covering the corner below the right gap; the drawable's strip stops at the right
                // margin.
                c.drawRect(left, top, right + space, bottom, mPaint);
            }
        }
    }

}
