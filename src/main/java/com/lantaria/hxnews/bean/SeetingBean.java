/*
 * Gson target for an upload reply; the nested DataBean gives the saved location and the stored
 * file name, both read through getData() first, which is null if the reply has no data.
 */
package com.lantaria.hxnews.bean;

/**
 * 文件上传的返回：{"data":{"saveUrl":"...","newFileName":"..."}}
 */
public class SeetingBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String saveUrl;
        private String newFileName;

        public String getSaveUrl() {
            return saveUrl;
        }

        public String getNewFileName() {
            return newFileName;
        }
    }
}
