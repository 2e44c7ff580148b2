/*
 * Stores and queries pushed device messages in the SQLite table mesgRecord. Nearly every statement
 * is scoped to the signed-in user id, and often to the current family uid, both read from
 * MicroSmartApplication at call time. Writes arrive either as a single insert or as batch upserts,
 * which look a row up by host uid and message time and then update or insert it, all inside one
 * transaction. Reads return raw MesgRecord rows, counts, or MessageInfo views; the two paged
 * message views also ask HostSubDevInfoDao and WifiDevicesDao for the device type and family, and
 * getValidMesgDev joins hostSubDevInfo, wifiDevices and push_rule in SQL. Every method that
 * returns a status code uses 0 for success and 1 for failure.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * The current user and family are not cached in fields but fetched from the application singleton
 * inside each method, so a switch of user or family takes effect on the next call without building
 * a new instance.
 */
public class MesgRecordDao {

	private final String TAG = "MesgRecordDao";

	/**
	 * Shared helper from DBHelper.getInstance; each method opens its database through it when
	 * called instead of keeping a SQLiteDatabase in a field.
	 */
	private DBHelper helper;
	private Context context;
	/**
	 * Used by getDevLatestMesgVoNoFamily and getDeviceTopTenMessage to find the sub-device behind
	 * a page of messages by point, mac and host uid, which supplies device type and family.
	 */
	private HostSubDevInfoDao subDevInfoDao;
	/**
	 * Used by the same two methods to find the Wi-Fi device by host uid, which supplies type and
	 * family for message type 6, and for type 1 when the mac is "0".
	 */
	private WifiDevicesDao wifiDevicesDao;
	private PushDao pushDao;

	public MesgRecordDao(Context context) {
		// All three sibling DAOs are built from the same context passed in here.
		this.helper = DBHelper.getInstance(context);
		this.context = context;
		subDevInfoDao = new HostSubDevInfoDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		pushDao = new PushDao(context);
	}

