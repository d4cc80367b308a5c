package com.renvavel.fzsw.adapter;

import android.content.Context;

import com.renvavel.fzsw.bean.AppCommentItemBean;

import java.util.List;

/**
 * Grid adapter for the related books on the book detail page; the same rows as RelativeGoodsListAdapter.
 */
public class XiangGuanListAdapter extends RelativeGoodsListAdapter {

    public XiangGuanListAdapter(Context mContext, List<AppCommentItemBean> list) {
        super(mContext, list);
    }
}
