/*
 * Stores and reads rows of the safeHome table through DBHelper, where each row is identified by
 * the combination of dId, mac and id. updateSafeHome upserts a batch inside one transaction, and
 * selSafeHome reads every row for a dId and mac pair into SafeHomeModel objects through setData.
 * delSafeHome removes one row and upSafeHomeStatus changes only its status column. The
 * int-returning methods use 0 for success and 1 otherwise.
 */
package cc.miterio.bywioi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.bo.SafeHomeModel;
import cc.miterio.bywioi.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class SafeHomeDao {
	private  DBHelper  helper;
	private Context context;
	public SafeHomeDao(Context context){
		this.context=context;
		helper =DBHelper.getInstance(context);
	}
	
	/**
	 * Upserts each row under the given dId and mac. Returns 0 once every row has been
	 * written, and 1 for an empty list or a failure on any row.
	 */
	public  int updateSafeHome(List<SafeHomeModel> rows,String dId,String mac){
		SQLiteDatabase db=null;
		Cursor cursor = null;
		int ret = 1;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for (SafeHomeModel info : rows) {
				// The previous row's cursor is closed before the variable is reused, so only one
				// lookup cursor is open at a time; the last one is closed in finally.
				if (cursor != null) {
					cursor.close();
				}
				// This lookup chooses between update and insert: a match on all three keys means
				// the row already exists.
				cursor = db.rawQuery("select * from safeHome where dId = ? and mac =? and id =?", new String[] {dId, mac,info.id});
				if( cursor.moveToFirst()){
					ContentValues cv = new ContentValues();
					cv.put("id", info.id);
					cv.put("name", info.name);
					cv.put("uId", info.uId);
					cv.put("uName", info.uName);
					cv.put("startTime", info.startTime);
					cv.put("endTime", info.endTime);
					cv.put("repeat", info.repeat);
					cv.put("phoneInfos", info.phoneInfos);
					cv.put("message",info.message);
					cv.put("status",info.status);
					cv.put("dId", dId);
					cv.put("mac", mac);
					String whereClause = "dId = ? and mac =? and id =?";
					String[] whereArgs = new String[] {dId, mac,info.id};
					// id, dId and mac are written back with the values they already match, so only
					// the other columns actually change.
					db.update("safeHome", cv, whereClause, whereArgs);
				}else{
					ContentValues cv = new ContentValues();
					cv.put("id", info.id);
					cv.put("name", info.name);
					cv.put("uId", info.uId);
					cv.put("uName", info.uName);
					cv.put("startTime", info.startTime);
					cv.put("endTime", info.endTime);
					cv.put("repeat", info.repeat);
					cv.put("phoneInfos", info.phoneInfos);
					cv.put("message",info.message);
					cv.put("status",info.status);
					cv.put("dId", dId);
					cv.put("mac", mac);
					db.insert("safeHome", null, cv);
				}
				// This is set after each row; an exception on any row resets it to 1 in the catch.
				ret = 0;
			}
		} catch (Exception e) {
			ret = 1;
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				// The transaction is marked successful only when every row was written, so a
				// failure rolls back the whole batch.
				if (ret == 0) {
					db.setTransactionSuccessful();
				}
				// Ending without setTransactionSuccessful rolls back every write made in this
				// call, so a failure on the third of five rows also undoes the first two.
				db.endTransaction();
			}
		}
		return ret;
		
	}
	public List<SafeHomeModel> selSafeHome(String dId, String mac){
		List<SafeHomeModel> infos = new ArrayList<SafeHomeModel>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from safeHome where dId = ? and mac = ?", new String[]{dId,mac});
			while (cursor.moveToNext()) {
				SafeHomeModel info = new SafeHomeModel();
				info = setData(info, cursor);
				infos.add(info);
			}
		} catch (Exception e) {
			// On failure the list keeps the rows read before the error, so callers get an empty or
			// partial list, never null.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}
	/**
	 * Copies the current cursor row into info by column name; startTime, endTime and status are
	 * read as ints and the rest as strings, and the same object is returned.
	 */
	private SafeHomeModel setData(SafeHomeModel info,Cursor cursor) {
		info.setId(cursor.getString(cursor.getColumnIndex("id")));
		info.setName(cursor.getString(cursor.getColumnIndex("name")));
		info.setuId(cursor.getString(cursor.getColumnIndex("uId")));
		info.setuName(cursor.getString(cursor.getColumnIndex("uName")));
		info.setStartTime(cursor.getInt(cursor.getColumnIndex("startTime")));
		info.setEndTime(cursor.getInt(cursor.getColumnIndex("endTime")));
		info.setRepeat(cursor.getString(cursor.getColumnIndex("repeat")));
		info.setPhoneInfos(cursor.getString(cursor.getColumnIndex("phoneInfos")));
		info.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		return info;
	}

	public int delSafeHome(String id,String dId,String mac){
		int ret = 1;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// execSQL reports no row count, so 0 is returned even when no row matched the three
			// keys.
			db.execSQL("delete from safeHome where id=? and dId = ?and mac = ?", new Object[] { id ,dId,mac});
			ret=0;
		} catch (Exception e) {
			ret=1;
			e.printStackTrace();
		}
		return ret;
	}
	
	public int upSafeHomeStatus(int status,String id ,String dId,String mac){
		
		// This call sits outside the try, so a failure to open the database reaches the caller as
		// an exception instead of a return value of 1.
		SQLiteDatabase db = helper.getWritableDatabase();
		int ret = 1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			String whereClause = "id = ? and dId = ? and mac = ?";
			String[] whereArgs = new String[] { ""+id ,dId,mac};
			long rs = db.update("safeHome", cv, whereClause, whereArgs);
			// update returns the number of changed rows; 0 means no row matched id, dId and mac,
			// and that is reported as 1.
			if (rs <= 0) {
				ret = 1;
			}else{
				ret = 0;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
