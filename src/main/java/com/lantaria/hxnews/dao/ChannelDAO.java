/*
 * Reads and writes rows of the channel table in the shared SQLite database and turns each row into
 * a Channel. Methods that touch the database first store the DBOpenHelper singleton's writable
 * database in db, and close() depends on that having happened. Writes go through add and update,
 * and save chooses between them by looking the id up first. Reads either bind values as parameters
 * or paste caller-supplied where, order or full SQL text into the query, and every row passes
 * through fromCursor. Apart from the getCursor overloads, methods that run SQL catch and print
 * errors, so callers get null, an empty list, 0 or "0" in place of an exception.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.Channel;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

public class ChannelDAO {  
    /**
     * Comes from DBOpenHelper.getInstance, so every DAO built with any Context shares this same
     * helper.
     */
    private DBOpenHelper helper;  
    /**
     * Each method that runs SQL sets this again, and it stays null until the first such call.
     */
    private SQLiteDatabase db;  
    private String tag = "ChannelDAO";
    public ChannelDAO(Context context) { 
        helper = DBOpenHelper.getInstance(context);  
    }  
     
    /**
     * Inserts one row, binding all twelve columns in the order of the column list. A duplicate id
     * breaks the primary key, and the exception is only printed, so the call returns normally. A
     * getter that returns null stores NULL rather than the column's default.
     */
    public void add(Channel obj) {  
        db = helper.getWritableDatabase();  
        String sql = "insert into channel (id,unitId,serialNumber,name,remark,classifyId,pid,releaseSite,releaseApp,releaseWx,releaseMicroblog,isVideo) values (?,?,?,?,?,?,?,?,?,?,?,?)";  
        Object[] bindArgs = {
            obj.getId(),obj.getUnitId(),obj.getSerialNumber(),obj.getName(),obj.getRemark(),obj.getClassifyId(),obj.getPid(),obj.getReleaseSite(),obj.getReleaseApp(),obj.getReleaseWx(),obj.getReleaseMicroblog(),obj.getIsVideo()        }; 
        Log.i(tag, sql);
        try { 
           db.execSQL(sql, bindArgs);  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    }  
 
    /**
     * Rewrites every column of the row whose id matches obj's id. The thirteenth bind argument
     * repeats that id for the where clause, so the key itself stays the same. If no row has that
     * id, nothing is updated and no error is raised.
     */
    public void update(Channel obj) {  
        db = helper.getWritableDatabase();  
        String sql = "update channel set id = ? , unitId = ? , serialNumber = ? , name = ? , remark = ? , classifyId = ? , pid = ? , releaseSite = ? , releaseApp = ? , releaseWx = ? , releaseMicroblog = ? , isVideo = ?  where id = ?";  
        Object[] bindArgs = {
            obj.getId(),obj.getUnitId(),obj.getSerialNumber(),obj.getName(),obj.getRemark(),obj.getClassifyId(),obj.getPid(),obj.getReleaseSite(),obj.getReleaseApp(),obj.getReleaseWx(),obj.getReleaseMicroblog(),obj.getIsVideo(),        obj.getId()
        }; 
        Log.i(tag, sql);
        try { 
           db.execSQL(sql, bindArgs);  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    }  
    
    /**
     * Looks up one row by primary key through a bound parameter and returns null when nothing
     * matches or the query fails. A null id becomes the text "null" through String.valueOf.
     */
    public Channel getObjWithId(String id) {  
        db = helper.getWritableDatabase();  
        String where = "where id = ?";  
        // Selecting id again as _id gives the cursor the _id column that Android's CursorAdapter
        // requires, and fromCursor still reads the plain id column.
        String sql = "select id as _id,* from channel "+where; 
        String[] selectionArgs = { String.valueOf(id) }; 
        Log.i(tag, sql);
        Channel o = null;  
        try (Cursor c = db.rawQuery(sql, selectionArgs)) { 
           if (c.moveToNext()) { 
             o = fromCursor(c); 
           } 
        } catch (Exception e) { 
           e.printStackTrace(); 
        } 
        return o;  
    }  
    
    /**
     * where is appended after the table name as raw SQL with no bind arguments, so it must be a
     * whole clause such as "where name = 'x'" with values quoted by the caller. Only the first
     * matching row is returned.
     */
    public Channel getObjWithUnique(String where) {  
        db = helper.getWritableDatabase();  
        String sql = "select id as _id,* from channel " + where; 
        String[] selectionArgs = { }; 
        Log.i(tag, sql);
        Channel o = null;  
        try (Cursor c = db.rawQuery(sql, selectionArgs)) { 
           if (c.moveToNext()) { 
             o = fromCursor(c); 
           } 
        } catch (Exception e) { 
           e.printStackTrace(); 
        } 
        return o;  
    } 
    
    /**
     * Deletes by primary key. An id with no row, or a null id bound as NULL, deletes nothing.
     */
    public void delete(String id) {  
        db = helper.getWritableDatabase();  
        String sql = "delete from channel where id = ?";  
        Log.i(tag, sql);
        try { 
           db.execSQL(sql, new Object[] { id });  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    }  
      
    /**
     * Runs the statement text exactly as given. It is not limited to deletes.
     */
    public void deleteWithSql(String sql) {  
        db = helper.getWritableDatabase();  
        Log.i(tag, sql);
        try { 
           db.execSQL(sql);  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    } 
      
    /**
     * Maps one window of rows from getCursor, and try-with-resources closes the cursor. A failure
     * partway through leaves in the list the rows read so far.
     */
    public List<Channel> getObjs(int firstResult, int maxResult) {  
        List<Channel> list = new ArrayList<Channel>();
        try (Cursor cursor = getCursor(firstResult, maxResult)) {
            while (cursor.moveToNext()) { 
                list.add(fromCursor(cursor));  
            } 
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return list;  
    }
     
    /**
     * The SQL must return every column that fromCursor reads. Otherwise getColumnIndex gives -1,
     * getString throws, and the caught error leaves an empty or partial list.
     */
    public List<Channel> getObjs(String sql) {  
        Log.i(tag, sql);
        List<Channel> list = new ArrayList<Channel>();
        try (Cursor cursor = getCursor(sql)) {
            while (cursor.moveToNext()) { 
                list.add(fromCursor(cursor));  
            }
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return list;  
    }
      
    /**
     * SQLite reads LIMIT a,b as offset then count, so firstResult 20 and maxResult 10 return the
     * 21st to 30th rows. With no order by, the order of rows is not fixed. The caller owns the
     * returned cursor and must close it, and exceptions are not caught here.
     */
    public Cursor getCursor(int firstResult, int maxResult) {  
        db = helper.getWritableDatabase();  
        String sql = "select id as _id,* from channel limit ?,?";  
        Log.i(tag, sql);
        String[] selectionArgs = { String.valueOf(firstResult), String.valueOf(maxResult) }; 
        Cursor c = db.rawQuery(sql, selectionArgs); 
        return c;  
    }  
     
    /**
     * Runs the caller's SQL unchanged and returns the open cursor, which the caller must close.
     */
    public Cursor getCursor(String sql) {  
        db = helper.getWritableDatabase();  
        Log.i(tag, sql);
        String[] selectionArgs = { }; 
        Cursor c = db.rawQuery(sql, selectionArgs); 
        return c;  
    }  
 
    /**
     * where must not be null, because trim runs before the try. A blank string counts all rows.
     * Otherwise the text is appended raw, so "where pid = 'a'" gives select count(id) as count
     * from channel where pid = 'a'. count(id) skips rows whose id is NULL.
     */
    public int getCount(String where) {  
        int count = 0;  
        db = helper.getWritableDatabase();  
        String sql = "select count(id) as count from channel"; 
        if (!"".equals(where.trim())) {  
            sql += " "+where;  
        }  
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToNext()) {  
                count = cursor.getInt(0);  
            } 
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return count;  
    }  
 
    /**
     * Shared by getMaxValue and getMinValue, and runs the SQL with no bind arguments.
     */
    public String getUniqueValue(String sql, String fieldName) {  
        db = helper.getWritableDatabase();  
        Log.i(tag, sql);
        // Column 0 is read as a long whatever fieldName says. With no row or an error the
        // result is "0".
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToNext()) {  
                return String.valueOf(cursor.getLong(0));  
            }  
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return String.valueOf(0);  
    }  
 
    public String getMaxValue(String fieldName) {  
        // fieldName is pasted into the SQL as both column and alias, so it must be a channel
        // column name.
        String sql = "select max("+ fieldName +") as "+ fieldName +" from channel";  
        Log.i(tag, sql);
        return getUniqueValue(sql, fieldName);  
    }  
 
    /**
     * Works like getMaxValue but uses min, and the same rule on fieldName applies.
     */
    public String getMinValue(String fieldName) {  
        String sql = "select min("+ fieldName +") as "+ fieldName +" from channel";  
        Log.i(tag, sql);
        return getUniqueValue(sql, fieldName);  
    }  
 
    /**
     * Existence is judged by id alone. getObjWithId also returns null when its query fails, so a
     * failure counts as not existing and save then calls add.
     */
    public boolean isExists(Channel obj) {  
        return getObjWithId(obj.getId())!= null; 
    }  
     
    /**
     * Does an upsert by id: a lookup followed by a separate update or insert, with no transaction
     * around the pair.
     */
    public void save(Channel obj) {  
        if (isExists(obj)) { 
            update(obj);  
        } else { 
            add(obj);  
        }  
    }  
 
    /**
     * Only where affects the total, and order is not used. The count goes to PageM.createPage
     * together with the page passed in.
     */
    public PageM getPageM(PageM page, String where, String order) {  
        int total = getCount(where); 
        return PageM.createPage(page, total);  
    }  
 
    /**
     * The offset is (currentPage - 1) * everyPage, so page 3 with 10 per page gives limit 20,10.
     * where and order are pasted raw, so pass empty strings for none, or whole clauses such as
     * "order by serialNumber".
     */
    public List<Channel> getObjsByPage(PageM page, String where, String order) {  
        String sql = "select id as _id,* from channel "+ where +" "+ order +" limit "+ (page.getCurrentPage()-1)*page.getEveryPage() +","+ page.getEveryPage();  
        List<Channel> list = getObjs(sql); 
        return list;  
    }  

    /**
     * Closes the database, then the shared helper, which affects every DAO that holds it; a later
     * getWritableDatabase call opens the database again. Call this only after some query has set
     * db.
     */
    public void close(){
        db.close();
        helper.close();
    }

    /**
     * Copies one row into a new Channel by column name. Integer columns are read as strings and
     * parsed only when they are not NULL, so a NULL leaves that setter uncalled. A non-numeric
     * value throws from parseInt, and the calling method catches the exception.
     */
    private Channel fromCursor(Cursor c){ 
        Channel o = new Channel();
	      o.setId(c.getString(c.getColumnIndex("id"))); 
        o.setUnitId(c.getString(c.getColumnIndex("unitId"))); 
        String serialNumber = c.getString(c.getColumnIndex("serialNumber"));
        if(serialNumber!=null){
            o.setSerialNumber(Integer.parseInt(serialNumber));  
        }   
        o.setName(c.getString(c.getColumnIndex("name"))); 
        o.setRemark(c.getString(c.getColumnIndex("remark"))); 
        o.setClassifyId(c.getString(c.getColumnIndex("classifyId"))); 
        o.setPid(c.getString(c.getColumnIndex("pid"))); 
        String releaseSite = c.getString(c.getColumnIndex("releaseSite"));
        if(releaseSite!=null){
            o.setReleaseSite(Integer.parseInt(releaseSite));  
        }   
        String releaseApp = c.getString(c.getColumnIndex("releaseApp"));
        if(releaseApp!=null){
            o.setReleaseApp(Integer.parseInt(releaseApp));  
        }   
        String releaseWx = c.getString(c.getColumnIndex("releaseWx"));
        if(releaseWx!=null){
            o.setReleaseWx(Integer.parseInt(releaseWx));  
        }   
        String releaseMicroblog = c.getString(c.getColumnIndex("releaseMicroblog"));
        if(releaseMicroblog!=null){
            o.setReleaseMicroblog(Integer.parseInt(releaseMicroblog));  
        }   
        String isVideo = c.getString(c.getColumnIndex("isVideo"));
        if(isVideo!=null){
            o.setIsVideo(Integer.parseInt(isVideo));  
        }    
        return o;  
    }  
  
}
