package com.brimetia.qidu.tracker.bean;

/**
 * 页面浏览
 */
public class PageViewBean {
    //用户身份类型
    public String user_type;
    //当前页面标识
    public String current_page_key;
    //当前页面名称
    public String current_page_name;
    //来源页面标识
    public String referrer_page_key;
    //来源页面名称
    public String referrer_page_name;
    //页面加载时间
    public long page_load_time;
    //页面标识
    public String page_key;
    //页面名称
    public String page_name;
}
