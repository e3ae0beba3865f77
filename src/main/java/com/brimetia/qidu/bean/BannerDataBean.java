/*
 * The ads list has no initial value, so it stays null until set.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

import java.util.List;

/**
 * A list row holding the banner's ads.
 */
public class BannerDataBean extends BaseListViewAdapter.ViewRenderType {
    public List<AdBannerBean> adBannerBeans;
}
