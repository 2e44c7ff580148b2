/*
 * Stores and reads door-lock user records in the lockUser table through a shared DBHelper, turning
 * each row into a LockUser. Every query, update and delete is limited to the current user id from
 * MicroSmartApplication, and most also to a gateway uid (masterDevUid) and a family uid.
 * updateLockUser syncs a batch in one transaction: it first deletes rows named by the ids array,
 * then updates or inserts each list entry. The read methods share getLockUser to copy columns. The
 * single-record writers look a row up first, then update or insert, and return 0 when they write
 * and 1 otherwise.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.LockUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

public class LockUserDao {
	
	private final String TAG = "LockeruserinfoDao";
	/**
	 * Set once in the constructor; each method asks it for a readable or writable database on
	 * every call rather than keeping one open.
	 */
	private DBHelper helper;
	
	public LockUserDao(Context context) {
		helper = DBHelper.getInstance(context);
	}

	/**
	 * Copies sixteen columns of the cursor's current row into the given object by column name and
	 * returns that same object, so the cursor must already be positioned on a row. familyUid is
	 * written by the update methods but is not copied back here.
	 */
	private LockUser getLockUser(Cursor c,LockUser info) {
		info.setLockerNo(c.getInt(c.getColumnIndex("lockerNo")));
		info.setLockDevNo(c.getInt(c.getColumnIndex("lockDevNo")));
		info.setLockerId(c.getString(c.getColumnIndex("lockerId")));
		info.setCreateTime(c.getInt(c.getColumnIndex("createTime")));
		info.setLockerType(c.getInt(c.getColumnIndex("lockerType")));
		info.setLockerPayload(c.getString(c.getColumnIndex("lockerPayload")));
		info.setNickName(c.getString(c.getColumnIndex("nickName")));
		info.setPhoneid(c.getString(c.getColumnIndex("phoneid")));
		info.setExistAuthority(c.getInt(c.getColumnIndex("existAuthority")));
		info.setEnabledAuthority(c.getInt(c.getColumnIndex("enabledAuthority")));
		info.setEndTime(c.getString(c.getColumnIndex("endTime")));
		info.setSurplusCount(c.getInt(c.getColumnIndex("surplusCount")));
		info.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		info.setUsername(c.getString(c.getColumnIndex("username")));		
		info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		info.setExpand(c.getString(c.getColumnIndex("expand")));
		return info;
	}
	
	/**
	 * Applies a server snapshot for one gateway and family. ids[0] is a cutoff lockerNo, or -1 to
	 * clear all rows for this gateway, family and user. Any later elements are lockerNo values to
	 * delete outright. Then each entry in list is updated if a matching row exists, else inserted.
	 * Any exception is rethrown after the transaction ends without being marked successful, so
	 * every delete and write in the call is undone together.
	 */
	public int updateLockUser(List<LockUser> list,JSONArray ids,String gatewayId,String familyUid) throws Exception{
		SQLiteDatabase db = null;
		// Stays 1 when list is empty, even if the deletes ran; it becomes 0 once at least one
		// entry has been written.
		int result = 1;
		String sql = "";
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			// The deletes and per-entry writes must share one transaction so a failure part-way
			// cannot leave a table with rows removed but not re-added.
			db.beginTransaction();
			//先判断ids里面的部分
			if (ids!=null&&ids.length()>0) {
				// For example, ids [5, 2, 3] gives maxNo 5, so rows with lockerNo above 5 are
				// deleted, and then rows 2 and 3.
				int maxNo = ids.getInt(0);
				if (maxNo==-1) {
					sql = "delete from lockUser where masterDevUid=? and familyUid=? and username = ?";
					db.execSQL(sql, new Object[]{gatewayId,familyUid,MicroSmartApplication.getInstance().getU_id()});
				}else {
					StringBuilder stringBuilder = new StringBuilder();
					// The list starts at index 1 because index 0 is the cutoff; for ids [5] the
					// builder stays empty and only the cutoff delete runs.
					if (ids.length()>1) {
						for (int i = 1; i < ids.length(); i++) {
							if (i==1) {
								stringBuilder.append(ids.getInt(i));
							} else {
								stringBuilder.append(","+ids.getInt(i));
							}
						}
					}
					String deleteIds = stringBuilder.toString();
					// maxNo comes from getInt, so only an integer is placed into the statement
					// text; the other values are bound as arguments.
					sql = "delete from lockUser where lockerNo>"+maxNo+" and masterDevUid=? and familyUid=? and username = ?";
					db.execSQL(sql, new Object[]{gatewayId,familyUid,MicroSmartApplication.getInstance().getU_id()});
					
					// Skips the IN delete when there were no extra ids, which would otherwise
					// produce "in ()".
					if (deleteIds!=null&&!("").equals(deleteIds)) {
						sql = "delete from lockUser where lockerNo in ("+deleteIds+") and masterDevUid=? and familyUid=? and username = ?";
						db.execSQL(sql, new Object[]{gatewayId,familyUid,MicroSmartApplication.getInstance().getU_id()});
					}
				}
			}
			for (LockUser info : list){
				// One cursor variable is reused across iterations; the previous one is closed here
				// and the last one in the finally block.
				if (cursor!=null) {
					cursor.close();
				}
				// The existence check matches on lockerNo and on the entry's own username and
				// family id.
				cursor = db.rawQuery("select * from lockUser where lockerNo = ?  and masterDevUid=? and username=? and familyUid=?", 
						new String[] {info.getLockerNo()+"",info.getMasterDevUid(),info.getUsername(),info.getFamilyId()});
				if(cursor.moveToFirst()){
					ContentValues values = new ContentValues();
					values.put("lockerNo", info.getLockerNo());
					values.put("lockDevNo", info.getLockDevNo());
					values.put("lockerId", info.getLockerId());
					values.put("createTime", info.getCreateTime());
					values.put("lockerType", info.getLockerType());
					values.put("lockerPayload", info.getLockerPayload());
					values.put("nickName", info.getNickName());
					values.put("phoneid", info.getPhoneid());
					values.put("existAuthority", info.getExistAuthority());
					values.put("enabledAuthority", info.getEnabledAuthority());
					values.put("endTime", info.getEndTime());
					values.put("surplusCount", info.getSurplusCount());
					values.put("masterDevUid", info.getMasterDevUid());
					// username is taken from the signed-in user id rather than from info, so the
					// stored value can differ from the username used in the lookup.
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("timestamp", info.getTimestamp());
					values.put("familyUid",info.getFamilyId());
					// The update matches on lockDevNo and lockerId instead of the lockerNo used in
					// the check above, so it changes every row for this gateway, user and family
					// that shares those two values.
					String where = "lockDevNo = ? and lockerId = ? and masterDevUid = ?  and username =? and familyUid=?";
					String[] wherevalue = {info.getLockDevNo()+"",info.getLockerId()+"",info.getMasterDevUid(),MicroSmartApplication.getInstance().getU_id(),info.getFamilyId()};
					db.update("lockUser", values, where, wherevalue);
				}else{
					ContentValues values = new ContentValues();
					values.put("lockerNo", info.getLockerNo());
					values.put("lockDevNo", info.getLockDevNo());
					values.put("lockerId", info.getLockerId());
					values.put("createTime", info.getCreateTime());
					values.put("lockerType", info.getLockerType());
					values.put("lockerPayload", info.getLockerPayload());
					values.put("nickName", info.getNickName());
					values.put("phoneid", info.getPhoneid());
					values.put("existAuthority", info.getExistAuthority());
					values.put("enabledAuthority", info.getEnabledAuthority());
					values.put("endTime", info.getEndTime());
					values.put("surplusCount", info.getSurplusCount());
					values.put("masterDevUid", info.getMasterDevUid());
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("timestamp", info.getTimestamp());
					values.put("familyUid",info.getFamilyId());

					db.insert("lockUser", null, values);
				}
				result=0;
			}
			// Without this mark, endTransaction in the finally block rolls everything back; it is
			// reached only if every statement ran without throwing.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e;
		}finally{
			if (cursor!=null) {
				cursor.close();
				cursor=null;
			}
			if(db!=null){
				db.endTransaction();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the greatest timestamp stored for the gateway and user, presumably so a caller can
	 * ask for changes since then. It returns null when no row matches, because MAX then yields a
	 * single null, and also when the query throws.
	 */
	public String selLockeruserinfoTime(String devUid,String username) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c =null;
		String alarmTime = null;
		try {
			c = db.rawQuery("select MAX(timestamp) as timestamp from lockUser where masterDevUid =? and username = ? ", new String[]{devUid,username});
			// The aggregate query yields exactly one row, so this loop reads one value.
			while(c.moveToNext()) {
				alarmTime=c.getString(c.getColumnIndex("timestamp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return alarmTime;
	}
	
	/**
	 * 根据id查询门锁用户信息
	 * @param lockerNo
	 * @param masterDevUid
	 * @return
	 */
	public LockUser selLockeruserinfoById(int lockerNo,String masterDevUid) {
		Cursor c =null;
		LockUser info = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Family and user come from application state rather than parameters; when several
			// rows match, only the first is returned, and null is returned when none match or on
			// error.
			c = db.rawQuery(" select  * from lockUser where  lockerNo="+lockerNo+"  and masterDevUid =? and familyUid=? and username=?",
					new String[]{String.valueOf(masterDevUid),String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
			if(c.moveToFirst()){
				info = new LockUser();
				info = getLockUser(c, info);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return info;
	}
	/**
	 * 查询用户全部信息
	 * @param uid
	 * @param types
	 * @return
	 */
	public List<LockUser> selAllUsers(String uid,int[] types,int subDevNo,String familyUid) {
		List<LockUser> list = new ArrayList<LockUser>();
		Cursor c =null;
		
		// Joins the type codes with commas for the IN clause; for example {1, 3} becomes "1,3". An
		// empty array leads to an empty returned list.
		StringBuilder stringBuilder = new StringBuilder();
		int len = types.length;
		for (int i = 0; i < len; i++) {
			if (i==0) {
				stringBuilder.append(types[i]);
			}else {
				stringBuilder.append(","+types[i]);
			}
		}
		String type = stringBuilder.toString();
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// subDevNo is placed as a quoted literal; rows come back ordered by lockerId
			// ascending.
			c = db.rawQuery(" select  * from lockUser where lockerType in("+type+") and lockDevNo='"+subDevNo+"' and masterDevUid =? and familyUid=? and username=? order by lockerId asc  ",
					new String[]{String.valueOf(uid),String.valueOf(familyUid),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
			while(c.moveToNext()){
				LockUser info = new LockUser();
				info = getLockUser(c, info);
				list.add(info);
			} 
		} catch (Exception e) {
			// On error the list holds whatever rows were read before the failure, rather than
			// null.
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return list;
	}
	/**
	 * 查询用户全部信息
	 * @param uid 主机id
	 * @param lockDevNo 锁id
	 * @param familyUid 家庭id
	 * @return
	 */
	public List<LockUser> selAllLockUsers(int lockDevNo,String uid,String familyUid) {
		List<LockUser> list = new ArrayList<LockUser>();
		Cursor c =null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Same filter as selAllUsers without the lockerType condition, so every user of the
			// lock under this gateway and family is returned.
			c = db.rawQuery(" select  * from lockUser where lockDevNo='"+lockDevNo+"' and masterDevUid =? and familyUid=? and username=? order by lockerId asc  ",
					new String[]{String.valueOf(uid),String.valueOf(familyUid),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
			while(c.moveToNext()){
				LockUser info = new LockUser();
				info = getLockUser(c, info);
				list.add(info);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return list;
	}
	/**
	 * 按用户类型 1 到 type-1 分组查询门锁用户
	 * @return
	 */
	public List<List<LockUser>> selLockUsers(int lockDevNo,String uid,String familyUid,int type) {
		// Builds one inner list per lockerType from 1 up to type-1, so index x-1 holds type x. For
		// example, type 4 gives three lists for types 1, 2 and 3. A type of 1 or less gives an
		// empty outer list.
		List<List<LockUser>> list = new ArrayList<List<LockUser>>();
		Cursor c =null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			for (int x = 1; x < type; x++) {
				List<LockUser> lockUsers = new ArrayList<LockUser>();
				// Closes the cursor from the previous type before running the next query; the last
				// one is closed in finally.
				if(c!=null){
					c.close();
				}
				c = db.rawQuery(" select  * from lockUser where lockerType ='"+x+"' and lockDevNo='"+lockDevNo+"' and masterDevUid =? and familyUid=? and username=? order by lockerId asc  ",
						new String[]{String.valueOf(uid),String.valueOf(familyUid),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
				while(c.moveToNext()){
					LockUser info = new LockUser();
					info = getLockUser(c, info);
					lockUsers.add(info);
				}
				// An empty inner list is still added, so list positions stay aligned with type
				// numbers.
				list.add(lockUsers);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return list;
	}
	/**
	 * 修改门锁用户信息
	 * @param lockUser
	 * @return
	 */
	public int updLockUser(LockUser lockUser) {
		// Upserts the editable fields: nickName, endTime and surplusCount. It returns 0 when an
		// existing row was changed or an insert was issued, and 1 when the update changed no row
		// or an exception occurred.
		int result = 1;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.rawQuery("select * from lockUser where lockerId = ? and lockDevNo="+lockUser.getLockDevNo()+" and masterDevUid = ? and familyUid=? and username=?",
					new String[]{String.valueOf(lockUser.getLockerId()),String.valueOf(lockUser.getMasterDevUid()),String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
			if(cursor.moveToFirst()){
				ContentValues cv = new ContentValues();
				cv.put("nickName", lockUser.getNickName());
				cv.put("endTime", lockUser.getEndTime());
				cv.put("surplusCount", lockUser.getSurplusCount());
				// The update omits familyUid, although the lookup above includes it, so rows with
				// the same lockerId, lockDevNo, gateway and user in other families are changed
				// too.
				String where = "lockerId = ? and lockDevNo=? and  masterDevUid =? and username =? ";
				String[] wherevalue = {lockUser.getLockerId()+"",lockUser.getLockDevNo()+"",lockUser.getMasterDevUid(),MicroSmartApplication.getInstance().getU_id()};
				int rown = db.update("lockUser", cv, where, wherevalue);
				if(rown<=0){
					LogUtil.e("LockeruserinfoDaoupdLockeruserName(),修改失败");
				}else{
					LogUtil.i("LockeruserinfoDaoupdLockeruserName(),修改成功");
					result = 0;
				}
			}else {
				// Only these columns are written for a new row; the others, such as createTime and
				// timestamp, are left to the table's defaults.
				ContentValues values = new ContentValues();
				values.put("lockerNo", lockUser.getLockerNo());
				values.put("lockDevNo", lockUser.getLockDevNo());
				values.put("lockerId", lockUser.getLockerId());
				values.put("lockerType", lockUser.getLockerType());
				values.put("nickName", lockUser.getNickName());
				values.put("endTime", lockUser.getEndTime());
				values.put("surplusCount", lockUser.getSurplusCount());
				values.put("masterDevUid", lockUser.getMasterDevUid());
				values.put("username", MicroSmartApplication.getInstance().getU_id());
				values.put("familyUid",MicroSmartApplication.getInstance().getFamilyUid());
				
				db.insert("lockUser", null, values);// 插入锁用户信息
				// Set without checking insert's return value, which is -1 when the row could not
				// be inserted.
				result=0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Same look-up-then-update-or-insert flow as updLockUser, but it touches nickName alone; a new
	 * row gets only the identifying columns and the name.
	 */
	public int updLockeruserName(String nickName,String lockerId,int lockDevNo,String masterDevUid) {
		int result = 1;
		int rown = 0;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			cursor = db.rawQuery("select * from lockUser where lockerId = ? and lockDevNo="+lockDevNo+" and masterDevUid = ? and familyUid=? and username=?",
					new String[]{String.valueOf(lockerId),String.valueOf(masterDevUid),String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
			if(cursor.moveToFirst()){
				ContentValues cv = new ContentValues();
				cv.put("nickName", nickName);
				String where = "lockerId = ? and lockDevNo=? and  masterDevUid =? and username =? ";
				String[] wherevalue = {lockerId+"",lockDevNo+"",masterDevUid,MicroSmartApplication.getInstance().getU_id()};
				rown = db.update("lockUser", cv, where, wherevalue);
				if(rown<=0){
					LogUtil.e("LockeruserinfoDaoupdLockeruserName(),修改失败");
				}else{
					LogUtil.i("LockeruserinfoDaoupdLockeruserName(),修改成功");
					result =  0;
				}
			}else {
				ContentValues values = new ContentValues();
				values.put("nickName", nickName);
				values.put("lockerId", lockerId);
				values.put("lockDevNo", lockDevNo);//插入门锁id
				values.put("masterDevUid", masterDevUid);//插入网关id
				values.put("username", MicroSmartApplication.getInstance().getU_id());//插入用户名
				values.put("familyUid",MicroSmartApplication.getInstance().getFamilyUid());//插入家庭id
				
				db.insert("lockUser", null, values);// 插入锁用户信息
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Same flow for enabledAuthority. auth is stored as a string, while getLockUser reads this
	 * column back with getInt.
	 */
	public int updLockeruserAuth(String auth,String lockerId,int lockDevNo,String masterDevUid) {
		Cursor cursor = null;
		int result = 1;
		int rown = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor = db.rawQuery("select * from lockUser where lockerId = ? and lockDevNo="+lockDevNo+" and masterDevUid = ? and familyUid=? and username=?",
					new String[]{String.valueOf(lockerId),String.valueOf(masterDevUid),String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),String.valueOf(MicroSmartApplication.getInstance().getU_id())});
			if(cursor.moveToFirst()){
				ContentValues cv = new ContentValues();
				cv.put("enabledAuthority", auth);
				String where = "lockerId = ? and lockDevNo=? and  masterDevUid =? and username =? ";
				String[] wherevalue = {lockerId+"",lockDevNo+"",masterDevUid,MicroSmartApplication.getInstance().getU_id()};
				rown = db.update("lockUser", cv, where, wherevalue);
				if(rown<=0){
					LogUtil.e("LockeruserinfoDaoupdLockeruserName(),修改失败");
				}else{
					LogUtil.i("LockeruserinfoDaoupdLockeruserName(),修改成功");
					result = 0;
				}
			}else {
				ContentValues values = new ContentValues();
				values.put("enabledAuthority", auth);
				values.put("lockerId", lockerId);
				values.put("lockDevNo", lockDevNo);//插入门锁id
				values.put("masterDevUid", masterDevUid);//插入网关id
				values.put("username", MicroSmartApplication.getInstance().getU_id());//插入用户名
				values.put("familyUid",MicroSmartApplication.getInstance().getFamilyUid());//插入家庭id
				
				db.insert("lockUser", null, values);// 插入锁用户信息
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 删除用户
	 * @param lockerId
	 * @param lockDevNo
	 * @param masterDevUid
	 * @return
	 */
	public int deleteLockUser(String lockerId,int lockDevNo,String masterDevUid) {
		// Nothing changes result, so the method returns 1 on every path, whether or not a row was
		// deleted.
		int result = 1;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// There is no familyUid condition, so matching rows for this gateway and user are
			// removed across all families. lockDevNo is an int placed into the statement text; the
			// other values are bound as arguments.
			db.execSQL(" delete from lockUser where lockerId=? and lockDevNo="+lockDevNo+" and masterDevUid=? and username = ?", new Object[]{lockerId,masterDevUid,MicroSmartApplication.getInstance().getU_id()});			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
