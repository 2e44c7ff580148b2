/*
 * Downloads an app update APK through the system DownloadManager and opens the package installer
 * once it finishes. A caller starts the service with the URL in the DOWNLOAD_URL extra.
 * onStartCommand enqueues one Wi-Fi-only download and keeps its id in downloadID. A receiver
 * registered in onCreate handles notification clicks and download completion. On completion it
 * looks up the file's local URI by the broadcast's id and hands it to the installer. The
 * isDownLoading flag is shared by onStartCommand, the receiver and queryStatus, and it blocks a
 * new enqueue while the last status query reported a running download.
 */
package cc.miterio.base.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import cc.miterio.base.utils.ToastUtil;

import java.io.File;

import org.xutils.common.util.LogUtil;

/**
 * 简单的软件更新Service
 */
public class UpdateService extends Service {
	/**
	 * Prefix concatenated directly onto log messages, with no separator.
	 */
	private String TAG = "UpdateService";
	/**
	 * Extra key under which the starting Intent must carry the download URL.
	 */
	public static final String DOWNLOAD_URL = "DownloadURL";
	private DownloadManager downloadManager;
	/**
	 * Set to true only by queryStatus when it sees STATUS_RUNNING; every other status and the
	 * completion broadcast set it back to false.
	 */
	private boolean isDownLoading;
	private Context mContext;
	/**
	 * -1 means this service instance has not enqueued anything yet, so onStartCommand skips the
	 * status query.
	 */
	private long downloadID = -1;
	/**
	 * Gates every print() call; while false, print logs nothing.
	 */
	private boolean isDebugMode = false;
	/**
	 * Filled in onStartCommand before startDownload, which uses it as the download notification
	 * title.
	 */
	private String appName;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("onCreate()");
		mContext = this;
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Registered once per service instance, after downloadManager is set, because both
		// handlers query it.
		initBroadcastReciever();
	}

	private void initBroadcastReciever() {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@SuppressLint("NewApi")
			@Override
			public void onReceive(Context context, Intent intent) {
				printBundle(intent);
				String action = intent.getAction();
				if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {// 广播：在下载过程中通知栏被单击
					LogUtil.i(TAG + "ACTION_NOTIFICATION_CLICKED");
					// Refreshes isDownLoading from the real download status before deciding
					// whether to show the toast.
					queryStatus(downloadID);
					if (isDownLoading)
						ToastUtil.showToast(mContext, "正在下载...");
				}
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {// 广播：下载完毕
					LogUtil.i(TAG + "ACTION_DOWNLOAD_COMPLETE");
					isDownLoading = false;
					// The id comes from the broadcast, not from downloadID, so the path lookup
					// follows the download the broadcast names.
					long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					String savePath = querySavePath(myDwonloadID);
					if (!TextUtils.isEmpty(savePath)) {
						Uri uri = Uri.parse(savePath);
						print(TAG, "uri.getPath(): " + uri.getPath());
						File file = new File(uri.getPath());
						print(TAG, "file.exists(): " + file.exists());
						// The installer is launched only if the downloaded file is actually
						// present on disk.
						if (file.exists()) {
							installApk(uri);
						}
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, intentFilter);
	}

	/** 根据id查询下载的apk包保存路径savePath */
	@SuppressLint("NewApi")
	private String querySavePath(long downId) {
		// Returns null when no row matches the id; otherwise returns the local URI string from the
		// first matching row.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		Cursor c = downloadManager.query(query);
		if (c.getCount() == 0) {
			return null;
		} else {
			c.moveToFirst();
			String savePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			print(TAG, "savePath: " + savePath);
			c.close();
			return savePath;
		}
	}

	/** 安装新版本apk包 */
	private void installApk(Uri savePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because startActivity is called from a Service context, which has
		// no activity task to join.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(savePath, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/** 格式化日志显示 */
	private void print(String TAG, String msg) {
		// Default level 2 maps to LogUtil.i.
		print(TAG, msg, 2);
	}

	/**
	 * Levels 0 to 4 pick the log method and any other value logs nothing; nothing is logged at all
	 * unless isDebugMode is set.
	 */
	private void print(String TAG, String msg, int level) {
		if (isDebugMode) {
			switch (level) {
			// 测试阶段
			case 0:
				LogUtil.v(TAG + msg);
				break;
			// 调试阶段
			case 1:
				LogUtil.d(TAG + msg);
				break;
			// 一般提示信息
			case 2:
				LogUtil.i(TAG + msg);
				break;
			// 警告
			case 3:
				LogUtil.w(TAG + msg);
				break;
			// 错误
			case 4:
				LogUtil.d(TAG + msg);
				break;
			}
		}
	}

	/** 打印Intent的携带的值 */
	private void printBundle(Intent intent) {
		// Logs only the extra keys, not their values.
		Bundle bundle = intent.getExtras();
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			sb.append("\nkey:" + key);
		}
		LogUtil.d("test" + sb.toString());
	}

	/** 第一次启动调用onCreate方法后接着调用onStartCommand */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG + "onStartCommand()");
		// Resolved on every start so the title is ready before startDownload runs below.
		appName = (String) mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo());

		// 查询下载进度
		if (downloadID != -1) {
			// Any exception from the status query is swallowed, so handling of the new intent
			// always continues with an up-to-date isDownLoading.
			try {
				queryStatus(downloadID);
			} catch (Exception e) {
			}
		}

		LogUtil.d(TAG + "intent: " + intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String url = bundle.getString(DOWNLOAD_URL);
				LogUtil.d(TAG + "url: " + url);
				if (!TextUtils.isEmpty(url)) {
					// While a download is reported running, the new URL is ignored and only a
					// toast is shown.
					if (isDownLoading) {
						ToastUtil.showToast(mContext, "正在下载，请稍后...");
					} else {
						startDownload(url);
						ToastUtil.showToast(mContext, "开始下载！");
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/** 第一次启动调用onCreate方法后接着调用onBind */
	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d(TAG + "onBind()");
		// Returning null means bindService callers receive no binder; the service is driven only
		// through onStartCommand.
		return null;
	}

	/** 解除绑定执行onUnbind()方法 */
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d(TAG + "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG + "onDestroy()");
	}

	/** 开始下载 */
	@SuppressLint("NewApi")
	private void startDownload(String url) {
		Uri resource = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// 仅在WIFI下下载
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		String fileName = url.substring(url.lastIndexOf(File.separator) + 1);
		// The public Downloads directory is created if absent before the request targets it.
		File cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		// 此处设置了下载到本地SD卡的文件夹是DownLoads文件夹中
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setTitle(appName);
		request.setDescription("正在更新，请稍后");
		// API 11以下使用setShowRunningNotification设置系统通知栏是否显示下载通知条，API 11及以上使用
		// setNotificationVisibility设置是否显示下载通知条
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			request.setShowRunningNotification(true);
		} else {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}
		// 设置在系统下载管理界面中可见
		request.setVisibleInDownloadsUi(true);
		// Overwrites any earlier id, so only the most recent enqueue is tracked by queryStatus and
		// the notification-click handler.
		downloadID = downloadManager.enqueue(request);
		LogUtil.d(TAG + "id: " + downloadID);
	}

	/** 根据downloadID来查询下载进度 */
	@SuppressLint("NewApi")
	private void queryStatus(long downloadID) {
		// The local TAG shadows the field, so these logs are prefixed with the method name.
		String TAG = "queryStatus";
		LogUtil.d(TAG + "-----------------queryStatus()--------------------");
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadID);
		Cursor c = downloadManager.query(query);
		// An empty cursor means the id is unknown; the method returns without touching
		// isDownLoading.
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		// Only RUNNING sets the flag to true, so a pending, paused, finished or failed download
		// lets onStartCommand enqueue again.
		switch (status) {
		case DownloadManager.STATUS_PAUSED:
			isDownLoading = false;
			LogUtil.w(TAG + "STATUS_PAUSED");// 将请求暂停，直到连接条件(如连接网络)通过后继续执行
			// A paused status triggers a lookup that logs the pause reason as a warning.
			queryPause(downloadID);
			break;

		case DownloadManager.STATUS_PENDING:
			isDownLoading = false;
			LogUtil.d(TAG + "STATUS_PENDING");// 等待执行下载
			break;

		case DownloadManager.STATUS_RUNNING:
			isDownLoading = true;
			LogUtil.d(TAG + "STATUS_RUNNING");// 下载进行中
			break;

		case DownloadManager.STATUS_SUCCESSFUL:
			isDownLoading = false;
			LogUtil.i(TAG + "STATUS_SUCCESSFUL");// 下载完成
			break;

		case DownloadManager.STATUS_FAILED:
			isDownLoading = false;
			queryFail(downloadID);
			break;
		}
		c.close();
	}

	/** 查询下载暂停原因 */
	@SuppressLint("NewApi")
	private void queryPause(long downloadID) {
		String TAG = "Pause";
		LogUtil.d(TAG + "-----------------queryPause()--------------------");
		DownloadManager.Query query = new DownloadManager.Query();
		// Filters by status, not by id, and reads the reason from the first paused row.
		query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
		Cursor c = downloadManager.query(query);
		c.moveToFirst();
		// COLUMN_REASON holds a PAUSED_* code for paused rows; codes not listed below log nothing.
		int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
		switch (status) {
		case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
			LogUtil.w(TAG + "PAUSED_QUEUED_FOR_WIFI");// 当下载请求大小超过了在移动网络允许下载的最大值，并且WIFI还没连接时暂停下载
			break;
		case DownloadManager.PAUSED_UNKNOWN:
			LogUtil.w(TAG + "PAUSED_UNKNOWN");// 下载暂停的原因未知
			break;
		case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
			LogUtil.w(TAG + "PAUSED_WAITING_FOR_NETWORK");// 因为无网络连接，下载暂停
			break;
		case DownloadManager.PAUSED_WAITING_TO_RETRY:
			LogUtil.w(TAG + "PAUSED_WAITING_TO_RETRY");// 由于一个错误发生时下载暂停，系统将会尝试进行下载重连
			break;
		}
		c.close();
	}

	/** 查询下载失败原因 */
	@SuppressLint("NewApi")
	private void queryFail(long downloadID) {
		String TAG = "Fail";
		LogUtil.d(TAG + "-----------------queryFail()--------------------");
		DownloadManager.Query query = new DownloadManager.Query();
		// Likewise reads the reason from the first failed row, selected by status rather than by
		// id.
		query.setFilterByStatus(DownloadManager.STATUS_FAILED);
		Cursor c = downloadManager.query(query);
		c.moveToFirst();
		c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
		c.close();
	}
}
