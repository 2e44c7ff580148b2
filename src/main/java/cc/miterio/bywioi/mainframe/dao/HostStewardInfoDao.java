/*
 * Stores gateway scenes ("steward" records) in the HostStewardInfo SQLite table, scoped by gateway
 * uid, family uid and user id, and writes the trigger, limit and task rows that hang off those
 * scenes. Reads turn each cursor row into a HostStewardInfo through setData.
 * selHostStewardInfoByFamilyUid asks WifiDevicesDao for the family's gateways and then calls
 * selHostStewardInfo once per gateway. Writes follow a look-up-then-update-or-insert pattern: a
 * row is searched by its number plus the scope columns, updated if found, otherwise inserted. The
 * current family and user are often read from the MicroSmartApplication singleton rather than from
 * parameters.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostLimitInfo;
import cc.miterio.bywioi.mainframe.model.HostStewardInfo;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 主机情景信息表
 */
public class HostStewardInfoDao {
    private final String TAG = "HostStewardInfo";

    /**
     * Shared helper from DBHelper.getInstance; every method opens its database through it rather
     * than holding a database of its own.
     */
    private DBHelper helper;
    /**
     * Kept so selHostStewardInfoByFamilyUid can build a WifiDevicesDao to look up the family's
     * gateways.
     */
    private Context context;

    public HostStewardInfoDao(Context context) {
        this.context = context;
        helper = DBHelper.getInstance(context);
    }

