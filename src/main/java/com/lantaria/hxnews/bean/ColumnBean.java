/*
 * Gson target for the category list reply; data stays null when the reply has no data field.
 */
package com.lantaria.hxnews.bean;

import com.lantaria.hxnews.entity.MaterialSort;

import java.util.List;

/**
 * 爆料分类列表的返回：{"data":[{"name":"..."},...]}
 */
public class ColumnBean {

    private List<MaterialSort.ResultData> data;

    public List<MaterialSort.ResultData> getData() {
        return data;
    }
}
