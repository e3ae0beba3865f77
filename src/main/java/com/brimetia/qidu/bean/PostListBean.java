/*
 * Only the four ad ids are kept, and any key not in the reply stays null.
 */
package com.brimetia.qidu.bean;

/**
 * A post in a feed; an ad post carries the ad ids the tracker reports.
 */
public class PostListBean {
    public String advertise_code;
    public String advertise_location_code;
    public String ad_slot_name;
    public String ad_type;
}
