package com.renvavel.fzsw.recycleview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;

/**
 * A horizontal RecyclerView that shows its items in pages of rows x columns, one page as wide as
 * the view. A drag past a quarter page or a fling moves one page; otherwise it snaps back. The
 * optional {@link PageIndicatorView} shows one dot per page.
 */
public class PageRecyclerView extends RecyclerView {

    private int spanRow = 1;
    private int spanColumn = 1;
    private int pageMargin = 0;
    private PageIndicatorView mIndicatorView;
    private GridLayoutManager gridLayoutManager;

    private int totalPage = 0;
    private int currentPage = 0;
    /**
     * Horizontal scroll offset in pixels, summed from onScrolled.
     */
    private int scrollX = 0;
    /**
     * True while a page move started here is running, so its end is not snapped again.
     */
    private boolean snapping = false;
    private int minFlingVelocity;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        gridLayoutManager = new GridLayoutManager(context, spanRow, GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(gridLayoutManager);
    }

    public void setIndicator(PageIndicatorView indicatorView) {
        mIndicatorView = indicatorView;
    }

    /**
     * rows x columns items make one page.
     */
    public void setPageSize(int rows, int columns) {
        spanRow = rows > 0 ? rows : 1;
        spanColumn = columns > 0 ? columns : 1;
        gridLayoutManager.setSpanCount(spanRow);
    }

    /**
     * Space in pixels at the left and right edge of every page.
     */
    public void setPageMargin(int margin) {
        pageMargin = margin;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        scrollX = 0;
        currentPage = 0;
        int pageSize = spanRow * spanColumn;
        totalPage = adapter == null ? 0 : (adapter.getItemCount() + pageSize - 1) / pageSize;
        if (mIndicatorView != null) {
            mIndicatorView.initIndicator(totalPage);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollX += dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int width = getPageWidth();
        if (state == SCROLL_STATE_DRAGGING) {
            snapping = false;
        } else if (state == SCROLL_STATE_IDLE && width > 0) {
            if (!snapping && scrollX != currentPage * width) {
                // A drag ended between pages: a quarter page in either direction turns the page.
                int page = scrollX > currentPage * width ? (scrollX + width * 3 / 4) / width : (scrollX + width / 4) / width;
                scrollToPage(page);
            } else {
                snapping = false;
                setCurrentPage(Math.round(scrollX / (float) width));
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (Math.abs(velocityX) < minFlingVelocity || getPageWidth() <= 0) {
            return false;
        }
        scrollToPage(velocityX > 0 ? currentPage + 1 : currentPage - 1);
        return true;
    }

    private void scrollToPage(int page) {
        if (page > totalPage - 1) {
            page = totalPage - 1;
        }
        if (page < 0) {
            page = 0;
        }
        int dx = page * getPageWidth() - scrollX;
        if (dx != 0) {
            snapping = true;
            smoothScrollBy(dx, 0);
        } else {
            setCurrentPage(page);
        }
    }

    private void setCurrentPage(int page) {
        currentPage = page;
        if (mIndicatorView != null) {
            mIndicatorView.setSelectedPage(page);
        }
    }

    /**
     * The width of one page; while the view has not been laid out yet, that of the layout
     * manager's measure pass or else the screen.
     */
    private int getPageWidth() {
        if (getWidth() > 0) {
            return getWidth();
        }
        if (gridLayoutManager.getWidth() > 0) {
            return gridLayoutManager.getWidth();
        }
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The caller's holders and bindings, with positions in the data list.
     */
    public interface CallBack {

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        void onItemClickListener(View view, int pos);

        void onItemLongClickListener(View view, int pos);
    }

    /**
     * Pads the data to whole pages (the padding cells stay invisible) and gives every cell a page
     * column's width. A horizontal grid fills column by column, so each cell is mapped to the data
     * position that reads the page row by row.
     */
    public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<?> dataList;
        private CallBack mCallBack;

        public PageAdapter(List<?> dataList, CallBack callBack) {
            this.dataList = dataList;
            this.mCallBack = callBack;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mCallBack.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int pageSize = spanRow * spanColumn;
            int index = position % pageSize;
            int column = index / spanRow;
            int row = index % spanRow;
            final int dataPosition = position - index + row * spanColumn + column;

            int width = getPageWidth() - pageMargin * 2;
            int itemWidth = width / spanColumn;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            params.width = column == spanColumn - 1 ? width - itemWidth * (spanColumn - 1) : itemWidth;
            params.leftMargin = column == 0 ? pageMargin : 0;
            params.rightMargin = column == spanColumn - 1 ? pageMargin : 0;
            holder.itemView.setLayoutParams(params);

            if (dataPosition < dataList.size()) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBack.onItemClickListener(v, dataPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mCallBack.onItemLongClickListener(v, dataPosition);
                        return true;
                    }
                });
                mCallBack.onBindViewHolder(holder, dataPosition);
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            int pageSize = spanRow * spanColumn;
            return (dataList.size() + pageSize - 1) / pageSize * pageSize;
        }
    }
}
