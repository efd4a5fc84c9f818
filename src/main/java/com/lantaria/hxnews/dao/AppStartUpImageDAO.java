/*
 * Stores and reads start-up image records in the SQLite table appStartUpImage, getting a database
 * from DBOpenHelper on each call. Writes go through execSQL with bound arguments. Reads run
 * rawQuery and turn each row into an AppStartUpImage with fromCursor. save chooses update or add
 * by first looking the id up, and the paging methods turn a PageM's 1-based page number into a
 * LIMIT offset and count. Each database method stores the handle it opened in db, which close
 * reuses. SQL errors are printed and swallowed, so the caller gets null, an empty or partial list,
 * or 0.
 */
package com.lantaria.hxnews.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantaria.hxnews.entity.AppStartUpImage;
import com.lantaria.hxnews.entity.PageM;

import java.util.ArrayList;
import java.util.List;

public class AppStartUpImageDAO {
    private String tag = "AppStartUpImageDAO";
    private DBOpenHelper helper;
    /**
     * Only assigned inside the other methods, so close expects at least one of them to have run
     * first.
     */
    private SQLiteDatabase db;

    public AppStartUpImageDAO(Context context) {
        // No database is opened here; the first method call opens it.
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * 添加。
     *
     * @return void
     */
    public void add(AppStartUpImage appStartUpImage) {
        db = helper.getWritableDatabase();
        String sql = "insert into appStartUpImage (id,unitId,appName,serialNumber,imageUrl) values (?,?,?,?,?)";
        // Order must match the column list above, since execSQL binds positionally.
        Object[] bindArgs = {
            appStartUpImage.getId(),appStartUpImage.getUnitId(),appStartUpImage.getAppName(),appStartUpImage.getSerialNumber(),appStartUpImage.getImageUrl()        };
        Log.i(tag, sql);
        try {
            // A failed insert is only printed, so the caller cannot tell it from success.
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
    public void update(AppStartUpImage appStartUpImage) {
        db = helper.getWritableDatabase();
        // id is set to its own value and also matched in the where clause, so an update never
        // moves a row to a new id; an unknown id changes nothing and raises no error.
        String sql = "update appStartUpImage set id = ? , unitId = ? , appName = ? , serialNumber = ? , imageUrl = ?  where id = ?";
        Object[] bindArgs = {
                appStartUpImage.getId(),appStartUpImage.getUnitId(),appStartUpImage.getAppName(),appStartUpImage.getSerialNumber(),appStartUpImage.getImageUrl()                , appStartUpImage.getId()        };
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
     * @return AppStartUpImage
     */
    public AppStartUpImage getObjWithId(String id) {
        AppStartUpImage obj = null;
        db = helper.getWritableDatabase();
        // The _id alias gives the cursor the column name Android's CursorAdapter requires, next to
        // the real id column.
        String sql = "select id as _id,* from appStartUpImage where id = ?";
        String[] selectionArgs = {
                String.valueOf(id)        };
        Log.i(tag, sql);
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            // Only the first matching row is mapped; with no row, or on an error, null is
            // returned.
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
     * @return AppStartUpImage
     */
    public AppStartUpImage getObjWithUnique(String whereStr) {
        AppStartUpImage obj = null;
        db = helper.getWritableDatabase();
        // whereStr is appended verbatim, so it must carry its own "where" or "order by" keyword;
        // an empty string returns the table's first row.
        String sql = "select id as _id,* from appStartUpImage "+whereStr;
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
        String sql = "delete from appStartUpImage where id = ?";
        Log.i(tag, sql);
        try {
            // Deleting an id that is absent affects no rows and is not reported.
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
            // The caller supplies the whole statement, not just a condition.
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
    public List<AppStartUpImage> getObjs(int start, int count) {
        List<AppStartUpImage> list = new ArrayList<AppStartUpImage>();
        // The cursor is closed by the try block; if fromCursor throws partway, the rows mapped so
        // far are still returned.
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
     * @return List<AppStartUpImage>
     */
    public List<AppStartUpImage> getObjs(String sql) {
        Log.i(tag, sql);
        List<AppStartUpImage> list = new ArrayList<AppStartUpImage>();
        // Same mapping as the paged overload, but over a caller-built query that must select the
        // columns fromCursor reads.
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
        // SQLite reads "limit a,b" as offset a, count b: start 20, count 10 yields rows 21 to 30.
        String sql = "select id as _id,* from appStartUpImage limit ?,?";
        Log.i(tag, sql);
        String[] selectionArgs = {String.valueOf(start), String.valueOf(count)};
        // The cursor is returned open, so the caller must close it.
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
        // Also returned open; closing it is up to the caller.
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
        String sql = "select count(id) as count from appStartUpImage";
        // whereStr must be non-null, because trim runs outside the try; a blank string counts the
        // whole table.
        if (!"".equals(whereStr.trim())) {
            sql = sql + " " + whereStr;
        }
        // count(id) counts only rows whose id is not null.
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
                // Column 0 is read as a long and rendered in decimal, e.g. 42 becomes "42".
                return String.valueOf(cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "0" is returned both when no row comes back and when the query fails.
        return String.valueOf(0);
    }

    /**
     * 获取表格字段最大值。
     *
     * @param fieldName 字段名称
     * @return String
     */
    public String getMaxValue(String fieldName) {
        // fieldName is spliced in as both argument and alias: "serialNumber" gives "select
        // max(serialNumber) as serialNumber from appStartUpImage".
        String sql = "select max(" + fieldName + ") as " + fieldName + " from appStartUpImage";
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
        String sql = "select min(" + fieldName + ") as " + fieldName + " from appStartUpImage";
        Log.i(tag, sql);
        return getUniqueValue(sql, fieldName);
    }

    /**
     * 判断是否已经存在。
     *
     * @return boolean
     */
    public boolean isExists(AppStartUpImage appStartUpImage) {
        boolean isExist;
        // A failed lookup also yields null, so an error reads as "does not exist".
        AppStartUpImage obj = getObjWithId(appStartUpImage.getId());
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
    public void save(AppStartUpImage appStartUpImage) {
        // An upsert by id done as two separate statements: a select, then an update or an insert.
        if (isExists(appStartUpImage)) {
            update(appStartUpImage);
        } else {
            add(appStartUpImage);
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
        // The total comes from getCount, so whereStr must follow the same non-null and keyword
        // rules.
        return PageM.createPage(page, totalRecords);
    }

    /**
     * 获取指定页的分页数据。
     *
     * @param page     分页对象
     * @param whereStr 查询条件
     * @param orderStr 排序
     * @return List<AppStartUpImage>
     */
    public List<AppStartUpImage> getObjsByPage(PageM page, String whereStr, String orderStr) {
        // Pages are 1-based: page 3 with 10 per page gives start 20, so the query ends "limit
        // 20,10"; page 1 gives offset 0.
        int start = (page.getCurrentPage() - 1) * page.getEveryPage();
        int count = page.getEveryPage();
        String sql = "select id as _id,* from " +
            "appStartUpImage " + whereStr + " " + orderStr + " limit " + start + "," + count;
        return getObjs(sql);
    }

    /**
     * 关闭跟数据库的链接
     *
     * @return void
     */
    public void close() {
        // Closes the last handle any method opened, then the helper.
        db.close();
        helper.close();
    }

    private AppStartUpImage fromCursor(Cursor cursor) {
        AppStartUpImage obj = new AppStartUpImage();
        // Columns are found by name, so this works with any select that includes them.
        obj.setId(cursor.getString(cursor.getColumnIndex("id")));
        obj.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
        obj.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
        // Stored text is parsed to int; null leaves the entity's default, and non-numeric text
        // throws NumberFormatException into the caller's catch.
        String serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
        if (serialNumber != null) {
            obj.setSerialNumber(Integer.parseInt(serialNumber));
        }
        obj.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
        return obj;
    }
}
