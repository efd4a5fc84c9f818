/*
 * Maps News objects to and from rows of the 24-column news SQLite table, with the same set of
 * operations: insert, update, upsert, delete, single and list queries, counts, min/max and paging.
 * Every public method refreshes the shared db field from the helper, runs one statement, and for
 * queries builds entities row by row through fromCursor. Exceptions are printed and swallowed, so
 * callers see only null, an empty or partial list, 0 or "0". Where and order fragments are
 * concatenated into the SQL text, so they must be complete clauses or empty.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.News;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

 public class NewsDAO {
 	/**
 	 * Holds the handle from the most recent getWritableDatabase() call. close() closes that
 	 * handle, so it is null until a data method has run.
 	 */
 	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private String tag = "NewsDAO";

	public NewsDAO(Context context){
		helper = DBOpenHelper.getInstance(context);
	}



	public void add(News news){
		db = helper.getWritableDatabase();
		// Twenty-four placeholders bind by position to the params array, so adding a column means
		// editing both the list and the array in the same order.
		String sql = "insert into news (id,unitId,title,content,status,author,transfer,editor,editTime,appearDate,readTimes,appearUserId,releaseSite,releaseApp,releaseWx,releaseMicroblog,isTop,type,linkUrl,isBigImage,isReview,isAutoAppear,isOriginal,lastTime) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] params = new Object[]{				news.getId(),
							news.getUnitId(),
							news.getTitle(),
							news.getContent(),
							news.getStatus(),
							news.getAuthor(),
							news.getTransfer(),
							news.getEditor(),
							news.getEditTime(),
							news.getAppearDate(),
							news.getReadTimes(),
							news.getAppearUserId(),
							news.getReleaseSite(),
							news.getReleaseApp(),
							news.getReleaseWx(),
							news.getReleaseMicroblog(),
							news.getIsTop(),
							news.getType(),
							news.getLinkUrl(),
							news.getIsBigImage(),
							news.getIsReview(),
							news.getIsAutoAppear(),
							news.getIsOriginal(),
							news.getLastTime()};
		Log.i(tag,sql);
		try{
			// An SQL error ends up only in the printed stack trace, and the method returns
			// normally either way.
			db.execSQL(sql,params);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void update(News news){
		db = helper.getWritableDatabase();
		// Twenty-five placeholders: twenty-four assign every column, and the last binds the
		// original id for the where clause. The id is written back unchanged, so the row keeps its
		// key.
		String sql = "update news set id = ? , unitId = ? , title = ? , content = ? , status = ? , author = ? , transfer = ? , editor = ? , editTime = ? , appearDate = ? , readTimes = ? , appearUserId = ? , releaseSite = ? , releaseApp = ? , releaseWx = ? , releaseMicroblog = ? , isTop = ? , type = ? , linkUrl = ? , isBigImage = ? , isReview = ? , isAutoAppear = ? , isOriginal = ? , lastTime = ?  where id = ?";
		Object[] params = new Object[]{				news.getId(),
							news.getUnitId(),
							news.getTitle(),
							news.getContent(),
							news.getStatus(),
							news.getAuthor(),
							news.getTransfer(),
							news.getEditor(),
							news.getEditTime(),
							news.getAppearDate(),
							news.getReadTimes(),
							news.getAppearUserId(),
							news.getReleaseSite(),
							news.getReleaseApp(),
							news.getReleaseWx(),
							news.getReleaseMicroblog(),
							news.getIsTop(),
							news.getType(),
							news.getLinkUrl(),
							news.getIsBigImage(),
							news.getIsReview(),
							news.getIsAutoAppear(),
							news.getIsOriginal(),
							news.getLastTime(),
							news.getId(),
							};
		Log.i(tag,sql);
		try{
			db.execSQL(sql,params);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public News getObjWithId(String id){
		db = helper.getWritableDatabase();
		// The _id alias adds the column name Android cursor adapters need, and "*" still provides
		// id for fromCursor. The first matching row is returned, and none, or an error, gives
		// null.
		String sql = "select id as _id,* from news where id = ?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		Log.i(tag,sql);
		try(Cursor cursor = db.rawQuery(sql,selectionArgs)){
			while (cursor.moveToNext()) {
					return fromCursor(cursor);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	public News getObjWithUnique(String whereStr){
		db = helper.getWritableDatabase();
		// whereStr may hold an order clause too, which picks the returned row: "where unitId =
		// 'u1' order by appearDate desc" returns the latest row for that unit, because only the
		// first row is read.
		String sql = "select id as _id,* from news "+whereStr;
		String[] selectionArgs = new String[]{};
		Log.i(tag,sql);
		try(Cursor cursor = db.rawQuery(sql,selectionArgs)){
			while (cursor.moveToNext()) {
					return fromCursor(cursor);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}

	public void delete(String id){
		db = helper.getWritableDatabase();
		String sql = "delete from news where id = ?";
		Log.i(tag,sql);
		try{
			// An id that matches nothing deletes nothing and raises no error.
			db.execSQL(sql,new Object[]{id});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void deleteWithSql(String sql){
		db = helper.getWritableDatabase();
		Log.i(tag,sql);
		try{
			// Executes any single statement given, with no bound arguments.
			db.execSQL(sql);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public List<News> getObjs(int start,int limit){
		List<News> newss = new ArrayList<News>();
		News news;
		// The cursor closes automatically. An exception inside the loop ends it, and the list
		// keeps the rows read before the failure.
		try(Cursor cursor = getCursor(start,limit)){
			while (cursor.moveToNext()) {
			news = fromCursor(cursor);
				newss.add(news);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return newss;
	}
	public List<News> getObjs(String sql){
		Log.i(tag,sql);
		List<News> newss = new ArrayList<News>();
		News news;
		try(Cursor cursor = getCursor(sql)){
			while (cursor.moveToNext()) {
				news = fromCursor(cursor);
				newss.add(news);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return newss;
	}

	public Cursor getCursor(int start,int limit){
		db = helper.getWritableDatabase();
		// SQLite's "limit offset,count" form: start=0, limit=5 yields the first five rows. The
		// cursor returned below must be closed by the caller.
		String sql = "select id as _id,* from news limit ?,?";
		Log.i(tag,sql);
		String[] selectionArgs = new String[]{String.valueOf(start),String.valueOf(limit)};
		Cursor cursor =  db.rawQuery(sql,selectionArgs);
		return cursor;
	}

	public Cursor getCursor(String sql){
		db = helper.getWritableDatabase();
		Log.i(tag,sql);
		String[] selectionArgs = new String[]{};
		Cursor cursor =  db.rawQuery(sql,selectionArgs);
		return cursor;
	}

	public int getCount(String whereStr){
		db = helper.getWritableDatabase();
		String sql = "select count(id) as count from news";
		// A null whereStr throws NullPointerException at trim, before the try. An empty or blank
		// one leaves the count unfiltered.
		if(!"".equals(whereStr.trim())){
			sql+=" "+whereStr;
		}
		try(Cursor cursor = db.rawQuery(sql,null)){
			while (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return 0;
	}

	public String getUniqueValue(String sql,String fieldName){
		db = helper.getWritableDatabase();
		Log.i(tag,sql);
		try(Cursor cursor = db.rawQuery(sql,null)){
			while (cursor.moveToNext()) {
				// Takes column 0 of the first row as a long, so the caller's alias does not
				// matter. With no row the result is "0".
				return String.valueOf(cursor.getLong(0));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return String.valueOf(0);
	}

	public String getMaxValue(String fieldName){
		// fieldName "lastTime" produces "select max(lastTime) as lastTime from news". The name
		// becomes SQL text, not a bound value.
		String sql = "select max("+fieldName+") as "+fieldName+" from news";
		Log.i(tag,sql);
		return getUniqueValue(sql,fieldName);
	}

	public String getMinValue(String fieldName) {
		String sql = "select min(" + fieldName + ") as " + fieldName + " from news";
		Log.i(tag, sql);
		return getUniqueValue(sql, fieldName);
	}


    public boolean isExists(News news){
		// Delegates to getObjWithId, so a query that throws reports the record as absent.
		return (getObjWithId(news.getId()) != null)?true:false;
	}

	public void save(News news){
		// Chooses update or insert from a prior lookup by id, which costs two round trips per
		// save.
		if(isExists(news)){
			update(news);
		}else{
			add(news);
		}
	}

	public PageM getPageM(PageM page,String whereStr,String orderStr){
		// The total comes from getCount with the same whereStr the listing uses, so page counts
		// and page contents agree. PageM.createPage receives it with the requested page.
		int totalRecord = getCount(whereStr);
		return PageM.createPage(page, totalRecord);
	}

	public List<News> getObjsByPage(PageM page,String whereStr,String orderStr){
		// currentPage counts from 1: page 1 with everyPage 15 gives "limit 0,15", and page 4 gives
		// "limit 45,15". Empty whereStr and orderStr leave only extra spaces.
		String sql = "select id as _id,* from news "+whereStr+" "+orderStr+" limit "+((page.getCurrentPage()-1)*page.getEveryPage())+","+page.getEveryPage();
		return getObjs(sql);
	}

	public void close(){
		// Closes the last database handle and then the helper, so it needs an earlier data call
		// that set db.
		db.close();
		helper.close();
	}

	private News fromCursor(Cursor cursor){
		News news = new News();
		news.setId(cursor.getString(cursor.getColumnIndex("id")));
		news.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
		news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		news.setContent(cursor.getString(cursor.getColumnIndex("content")));
		// Numeric columns come back as text and are parsed. A null column skips its setter and
		// leaves the entity's default, and a non-integer value throws NumberFormatException to the
		// caller's catch.
		String status = cursor.getString(cursor.getColumnIndex("status"));
		if(status !=null)
		news.setStatus(Integer.parseInt(status));
		news.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
		news.setTransfer(cursor.getString(cursor.getColumnIndex("transfer")));
		news.setEditor(cursor.getString(cursor.getColumnIndex("editor")));
		// editTime, appearDate and lastTime are parsed with Long.parseLong, so values beyond the
		// int range are kept. The other numeric columns go through Integer.parseInt.
		String editTime = cursor.getString(cursor.getColumnIndex("editTime"));
		if(editTime !=null)
		news.setEditTime(Long.parseLong(editTime));
		String appearDate = cursor.getString(cursor.getColumnIndex("appearDate"));
		if(appearDate !=null)
		news.setAppearDate(Long.parseLong(appearDate));
		String readTimes = cursor.getString(cursor.getColumnIndex("readTimes"));
		if(readTimes !=null)
		news.setReadTimes(Integer.parseInt(readTimes));
		news.setAppearUserId(cursor.getString(cursor.getColumnIndex("appearUserId")));
		String releaseSite = cursor.getString(cursor.getColumnIndex("releaseSite"));
		if(releaseSite !=null)
		news.setReleaseSite(Integer.parseInt(releaseSite));
		String releaseApp = cursor.getString(cursor.getColumnIndex("releaseApp"));
		if(releaseApp !=null)
		news.setReleaseApp(Integer.parseInt(releaseApp));
		String releaseWx = cursor.getString(cursor.getColumnIndex("releaseWx"));
		if(releaseWx !=null)
		news.setReleaseWx(Integer.parseInt(releaseWx));
		String releaseMicroblog = cursor.getString(cursor.getColumnIndex("releaseMicroblog"));
		if(releaseMicroblog !=null)
		news.setReleaseMicroblog(Integer.parseInt(releaseMicroblog));
		String isTop = cursor.getString(cursor.getColumnIndex("isTop"));
		if(isTop !=null)
		news.setIsTop(Integer.parseInt(isTop));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		if(type !=null)
		news.setType(Integer.parseInt(type));
		news.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
		String isBigImage = cursor.getString(cursor.getColumnIndex("isBigImage"));
		if(isBigImage !=null)
		news.setIsBigImage(Integer.parseInt(isBigImage));
		String isReview = cursor.getString(cursor.getColumnIndex("isReview"));
		if(isReview !=null)
		news.setIsReview(Integer.parseInt(isReview));
		String isAutoAppear = cursor.getString(cursor.getColumnIndex("isAutoAppear"));
		if(isAutoAppear !=null)
		news.setIsAutoAppear(Integer.parseInt(isAutoAppear));
		String isOriginal = cursor.getString(cursor.getColumnIndex("isOriginal"));
		if(isOriginal !=null)
		news.setIsOriginal(Integer.parseInt(isOriginal));
		String lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		if(lastTime !=null)
		news.setLastTime(Long.parseLong(lastTime));
		return news;
	}
 }
