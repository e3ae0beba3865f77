package com.brimetia.qidu.tracker.bean;

/**
 * 广告展示
 */
public class AdImpressionBean {
    //页面标识
    public String page_key;
    //页面名称
    public String page_name;
    //广告位标识
    public String ad_slot_key;
    //广告位名称
    public String ad_slot_name;
    //广告ID
    public String ad_id;
    //广告类型
    public String ad_type;
}
