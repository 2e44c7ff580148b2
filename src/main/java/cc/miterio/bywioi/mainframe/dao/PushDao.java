/*
 * Keeps per-device push notification settings in the SQLite table push_rule. Rows are found by
 * deviceId, mac, point and the current user id from MicroSmartApplication, while inserted rows
 * take their username from the Push object. The methods cover a plain insert,
 * update-flag-or-insert, insert-if-absent, a lookup that ignores mac when point is 0, and updates
 * that change either isPush or showType depending on a type argument. The int-returning methods
 * use 0 for success and 1 otherwise, and each catches and prints its own exceptions.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.Push;

import org.xutils.common.util.LogUtil;

/**
 * @todo 推送设置
 */
public class PushDao {
    private final String TAG = "PushDao";
    private Context context;
    private DBHelper helper;

    public PushDao(Context context) {
        this.context = context;
        helper = DBHelper.getInstance(context);
    }

    /**
     * @param push
     * @return
     * @Description 添加一条消息推送
     */
    public int insPushInfo(Push push) {
        // Starts at 1, so an exception thrown by the insert still reports failure.
        int Falage = 1;
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deviceId", push.getDeviceId());
        cv.put("type", push.getType());
        cv.put("mac", push.getMac());
        cv.put("point", push.getPoint());
        cv.put("showType", push.getShowType());
        cv.put("isPush", push.getIsPush());
        cv.put("flag", push.getFlag());
        cv.put("stamp", push.getStamp());
        cv.put("username", push.getUsername());
        try {
            // SQLiteDatabase.insert returns the new row id or -1 on failure, and the negative
            // check below relies on that.
            int result = (int) db.insert("push_rule", null, cv);
            if (result < 0) {
                Falage = 1;
                LogUtil.e("添加失败");
            } else {
                Falage = 0;
                LogUtil.i("添加成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Falage;
    }

    public int saveOrUpdateInfo(Push push) {
        int flag = 1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Prefixing with "" turns a null value into the text "null", so the lookup then
            // matches that literal instead of passing null as an argument.
            cursor = db.rawQuery("select * from push_rule where deviceId = ? and mac = ? and point = ? and username = ?", new String[]{"" + push.getDeviceId(), "" + push.getMac(), "" + push.getPoint(), "" + MicroSmartApplication.getInstance().getU_id()});
            // When the row exists only its flag column changes; type, showType, isPush and stamp
            // keep their stored values.
            if (cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("flag", push.getFlag());
                String whereClause = "deviceId = ? and mac = ?  and point = ? and  username =? ";
                String[] whereArgs = {"" + push.getDeviceId(), push.getMac(), "" + push.getPoint(), MicroSmartApplication.getInstance().getU_id()};
                db.update("push_rule", cv, whereClause, whereArgs);
            } else {
                // When no row exists the full settings are inserted, with username taken from the
                // Push object rather than from the session.
                ContentValues cv = new ContentValues();
                cv.put("deviceId", push.getDeviceId());
                cv.put("type", push.getType());
                cv.put("mac", push.getMac());
                cv.put("point", push.getPoint());
                cv.put("showType", push.getShowType());
                cv.put("isPush", push.getIsPush());
                cv.put("flag", push.getFlag());
                cv.put("stamp", push.getStamp());
                cv.put("username", push.getUsername());
                db.insert("push_rule", null, cv);
            }
            // Set after either branch, so 0 means no exception was thrown, not that a row changed.
            flag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return flag;
    }

    /**
     * @param push
     * @return
     * @Description 如有没有改条数据，则添加，有的话则不做任何操作
     */
    public int saveInfo(Push push) {
        int flag = 1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.rawQuery("select * from push_rule where deviceId = ? and mac = ? and point = ? and username = ?", new String[]{"" + push.getDeviceId(), "" + push.getMac(), "" + push.getPoint(), "" + MicroSmartApplication.getInstance().getU_id()});
            // An existing row is left untouched, and 0 is returned in both cases.
            if (!cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("deviceId", push.getDeviceId());
                cv.put("type", push.getType());
                cv.put("mac", push.getMac());
                cv.put("point", push.getPoint());
                cv.put("showType", push.getShowType());
                cv.put("isPush", push.getIsPush());
                cv.put("flag", push.getFlag());
                cv.put("stamp", push.getStamp());
                cv.put("username", push.getUsername());
                db.insert("push_rule", null, cv);
            }
            flag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return flag;
    }

    /**
     * @param point 根据类型查看消息信息
     * @return point==0是主机
     */
    public Push selPUSHByDeviceType(int point, String mac, String deviceId) {
        Push push = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Point 0 leaves mac out of the filter, so a match depends only on point, deviceId and
            // user.
            if (point == 0) {
                cursor = db.rawQuery(
                        "select * from push_rule where point = ?  and deviceId =? and username = ? ",
                        new String[]{"" + point, deviceId, MicroSmartApplication.getInstance().getU_id()});
            } else {
                cursor = db.rawQuery(
                        "select * from push_rule where point = ? and mac = ? and deviceId =? and username = ? ",
                        new String[]{"" + point, mac, deviceId, MicroSmartApplication.getInstance().getU_id()});
            }
            // If several rows match, each pass replaces push, so the last row wins; with no match
            // the method returns null.
            while (cursor.moveToNext()) {
                push = new Push();
                push.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                push.setType(cursor.getInt(cursor.getColumnIndex("type")));
                push.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                push.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
                push.setShowType(cursor.getInt(cursor.getColumnIndex("showType")));
                push.setIsPush(cursor.getString(cursor.getColumnIndex("isPush")));
                push.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                push.setStamp(cursor.getString(cursor.getColumnIndex("stamp")));
                push.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return push;
    }

    /**
     * @todo 更新消息类型
     */
    public int updateMess(int point, String mac, String deviceId, int isPush, int showpush, int type) {
        int flag = 1;
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            // type 1 changes only isPush; any other value changes only showType.
            if (type == 1) {
                cv.put("isPush", isPush);
            } else {
                cv.put("showType", showpush);
            }
            String whereClause = "point = ? and mac = ? and deviceId =? and username = ?";
            String[] whereArgs = {"" + point, mac, deviceId, MicroSmartApplication.getInstance().getU_id()};
            int rows = db.update("push_rule", cv, whereClause, whereArgs);
            // Returns 0 only when at least one row was updated, unlike UpdateInfo.
            if (rows > 0)
                flag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * @param push
     * @return
     * @Description 修改数据
     */
    public int UpdateInfo(Push push, int type) {
        int flag = 1;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.rawQuery("select * from push_rule where deviceId = ? and mac = ? and point = ? and username = ?", new String[]{"" + push.getDeviceId(), "" + push.getMac(), "" + push.getPoint(), "" + MicroSmartApplication.getInstance().getU_id()});
            // Only an existing row is rewritten; with no match nothing is inserted and 0 is still
            // returned.
            if (cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put("deviceId", push.getDeviceId());
                cv.put("mac", push.getMac());
                cv.put("point", push.getPoint());
                // The same type switch as updateMess picks whether isPush or showType is written,
                // while flag, stamp and username are always overwritten.
                if (type == 1) {
                    cv.put("isPush", push.getIsPush());
                } else {
                    cv.put("showType", push.getShowType());
                }
                cv.put("flag", push.getFlag());
                cv.put("stamp", push.getStamp());
                cv.put("username", push.getUsername());
                String whereClause = "deviceId = ? and mac = ?  and point = ? and  username =? ";
                // The match uses the session user id, but the username written above comes from
                // the Push object, so the row can move to another user.
                String[] whereArgs = {"" + push.getDeviceId(), push.getMac(), "" + push.getPoint(), MicroSmartApplication.getInstance().getU_id()};
                db.update("push_rule", cv, whereClause, whereArgs);
            }
            flag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return flag;
    }
}
