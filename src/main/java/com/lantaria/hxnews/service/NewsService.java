/*
 * Runs a background service that keeps the local news database in step with the server. The first
 * onStartCommand starts a thread that wakes every ten minutes while serviceStatus stays true. On
 * each wake, if a network is connected, it calls sysData and logs the remaining sync-log rows.
 * onCreate builds the helpers and DAOs that thread uses. onDestroy clears serviceStatus so the
 * loop ends at its next check.
 */
package com.lantaria.hxnews.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.lantaria.hxnews.dao.AppSynLogDAO;
import com.lantaria.hxnews.dao.ChannelDAO;
import com.lantaria.hxnews.dao.ChannelNewsAssociateDAO;
import com.lantaria.hxnews.dao.NewsAnnexDAO;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.utils.CheckUtil;
import com.lantaria.hxnews.utils.GsonUtil;
import com.lantaria.hxnews.utils.SynUtil;

public class NewsService extends Service {
	private String TAG = "NewsService";
	/**
	 * Volatile because the loop thread reads it each round while onDestroy clears it on the main
	 * thread; the thread sees false only after its current sleep ends, up to ten minutes later.
	 */
	private volatile boolean serviceStatus = false;
	
	private CheckUtil checkUtil = null;
	private SynUtil synUtil = null;
	
	private NewsDAO newsDAO;
	private NewsAnnexDAO newsAnnexDAO;
	private ChannelDAO channelDAO;
	private ChannelNewsAssociateDAO channelNewsAssociateDAO;
	private AppSynLogDAO appSynLogDAO;
	private Gson gson;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public void onCreate ()  {
		super.onCreate();
		Log.i(TAG, "onCreate()");
		
		checkUtil = new CheckUtil(this);
		synUtil = new SynUtil(this);
		newsDAO = new NewsDAO(this);
		newsAnnexDAO = new NewsAnnexDAO(this);
		channelDAO = new ChannelDAO(this);
		channelNewsAssociateDAO = new ChannelNewsAssociateDAO(this);
		appSynLogDAO = new AppSynLogDAO(this);
		gson = GsonUtil.getGson();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand()");
		// Only the first onStartCommand starts the loop thread; it stops when onDestroy clears
		// serviceStatus.
		if (this.serviceStatus) {
			return super.onStartCommand(intent, flags, startId);
		}
		this.serviceStatus = true;
		
		Thread thrSys = new Thread() {
			public void run() {
				// Captured once, so each round logs the total seconds since the loop began rather
				// than the time of one round.
				long startTime = System.currentTimeMillis();
				while (NewsService.this.serviceStatus) {
					long endTime = System.currentTimeMillis();
					Log.i(TAG, "程序运行时间：" + (endTime - startTime) / 1000
							+ "秒!");
					try {
						if (checkUtil.checkNetworkConnected() == true) {
							sysData();
							Log.i(TAG, "剩余日志：" + appSynLogDAO.getObjs("select * from appSynLog").toString());
						}
					} catch (Exception e) {
						// 同步失败时忽略，等待下一轮
					}
					try {
						// 10 * 60 * 1000 ms is ten minutes; the sleep happens whether the sync
						// ran, was skipped for lack of network, or threw.
						Thread.sleep(10 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thrSys.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.serviceStatus = false;
		Log.i(TAG, "onDestroy()");
	}
	
	/**
	 * Runs on the loop thread; an exception in any step skips the later steps for this round and
	 * is swallowed by the caller.
	 */
	private void sysData() {
		Log.i(TAG, "NewsService开始同步数据");
		// 频道同步
		synUtil.synChannel();
		
		// 新闻同步，仅在本地没有新闻时进行
		if (newsDAO.getObjs("select * from news").size() == 0) {
			synUtil.synNews();
		}
		
		//应用启动图片同步
		synUtil.synAppStartUpImage();
		
		//同步剩余的日志
		synUtil.synAppSynLogs();
	}
}
