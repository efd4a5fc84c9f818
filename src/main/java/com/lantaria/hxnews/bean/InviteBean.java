/*
 * Keeps data as a string, so callers compare text, not a boolean.
 */
package com.lantaria.hxnews.bean;

/**
 * 邀请码是否已填写的返回：{"data":"true"} 或 {"data":"false"}
 */
public class InviteBean {

    private String data;

    public String getData() {
        return data;
    }
}
