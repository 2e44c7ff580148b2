/*
 * Keeps the local SQLite hostSceneInfo table in step with scene data and reads scenes back as
 * HostSceneInfo objects. Many queries and writes scope rows by the username and familyUid read
 * from MicroSmartApplication at call time, so results follow the application's current user and
 * family. Writers return 0 when a row was inserted or at least one row changed and 1 otherwise,
 * printing exceptions rather than throwing them, except updateSceneInfos, which rethrows.
 * updateSceneInfos is the bulk sync path: inside one transaction it first prunes rows as directed
 * by a JSON array, then updates or inserts each given scene. Readers turn each cursor row into a
 * HostSceneInfo through setData.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

/**
 * 场景表Dao
 */
public class HostSceneInfoDao {
	/**
	 * Source of every database handle here; methods close their cursors but never the database
	 * itself.
	 */
	private DBHelper helper;
	private final String TAG = "SceneInfo";

	// 构造方法
	public HostSceneInfoDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * 插入场景表方法
	 * 
	 * @param hostSceneInfo
	 *            HostSceneInfo对象
	 * @return 0成功，1失败
	 */
	public int insSceneInfo(HostSceneInfo hostSceneInfo) {
		// Starts at 1 so that an exception, which is only printed, still reports failure.
		int result = 1;
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sceneNo", hostSceneInfo.getSceneNo());
		cv.put("sceneName", hostSceneInfo.getSceneName());
		cv.put("sceneStatus", hostSceneInfo.getSceneStatus());
		cv.put("picFlag", hostSceneInfo.getPicFlag());
		cv.put("isCommonUse", hostSceneInfo.getIsCommonUse());
		cv.put("roomUid", hostSceneInfo.getRoomUid());
		cv.put("familyUid", hostSceneInfo.getFamilyUid());
		cv.put("masterDevUid", hostSceneInfo.getMasterDevUid());
		cv.put("timestamp", hostSceneInfo.getTimestamp());
		cv.put("expand", hostSceneInfo.getExpand());
		// username and familyUid come from the application at call time; this familyUid put
		// replaces the one taken from the object a few lines above, so the row always lands in the
		// current family.
		cv.put("username", MicroSmartApplication.getInstance().getU_id());
		cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
		try {
			// insert returns the new row id or -1 on error; the long is narrowed to int before the
			// sign check.
			int id = (int) db.insert("hostSceneInfo", null, cv);
			if (id < 0) {
				LogUtil.e("添加失败");
				result = 1;
			} else {
				LogUtil.i("添加成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新场景状态
	 * 
	 * @param sceneStatus
	 * @param sceneNo
	 * @param uid
	 * @return
	 */
	public int upDeviceSceneStatus(int sceneStatus, int sceneNo, String uid) {
		// Matches by scene number and master device together; sceneNo is bound as text, e.g. 7
		// becomes "7".
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("sceneStatus", sceneStatus);
			String where = "sceneNo = ? and masterDevUid = ?";
			String[] wherevalue = { sceneNo + "", uid };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			// update returns the number of affected rows, so 0 means no scene matched, and that is
			// reported as 1 just like an error.
			if (id <= 0) {
				LogUtil.e("upDeviceSceneStatus(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upDeviceSceneStatus(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Sets one status on every scene of a master device, for all users and families, since only
	 * masterDevUid is filtered; 0 if at least one row changed.
	 */
	public int upSceneStatusByMasterDevUid(String uid, int sceneStatus) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("sceneStatus", sceneStatus);
			String where = "masterDevUid = ?";
			String[] wherevalue = { uid };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			if (id <= 0) {
				LogUtil.e("upSceneStatusBySceneNo(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upSceneStatusBySceneNo(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Sets the status of every scene in the family for all users and devices; 0 when any row
	 * changed, 1 when none matched or an exception was printed.
	 */
	public int upSceneStatusByFamilyUid(String familyUid, int sceneStatus) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("sceneStatus", sceneStatus);
			String where = "familyUid = ?";
			String[] wherevalue = { familyUid };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			if (id <= 0) {
				LogUtil.e("upSceneStatusBySceneNo(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upSceneStatusBySceneNo(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Sets the status of all scenes in the family except sceneNO, e.g. family F with scenes 1 to 4
	 * and sceneNO 3 updates 1, 2 and 4 and leaves 3 as it was. If the family holds only scene
	 * sceneNO, nothing changes and 1 is returned.
	 */
	public int upSceneStatusByFamilyUid(String familyUid, int sceneStatus, int sceneNO) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("sceneStatus", sceneStatus);
			String where = "familyUid = ? and sceneNo <> ?";
			String[] wherevalue = { familyUid, sceneNO + "" };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			if (id <= 0) {
				LogUtil.e("upSceneStatusBySceneNo(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upSceneStatusBySceneNo(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Updates that scene number across every device, family and user at once, since no other
	 * column is filtered.
	 */
	public int upSceneStatusBySceneNo(int sceneNo, int sceneStatus) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("sceneStatus", sceneStatus);
			String where = "sceneNo = ?";
			String[] wherevalue = { sceneNo + "" };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			if (id <= 0) {
				LogUtil.e("upSceneStatusBySceneNo(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upSceneStatusBySceneNo(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Same filter and result rule as upDeviceSceneStatus, with the arguments in a different order.
	 */
	public int upSceneStatusBySceneNoAndUid(int sceneNo, int sceneStatus, String masterDevUid) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("sceneStatus", sceneStatus);
			String where = "sceneNo = ? and masterDevUid = ?";
			String[] wherevalue = { sceneNo + "", masterDevUid };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			if (id <= 0) {
				LogUtil.e("upSceneStatusBySceneNo(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upSceneStatusBySceneNo(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 获取游标中的HostSceneInfo方法
	 * 
	 * @param hostSceneInfo
	 *            HostSceneInfo对象
	 * @param c
	 *            游标
	 * @return HostSceneInfo对象
	 */
	private HostSceneInfo setData(HostSceneInfo hostSceneInfo, Cursor c) {
		// Reads columns by name, so it works on any select * over hostSceneInfo; the passed object
		// is filled in place and also returned.
		hostSceneInfo.setSceneNo(c.getInt(c.getColumnIndex("sceneNo")));
		hostSceneInfo.setSceneName(c.getString(c.getColumnIndex("sceneName")));
		hostSceneInfo.setSceneStatus(c.getInt(c.getColumnIndex("sceneStatus")));
		hostSceneInfo.setPicFlag(c.getString(c.getColumnIndex("picFlag")));
		hostSceneInfo.setIsCommonUse(c.getInt(c.getColumnIndex("isCommonUse")));
		hostSceneInfo.setRoomUid(c.getString(c.getColumnIndex("roomUid")));
		hostSceneInfo.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
		hostSceneInfo.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		hostSceneInfo.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		hostSceneInfo.setUsername(c.getString(c.getColumnIndex("username")));
		hostSceneInfo.setExpand(c.getString(c.getColumnIndex("expand")));
		return hostSceneInfo;
	}

	/**
	 * 更新场景表方法
	 * 
	 * @param list
	 *            要写入的场景列表
	 * @param array
	 *            第一个元素为最大sceneNo（-1表示清空），其后为要删除的sceneNo
	 * @return 0成功，1失败
	 */
	public int updateSceneInfos(List<HostSceneInfo> list, JSONArray array, String masterDevid, String familyUid)
			throws Exception {
		// Stays 1 unless the list holds at least one scene, so an empty list returns 1 even when
		// the pruning succeeded.
		int result = 1;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			// Deletes and upserts share this transaction; setTransactionSuccessful is reached only
			// when nothing threw, so endTransaction in finally rolls everything back on failure
			// before the exception propagates.
			db.beginTransaction();
			// Holds array[0], the highest scene number to keep; when the array is null or empty no
			// pruning runs at all.
			int timingNo = -1;
			if (array != null && array.length() > 0) {
				timingNo = array.getInt(0);
				// -1 in the first slot drops every row of this device, family and user before the
				// list is written back. This branch uses familyUid exactly as passed, with no
				// fallback to the list.
				if (timingNo == -1) {
					// 清空对应的场景
					db.execSQL(
							"delete from hostSceneInfo where masterDevUid=? and familyUid=? and username = ?",
							new Object[] { masterDevid,familyUid, MicroSmartApplication.getInstance().getU_id() });
				} else {
					// Joins the elements after the first into a comma list, e.g. [5, 2, 4] gives
					// "2,4"; a one-element array leaves it empty and skips the second delete.
					StringBuilder builder = new StringBuilder();
					if (array.length() > 1) {
						for (int j = 1; j < array.length(); j++) {
							if (j == 1) {
								builder.append(array.getInt(j));
							} else {
								builder.append("," + array.getInt(j));
							}
						}
					}
					// 获取要删除的sceneNo
					String str = builder.toString();
					// 删除对应区间的场景
					String familyUid2= familyUid;
					// An empty familyUid is replaced by the first scene's family; with an empty
					// list this get throws, which rolls back the transaction and rethrows.
					if(TextUtils.isEmpty(familyUid)){
						HostSceneInfo info = list.get(0);
						familyUid2=info.getFamilyUid();
					}
					// Removes scenes numbered above the limit, e.g. limit 5 removes 6, 7 and up.
					// The limit is an int from getInt, so it is joined into the SQL text while the
					// other values are bound.
					db.execSQL(
							"delete from hostSceneInfo where sceneNo>" + timingNo + " and masterDevUid=? and familyUid=? and username = ?",
							new Object[] { masterDevid, familyUid2, MicroSmartApplication.getInstance().getU_id() });
					if (str != null && !"".equals(str)) {
						// Then removes the listed numbers; with [5, 2, 4] rows 2 and 4 go as well,
						// leaving 1, 3 and 5 before the list is applied.
						db.execSQL("delete from hostSceneInfo where sceneNo in (" + str + ") and masterDevUid=? and familyUid=? and username = ?",
								new Object[] { masterDevid, familyUid2, MicroSmartApplication.getInstance().getU_id() });
					}
				}
			}
			// For each scene, looks for an existing row under the scene's own device, family and
			// the current user, updating it when found and inserting otherwise; these keys come
			// from the scene, not from the masterDevid or familyUid arguments.
			for (HostSceneInfo a : list) {
				// Closes the previous pass's cursor before c is reassigned; the last one is closed
				// in finally.
				if (c != null) {
					c.close();
				}

				// String.valueOf turns a null uid or family into the text "null", so such a scene
				// matches only rows stored with that text.
				c = db.rawQuery(
						"select * from hostSceneInfo where sceneNo = ? and masterDevUid = ? and familyUid=? and username=?",
						new String[] { a.getSceneNo() + "", String.valueOf(a.getMasterDevUid()),
								String.valueOf(a.getFamilyUid()),
								String.valueOf(MicroSmartApplication.getInstance().getU_id()) });

				if (c.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("sceneNo", a.getSceneNo());
					cv.put("sceneName", a.getSceneName());
					cv.put("sceneStatus", a.getSceneStatus());
					cv.put("picFlag", a.getPicFlag());
					cv.put("isCommonUse", a.getIsCommonUse());
					cv.put("roomUid", a.getRoomUid());
					cv.put("familyUid", a.getFamilyUid());
					cv.put("masterDevUid", a.getMasterDevUid());
					cv.put("timestamp", a.getTimestamp());
					cv.put("expand", a.getExpand());
					cv.put("username", MicroSmartApplication.getInstance().getU_id());
					cv.put("familyUid", a.getFamilyUid());
					String where = "sceneNo = ? and masterDevUid = ? and  username =? and familyUid=?";
					String wherevalue[] = { a.getSceneNo() + "", a.getMasterDevUid(), MicroSmartApplication
							.getInstance().getU_id(), a.getFamilyUid() };
					// The update count is not checked; result becomes 0 either way.
					db.update("hostSceneInfo", cv, where, wherevalue);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("sceneNo", a.getSceneNo());
					cv.put("sceneName", a.getSceneName());
					cv.put("sceneStatus", a.getSceneStatus());
					cv.put("picFlag", a.getPicFlag());
					cv.put("isCommonUse", a.getIsCommonUse());
					cv.put("roomUid", a.getRoomUid());
					cv.put("familyUid", a.getFamilyUid());
					cv.put("masterDevUid", a.getMasterDevUid());
					cv.put("timestamp", a.getTimestamp());
					cv.put("expand", a.getExpand());
					cv.put("username", MicroSmartApplication.getInstance().getU_id());
					cv.put("familyUid", a.getFamilyUid());
					db.insert("hostSceneInfo", null, cv);
				}
				result = 0;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Rethrown so the caller sees the failure; finally still closes the cursor and ends
			// the transaction without the success mark, so it rolls back.
			throw e;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 查询当前用户当前家庭下的所有场景
	 * 
	 * @return
	 */
	public List<HostSceneInfo> selHostSceneInfo() {
		// Returns an empty list, never null, when nothing matches or the query fails.
		List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();

			// Scoped to the application's current user and family as they are at call time.
			c = db.rawQuery("select * from hostSceneInfo where "
					+ " username = ? and familyUid =?", 
					new String[] { MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });

			while (c.moveToNext()) {
				HostSceneInfo sceneInfo = new HostSceneInfo();
				sceneInfo = setData(sceneInfo, c);

				infos.add(sceneInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 更新场景表
	 * 
	 * @param info
	 * @return
	 */
	public int updateHostSceneInfo(HostSceneInfo info) {
		// Becomes 0 once the lookup ran, whether or not a row matched, so 0 does not mean a row
		// changed.
		int result = 1;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// The lookup keys include info's own username, roomUid and family; the update filter
			// below uses the current application user instead of info's username.
			c = db.rawQuery("select * from hostSceneInfo where sceneNo = ? and masterDevUid = ? and familyUid=?"
					+ " and username=? and roomUid=?",
					new String[] { info.getSceneNo() + "", String.valueOf(info.getMasterDevUid()),
							String.valueOf(info.getFamilyUid()), String.valueOf(info.getUsername()),
							String.valueOf(info.getRoomUid()) });

			if (c.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("sceneNo", info.getSceneNo());
				cv.put("sceneName", info.getSceneName());
				cv.put("sceneStatus", info.getSceneStatus());
				cv.put("picFlag", info.getPicFlag());
				cv.put("isCommonUse", info.getIsCommonUse());
				cv.put("roomUid", info.getRoomUid());
				cv.put("familyUid", info.getFamilyUid());
				cv.put("masterDevUid", info.getMasterDevUid());
				cv.put("timestamp", info.getTimestamp());
				cv.put("expand", info.getExpand());
				// username is rewritten to the current user; sceneNo and roomUid are also in the
				// filter, so they keep the same values.
				cv.put("username", MicroSmartApplication.getInstance().getU_id());
				String where = "sceneNo = ? and masterDevUid = ? and  username =? and familyUid = ?and roomUid = ?";
				String wherevalue[] = { info.getSceneNo() + "", info.getMasterDevUid(),
						MicroSmartApplication.getInstance().getU_id(), info.getFamilyUid(), info.getRoomUid() };
				db.update("hostSceneInfo", cv, where, wherevalue);
			}

			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				// Success is marked in finally, so the transaction commits even after a caught
				// exception, keeping whatever ran before it.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 更新场景表
	 * 
	 * @param info
	 * @return
	 */
	public int updateHostSceneInfoBy(HostSceneInfo info) {
		// Same as updateHostSceneInfo but without roomUid in the lookup or the filter, so the
		// write can move a scene to a different room.
		int result = 1;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			c = db.rawQuery("select * from hostSceneInfo where sceneNo = ? and masterDevUid = ? and familyUid=?"
					+ " and username=?",
					new String[] { info.getSceneNo() + "", String.valueOf(info.getMasterDevUid()),
							String.valueOf(info.getFamilyUid()), String.valueOf(info.getUsername()) });

			if (c.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("sceneNo", info.getSceneNo());
				cv.put("sceneName", info.getSceneName());
				cv.put("sceneStatus", info.getSceneStatus());
				cv.put("picFlag", info.getPicFlag());
				cv.put("isCommonUse", info.getIsCommonUse());
				cv.put("roomUid", info.getRoomUid());
				cv.put("familyUid", info.getFamilyUid());
				cv.put("masterDevUid", info.getMasterDevUid());
				cv.put("timestamp", info.getTimestamp());
				cv.put("expand", info.getExpand());
				cv.put("username", MicroSmartApplication.getInstance().getU_id());
				cv.put("familyUid", info.getFamilyUid());
				String where = "sceneNo = ? and masterDevUid = ? and  username =? and familyUid = ?";
				String wherevalue[] = { info.getSceneNo() + "", info.getMasterDevUid(),
						MicroSmartApplication.getInstance().getU_id(), info.getFamilyUid() };
				db.update("hostSceneInfo", cv, where, wherevalue);
			}

			// 0 even when no row matched; as above, the commit in finally happens regardless of
			// errors.
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 根据sceneno更新场景表
	 * 
	 * @param info
	 * @return
	 */
	public int updateHostSceneInfoByNo(HostSceneInfo info) {
		int result = 1;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			c = db.rawQuery("select * from hostSceneInfo where sceneNo = ? and masterDevUid = ? and familyUid=?"
					+ " and username=? and roomUid=?",
					new String[] { info.getSceneNo() + "", String.valueOf(info.getMasterDevUid()),
							String.valueOf(info.getFamilyUid()), String.valueOf(info.getUsername()),
							String.valueOf(info.getRoomUid()) });

			if (c.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put("sceneNo", info.getSceneNo());
				cv.put("sceneName", info.getSceneName());
				cv.put("sceneStatus", info.getSceneStatus());
				cv.put("picFlag", info.getPicFlag());
				cv.put("isCommonUse", info.getIsCommonUse());
				cv.put("roomUid", info.getRoomUid());
				cv.put("familyUid", info.getFamilyUid());
				cv.put("masterDevUid", info.getMasterDevUid());
				cv.put("timestamp", info.getTimestamp());
				cv.put("expand", info.getExpand());
				cv.put("username", MicroSmartApplication.getInstance().getU_id());
				// Unlike updateHostSceneInfo, the stored family becomes the application's current
				// family rather than the one in info, while the filter still matches info's
				// family.
				cv.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
				String where = "sceneNo = ? and masterDevUid = ? and  username =? and familyUid = ?and roomUid = ?";
				String wherevalue[] = { info.getSceneNo() + "", info.getMasterDevUid(),
						MicroSmartApplication.getInstance().getU_id(), info.getFamilyUid(), info.getRoomUid() };
				db.update("hostSceneInfo", cv, where, wherevalue);
			}

			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 根据是否常用获取主机场景信息
	 * 
	 * @return
	 */
	public List<HostSceneInfo> selHostSceneInfoByIsCommonUse() {
		// Filters only by user and isCommonUse = 1, so common scenes from every family of the
		// current user are returned.
		List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();

			c = db.rawQuery("select * from hostSceneInfo where " + " username = ?" + " and isCommonUse = 1",
					new String[] { MicroSmartApplication.getInstance().getU_id() });
			while (c.moveToNext()) {
				HostSceneInfo scriptInfo = new HostSceneInfo();
				scriptInfo = setData(scriptInfo, c);

				infos.add(scriptInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 查询当前家庭下所有scene
	 * 
	 * @return sceneInfo
	 */
	public List<HostSceneInfo> selHostSceneInfoByFamilyUid() {
		List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();

			// Same query as selHostSceneInfo; both read the current user and family from the
			// application.
			c = db.rawQuery("select * from hostSceneInfo where " + " username = ?" + " and familyUid = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				HostSceneInfo scriptInfo = new HostSceneInfo();
				scriptInfo = setData(scriptInfo, c);

				infos.add(scriptInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 根据家庭id查询该家庭下所有scene
	 * 
	 * @param familyId
	 * @return sceneInfo
	 */
	public List<HostSceneInfo> selHostSceneInfoByDeviceId(String familyId) {
		List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();

			// familyId is matched against the familyUid column for the current user; no device
			// column is filtered.
			c = db.rawQuery("select * from hostSceneInfo where " + " username = ?" + " and familyUid = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(), familyId });
			while (c.moveToNext()) {
				HostSceneInfo scriptInfo = new HostSceneInfo();
				scriptInfo = setData(scriptInfo, c);

				infos.add(scriptInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 
	 * 通过设备查询设备场景的更新时间
	 * 
	 * @param devUid
	 * @param username
	 * @param familyId
	 * @return timestamp
	 */
	public String selHostSceneInfoTime(String devUid, String username, String familyId) {
		// Stays null when no row matched, since MAX over no rows yields one row holding NULL,
		// which getString returns as null.
		String sceneTime = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {

			// Takes username and family as arguments instead of reading them from the application.
			c = db.rawQuery("select MAX(timestamp) as timestamp from hostSceneInfo"
					+ " where masterDevUid =? and username = ? and familyUid=?", new String[] { devUid, username,
					familyId });
			// The aggregate always yields a single row, so this loop body runs once.
			while (c.moveToNext()) {
				// 获取游标中的值
				sceneTime = c.getString(c.getColumnIndex("timestamp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sceneTime;
	}

	/**
	 * 删除场景
	 * 
	 * @param num
	 * @param masterDevUid
	 * 
	 * @return 0成功，1失败
	 */
	public int delHostSceneInfo(int num, String masterDevUid) {
		// 0 whenever execSQL did not throw, even if no row matched.
		int result = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"delete from hostSceneInfo where sceneNo=? and masterDevUid = ?" + "and username = ? and familyUid=?",
					new Object[] { num, masterDevUid, MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getFamilyUid() });
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}

		return result;
	}

	/**
	 * 根据设备id和scene_no获取主机场景信息
	 * 
	 * @return
	 */
	public HostSceneInfo selHostSceneInfoFromSceneNo(String masterDevUid, String sceneNo) {
		// Returns null when no row matches; with several matches the last cursor row wins because
		// each pass replaces sceneInfo.
		HostSceneInfo sceneInfo = null;
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();

			// sceneNo arrives as a string and is bound as it is.
			c = db.rawQuery("select * from hostSceneInfo where " + " masterDevUid = ?" + " and sceneNo = ?" + " and username = ?"
					+ " and familyUid = ?", new String[] { masterDevUid, sceneNo, MicroSmartApplication.getInstance().getU_id(),
					MicroSmartApplication.getInstance().getFamilyUid() });
			while (c.moveToNext()) {
				sceneInfo = new HostSceneInfo();
				sceneInfo = setData(sceneInfo, c);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return sceneInfo;
	}

	/**
	 * 给大厅场景添加房间
	 * 
	 * @param roomUid
	 * @param masterDevUid
	 * @param sceneNo
	 */
	public int upSceneRoomUid(String roomUid, String masterDevUid, int sceneNo) {
		// Moves one scene of a device in the current user's family into the room; 0 if a row
		// changed, 1 otherwise.
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where = "masterDevUid = ? " + "and username =? and familyUid=? and sceneNo=?";
			String[] wherevalue = { masterDevUid, MicroSmartApplication.getInstance().getU_id(),
					MicroSmartApplication.getInstance().getFamilyUid(), sceneNo + "" };
			int id = db.update("hostSceneInfo", cv, where, wherevalue);
			if (id <= 0) {
				LogUtil.e("upSceneRoomUid(),场景修改失败");
				result = 1;
			} else {
				LogUtil.i("upSceneRoomUid(),场景修改成功");
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据房间id获取场景信息
	 * 
	 * @param roomId
	 * @return
	 */
	public List<HostSceneInfo> selHostSceneInfosByRoomUid(String roomId) {
		List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// An empty or null roomId selects scenes with no room, or with a room that roomInfo
			// does not list for this user and family, so scenes left in removed rooms show up here
			// too.
			if (TextUtils.isEmpty(roomId)) {
				c = db.rawQuery("select * from hostSceneInfo where " + " (roomUid not in (select roomUid from "
						+ "roomInfo" + " where familyUid = ?" + " and username = ?) or roomUid is null ) " + "and username = ? and familyUid = ?",
						new String[] { MicroSmartApplication.getInstance().getFamilyUid(),
								MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getU_id(),
								MicroSmartApplication.getInstance().getFamilyUid() });
			} else {
				// Otherwise only scenes in exactly that room within the current family.
				c = db.rawQuery("select * from hostSceneInfo where roomUid = ?" + " and username = ?" + " and familyUid = ?",
						new String[] { roomId, MicroSmartApplication.getInstance().getU_id(),
								MicroSmartApplication.getInstance().getFamilyUid() });
			}

			while (c.moveToNext()) {
				HostSceneInfo sceneInfo = new HostSceneInfo();
				sceneInfo = setData(sceneInfo, c);
				infos.add(sceneInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return infos;
	}
	/**
	 * 根据房间id和家庭id获取场景信息
	 * 
	 * @param roomId
	 * @param  familyUid
	 * @return
	 */
	public List<HostSceneInfo> selHostSceneInfosByRoomUid(String roomId,String familyUid) {
		List<HostSceneInfo> infos = new ArrayList<HostSceneInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			// Same two queries as the one-argument version, with familyUid used in place of the
			// application's current family in both the subquery and the outer filter.
			if (TextUtils.isEmpty(roomId)) {
				c = db.rawQuery("select * from hostSceneInfo where " + " (roomUid not in (select roomUid from "
						+ "roomInfo" + " where familyUid = ?" + " and username = ?) or roomUid is null ) " + "and username = ? and familyUid = ?",
						new String[] { familyUid,
								MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getU_id(),
								familyUid });
			} else {
				c = db.rawQuery("select * from hostSceneInfo where roomUid = ?" + " and username = ?" + " and familyUid = ?",
						new String[] { roomId, MicroSmartApplication.getInstance().getU_id(),
								familyUid });
			}

			while (c.moveToNext()) {
				HostSceneInfo sceneInfo = new HostSceneInfo();
				sceneInfo = setData(sceneInfo, c);
				infos.add(sceneInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return infos;
	}

	/**
	 * 将当前家庭中属于该房间的场景的roomUid置空
	 * 
	 * @param roomUid
	 */
	public void updHostSceneInfoRoomUid(String roomUid) {
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSceneInfo where " + " roomUid = ? and "
					+ " username = ? and familyUid = ?", new String[] { roomUid,
							MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid() });
			// Each matching row runs the same update over all matching rows; the first pass clears
			// them all and later passes change nothing, so the net effect is one update, and none
			// runs when nothing matched.
			while (c.moveToNext()) {
				String sql = "update hostSceneInfo set roomUid = null where  roomUid=? and familyUid =? and username= ?";
				db.execSQL(sql, new Object[] { roomUid, MicroSmartApplication.getInstance().getFamilyUid(),
						MicroSmartApplication.getInstance().getU_id() });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	/**
	 * 将指定家庭中属于该房间的场景的roomUid置空
	 * 
	 * @param roomUid
	 * @param familUid
	 */
	public void updHostSceneInfoRoomUid(String roomUid,String familUid) {
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery("select * from hostSceneInfo where " + " roomUid = ? and "
					+ " username = ? and familyUid = ?", new String[] { roomUid,
							MicroSmartApplication.getInstance().getU_id(),familUid});
			// Same loop as the one-argument form, with familUid as the family in both the query
			// and the update.
			while (c.moveToNext()) {
				String sql = "update hostSceneInfo set roomUid = null where  roomUid=? and familyUid =? and username= ?";
				db.execSQL(sql, new Object[] { roomUid, familUid, MicroSmartApplication.getInstance().getU_id() });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	/**
	 * Counts distinct master devices that have at least one common-use scene in the given family
	 * for the current user; returns 0 when none match or the query fails.
	 */
	public int selCountMainFrame(String familyUid) {
		int mainFrameCount = 0;
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			c = db.rawQuery("select distinct(masterDevUid) from hostSceneInfo where " + " username = ?" + " and isCommonUse = 1"
					+ " and familyUid = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(), familyUid });
			// Counts by stepping through the rows, one per distinct masterDevUid.
			while (c.moveToNext()) {
				mainFrameCount++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mainFrameCount;
	}
}
