/*
 * Maps NewsAnnex objects to and from rows of the newsAnnex SQLite table: insert, update, upsert,
 * delete, lookups, counts, min/max and paged lists. Each public method fetches the writable
 * database from the helper into the shared db field and runs one SQL statement. Queries turn each
 * row into an entity through fromCursor. Errors are caught and printed, and the method then
 * returns its default: null, an empty or partial list, 0 or "0". Several methods paste caller text
 * straight into the SQL, so whereStr and orderStr must each be empty or a complete clause with its
 * keyword.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.NewsAnnex;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

 public class NewsAnnexDAO {
 	/**
 	 * Reassigned from helper.getWritableDatabase() at the start of every data method, so close()
 	 * acts on whichever handle was fetched last.
 	 */
 	private SQLiteDatabase db;
	private DBOpenHelper helper;
	private String tag = "NewsAnnexDAO";

	public NewsAnnexDAO(Context context){
		helper = DBOpenHelper.getInstance(context);
	}



	public void add(NewsAnnex newsAnnex){
		db = helper.getWritableDatabase();
		// The fifteen placeholders bind by position to the params array below, so the column list
		// and the getter order must change together.
		String sql = "insert into newsAnnex (id,serialNumber,newsId,annexName,fileType,fileSize,dirName,content,isFirst,status,contextPath,saveUrl,newFileName,originalFileName,smallPicture) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] params = new Object[]{				newsAnnex.getId(),
							newsAnnex.getSerialNumber(),
							newsAnnex.getNewsId(),
							newsAnnex.getAnnexName(),
							newsAnnex.getFileType(),
							newsAnnex.getFileSize(),
							newsAnnex.getDirName(),
							newsAnnex.getContent(),
							newsAnnex.getIsFirst(),
							newsAnnex.getStatus(),
							newsAnnex.getContextPath(),
							newsAnnex.getSaveUrl(),
							newsAnnex.getNewFileName(),
							newsAnnex.getOriginalFileName(),
							newsAnnex.getSmallPicture()};
		Log.i(tag,sql);
		try{
			// An SQL error is printed and not rethrown, so the caller cannot tell whether the row
			// was inserted.
			db.execSQL(sql,params);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void update(NewsAnnex newsAnnex){
		db = helper.getWritableDatabase();
		// Sixteen placeholders: the first fifteen set every column, id included, and the sixteenth
		// binds the same id in the where clause, so this method matches a row by id but cannot
		// change its id.
		String sql = "update newsAnnex set id = ? , serialNumber = ? , newsId = ? , annexName = ? , fileType = ? , fileSize = ? , dirName = ? , content = ? , isFirst = ? , status = ? , contextPath = ? , saveUrl = ? , newFileName = ? , originalFileName = ? , smallPicture = ?  where id = ?";
		Object[] params = new Object[]{				newsAnnex.getId(),
							newsAnnex.getSerialNumber(),
							newsAnnex.getNewsId(),
							newsAnnex.getAnnexName(),
							newsAnnex.getFileType(),
							newsAnnex.getFileSize(),
							newsAnnex.getDirName(),
							newsAnnex.getContent(),
							newsAnnex.getIsFirst(),
							newsAnnex.getStatus(),
							newsAnnex.getContextPath(),
							newsAnnex.getSaveUrl(),
							newsAnnex.getNewFileName(),
							newsAnnex.getOriginalFileName(),
							newsAnnex.getSmallPicture(),
							newsAnnex.getId(),
							};
		Log.i(tag,sql);
		try{
			db.execSQL(sql,params);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public NewsAnnex getObjWithId(String id){
		db = helper.getWritableDatabase();
		// Aliasing id as _id adds the column name Android cursor adapters expect, while "*" still
		// returns id itself for fromCursor. The loop returns on the first row, and no match or a
		// failed query yields null.
		String sql = "select id as _id,* from newsAnnex where id = ?";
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

	public NewsAnnex getObjWithUnique(String whereStr){
		db = helper.getWritableDatabase();
		// whereStr follows a single space, so it must carry its own keyword: "where newsId = 'n1'"
		// yields "select id as _id,* from newsAnnex where newsId = 'n1'". Only the first row is
		// returned.
		String sql = "select id as _id,* from newsAnnex "+whereStr;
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
		String sql = "delete from newsAnnex where id = ?";
		Log.i(tag,sql);
		try{
			db.execSQL(sql,new Object[]{id});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void deleteWithSql(String sql){
		db = helper.getWritableDatabase();
		Log.i(tag,sql);
		try{
			db.execSQL(sql);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public List<NewsAnnex> getObjs(int start,int limit){
		List<NewsAnnex> newsAnnexs = new ArrayList<NewsAnnex>();
		NewsAnnex newsAnnex;
		// try-with-resources closes the cursor. The catch sits outside the loop, so a row that
		// fails in fromCursor stops the reading, and the rows already added are still returned.
		try(Cursor cursor = getCursor(start,limit)){
			while (cursor.moveToNext()) {
			newsAnnex = fromCursor(cursor);
				newsAnnexs.add(newsAnnex);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return newsAnnexs;
	}
	public List<NewsAnnex> getObjs(String sql){
		Log.i(tag,sql);
		List<NewsAnnex> newsAnnexs = new ArrayList<NewsAnnex>();
		NewsAnnex newsAnnex;
		try(Cursor cursor = getCursor(sql)){
			while (cursor.moveToNext()) {
				newsAnnex = fromCursor(cursor);
				newsAnnexs.add(newsAnnex);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return newsAnnexs;
	}

	public Cursor getCursor(int start,int limit){
		db = helper.getWritableDatabase();
		// SQLite reads "limit a,b" as offset a and count b, so start=20, limit=10 returns the 21st
		// to 30th rows. The cursor returned below stays open, and the caller must close it.
		String sql = "select id as _id,* from newsAnnex limit ?,?";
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
		String sql = "select count(id) as count from newsAnnex";
		// trim runs outside the try, so a null whereStr throws NullPointerException, while a blank
		// one counts the whole table.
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
				// Reads column 0 of the first row as a long, whatever its name, and gives "0" when
				// there is no row.
				return String.valueOf(cursor.getLong(0));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return String.valueOf(0);
	}

	public String getMaxValue(String fieldName){
		// For fieldName "serialNumber" this builds "select max(serialNumber) as serialNumber from
		// newsAnnex". The name is inserted as SQL text, not bound.
		String sql = "select max("+fieldName+") as "+fieldName+" from newsAnnex";
		Log.i(tag,sql);
		return getUniqueValue(sql,fieldName);
	}

	public String getMinValue(String fieldName) {
		String sql = "select min(" + fieldName + ") as " + fieldName + " from newsAnnex";
		Log.i(tag, sql);
		return getUniqueValue(sql, fieldName);
	}


    public boolean isExists(NewsAnnex newsAnnex){
		return (getObjWithId(newsAnnex.getId()) != null)?true:false;
	}

	public void save(NewsAnnex newsAnnex){
		// An upsert in two statements: a select by id, then an update or an insert. A lookup that
		// threw counts as absent, so the record is inserted.
		if(isExists(newsAnnex)){
			update(newsAnnex);
		}else{
			add(newsAnnex);
		}
	}

	public PageM getPageM(PageM page,String whereStr,String orderStr){
		// Counts rows with the same whereStr used for listing and passes the total, with the
		// requested page, to PageM.createPage.
		int totalRecord = getCount(whereStr);
		return PageM.createPage(page, totalRecord);
	}

	public List<NewsAnnex> getObjsByPage(PageM page,String whereStr,String orderStr){
		// Pages count from 1: currentPage 3 with everyPage 10 gives offset (3-1)*10 = 20, so
		// "limit 20,10".
		String sql = "select id as _id,* from newsAnnex "+whereStr+" "+orderStr+" limit "+((page.getCurrentPage()-1)*page.getEveryPage())+","+page.getEveryPage();
		return getObjs(sql);
	}

	public void close(){
		// db is set only by the data methods, so one of them must run before close.
		db.close();
		helper.close();
	}

	private NewsAnnex fromCursor(Cursor cursor){
		NewsAnnex newsAnnex = new NewsAnnex();
		newsAnnex.setId(cursor.getString(cursor.getColumnIndex("id")));
		// Numeric columns are read as text and parsed. A null leaves the entity's default, and
		// text that is not an integer throws NumberFormatException, which the calling method
		// catches.
		String serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
		if(serialNumber !=null)
		newsAnnex.setSerialNumber(Integer.parseInt(serialNumber));
		newsAnnex.setNewsId(cursor.getString(cursor.getColumnIndex("newsId")));
		newsAnnex.setAnnexName(cursor.getString(cursor.getColumnIndex("annexName")));
		newsAnnex.setFileType(cursor.getString(cursor.getColumnIndex("fileType")));
		String fileSize = cursor.getString(cursor.getColumnIndex("fileSize"));
		if(fileSize !=null)
		newsAnnex.setFileSize(Integer.parseInt(fileSize));
		newsAnnex.setDirName(cursor.getString(cursor.getColumnIndex("dirName")));
		newsAnnex.setContent(cursor.getString(cursor.getColumnIndex("content")));
		String isFirst = cursor.getString(cursor.getColumnIndex("isFirst"));
		if (isFirst != null)
		newsAnnex.setIsFirst(Integer.parseInt(isFirst));
		String status = cursor.getString(cursor.getColumnIndex("status"));
		if (status != null)
		newsAnnex.setStatus(Integer.parseInt(status));
		newsAnnex.setContextPath(cursor.getString(cursor.getColumnIndex("contextPath")));
		newsAnnex.setSaveUrl(cursor.getString(cursor.getColumnIndex("saveUrl")));
		newsAnnex.setNewFileName(cursor.getString(cursor.getColumnIndex("newFileName")));
		newsAnnex.setOriginalFileName(cursor.getString(cursor.getColumnIndex("originalFileName")));
		newsAnnex.setSmallPicture(cursor.getString(cursor.getColumnIndex("smallPicture")));
		return newsAnnex;
	}
 }
