/*
 * Keeps key bindings in the local KeysBind table. Each row is keyed by bindNo under a master
 * device UID and scoped by family UID and user ID. The reads run a filtered query and pass each
 * cursor row through setData into a KeysBind model; they filter by master device, by devNo, or by
 * devNo plus bindType. updateKeysBind applies a batch in one transaction, first running deletions
 * encoded in a JSON array and then inserting or updating each binding. updateKeysBindAndFamily
 * writes a single binding. The delete methods remove rows by device, by device and bind type, or
 * one binding at a time. The current user ID always comes from MicroSmartApplication.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.KeysBind;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class KeysBindDao {
	private DBHelper helper;
	private Context context;
	private final String TAG = "KeysBind";
	public KeysBindDao(Context context) {
		this.context = context;
		// The shared DBHelper instance is used by every method below.
		helper = DBHelper.getInstance(context);
	}
	/**
	 * 查询按键绑定的最大时间戳
	 */
	public String selHostDevInfoTimestamp(String devUid,String username,String familyId) {
		// Stays null if the query throws. MAX over no matching rows yields one row holding SQL
		// NULL, so getString also returns null when the device has no bindings.
		String alarmTime = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("select MAX(timestamp) as timestamp from KeysBind "
					+ "where masterDevUid =? and username = ? and familyUid=?",
					new String[] { devUid,username,familyId });
			// The aggregate returns a single row, so the loop runs once.
			while (c.moveToNext()) {
				alarmTime = c.getString(c.getColumnIndex("timestamp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return alarmTime;
	}
	/**
	 * Copies every column of the cursor's current row, including masterDevUid, familyUid and
	 * username, onto the given object and returns that same object. The caller must already have
	 * moved the cursor onto a row.
	 */
	private KeysBind setData(KeysBind keysBind,Cursor c){
		keysBind.setBindNo(c.getInt(c.getColumnIndex("bindNo")));
		keysBind.setDevNo(c.getInt(c.getColumnIndex("devNo")));
		keysBind.setKeysNo(c.getString(c.getColumnIndex("keysNo")));
		keysBind.setKeysAction(c.getInt(c.getColumnIndex("keysAction")));
		keysBind.setBindType(c.getInt(c.getColumnIndex("bindType")));
		keysBind.setObjectNo(c.getString(c.getColumnIndex("objectNo")));
		keysBind.setPayload(c.getString(c.getColumnIndex("payload")));
		keysBind.setDelayTime(c.getString(c.getColumnIndex("delayTime")));
		keysBind.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		keysBind.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		keysBind.setExpand(c.getString(c.getColumnIndex("expand")));
		keysBind.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
		keysBind.setUsername(c.getString(c.getColumnIndex("username")));
		return keysBind;
	}
	//查询当前网关的所有trm按键的集合
	public List<KeysBind> selKeysBind(String masterDevUid){
		List<KeysBind> list = new ArrayList<KeysBind>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Family and user both come from the application singleton, so only the signed-in
			// user's bindings in the active family are listed.
			c = db.rawQuery("select * from KeysBind where masterDevUid = ? and familyUid = ? and username = ?", new String[]{masterDevUid,MicroSmartApplication.getInstance().getFamilyUid(),MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				KeysBind keysBind = new KeysBind();
				keysBind = setData(keysBind, c);
				list.add(keysBind);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(c != null){
					c.close();
				}
			}
		return list;
	}
	//根据设备的id查询当前所有trm按钮的集合
	public List<KeysBind> selKeysBindByIdAndFamily(String id,String familyUid){
		List<KeysBind> list = new ArrayList<KeysBind>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// familyUid is a parameter here while the user is still the current one. id is matched
			// against the devNo column, not bindNo.
			c = db.rawQuery("select * from KeysBind where devNo = ? and familyUid = ? and username = ?", new String[]{id,familyUid,MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				KeysBind keysBind = new KeysBind();
				keysBind = setData(keysBind, c);
				list.add(keysBind);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(c != null){
					c.close();
				}
			}
		return list;
	}
	
	//根据不同的bindType和familyUid查询trm
	public List<KeysBind> selKeysBindByBindTypeAndFamily(String id,int bindType ,String familyUid){
		List<KeysBind> list = new ArrayList<KeysBind>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Same as the devNo query, narrowed to one bindType, which is passed as its decimal
			// string.
			c = db.rawQuery("select * from KeysBind where devNo = ? and bindType = ? and familyUid = ? and username = ?", new String[]{id,bindType+"",familyUid,MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				KeysBind keysBind = new KeysBind();
				keysBind = setData(keysBind, c);
				list.add(keysBind);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(c != null){
					c.close();
				}
			}
		return list;
	}
	
	/**
	 * @description: 更新trm按键
	 * @return:  0:有数据写入 1:无数据写入
	 */
	public int updateKeysBind(List<KeysBind> storeInfos,JSONArray deleteNos, String masterDevUid,String familyUid)
			throws JSONException {
		// Returns 1 when storeInfos is empty and 0 once any binding is written. Any exception,
		// including JSONException from a malformed deleteNos, leaves the transaction unmarked, so
		// all changes roll back before it is rethrown.
		int openFlag =1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			if (null != deleteNos && deleteNos.length() > 0) {
				int maxIndex = deleteNos.getInt(0);
				// -1 as the first element clears every binding for this device, family and user,
				// and any further elements are ignored.
				if (maxIndex == -1) {
					db.execSQL("delete from KeysBind where "
							+ " masterDevUid=? and familyUid=? and username = ?",
							new Object[]{ masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id() });
				} else {
					// 第一个值为最大索引，删除大于该值的数据；其余值为需要删除的索引
					StringBuilder builder = new StringBuilder();
					if (deleteNos.length() > 1) {
						// Elements after the first become a comma list, e.g. [8, 1, 4] gives
						// "1,4". Those bindNos are removed together with every bindNo above 8.
						for (int j = 1; j < deleteNos.length(); j++) {
							if(j == 1){
								builder.append(deleteNos.getInt(j));
							}else{
								builder.append(","+deleteNos.getInt(j));
							}
						}
					}
					String delesteNo = builder.toString();
					// maxIndex is an int from getInt, so only a number is concatenated into the
					// statement. familyUid is used exactly as passed; this method has no fallback
					// for an empty value.
					db.execSQL(
							"delete from KeysBind where "
									+ " bindNo>" + maxIndex	+ " and masterDevUid=? and familyUid=? and username = ?",
							new Object[]{ masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id() });
					// Skipped when deleteNos carried only the max index and the list is empty.
					if (!(null == delesteNo || "".equals(delesteNo))) {
						db.execSQL(
								"delete from KeysBind where "
										+ " bindNo in ("
										+ delesteNo + ") and masterDevUid=? and familyUid=? and username = ?",
								new Object[]{ masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id() });
					}
				}
			}
			// 将按键绑定信息写入数据库
			for (KeysBind keysBind : storeInfos) {
				// 按绑定索引查询是否已存在
				cursor = db.rawQuery(
						"select * from KeysBind where bindNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
						new String[] { keysBind.getBindNo() + "", keysBind.getMasterDevUid(),keysBind.getFamilyUid(),MicroSmartApplication.getInstance().getU_id() });
				if (cursor.moveToFirst()) {
					// 将新接收到的数据更新到表中
					ContentValues values = new ContentValues();
					values.put("bindNo",keysBind.getBindNo());
					values.put("devNo",keysBind.getDevNo());
					values.put("keysNo",keysBind.getKeysNo());
					values.put("keysAction",keysBind.getKeysAction());
					values.put("bindType",keysBind.getBindType());
					values.put("objectNo",keysBind.getObjectNo());
					values.put("payload",keysBind.getPayload());
					values.put("delayTime",keysBind.getDelayTime());
					values.put("masterDevUid",keysBind.getMasterDevUid());
					values.put("timestamp",keysBind.getTimestamp());
					values.put("expand",keysBind.getExpand());
					values.put("familyUid", keysBind.getFamilyUid());
					// The stored username is always the current user, regardless of the model's
					// username field.
					values.put("username",MicroSmartApplication.getInstance().getU_id());
					db.update("KeysBind",values, "bindNo = ? and masterDevUid = ? and familyUid = ?",
							new String[] { keysBind.getBindNo() + "",
									keysBind.getMasterDevUid(),keysBind.getFamilyUid() });
				} else {
					// 将新接收到的数据插入到表中
					ContentValues values = new ContentValues();
					values.put("bindNo",keysBind.getBindNo());
					values.put("devNo",keysBind.getDevNo());
					values.put("keysNo",keysBind.getKeysNo());
					values.put("keysAction",keysBind.getKeysAction());
					values.put("bindType",keysBind.getBindType());
					values.put("objectNo",keysBind.getObjectNo());
					values.put("payload",keysBind.getPayload());
					values.put("delayTime",keysBind.getDelayTime());
					values.put("masterDevUid",keysBind.getMasterDevUid());
					values.put("timestamp",keysBind.getTimestamp());
					values.put("expand",keysBind.getExpand());
					values.put("familyUid", keysBind.getFamilyUid());
					values.put("username",MicroSmartApplication.getInstance().getU_id());
					db.insert("KeysBind", null, values);
				}
				openFlag = 0;
			}
			// Marked successful only after every delete and write completes. Without this call,
			// endTransaction discards all the changes.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if(null != db){
				db.endTransaction();
			}
		}
		return openFlag;
	}
	/**
	 * @description: 更新trm按键
	 */
	public int updateKeysBindAndFamily(KeysBind keysBind,String familyUid){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		//1失败 0成功
		int result = 1;
		try{
		db = helper.getWritableDatabase();
		db.beginTransaction();
		// The lookup matches on the familyUid parameter, but the written row takes familyUid and
		// username from the model. A model holding another family therefore moves the matched row
		// into that family.
		cursor = db.rawQuery(
				"select * from KeysBind where bindNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
				new String[] { keysBind.getBindNo() + "", keysBind.getMasterDevUid() ,familyUid,MicroSmartApplication.getInstance().getU_id()});
		if (cursor.moveToFirst()) {
			// 将新接收到的数据更新到表中
			ContentValues values = new ContentValues();
			values.put("bindNo",keysBind.getBindNo());
			values.put("devNo",keysBind.getDevNo());
			values.put("keysNo",keysBind.getKeysNo());
			values.put("keysAction",keysBind.getKeysAction());
			values.put("bindType",keysBind.getBindType());
			values.put("objectNo",keysBind.getObjectNo());
			values.put("payload",keysBind.getPayload());
			values.put("delayTime",keysBind.getDelayTime());
			values.put("masterDevUid",keysBind.getMasterDevUid());
			values.put("timestamp",keysBind.getTimestamp());
			values.put("expand",keysBind.getExpand());
			values.put("familyUid", keysBind.getFamilyUid());
			values.put("username", keysBind.getUsername());
			db.update("KeysBind",values, "bindNo = ? and masterDevUid = ? and familyUid = ?",
					new String[] { keysBind.getBindNo() + "",
							keysBind.getMasterDevUid(),familyUid});
		} else {
			// 将新接收到的数据插入到表中
			ContentValues values = new ContentValues();
			values.put("bindNo",keysBind.getBindNo());
			values.put("devNo",keysBind.getDevNo());
			values.put("keysNo",keysBind.getKeysNo());
			values.put("keysAction",keysBind.getKeysAction());
			values.put("bindType",keysBind.getBindType());
			values.put("objectNo",keysBind.getObjectNo());
			values.put("payload",keysBind.getPayload());
			values.put("delayTime",keysBind.getDelayTime());
			values.put("masterDevUid",keysBind.getMasterDevUid());
			values.put("timestamp",keysBind.getTimestamp());
			values.put("expand",keysBind.getExpand());
			values.put("familyUid", keysBind.getFamilyUid());
			values.put("username", keysBind.getUsername());
			db.insert("KeysBind", null, values);
		}	
		   // Set only when the select and the write both return without throwing.
		   result = 0;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if(null != db){
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return result;
	}
	/**
	 * @description: 按不同bindType删除trm按键
	 */
	public int deleteKeyBinds(int devNo,int bindType,String familyUid){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int result = 1;
		try{
			db = helper.getReadableDatabase();
			// execSQL returns nothing, so 0 here means only that no exception occurred, not that
			// any row matched.
			db.execSQL("delete  from KeysBind where devNo = ? and bindType = ? and familyUid = ? and username = ?",new String[]{devNo+"",bindType+"",familyUid,MicroSmartApplication.getInstance().getU_id()});
			result = 0;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * @description: 按设备删除trm按键
	 */
	public int deleteKeyBindsByDevNo(int devNo,String familyUid){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int result = 1;
		try{
			db = helper.getReadableDatabase();
			// Removes every binding of the device in this family for the current user, whatever
			// its bindType. 0 means the statement ran, not that rows existed.
			db.execSQL("delete  from KeysBind where devNo = ? and familyUid = ? and username = ?",new String[]{devNo+"",familyUid,MicroSmartApplication.getInstance().getU_id()});
			result = 0;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * @description: 删除绑定
	 */
	public int deleteKeyBind(KeysBind keysBind){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns the number of rows removed, or 0 when none matched. Unlike the other deletes
		// here, exceptions are not caught and reach the caller.
		return db.delete(
				"KeysBind",
				"bindNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
				new String[] { keysBind.getBindNo()+"", keysBind.getMasterDevUid(), keysBind.getFamilyUid(), MicroSmartApplication.getInstance().getU_id() });
	}
}
