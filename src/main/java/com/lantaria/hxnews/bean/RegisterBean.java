/*
 * Gson target that keeps only the reply's msg text.
 */
package com.lantaria.hxnews.bean;

/**
 * 注册的返回：{"msg":"..."}
 */
public class RegisterBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
