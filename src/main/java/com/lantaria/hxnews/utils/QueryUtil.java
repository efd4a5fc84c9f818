/*
 * Builds SQL text for the local database and runs it through DAOs made from the stored context,
 * returning channels, pages of news, annexes and start-up images. News queries join news with
 * channelNewsAssociate and keep rows with status 2 and releaseApp 1. They use DISTINCT so a news
 * item linked more than once appears once, and sort newest first by appearDate. String arguments
 * pass through escape before being quoted, while numbers are concatenated directly.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.util.Log;

import com.lantaria.hxnews.dao.AppStartUpImageDAO;
import com.lantaria.hxnews.dao.ChannelDAO;
import com.lantaria.hxnews.dao.NewsAnnexDAO;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.entity.AppStartUpImage;
import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.entity.NewsAnnex;

import java.util.List;

/**
 * 提供查询任务
 */
public class QueryUtil {
	private static String TAG = "QueryUtil";
	/**
	 * Each query method assigns a fresh DAO to its field, so these fields carry no state from one
	 * call to the next.
	 */
	private NewsDAO newsDAO;
	private NewsAnnexDAO newsAnnexDAO;
	private ChannelDAO channelDAO;
	private AppStartUpImageDAO appStartUpImageDAO;
	private Context context;

	public QueryUtil(Context context) {
		this.context = context;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		// Doubling quotes keeps a value inside its SQL literal, so O'Neil becomes O''Neil and is
		// read back as the original text; a null stays null and, once concatenated, becomes the
		// literal text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 获取首页滚动及首页频道
	 */
	public List<Channel> getIndexChannels() {
		channelDAO = new ChannelDAO(context);
		// Keeps only top-level channels (pid '0') shown in the app, minus four names; two of those
		// names are exactly what getVideoChannels selects, so the two lists do not share them.
		String sql = "select * from channel where releaseApp = 1 and pid = '0' and name <> '首页' and name <> '视频' and name <> '今日丹徒' and name <> '关注' order by serialNumber asc";
		List<Channel> channels = channelDAO.getObjs(sql);
		return channels;
	}

	/**
	 * 视频频道
	 */
	public List<Channel> getVideoChannels() {
		channelDAO = new ChannelDAO(context);
		String sql = "select * from channel where releaseApp = 1 and (name = '今日丹徒' or name = '关注') order by serialNumber asc";
		List<Channel> channels = channelDAO.getObjs(sql);
		return channels;
	}

	/**
	 * 获取新闻
	 * 
	 * @param channelId
	 *            频道id
	 * @param currentPage
	 *            当前页
	 */
	public List<News> getNews(String channelId, int currentPage) {
		final int everyPage = 10;// 每页显示的条数
		newsDAO = new NewsDAO(context);
		// currentPage counts from 1: page 1 gives limit 0,10 and page 3 gives limit 20,10, ten
		// rows after skipping twenty.
		String sql = "select DISTINCT a.* from news as a inner join channelNewsAssociate as b on a.id = b.newsId where a.status = 2 and a.releaseApp = 1 and b.channelId = '"
				+ escape(channelId)
				+ "' order by  a.appearDate desc limit "
				+ (currentPage - 1) * everyPage
				+ "," + everyPage;
		Log.i(TAG, sql);
		List<News> newss = newsDAO.getObjs(sql);
		Log.i(TAG, newss.toString());
		return newss;
	}

	/**
	 * 获取视频频道总表的新闻
	 * 
	 * @param type
	 *            0 下拉刷新 1上拉加载更多
	 */
	public List<News> getAllNews(long appearDate, int type, int isVideo) {
		final int everyPage = 10;// 每页显示的条数
		newsDAO = new NewsDAO(context);
		String andStr;
		// appearDate acts as a cursor: type 0 asks for rows newer than it, type 1 for older, and
		// any other value falls back to newer; each call returns at most the ten newest rows that
		// match.
		switch (type) {
		case 0:
			andStr = " and a.appearDate > " + appearDate;
			break;
		case 1:
			andStr = " and a.appearDate < " + appearDate;
			break;
		default:
			andStr = " and a.appearDate > " + appearDate;
			break;
		}
		// Matches news linked to any channel whose isVideo flag equals the argument, rather than
		// to a single channel.
		String sql = "select DISTINCT a.* from news as a inner join channelNewsAssociate as b on a.id = b.newsId where a.status = 2 and a.releaseApp = 1 and b.channelId in (select id from channel where isVideo = "
				+ isVideo
				+ ") "
				+ andStr
				+ " order by a.appearDate desc limit 0," + everyPage;
		Log.i(TAG, sql);
		List<News> newss = newsDAO.getObjs(sql);
		return newss;
	}

	/**
	 * 
	 * @param channelId
	 *            频道id
	 * @param type
	 *            0 下拉刷新 1上拉加载更多
	 */
	public List<News> getNews(String channelId, long appearDate, int type) {
		final int everyPage = 10;// 每页显示的条数
		newsDAO = new NewsDAO(context);
		String andStr;
		switch (type) {
		case 0:
			andStr = " and a.appearDate > " + appearDate;
			break;
		case 1:
			andStr = " and a.appearDate < " + appearDate;
			break;
		default:
			andStr = " and a.appearDate > " + appearDate;
			break;
		}
		String sql = "select DISTINCT a.* from news as a inner join channelNewsAssociate as b on a.id = b.newsId where a.status = 2 and a.releaseApp = 1 and b.channelId = '"
				+ escape(channelId)
				+ "' "
				+ andStr
				+ " order by a.appearDate desc limit 0," + everyPage;
		Log.i(TAG, sql);
		List<News> newss = newsDAO.getObjs(sql);
		return newss;
	}

	public List<NewsAnnex> getNewsAnnex(String newsId) {
		newsAnnexDAO = new NewsAnnexDAO(context);
		String sql = "select * from newsAnnex where newsId = '" + escape(newsId)
				+ "' order by serialNumber asc";
		return newsAnnexDAO.getObjs(sql);
	}

	public List<NewsAnnex> getImageAnnexs(String newsId) {
		newsAnnexDAO = new NewsAnnexDAO(context);
		String sql = "select * from newsAnnex where newsId = '" + escape(newsId)
				+ "' and dirName ='image' order by serialNumber asc";
		Log.i(TAG, sql);
		return newsAnnexDAO.getObjs(sql);
	}

	public List<AppStartUpImage> getAppStartUpImages() {
		appStartUpImageDAO = new AppStartUpImageDAO(context);
		// unitId comes from API unescaped; descending order puts the highest serialNumber first.
		String sql = "select * from appStartUpImage where unitId = '"
				+ API.unitId + "' order by serialNumber desc";
		Log.i(TAG, sql);
		return appStartUpImageDAO.getObjs(sql);
	}

	public News getNews(String id) {
		newsDAO = new NewsDAO(context);
		return newsDAO.getObjWithId(id);
	}
}
