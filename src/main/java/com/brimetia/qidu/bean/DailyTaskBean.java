/*
 * One row wraps the whole task list, which stays null until set.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

import java.util.List;

/**
 * A list row holding the daily tasks.
 */
public class DailyTaskBean extends BaseListViewAdapter.ViewRenderType {
    public List<DailyTaskItemBean> taskItemBeanList;
}
