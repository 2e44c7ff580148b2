/*
 * Keeps the timezone_city table of cities and their time zones, using the shared DBHelper. A bulk
 * load replaces the whole table inside one transaction, so the wipe and the refill are applied
 * together. One query groups every city into five continent lists in a fixed order, and another
 * looks up a single city by its number.
 */
package cc.miterio.bywioi.mainframe.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.bywioi.db.DBHelper;
import cc.miterio.bywioi.mainframe.model.TimeZoneCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 时区信息
 */
public class TimeZoneDao {
	private static final String TAG = "TimeZoneDao";
	private DBHelper helper;

	/*
	 * 构造方法
	 */
	public TimeZoneDao(Context mContext) {
		helper = DBHelper.getInstance(mContext);
	}

	public void insTimeZoneCitys(List<TimeZoneCity> cityInfo) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.beginTransaction();
		try {
		// Clears the entire table first, so after the commit it holds exactly the given list.
		String sql = "delete from timezone_city ";
		db.execSQL(sql, new Object[0]);
		// Reused for each city; all five keys are overwritten on every pass.
		ContentValues cv = new ContentValues();
		for (TimeZoneCity city : cityInfo) {
			cv.put("cityNo", city.getCityNo());
			cv.put("cityNameEn", city.getCityNameEn());
			cv.put("cityNameCh", city.getCityNameCh());
			cv.put("continent", city.getContinent());
			cv.put("timeZone", city.getTimeZone());
			db.insert("timezone_city", null, cv);
		}
		if (db != null) {
			db.setTransactionSuccessful();
		}
		} finally {
			// Ending without setTransactionSuccessful, as after a throw, rolls back the delete and
			// the inserts.
			db.endTransaction();
		}
	}

	/**
	 * 嵌套list集合： 按洲分组(非洲，美洲，亚洲，欧洲，大洋洲).
	 * @return
	 */
	public List<List<TimeZoneCity>> searchByContinent() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Filled in a fixed order: africa, america, asia, europe, oceania, so callers index the
		// result by position.
		List<List<TimeZoneCity>> result=new ArrayList<List<TimeZoneCity>>();
		List<TimeZoneCity> africaTZList=new ArrayList<TimeZoneCity>();
		List<TimeZoneCity> americaTZList=new ArrayList<TimeZoneCity>();
		List<TimeZoneCity> asiaTZList=new ArrayList<TimeZoneCity>();
		List<TimeZoneCity> europeTZList=new ArrayList<TimeZoneCity>();
		List<TimeZoneCity> oceaniaTZList=new ArrayList<TimeZoneCity>();
		try {
			db = this.helper.getReadableDatabase();
			String sql = "select * from timezone_city ";
			String cityNameEn = null;
			String cityNameCh=null;
			String continent=null;
			String timeZone = null;
			int cityNo;
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				 cityNo = cursor.getInt(cursor.getColumnIndex("cityNo"));
				// A null column value makes trim() throw; the exception is caught and the cities
				// read so far are still returned.
				cityNameEn = cursor.getString(cursor.getColumnIndex("cityNameEn")).trim();
				cityNameCh = cursor.getString(cursor.getColumnIndex("cityNameCh")).trim();
				continent = cursor.getString(cursor.getColumnIndex("continent")).trim();
				timeZone = cursor.getString(cursor.getColumnIndex("timeZone")).trim();
				TimeZoneCity timezonecity=new TimeZoneCity();
				timezonecity.setCityNo(cityNo);
				timezonecity.setCityNameCh(cityNameCh);
				timezonecity.setCityNameEn(cityNameEn);
				timezonecity.setContinent(continent);
				timezonecity.setTimeZone(timeZone);
				// Requires an exact lowercase match after trimming, so a value such as "Asia" or
				// any other continent is dropped from every list.
				if("africa".equals(continent))
				africaTZList.add(timezonecity);
				else if("america".equals(continent))
				americaTZList.add(timezonecity);
				else if("asia".equals(continent))
				asiaTZList.add(timezonecity);
				else if("europe".equals(continent))
				europeTZList.add(timezonecity);
				else if("oceania".equals(continent))
				oceaniaTZList.add(timezonecity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// All five lists are always added, even when they are empty or the query failed.
		result.add(africaTZList);
		result.add(americaTZList);
		result.add(asiaTZList);
		result.add(europeTZList);
		result.add(oceaniaTZList);
		return result;
	}

	/**
	 * 
	 * @param no  城市ID
	 * @return
	 */
	public TimeZoneCity selTimeZoneCityById(int no){
		SQLiteDatabase db=null;
		Cursor cursor=null;
		TimeZoneCity city=null;
		try {
			db=this.helper.getReadableDatabase();
			String sql="select * from timezone_city where cityNo=? ";
			// The number is bound as a string argument.
			cursor=db.rawQuery(sql, new String[]{no+""});
			// Reads only the first matching row and returns null when none exists; unlike
			// searchByContinent, these values are not trimmed.
			if(cursor.moveToFirst()){
				city=new TimeZoneCity();
				city.setCityNo(cursor.getInt(cursor.getColumnIndex("cityNo")));
				city.setCityNameEn(cursor.getString(cursor.getColumnIndex("cityNameEn")));
				city.setCityNameCh(cursor.getString(cursor.getColumnIndex("cityNameCh")));
				city.setTimeZone(cursor.getString(cursor.getColumnIndex("timeZone")));
				city.setContinent(cursor.getString(cursor.getColumnIndex("continent")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return city;
	}

}
