/*
 * An immutable event that carries a message text and a colour int, read back through two getters.
 */
package com.lantaria.hxnews.utils;

/**
 * EventBus消息：主题色更新
 */
public class MessageEventup {

	private String message;

	private int color;

	public MessageEventup(String message, int color) {
		this.message = message;
		this.color = color;
	}

	public String getMessage() {
		return message;
	}

	public int getColor() {
		return color;
	}
}
