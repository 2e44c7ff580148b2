/*
 * Keeps one-time flags in SharedPreferences, each under the key "state" in its own preferences
 * file. A missing key reads as true, so each flag means "first time" until its save method writes
 * false. Nothing here sets a flag back to true.
 */
package cc.miterio.bywioi.ir.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.miterio.bywioi.application.MicroSmartApplication;

/**
 * 标记首次打开程序
 */
public class PropertySave {

	/**
	 * 保存是否第一次打开
	 */
	public static void saveIsFirstOpen(Context context) {
		SharedPreferences sp = context.getSharedPreferences("first",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("state", false);
		// commit writes synchronously before returning, so a getter called right after sees false.
		et.commit();
	}

	/**
	 * 是否首次打开APP
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstOpen(Context context) {
		return context.getSharedPreferences("first", Context.MODE_PRIVATE)
				.getBoolean("state", true);
	}

	/**
	 * 保存用户是否第一次登录
	 * 
	 * @param context
	 */
	public static void saveIsFirstLogin(Context context) {
		// The file name is the current user's id, so the first-login flag is kept separately for
		// each user.
		SharedPreferences sp = context.getSharedPreferences(
				MicroSmartApplication.getInstance().getU_id(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("state", false);
		et.commit();
	}

	/**
	 * 获取用户是否第一次登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstLogin(Context context) {
		return context.getSharedPreferences(
				MicroSmartApplication.getInstance().getU_id(),
				Context.MODE_PRIVATE).getBoolean("state", true);
	}

	/**
	 * 保存是否第一次选择快捷通道
	 */
	public static void saveIsFirstInsChannel(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ShortCutChannel",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("state", false);
		et.commit();
	}

	/**
	 * 获取是否第一次选择快捷通道
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstInsChannel(Context context) {
		return context.getSharedPreferences("ShortCutChannel",
				Context.MODE_PRIVATE).getBoolean("state", true);
	}
}
