/*
 * One row wraps every exchange item, and the list stays null until set.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

import java.util.List;

/**
 * A list row holding the items that points can be exchanged for.
 */
public class PointExchangeBean extends BaseListViewAdapter.ViewRenderType {
    public List<PointExchangeItemBean> itemBeanList;
}
