/*
 * Hosts a video player for one device and lets the user start or stop a recording, take a snapshot
 * and toggle a voice flag, with portrait and landscape control sets kept in step. Record and
 * snapshot clicks first go through a write-storage permission request, and only on grant does type
 * 1 toggle recording or type 2 save a snapshot. Starting a recording creates an empty mp4 file and
 * a PNG thumbnail on worker threads and stores a Video row for deviceId; stopRecording later
 * waits, then either deletes a small file and its row or announces the saved file. Rotation is
 * requested through the player's ChangeListener callbacks and laid out in onConfigurationChanged,
 * while ScreenSwitchUtils is started in onStart and stopped in onStop.
 */
package cc.miterio.bywl.owl.activity.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.event.VideoEvent;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.JZVideoPlayerStandard;
import cc.miterio.byzj.R;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_yun_record_on)
public class PlayBackRecordOnActivity extends BaseActivity implements JZVideoPlayerStandard.ChangeListener {
    /**
     * Read by both actions: shortCut returns early while it is null, and the recording branch
     * hands it to saveBitmap for the thumbnail as it is.
     */
    private Bitmap snapShotBitmap;

    @ViewInject(R.id.imgDelete)
    private ImageView imgDelete;
    @ViewInject(R.id.imgRecord)
    private ImageView imgRecord;
    @ViewInject(R.id.imgRecordLand)
    private ImageView imgRecordLand;
    @ViewInject(R.id.imgSnapshot)
    private ImageView imgSnapshot;
    @ViewInject(R.id.imgSnapshotLand)
    private ImageView imgSnapshotLand;
    @ViewInject(R.id.imgVoice)
    private ImageView imgVoice;
    @ViewInject(R.id.imgVoiceLand)
    private ImageView imgVoiceLand;
    @ViewInject(R.id.ll_right)
    private LinearLayout llRight;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout llBottom;
    @ViewInject(R.id.ll_record)
    private LinearLayout ll_record;
    @ViewInject(R.id.ll_voice)
    private LinearLayout ll_voice;
    @ViewInject(R.id.ll_delete)
    private LinearLayout ll_delete;
    @ViewInject(R.id.ll_snapshot)
    private LinearLayout ll_snapshot;
    @ViewInject(R.id.tvTime1)
    protected Chronometer tvTime1;
    @ViewInject(R.id.tvTime2)
    protected Chronometer tvTime2;
    @ViewInject(R.id.ll_time_1)
    protected LinearLayout llTime1;
    @ViewInject(R.id.fl_time_2)
    protected FrameLayout llTime2;
    @ViewInject(R.id.viewTitle)
    protected View headView;
    @ViewInject(R.id.view)
    protected View view;
    @ViewInject(R.id.video_player)
    private JZVideoPlayerStandard video_player;

    /**
     * Directory prefix for recordings, ending in a separator so a file name can be appended
     * directly.
     */
    private String recordPath;
    /**
     * Path of the current recording; set when recording starts and read again by stopRecording's
     * worker thread about a second after stop is tapped.
     */
    private String tempRecordingPath;

    /**
     * Rotation helper that stays null until initView runs, yet onStart, onStop, changeToLand and
     * quitLand all call it.
     */
    private ScreenSwitchUtils instance;
    private String deviceId;
    private Context context;
    private long time;

