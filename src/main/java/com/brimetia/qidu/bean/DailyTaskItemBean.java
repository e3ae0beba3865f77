/*
 * Public fields only; is_gain is a boolean kept apart from progress_status, and an unset number
 * reads 0, which matches none of the three statuses.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

/**
 * One task: progress_status 1 not done, 2 ready to claim, 3 claimed; task_type says where it leads.
 */
public class DailyTaskItemBean extends BaseListViewAdapter.ViewRenderType {
    public long id;
    public String title;
    public String sub_title;
    public String text;
    public String icon;
    public String icon_full;
    public int progress_status;
    public int task_type;
    public String app_url;
    public int score;
    public boolean is_gain;
}
