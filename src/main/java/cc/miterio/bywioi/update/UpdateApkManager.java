/*
 * Checks a server for a newer app build and offers the user an update dialog. checkVersion reads
 * the installed versionCode into Global.localVersion, downloads and parses a version XML into the
 * static mHashMap, stores its "version" entry in Global.serverVersion, and returns true only when
 * the server number is larger. update builds its dialog text from mHashMap's "message", so it
 * relies on an earlier checkVersion having filled the map. After mFinish drops the held context,
 * resources and application, neither method can run.
 */
package cc.miterio.bywioi.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xutils.common.util.LogUtil;

public class UpdateApkManager {

	private Context context;
	private Resources resources;
	/**
	 * Shared by every instance: checkVersion fills it from the parsed XML and update reads it. It
	 * stays null until a check gets as far as parsing.
	 */
	public static HashMap<String, String> mHashMap;
	private MicroSmartApplication application;
	private final String TAG="UpdateApkManager";
	


	public UpdateApkManager(Context context) {
		super();
		this.context = context;
		this.resources = context.getResources();
		this.application = (MicroSmartApplication) context.getApplicationContext();
	}



	public void update() {
		LogUtil.d("checkVersionUpdae()-发现新版本，提示用户更新");
		// Throws a NullPointerException if checkVersion never filled mHashMap.
		String msg=mHashMap.get("message");
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert .setTitle(resources.getString(R.string.version_update))
				.setMessage(msg)// 设置内容
				.setPositiveButton(resources.getString(R.string.update_now),// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtil.d("checkVersionUpdae()-开始下载wiwo.apk");
								 // Both buttons set the show-update value to 1; only this one then
								 // starts the download thread.
								 application.setShowUpdate(1);
								ThreadDownLoad down = new ThreadDownLoad(context);
								down.start();

							}
						})
				.setNegativeButton(resources.getString(R.string.latter_update),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								application.setShowUpdate(1);
								dialog.dismiss();
							}
						});
		final Dialog dialog = alert.create();
		try {
			// The dialog is held back only when the "setting" preferences hold downloadFlag equal
			// to 2. A missing key, any other value, or any exception while reading shows it.
			if (context.getSharedPreferences("setting", Context.MODE_PRIVATE)
					.contains("downloadFlag")) {
				int status = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
						.getInt("downloadFlag", -1);
				LogUtil.d("checkVersionUpdae()-wiwo更新状态-status=" + status);
				// 2: download already finished
				if (status == 2) {
					dialog.cancel();
				} else {
					dialog.show();
				}
			} else {
				dialog.show();
			}

		} catch (Exception e) {
			dialog.show();
		}
	
	}
	



	/**
	 * 检查版本信息
	 */
	public boolean checkVersion() {
		// The installed package's versionCode is the local number compared below; if that package
		// is not installed the check returns false.
		try {
			if("zhijia".equals("amy")){
				Global.localVersion = context.getPackageManager().getPackageInfo("cc.miterio.byamy", 0).versionCode;
			}else if("zhijia".equals("zhianjia")){
				Global.localVersion = context.getPackageManager().getPackageInfo("cc.miterio.byzaj", 0).versionCode;
			}else{
				Global.localVersion = context.getPackageManager().getPackageInfo("cc.miterio.byzj", 0).versionCode;
			}

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}
		// Any exception from building the URL through parsing returns false. mHashMap keeps its
		// previous value unless parseXml had already returned.
		try {
			String versionxmlUrl;
			if("zhijia".equals("zhianjia")){
				versionxmlUrl=Constant.APK_VERSION_URL_ZAJ;
			}else if("zhijia".equals("amy")){
				versionxmlUrl=Constant.APK_VERSION_URL_AMY;
			}else{
				versionxmlUrl=Constant.APK_VERSION_URL;
			}
			URL myurl = new URL(versionxmlUrl);



			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();

			conn.setRequestProperty("contentType", "GBK");

			/* 允许Input */
			conn.setDoInput(true);
			conn.connect();
			InputStream inStream = conn.getInputStream();

			ParseXmlService service = new ParseXmlService();
			mHashMap = service.parseXml(inStream);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}

		if (null != mHashMap) {
			// Integer.valueOf runs outside the try, so a missing or non-numeric version entry
			// throws NumberFormatException to the caller.
			Global.serverVersion = Integer.valueOf(mHashMap.get("version"));
			LogUtil.d("checkVersion()-版本号"+Global.localVersion+"|"+Global.serverVersion);
		} else {
			return false;
		}
		// Example: local 12 and server 13 return true; equal or lower server numbers return false.
		if (Global.localVersion < Global.serverVersion) {
			return true;
		}
		return false;

	}
	
	/**
	 * Clears the held references so the manager no longer keeps the context alive; the static
	 * mHashMap is left as it is.
	 */
	public void mFinish(){
		context=null;
		resources=null;
		application=null;
	}
}
