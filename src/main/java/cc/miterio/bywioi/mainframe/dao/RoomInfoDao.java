/*
 * Stores and reads room records in the roomInfo SQLite table through the shared DBHelper, limiting
 * nearly every statement to one user and usually one family. Most methods take the current user id
 * and family uid from MicroSmartApplication, while the bulk inserts use the username carried on
 * the first RoomInfo in the list. The bulk inserts delete that user's old rows for the family
 * before inserting, so they replace rather than append. Single-row writes return 0 for success and
 * 1 for failure instead of throwing. Queries catch exceptions and return what they have, which is
 * a possibly empty list or null.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.RoomInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

public class RoomInfoDao {

	/**
	 * Singleton helper shared with the other DAOs that use DBHelper.getInstance.
	 */
	private DBHelper helper;
	private final String TAG="RoomInfoDao";
	public RoomInfoDao(Context context) {
		this.helper = DBHelper.getInstance(context);
	}
	/**
	 * 添加房间信息
	 * @return 0 成功，1 失败
	 */
	public int insRoomInfo(RoomInfo roomInfo){
		SQLiteDatabase db=this.helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("roomNo", roomInfo.getRoomNo());
		values.put("roomUid", roomInfo.getRoomUid());
		values.put("roomName", roomInfo.getRoomName());
		values.put("roomType", roomInfo.getRoomType());
		values.put("buildType", roomInfo.getBuildType());
		values.put("floorNo", roomInfo.getFloorNo());
		values.put("familyUid", roomInfo.getFamilyUid());
		values.put("masterDevUid", roomInfo.getMasterDevUid());
		values.put("timestamp", roomInfo.getTimestamp());
		// The owner is the logged-in user id from the application, not roomInfo.getUsername() as
		// in the bulk inserts.
		values.put("username", MicroSmartApplication.getInstance().getU_id());
		values.put("expand", roomInfo.getExpand());
		// Starts as failure so that an exception thrown by insert still returns 1.
		int result=1;
		try {
			// insert returns the new row id, or -1 when the row could not be written.
			int id=(int) db.insert("roomInfo", null, values);
			if(id<0){
				result=1;
				LogUtil.e("添加失败");
			}else{
				result=0;
				LogUtil.i("添加成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 批量插入房间信息，先删除该家庭下当前用户的旧记录
	 * @param infoList
	 */
	public void insRoomInfoes(List<RoomInfo> infoList){
		SQLiteDatabase db=this.helper.getWritableDatabase();
		// The delete and all inserts share one transaction, so a throw anywhere also undoes the
		// delete.
		db.beginTransaction();
		try {
		// One ContentValues is reused for every room; each pass overwrites all eleven keys, so no
		// value carries over from the previous room.
		ContentValues values = new ContentValues();	
		String sql="delete from roomInfo where familyUid=? and username=? ";
		// Family and user for the delete come from the first element only, so the list must be
		// non-empty and all its entries are expected to share them. An empty list makes get(0)
		// throw before the delete runs, and the transaction then ends without being committed.
		Object[] obj={infoList.get(0).getFamilyUid(),infoList.get(0).getUsername()};
		db.execSQL(sql, obj);
		for(RoomInfo roomInfo:infoList){
			values.put("roomNo", roomInfo.getRoomNo());
			values.put("roomUid", roomInfo.getRoomUid());
			values.put("roomName", roomInfo.getRoomName());
			values.put("roomType", roomInfo.getRoomType());
			values.put("buildType", roomInfo.getBuildType());
			values.put("floorNo", roomInfo.getFloorNo());
			values.put("familyUid", roomInfo.getFamilyUid());
			values.put("masterDevUid", roomInfo.getMasterDevUid());
			values.put("timestamp", roomInfo.getTimestamp());
			values.put("username", roomInfo.getUsername());
			values.put("expand", roomInfo.getExpand());
			db.insert("roomInfo", null, values);
		}
		// If anything above throws, the transaction is not marked successful, and it is still ended
		// (rolled back) on this connection.
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}
	/**
	 * 批量插入房间信息，先删除所给家庭下当前用户的旧记录
	 * @param infoList
	 * @param family 家庭uid列表
	 */
	public void insRoomInfoes(List<RoomInfo> infoList,JSONArray family){
		SQLiteDatabase db=this.helper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		String sql="delete from roomInfo where familyUid=? and username=? ";
		// Runs one delete for each family uid in the array, e.g. ["f1","f2"] gives two deletes for
		// the first room's user. An exception here stops the remaining deletes, but the inserts
		// below still run and are committed. An empty infoList throws inside this try when the
		// array is not empty, and the insert loop then adds nothing.
		try {
			for (int i=0;i<family.length();i++) {
				Object[] obj={family.get(i),infoList.get(0).getUsername()};
				db.execSQL(sql, obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(RoomInfo roomInfo:infoList){
			values.put("roomNo", roomInfo.getRoomNo());
			values.put("roomUid", roomInfo.getRoomUid());
			values.put("roomName", roomInfo.getRoomName());
			values.put("roomType", roomInfo.getRoomType());
			values.put("buildType", roomInfo.getBuildType());
			values.put("floorNo", roomInfo.getFloorNo());
			values.put("familyUid", roomInfo.getFamilyUid());
			values.put("masterDevUid", roomInfo.getMasterDevUid());
			values.put("timestamp", roomInfo.getTimestamp());
			values.put("username", roomInfo.getUsername());
			values.put("expand", roomInfo.getExpand());
			db.insert("roomInfo", null, values);
		}
		// Commits both the deletes and the inserts together.
		db.setTransactionSuccessful();
		db.endTransaction();		
	}

	/**
	 * 根据设备uid删除该设备所在的房间
	 * 
	 * @param uid
	 */
	public int delRoomInfoByMacAddr(String uid) {
		SQLiteDatabase db = null;
		int result=0;
		try {
			db = this.helper.getWritableDatabase();
			// Removes every room of the current user and family whose master device is uid, not
			// just one row.
			String sql = "delete from roomInfo where masterDevUid = ? and username = ? and familyUid =?";
			Object[] obj = { uid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() };
			db.execSQL(sql, obj);
			// execSQL reports no row count, so 0 is returned even when no row matched.
			result=0;
		} catch (Exception e) {
			result=1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据no删除房间信息
	 */
	public int delRoomInfoByRoomNo(int roomNo,String uid){
		SQLiteDatabase db=null;
		int result=0;
		try {
			db=this.helper.getWritableDatabase();
			String sql="delete from roomInfo where roomNo = ? and masterDevUid = ? and username = ? and familyUid =?";
			// roomNo is bound as text together with the device, user and family filters.
			Object[] obj={(roomNo+""),uid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()};
			db.execSQL(sql, obj);
			result=0;
		} catch (Exception e) {
			result=1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据房间uid删除房间信息
	 * 
	 */
	public int delRoomInfoByRoomUid(String roomUid) {
		SQLiteDatabase db = null;
		int result=0;
		try {
			db = this.helper.getWritableDatabase();
			String sql = "delete from roomInfo where roomUid = ? and username = ? and familyUid = ?";
			Object[] obj = { roomUid, MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() };
			db.execSQL(sql, obj);
			result=0;
		} catch (Exception e) {
			result=1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据房间uid和家庭uid删除房间信息
	 */
	public int delRoomInfoByRoomUidAndFamilyUid(String roomUid,String familyUid){
		SQLiteDatabase db=null;
		int result=0;
		try {
			db=this.helper.getWritableDatabase();
			// Same delete as delRoomInfoByRoomUid, but the family comes from the caller instead of
			// the application.
			String sql="delete from roomInfo where roomUid = ? and username = ? and familyUid = ?";
			Object[] obj={roomUid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			db.execSQL(sql, obj);
			result=0;
		} catch (Exception e) {
			result=1;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 从游标当前行读取房间信息
	 */
	private RoomInfo setData(RoomInfo roomInfo,Cursor c) {
		roomInfo.setRoomNo(c.getInt(c.getColumnIndex("roomNo")));
		roomInfo.setRoomUid(c.getString(c.getColumnIndex("roomUid")));
		roomInfo.setRoomName(c.getString(c.getColumnIndex("roomName")));
		roomInfo.setRoomType(c.getInt(c.getColumnIndex("roomType")));
		roomInfo.setBuildType(c.getInt(c.getColumnIndex("buildType")));
		roomInfo.setFloorNo(c.getInt(c.getColumnIndex("floorNo")));
		roomInfo.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
		roomInfo.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
		roomInfo.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
		roomInfo.setUsername(c.getString(c.getColumnIndex("username")));
		roomInfo.setExpand(c.getString(c.getColumnIndex("expand")));
		return roomInfo;
	}
	/**
	 * 查询房间信息
	 */
	public List<RoomInfo> selRoomsByFamilyUid(String familyUid){
		SQLiteDatabase db=null;
		Cursor c=null;
		List<RoomInfo> roomInfo=new ArrayList<RoomInfo>();
		try {
			db=this.helper.getReadableDatabase();
			// Only rows belonging to the logged-in user are returned.
			c=db.rawQuery("select * from roomInfo where familyUid =? and username = ?",new String[]{familyUid,MicroSmartApplication.getInstance().getU_id()});
			while(c.moveToNext()){
				RoomInfo info=new RoomInfo();
				info=setData(info, c);
				roomInfo.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed on success and on exception, and any rooms read before an
			// exception are still returned.
			if(c!=null)
				c.close();
		}
		return roomInfo;
	}
	
	/**
	 * 查询房间信息
	 * 根据UID
	 */
	public RoomInfo selRoomsByRoomUid(String roomUid,String uid, String username){
		SQLiteDatabase db=null;
		Cursor c=null;
		RoomInfo room=null;
		try {
			db=this.helper.getReadableDatabase();
			// The username comes from the caller, while the family is the application's current
			// one.
			c=db.rawQuery("select * from roomInfo where roomUid = ?  and username = ? and familyUid = ?",new String[]{roomUid,username,MicroSmartApplication.getInstance().getFamilyUid()});
			// If several rows match, each replaces the previous one, so the last row wins; with no
			// match room stays null.
			while(c.moveToNext()){
				room=new RoomInfo();
				room=setData(room, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)
				c.close();
		}
		return room;
	}
	
	/**
	 * 查询房间信息
	 * 根据UID
	 */
	public RoomInfo selRoomsByRoomUidAndFamily(String roomUid,String username, String familyUid){
		SQLiteDatabase db=null;
		Cursor c=null;
		RoomInfo room=null;
		try {
			db=this.helper.getReadableDatabase();
			// Same lookup as selRoomsByRoomUid, with the family given by the caller.
			c=db.rawQuery("select * from roomInfo where roomUid = ?  and username = ? and familyUid = ?",new String[]{roomUid,username,familyUid});
			while(c.moveToNext()){
				room=new RoomInfo();
				room=setData(room, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null)
				c.close();
		}
		return room;
	}
	
	/**
	 * 根据房间uid修改房间类型和名称
	 * @param roomType
	 * @param roomName
	 * @param roomUid
	 * @return 0 成功，1 失败
	 */
	public int updRoom(int roomType,String roomName,String roomUid){
		SQLiteDatabase db=null;
		// Stays 1 if an exception is thrown before update returns.
		int result=1;
		try {
			db=this.helper.getReadableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("roomType", roomType);
			cv.put("roomName", roomName);
			// Matches by room uid and user only, so rows with that room uid in every family of the
			// user are changed.
			String where="roomUid = ? and username =?";
			String[] wherevalue={roomUid,MicroSmartApplication.getInstance().getU_id()};
			// update returns the number of rows changed; e.g. 2 rows gives 2, which becomes 0
			// (success), while 0 rows becomes 1.
			result=db.update("roomInfo", cv, where, wherevalue);
			if (result <= 0) {
				result=1;
				LogUtil.e("updRoom(),修改失败");
			} else {
				result=0;
				LogUtil.i("updRoom(),修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据主设备uid修改房间类型和名称
	 */
	public int updRoomName(int roomType,String roomName,String uid){
		SQLiteDatabase db=this.helper.getWritableDatabase();
		int result=1;
		try {
			ContentValues cv=new ContentValues();
			cv.put("roomType", roomType);
			cv.put("roomName", roomName);
			// Matches every room of the user whose master device is uid, in every family.
			String where="masterDevUid = ? and username =?";
			String[] wherevalue={uid,MicroSmartApplication.getInstance().getU_id()};
			result=db.update("roomInfo", cv, where, wherevalue);
			if (result <= 0) {
				result=1;
				LogUtil.e("updRoomName(),修改失败");
			} else {
				result=0;
				LogUtil.i("updRoomName(),修改成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
