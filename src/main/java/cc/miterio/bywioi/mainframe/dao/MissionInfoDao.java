/*
 * Stores and syncs host linkage tasks in the SQLite table hostTaskInfo through the shared
 * DBHelper. Most statements are limited to one master device uid plus the current user id and
 * family uid from MicroSmartApplication. insMissionInfos replaces all tasks of one event inside a
 * transaction. updateMissonInfos first prunes rows as told by the first number of a JSON array,
 * then updates or inserts each given task, all in one transaction. The read methods map every
 * column of a row onto a new MissionInfo and return an empty list or null when a query fails,
 * while updateMissonInfos rethrows errors after rolling back.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 联动 Dao操作类
 */
public class MissionInfoDao {
    private final String TAG = "MissionInfoDao";
    /**
     * Obtained once from DBHelper.getInstance; every method opens its readable or writable
     * database through it.
     */
    private DBHelper helper;

    public MissionInfoDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    public String selHostTaskInfoTime(String dev_ID, String username,
                                      String familyUid) {
        Cursor cursor = null;
        String timeStamp = null;
        // A MAX aggregate without GROUP BY always yields exactly one row, so the loop below runs
        // once and leaves null when no task matches.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            cursor = db.rawQuery(
                    "select MAX(timestamp) as timestamp from hostTaskInfo where masterDevUid =? and username = ? and familyUid=?",
                    new String[]{
                            dev_ID, username, familyUid});
            while (cursor.moveToNext()) {
                timeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            }
        } catch (Exception e) {
            // Any query error is printed and the method returns null, the same as when no rows
            // exist.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return timeStamp;
    }

    /**
     * @param missionInfos
     * @param eventNo
     * @Description 批量添加联动任务
     */
    public void insMissionInfos(List<MissionInfo> missionInfos, String masterUid, String eventNo, String taskType) {
        // The delete and all inserts share one transaction, so the event's task set is swapped as
        // a whole.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        // One ContentValues is reused for every row; it stays correct only because each loop pass
        // puts every key again and overwrites the previous row's values.
        ContentValues cv = new ContentValues();
        // Existing rows of this master, event and task type for the current user and family are
        // cleared first, so calling twice with the same list does not duplicate rows.
        db.execSQL("delete from hostTaskInfo where masterDevUid=? and eventNo=? and taskType=? and username = ? and familyUid = ?", new Object[]{masterUid, eventNo, taskType, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
        for (MissionInfo missionInfo : missionInfos) {
            cv.put("taskNo", missionInfo.getTaskNo());
            cv.put("taskType", missionInfo.getTaskType());
            cv.put("eventNo", missionInfo.getEventNo());
            cv.put("eventParam", missionInfo.getEventParam());
            cv.put("payload", missionInfo.getPayload());
            cv.put("delayTime", missionInfo.getDelayTime());
            cv.put("timestamp", missionInfo.getTimestamp());
            cv.put("masterDevUid", masterUid);
            cv.put("expand", missionInfo.getExpand());
            // familyUid and username come from the application state, not from the MissionInfo, so
            // stored rows always belong to the current session.
            cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
            cv.put("username", MicroSmartApplication.getInstance().getU_id());
            cv.put("Ctrltype", missionInfo.getCtrltype());
            db.insert("hostTaskInfo", null, cv);
        }
        // Marking success before endTransaction commits the delete together with the inserts.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * @param eventNo
     * @Description 根据eventNo删除联动任务
     */
    public void delMissionInfos(String eventNo, String taskType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        // Unlike the other statements here, this delete is not limited by master device, user or
        // family; it removes matching rows for all of them.
        db.execSQL("delete from hostTaskInfo where eventNo = ? and taskType=? ",
                new Object[]{eventNo, taskType});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * @param eventNo
     * @return
     * @Description 根据eventNo查询联动任务
     */
    public List<MissionInfo> selMission(String eventNo, String taskType, HostSceneInfo sceneInfo) {
        List<MissionInfo> missionInfos = new ArrayList<MissionInfo>();
        MissionInfo missionInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The master uid and family uid come from sceneInfo and the user id from the
            // application. A null sceneInfo throws inside the try, so the caller just gets an
            // empty list.
            cursor = db.rawQuery("select * from hostTaskInfo where eventNo = ? and taskType=? and masterDevUid = ? and username = ? and familyUid = ?", new String[]{eventNo, taskType, sceneInfo.getMasterDevUid(), MicroSmartApplication.getInstance().getU_id(), sceneInfo.getFamilyUid()});
            while (cursor.moveToNext()) {
                missionInfo = new MissionInfo();
                // taskNo and Ctrltype are read as integers and every other column as text.
                missionInfo.setTaskNo(cursor.getInt(cursor
                        .getColumnIndex("taskNo")));
                missionInfo.setTaskType(cursor.getString(cursor
                        .getColumnIndex("taskType")));
                missionInfo.setEventNo(cursor.getString(cursor
                        .getColumnIndex("eventNo")));
                missionInfo.setEventParam(cursor
                        .getString(cursor.getColumnIndex("eventParam")));
                missionInfo.setPayload(cursor.getString(cursor
                        .getColumnIndex("payload")));
                missionInfo.setDelayTime(cursor.getString(cursor
                        .getColumnIndex("delayTime")));
                missionInfo.setTimestamp(cursor.getString(cursor
                        .getColumnIndex("timestamp")));
                missionInfo.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
                missionInfo.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
                missionInfo.setCtrltype(cursor.getInt(cursor.getColumnIndex("Ctrltype")));
                missionInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                missionInfo.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
                missionInfos.add(missionInfo);
            }
        } catch (Exception e) {
            // On an error the rows collected before it are still returned, so the list may be
            // partial.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return missionInfos;
    }

    /**
     * @param eventNo 执行设备搜索
     * @return
     */
    public List<MissionInfo> selMissionBySteward(String eventNo, String masterDevUid) {
        List<MissionInfo> missionInfos = new ArrayList<MissionInfo>();
        MissionInfo missionInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The task type is fixed to "2" here, and the family comes from the application rather
            // than from a parameter.
            cursor = db.rawQuery("select * from hostTaskInfo where taskType = ? and eventNo = ? and masterDevUid = ? and username = ? and familyUid = ?", new String[]{"2", eventNo, masterDevUid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid()});
            while (cursor.moveToNext()) {
                missionInfo = new MissionInfo();
                missionInfo.setTaskNo(cursor.getInt(cursor.getColumnIndex("taskNo")));
                missionInfo.setTaskType(cursor.getString(cursor.getColumnIndex("taskType")));
                missionInfo.setEventNo(cursor.getString(cursor.getColumnIndex("eventNo")));
                missionInfo.setEventParam(cursor.getString(cursor.getColumnIndex("eventParam")));
                missionInfo.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
                missionInfo.setDelayTime(cursor.getString(cursor.getColumnIndex("delayTime")));
                missionInfo.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                missionInfo.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
                missionInfo.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
                missionInfo.setCtrltype(cursor.getInt(cursor.getColumnIndex("Ctrltype")));
                // Unlike selMission, username is not copied onto the returned objects.
                missionInfo.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
                missionInfos.add(missionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return missionInfos;
    }


    /****
     * 主机联动---修改联动任务同步
     *
     * @param missionInfos 联动任务集合
     * @param taskNo       联动任务No
     * @param masterDevUid 主机唯一标识
     * @return 0 成功 1失败
     */
    public int updateMissonInfos(List<MissionInfo> missionInfos, JSONArray taskNo, String masterDevUid, String familyUid) throws JSONException {
        // Stays 1 unless at least one MissionInfo is processed, so an empty list returns 1 even
        // after the pruning deletes commit.
        int resuit = 1;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // The first array element decides the pruning: -1 removes every task of this master,
            // family and user; any other value N removes tasks numbered above N plus those listed
            // in the rest of the array. A null or empty array skips pruning.
            if (taskNo != null && taskNo.length() > 0) {
                int taskNo1 = taskNo.getInt(0);
                if (taskNo1 == -1) {
                    db.execSQL(
                            "delete from hostTaskInfo where masterDevUid=? and familyUid=? and username = ?",
                            new Object[]{
                                    masterDevUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
                } else {
                    // Elements from index 1 on are joined with commas, e.g. [5, 2, 3] gives "2,3"
                    // and later deletes taskNo > 5 and taskNo in (2,3).
                    StringBuilder sb = new StringBuilder();
                    if (taskNo.length() > 1) {
                        for (int i = 1; i < taskNo.length(); i++) {
                            if (i == 1) {
                                sb.append(taskNo.getInt(i));
                            } else {
                                sb.append("," + taskNo.getInt(i));
                            }
                        }
                    }
                    String strNo = sb.toString();
                    // An empty familyUid falls back to the first task's family. With an empty
                    // list, get(0) throws, which is rethrown and rolls the transaction back.
                    if (TextUtils.isEmpty(familyUid))
                        familyUid = missionInfos.get(0).getFamilyUid();
                    // taskNo1 is an int from getInt, so concatenating it into the SQL text yields
                    // a plain number.
                    db.execSQL(
                            "delete from hostTaskInfo where taskNo>" + taskNo1 + " and masterDevUid=? and familyUid=? and username = ?",
                            new Object[]{
                                    masterDevUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
                    // An array holding only the threshold gives an empty string, and the IN delete
                    // is skipped.
                    if (strNo != null && !"".equals(strNo)) {
                        db.execSQL(
                                "delete from hostTaskInfo where taskNo in (" + strNo + ") and masterDevUid=? and familyUid=? and username = ?",
                                new Object[]{
                                        masterDevUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
                    }

                }
            }
            // Each task is upserted: an existing row with the same taskNo, master, the task's own
            // family and current user is updated, otherwise a new row is inserted.
            for (MissionInfo missionInfo : missionInfos) {
                // The cursor variable is reassigned on each iteration. The previous cursor is
                // closed first, and the last one is closed in the finally block.
                if (cursor != null)
                    cursor.close();
                cursor = db.rawQuery("select * from hostTaskInfo where taskNo = ? and masterDevUid = ? and familyUid= ? and username= ? ",
                        new String[]{"" + missionInfo.getTaskNo(), masterDevUid, missionInfo.getFamilyUid(), MicroSmartApplication.getInstance().getU_id()});
                ContentValues cv = null;
                if (cursor.moveToFirst()) {
                    cv = new ContentValues();
                    cv.put("taskNo", missionInfo.getTaskNo());
                    cv.put("taskType", missionInfo.getTaskType());
                    cv.put("eventNo", missionInfo.getEventNo());
                    cv.put("eventParam", missionInfo.getEventParam());
                    cv.put("payload", missionInfo.getPayload());
                    cv.put("delayTime", missionInfo.getDelayTime());
                    cv.put("timestamp", missionInfo.getTimestamp());
                    cv.put("masterDevUid", masterDevUid);
                    cv.put("expand", missionInfo.getExpand());
                    cv.put("familyUid", missionInfo.getFamilyUid());
                    cv.put("username", MicroSmartApplication.getInstance().getU_id());
                    cv.put("Ctrltype", missionInfo.getCtrltype());
                    // The argument order below must match this clause: taskNo, master uid, user
                    // id, family uid.
                    String whereClause = "taskNo = ? and masterDevUid = ? and  username =? and familyUid=?";
                    String[] whereArgs = new String[]{
                            "" + missionInfo.getTaskNo(), masterDevUid, MicroSmartApplication.getInstance().getU_id(), missionInfo.getFamilyUid()};
                    db.update("hostTaskInfo", cv, whereClause, whereArgs);
                } else {
                    cv = new ContentValues();
                    cv.put("taskNo", missionInfo.getTaskNo());
                    cv.put("taskType", missionInfo.getTaskType());
                    cv.put("eventNo", missionInfo.getEventNo());
                    cv.put("eventParam", missionInfo.getEventParam());
                    cv.put("payload", missionInfo.getPayload());
                    cv.put("delayTime", missionInfo.getDelayTime());
                    cv.put("timestamp", missionInfo.getTimestamp());
                    cv.put("masterDevUid", masterDevUid);
                    cv.put("expand", missionInfo.getExpand());
                    cv.put("familyUid", missionInfo.getFamilyUid());
                    cv.put("username", MicroSmartApplication.getInstance().getU_id());
                    cv.put("Ctrltype", missionInfo.getCtrltype());
                    db.insert("hostTaskInfo", null, cv);
                }
                resuit = 0;
            }
            // Reached only when nothing threw; endTransaction in finally then commits, and
            // otherwise it rolls back every delete and write of this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The error reaches the caller after the finally block closes the cursor and rolls the
            // transaction back.
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.endTransaction();
        }

        return resuit;
    }

    /**
     * Returns the count from db.delete, which is 0 when nothing matches. A thrown exception is
     * ignored and leaves 1, the same value as one deleted row.
     */
    public int deleteMissionInfoBySteward(int stewardNo, String masterDevUid) {
        int result = 1;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            result = db.delete("hostTaskInfo", "stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?", new String[]{stewardNo + "", masterDevUid, MicroSmartApplication.getInstance().getFamilyUid(), MicroSmartApplication.getInstance().getU_id()});
        } catch (Exception e) {
        }
        return result;
    }
}
