package com.brimetia.qidu.tracker.bean;

/**
 * 页面点击事件
 * 记录用户在页面中的点击行为，包括点击位置和屏幕信息
 */
public class PageClickBean {
    //用户在页面X轴点击位置
    public int click_page_x;
    //用户在页面Y轴点击位置
    public int click_page_y;
    //点击位置的X轴相对屏幕的百分比
    public int click_x_percent;
    //点击位置的Y轴相对屏幕的百分比
    public int click_y_percent;
    //屏幕宽度
    public int screen_width;
    //屏幕高度
    public int screen_height;
    //页面标识
    public String page_key;
    //页面名称
    public String page_name;
}
