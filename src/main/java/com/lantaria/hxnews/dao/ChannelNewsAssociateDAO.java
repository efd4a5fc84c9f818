/*
 * Stores links between channels and news items in the channelNewsAssociate table, where each row
 * holds an id, a channelId and a newsId, all as text. It follows the same pattern as ChannelDAO.
 * Methods put the DBOpenHelper singleton's writable database into db. add and update do the
 * writes, and save picks one of them after looking the id up. Reads bind values or paste caller
 * SQL text and map each row through fromCursor. Except in the getCursor overloads, SQL errors are
 * printed and the caller gets null, an empty list, 0 or "0".
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.ChannelNewsAssociate;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

public class ChannelNewsAssociateDAO {  
    /**
     * The same singleton helper that the other DAOs receive.
     */
    private DBOpenHelper helper;  
    /**
     * Holds the database from the latest call. It is null before any query, and close() depends on
     * it.
     */
    private SQLiteDatabase db;  
    private String tag = "ChannelNewsAssociateDAO";
    public ChannelNewsAssociateDAO(Context context) { 
        helper = DBOpenHelper.getInstance(context);  
    }  
     
    /**
     * Inserts one link. A duplicate id breaks the primary key and the error is only printed.
     * Nothing checks that channelId or newsId exist.
     */
    public void add(ChannelNewsAssociate obj) {  
        db = helper.getWritableDatabase();  
        String sql = "insert into channelNewsAssociate (id,channelId,newsId) values (?,?,?)";  
        Object[] bindArgs = {
            obj.getId(),obj.getChannelId(),obj.getNewsId()        }; 
        Log.i(tag, sql);
        try { 
           db.execSQL(sql, bindArgs);  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    }  
 
    /**
     * Updates both link columns of the row with obj's id. The last bind argument repeats the id
     * for the where clause, and when no row matches, nothing changes.
     */
    public void update(ChannelNewsAssociate obj) {  
        db = helper.getWritableDatabase();  
        String sql = "update channelNewsAssociate set id = ? , channelId = ? , newsId = ?  where id = ?";  
        Object[] bindArgs = {
            obj.getId(),obj.getChannelId(),obj.getNewsId(),        obj.getId()
        }; 
        Log.i(tag, sql);
        try { 
           db.execSQL(sql, bindArgs);  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    }  
    
    /**
     * Returns the link with this primary key, or null when it is absent or the query fails.
     */
    public ChannelNewsAssociate getObjWithId(String id) {  
        db = helper.getWritableDatabase();  
        String where = "where id = ?";  
        String sql = "select id as _id,* from channelNewsAssociate "+where; 
        String[] selectionArgs = { String.valueOf(id) }; 
        Log.i(tag, sql);
        ChannelNewsAssociate o = null;  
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
     * where is raw SQL placed after the table name, for example "where channelId = 'a' and newsId
     * = 'b'". Only the first matching row is returned.
     */
    public ChannelNewsAssociate getObjWithUnique(String where) {  
        db = helper.getWritableDatabase();  
        String sql = "select id as _id,* from channelNewsAssociate " + where; 
        String[] selectionArgs = { }; 
        Log.i(tag, sql);
        ChannelNewsAssociate o = null;  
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
     * Deletes one link by id. Other links for the same channel or news item remain.
     */
    public void delete(String id) {  
        db = helper.getWritableDatabase();  
        String sql = "delete from channelNewsAssociate where id = ?";  
        Log.i(tag, sql);
        try { 
           db.execSQL(sql, new Object[] { id });  
        } catch (Exception e) { 
           e.printStackTrace(); 
        }  
    }  
      
    /**
     * Runs the caller's statement as written. For example, "delete from channelNewsAssociate where
     * newsId = 'x'" drops every link of one news item.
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
     * Maps an offset and limit window of rows. The cursor is closed by try-with-resources, and a
     * failure leaves a partial list.
     */
    public List<ChannelNewsAssociate> getObjs(int firstResult, int maxResult) {  
        List<ChannelNewsAssociate> list = new ArrayList<ChannelNewsAssociate>();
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
     * The SQL must return the id, channelId and newsId columns, because fromCursor reads them by
     * name.
     */
    public List<ChannelNewsAssociate> getObjs(String sql) {  
        Log.i(tag, sql);
        List<ChannelNewsAssociate> list = new ArrayList<ChannelNewsAssociate>();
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
     * limit ?,? takes the offset and then the count, so 0 and 15 give the first 15 rows in no
     * fixed order. The caller must close the returned cursor.
     */
    public Cursor getCursor(int firstResult, int maxResult) {  
        db = helper.getWritableDatabase();  
        String sql = "select id as _id,* from channelNewsAssociate limit ?,?";  
        Log.i(tag, sql);
        String[] selectionArgs = { String.valueOf(firstResult), String.valueOf(maxResult) }; 
        Cursor c = db.rawQuery(sql, selectionArgs); 
        return c;  
    }  
     
    public Cursor getCursor(String sql) {  
        db = helper.getWritableDatabase();  
        Log.i(tag, sql);
        String[] selectionArgs = { }; 
        Cursor c = db.rawQuery(sql, selectionArgs); 
        return c;  
    }  
 
    /**
     * where must not be null, and a blank one counts all links. For example, "where channelId =
     * 'a'" counts the news items linked to channel a.
     */
    public int getCount(String where) {  
        int count = 0;  
        db = helper.getWritableDatabase();  
        String sql = "select count(id) as count from channelNewsAssociate"; 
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
 
    public String getUniqueValue(String sql, String filedName) {  
        db = helper.getWritableDatabase();  
        Log.i(tag, sql);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToNext()) {  
                // Every column of this table holds a text id, so the value is read as text. A
                // missing row, an empty table or a failed query yields "0".
                String value = cursor.getString(0);  
                return value != null ? value : String.valueOf(0);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return String.valueOf(0);  
    }  
 
    /**
     * filedName is concatenated into the SQL as both column and alias, so it must be id, channelId
     * or newsId. These columns hold text, so max compares strings and "9" ranks above "10".
     */
    public String getMaxValue(String filedName) {  
        String sql = "select max("+ filedName +") as "+ filedName +" from channelNewsAssociate";  
        Log.i(tag, sql);
        return getUniqueValue(sql, filedName);  
    }  
 
    public String getMinValue(String filedName) {  
        String sql = "select min("+ filedName +") as "+ filedName +" from channelNewsAssociate";  
        Log.i(tag, sql);
        return getUniqueValue(sql, filedName);  
    }  
 
    /**
     * Checks the id only, so the same channel and news pair stored under another id is not
     * detected.
     */
    public boolean isExists(ChannelNewsAssociate obj) {  
        return getObjWithId(obj.getId())!= null; 
    }  
     
    /**
     * A lookup followed by an update or an add, run as two separate statements.
     */
    public void save(ChannelNewsAssociate obj) {  
        if (isExists(obj)) { 
            update(obj);  
        } else { 
            add(obj);  
        }  
    }  
 
    /**
     * The total comes from getCount(where), and order is ignored.
     */
    public PageM getPageM(PageM page, String where, String order) {  
        int total = getCount(where); 
        return PageM.createPage(page, total);  
    }  
 
    /**
     * Page 2 with 20 per page yields limit 20,20. where and order are raw clauses or empty
     * strings.
     */
    public List<ChannelNewsAssociate> getObjsByPage(PageM page, String where, String order) {  
        String sql = "select id as _id,* from channelNewsAssociate "+ where +" "+ order +" limit "+ (page.getCurrentPage()-1)*page.getEveryPage() +","+ page.getEveryPage();  
        List<ChannelNewsAssociate> list = getObjs(sql); 
        return list;  
    }  

    /**
     * Closes db and then the shared helper, so some earlier query must have set db.
     */
    public void close(){
        db.close();
        helper.close();
    }

    /**
     * Maps the three columns by name and does not read the _id alias.
     */
    private ChannelNewsAssociate fromCursor(Cursor c){ 
        ChannelNewsAssociate o = new ChannelNewsAssociate();
	      o.setId(c.getString(c.getColumnIndex("id"))); 
        o.setChannelId(c.getString(c.getColumnIndex("channelId"))); 
        o.setNewsId(c.getString(c.getColumnIndex("newsId"))); 
        return o;  
    }  
  
}
