/*
 * Downloads an update APK on its own thread, shows its progress in a notification, and records the
 * download state under "downloadFlag" in the "setting" preferences (1 started, 2 in progress, 3
 * complete, 4 failed). run prepares a Looper, builds a handler, and calls downloadUpdateFile
 * synchronously, which streams the URL from UpdateApkManager.mHashMap into a file on external
 * storage. The result message is only handled once Looper.loop starts. The handler then either
 * launches the package installer or posts a failure notification. downloadUpdateFile and the
 * handler both use the notification, editor and fileSize fields that run sets up.
 */
package cc.miterio.bywioi.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.wioi.sdk.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.xutils.common.util.LogUtil;

/**
 * 线程下载
 * 
 * 
 */
public class ThreadDownLoad extends Thread {

	private File updateDir = null;
	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	private Context context;
	private Resources resources;

	/**
	 * Replaced in run by a message obtained from updateHandler. The outer catch reuses whichever
	 * message is current, so it can still report a failure.
	 */
	private Message message = new Message();
	private static final String TAG = "ThreadDownLoad";

	/**
	 * 下载状态成功
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	/**
	 * 下载状态失败
	 */
	private static final int DOWNLOAD_FAIL = 1;

	private Handler updateHandler;
	/**
	 * Holds -1 until downloadUpdateFile stores the server's content length. run compares it with
	 * the byte count returned to decide success.
	 */
	private long fileSize = -1;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String date;


	@Override
	public void destroy() {
		LogUtil.d("downloadThread下载线程被进程强行销毁");
		super.destroy();
		// Marks the download as failed (4) when the thread is destroyed, using the editor that run
		// created.
		editor.putInt("downloadFlag", 4);
		editor.commit();
	}

