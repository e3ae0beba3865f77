/*
 * Holds a label, a title and a URL as public fields.
 */
package com.brimetia.qidu.bean;

public class FailHintBean {
    public String label;
    public String title;
    public String url;
}
