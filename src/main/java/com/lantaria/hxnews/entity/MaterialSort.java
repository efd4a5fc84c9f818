/*
 * Only a namespace for ResultData, the category entries that ColumnBean's list holds, each with
 * its name as the only field.
 */
package com.lantaria.hxnews.entity;

/**
 * 爆料分类
 */
public class MaterialSort {

    /**
     * 一个分类：{"name":"..."}
     */
    public static class ResultData {
        private String name;

        public String getName() {
            return name;
        }
    }
}
