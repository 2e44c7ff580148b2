/*
 * Caches family member records in the local FamilyMemberInfo table and reads them back for the
 * signed-in user. Writes run inside explicit transactions. insFamilyMemberInfos replaces a user's
 * members per family, updateMissonInfos upserts by serverId within the application's current
 * family, and upFamilyMemberInfo renames one member. Reads and the rename filter the username
 * column by the application's current user id, so rows stored under any other username are
 * invisible to them. Update methods report 0 for success and 1 for failure.
 */
package cc.miterio.bywioi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.invite.model.FamilyMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class FamilyMemberInfoDao {
	/**
	 * Obtained once in the constructor from DBHelper.getInstance and used by every method for both
	 * reads and writes.
	 */
	private DBHelper helper;
	private final String TAG = "UserDataVersionDao";

	public FamilyMemberInfoDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Deletes every member row with the given serverId, whatever its family or username, inside
	 * its own transaction.
	 */
	public void delMissionInfos(String serverId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		ContentValues values = new ContentValues();
		db.execSQL("delete from FamilyMemberInfo where serverId = ?", new Object[] { serverId });
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Replaces cached members. First, for each username and familyUid pair in the list, all
	 * existing rows with that pair are deleted. Then every item is inserted as a new row. Both
	 * passes run in one transaction.
	 */
	public void insFamilyMemberInfos(List<FamilyMemberInfo> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		ContentValues values = new ContentValues();
		try {
			// Deleting in a separate pass before any insert keeps several items of the same user
			// and family. With two such items, both deletes run first and both inserts survive; if
			// the loops were interleaved, the second delete would remove the first insert.
			for (int i = 0; i < list.size(); i++) {
				db.execSQL("delete from FamilyMemberInfo where username=? and familyUid = ?", new Object[] { list.get(i).getUserName(),
						list.get(i).getFamilyUid() });
			}
			// One ContentValues is reused for all items. Each iteration overwrites all eleven
			// keys, so no value carries over from the previous item; a column put only
			// conditionally would need the values cleared first.
			for (FamilyMemberInfo info : list) {
				values.put("serverId", info.getServerId());
				values.put("memberName", info.getMemberName());
				values.put("numberName", info.getNumberName());
				values.put("memberType", info.getMemberType());
				values.put("familyUid", info.getFamilyUid());
				values.put("memberPortrait", info.getMemberPortrait());
				values.put("timestamp", info.getTimestamp());
				values.put("username", info.getUserName());
				values.put("memberUid", info.getMemberUid());
				values.put("phoneNum", info.getPhoneNum());
				values.put("expand", info.getExpand());
			
				db.insert("FamilyMemberInfo", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The transaction is marked successful in finally, so rows written before an exception
			// are committed as well.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Returns the members of the given family stored under the current user id, in cursor order.
	 * The list is empty if nothing matches or the query throws.
	 */
	public List<FamilyMemberInfo> selMission(String familayUid) {
		List<FamilyMemberInfo> list = new ArrayList<FamilyMemberInfo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from FamilyMemberInfo where familyUid = ? and username =?", new String[] { familayUid,
			        MicroSmartApplication.getInstance().getU_id() });
			while (cursor.moveToNext()) {
				FamilyMemberInfo info = new FamilyMemberInfo();
				info.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
				info.setMemberUid(cursor.getString(cursor.getColumnIndex("memberUid")));
				info.setMemberType(cursor.getString(cursor.getColumnIndex("memberType")));
				info.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
				info.setMemberPortrait(cursor.getString(cursor.getColumnIndex("memberPortrait")));
				info.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				info.setMemberName(cursor.getString(cursor.getColumnIndex("memberName")));
				info.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
				info.setNumberName(cursor.getString(cursor.getColumnIndex("numberName")));
				info.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				info.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	// 修改本地成员名称，成功返回0，失败返回1
	public int upFamilyMemberInfo(String familyUid, String memberUid, String memberName) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// Starts at 1 so that an exception before the update leaves the result as failure.
		int i = 1;
		try {
			ContentValues ctv = new ContentValues();
			ctv.put("memberName", memberName);
			String where = "memberUid = ? and familyUid=? and username =?";
			String[] wherevalue = { memberUid, familyUid, MicroSmartApplication.getInstance().getU_id() };

			// update returns the number of rows changed. Any positive count, for example 3
			// matching rows, maps to 0; zero rows maps to 1.
			i = db.update("FamilyMemberInfo", ctv, where, wherevalue);
			if (i <= 0) {

				LogUtil.e(TAG + "upFamilyMemberInfo(),修改失败");
				i = 1;
			} else {
				LogUtil.i(TAG + "upFamilyMemberInfo(),修改成功");
				i = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
		return i;
	}

	/**
	 * Upserts each item by serverId within the application's current family uid. The item's own
	 * familyUid is ignored for matching and replaced by the current one in the stored row. Returns
	 * 0 once any item has been processed, so an empty list returns 1.
	 */
	public int updateMissonInfos(List<FamilyMemberInfo> list) {

		Cursor cursor = null;
		SQLiteDatabase db = null;
		int i = 1;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			ContentValues values = new ContentValues();
			for (FamilyMemberInfo info : list) {
				cursor = db.rawQuery("select * from FamilyMemberInfo where serverId = ? and familyUid= ? ", new String[] {
				        info.getServerId(), MicroSmartApplication.getInstance().getFamilyUid() });
				// A matching row means update, otherwise insert. Both branches put the same eleven
				// columns, so the shared ContentValues never carries stale data between items.
				if (cursor.moveToFirst()) {

					values.put("serverId", info.getServerId());
					values.put("memberName", info.getMemberName());
					values.put("memberType", info.getMemberType());
					values.put("numberName", info.getNumberName());
					values.put("phoneNum", info.getPhoneNum());
					values.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
					values.put("memberPortrait", info.getMemberPortrait());
					values.put("timestamp", info.getTimestamp());
					values.put("expand", info.getExpand());
					values.put("username", info.getUserName());
					values.put("memberUid", info.getMemberUid());

					String where = "serverId = ?and familyUid=?";
					String[] wherevalue = { "" + info.getServerId(), MicroSmartApplication.getInstance().getFamilyUid() };

					db.update("FamilyMemberInfo", values, where, wherevalue);
				} else {

				
					values.put("serverId", info.getServerId());
					values.put("memberName", info.getMemberName());
					values.put("numberName", info.getNumberName());
					values.put("phoneNum", info.getPhoneNum());
					values.put("memberType", info.getMemberType());
					values.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
					values.put("memberPortrait", info.getMemberPortrait());
					values.put("timestamp", info.getTimestamp());
					values.put("expand", info.getExpand());
					values.put("username", info.getUserName());
					values.put("memberUid", info.getMemberUid());
					db.insert("FamilyMemberInfo", null, values);
				}

				// Set after each item. With two items where the second throws, the result is still
				// 0 because the first item already set it.
				i = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null) {
				// The transaction is committed in finally, including whatever was written before
				// an exception.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return i;
	}
}
