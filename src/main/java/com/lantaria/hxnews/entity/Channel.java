/*
 * Holds one channel record and converts it, or lists of it, to and from JSON through a Gson that
 * each object builds in its constructor. The conversion methods read neither the object's own
 * fields nor any state shared between objects, so any Channel, even an empty one, can act as the
 * converter. Only the twelve fields marked @Expose are read from or written to JSON.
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
 * 描述：栏目
 * </pre>
 */
public class Channel implements Serializable{
	
	@Expose
	private String id;
	
	@Expose
	private String unitId;
	
	@Expose
	private Integer serialNumber;
	
	@Expose
	private String name;
	
	@Expose
	private String remark;
	
	@Expose
	private String classifyId;
	
	@Expose
	private String pid;
	
	/**
	 * The release fields and isVideo are boxed Integers, so a key absent from the JSON leaves them
	 * null rather than 0. Callers must check for null before unboxing them.
	 */
	@Expose
	private Integer releaseSite;
	
	@Expose
	private Integer releaseApp;
	
	@Expose
	private Integer releaseWx;
	
	@Expose
	private Integer releaseMicroblog;
	
	@Expose
	private Integer isVideo;
	
	/**
	 * This field is transient, so the builder and the converter stay out of both Java
	 * serialization and Gson output.
	 */
	private transient GsonBuilder builder;
	
	private transient Gson gson;
	
	public Channel(){
		builderGson();
	}
	
	/**
	 * Runs once per constructor call. Excluding unexposed fields keeps builder and gson out of
	 * JSON, apart from their transient marking.
	 */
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

	public Integer getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(Integer serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public Integer getReleaseSite() {
		return releaseSite;
	}

	public void setReleaseSite(Integer releaseSite) {
		this.releaseSite = releaseSite;
	}

	public Integer getReleaseApp() {
		return releaseApp;
	}

	public void setReleaseApp(Integer releaseApp) {
		this.releaseApp = releaseApp;
	}

	public Integer getReleaseWx() {
		return releaseWx;
	}

	public void setReleaseWx(Integer releaseWx) {
		this.releaseWx = releaseWx;
	}

	public Integer getReleaseMicroblog() {
		return releaseMicroblog;
	}

	public void setReleaseMicroblog(Integer releaseMicroblog) {
		this.releaseMicroblog = releaseMicroblog;
	}

	public Integer getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(Integer isVideo) {
		this.isVideo = isVideo;
	}

	/**
	 * 将json格式转成对象
	 */
	public Channel fromJSONObject(String jsonStr){
		// Gson builds a fresh Channel through the no-argument constructor, so the result has its
		// own converter. A null string yields null.
		return gson.fromJson(jsonStr, Channel.class);
	}
	
	/**
	 * 转json格式数组
	 */
	public List<Channel> fromJSONArray(String jsonStr){
		 // Without the TypeToken, the element type would be erased and Gson would fill the list
		 // with maps instead of Channel objects.
		 Type listType = new TypeToken<List<Channel>>(){}.getType();
	   return gson.fromJson(jsonStr, listType);
	}
	
	public String toJSONObject(Channel channel){
		// Null fields are left out of the output, because this Gson does not serialize nulls. For
		// example, a channel with no name yields JSON with no name key.
		return gson.toJson(channel);
	}
	
	public String toJSONArray(List<Channel> channelList){
		// Passing the list type lets Gson write each element as a Channel under the same @Expose
		// rule.
		Type listType = new TypeToken<List<Channel>>(){}.getType();
		return gson.toJson(channelList,listType);
	}
	
	@Override
	public String toString() {
		// Lists every exposed field and prints null for unset ones. The converter fields are left
		// out.
		return "Channel [id=" + id + ", unitId=" + unitId + ", serialNumber="
				+ serialNumber + ", name=" + name + ", remark=" + remark
				+ ", classifyId=" + classifyId + ", pid=" + pid
				+ ", releaseSite=" + releaseSite + ", releaseApp=" + releaseApp
				+ ", releaseWx=" + releaseWx + ", releaseMicroblog="
				+ releaseMicroblog + ", isVideo=" + isVideo + "]";
	}
}
