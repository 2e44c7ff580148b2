/*
 * Reads and writes rows of the familyInfo SQLite table through a DBHelper obtained at
 * construction, mapping each FamilyInfo field to a column of the same name. Reads, deletes and the
 * default lookup are scoped to the current user id from
 * MicroSmartApplication.getInstance().getU_id(). The insert and update methods instead take the
 * username from the FamilyInfo objects they are given. Most write methods return 0 for success and
 * 1 for failure, and print exceptions rather than throw them. Deleting a family also removes that
 * user's roomInfo rows with the same familyUid.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class FamilyInfoDao {
	/**
	 * Database helper obtained from DBHelper.getInstance; every method opens its database from it.
	 */
	private DBHelper helper;
	private final String TAG = "FamilyInfoDao";

	public FamilyInfoDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * 添加数据的方法
	 * 
	 * @param info
	 * @return 0：添加成功 1：添加失败
	 */
	public int insFamilyInfo(FamilyInfo info) {
		// The insert result decides the return value: a negative row id from insert maps to 1, any
		// other id maps to 0.
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("familyNo", info.getFamilyNo());
		cv.put("familyUid", info.getFamilyUid());
		cv.put("familyName", info.getFamilyName());
		cv.put("timestamp", info.getTimestamp());
		cv.put("username", info.getUsername());
		cv.put("isDefault", info.getIsDefault());
		cv.put("expand", info.getExpand());
		cv.put("administrator", info.getAdministrator());
		cv.put("roomsTime", info.getRoomsTime());
		cv.put("membersTime", info.getMembersTime());
		cv.put("roomDevicesTime", info.getRoomDevicesTime());

		// Starts at 1, so an exception from insert leaves the method reporting failure.
		int ret = 1;
		try {
			if ((int) db.insert("familyInfo", null, cv) < 0) {
				ret = 1;
				LogUtil.e("添加失败");
			} else {
				ret = 0;
				LogUtil.i("添加成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Replaces the stored families of one user with the given list inside a single transaction.
	 * The username is taken from the first element only, so the list is expected to hold one
	 * user's families. An empty list throws IndexOutOfBoundsException at g.get(0) before any row
	 * is deleted.
	 */
	public void insFamilyInfos(List<FamilyInfo> g) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();// 手动设置开始事务
		// One ContentValues is reused for every row, and each put overwrites the previous
		// element's value for that key. familyNo is never put here, so inserted rows leave that
		// column to the table's default.
		ContentValues cv = new ContentValues();
		// The delete runs before the inserts in the same transaction, so the user's old rows and
		// the new ones are committed together.
		db.execSQL("delete from " + "familyInfo" + " where username=? ",
				new Object[] { g.get(0).getUsername() });
		for (FamilyInfo info : g) {
			cv.put("familyUid", info.getFamilyUid());
			cv.put("isDefault", info.getIsDefault());
			cv.put("familyName", info.getFamilyName());
			cv.put("timestamp", info.getTimestamp());
			cv.put("username", info.getUsername());
			cv.put("expand", info.getExpand());
			cv.put("administrator", info.getAdministrator());
			cv.put("roomsTime", info.getRoomsTime());
			cv.put("membersTime", info.getMembersTime());
			cv.put("roomDevicesTime", info.getRoomDevicesTime());
			db.insert("familyInfo", null, cv);
		}
		db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		db.endTransaction();// 处理完成
	}

	/**
	 * 修改
	 * 
	 * @param list
	 * @return 0：至少处理了一条 1：未处理
	 */
	public int updateFamilyInfo(List<FamilyInfo> list) {
		Cursor c = null;
		int ret = 1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();// 手动设置开始事务
			// Upserts each element keyed on username plus familyUid: an existing row is updated in
			// place, otherwise a new row is inserted.
			for (FamilyInfo g : list) {
				// Closes the cursor from the previous element before the next query replaces it.
				if (c != null) {
					c.close();
				}
				// String.valueOf turns a null username or familyUid into the text "null", so such
				// an element is looked up under that literal value.
				c = db.rawQuery("select * from familyInfo where username = ? and familyUid = ?",
						new String[] { String.valueOf(g.getUsername()),
								String.valueOf(g.getFamilyUid()) });
				if (c.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("isDefault", g.getIsDefault());
					cv.put("familyUid", g.getFamilyUid());
					cv.put("familyName", g.getFamilyName());
					cv.put("timestamp", g.getTimestamp());
					cv.put("username", g.getUsername());
					cv.put("expand", g.getExpand());
					cv.put("administrator", g.getAdministrator());
					cv.put("roomsTime", g.getRoomsTime());
					cv.put("membersTime", g.getMembersTime());
					cv.put("roomDevicesTime", g.getRoomDevicesTime());
					String where = " username =? and familyUid=?";
					String[] wherevalue = { g.getUsername(), g.getFamilyUid() };
					db.update("familyInfo", cv, where, wherevalue);
				} else {
					ContentValues cv = new ContentValues();
					cv.put("isDefault", g.getIsDefault());
					cv.put("familyUid", g.getFamilyUid());
					cv.put("familyName", g.getFamilyName());
					cv.put("timestamp", g.getTimestamp());
					cv.put("username", g.getUsername());
					cv.put("expand", g.getExpand());
					cv.put("administrator", g.getAdministrator());
					cv.put("roomsTime", g.getRoomsTime());
					cv.put("membersTime", g.getMembersTime());
					cv.put("roomDevicesTime", g.getRoomDevicesTime());
					db.insert("familyInfo", null, cv);
				}
				// Set after each element, so any non-empty list that gets through at least one
				// element returns 0. An empty list leaves 1.
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The value returned here is 0 if an earlier element had already finished and 1 if the
			// first element failed. The finally block still runs first.
			return ret;
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				// This runs whether or not the loop threw, so rows written before an exception are
				// committed, not rolled back.
				db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
				db.endTransaction();// 处理完成
			}
		}
		return ret;
	}

	/**
	 * 删除
	 * 
	 * @param administrator
	 * @param familyUid
	 * @return 0：删除成功 1：删除失败
	 */
	public int delFamilyInfo(String administrator, String familyUid) {
		// Returns 0 whenever both statements run without an exception, even if no rows matched.
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// A family row is removed only when the given administrator, the familyUid and the
			// current user all match.
			db.execSQL("delete from familyInfo where familyUid=?" + " and "
					+ "administrator = ?" + " and " + "username = ?",
					new Object[] { familyUid, administrator,
							MicroSmartApplication.getInstance().getU_id() });
			// The roomInfo delete runs outside any transaction and does not depend on the
			// familyInfo delete above matching anything.
			db.execSQL("delete from roomInfo where familyUid=?" + " and "
					+ "username = ?", new Object[] { familyUid, MicroSmartApplication.getInstance().getU_id() });
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Same as the three-argument version but with no administrator check, so any family of the
	 * current user with this familyUid is removed along with its rooms.
	 */
	public int delFamilyInfo(String familyUid) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from familyInfo where familyUid=? " + " and "
					+ "username = ?", new Object[] { familyUid, MicroSmartApplication.getInstance().getU_id() });
			db.execSQL("delete from roomInfo where familyUid=?" + " and "
					+ "username = ?", new Object[] { familyUid, MicroSmartApplication.getInstance().getU_id() });
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 修改家庭名称
	 * 
	 * @return 0：修改成功 1：修改失败
	 */
	public int upFamilyName(String administrator, String familyUid,
			String familyName) {

		int ret = 1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("familyName", familyName);
			String where = "administrator = ? and familyUid=?";
			String[] wherevalue = { administrator, familyUid };
			// The filter has no username condition, so every row with this administrator and
			// familyUid is renamed, across all users. For example, two matching rows make update
			// return 2, which then maps to 0.
			ret = db.update("familyInfo", cv, where, wherevalue);
			if (ret <= 0) {
				LogUtil.e("FamilyInfoDaoupFamilyName(),家庭名称修改失败");
				ret = 1;
			} else {
				LogUtil.i("FamilyInfoDaoupFamilyName(),家庭名称修改成功");
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If update throws, ret has not been assigned yet and the method returns 1.
		return ret;
	}

	/**
	 * 查询
	 */
	public List<FamilyInfo> selFamilyInfo() {
		// Returned empty, not null, when there are no rows or the query fails.
		List<FamilyInfo> list = new ArrayList<FamilyInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from familyInfo where  username = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id() });
			while (c.moveToNext()) {
				FamilyInfo info = new FamilyInfo();
				info.setFamilyNo(c.getString(c.getColumnIndex("familyNo")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setFamilyName(c.getString(c.getColumnIndex("familyName")));
				info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				// isDefault is read as an integer. Every other column is read as a string.
				info.setIsDefault(c.getInt(c.getColumnIndex("isDefault")));
				info.setAdministrator(c.getString(c
						.getColumnIndex("administrator")));
				info.setRoomsTime(c.getString(c.getColumnIndex("roomsTime")));
				info.setMembersTime(c.getString(c.getColumnIndex("membersTime")));
				info.setRoomDevicesTime(c.getString(c
						.getColumnIndex("roomDevicesTime")));
				info.setExpand(c.getString(c.getColumnIndex("expand")));
				list.add(info);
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
	 * 查询数量
	 */
	public int selFamilyInfoCount() {
		int ret = 0;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// count(*) yields exactly one row, so the loop reads that single value; an exception
			// leaves 0.
			c = db.rawQuery(
					"select count(*) from familyInfo where  username = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id() });
			while (c.moveToNext()) {
				ret = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}

	public List<FamilyInfo> selFamilyInfoByAdmin() {
		List<FamilyInfo> familys = new ArrayList<FamilyInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Binds the current user id to both username and administrator, so only families this
			// user administers are returned.
			c = db.rawQuery("select * from familyInfo where  username = ? and administrator = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getU_id() });
			while (c.moveToNext()) {
				FamilyInfo info = new FamilyInfo();
				info.setFamilyNo(c.getString(c.getColumnIndex("familyNo")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setFamilyName(c.getString(c.getColumnIndex("familyName")));
				info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				info.setIsDefault(c.getInt(c.getColumnIndex("isDefault")));
				info.setAdministrator(c.getString(c
						.getColumnIndex("administrator")));
				info.setRoomsTime(c.getString(c.getColumnIndex("roomsTime")));
				info.setMembersTime(c.getString(c.getColumnIndex("membersTime")));
				info.setRoomDevicesTime(c.getString(c
						.getColumnIndex("roomDevicesTime")));
				info.setExpand(c.getString(c.getColumnIndex("expand")));
				familys.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return familys;
	}

	/**
	 * 依据familyUid查询对应的家庭信息
	 * 
	 * @param familyUid
	 * @return 找不到时为null
	 */
	public FamilyInfo queryFamilyInfo(String familyUid) {
		Cursor c = null;
		FamilyInfo info = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery(
					"select * from familyInfo where  username = ? and familyUid = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(),
							familyUid });
			// If several rows match, each one overwrites info, so the last row returned wins. When
			// no row matches, the null set above is returned.
			while (c.moveToNext()) {
				info = new FamilyInfo();
				info.setIsDefault(c.getInt(c.getColumnIndex("isDefault")));
				info.setFamilyNo(c.getString(c.getColumnIndex("familyNo")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setFamilyName(c.getString(c.getColumnIndex("familyName")));
				info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				info.setAdministrator(c.getString(c
						.getColumnIndex("administrator")));
				info.setRoomsTime(c.getString(c.getColumnIndex("roomsTime")));
				info.setMembersTime(c.getString(c.getColumnIndex("membersTime")));
				info.setRoomDevicesTime(c.getString(c
						.getColumnIndex("roomDevicesTime")));
				info.setExpand(c.getString(c.getColumnIndex("expand")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

	public FamilyInfo queryDefaultFamilyInfo() {
		Cursor c = null;
		// Created before the query, so the method never returns null. With no matching row, the
		// caller gets a FamilyInfo with nothing set.
		FamilyInfo info = new FamilyInfo();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Here a default family is one stored with isDefault equal to 0, and the current user
			// must be both its administrator and its username.
			c = db.rawQuery(
					"select *  from familyInfo where  isDefault = 0 and administrator = ? and username = ?",
					new String[] { MicroSmartApplication.getInstance().getU_id(),
							MicroSmartApplication.getInstance().getU_id() });
			// Every matching row writes into the same object, so with several matches the last
			// row's values are returned.
			while (c.moveToNext()) {
				info.setIsDefault(c.getInt(c.getColumnIndex("isDefault")));
				info.setFamilyNo(c.getString(c.getColumnIndex("familyNo")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setFamilyName(c.getString(c.getColumnIndex("familyName")));
				info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				info.setAdministrator(c.getString(c
						.getColumnIndex("administrator")));
				info.setRoomsTime(c.getString(c.getColumnIndex("roomsTime")));
				info.setMembersTime(c.getString(c.getColumnIndex("membersTime")));
				info.setRoomDevicesTime(c.getString(c
						.getColumnIndex("roomDevicesTime")));
				info.setExpand(c.getString(c.getColumnIndex("expand")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

}
