/*
 * Private fields sit behind getter and setter pairs, and the class extends ViewRenderType so each
 * conversation can be a row in a BaseListViewAdapter list.
 */
package com.brimetia.qidu.bean;

import com.brimetia.qidu.view.list.BaseListViewAdapter;

/**
 * One AI chat conversation: the character's avatar and name, the last message and its time.
 */
public class CharacterChatDao extends BaseListViewAdapter.ViewRenderType {
    /**
     * A primitive long, so an unset chat id reads 0.
     */
    private long chatId;
    private String fromAvatar;
    private String fromNickname;
    private String content;
    /**
     * Boxed, so time may be null, and unboxing it, for example by passing it to a long parameter,
     * throws NullPointerException.
     */
    private Long time;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
