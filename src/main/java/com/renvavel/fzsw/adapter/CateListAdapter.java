package com.renvavel.fzsw.adapter;

import android.content.Context;

import com.renvavel.fzsw.bean.CateBean;

import java.util.List;

/**
 * The top categories' list: rows with a cover, a name and a count, as the right-hand category rows.
 */
public class CateListAdapter extends CateNovelFRightAdapter {

    public CateListAdapter(Context context, List<CateBean> list) {
        super(context, list);
    }
}
