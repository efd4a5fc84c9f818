/*
 * Holds attachment data for news items: a newsId, a serial number, file facts such as type, size
 * and directory, stored and original names, a save URL and a small picture. Like AppSynLog, each
 * instance builds in its constructor a Gson that handles only @Expose fields, and fromJSONObject
 * parses a string into a new NewsAnnex through it.
 */
package com.lantaria.hxnews.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** <pre>
 * 描述：新闻附件
 * </pre>
 */
public class NewsAnnex implements Serializable{

	@Expose
	private String id;
	
	/**
	 * The boxed Integer fields, serialNumber, fileSize, isFirst and status, read as null when the
	 * JSON lacks them, so unboxing them needs a null check first.
	 */
	@Expose
	private Integer serialNumber;
	
	@Expose
	private String newsId;
	
	@Expose
	private String annexName;
	
	@Expose
	private String fileType;
	
	@Expose
	private Integer fileSize;
	
	/**
	 * 附件目录，图片为 image
	 */
	@Expose
	private String dirName;
	
	@Expose
	private String content;
	
	@Expose
	private Integer isFirst;
	
	@Expose
	private Integer status;
	
	@Expose
	private String contextPath;
	
	@Expose
	private String saveUrl;
	
	@Expose
	private String newFileName;
	
	@Expose
	private String originalFileName;
	
	@Expose
	private String smallPicture;
	
	/**
	 * transient keeps these helpers out of Java serialization and out of Gson's own output.
	 */
	private transient GsonBuilder builder;
	
	private transient Gson gson;
	
	/**
	 * Any object made through this constructor owns a ready Gson, so fromJSONObject can be called
	 * on it right away.
	 */
	public NewsAnnex(){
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

	public Integer getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(Integer serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getAnnexName() {
		return annexName;
	}

	public void setAnnexName(String annexName) {
		this.annexName = annexName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(Integer isFirst) {
		this.isFirst = isFirst;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getSaveUrl() {
		return saveUrl;
	}

	public void setSaveUrl(String saveUrl) {
		this.saveUrl = saveUrl;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getSmallPicture() {
		return smallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.smallPicture = smallPicture;
	}

	/**
	 * 将json格式转成对象
	 */
	public NewsAnnex fromJSONObject(String jsonStr){
		// Returns a new object parsed from jsonStr and leaves this one as it was; only @Expose
		// fields are read.
		return gson.fromJson(jsonStr, NewsAnnex.class);
	}
}