    public PlayBackRecordOnActivity() {
        this.recordPath = Constants.VIDEO_PATH + File.separator;
    }

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.yun_save);
    }

    @Override
    public void initView() {
        instance = ScreenSwitchUtils.init(getApplicationContext());
        context = this;
        // getStringExtra returns null when the extra is missing; this value tags every Video and
        // Photo saved from this screen.
        deviceId = getIntent().getStringExtra("deviceId");
    }

    @Override
    protected void initData() {
        // Registers this activity for the player's changeToLand and quitLand callbacks, which
        // drive rotation.
        video_player.setChangeListener(this);
    }

    /**
     * Portrait and landscape buttons share one handler, so each case updates both ImageViews of a
     * pair to keep the two control sets showing the same state.
     */
    @Event({R.id.ll_record, R.id.ll_snapshot, R.id.ll_voice, R.id.ll_delete, R.id.ll_record_land, R.id.ll_snapshot_land, R.id.ll_voice_land})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_record:
            case R.id.ll_record_land:
                // The type code is decoded in requestPermission: 1 toggles recording, 2 saves a
                // snapshot.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
                break;
            case R.id.ll_snapshot:
            case R.id.ll_snapshot_land:
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                break;
            case R.id.ll_voice:
            case R.id.ll_voice_land:
                // The voice state exists only as imgVoice's selected flag; the landscape icon is
                // mirrored from it on every tap.
                if (imgVoice.isSelected()) {
                    imgVoice.setSelected(false);
                    imgVoiceLand.setSelected(false);
                } else {
                    imgVoice.setSelected(true);
                    imgVoiceLand.setSelected(true);
                }
                break;
            case R.id.ll_delete:
                PromptPopUtil.getInstance().showDelTipWindowL(this, getString(R.string.delete), getString(R.string.yun_del), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }

    /**
     * Requests one permission and runs the chosen action only on grant; any type other than 1 or 2
     * does nothing. Both kinds of denial show the same dialog with the permission name.
     */
    private void requestPermission(String pName, final int type) {
        PermissionManager.requestEachCombined(this, new PermissionManager.PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
                switch (type) {
                    case 1:
                        btnRecordVedio();
                        break;
                    case 2:
                        shortCut();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDenied(String permissionName) {
                PermissionDialogUtil.showDeniedDialog(context, permissionName);
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                PermissionDialogUtil.showDeniedDialog(context, permissionName);
            }
        }, pName);
    }

    /**
     * imgRecord's selected flag is the recording state; a quick second tap is dropped by
     * Utils.isFastDoubleClick, so a fast double tap cannot start and stop at once.
     */
    private void btnRecordVedio() {
        if (!Utils.isFastDoubleClick()) {
            if (imgRecord.isSelected()) {//正在录像中
                imgRecord.setSelected(false);
                imgRecordLand.setSelected(false);
                // Stopping clears both icons, halts both chronometers and hides both timers before
                // the file check runs on a worker thread.
                tvTime1.stop();
                tvTime2.stop();
                llTime1.setVisibility(View.INVISIBLE);
                llTime2.setVisibility(View.GONE);
                stopRecording();
            } else {
                imgRecord.setSelected(true);
                imgRecordLand.setSelected(true);
                // Only the timer for the current orientation is shown; onConfigurationChanged
                // swaps them if the device rotates while recording.
                if (!DisplayUtil.isOrientationLand(this)) {
                    llTime1.setVisibility(View.VISIBLE);
                    llTime2.setVisibility(View.GONE);
                } else {
                    llTime1.setVisibility(View.INVISIBLE);
                    llTime2.setVisibility(View.VISIBLE);
                }
                // Both chronometers are based on the current elapsed time so they count from zero
                // and read the same whichever is visible.
                tvTime1.setBase(SystemClock.elapsedRealtime());
                tvTime2.setBase(SystemClock.elapsedRealtime());
                time = SystemClock.elapsedRealtime();
                tvTime1.start();
                tvTime2.start();
                ToastUtil.showToast(mContext, getString(R.string.str_start_recording));
                // The mp4 name comes from DateUtils.getTimeNums(), so two starts that get the same
                // value share one path.
                tempRecordingPath = recordPath + DateUtils.getTimeNums() + ".mp4";
                // Creates the parent directory and an empty file off the UI thread; an exception
                // is only printed, and the Video row below is saved either way.
                ThreadUtils.execRunable(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(tempRecordingPath);
                        if (!file.exists()) {
                            try {
                                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                file.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                final Video video = new Video();
                // The record date is stored as a year-month-day string.
                video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
                video.setPath(tempRecordingPath);
                final String fileName = DateUtils.getTimeNums() + ".png";
                ThreadUtils.execRunable(new Runnable() {
                    @Override
                    public void run() {
                        PlayBackRecordOnActivity.saveBitmap(snapShotBitmap, Constants.PHOTO_PATH, fileName, 30);
                    }
                });
                // The thumbnail path is set on the Video right away while the PNG is written on
                // another thread, so the row can name a file that does not exist yet.
                video.setSnapShot(new File(Constants.PHOTO_PATH, fileName).getPath());
                video.setUid(deviceId);
                // The row exists from the start of recording, which is why stopRecording must
                // delete it again when the file turns out too small.
                VideoDBManager.saveOrUpdateVideo(video);
            }
        }
    }

    /**
     * Writes bitmap as a PNG to path/fileName, creating the parent directory and replacing any
     * existing file; returns true only when compress, flush and close all finish without an
     * exception.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, String fileName, int percent) {
        File f = new File(path, fileName);
        if (f.getParentFile() != null && !f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            // A percent of 0 falls back to 90; PNG is lossless, so Android ignores the quality
            // value for this format anyway.
            if (percent != 0) {
                bitmap.compress(Bitmap.CompressFormat.PNG, percent, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
            if (f != null && f.length() < 1024) {
                f.delete();
            }
        }
        return false;
    }

    //停止录像的操作
    private void stopRecording() {
        // The size check runs on a worker thread after a one-second sleep, so it reads the file at
        // least a second after stop was tapped.
        ThreadUtils.execRunable(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                File file = new File(tempRecordingPath);
                // A file under 10 * 1024 = 10240 bytes is deleted along with its record: a Video
                // built from the path, deviceId and the current user id is passed to deleteVideo,
                // and no toast is shown.
                if (file.length() < (10 * 1024)) {
                    file.delete();
                    Video video = new Video();
                    video.setPath(tempRecordingPath);
                    video.setUid(deviceId);
                    video.setUserId(MicroSmartApplication.getInstance().getU_id());
                    VideoDBManager.deleteVideo(video);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgRecord.setSelected(false);
                            imgRecordLand.setSelected(false);
                            EventHelper.post(new VideoEvent(VideoEvent.Type.TYPE_REFRESH));
                            ToastUtil.showToast(mContext, getString(R.string.str_record_saved));
                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + tempRecordingPath)));
                        }
                    });
                }
            }
        });
    }

    /**
     * Takes no action while snapShotBitmap is null; the toast and shutter sound run on the UI
     * thread first, and an exception there returns before the worker starts.
     */
    private void shortCut() {
        if (!Utils.isFastDoubleClick()) {
            try {
                if (snapShotBitmap == null) {
                    return;
                }
                cc.miterio.base.utils.ToastUtil.showToast(mContext, getString(R.string.str_saving_snapshot));
                CameraUtils.playSound(this);
            } catch (Exception e) {
                LogUtil.e("截图时出错！" + e.getMessage());
                return;
            }
            ThreadUtils.execRunable(new Runnable() {
                @Override
                public void run() {
                    // The worker creates the file if absent, stores a Photo for deviceId and posts
                    // a refresh event; FileUtil.createIfNotExists is the only file operation in
                    // this path.
                    String fileName = DateUtils.getTimeString() + ".png";
                    String snapShotPath = Constants.PHOTO_PATH + File.separator + fileName;
                    FileUtil.createIfNotExists(snapShotPath);
                    Photo photo = new Photo();
                    photo.setUid(deviceId);
                    photo.setPath(new File(snapShotPath).getPath());
                    PhotoDBManager.saveOrUpdatePhoto(photo);
                    EventHelper.post(new PhotoEvent(PhotoEvent.Type.TYPE_REFRESH));
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop: the rotation helper runs only while the screen is visible.
        instance.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        instance.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!DisplayUtil.isOrientationLand(this)) {
            //进入竖屏的操作
            llBottom.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, com.galdaria.onlineshopping.utils.Utils.dip2px(this, 200));
            video_player.setLayoutParams(fl);
            video_player.quitLandN();
            if (imgRecord.isSelected()) {
                llTime1.setVisibility(View.VISIBLE);
            } else {
                llTime1.setVisibility(View.INVISIBLE);
            }
            llTime2.setVisibility(View.GONE);
        } else {
            //进入全屏的操作
            llBottom.setVisibility(View.GONE);
            llRight.setVisibility(View.VISIBLE);
            headView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            video_player.setLayoutParams(fl);
            video_player.changeToLandN();
            llTime1.setVisibility(View.GONE);
            if (imgRecord.isSelected()) {
                llTime2.setVisibility(View.VISIBLE);
            } else {
                llTime2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void changeToLand() {
        // Resets the helper's layout state before forcing landscape; the layout itself changes in
        // onConfigurationChanged, not here.
        instance.resetLP();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void quitLand() {
        // Same as changeToLand but forces portrait.
        instance.resetLP();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
