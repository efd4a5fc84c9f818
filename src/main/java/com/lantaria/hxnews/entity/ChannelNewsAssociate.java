/*
 * Pairs a channel id with a news id under its own id, and converts such pairs, singly or in lists,
 * to and from JSON. Each object builds its own Gson in the constructor. That converter sees only
 * the three @Expose fields.
 */
package com.lantaria.hxnews.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ChannelNewsAssociate implements Serializable{
	
	@Expose
	private String id;
	
	@Expose
	private String channelId;
	
	@Expose
	private String newsId;

	/**
	 * This field is transient, so the converter stays out of Java serialization and Gson output.
	 */
	private transient GsonBuilder builder;
	
	private transient Gson gson;
	
	public ChannelNewsAssociate(){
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

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	
	/**
	 * 将json格式转成对象
	 */
	public ChannelNewsAssociate fromJSONObject(String jsonStr){
		// Returns a new object built by Gson. The receiver's ids are neither read nor changed.
		return gson.fromJson(jsonStr, ChannelNewsAssociate.class);
	}
	
	/**
	 * 转json格式数组
	 */
	public List<ChannelNewsAssociate> fromJSONArray(String jsonStr){
		 // The TypeToken keeps the element type, so list entries come back as ChannelNewsAssociate
		 // objects rather than maps.
		 Type listType = new TypeToken<List<ChannelNewsAssociate>>(){}.getType();
	   return gson.fromJson(jsonStr, listType);
	}
	
	public String toJSONObject(ChannelNewsAssociate channelNewsAssociate){
		return gson.toJson(channelNewsAssociate);
	}
	
	public String toJSONArray(List<ChannelNewsAssociate> channelNewsAssociateList){
		Type listType = new TypeToken<List<ChannelNewsAssociate>>(){}.getType();
		return gson.toJson(channelNewsAssociateList,listType);
	}

	@Override
	public String toString() {
		return "ChannelNewsAssociate [id=" + id + ", channelId=" + channelId
				+ ", newsId=" + newsId + "]";
	}
}
