/*
 * Removes every run from '<' to the next '>'; a '<' that is never closed stays in the text.
 */
package com.lantaria.hxnews.utils;

/**
 * HTML文字处理
 */
public class HtmlUtil {

    /**
     * 去掉所有HTML标签，只留文字，如 "<p>丹徒<b>新闻</b></p>" -> "丹徒新闻"
     */
    public static String getFilterTags(String html) {
        return html.replaceAll("<[^>]*>", "");
    }
}
