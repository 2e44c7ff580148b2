/*
 * Copies server sync results into the local SQLite database, with one method per synced table
 * group: bound Wi‑Fi devices and cameras, infrared sub-devices, infrared channels, infrared codes
 * and push rules. Each sync method opens a writable database through the shared DBHelper and works
 * inside one transaction. It reads that group's entry in updateFlag, where "0" deletes the listed
 * rows and "1" clears all of the user's rows. It then looks up each incoming item and either
 * updates or inserts it, and finally writes the server's table version into userDeviceVersion. The
 * version row is written in the same transaction as the data, so an exception that skips
 * setTransactionSuccessful rolls back both. updateDevicesBindStatus is separate: it only flips
 * bindStatus to 1 on WifiDevices rows that already exist for the application's current family.
 */
package cc.miterio.bywioi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.Push;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * Data-access object with no state of its own besides the helper. Each call opens, fills and ends
 * its own transaction, so the methods can be called in any order.
 */
public class UserDataDao {
    /**
     * Helper obtained once in the constructor. Every method gets its writable database from it and
     * none closes that database, so the handle stays owned by DBHelper.
     */
    private DBHelper helper;
    private final String TAG = "UserDataVersionDao";

    /**
     * Uses DBHelper.getInstance, so every UserDataDao built from any Context shares the same
     * helper and therefore the same database.
     */
    public UserDataDao(Context context) {
        this.helper = DBHelper.getInstance(context);
    }


