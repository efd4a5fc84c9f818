/*
 * Plain data holder for one app version entry, filled by Gson from the version list reply. Every
 * field carries @Expose, so it parses the same whether or not the Gson in use skips unexposed
 * fields; unlike AppSynLog it builds no Gson and has no parsing method.
 */
package com.lantaria.hxnews.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** <pre>
 * 描述：APP版本
 * </pre>
 */
public class AppVersion implements Serializable{

	@Expose
	private String id;
	
	@Expose
	private String unitId;
	
	@Expose
	private String appName;
	
	/**
	 * Integer rather than int, so a missing versionCode reads as null and must be checked before
	 * unboxing.
	 */
	@Expose
	private Integer versionCode;
	
	@Expose
	private String versionName;
	
	@Expose
	private String url;
	
	@Expose
	private String versionInfo;
	
	@Expose
	private Long createTime;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
