package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesChooseListActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraBindDevicesMainActivity;
import cc.miterio.bywioi.cameraGateway.activity.CameraSceneChooseListActivity;
import cc.miterio.bywioi.core.LockManageAction;
import cc.miterio.bywioi.mainframe.activity.TemporaryPwdActivity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;

/*
 * Button handlers of the camera monitor screen: video quality, lock, password, scene and light controls.
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
        CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {

    private Camera camera;
    private Device device;

    private ImageView recordIV; // 视频录制按钮
    private ImageView speakIV;
    private String groupId;
    private String familyId;
    private Intent intent;
    private Context mContext;
    private String deviceId;
    private Chronometer tv_timer;
    private LinearLayout ll_time;
    private int mVideoQuality = 1;

    private DialogUtils dialogUtils;

    private int doorboltstatus;   //门锁状态
    private LockManageAction lockManageAction;  //门锁管理工具类
    private int selectChannel = 0;
    private boolean recording;

    private String password;
    private int userId;
    private HostSubDevInfo hostSubDevInfo;
    private boolean isCallBack;
    private CameraLandView mLandView;

    /**
     * The checks run in a fixed order: talking first, which only shows a toast, then whether the
     * session is connected, then recording. The quality dialog opens only when none of them
     * applies and isCallBack is false.
     */
    private void btnVideoQuality() {
        if (speakIV.isSelected()) {
            ToastUtil.showCenterToast(mContext, getString(R.string.now_speaking));
            return;
        }

        if (!camera.isSessionConnected()) {
            DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
        } else if (recording) {
            DialogUtils.showMessage(mContext, getString(R.string.str_cannot_modify_quality_while_recording));
        } else if (!isCallBack) {
            // The current mVideoQuality is passed in, so the dialog opens on the last chosen list
            // position.
            dialogUtils.showQualityDialog(mContext, deviceId, mVideoQuality, new DialogUtils.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final int position) {
                    // The quality request and stopShow run on a worker thread from ThreadUtils, so
                    // the code below runs without waiting for them.
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            if (position == 0) {
                                // The device is checked for null only on the position 0 branch,
                                // where its model and UID are read; later positions never touch
                                // it.
                                if (device == null){
                                    return;
                                }
                                // Only the first item of the quality list (position 0) depends on
                                // the model: Boyun models and UIDs containing "00F1" or "00F2", or
                                // a deviceId containing "00F3", send position + 2 = 2, all others
                                // send position + 1 = 1. Every later item always sends position +
                                // 2, e.g. position 1 sends 3.
                                if (Constants.isBoyunCamera(device.getCameraModel()) || device.getUid().contains("00F1") || device.getUid().contains("00F2") || deviceId.contains("00F3")) {
                                    CameraUtils.modifyQuality(camera, position + 2);
                                } else {
                                    CameraUtils.modifyQuality(camera, position + 1);
                                }
                            } else {
                                CameraUtils.modifyQuality(camera, position + 2);
                            }
                            // The stream on selectChannel is stopped after the quality request is
                            // sent, inside the same background task, so the two calls keep this
                            // order.
                            camera.stopShow(selectChannel);
                        }
                    });
                    // mVideoQuality stores the list position, not the value sent to the camera;
                    // for position 0 the camera may get 1 or 2 while mVideoQuality is 0.
                    mVideoQuality = position;
                    setQvgaImage();
                    // The new quality is posted as a TYPE_QUALITY_CHANGED event carrying the same
                    // list position kept in mVideoQuality.
                    DeviceEvent event = new DeviceEvent(DeviceEvent.EventType.TYPE_QUALITY_CHANGED);
                    event.setQualityType(mVideoQuality);
                    EventHelper.post(event);
                }
            });
        }
    }

    /**
     * With a device bound at sequence 6, the button locks or unlocks it. Without one, it starts
     * binding, but only for an admin and only when the room check passes.
     */
    private void btnLockControl() {
        if (isBindDevice(6)) {
            // A doorboltstatus of 0 calls untiLock directly with no password; any other value asks
            // for a password before openLock.
            if (doorboltstatus == 0) {  //开锁
                untiLock(6);
            } else {  //闭锁
                lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
                    @Override
                    public void onComplete(String pwd) {
                        // The typed password is kept in the password field before openLock(6)
                        // runs, so it must be set before that call.
                        password = pwd;
                        openLock(6);
                    }
                });
            }
            // This return ends the bound-lock branch so it never reaches the binding flow below.
            return;
        } else {
            // A true result from getIsAdmin shows the noAdmin toast and returns, so binding goes
            // no further on this branch.
            if (DeviceTool.getIsAdmin(this, familyId)) {  //判断是否是管理员
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {  //判断房间是否存在
                if (isHasDevice(103)) {  //判断情景网关是否存在
                    // While recording, the binding screen opens only after the user confirms; the
                    // confirm handler first clears the record state on this view and on mLandView,
                    // stops recording and hides the timer.
                    if (recordIV.isSelected()) {  //判断是否存在情景网关并且在录像
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("deviceType", 103);  //103是情景网关
                                intent.putExtra("groupId", groupId);
                                // This path passes "sequence" as an int, while the path with no
                                // 103 device passes the string "6", so the receiving screen gets a
                                // different type for the same key.
                                intent.putExtra("sequence", 6);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        });
                    } else {  //判断是否存在情景网关并且不在录像
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("deviceType", 103);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 6);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {  //判断是否存在情景网关不存在
                    if (recordIV.isSelected()) {  //判断情景网关不存在并且在录像
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("type", "1");
                                intent.putExtra("deviceId", deviceId);
                                // Here "sequence" is the string "6", not an int, and familyId is
                                // added while deviceType is left out.
                                intent.putExtra("sequence", "6");
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                            }
                        });
                    } else {  //判断情景网关不存在并且不在录像
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", "1");
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("sequence", "6");
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 会议模式1
     */
    private void btnMeeting() {
        // Scene buttons use fixed sequences: 1 here, 2 for the default scene and 3 for leave home.
        // A bound scene is shown at once; otherwise only an admin with a passing room check
        // reaches the scene chooser.
        if (isBindScene(1)) {  //判断是否绑定场景
            showScene(1);  //展示出绑定的场景
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {  //判断是否是管理员
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {  //判断房间是否存在
                if (recordIV.isSelected()) {  //判断是否在录像
                    // Stopping the recording before leaving keeps the recording from running in
                    // the background while the chooser screen is open.
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, CameraSceneChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 1);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, CameraSceneChooseListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("sequence", 1);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 默认场景2
     */
    private void btnSetDef() {
        if (isBindScene(2)) {
            showScene(2);
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {
                if (recordIV.isSelected()) {  //判断是否在录像
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, CameraSceneChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 2);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, CameraSceneChooseListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("sequence", 2);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 离家模式3
     */
    private void btnLeaveHome() {
        if (isBindScene(3)) {  //判断是否绑定了场景
            showScene(3);  //展示出绑定的场景
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {  //判断是否是管理员
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {  //判断房间是否存在
                if (recordIV.isSelected()) {  //判断是否在录像
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            // This handler assigns the shared intent field, while the other scene
                            // handlers use a local Intent; either way the screen started gets the
                            // same extras.
                            intent = new Intent(mContext, CameraSceneChooseListActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("sequence", 3);
                            intent.putExtra("deviceId", deviceId);
                            intent.putExtra("familyId", familyId);
                            startActivity(intent);
                        }
                    });
                } else {
                    intent = new Intent(this, CameraSceneChooseListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("sequence", 3);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("familyId", familyId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * For a bound lock, a lock index of -1 or above 5 asks for a password and runs userAuth(6). An
     * index from 0 to 5 opens TemporaryPwdActivity with hostSubDevInfo.
     */
    private void btnPwdControl() {
        if (isBindDevice(6)) {
            userId = MicroSmartApplication.getInstance().getLockIndex();
            if (userId == -1 || userId > 5) {
                lockManageAction.getPwdPopView(new LockManageAction.OnPwdCompleteListener() {
                    @Override
                    public void onComplete(String pwd) {
                        // The password is stored before userAuth(6) is called, so that call comes
                        // after the field is set.
                        password = pwd;
                        userAuth(6);
                    }
                });
            }  else {
                if (recordIV.isSelected()) {
                    DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            recordIV.setSelected(false);
                            mLandView.setRecordSelected(recordIV.isSelected());
                            recording = false;
                            stopRecording();
                            tv_timer.stop();
                            ll_time.setVisibility(View.GONE);
                            Intent intent = new Intent(mContext, TemporaryPwdActivity.class);
                            intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(mContext, TemporaryPwdActivity.class);
                    intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                    startActivity(intent);
                }
            }
            // This return stops the bound-lock path from falling into the binding flow.
            return;
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {
                if (isHasDevice(103)) {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Unlike the other confirm handlers, this one only calls
                                // stopRecording. It does not clear recordIV, mLandView, the
                                // recording flag or the timer, so those keep showing recording
                                // after the screen changes.
                                stopRecording();
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("deviceType", 103);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("sequence", 6);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("deviceType", 103);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", 6);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }

                } else {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("type", "1");
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("sequence", "6");
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("type", "1");
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("sequence", "6");  //6是门锁
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 灯
     */
    private void btnLightControl(final int type) {
        // The type argument is both the binding sequence checked here and the "sequence" extra
        // sent to the chooser.
        if (isBindDevice(type)) {
            showLight(type);
        } else {
            if (DeviceTool.getIsAdmin(this, familyId)) {
                ToastUtil.showToast(this, R.string.noAdmin);
                return;
            }
            if (isHasGroupJudge()) {
//                判断灯和复位开关有没有
                if (isHasDevices(new int[]{1, 3})) {
                    // While recording, the user must confirm first; the recording and timer are
                    // stopped before the new screen starts.
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesChooseListActivity.class);
                                intent.putExtra("deviceType", 3);
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("sequence", type);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("familyId", familyId);
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesChooseListActivity.class);
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("sequence", type);
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("familyId", familyId);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }
                } else {
                    if (recordIV.isSelected()) {
                        DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_canle_while_now_is_recording), new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                recordIV.setSelected(false);
                                mLandView.setRecordSelected(recordIV.isSelected());
                                recording = false;
                                stopRecording();
                                tv_timer.stop();
                                ll_time.setVisibility(View.GONE);
                                Intent intent = new Intent(mContext, CameraBindDevicesMainActivity.class);
                                intent.putExtra("deviceType", 3);
                                intent.putExtra("familyId", familyId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        intent = new Intent(this, CameraBindDevicesMainActivity.class);
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("familyId", familyId);
                        startActivity(intent);
                    }
                }
            }
        }
    }

}
