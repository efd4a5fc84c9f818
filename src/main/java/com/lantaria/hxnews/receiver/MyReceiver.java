/*
 * Receives JPush broadcasts and acts on custom messages carrying JSON with operation, tableName
 * and id. For the news table, handleMessage passes the operation and id to SynUtil. A "notice"
 * operation instead syncs the item as "update" and then shows a system notification built from the
 * locally stored news row, which opens ArticleDetailActivity. Other broadcast actions are only
 * logged.
 */
package com.lantaria.hxnews.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lantaria.hxnews.R;
import com.lantaria.hxnews.activities.ArticleDetailActivity;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.utils.HtmlUtil;
import com.lantaria.hxnews.utils.SynUtil;

import java.util.Random;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private String androidId = "";
	/**
	 * Set anew on each onReceive; handleMessage uses it, so it needs onReceive to have run first.
	 */
	private SynUtil synUtil = null;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		synUtil = new SynUtil(context);

		// Registration broadcasts are ignored beyond the log line above.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.i(TAG, "收到了通知" + message);
			handleMessage(context, message);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "收到了通知" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
		}
		else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	public void handleMessage(Context context, String message) {
		try {
			// getString throws if any of the three keys is missing; the catch below prints it, and
			// nothing is synced.
			JSONObject messageJson = new JSONObject(message);
			String operation = messageJson.getString("operation");
			String tableName = messageJson.getString("tableName");
			String id = messageJson.getString("id");
			
			// Tables other than news are ignored.
			switch (tableName) {
			case "news":
				// A notice is synced as an update first and then shown from the NewsDAO row with
				// that id.
				if("notice".equalsIgnoreCase(operation)) {
					synUtil.synNews("update", id);
					showNoticeWindow(context, id);
				}else{
                    synUtil.synNews(operation, id);
                }
				break;
				default:break;
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public void showNoticeWindow(Context context, String newsId) {
		// A random id from 0 to 999 serves as both the notification id and the PendingIntent
		// request code, so separate notices usually neither replace each other nor share an
		// intent; equal draws do.
		int NOTIFICATION_ID = new Random().nextInt(1000);

		NewsDAO newsDAO = new NewsDAO(context);
		News news = newsDAO.getObjWithId(newsId);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		String content = HtmlUtil.getFilterTags(news.getContent());

		// HTML tags are stripped first, then the text is cut to its first 100 characters, e.g. a
		// 250-character body shows characters 0 to 99.
		if(content.length() > 100) {
			content = content.substring(0, 100);
		}
		Log.i(TAG, "content="+content);
		builder.setContentText(content).setSmallIcon(R.mipmap.iconnew).setContentTitle(news.getTitle());
		builder.setAutoCancel(true);
		// 跳转
		Intent notifyIntent = new Intent(context, ArticleDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("newsId", newsId);

		notifyIntent.putExtras(bundle);
		// NEW_TASK is required because the activity is started from a receiver context, outside
		// any activity task.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT makes a matching pending intent take this newsId extra.
		PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pIntent);
		// 声音
		builder.setDefaults(Notification.DEFAULT_SOUND);

		manager.notify(NOTIFICATION_ID, builder.build());
		Log.e(TAG, "收到了！！！！！！！！"+NOTIFICATION_ID);
	}
}
