/*
 * Saves and reads device and scene bindings in two SQLite tables, DevicesBind and SceneBind,
 * through the DBHelper obtained for the given Context. The two save methods upsert a list inside
 * one transaction, using memberId or sceneId together with sequence as the row key: a matching row
 * is updated, otherwise a new row is inserted. The select methods filter rows by groupId, and for
 * devices optionally by deviceType, and map each row into a MemberItem or Scene. The delete
 * methods remove rows by memberId or sceneId. Exceptions are printed and turned into int status
 * codes or partial lists instead of being thrown.
 */
package cc.miterio.bywioi.cameraGateway.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.model.DeviceBind;
import cc.miterio.bywioi.cameraGateway.model.MemberItem;
import cc.miterio.bywioi.cameraGateway.model.Scene;
import cc.miterio.bywioi.cameraGateway.model.SceneBind;
import cc.miterio.bywioi.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraBindDao {
    /**
     * Obtained once in the constructor; every method opens its readable or writable database from
     * it.
     */
    private DBHelper helper;
    private final String TAG = "CameraBindDao";

    public CameraBindDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    /**
     * Upserts each DeviceBind, taking device columns from hostSubDevInfo and key and membership
     * columns from memberItem. ret starts at 1 and is set to 0 after each item is written, so an
     * empty list returns 1. A list of three returns 0 once the first item is done, even if a later
     * item throws.
     */
    public int saveOrUpdateDevicesList(List<DeviceBind> list, String groupId) {
        int ret = 1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // One transaction spans the whole list, so the writes for all items are ended together
            // in finally.
            db.beginTransaction();
            for (DeviceBind info : list) {
                // The lookup builds its SQL by joining the values into the string, so a quote
                // inside memberId or sequence changes the query. The update below binds the same
                // pair as arguments instead. The cursor is closed once it has been checked.
                Cursor cursor = db.rawQuery("select * from DevicesBind where memberId = '" + info.memberItem.getMemberId()
                        + "' and sequence='" + info.memberItem.getSequence() + "'", null);
                // moveToFirst is true only when at least one row matched, which chooses update
                // over insert.
                boolean exists = cursor.moveToFirst();
                cursor.close();
                if (exists) {
                    // The update refreshes the device columns, username and dataFlag but leaves
                    // groupId, sequence, memberType and memberId as they were first inserted.
                    ContentValues values = new ContentValues();
                    values.put("subDevNo", info.hostSubDevInfo.getSubDevNo());
                    values.put("macAddr", info.hostSubDevInfo.getMacAddr());
                    values.put("devPoint", info.hostSubDevInfo.getDevPoint());
                    values.put("deviceName", info.hostSubDevInfo.getDeviceName());
                    values.put("devAppId", info.hostSubDevInfo.getDevAppId());
                    values.put("deviceType", info.hostSubDevInfo.getDeviceType());
                    values.put("masterDevUid", info.hostSubDevInfo.getMasterDevUid());
                    values.put("roomUid", info.hostSubDevInfo.getRoomUid());
                    values.put("familyUid", info.hostSubDevInfo.getFamilyUid());
                    values.put("isFavor", info.hostSubDevInfo.getIsFavor());
                    values.put("isRecvMesg", info.hostSubDevInfo.getIsRecvMesg());
                    values.put("isShowMesg", info.hostSubDevInfo.getIsShowMesg());
                    values.put("newMesgCount", info.hostSubDevInfo.getNewMesgCount());
                    values.put("sortTime", info.hostSubDevInfo.getSortTime());
                    values.put("timestamp", info.hostSubDevInfo.getTimestamp());
                    // username comes from the application instance's getU_id at save time, not
                    // from the DeviceBind.
                    values.put("username", MicroSmartApplication.getInstance().getU_id());
                    values.put("expand", info.hostSubDevInfo.getExpand());
                    values.put("dataFlag", info.memberItem.getDataFlag());
                    String where = " memberId =? and sequence=?";
                    String[] wherevalue = {String.valueOf(info.memberItem.getMemberId()), String.valueOf(info.memberItem.getSequence())};
                    // The lookup and this update match on the same memberId and sequence pair, so
                    // every row sharing that pair is rewritten with these values.
                    db.update("DevicesBind", values, where, wherevalue);
                } else {
                    // A new row also stores groupId, sequence, memberType and memberId, so later
                    // lookups by the key pair and selects by groupId can find it.
                    ContentValues values = new ContentValues();
                    values.put("subDevNo", info.hostSubDevInfo.getSubDevNo());
                    values.put("macAddr", info.hostSubDevInfo.getMacAddr());
                    values.put("devPoint", info.hostSubDevInfo.getDevPoint());
                    values.put("deviceName", info.hostSubDevInfo.getDeviceName());
                    values.put("devAppId", info.hostSubDevInfo.getDevAppId());
                    values.put("deviceType", info.hostSubDevInfo.getDeviceType());
                    values.put("masterDevUid", info.hostSubDevInfo.getMasterDevUid());
                    values.put("roomUid", info.hostSubDevInfo.getRoomUid());
                    values.put("familyUid", info.hostSubDevInfo.getFamilyUid());
                    values.put("isFavor", info.hostSubDevInfo.getIsFavor());
                    values.put("isRecvMesg", info.hostSubDevInfo.getIsRecvMesg());
                    values.put("isShowMesg", info.hostSubDevInfo.getIsShowMesg());
                    values.put("newMesgCount", info.hostSubDevInfo.getNewMesgCount());
                    values.put("sortTime", info.hostSubDevInfo.getSortTime());
                    values.put("timestamp", info.hostSubDevInfo.getTimestamp());
                    values.put("username", MicroSmartApplication.getInstance().getU_id());
                    values.put("expand", info.hostSubDevInfo.getExpand());
                    values.put("groupId", info.memberItem.getGroupId());
                    values.put("sequence", info.memberItem.getSequence());
                    values.put("memberType", info.memberItem.getMemberType());
                    values.put("dataFlag", info.memberItem.getDataFlag());
                    values.put("memberId", info.memberItem.getMemberId());
                    db.insert("DevicesBind", null, values);
                }
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // db is null only if getWritableDatabase failed, in which case no transaction was
            // begun and none is ended.
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        return ret;
    }


    /**
     * Same upsert pattern as the device list, keyed by the scene's sceneId and sequence, with
     * scene columns from hostSceneInfo and key columns from scene. An empty list returns 1;
     * otherwise 0 is returned once the first scene has been written.
     */
    public int saveOrUpdateScenesList(List<SceneBind> list, String groupId) {
        int ret = 1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            for (SceneBind info : list) {
                // A match on sceneId plus sequence decides between update and insert.
                Cursor cursor = db.rawQuery("select * from SceneBind where sceneId = '" + info.scene.getSceneId()
                        + "' and sequence='" + info.scene.getSequence() + "'", null);
                boolean exists = cursor.moveToFirst();
                cursor.close();
                if (exists) {
                    // Updates leave groupId, sequence and sceneId unchanged and refresh every
                    // other column, including username and dataFlag.
                    ContentValues values = new ContentValues();
                    values.put("sceneNo", info.hostSceneInfo.getSceneNo());
                    values.put("sceneName", info.hostSceneInfo.getSceneName());
                    values.put("sceneStatus", info.hostSceneInfo.getSceneStatus());
                    values.put("picFlag", info.hostSceneInfo.getPicFlag());
                    values.put("isCommonUse", info.hostSceneInfo.getIsCommonUse());
                    values.put("roomUid", info.hostSceneInfo.getRoomUid());
                    values.put("familyUid", info.hostSceneInfo.getFamilyUid());
                    values.put("masterDevUid", info.hostSceneInfo.getMasterDevUid());
                    values.put("timestamp", info.hostSceneInfo.getTimestamp());
                    values.put("expand", info.hostSceneInfo.getExpand());
                    values.put("username", MicroSmartApplication.getInstance().getU_id());
                    values.put("dataFlag", info.scene.getDataFlag());
                    String where = " sceneId =? and sequence=?";
                    String[] wherevalue = {String.valueOf(info.scene.getSceneId()), String.valueOf(info.scene.getSequence())};
                    db.update("SceneBind", values, where, wherevalue);
                } else {
                    // Inserted rows carry groupId, sequence and sceneId, which the group selects
                    // and scene deletes rely on.
                    ContentValues values = new ContentValues();
                    values.put("sceneNo", info.hostSceneInfo.getSceneNo());
                    values.put("sceneName", info.hostSceneInfo.getSceneName());
                    values.put("sceneStatus", info.hostSceneInfo.getSceneStatus());
                    values.put("picFlag", info.hostSceneInfo.getPicFlag());
                    values.put("isCommonUse", info.hostSceneInfo.getIsCommonUse());
                    values.put("roomUid", info.hostSceneInfo.getRoomUid());
                    values.put("familyUid", info.hostSceneInfo.getFamilyUid());
                    values.put("masterDevUid", info.hostSceneInfo.getMasterDevUid());
                    values.put("timestamp", info.hostSceneInfo.getTimestamp());
                    values.put("expand", info.hostSceneInfo.getExpand());
                    values.put("username", MicroSmartApplication.getInstance().getU_id());
                    values.put("groupId", info.scene.getGroupId());
                    values.put("sequence", info.scene.getSequence());
                    values.put("sceneId", info.scene.getSceneId());
                    values.put("dataFlag", info.scene.getDataFlag());
                    db.insert("SceneBind", null, values);
                }
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        return ret;

    }


    /**
     * Returns the device members of one group with one deviceType, both bound as text arguments in
     * that order. An empty list means no row matched or the first row failed. If mapping a later
     * row throws, the catch ends the loop and the rows mapped so far are returned.
     */
    public List<MemberItem> selAllDeviceBySequence(String groupId, String deviceType) {
        List<MemberItem> deviceBinds = new ArrayList<MemberItem>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            c = db.rawQuery("select * from DevicesBind where  groupId = ? and  deviceType = ? ", new String[]{groupId, deviceType});
            while (c.moveToNext()) {
                MemberItem deviceBind = new MemberItem();
                deviceBind.setGroupId(c.getLong(c.getColumnIndex("groupId")));
                // devAppId is read as an int and turned into its decimal text, so 42 becomes "42".
                deviceBind.setDeviceId(String.valueOf(c.getInt(c.getColumnIndex("devAppId"))));
                // memberType and dataFlag are parsed from their text form with Byte.valueOf, so
                // "3" gives 3. A null value or one out of byte range, such as "200", throws
                // NumberFormatException and ends the loop through the catch.
                deviceBind.setMemberType(Byte.valueOf(c.getString(c.getColumnIndex("memberType"))));
                deviceBind.setGatewayId(c.getString(c.getColumnIndex("masterDevUid")));
                deviceBind.setSubNo(c.getInt(c.getColumnIndex("subDevNo")));
                deviceBind.setPoint(c.getInt(c.getColumnIndex("devPoint")));
                deviceBind.setDeviceMac(c.getString(c.getColumnIndex("macAddr")));
                deviceBind.setSequence(c.getInt(c.getColumnIndex("sequence")));
                deviceBind.setDataFlag(Byte.valueOf(c.getString(c.getColumnIndex("dataFlag"))));
                deviceBind.setMemberId(c.getLong(c.getColumnIndex("memberId")));
                deviceBinds.add(deviceBind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed here; the database object from the helper is left open.
            if (c != null) {
                c.close();
            }
        }
        return deviceBinds;
    }

    /**
     * Returns the scene bindings of one group. Each row is mapped with the same Byte.valueOf parse
     * of dataFlag as the device reads, so a bad dataFlag stops the list at the rows read before
     * it.
     */
    public List<Scene> selAllSceneBySequence(String groupId) {
        List<Scene> deviceBinds = new ArrayList<Scene>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            c = db.rawQuery("select * from SceneBind where groupId = ?", new String[]{groupId});
            while (c.moveToNext()) {
                // Only the group, scene id, name, gateway, sequence and dataFlag are copied; the
                // other SceneBind columns are not mapped onto the Scene.
                Scene SceneBind = new Scene();
                SceneBind.setGroupId(c.getLong(c.getColumnIndex("groupId")));
                SceneBind.setSceneId(c.getLong(c.getColumnIndex("sceneId")));
                // The scene name is filled from the sceneName column.
                SceneBind.setSceneName(c.getString(c.getColumnIndex("sceneName")));
                SceneBind.setGatewayId(c.getString(c.getColumnIndex("masterDevUid")));
                SceneBind.setSequence(c.getInt(c.getColumnIndex("sequence")));
                SceneBind.setDataFlag(Byte.valueOf(c.getString(c.getColumnIndex("dataFlag"))));
                deviceBinds.add(SceneBind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deviceBinds;
    }


    /**
     * Same mapping as selAllDeviceBySequence but filtered by groupId alone, so members of every
     * deviceType in the group are returned.
     */
    public List<MemberItem> selAllDeviceByGroup(String groupId) {
        List<MemberItem> deviceBinds = new ArrayList<MemberItem>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            c = db.rawQuery("select * from DevicesBind where  groupId = ?", new String[]{groupId});
            while (c.moveToNext()) {
                MemberItem deviceBind = new MemberItem();
                deviceBind.setGroupId(c.getLong(c.getColumnIndex("groupId")));
                deviceBind.setDeviceId(String.valueOf(c.getInt(c.getColumnIndex("devAppId"))));
                deviceBind.setMemberType(Byte.valueOf(c.getString(c.getColumnIndex("memberType"))));
                deviceBind.setGatewayId(c.getString(c.getColumnIndex("masterDevUid")));
                deviceBind.setSubNo(c.getInt(c.getColumnIndex("subDevNo")));
                deviceBind.setPoint(c.getInt(c.getColumnIndex("devPoint")));
                deviceBind.setDeviceMac(c.getString(c.getColumnIndex("macAddr")));
                deviceBind.setSequence(c.getInt(c.getColumnIndex("sequence")));
                // As in the filtered device read, a dataFlag that Byte.valueOf cannot parse ends
                // the loop, and the list holds only the members before that row.
                deviceBind.setDataFlag(Byte.valueOf(c.getString(c.getColumnIndex("dataFlag"))));
                deviceBind.setMemberId(c.getLong(c.getColumnIndex("memberId")));
                deviceBinds.add(deviceBind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deviceBinds;
    }

    /**
     * Runs the same query and mapping as selAllSceneBySequence, since both select SceneBind rows
     * by groupId only, so the two return equal lists for equal input.
     */
    public List<Scene> selAllSceneByGroup(String groupId) {
        List<Scene> deviceBinds = new ArrayList<Scene>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            c = db.rawQuery("select * from SceneBind where groupId = ?", new String[]{groupId});
            while (c.moveToNext()) {
                Scene SceneBind = new Scene();
                SceneBind.setGroupId(c.getLong(c.getColumnIndex("groupId")));
                SceneBind.setSceneId(c.getLong(c.getColumnIndex("sceneId")));
                SceneBind.setSceneName(c.getString(c.getColumnIndex("sceneName")));
                SceneBind.setGatewayId(c.getString(c.getColumnIndex("masterDevUid")));
                SceneBind.setSequence(c.getInt(c.getColumnIndex("sequence")));
                SceneBind.setDataFlag(Byte.valueOf(c.getString(c.getColumnIndex("dataFlag"))));
                deviceBinds.add(SceneBind);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deviceBinds;
    }

    /**
     * Removes every DevicesBind row whose memberId equals the argument, under any sequence or
     * group. Returns 0 when execSQL completes, which includes the case where no row matched, and 1
     * when it throws.
     */
    public int delDevicesBindByMemberId(String memberId) {
        int ret = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from DevicesBind where memberId = ?", new Object[]{memberId});
        } catch (Exception e) {
            ret = 1;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Removes every SceneBind row with the given sceneId across all sequences, with the same 0 or
     * 1 result as the device delete.
     */
    public int delSceneBindByMacAddr(String sceneId) {
        int ret = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.execSQL("delete from SceneBind where sceneId = ?", new Object[]{sceneId});
        } catch (Exception e) {
            ret = 1;
            e.printStackTrace();
        }
        return ret;
    }
}
