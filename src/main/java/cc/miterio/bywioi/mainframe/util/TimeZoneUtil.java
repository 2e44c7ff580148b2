/*
 * Reads an assets text file line by line, splits each line on "---", and turns lines with number,
 * English name, continent and time zone fields into TimeZoneCity objects. Any failure ends reading
 * and returns the cities gathered so far.
 */
package cc.miterio.bywioi.mainframe.util;

import android.content.Context;

import cc.miterio.bywioi.mainframe.model.TimeZoneCity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TimeZoneUtil {
	/**
	 * 读取assets中的时区城市文件
	 * @param context
	 * @param path assets中的文件名
	 */
	public static List<TimeZoneCity> initTimeZoneCity(Context context,String path){
		List<TimeZoneCity> timeZoneCities =new ArrayList<TimeZoneCity>(); 
		try {
			InputStream is = context.getAssets().open(path);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] city = line.split("---");
				// Lines without "---" are skipped.
				if (city.length == 1) {
					continue;
				}
				TimeZoneCity timeZoneCity = new TimeZoneCity();
				// A non-numeric first field, or a line with only two or three fields, throws and
				// stops the whole read.
				int cityNo = Integer.parseInt(city[0].trim());
				String cityNameEn = city[1].trim();
				String continent = city[2].trim();
				String timeZone = city[3].trim();
				timeZoneCity.setCityNameEn(cityNameEn);
				// The Chinese name is always left empty.
				timeZoneCity.setCityNameCh("");
				timeZoneCity.setCityNo(cityNo);
				timeZoneCity.setContinent(continent);
				timeZoneCity.setTimeZone(timeZone);
				timeZoneCities.add(timeZoneCity);
			}
		} catch (Exception e) {
		}
		return timeZoneCities;
	}
}
