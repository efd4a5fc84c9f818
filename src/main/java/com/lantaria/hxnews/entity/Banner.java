package com.lantaria.hxnews.entity;

/** <pre>
 * 名称：Banner
 * <p>
 * 描述：轮播实体类
 * </pre>
 */
public class Banner {
	
}
