/*
 * Stores and reads infrared timer bookings in the irTime table of the SQLite database opened
 * through DBHelper. Every write copies the same twelve IrTime fields into ContentValues, and the
 * read maps those columns back, so the column list must change in all of them together. A booking
 * is keyed by irDevID, username and irTimeNo, which the save-or-update and delete methods use to
 * find it. The single-row methods return 0 for success and 1 for failure rather than a row count,
 * and print any exception instead of rethrowing it.
 */
package cc.miterio.bywioi.mainframe.newir.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.newir.model.IrTime;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 红外预约操作数据库
 *
 */
public class IrTimeDao {

    /**
     * Set once in the constructor; every method gets its readable or writable database from it.
     */
    private DBHelper helper;
    private final String TAG = "IrTimeDao";


    public IrTimeDao(Context context) {
        helper = DBHelper.getInstance(context);
    }


    /**
     * 添加预约到数据库
     *
     * @param irTime 要添加的资源对象
     * @return 返回行类 0成功 1失败
     */
    public int insIrTime(IrTime irTime) {
        int row = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("irDevID", irTime.getIrDevID());//所属红外转发器
        cv.put("irTimeNo", irTime.getIrTimeNo());
        cv.put("timeName", irTime.getTimeName());//预约名称
        cv.put("weekTime", irTime.getWeekTime());//周期
        cv.put("year", irTime.getYear());
        cv.put("month", irTime.getMonth());
        cv.put("day", irTime.getDay());
        cv.put("hour", irTime.getHour());
        cv.put("min", irTime.getMin());
        cv.put("second", irTime.getSecond());
        cv.put("payload", irTime.getPayload());
        cv.put("username", irTime.getUsername());
        try {
            // SQLiteDatabase.insert returns the new rowid, or -1 on error, so only a negative
            // value is reported as 1.
            int newId = (int) db.insert("irTime", null, cv);
            if (newId < 0) {// id小于0 添加失败
                row = 1;
                LogUtil.e("添加失败");
            } else {
                row = 0;
                LogUtil.i("添加成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * 保存或更新预约
     * @param irTime 要保存的预约
     * @return 0成功 1失败
     */
    public int saveOrUpdateOperation(IrTime irTime) {
        // Starts as the failure code, so an exception before the update count or insert id is
        // converted leaves 1 as the result.
        int row = 1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Checks whether a booking with this device, user and timer number already exists;
            // irTimeNo is turned into a string because rawQuery binds only String arguments.
            cursor = db.rawQuery(
                    "select * from irTime where irDevID= ?and username=? and irTimeNo=?",
                    new String[]{irTime.getIrDevID(), irTime.getUsername(),irTime.getIrTimeNo()+""});
            // Only the existence of a matching row matters here; its columns are never read.
            if (cursor.moveToNext()) {//有数据更新
                String whereClause = "irDevID=? and username=? and irTimeNo=?";
                String[] whereArgs = {irTime.getIrDevID(), irTime.getUsername(), irTime.getIrTimeNo()+""};
                ContentValues cv = new ContentValues();
                cv.put("irDevID", irTime.getIrDevID());//所属红外转发器
                cv.put("irTimeNo", irTime.getIrTimeNo());
                cv.put("timeName", irTime.getTimeName());//预约名称
                cv.put("weekTime", irTime.getWeekTime());//周期
                cv.put("year", irTime.getYear());
                cv.put("month", irTime.getMonth());
                cv.put("day", irTime.getDay());
                cv.put("hour", irTime.getHour());
                cv.put("min", irTime.getMin());
                cv.put("second", irTime.getSecond());
                cv.put("username", irTime.getUsername());
                cv.put("payload", irTime.getPayload());
                // update returns how many rows changed; a count such as 1 becomes 0 for success,
                // while 0 rows changed becomes 1.
                row = db.update("irTime", cv, whereClause, whereArgs);
                if (row > 0) {// 更新成功
                    row = 0;
                } else {
                    row = 1;
                }
            } else {// 插入数据
                ContentValues cv = new ContentValues();
                cv.put("irDevID", irTime.getIrDevID());//所属红外转发器
                cv.put("irTimeNo", irTime.getIrTimeNo());
                cv.put("timeName", irTime.getTimeName());//预约名称
                cv.put("weekTime", irTime.getWeekTime());//周期
                cv.put("year", irTime.getYear());
                cv.put("month", irTime.getMonth());
                cv.put("day", irTime.getDay());
                cv.put("hour", irTime.getHour());
                cv.put("min", irTime.getMin());
                cv.put("second", irTime.getSecond());
                cv.put("username", irTime.getUsername());
                cv.put("payload", irTime.getPayload());
                try {
                    // The long rowid is narrowed to int; an id of 0 or the error value -1 becomes
                    // 1, and an id such as 5 becomes 0.
                    row = (int) db.insert("irTime", null, cv);
                    // 添加失败
                    if (row <= 0) {
                        row = 1;
                    } else {
                        row = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the lookup cursor on every path, whether the update branch ran, the insert
            // branch ran or an exception was caught.
            if (cursor != null) {
                cursor.close();
            }
        }
        return row;
    }

    /**
     * 保存预约集合
     *
     * @param irtime
     */
    public void insIrTimes(List<IrTime> irtime) {
        // All rows are written inside one transaction and committed together once
        // setTransactionSuccessful has been called before endTransaction.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        // One ContentValues is reused for every booking; each pass puts all twelve keys again, so
        // no value from the previous booking carries over.
        ContentValues cv = new ContentValues();
        for (IrTime irTime : irtime) {
            cv.put("irDevID", irTime.getIrDevID());//所属红外转发器
            cv.put("irTimeNo", irTime.getIrTimeNo());
            cv.put("timeName", irTime.getTimeName());//预约名称
            cv.put("weekTime", irTime.getWeekTime());//周期
            cv.put("year", irTime.getYear());
            cv.put("month", irTime.getMonth());
            cv.put("day", irTime.getDay());
            cv.put("hour", irTime.getHour());
            cv.put("min", irTime.getMin());
            cv.put("second", irTime.getSecond());
            cv.put("username", irTime.getUsername());
            cv.put("payload", irTime.getPayload());
            // insert signals an error by returning -1, which is not checked, so the loop and the
            // commit continue past a row that was not written.
            db.insert("irTime", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 获取电器预约
     *
     * @param irDeviceId 电器id
     * @param username   用户名
     * @return 预约集合
     */
    public List<IrTime> queryAirTime(String irDeviceId, String username) {
        Cursor cursor = null;
        // Returned as is, so callers get an empty list both when nothing matches and when the
        // query throws.
        List<IrTime> irTimes = new ArrayList<IrTime>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The inner join returns only timers whose device has an irInfo row for this user; the
            // user filter applies to irInfo.username, not irTime.username. Both tables have
            // irDevID and username columns, and getColumnIndex picks one of each same-named pair;
            // irDevID holds the same value in both because of the join condition.
            cursor = db.rawQuery("select * from irTime inner join irInfo on irInfo.irDevID=irTime.irDevID where irInfo.irDevID = ?  and irInfo.username = ? ", new String[]{irDeviceId, username});
            while (cursor.moveToNext()) {
                IrTime irTime = new IrTime();
                irTime.setIrDevID(cursor.getString(cursor
                        .getColumnIndex("irDevID")));
                irTime.setIrTimeNo(cursor.getInt(cursor
                        .getColumnIndex("irTimeNo")));
                irTime.setTimeName(cursor.getString(cursor
                        .getColumnIndex("timeName")));
                irTime.setWeekTime(cursor.getInt(cursor
                        .getColumnIndex("weekTime")));
                irTime.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                irTime.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                irTime.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                irTime.setHour(cursor.getInt(cursor.getColumnIndex("hour")));
                irTime.setMin(cursor.getInt(cursor.getColumnIndex("min")));
                irTime.setSecond(cursor.getInt(cursor.getColumnIndex("second")));
                irTime.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                irTime.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
                irTimes.add(irTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return irTimes;
    }

    /**
     * 从数据库删除预约
     *
     * @param irTime 要删除的预约
     * @return 返回行类 0成功 1失败
     */
    public int delIrTime(IrTime irTime) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // execSQL reports no count of deleted rows, so 0 is returned whenever the statement runs
        // without throwing, even if no booking matched.
        int row = 0;
        try {
            // Uses the same key as saveOrUpdateOperation, with irTimeNo bound as a string.
            database.execSQL("delete from irTime where irDevID= ?and username=? and irTimeNo=?", new String[]{irTime.getIrDevID(), irTime.getUsername(), irTime.getIrTimeNo() + ""});
        } catch (Exception e) {
            row = 1;
            e.printStackTrace();
        }
        return row;
    }
}
