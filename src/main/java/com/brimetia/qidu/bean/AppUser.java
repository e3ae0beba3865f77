/*
 * Keeps the current user as JSON in DeviceInfo and hands it back as a UserBean. getUser() reads
 * and parses the stored JSON again on every call. hasMsg() and isRealVip() go through getUser(),
 * so they see whatever was stored last. getUser(callback) answers from storage when a user is
 * there, and otherwise asks ApiService.
 */
package com.brimetia.qidu.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import app.net.UserInfoCallback;
import app.net.ApiService;
import app.util.DeviceInfo;

public class AppUser {

    private static AppUser mInstance;

    private UserBean mUserBean;

    private AppUser() {

    }

    public static AppUser getInstance() {
        if (mInstance == null) {
            synchronized (AppUser.class) {
                if (mInstance == null) {
                    mInstance = new AppUser();
                }
            }
        }
        return mInstance;
    }

    public UserBean getUser() {
        String json = DeviceInfo.getInstance().getUserJson();
        if (!TextUtils.isEmpty(json)) {
            // When the stored JSON is empty, mUserBean keeps its last parsed value, so a user
            // parsed earlier is still returned. If none was ever parsed, the result is null.
            mUserBean = JSON.parseObject(json, UserBean.class);
        }
        return mUserBean;
    }

    /**
     * Answers for the stored user, through getUser().
     */
    public boolean hasMsg() {
        UserBean user = getUser();
        return user != null && user.getMessage_tip() > 0;
    }


    public boolean isRealVip() {
        UserBean user = getUser();
        return user != null && user.isIs_vip() && user.getVip_level() > 0;
    }

    public void setUser(UserBean userBean) {
        // Only storage is written here, so mUserBean changes on the next getUser() call.
        DeviceInfo.getInstance().setUserJson(JSON.toJSONString(userBean));
    }

    public void getUser(UserInfoCallback<UserBean> dataCallback) {
        UserBean user = getUser();
        if (user != null) {
            if(dataCallback != null){
                dataCallback.onResult(user);
            }
        } else {
            ApiService.getUserInfo(dataCallback);
        }
    }


}
