/*
 * Keeps app version records, with a version code, name, download url, notes and creation time, in
 * the SQLite table appVersion. Each method opens the database through DBOpenHelper and stores the
 * handle in db, which close later shuts. Writes bind values positionally with execSQL. Reads use
 * rawQuery and map rows with fromCursor, which turns versionCode into an int and createTime into a
 * long. save looks the id up, then updates or inserts, and the page methods pair getCount with a
 * LIMIT query built from PageM. Failures are printed, so callers get null, 0 or a possibly partial
 * list.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.AppVersion;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

public class AppVersionDAO {
    private String tag = "AppVersionDAO";
    private DBOpenHelper helper;
    /**
     * Holds whichever handle the latest method opened; close uses it, so close must come after
     * some other call.
     */
    private SQLiteDatabase db;

    public AppVersionDAO(Context context) {
        // Opening the database waits until the first method runs.
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * 添加。
     *
     * @return void
     */
    public void add(AppVersion appVersion) {
        db = helper.getWritableDatabase();
        String sql = "insert into appVersion (id,unitId,appName,versionCode,versionName,url,versionInfo,createTime) values (?,?,?,?,?,?,?,?)";
        // Eight values, positionally matching the eight insert columns.
        Object[] bindArgs = {
            appVersion.getId(),appVersion.getUnitId(),appVersion.getAppName(),appVersion.getVersionCode(),appVersion.getVersionName(),appVersion.getUrl(),appVersion.getVersionInfo(),appVersion.getCreateTime()        };
        Log.i(tag, sql);
        try {
            // Exceptions are printed only; the caller gets no signal that the row was not written.
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改。
     *
     * @return void
     */
    public void update(AppVersion appVersion) {
        db = helper.getWritableDatabase();
        // The id is assigned and matched with the same value, so it never changes; an unknown id
        // updates nothing.
        String sql = "update appVersion set id = ? , unitId = ? , appName = ? , versionCode = ? , versionName = ? , url = ? , versionInfo = ? , createTime = ?  where id = ?";
        Object[] bindArgs = {
                appVersion.getId(),appVersion.getUnitId(),appVersion.getAppName(),appVersion.getVersionCode(),appVersion.getVersionName(),appVersion.getUrl(),appVersion.getVersionInfo(),appVersion.getCreateTime()                , appVersion.getId()        };
        Log.i(tag, sql);
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取对象。
     *
     * @return AppVersion
     */
    public AppVersion getObjWithId(String id) {
        AppVersion obj = null;
        db = helper.getWritableDatabase();
        // The extra _id alias is the column name Android's CursorAdapter requires; fromCursor
        // still reads the real id column.
        String sql = "select id as _id,* from appVersion where id = ?";
        String[] selectionArgs = {
                String.valueOf(id)        };
        Log.i(tag, sql);
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            // Maps only the first row; returns null when nothing matched or the query threw.
            if (cursor.moveToNext()) {
                obj = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 根据条件获取第一个对象。
     *
     * @param whereStr 查询条件
     * @return AppVersion
     */
    public AppVersion getObjWithUnique(String whereStr) {
        AppVersion obj = null;
        db = helper.getWritableDatabase();
        // The condition is appended raw and needs its own keyword, e.g. "where appName = 'x' order
        // by versionCode desc"; "" yields the table's first row.
        String sql = "select id as _id,* from appVersion "+whereStr;
        String[] selectionArgs = {
                        };
        Log.i(tag, sql);
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            if (cursor.moveToNext()) {
                obj = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 根据id删除对象。
     *
     * @return void
     */
    public void delete(String id) {
        db = helper.getWritableDatabase();
        String sql = "delete from appVersion where id = ?";
        Log.i(tag, sql);
        try {
            // An absent id affects no rows and is not reported.
            db.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除。
     *
     * @return void
     */
    public void deleteWithSql(String sql) {
        db = helper.getWritableDatabase();
        Log.i(tag, sql);
        try {
            // Runs a complete statement written by the caller.
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据一页的下标参数获取对应页的所有对象。
     *
     * @param start 开始下标
     * @param count 取多少条
     * @return 集合
     */
    public List<AppVersion> getObjs(int start, int count) {
        List<AppVersion> list = new ArrayList<AppVersion>();
        // The cursor is closed automatically; if mapping throws, the list already built is
        // returned.
        try (Cursor cursor = getCursor(start, count)) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据sql获取对象集合。
     *
     * @return List<AppVersion>
     */
    public List<AppVersion> getObjs(String sql) {
        Log.i(tag, sql);
        List<AppVersion> list = new ArrayList<AppVersion>();
        // Results depend on the caller's select naming every column fromCursor looks up.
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
     * 根据一页的下标参数获取对应页的游标。
     *
     * @param start 开始下标
     * @param count 取多少条
     * @return 游标
     */
    public Cursor getCursor(int start, int count) {
        db = helper.getWritableDatabase();
        // Offset, then count: start 10, count 10 returns the 11th to 20th rows.
        String sql = "select id as _id,* from appVersion limit ?,?";
        Log.i(tag, sql);
        String[] selectionArgs = {String.valueOf(start), String.valueOf(count)};
        // The open cursor is handed to the caller, who must close it.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return cursor;
    }

    /**
     * 根据sql获取对象游标。
     *
     * @return Cursor
     */
    public Cursor getCursor(String sql) {
        db = helper.getWritableDatabase();
        Log.i(tag, sql);
        String[] selectionArgs = {};
        // Returned still open for the caller to close.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return cursor;
    }

    /**
     * 获取表的记录数。
     *
     * @return int
     */
    public int getCount(String whereStr) {
        db = helper.getWritableDatabase();
        int result = 0;
        String sql = "select count(id) as count from appVersion";
        // trim is called outside the try, so whereStr must not be null; whitespace alone counts
        // every row.
        if (!"".equals(whereStr.trim())) {
            sql = sql + " " + whereStr;
        }
        // Rows whose id is null are not counted by count(id).
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据sql获取字段值
     *
     * @param sql       sql
     * @param fieldName 字段名
     * @return String
     */
    public String getUniqueValue(String sql, String fieldName) {
        db = helper.getWritableDatabase();
        Log.i(tag, sql);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToNext()) {
                // The first column comes back as a long in decimal text, e.g. a maximum
                // versionCode of 7 gives "7".
                return String.valueOf(cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used for both an empty result and a failed query.
        return String.valueOf(0);
    }

    /**
     * 获取表格字段最大值。
     *
     * @param fieldName 字段名称
     * @return String
     */
    public String getMaxValue(String fieldName) {
        // fieldName goes into the SQL verbatim, e.g. "versionCode" gives "select max(versionCode)
        // as versionCode from appVersion".
        String sql = "select max(" + fieldName + ") as " + fieldName + " from appVersion";
        Log.i(tag, sql);
        return getUniqueValue(sql, fieldName);
    }

    /**
     * 获取表格字段最小值。
     *
     * @param fieldName 字段名称
     * @return String
     */
    public String getMinValue(String fieldName) {
        String sql = "select min(" + fieldName + ") as " + fieldName + " from appVersion";
        Log.i(tag, sql);
        return getUniqueValue(sql, fieldName);
    }

    /**
     * 判断是否已经存在。
     *
     * @return boolean
     */
    public boolean isExists(AppVersion appVersion) {
        boolean isExist;
        // Relies on getObjWithId, which also returns null on error, so an error counts as absent.
        AppVersion obj = getObjWithId(appVersion.getId());
        if (obj != null) {
            isExist = true;
        } else {
            isExist = false;
        }
        return isExist;
    }

    /**
     * 保存数据。
     *
     * @return void
     */
    public void save(AppVersion appVersion) {
        // Update-or-insert by id, done as a lookup followed by a separate write.
        if (isExists(appVersion)) {
            update(appVersion);
        } else {
            add(appVersion);
        }
    }

    /**
     * 获取对应页码的分页实体对象。
     *
     * @param page     分页对象
     * @param whereStr 查询条件
     * @param orderStr 排序
     * @return PageM
     */
    public PageM getPageM(PageM page, String whereStr, String orderStr) {
        int totalRecords = getCount(whereStr);
        // The total rows matching whereStr are handed to PageM.createPage.
        return PageM.createPage(page, totalRecords);
    }

    /**
     * 获取指定页的分页数据。
     *
     * @param page     分页对象
     * @param whereStr 查询条件
     * @param orderStr 排序
     * @return List<AppVersion>
     */
    public List<AppVersion> getObjsByPage(PageM page, String whereStr, String orderStr) {
        // Page numbers start at 1: page 1 with 15 per page gives "limit 0,15", and page 4 gives
        // "limit 45,15".
        int start = (page.getCurrentPage() - 1) * page.getEveryPage();
        int count = page.getEveryPage();
        String sql = "select id as _id,* from " +
            "appVersion " + whereStr + " " + orderStr + " limit " + start + "," + count;
        return getObjs(sql);
    }

    /**
     * 关闭跟数据库的链接
     *
     * @return void
     */
    public void close() {
        // Closes the last stored handle, then the helper.
        db.close();
        helper.close();
    }

    private AppVersion fromCursor(Cursor cursor) {
        AppVersion obj = new AppVersion();
        // Columns are found by name, so their order in the select does not matter.
        obj.setId(cursor.getString(cursor.getColumnIndex("id")));
        obj.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
        obj.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        // versionCode is read as text and parsed; null keeps the default, and non-numeric text
        // throws into the caller's catch.
        String versionCode = cursor.getString(cursor.getColumnIndex("versionCode"));
        if (versionCode != null) {
            obj.setVersionCode(Integer.parseInt(versionCode));
        }
        obj.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
        obj.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        obj.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
        // createTime is parsed as a long in the same way, with null left unset.
        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        if (createTime != null) {
            obj.setCreateTime(Long.parseLong(createTime));
        }
        return obj;
    }
}
