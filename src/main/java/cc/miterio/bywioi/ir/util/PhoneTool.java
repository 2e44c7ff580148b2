/*
 * Measures the screen and status bar, and sizes views from a 640 by 1136 design grid. The layout
 * setters read the full display size through obtainResolution. They subtract a status bar height
 * read by reflection from the platform's internal dimension resource, then scale the requested
 * design width and height to real pixels. Each measuring call overwrites the shared static
 * phonewidth and phoneheight, so those fields hold only the last measured values. The Context
 * passed to obtainResolution must be an Activity, because it is cast to one.
 */
package cc.miterio.bywioi.ir.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.xutils.common.util.LogUtil;

/**
 * 获取手机宽高和版本号
 * 
 * 
 */
public class PhoneTool {

	// 手机宽度
	private static int phonewidth;
	// 手机高度
	private static int phoneheight;

	/**
	 * 
	 * 
	 * @Description: 获取屏幕宽高 宽width 高 height
	 * @param context
	 * @return
	 */
	public static int[] obtainResolution(Context context) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		int width = displaysMetrics.widthPixels;
		int height = displaysMetrics.heightPixels;
		int[] wh = { width, height };
		return wh;
	}

	/**
	 * 获取软件版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String obtainVersionName(Context context) {
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the empty string set above is returned.
		return versionName;
	}

	/**
	 * 
	 * 
	 * @Description: 获取TitleBar的高度
	 * @param activity
	 * @return
	 */
	public static int getTitleBarHeight(Activity activity) {
		Rect outRect1 = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect1);
		// The top of the visible display frame is taken as the status bar height.
		int mStatusBarHeight = outRect1.top;

		int contentViewTop = activity.getWindow()
				.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// The content view's top minus the status bar height leaves the height of the title bar
		// between them.
		return contentViewTop - mStatusBarHeight;
	}

	/*
	 * 
	 * 
	 * @Description: 获取屏幕宽度和去掉状态栏后的高度
	 * 
	 * @param activity
	 * 
	 * @return
	 */
	public static int[] getViewWandH(Activity activity) {

		phonewidth = obtainResolution(activity)[0];
		// The display is queried twice, once for each dimension.
		phoneheight = obtainResolution(activity)[1];
		// 获取状态栏高度
		int statusBarthetHeight = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection; if any step fails,
			// the height stays 0 and the full display height is used.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			// The field is static, so the instance passed to get only satisfies the call
			// signature.
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusBarthetHeight = activity.getResources()
					.getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int wh[] = { phonewidth, phoneheight - statusBarthetHeight };
		return wh;
	}

	/**
	 * 
	 * 
	 * @Description: 获取去掉状态栏后的屏幕高度
	 * @param activity
	 * @return
	 */
	public static int getViewHeight(Activity activity) {
		phonewidth = obtainResolution(activity)[0];
		phoneheight = obtainResolution(activity)[1];
		// 获取状态栏高度
		int statusBarthetHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusBarthetHeight = activity.getResources()
					.getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, a 1920 pixel display with a 72 pixel status bar returns 1848.
		return phoneheight - statusBarthetHeight;
	}

	/**
	 * 
	 * 
	 * @Description: 按640x1136的设计尺寸为LinearLayout中的控件设置宽高
	 * @param activity
	 * @param view
	 * @param w
	 *            //控件宽，-1为MATCH_PARENT
	 * @param h
	 *            //控件高，-1为MATCH_PARENT
	 */
	public static void setLinearLayoutTitleHeight(Activity activity,
			View view, int w, int h) {

		// A null view makes the call do nothing.
		if (view != null) {
			// 获取全局手机的宽和高
			phonewidth = obtainResolution(activity)[0];
			phoneheight = obtainResolution(activity)[1];

			// 获取状态栏高度
			int statusBarthetHeight = 0;
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object object = clazz.newInstance();
				int height = Integer.parseInt(clazz
						.getField("status_bar_height").get(object).toString());
				statusBarthetHeight = activity.getResources()
						.getDimensionPixelSize(height);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LinearLayout.LayoutParams layoutParams;

			// Design heights are scaled against this usable height, not the full display height.
			int height = phoneheight - statusBarthetHeight;
			// 设置控件宽和高
			if (w == -1) {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height * h
								/ 1136);
			} else if (h == -1) {
				layoutParams = new LinearLayout.LayoutParams(phonewidth * w
						/ 640, LinearLayout.LayoutParams.MATCH_PARENT);
			} else if (w == -1 && h == -1) {
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			}

			else {
				// Integer division truncates. On a 1080 pixel wide screen, w 320 gives
				// 1080*320/640 = 540. With a usable height of 1848, h 100 gives 184800/1136 = 162.
				layoutParams = new LinearLayout.LayoutParams(phonewidth * w
						/ 640, height * h / 1136);
			}
			// A fresh params object replaces the old one, so any margins or weight already set on
			// the view are lost.
			view.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * 
	 * 
	 * @Description: RelativeLayout自适应
	 * @param activity
	 * @param view
	 * @param w
	 * @param h
	 */
	public static void setRelativeLayoutTitleHeight(Activity activity,
			View view, int w, int h) {

		if (view != null) {
			// 获取全局手机的宽和高
			phonewidth = obtainResolution(activity)[0];
			phoneheight = obtainResolution(activity)[1];

			// 获取状态栏高度
			int statusBarthetHeight = 0;
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object object = clazz.newInstance();
				int height = Integer.parseInt(clazz
						.getField("status_bar_height").get(object).toString());
				statusBarthetHeight = activity.getResources()
						.getDimensionPixelSize(height);
			} catch (Exception e) {
				e.printStackTrace();
			}
			android.widget.RelativeLayout.LayoutParams layoutParams;

			int height = phoneheight - statusBarthetHeight;
			// 设置控件宽和高
			if (w == -1) {
				layoutParams = new android.widget.RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height * h
								/ 1136);
			} else if (h == -1) {
				layoutParams = new android.widget.RelativeLayout.LayoutParams(phonewidth * w
						/ 640, LinearLayout.LayoutParams.MATCH_PARENT);
			} else if (w == -1 && h == -1) {
				layoutParams = new android.widget.RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			}

			else {
				// Uses the same scaling as the LinearLayout version; the new params carry no
				// layout rules, so alignment rules already on the view are dropped.
				layoutParams = new android.widget.RelativeLayout.LayoutParams(phonewidth * w
						/ 640, height * h / 1136);
			}
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 
	 * 
	 * @Description: 获取长宽
	 * @param view
	 */
	public static void gethw(final View view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		// The listener is never removed, so the width and height are logged on every later layout
		// pass as well.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				LogUtil.e("width" + view.getWidth());
				LogUtil.e("height" + view.getHeight());
			}
		});
	}
}
