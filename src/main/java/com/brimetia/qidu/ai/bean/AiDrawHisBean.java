/*
 * Plain getter and setter pairs sit over private fields, and a list absent from the data leaves
 * thumb null rather than empty.
 */
package com.brimetia.qidu.ai.bean;

import java.util.List;

/**
 * One AI drawing record: its status and the drawn images.
 */
public class AiDrawHisBean {
    private int id;
    private int status;
    private List<ThumbBean> thumb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ThumbBean> getThumb() {
        return thumb;
    }

    public void setThumb(List<ThumbBean> thumb) {
        this.thumb = thumb;
    }

    /**
     * One drawn image, kept only as its URL; the class is static, so it can be made without an
     * outer record.
     */
    public static class ThumbBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
