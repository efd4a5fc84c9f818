/*
 * One entry of a data sync log, naming a table, an object id, an operation and a status. Only the
 * @Expose fields take part in JSON: each instance builds its own Gson that skips every other
 * field, and fromJSONObject uses it to parse a string into a new AppSynLog rather than filling
 * this one.
 */
package com.lantaria.hxnews.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** <pre>
 * 描述：数据同步日志
 * </pre>
 */
public class AppSynLog implements Serializable{

	@Expose
	private String id;
	
	@Expose
	private String unitId;
	
	@Expose
	private String tableName;
	
	@Expose
	private String objId;
	
	@Expose
	private String operation;
	
	@Expose
	private Integer status;
	
	/**
	 * 毫秒时间戳（服务器返回的日期即为毫秒数）
	 */
	@Expose
	private Long createTime;
	
	/**
	 * transient keeps the builder and Gson out of Java serialization and out of Gson's own field
	 * handling.
	 */
	private transient GsonBuilder builder;
	
	private transient Gson gson;
	
	/**
	 * Building the Gson here is what lets fromJSONObject be called on any instance created through
	 * this constructor.
	 */
	public AppSynLog(){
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

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
	public AppSynLog fromJSONObject(String jsonStr){
		// Returns a new object and leaves this one unchanged; fields missing from the JSON stay
		// null.
		return gson.fromJson(jsonStr, AppSynLog.class);
	}
	
	@Override
	public String toString() {
		return "AppSynLog [id=" + id
				+ ", unitId=" + unitId
				+ ", tableName=" + tableName
				+ ", objId=" + objId
				+ ", operation=" + operation
				+ ", status=" + status
				+ ", createTime=" + createTime + "]";
	}
}
