/*
 * Holds one news article record, with text, authorship, times, counters and release flags, and
 * converts it, or lists of it, to and from JSON. The constructor builds a Gson that reads and
 * writes only fields marked @Expose, and every conversion method uses it. The conversion methods
 * never touch the receiver's own fields, so any News object can serve as the converter for others.
 * All numbers are boxed, so a missing JSON key leaves a field null rather than zero.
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
 * 描述：新闻
 * </pre>
 */
public class News implements Serializable{

	@Expose
	private String id;
	
	@Expose
	private String unitId;
	
	@Expose
	private String title;
	
	@Expose
	private String content;
	
	@Expose
	private Integer status;
	
	@Expose
	private String author;
	
	@Expose
	private String transfer;
	
	@Expose
	private String editor;

	/**
	 * editTime, appearDate and lastTime are Long values that Gson maps as plain JSON numbers, not
	 * as dates. A non-numeric string under one of these keys makes parsing fail.
	 */
	@Expose
	private Long editTime;
	
	@Expose
	private Long appearDate;
	
	/**
	 * This is boxed like the other counters. Arithmetic on it while it is null throws when Java
	 * unboxes it.
	 */
	@Expose
	private Integer readTimes;
	
	@Expose
	private String appearUserId;
	
	@Expose
	private Integer releaseSite;
	
	@Expose
	private Integer releaseApp;
	
	@Expose
	private Integer releaseWx;
	
	@Expose
	private Integer releaseMicroblog;
	
	@Expose
	private Integer isTop;
	
	@Expose
	private Integer type;
	
	@Expose
	private String linkUrl;
	
	@Expose
	private Integer isBigImage;
	
	@Expose
	private Integer isReview;
	
	@Expose
	private Integer isAutoAppear;
	
	@Expose
	private Integer isOriginal;
	
	@Expose
	private Long lastTime;
	
	/**
	 * This field is transient, so the builder and converter are written neither by Java
	 * serialization nor into the JSON.
	 */
	private transient GsonBuilder builder;
	
	private transient Gson gson;
	
	public News(){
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTransfer() {
		return transfer;
	}

	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public Long getEditTime() {
		return editTime;
	}

	public void setEditTime(Long editTime) {
		this.editTime = editTime;
	}

	public Long getAppearDate() {
		return appearDate;
	}

	public void setAppearDate(Long appearDate) {
		this.appearDate = appearDate;
	}

	public Integer getReadTimes() {
		return readTimes;
	}

	public void setReadTimes(Integer readTimes) {
		this.readTimes = readTimes;
	}

	public String getAppearUserId() {
		return appearUserId;
	}

	public void setAppearUserId(String appearUserId) {
		this.appearUserId = appearUserId;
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

	public Integer getIsTop() {
		return isTop;
	}

	public void setIsTop(Integer isTop) {
		this.isTop = isTop;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Integer getIsBigImage() {
		return isBigImage;
	}

	public void setIsBigImage(Integer isBigImage) {
		this.isBigImage = isBigImage;
	}

	public Integer getIsReview() {
		return isReview;
	}

	public void setIsReview(Integer isReview) {
		this.isReview = isReview;
	}

	public Integer getIsAutoAppear() {
		return isAutoAppear;
	}

	public void setIsAutoAppear(Integer isAutoAppear) {
		this.isAutoAppear = isAutoAppear;
	}

	public Integer getIsOriginal() {
		return isOriginal;
	}

	public void setIsOriginal(Integer isOriginal) {
		this.isOriginal = isOriginal;
	}

	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * 将json格式转成对象
	 */
	public News fromJSONObject(String jsonStr){
		// Gson creates a new News through the no-argument constructor. Keys not present in the
		// JSON stay null, and unknown keys are ignored. A null string gives null.
		return gson.fromJson(jsonStr, News.class);
	}
	
	/**
	 * 转json格式数组
	 */
	public List<News> fromJSONArray(String jsonStr){
		 // The TypeToken captures List<News> so that each array element becomes a News. Without
		 // it, erasure would leave Gson producing maps.
		 Type listType = new TypeToken<List<News>>(){}.getType();
	   return gson.fromJson(jsonStr, listType);
	}
	
	public String toJSONObject(News news){
		// Null fields are omitted because this Gson does not serialize nulls. For example, a News
		// with only title set serializes to an object holding just the title key.
		return gson.toJson(news);
	}
	
	public String toJSONArray(List<News> newsList){
		// The explicit list type makes Gson write each element with the News adapter and the same
		// @Expose rule.
		Type listType = new TypeToken<List<News>>(){}.getType();
		return gson.toJson(newsList,listType);
	}

	@Override
	public String toString() {
		// Includes the full content text, so the result can be long for large articles.
		return "News [id=" + id + ", unitId=" + unitId + ", title=" + title
				+ ", content=" + content + ", status=" + status + ", author="
				+ author + ", transfer=" + transfer + ", editor=" + editor
				+ ", editTime=" + editTime + ", appearDate=" + appearDate
				+ ", readTimes=" + readTimes + ", appearUserId="
				+ appearUserId + ", releaseSite=" + releaseSite
				+ ", releaseApp=" + releaseApp + ", releaseWx=" + releaseWx
				+ ", releaseMicroblog=" + releaseMicroblog + ", isTop=" + isTop
				+ ", type=" + type + ", linkUrl=" + linkUrl + ", isBigImage="
				+ isBigImage + ", isReview=" + isReview + ", isAutoAppear="
				+ isAutoAppear + ", isOriginal=" + isOriginal + ", lastTime="
				+ lastTime + "]";
	}
}
