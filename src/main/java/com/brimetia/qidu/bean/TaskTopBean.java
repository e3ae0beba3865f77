/*
 * sign_total is kept as its own number rather than counted from infoList, which stays null until
 * set.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

import java.util.List;

/**
 * The sign-in row: the days, how many are signed and the rule text.
 */
public class TaskTopBean extends BaseListViewAdapter.ViewRenderType {
    public int sign_total;
    public String sign_rule;
    public List<TaskSignInDayInfo> infoList;
}
