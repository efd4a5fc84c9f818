/*
 * Gson target whose only field, data, carries the id as returned.
 */
package com.lantaria.hxnews.bean;

/**
 * 新增爆料的返回，data 是新爆料的 id：{"data":"..."}
 */
public class MaterialBean {

    private String data;

    public String getData() {
        return data;
    }
}
