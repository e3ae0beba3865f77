/*
 * Plain holder for an advertising event: its key, name, id and event type, all as strings.
 */
package com.brimetia.qidu.tracker.bean;

public class AdvertisingBean {
    //广告标识
    public String advertising_key;
    //广告名称
    public String advertising_name;
    //广告ID
    public String advertising_id;
    //广告事件类型
    public String event_type;
}
