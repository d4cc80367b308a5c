/*
 * Lets the user reorder the catalog entries stored for one GoodsBean and writes the new order
 * back. start passes the bean as a serializable extra; initView loads the entries from
 * CourseDownDataManager.initCourseListByDone into cataLogBeans, which the adapter shows and onMove
 * and onSwiped edit in place. The touch helper has drag and swipe turned off, so a drag begins
 * only through startDrag, after a short vibration. Complete saves each entry's position as its
 * order; cancel closes without saving.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.ManualSortListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.drag.IDragListener;
import com.renvavel.fzsw.drag.ListTouchHelper;
import com.renvavel.fzsw.drag.OnItemTouchCallbackListener;
import com.renvavel.fzsw.drag.TouchCallback;
import com.renvavel.fzsw.util.CourseDownDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手动排序界面
 */

public class ManualSortingActivity extends BaseActivity implements View.OnClickListener, OnItemTouchCallbackListener, IDragListener {

    private ManualSortListAdapter sortListAdapter;
    /**
     * List passed to the adapter; onMove and onSwiped change it and then notify the adapter so the
     * display follows.
     */
    private List<CataLogBean> cataLogBeans = new ArrayList<>();

    private GoodsBean goodsBean;

    private RecyclerView rcSortList;

    private ListTouchHelper touchHelper;

    /**
     * GoodsBean is put as an extra and read back with getSerializableExtra, so it travels as a
     * Serializable.
     */
    public static void start(Context c, GoodsBean goodsBean) {
        Intent intent = new Intent(c, ManualSortingActivity.class);
        intent.putExtra("goodsBean", goodsBean);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_sorting);
    }

    @Override
    protected void initView() {
        TextView tv_sortCancel = findViewById(R.id.tv_sortCancel);
        TextView tv_sortComplete = findViewById(R.id.tv_sortComplete);
        tv_sortCancel.setOnClickListener(this);
        tv_sortComplete.setOnClickListener(this);
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        rcSortList = findViewById(R.id.rc_sortList);
        // Without a bean the list stays empty and neither adapter nor touch helper is created.
        if (goodsBean != null) {
            List<CataLogBean> list = CourseDownDataManager.initCourseListByDone(this, goodsBean.getId());
            if (list != null && list.size() > 0) {
                cataLogBeans.addAll(list);
            }
            sortListAdapter = new ManualSortListAdapter(mContext, cataLogBeans, this);
            rcSortList.setLayoutManager(new LinearLayoutManager(this));
            rcSortList.setAdapter(sortListAdapter);

            touchHelper = new ListTouchHelper(new TouchCallback(this));
            // Drag and swipe are turned off on the helper; dragging is started explicitly from
            // startDrag instead.
            touchHelper.setEnableDrag(false);
            touchHelper.setEnableSwipe(false);
            touchHelper.attachToRecyclerView(rcSortList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sortCancel:
                finish();
                break;
            case R.id.tv_sortComplete:
                // Cancel only finishes, so moves made so far are dropped; complete persists them
                // first.
                sortAndSaveList();
                break;
        }
    }

    //排序完成，开始更新数据
    private void sortAndSaveList() {
        // Each entry's list index becomes its stored order. Example: dragging C to the top of
        // [A,B,C] gives [C,A,B], saved as C=0, A=1, B=2.
        for (int i = 0; i < cataLogBeans.size(); i++) {
            CataLogBean cataLogBean = cataLogBeans.get(i);
            CourseDownDataManager.upDateOrder(mContext, cataLogBean.getResourceId(), i);
        }
        finish();
    }

    @Override
    public void onSwiped(int position) {
        // Out-of-range positions are ignored; a removed entry is no longer in the list, so
        // sortAndSaveList does not rewrite its order.
        if (cataLogBeans != null && position >= 0 && position < cataLogBeans.size()) {
            cataLogBeans.remove(position);
            sortListAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        if (cataLogBeans != null && cataLogBeans.size() != 0
                && srcPosition >= 0 && srcPosition < cataLogBeans.size()
                && targetPosition >= 0 && targetPosition < cataLogBeans.size()) {
            // Collections.swap exchanges only the two entries; a one-step move from 0 to 1 in
            // [A,B,C] gives [B,A,C]. Returning true reports the move as applied, false leaves the
            // list as it was.
            Collections.swap(cataLogBeans, srcPosition, targetPosition);
            sortListAdapter.notifyItemMoved(srcPosition, targetPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        Vibrator vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        // A 70 ms vibration gives feedback before the helper begins dragging the given row.
        vibrator.vibrate(70);
        touchHelper.startDrag(viewHolder);
    }
}
