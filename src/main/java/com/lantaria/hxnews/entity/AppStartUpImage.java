/*
 * Holds one app startup image record and converts it, or lists of it, to and from JSON. Each
 * object builds its own Gson in the constructor, and every conversion method uses that Gson. The
 * Gson reads and writes only fields marked @Expose.
 */
package com.lantaria.hxnews.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/** <pre>
 * 描述：APP启动图
 * </pre>
 */
public class AppStartUpImage implements Serializable{

	@Expose
	private String id;
	
	@Expose
	private String unitId;
	
	@Expose
	private String appName;
	
	@Expose
	private Integer serialNumber;
	
	@Expose
	private String imageUrl;
	
	/**
	 * These are transient, so neither Java serialization nor Gson output includes the converter.
	 * Only the exposed fields are written.
	 */
	private transient GsonBuilder builder;
	
	private transient Gson gson;
	
	public AppStartUpImage() {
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

	public Integer getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(Integer serialNumber) {
		this.serialNumber = serialNumber;
	}
	

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * 将json格式转成对象
	 */
	public AppStartUpImage fromJSONObject(String jsonStr){
		// Returns a new object and leaves this one untouched. A null string gives null, and keys
		// absent from the JSON leave their fields null.
		return gson.fromJson(jsonStr, AppStartUpImage.class);
	}
	
	/**
	 * 转json格式数组
	 */
	public List<AppStartUpImage> fromJSONArray(String jsonStr){
		 // The anonymous TypeToken subclass keeps the element type that erasure would drop.
		 // Because of it, the list holds AppStartUpImage objects rather than generic maps.
		 Type listType = new TypeToken<List<AppStartUpImage>>(){}.getType();
	   return gson.fromJson(jsonStr, listType);
	}
	
	public String toJSONObject(AppStartUpImage appStartUpImage){
		return gson.toJson(appStartUpImage);
	}
	
	public String toJSONArray(List<AppStartUpImage> appStartUpImageList){
		Type listType = new TypeToken<List<AppStartUpImage>>(){}.getType();
		return gson.toJson(appStartUpImageList,listType);
	}

	@Override
	public String toString() {
		return "AppStartUpImage [id=" + id + ", unitId=" + unitId
				+ ", appName=" + appName + ", serialNumber=" + serialNumber
				+ ", imageUrl=" + imageUrl + "]";
	}
}
