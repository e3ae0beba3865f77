/*
 * Fields are public, with getters for only some of them. LoginActivity stores token in DeviceInfo,
 * and VipUtil reads isIs_vip, which is false when the key is absent.
 */
package com.brimetia.qidu.bean;

/**
 * The signed-in user as the server returns it.
 */
public class UserBean {
    public int uid;
    public String nickname;
    public String avatar_url;
    public boolean is_vip;
    public int vip_level;
    public int benefit_points;
    public int message_tip;
    public int coins;
    public String build_id;
    public String token;

    public int getUid() {
        return uid;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public int getVip_level() {
        return vip_level;
    }

    public int getMessage_tip() {
        return message_tip;
    }

    public String getBuild_id() {
        return build_id;
    }
}
