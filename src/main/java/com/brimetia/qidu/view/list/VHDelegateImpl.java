/*
 * Holds one row's state. createView keeps the context and the inflated view; the adapter then
 * calls initView once and onBindVH for every item bound to the row. curItemBean is set only by the
 * base onBindVH, so an override that skips super leaves it pointing at an earlier item.
 * onItemClick does nothing unless a subclass overrides it.
 */
package com.brimetia.qidu.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row type of a BaseListViewAdapter: inflates its layout, finds its views once and binds
 * each item.
 */
public abstract class VHDelegateImpl<T> {
    public Context context;
    public View itemView;
    public T curItemBean;

    public abstract int getItemLayoutId();

    public abstract void initView(View itemView);

    public View createView(ViewGroup parent) {
        context = parent.getContext();
        itemView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return itemView;
    }

    public void onBindVH(T item, int position) {
        curItemBean = item;
    }

    public void onItemClick(View view, T item, int position) {
    }
}
