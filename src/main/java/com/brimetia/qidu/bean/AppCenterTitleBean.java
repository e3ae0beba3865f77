/*
 * A list row type that carries a single public name field.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

public class AppCenterTitleBean extends BaseListViewAdapter.ViewRenderType {
    public String name;
}