	public ThreadDownLoad(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	public void run() {
		try {
			Looper.prepare();
			// Runs on this thread's Looper, so it handles messages only after Looper.loop is
			// reached. That happens after the download has already returned.
			updateHandler = new Handler() {

				public void handleMessage(Message msg) {
					System.out.println("message------------------------"
							+ message);
					switch (msg.what) {

					case DOWNLOAD_COMPLETE:
						Uri uri = Uri.fromFile(updateFile);
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						// Opens the downloaded file with the APK MIME type, which hands it to the
						// package installer.
						context.startActivity(installIntent);
						updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
						updateNotificationManager.notify(0, updateNotification);
						editor.putInt("downloadFlag", 3);
						editor.commit();
						break;

					case DOWNLOAD_FAIL:

						// 下载失败
						updatePendingIntent = PendingIntent.getActivity(
								context, 0, updateIntent, 0);
						updateNotification.contentIntent = updatePendingIntent;
						updateNotificationManager.notify(0, updateNotification);
						editor.putInt("downloadFlag", 4);
						editor.commit();
						break;
					default:
						break;
					}
				}
			};

			Date date = new Date();
			this.date = DateUtil.YYYY_MM_DD(date);

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (updateDir == null) {
					updateDir = new File(Environment.getExternalStorageDirectory(), Global.downloadDir);
					LogUtil.e("sd卡物理位置" + Environment.getExternalStorageDirectory().toString());
				}
				if (updateFile == null) {
					// The file name comes from the "name" entry of UpdateApkManager.mHashMap, plus
					// ".apk".
					updateFile = new File(updateDir.getPath(),
							UpdateApkManager.mHashMap.get("name") + ".apk");
				}
				// 创建通知
				updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				updateNotification = new Notification();
				updateNotification.contentView = new RemoteViews(
				                context.getPackageName(),
						R.layout.notification_update);
				updateIntent = new Intent(context, MainActivity.class);
				updatePendingIntent = PendingIntent
						.getActivity(context, 0, updateIntent, 0);

				if ("zhijia".equals("amy")) {
					updateNotification.icon = R.drawable.logo_amy;
				} else {
					updateNotification.icon = R.drawable.logo;
				}

				updateNotification.tickerText = resources
						.getString(R.string.wiwo_start_download);
				updateNotification.contentView
						.setTextViewText(
								R.id.title,
								resources
										.getString(R.string.wiwo_start_download));
				updateNotification.contentView.setTextViewText(R.id.time, this.date);
				updateNotification.contentView.setTextViewText(R.id.progress, "0%");
				updateNotification.contentView.setProgressBar(R.id.progressBar,
								100,
								0, false);
				updateNotification.contentIntent = updatePendingIntent;

				try {
					// Defaults to DOWNLOAD_COMPLETE. The failure branches below overwrite what
					// before sending.
					message = updateHandler.obtainMessage();
					message.what = DOWNLOAD_COMPLETE;
					if (!updateDir.exists()) {
						updateDir.mkdirs();
					}
					if (!updateFile.exists()) {
						updateFile.createNewFile();
					}
					// The editor must exist before downloadUpdateFile runs, because it writes
					// progress flags through it.
					shared = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
					editor = shared.edit();
					editor.putInt("downloadFlag", 1);
					editor.commit();
					long downloadSize = downloadUpdateFile(UpdateApkManager.mHashMap.get("url"), updateFile);
					// Succeeds only when every expected byte arrived. For example, a length of
					// 50000 with 50000 bytes read passes, while an exception after 20000 bytes
					// returns 20000 and fails. With no content length, fileSize is set to the
					// bytes read, so this always matches.
					if (downloadSize == fileSize) {
						// 下载成功
						updateNotification.contentView.setTextViewText(R.id.progress, "完成");
						updateHandler.sendMessage(message);
					} else {
						// 下载失败
						message.what = DOWNLOAD_FAIL;
						updateHandler.sendMessage(message);
					}

				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} else {
				// Without mounted external storage, no download is attempted and only a ticker
				// notification is posted.
				updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				updateNotification = new Notification();
				if ("zhijia".equals("amy")) {
					updateNotification.icon = R.drawable.logo_amy;
				} else {
					updateNotification.icon = R.drawable.logo;
				}
				updateNotification.tickerText = resources.getString(R.string.sd_unmount_ticket);
				updatePendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
				updateNotificationManager.notify(0, updateNotification);

			}
			// Starts dispatching the message queued above. Nothing in this class quits the loop.
			Looper.loop();
		} catch (Exception e) {
			message.what = DOWNLOAD_FAIL;
			updateHandler.removeMessages(message.what);
			updateHandler.sendMessage(message);
		}

	}

	/**
	 * 下载安装包文件
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile) {
		long totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// Returns -1 when the server sends no length. A length of 0 with a non-empty body
			// makes the percentage division below throw, and that ends up in the catch with flag
			// 4.
			int updateTotalSize = httpConnection.getContentLength();
			fileSize = updateTotalSize;
			// Asking for the response code opens the connection itself, so a 404 is rejected
			// before any file data is written.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			httpConnection.connect();
			is = httpConnection.getInputStream();
			// Passing false truncates any earlier partial file instead of appending to it.
			fos = new FileOutputStream(saveFile, false);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			int localVlaue = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加后才通知一次
				if (localVlaue == 0
						|| (int) (100 * totalSize / updateTotalSize) - 1 > localVlaue) {
					localVlaue++;

					updateNotification.contentView.setTextViewText(
							R.id.title,
							resources.getString(R.string.wiwo_on_downloading));
					updateNotification.contentView.setTextViewText(R.id.time, date);
					if ("zhijia".equals("amy")) {
						updateNotification.contentView.setImageViewResource(
										R.id.title_icon,
										R.drawable.logo_amy);
					} else {
						updateNotification.contentView
								.setImageViewResource(R.id.title_icon,
										R.drawable.logo);
					}
					// Integer long division gives a whole percent, so the regex split finds no
					// match and keeps the whole string.
					String value = String.valueOf(100 * totalSize
							/ updateTotalSize);
					updateNotification.contentView.setTextViewText(
							R.id.progress, value.split("/.")[0] + "%");
					// The bar's maximum is the byte total, so the current byte count fills it
					// directly.
					updateNotification.contentView.setProgressBar(R.id.progressBar,
							updateTotalSize, (int) totalSize, false);
					updatePendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
					updateNotification.contentIntent = updatePendingIntent;
					editor.putInt("downloadFlag", 2);
					editor.commit();
					updateNotificationManager.notify(0, updateNotification);
				}
			}
			// With no length from the server, the bytes read to the stream's end are the whole file.
			if (updateTotalSize < 0) {
				fileSize = totalSize;
			}
		} catch (Exception e) {
			editor.putInt("downloadFlag", 4);
			editor.commit();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// Counts only the bytes actually written to saveFile.
		return totalSize;
	}
}
