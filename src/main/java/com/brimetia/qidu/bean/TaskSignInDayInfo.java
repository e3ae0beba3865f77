/*
 * An is_sign of 1 marks a signed day, as TaskSignInDayAdapter reads it; can_click alone is
 * private, reached through isCan_click and setCan_click.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

/**
 * One day of the sign-in row; key names the day to the server.
 */
public class TaskSignInDayInfo extends BaseListViewAdapter.ViewRenderType {
    public String key;
    public String title;
    public String reward;
    public int is_sign;
    private boolean can_click;

    public boolean isCan_click() {
        return can_click;
    }

    public void setCan_click(boolean can_click) {
        this.can_click = can_click;
    }
}
