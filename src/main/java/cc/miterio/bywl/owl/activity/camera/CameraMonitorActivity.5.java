package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesChooseListActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesMainActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraEditActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraSceneChooseListActivity;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.mainframe.activity.TemporaryPwdActivity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;

/**
 * Marked deprecated. This screen plays one camera's live feed and is also the panel for the lock,
 * scene and light slots bound to that camera. Each unbound slot sends the user to a bind screen
 * instead.
 */
@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
    private Chronometer tv_timer;
    private ImageView pointer;

    private Bitmap snapShotBitmap;

    private boolean continueCount = true;

    private DialogUtils dialogUtils;
    private Context mContext;

    // 声音控制
    private boolean noVoice = true;

    // 默认图像质量
    private int mVideoQuality = 1;

    private String deviceId;// 设备id
    private Camera camera;
    private String password;

    private boolean isCallBack;
    private boolean recording;

    private ImageView snapshotIV;
    private ImageView recordIV;

    // 控件
    private FrameLayout flTop;
    private FrameLayout flBottom;
    private LinearLayout llTop;
    private Handler handler;

    private LinearLayout ll_time;
    private long time;
    private int selectChannel = 0;


    private ProgressBar progressBar;
    private RelativeLayout rlRefresh;

    private String groupId;
    private String familyId;
    private Device device;

    private boolean isListener;
    private boolean isListenerBack;

    private ImageView voiceIV;


    private HostSubDevInfo hostSubDevInfo;
    private int userId;
    private int doorboltstatus;

    private LockManageAction lockManageAction;

    private ImageView speakIV;

    private ScreenSwitchUtils instance;

    private boolean isOnTouch;

    private XmTimeLineFragment portTimeLineFragment;

    private FrameLayout adView;
    private TextView closeAd;

    private LinearLayout llGuide;
    private LinearLayout llClick;
    private LinearLayout llConnectAlert;

    /**
     * A single click handler serves every control. Several view ids share one case, so the large
     * and small buttons for a slot act the same. Most action cases first show a message and do
     * nothing if two-way talk is on (speakIV selected).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_top:
            case R.id.fl_pwd:
            case R.id.img_pwd://密码开锁
                // Slot 6 is the lock slot. If a lock is bound, its password or temporary-password
                // flow runs. If not, the user goes to binding, as long as the admin check and the
                // group check both pass.
                if (isBindDevice(6)) {
                    userId = MicroSmartApplication.getInstance().getLockIndex();
                    // A lock index of -1 or above 5 asks for a password and then authorises with
                    // it. Indexes 0 to 5 open the temporary-password screen, which gets the
                    // sub-device info.
                    if (userId == -1 || userId > 5) {
                        lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
                            @Override
                            public void onComplete(String pwd) {
                                password = pwd;
                                userAuth(6);
                            }
                        });

                    } else {
                        Intent tempPwdIntent = new Intent(mContext, TemporaryPwdActivity.class);
                        tempPwdIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
                        startActivity(tempPwdIntent);
                    }

                } else {
                    // When getIsAdmin returns true, a toast is shown and the handler returns at
                    // once, so no bind screen opens. The same guard comes before every bind, scene
                    // and edit screen below.
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        // If a device of type 103 exists, the chooser opens filtered to that type,
                        // with "sequence" put as the int 6. Otherwise it opens unfiltered with
                        // "sequence" put as the String "6" plus the familyId. The receiver has to
                        // read the extra in the matching type.
                        if (isHasDevice(103)) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 103);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 6);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("type", "1");
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("sequence", "6");
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;

            case R.id.pointer://切换横屏
                // Landscape is entered only when there was no fast double tap, no talk is active,
                // and the screen is not already landscape. resetLP runs before the orientation
                // request.
                if (!Utils.isFastDoubleClick() && !speakIV.isSelected() && !DisplayUtil.isOrientationLand(this)) {
                    instance.resetLP();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;

            case R.id.llClick://收起时间轴
                // The string literals differ, so this test is always true. The branch then depends
                // only on the timeline fragment being present.
                if (!"zhijia".equals("amy") && portTimeLineFragment != null) {
                    portTimeLineFragment.horizontalScrollview.setVisibility(View.GONE);
                    // The timeline height is recalculated both before and after invalidate, with
                    // the same argument each time.
                    portTimeLineFragment.mTimelineVeiw.recalucateHeight(0);
                    portTimeLineFragment.mTimelineVeiw.invalidate();
                    portTimeLineFragment.mTimelineVeiw.recalucateHeight(0);
                }
                break;

            case R.id.ll_show://显示菜单
                // ll_show and ll_dismiss swap which of the top and bottom bars is visible. Each
                // one hides one bar and shows the other.
                flTop.setVisibility(View.GONE);
                flBottom.setVisibility(View.VISIBLE);
                break;


            case R.id.ll_dismiss://隐藏菜单
                flTop.setVisibility(View.VISIBLE);
                flBottom.setVisibility(View.GONE);
                break;

            case R.id.fl_lock://开锁
            case R.id.llTop:
            case R.id.img_lock:
                if (isBindDevice(6)) {
                    // A doorbolt status of 0 unlocks slot 6 with no prompt. Any other status asks
                    // for a password first and then opens the lock.
                    if (doorboltstatus == 0) {
                        untiLock(6);
                    } else {
                        lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
                            @Override
                            public void onComplete(String pwd) {
                                password = pwd;
                                openLock(6);
                            }
                        });
                    }
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        if (isHasDevice(103)) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 103);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 6);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("type", "1");
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("sequence", "6");
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;

            case R.id.ll_guide:
                llGuide.setVisibility(View.GONE);
                break;
            case R.id.img_bottom: //安防
            case R.id.fl_safe:
                // Scenes use sequence 1 for meet, 2 for security and 3 for leave. A bound scene is
                // shown. An unbound one opens the scene chooser with that sequence as an int, once
                // the admin and group checks pass.
                if (isBindScene(2)) {
                    showScene(2);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        Intent intent = new Intent(this, CameraSceneChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 2);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_right: //离家
            case R.id.fl_leave:
            case R.id.iv_btn_leave:
                if (isBindScene(3)) {
                    showScene(3);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        Intent intent = new Intent(this, CameraSceneChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 3);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_edit://编辑
                if (DeviceTool.getIsAdmin(this, familyId)) {
                    ToastUtil.showToast(this, R.string.noAdmin);
                    return;
                }
                if (isHasGroupJudge()) {
                    Intent intent = new Intent(this, CameraEditActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
                break;


            case R.id.event_list_tv:
                skip(1);
                break;
            case R.id.local_image_video_tv:
                skip(2);
                break;
            case R.id.setting_tv:
                skip(3);
                break;

            // Hides the retry view, shows the spinner and starts the camera again. When playing
            // back, the channel is reset to 0 first so live view restarts on channel 0.
            case R.id.rl_refresh:
                rlRefresh.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                if (isCallBack) {
                    selectChannel = 0;
                }
                initCamera();
                break;
            case R.id.img_left: //会客
            case R.id.fl_meet:
            case R.id.iv_btn_meet:
                if (isBindScene(1)) {
                    showScene(1);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        Intent intent = new Intent(this, CameraSceneChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 1);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.img_light1://灯光开关
            case R.id.img_light11:
                // Light slots 1 to 5 follow the same pattern. If a device of type 1 or 3 exists,
                // the chooser opens with deviceType 3 and type "2". If neither exists, the
                // add-device screen opens for type 3.
                if (isBindDevice(1)) {
                    showLight(1);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        if (isHasDevices(new int[]{1, 3})) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 1);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesMainActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.img_light2://灯光开关
            case R.id.img_light22:
                if (isBindDevice(2)) {
                    showLight(2);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        if (isHasDevices(new int[]{1, 3})) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 2);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesMainActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.img_light3://灯光开关
            case R.id.img_light33:
                if (isBindDevice(3)) {
                    showLight(3);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        if (isHasDevices(new int[]{1, 3})) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 3);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesMainActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.img_light4://灯光开关
            case R.id.img_light44:
                if (isBindDevice(4)) {
                    showLight(4);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        if (isHasDevices(new int[]{1, 3})) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 4);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesMainActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.img_light5://灯光开关
            case R.id.img_light55:
                if (isBindDevice(5)) {
                    showLight(5);
                } else {
                    if (DeviceTool.getIsAdmin(this, familyId)) {
                        ToastUtil.showToast(this, R.string.noAdmin);
                        return;
                    }
                    if (isHasGroupJudge()) {
                        if (isHasDevices(new int[]{1, 3})) {
                            Intent intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 5);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, CameraBindDevicesMainActivity.class);
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.iv_btn_video_quality:
                // Quality is changed only when no talk is active, the session is connected,
                // nothing is recording and there is no playback. In any of the first three cases a
                // message is shown. During playback nothing happens.
                if (speakIV.isSelected()) {
                    DialogUtils.showMessage(mContext, getString(R.string.now_speaking));
                } else if (!camera.isSessionConnected()) {
                    // 设备是否在线
                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                } else if (recording) {
                    // 是否在录像
                    DialogUtils.showMessage(mContext, getString(R.string.str_cannot_modify_quality_while_recording));
                } else if (!isCallBack) {
                    dialogUtils.showQualityDialog(mContext, deviceId, mVideoQuality, new DialogUtils.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {

                            // The camera command and stopShow run off the UI thread. The field
                            // update, the icon and the event post below run straight away on the
                            // UI thread and do not wait for the command to finish.
                            ThreadUtils.exec(new Runnable() {
                                public void run() {

                                    // The dialog position maps to a camera quality level. Position
                                    // 0 sends level 2 for Boyun models and for UIDs containing
                                    // 00F1 or 00F2 (or a deviceId containing 00F3), and level 1
                                    // for every other model. Any other position p sends p + 2, so
                                    // position 1 sends 3.
                                    if (0 == position) {

                                        // With no device the background job returns before
                                        // modifyQuality and stopShow. The UI state below still
                                        // changes to the picked position.
                                        if (device == null) return;
                                        if (Constants.isBoyunCamera(device.getCameraModel()) || device.getUid().contains("00F1") || device.getUid().contains("00F2") || deviceId.contains("00F3")) {
                                            CameraUtils.modifyQuality(camera, position + 2);
                                        } else {
                                            CameraUtils.modifyQuality(camera, position + 1);
                                        }

                                    } else {
                                        CameraUtils.modifyQuality(camera, position + 2);
                                    }
                                    // Stops the live show on the current channel after the quality
                                    // change.
                                    camera.stopShow(selectChannel);
                                }
                            });

                            // mVideoQuality holds the dialog position, not the level sent to the
                            // camera. It goes back into the dialog next time, so the current
                            // choice is preselected.
                            mVideoQuality = position;
                            setQvgaImage();
                            DeviceEvent event = new DeviceEvent(DeviceEvent.EventType.TYPE_QUALITY_CHANGED);
                            event.setQualityType(mVideoQuality);
                            EventHelper.post(event);
                        }
                    });
                }
                break;

            case R.id.iv_btn_snapshot:// 拍照
                if (speakIV.isSelected()) {
                    DialogUtils.showMessage(mContext, getString(R.string.now_speaking));
                } else if (!camera.isSessionConnected()) {
                    // 设备是否在线
                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                } else {
                    // Shows the pressed icon for 500 ms and then posts the normal icon back,
                    // giving visible feedback while snapShot runs.
                    snapshotIV.setImageResource(R.mipmap.icon_btn_snapshot_pressed);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snapshotIV.setImageResource(R.mipmap.icon_btn_snapshot);
                        }
                    }, 500);
                    snapShot();
                }
                break;

            case R.id.iv_btn_record://录屏
                if (!Utils.isFastDoubleClick()) {
                    if (speakIV.isSelected()) {
                        DialogUtils.showMessage(mContext, getString(R.string.now_speaking));
                    } else {
                        // Recording toggles only while isOnTouch is true. Stopping clears the
                        // flag, the selected state and the timer before stopRecording is called.
                        if (isOnTouch) {
                            if (recordIV.isSelected()) {
                                recordIV.setSelected(false);
                                recording = false;
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);

                                stopRecording();
                            } else {
                                if (!camera.isSessionConnected()) {
                                    // 设备是否在线
                                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                                } else {
                                    // Recording can start only once a snapshot bitmap exists. If
                                    // snapShotBitmap is still null, the tap does nothing and shows
                                    // no message.
                                    if (snapShotBitmap != null) {
                                        if (!camera.isSessionConnected()) {
                                            // 设备是否在线
                                            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));

                                        } else {
                                            recording = true;
                                            recordIV.setSelected(true);
                                            ll_time.setVisibility(View.VISIBLE);
                                            // The chronometer base and the time field both take
                                            // the same elapsed-realtime instant, so the displayed
                                            // duration and the start time match.
                                            tv_timer.setBase(SystemClock.elapsedRealtime());//计时器清零
                                            time = SystemClock.elapsedRealtime();
                                            tv_timer.start();
                                            recordVideo();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.iv_btn_voice://音频
                if (!Utils.isFastDoubleClick()) {
                    if (speakIV.isSelected()) {
                        DialogUtils.showMessage(mContext, getString(R.string.now_speaking));
                    } else {
                        if (!camera.isSessionConnected()) {
                            // 设备是否在线
                            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                        } else {
                            // An unselected voice icon means sound is on, so this tap mutes: the
                            // icon is marked selected, noVoice is set and listening stops. Tapping
                            // again starts listening with audio enabled. The start and stop calls
                            // run on a worker thread.
                            if (!voiceIV.isSelected()) {
                                voiceIV.setSelected(true);
                                noVoice = true;
                                // Under touch, the listening state is saved separately for live
                                // view (isListener) and playback (isListenerBack). Only the flag
                                // for the current mode changes.
                                if (!isCallBack && isOnTouch) {
                                    isListener = false;
                                }
                                if (isCallBack && isOnTouch) {
                                    isListenerBack = false;
                                }
                                ThreadUtils.exec(new Runnable() {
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
                                    public void run() {
                                        camera.startListening(selectChannel, !noVoice);
                                    }
                                });
                            }
                        }
                    }
                }
                break;


            case R.id.closeAd:
                adView.setVisibility(View.GONE);
                // Closing the ad stops its countdown. continueCount is cleared and messages with
                // what -1 are taken off the handler, as long as a handler exists.
                if (handler != null) {
                    continueCount = false;
                    handler.removeMessages(-1);
                }
                break;

            case R.id.hint_cancel:
                llConnectAlert.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }


}
