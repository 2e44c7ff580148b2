/*
 * Keeps camera records in the SQLite table "camera", reached through the shared DBHelper instance,
 * and scopes most reads and writes to the signed-in account and the current family taken from
 * MicroSmartApplication when each method runs. Inserts and upserts build ContentValues from an
 * OCamera, and the queries map rows back into OCamera objects or into generic AllDevice entries of
 * type "camera". Updates and deletes pick rows by did and username, and some of them also filter
 * by familyUid or by masterDevUid. Because the family filter is read at call time, a camera stored
 * under one family is not returned by the queries while another family is current.
 */
package cc.miterio.bywioi.camera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.wifioutlet.bo.AllDevice;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class NewCameraDao {
	private final String TAG = "CameraDao";


	/**
	 * Shared database helper from DBHelper.getInstance; every method opens its database through it
	 * instead of holding a connection.
	 */
	private DBHelper helper;


	public NewCameraDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * 添加摄像头
	 * 
	 * @param camera
	 *            摄像头对象
	 */
	public int insCamera(OCamera camera) {
		// 判断数据集里是否存在摄像头，存在更新，不存在添加
		LogUtil.d("insCamera()-Camera=" + camera);
		SQLiteDatabase db = helper.getWritableDatabase();
		// 1 means failure or an existing row; only a successful insert sets it to 0.
		int result = 1;
		try {
			// The existence check matches on did plus the application's current user id, not on
			// camera.getUsername(); the update below uses the same pair.
			Cursor cursor = db.rawQuery(
					"select * from camera where did = ? and  username = ?",
					new String[] { camera.getDid(), MicroSmartApplication.getInstance().getU_id() });
			// Only whether a first row exists matters, so the cursor is closed right away, before
			// any write.
			boolean exists = cursor.moveToFirst();
			cursor.close();
			// Upsert: an existing row is updated in place and its username column is left
			// untouched, so the method returns 1 even when the update works.
			if (exists) {
				// 更新摄像头
				String where = "did=? and username=? ";
				String[] whereValue = { camera.getDid(), MicroSmartApplication.getInstance().getU_id() };
				ContentValues cv = new ContentValues();
				cv.put("name", camera.getName());
				cv.put("did", camera.getDid());
				cv.put("user", camera.getUser());
				cv.put("pwd", camera.getPwd());
				cv.put("expand", camera.getExpand());
				cv.put("bindStatus", camera.getBindStatus());
				// Fills in a missing family from the application state and also writes it back
				// into the caller's OCamera object.
				if(TextUtils.isEmpty(camera.getFamilyUid())){
					camera.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
				}
				cv.put("familyUid", camera.getFamilyUid());
					// The row count returned by update is ignored, so result stays 1 on this path.
					db.update("camera", cv, where, whereValue);

			} else {
				// 添加摄像头
				ContentValues cv = new ContentValues();
				cv.put("name", camera.getName());
				cv.put("did", camera.getDid());
				cv.put("user", camera.getUser());
				cv.put("pwd", camera.getPwd());
				cv.put("bindStatus", camera.getBindStatus());
				// The new row takes username from the camera object, whereas the existence check
				// above used the application user id; if they differ, a later call may not find
				// this row.
				cv.put("username", camera.getUsername());
				if(TextUtils.isEmpty(camera.getFamilyUid())){
					camera.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
				}
				cv.put("familyUid", camera.getFamilyUid());
				cv.put("expand", camera.getExpand());
				// insert returns the new row id, or -1 on failure; the cast keeps that sign, and
				// the check below reads it.
				int row = (int) db.insert("camera", null, cv);
				if (row < 0) {
					result = 1;
					LogUtil.e("添加失败");
				} else {
					result = 0;
					LogUtil.i("添加成功");
				}
			}
		} catch (Exception e) {
			// An exception during the query, update or insert is only printed, and result keeps
			// its last value (1 unless the insert had already succeeded).
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 批量添加摄像头信息
	 * 
	 * @param list
	 */
	public void insCameraInfoes(List<OCamera> list) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// All inserts run in one transaction, so a large list is written in a single commit
		// instead of one per row.
		database.beginTransaction();
		// One ContentValues is reused for every row; this works because each pass overwrites the
		// same set of keys.
		ContentValues cv = new ContentValues();
		for (OCamera cameraInfo : list) {
			cv.put("did", cameraInfo.getDid());
			cv.put("camModel", cameraInfo.getCamModel());
			cv.put("masterDevUid", cameraInfo.getMasterDevUid());
			cv.put("name", cameraInfo.getName());
			cv.put("user", cameraInfo.getUser());
			cv.put("pwd", cameraInfo.getPwd());
			cv.put("bindStatus", cameraInfo.getBindStatus());
			cv.put("roomNo", cameraInfo.getRoomNo());
			// username and familyUid come from the application state rather than from each
			// OCamera, so the whole batch is stored under the current user and family.
			cv.put("username", MicroSmartApplication.getInstance().getU_id());
			cv.put("expand", cameraInfo.getExpand());
			cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
			database.insert("camera", null, cv);
		}
		// Marks the transaction for commit; endTransaction then commits the inserts because this
		// ran first.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * 查询全部摄像头
	 * @param username 用户账户
	 * @return
	 */
	public List<OCamera> queryAllCamera(String username) {
		Cursor cursor = null;
		List<OCamera> cameraList = new ArrayList<OCamera>();
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Lists only the cameras of the given user in the family that is current at call time.
			cursor = db.rawQuery("select * from camera where  username= ? and familyUid=?",new String[]{ username,MicroSmartApplication.getInstance().getFamilyUid()});
			while (cursor.moveToNext()) {
				OCamera camera = new OCamera();
				camera.setId(cursor.getInt(cursor.getColumnIndex("id")));
				camera.setDid(cursor.getString(cursor.getColumnIndex("did")));
				camera.setName(cursor.getString(cursor.getColumnIndex("name")));
				camera.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
				camera.setUser(cursor.getString(cursor.getColumnIndex("user")));
				camera.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));
				// -1 is the state given to every camera built from the database; none is read from
				// the table.
				camera.setState(-1);
				camera.setBindStatus(cursor.getInt(cursor
						.getColumnIndex("bindStatus")));
				camera.setFamilyUid(cursor.getString(cursor
						.getColumnIndex("familyUid")));
				camera.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
				cameraList.add(camera);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cameraList;
	}
	
	/**
	 * 查询全部未绑定摄像头
	 * @param username 用户账户
	 * @return
	 */
	public List<OCamera> queryAllUnBindCamera(String username) {
		Cursor cursor = null;
		List<OCamera> cameraList = new ArrayList<OCamera>();
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Same mapping as queryAllCamera, but only rows whose bindStatus is 0.
			cursor = db.rawQuery("select * from camera where bindStatus=0 and   username= ? and familyUid=?",new String[]{ username,MicroSmartApplication.getInstance().getFamilyUid()});
			while (cursor.moveToNext()) {
				OCamera camera = new OCamera();
				camera.setId(cursor.getInt(cursor.getColumnIndex("id")));
				camera.setDid(cursor.getString(cursor.getColumnIndex("did")));
				camera.setName(cursor.getString(cursor.getColumnIndex("name")));
				camera.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
				camera.setUser(cursor.getString(cursor.getColumnIndex("user")));
				camera.setUsername(cursor.getString(cursor
						.getColumnIndex("username")));
				camera.setState(-1);
				camera.setBindStatus(cursor.getInt(cursor
						.getColumnIndex("bindStatus")));
				camera.setFamilyUid(cursor.getString(cursor
						.getColumnIndex("familyUid")));
				camera.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
				cameraList.add(camera);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cameraList;
	}
	
	
	/**
	 * Builds a lightweight AllDevice list for mixed device listings: id holds the camera did and
	 * type is always "camera".
	 */
	public List<AllDevice> queryAllCameras(String username) {
		Cursor cursor = null;
		List<AllDevice> allDevices = new ArrayList<AllDevice>();
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			cursor = db.rawQuery("select * from camera where  username= ? and familyUid=?",new String[]{ username,MicroSmartApplication.getInstance().getFamilyUid()});
			while (cursor.moveToNext()) {
				AllDevice allDevice = new AllDevice();
				allDevice.setId(cursor.getString(cursor.getColumnIndex("did")));
				allDevice.setName(cursor.getString(cursor.getColumnIndex("name")));
				allDevice.setType("camera");
				allDevices.add(allDevice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return allDevices;
	}
	/**
	 * 根据did查询摄像头
	 * @param username 用户账户
	 * @param did
	 * @return
	 */
	public OCamera queryAllCameraByDid(String username,String did) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		OCamera camera = null;
		try {
			// Filters by user, did and current family; if several rows match, the loop leaves the
			// last one in camera.
			cursor = db.rawQuery("select * from camera where  username= ? and did = ? and familyUid =?",new String[]{ username, did,MicroSmartApplication.getInstance().getFamilyUid()});
			while (cursor.moveToNext()) {
				camera = new OCamera();
				// Unlike the list queries, the row id and familyUid are not copied into the
				// result.
				camera.setDid(cursor.getString(cursor.getColumnIndex("did")));
				camera.setName(cursor.getString(cursor.getColumnIndex("name")));
				camera.setPwd(cursor.getString(cursor.getColumnIndex("pwd")));
				camera.setUser(cursor.getString(cursor.getColumnIndex("user")));
				camera.setBindStatus(cursor.getInt(cursor.getColumnIndex("bindStatus")));
				camera.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				camera.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
				camera.setState(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// null when no row matches or when the query throws.
		return camera;
	}

	/**
	 * 更新摄像头
	 * @param did
	 * @param name
	 * @param user
	 * @param pwd
	 * @return
	 */
	public boolean updCamera(String did, String name, String user, String pwd, String username) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// did is also written into the values, but since it is part of the where clause the value
		// does not change.
		cv.put("did", did);
		cv.put("name", name);
		cv.put("user", user);
		cv.put("pwd", pwd);
		boolean res = false;
		try {
			String where = "did= ? and username=? and familyUid=?";
			String[] whereValue = { did,username, MicroSmartApplication.getInstance().getFamilyUid()};
			int row = db.update("camera", cv, where, whereValue);
			// true only if at least one row of this user in the current family matched the did.
			if (row > 0) {
				res = true;
				LogUtil.i("更新摄像头成功");
			} else {
				res = false;
				LogUtil.e("更新摄像头失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 删除摄像头信息通过ID
	 * 
	 * @param did
	 *            摄像头ID
	 */
	public void delCameraById(String did,String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Deletes by did and username in every family, unlike the queries, which also filter
			// by familyUid; errors are printed and not reported to the caller.
			db.execSQL("delete from camera where did = ? and username=? ",
					new String[] { did,username });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新摄像头绑定状态
	 * 
	 * @param uid
	 * @return
	 */
	public int updCameraBindStatus(String uid, int bindStatus,String username) {
		// 0 means the statement ran, 1 means it threw an SQLException; no check is made on whether
		// a row matched.
		int exitFlag = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Changes the bind status for the did in every family of that user.
			String sql = "update camera set bindStatus = ? where did = ? and username= ?";
			db.execSQL(sql, new Object[] { bindStatus, uid, username });
			exitFlag = 0;
		} catch (SQLException e) {
			e.printStackTrace();
			exitFlag = 1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exitFlag;
	}

	/**
	 * 更新摄像头名字
	 * 
	 * @param uid
	 *            设备uid
	 * @param name
	 *            名字
	 * @return
	 */
	public int updCameraName(String uid, String name,String username) {
		// Opposite convention to updCameraBindStatus: 1 when the statement ran, 0 when it threw an
		// SQLException.
		int exitFlag = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Renames the camera by did and username in every family; a did with no row still
			// yields 1.
			String sql = "update camera set name = ? where did = ? and username= ?";
			db.execSQL(sql, new Object[] { name, uid, username });
			exitFlag = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			exitFlag = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exitFlag;
	}
	
	/**
	 * 
	 * 修改familyUid为null的信息
	 * @param familyUid
	 */
	public void updCameraFamilyUid(String familyUid){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db=helper.getReadableDatabase();
			// Picks the current user's rows whose familyUid was never set, so they can be given
			// the passed family.
			c = db.rawQuery("select * from camera where  familyUid is null and username = ?", new String[]{MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("familyUid", familyUid);
				// Each pass sets familyUid on this row's camera only; rows that already had a family
				// keep it.
				String where = " username =? and did=? ";
				// The did of the row under the cursor selects which rows receive the new
				// familyUid.
				String[] wherevalue={MicroSmartApplication.getInstance().getU_id(), c.getString(c.getColumnIndex("did"))};
				db.update("camera", values, where, wherevalue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * 根据主设备uid删除摄像头信息
	 * 
	 * @param uid
	 *            主设备uid
	 * @return
	 */
	public int delCameraByUid(String uid) {
		int reFlag = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Deletes the cameras attached to a master device, limited to the current user and
			// current family.
			db.execSQL(
					"delete from camera where masterDevUid = ? and username = ? and familyUid=?",
					new Object[] { uid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			reFlag = 0;
		} catch (Exception e) {
			// Same flag convention as updCameraBindStatus: 0 on success, 1 when the delete throws.
			reFlag = 1;
			e.printStackTrace();
		}
		return reFlag;
	}
}
