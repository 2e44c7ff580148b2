/*
 * Stores and reads two SQLite tables: irCode, one row per code with fields such as fKey, fName,
 * fID and localFlag, and irInfo, one row per device keyed in practice by irDevID, macAddr and
 * username. Every method gets its database from the single DBHelper obtained in the constructor
 * and opens a new cursor per call. Code lookups either filter irCode directly or inner-join it to
 * irInfo on both irDevID and username, then copy each row into an IrCode; device lookups copy each
 * irInfo row into an IrInfo the same way. Several methods take the username from
 * MicroSmartApplication's getU_id instead of a parameter. Most methods catch exceptions, print
 * them and return a default, and the int-returning writes use 0 for success and 1 for failure.
 */
package cc.miterio.bywioi.mainframe.newir.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds no state besides the helper, so instances can be created freely. Each method closes any
 * cursor it opened in a finally block, and no Cursor or IrCode list is kept between calls.
 */
public class IrInfoDao {

	private final String TAG = IrInfoDao.class.getSimpleName();
	/**
	 * Source of the readable and writable databases for every method below; set once in the
	 * constructor and never replaced.
	 */
	private DBHelper helper;
	
	/**
	 * The context is used only to obtain the helper; nothing else is read from it.
	 */
	public IrInfoDao(Context context){
		super();
		this.helper= DBHelper.getInstance(context);
	}
	/**
	 * Returns every irCode row stored for irDevID under username, reading irCode alone, so codes
	 * are found even when no irInfo row exists for that device. Rows come back in whatever order
	 * SQLite yields them. An empty list means no match; if a row fails to read, the catch returns
	 * the rows collected before it.
	 */
	public List<IrCode> queryIrCodes(String irDevID,String username){
		List<IrCode> irCodeList=new ArrayList<IrCode>();
		Cursor cursor = null;
		try {
			
		SQLiteDatabase db= helper.getReadableDatabase();
		cursor= db.rawQuery("select * from irCode where irDevID = ?  and username = ? ", new String[]{irDevID,username});
		while (cursor.moveToNext()) {
			IrCode code=new IrCode();
			// Columns are located by name on every row; getColumnIndex gives -1 for a name the
			// result lacks, the getter then fails, and the catch ends the loop with the list built
			// so far.
			code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
			code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
			code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
			code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
			code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
			code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
			code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
			code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
			code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
			code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
			code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			
			irCodeList.add(code);
		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				// Closing in finally releases the cursor on both the normal and the exception
				// path.
				cursor.close();
			}
		}
		return irCodeList;
	}
	
