/*
 * Keeps a host device's trigger records in the local HostTriggerInfo table. Each row is scoped by
 * master device UID, family UID and the user ID from MicroSmartApplication. selHostTriggerime
 * reports the newest stored timestamp for a device. updateHostTriggerInfo applies a batch inside
 * one transaction: it first runs the deletions encoded in a JSON array, then inserts or updates
 * each record by triggerNo. selHostTriggerInfoById reads the rows of one steward number back as
 * model objects. Every method opens its database through the one DBHelper obtained in the
 * constructor.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HostTriggerInfoDao {
	private DBHelper helper;
	private Context context;
	private final String TAG = "HostTriggerInfoDao";
	public HostTriggerInfoDao(Context context) {
		this.context = context;
		// getInstance hands back the shared helper, so this object opens no connection of its own.
		helper = DBHelper.getInstance(context);
	}
	/**
	 * 查询主机触发的最大时间戳
	 */
	public String selHostTriggerime(String devUid,String username,String familyId) {
		// Stays null when the query throws. MAX over zero matching rows still yields one row whose
		// value is SQL NULL, so getString also gives null when nothing is stored.
		String alarmTime = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("select MAX(timestamp) as timestamp from HostTriggerInfo "
					+ "where masterDevUid =? and username = ? and familyUid=?",
					new String[] { devUid,username,familyId });
			// An aggregate with no GROUP BY returns exactly one row, so this loop body runs once.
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
	public List<HostTriggerInfo> selHostTriggerInfoById(String stewardNo,String devUid){
		List<HostTriggerInfo>list = new ArrayList<HostTriggerInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// User and family come from the application singleton rather than from parameters, so
			// the result depends on who is signed in and which family is active at call time.
			c = db.rawQuery("select * from HostTriggerInfo where masterDevUid = ? and username = ? and familyUid = ? and stewardNo = ?", 
					new String[]{devUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid(),stewardNo});
			while (c.moveToNext()) {
				HostTriggerInfo hostTriggerInfo = new HostTriggerInfo();
				hostTriggerInfo.setTriggerNo(c.getInt(c.getColumnIndex("triggerNo")));
				hostTriggerInfo.setTriggerType(c.getString(c.getColumnIndex("triggerType")));
				hostTriggerInfo.setObjectNo(c.getString(c.getColumnIndex("objectNo")));
				hostTriggerInfo.setObjectValue(c.getString(c.getColumnIndex("objectValue")));
				hostTriggerInfo.setObjectOtherValue(c.getString(c.getColumnIndex("objectOtherValue")));
				hostTriggerInfo.setTriggerTime(c.getString(c.getColumnIndex("triggerTime")));
				hostTriggerInfo.setTriggerWeek(c.getString(c.getColumnIndex("triggerWeek")));
				hostTriggerInfo.setStewardNo(c.getInt(c.getColumnIndex("stewardNo")));
				hostTriggerInfo.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				// masterDevUid is taken from the argument, not the cursor. familyUid, username and
				// expand are not copied onto the model.
				hostTriggerInfo.setMasterDevUid(devUid);
				list.add(hostTriggerInfo);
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
	 * 更新主机触发信息
	 * @return 0:有数据写入，1：无数据写入
	 * @throws JSONException
	 */
	public int updateHostTriggerInfo(List<HostTriggerInfo> storeInfos,JSONArray deleteNos, String masterDevUid,String familyUid)
			throws JSONException {
		// Stays 1 when storeInfos is empty and becomes 0 once any record is written, matching the
		// documented return codes.
		int openFlag =1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			if (null != deleteNos && deleteNos.length() > 0) {
				int maxIndex = deleteNos.getInt(0);
				// A first element of -1 clears every row for this device, family and current user,
				// and any further elements are ignored.
				if (maxIndex == -1) {
					db.execSQL("delete from HostTriggerInfo where "
							+ " masterDevUid=? and familyUid=? and username = ?",
							new Object[]{ masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id() });
				} else {
					// 第一个值为最大索引，删除大于该值的数据；其余值为需要删除的索引
					StringBuilder builder = new StringBuilder();
					if (deleteNos.length() > 1) {
						// Joins elements 1 onward with commas, e.g. [5, 2, 3] gives "2,3". A
						// non-numeric element makes getInt throw JSONException, which rolls the
						// transaction back.
						for (int j = 1; j < deleteNos.length(); j++) {
							if(j == 1){
								builder.append(deleteNos.getInt(j));
							}else{
								builder.append(","+deleteNos.getInt(j));
							}
						}
					}
					String delesteNo = builder.toString();
					//为空判断
					if(TextUtils.isEmpty(familyUid)){
						// Only this branch falls back to the first record's family; the -1 branch
						// uses familyUid as given. With an empty storeInfos, get(0) throws and
						// nothing is changed.
						familyUid = storeInfos.get(0).getFamilyUid();
					}
					// maxIndex comes from getInt, so only a number is spliced into the SQL. With
					// maxIndex 5, rows with triggerNo 6 and above are removed.
					db.execSQL(
							"delete from HostTriggerInfo where "
									+ " triggerNo>" + maxIndex	+ " and masterDevUid=? and familyUid=? and username = ?",
							new Object[]{ masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id() });
					// Skipped when deleteNos held only the max index, because the builder is then
					// empty.
					if (!(null == delesteNo || "".equals(delesteNo))) {
						db.execSQL(
								"delete from HostTriggerInfo where "
										+ " triggerNo  in ("
										+ delesteNo + ") and masterDevUid=? and familyUid=? and username = ?",
								new Object[]{ masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id() });
					}
				}
			}
			// 将主机触发信息写入数据库
			for (HostTriggerInfo hostTriggerInfo : storeInfos) {
				// 按触发索引查询是否已存在
				cursor = db.rawQuery(
						"select * from HostTriggerInfo where triggerNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
						new String[] { hostTriggerInfo.getTriggerNo() + "", hostTriggerInfo.getMasterDevUid(),hostTriggerInfo.getFamilyUid(),MicroSmartApplication.getInstance().getU_id() });
				if (cursor.moveToFirst()) {
					// 将新接收到的数据更新到表中
					ContentValues values = new ContentValues();
					values.put("triggerNo",hostTriggerInfo.getTriggerNo());
					values.put("triggerType",hostTriggerInfo.getTriggerType());
					values.put("objectNo",hostTriggerInfo.getObjectNo());
					values.put("objectValue",hostTriggerInfo.getObjectValue());
					values.put("objectOtherValue",hostTriggerInfo.getObjectOtherValue());
					values.put("triggerTime",hostTriggerInfo.getTriggerTime());
					values.put("triggerWeek",hostTriggerInfo.getTriggerWeek());
					values.put("stewardNo",hostTriggerInfo.getStewardNo());
					values.put("masterDevUid",hostTriggerInfo.getMasterDevUid());
					values.put("timestamp",hostTriggerInfo.getTimestamp());
					values.put("expand",hostTriggerInfo.getExpand());
					// The username column always gets the current user ID, never a value from the
					// model.
					values.put("username",MicroSmartApplication.getInstance().getU_id());
					values.put("familyUid", hostTriggerInfo.getFamilyUid());
					db.update("HostTriggerInfo",values, "triggerNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
							new String[] { hostTriggerInfo.getTriggerNo() + "",
									hostTriggerInfo.getMasterDevUid(),hostTriggerInfo.getFamilyUid(),MicroSmartApplication.getInstance().getU_id() });
				} else {
					// 将新接收到的数据插入到表中
					ContentValues values = new ContentValues();
					values.put("triggerNo",hostTriggerInfo.getTriggerNo());
					values.put("triggerType",hostTriggerInfo.getTriggerType());
					values.put("objectNo",hostTriggerInfo.getObjectNo());
					values.put("objectValue",hostTriggerInfo.getObjectValue());
					values.put("objectOtherValue",hostTriggerInfo.getObjectOtherValue());
					values.put("triggerTime",hostTriggerInfo.getTriggerTime());
					values.put("triggerWeek",hostTriggerInfo.getTriggerWeek());
					values.put("stewardNo",hostTriggerInfo.getStewardNo());
					values.put("masterDevUid",hostTriggerInfo.getMasterDevUid());
					values.put("timestamp",hostTriggerInfo.getTimestamp());
					values.put("expand",hostTriggerInfo.getExpand());
					values.put("username",MicroSmartApplication.getInstance().getU_id());
					values.put("familyUid", hostTriggerInfo.getFamilyUid());
					db.insert("HostTriggerInfo", null, values);
				}
				openFlag = 0;
			}
			// Reached only after all deletes and writes succeed. An exception skips it, so
			// endTransaction in finally rolls every change back before the exception is rethrown.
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
	 * 删除主机触发数据
	 */
	public int deleteHostTriggerInfoBySteward(int stewardNo,String masterDevUid){
		// Replaced by db.delete's count of removed rows. The initial 1 is returned only when the
		// delete throws, since the catch is empty.
		int result = 1;
		try{
			SQLiteDatabase db = helper.getReadableDatabase();
			result = db.delete(
					"HostTriggerInfo",
					"stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
					new String[] { stewardNo+"",masterDevUid,MicroSmartApplication.getInstance().getFamilyUid(),MicroSmartApplication.getInstance().getU_id()});
		}catch(Exception e){
			
		}
		return result;
	}
}
