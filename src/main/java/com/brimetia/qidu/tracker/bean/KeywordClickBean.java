package com.brimetia.qidu.tracker.bean;

/**
 * 搜索词点击
 */
public class KeywordClickBean {
    //搜索词
    public String keyword;
    //点击区域类型标识
    public String click_item_type_key;
    //点击区域类型名称
    public String click_item_type_name;
    //点击项的ID
    public String click_item_id;
    //点击项在列表中的位置
    public int click_position;
}
