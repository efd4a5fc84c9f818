/*
 * Gson target for the code reply; the code sits one level down and is read as getData().getCode(),
 * a shape CodeBean reuses.
 */
package com.lantaria.hxnews.bean;

/**
 * 获取验证码的返回：{"data":{"code":"123456"}}
 */
public class MycodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
