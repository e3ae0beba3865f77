/*
 * Both values are private strings behind getter and setter pairs, and they are null when the reply
 * leaves them out.
 */
package com.brimetia.qidu.bean;

/**
 * A reply's data holding a message and a result text.
 */
public class CommonBean {
    private String msg;
    private String result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
