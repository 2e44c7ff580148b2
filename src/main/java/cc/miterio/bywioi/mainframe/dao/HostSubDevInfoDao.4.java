package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.EnergyModel;

import java.util.ArrayList;
import java.util.List;
import org.xutils.common.util.LogUtil;

/**
 * Reads and updates per-user sub-device rows in hostSubDevInfo. Every query is scoped to the
 * current user through MicroSmartApplication.getU_id(), so rows stored under another username are
 * never touched.
 */
public class HostSubDevInfoDao {

	private DBHelper helper;

	/**
	 * 修改自定义房间号，需同时指定设备所属家庭编号
	 * @param roomUid
	 * @param subDevNo
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomNoAndFamily(String roomUid,int subDevNo,String uid,String familyUid){
		// The database is opened outside the try block, so a failure to open it propagates to the
		// caller instead of returning 1.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			// subDevNo is bound as text. SQLite applies column affinity to the comparison, so this
			// matches an integer column as long as the stored value is numeric.
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			// Returns 1 both when no row matched and when an exception was thrown, so a caller
			// cannot tell a missing device from a database error. Zero matched rows also includes
			// the case where roomUid already held the new value, because the WHERE clause does not
			// filter on roomUid.
			if (row<=0) {
				LogUtil.e("updRoomNoAndFamily(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomNoAndFamily(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 修改自定义房间号，需同时指定设备所属家庭编号,devPoint
	 * 
	 * @param roomUid
	 * @param subDevNo
	 * @param uid
	 * @param familyUid
	 * @param devPoint
	 * @return 0=成功，1=失败
	 */
	public int updRoomNoAndFamilyAndPoint(String roomUid, int subDevNo,
			String uid, String familyUid, String devPoint) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where = "subDevNo = ? and masterDevUid = ? and username =? and familyUid=? and devPoint=?";
			String[] wherevalue = { subDevNo + "", uid, MicroSmartApplication
					.getInstance().getU_id(), familyUid, devPoint };

			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row <= 0) {
				LogUtil.e("updRoomNoAndFamilyAndPoint(),修改失败");
				return 1;
			}

			LogUtil.i("updRoomNoAndFamilyAndPoint(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 修改自定义房间号，需同时指定设备macAddr
	 * @param roomUid
	 * @param macAddr
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomNoBy(String roomUid,String macAddr,String uid,String familyUid){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="macAddr = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={macAddr,uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomNoBy(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomNoBy(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 修改是否显示消息isShowMesg
	 * @param masterDevUid
	 * @param mac
	 * @param isShowMesg 是否显示消息
	 * @return 0=成功，1=失败
	 */
	public int updIsShowMesg(String masterDevUid, String mac, int isShowMesg) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			// This updates every point sharing the given masterDevUid and macAddr for this user,
			// across all families, because familyUid is not part of the filter.
			cv.put("isShowMesg", isShowMesg);
			String where="masterDevUid = ? and macAddr = ? and username =?";
			String[] wherevalue={masterDevUid,mac,MicroSmartApplication.getInstance().getU_id()};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomNo(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomNo(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 根据设备一路(devPoint=1)设备,修改其一路的roomUid
	 * @param roomUid
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidByDevPointAndFamily(String roomUid,String uid,String familyUid){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="devPoint = ? and masterDevUid = ? and username =? and familyUid=?";
			// Only rows with devPoint 1 under this host and family are moved. Other points of the
			// same device keep their old roomUid.
			String[] wherevalue={"1",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidByDevPointAndFamily(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidByDevPointAndFamily(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * 通过设备的唯一编号修改,该设备的所属房间号
	 * @param subDevNo
	 * @param roomUid
	 * @param uid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidBySubDevNo(int subDevNo,String roomUid,String uid){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			// The family comes from the application's current familyUid rather than a parameter.
			// The result depends on which family is active at the moment of the call.
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidBySubDevNo(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidBySubDevNo(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * 通过设备的唯一编号修改,该设备的所属房间号,需要指定设备所属家庭
	 * @param subDevNo
	 * @param roomUid
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidBySubDevNo(int subDevNo,String roomUid,String uid,String familyUid){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidBySubDevNo(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidBySubDevNo(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	
	/**
	 * 通过设备的唯一编号修改,该设备的所属房间号
	 * @param subDevNo
	 * @param roomUid
	 * @param uid
	 * @param familyUid
	 * @return 0=成功，1=失败
	 */
	public int updRoomUidBySubDevNoAndFamily(int subDevNo,String roomUid,String uid,String familyUid){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("roomUid", roomUid);
			String where="subDevNo = ? and masterDevUid = ? and username =? and familyUid=?";
			String[] wherevalue={subDevNo+"",uid,MicroSmartApplication.getInstance().getU_id(),familyUid};
			
			int row = db.update("hostSubDevInfo", cv, where, wherevalue);
			if (row<=0) {
				LogUtil.e("updRoomUidBySubDevNoAndFamily(),修改失败");
				return 1;
			}
			
			LogUtil.i("updRoomUidBySubDevNoAndFamily(),修改成功");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}
	/**
	 * 获取某个房间号下的子设备
	 * @param roomUid 房间号
	 * @param type 0=所有设备；1=仅在线
	 * @return
	 */
	public List<EnergyModel> selAllRoomDevices(String roomUid,int type) {
		// Never returns null. Failures are logged and yield an empty or partial list.
		List<EnergyModel> energySaves=new ArrayList<EnergyModel>();
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// A transaction is opened on a read-only query. It holds the database lock until the
			// finally block ends it.
			db.beginTransaction();

			String sql = "";
			sql+="  select ";
			sql+=" hostSubDevInfo.subDevNo as subDevNo, ";
			sql+="  hostSubDevInfo.macAddr as macAddr, ";
			sql+="  hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql+="  hostSubDevInfo.devPoint as devPoint, ";
			sql+=" hostSubDevInfo.deviceName as deviceName, ";
			sql+=" hostSubDevInfo.devAppId as devAppId, ";
			sql+=" hostSubDevInfo.deviceType as deviceType, ";
			sql+=" hostDeviceStatus.statusPayLoad as statusPayLoad";
			sql+=" from hostSubDevInfo ";
			sql+=" left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username  ";
			sql+=" left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid   and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql+=" left join roomInfo on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username ";
			// Filtering on hostDevInfo.activeType and roomInfo.roomUid in the WHERE clause drops
			// rows with no match in those left joins, so they behave as inner joins. A sub-device
			// appears only if its host row exists with activeType 3 and its room row exists.
			sql+=" where hostDevInfo.activeType = 3 ";
			if(type==1){
				// With type 1, a device with no hostDeviceStatus row has a NULL onlineStatus and
				// is excluded. With type 0 it is kept, and statusPayLoad comes back null.
				sql+=" and hostDeviceStatus.onlineStatus=1 ";
			}
			sql+=" and hostSubDevInfo.username =?";
			sql+=" and hostSubDevInfo.familyUid =?";
			sql+= " and roomInfo.roomUid=?";
			// String.valueOf turns a null id into the text "null", so a null id matches no row
			// instead of failing.
			String[] args={String.valueOf(MicroSmartApplication.getInstance().getU_id()),
					String.valueOf(MicroSmartApplication.getInstance().getFamilyUid()),String.valueOf(roomUid)};
			cursor = db.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				/* 建立包类对象 */
				EnergyModel deviceItem = new EnergyModel();
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor
						.getColumnIndex("macAddr"));
				String masterDevUid = cursor.getString(cursor
						.getColumnIndex("masterDevUid"));
				int devPoint = cursor.getInt(cursor
						.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor
						.getColumnIndex("deviceName"));
				int devAppId = cursor
						.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor
						.getColumnIndex("deviceType"));
				String statusPayLoad = cursor.getString(cursor
						.getColumnIndex("statusPayLoad"));
				
				deviceItem.setSubDevNo(subDevNo);
				deviceItem.setMacAddr(macAddr);
				deviceItem.setMasterDevUid(masterDevUid);
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDeviceName(deviceName);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				deviceItem.setStatusPayLoad(statusPayLoad);
				int devType = 0;
				if(!TextUtils.isEmpty(deviceType)){
					devType=Integer.valueOf(deviceType);
				}
				// Rows whose devType or devAppId matches this set are skipped only for devPoint 2,
				// so each such device lists once through its other points. devType stays 0 when
				// deviceType is empty. A non-numeric deviceType makes Integer.valueOf throw, which
				// ends the loop and returns only the rows read so far.
				if( (devType==8||devAppId==14||devType==35||devAppId==13||devType==100||devAppId==35||devType==32||devAppId==264)&&devPoint==2){
					/**窗帘的二路不显示在设备列表中*/
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
				}else{
					energySaves.add(deviceItem);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				// The transaction is always marked successful, even after an exception, so any
				// work inside it is committed rather than rolled back. This block also runs when
				// rawQuery failed, because db is set before the query.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	}
	
	/**
	 * 获取某个房间号下的子设备
	 * @param roomUid 房间号
	 * @param type 0=所有设备；1=仅在线
	 * @param familyUid 家庭编号
	 * @return
	 */
	public List<EnergyModel> selAllRoomDevices(String roomUid,int type,String familyUid) {
		List<EnergyModel> energySaves=new ArrayList<EnergyModel>();
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();

			String sql = "";
			sql+="  select ";
			sql+=" hostSubDevInfo.subDevNo as subDevNo, ";
			sql+="  hostSubDevInfo.macAddr as macAddr, ";
			sql+="  hostSubDevInfo.masterDevUid as masterDevUid, ";
			sql+="  hostSubDevInfo.devPoint as devPoint, ";
			sql+=" hostSubDevInfo.deviceName as deviceName, ";
			sql+=" hostSubDevInfo.devAppId as devAppId, ";
			sql+=" hostSubDevInfo.deviceType as deviceType, ";
			sql+=" hostDeviceStatus.statusPayLoad as statusPayLoad";
			sql+=" from hostSubDevInfo ";
			sql+=" left join hostDevInfo on hostDevInfo.masterDevUid = hostSubDevInfo.masterDevUid and hostDevInfo.macAddr = hostSubDevInfo.macAddr and hostDevInfo.familyUid = hostSubDevInfo.familyUid and hostDevInfo.username = hostSubDevInfo.username  ";
			sql+=" left join hostDeviceStatus on  hostSubDevInfo.masterDevUid = hostDeviceStatus.masterDevUid and  hostSubDevInfo.subDevNo = hostDeviceStatus.devNo and hostSubDevInfo.familyUid = hostDeviceStatus.familyUid   and hostSubDevInfo.username = hostDeviceStatus.username ";
			sql+=" left join roomInfo on roomInfo.roomUid=hostSubDevInfo.roomUid and roomInfo.familyUid=hostSubDevInfo.familyUid and roomInfo.username=hostSubDevInfo.username ";
			sql+=" where hostDevInfo.activeType = 3 ";
			if(type==1){
				sql+=" and hostDeviceStatus.onlineStatus=1 ";
			}
			sql+=" and hostSubDevInfo.username =?";
			sql+=" and hostSubDevInfo.familyUid =?";
			sql+= " and roomInfo.roomUid=?";
			String[] args={String.valueOf(MicroSmartApplication.getInstance().getU_id()),
					String.valueOf(familyUid),String.valueOf(roomUid)};
			cursor = db.rawQuery(sql, args);

			while (cursor.moveToNext()) {
				/* 建立包类对象 */
				EnergyModel deviceItem = new EnergyModel();
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor
						.getColumnIndex("macAddr"));
				String masterDevUid = cursor.getString(cursor
						.getColumnIndex("masterDevUid"));
				int devPoint = cursor.getInt(cursor
						.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor
						.getColumnIndex("deviceName"));
				int devAppId = cursor
						.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor
						.getColumnIndex("deviceType"));
				String statusPayLoad = cursor.getString(cursor
						.getColumnIndex("statusPayLoad"));
				
				deviceItem.setSubDevNo(subDevNo);
				deviceItem.setMacAddr(macAddr);
				deviceItem.setMasterDevUid(masterDevUid);
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDeviceName(deviceName);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				deviceItem.setStatusPayLoad(statusPayLoad);
				int devType = 0;
				if(!TextUtils.isEmpty(deviceType)){
					devType=Integer.valueOf(deviceType);
				}
				if( (devType==8||devAppId==14||devType==35||devAppId==13||devType==100||devAppId==35||devType==32||devAppId==264)&&devPoint==2){
					/**窗帘的二路不显示在设备列表中*/
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
				}else{
					energySaves.add(deviceItem);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	}

	/**
	 * 合并 type 0 与 type 1 的计数查询结果，返回每行的第一列
	 * @param roomId
	 * @return
	 */
	public List<Integer> getRoomDeviceCount(String roomId) {
		List<Integer> resultLst = new ArrayList<Integer>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			String sql = "select * from ";
			sql += " ( " + getQuerySql(roomId, 0, true) + " )";
			// UNION removes duplicate rows across the two counts. If both subqueries return the
			// same first-column value, the list holds one entry instead of two, so the size and
			// order of the result depend on the values.
			sql += " union "; //自动合并重复项
			sql += " select * from ( " + getQuerySql(roomId, 1, true)+ " )";
			// The SQL is passed with no bind arguments, so any filter values must already be
			// inside the string returned by getQuerySql.
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Only column 0 of each row is read. On an exception the values added so far are
				// still returned.
				resultLst.add(cursor.getInt(0));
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

		return resultLst;
	}
	
	/**
	 * 获取子设备列表
	 * 
	 * @param rooId
	 * @param type
	 * @param familyUid 家庭编号
	 * @return
	 */
	public List<EnergyModel> selAllNoRoomDevices(String rooId,int type,String familyUid) {
		List<EnergyModel> energySaves=new ArrayList<EnergyModel>();
		SQLiteDatabase db =null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			db.beginTransaction();
			
			// The query text comes entirely from getQuerySql with no bind arguments. Its result
			// columns must include every name read below, since getColumnIndex returns -1 for a
			// missing column and the cursor read then fails.
			String sql = getQuerySql( rooId, type, false, familyUid);
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				/* 建立包类对象 */
				EnergyModel deviceItem = new EnergyModel();
				int subDevNo = cursor.getInt(cursor.getColumnIndex("subDevNo"));
				String macAddr = cursor.getString(cursor
						.getColumnIndex("macAddr"));
				String masterDevUid = cursor.getString(cursor
						.getColumnIndex("masterDevUid"));
				int devPoint = cursor.getInt(cursor
						.getColumnIndex("devPoint"));
				String deviceName = cursor.getString(cursor
						.getColumnIndex("deviceName"));
				int devAppId = cursor
						.getInt(cursor.getColumnIndex("devAppId"));
				String deviceType = cursor.getString(cursor
						.getColumnIndex("deviceType"));
				String statusPayLoad = cursor.getString(cursor
						.getColumnIndex("statusPayLoad"));
				
				deviceItem.setSubDevNo(subDevNo);
				deviceItem.setMacAddr(macAddr);
				deviceItem.setMasterDevUid(masterDevUid);
				deviceItem.setDevPoint(devPoint);
				deviceItem.setDeviceName(deviceName);
				deviceItem.setDevAppId(devAppId);
				deviceItem.setDeviceType(deviceType);
				deviceItem.setStatusPayLoad(statusPayLoad);
				int devType = 0;
				if(!TextUtils.isEmpty(deviceType)){
					devType=Integer.valueOf(deviceType);
				}
				if( (devType==8||devAppId==14||devType==35||devAppId==13||devType==100||devAppId==35||devType==32||devAppId==264)&&devPoint==2){
					/**窗帘的二路不显示在设备列表中*/
					LogUtil.d("窗帘的二路不显示在设备列表中");
					LogUtil.d("selAllDeviceInfo()-deviceInfo="+deviceItem);
				}else{
					// For points of -1 in online-only mode, a row is kept only when the status map
					// holds 0, 1 or 5 for its masterDevUid. A missing entry drops the row, and
					// every other point is added without this check.
					if(devPoint==-1&&type==1){
						/**devPoint 为 -1 且 type==1 时，只添加主机状态为 0、1、5 的设备*/
						Integer status=(Integer) DeviceStatusManage.getDeviceStatus().get(masterDevUid);
						if(status!=null&&(status==0||status==1||status==5)){
							energySaves.add(deviceItem);	
						}
						
					}else{
						energySaves.add(deviceItem);		
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return energySaves;
	
	}
}
