/*
 * Gson target that reads the data array straight into AppVersion entries, null when absent.
 */
package com.lantaria.hxnews.bean;

import com.lantaria.hxnews.entity.AppVersion;

import java.util.List;

/**
 * appVersion/getAppVersions.do 返回的版本信息：{"data":[...]}
 */
public class Versionbean {

    private List<AppVersion> data;

    public List<AppVersion> getData() {
        return data;
    }
}
