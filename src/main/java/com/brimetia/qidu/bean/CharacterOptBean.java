/*
 * Each group has a title and a list of items, and each item is a title with an image URL.
 */
package com.brimetia.qidu.bean;

import java.util.List;

/**
 * A group of options for creating an AI character.
 */
public class CharacterOptBean {
    public String title;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String title;
        public String image_url;
    }
}