	/**
	 * Returns the codes of a device only when an irInfo row exists for the same irDevID and
	 * username, because of the inner join. Results are sorted by the character length of fName,
	 * shortest first; names of length 2, 5 and 3 come back as 2, 3, 5, and equal lengths keep no
	 * defined order.
	 */
	public List<IrCode> queryCustomCodes(String irDevId,String username){
		Cursor cursor = null;
		List<IrCode> irCodeList=new ArrayList<IrCode>();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			// select * over the join returns irDevID and username from both tables; the join
			// condition makes both copies equal, so reading them by name gives the same value.
			// combinedCode is also present in both tables, so the value read is whichever copy
			// getColumnIndex resolves to.
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.irDevID = ?  and irInfo.username = ? order by  LENGTH(irCode.fName) asc", new String[]{irDevId,username});
			while (cursor.moveToNext()) {
				IrCode code=new IrCode();
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				irCodeList.add(code);
			}
			} catch (Exception e) {
			e.printStackTrace();
			} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return irCodeList;
	}
	
	/**
	 * Chooses between two complementary filters on the stored localFlag. An argument of 0 selects
	 * codes whose stored flag is greater than 0, ordered ascending; any other argument selects the
	 * codes whose stored flag is exactly 0. With stored flags 0, 2 and 1, argument 0 returns the
	 * codes flagged 1 then 2, and argument 5 returns only the code flagged 0. Both branches also
	 * require the joined irInfo row to match macAddr (deviceuid), irDevID and username.
	 */
	public List<IrCode> queryLocalFlag(String deviceuid,String irDevID,int localFlag,String username){
		List<IrCode> irCodeList=new ArrayList<IrCode>();
		Cursor cursor = null;
		try {
			
		SQLiteDatabase db= helper.getReadableDatabase();
		if(localFlag==0){
			cursor= db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.macAddr = ? and irInfo.irDevID = ? and irInfo.username = ?  and irCode.localFlag > 0 order by irCode.localFlag asc", new String[]{deviceuid,irDevID,username});
		}else{
			cursor= db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.macAddr = ? and irInfo.irDevID = ?  and irInfo.username = ?  and irCode.localFlag = 0 ", new String[]{deviceuid,irDevID,username});
		}
		while (cursor.moveToNext()) {
			IrCode code=new IrCode();
			code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
			code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
			code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
			code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
			code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
			code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
			code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
			code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
			code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
			code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
			code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			irCodeList.add(code);
		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return irCodeList;
	}
	
	
	/**
	 * Looks up one code whose stored localFlag equals sign on the device matching username,
	 * macAddr and IrDevID. The IrCode is created before the query and overwritten for every
	 * matching row, so with several matches the last row read wins, and with none the caller gets
	 * an unfilled IrCode rather than null.
	 */
	public IrCode queryIrCode(String username, String macAddr ,String IrDevID ,int sign){
		Cursor cursor = null;
		IrCode code=new IrCode();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			// sign is turned into text with sign+"" because rawQuery takes its arguments only as
			// strings.
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and irCode.localFlag =  ?", new String[]{username,macAddr,IrDevID,sign+""});
			while (cursor.moveToNext()) {
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			}
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return code;
	}
	
	
	/**
	 * Same single-result pattern as queryIrCode, matching on fKey, with the username taken from
	 * the application's current user id; the last matching row wins and an unfilled IrCode comes
	 * back when nothing matches.
	 */
	public IrCode selIrCode(String macAddr ,String irDevID,String fKey){
		Cursor cursor = null;
		IrCode code=new IrCode();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and irCode.fKey =  ?", new String[]{MicroSmartApplication.getInstance().getU_id(),macAddr,irDevID,fKey});
			while (cursor.moveToNext()) {
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			}
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return code;
	}
	
	/**
	 * List form of selIrCode: one IrCode per joined row with this fKey for the current user's
	 * device on macAddr and irDevID, so no match yields an empty list rather than an unfilled
	 * object.
	 */
	public List<IrCode> selIrCodes(String macAddr ,String irDevID,String fKey){
		Cursor cursor = null;
		List<IrCode> irCodeList=new ArrayList<IrCode>();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and irCode.fKey =  ?", new String[]{MicroSmartApplication.getInstance().getU_id(),macAddr,irDevID,fKey});
			while (cursor.moveToNext()) {
				IrCode code=new IrCode();
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				irCodeList.add(code);
			}
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return irCodeList;
	}
	
	/**
	 * Fixed key set: returns the codes whose fKey is the literal 'power' or 'sleep' for the
	 * current user's device on macAddr and irDevID; the two keys are written into the SQL, so only
	 * three values are bound.
	 */
	public List<IrCode> selIrCodes(String macAddr ,String irDevID){
		Cursor cursor = null;
		List<IrCode> irCodeList=new ArrayList<IrCode>();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and irCode.fKey in ('power','sleep')", new String[]{MicroSmartApplication.getInstance().getU_id(),macAddr,irDevID});
			while (cursor.moveToNext()) {
				IrCode code=new IrCode();
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				irCodeList.add(code);
			}
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return irCodeList;
	}
	
	/**
	 * Same lookup as selIrCode but with username as a parameter, so codes stored under a user
	 * other than the current one can be read; last match wins, unfilled IrCode on no match.
	 */
	public IrCode queryIrCodeByFKey(String username, String macAddr ,String IrDevID ,String fKey){
		Cursor cursor = null;
		IrCode code=new IrCode();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and irCode.fKey =  ?", new String[]{username,macAddr,IrDevID,fKey});
			while (cursor.moveToNext()) {
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			} 
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return code;
	}
	
	/**
	 * Matches on fName instead of fKey, returning the last matching code or an unfilled IrCode.
	 */
	public IrCode queryIrCodePower(String username, String macAddr ,String IrDevID ,String fName){
		Cursor cursor = null;
		IrCode code=new IrCode();
		try {
			SQLiteDatabase db= helper.getReadableDatabase();
			// fName is unqualified in the SQL; it resolves to irCode.fName as long as irInfo has
			// no column of that name, otherwise SQLite rejects the statement as ambiguous and the
			// catch returns the unfilled object.
			cursor =db.rawQuery("select * from irCode inner join irInfo on irInfo.irDevID=irCode.irDevID and irInfo.username=irCode.username where irInfo.username = ? and irInfo.macAddr = ? and irInfo.irDevID = ? and fName =  ?", new String[]{username,macAddr,IrDevID,fName});
			while (cursor.moveToNext()) {
				code.setIrCodeID(cursor.getString(cursor.getColumnIndex("irCodeID")));
				code.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				code.setLocalFlag(cursor.getInt(cursor.getColumnIndex("localFlag")));
				code.setfID(cursor.getInt(cursor.getColumnIndex("fID")));
				code.setfKey(cursor.getString(cursor.getColumnIndex("fKey")));
				code.setFre(cursor.getInt(cursor.getColumnIndex("fre")));
				code.setfName(cursor.getString(cursor.getColumnIndex("fName")));
				code.setIrCodeValue(cursor.getString(cursor.getColumnIndex("irCodeValue")));
				code.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				code.setIrCodeIndex(cursor.getInt(cursor.getColumnIndex("irCodeIndex")));
				code.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			}
		} catch (Exception e) {
		e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return code;
	}
	
	
	/**
	 * Moves a flag between two codes of one device and user in a single transaction: the code
	 * whose fID equals localFlag2 gets localFlag = sing, then the code whose fID equals localFlag1
	 * is reset to 0. For example (irDev, user, 1, 4, 2) sets fID 4 to flag 2 and fID 1 to flag 0.
	 * When localFlag1 equals localFlag2 the reset runs last, so that code ends at 0.
	 */
	public void updateLocalFlag(String irDeviceID, String userName, int localFlag1,int localFlag2,int sing){
		SQLiteDatabase db= helper.getWritableDatabase();
		db.beginTransaction();
		{
		// fID and the new flag come from int parameters and are concatenated into the SQL text as
		// numbers, while irDevID and username are bound; String.valueOf turns a null id or name
		// into the text "null".
		db.execSQL("update irCode set localFlag = "+sing+" where irDevID = ? and fID= '"+localFlag2+"' and username = ?", new Object[]{String.valueOf(irDeviceID), String.valueOf(userName)});
		db.execSQL("update irCode set localFlag = 0 where irDevID = ? and fID='"+localFlag1+"' and username = ?", new Object[]{String.valueOf(irDeviceID), String.valueOf(userName)});
		}
		// Marking success before endTransaction makes both updates commit together; without it
		// endTransaction rolls them back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
   /**
    * Inserts every IrInfo of the list into irInfo in one transaction, writing the current user's
    * id as username instead of each item's own username. Items are inserted without checking for
    * existing rows. db.insert signals a rejected row by returning -1 rather than throwing, and the
    * result is not checked here, so a rejected row does not stop the rest of the batch.
    */
   public void insRoomInfoes(List<IrInfo> list){
	    SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = null;
        for(IrInfo irinfo : list){
     	   // A new ContentValues per item, so no column value of the previous item carries into
     	   // the next insert.
     	   cv = new ContentValues();
     	   cv.put("id",irinfo.getId());
     	   cv.put("irDevID",irinfo.getIrDevID());
     	   cv.put("macAddr", irinfo.getMacAddr());
     	   cv.put("devPoint", irinfo.getDevPoint());
     	   cv.put("areaID", irinfo.getAreaID());
     	   cv.put("areaName", irinfo.getAreaName());
     	   cv.put("districtId", irinfo.getDistrictId());
     	   cv.put("spID", irinfo.getSpID());
     	   cv.put("spName", irinfo.getSpName());
		   cv.put("brandID", irinfo.getBrandID());
		   cv.put("brandName", irinfo.getBrandName());
		   cv.put("remoteControlID", irinfo.getRemoteControlID());
		   cv.put("irDevName", irinfo.getIrDevName());
		   cv.put("irDevType",irinfo.getIrDevType());
		   cv.put("combinedCode",irinfo.getCombinedCode());
		   cv.put("irIndex", irinfo.getIrIndex());
		   cv.put("bindIrDevID",irinfo.getBindIrDevID());
		   cv.put("username",MicroSmartApplication.getInstance().getU_id());
		   cv.put("isShake", irinfo.getIsShake());
		   cv.put("roomUid", irinfo.getRoomUid());
		   cv.put("timestamp", irinfo.getTimestamp());
		   cv.put("masterDevUid", irinfo.getMasterDevUid());
     	   db.insert("irInfo", null, cv);
        }
        // Commits every row inserted by the loop at once when the transaction ends.
        db.setTransactionSuccessful();
        db.endTransaction();
       
    }
   
   /**
    * Synchronises the irInfo rows of one masterDevUid for the current user in one transaction:
    * first prunes rows as directed by arry, then updates or inserts each item of list. Because all
    * of it shares the transaction, an exception at any step also rolls back the deletions. Returns
    * 0 when at least one item was written and nothing threw; an empty list with no error commits
    * the pruning yet returns 1.
    */
   public int updateIrInfo(List<IrInfo> list,JSONArray arry,String masterDevUid) {
		int result = 1;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// A null or empty arry skips pruning entirely, so only the update-or-insert loop runs.
			if(arry!=null&&arry.length()>0){
				// first entry is the highest kept id (-1 clears all), the rest are irDevIDs to delete
				int noLength = arry.getInt(0);
				// Deletes every row of this masterDevUid for the current user, whatever the other
				// entries of the array hold.
				if(noLength==-1){
					db.execSQL("delete from irInfo where masterDevUid=? and username = ?", new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id()});
				}else{
					// Joins entries 1 to n-1 with commas; for arry [10, 3, 7], noLength is 10 and
					// irDevIds becomes "3,7". arry.getInt throws JSONException for an entry that
					// is not a number, which rolls back the whole call.
					StringBuilder no = new StringBuilder();
					if(arry.length()>1){
						for(int x=1;x<arry.length();x++){
							if(x==1){
								no.append(arry.getInt(x));
							}else{
								no.append(","+arry.getInt(x));
							}
						}
					}
					String irDevIds = no.toString();
					// With [10, 3, 7] this removes rows whose id is above 10, then rows whose
					// irDevID is 3 or 7; a single-element array such as [10] runs only this delete
					// because the id list is empty.
					db.execSQL("delete from irInfo where id>"+noLength+" and masterDevUid=? and username = ?", new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id()});
					if(irDevIds!=null && !"".equals(irDevIds)){
						// The ids are concatenated into the IN clause because one bound parameter
						// cannot expand to several values; they come from getInt, so they are
						// always integers.
						db.execSQL("delete from irInfo where irDevID in ("+irDevIds+") and masterDevUid=? and username = ?", new Object[]{masterDevUid, MicroSmartApplication.getInstance().getU_id()});
					}
				}
			}
			for(IrInfo irInfo:list){
				// Closes the previous iteration's cursor before the variable is reused; the last
				// one is closed in finally.
				if(cursor!=null){
					cursor.close();
				}
				// The existence check uses the item's own getUsername, while the update's where
				// clause and the stored username use the current user id, so both refer to the
				// same row only when the item's username equals the current user. String.valueOf
				// turns a null field into the text "null" for the match.
				cursor = db.rawQuery("select * from irInfo where irDevID = ? and macAddr = ? and username= ?", new String[]{String.valueOf(irInfo.getIrDevID()), String.valueOf(irInfo.getMacAddr()), String.valueOf(irInfo.getUsername())});
				if(cursor.moveToFirst()){
					ContentValues cv = new ContentValues();
					cv.put("id",irInfo.getId());
		     	   	cv.put("irDevID",irInfo.getIrDevID());
		     	   	cv.put("macAddr", irInfo.getMacAddr());
		     	   	cv.put("devPoint", irInfo.getDevPoint());
		     	   	cv.put("areaID", irInfo.getAreaID());
		     	   	cv.put("areaName", irInfo.getAreaName());
		     	   	cv.put("districtId", irInfo.getDistrictId());
		     	   	cv.put("spID", irInfo.getSpID());
		     	   	cv.put("spName", irInfo.getSpName());
				   	cv.put("brandID", irInfo.getBrandID());
				   	cv.put("brandName", irInfo.getBrandName());
				   	cv.put("remoteControlID", irInfo.getRemoteControlID());
				   	cv.put("irDevName", irInfo.getIrDevName());
				   	cv.put("irDevType",irInfo.getIrDevType());
				   	cv.put("combinedCode",irInfo.getCombinedCode());
				   	cv.put("irIndex", irInfo.getIrIndex());
				   	cv.put("bindIrDevID",irInfo.getBindIrDevID());
				   	cv.put("username",MicroSmartApplication.getInstance().getU_id());
				   	cv.put("isShake", irInfo.getIsShake());
				   	cv.put("roomUid", irInfo.getRoomUid());
				   	cv.put("timestamp", irInfo.getTimestamp());
				   	cv.put("masterDevUid", irInfo.getMasterDevUid());
				   	String where = "irDevID = ? and macAddr = ? and  username =? ";
				   	String[] wherevalue ={""+irInfo.getIrDevID(),irInfo.getMacAddr(), MicroSmartApplication.getInstance().getU_id()};
				   	// Overwrites every column of the matched row, including id, with the item's
				   	// values.
				   	db.update("irInfo", cv, where, wherevalue);
				}else{
					ContentValues cv = new ContentValues();
					cv.put("id",irInfo.getId());
		     	   	cv.put("irDevID",irInfo.getIrDevID());
		     	   	cv.put("macAddr", irInfo.getMacAddr());
		     	   	cv.put("devPoint", irInfo.getDevPoint());
		     	   	cv.put("areaID", irInfo.getAreaID());
		     	   	cv.put("areaName", irInfo.getAreaName());
		     	   	cv.put("districtId", irInfo.getDistrictId());
		     	   	cv.put("spID", irInfo.getSpID());
		     	   	cv.put("spName", irInfo.getSpName());
				   	cv.put("brandID", irInfo.getBrandID());
				   	cv.put("brandName", irInfo.getBrandName());
				   	cv.put("remoteControlID", irInfo.getRemoteControlID());
				   	cv.put("irDevName", irInfo.getIrDevName());
				   	cv.put("irDevType",irInfo.getIrDevType());
				   	cv.put("combinedCode",irInfo.getCombinedCode());
				   	cv.put("irIndex", irInfo.getIrIndex());
				   	cv.put("bindIrDevID",irInfo.getBindIrDevID());
				   	cv.put("username",MicroSmartApplication.getInstance().getU_id());
				   	cv.put("isShake", irInfo.getIsShake());
				   	cv.put("roomUid", irInfo.getRoomUid());
				   	cv.put("timestamp", irInfo.getTimestamp());
				   	cv.put("masterDevUid", irInfo.getMasterDevUid());
				   	db.insert("irInfo", null, cv);
				}
				// Set once per entry; the catch below resets it when a later step fails.
				result = 0;
			}
			// Reached only if pruning and every write ran without throwing; endTransaction in
			// finally then commits, and on any earlier exception it rolls back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				// db is null only when getWritableDatabase threw, in which case no transaction was
				// begun and there is nothing to end.
				db.endTransaction();
			}
		}
		return result;
	}
   
   /**
    * Returns the largest timestamp among irInfo rows of masterDevUid uid and username, as text. An
    * aggregate without GROUP BY always yields exactly one row, which holds NULL when no row
    * matched, so the result is null both for no match and on error. If timestamps are stored as
    * text, MAX compares them character by character, so "9" ranks above "10".
    */
   public String selIrInfoTime(String uid,String username){
	   Cursor cursor=null;
	   SQLiteDatabase db = helper.getReadableDatabase();
	   String alarmTime = null;
	   try {
	   // The alias keeps the column name "timestamp", so getColumnIndex finds the aggregate by
	   // that name.
	   cursor=db.rawQuery("select MAX(timestamp) as timestamp from irInfo where masterDevUid =? and username = ? ", new String[]{uid,username});
	   while (cursor.moveToNext()) {
			alarmTime=cursor.getString(cursor.getColumnIndex("timestamp"));
		}
	   }catch (Exception e){
		   e.printStackTrace();
	   }finally{
		   if(cursor!=null){
			   cursor.close();
		   }
	   }
	   return alarmTime;
   }
   
	/**
	 * Updates or inserts one IrInfo, matching on the irDevID argument plus the item's macAddr and
	 * username. Returns 0 when a row was updated or inserted, and 1 when the update changed no
	 * row, the insert returned -1, or anything threw. The stored irDevID comes from info, so
	 * passing an irDevID argument different from info's rewrites the matched row's irDevID. Here
	 * username is written from info, not from the current user id.
	 */
	public int saveOrUpdateIrInfo(IrInfo info,String irDevID) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int result = 1;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from irInfo where irDevID = ? and macAddr = ?  and username=? ", new String[]{irDevID,info.getMacAddr(),info.getUsername()});
			if(cursor.moveToNext()){
				String where = " irDevID = ? and macAddr = ?  and username=? ";
				String[] whereValue = {irDevID,info.getMacAddr(),info.getUsername()};
				ContentValues cv = new ContentValues();
				cv.put("id",info.getId());
		   	   	cv.put("irDevID",info.getIrDevID());
		   	   	cv.put("macAddr", info.getMacAddr());
		   	   	cv.put("devPoint", info.getDevPoint());
		   	   	cv.put("areaID", info.getAreaID());
		   	   	cv.put("areaName", info.getAreaName());
		   	   	cv.put("districtId", info.getDistrictId());
		   	   	cv.put("spID", info.getSpID());
		   	   	cv.put("spName", info.getSpName());
			   	cv.put("brandID", info.getBrandID());
			   	cv.put("brandName", info.getBrandName());
			   	cv.put("remoteControlID", info.getRemoteControlID());
			   	cv.put("irDevName", info.getIrDevName());
			   	cv.put("irDevType",info.getIrDevType());
			   	cv.put("combinedCode",info.getCombinedCode());
			   	cv.put("irIndex", info.getIrIndex());
			   	cv.put("bindIrDevID",info.getBindIrDevID());
			   	cv.put("username",info.getUsername());
			   	cv.put("isShake", info.getIsShake());
			   	cv.put("roomUid", info.getRoomUid());
			   	cv.put("timestamp", info.getTimestamp());
			   	cv.put("masterDevUid", info.getMasterDevUid());
			   	// update returns the number of rows changed; any positive count maps to 0, and
			   	// zero maps to 1.
			   	result = db.update("irInfo", cv, where, whereValue)>0?0:1;
			}else{
				ContentValues cv = new ContentValues();
				cv.put("id",info.getId());
		   	   	cv.put("irDevID",info.getIrDevID());
		   	   	cv.put("macAddr", info.getMacAddr());
		   	   	cv.put("devPoint", info.getDevPoint());
		   	   	cv.put("areaID", info.getAreaID());
		   	   	cv.put("areaName", info.getAreaName());
		   	   	cv.put("districtId", info.getDistrictId());
		   	   	cv.put("spID", info.getSpID());
		   	   	cv.put("spName", info.getSpName());
			   	cv.put("brandID", info.getBrandID());
			   	cv.put("brandName", info.getBrandName());
			   	cv.put("remoteControlID", info.getRemoteControlID());
			   	cv.put("irDevName", info.getIrDevName());
			   	cv.put("irDevType",info.getIrDevType());
			   	cv.put("combinedCode",info.getCombinedCode());
			   	cv.put("irIndex", info.getIrIndex());
			   	cv.put("bindIrDevID",info.getBindIrDevID());
			   	cv.put("username",info.getUsername());
			   	cv.put("isShake", info.getIsShake());
			   	cv.put("roomUid", info.getRoomUid());
			   	cv.put("timestamp", info.getTimestamp());
			   	cv.put("masterDevUid", info.getMasterDevUid());
			   	long rowid = db.insert("irInfo", null, cv);
			   	// insert returns -1 on failure instead of throwing, so the sign of rowid decides
			   	// the result.
			   	result = rowid<0?1:0;
			   	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}
   
	/**
	 * Update-only counterpart of saveOrUpdateIrInfo: matches on info's irDevID and username plus
	 * the macAddr argument, and returns 1 without inserting when no row matches. The written
	 * macAddr comes from info, so passing the old address as the argument with the new one in info
	 * moves the device to the new address.
	 */
	public int updateIrInfo(IrInfo info,String macAddr) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int result = 1;
		try {
			db = helper.getReadableDatabase();
			cursor = db.rawQuery("select * from irInfo where irDevID = ? and macAddr = ?  and username=? ", new String[]{info.getIrDevID(),macAddr,info.getUsername()});
			if(cursor.moveToNext()){
				String where = " irDevID = ? and macAddr = ?  and username=? ";
				String[] whereValue = {info.getIrDevID(),macAddr,info.getUsername()};
				ContentValues cv = new ContentValues();
				cv.put("id",info.getId());
		   	   	cv.put("irDevID",info.getIrDevID());
		   	   	cv.put("macAddr", info.getMacAddr());
		   	   	cv.put("devPoint", info.getDevPoint());
		   	   	cv.put("areaID", info.getAreaID());
		   	   	cv.put("areaName", info.getAreaName());
		   	   	cv.put("districtId", info.getDistrictId());
		   	   	cv.put("spID", info.getSpID());
		   	   	cv.put("spName", info.getSpName());
			   	cv.put("brandID", info.getBrandID());
			   	cv.put("brandName", info.getBrandName());
			   	cv.put("remoteControlID", info.getRemoteControlID());
			   	cv.put("irDevName", info.getIrDevName());
			   	cv.put("irDevType",info.getIrDevType());
			   	cv.put("combinedCode",info.getCombinedCode());
			   	cv.put("irIndex", info.getIrIndex());
			   	cv.put("bindIrDevID",info.getBindIrDevID());
			   	cv.put("username",info.getUsername());
			   	cv.put("isShake", info.getIsShake());
			   	cv.put("roomUid", info.getRoomUid());
			   	cv.put("timestamp", info.getTimestamp());
			   	cv.put("masterDevUid", info.getMasterDevUid());
			   	result = db.update("irInfo", cv, where, whereValue)>0?0:1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}
   
	/**
	 * Finds the irInfo row for irDevID id and username, without a macAddr filter; when rows on
	 * several addresses match, a new IrInfo is built for each and only the last one read is
	 * returned. Returns null when nothing matched or the query failed before any row was read.
	 */
	public IrInfo queryIrInfo(String id,String username){
		Cursor cursor =null;
		IrInfo irInfo =null;
		SQLiteDatabase db=null;
		try {
			db =helper.getReadableDatabase();
			cursor = db.rawQuery("select * from irInfo where irDevID = ? and username = ? ", new String[] {
				id,username});
			while (cursor.moveToNext()) {
				irInfo=new IrInfo();
				irInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				irInfo.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				irInfo.setMacAddr(cursor.getString(cursor.getColumnIndex("macAddr")));
				irInfo.setDevPoint(cursor.getInt(cursor.getColumnIndex("devPoint")));
				irInfo.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
				irInfo.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
				irInfo.setDistrictId(cursor.getString(cursor.getColumnIndex("districtId")));
				irInfo.setSpID(cursor.getInt(cursor.getColumnIndex("spID")));
				irInfo.setSpName(cursor.getString(cursor.getColumnIndex("spName")));
				irInfo.setBrandID(cursor.getInt(cursor.getColumnIndex("brandID")));
				irInfo.setBrandName(cursor.getString(cursor.getColumnIndex("brandName")));
				irInfo.setRemoteControlID(cursor.getInt(cursor.getColumnIndex("remoteControlID")));
				irInfo.setIrDevName(cursor.getString(cursor.getColumnIndex("irDevName")));
				irInfo.setIrDevType(cursor.getInt(cursor.getColumnIndex("irDevType")));
				irInfo.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				irInfo.setIrIndex(cursor.getInt(cursor.getColumnIndex("irIndex")));
				irInfo.setBindIrDevID(cursor.getString(cursor.getColumnIndex("bindIrDevID")));
				irInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				irInfo.setIsShake(cursor.getString(cursor.getColumnIndex("isShake")));
				irInfo.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				irInfo.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				irInfo.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
				
			}
			if(db != null){
				
			}
		}
		return irInfo;
	}
	
	/**************************************
	 * *******************
	 * 
	 * 
	 * 遥控器处理
	 * 
	 */

	public List<IrInfo> queryTVDevices(String phone,String deviceuid,int irDevType){
		
		// Lists the irInfo rows of user phone on macAddr deviceuid whose irDevType equals the
		// given type. The int is concatenated into the SQL as a quoted literal while phone and
		// deviceuid are bound. Getting the database happens before the try, so a failure there
		// reaches the caller; failures inside the query return the rows read so far.
		List<IrInfo> irList=new ArrayList<IrInfo>();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor =null;
		try {
			
			cursor= db.rawQuery("select * from irInfo where username = ? and macAddr = ? and irDevType = '" + irDevType +"'",
					new String[]{String.valueOf(phone), String.valueOf(deviceuid)});
			while (cursor.moveToNext()){
			
				IrInfo ir=new IrInfo();
				ir.setId(cursor.getInt(cursor.getColumnIndex("id")));
				ir.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				ir.setMacAddr(cursor.getString(cursor.getColumnIndex("macAddr")));
				ir.setDevPoint(cursor.getInt(cursor.getColumnIndex("devPoint")));
				ir.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
				ir.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
				ir.setDistrictId(cursor.getString(cursor.getColumnIndex("districtId")));
				ir.setSpID(cursor.getInt(cursor.getColumnIndex("spID")));
				ir.setSpName(cursor.getString(cursor.getColumnIndex("spName")));
				ir.setBrandID(cursor.getInt(cursor.getColumnIndex("brandID")));
				ir.setBrandName(cursor.getString(cursor.getColumnIndex("brandName")));
				ir.setRemoteControlID(cursor.getInt(cursor.getColumnIndex("remoteControlID")));
				ir.setIrDevName(cursor.getString(cursor.getColumnIndex("irDevName")));
				ir.setIrDevType(cursor.getInt(cursor.getColumnIndex("irDevType")));
				ir.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				ir.setIrIndex(cursor.getInt(cursor.getColumnIndex("irIndex")));
				ir.setBindIrDevID(cursor.getString(cursor.getColumnIndex("bindIrDevID")));
				ir.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				ir.setIsShake(cursor.getString(cursor.getColumnIndex("isShake")));
				ir.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				ir.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				ir.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
				irList.add(ir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return irList;
	}
	
	
	
	/**
	 * Returns every irInfo row of user phone on macAddr deviceuid, of any type and any
	 * masterDevUid; nextIrIndex derives its value from this list. String.valueOf keeps null out of
	 * the bound arguments by turning it into the text "null".
	 */
	public List<IrInfo> queryIrDevices(String phone,String deviceuid){
		List<IrInfo> irList=new ArrayList<IrInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor =null;
		try {
			cursor= db.rawQuery("select * from irInfo where " +
					" username = ? and macAddr = ?",
					new String[]{String.valueOf(phone), String.valueOf(deviceuid)});
			while (cursor.moveToNext()){
			
				IrInfo ir=new IrInfo();
				ir.setId(cursor.getInt(cursor.getColumnIndex("id")));
				ir.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				ir.setMacAddr(cursor.getString(cursor.getColumnIndex("macAddr")));
				ir.setDevPoint(cursor.getInt(cursor.getColumnIndex("devPoint")));
				ir.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
				ir.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
				ir.setDistrictId(cursor.getString(cursor.getColumnIndex("districtId")));
				ir.setSpID(cursor.getInt(cursor.getColumnIndex("spID")));
				ir.setSpName(cursor.getString(cursor.getColumnIndex("spName")));
				ir.setBrandID(cursor.getInt(cursor.getColumnIndex("brandID")));
				ir.setBrandName(cursor.getString(cursor.getColumnIndex("brandName")));
				ir.setRemoteControlID(cursor.getInt(cursor.getColumnIndex("remoteControlID")));
				ir.setIrDevName(cursor.getString(cursor.getColumnIndex("irDevName")));
				ir.setIrDevType(cursor.getInt(cursor.getColumnIndex("irDevType")));
				ir.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				ir.setIrIndex(cursor.getInt(cursor.getColumnIndex("irIndex")));
				ir.setBindIrDevID(cursor.getString(cursor.getColumnIndex("bindIrDevID")));
				ir.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				ir.setIsShake(cursor.getString(cursor.getColumnIndex("isShake")));
				ir.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				ir.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				ir.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
				irList.add(ir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return irList;
	}
	
	/**
	 * The irIndex for a new IR device of this user on macAddr: one past the highest index stored,
	 * so an index still in use is never repeated after a device was deleted.
	 */
	public int nextIrIndex(String phone,String deviceuid){
		// Stored indices 1, 2 and 5 give 6, and no stored devices give 1; indices of 0 or below
		// never lower the result because maxIndex starts at 0. A failed query yields an empty list
		// and therefore 1.
		int maxIndex=0;
		for(IrInfo info:queryIrDevices(phone, deviceuid)){
			maxIndex=Math.max(maxIndex,info.getIrIndex());
		}
		return maxIndex+1;
	}
	
	/**
	 * Same row mapping as queryIrDevices, narrowed further by masterDevUid, with macAddr and
	 * username taken as explicit parameters.
	 */
	public List<IrInfo> queryIrDevicesByMacAddr(String macAddr,String username,String masterDevUid){
		List<IrInfo> irList=new ArrayList<IrInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor =null;
		try {
			cursor= db.rawQuery("select * from irInfo where macAddr = ? and username = ? and masterDevUid = ?",
					new String[]{String.valueOf(macAddr), String.valueOf(username), String.valueOf(masterDevUid)});
			while (cursor.moveToNext()){
				IrInfo ir=new IrInfo();
				ir.setId(cursor.getInt(cursor.getColumnIndex("id")));
				ir.setIrDevID(cursor.getString(cursor.getColumnIndex("irDevID")));
				ir.setMacAddr(cursor.getString(cursor.getColumnIndex("macAddr")));
				ir.setDevPoint(cursor.getInt(cursor.getColumnIndex("devPoint")));
				ir.setAreaID(cursor.getInt(cursor.getColumnIndex("areaID")));
				ir.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
				ir.setDistrictId(cursor.getString(cursor.getColumnIndex("districtId")));
				ir.setSpID(cursor.getInt(cursor.getColumnIndex("spID")));
				ir.setSpName(cursor.getString(cursor.getColumnIndex("spName")));
				ir.setBrandID(cursor.getInt(cursor.getColumnIndex("brandID")));
				ir.setBrandName(cursor.getString(cursor.getColumnIndex("brandName")));
				ir.setRemoteControlID(cursor.getInt(cursor.getColumnIndex("remoteControlID")));
				ir.setIrDevName(cursor.getString(cursor.getColumnIndex("irDevName")));
				ir.setIrDevType(cursor.getInt(cursor.getColumnIndex("irDevType")));
				ir.setCombinedCode(cursor.getInt(cursor.getColumnIndex("combinedCode")));
				ir.setIrIndex(cursor.getInt(cursor.getColumnIndex("irIndex")));
				ir.setBindIrDevID(cursor.getString(cursor.getColumnIndex("bindIrDevID")));
				ir.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				ir.setIsShake(cursor.getString(cursor.getColumnIndex("isShake")));
				ir.setRoomUid(cursor.getString(cursor.getColumnIndex("roomUid")));
				ir.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
				ir.setMasterDevUid(cursor.getString(cursor.getColumnIndex("masterDevUid")));
				irList.add(ir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return irList;
	}
	
	/**
	 * Sets bindIrDevID on the irInfo row matching username, macAddr and irDevID. Returns 0
	 * whenever the statement ran, even when no row matched, because execSQL reports no row count;
	 * 1 only when it threw.
	 */
	public int updateIrInfoBindIrDevID(String username,String deviceuid,String irDevID,String bindDevID){
		int result = 1;
		SQLiteDatabase db= null;
		try{

			db = helper.getWritableDatabase();
			String sql = "update irInfo set bindIrDevID = ? where  username = ? and macAddr = ? and irDevID = ?";
			db.execSQL(sql, new Object[]{String.valueOf(bindDevID), String.valueOf(username),
					String.valueOf(deviceuid), String.valueOf(irDevID)});
			result = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sets macAddr to an empty string on the matched row instead of deleting it, so the row keeps
	 * its other columns but no longer matches lookups made with its former address. It uses the
	 * same result convention as updateIrInfoBindIrDevID: 0 means the statement ran.
	 */
	public int updateIrInfoDeviceUID(String username,String deviceuid,String irDevID){
		int result = 1;
		SQLiteDatabase db= null;
		try{

			db = helper.getWritableDatabase();
			String sql = "update irInfo set macAddr = '' where  username = ? and macAddr = ? and irDevID = ?";
			db.execSQL(sql, new Object[]{String.valueOf(username), String.valueOf(deviceuid), String.valueOf(irDevID)});
			result = 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes the irInfo row for irDevID, macAddr and username; irCode rows of that device are not
	 * touched, and because nothing is returned, a failure is only printed.
	 */
	public void deleteIrInfo(String username,String deviceuid,String irDevID){
		SQLiteDatabase db =helper.getReadableDatabase();
		
		try {
			db.execSQL("delete from irInfo where irDevID = ? and macAddr = ? and username = ?",
					new Object[]{String.valueOf(irDevID), String.valueOf(deviceuid), String.valueOf(username)});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Deletes the IR devices of the given device uid for the current user. */
	public int delIrInfoByUid(String uid) {
		SQLiteDatabase db = null;
		int result = 1;
		try {
			db = helper.getWritableDatabase();
			// The uid is matched against macAddr, the same column other methods compare with
			// deviceuid.
			db.execSQL("delete from irInfo where"+ "  macAddr = ? and username = ? ", new Object[] {uid,
					MicroSmartApplication.getInstance().getU_id() });
			// 0 means the delete statement ran, not that any row was removed.
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Returns irDevName of the irInfo row for irDevID id on macAddr, with no username filter, so
	 * rows of every user are considered and the last one read wins; null when nothing matches or
	 * the query fails.
	 */
	public String selIrNameById(String id,String macAddr) {

		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String alarmTime = null;
		try {
			cursor = db.rawQuery("select *  from irInfo where irDevID =? and macAddr = ? ",new String[]{id,macAddr});
			while (cursor.moveToNext()) {
				alarmTime = cursor.getString(cursor.getColumnIndex("irDevName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return alarmTime;
	
	}
	
	/**
	 * Same lookup as selIrNameById returning irDevType; 0 is returned when nothing matches or on
	 * error, so a stored type of 0 cannot be told apart from a miss.
	 */
	public int selIrTypeById(String id,String macAddr) {

		Cursor cursor = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		int alarmTime = 0;
		try {
			cursor = db.rawQuery("select *  from irInfo where irDevID =? and macAddr = ? ",new String[]{id,macAddr});
			while (cursor.moveToNext()) {
				alarmTime = cursor.getInt(cursor.getColumnIndex("irDevType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return alarmTime;
	
	}
}