    /**
     * wifi设备数据同步
     *
     * @param userName      账号
     * @param serverMap     服务器上对应表格的版本号
     * @param updateFlag    数据同步状态
     * @param wifiDevices   要插入或 更新的rp
     * @param cameras       要插入或 更新的rp
     * @param deleteWifiDev 需要删除的rp
     * @param deletCameras  需要删除的摄像头
     */
    public void syncUserDevices(String userName, Map<String, Long> serverMap, Map<String, String> updateFlag, final List<WifiDevices> wifiDevices, final List<WifiDevices> deleteWifiDev, final List<OCamera> cameras, final List<OCamera> deletCameras) {
        // Synchronises the "devices" group: bound WifiDevices rows, host-dependent tables,
        // per-device version rows and camera rows. The deletes run first, then the device upserts,
        // then the camera upserts, and last the table version. A failure anywhere before
        // setTransactionSuccessful undoes all of it.
        LogUtil.d("syncUserDevices()");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // If getWritableDatabase throws, db stays null. The catch logs the error and the
            // finally skips endTransaction, because no transaction was begun.
            db = this.helper.getWritableDatabase();
            db.beginTransaction();


            // When updateFlag has no "devices" key the whole body is skipped. The transaction is
            // still marked successful, so the call commits nothing and leaves the stored version
            // as it was.
            if (updateFlag.containsKey("devices")) {
                //同步rp
                if ("0".equals(updateFlag.get("devices"))) {

                    // Incremental mode. Only the items in deleteWifiDev are removed. A null or
                    // empty list means no deletes, but the upserts and the version write below
                    // still run.
                    if (deleteWifiDev != null && deleteWifiDev.size() > 0) {
                        //删除需要删除的rp
                        for (int i = 0; i < deleteWifiDev.size(); i++) {

                            // Only bound rows (bindStatus=1) matching uid, familyUid and the
                            // userName argument are removed. An unbound row with the same key
                            // stays in WifiDevices.
                            db.execSQL("delete from WifiDevices where bindStatus=1 and uid=? and familyUid=? and username=?  ", new Object[]{deleteWifiDev.get(i).getUid(), deleteWifiDev.get(i).getFamilyUid(), userName});
                            String uid = deleteWifiDev.get(i).getUid();
                            //删除网关，同事删除下面的所有子设备，情景模式，智能中心
                            if (!TextUtils.isEmpty(deleteWifiDev.get(i).getModel()) && (deleteWifiDev.get(i).getModel().contains("BYH") || deleteWifiDev.get(i).getModel().contains("ZXG") || deleteWifiDev.get(i).getModel().contains("CAZ") || deleteWifiDev.get(i).getModel().contains("CA0"))) {
                                // A device whose model contains "BYH", "ZXG", "CAZ" or "CA0" also
                                // has its dependent rows cleared from the host, scene, lock,
                                // infrared, key-binding and message tables. The isEmpty check
                                // keeps a null model from reaching contains(). These deletes match
                                // on masterDevUid and the application's current u_id rather than
                                // on userName or familyUid.
                                db.execSQL("delete from hostDeviceStatus where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//删除主机硬件状态
                                db.execSQL("delete from hostDevInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//主机下的子设备信息
                                db.execSQL("delete from hostSubDevInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//主机设备信息
                                db.execSQL("delete from hostSceneInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//情景模式
                                db.execSQL("delete from HostStewardInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//智能管家
                                db.execSQL("delete from hostTaskInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//定时
                                db.execSQL("delete from HostLimitInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//智能限制
                                db.execSQL("delete from HostTriggerInfo where masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//智能触发
                                db.execSQL("delete from lockUser where  masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//门锁用户表
                                db.execSQL("delete from lockSetting where  masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//门锁状态
                                // irCode and irChannelInfo are deleted before irInfo because their
                                // subqueries pick irDevID values from irInfo. If irInfo were
                                // cleared first, the subqueries would match nothing and those code
                                // and channel rows would remain.
                                db.execSQL("delete from irCode where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//uid下的所有红外码库
                                db.execSQL("delete from irChannelInfo where irDevID in ( select irDevID from irInfo where  masterDevUid = ? and username = ?  )", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//uid下的所有红外通道
                                db.execSQL("delete from irInfo where  masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//uid下的所有红外子设备
                                db.execSQL("delete from KeysBind where  masterDevUid = ? and username = ? ", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});//uid下的下位机模块信息
                                db.execSQL("delete from mesgRecord where masterDevUid = ? and username = ?", new Object[]{uid, MicroSmartApplication.getInstance().getU_id()});

                                LogUtil.e("mesgRecordUserDataDao");

                            }

                            // The device's version row is removed for every deleted device,
                            // whether or not its model matched a host model.
                            db.execSQL("delete from wifiDevicesVersion where uid=? and familyUid=? and username=? ", new Object[]{deleteWifiDev.get(i).getUid(), deleteWifiDev.get(i).getFamilyUid(), userName});
                        }
                    }

                    // Cameras are deleted one by one using did, familyUid and userName, and only
                    // while they are bound. The StringBuilder is not used by the loop.
                    if (deletCameras != null && deletCameras.size() > 0) {
                        //删除需要删除的摄像头
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < deletCameras.size(); i++) {
                            db.execSQL("delete from camera where bindStatus=1 and did=? and familyUid=? and username=?  ", new Object[]{deletCameras.get(i).getDid(), deletCameras.get(i).getFamilyUid(), userName});
                        }

                    }
                } else if ("1".equals(updateFlag.get("devices"))) {

                    //全表替换
                    db.execSQL("delete from WifiDevices where bindStatus=1 and username=? ", new Object[]{userName});
                    // Full-replace mode clears every bound WifiDevices row and every
                    // wifiDevicesVersion row for this user. Unbound WifiDevices rows, camera rows
                    // and the host-dependent tables are not touched by this branch.
                    db.execSQL("delete from wifiDevicesVersion where username=? ", new Object[]{userName});

                }

                //插入或更新绑定的rp
                if (wifiDevices != null && wifiDevices.size() > 0) {

                    // The upsert runs for any flag value. In "1" mode it refills the table that
                    // was just cleared. In "0" mode it updates the rows that remain, matched by
                    // uid, familyUid and userName, and adds the new ones.
                    for (int i = 0; i < wifiDevices.size(); i++) {

                        WifiDevices device = wifiDevices.get(i);

                        String uid = device.getUid();
                        String familyUid = device.getFamilyUid();
                        int zajStatus = device.getZajStatus();

                        // Only the first matching row is read, which decides between update and
                        // insert.
                        cursor = db.rawQuery("select * from WifiDevices where uid = ? and familyUid = ? and username=?", new String[]{String.valueOf(uid), String.valueOf(familyUid), String.valueOf(userName)});
                        if (cursor.moveToFirst()) {
                            //更新
                            int bindStatus = cursor.getInt(cursor.getColumnIndex("bindStatus"));
                            // Example: a stored row with bindStatus 0 and an incoming zajStatus of
                            // 3 becomes bindStatus 1 and zajStatus 3. If the row was already
                            // bound, only zajStatus changes. In both cases the stored name, model
                            // and type are kept.
                            if (bindStatus == 0) {
                                String sql = "update WifiDevices set bindStatus = 1, zajStatus = " + zajStatus + " where uid = ? and familyUid=? and username= ?";
                                db.execSQL(sql, new Object[]{uid, familyUid, userName});
                            } else {
                                String sql = "update WifiDevices set zajStatus = " + zajStatus + " where uid = ? and familyUid=? and username= ?";
                                db.execSQL(sql, new Object[]{uid, familyUid, userName});
                            }
                        } else {
                            //插入
                            ContentValues cv = new ContentValues();
                            // A new row is always written as bound (bindStatus 1), with model,
                            // name, type and zajStatus taken from the server item.
                            cv.put("uid", uid);
                            cv.put("model", device.getModel());
                            cv.put("name", device.getName());
                            cv.put("username", userName);
                            cv.put("bindStatus", 1);
                            cv.put("type", device.getType());
                            cv.put("familyUid", familyUid);
                            cv.put("zajStatus", device.getZajStatus());

                            db.insert("WifiDevices", null, cv);
                        }

                    }
                }


                // 插入服务器上的数据
                if (cameras != null && cameras.size() > 0) {

                    // Camera upsert. The lookup matches did and the application's current u_id.
                    // The bind update below instead matches did, the camera's familyUid and the
                    // userName argument.
                    for (int i = 0; i < cameras.size(); i++) {

                        OCamera camera = cameras.get(i);

                        //更新
                        cursor = db.rawQuery("select * from camera where did = ? and  username = ?", new String[]{camera.getDid(), MicroSmartApplication.getInstance().getU_id()});
                        if (cursor.moveToFirst()) {

                            int bindStatus = cursor.getInt(cursor.getColumnIndex("bindStatus"));
                            // A camera that is already bound is left exactly as stored. Name,
                            // credentials and expand are only written when the camera is first
                            // inserted.
                            if (bindStatus == 0) {
                                String sql = "update camera set bindStatus = 1 where did = ? and familyUid=? and username= ? ";
                                db.execSQL(sql, new Object[]{camera.getDid(), camera.getFamilyUid(), userName});
                            }
                        } else {
                            //插入
                            ContentValues cv = new ContentValues();

                            cv.put("name", camera.getName());
                            cv.put("did", camera.getDid());
                            cv.put("user", camera.getUser());
                            cv.put("pwd", camera.getPwd());
                            // Unlike the WifiDevices insert, a new camera row takes its bindStatus
                            // and username from the OCamera object rather than forcing 1 and the
                            // userName argument.
                            cv.put("bindStatus", camera.getBindStatus());
                            cv.put("username", camera.getUsername());
                            cv.put("familyUid", camera.getFamilyUid());
                            cv.put("expand", camera.getExpand());

                            db.insert("camera", null, cv);
                        }
                    }
                }


                //数据同步成功后再更新表格版本号
                long wifiDeviceVersion = -1;
                // The version defaults to -1 when serverMap has no "devices" entry. For example,
                // serverMap {"devices": 42} stores 42, while an empty map stores -1.
                if (serverMap.containsKey("devices")) {
                    wifiDeviceVersion = serverMap.get("devices");

                }


                // Upserts the single userDeviceVersion row keyed by tableName 'devices' and
                // username. It is updated in place if present and inserted otherwise, so repeated
                // syncs keep one row per user and table.
                cursor = db.rawQuery("select * from userDeviceVersion where tableName = 'devices'  and username=?", new String[]{String.valueOf(userName)});
                if (cursor.moveToFirst()) {

                    String sql = "update userDeviceVersion set tableVersion = " + wifiDeviceVersion + " where tableName = 'devices'" + " and username= ? ";
                    db.execSQL(sql, new Object[]{userName});
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("tableName", "devices");
                    cv.put("tableVersion", wifiDeviceVersion);
                    cv.put("username", userName);

                    db.insert("userDeviceVersion", null, cv);
                }


            }
            // Reached only when nothing above threw. Without this call, endTransaction in the
            // finally rolls back every delete, upsert and version change made in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs only when the database was opened. The cursor is
            // closed after the transaction ends, and only the last cursor assigned is closed here.
            if (db != null) {
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 红外设备数据同步
     *
     * @param userName     账号
     * @param serverMap    服务器上对应表格的版本号
     * @param updateFlag   数据同步状态
     * @param wifiDevices  要插入或 更新的rp
     * @param deleteIrInfo 需要删除的rp
     */
    public void syncIrDevices(String userName, Map<String, Long> serverMap, Map<String, String> updateFlag, final List<IrInfo> wifiDevices, final List<IrInfo> deleteIrInfo) {
        // Synchronises irInfo rows (infrared sub-devices) for the "irDevices" group with the same
        // delete, upsert and version steps as the device sync. Here each item's upsert has its own
        // try, so one failing item is logged and the loop continues.
        LogUtil.d("syncUserDevices()");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();


            if (updateFlag.containsKey("irDevices")) {
                //同步rp
                if ("0".equals(updateFlag.get("irDevices"))) {

                    if (deleteIrInfo != null && deleteIrInfo.size() > 0) {
                        //删除需要删除的rp
                        for (int i = 0; i < deleteIrInfo.size(); i++) {

                            // Only the irInfo row is deleted. irChannelInfo and irCode rows with
                            // the same irDevID are left for their own sync methods.
                            db.execSQL("delete from irInfo where irDevID =? and username=?  ", new Object[]{deleteIrInfo.get(i).getIrDevID(), userName});
                        }
                    }
                } else if ("1".equals(updateFlag.get("irDevices"))) {

                    //全表替换
                    db.execSQL("delete from irInfo where  username=? ", new Object[]{userName});
                }

                //插入或更新红外子设备
                if (wifiDevices != null && wifiDevices.size() > 0) {

                    for (int i = 0; i < wifiDevices.size(); i++) {

                        // The inner finally closes and nulls the cursor after each item. This way
                        // the outer finally only ever closes the cursor from the version lookup.
                        try {
                            IrInfo device = wifiDevices.get(i);
                            //查询数据是否已存在
                            cursor = db.rawQuery("select * from irInfo where irDevID = ? " + " and username=? ", new String[]{device.getIrDevID(), device.getUsername()});
                            if (cursor.moveToNext()) {
                                //存在的，更新
                                //调用方法更新
                                String where = " irDevID = ? " + " and username=? ";
                                String[] whereValue = {device.getIrDevID(), device.getUsername()};
                                ContentValues cv = new ContentValues();
                                // An update rewrites every column, including id, with the server's
                                // values. An existing row therefore ends up identical to a freshly
                                // inserted one.
                                cv.put("id", device.getId());
                                cv.put("irDevID", device.getIrDevID());
                                cv.put("macAddr", device.getMacAddr());
                                cv.put("devPoint", device.getDevPoint());
                                cv.put("areaID", device.getAreaID());
                                cv.put("districtId", device.getDistrictId());


                                cv.put("spID", device.getSpID());
                                cv.put("brandID", device.getBrandID());
                                cv.put("remoteControlID", device.getRemoteControlID());

                                cv.put("irDevName", device.getIrDevName());
                                cv.put("irDevType", device.getIrDevType());
                                cv.put("combinedCode", device.getCombinedCode());

                                cv.put("irIndex", device.getIrIndex());

                                cv.put("bindIrDevID", device.getBindIrDevID());
                                cv.put("username", device.getUsername());

                                cv.put("isShake", device.getIsShake());
                                cv.put("timestamp", device.getTimestamp());

                                cv.put("masterDevUid", device.getMasterDevUid());
                                // The update uses the same irDevID and username filter as the
                                // lookup, so it reaches exactly the rows the lookup found.
                                db.update("irInfo", cv, where, whereValue);
                            } else {
                                //不存在，插入
                                ContentValues cv = new ContentValues();

                                cv.put("id", device.getId());
                                cv.put("irDevID", device.getIrDevID());
                                cv.put("macAddr", device.getMacAddr());
                                cv.put("devPoint", device.getDevPoint());
                                cv.put("areaID", device.getAreaID());
                                cv.put("districtId", device.getDistrictId());


                                cv.put("spID", device.getSpID());
                                cv.put("brandID", device.getBrandID());
                                cv.put("remoteControlID", device.getRemoteControlID());

                                cv.put("irDevName", device.getIrDevName());
                                cv.put("irDevType", device.getIrDevType());
                                cv.put("combinedCode", device.getCombinedCode());

                                cv.put("irIndex", device.getIrIndex());

                                cv.put("bindIrDevID", device.getBindIrDevID());
                                cv.put("username", device.getUsername());

                                cv.put("isShake", device.getIsShake());
                                cv.put("timestamp", device.getTimestamp());

                                cv.put("masterDevUid", device.getMasterDevUid());
                                // The insert puts the same column set as the update. A row's
                                // content does not depend on whether it existed before.
                                db.insert("irInfo", null, cv);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                    }
                }

                //数据同步成功后再更新表格版本号
                long wifiDeviceVersion = -1;
                // Same version default as the other groups: -1 when the server map lacks
                // "irDevices".
                if (serverMap.containsKey("irDevices")) {
                    wifiDeviceVersion = serverMap.get("irDevices");

                }
                // Writes the 'irDevices' version row for userName, either updating the existing
                // row or inserting the first one.
                cursor = db.rawQuery("select * from userDeviceVersion where tableName = 'irDevices'  and username=?", new String[]{String.valueOf(userName)});
                if (cursor.moveToFirst()) {

                    String sql = "update userDeviceVersion set tableVersion = " + wifiDeviceVersion + " where tableName = 'irDevices'" + " and username= ? ";
                    db.execSQL(sql, new Object[]{userName});
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("tableName", "irDevices");
                    cv.put("tableVersion", wifiDeviceVersion);
                    cv.put("username", userName);

                    db.insert("userDeviceVersion", null, cv);
                }


            }
            // Marks the transaction successful, so the irInfo changes and the version row are
            // committed together when the finally block ends it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 红外子通道数据同步
     *
     * @param userName          账号
     * @param serverMap         服务器上对应表格的版本号
     * @param updateFlag        数据同步状态
     * @param wifiDevices       要插入或 更新的rp
     * @param delchannelInfos   需要删除的rp
     */
    public void syncIrChannels(String userName, Map<String, Long> serverMap, Map<String, String> updateFlag, final List<IrChannelInfo> wifiDevices, final List<IrChannelInfo> delchannelInfos) {
        // Synchronises irChannelInfo rows for the "channel" group. Unlike syncIrDevices, the
        // upsert loop has no per-item try, so an exception from a lookup or update aborts the loop
        // and rolls back the whole group.
        LogUtil.d("syncUserDevices()");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();


            if (updateFlag.containsKey("channel")) {
                //同步rp
                if ("0".equals(updateFlag.get("channel"))) {

                    if (delchannelInfos != null && delchannelInfos.size() > 0) {
                        //删除需要删除的rp
                        for (int i = 0; i < delchannelInfos.size(); i++) {

                            // Deletion matches only irDevID and username, so one listed entry
                            // removes every channel of that infrared device, not a single channel.
                            db.execSQL("delete from irChannelInfo where  irDevID =? and username=?  ", new Object[]{delchannelInfos.get(i).getIrDevID(), userName});
                        }
                    }
                } else if ("1".equals(updateFlag.get("channel"))) {

                    //全表替换
                    db.execSQL("delete from irChannelInfo where username=? ", new Object[]{userName});


                }

                //插入或更新红外通道
                if (wifiDevices != null && wifiDevices.size() > 0) {
                    for (int i = 0; i < wifiDevices.size(); i++) {
                        IrChannelInfo device = wifiDevices.get(i);
                        //查询数据是否已存在
                        cursor = db.rawQuery("select * from irChannelInfo where irDevID = ? " + " and uChannelID = ? and username=? ", new String[]{device.getIrDevID(), String.valueOf(device.getuChannelID()), device.getUsername()});
                        if (cursor.moveToNext()) {
                            //存在的，更新
                            //调用方法更新
                            String where = " irDevID = ? " + " and uChannelID = ? and username=? ";
                            String[] whereValue = {device.getIrDevID(), String.valueOf(device.getuChannelID()), device.getUsername()};
                            // The update writes all channel columns, including isShow and isFavor,
                            // so the server's values replace any local ones.
                            ContentValues cv = new ContentValues();

                            cv.put("uChannelID", device.getuChannelID());
                            cv.put("irDevID", device.getIrDevID());
                            cv.put("channelID", device.getChannelID());
                            cv.put("channelName", device.getChannelName());
                            cv.put("channelNo", device.getChannelNo());
                            cv.put("channelImg", device.getChannelImg());
                            cv.put("channelType", device.getChannelType());


                            cv.put("isShow", device.getIsShow());
                            cv.put("isFavor", device.getIsFavor());

                            cv.put("username", device.getUsername());
                            db.update("irChannelInfo", cv, where, whereValue);
                        } else {
                            //不存在，插入
                            ContentValues cv = new ContentValues();

                            cv.put("uChannelID", device.getuChannelID());
                            cv.put("irDevID", device.getIrDevID());
                            cv.put("channelID", device.getChannelID());
                            cv.put("channelName", device.getChannelName());
                            cv.put("channelNo", device.getChannelNo());
                            cv.put("channelImg", device.getChannelImg());
                            cv.put("channelType", device.getChannelType());


                            cv.put("isShow", device.getIsShow());
                            cv.put("isFavor", device.getIsFavor());

                            cv.put("username", device.getUsername());
                            // Only the insert is wrapped. A runtime exception while inserting one
                            // channel is logged and the loop moves on, while other exceptions
                            // still end the group.
                            try {
                                db.insert("irChannelInfo", null, cv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // -1 is stored when serverMap has no "channel" entry.
                long wifiDeviceVersion = -1;
                if (serverMap.containsKey("channel")) {
                    wifiDeviceVersion = serverMap.get("channel");

                }


                // Writes the 'channel' version row for userName, either updating the existing row
                // or inserting the first one.
                cursor = db.rawQuery("select * from userDeviceVersion where tableName = 'channel'  and username=?", new String[]{String.valueOf(userName)});
                if (cursor.moveToFirst()) {

                    String sql = "update userDeviceVersion set tableVersion = " + wifiDeviceVersion + " where tableName = 'channel'" + " and username= ? ";
                    db.execSQL(sql, new Object[]{userName});
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("tableName", "channel");
                    cv.put("tableVersion", wifiDeviceVersion);
                    cv.put("username", userName);

                    db.insert("userDeviceVersion", null, cv);
                }


            }
            // Marks the transaction successful, so the channel changes and the version row are
            // committed together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 红外码库数据同步
     *
     * @param userName
     * @param serverMap
     * @param updateFlag
     * @param wifiDevices
     * @param deleteIrCode
     */
    public void syncIrCodes(String userName, Map<String, Long> serverMap, Map<String, String> updateFlag, final List<IrCode> wifiDevices, final List<IrCode> deleteIrCode) {
        // Synchronises irCode rows for the "irCode" group. Each item has its own try and finally,
        // as in syncIrDevices.
        LogUtil.d("syncUserDevices()");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();


            if (updateFlag.containsKey("irCode")) {
                //同步rp
                if ("0".equals(updateFlag.get("irCode"))) {

                    if (deleteIrCode != null && deleteIrCode.size() > 0) {
                        //删除需要删除的rp
                        for (int i = 0; i < deleteIrCode.size(); i++) {

                            // A code row is identified by both irCodeID and irDevID, so the same
                            // code id under two devices gives two separate rows.
                            db.execSQL("delete from irCode where irCodeID =? and irDevID =? and username=?  ", new Object[]{deleteIrCode.get(i).getIrCodeID(), deleteIrCode.get(i).getIrDevID(), userName});
                        }
                    }
                } else if ("1".equals(updateFlag.get("irCode"))) {

                    //全表替换
                    db.execSQL("delete from irCode where username=? ", new Object[]{userName});

                }
                //插入或更新红外码
                if (wifiDevices != null && wifiDevices.size() > 0) {
                    // Holds the current item across iterations. It is reassigned before each use,
                    // so the value from a previous item is never read.
                    IrCode irCode = null;
                    for (int i = 0; i < wifiDevices.size(); i++) {
                        try {
                            irCode = wifiDevices.get(i);
                            //查询数据是否已存在
                            cursor = db.rawQuery("select * from irCode " + " where irCodeID = ? and irDevID = ?  and username=? ", new String[]{irCode.getIrCodeID(), irCode.getIrDevID(), irCode.getUsername()});
                            if (cursor.moveToNext()) {
                                //存在的，更新
                                //调用方法更新
                                String where = " irCodeID = ? and irDevID = ?  and username=? ";
                                String[] whereValue = {irCode.getIrCodeID(), irCode.getIrDevID(), irCode.getUsername()};
                                ContentValues cv = new ContentValues();
                                // An update changes only irCodeValue. localFlag, fID, fKey, fre,
                                // fName and irCodeIndex keep the values from the row's first
                                // insert.
                                cv.put("irCodeValue", irCode.getIrCodeValue());

                                db.update("irCode", cv, where, whereValue);

                            } else {
                                //不存在，插入
                                ContentValues cv = new ContentValues();


                                // A new row gets the full column set, including the item's own
                                // username.
                                cv.put("irCodeID", irCode.getIrCodeID());
                                cv.put("irDevID", irCode.getIrDevID());
                                cv.put("localFlag", irCode.getLocalFlag());
                                cv.put("fID", irCode.getfID());
                                cv.put("fKey", irCode.getfKey());
                                cv.put("fre", irCode.getFre());
                                cv.put("fName", irCode.getfName());
                                cv.put("irCodeValue", irCode.getIrCodeValue());
                                cv.put("irCodeIndex", irCode.getIrCodeIndex());
                                cv.put("username", irCode.getUsername());


                                db.insert("irCode", null, cv);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                // Closing and nulling here leaves only the version-lookup cursor
                                // for the outer finally to close.
                                cursor.close();
                                cursor = null;
                            }
                        }

                    }
                }


                // -1 is stored when serverMap has no "irCode" entry.
                long wifiDeviceVersion = -1;
                if (serverMap.containsKey("irCode")) {
                    wifiDeviceVersion = serverMap.get("irCode");

                }


                // Writes the 'irCode' version row for userName, either updating the existing row
                // or inserting the first one.
                cursor = db.rawQuery("select * from userDeviceVersion where tableName = 'irCode'  and username=?", new String[]{String.valueOf(userName)});
                if (cursor.moveToFirst()) {

                    String sql = "update userDeviceVersion set tableVersion = " + wifiDeviceVersion + " where tableName = 'irCode'" + " and username= ? ";
                    db.execSQL(sql, new Object[]{userName});
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("tableName", "irCode");
                    cv.put("tableVersion", wifiDeviceVersion);
                    cv.put("username", userName);

                    db.insert("userDeviceVersion", null, cv);
                }


            }
            // Marks the transaction successful, so the code changes and the version row are
            // committed together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 推送同步
     *
     * @param userName   账号
     * @param serverMap  服务器上对应表格的版本号
     * @param updateFlag 数据同步状态
     * @param pusherTs   要插入或 更新的rp
     * @param delpushs   需要删除的rp
     */
    public void syncPushs(String userName, Map<String, Long> serverMap, Map<String, String> updateFlag, final List<Push> pusherTs, final List<Push> delpushs) {
        // Synchronises push_rule rows for the "push_rule" group. A rule is keyed by point,
        // deviceId, mac and username, and each item has its own try and finally.
        LogUtil.d("syncPushs()");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Declared outside the loop and reassigned for each existing rule before the update uses
        // them.
        String[] whereValue;
        String where;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();
            if (updateFlag.containsKey("push_rule")) {
                //同步rp
                if ("0".equals(updateFlag.get("push_rule"))) {
                    if (delpushs != null && delpushs.size() > 0) {
                        //删除需要删除的rp
                        for (int i = 0; i < delpushs.size(); i++) {
                            // point is bound as text through string concatenation, so a point of 2
                            // is passed as "2". This matches the string arguments used by the
                            // lookup below.
                            db.execSQL("delete from push_rule where point =? and deviceId =? and mac =? and username=?  ", new Object[]{"" + delpushs.get(i).getPoint(), delpushs.get(i).getDeviceId(), delpushs.get(i).getMac(), userName});
                        }
                    }
                } else if ("1".equals(updateFlag.get("push_rule"))) {
                    //全表替换
                    db.execSQL("delete from push_rule where username=? ", new Object[]{userName});
                }
                //插入或更新推送规则
                if (pusherTs != null && pusherTs.size() > 0) {
                    for (int i = 0; i < pusherTs.size(); i++) {
                        try {
                            Push push = pusherTs.get(i);
                            //查询数据是否已存在
                            cursor = db.rawQuery("select * from push_rule " + " where point = ? and deviceId = ? and mac = ?  and username=? ", new String[]{"" + push.getPoint(), push.getDeviceId(), push.getMac(), push.getUsername()});
                            if (cursor.moveToNext()) {
                                //存在的，更新
                                //调用方法更新
                                where = " point = ? and deviceId = ? and mac = ?  and username=? ";
                                // The update filter repeats the lookup's four values, so it
                                // rewrites exactly the rows that were found.
                                whereValue = new String[]{"" + push.getPoint(), push.getDeviceId(), push.getMac(), push.getUsername()};
                                // Every rule column, including flag and stamp, is replaced with
                                // the server's values.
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
                                db.update("push_rule", cv, where, whereValue);
                            } else {
                                //不存在，插入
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                // Closing and nulling here leaves only the version-lookup cursor
                                // for the outer finally to close.
                                cursor.close();
                                cursor = null;
                            }
                        }

                    }
                }

                // -1 is stored when serverMap has no "push_rule" entry.
                long wifiDeviceVersion = -1;
                if (serverMap.containsKey("push_rule")) {
                    wifiDeviceVersion = serverMap.get("push_rule");

                }


                // Writes the 'push_rule' version row for userName, either updating the existing
                // row or inserting the first one.
                cursor = db.rawQuery("select * from userDeviceVersion where tableName = 'push_rule'  and username=?", new String[]{String.valueOf(userName)});
                if (cursor.moveToFirst()) {

                    String sql = "update userDeviceVersion set tableVersion = " + wifiDeviceVersion + " where tableName = 'push_rule'" + " and username= ? ";
                    db.execSQL(sql, new Object[]{userName});
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("tableName", "push_rule");
                    cv.put("tableVersion", wifiDeviceVersion);
                    cv.put("username", userName);

                    db.insert("userDeviceVersion", null, cv);
                }


            }
            // Marks the transaction successful, so the push-rule changes and the version row are
            // committed together.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * 更新rp，摄像头的绑定状态
     *
     * @param userName           账号
     * @param bindWifiDevicesIds uid list
     * @param bindCamerasIds     did list
     */
    public void updateDevicesBindStatus(String userName, List<String> bindWifiDevicesIds, List<String> bindCamerasIds) {
        // Marks existing WifiDevices rows as bound. It never inserts rows, never reads updateFlag
        // or serverMap, and never writes userDeviceVersion.
        LogUtil.d("syncUserDevices()");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.helper.getWritableDatabase();
            db.beginTransaction();

            if (bindWifiDevicesIds != null && bindWifiDevicesIds.size() > 0) {
                for (int i = 0; i < bindWifiDevicesIds.size(); i++) {
                    String uid = bindWifiDevicesIds.get(i);

                    // familyUid comes from the application instance, not from the caller. Only
                    // devices stored under the currently selected family can match.
                    cursor = db.rawQuery("select * from WifiDevices where uid = ? and familyUid =? and username=?", new String[]{String.valueOf(uid), String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()), String.valueOf(userName)});

                    if (cursor.moveToFirst()) {

                        int bindStatus = cursor.getInt(cursor.getColumnIndex("bindStatus"));
                        // Only rows still at bindStatus 0 are updated. An id with no matching row,
                        // or with a row that is already bound, is skipped.
                        if (bindStatus == 0) {
                            String sql = "update WifiDevices set bindStatus = 1 where uid = ? and familyUid=? and username= ?";
                            db.execSQL(sql, new Object[]{uid, MicroSmartApplication.getInstance().getFamilyUid(), userName});
                        }
                    }
                }
            }

            if (bindCamerasIds != null && bindCamerasIds.size() > 0) {
                // 摄像头的绑定状态在此不做更新
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // setTransactionSuccessful is called in the finally rather than at the end of the
                // try. Any updates made before an exception are therefore committed instead of
                // rolled back.
                db.setTransactionSuccessful();
                db.endTransaction();

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
