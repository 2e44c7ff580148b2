/*
 * Persists infrared codes in the irCode table, where a code is identified by irDevID, fID and
 * username in the list upsert methods. Codes can be inserted singly or in a batch, upserted per
 * item, or replaced wholesale for one device inside a transaction. The update methods each match
 * rows by a different key combination (irCodeID, fID or both) and change only the value,
 * frequency, irCodeID or fName columns. Int-returning methods report 0 for success and 1 for
 * failure; the void ones print and swallow errors.
 */
package cc.miterio.bywioi.mainframe.newir.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class IrCodeDao {
	private DBHelper helper;
	private final String TAG="IrCodeDao";
	public IrCodeDao(Context context){
		helper=DBHelper.getInstance(context);
	}
	
	/**
	 * @return 0成功，1失败
	 */
	public int insIrCode(IrCode irCode){
		// All eleven columns of the code are copied; the same column list is repeated in every
		// insert path of this class.
		SQLiteDatabase db = helper.getWritableDatabase();
		int flag = 1;
		ContentValues cv = new ContentValues();
		cv.put("irCodeID", irCode.getIrCodeID());
		cv.put("irDevID", irCode.getIrDevID());
		cv.put("localFlag", irCode.getLocalFlag());
		cv.put("fID", irCode.getfID());
		cv.put("fKey", irCode.getfKey());
		cv.put("fre", irCode.getFre());
		cv.put("fName", irCode.getfName());
		cv.put("irCodeValue", irCode.getIrCodeValue());
		cv.put("combinedCode", irCode.getCombinedCode());
		cv.put("irCodeIndex", irCode.getIrCodeIndex());
		cv.put("username", irCode.getUsername());
		try {
			// insert returns -1 on failure, which maps to flag 1; any row id of 0 or more maps to
			// flag 0.
			int row = (int) db.insert("irCode", null, cv);
			if (0 > row) {
				flag = 1;
				LogUtil.e("添加失败");
			}else{
				flag = 0;
				LogUtil.i("添加成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		}
		return flag;
	}
	/**
	 * Inserts every code in one transaction with a reused ContentValues and no duplicate check, so
	 * repeated fIDs produce repeated rows.
	 */
	public void insIrCodes(List<IrCode> irCodes) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		for (IrCode irCode : irCodes) {
			cv.put("irCodeID", irCode.getIrCodeID());
			cv.put("irDevID", irCode.getIrDevID());
			cv.put("localFlag", irCode.getLocalFlag());
			cv.put("fID", irCode.getfID());
			cv.put("fKey", irCode.getfKey());
			cv.put("fre", irCode.getFre());
			cv.put("fName", irCode.getfName());
			cv.put("irCodeValue", irCode.getIrCodeValue());
			cv.put("combinedCode", irCode.getCombinedCode());
			cv.put("irCodeIndex", irCode.getIrCodeIndex());
			cv.put("username", irCode.getUsername());
			db.insert("irCode", null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 已存在的码只更新localFlag，否则插入
	 * @return 0成功，1失败
	 */
	public int updateIrInfo(List<IrCode> irCodes){
		SQLiteDatabase db = null;
		int flag = 1;
		Cursor cursor = null;
		try {
			// The transaction is begun before the loop so that all per-item updates and inserts
			// commit as one batch.
			db=helper.getWritableDatabase();
			db.beginTransaction();
			for (IrCode irCode : irCodes) {
				// A code counts as existing when a row with the same irDevID, fID and username is
				// found.
				cursor = db.rawQuery("select * from irCode where irDevID = ? and fID = ? and username=?",
						new String[]{irCode.getIrDevID()+"", irCode.getfID()+"", irCode.getUsername()+""});
				if (cursor.moveToFirst()) {
					ContentValues cv = new ContentValues();
					// For an existing code only localFlag is overwritten; its value, frequency and
					// names stay as stored.
					cv.put("localFlag", irCode.getLocalFlag());
					String where = "irDevID = ? and fID = ?  and  username =? ";
					String[] wherevalue = { irCode.getIrDevID()+"" ,irCode.getfID()+"",irCode.getUsername()};
					db.update("irCode", cv, where, wherevalue);
				}else{
					ContentValues cv = new ContentValues();
					cv.put("irCodeID", irCode.getIrCodeID());
					cv.put("irDevID", irCode.getIrDevID());
					cv.put("localFlag", irCode.getLocalFlag());
					cv.put("fID", irCode.getfID());
					cv.put("fKey", irCode.getfKey());
					cv.put("fre", irCode.getFre());
					cv.put("fName", irCode.getfName());
					cv.put("irCodeValue", irCode.getIrCodeValue());
					cv.put("combinedCode", irCode.getCombinedCode());
					cv.put("irCodeIndex", irCode.getIrCodeIndex());
					cv.put("username", irCode.getUsername());
					db.insert("irCode", null, cv);
				}
				// flag becomes 0 after the first item is handled, so an empty list returns 1.
				flag = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return flag;
	}
	
	/**
	 * Same lookup as updateIrInfo, but an existing row has all eleven columns overwritten instead
	 * of just localFlag; no status is returned.
	 */
	public void saveOrUpdateCode(List<IrCode> irCodes) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			for (IrCode irCode : irCodes) {
				// The existence check and the update at the where clause below both match on fID.
				cursor = db.rawQuery("select * from irCode where irDevID = ? and fID = ? and username=?",
						new String[]{irCode.getIrDevID()+"", irCode.getfID()+"", irCode.getUsername()+""});
				if (cursor.moveToFirst()) {
					ContentValues cv = new ContentValues();
					cv.put("irCodeID", irCode.getIrCodeID());
					cv.put("irDevID", irCode.getIrDevID());
					cv.put("localFlag", irCode.getLocalFlag());
					cv.put("fID", irCode.getfID());
					cv.put("fKey", irCode.getfKey());
					cv.put("fre", irCode.getFre());
					cv.put("fName", irCode.getfName());
					cv.put("irCodeValue", irCode.getIrCodeValue());
					cv.put("combinedCode", irCode.getCombinedCode());
					cv.put("irCodeIndex", irCode.getIrCodeIndex());
					cv.put("username", irCode.getUsername());
					String where = "irDevID = ? and fID = ? and  username =? ";
					String[] wherevalue = { irCode.getIrDevID()+"" ,irCode.getfID()+"",irCode.getUsername()};
					// The update's where clause matches the same three keys as the lookup, so
					// every duplicate row for that key receives the new values.
					db.update("irCode", cv, where, wherevalue);
				}else{
					ContentValues cv = new ContentValues();
					cv.put("irCodeID", irCode.getIrCodeID());
					cv.put("irDevID", irCode.getIrDevID());
					cv.put("localFlag", irCode.getLocalFlag());
					cv.put("fID", irCode.getfID());
					cv.put("fKey", irCode.getfKey());
					cv.put("fre", irCode.getFre());
					cv.put("fName", irCode.getfName());
					cv.put("irCodeValue", irCode.getIrCodeValue());
					cv.put("combinedCode", irCode.getCombinedCode());
					cv.put("irCodeIndex", irCode.getIrCodeIndex());
					cv.put("username", irCode.getUsername());
					db.insert("irCode", null, cv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}
	/**
	 * 先删除该设备的全部红外码，再插入新的红外码
	 */
	public void saveOrUpdateIrCodes(List<IrCode> irCodes,String irDevID) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		int flag = 0;
		db.beginTransaction();
		try {
			// The delete is scoped by the username of the first item, so all items are expected to
			// share one user. An empty list throws at get(0), the transaction is never marked
			// successful, and nothing changes.
			db.execSQL("delete from irCode where irDevID = ? "
					+ " and username=?", new String[] {irDevID,irCodes.get(0).getUsername()});
			ContentValues cv = new ContentValues();
			// The new codes are inserted after the delete in the same transaction, so readers
			// never see the device with its old and new codes mixed.
			for (IrCode irCode : irCodes) {
				cv.put("irCodeID", irCode.getIrCodeID());
				cv.put("irDevID", irCode.getIrDevID());
				cv.put("localFlag", irCode.getLocalFlag());
				cv.put("fID", irCode.getfID());
				cv.put("fKey", irCode.getfKey());
				cv.put("fre", irCode.getFre());
				cv.put("fName", irCode.getfName());
				cv.put("irCodeValue", irCode.getIrCodeValue());
				cv.put("combinedCode", irCode.getCombinedCode());
				cv.put("irCodeIndex", irCode.getIrCodeIndex());
				cv.put("username", irCode.getUsername());
				db.insert("irCode", null, cv);
			}
			// Reached only when the delete and the loop finish without throwing; without this call
			// endTransaction rolls back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (flag != 0) {
				cursor.close();
			}
			if (db != null) {
				// The commit runs only if every insert completed; otherwise the delete is rolled
				// back as well.
				db.endTransaction();
			}
		}
	}
	
	/**
	 * @return 0成功，1失败
	 */
	public int updateIrCodeByIrCodeID(String irCodeValue,int fre,String irCodeID,String irDevID,String username){
		SQLiteDatabase db = null;
		int flag = 1;
		int cursorOpen = 0;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			// Matches on irCodeID, irDevID and username; fre is bound as an Integer while the
			// other arguments are concatenated into strings.
			String sql = "update irCode set irCodeValue = ?,fre =? where irCodeID=? and irDevID =? and username=?";
			db.execSQL(sql, new Object[]{irCodeValue+"", fre, irCodeID+"", irDevID+"", username+""});
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorOpen != 0) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * Rows are matched on fID, irDevID and username; irCodeID is left unchanged.
	 */
	public int updateIrCodeByFName(String irCodeValue,int fre,int fid,String irDevID,String username){
		SQLiteDatabase db = null;
		int flag = 1;
		int cursorOpen = 0;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update irCode set irCodeValue = ?,fre =? where fID=?" +
					"and irDevID =?"+
					"and username=?";
			db.execSQL(sql, new Object[]{irCodeValue+"", fre, fid+"", irDevID+"", username+""});
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorOpen != 0) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * Finds the row by fID, irDevID and username and also rewrites its irCodeID, so a code can be
	 * given a new irCodeID while keeping its fID.
	 */
	public int updateIrCode(String irCodeValue,int fre,int fID,String irCodeID,String irDevID,String username){
		SQLiteDatabase db = null;
		int flag = 1;
		int cursorOpen = 0;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update irCode set irCodeID =? ,irCodeValue = ?,fre =? where fID=?" +
					"and irDevID =?"+
					"and username=?";
			db.execSQL(sql, new Object[]{irCodeID+"", irCodeValue+"", fre, fID+"", irDevID+"", username+""});
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorOpen != 0) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * Both irCodeID and fID must match, along with irDevID and username, so the update is narrower
	 * than updateIrCodeByFName or updateIrCodeByIrCodeID.
	 */
	public int updateIrCodeSec(String irCodeValue,int fre,int fID,String irCodeID,String irDevID,String username){
		SQLiteDatabase db = null;
		int flag = 1;
		int cursorOpen = 0;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update irCode set irCodeValue = ?,fre =? where irCodeID =? and fID=?" +
					"and irDevID =?"+
					"and username=?";
			db.execSQL(sql, new Object[]{irCodeValue+"", fre, irCodeID+"", fID+"", irDevID+"", username+""});
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorOpen != 0) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * Changes only the display name fName of the code matched by irCodeID, irDevID and username.
	 */
	public int updateIrCodefName(String fName,String irCodeID,String irDevID,String username){
		SQLiteDatabase db = null;
		int flag = 1;
		int cursorOpen = 0;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			String sql = "update irCode set fName = ? where irCodeID=?" +
					"and irDevID =? and username=?";
			db.execSQL(sql, new Object[]{fName+"", irCodeID+"", irDevID+"", username+""});
			flag = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorOpen != 0) {
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * 根据irDevId,irCodeID删除指定红外码值 
	 */
	public void deleteIrCode(String username,String irDevId,String irCodeID){
		SQLiteDatabase database = helper.getReadableDatabase();
		try {
			// The bind order follows the SQL placeholders (irDevId, username, irCodeID), not the
			// parameter order of the method.
			database.execSQL("delete from irCode where irDevID=? and username=?"
					+"and irCodeID=?", new Object[]{irDevId+"", username+"", irCodeID+""});
		} catch(Exception e){
			e.printStackTrace();
		}finally {
		}
	}
	
	/**
	 * 根据irDevId删除该设备的红外码值 
	 */
	public void deleteIrCodes(String username,String irDevId){
		SQLiteDatabase database = helper.getReadableDatabase();
		try {
			// Removes every code of the device for that user; errors are printed and not reported
			// to the caller.
			database.execSQL("delete from irCode where irDevID=? and username=?",
					new Object[]{irDevId+"", username+""});
		} catch(Exception e){
			e.printStackTrace();
		}finally {
		}
	}
	
}
