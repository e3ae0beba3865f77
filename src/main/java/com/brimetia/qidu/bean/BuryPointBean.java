/*
 * Holds reporting settings as plain public fields. There is one int flag per event kind, plus
 * authentication, click, signing and encryption values. The ad click and ad impression flags start
 * at 1, and every other flag starts at 0. So unless something sets them, only those two ad flags
 * start switched on.
 */
package com.brimetia.qidu.bean;

public class BuryPointBean {
    public int is_report_ad_click = 1;
    public int is_report_ad_impression = 1;
    public int is_report_advertising;
    public int is_report_app_page_view;
    public int is_report_coin_consume;
    public int is_report_keyword_click;
    public int is_report_keyword_search;
    public int is_report_landing_page_click;
    public int is_report_landing_page_view;
    public int is_report_navigation;
    public int is_report_order_created;
    public int is_report_order_paid;
    public int is_report_page_click;
    public int is_report_page_lifecycle;
    public int is_report_realtime_online;
    public int is_report_user_login; // 注册登录
    public int is_report_user_register;
    public int is_report_video_collect;
    public int is_report_video_comment;
    public int is_report_video_event;
    public int is_report_video_like;
    public int is_report_video_purchase;


    /**
     * These strings have no checks or defaults here, so each stays null until set.
     */
    public String authentication_key;
    public String authentication_time;
    public String click_app_id;
    public String click_transit_path;
    public String encryption_iv;
    public String encryption_key;
    public int is_encryption;

    public String sign_key;
}
