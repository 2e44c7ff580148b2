/*
 * Stores and reads infrared channel rows in the irChannelInfo table through the shared DBHelper
 * database. Single inserts check for an existing channel first and update it in place, while the
 * list insert adds every row inside one transaction without checking. Reads join irInfo so that
 * channels are filtered by the owning device's user, MAC address and device id. Updates and single
 * inserts scope rows by the user id from MicroSmartApplication, and each status-returning method
 * reports 0 for success and 1 for failure.
 */
package cc.miterio.bywioi.mainframe.newir.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.newir.model.IrChannelInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class IrChannelInfoDao {
	/**
	 * Obtained from DBHelper.getInstance, so every DAO built from the same context works on the
	 * same database helper.
	 */
	private DBHelper helper;
	private final String TAG="IrChannelInfoDao";
	public IrChannelInfoDao(Context context){
		helper=DBHelper.getInstance(context);
	}
	
	/**
	 * 已存在则更新频道号和收藏状态，否则插入
	 * @return 0成功，1失败
	 */
	public int insIrChannel(IrChannelInfo irInfo){
		SQLiteDatabase db = helper.getWritableDatabase();
		int flag = 1;
		Cursor cursor = null;
		try {
			// The existence check uses channelID plus the application's current user id, not
			// irInfo.getUsername(), so the insert path below can store a username different from
			// the one used to find duplicates.
			cursor=db.rawQuery("select * from irChannelInfo "
					+" where  channelID = ? and username=?", 
					new String[]{irInfo.getChannelID(),MicroSmartApplication.getInstance().getU_id()});
			if(cursor.moveToFirst()){
				String sql="update irChannelInfo set channelNo=? , isFavor=? where channelID =?  and username=?";
				// Only channelNo and isFavor change for an existing row; channelNo is turned into
				// text for binding, e.g. 12 becomes "12".
				db.execSQL(sql, new String[]{irInfo.getChannelNo()+"",irInfo.getIsFavor(),irInfo.getChannelID(),MicroSmartApplication.getInstance().getU_id()});
				flag = 0;
			}else {
				ContentValues cv = new ContentValues();
				cv.put("uChannelID", irInfo.getuChannelID());
				cv.put("irDevID", irInfo.getIrDevID());
				cv.put("channelID", irInfo.getChannelID());
				cv.put("channelName", irInfo.getChannelName());
				cv.put("channelNo", irInfo.getChannelNo());
				cv.put("channelImg", irInfo.getChannelImg());
				cv.put("channelType", irInfo.getChannelType());
				cv.put("isShow", irInfo.getIsShow());
				cv.put("isFavor", irInfo.getIsFavor());
				cv.put("username", irInfo.getUsername());
				// SQLiteDatabase.insert returns the new row id or -1 on error, so any non-negative
				// id such as 7 yields flag 0.
				int row = (int) db.insert("irChannelInfo", null, cv);
				if (0 > row) {
					flag = 1;
					LogUtil.e("添加失败");
				}else{
					flag = 0;
					LogUtil.i("添加成功");
				}
			}
			
		} catch (Exception e) {
			// The exception is printed and swallowed, leaving flag at 1.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}
	public void insIrChannel(List<IrChannelInfo> channelInfos) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		// One ContentValues is reused for every item; all ten keys are put on each pass, so each
		// row gets only the current item's values.
		ContentValues cv = new ContentValues();
		for (IrChannelInfo irInfo : channelInfos) {
			cv.put("uChannelID", irInfo.getuChannelID());
			cv.put("irDevID", irInfo.getIrDevID());
			cv.put("channelID", irInfo.getChannelID());
			cv.put("channelName", irInfo.getChannelName());
			cv.put("channelNo", irInfo.getChannelNo());
			cv.put("channelImg", irInfo.getChannelImg());
			cv.put("channelType", irInfo.getChannelType());
			cv.put("isShow", irInfo.getIsShow());
			cv.put("isFavor", irInfo.getIsFavor());
			cv.put("username", irInfo.getUsername());
			// No existence check is made here, so an item already stored is inserted again as
			// another row.
			db.insert("irChannelInfo", null, cv);
		}
		// All inserts commit together when the transaction ends.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * isFavor为空时查询全部频道，否则只查询对应收藏状态的频道
	 */
	public List<IrChannelInfo> queryChannels(String username,String macAddr,String irDeviceId,String isFavor){
		SQLiteDatabase db=null;
		List<IrChannelInfo> list = new ArrayList<IrChannelInfo>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// An empty isFavor selects every channel of the device; a null isFavor throws inside
			// the try, and the method returns an empty list.
			if (isFavor.equals("")) {
				// The inner join keeps only channels whose irDevID has a matching irInfo row for
				// the given username and macAddr, sorted by channelNo ascending.
				cursor = db.rawQuery("select * from irChannelInfo inner join irInfo on irInfo.irDevID=irChannelInfo.irDevID "
						+ "where  irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? "
						+ " order by irChannelInfo.channelNo asc", 
						new String[]{username,macAddr,irDeviceId});
			}else{
				cursor = db.rawQuery("select * from irChannelInfo inner join irInfo on irInfo.irDevID=irChannelInfo.irDevID "
									+ "where  irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and irChannelInfo.isFavor = ?"
									+ " order by irChannelInfo.channelNo asc", 
									new String[]{username,macAddr,irDeviceId,isFavor});
			}
			while (cursor.moveToNext()) {
				IrChannelInfo irInfo = new IrChannelInfo();
				// Each row is copied column by column into a new IrChannelInfo; channelNo and
				// channelType are read as ints, the rest as strings.
				irInfo.setuChannelID(cursor.getString(cursor.getColumnIndex("uChannelID")));
				irInfo.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				irInfo.setChannelID(cursor.getString(cursor.getColumnIndex("channelID")));
				irInfo.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
				irInfo.setChannelNo(cursor.getInt(cursor.getColumnIndex("channelNo")));
				irInfo.setChannelImg(cursor.getString(cursor.getColumnIndex("channelImg")));
				irInfo.setChannelType(cursor.getInt(cursor.getColumnIndex("channelType")));
				irInfo.setIsShow(cursor.getString(cursor.getColumnIndex("isShow")));
				irInfo.setIsFavor(cursor.getString(cursor.getColumnIndex("isFavor")));
				irInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				list.add(irInfo);
			}
		} catch (Exception e) {
			// On an error the rows mapped so far are still returned, so callers cannot tell a
			// partial list from a complete one.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * isShow为空时更新频道号和收藏状态，否则只更新显示状态
	 * @return 0成功，1失败
	 */
	public int updateChannel(String irDevId,String channelId,int channelNo,String isFavor,String isShow){
		SQLiteDatabase db = null;
		int flag = 1;
		int cursorOpen = 0;
		Cursor cursor = null;
		try {
			db=helper.getWritableDatabase();
			// An empty isShow updates channelNo and isFavor; any other value updates only isShow.
			// A null isShow throws, and flag stays 1.
			if (isShow.equals("")) {
				String sql="update irChannelInfo set channelNo=? , isFavor=? where irDevID =?  and channelID=? and username=?";
				db.execSQL(sql, new String[]{channelNo+"",isFavor,irDevId,channelId,MicroSmartApplication.getInstance().getU_id()});
			}else{
				String sql="update irChannelInfo set isShow=? where irDevID =?  and channelID=?  and username =?";
				db.execSQL(sql, new String[]{isShow,irDevId,channelId,MicroSmartApplication.getInstance().getU_id()});
			}
			// execSQL does not report how many rows changed, so 0 means only that no exception
			// occurred, even if no row matched.
			flag =0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorOpen != 0) {
				cursor.close();
			}
		}
		return flag;
	}
	
	public int delChannelById(String username,String irDevId,String uChannelId){
		SQLiteDatabase db = null;
		int flag = 1;
		try {
			db=helper.getWritableDatabase();
			// An empty uChannelId deletes every channel of the device for that user; otherwise
			// only the channel with that uChannelID is removed.
			if (uChannelId.equals("")) {
			    db.execSQL("delete from irChannelInfo where username = ?"
			    		+ " and irDevID = ? ", new Object[]{username,irDevId});
			}else {
				 db.execSQL("delete from irChannelInfo where username = ?"
				    		+ " and irDevID = ? and uChannelID=? ", new Object[]{username,irDevId,uChannelId});
			}
			
		    flag = 0;
		} catch (SQLException e) {
			flag = 1;
			e.printStackTrace();
		} finally {
		}
		return flag;
	}
}
