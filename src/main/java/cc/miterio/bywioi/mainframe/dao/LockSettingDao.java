/*
 * Keeps a local SQLite table named lockSetting in step with lock settings reported by a gateway,
 * scoping reads and writes to the current user id from MicroSmartApplication. The sync method
 * first deletes rows using the number list it is given, then updates or inserts each incoming
 * setting, all inside one transaction. The other methods read the newest timestamp, read one
 * lock's row, or change one column of matching rows. All of them open the database through the
 * single DBHelper obtained in the constructor.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.LockSetting;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

/**
 * 锁数据库操作类
 */
public class LockSettingDao {
    /**
     * Shared helper from DBHelper.getInstance, set once in the constructor; every method opens its
     * readable or writable database through it.
     */
    private DBHelper helper;
    private final String TAG = "LockersettinginfoDao";

    public LockSettingDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * 更新锁设置数据
     * @param infos 新的数据
     * @param Jsn 接收到的编号的集合，第一个为最大编号，其余为要删除的编号
     * @param masterDevUid 网关uid
     * @param FamilyUid 家庭uid
     * @return 至少处理了一条数据返回0，否则返回1
     * @throws JSONException
     */
    public int updateLockSetting(List<LockSetting> infos,JSONArray Jsn,String masterDevUid,String FamilyUid) throws JSONException {
        // Stays 1 unless the upsert loop runs at least once, so an empty infos list returns 1 even
        // when the deletes above ran.
        int resultCode = 1;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // The deletes and upserts commit together only if setTransactionSuccessful is reached;
            // any exception skips it, so endTransaction rolls all of them back.
            db.beginTransaction(); // 开启数据库事务操作
            // A null or empty Jsn skips every delete and goes straight to the upsert loop.
            if (Jsn != null && Jsn.length() > 0) {
                // Element 0 is the highest number the gateway holds; -1 means the gateway holds
                // none.
                int max = Jsn.getInt(0);
                if (max == -1) {
                    //最大编号为-1时 删除该网关下的全部数据
                    db.execSQL("delete from lockSetting where " //
                                    + "masterDevUid=? and familyUid=? and username = ?",//
                            new Object[]{masterDevUid,
                                    FamilyUid, MicroSmartApplication.getInstance().getU_id()});
                } else {
                    // Joins elements 1 onward with commas, e.g. Jsn [10, 3, 7] gives max 10 and
                    // "3,7"; with a single element the string stays empty.
                    StringBuilder sb = new StringBuilder();
                    if (Jsn.length() > 1) {
                        for (int i = 1; i < Jsn.length(); i++) {
                            if (i == 1) {
                                sb.append(Jsn.getInt(i));
                            } else {
                                sb.append("," + Jsn.getInt(i));
                            }
                        }
                    }
                    // With Jsn [10, 3, 7], rows numbered 11 and above are deleted first, then rows
                    // 3 and 7; both deletes also require this gateway, family and user.
                    String valueString = sb.toString();
                    //筛选数据库内的数据根据最大编号删除 网关上没有又app端有的数据
                    db.execSQL("delete from lockSetting where " //
                            + "lockSetNo>" + max + " and masterDevUid=? and familyUid=? and username = ?", //
                            new Object[]{masterDevUid,
                                    FamilyUid, MicroSmartApplication.getInstance().getU_id()});

                    //删除指定编号的数据
                    if (valueString != null && !"".equals(valueString)) {
                        // Runs only when Jsn had more than one element; the numbers enter the SQL
                        // text as ints read by getInt, while the other three conditions are bound.
                        db.execSQL("delete from lockSetting where " //
                                + "lockSetNo in (" + valueString + ") and masterDevUid=? and familyUid=? and username = ?",//
                                new Object[]{masterDevUid,
                                        FamilyUid, MicroSmartApplication.getInstance().getU_id()});
                    }
                }
            }
            // Each setting is matched by gateway uid, lockSetNo and current user, but not
            // familyUid, so a matching row is overwritten, including its familyUid, and otherwise
            // a new row is inserted.
            for (LockSetting info : infos) {
                // Closes the previous iteration's cursor before reassigning; the last cursor is
                // closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.rawQuery("select * from lockSetting where masterDevUid = ? and lockSetNo = ? and username = ?",
                        new String[]{"" + info.getMasterDevUid(), "" + info.getLockSetNo(),
                                "" + MicroSmartApplication.getInstance().getU_id()});
                // moveToFirst only tests whether a match exists; the matched row's contents are
                // not read.
                if (cursor.moveToFirst()) {
                    // Both branches write the same fifteen columns, with username always taken
                    // from the application's current user id rather than from the model.
                    ContentValues values = new ContentValues();
                    values.put("lockSetNo", info.getLockSetNo());
                    values.put("lockDevNo", info.getLockDevNo());
                    values.put("lockSetVersion", info.getLockSetVersion());
                    values.put("lockerVersion", info.getLockerVersion());
                    values.put("lockFirmwareVersion", info.getLockFirmwareVersion());
                    values.put("openLockMode", info.getOpenLockMode());
                    values.put("closeLockMode", info.getCloseLockMode());
                    values.put("doubleLockStatus", info.getDoubleLockStatus());
                    values.put("doorBoltStatus", info.getDoorBoltStatus());
                    values.put("battery", info.getBattery());
                    values.put("masterDevUid", info.getMasterDevUid());
                    values.put("timestamp", info.getTimestamp());
                    values.put("expand", info.getExpand());
                    values.put("username", MicroSmartApplication.getInstance().getU_id());
                    values.put("familyUid", info.getFamilyUid());
                    //锁定位条件
                    String where = "masterDevUid = ? and lockSetNo = ? and username =? ";
                    //用来填充占位符
                    String[] wherevalue = {"" + info.getMasterDevUid(), info.getLockSetNo() + "", MicroSmartApplication.getInstance().getU_id()};
                    // Uses the same three conditions as the lookup, so every row they match
                    // receives these values.
                    db.update("lockSetting", values, where, wherevalue);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("lockSetNo", info.getLockSetNo());
                    values.put("lockDevNo", info.getLockDevNo());
                    values.put("lockSetVersion", info.getLockSetVersion());
                    values.put("lockerVersion", info.getLockerVersion());
                    values.put("lockFirmwareVersion", info.getLockFirmwareVersion());
                    values.put("openLockMode", info.getOpenLockMode());
                    values.put("closeLockMode", info.getCloseLockMode());
                    values.put("doubleLockStatus", info.getDoubleLockStatus());
                    values.put("doorBoltStatus", info.getDoorBoltStatus());
                    values.put("battery", info.getBattery());
                    values.put("masterDevUid", info.getMasterDevUid());
                    values.put("timestamp", info.getTimestamp());
                    values.put("expand", info.getExpand());
                    values.put("username", MicroSmartApplication.getInstance().getU_id());
                    values.put("familyUid", info.getFamilyUid());
                    db.insert("lockSetting", null, values);
                }
                resultCode = 0;
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            // JSONException from getInt and SQLite errors propagate to the caller, after finally
            // closes the cursor and ends the transaction.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // endTransaction commits only if setTransactionSuccessful ran; db is still null
                // only when getWritableDatabase threw, before any transaction began.
                db.endTransaction(); // 关闭事务
            }
        }
        return resultCode;
    }


    /**
     * 查询最新的数据的时间
     * @param uid 网关uid
     * @param username 用户
     * @return String 最新时间
     */
    public String selLockersettinginfoTime(String uid, String username) {
        // Returned as null when no timestamp is found or the query fails before reading one.
        String alarmTime = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // MAX over no rows still yields one row holding null, so a gateway and user with no
            // stored settings give null; here the user is passed in rather than read from the
            // application, and familyUid is not filtered.
            cursor = db.rawQuery(
                    "select MAX(timestamp) as timestamp from lockSetting where masterDevUid =? and username = ?",
                    new String[]{uid, username});
            // The aggregate returns a single row, so the loop body runs once.
            while (cursor.moveToNext()) {
                alarmTime = cursor.getString(cursor.getColumnIndex("timestamp"));
            }
        } catch (Exception e) {

            // Errors are only printed, so the caller receives null or whatever value was read
            // before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alarmTime;
    }

    /**
     * 根据锁编号获取锁数据
     * @param lockDevNo 锁编号
     * @param masterDevUid 网关uid
     * @return LockSetting
     */
    public LockSetting getLockSettings(int lockDevNo, String masterDevUid) {
        SQLiteDatabase db = null;
        Cursor c = null;
        LockSetting info = null;
        try {
            db = helper.getReadableDatabase();
            // Matches on lockDevNo rather than lockSetNo, and does not filter by familyUid.
            c = db.rawQuery(
                    "select * from lockSetting where lockDevNo = ? and masterDevUid =? and username = ? ",
                    new String[]{lockDevNo + "", masterDevUid,
                            MicroSmartApplication.getInstance().getU_id()});
            // When several rows match, each one overwrites info, so the last row the cursor
            // returns wins; no match leaves info null.
            while (c.moveToNext()) {
                info = new LockSetting();
                info.setLockSetNo(c.getInt(c.getColumnIndex("lockSetNo")));
                info.setLockDevNo(c.getInt(c.getColumnIndex("lockDevNo")));
                info.setLockSetVersion(c.getString(c.getColumnIndex("lockSetVersion")));
                info.setLockerVersion(c.getString(c.getColumnIndex("lockerVersion")));
                info.setOpenLockMode(c.getInt(c.getColumnIndex("openLockMode")));
                info.setCloseLockMode(c.getInt(c.getColumnIndex("closeLockMode")));
                info.setDoubleLockStatus(c.getInt(c.getColumnIndex("doubleLockStatus")));
                info.setDoorBoltStatus(c.getInt(c.getColumnIndex("doorBoltStatus")));
                info.setBattery(c.getInt(c.getColumnIndex("battery")));
                info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
                info.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
                info.setUsername(c.getString(c.getColumnIndex("username")));
                info.setExpand(c.getString(c.getColumnIndex("expand")));
                info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
                info.setLockFirmwareVersion(c.getString(c.getColumnIndex("lockFirmwareVersion")));
            }
        } catch (Exception e) {
            // A failure is only printed; the method then returns whatever info was built before
            // it.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * 修改门栓状态
     * @param statue 门栓状态
     * @param lockSetNo 锁设置编号
     * @param masterDevUid 网关uid
     * @param FamilyUid 家庭uid
     * @return int 成功返回0，失败返回1
     */
    public int upDoorBoltStatus(int statue, int lockSetNo, String masterDevUid,
                                String FamilyUid) {
        // getWritableDatabase sits outside the try, so an open failure throws to the caller
        // instead of returning 1.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("doorBoltStatus", statue);
            // All four conditions must match, with familyUid supplied by the caller.
            String where = "lockSetNo = ? and masterDevUid = ? and username =? and familyUid=?";
            //用来填充占位符
            String[] wherevalue = {"" + lockSetNo, masterDevUid, MicroSmartApplication.getInstance()
                    .getU_id(), FamilyUid};
            // update returns the number of rows changed; 0 means no row matched the number,
            // gateway, user and family, and is reported as 1.
            int i = db.update("lockSetting", cv, where, wherevalue);
            if (i <= 0) {
                LogUtil.e("LockersettinginfoDaoupDoorBoltStatus(),设备修改失败");
                return 1;
            } else {
                LogUtil.i("LockersettinginfoDaoupDoorBoltStatus(),设备修改成功");
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught and printed.
        return 1;
    }

    /**
     * 修改版本信息
     * @param statue 版本
     * @param lockSetNo 锁设置编号
     * @param masterDevUid 网关uid
     * @return int 成功返回0，失败返回1
     */
    public int upLockSetVersion(int statue, int lockSetNo, String masterDevUid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            // The int is stored in lockSetVersion, which getLockSettings reads back with
            // getString.
            cv.put("lockSetVersion", statue);
            // Same four conditions as upDoorBoltStatus, but familyUid comes from the application
            // instead of a parameter.
            String where = "lockSetNo = ? and masterDevUid = ? and username =? and familyUid=?";
            //用来填充占位符
            String[] wherevalue = {lockSetNo + "", masterDevUid,
                    MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()};
            // Returns 0 when at least one row changed, 1 when none matched; an exception falls
            // through to the final return of 1.
            int i = db.update("lockSetting", cv, where, wherevalue);
            if (i <= 0) {
                LogUtil.e("LockersettinginfoDaoupDoorBoltStatus(),设备修改失败");
                return 1;
            } else {
                LogUtil.i("LockersettinginfoDaoupDoorBoltStatus(),设备修改成功");
                return 0;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return 1;
    }


}
