/*
 * Persists sync log entries in the SQLite table appSynLog, each entry naming a table, an object
 * id, an operation, a status and a creation time. Inserts and updates bind values through execSQL.
 * Queries use rawQuery and build AppSynLog objects with fromCursor, which parses status to int and
 * createTime to long. save does an update-or-insert keyed on id, and getObjsByPage converts
 * PageM's current page and page size into a LIMIT clause. The db field holds the handle opened by
 * the latest call and is what close shuts. Exceptions are printed rather than thrown, yielding
 * null, 0 or possibly partial lists.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.AppSynLog;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

public class AppSynLogDAO {
    private String tag = "AppSynLogDAO";
    private DBOpenHelper helper;
    /**
     * Set by each database method; close depends on an earlier call having assigned it.
     */
    private SQLiteDatabase db;

    public AppSynLogDAO(Context context) {
        // The constructor only gets the helper; opening is deferred to the first query or write.
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * 添加。
     *
     * @return void
     */
    public void add(AppSynLog appSynLog) {
        db = helper.getWritableDatabase();
        String sql = "insert into appSynLog (id,unitId,tableName,objId,operation,status,createTime) values (?,?,?,?,?,?,?)";
        // Seven values in the same order as the seven columns of the insert.
        Object[] bindArgs = {
            appSynLog.getId(),appSynLog.getUnitId(),appSynLog.getTableName(),appSynLog.getObjId(),appSynLog.getOperation(),appSynLog.getStatus(),appSynLog.getCreateTime()        };
        Log.i(tag, sql);
        try {
            // Errors, such as a constraint failure, are printed and not rethrown.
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
    public void update(AppSynLog appSynLog) {
        db = helper.getWritableDatabase();
        // The row keeps its id because id is both assigned and matched with the same value; no
        // matching row means a silent no-op.
        String sql = "update appSynLog set id = ? , unitId = ? , tableName = ? , objId = ? , operation = ? , status = ? , createTime = ?  where id = ?";
        Object[] bindArgs = {
                appSynLog.getId(),appSynLog.getUnitId(),appSynLog.getTableName(),appSynLog.getObjId(),appSynLog.getOperation(),appSynLog.getStatus(),appSynLog.getCreateTime()                , appSynLog.getId()        };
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
     * @return AppSynLog
     */
    public AppSynLog getObjWithId(String id) {
        AppSynLog obj = null;
        db = helper.getWritableDatabase();
        // Aliasing id to _id gives the cursor the column name CursorAdapter needs, while
        // fromCursor still reads "id".
        String sql = "select id as _id,* from appSynLog where id = ?";
        String[] selectionArgs = {
                String.valueOf(id)        };
        Log.i(tag, sql);
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            // First row only; null on no match or on any query error.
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
     * @return AppSynLog
     */
    public AppSynLog getObjWithUnique(String whereStr) {
        AppSynLog obj = null;
        db = helper.getWritableDatabase();
        // The caller's clause is appended as-is after the table name and must start with its own
        // keyword; "" selects the first row of the table.
        String sql = "select id as _id,* from appSynLog "+whereStr;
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
        String sql = "delete from appSynLog where id = ?";
        Log.i(tag, sql);
        try {
            // No matching id simply deletes nothing.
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
            // Executes whatever single statement the caller built.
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
    public List<AppSynLog> getObjs(int start, int count) {
        List<AppSynLog> list = new ArrayList<AppSynLog>();
        // try-with-resources closes the cursor; an exception mid-loop still returns the entries
        // already added.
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
     * @return List<AppSynLog>
     */
    public List<AppSynLog> getObjs(String sql) {
        Log.i(tag, sql);
        List<AppSynLog> list = new ArrayList<AppSynLog>();
        // The caller's query must include every column fromCursor reads by name, or getColumnIndex
        // yields -1 and mapping fails.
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
        // "limit ?,?" is offset then count: start 0, count 5 returns the first five log rows.
        String sql = "select id as _id,* from appSynLog limit ?,?";
        Log.i(tag, sql);
        String[] selectionArgs = {String.valueOf(start), String.valueOf(count)};
        // Ownership of the open cursor passes to the caller.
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
        // Returned unclosed; the caller must close it.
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
        String sql = "select count(id) as count from appSynLog";
        // A null whereStr throws from trim before the try; blank means no filter.
        if (!"".equals(whereStr.trim())) {
            sql = sql + " " + whereStr;
        }
        // count(id) skips rows whose id is null.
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
                // Reads the first column as a long, e.g. a maximum createTime, and returns it as a
                // decimal string.
                return String.valueOf(cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no row or the query failed, so "0" cannot tell these apart.
        return String.valueOf(0);
    }

    /**
     * 获取表格字段最大值。
     *
     * @param fieldName 字段名称
     * @return String
     */
    public String getMaxValue(String fieldName) {
        // fieldName is inserted as raw SQL and reused as the alias, so it must be a valid column
        // expression such as "createTime".
        String sql = "select max(" + fieldName + ") as " + fieldName + " from appSynLog";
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
        String sql = "select min(" + fieldName + ") as " + fieldName + " from appSynLog";
        Log.i(tag, sql);
        return getUniqueValue(sql, fieldName);
    }

    /**
     * 判断是否已经存在。
     *
     * @return boolean
     */
    public boolean isExists(AppSynLog appSynLog) {
        boolean isExist;
        // Existence means getObjWithId found a row; a query error also gives false.
        AppSynLog obj = getObjWithId(appSynLog.getId());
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
    public void save(AppSynLog appSynLog) {
        // Chooses update or add from a separate prior lookup by id.
        if (isExists(appSynLog)) {
            update(appSynLog);
        } else {
            add(appSynLog);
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
        // Only the row count is needed here; PageM.createPage derives the page data from it.
        return PageM.createPage(page, totalRecords);
    }

    /**
     * 获取指定页的分页数据。
     *
     * @param page     分页对象
     * @param whereStr 查询条件
     * @param orderStr 排序
     * @return List<AppSynLog>
     */
    public List<AppSynLog> getObjsByPage(PageM page, String whereStr, String orderStr) {
        // Offset is (page - 1) times page size: page 2 with 20 per page gives "limit 20,20".
        int start = (page.getCurrentPage() - 1) * page.getEveryPage();
        int count = page.getEveryPage();
        String sql = "select id as _id,* from " +
            "appSynLog " + whereStr + " " + orderStr + " limit " + start + "," + count;
        return getObjs(sql);
    }

    /**
     * 关闭跟数据库的链接
     *
     * @return void
     */
    public void close() {
        // Shuts the handle last stored in db, then the helper.
        db.close();
        helper.close();
    }

    private AppSynLog fromCursor(Cursor cursor) {
        AppSynLog obj = new AppSynLog();
        obj.setId(cursor.getString(cursor.getColumnIndex("id")));
        obj.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
        obj.setTableName(cursor.getString(cursor.getColumnIndex("tableName")));
        // getColumnIndex resolves "id" and the other names even though _id is also present.
        obj.setObjId(cursor.getString(cursor.getColumnIndex("objId")));
        obj.setOperation(cursor.getString(cursor.getColumnIndex("operation")));
        // status is stored as text or number and parsed to int; a null column keeps the entity's
        // default.
        String status = cursor.getString(cursor.getColumnIndex("status"));
        if (status != null) {
            obj.setStatus(Integer.parseInt(status));
        }
        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        // createTime is parsed to long; non-numeric text throws NumberFormatException, which the
        // calling method catches.
        if (createTime != null) {
            obj.setCreateTime(Long.parseLong(createTime));
        }
        return obj;
    }
}
