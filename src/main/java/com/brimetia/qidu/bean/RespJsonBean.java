/*
 * data is a plain Object, so callers must convert it, and code is compared with SUCCESS.
 */
package com.brimetia.qidu.bean;

/**
 * The server's reply envelope: code 1 is success, msg a text for the user, data any JSON value.
 */
public class RespJsonBean {
    public static final int SUCCESS = 1;

    public int code;
    public String msg;
    public Object data;
}
