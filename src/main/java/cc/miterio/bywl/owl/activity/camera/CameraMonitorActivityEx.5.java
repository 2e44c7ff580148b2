package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.event.VideoEvent;
import cc.miterio.bywl.owl.fragment.play.OnTimelineCtrlListener;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.Packet;
import com.nordaren.core.model.XmRemoteFile;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.xutils.common.util.LogUtil;

/**
 * Live-view screen for one camera device: attaches the TUTK Camera session to the MyMonitor view,
 * and drives listening, snapshots, recording and the playback timeline in both portrait and
 * landscape layouts.
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements
        View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {
    FrameLayout lin_bottom;
    LinearLayout lin_rate;
    private MyMonitor monitor;
    private ProgressBar progressBar;
    private ImageView voiceIV;
    private ImageView speakIV;
    private ImageView recordIV;
    private ImageView videoQalityIV;
    private LinearLayout llConnectAlert;
    private Chronometer tv_timer;
    private LinearLayout ll_time;
    private boolean isGetPering;
    private boolean noVoice = true;
    boolean isGetVoicePer = false;
    private boolean recording;
    private boolean bitmapLocked;
    private String tempRecordingPath;
    private String recordPath = Constants.VIDEO_PATH + File.separator;

    private int selectChannel = 0;
    private boolean isCallBack;
    private boolean isOnTouch;
    private boolean isListener;
    private boolean isListenerBack;
    private boolean mSoftCodeDefault;
    private int mVideoQuality = 1;
    private boolean firstIn;
    private boolean playingBack;
    private Context mContext;
    private long time;
    private DialogUtils dialogUtils;

    private Camera camera;
    private Device device;

    private Bitmap snapShotBitmap;
    private String curtime;
    private boolean startShowSecondBool;
    private boolean isShowing;
    private boolean isOntouchBack;

    protected View headView;
    TextView titleView;

    private XmTimeLineFragment portTimeLineFragment;

    private AlertDialog passwordDialog;

    private Handler handler;

    private CameraLandView mLandView;
    private String cameraName;
    private String deviceId;
    private String familyId;

    public void initView() {
        dialogUtils = new DialogUtils();
        if (portTimeLineFragment == null) {
            portTimeLineFragment = new XmTimeLineFragment();
        }
        mLandView = (CameraLandView) findViewById(R.id.layout_land_1);

        lin_rate = (LinearLayout) findViewById(R.id.lin_rate);
        lin_bottom = (FrameLayout) findViewById(R.id.lin_bottom);
        headView = findViewById(R.id.view_head);
        titleView = (TextView) findViewById(R.id.title_content);


        setUpPortraitLayout();
        showRightImage(R.drawable.camera_right_set, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    if (llConnectAlert.getVisibility() != View.VISIBLE) {
                        showPopUp();
                    }
                }
            }
        });
        showTitle(cameraName);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mLandView.setOnCameraLandListener(this);
        mLandView.setOnCameraSpeakTouchListener(new CameraLandView.OnCameraSpeakTouchListener() {
            @Override
            public boolean onSpeakTouch(View v, MotionEvent event) {
                return onTouch(v, event);
            }
        });


        portTimeLineFragment.setOnPlaybackListener(new OnTimelineCtrlListener() {
            @Override
            public void onPlayback(XmRemoteFile file, int positon) {
                portTimeLineFragment.clearTimelineTipstr();
            }

            @Override
            public void onRealplay() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        resumeToLive();
                        portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
                    }
                });
            }

        });


        voiceIV.setSelected(noVoice);
        recordIV.setSelected(recording);
        mLandView.setVoiceSelected(noVoice);
        mLandView.setRecordSelected(recording);

        if (recording) {
            ll_time.setVisibility(View.VISIBLE);
            tv_timer.setBase(time);
            tv_timer.start();
        }

        changeLands();

        monitor.setSingleTapUpListener(new MyMonitor.SingleTapUpListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap that ends a speak-touch gesture is consumed once here, so it does not also
                // toggle the overlay views.
                if (isOntouchBack) {
                    isOntouchBack = false;
                } else {
                    toggleShowOtherViews();
                }
                return true;
            }
        });

        setQvgaImage();

        // curtime must match "yyyy.MM.dd HH:mm:ss"; the timeline is positioned at that moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime));

        portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());


        if (playingBack) {
            portTimeLineFragment.clearTimelineTipstr();
        } else {
            portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
        }

        initCamera();


        if (passwordDialog != null && passwordDialog.isShowing()){
            passwordDialog.dismiss();
        }

        // The password prompt only shows when the device reports a wrong password, either by
        // status or by message text, and never for ids starting with 00F1 or 00F2 or containing
        // 00F3.
        if ((device.getStatus() == Device.Status.PASSWORD_WRONG || getString(R.string.connstus_wrong_password).equals(device.getMessage()))
                && !deviceId.startsWith("00F1") && !deviceId.startsWith("00F2") && !deviceId.contains("00F3")) {
            showPasswordDialog();
        }

    }


    private void setQvgaImage() {
        // Quality 3 is folded into 2, so only icons icon_qvga_1 and icon_qvga_2 are looked up.
        // When the icon is not found (id 0), the image and the callback are left unchanged.
        if (mVideoQuality == 3) {
            mVideoQuality = 2;
        }
        mLandView.setVideoQalityImg(mVideoQuality);
        int imgRes = getResources().getIdentifier("icon_qvga_" + mVideoQuality, "mipmap", getPackageName());
        if (imgRes != 0) {
            videoQalityIV.setImageResource(imgRes);
            showCallBack();
        }

    }

    private void initCamera() {

        monitor.setKeepScreenOn(true);
        monitor.setMaxZoom(3f);


        // The stream is only attached and shown on a connected session; otherwise any stale camera
        // is disconnected and a fresh connection is started with the device credentials.
        if (camera != null && camera.isSessionConnected()) {
            if (noVoice) {
                camera.stopListening(selectChannel);
            } else {
                camera.startListening(selectChannel, !noVoice);
            }

            CameraUtils.getVideoQuality(camera);
            if (!DeviceTool.getIsAdmin(this, familyId)) {
                // Non-admin users of 00F1, 00F2 or 00F3 devices get a 1548 request, and the
                // camera's time and time zone are set.
                if (device != null && (deviceId.startsWith("00F1") || deviceId.startsWith("00F2") || deviceId.contains("00F3"))) {
                    this.camera.sendIOCtrl(0, 1548, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(0));
                }
                if (camera != null) {
                    CameraUtils.setTimeZone(camera);
                    CameraUtils.setTimeAndZone(camera);
                }
            }
            if (monitor != null && camera != null) {
                firstIn = false;
                monitor.mEnableDither = camera.mEnableDither;
                monitor.attachCamera(camera, selectChannel);
            }
            if (camera != null) {
                if (noVoice) {
                    camera.stopListening(selectChannel);
                } else {
                    camera.startListening(selectChannel, !noVoice ? true : false);
                }
                // The listening state is reapplied just before startShow so audio follows the
                // current mute flag after the monitor is attached.
                camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
            }

            // After 15 s, if the progress bar is still visible, message 330 is posted to the
            // handler as a stream-start timeout signal.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        Message message = new Message();
                        message.what = 330;
                        handler.sendMessage(message);
                    }
                }
            }, 15000);
        } else {
            LogUtil.e("Jim:CameraMonitorActivity");
            if (camera != null) {
                camera.disconnect();
            }
            CameraUtils.connect(device.getUid(), device.getPassword(), null, null);
        }
    }


    public void startShow() {
        camera = App.getInstance().getCamera(deviceId);
        if (camera != null && camera.isSessionConnected()) {


            // Attaching and sending IOCTRLs runs off the UI thread; exceptions are swallowed so a
            // failed send does not stop this activity.
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    if (monitor != null && camera != null) {
                        monitor.mEnableDither = camera.mEnableDither;
                        monitor.attachCamera(camera, selectChannel);
                        try {
                            camera.sendIOCtrl(
                                    selectChannel,
                                    810,
                                    AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq
                                            .parseContent());
                            camera.sendIOCtrl(
                                    selectChannel,
                                    808,
                                    AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq
                                            .parseContent());
                            camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
                            LogUtil.e("startShow....................................");
                        } catch (Exception e) {
                        }
                    }
                }
            });

        } else {
            if (device != null) {
                LogUtil.e("Jim:CameraMonitorActivity");
                if (camera != null)
                    camera.disconnect();
                CameraUtils.connect(device.getUid(), device.getPassword(), null, null);
            }
        }
    }


    /**
     * Packs a date as 8 bytes in GMT: little-endian year, then month (1-based), day, day of week
     * (Calendar, Sunday = 1), hour, minute and second. For example, 2020-03-05 14:07:09 GMT, a
     * Thursday, gives year bytes E4 07, then 3, 5, 5, 14, 7, 9.
     */
    private byte[] getTimeBytes(Date date) {
        TimeZone tz = TimeZone.getTimeZone("gmt");
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        short year = (short) cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int wday = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        byte[] time = new byte[8];
        System.arraycopy(Packet.shortToByteArray_Little(year), 0, time, 0, 2);
        time[2] = (byte) month;
        time[3] = (byte) day;
        time[4] = (byte) wday;
        time[5] = (byte) hour;
        time[6] = (byte) minute;
        time[7] = (byte) second;
        return time;
    }

    private void delay(int ms) {
        try {
            Thread.currentThread();
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshot of the current frame. It is refused while talking, while offline, on a fast double
     * tap, or before any frame bitmap exists.
     */
    private void shortCut() {
        if (speakIV.isSelected()) {
            ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
            return;
        }
        if (!camera.isSessionConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
            return;
        }
        if (!Utils.isFastDoubleClick()) {
            try {
                if (snapShotBitmap == null) {
                    return;
                }
                ToastUtil.showToast(mContext,
                        getString(R.string.str_saving_snapshot));
                CameraUtils.playSound(this);
            } catch (Exception e) {
                LogUtil.e("截图时出错！" + e.getMessage());
                return;
            }
            ThreadUtils.execRunable(new Runnable() {

                @Override
                public void run() {

                    String fileName = DateUtils.getTimeString() + ".png";
                    String snapShotPath = Constants.PHOTO_PATH + File.separator + fileName;
                    FileUtil.createIfNotExists(snapShotPath);
                    // The file is created first, and the camera then writes the frame into it. The
                    // photo row and refresh event follow, then handler message 1.
                    camera.setSnapshot(MicroSmartApplication.getInstance(), selectChannel, snapShotPath);

                    Photo photo = new Photo();
                    photo.setUid(device.getUid());
                    photo.setPath(new File(snapShotPath).getPath());
                    PhotoDBManager.saveOrUpdatePhoto(photo);
                    EventHelper.post(new PhotoEvent(PhotoEvent.Type.TYPE_REFRESH));

                    handler.sendEmptyMessage(1);
                }
            });

            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    // Sends IOCTRL 1556 with a single zero byte alongside the snapshot.
                    camera.sendIOCtrl(0, 1556, new byte[1]);
                }
            });


        }
    }

    private void stopRecording() {
        camera.stopRecording();
        recording = false;
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                // Waits so the recorder can finish writing before the file size is checked;
                // checking sooner could delete a valid clip that is still being flushed.
                SystemClock.sleep(1000);
                File file = new File(tempRecordingPath);
                // 小于10k删除，垃圾视频
                if (file.length() < 10 * 1024) {
                    file.delete();
                    Video video = new Video();
                    video.setPath(tempRecordingPath);
                    video.setUid(deviceId);
                    video.setUserId(MicroSmartApplication.getInstance()
                            .getU_id());
                    VideoDBManager.deleteVideo(video);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordIV.setSelected(false);
                            EventHelper.post(new VideoEvent(
                                    VideoEvent.Type.TYPE_REFRESH));
                            ToastUtil.showToast(
                                    mContext,
                                    getString(R.string.str_record_saved));
                            getApplicationContext()
                                    .sendBroadcast(
                                            new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.parse("file://"
                                                            + tempRecordingPath)));
                        }
                    });
                }

            }
        });
        // In muted mode, listening was only turned on for the recording, so it is stopped again.
        // Otherwise listening stays on and only the button selection is cleared.
        if (noVoice) {
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    camera.stopListening(selectChannel);
                }
            });
        } else {
            voiceIV.setSelected(false);
        }
        mLandView.setVoiceSelected(false);
    }


    private void requestPermission(String pName, final int type) {
        // Only type 2 (voice) marks a permission request as in progress. Every outcome clears the
        // flag.
        if (type == 2) {
            isGetPering = true;
        }
        PermissionManager.requestEachCombined(this, new PermissionManager.PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
                // Request types: 1 starts or stops recording, 2 grants voice, 3 takes a snapshot.
                // Any other value only clears the pending flag.
                switch (type) {
                    case 1:
                        btnRecordVedio();
                        break;
                    case 2:
                        isGetVoicePer = true;
                        break;
                    case 3:
                        shortCut();
                        break;
                }
                isGetPering = false;
            }

            @Override
            public void onDenied(String name) {
                PermissionDialogUtil.showDeniedDialog(CameraMonitorActivityEx.this, name);
                isGetPering = false;
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                PermissionDialogUtil.showDeniedDialog(CameraMonitorActivityEx.this, permissionName);
                isGetPering = false;
            }
        }, pName);
    }

    private void btnRecordVedio() {
        if (!Utils.isFastDoubleClick()) {
            if (speakIV.isSelected()) {
                ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
                return;
            }

            // Recording only toggles when isOnTouch is set. A second press stops it; otherwise a
            // recording starts only when the session is connected and a frame bitmap exists.
            if (isOnTouch) {

                if (recordIV.isSelected()) {
                    recordIV.setSelected(false);
                    recording = false;
                    tv_timer.stop();
                    ll_time.setVisibility(View.GONE);
                    stopRecording();
                } else {
                    if (!camera.isSessionConnected()) {
                        DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                        return;
                    }
                    if (snapShotBitmap == null) {
                        return;
                    }
                    if (!camera.isSessionConnected()) {
                        DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                        return;
                    }
                    recording = true;
                    recordIV.setSelected(true);

                    ll_time.setVisibility(View.VISIBLE);
                    tv_timer.setBase(SystemClock.elapsedRealtime());
                    // time keeps the chronometer base so initView can resume the timer after the
                    // layout is rebuilt.
                    time = SystemClock.elapsedRealtime();
                    tv_timer.start();
                    ToastUtil.showToast(mContext,
                            getString(R.string.str_start_recording));

                    // The clip name comes from the current time digits, so two starts within the
                    // same time unit would reuse one path.
                    tempRecordingPath = recordPath + DateUtils.getTimeNums() + ".mp4";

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
                            // Listening must be active before recording so the camera supplies
                            // audio to the recorder; the mute flag decides whether sound plays
                            // locally.
                            camera.startListening(selectChannel, !noVoice);
                            camera.startRecording(tempRecordingPath, true);
                        }
                    });
                    Video video = new Video();
                    video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
                    video.setPath(tempRecordingPath);
                    // bitmapLocked stays true while the thumbnail is being saved on the worker
                    // thread, and clears when the save ends.
                    bitmapLocked = true;

                    final String fileName = DateUtils.getTimeNums() + ".png";
                    ThreadUtils.execRunable(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.saveBitmap(snapShotBitmap, Constants.PHOTO_PATH, fileName, 30);
                            bitmapLocked = false;
                        }
                    });
                    // The thumbnail path is stored at once, before the background save has
                    // finished, so the file may appear later than the database row.
                    video.setSnapShot(new File(Constants.PHOTO_PATH, fileName).getPath());
                    video.setUid(device.getUid());
                    VideoDBManager.saveOrUpdateVideo(video);
                }
                mLandView.setRecordSelected(recordIV.isSelected());
            }

        }
    }

    private void btnOpenVoice() {
        if (!Utils.isFastDoubleClick()) {
            if (speakIV.isSelected()) {
                ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
                return;
            }
            if (!camera.isSessionConnected()) {
                DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                return;
            }
            // An unselected voice button means sound is playing, so tapping mutes it. isListener
            // and isListenerBack record the choice for live and playback mode, but only while
            // isOnTouch is set.
            if (!voiceIV.isSelected()) {

                voiceIV.setSelected(true);
                noVoice = true;
                if (!isCallBack && isOnTouch) {
                    isListener = false;
                }
                if (isCallBack && isOnTouch) {
                    isListenerBack = false;
                }
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.stopListening(selectChannel);
                    }
                });
            } else {
                voiceIV.setSelected(false);
                noVoice = false;
                if (!isCallBack && isOnTouch) {
                    isListener = true;
                }
                if (isCallBack && isOnTouch) {
                    isListenerBack = true;
                }
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.startListening(selectChannel, !noVoice);
                    }
                });
            }
            // Mirrors the mute state onto the landscape controls so both layouts stay in step.
            mLandView.setVoiceSelected(voiceIV.isSelected());
        }
    }


}
