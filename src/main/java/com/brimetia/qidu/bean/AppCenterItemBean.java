/*
 * Extends ViewRenderType, so it can be a row in a BaseListViewAdapter list. Title, image and link
 * are private, behind getter and setter pairs whose names keep the underscores, such as
 * getImg_url.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

/**
 * One app of the app center.
 */
public class AppCenterItemBean extends BaseListViewAdapter.ViewRenderType {
    private String title;
    private String img_url;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
