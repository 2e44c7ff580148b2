/*
 * Stores the current user's points and team figures in the love table and their camera list in the
 * cameraActivity table, all keyed by the application's current user id. The two saveOrUpdate
 * methods share one row per user: each checks for an existing row, then either updates only its
 * own columns or inserts a new row, so points and team data can be written in either order.
 * Boolean flags are stored inverted, with true as 0 and false as 1, and seloveCoin reverses this
 * when reading. The single-column setters and getters work on the raw stored integers, and write
 * methods return 0 for success and 1 for failure.
 */
package cc.miterio.bywioi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.CameraItem;
import cc.miterio.bywioi.bo.Result;
import cc.miterio.bywioi.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class LoveCoinDao {

	/**
	 * Obtained in the constructor from DBHelper.getInstance; every method opens its database
	 * through it.
	 */
	private DBHelper helper;
	private final String TAG = "LoveCoinDao";
	private Context context;

	public LoveCoinDao(Context context) {
		this.context = context;
		helper = DBHelper.getInstance(context);

	}

	/**
	 * 保存或者更新当前用户的积分信息
	 * 
	 * @return 成功返回0，失败返回1
	 */
	public int saveOrUpdateAchievement(Result info) {

		SQLiteDatabase db = null;
		int i = 1;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务

			Cursor cursor = db.rawQuery("select * from love where username = ?",
			        new String[] { String.valueOf(MicroSmartApplication.getInstance().getU_id()) });
			if (cursor.moveToFirst()) {

				ContentValues values = new ContentValues();

				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("score", info.score);
				values.put("status", info.status);
				values.put("careDays", info.careDays);
				values.put("lovePoints", info.lovePoints);
				values.put("safePoints", info.safePoints);
				values.put("vacantDays", info.vacantDays);
				values.put("surpPersons", info.surpPersons);
				// Inverted encoding: exchangeable true is written as 0 and false as 1. seloveCoin
				// reads 0 back as true, so both sides must change together.
				values.put("exchangeable", info.exchangeable ? 0 : 1);
				values.put("cashable", info.cashable ? 0 : 1);

				String where = "username =?";
				String[] wherevalue = { MicroSmartApplication.getInstance().getU_id() };

				db.update("love", values, where, wherevalue);
			} else {
				ContentValues values = new ContentValues();

				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("score", info.score);
				values.put("status", info.status);
				values.put("careDays", info.careDays);
				values.put("lovePoints", info.lovePoints);
				values.put("safePoints", info.safePoints);
				values.put("vacantDays", info.vacantDays);
				values.put("surpPersons", info.surpPersons);
				values.put("exchangeable", info.exchangeable ? 0 : 1);
				values.put("cashable", info.cashable ? 0 : 1);
				db.insert("love", null, values);

			}
			// Reached only when no exception occurred. The row count from update and the row id
			// from insert are not checked.
			i = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (db != null) {
				// The transaction is committed in finally, even when an exception was caught.
				db.setTransactionSuccessful();
				db.endTransaction();

			}
		}

		return i;
	}
	/**
	 * 保存或者更新当前用户的团队信息
	 * 
	 * @return 成功返回0，失败返回1
	 */
	public int saveOrUpdateTeam(Result info) {

		SQLiteDatabase db = null;
		int i = 1;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction(); 
			Cursor cursor = db.rawQuery("select * from love where username = ?",
			        new String[] { String.valueOf(MicroSmartApplication.getInstance().getU_id()) });
			if (cursor.moveToFirst()) {

				ContentValues values = new ContentValues();
				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("crowns", info.crowns);
				values.put("stars", info.stars);
				values.put("teamSize", info.teamSize);
				values.put("totalIncome", info.totalIncome);
				values.put("nickName", info.nickName);
				String where = "username =?";
				String[] wherevalue = { MicroSmartApplication.getInstance().getU_id() };

				db.update("love", values, where, wherevalue);
			} else {
				ContentValues values = new ContentValues();
				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("crowns", info.crowns);
				values.put("stars", info.stars);
				values.put("teamSize", info.teamSize);
				values.put("totalIncome", info.totalIncome);
				values.put("nickName", info.nickName);
				db.insert("love", null, values);

			}
			i = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();

			}
		}

		return i;
	}

	/**
	 * Returns null when the current user has no row, or when the query throws before a row is
	 * read. If several rows match, each iteration builds a new Result and the last one wins.
	 */
	public Result seloveCoin() {
		Result info = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from love where username = ?", new String[] { MicroSmartApplication.getInstance()
			        .getU_id() });
			while (cursor.moveToNext()) {
				info = new Result();

				info.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				info.setCareDays(cursor.getInt(cursor.getColumnIndex("careDays")));
				info.setLovePoints(cursor.getInt(cursor.getColumnIndex("lovePoints")));
				info.setSafePoints(cursor.getInt(cursor.getColumnIndex("safePoints")));
				info.setVacantDays(cursor.getInt(cursor.getColumnIndex("vacantDays")));
				info.setSurpPersons(cursor.getInt(cursor.getColumnIndex("surpPersons")));
				// Any stored 0 decodes to true and any other value to false, reversing the write
				// encoding. For example, cashable stored as 1 reads as false.
				info.setExchangeable(cursor.getInt(cursor.getColumnIndex("exchangeable")) == 0 ? true : false);
				info.setCashable(cursor.getInt(cursor.getColumnIndex("cashable")) == 0 ? true : false);
				info.setStars(cursor.getInt(cursor.getColumnIndex("stars")));
				info.setCrowns(cursor.getInt(cursor.getColumnIndex("crowns")));
				info.setTeamSize(cursor.getInt(cursor.getColumnIndex("teamSize")));
				info.setTotalIncome(cursor.getString(cursor.getColumnIndex("totalIncome")));
				info.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();

			}
		}

		return info;
	}

	// 更新修改信息
	public int upExchangeable(final int exchangeable) {
		SQLiteDatabase db = helper.getWritableDatabase();

		int i = 1;
		try {

			ContentValues ctv = new ContentValues();
			ctv.put("exchangeable", exchangeable);
			String where = "username = ?";
			String[] wherevalue = { MicroSmartApplication.getInstance().getU_id() };

			i = db.update("love", ctv, where, wherevalue);
			if (i <= 0) {
				i = 1;
			} else {
				i = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return i;
	}

	// 更新修改信息
	public int upCashable(final int cashable) {
		SQLiteDatabase db = helper.getWritableDatabase();

		int i = 1;
		try {

			ContentValues ctv = new ContentValues();
			ctv.put("cashable", cashable);
			String where = "username = ?";
			String[] wherevalue = { MicroSmartApplication.getInstance().getU_id() };

			i = db.update("love", ctv, where, wherevalue);
			if (i <= 0) {
				i = 1;
			} else {
				i = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return i;
	}

	/**
	 * Returns the raw stored integer rather than a boolean. It is 0 when no row matches or the
	 * query throws, and the last matching row wins if there are several.
	 */
	public Integer selExchangeable() {
		int info = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from love where username = ?", new String[] { MicroSmartApplication.getInstance()
			        .getU_id() });
			while (cursor.moveToNext())
				info = cursor.getInt(cursor.getColumnIndex("exchangeable"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();

			}
		}

		return info;
	}

	/**
	 * Returns the raw stored cashable integer, with the same no-row default of 0 and last-row-wins
	 * rule as selExchangeable.
	 */
	public Integer selCashable() {
		int info = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from love where username = ?", new String[] { MicroSmartApplication.getInstance()
			        .getU_id() });
			while (cursor.moveToNext())
				info = cursor.getInt(cursor.getColumnIndex("cashable"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null) {
				cursor.close();

			}
		}

		return info;
	}

	// 更新修改信息
	public int upScoreCoin(final int score) {
		SQLiteDatabase db = helper.getWritableDatabase();

		int i = 1;
		try {
			ContentValues ctv = new ContentValues();
			ctv.put("score", score);
			String where = "username = ?";
			String[] wherevalue = { MicroSmartApplication.getInstance().getU_id() };

			i = db.update("love", ctv, where, wherevalue);
			if (i <= 0) {
				i = 1;
			} else {
				i = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
		return i;
	}

	/**
	 * 保存当前用户的摄像头列表
	 * 
	 * @return 成功返回0，失败返回1
	 */
	public int saveCamera(List<CameraItem> cameraItems) {

		SQLiteDatabase db = null;
		int i = 1;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction(); // 手动设置开始事务
			db.execSQL("delete from cameraActivity where username = ?", new Object[] { MicroSmartApplication.getInstance()
			        .getU_id() });
			for (CameraItem info : cameraItems) {
				ContentValues values = new ContentValues();
				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("name", info.deviceName);
				values.put("uid", info.deviceId);

				db.insert("cameraActivity", null, values);
			}
			i = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (db != null) {
				// Committed in finally, so the delete stays committed even if an insert throws.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}

		return i;
	}

	/**
	 * Rebuilds CameraItem objects from the rows saveCamera wrote, mapping uid back to deviceId and
	 * name to deviceName; no other fields are set. Returns an empty list if nothing matches or the
	 * query throws.
	 */
	public List<CameraItem> selCamera() {
		List<CameraItem> cameraItems = new ArrayList<CameraItem>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from cameraActivity where username = ?", new String[] { MicroSmartApplication
			        .getInstance().getU_id() });
			while (cursor.moveToNext()) {

				CameraItem info = new CameraItem();
				info.deviceId = cursor.getString(cursor.getColumnIndex("uid"));
				info.deviceName = cursor.getString(cursor.getColumnIndex("name"));
				cameraItems.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cameraItems;
	}

}
