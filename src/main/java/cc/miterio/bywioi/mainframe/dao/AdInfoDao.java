/*
 * Keeps a local SQLite cache of ad records in the adInfo table, separated by user through its
 * username column. Each write method deletes a user's rows and then inserts the new list inside
 * one transaction, so readers never see a half-replaced set. Each read method runs a parameterized
 * select, maps every row through setData, and closes its cursor in a finally block. Most reads
 * take the user from MicroSmartApplication's current u_id rather than from a parameter.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdInfoDao {
	private DBHelper helper;
	private final String TAG = "AdInfoDao";

	public AdInfoDao(Context cxt) {
		helper = DBHelper.getInstance(cxt);
	}

	/**
	 * Copies the eleven adInfo columns from the cursor's current row into the given object and
	 * returns that same object. The cursor must already be positioned on a row.
	 */
	private AdInfo setData(Cursor c, AdInfo ad) {
		ad.setAdNo(c.getString(c.getColumnIndex("adNo")));
		ad.setAdId(c.getString(c.getColumnIndex("adId")));
		ad.setAdProduct(c.getString(c.getColumnIndex("adProduct")));
		ad.setAdPosition(c.getString(c.getColumnIndex("adPosition")));
		ad.setAdTheme(c.getString(c.getColumnIndex("adTheme")));
		ad.setImgScale(c.getString(c.getColumnIndex("imgScale")));
		ad.setFileLocation(c.getString(c.getColumnIndex("fileLocation")));
		ad.setFileSuffix(c.getString(c.getColumnIndex("fileSuffix")));
		ad.setLinkUrl(c.getString(c.getColumnIndex("linkUrl")));
		ad.setUsername(c.getString(c.getColumnIndex("username")));
		ad.setExpand(c.getString(c.getColumnIndex("expand")));
		return ad;
	}

	
	/**
	 * Replaces every stored ad of the user on the first element with the given list. The list must
	 * be non-empty, since ads.get(0) throws on an empty list before anything is deleted. All
	 * elements are assumed to share that username.
	 */
	public void insAdInfos(List<AdInfo> ads) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
		// A single ContentValues is reused for every row. This works because each pass puts all
		// eleven keys again, overwriting the previous row's values before insert.
		ContentValues cv = new ContentValues();
		db.execSQL("delete from adInfo where username=? ", new Object[] { ads.get(0).getUsername() });
		for (AdInfo ad : ads) {
			cv.put("adNo", ad.getAdNo());
			cv.put("adId", ad.getAdId());
			cv.put("adProduct", ad.getAdProduct());
			cv.put("adPosition", ad.getAdPosition());
			cv.put("adTheme", ad.getAdTheme());
			cv.put("imgScale", ad.getImgScale());
			cv.put("fileLocation", ad.getFileLocation());
			cv.put("fileSuffix", ad.getFileSuffix());
			cv.put("linkUrl", ad.getLinkUrl());
			cv.put("username", ad.getUsername());
			cv.put("expand", ad.getExpand());
			db.insert("adInfo", null, cv);
		}
		// Without this mark, endTransaction rolls back both the delete and the inserts. An
		// exception in the loop therefore leaves the old rows in place.
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Replaces only the given user's rows for one position, leaving their other positions
	 * untouched. The same rule holds: the list must be non-empty.
	 */
	public void insAdInfos(List<AdInfo> ads,String adPosition) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
		ContentValues cv = new ContentValues();
		// The position deleted is the adPosition argument, not each ad's own field. An ad whose
		// field differs is still inserted but is not cleared by the next call for this position.
		db.execSQL("delete from adInfo where username=? and adPosition=?", new Object[] { ads.get(0).getUsername(),adPosition });
		for (AdInfo ad : ads) {
			cv.put("adNo", ad.getAdNo());
			cv.put("adId", ad.getAdId());
			cv.put("adProduct", ad.getAdProduct());
			cv.put("adPosition", ad.getAdPosition());
			cv.put("adTheme", ad.getAdTheme());
			cv.put("imgScale", ad.getImgScale());
			cv.put("fileLocation", ad.getFileLocation());
			cv.put("fileSuffix", ad.getFileSuffix());
			cv.put("linkUrl", ad.getLinkUrl());
			cv.put("username", ad.getUsername());
			cv.put("expand", ad.getExpand());
			db.insert("adInfo", null, cv);
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Loads every ad for an explicit user and position. Errors are printed and yield whatever rows
	 * were read so far, or an empty list.
	 */
	public List<AdInfo> queryLoadAdList(String adPosition,String uid){
		List<AdInfo> ls = new ArrayList<AdInfo>();
		Cursor c = null;
		try {
			
			SQLiteDatabase db = helper.getReadableDatabase();
			
			c = db.rawQuery("select * from adInfo where  username = ? and adPosition = ?", new String[] {uid,adPosition});
			while (c.moveToNext()) {
				AdInfo ad = new AdInfo();
				ad = setData(c, ad);
				ls.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return ls;
	}

	public List<AdInfo> queryList(String adPosition) {
		List<AdInfo> ls = new ArrayList<AdInfo>();
		Cursor c = null;
		try {
			String u_id = MicroSmartApplication.getInstance().getU_id();
			SQLiteDatabase db = helper.getReadableDatabase();
			// With no logged-in u_id, the query drops the username filter and returns that
			// position's ads for all users.
			if(TextUtils.isEmpty(u_id)){
				c = db.rawQuery("select * from adInfo where adPosition = ?", new String[] {adPosition});
			}else{
				c = db.rawQuery("select * from adInfo where  username = ? and adPosition = ?", new String[] {u_id,adPosition});
			}
			while (c.moveToNext()) {
				AdInfo ad = new AdInfo();
				ad = setData(c, ad);
				ls.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return ls;
	}
	
	/**
	 * Looks up one ad by product, position, scale and current user. It returns null when nothing
	 * matches.
	 */
	public AdInfo selectAdInfo(String adProduct,String adPosition,String imgScale){
		AdInfo ad = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from adInfo where adProduct = ? and adPosition = ? and imgScale = ? and username = ? ", new String[] {adProduct,adPosition,imgScale,MicroSmartApplication.getInstance().getU_id()});
			// Each row overwrites ad, so with several matches the last row the cursor yields is
			// returned.
			while (c.moveToNext()) {
				ad = new AdInfo();
				ad = setData(c, ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return ad;
	}
	/**
	 * Lists the current user's ads for one image scale and position. It returns an empty list on
	 * no match or error.
	 */
	public List<AdInfo> queryAdInfos(String scale,String adPosition){
		List<AdInfo> ls = new ArrayList<AdInfo>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from adInfo where imgScale = ? and adPosition = ? and username = ? ", new String[] {scale,adPosition,MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				AdInfo ad = new AdInfo();
				ad = setData(c, ad);
				ls.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return ls;
	}
	/**
	 * Like selectAdInfo, it returns the last matching row for the position and current user, or
	 * null.
	 */
	public AdInfo findAdInfo(String adPosition){
		AdInfo ad = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery("select * from adInfo where adPosition = ? and username = ? ", new String[] {adPosition,MicroSmartApplication.getInstance().getU_id()});
			while (c.moveToNext()) {
				ad = new AdInfo();
				ad = setData(c, ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return ad;
	}
	/**
	 * Deletes the rows of MicroSmartApplication's current u_id. It returns 0 on success and 1 if
	 * the delete threw.
	 */
	public int delAdInfo(String familyUid) {
		int result = 0;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.execSQL("delete from adInfo where username = ?", new Object[] { MicroSmartApplication.getInstance().getU_id() });
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		} 
		return result;
	}
}
