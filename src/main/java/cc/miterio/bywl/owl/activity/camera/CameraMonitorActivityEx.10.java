package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.model.DeviceBind;
import cc.miterio.bywioi.cameraGateway.model.MemberItem;
import cc.miterio.bywioi.cameraGateway.model.Scene;
import cc.miterio.bywioi.cameraGateway.model.SceneBind;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.utils.BitmapUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.FileUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IRegisterVideoDataListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.xutils.common.util.LogUtil;

/**
 * 摄像头监控页面
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
        CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {
    public static boolean exit = true;
    public static String currentUid = "";
    private ActivityAgent activityAgent;
    private Camera camera;
    private Device device;
    private String deviceId;
    private DevicePropertyAction devicePropertyAction;
    private int doorboltstatus;
    private String familyId;
    private HostSceneInfoDao hostSceneInfoDao;
    private HostSubDevInfo hostSubDevInfo;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private ImageView imgLock;
    private ScreenSwitchUtils instance;
    private boolean isPause;
    private boolean isRunning;
    private LockSetting lockSetting;
    private LockSettingDao lockSettingDao;
    private MyMonitor monitor;
    private Bitmap snapShotBitmap;
    private boolean noVoice = true;
    private int selectChannel = 0;
    private IRegisterVideoDataListener mIRegisterVideoDataListener;
    /**
     * 回放开始时间
     */
    private byte[] playbackTimeBytes;

    private int mMediaState; // 0:实时路况 1:历史回放
    private List<CameraBindDevice> bindDeviceList;// 摄像机绑定设备
    private boolean bitmapLocked;
    private TextView tvLight1, tvLight2;
    private GesturePasswordUtils gesturePasswordUtils;
    private Handler handler;
    IRegisterIOTCListener registerIOTCListener;
    private Context mContext;
    private CameraLandView mLandView;
    private boolean upgradeComplete;
    private ImageView speakIV, voiceIV, recordIV;
    private ImageView imgLight1, imgLight2;
    public boolean isEnterFinish;

    //检查灯光状态
    private void showBindDevice() {
        imgLight1.setImageResource(R.drawable.unbindlight);
        imgLight2.setImageResource(R.drawable.unbindlight);
        mLandView.setLight1Resource(R.drawable.land_light_off);
        mLandView.setLight2Resource(R.drawable.land_light_off);
        tvLight1.setText("开关1");
        tvLight2.setText("开关2");
        mLandView.setLight1Text(tvLight1.getText().toString());
        mLandView.setLight2Text(tvLight2.getText().toString());
        // Every indicator is reset to the unbound, off state first. Devices with no matching
        // sequence keep the default look.
        if (bindDeviceList.size() > 0) {
            for (int i = 0; i < bindDeviceList.size(); i++) {
                CameraBindDevice memberItem = bindDeviceList.get(i);
                // Sequence 6 is the door lock, and sequences 1 and 2 map to the two light slots.
                // Any other sequence only reads the status payload and shows nothing.
                if (memberItem.getSequence() == 6) {
                    // 门锁
                    System.out.println(memberItem.getIsOnline());
                    hostSubDevInfo = hostSubDevInfoDao.selDevice(memberItem.getDeviceNo(), memberItem.getMacAddr(),
                            deviceId, familyId);
                    lockSetting = lockSettingDao.getLockSettings(memberItem.getDeviceNo(), deviceId);
                    if (lockSetting != null) {
                        doorboltstatus = lockSetting.getDoorBoltStatus();
                        // A door bolt status of 0 shows the locked icon, and any other value shows
                        // the unlocked icon. If there is no lock setting, the icon is left
                        // unchanged.
                        if (doorboltstatus == 0) {
                            imgLock.setImageResource(R.drawable.lock_on);
                        } else {
                            imgLock.setImageResource(R.drawable.lock_off);
                        }
                    }
                } else {
                    switch (memberItem.getSequence()) {
                        case 1:
                            showLightName(memberItem, tvLight1);
                            mLandView.setLight1Text(tvLight1.getText().toString());
                            break;
                        case 2:
                            showLightName(memberItem, tvLight2);
                            mLandView.setLight2Text(tvLight2.getText().toString());
                            break;
                    }
                    String statusPayLoad = memberItem.getStatusPayLoad();
                    if (statusPayLoad != null && !TextUtils.isEmpty(statusPayLoad)) {
                        Map<String, BYData> data = ProtocolUtil.resolveBYData(statusPayLoad);
                        /** 在线 */
                        if (memberItem.getIsOnline() == 1) {
                            switch (memberItem.getSequence()) {
                                case 1:
                                    analyOne(data, imgLight1, mLandView.getImg_light11());
                                    break;
                                case 2:
                                    analyOne(data, imgLight2, mLandView.getImg_light22());
                                    break;
                            }
                        } else {
                            switch (memberItem.getSequence()) {
                                case 1:
                                    /** 离线 */
                                    imgLight1.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light11().setImageResource(R.drawable.land_light_offline);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light22().setImageResource(R.drawable.land_light_offline);
                                    break;
                            }
                        }
                    } else {
                        // 无状态数据时按在线状态显示
                        if (memberItem.getIsOnline() == 1) {
                            /* 关闭状态 */
                            switch (memberItem.getSequence()) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_off);
                                    mLandView.getImg_light11().setImageResource(R.drawable.land_light_off);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_off);
                                    mLandView.getImg_light22().setImageResource(R.drawable.land_light_off);
                                    break;
                            }

                        } else {
                            /* 离线 */
                            switch (memberItem.getSequence()) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light11().setImageResource(R.drawable.land_light_offline);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_offline);
                                    mLandView.getImg_light22().setImageResource(R.drawable.land_light_offline);
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The bound device's own name is used when it is not blank. Otherwise a default name is built
     * from its type.
     */
    private void showLightName(CameraBindDevice cameraBindDevice, TextView textView) {
        if (TextUtils.isEmpty(cameraBindDevice.getDeviceName())) {
            // For devAppId 11, the name comes from the device type stored in the sub-device table:
            // type 1 and type 4 each have their own name, and every other type shares one. If the
            // lookup finds nothing, a null is dereferenced here.
            if (cameraBindDevice.getDevAppId() == 11) {
                HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(
                        cameraBindDevice.getDeviceNo(), cameraBindDevice.getMacAddr(), cameraBindDevice.getDeviceId(), MicroSmartApplication.getInstance().getFamilyUid());
                int deviceType = selDeviceBySubDevNo.getDeviceType();
                if (deviceType == 1) {
                    textView.setText(getString(DeviceTool.getName(1)));
                } else if (deviceType == 4) {
                    textView.setText(getString(DeviceTool.getName(100)));
                } else {
                    textView.setText(getString(DeviceTool.getName(10)));
                }
            } else {
                // For other devices, the point number 1 to 3 is added as a suffix, for example
                // "<name>-2". Any other point leaves the text unchanged.
                if (cameraBindDevice.getDevPoint() == 1) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-1");
                } else if (cameraBindDevice.getDevPoint() == 2) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-2");
                } else if (cameraBindDevice.getDevPoint() == 3) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-3");
                }
            }
        } else {
            // Reached only for names that are not empty but may be all whitespace. Such names are
            // handled the same way as empty ones.
            if (TextUtils.isEmpty(cameraBindDevice.getDeviceName().trim())) {
                if (cameraBindDevice.getDevAppId() == 11) {
                    HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(
                            cameraBindDevice.getDeviceNo(), cameraBindDevice.getMacAddr(), cameraBindDevice.getDeviceId(), MicroSmartApplication.getInstance().getFamilyUid());
                    int deviceType = selDeviceBySubDevNo.getDeviceType();
                    if (deviceType == 1) {
                        textView.setText(getString(DeviceTool.getName(1)));
                    } else if (deviceType == 4) {
                        textView.setText(getString(DeviceTool.getName(100)));
                    } else {
                        textView.setText(getString(DeviceTool.getName(10)));
                    }
                } else {
                    if (cameraBindDevice.getDevPoint() == 1) {
                        textView.setText(getString(DeviceTool.getName(3)) + "-1");
                    } else if (cameraBindDevice.getDevPoint() == 2) {
                        textView.setText(getString(DeviceTool.getName(3)) + "-2");
                    } else if (cameraBindDevice.getDevPoint() == 3) {
                        textView.setText(getString(DeviceTool.getName(3)) + "-3");
                    }
                }

            } else {
                textView.setText(cameraBindDevice.getDeviceName());
            }
        }
    }

    private void analyOne(Map<String, BYData> data, ImageView imageView1, ImageView imageView2) {
        // The key "0" holds the on/off value. If the key is missing, or the value is not a Boolean
        // (including null), the offline icon is shown.
        if (data.containsKey("0")) {
            BYData byData = data.get("0");
            try {
                Boolean isOn = (Boolean) byData.getValue();
                if (isOn) {
                    imageView1.setImageResource(R.drawable.camera_light_on);
                    imageView2.setImageResource(R.drawable.land_light_on);
                } else {
                    imageView1.setImageResource(R.drawable.camera_light_off);
                    imageView2.setImageResource(R.drawable.land_light_off);
                }
            } catch (Exception e) {
                e.printStackTrace();
                imageView1.setImageResource(R.drawable.camera_light_offline);
                imageView2.setImageResource(R.drawable.land_light_offline);
            }
        } else {
            imageView1.setImageResource(R.drawable.camera_light_offline);
            imageView2.setImageResource(R.drawable.land_light_offline);
        }
    }

    /**
     * 构建摄像机绑定设备列表
     *
     * @param memberItems 摄像机绑定设备集合
     */
    private void updateCameraDeviceBind(List<MemberItem> memberItems) {
        // The list is built and then dropped: each item is looked up by sub-device number and
        // gateway, but nothing is stored or shown.
        List<DeviceBind> deviceBinds = new ArrayList<DeviceBind>();
        for (int i = 0; i < memberItems.size(); i++) {
            DeviceBind deviceBind = new DeviceBind();
            MemberItem memberItem = memberItems.get(i);
            HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(memberItem.getSubNo().intValue(),
                    memberItem.getGatewayId());
            deviceBind.memberItem = memberItem;
            deviceBind.hostSubDevInfo = hostSubDevInfo;
            deviceBinds.add(deviceBind);
        }
    }

    /**
     * 构建摄像机绑定情景列表
     *
     * @param memberItems 摄像机绑定情景集合
     */
    private void updateCameraSceneBind(List<Scene> memberItems) {
        List<SceneBind> deviceBinds = new ArrayList<SceneBind>();
        for (int i = 0; i < memberItems.size(); i++) {
            SceneBind deviceBind = new SceneBind();
            Scene memberItem = memberItems.get(i);
            HostSceneInfo hostSceneInfo = hostSceneInfoDao.selHostSceneInfoFromSceneNo(memberItem.getGatewayId(),
                    memberItem.getSceneName());
            deviceBind.scene = memberItem;
            deviceBind.hostSceneInfo = hostSceneInfo;
            deviceBinds.add(deviceBind);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is ignored completely while talk-back (the speak button) is active.
            if (!speakIV.isSelected()) {
                // In landscape, Back first returns to portrait instead of leaving the screen.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 恢复竖屏
                    instance.resetLP();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // While recording, leaving needs a confirmation. Recording is stopped before
                    // the activity closes.
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext,
                                getString(R.string.str_are_you_sure_to_exit_while_now_is_recording),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        stopRecording();
                                        CameraMonitorActivityEx.super.onBackPressed();
                                    }
                                });
                    } else {
                        super.onBackPressed();
                        AnimUtil.slideInFromLeft(this);

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void quit() {
        // All of quit runs off the UI thread. UI updates are posted back through runOnUiThread.
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                // Save and stop only while the device is still registered in the app and the
                // camera session is connected. In every other case only the exit flag is set.
                if (device != null && App.getInstance().getDevice(device.getUid()) != null && camera != null
                        && camera.isSessionConnected()) {
                    // Set while quit() reads snapShotBitmap, so other code can tell a save is in
                    // progress. It is cleared only after saveBitmap returns or when no bitmap is
                    // saved. If the file-size check later fails, it is not set back to false.
                    bitmapLocked = true;
                    // Take a local copy before saving, because the field is recycled and set to
                    // null further down. The save uses this copy, not the live field.
                    Bitmap bitmap = snapShotBitmap;
                    // Stop playback only in history mode (mMediaState 1) and only when a playback
                    // start time was recorded. The stop command is sent on channel 0 with command
                    // code 794, and the payload carries selectChannel and the saved start time.
                    if (playbackTimeBytes != null && mMediaState == 1) {
                        ThreadUtils.exec(new Runnable() {

                            @Override
                            public void run() {
                                LogUtil.e("发送停止回放命令...");
                                camera.sendIOCtrl(
                                        0,
                                        794,
                                        AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel,
                                                1, 0, playbackTimeBytes));
                            }
                        });
                    }
                    // Channel 0 is never stopped here. The check is repeated inside the task
                    // because selectChannel may change before the task runs.
                    if (selectChannel != 0) {
                        ThreadUtils.exec(new Runnable() {

                            @Override
                            public void run() {
                                LogUtil.e("jim:cameraStop:" + selectChannel);
                                if (selectChannel != 0) {
                                    camera.stop(selectChannel);
                                }
                            }
                        });
                    }
                    LogUtil.e("位图：" + bitmap);
                    // A bitmap that gives no byte array is treated like no bitmap: nothing is
                    // saved and the exit flag is still set.
                    if (bitmap != null && BitmapUtils.getByteArrayFromBitmap(bitmap) != null) {
                        // The file name is the device uid followed by a timestamp, for example
                        // "<uid>_2024-01-31_08:05:09.png". Each quit therefore writes a new file
                        // and does not overwrite the last one.
                        String snapShopPath = cc.miterio.base.constant.Constant.CACHE_IMAGE_PATH + device.getUid()
                                + DateUtils.getDateTime(new Date(), "_yyyy-MM-dd_HH:mm:ss") + ".png";
                        FileUtil.createIfNotExists(snapShopPath);
                        FileUtil.saveBitmap(bitmap, "", snapShopPath, 20);
                        bitmapLocked = false;
                        File file = new File(snapShopPath);
                        LogUtil.e("位图：保存前大小" + file.length());
                        // A file under 10240 bytes (10 KB) is kept on disk but is not recorded as
                        // the device snapshot.
                        if (file.exists() && file.length() >= 10240) {
                            LogUtil.e("位图：保存" + file.length());
                            device.setSnapShot(snapShopPath);
                            try {
                                App.getInstance().getDevice(device.getUid()).setSnapShot(snapShopPath);
                                DeviceDBManager.saveSnapshot(device, snapShopPath);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        DeviceEvent deviceEvent = new DeviceEvent(DeviceEvent.EventType.TYPE_REFRESH);
                                        deviceEvent.setDevice(App.getInstance().getDevice(device.getUid()));
                                        EventHelper.post(deviceEvent);
                                        // Cached files are deleted except the paths still listed
                                        // as snapshots in the database. This must run after
                                        // saveSnapshot so the new file is among the kept paths.
                                        FileUtils.deleteFolderFile(cc.miterio.base.constant.Constant.CACHE_PATH, false,
                                                DeviceDBManager.findAllSnapshotPath());
                                    }
                                });
                                // Recycle only after the file is written and the database updated.
                                // The bitmap must not be recycled while the save is still reading
                                // it.
                                if (snapShotBitmap != null && !snapShotBitmap.isRecycled()) {
                                    snapShotBitmap.recycle();
                                    snapShotBitmap = null;
                                }
                                System.gc();
                            } catch (Exception e) {
                            }
                            // Tell the media scanner about the new file so gallery apps can see
                            // it.
                            getApplicationContext().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .parse("file://" + snapShopPath)));
                            // Every path through quit ends with exit set to true, whether or not a
                            // snapshot was saved.
                            exit = true;
                        } else {
                            exit = true;
                        }
                    } else {
                        bitmapLocked = false;
                        exit = true;
                    }
                } else {
                    exit = true;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityAgent != null) {
            activityAgent.onPause();
        }
        isPause = true;
        upgradeComplete = true;
        // When isEnterFinish is set, the activity is opening another screen and the stream is left
        // running. In that case audio, playback and listening are not stopped.
        if (!isEnterFinish) {
            // Message 22 goes to the activity's handler. Its meaning is defined where the handler
            // is created.
            handler.sendEmptyMessage(22);
            ThreadUtils.exec(new Runnable() {

                @Override
                public void run() {
                    if (camera != null) {
                        camera.stopSpeaking(selectChannel);
                        camera.stopListening(selectChannel);
                        LogUtil.e("stopShow......");
                    }
                }
            });
            // This stop-playback command is the same one quit() sends: channel 0, code 794,
            // selectChannel and the start time.
            if (playbackTimeBytes != null && mMediaState == 1) {
                ThreadUtils.exec(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.e("发送停止回放命令...");
                        camera.sendIOCtrl(
                                0,
                                794,
                                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel,
                                        1, 0, playbackTimeBytes));
                    }
                });
            }
            // Force the voice button into its muted state and keep the landscape view in step with
            // it. Listening is stopped again on a worker thread.
            if (!voiceIV.isSelected()) {
                voiceIV.setSelected(true);
                mLandView.setVoiceSelected(voiceIV.isSelected());
                noVoice = true;
                ThreadUtils.exec(new Runnable() {

                    @Override
                    public void run() {
                        camera.stopListening(selectChannel);
                    }
                });
            }
        }
    }

    private void stopStream() {
        if (camera != null) {
            // Command 767 is sent on the selected channel with an empty payload. Nothing is sent
            // when there is no camera.
            camera.sendIOCtrl(selectChannel, 767, new byte[0]);
        }
    }

    private void startStream() {
        if (camera != null) {
            // Command 511 is sent on the selected channel with an empty payload. Nothing is sent
            // when there is no camera.
            camera.sendIOCtrl(selectChannel, 511, new byte[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityAgent != null) {
            activityAgent.onDestroy();
        }
        if (handler != null) {
            // Pending message 20 is dropped before message 21 is queued, so a queued 20 never runs
            // after teardown begins.
            if (handler.hasMessages(20)) {
                handler.removeMessages(20);
            }
            handler.sendEmptyMessage(21);
        }
        // exit stays false until quit() finishes on its worker thread. In the isEnterFinish case
        // it is set back to true right away.
        exit = false;
        EventHelper.unregisterEvent(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        CmdListenerManage.getInstance();
        CmdListenerManage.removeServiceConnect(this);
        PromptPopUtil.getInstance().dismissPop();
        // When moving on to another activity, the camera, its listeners and the monitor are left
        // attached for the next screen to use.
        if (isEnterFinish) {//跳进下个activity，这个activity该干的事情还是干到位
            exit = true;
        } else {
            // The camera listener is cleared on the UI thread at once. Unregistering the IOTC and
            // video listeners is done on a worker thread.
            camera.SetCameraListener(null);
            CameraMonitorActivityEx.currentUid = "";
            /** 取消注册监听 */
            try {
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        camera.unregisterIOTCListener(registerIOTCListener);
                        camera.unregisterVideoDataListeners(mIRegisterVideoDataListener);
                    }
                });
            } catch (Exception e) {
            }
            // quit() is started after the unregister task is queued. Both run on other threads, so
            // their order is not guaranteed.
            quit();
            if (gesturePasswordUtils != null) {
                gesturePasswordUtils.onDestroy();
            }
            if (monitor != null) {
                monitor.deattachCamera();
            }
            isRunning = false;
            if (devicePropertyAction != null) {
                devicePropertyAction.mFinish();
            }
        }
    }


}
