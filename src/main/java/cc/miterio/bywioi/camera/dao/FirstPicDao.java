/*
 * Keeps one row per camera did and user in the firstpic table, holding the path of the camera's
 * first image along with its name, password, bind status and family id. insFirstPic updates or
 * inserts, keyed on did and the current application user id. queryAllCameraByDid reads the row
 * back, also filtering by the current family id, and delCameraById removes it by those same three
 * keys. Every method takes its database from the DBHelper singleton and catches exceptions by
 * printing the stack trace.
 */
package cc.miterio.bywioi.camera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.Firstpic;
import cc.miterio.bywioi.db.DBHelper;

public class FirstPicDao {
	private DBHelper helper;

	public FirstPicDao(Context context) {
		this.helper = DBHelper.getInstance(context);
	}

	/**
	 * 添加摄像头个推能进来的第一张图
	 * @param firstpic
	 * @return
	 */
	public int insFirstPic(Firstpic firstpic) {
		// 1 means failure and stays 1 if anything throws. It becomes 0 once the update or insert
		// call returns, even if no row changed.
		int result = 1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("select * from firstpic where did = ? and  username = ?", new String[] { firstpic.getDid(), MicroSmartApplication.getInstance().getU_id() });
			// The existence check chooses between update and insert, so repeated calls for the
			// same did and user rewrite one row instead of adding another.
			boolean exist = cursor.moveToFirst();
			if (exist) {
				// 数据库中已经存在该摄像头
				String where = "did=? and username=? ";
				String[] whereValue = { firstpic.getDid(), MicroSmartApplication.getInstance().getU_id() };
				ContentValues cv = new ContentValues();
				cv.put("did", firstpic.getDid());
				cv.put("bindStatus", firstpic.getBindStatus());
				cv.put("name", firstpic.getName());
				cv.put("pass", firstpic.getPass());
				cv.put("username", firstpic.getUsername());
				cv.put("familyUid", firstpic.getFamilyUid());
				cv.put("filepath", firstpic.getFilepath());
				db.update("firstpic", cv, where, whereValue);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("did", firstpic.getDid());
				cv.put("bindStatus", firstpic.getBindStatus());
				cv.put("name", firstpic.getName());
				cv.put("pass", firstpic.getPass());
				cv.put("username", firstpic.getUsername());
				cv.put("familyUid", firstpic.getFamilyUid());
				cv.put("filepath", firstpic.getFilepath());
				db.insert("firstpic", null, cv);
			}
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过摄像头did获得第一张图
	 * @param username
	 * @param did
	 * @return
	 */
	public Firstpic queryAllCameraByDid(String username,String did) {
		Firstpic picpath = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from firstpic where  username= ? and did = ? and familyUid =?", new String[] { username,did,MicroSmartApplication.getInstance().getFamilyUid() });
			// If several rows match, each overwrites picpath and the last one read is returned.
			// With no match the result is null.
			while (cursor.moveToNext()) {
				picpath = new Firstpic();
				picpath.setDid(cursor.getString(cursor.getColumnIndex("did")));
				picpath.setName(cursor.getString(cursor.getColumnIndex("name")));
				picpath.setPass(cursor.getString(cursor.getColumnIndex("pass")));
				picpath.setFamilyUid(cursor.getString(cursor.getColumnIndex("familyUid")));
				picpath.setBindStatus(cursor.getInt(cursor.getColumnIndex("bindStatus")));
				picpath.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				picpath.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return picpath;
	}
	
	/**
	 * 通过摄像头did删除第一张图记录
	 * @param did
	 * @param username
	 */
	public void delCameraById(String did,String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// The current family id must also match, so a row stored under another family is kept.
			db.execSQL("delete from firstpic where did = ? and username=? and familyUid=?", new String[] { did,username,MicroSmartApplication.getInstance().getFamilyUid() });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
