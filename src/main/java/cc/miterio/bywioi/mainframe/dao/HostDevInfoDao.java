/*
 * Stores the sub-devices attached to a master device in the hostDevInfo table of the shared SQLite
 * database, always scoped by the application's current user id. updateHostDevInfo merges a server
 * batch inside one transaction: it first deletes rows named by a control array, then updates or
 * inserts each supplied device keyed by devNo, master uid, family uid and user. The delete methods
 * and the two queries read or remove rows for a master device. The latest-timestamp query lets
 * callers ask for only changes newer than what is stored.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.HostDevInfo;

import java.util.List;

import org.json.JSONArray;

public class HostDevInfoDao {
     private final String TAG="HostDevInfoDao";
    /**
     * Obtained once from DBHelper.getInstance; every method opens its readable or writable
     * database through it.
     */
    private DBHelper helper;

    public HostDevInfoDao( Context context){
        helper=DBHelper.getInstance(context);
    }
    
    /**
     * 更新hostDevInfo表
     * @param list
     * @param ids
     * @return
     * @throws Exception
     */
    public int updateHostDevInfo(List<HostDevInfo> list,JSONArray ids,String masterDevUid,String familyUid)throws Exception{
        SQLiteDatabase db=null;
        Cursor cursor=null;
        // Returns 1 by default and 0 once at least one device from the list has been written, so
        // an empty list returns 1 even when deletions ran.
        int result=1;
        try{
            db=helper.getWritableDatabase();
            // Deletions and upserts share one transaction, so a failure anywhere leaves the table
            // as it was before the call.
            db.beginTransaction();
            // A null or empty ids array skips all deletions, and the method only upserts the list.
            if (ids!=null&&ids.length()>0) {
                // Element 0 is a cutoff devNo; -1 means drop every stored device of this master,
                // family and user.
                int maxNo=ids.getInt(0);
                if (maxNo==-1) {
                    db.execSQL("delete from hostDevInfo where masterDevUid=? and familyUid=? and username = ?", new Object[]{masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id()});
                }else {
                    // Elements 1 onward are joined into a comma list of devNo values to remove,
                    // e.g. ids [5, 2, 3] gives maxNo 5 and "2,3".
                    StringBuilder stringBuilder=new StringBuilder();
                    if (ids.length()>1) {
                        for (int i = 1; i < ids.length(); i++) {
                            if (i==1) {
                                stringBuilder.append(ids.getInt(i));
                            }else {
                                stringBuilder.append(","+ids.getInt(i));
                            }
            }
        }
                    
                    String deleteIds=stringBuilder.toString();
                    // Rows numbered above the cutoff are dropped; with maxNo 5, devNo 6 and higher
                    // go while 1 to 5 stay unless listed.
                    db.execSQL("delete from hostDevInfo where devNo>"+maxNo+" and masterDevUid=? and familyUid=? and username = ?", new Object[]{masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id()});
                
                    // The list is empty when ids holds only the cutoff, e.g. [5], so only the
                    // cutoff delete runs.
                    if (deleteIds!=null&&!"".equals(deleteIds)) {
                        db.execSQL("delete from hostDevInfo where devNo in ("+deleteIds+") and masterDevUid=? and familyUid=? and username = ?", new Object[]{masterDevUid,familyUid,MicroSmartApplication.getInstance().getU_id()});
                    }
                }
            }
            
            // Each upsert runs after the deletions, so a device both listed for deletion and
            // present in the list ends up stored again.
            for(HostDevInfo devInfo:list){
                // The cursor from the previous device is closed before it is replaced; the last
                // one is closed in finally.
                if (cursor!=null) {
                    cursor.close();
                }
                // The lookup binds the application's current user id, the same value that the
                // update and insert below write.
                cursor = db.rawQuery("select * from hostDevInfo where devNo = ? " +
                		"and masterDevUid = ? and familyUid = ? and username = ?",
                        new String[]{String.valueOf(devInfo.getDevNo()),String.valueOf(devInfo.getMasterDevUid()),String.valueOf(devInfo.getFamilyUid()),MicroSmartApplication.getInstance().getU_id()});
                // An existing row is overwritten in place; otherwise a new row is inserted with
                // the same columns.
                if (cursor.moveToFirst()) {
                    ContentValues contentValues=new ContentValues();
                    contentValues.put("devNo", devInfo.getDevNo());
                    contentValues.put("macAddr", devInfo.getMacAddr());
                    contentValues.put("capabilities", devInfo.getCapabilities());
                    contentValues.put("activeType", devInfo.getActiveType());
                    contentValues.put("endpointNum", devInfo.getEndpointNum());
                    contentValues.put("actualNum", devInfo.getActualNum());
                    contentValues.put("devVersion", devInfo.getDevVersion());
                    contentValues.put("timestamp", devInfo.getTimestamp());
                    contentValues.put("masterDevUid", devInfo.getMasterDevUid());
                    contentValues.put("username", MicroSmartApplication.getInstance().getU_id());
                    contentValues.put("familyUid", devInfo.getFamilyUid());
                    contentValues.put("expand", devInfo.getExpand());
                    // The where clause repeats the four key columns of the lookup so only that one
                    // matching row is updated.
                    String  whereClause="devNo = ? and masterDevUid = ? and  username =? and familyUid = ?";
                    String[] whereArgs = {devInfo.getDevNo()+"",devInfo.getMasterDevUid(),MicroSmartApplication.getInstance().getU_id(),devInfo.getFamilyUid()};
                    db.update("hostDevInfo", contentValues, whereClause, whereArgs);
                }else {
                        ContentValues contentValues=new ContentValues();
                        contentValues.put("devNo", devInfo.getDevNo());
                        contentValues.put("macAddr", devInfo.getMacAddr());
                        contentValues.put("capabilities", devInfo.getCapabilities());
                        contentValues.put("activeType", devInfo.getActiveType());
                        contentValues.put("endpointNum", devInfo.getEndpointNum());
                        contentValues.put("actualNum", devInfo.getActualNum());
                        contentValues.put("devVersion", devInfo.getDevVersion());
                        contentValues.put("timestamp", devInfo.getTimestamp());
                        contentValues.put("masterDevUid", devInfo.getMasterDevUid());
                        contentValues.put("username", MicroSmartApplication.getInstance().getU_id());
                        contentValues.put("expand", devInfo.getExpand());
                        contentValues.put("familyUid", devInfo.getFamilyUid());
                        db.insert("hostDevInfo", null, contentValues);
                    }
                  // Set inside the loop, so it flips to 0 on the first device processed.
                  result=0;       
            }
            // Without this call endTransaction rolls back, which is what happens when any
            // statement above throws.
            db.setTransactionSuccessful();
        }catch (Exception e) {
            // The exception reaches the caller unchanged, after finally has closed the cursor and
            // ended the transaction.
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
    


    /**
     * 根据macAddr删除主机关联的从机
     * @param macAddr
     * @return
     */
    public int delHostDevInfoByMacAddr(String macAddr,String masterDevUid) {
        int result=1;
        try {
            SQLiteDatabase db=helper.getWritableDatabase();
            // Unlike the variant below, the family uid comes from the application's current family
            // rather than a parameter.
            db.execSQL("delete from hostDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?", 
                    new Object[]{macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),MicroSmartApplication.getInstance().getFamilyUid()});
            // Returns 0 after the statement runs and 1 if it threw; the error is only printed.
            result=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 根据macAddr删除主机关联的从机
     * @param macAddr
     * @param masterDevUid
     * @param familyUid
     * @return
     */
    public int delHostDevInfoByMacAddrAndFamily(String macAddr,String masterDevUid,String familyUid) {
        int result=1;
        try {
            SQLiteDatabase db=helper.getWritableDatabase();
            // Same delete as delHostDevInfoByMacAddr except the caller chooses the family uid.
            db.execSQL("delete from hostDevInfo where macAddr = ? and masterDevUid = ? and username = ? and familyUid=?", 
                    new Object[]{macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id(),familyUid});
            result=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 根据uid删除主机关联的从机
     * @param uid
     * @return
     */
    public int delHostDevInfoByUid(String uid,String familyUid) {
        int result=1;
        try {
            SQLiteDatabase db=helper.getWritableDatabase();
            // Removes every sub-device of the master device for this user and family, regardless
            // of devNo or MAC address.
            db.execSQL("delete from hostDevInfo where masterDevUid = ? and username = ? and familyUid=?", 
                    new Object[]{uid,MicroSmartApplication.getInstance().getU_id(),familyUid});
            result=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 根据uid查询网关下面子设备最近同步的时间戳
     * @param uid
     * @param username
     * @param familyUid
     * @return
     */
    public String selHostDevInfoTimestamp(String uid,String username,String familyUid) {
        String result=null;
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor c=null;
        try {
            // The aggregate always yields one row; with no matching rows MAX gives NULL, so the
            // method returns null.
            c=db.rawQuery("select MAX(timestamp) as timestamp from hostDevInfo where masterDevUid =? and username = ? and familyUid=?",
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
    
    /**
     * 根据macAddr查询设备
     * @param macAddr
     * @param masterDevUid
     * @return
     */
    public HostDevInfo selHostDevInfoBymacAddr(String macAddr,String masterDevUid){
        // A fresh object is returned even when nothing matched, with its fields left at their
        // defaults.
        HostDevInfo hostDevInfo=new HostDevInfo();
        Cursor c=null;
        try{
            SQLiteDatabase db=helper.getReadableDatabase();
            // Only MAC address, master uid and user are matched, so rows from any family qualify.
            c=db.rawQuery("select * from hostDevInfo where macAddr = ? and masterDevUid =? and username = ?", 
                    new String[]{macAddr,masterDevUid,MicroSmartApplication.getInstance().getU_id()});
            // If several rows match, each one overwrites the fields and the last row read wins.
            while (c.moveToNext()) {
                hostDevInfo.setDevNo(c.getInt(c.getColumnIndex("devNo")));
                hostDevInfo.setMacAddr(c.getString(c.getColumnIndex("macAddr")));
                hostDevInfo.setCapabilities(c.getInt(c.getColumnIndex("capabilities")));
                hostDevInfo.setActiveType(c.getInt(c.getColumnIndex("activeType")));
                hostDevInfo.setEndpointNum(c.getInt(c.getColumnIndex("endpointNum")));
                hostDevInfo.setActualNum(c.getInt(c.getColumnIndex("actualNum")));
                hostDevInfo.setDevVersion(c.getString(c.getColumnIndex("devVersion")));
                hostDevInfo.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
                hostDevInfo.setMasterDevUid(c.getString(c.getColumnIndex("masterDevUid")));
                hostDevInfo.setUsername(c.getString(c.getColumnIndex("username")));
                hostDevInfo.setFamilyUid(c.getString(c.getColumnIndex("familyUid")));
                hostDevInfo.setExpand(c.getString(c.getColumnIndex("expand")));
            }
        }catch (Exception e) {
        	e.printStackTrace();
        }finally{
            if(c!=null)c.close();
        }
        return hostDevInfo;
        
    }
    
}
