/*
 * Stores and reads, per username, the links between a camera group and the smart-home sub-devices
 * and scenes bound to it, in a local SQLite database. Three tables are used: cameraGroup maps a
 * camera's deviceId to a groupId, while cameraDevicesBind and cameraScenesBind hold bound items
 * keyed by groupId, username and sequence. updateCameraBind rewrites a whole group in one
 * transaction, the two single-item update methods upsert one sequence slot, and the delete methods
 * remove single bindings. Reads either join the bind tables with hostSubDevInfo, hostDeviceStatus
 * and hostSceneInfo to fill display fields, or return bare bind rows for one sequence.
 */
package cc.miterio.bywioi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.bean.CameraGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class CameraBindDao {
	/**
	 * Source of the readable and writable database handles for every method, obtained once in the
	 * constructor.
	 */
	private DBHelper helper;
	private final String TAG = "CameraBindDao";

	public CameraBindDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Removes every device binding in the given group and user whose memberId matches. Any
	 * exception is caught and dropped, so the caller gets no sign that nothing was deleted.
	 */
	public void deleteCameraBindDeviceByMemberId(int memberId, String groupId, String username) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from cameraDevicesBind where groupId = ? and username=? and  memberId=? ", new Object[] { groupId, username, memberId + "" });
		} catch (Exception e) {
		}
	}

	/**
	 * Scene counterpart of the member delete: removes every scene binding in the group and user
	 * with this sceneId, swallowing any exception.
	 */
	public void deleteCameraBindSceneBySceneId(int sceneId, String groupId, String username) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from cameraScenesBind where groupId = ? and username=? and sceneId=? ", new Object[] { groupId, username, sceneId + "" });
		} catch (Exception e) {
		}
	}

	/**
	 * Upserts one device slot identified by groupId, username and sequence. If a row already holds
	 * the slot, it is overwritten with every field of the bean. Otherwise a new row is inserted.
	 * The lookup and the write run inside one transaction.
	 */
	public void updateCameraBindDevice(CameraBindDevice cameraBindDevice) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// The sequence is appended to the SQL as a number, while groupId and username are
			// bound. The + "" turns a null username into the text "null" instead of passing a null
			// bind argument.
			cursor = db.rawQuery("select * from cameraDevicesBind where groupId = ? and username=? and sequence=" + cameraBindDevice.getSequence(), new String[] { cameraBindDevice.getGroupId() + "", cameraBindDevice.getUsername() + "" });
			// A true result means at least one row already uses this group, user and sequence.
			// Each such row is rewritten by the update below.
			if (cursor.moveToFirst()) {
				String where = " groupId = ?  and username=? and  sequence=? ";
				String[] whereValue = { cameraBindDevice.getGroupId() + "", cameraBindDevice.getUsername(), cameraBindDevice.getSequence() + "" };
				ContentValues cv = new ContentValues();
				cv.put("groupId", cameraBindDevice.getGroupId());
				cv.put("sequence", cameraBindDevice.getSequence());
				cv.put("memberId", cameraBindDevice.getMemberId());
				cv.put("macAddr", cameraBindDevice.getMacAddr());
				cv.put("devPoint", cameraBindDevice.getDevPoint());
				cv.put("deviceNo", cameraBindDevice.getDeviceNo());
				cv.put("deviceId", cameraBindDevice.getDeviceId());
				cv.put("username", cameraBindDevice.getUsername());
				db.update("cameraDevicesBind", cv, where, whereValue);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("sequence", cameraBindDevice.getSequence());
				cv.put("groupId", cameraBindDevice.getGroupId());
				cv.put("memberId", cameraBindDevice.getMemberId());
				cv.put("macAddr", cameraBindDevice.getMacAddr());
				cv.put("devPoint", cameraBindDevice.getDevPoint());
				cv.put("deviceId", cameraBindDevice.getDeviceId());
				cv.put("deviceNo", cameraBindDevice.getDeviceNo());
				cv.put("username", cameraBindDevice.getUsername());
				db.insert("cameraDevicesBind", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This block runs whether the upsert finished or threw. The cursor can only be
			// non-null once db was opened, so closing it inside this check covers every path.
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Upserts one scene slot by groupId, username and sequence in the same way as the device
	 * version. It stores sceneId, deviceId and sceneNo from the bean and follows the same
	 * transaction and cleanup pattern.
	 */
	public void updateCameraBindScene(CameraBindScene cameraBindScene) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			cursor = db.rawQuery("select * from cameraScenesBind where groupId = ? and username=? and sequence=" + cameraBindScene.getSequence(), new String[] { cameraBindScene.getGroupId() + "", cameraBindScene.getUsername() + "" });
			if (cursor.moveToFirst()) {
				String where = " groupId = ?  and username=? and sequence=? ";
				String[] whereValue = { cameraBindScene.getGroupId() + "", cameraBindScene.getUsername(), cameraBindScene.getSequence() + "" };
				ContentValues cv = new ContentValues();
				cv.put("sceneId", cameraBindScene.getSceneId());
				cv.put("groupId", cameraBindScene.getGroupId());
				cv.put("sequence", cameraBindScene.getSequence());
				cv.put("deviceId", cameraBindScene.getDeviceId());
				cv.put("sceneNo", cameraBindScene.getSceneNo());
				cv.put("username", cameraBindScene.getUsername());
				db.update("cameraScenesBind", cv, where, whereValue);
			} else {

				ContentValues cv = new ContentValues();
				cv.put("sceneId", cameraBindScene.getSceneId());
				cv.put("groupId", cameraBindScene.getGroupId());
				cv.put("sequence", cameraBindScene.getSequence());
				cv.put("deviceId", cameraBindScene.getDeviceId());
				cv.put("username", cameraBindScene.getUsername());
				cv.put("sceneNo", cameraBindScene.getSceneNo());
				db.insert("cameraScenesBind", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Replaces a camera's whole binding state. It first upserts the cameraGroup row for this
	 * deviceId and username. It then deletes all device and scene bindings for that groupId and
	 * user and inserts the given lists. Because the transaction is marked successful only after
	 * the last insert, an exception rolls everything back and the previous bindings stay. A null
	 * or empty list leaves the group with no bindings of that kind.
	 */
	public void updateCameraBind(String username, String deviceId, CameraGroup cameraGroup, List<CameraBindDevice> bindDevices, List<CameraBindScene> bindScenes) {
		LogUtil.d("syncUserDevices()");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// The group row is found by the camera's deviceId rather than by groupId, so calling
			// again with a new groupId moves the camera's existing row to that group.
			cursor = db.rawQuery("select * from cameraGroup where deviceId = ? and username=?", new String[] { deviceId + "", username + "" });
			if (cursor.moveToFirst()) {
				String where = " deviceId = ?  and username=? ";
				String[] whereValue = { deviceId, username };
				ContentValues cv = new ContentValues();
				cv.put("groupId", cameraGroup.getGroupId());
				cv.put("deviceId", deviceId);
				cv.put("groupName", cameraGroup.getGroupId());
				cv.put("username", username);
				db.update("cameraGroup", cv, where, whereValue);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("groupId", cameraGroup.getGroupId());
				cv.put("deviceId", deviceId);
				cv.put("groupName", cameraGroup.getGroupId());
				cv.put("username", username);
				db.insert("cameraGroup", null, cv);
			}
			// Deleting before inserting drops items missing from the new list. For example, if
			// sequences 1, 2 and 3 are stored and the list holds 1 and 3, only 1 and 3 remain.
			db.execSQL("delete from cameraDevicesBind where groupId = ? and username=?  ", new Object[] { cameraGroup.getGroupId() + "", username });
			if (bindDevices != null && bindDevices.size() > 0) {
				for (CameraBindDevice cameraBindDevice : bindDevices) {
					ContentValues cv = new ContentValues();
					// Each bind row takes its groupId from cameraGroup and its username from the
					// parameter, not from the list item, so every inserted row belongs to this
					// group and user.
					cv.put("groupId", cameraGroup.getGroupId());
					cv.put("sequence", cameraBindDevice.getSequence());
					cv.put("macAddr", cameraBindDevice.getMacAddr());
					cv.put("devPoint", cameraBindDevice.getDevPoint());
					cv.put("deviceNo", cameraBindDevice.getDeviceNo());
					cv.put("memberId", cameraBindDevice.getMemberId());
					cv.put("deviceId", cameraBindDevice.getDeviceId());
					cv.put("username", username);
					db.insert("cameraDevicesBind", null, cv);
				}
			}
			db.execSQL("delete from cameraScenesBind where groupId = ? and username=?  ", new Object[] { cameraGroup.getGroupId() + "", username });
			if (bindScenes != null && bindScenes.size() > 0) {
				for (CameraBindScene cameraBindScene : bindScenes) {
					ContentValues cv = new ContentValues();
					cv.put("sceneId", cameraBindScene.getSceneId());
					cv.put("groupId", cameraGroup.getGroupId());
					cv.put("sequence", cameraBindScene.getSequence());
					cv.put("sceneNo", cameraBindScene.getSceneNo());
					cv.put("deviceId", cameraBindScene.getDeviceId());
					cv.put("username", username);
					db.insert("cameraScenesBind", null, cv);
				}
			}
			// Reached only when every step above succeeded. Without it, endTransaction in the
			// finally block discards all the writes.
			db.setTransactionSuccessful();
		} catch (Exception e) {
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
	 * Returns the group's device bindings with display details. The inner join on macAddr,
	 * devPoint, camera deviceId equal to masterDevUid, and username drops any binding whose
	 * sub-device has no hostSubDevInfo row. The left join keeps rows that have no hostDeviceStatus
	 * entry. On any error, the rows read so far are returned.
	 */
	public List<CameraBindDevice> getBindDevices(String groupId, String username) {
		List<CameraBindDevice> list = new ArrayList<CameraBindDevice>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = " select deviceId,memberId, groupId,sequence,cameraDevicesBind.macAddr as macAddr ,cameraDevicesBind.devPoint as devPoint,deviceName,devAppId,subDevNo,statusPayLoad,onlineStatus,devAppId from cameraDevicesBind  inner join hostSubDevInfo  on cameraDevicesBind.macAddr=hostSubDevInfo.macAddr and cameraDevicesBind.devPoint=hostSubDevInfo.devPoint and cameraDevicesBind.deviceId=hostSubDevInfo.masterDevUid and cameraDevicesBind.username=hostSubDevInfo.username left join hostDeviceStatus  on hostSubDevInfo.subDevNo=hostDeviceStatus.devNo and hostSubDevInfo.masterDevUid=hostDeviceStatus.masterDevUid and hostSubDevInfo.username=hostDeviceStatus.username where cameraDevicesBind.groupId=? and cameraDevicesBind.username=?";
			c = db.rawQuery(sql, new String[] { groupId + "", username + "" });

			while (c.moveToNext()) {
				CameraBindDevice bo = new CameraBindDevice();
				bo.setMemberId(c.getInt(c.getColumnIndex("memberId")));
				bo.setGroupId(c.getLong(c.getColumnIndex("groupId")));
				bo.setSequence(c.getInt(c.getColumnIndex("sequence")));
				bo.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
				bo.setDevPoint(c.getInt(c.getColumnIndex("devPoint")));
				// deviceNo comes from the joined sub-device's subDevNo, not from the bind row's
				// own deviceNo column.
				bo.setDeviceNo(c.getInt(c.getColumnIndex("subDevNo")));
				bo.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
				bo.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
				// username is copied from the argument rather than read from the row, since the
				// query already filters on it.
				bo.setUsername(username);
				bo.setIsOnline(c.getInt(c.getColumnIndex("onlineStatus")));
				bo.setStatusPayLoad(c.getString(c.getColumnIndex("statusPayLoad")));
				bo.setDevAppId(c.getInt(c.getColumnIndex("devAppId")));
				list.add(bo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Returns the group's scene bindings with name, picture flag and status taken from
	 * hostSceneInfo. The inner join on sceneNo, camera deviceId equal to masterDevUid, and
	 * username drops bindings whose scene is not known to hostSceneInfo.
	 */
	public List<CameraBindScene> getBindScenes(String groupId, String username) {
		List<CameraBindScene> list = new ArrayList<CameraBindScene>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = " select deviceId, groupId,sequence,hostSceneInfo.sceneNo as sceneNo,sceneId,hostSceneInfo.sceneName as sceneName ,hostSceneInfo.picFlag as picFlag, hostSceneInfo.sceneStatus as sceneStatus from cameraScenesBind  inner join hostSceneInfo  on cameraScenesBind.sceneNo=hostSceneInfo.sceneNo and cameraScenesBind.deviceId=hostSceneInfo.masterDevUid and cameraScenesBind.username=hostSceneInfo.username  where cameraScenesBind.groupId=? and cameraScenesBind.username=?";
			c = db.rawQuery(sql, new String[] { groupId + "", username + "" });
			while (c.moveToNext()) {
				CameraBindScene bo = new CameraBindScene();
				bo.setGroupId(c.getLong(c.getColumnIndex("groupId")));
				bo.setSequence(c.getInt(c.getColumnIndex("sequence")));
				bo.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
				bo.setUsername(username);
				bo.setSceneId(c.getInt(c.getColumnIndex("sceneId")));
				bo.setSceneNo(c.getInt(c.getColumnIndex("sceneNo")));
				bo.setSceneName(c.getString(c.getColumnIndex("sceneName")));
				bo.setPicFlag(c.getString(c.getColumnIndex("picFlag")));
				bo.setSceneStatus(c.getInt(c.getColumnIndex("sceneStatus")));
				list.add(bo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Reads bare scene bind rows for one sequence slot, with no join, so sceneNo, sceneName,
	 * picFlag and sceneStatus stay unset on the beans. The list can be empty, or hold several rows
	 * if more than one shares the slot.
	 */
	public List<CameraBindScene> getBindScenesBySequence(String groupId, String username, int sequence) {
		List<CameraBindScene> list = new ArrayList<CameraBindScene>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = " select * from cameraScenesBind where groupId=? and  username=? and sequence=" + sequence;
			c = db.rawQuery(sql, new String[] { groupId + "", username + "" });

			while (c.moveToNext()) {
				CameraBindScene bo = new CameraBindScene();
				bo.setGroupId(c.getLong(c.getColumnIndex("groupId")));
				bo.setSequence(c.getInt(c.getColumnIndex("sequence")));
				bo.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
				bo.setUsername(username);
				bo.setSceneId(c.getInt(c.getColumnIndex("sceneId")));
				list.add(bo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Reads bare device bind rows for one sequence slot, with no join. Only ids, macAddr and
	 * devPoint are filled, while deviceNo, name, online state and payload stay unset.
	 */
	public List<CameraBindDevice> getBindDevicesBySequence(String groupId, String username, int sequence) {
		List<CameraBindDevice> list = new ArrayList<CameraBindDevice>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = " select * from cameraDevicesBind where groupId=? and  username=? and sequence=" + sequence;
			c = db.rawQuery(sql, new String[] { groupId + "", username + "" });

			while (c.moveToNext()) {
				CameraBindDevice bo = new CameraBindDevice();
				bo.setGroupId(c.getLong(c.getColumnIndex("groupId")));
				bo.setSequence(c.getInt(c.getColumnIndex("sequence")));
				bo.setMemberId(c.getInt(c.getColumnIndex("memberId")));
				bo.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
				bo.setUsername(username);
				bo.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
				bo.setDevPoint(c.getInt(c.getColumnIndex("devPoint")));
				list.add(bo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