    /**
     * Returns the latest timestamp recorded for one gateway, user and family. It returns null when
     * no row matches or when the query throws, because the exception is only printed.
     */
    public String selHostStewardTime(String devUid, String username, String familyId) {
        String timestamp = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // An aggregate query without GROUP BY yields exactly one row even when nothing
            // matches; MAX is then NULL, so getString gives null.
            cursor = db.rawQuery("select MAX(timestamp) as timestamp from HostStewardInfo where masterDevUid =? and username = ? and familyUid=?",
                    new String[]{devUid, username, familyId});
            // The aggregate produces a single row, so this loop body runs once; the loop form only
            // guards against an empty cursor.
            while (cursor.moveToNext()) {
                timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return timestamp;
    }

    /**
     * Copies every column of the cursor's current row into the given object and returns that same
     * instance. The cursor must come from a query that selects all these columns: getColumnIndex
     * returns -1 for an absent name and the read then fails.
     */
    private HostStewardInfo setData(HostStewardInfo info, Cursor cursor) {
        info.setStewardNo(cursor.getInt(cursor.getColumnIndex("stewardNo")));
        info.setStewardName(cursor.getString(cursor.getColumnIndex("stewardName")));
        info.setConditRelate(cursor.getString(cursor.getColumnIndex("conditRelate")));
        info.setStewardStatus(cursor.getInt(cursor.getColumnIndex("stewardStatus")));
        info.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
        info.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
        info.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
        info.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        info.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
        return info;
    }


    /**
     * 通过网关uid 数据库读取网关下所有的情景信息
     *
     * @param masterDevUid 网关uid
     * @return List<HostStewardInfo>
     */
    public List<HostStewardInfo> selHostStewardInfo(
            String masterDevUid) {
        // The result starts empty and is never null. If the query throws partway, the rows read
        // before the failure are still returned.
        List<HostStewardInfo> hostStewardInfos = new ArrayList<HostStewardInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Only the gateway uid comes from the caller. Family and user are taken from the
            // application singleton, so the result changes when the app switches family or
            // account.
            cursor = db.rawQuery("select * from HostStewardInfo where masterDevUid = ? and familyUid = ? and username = ?",
                    new String[]{masterDevUid, MicroSmartApplication.getInstance().getFamilyUid(), MicroSmartApplication.getInstance().getU_id()});
            while (cursor.moveToNext()) {
                HostStewardInfo info = new HostStewardInfo();
                info = setData(info, cursor);
                hostStewardInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hostStewardInfos;
    }

    /**
     * 通过当前的家庭uid 获得家庭下所有的情景信息
     *
     * @return List<HostStewardInfo>
     */
    public List<HostStewardInfo> selHostStewardInfoByFamilyUid() {
        // Uses the application's current family uid. Scenes of every gateway in that family are
        // appended gateway by gateway, in the order WifiDevicesDao returns the gateways.
        String familyUid = MicroSmartApplication.getInstance().getFamilyUid();
        List<MainframeInfo> mainframeInfos = new WifiDevicesDao(context).selMainFrameByFamilyUid(familyUid);
        List<HostStewardInfo> hostStewardInfos = new ArrayList<HostStewardInfo>();
        if (!mainframeInfos.isEmpty()) {
            for (MainframeInfo mainFraINfo : mainframeInfos) {
                // Each call runs its own query and swallows its own errors, so one failing gateway
                // just contributes an empty list.
                List<HostStewardInfo> temp = selHostStewardInfo(mainFraINfo.getUid());
                hostStewardInfos.addAll(temp);
            }
        }
        return hostStewardInfos;
    }

    /**
     * 更新情景
     */
    public int updateSteward(List<Object> list, String gatewayId, JSONArray jsArr, String familyId) {
        // Applies a mixed batch of scenes, triggers, limits and tasks in one transaction. list and
        // jsArr are parallel: entry k that is not a delete takes its number from jsArr.getInt(k).
        // jsArr must therefore reach every non-delete index; a short array throws JSONException,
        // which rolls everything back and gives -1.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays 1 unless the catch block runs; callers never see any other value.
        int res = 1;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // Carries the number of the most recent non-deleted scene across iterations, and
            // triggers, limits and tasks are linked to it. The list order therefore matters.
            // Example: list [scene, trigger, task] with jsArr [5, 12, 30] stores scene 5, trigger
            // 12 with stewardNo 5, and task 30 with eventNo 5. Children placed before any scene
            // keep -1.
            int stewardNo = -1;
            for (int k = 0; k < list.size(); k++) {
                if (cursor != null) {
                    cursor.close();
                }
                Object object = list.get(k);
                if (object instanceof HostStewardInfo) {
                    HostStewardInfo info = (HostStewardInfo) object;
                    // An edit type of 2 removes the scene by the number already in the object;
                    // jsArr is not read for that index, and the carried stewardNo is left
                    // unchanged.
                    if (info.getEditType() == 2) {
                        // 删除
                        db.execSQL(
                                "delete from HostStewardInfo where stewardNo="
                                        + info.getStewardNo()
                                        + " and masterDevUid=? and familyUid=? and username = ?",
                                new Object[]{gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()});
                    } else {
                        // Overwrites the caller's object with the number from jsArr, so the list
                        // holds the assigned numbers once this method returns.
                        stewardNo = jsArr.getInt(k);
                        info.setStewardNo(stewardNo);
                        // Each non-delete entry reassigns cursor; the previous one is closed at the
                        // top of the loop and the last one in finally.
                        cursor = db.rawQuery("select * from HostStewardInfo where stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
                                new String[]{stewardNo + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()});
                        // 若本条数据库中已有，则更新
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            values.put("stewardNo", info.getStewardNo());
                            values.put("stewardName",info.getStewardName());
                            values.put("conditRelate", info.getConditRelate());
                            values.put("stewardStatus", info.getStewardStatus());
                            // A null timestamp becomes an empty string on update. The insert
                            // branch below always stores an empty string, whatever the object
                            // carries.
                            values.put("timestamp", info.getTimestamp() == null ? "" : info.getTimestamp());
                            values.put("masterDevUid", gatewayId);
                            values.put("familyUid", familyId);
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            // A null expand is stored as an empty string, not SQL NULL.
                            values.put("expand", info.getExpand() == null ? "" : info.getExpand());
                            String where = "stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?";
                            String[] whereValue = {info.getStewardNo() + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()};
                            // The update keys on the same four columns as the lookup above, so
                            // only the row that was found is rewritten.
                            db.update("HostStewardInfo", values, where, whereValue);
                        } else {
                            // 若本条数据库中没有，则直接插入
                            ContentValues values = new ContentValues();
                            values.put("stewardNo", info.getStewardNo());
                            values.put("stewardName", info.getStewardName());
                            values.put("conditRelate", info.getConditRelate());
                            values.put("stewardStatus", info.getStewardStatus());
                            values.put("timestamp", "");
                            values.put("masterDevUid", gatewayId);
                            values.put("familyUid", familyId);
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("expand", info.getExpand() == null ? "" : info.getExpand());
                            // Insert path for a scene number not yet stored under this gateway,
                            // family and user.
                            db.insert("HostStewardInfo", null, values);
                        }
                    }
                }

                // The delete matches gateway and family only, not username, so it removes that
                // trigger number for every user in the family.
                if (object instanceof HostTriggerInfo) {
                    HostTriggerInfo info = (HostTriggerInfo) object;
                    if (info.getEditType() == 2) {
                        // 删除
                        db.execSQL(
                                "delete from HostTriggerInfo where triggerNo="
                                        + info.getTriggerNo()
                                        + " and masterDevUid=? and familyUid=?",
                                new Object[]{gatewayId, familyId});
                    } else {
                        // The trigger gets its own number from jsArr at this index. The carried
                        // scene number is left untouched, so later children still attach to the
                        // same scene.
                        int triggerNo = jsArr.getInt(k);
                        info.setTriggerNo(triggerNo);
                        cursor = db.rawQuery("select * from HostTriggerInfo where triggerNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
                                new String[]{triggerNo + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()});
                        // 若本条数据库中已有，则更新
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            values.put("triggerNo", info.getTriggerNo());
                            values.put("triggerType", info.getTriggerType());
                            values.put("objectNo", info.getObjectNo());
                            values.put("objectValue", info.getObjectValue());
                            values.put("objectOtherValue", info.getObjectOtherValue());
                            values.put("triggerTime", info.getTriggerTime());
                            values.put("triggerWeek", info.getTriggerWeek());
                            // Links the trigger to the last scene number set earlier in this loop,
                            // or -1 if no scene came first.
                            values.put("stewardNo", stewardNo);
                            values.put("masterDevUid", gatewayId);
                            values.put("timestamp", info.getTimestamp() == null ? "" : info.getTimestamp());
                            values.put("expand", info.getExpand() == null ? "" : info.getExpand());
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("familyUid", familyId);
                            String where = "triggerNo = ? and masterDevUid = ? and familyUid = ? and username = ?";
                            String[] whereValue = {info.getTriggerNo() + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()};
                            // Only the trigger row with this number in the current scope is
                            // rewritten, including its stewardNo link.
                            db.update("HostTriggerInfo", values, where, whereValue);
                        } else {
                            // 若本条数据库中没有，则直接插入
                            ContentValues values = new ContentValues();
                            values.put("triggerNo", info.getTriggerNo());
                            values.put("triggerType", info.getTriggerType());
                            values.put("objectNo", info.getObjectNo());
                            values.put("objectValue", info.getObjectValue());
                            values.put("objectOtherValue", info.getObjectOtherValue());
                            values.put("triggerTime", info.getTriggerTime());
                            values.put("triggerWeek", info.getTriggerWeek());
                            values.put("stewardNo", stewardNo);
                            values.put("masterDevUid", gatewayId);
                            values.put("timestamp", "");
                            values.put("expand", info.getExpand() == null ? "" : info.getExpand());
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("familyUid", familyId);
                            db.insert("HostTriggerInfo", null, values);
                        }
                    }
                }
                // Handled like triggers: delete by existing limit number, otherwise a number from
                // jsArr and an upsert linked to the carried scene number.
                if (object instanceof HostLimitInfo) {
                    HostLimitInfo info = (HostLimitInfo) object;
                    if (info.getEditType() == 2) {
                        // 删除
                        db.execSQL(
                                "delete from HostLimitInfo where limitNo="
                                        + info.getLimitNo()
                                        + " and masterDevUid=? and familyUid=?",
                                new Object[]{gatewayId, familyId});
                    } else {
                        // The limit number at this index overrides whatever limitNo the object
                        // held.
                        int limitNo = jsArr.getInt(k);
                        info.setLimitNo(limitNo);
                        cursor = db.rawQuery("select * from HostLimitInfo where limitNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
                                new String[]{limitNo + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()});
                        // 若本条数据库中已有，则更新
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            values.put("limitNo", info.getLimitNo());
                            values.put("limitType", info.getLimitType());
                            values.put("objectNo", info.getObjectNo());
                            values.put("objectValue", info.getObjectValue());
                            values.put("objectOtherValue", info.getObjectOtherValue());
                            values.put("contrastType", info.getContrastType());
                            values.put("beginTime", info.getBeginTime());
                            values.put("endTime", info.getEndTime());
                            values.put("timeWeek", info.getTimeWeek());
                            // Ties the limit to the scene processed earlier in the list.
                            values.put("stewardNo", stewardNo);
                            values.put("delayTime", info.getDelayTime());
                            values.put("masterDevUid", gatewayId);
                            values.put("timestamp", info.getTimestamp() == null ? "" : info.getTimestamp());
                            // expand is put as is here; ContentValues stores a null value as SQL
                            // NULL, unlike the scene and trigger branches, which substitute an
                            // empty string.
                            values.put("expand", info.getExpand());
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("familyUid", familyId);
                            String where = "limitNo = ? and masterDevUid = ? and familyUid = ? and username = ?";
                            String[] whereValue = {limitNo + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()};
                            db.update("HostLimitInfo", values, where, whereValue);
                        } else {
                            // 若本条数据库中没有，则直接插入
                            ContentValues values = new ContentValues();
                            values.put("limitNo", info.getLimitNo());
                            values.put("limitType", info.getLimitType());
                            values.put("objectNo", info.getObjectNo());
                            values.put("objectValue", info.getObjectValue());
                            values.put("objectOtherValue", info.getObjectOtherValue());
                            values.put("contrastType", info.getContrastType());
                            values.put("beginTime", info.getBeginTime());
                            values.put("endTime", info.getEndTime());
                            values.put("timeWeek", info.getTimeWeek());
                            values.put("stewardNo", stewardNo);
                            values.put("delayTime", info.getDelayTime());
                            values.put("masterDevUid", gatewayId);
                            values.put("timestamp", "");
                            values.put("expand", info.getExpand());
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("familyUid", familyId);
                            db.insert("HostLimitInfo", null, values);
                        }
                    }
                }
                // Tasks live in hostTaskInfo. Their eventNo column holds the carried scene number,
                // just as stewardNo does for triggers and limits.
                if (object instanceof MissionInfo) {
                    MissionInfo info = (MissionInfo) object;
                    if (info.getEditType() == 2) {
                        // 删除
                        db.execSQL("delete from hostTaskInfo where taskNo=" + info.getTaskNo()
                                        + " and masterDevUid=? and familyUid=?",
                                new Object[]{gatewayId, familyId});
                    } else {
                        // The task number from jsArr replaces the object's own before the lookup.
                        int taskNo = jsArr.getInt(k);
                        info.setTaskNo(taskNo);
                        cursor = db.rawQuery("select * from hostTaskInfo where taskNo = ? and masterDevUid = ? and familyUid= ? and username= ? ",
                                new String[]{taskNo + "", gatewayId, familyId, MicroSmartApplication.getInstance().getU_id()});
                        // 若本条数据库中已有，则更新
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            values.put("taskNo", info.getTaskNo());
                            values.put("taskType", info.getTaskType());
                            // Links the task to the scene through eventNo rather than a stewardNo
                            // column.
                            values.put("eventNo", stewardNo);
                            values.put("eventParam", info.getEventParam());
                            values.put("payload", info.getPayload());
                            values.put("delayTime", info.getDelayTime());
                            values.put("timestamp", info.getTimestamp() == null ? "" : info.getTimestamp());
                            values.put("masterDevUid", gatewayId);
                            values.put("expand", info.getExpand());
                            values.put("familyUid", familyId);
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("Ctrltype", info.getCtrltype());
                            // This where clause lists username before familyUid, and whereValue
                            // below follows that same order so each placeholder gets the matching
                            // value.
                            String where = "taskNo = ? and masterDevUid = ? and  username =? and familyUid=?";
                            String[] whereValue = {info.getTaskNo() + "", gatewayId, MicroSmartApplication.getInstance().getU_id(), familyId};
                            db.update("hostTaskInfo", values, where, whereValue);
                        } else {
                            // 若本条数据库中没有，则直接插入
                            ContentValues values = new ContentValues();
                            values.put("taskNo", info.getTaskNo());
                            values.put("taskType", info.getTaskType());
                            values.put("eventNo", stewardNo);
                            values.put("eventParam", info.getEventParam());
                            values.put("payload", info.getPayload());
                            values.put("delayTime", info.getDelayTime());
                            values.put("timestamp", "");
                            values.put("masterDevUid", gatewayId);
                            values.put("expand", info.getExpand());
                            values.put("familyUid", familyId);
                            values.put("username", MicroSmartApplication.getInstance().getU_id());
                            values.put("Ctrltype", info.getCtrltype());
                            db.insert("hostTaskInfo", null, values);
                        }
                    }
                }
            }
            // Reached only if every list entry was applied; any earlier exception jumps to the
            // catch block with the transaction not yet marked successful.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        } finally {
            // The transaction is marked successful only when the loop finishes; after an
            // exception endTransaction rolls back every statement and the method returns -1.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        // Callers get 1 when the loop succeeded and -1 when it failed.
        return res;
    }

    /**
     * 调用string根据本地当前情景jsonarray中的情景号,和网关字符串进行比较，将没有的数据删除，将现有的数据更新
     *
     * @return int
     * @throws Exception
     */
    public int updateStewardInfo(List<HostStewardInfo> list, JSONArray jsArr, String masterDevUid, String familyUid) throws Exception {
        // Brings stored scenes in line with the gateway's view in one transaction: it first
        // deletes according to jsArr, then upserts every entry of list. Exceptions are rethrown to
        // the caller after the finally block ends the transaction.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Returns 1 when list is empty and 0 once at least one entry has been written; failures
        // surface as exceptions, not as a return value.
        int res = 1;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // 数据库数据和网关数据做对比
            // 1.取数组中的第一个，和据库中情景编号大于此数据的数据都删除
            if (jsArr != null && jsArr.length() > 0) {
                int stewardNo = jsArr.getInt(0);
                // A first element of -1 removes every scene of this gateway, family and user
                // before the list is written back.
                if (stewardNo == -1) {
                    db.execSQL(
                            "delete from HostStewardInfo where masterDevUid=? and familyUid=? and username = ?",
                            new Object[]{masterDevUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
                } else {
                    // Joins elements 1 onward into a comma list. Example: jsArr [8, 3, 5] gives
                    // "3,5". Scenes above 8 are deleted, then scenes 3 and 5, and then the list
                    // entries are upserted.
                    StringBuilder sb = new StringBuilder();
                    if (jsArr.length() > 1) {
                        for (int i = 1; i < jsArr.length(); i++) {
                            if (i == 1) {
                                sb.append(jsArr.getInt(i));
                            } else {
                                sb.append("," + jsArr.getInt(i));
                            }
                        }
                    }
                    String stewardNos = sb.toString();
                    // 将编号大于得删除
                    db.execSQL(
                            "delete from HostStewardInfo where stewardNo>"
                                    + stewardNo
                                    + " and masterDevUid=? and familyUid=? and username = ?",
                            new Object[]{masterDevUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
                    // Runs only when jsArr has at least two elements; with one element the built
                    // string is empty and no IN clause is issued.
                    if (stewardNos != null && !"".equals(stewardNos)) {
                        db.execSQL("delete from HostStewardInfo where stewardNo in ("
                                        + stewardNos
                                        + ") and masterDevUid=? and familyUid=? and username = ?",
                                new Object[]{masterDevUid, familyUid, MicroSmartApplication.getInstance().getU_id()});
                    }
                }
            }
            // Each entry is matched by its own gateway and family fields, not the method's
            // parameters, while the user always comes from the application singleton.
            for (HostStewardInfo info : list) {
                cursor = db.rawQuery("select * from HostStewardInfo where stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
                        new String[]{info.getStewardNo() + "", info.getMasterDevUid(), info.getFamilyUid(), MicroSmartApplication.getInstance().getU_id()});
                // 若本条数据库中已有，则更新
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("stewardNo", info.getStewardNo());
                    values.put("stewardName", info.getStewardName());
                    values.put("conditRelate", info.getConditRelate());
                    values.put("stewardStatus", info.getStewardStatus());
                    values.put("timestamp", info.getTimestamp());
                    values.put("masterDevUid", info.getMasterDevUid());
                    values.put("familyUid", info.getFamilyUid());
                    // Writes the username held by the object, although the lookup and where clause
                    // use the application's current user id.
                    values.put("username", info.getUsername());
                    values.put("expand", info.getExpand());
                    String where = "stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?";
                    String[] whereValue = {info.getStewardNo() + "", info.getMasterDevUid(), info.getFamilyUid(), MicroSmartApplication.getInstance().getU_id()};
                    db.update("HostStewardInfo", values, where, whereValue);

                } else {
                    // 若本条数据库中没有，则直接插入
                    ContentValues values = new ContentValues();
                    values.put("stewardNo", info.getStewardNo());
                    values.put("stewardName", info.getStewardName());
                    values.put("conditRelate", info.getConditRelate());
                    values.put("stewardStatus", info.getStewardStatus());
                    values.put("timestamp", info.getTimestamp());
                    values.put("masterDevUid", info.getMasterDevUid());
                    values.put("familyUid", info.getFamilyUid());
                    values.put("username", info.getUsername());
                    values.put("expand", info.getExpand());
                    db.insert("HostStewardInfo", null, values);
                }
                // Set after every entry, so any non-empty list that completes returns 0.
                res = 0;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Rethrown unchanged; the finally block still closes the last cursor and ends the
            // transaction, discarding the uncommitted deletes and upserts.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.endTransaction();
            }
        }
        return res;
    }


    /**
     * 插入或者更新情景信息
     *
     * @param info 实体类
     * @return int 0成功，其他失败
     */
    public int updateStewardInfo(HostStewardInfo info) {
        // Upserts a single scene and returns 0 when the write ran and 1 if an exception was caught
        // and printed.
        SQLiteDatabase db = null;
        int res = 1;
        Cursor cursor = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // 本条是否在数据库中已有
            cursor = db.rawQuery("select * from HostStewardInfo where stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
                    new String[]{info.getStewardNo() + "", info.getMasterDevUid(), MicroSmartApplication.getInstance().getFamilyUid(), MicroSmartApplication.getInstance().getU_id()});

            // 若本条数据库中已有，则更新
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("stewardNo", info.getStewardNo());
                values.put("stewardName", info.getStewardName());
                values.put("conditRelate", info.getConditRelate());
                values.put("stewardStatus", info.getStewardStatus());
                values.put("timestamp", info.getTimestamp());
                values.put("masterDevUid", info.getMasterDevUid());
                values.put("familyUid", info.getFamilyUid());
                values.put("username", info.getUsername());
                values.put("expand", info.getExpand());
                String where = "stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?";
                String[] whereValue = {info.getStewardNo() + "", info.getMasterDevUid(), MicroSmartApplication.getInstance().getFamilyUid(), MicroSmartApplication.getInstance().getU_id()};
                // The where clause repeats the lookup's scope values, so it targets the row just
                // found.
                db.update("HostStewardInfo", values, where, whereValue);
            } else {
                // 若本条数据库中没有，则直接插入
                ContentValues values = new ContentValues();
                values.put("stewardNo", info.getStewardNo());
                values.put("stewardName", info.getStewardName());
                values.put("conditRelate", info.getConditRelate());
                values.put("stewardStatus", info.getStewardStatus());
                values.put("timestamp", info.getTimestamp());
                values.put("masterDevUid", info.getMasterDevUid());
                values.put("familyUid", info.getFamilyUid());
                values.put("username", info.getUsername());
                values.put("expand", info.getExpand());
                // Inserted when no row matched the number, gateway, current family and current
                // user.
                db.insert("HostStewardInfo", null, values);
            }
            // Reached only if the query and the write both returned without throwing.
            res = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        return res;
    }

    /**
     * 删除情景
     */
    public int deleteHostStewardInfo(HostStewardInfo info) {
        // Deletes by scene number, gateway and the object's username, without a family condition.
        // It returns the count reported by SQLiteDatabase.delete, so 0 means no row matched.
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.delete(
                "HostStewardInfo",
                "stewardNo = ? and masterDevUid = ? and username = ?",
                new String[]{info.getStewardNo() + "",
                        info.getMasterDevUid(), info.getUsername()});
    }

}
