/*
 * Pulls channels, news, channel-news links, news attachments, sync logs and start-up images from a
 * remote HTTP API and writes them into local tables, one DAO per table. Each sync method posts a
 * request with OkGo, either as separate sql, orderStr and whereStr parts or as a single id, and
 * saves the parsed "data" field inside the asynchronous success callback, so nothing is stored yet
 * when the method returns. Change tracking starts at sysData, which fetches sync log entries newer
 * than the newest stored one and replays each news add, update or delete through
 * synNews(operation, id). Adds and updates also refresh that item's channel links and attachments.
 * All methods share the DAO fields, and most sync methods recreate their DAO before use.
 */
package com.lantaria.hxnews.utils;

import android.content.Context;
import android.util.Log;

import com.lantaria.hxnews.api.CommonFragmentCallback;
import com.lantaria.hxnews.dao.AppStartUpImageDAO;
import com.lantaria.hxnews.dao.AppSynLogDAO;
import com.lantaria.hxnews.dao.ChannelDAO;
import com.lantaria.hxnews.dao.ChannelNewsAssociateDAO;
import com.lantaria.hxnews.dao.NewsAnnexDAO;
import com.lantaria.hxnews.dao.NewsDAO;
import com.lantaria.hxnews.entity.AppStartUpImage;
import com.lantaria.hxnews.entity.AppSynLog;
import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.entity.ChannelNewsAssociate;
import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.entity.NewsAnnex;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynUtil {
	
	/**
	 * Passed to the constructor of every DAO this class builds.
	 */
	private Context context;
	private ChannelDAO channelDAO;
	private NewsDAO newsDAO;
	private NewsAnnexDAO newsAnnexDAO;
	private ChannelNewsAssociateDAO channelNewsAssociateDAO;
	private AppSynLogDAO appSynLogDAO;
	private AppStartUpImageDAO appStartUpImageDAO;
	private String TAG = "SynUtil";

	public SynUtil(Context context) {
		this.context = context;
		init();
	}
	
	/**
	 * init must run before synNews(callback, channelId, type), whose success callback saves links
	 * through channelNewsAssociateDAO without creating it first.
	 */
	public void init(){
		this.channelDAO = new ChannelDAO(this.context);
		this.newsDAO = new NewsDAO(this.context);
		this.newsAnnexDAO = new NewsAnnexDAO(this.context);
		this.channelNewsAssociateDAO = new ChannelNewsAssociateDAO(this.context);
		this.appSynLogDAO = new AppSynLogDAO(this.context);
		this.appStartUpImageDAO = new AppStartUpImageDAO(this.context);
	}
	
	// 同步频道
	public void synChannel() {
		
		channelDAO = new ChannelDAO(context);

		try {
			String URL = "http://www.newsapp.example:6088/HX_API/channel/getChannels.do";
			Log.i(TAG, "url=" + URL);
			// Channels are limited to API.unitId and ordered by serialNumber; the query travels as
			// three separate string parameters.
			PostRequest request = OkGo.<String>post(URL)
						.tag(this)
						.params("sql", "select * from channel", new boolean[0])
						.params("orderStr", "order by serialNumber asc", new boolean[0])
						.params("whereStr", "where unitId = '" + API.unitId + "'", new boolean[0]);
			// execute returns at once; the callback below runs later, when the response arrives.
			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());
					try {
						JSONObject json = new JSONObject(response.body());
						// The body must be a JSON object whose "data" field holds an array; bad
						// JSON or a missing field drops the batch, though entries saved before a
						// failing element stay saved.
						JSONArray array = new JSONArray(json.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							Channel remoteChannel = new Channel().fromJSONObject(array.getString(i));
							// Every returned channel is saved; local channels absent from the
							// answer are left in place.
							channelDAO.save(remoteChannel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void uploadProgress(Progress progress) {}

				@Override
				public void onError(Response<String> response) {
					// Failures are only logged; nothing is retried.
					Log.e(TAG, "失败===" + response.getException());
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 同步新闻
	 * @param channelId 频道id
	 * @param type 0-刷新 1-加载更多
	 */
	public void synNews(final CommonFragmentCallback commonFragmentCallback, final String channelId, final int type) {

		newsDAO = new NewsDAO(context);

		try {
			String URL = "http://www.newsapp.example:6088/HX_API/news/getNewss.do";
			Log.i(TAG, "url=" + URL);

			// Stays 0 when the channel has no stored news yet.
			Long appearDate = 0L;
			String sql = "";
			// The local query mirrors the server's join: type 1 picks the channel's oldest stored
			// item, while 0 and any other value pick the newest. Only the load-more bound below
			// uses the result.
			switch (type){
				case 0: sql = "select DISTINCT a.* from news as a inner join channelNewsAssociate as b on a.id = b.newsId where a.unitId = '" + API.unitId + "' and a.releaseApp = 1 and b.channelId = '" + channelId + "' order by a.appearDate desc limit 0,1"; break;
				case 1: sql = "select DISTINCT a.* from news as a inner join channelNewsAssociate as b on a.id = b.newsId where a.unitId = '" + API.unitId + "' and a.releaseApp = 1 and b.channelId = '" + channelId + "' order by a.appearDate asc limit 0,1"; break;
				default: sql = "select DISTINCT a.* from news as a inner join channelNewsAssociate as b on a.id = b.newsId where a.unitId = '" + API.unitId + "' and a.releaseApp = 1 and b.channelId = '" + channelId + "' order by a.appearDate desc limit 0,1";
			}
			List<News> newss = newsDAO.getObjs(sql);

			if (newss.size() > 0) {
				// Milliseconds become seconds to match UNIX_TIMESTAMP on the other side; for
				// example, 1234567 ms becomes 1234.
				appearDate = newss.get(0).getAppearDate() / 1000;
			}

			String appendWhereStr = "";
			// Only load-more adds a bound, asking for items strictly older than the oldest stored
			// one; refresh always asks for the newest page.
			switch (type){
				case 1: appendWhereStr = " and UNIX_TIMESTAMP(a.appearDate) < " + appearDate; break;
			}

			Log.i(TAG, "SELECT DISTINCT a.* FROM news AS a  inner JOIN channelNewsAssociate AS b ON a.id = b.newsId where a.unitId = '" + API.unitId +"'and a.releaseApp = 1 and b.channelId = '" + channelId + "'" + appendWhereStr  + " order by a.appearDate desc limit 0,10");

			// Ten items per page, newest first, and only news linked to channelId through
			// channelNewsAssociate.
			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("sql", "SELECT DISTINCT a.* FROM news AS a  inner JOIN channelNewsAssociate AS b ON a.id = b.newsId", new boolean[0])
					.params("orderStr", " order by a.appearDate desc limit 0,10", new boolean[0])
					.params("whereStr", "where a.unitId = '" + API.unitId + "' and a.releaseApp = 1 and b.channelId = '" + channelId + "'" + appendWhereStr, new boolean[0]);

			request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.i(TAG, "成功===" + response.message() + "===="
                            + response.body());
                    try {
                        JSONObject json = new JSONObject(response.body());
                        JSONArray array = new JSONArray(json.getString("data"));
                        for (int i = 0; i < array.length(); i++) {
							News remoteObj = new News().fromJSONObject(array.getString(i));

							newsDAO.save(remoteObj);

							// loadData below reads the news through its channel link, which the
							// request after this one brings only later: link it to this channel now
							ChannelNewsAssociate link = new ChannelNewsAssociate();
							// The link id is channelId, an underscore, then the news id, so
							// channel c1 and news n7 give c1_n7. When synChannelNewsAssociate
							// answers, it deletes every link of this news, this one included, and
							// stores the server's links.
							link.setId(channelId + "_" + remoteObj.getId());
							link.setChannelId(channelId);
							link.setNewsId(remoteObj.getId());
							channelNewsAssociateDAO.save(link);

							// This call and synNewsAnnex are asynchronous and are not awaited, so
							// loadData may run before links and attachments are refreshed.
							synChannelNewsAssociate(remoteObj.getId());

							synNewsAnnex(remoteObj.getId());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
					// a bad answer still ends the refresh or load-more, with what is stored here
					commonFragmentCallback.loadData(type);
                }

                @Override
                public void uploadProgress(Progress progress) {

                }

                @Override
                public void onError(Response<String> response) {
					// A failed request still reloads the fragment from local data for the same
					// type.
					commonFragmentCallback.loadData(type);
                }
            });
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 同步频道新闻关联
	 * @param newsId
	 */
	public void synChannelNewsAssociate(final String newsId){
		
		channelNewsAssociateDAO = new ChannelNewsAssociateDAO(context);

		try {
			String URL = "http://www.newsapp.example:6088/HX_API/channelNewsAssociate/getChannelNewsAssociates.do";
			Log.i(TAG, "url=" + URL);
			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("sql", "select * from channelNewsAssociate", new boolean[0])
					.params("orderStr", "", new boolean[0])
					.params("whereStr", "where newsId = '" + newsId + "'", new boolean[0]);
			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {

					// The delete runs before parsing, so a malformed body leaves the news with no
					// links; onError deletes nothing.
					channelNewsAssociateDAO
							.deleteWithSql("delete from channelNewsAssociate where newsId = '" + newsId + "'");

					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());
					try {
						JSONObject json = new JSONObject(response.body());
						JSONArray array = new JSONArray(json.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							ChannelNewsAssociate remoteObj = new ChannelNewsAssociate().fromJSONObject(array.getString(i));
							channelNewsAssociateDAO.save(remoteObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void uploadProgress(Progress progress) {

				}

				@Override
				public void onError(Response<String> response) {
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 同步新闻附件
	 * @param newsId
	 */
	public void synNewsAnnex(final String newsId){
		
		newsAnnexDAO = new NewsAnnexDAO(context);

		try {
			String URL = "http://www.newsapp.example:6088/HX_API/newsAnnex/getNewsAnnexs.do";
			Log.i(TAG, "url=" + URL);
			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("sql", "select * from newsAnnex", new boolean[0])
					.params("orderStr", "", new boolean[0])
					.params("whereStr", "where newsId = '" + newsId + "'", new boolean[0]);
			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());

					// Because this runs before parsing, a bad body leaves the news without
					// attachments.
					newsAnnexDAO.deleteWithSql("delete from newsAnnex where newsId = '" + newsId + "'");

					try {
						JSONObject json = new JSONObject(response.body());
						JSONArray array = new JSONArray(json.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							NewsAnnex remoteObj = new NewsAnnex().fromJSONObject(array.getString(i));
							newsAnnexDAO.save(remoteObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void uploadProgress(Progress progress) {

				}

				@Override
				public void onError(Response<String> response) {
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The operation is matched case-insensitively, and any other value is ignored. Add and update
	 * fire three independent requests whose answers may land in any order, while delete works
	 * locally without a request.
	 */
	public void synNews(String operation, String id){
		Log.i(TAG, "synNews >>> " + id + " " + operation);
		if("add".equalsIgnoreCase(operation)){
			this.addNews(id);
			this.synChannelNewsAssociate(id);
			this.synNewsAnnex(id);
		}else if("update".equalsIgnoreCase(operation)){
			this.updateNews(id);
			this.synChannelNewsAssociate(id);
			this.synNewsAnnex(id);
		}else if("delete".equalsIgnoreCase(operation)){
			this.deleteNews(id);
		}
	}

	/**
	 * An add is handled as an update: both fetch the full record by id and pass it to save.
	 */
	public void addNews(String id){
		this.updateNews(id);
	}

	public void updateNews(final String id){
		newsDAO = new NewsDAO(context);

		try {
			String URL = "http://www.newsapp.example:6088/HX_API/news/getNews.do";
			Log.i(TAG, "url=" + URL);
			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("id", id, new boolean[0]);
			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());
					try {
						JSONObject json = new JSONObject(response.body());
						// Here "data" holds a single object rather than an array.
						JSONObject object = new JSONObject(json.getString("data"));
						News remoteObj = new News().fromJSONObject(object.toString());
						newsDAO.save(remoteObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void uploadProgress(Progress progress) {

				}

				@Override
				public void onError(Response<String> response) {
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Runs synchronously: it removes links and attachments by newsId, then the news row itself.
	 */
	public void deleteNews(String id){
		channelNewsAssociateDAO = new ChannelNewsAssociateDAO(this.context);
		newsAnnexDAO = new NewsAnnexDAO(this.context);
		newsDAO = new NewsDAO(this.context);

		channelNewsAssociateDAO.deleteWithSql("delete from channelNewsAssociate where newsId = '" + id + "'");
		newsAnnexDAO.deleteWithSql("delete from newsAnnex where newsId = '" + id + "'");
		newsDAO.delete(id);
	}

	public void synAppSynLogs() {

		appSynLogDAO = new AppSynLogDAO(context);

		try {

			String URL = "http://www.newsapp.example:6088/HX_API/appSynLog/getAppSynLogs.do";
			Log.i(TAG, "url=" + URL);

			// Compared against UNIX_TIMESTAMP on the server, so kept in seconds
			Long createTime = System.currentTimeMillis() / 1000;

			String sql = "select * from appSynLog order by createTime desc limit 0,1";
			// The newest stored log sets the cutoff. With no stored log the cutoff is the current
			// time, so a first run asks only for logs newer than now.
			List<AppSynLog> appSynLogs = appSynLogDAO.getObjs(sql);

			if (appSynLogs.size() > 0) {
				// Stored createTime is in milliseconds, so dividing by 1000 puts it in the same
				// unit as the default above.
				createTime = appSynLogs.get(0).getCreateTime() / 1000;
			}

			Log.i(TAG, "同步AppSynLog sql = select * from appSynLog where " +
					"UNIX_TIMESTAMP(createTime) > " + createTime +
					"  and unitId = '" + API.unitId + "' order by createTime asc");

			// The comparison is strictly greater, so the stored marker is not fetched again.
			// Ascending order makes the last array element the newest log, which the loop keeps as
			// the marker.
			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("sql", "select * from appSynLog", new boolean[0])
					.params("orderStr", " order by createTime asc", new boolean[0])
					.params("whereStr",
							"where UNIX_TIMESTAMP(createTime) >" + createTime +
									" and unitId = '" + API.unitId + "'", new boolean[0]);

			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());
					try {
						JSONObject json = new JSONObject(response.body());
						JSONArray array = new JSONArray(json.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							AppSynLog remoteObj = new AppSynLog().fromJSONObject(array.getString(i));
							// Only news logs are replayed; logs for other tables matter only if
							// one is last and becomes the marker.
							if("news".equalsIgnoreCase(remoteObj.getTableName())){
								synNews(remoteObj.getOperation(), remoteObj.getObjId());
							}

							// Keep only the newest log locally as the sync marker
							if (i == (array.length()-1)) {
								// The marker is saved before the others are deleted, so a marker
								// always remains. An empty array changes nothing and the cutoff
								// stays.
								appSynLogDAO.save(remoteObj);
								appSynLogDAO.deleteWithSql(
										"delete from appSynLog where id <> '" + remoteObj.getId() + "'");
							}
						}

						Log.i(TAG, appSynLogDAO.getObjs("select * from appSynLog").toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void uploadProgress(Progress progress) {

				}

				@Override
				public void onError(Response<String> response) {
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replays up to ten stored news logs, oldest first, deleting each one after replay. The last
	 * one read is neither replayed nor deleted; with 3 logs, only the first 2 are processed.
	 */
	public void handleNewsAppSynLog(){
		appSynLogDAO = new AppSynLogDAO(this.context);
		List<AppSynLog> appSynLogs = appSynLogDAO.getObjs("select * from appSynLog where tableName = 'news' order by createTime asc limit 0,10");
		for(int i=0; i<appSynLogs.size(); i++){
			AppSynLog appSynLog = appSynLogs.get(i);
			if(i < appSynLogs.size()-1) {
				this.synNews(appSynLog.getOperation(), appSynLog.getObjId());
				appSynLogDAO.delete(appSynLog.getId());
			}
		}
	}

	/**
	 * Full pull of up to 200 news items for the unit with status 2 and releaseApp 1, ordered by
	 * isTop and then by newest. Each item is followed by its link and attachment sync.
	 */
	public void synNews(){

		newsDAO = new NewsDAO(this.context);

		try {

			String URL = "http://www.newsapp.example:6088/HX_API/news/getNewss.do";

			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("sql", "SELECT * FROM news", new boolean[0])
					.params("orderStr", " order by isTop DESC, appearDate desc limit 0,200", new boolean[0])
					.params("whereStr", " where unitId = '" + API.unitId + "' and status = 2 and releaseApp = 1", new boolean[0]);

			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());
					try {
						JSONObject json = new JSONObject(response.body());
						JSONArray array = new JSONArray(json.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							News remoteObj = new News().fromJSONObject(array.getString(i));
							newsDAO.save(remoteObj);

							synChannelNewsAssociate(remoteObj.getId());

							synNewsAnnex(remoteObj.getId());

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void uploadProgress(Progress progress) {

				}

				@Override
				public void onError(Response<String> response) {

				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	// 同步启动图片
	public void synAppStartUpImage() {

		appStartUpImageDAO = new AppStartUpImageDAO(this.context);

		try {
			String URL = "http://www.newsapp.example:6088/HX_API/appStartUpImage/getAppStartUpImages.do";
			PostRequest request = OkGo.<String>post(URL)
					.tag(this)
					.params("sql", "SELECT * FROM appStartUpImage", new boolean[0])
					.params("orderStr", " order by serialNumber DESC", new boolean[0])
					.params("whereStr", " where unitId = '" + API.unitId + "'", new boolean[0]);

			request.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.i(TAG, "成功===" + response.message() + "===="
							+ response.body());
					try {
						JSONObject json = new JSONObject(response.body());
						JSONArray array = new JSONArray(json.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							AppStartUpImage remoteObj = new AppStartUpImage().fromJSONObject(array.getString(i));
							appStartUpImageDAO.save(remoteObj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void uploadProgress(Progress progress) {

				}

				@Override
				public void onError(Response<String> response) {
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Entry point for a sync pass: only sync logs are requested here, and news changes follow from
	 * them.
	 */
	public void sysData(){
		Log.i(TAG, "SynUtil开始同步数据");

		this.synAppSynLogs();
	}

}
