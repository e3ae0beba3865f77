/*
 * Public fields only, so an absent number reads 0 and an absent text or list reads null.
 */
package com.brimetia.qidu.bean;

import java.util.List;

/**
 * One AI character: what the detail screen shows and what unlocking and chatting cost.
 */
public class CharacterDetailBean {
    public int id;
    public String name;
    public String thumb;
    public String desc;
    public String intro;
    public int is_pay;
    /**
     * The free counts and coin prices are separate ints for unlocking and for chatting.
     */
    public int free_unlock_num;
    public int free_chat_num;
    public int character_create_coins;
    public int character_chat_coins;
    public int aff_ct;
    public List<String> user_thumbs;
}