	/**
	 * 添加消息记录
	 * 
	 * @param info
	 * @return
	 */
	public int insMesgRecord(MesgRecord info) {
		// Every column is copied from the record except familyUid and username, which come from
		// the application's current family and user; this is the only write in this class that
		// stores the value column.
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("recordNo", info.getRecordNo());
		values.put("masterDevUid", info.getMasterDevUid());
		values.put("macAddr", info.getMacAddr());
		values.put("devPoint", info.getDevPoint());
		values.put("mesgType", info.getMesgType());
		values.put("mesgCotent", info.getMesgCotent());
		values.put("mesgExtend", info.getMesgExtend());
		values.put("mesgTime", info.getMesgTime());
		values.put("isRead", info.getIsRead());
		values.put("expand", info.getExpand());
		values.put("dataBlockFlag", info.getDataBlockFlag());
		values.put("familyUid", MicroSmartApplication.getInstance().getFamilyUid());
		values.put("username", MicroSmartApplication.getInstance().getU_id());
		values.put("value", info.getValue());
		values.put("timea", info.getTimea());
		values.put("timeb",info.getTimeb());
		// Starts at 1 so that an exception, caught below, still reports failure to the caller.
		int result = 1;

		try {
			// SQLiteDatabase.insert returns the new row id, or -1 on error, so only a negative
			// value counts as failure: row id 42 gives 0, while -1 gives 1.
			int count = (int) db.insert("mesgRecord", null, values);
			if (count < 0) {
				result = 1;
				LogUtil.e("添加失败");
			} else {
				result = 0;
				LogUtil.i("添加成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	/**
	 * 更新短信记录
	 * @param list
	 * @return
	 */
	public int updateMesgRecord(List<MesgRecord> list){
		// Becomes 0 only once at least one record has been processed, so an empty list returns 1
		// even though nothing failed.
		int result = 1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			// All records of the list are written inside one transaction, which the finally block
			// ends.
			db.beginTransaction();
			// Records are matched on host uid, message time, family and user. Two entries with the
			// same key in one list end up as a single row: the second updates the row the first
			// inserted, because queries inside the transaction see its earlier writes.
			for(MesgRecord info:list){
				// 关闭上一轮查询的游标
				if(cursor != null){
					cursor.close();
				}
				// This existence check uses the current user id and the current familyUid.
				// Appending +"" turns a null field into the text "null" instead of passing null as
				// a bind argument.
				cursor = db.rawQuery("select * from mesgRecord where masterDevUid = ?" + " and mesgTime = ?" + " and familyUid = ?" + " and username = ?",
						new String[]{ info.getMasterDevUid()+"", info.getMesgTime()+"", MicroSmartApplication.getInstance().getFamilyUid()+"", MicroSmartApplication.getInstance().getU_id()+"" });
				if (cursor.moveToFirst()) {// 推送记录已存在数据库更新记录
					// Both branches write the same columns, so an update overwrites every stored
					// field with the incoming values; neither branch writes the value column.
					ContentValues values = new ContentValues();
					values.put("recordNo", info.getRecordNo());
					values.put("masterDevUid", info.getMasterDevUid());
					values.put("macAddr", info.getMacAddr());
					values.put("devPoint", info.getDevPoint());
					values.put("mesgType", info.getMesgType());
					values.put("mesgCotent", info.getMesgCotent());
					values.put("mesgExtend", info.getMesgExtend());
					values.put("mesgTime", info.getMesgTime());
					values.put("isRead", info.getIsRead());
					values.put("expand", info.getExpand());
					values.put("dataBlockFlag", info.getDataBlockFlag());
					values.put("familyUid",MicroSmartApplication.getInstance().getFamilyUid());
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("timea", info.getTimea());
					values.put("timeb",info.getTimeb());
					// The placeholders here run host uid, time, username, family, an order that
					// differs from the select above, and the array below follows this order.
					String where = "masterDevUid = ?" + " and mesgTime = ?" + " and username =?"+ " and familyUid =?";
					// The update's where clause binds the current user id, the same value the
					// select above uses.
					String[] wherevalue = { info.getMasterDevUid()+"",info.getMesgTime(),MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()};
					db.update("mesgRecord", values, where,wherevalue);
				} else {// 不存在添加数据库
					ContentValues values = new ContentValues();
					values.put("recordNo", info.getRecordNo());
					values.put("masterDevUid", info.getMasterDevUid());
					values.put("macAddr", info.getMacAddr());
					values.put("devPoint", info.getDevPoint());
					values.put("mesgType", info.getMesgType());
					values.put("mesgCotent", info.getMesgCotent());
					values.put("mesgExtend", info.getMesgExtend());
					values.put("mesgTime", info.getMesgTime());
					values.put("isRead", info.getIsRead());
					values.put("expand", info.getExpand());
					values.put("dataBlockFlag", info.getDataBlockFlag());
					values.put("familyUid",MicroSmartApplication.getInstance().getFamilyUid());
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("timea", info.getTimea());
					values.put("timeb",info.getTimeb());
					// The insert's return value is not checked, so a row that fails to insert
					// still lets result become 0.
					db.insert("mesgRecord", null, values);
				}
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closes the cursor from the last iteration; earlier cursors were closed at the top of
			// the following iteration.
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			if(db !=null) {
				// The transaction is marked successful before it is ended, so the loop's writes
				// are committed.
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return result;
	}
	

	/**、更新短信记录
	 * @param list
	 * @return
	 */
	public int updateMesgRecordAndFamily(List<MesgRecord> list){
		// Same upsert as updateMesgRecord, except that the existence check uses each record's own
		// familyUid and username and the family written is the record's. This lets one call store
		// records for several families.
		int result = 1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			for(MesgRecord info:list){
				// 关闭上一轮查询的游标
				if(cursor != null){
					cursor.close();
				}
				// A record whose familyUid or username is null is compared with the text "null",
				// because +"" turns null into that string.
				cursor = db.rawQuery("select * from mesgRecord where masterDevUid = ?" + " and mesgTime = ?" + " and familyUid = ?" + " and username = ?",
						new String[]{ info.getMasterDevUid()+"", info.getMesgTime()+"", info.getFamilyUid()+"", info.getUsername()+"" });
				if (cursor.moveToFirst()) {// 推送记录已存在数据库更新记录
					ContentValues values = new ContentValues();
					values.put("recordNo", info.getRecordNo());
					values.put("masterDevUid", info.getMasterDevUid());
					values.put("macAddr", info.getMacAddr());
					values.put("devPoint", info.getDevPoint());
					values.put("mesgType", info.getMesgType());
					values.put("mesgCotent", info.getMesgCotent());
					values.put("mesgExtend", info.getMesgExtend());
					values.put("mesgTime", info.getMesgTime());
					values.put("isRead", info.getIsRead());
					values.put("expand", info.getExpand());
					values.put("dataBlockFlag", info.getDataBlockFlag());
					values.put("familyUid",info.getFamilyUid());
					values.put("username", info.getUsername());
					values.put("timea", info.getTimea());
					values.put("timeb",info.getTimeb());
					String where = "masterDevUid = ?" + " and mesgTime = ?" + " and username =?"+ " and familyUid =?";
					String[] wherevalue = { info.getMasterDevUid()+"",info.getMesgTime(),MicroSmartApplication.getInstance().getU_id(),info.getFamilyUid()};
					db.update("mesgRecord", values, where,wherevalue);
				} else {// 不存在添加数据库
					ContentValues values = new ContentValues();
					values.put("recordNo", info.getRecordNo());
					values.put("masterDevUid", info.getMasterDevUid());
					values.put("macAddr", info.getMacAddr());
					values.put("devPoint", info.getDevPoint());
					values.put("mesgType", info.getMesgType());
					values.put("mesgCotent", info.getMesgCotent());
					values.put("mesgExtend", info.getMesgExtend());
					values.put("mesgTime", info.getMesgTime());
					values.put("isRead", info.getIsRead());
					values.put("expand", info.getExpand());
					values.put("dataBlockFlag", info.getDataBlockFlag());
					values.put("familyUid",info.getFamilyUid());
					values.put("username", MicroSmartApplication.getInstance().getU_id());
					values.put("timea", info.getTimea());
					values.put("timeb",info.getTimeb());
					db.insert("mesgRecord", null, values);
				}
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			if(db !=null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 搜索消息记录
	 * @param masterDevUid
	 * @param mesgTime
	 * @return
	 */
	public MesgRecord searchMesgRecord(String masterDevUid, String mesgTime) {
		// Matches on host uid, message time and the current user, with no family filter, and maps
		// only the first matching row; null means there is no match.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from mesgRecord where masterDevUid = ? and mesgTime = ? and username = ? ",
						new String[] { masterDevUid,mesgTime,MicroSmartApplication.getInstance().getU_id()});
		MesgRecord mesgRecord = null;

		if (cursor.moveToFirst()) {
			// Integer columns are read with getInt and the rest as strings; the value column is
			// not copied into the result.
			mesgRecord = new MesgRecord();
			mesgRecord.setRecordNo(cursor.getInt(cursor
					.getColumnIndex("recordNo"))); 
			mesgRecord.setMasterDevUid(cursor.getString(cursor
					.getColumnIndex("masterDevUid")));
			mesgRecord.setMacAddr(cursor.getString(cursor
					.getColumnIndex("macAddr")));
			mesgRecord.setDevPoint(cursor.getInt(cursor
					.getColumnIndex("devPoint"))); 
			mesgRecord.setMesgType(cursor.getInt(cursor
					.getColumnIndex("mesgType")));
			mesgRecord.setMesgCotent(cursor.getString(cursor
					.getColumnIndex("mesgCotent")));
			mesgRecord.setMesgExtend(cursor.getString(cursor
					.getColumnIndex("mesgExtend")));
			mesgRecord.setMesgTime(cursor.getString(cursor
					.getColumnIndex("mesgTime")));
			mesgRecord.setIsRead(cursor.getInt(cursor
					.getColumnIndex("isRead"))); 
			mesgRecord.setExpand(cursor.getString(cursor
					.getColumnIndex("expand")));
			mesgRecord.setDataBlockFlag(cursor.getString(cursor
					.getColumnIndex("dataBlockFlag")));
			mesgRecord.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			mesgRecord.setFamilyUid(cursor.getString(cursor
					.getColumnIndex("familyUid")));
			mesgRecord.setTimea(cursor.getString(cursor
					.getColumnIndex("timea")));
			mesgRecord.setTimeb(cursor.getString(cursor
					.getColumnIndex("timeb")));
			
		}
		if (cursor != null) {
			cursor.close();
		}
		return mesgRecord;
	}

	/**
	 * 所有短信记录總數
	 * 
	 * @return
	 */
	public int selTotalMesg(String masterDevUid) {
		// Counts every message of one host for the current user and current family, read or
		// unread; 0 is also what comes back when the query throws.
		int count = 0;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();

			cursor = db
					.rawQuery(
							"select count(*) as count from mesgRecord where masterDevUid =? and username = ?"+" and familyUid=?",
							new String[] { masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid() });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();

			}
		}
		return count;
	}

	/**
	 * 删除对应设备的短信记录
	 * 
	 * @param devPoint
	 * @param devMac
	 * @param uid
	 * @return
	 */
	public int delMesgRecordAndFamily(int devPoint, String devMac, String uid,String familyUid) {
		// Returns 0 after either delete and 1 only if execSQL throws, so deleting zero rows still
		// returns 0.
		int result = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// devPoint 0 acts as a wildcard and deletes every point under the given mac and host;
			// any other value binds it as text and deletes just that point, so devPoint 3 binds
			// "3" and removes only point 3.
			if (devPoint == 0) {
				db.execSQL(
					"delete from mesgRecord where "
					+ " macAddr = ?"
					+ " and masterDevUid = ?"
					+ " and username = ?"
					+" and familyUid =?",
					new Object[] { 
						devMac, uid, MicroSmartApplication.getInstance().getU_id(),familyUid });
				LogUtil.e("mesgRecordMesgRecordDao1");
			} else {
				db.execSQL("delete from mesgRecord where devPoint = ?"
					+ " and macAddr = ?" + " and masterDevUid = ?"
					+ " and username = ?"+" and familyUid =?", new Object[] { devPoint + "",
					devMac, uid, MicroSmartApplication.getInstance().getU_id(),familyUid });
				LogUtil.e("mesgRecordMesgRecordDao2");
			}
			result = 0;
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 删除对应用户的对应家庭的短信记录
	 * 
	 * @param familyUid
	 *            家庭uid
	 * @return
	 */
	public int delMesgRecordByFamily(String familyUid) {
		// Removes every message the current user has in the given family, across all hosts and
		// devices.
		int result = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from mesgRecord where username = ? and familyUid =?",
					new Object[] { MicroSmartApplication.getInstance().getU_id(), familyUid });
			result = 0;
			LogUtil.e("mesgRecordMesgRecordDao3");
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 删除主机短信
	 * 
	 * @param masterDevUid
	 *            设备uid
	 * @return
	 */
	public int delMesgRecordByMasterDevUid(String masterDevUid) {
		// Removes all messages of one host for the current user in every family, since no
		// familyUid is bound.
		int result = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL(
					"delete from mesgRecord where username = ? and masterDevUid =?",
					new Object[] { MicroSmartApplication.getInstance().getU_id(), masterDevUid });
			result = 0;
			LogUtil.e("mesgRecordMesgRecordDa4");
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		}
		return result;

	}
	/**
	 * 获得最新推送消息
	 * @return
	 */
	public List<MessageInfo> getValidMesgDev(Context context) {
			// Builds one summary per device that has messages: newest time and content, unread
			// count, name, type, family and display rule, newest first. Devices hidden by their
			// push rule or by the type fallback are left out.
			List<MessageInfo> infos = new ArrayList<MessageInfo>();
			HostSubDevInfo hostSubDevInfo = new HostSubDevInfo();
			String sql = "";
			Cursor c = null;
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				// uid is bound to all eight placeholders below: the four message subqueries,
				// hostSubDevInfo, wifiDevices, and the two push_rule subqueries.
				String uid = MicroSmartApplication.getInstance().getU_id() + "";
				// The first half covers sub-device messages, where macAddr is not '0'. For each
				// host, mac and point it takes max(mesgTime), and SQLite fills the other bare
				// columns from the row holding that maximum, so content and type belong to the
				// newest message. Unread counts come from a left join over isRead=0 rows,
				// hostSubDevInfo is inner-joined so only known sub-devices appear, and push_rule
				// is left-joined on mac, point and host to supply flag and showType.
				sql =  "	 select * from ("
								+	"  select c.*,d.deviceType as deviceType ,d.deviceName as deviceName,d.familyUid as familyUid,d.subDevNo as subDevNo,d.devAppId as devAppId,f.flag as flag,f.showType as showType from "
								+	" (select a.mesgTime,b.messageNum ,a.masterDevUid,a.macAddr,a.devPoint,a.mesgCotent,a.mesgType,a.expand,a.mesgExtend from (select masterDevUid,macAddr,devPoint,max(mesgTime) as mesgTime , mesgCotent,mesgType,expand,mesgExtend from mesgRecord  "
								+   	" group by masterDevUid,macAddr,devPoint,username"
								+   	" having macAddr<>'0'  and username=?"
								+	" ) a  "
								+	" left join (select masterDevUid,macAddr,devPoint,count(*) as messageNum from  mesgRecord where isRead=0 "
								+ 	"  group by masterDevUid,macAddr,devPoint,username"
								+	" having macAddr<>'0' and  username=?"
								+	" ) b  on a.masterDevUid=b.masterDevUid and  a.macAddr=b.macAddr and  a.devPoint=b.devPoint) c "
								+    " inner join (select * from hostSubDevInfo "
								+	" where hostSubDevInfo.username=?"
								+    " group by macAddr,devPoint ) d on c.macAddr=d.macAddr and c.devPoint=d.devPoint "
								+  "  left join (select * from push_rule"
								+	" where push_rule.mac<>'0' and push_rule.username=?"
								+	") f on c.macAddr=f.mac and c.devPoint=f.point and c.masterDevUid=f.deviceId union  "
								+	" select cc.*,ee.type as deviceType ,name as deviceName,ee.familyUid as familyUid,-1 as subDevNo,-1 as devAppId ,ff.flag as flag,ff.showType as showType from"
								+	"  (select aa.mesgTime,bb.messageNum ,aa.masterDevUid,aa.macAddr,aa.devPoint,aa.mesgCotent,aa.mesgType,aa.expand,aa.mesgExtend from (select masterDevUid,macAddr,devPoint,max(mesgTime) as mesgTime , mesgCotent,mesgType,expand,mesgExtend from mesgRecord  "
								+	" group by masterDevUid,macAddr,devPoint,username"
								+   " having macAddr='0'  and username=?"
								+	" ) aa   "
								+	" left join (select masterDevUid,macAddr,devPoint,count(*) as messageNum from  mesgRecord where isRead=0 "
								+  	" group by masterDevUid,macAddr,devPoint,username"
								+   " having macAddr='0' and  username=?"
								+	" ) bb  on aa.masterDevUid=bb.masterDevUid and  aa.macAddr=bb.macAddr and  aa.devPoint=bb.devPoint) cc "
								+	" inner join (select * from wifiDevices where wifiDevices.username=?) ee on cc.masterDevUid=ee.uid "
								+	" left join (select * from push_rule"
								+	" where push_rule.mac='0' and "
								+	" push_rule.username=?"
								+	") ff on cc.masterDevUid=ff.deviceId ) aaa order by aaa.mesgTime desc ";
		     	    // The second half handles host-level messages stored with macAddr '0': it
		     	    // joins wifiDevices on the host uid, fills subDevNo and devAppId with -1, and
		     	    // matches push_rule by deviceId with mac '0'. The union is then ordered by
		     	    // mesgTime descending.
		     	    c = db.rawQuery(sql, new String[]{ uid, uid, uid, uid, uid, uid, uid, uid });
			// Rows are split by mac. "0" marks a Wi-Fi device row, which gets point 0 and
			// bisSubDev "NO"; any other mac is a sub-device row carrying subDevNo as mesgNo,
			// devAppId and its own point, with bisSubDev "YES".
			while(c.moveToNext()){
				MessageInfo info = new MessageInfo();
				String mac=c.getString(c.getColumnIndex("macAddr"));
				String masterUid=c.getString(c.getColumnIndex("masterDevUid"));
				info.setDevMac(mac);
				info.setDevUid(masterUid);
				if(mac.equals("0")){
					info.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
					info.setDevType(c.getString(c.getColumnIndex("deviceType")));
					info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
					info.setBisSubDev("NO");
					info.setPoint(0);
				}else{
					info.setMesgNo(c.getInt(c.getColumnIndex("subDevNo")));
					info.setDevAppId(c.getInt(c.getColumnIndex("devAppId")));
					info.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
					info.setDevType(c.getString(c.getColumnIndex("deviceType")));
					int point = c.getInt(c.getColumnIndex("devPoint"));
					info.setPoint(point);
					info.setBisSubDev("YES");
					info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				}
				
				// messageNum is NULL for a device with no unread rows, because the unread counts
				// are left-joined.
				info.setUnreadCount(c.getInt(c.getColumnIndex("messageNum")));
				info.setTime(c.getString(c.getColumnIndex("mesgTime")));	
				if(!mac.equals("0")){
					info.setMess(c.getString(c.getColumnIndex("mesgCotent")));
					// showType comes from the matching push_rule; with no rule the column is NULL
					// and the fallback picks 1 if the device type is listed by
					// JsonTool.getDeviceTypes(), else 2. For example, no rule and an unlisted type
					// give 2, and the device is dropped.
					String push = c.getString(c.getColumnIndex("showType"));
				    int flag = c.getInt(c.getColumnIndex("flag"));
				    int showType=0;
					if(push!=null){
						 // A stored showType that is not numeric throws NumberFormatException; the
						 // outer catch then ends the loop and the devices collected so far are
						 // returned.
						 showType = Integer.valueOf(push);
					}else{
						String deviceType = info.getDevType();
						if(JsonTool.getDeviceTypes().contains(deviceType)){
							showType = 1;
						}else{
							showType = 2;//不显示
						}
					}
					info.setShowType(showType);
					// A sub-device row is kept only when its mac is not empty, showType is not 2
					// and flag is 0; a rule with flag 1 therefore hides the device.
					if(TextUtils.isEmpty(mac)|| showType==2|| flag !=0) {
					} else {
						infos.add(info);
					}
				}else{
					// Host-level rows get the same showType fallback and the same flag and
					// showType filter, without the empty-mac check.
					info.setMess(c.getString(c.getColumnIndex("mesgCotent")));
					String push = c.getString(c.getColumnIndex("showType"));
					int flag = c.getInt(c.getColumnIndex("flag"));
					int showType=0;
					if(push!=null){
						 showType = Integer.valueOf(push);
					}else{
						String deviceType = info.getDevType();
						if(JsonTool.getDeviceTypes().contains(deviceType)){
							showType = 1;
						}else{
							showType = 2;//不显示
						}
					}
					info.setShowType(showType);
					if(showType==2 || flag !=0) {
					} else {
						infos.add(info);
					}
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return infos;
	}


	/**
	 * 查找未读信息
	 * @param masterDevUid
	 * @param macAddr
	 * @param devPoint
	 * @return
	 */
	public int getUnReadMsgCount(String masterDevUid, String macAddr,
			String devPoint,String familyUid) {
		// Counts unread rows (isRead = 0) for one device point under one host, scoped to the
		// current user and the given family. The inner select only narrows the rows, and the outer
		// count(*) returns a single number, or 0 if the query throws.
		int count = 0;
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = helper.getReadableDatabase();
			String sql = "select count(*) as count from  (select mesgRecord.recordNo from mesgRecord "
					+ " where masterDevUid = ? and macAddr = ? and devPoint = ? and username=? and familyUid=? and isRead = 0 ) ";
			c = db.rawQuery(sql, new String[] { masterDevUid, macAddr, devPoint,
					MicroSmartApplication.getInstance().getU_id(),familyUid });
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	/**
	 * 获取指定设备的消息记录
	 * 
	 * @return
	 */
	public List<MesgRecord> selMesgRecordBy(String mac, String masterUid, int devpoint ) {
		// Returns all messages of one device point under one host for the current user, oldest
		// first, with no family filter and no limit; an empty list means no rows or a failed
		// query.
		List<MesgRecord> list = new ArrayList<MesgRecord>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
				c = db.rawQuery("select * from mesgRecord where  masterDevUid = ?"+ " and macAddr = ?" 
						+" and username = ?"+" and devPoint = ?"+" order by mesgTime",
						new String[]{ masterUid + "", mac + "", MicroSmartApplication.getInstance().getU_id() + "", devpoint + "" });
			while (c.moveToNext()) {
				MesgRecord info = new MesgRecord();
				info.setRecordNo(c.getInt(c.getColumnIndex("recordNo")));
				info.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
				info.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
				info.setDevPoint(c.getInt(c.getColumnIndex("devPoint")));
				info.setMesgType(c.getInt(c.getColumnIndex("mesgType")));
				info.setMesgCotent(c.getString(c.getColumnIndex("mesgCotent")));
				info.setMesgExtend(c.getString(c.getColumnIndex("mesgExtend")));
				info.setMesgTime(c.getString(c.getColumnIndex("mesgTime")));
				info.setIsRead(c.getInt(c.getColumnIndex("isRead")));
				info.setExpand(c.getString(c.getColumnIndex("expand")));
				info.setDataBlockFlag(c.getString(c.getColumnIndex("dataBlockFlag")));
				info.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
				info.setUsername(c.getString(c.getColumnIndex("username")));
				info.setTimea(c.getString(c.getColumnIndex("timea")));
				info.setTimeb(c.getString(c.getColumnIndex("timeb")));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * 根据传入的设备信息获取该设备的短信息
	 * 
	 * @param point
	 *            设备的端口
	 * @param executorMac
	 *            设备的mac
	 * @param masterDevUid
	 *            主机的uid
	 * @param lowerLimitTime
	 *            时间下限
	 * @param upperLimitTime
	 *            时间上限
	 * @return list设备消息集合，降序排列
	 */
	public List<MessageInfo> getDevLatestMesgVoNoFamily(String point,
			String executorMac, String masterDevUid, String lowerLimitTime,
			String upperLimitTime,String familyUid) {
		// Pages a device's messages newest first, ten at a time. upperLimitTime alone gives the
		// ten before that time, both bounds give up to ten strictly between them, and neither
		// bound gives the latest ten.
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = null;
			String[] args = null;
			// 只输入时间上限
			if (lowerLimitTime == null && upperLimitTime != null) {
				// Passing the oldest time of the previous page as upperLimitTime fetches the next
				// older page: a page ending at time t is followed by rows with mesgTime < t.
				sql = "select * from mesgRecord where mesgTime < ?" + " and devPoint = ?"
						+ " and macAddr = ?" + " and masterDevUid = ?" + " and familyUid = ?"
						+ " and username = ?" + " order by mesgTime desc limit 10";
				args = new String[] { upperLimitTime, point + "", executorMac + "", masterDevUid + "",
						familyUid + "", MicroSmartApplication.getInstance().getU_id() + "" };
				
			}
			// 时间上限跟下限都输入了
			else if (lowerLimitTime != null && upperLimitTime != null) {
				sql = "select * from mesgRecord where mesgTime > ?"
						+ " and mesgTime < ?"
						+ " and devPoint = ?"
						+ " and macAddr = ?"
						+ " and masterDevUid = ?"
						+ " and familyUid = ?"
						+ " and username = ?"
						+ " order by mesgTime desc limit 10";
				args = new String[] { lowerLimitTime, upperLimitTime, point + "", executorMac + "",
						masterDevUid + "", familyUid + "", MicroSmartApplication.getInstance().getU_id() + "" };
			}
			// 只输入下限时不生成查询语句
			else if (lowerLimitTime != null && upperLimitTime == null) {

			} else {
				sql = "select * from mesgRecord where"
						+ " macAddr = ?"
						+ " and devPoint = ?"
						+ " and masterDevUid = ?"
						+ " and familyUid = ?"
						+ " and username = ?"
						+ " order by mesgTime desc limit 10";
				args = new String[] { executorMac + "", point + "", masterDevUid + "", familyUid + "",
						MicroSmartApplication.getInstance().getU_id() + "" };
			}
			c = db.rawQuery(sql, args);
			// Both device lookups run once, before the loop, because every row shares the same
			// point, mac and host; the sub-device lookup is scoped by user only, without family.
			HostSubDevInfo subDevInfo = subDevInfoDao.selDeviceBymacAddrNoFamily(point, executorMac, masterDevUid, MicroSmartApplication.getInstance().getU_id());
			WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(masterDevUid,MicroSmartApplication.getInstance().getU_id());
			// Type 6, and type 1 with mac "0", take type and family from the Wi-Fi device, but
			// only when both are non-empty; otherwise they stay unset. Type 2, other type-1 rows
			// and all remaining types take them from the sub-device, with its type converted to
			// text.
			while (c.moveToNext()) {
				MessageInfo info = new MessageInfo();
				info.setTime(c.getString(c.getColumnIndex("mesgTime")));
				if(c.getInt(c.getColumnIndex("mesgType"))==2) {
					info.setDevType(""+subDevInfo.getDeviceType());
					info.setFamilyUid(subDevInfo.getFamilyUid());
				}else if(c.getInt(c.getColumnIndex("mesgType"))==1){
					if(executorMac.equals("0")){
						if(!TextUtils.isEmpty(wifiDevices.getType())&&!TextUtils.isEmpty(wifiDevices.getFamilyUid())){
							info.setDevType(wifiDevices.getType());
							info.setFamilyUid(wifiDevices.getFamilyUid());
						}
					}else{
						info.setDevType(""+subDevInfo.getDeviceType());
						info.setFamilyUid(subDevInfo.getFamilyUid());
					}
				}else if(c.getInt(c.getColumnIndex("mesgType"))==6) {
					if(!TextUtils.isEmpty(wifiDevices.getType())&&!TextUtils.isEmpty(wifiDevices.getFamilyUid())){
						info.setDevType(wifiDevices.getType());
						info.setFamilyUid(wifiDevices.getFamilyUid());
					}
				  } else {
					info.setDevType(""+subDevInfo.getDeviceType());
					info.setFamilyUid(subDevInfo.getFamilyUid());
				}
				// Only time, content, type, mac, host uid and read flag are copied from the row;
				// point and device name are not filled in.
				info.setMess(c.getString(c.getColumnIndex("mesgCotent")));
				info.setMesgType(c.getInt(c.getColumnIndex("mesgType")));
				info.setDevMac(c.getString(c.getColumnIndex("macAddr")));
				info.setDevUid(c.getString(c.getColumnIndex("masterDevUid")));
				info.setIsRead(c.getInt(c.getColumnIndex("isRead")));
				list.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	/**
	 * 根据传入的设备信息获取该设备的短信息
	 * 
	 * @param point
	 *            设备的端口
	 * @param macAddr
	 *            设备的mac
	 * @param masterDevUid
	 *            主机的uid
	 * @param lowerLimitTime
	 *            该天开始时间
	 * @param upperLimitTime
	 *            该天的结束时间
	 * @return number设备消息条数
	 */
	public int getCurrentDayMesgSize(String point,
			String macAddr, String masterDevUid, String lowerLimitTime,
			String upperLimitTime,String familyUid) {
		// Counts a device's messages with mesgTime from the lower to the upper bound, both ends
		// included because SQL BETWEEN is inclusive, for the current user and the given family.
		int number = 0;
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select count(*) from mesgRecord where mesgTime between"
					+ " ? and ?"
					+ " and devPoint = ?"
					+ " and macAddr = ?"
					+ " and masterDevUid = ?"
					+ " and familyUid = ?"
					+ " and username = ?";
			c = db.rawQuery(sql, new String[] { lowerLimitTime + "", upperLimitTime + "", point + "",
					macAddr + "", masterDevUid + "", familyUid + "",
					MicroSmartApplication.getInstance().getU_id() + "" });
			// count(*) yields exactly one row, so the loop runs once; a null bound is sent as the
			// text "null" through +"".
			while (c.moveToNext()) {
				number = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return number;
	}
	/**
	 * The number of the device's messages of one type (mesgType) within one day.
	 * 
	 * @param point
	 *            设备的端口
	 * @param macAddr
	 *            设备的mac
	 * @param masterDevUid
	 *            主机的uid
	 * @param type
	 *            消息种类
	 * @param lowerLimitTime
	 *            该天开始时间
	 * @param upperLimitTime
	 *            该天的结束时间
	 * @return number设备消息条数
	 */
	public int getCurrentDayAlarmMesgSize(String point,
			String macAddr, String masterDevUid, String type, String lowerLimitTime,
			String upperLimitTime,String familyUid) {
		// Same count as getCurrentDayMesgSize with an extra match on mesgType, bound as text, so
		// type "2" counts only type-2 messages in the given range.
		int number = 0;
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select count(*) from mesgRecord where mesgType = ?"
					+ " and mesgTime between ? and ?"
					+ " and devPoint = ?"
					+ " and macAddr = ?"
					+ " and masterDevUid = ?"
					+ " and familyUid = ?"
					+ " and username = ?";
			c = db.rawQuery(sql, new String[] { type + "", lowerLimitTime + "", upperLimitTime + "", point + "",
					macAddr + "", masterDevUid + "", familyUid + "",
					MicroSmartApplication.getInstance().getU_id() + "" });
			while (c.moveToNext()) {
				number = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return number;
	}
	/**
	 * 根据传入的设备信息获取该设备的短信息
	 * 
	 * @param point
	 *            设备的端口
	 * @param macAddr
	 *            设备的mac
	 * @param masterDevUid
	 *            主机的uid
	 * @param type
	 *            消息种类
	 * @return number设备消息条数
	 */
	public int getAlarmMesgSize(String point,
			String macAddr, String masterDevUid, String type,String familyUid) {
		// Counts one message type for a device across all time, for the current user and the given
		// family; 0 if the query throws.
		int number = 0;
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select count(*) from mesgRecord where mesgType = ?"
					+ " and devPoint = ?"
					+ " and macAddr = ?"
					+ " and masterDevUid = ?"
					+ " and familyUid = ?"
					+ " and username = ?";
			c = db.rawQuery(sql, new String[] { type + "", point + "", macAddr + "", masterDevUid + "",
					familyUid + "", MicroSmartApplication.getInstance().getU_id() + "" });
			while (c.moveToNext()) {
				number = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return number;
	}
	/**
	 * 根据传入的设备信息获取该设备的短信息
	 * 
	 * @param point
	 *            设备的端口
	 * @param macAddr
	 *            设备的mac
	 * @param masterDevUid
	 *            主机的uid
	 * @param familyUid
	 *            家庭UID
	 * @return number设备消息条数
	 */
	public int getMesgRecordSize(String point,
			String macAddr, String masterDevUid,String familyUid) {
		// Counts all messages of one device point under a host for the current user and the given
		// family, regardless of type, time or read state.
		int number = 0;
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select count(*) from mesgRecord where devPoint = ?"
					+ " and macAddr = ?"
					+ " and familyUid = ?"
					+ " and masterDevUid = ?"
					+ " and username = ?";
			c = db.rawQuery(sql, new String[] { point + "", macAddr + "", familyUid + "", masterDevUid + "",
					MicroSmartApplication.getInstance().getU_id() + "" });
			while (c.moveToNext()) {
				number = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return number;
	}
	/**
	 * 清空该设备未读信息
	 * 
	 * @param point
	 * @param macAddr
	 * @param masterDevUid
	 * @return
	 */
	public int updMesgRecordIsReadNoFamily(String point,
			String macAddr, String masterDevUid) {
		// Marks every message of the device point as read for the current user in all families,
		// since no familyUid is bound. Returns 0 even when no row matches and 1 only if update
		// throws.
		int result = 0;
		// The database is opened outside the try, so a failure here reaches the caller instead of
		// producing 1.
		SQLiteDatabase db = helper.getWritableDatabase();
		try {

			ContentValues cv = new ContentValues();
			cv.put("isRead", 1);
			String where = "devPoint = ?" + " and macAddr =?"
					+ " and masterDevUid = ?" + " and username=?";
			String[] wherevalue = { point + "", macAddr, masterDevUid,
					MicroSmartApplication.getInstance().getU_id() };
			db.update("mesgRecord", cv, where, wherevalue);// 修改数据
			result = 0;
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取对应类型的消息的前limitNum条
	 * @param msgType 消息类型
	 * @param point 端口
	 * @param executorMac 设备mac
	 * @param masterDevUid 主机UID
	 * @param lowerLimitTime 时间下限
	 * @param upperLimitTime 时间上限
	 * @param limitNum 需要limit的条数
	 * @return list设备消息集合，降序排列
	 */
	public List<MessageInfo> getDeviceTopTenMessage(String msgType, String point,
			String executorMac, String masterDevUid, String lowerLimitTime,
			String upperLimitTime, int limitNum,String familyUid) {
		// Same paging and device lookup as getDevLatestMesgVoNoFamily, restricted to one mesgType,
		// with the page size taken from limitNum instead of 10.
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		SQLiteDatabase db;
		Cursor c = null;
		try {
			db = helper.getReadableDatabase();
			String sql = null;
			String[] args = null;
			// 只输入时间上限
			if (lowerLimitTime == null && upperLimitTime != null) {
				// limitNum is appended to the SQL text rather than bound; as an int it adds only
				// digits, so 5 gives "limit 5", and a negative value removes the limit in SQLite.
				sql = "select * from mesgRecord where mesgType = ?"+" and mesgTime < ?"
						+ " and devPoint = ?" + " and macAddr = ?"
						+ " and familyUid = ?" + " and masterDevUid = ?"
						+ " and username = ?"
						+ " order by mesgTime desc limit "+ limitNum;
				args = new String[] { msgType + "", upperLimitTime, point + "", executorMac + "",
						familyUid + "", masterDevUid + "", MicroSmartApplication.getInstance().getU_id() + "" };

			}
			// 时间上限跟下限都输入了
			else if (lowerLimitTime != null && upperLimitTime != null) {
				sql = "select * from mesgRecord where mesgType = ?"+" and mesgTime > ?"
						+ " and mesgTime < ?" + " and devPoint = ?"
						+ " and macAddr = ?" + " and familyUid = ?"
						+ " and masterDevUid = ?" + " and username = ?"
						+ " order by mesgTime desc limit "+limitNum;
				args = new String[] { msgType + "", lowerLimitTime, upperLimitTime, point + "",
						executorMac + "", familyUid + "", masterDevUid + "",
						MicroSmartApplication.getInstance().getU_id() + "" };
			}
			// 只输入下限时不生成查询语句
			else if (lowerLimitTime != null && upperLimitTime == null) {

			} else {
				sql = "select * from mesgRecord where mesgType = ?"+" and macAddr = ?"
						+ " and devPoint = ?" + " and familyUid = ?"
						+ " and masterDevUid = ?" + " and username = ?"
						+ " order by mesgTime desc limit "+limitNum;
				args = new String[] { msgType + "", executorMac + "", point + "", familyUid + "",
						masterDevUid + "", MicroSmartApplication.getInstance().getU_id() + "" };
			}
			c = db.rawQuery(sql, args);
			// As in getDevLatestMesgVoNoFamily, the sub-device and the Wi-Fi device are each
			// fetched once for the whole page.
			HostSubDevInfo subDevInfo = subDevInfoDao.selDeviceBymacAddrNoFamily(point, executorMac, masterDevUid, MicroSmartApplication.getInstance().getU_id());
			WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(masterDevUid,MicroSmartApplication.getInstance().getU_id());
			// The type dispatch below matches getDevLatestMesgVoNoFamily; because the query
			// filters on one mesgType, every row of a page takes the same branch.
			while (c.moveToNext()) {
				MessageInfo info = new MessageInfo();
				info.setTime(c.getString(c.getColumnIndex("mesgTime")));
				if(c.getInt(c.getColumnIndex("mesgType"))==2) {
					info.setDevType(""+subDevInfo.getDeviceType());
					info.setFamilyUid(subDevInfo.getFamilyUid());
				}else if(c.getInt(c.getColumnIndex("mesgType"))==1){
					if(executorMac.equals("0")){
						if(!TextUtils.isEmpty(wifiDevices.getType())&&!TextUtils.isEmpty(wifiDevices.getFamilyUid())){
							info.setDevType(wifiDevices.getType());
							info.setFamilyUid(wifiDevices.getFamilyUid());
						}
					}else{
						info.setDevType(""+subDevInfo.getDeviceType());
						info.setFamilyUid(subDevInfo.getFamilyUid());
					}
				}else if(c.getInt(c.getColumnIndex("mesgType"))==6){
					if(!TextUtils.isEmpty(wifiDevices.getType())&&!TextUtils.isEmpty(wifiDevices.getFamilyUid())){
						info.setDevType(wifiDevices.getType());
						info.setFamilyUid(wifiDevices.getFamilyUid());
					}
				} 
				else {
					info.setDevType(""+subDevInfo.getDeviceType());
					info.setFamilyUid(subDevInfo.getFamilyUid());
				}
				info.setMess(c.getString(c.getColumnIndex("mesgCotent")));
				info.setMesgType(c.getInt(c.getColumnIndex("mesgType")));
				info.setDevMac(c.getString(c.getColumnIndex("macAddr")));
				info.setDevUid(c.getString(c.getColumnIndex("masterDevUid")));
				info.setIsRead(c.getInt(c.getColumnIndex("isRead")));
				list.add(info);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

}
