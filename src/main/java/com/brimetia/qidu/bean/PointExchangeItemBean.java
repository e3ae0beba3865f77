/*
 * Holds the cost both as the int exp and as the text exp_str, and the id here is a string.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

/**
 * One item that costs exp points.
 */
public class PointExchangeItemBean extends BaseListViewAdapter.ViewRenderType {
    public String id;
    public String title;
    public int exp;
    public String exp_str;
    public String icon;
    public String icon_full;
}
