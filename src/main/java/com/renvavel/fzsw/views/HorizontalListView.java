/*
 * A HorizontalScrollView whose single child is a horizontal LinearLayout filled with one view per
 * adapter item. setAdapter moves the data-set observer to the new adapter and fills the row. After
 * that, each notifyDataSetChanged or notifyDataSetInvalidated on the adapter clears the row and
 * rebuilds it.
 */
package com.renvavel.fzsw.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of an adapter's items. Every item view is built at once (no recycling),
 * and the row is rebuilt whenever the adapter's data changes. Item clicks reach the listener with a
 * null parent.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Built in the constructor as the scroll view's only child. Every item view goes here.
     */
    private LinearLayout container;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Both change and invalidation trigger a full rebuild, since no item views are kept for reuse.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Detaching from the old adapter stops its later changes from rebuilding this row.
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(dataSetObserver);
        }
        // Runs also for a null adapter, which just empties the row.
        fillItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fillItems() {
        container.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter creates a new view for every item on each
            // rebuild.
            final View itemView = mAdapter.getView(i, null, container);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item id is read when the click happens, from whatever adapter is set
                        // at that moment.
                        mOnItemClickListener.onItemClick(null, itemView, position, mAdapter.getItemId(position));
                    }
                }
            });
            container.addView(itemView);
        }
    }
}
