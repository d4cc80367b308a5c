/*
 * Abstract base for lists with several row types built on BaseMultiItemQuickAdapter; the data list
 * goes straight to the superclass.
 */
package com.renvavel.fzsw.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseAdsAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public BaseAdsAdapter(List<T> data) {
        super(data);
    }

    /**
     * Empty binding: a row shows only its inflated layout unless a subclass overrides convert.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {

    }
}
