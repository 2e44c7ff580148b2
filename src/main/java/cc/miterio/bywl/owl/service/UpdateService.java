/*
 * Downloads an update APK from the URL in the start intent, shows progress in a notification and
 * launches the package installer when the file arrives. isDownLoading allows one download at a
 * time: further start requests only show a please-wait toast until success, error or cancellation
 * clears it. Every update reuses one notification id, so start, progress and completion replace a
 * single notification. On completion, tapping it reopens the installer for the downloaded file.
 */
package cc.miterio.bywl.owl.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

import cc.miterio.base.http.BaseParams;
import cc.miterio.base.http.HttpUtils;
import cc.miterio.base.http.RequestCallback;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.byzj.R;

import java.io.File;

import org.xutils.common.Callback;

public class UpdateService extends Service{

    /**
     * Intent extra key under which callers pass the APK URL.
     */
    public static final String DOWNLOAD_URL = "DownloadURL";
    private Context mContext ;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private String appName;
    private String TAG = "UpdateService";
    /**
     * Notification id shared by every notify call in this service.
     */
    private int id = 65222;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        appName = mContext.getString(R.string.app_name);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder is created once and changed by each callback, so the title and icon set here
        // stay on every update.
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.str_app_update))
                .setSmallIcon(R.mipmap.app_icon);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent starts nothing, and START_NOT_STICKY asks the system not to recreate
            // the service for it.
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra(DOWNLOAD_URL);
        if(!isDownLoading){
            isDownLoading = true;
            download(url);
        }else{
            ToastUtil.showToast(mContext,getString(R.string.str_please_wait_while_downloading));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Opens the system installer for the file URI; FLAG_ACTIVITY_NEW_TASK is required to start an
     * activity from a Service context.
     */
    private void installApk(Uri uri){
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(uri,"application/vnd.android.package-archive");
        startActivity(install);
    }
    private boolean isDownLoading;
    private void download(String url) {
        BaseParams params = new BaseParams(url);

        HttpUtils.download(params, new RequestCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The installer opens before the notification is updated. The notification's
                // PendingIntent repeats the same view intent so the user can reopen the installer.
                installApk(Uri.fromFile(result));
                isDownLoading = false;
                mBuilder.setProgress(0 , 0 , false)
                        .setContentText(getString(R.string.str_download_complete));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(result),"application/vnd.android.package-archive");
                // With request code 102 and FLAG_UPDATE_CURRENT, an existing matching
                // PendingIntent keeps its identity and takes the new intent's extras.
                PendingIntent pi = PendingIntent.getActivity(mContext,102,i,PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pi);
                mNotifyManager.notify(id, mBuilder.build());
            }

            @Override
            public void onStarted() {
                ToastUtil.showToast(mContext,getString(R.string.str_begin_donlowd));
                // Determinate progress with a maximum of 100, starting at 0.
                mBuilder.setProgress(100 , 0 , false);
                mBuilder.setContentText(getString(R.string.str_downloading));
                mNotifyManager.notify(id , mBuilder.build());
            }

            @Override
            public void onLoading(int total, boolean isUploading) {
                // Progress changes only when the callback flag is set; total is passed as the
                // current value against the maximum of 100.
                if(isUploading){
                    mBuilder.setProgress(100 , total , false);
                    mBuilder.setContentText(getString(R.string.str_please_wait_while_downloading));
                    mNotifyManager.notify(id , mBuilder.build());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error and cancel only clear the flag; the notification keeps its last progress
                // text.
                isDownLoading = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isDownLoading = false;
            }
        });
    }
}
