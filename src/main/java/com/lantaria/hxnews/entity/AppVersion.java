package com.lantaria.hxnews.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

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
	
	private GsonBuilder builder;
	
	private Gson gson;
	
	public AppVersion(){
		builderGson();
	}
	
	private void builderGson(){
		builder = new GsonBuilder();  
		builder.excludeFieldsWithoutExposeAnnotation();
		gson = builder.create();
	}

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

	/**
	 * 将json格式转成对象
	 */
	public AppVersion fromJSONObject(String jsonStr){
		return gson.fromJson(jsonStr, AppVersion.class);
	}
	
	/**
	 * 转json格式数组
	 */
	public List<AppVersion> fromJSONArray(String jsonStr){
		Type listType = new TypeToken<List<AppVersion>>(){}.getType();
		return gson.fromJson(jsonStr, listType);
	}
	
	public String toJSONObject(AppVersion appVersion){
		return gson.toJson(appVersion);
	}
	
	public String toJSONArray(List<AppVersion> appVersionList){
		Type listType = new TypeToken<List<AppVersion>>(){}.getType();
		return gson.toJson(appVersionList,listType);
	}

	@Override
	public String toString() {
		return "AppVersion [id=" + id
				+ ", unitId=" + unitId
				+ ", appName=" + appName
				+ ", versionCode=" + versionCode
				+ ", versionName=" + versionName
				+ ", url=" + url
				+ ", versionInfo=" + versionInfo
				+ ", createTime=" + createTime + "]";
	}
}
