/*
 * Creates and hands out the single SQLite database, hxnews, that the DAOs share. getInstance keeps
 * one helper built on the application context. SQLiteOpenHelper opens the database on first use
 * and calls onCreate only when the file does not yet exist, and onCreate builds all seven tables
 * in one pass. The column types are written as varchar(40), int(11), BIGINT or mediumtext, and
 * SQLite maps them to affinities: names containing CHAR or TEXT become TEXT, names containing INT
 * become INTEGER, and the bracketed lengths are never enforced.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
  
    /**
     * The database's file name in the app's private databases directory.
     */
    private static final String DBNAME = "hxnews";  
    /**
     * The schema version stored in the file. Raising it makes SQLiteOpenHelper call onUpgrade for
     * existing databases instead of onCreate.
     */
    private static final int VERSION = 1;
    /**
     * Created lazily and then returned to every caller.
     */
    private static DBOpenHelper mInstance = null;

    /**
     * Builds the helper on the first call and returns that same object afterwards, whatever
     * context is passed later. Only the application context is kept, so an Activity passed in is
     * not held by the static field.
     */
    public static DBOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBOpenHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Passes a null cursor factory, so SQLite's default cursors are used.
     */
    public DBOpenHelper(Context context) {  
        super(context, DBNAME, null, VERSION);  
    }  
  
    /**
     * Runs once, when the database file is first created. SQLiteOpenHelper wraps it in a
     * transaction, so if any create statement fails, no tables remain and onCreate runs again on
     * the next open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {  
    
        StringBuffer table_appStartUpImage = new StringBuffer("");
        table_appStartUpImage.append("create table appStartUpImage(");
	      table_appStartUpImage.append("id varchar(40) primary key ,");
        table_appStartUpImage.append("unitId varchar(40) ,");
        table_appStartUpImage.append("appName varchar(30) ,");
        // The default 0 applies only when an insert leaves this column out.
        table_appStartUpImage.append("serialNumber int(11) default 0 ,");
        table_appStartUpImage.append("imageUrl varchar(300) ");
        table_appStartUpImage.append(")");
        db.execSQL(table_appStartUpImage.toString());
    
        StringBuffer table_appSynLog = new StringBuffer("");
        table_appSynLog.append("create table appSynLog(");
	      table_appSynLog.append("id varchar(40) primary key ,");
        table_appSynLog.append("unitId varchar(40) ,");
        table_appSynLog.append("tableName varchar(40) ,");
        table_appSynLog.append("objId varchar(40) ,");
        table_appSynLog.append("operation varchar(30) ,");
        table_appSynLog.append("status int(1) default 0 ,");
        // BIGINT gets INTEGER affinity, so 64-bit values such as Java longs are stored exactly.
        table_appSynLog.append("createTime BIGINT ");
        table_appSynLog.append(")");
        db.execSQL(table_appSynLog.toString());
    
        StringBuffer table_appVersion = new StringBuffer("");
        table_appVersion.append("create table appVersion(");
	      table_appVersion.append("id varchar(40) primary key ,");
        table_appVersion.append("unitId varchar(40) ,");
        table_appVersion.append("appName varchar(30) ,");
        table_appVersion.append("versionCode int(11) ,");
        table_appVersion.append("versionName varchar(10) ,");
        table_appVersion.append("url varchar(300) ,");
        // mediumtext contains TEXT, so SQLite gives it TEXT affinity.
        table_appVersion.append("versionInfo mediumtext ,");
        table_appVersion.append("createTime BIGINT ");
        table_appVersion.append(")");
        db.execSQL(table_appVersion.toString());
    
        StringBuffer table_channel = new StringBuffer("");
        table_channel.append("create table channel(");
	      // A text primary key, so inserting an id that already exists fails with a constraint
	      // error.
	      table_channel.append("id varchar(40) primary key ,");
        table_channel.append("unitId varchar(40) ,");
        table_channel.append("serialNumber int(11) default 0 ,");
        table_channel.append("name varchar(50) ,");
        table_channel.append("remark varchar(300) ,");
        table_channel.append("classifyId varchar(300) ,");
        table_channel.append("pid varchar(40) ,");
        // ChannelDAO.add binds every column, so these defaults are not used by it, and a null
        // value there is stored as NULL.
        table_channel.append("releaseSite int(1) default 0 ,");
        table_channel.append("releaseApp int(1) default 0 ,");
        table_channel.append("releaseWx int(1) default 0 ,");
        table_channel.append("releaseMicroblog int(1) default 0 ,");
        table_channel.append("isVideo int(1) default 0 ");
        table_channel.append(")");
        db.execSQL(table_channel.toString());
    
        //栏目文章关联
        StringBuffer table_channelNewsAssociate = new StringBuffer("");
        table_channelNewsAssociate.append("create table channelNewsAssociate(");
	      table_channelNewsAssociate.append("id varchar(40) primary key ,");
        // No foreign keys are declared, so channelId and newsId are not checked against the
        // channel or news tables.
        table_channelNewsAssociate.append("channelId varchar(40) ,");
        table_channelNewsAssociate.append("newsId varchar(40) ");
        table_channelNewsAssociate.append(")");
        db.execSQL(table_channelNewsAssociate.toString());
    
        StringBuffer table_news = new StringBuffer("");
        table_news.append("create table news(");
	      table_news.append("id varchar(40) primary key ,");
        table_news.append("unitId varchar(40) ,");
        table_news.append("title varchar(300) ,");
        table_news.append("content mediumtext ,");
        table_news.append("status int(11) ,");
        table_news.append("author varchar(30) ,");
        table_news.append("transfer varchar(50) ,");
        table_news.append("editor varchar(20) ,");
        table_news.append("editTime BIGINT ,");
        table_news.append("appearDate BIGINT ,");
        // Unlike the flag columns below, readTimes has no default, so rows inserted without it
        // hold NULL.
        table_news.append("readTimes int(11) ,");    
        table_news.append("appearUserId varchar(40) ,");   
        table_news.append("releaseSite int(1) default 0 ,");
        table_news.append("releaseApp int(1) default 0 ,");
        table_news.append("releaseWx int(1) default 0 ,");
        table_news.append("releaseMicroblog int(1) default 0 ,");
        table_news.append("isTop int(1) default 0 ,");
        table_news.append("type int(1) default 0 ,");
        table_news.append("linkUrl varchar(300) ,");
        table_news.append("isBigImage int(1) default 0 ,");
        table_news.append("isReview int(1) default 0 ,");
        table_news.append("isAutoAppear int(1) default 0 ,");
        table_news.append("isOriginal int(1) default 0 ,");
        table_news.append("lastTime BIGINT ");
        table_news.append(")");
        db.execSQL(table_news.toString());
    
        //新闻附件
        StringBuffer table_newsAnnex = new StringBuffer("");
        table_newsAnnex.append("create table newsAnnex(");
	      table_newsAnnex.append("id varchar(40) primary key ,");       
        table_newsAnnex.append("serialNumber int(11) default 0 ,");
        // Plain text with no foreign key to news.id.
        table_newsAnnex.append("newsId varchar(40) ,");
        table_newsAnnex.append("annexName varchar(300) ,");
        table_newsAnnex.append("fileType varchar(10) ,");
        table_newsAnnex.append("fileSize int(11) default 0 ,");
        table_newsAnnex.append("dirName varchar(10) ,");
        table_newsAnnex.append("content text ,");
        table_newsAnnex.append("isFirst int(11) ,");
        table_newsAnnex.append("status int(11) ,");
        table_newsAnnex.append("contextPath varchar(300) ,");
        table_newsAnnex.append("saveUrl varchar(500) ,");
        table_newsAnnex.append("newFileName varchar(100) ,");
        table_newsAnnex.append("originalFileName varchar(100) ,");
        table_newsAnnex.append("smallPicture varchar(100) ");
        table_newsAnnex.append(")");
        db.execSQL(table_newsAnnex.toString());
    
     }  
  
    /**
     * Empty. While VERSION stays at 1 it is never called, and if VERSION is raised, existing
     * databases keep their current tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
  
    }  
  
}
