/*
 * Public string fields only, so any key missing from the reply stays null.
 */
package com.brimetia.qidu.bean;

/**
 * One banner ad: its image, link and the ids the tracker reports.
 */
public class AdBannerBean {
    public String advertise_code;
    public String advertise_location_code;
    public String ad_slot_name;
    public String ad_type;
    public String img_url;
    public String link_url;
}
