/*
 * Common envelope for a tracking event; the device type, brand and model are filled from Build
 * when the object is created, and the other identity fields are set by the caller, with
 * event-specific data in payload.
 */
package com.brimetia.qidu.tracker.bean;

import android.os.Build;

public class BaseTrackBean {
    // 设备类型
    public String device = "Android";
    // 设备品牌
    public String device_brand = Build.BRAND;
    // 设备型号
    public String device_model = Build.MODEL;
    //具体事件名称的标识符
    public String event;
    //事件ID
    public String event_id;
    //设备标识
    public String device_id;
    //会话标识
    public String sid;
    //用户唯一标识
    public String uid;
    //应用ID
    public String app_id;
    //分发渠道，用户下载App的渠道
    public String channel;
    //事件相关数据
    public Object payload;
    //客户端时间戳
    public int client_ts;
}
