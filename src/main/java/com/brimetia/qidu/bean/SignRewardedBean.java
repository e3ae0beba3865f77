/*
 * Holds one sign-in reward record: the reward text and the sign time, both as strings. It extends
 * BaseListViewAdapter.ViewRenderType, so it can be an item of that adapter.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

public class SignRewardedBean extends BaseListViewAdapter.ViewRenderType{

    private String reward;
    private String sign_at;

    public String getReward() {
        return reward;
    }

    public String getSign_at() {
        return sign_at;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setSign_at(String sign_at) {
        this.sign_at = sign_at;
    }
}
