/*
 * Keeps linkage rules for master devices in the HostLimitInfo table, scoped by user id and family
 * uid. A timestamp query reports the newest stored rule so a sync can request later changes.
 * updateLimitInfo applies a server batch in one transaction using the same control array as the
 * sub-device table: element 0 is a cutoff limitNo or -1 for all, and the remaining elements are
 * limitNo values to delete, followed by an update-or-insert per rule. Rules can also be listed or
 * deleted by steward number for the application's current family.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostLimitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HostLimitInfoDao {
     private final String TAG="HostLimitInfoDao";
    private DBHelper helper;
    private Context context;

    public HostLimitInfoDao( Context context){
        this.context=context;
        helper=DBHelper.getInstance(context);
    }
    
    /**
     * 查询联动设置更新列表里最大的时间
     * @param uid
     * @param username
     * @return
     */
    public String selHostLimintTime(String uid,String username,String familyUid) {
        String result=null;
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor c=null;
        try {
            // MAX returns a single row whose value is NULL when no rule matches, so the result is
            // null in that case.
            c=db.rawQuery("select MAX(timestamp) as timestamp from HostLimitInfo where masterDevUid =? and username = ? and familyUid=?",
                    new String[]{uid,username,familyUid});
            while (c.moveToNext()) {
                result=c.getString(c.getColumnIndex("timestamp"));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }finally{
            if(c!=null)c.close();
        }
        return result;
    }

	public List<HostLimitInfo> selHostLimitInfoById(String stewardNo,
			String masterDevUid) {
		List<HostLimitInfo> list = new ArrayList<HostLimitInfo>();
		 Cursor c=null;
		 try {
			 SQLiteDatabase db=helper.getReadableDatabase();
			 // User and family come from the application state, so results always follow the
			 // currently selected family.
			 c=db.rawQuery("select * from HostLimitInfo where masterDevUid = ? and username = ? and familyUid = ? and stewardNo = ?",
					     new String[]{masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid(),stewardNo});
           while (c.moveToNext()) {
			HostLimitInfo info = new HostLimitInfo();
			info.setLimitNo(c.getInt(c.getColumnIndex("limitNo")));
			info.setLimitType(c.getString(c.getColumnIndex("limitType")));
			info.setObjectNo(c.getString(c.getColumnIndex("objectNo")));
			info.setObjectValue(c.getString(c.getColumnIndex("objectValue")));
			info.setObjectOtherValue(c.getString(c.getColumnIndex("objectOtherValue")));
			info.setContrastType(c.getInt(c.getColumnIndex("contrastType")));
			info.setBeginTime(c.getString(c.getColumnIndex("beginTime")));
			info.setEndTime(c.getString(c.getColumnIndex("endTime")));
			info.setTimeWeek(c.getString(c.getColumnIndex("timeWeek")));
			info.setStewardNo(c.getInt(c.getColumnIndex("stewardNo")));
			info.setDelayTime(c.getString(c.getColumnIndex("delayTime")));
			info.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
			// The master uid is copied from the argument rather than read from the row; family,
			// user and expand columns are not loaded.
			info.setMasterDevUid(masterDevUid);
           list.add(info);
		 }
         }catch (Exception e) {
            e.printStackTrace();
         } finally {
			if (c != null)
				c.close();
		}
		return list;
	}

	/**
	 * 更新HostLimitInfo表 
	 * @param list
	 * @param ids
	 * @param masterDevUid
	 * @param familyUid
	 * @return
	 * @throws JSONException 
	 */
	public int updateLimitInfo(List<HostLimitInfo> list, JSONArray ids,
			String masterDevUid, String familyUid) throws JSONException {
		
		  SQLiteDatabase db=null;
	      Cursor cursor=null;
	      // 1 means no rule was written; it becomes 0 once any rule in the list has been upserted.
	      int result=1;
	      try{
	          db=helper.getWritableDatabase();
	          db.beginTransaction();
	          // Null or empty ids skips deletion and only the list is merged.
	          if (ids != null && ids.length() > 0) {
	        	  // With ids [10, 4, 7] rules above limitNo 10 are removed and then rules 4 and 7;
	        	  // with [-1] every rule for this master, family and user is removed.
	        	  int maxNo=ids.getInt(0);
	              if (maxNo==-1) {
	                  db.execSQL("delete from HostLimitInfo where masterDevUid=? and familyUid=? and username = ?", new Object[]{masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id()});
					} else {
						StringBuilder stringBuilder = new StringBuilder();
						if (ids.length() > 1) {
							for (int i = 1; i < ids.length(); i++) {
								if (i == 1) {
									stringBuilder.append(ids.getInt(i));
								} else {
									stringBuilder.append("," + ids.getInt(i));
								}
							}
						}
						// Stays empty when ids has a single element, which skips the IN delete.
						String deleteIds = stringBuilder.toString();
						db.execSQL("delete from HostLimitInfo where limitNo>"+ maxNo+" and masterDevUid=? and familyUid=? and username = ?",
								                new Object[] {masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id()});
						if (deleteIds != null && !"".equals(deleteIds)) {
							db.execSQL("delete from HostLimitInfo where limitNo in ("+ deleteIds+ ") and masterDevUid=? and familyUid=? and username = ?",
									               new Object[] {masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id()});
						}
					}
				}

				// Upserts come after deletions inside the same transaction, so a listed rule is
				// written back even if its number was just deleted.
				for (HostLimitInfo info : list) {
					if (cursor != null) {
						cursor.close();
					}
					// Key is limitNo, master uid, family uid and current user; the rule's own
					// master and family values are used, not the method arguments.
					cursor = db.rawQuery("select * from HostLimitInfo where limitNo = ? and masterDevUid = ? and familyUid = ? and username = ?" ,
							              new String[] { info.getLimitNo()+ "", info.getMasterDevUid(),info.getFamilyUid(),MicroSmartApplication.getInstance().getU_id()});
					if (cursor.moveToFirst()) {
						ContentValues contentValues=new ContentValues();
						contentValues.put("limitNo", info.getLimitNo());
						contentValues.put("limitType", info.getLimitType());
						contentValues.put("objectNo", info.getObjectNo());
						contentValues.put("objectValue", info.getObjectValue());
						contentValues.put("objectOtherValue", info.getObjectOtherValue());
						contentValues.put("contrastType", info.getContrastType());
						contentValues.put("beginTime", info.getBeginTime());
						contentValues.put("endTime", info.getEndTime());
						contentValues.put("timeWeek", info.getTimeWeek());
						contentValues.put("stewardNo", info.getStewardNo());
						contentValues.put("delayTime", info.getDelayTime());
						contentValues.put("masterDevUid",info.getMasterDevUid());
						contentValues.put("timestamp", info.getTimestamp());
						contentValues.put("expand", info.getExpand());
						contentValues.put("username", MicroSmartApplication.getInstance().getU_id());
						contentValues.put("familyUid", info.getFamilyUid());
						String whereClause = "limitNo = ? and masterDevUid = ? and familyUid = ? and username = ?";
						String[] whereArgs = { info.getLimitNo() + "",info.getMasterDevUid(), info.getFamilyUid(),MicroSmartApplication.getInstance().getU_id()};
						db.update("HostLimitInfo", contentValues, whereClause,whereArgs);
				    } else {
					        ContentValues contentValues=new ContentValues();
					        contentValues.put("limitNo", info.getLimitNo());
					        contentValues.put("limitType", info.getLimitType());
					        contentValues.put("objectNo", info.getObjectNo());
					        contentValues.put("objectValue", info.getObjectValue());
					        contentValues.put("objectOtherValue", info.getObjectOtherValue());
					        contentValues.put("contrastType", info.getContrastType());
					        contentValues.put("beginTime", info.getBeginTime());
					        contentValues.put("endTime", info.getEndTime());
					        contentValues.put("timeWeek", info.getTimeWeek());
					        contentValues.put("stewardNo", info.getStewardNo());
					        contentValues.put("delayTime", info.getDelayTime());
					        contentValues.put("masterDevUid", info.getMasterDevUid());
					        contentValues.put("timestamp", info.getTimestamp());
					        contentValues.put("expand", info.getExpand());
					        contentValues.put("username", MicroSmartApplication.getInstance().getU_id());
					        contentValues.put("familyUid", info.getFamilyUid());
					        db.insert("HostLimitInfo", null, contentValues);
				   }
				   result=0;       
			    }
	            // Reached only when every statement succeeded; otherwise endTransaction below
	            // rolls the whole batch back.
	            db.setTransactionSuccessful();
	        }catch (Exception e) {
	            // Rethrown to the caller after the finally block closes the cursor and ends the
	            // transaction.
	            throw e;
	        }finally{
	            if (cursor!=null) {
	                cursor.close();
	            }
	            if (db!=null) {
	                db.endTransaction();
	            }
	        }
	        return result;
	    }

	public int deleteHostLimitInfoBySteward(int stewardNo, String masterDevUid) {
		int result = 1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Here result becomes the number of rows deleted, so 0 means nothing matched; it stays
			// 1 only if the call throws.
			result = db.delete("HostLimitInfo", "stewardNo = ? and masterDevUid = ? and familyUid = ? and username = ?",
					      new String[]{stewardNo+"",masterDevUid,MicroSmartApplication.getInstance().getFamilyUid(),MicroSmartApplication.getInstance().getU_id()});
		} catch (Exception e) {
		} finally {
			if (cursor!=null) {
		        cursor.close();
		    }
		
		}
		// Exceptions are swallowed without logging, so the caller sees only this count or 1.
		return result;
	}
}
