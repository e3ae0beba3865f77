/*
 * Plain holder naming a navigation entry by its key and its display name.
 */
package com.brimetia.qidu.tracker.bean;

public class NavigationBean {
    //导航标识
    public String navigation_key;
    //导航名称
    public String navigation_name;
}
