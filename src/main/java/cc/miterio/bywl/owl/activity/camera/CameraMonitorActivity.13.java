package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.NetWorkUtils;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.model.MemberItem;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.utils.ScreenSwitchUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
    private ActivityAgent activityAgent;
    private String deviceId, Uid;//设备ID，设备uid
    protected View headView;//头部标题栏
    private ImageView titleMore;//右边的更多按钮

    private boolean isfirst;
    private Dialog progDialog;

    //横屏竖屏
    private ScreenSwitchUtils instance;
    private boolean isRunning;
    private boolean isSelectDate;//是否选择事件列表日期


    private SharedPreferences sharedPreferences;
    private String lockDeviceAddr;//设备地址
    private String familyId;//家庭id
    //设备属性接口
    private DevicePropertyAction devicePropertyAction;
    private HostSceneInfoDao hostSceneInfoDao;
    private Context mContext;
    //设置按钮的popupWindow，以及里面的点击事件
    private PopupWindow popupwindow;
    private View localView;
    private int type;
    private boolean isCanUpadte;//用于判断设备是否可更新
    private GesturePasswordUtils gesturePasswordUtils;//手势加密工具类

    //升级提示
    private boolean isDialogShowing;//是否正在显示对话框
    //消息提示
    private ImageView img_dot;
    private ProgressUtils progressUtils;//进度条
    private Camera camera;
    private int style;
    private boolean upgradeComplete;
    private int recLen;
    private boolean isShowing;
    private Handler handler;
    UpgradeProgressThread upgradeProgressThread;

    @Override
    public void OnSnapshotComplete() {


    }

    public void rescaleMonitor() {


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStart();
        }
        if (activityAgent != null) {
            activityAgent.onStart();
        }
        // instance is dereferenced without a null check, so it must be assigned before onStart
        // runs. The same applies to stop() in onStop.
        instance.start(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStop();
        }
        if (activityAgent != null) {
            activityAgent.onStop();
        }
        instance.stop();
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // A null result or a different uid is treated as a connection failure (message 8). Status
        // 0 sends 4 and any other status sends 6. If Status is missing, a JSONException is thrown
        // and no message is sent.
        if (result != null && uid.equals(Uid)) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                } else {//密码不正确
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {//连接失败
            Message message = new Message();
            message.what = 8;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        // Only event -1 is forwarded, as message 212. Other events are ignored.
        if (event == -1) {
            handler.sendEmptyMessage(212);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
    }

    /**
     * Pushed reports are routed by key. "I" and "S" are checked first, and "I" wins if both are
     * present. "W" is only looked at when neither of those is there.
     */
    @Override
    public void onAutoDeviceProperty(String deviceToken, JSONObject obj) {
        //判断obj不为空值执行下面的逻辑，为空就不用管它
        if (obj != null) {
            //接收设备端推送过来的主动上传消息（设备添加成功，场景运行的返回结果）
            if (obj.has("I") || obj.has("S")) {
                try {
                    if (obj.has("I")) {
                        // When "I" arrives, removeP3 is called before message 9 is posted with the
                        // whole push object. memberItem is built here but not passed on.
                        devicePropertyAction.removeP3();
                        JSONObject object = obj.getJSONObject("I");
                        String DeviceAddr = object.getString("a");//设备地址
                        String DeviceId = object.getString("b");//设备ID
                        MemberItem memberItem = new MemberItem();
                        memberItem.setDeviceMac(DeviceAddr);
                        memberItem.setDeviceId(DeviceId);
                        Message message = new Message();
                        message.what = 9;
                        message.obj = obj;
                        handler.sendMessage(message);
                    } else if (obj.has("S")) {
                        MyDialog.dismiss(progDialog);
                        try {
                            JSONObject object = obj.getJSONObject("S");
                            int sceneNO = object.getInt("a");//场景编号
                            boolean a = object.getBoolean("b");//场景状态
                            int sceneStatus = a ? 1 : 0;//场景状态
                            // The scene number is first updated with status 0 for the current
                            // family, then with the reported status for this deviceId.
                            hostSceneInfoDao.upSceneStatusByFamilyUid(MicroSmartApplication.getInstance().getFamilyUid(), 0, sceneNO);
                            hostSceneInfoDao.upDeviceSceneStatus(sceneStatus, sceneNO, deviceId);
                            Message message = new Message();
                            message.what = 10;
                            message.obj = obj;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (obj.has("W")) {
                try {
                    JSONObject object = obj.getJSONObject("W");
                    String address = object.getString("a");//设备地址
                    // Lock pushes are passed on as message 213 only when their address matches
                    // lockDeviceAddr. A malformed "W" payload is dropped silently.
                    if (address.equals(lockDeviceAddr)) {
                        Message me = new Message();
                        me.what = 213;
                        me.obj = obj;
                        handler.sendMessage(me);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    //显示或隐藏设置下拉菜单
    private void showPopUp() {
        // Each tap toggles the menu. Closing it also nulls popupwindow, so the next open inflates
        // the layout again and picks up the current type and isCanUpadte. The else branch that
        // reuses the window only runs while an unshown popup still exists.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        } else {
            if (popupwindow == null) {
                localView = LayoutInflater.from(mContext).inflate(R.layout.pop_camera_set_dialog, null);
                localView.findViewById(R.id.event_list_tv).setOnClickListener(this);
                localView.findViewById(R.id.local_image_video_tv).setOnClickListener(this);
                localView.findViewById(R.id.setting_tv).setOnClickListener(this);
                // type 1 hides the event-list and local media entries and their dividers, so only
                // settings is left.
                if (type == 1) {
                    localView.findViewById(R.id.event_list_tv).setVisibility(View.GONE);
                    localView.findViewById(R.id.local_image_video_tv).setVisibility(View.GONE);
                    localView.findViewById(R.id.view_top).setVisibility(View.GONE);
                    localView.findViewById(R.id.view_bottom).setVisibility(View.GONE);
                } else {
                    localView.findViewById(R.id.event_list_tv).setVisibility(View.VISIBLE);
                    localView.findViewById(R.id.local_image_video_tv).setVisibility(View.VISIBLE);
                    localView.findViewById(R.id.view_top).setVisibility(View.VISIBLE);
                    localView.findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
                }

                img_dot = (ImageView) localView.findViewById(R.id.img_dot);
                if (isCanUpadte) {
                    img_dot.setVisibility(View.VISIBLE);
                } else {
                    img_dot.setVisibility(View.GONE);
                }
                popupwindow = new PopupWindow(localView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
                popupwindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupwindow.setFocusable(true);
                popupwindow.setOutsideTouchable(true);
                // A non-null background drawable is set so that, together with
                // setOutsideTouchable, touching outside dismisses the popup.
                popupwindow.setBackgroundDrawable(new BitmapDrawable());
                popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing restores full opacity, which undoes the 0.4 dim applied when
                        // the menu opens.
                        backgroundAlpha(1f);
                    }
                });

            } else {
                if (isCanUpadte) {
                    img_dot.setVisibility(View.VISIBLE);
                } else {
                    img_dot.setVisibility(View.GONE);
                }
            }
            ImageView more = (ImageView) headView.findViewById(R.id.title_more);
            popupwindow.showAsDropDown(more, 0, 0);
            backgroundAlpha(0.4f);
        }
    }

    // 设置屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha runs from 0.0 for a fully transparent window to 1.0 for fully opaque.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled, so holding back does not fire this repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // When recLen is above 0, back cancels the pending message 110, sets recLen to 4 and
            // lets the system handle the key. When recLen is 0 or less, the key is consumed and
            // getSource() runs instead.
            if (recLen > 0) {
                handler.removeMessages(110);
                this.recLen = 4;
                return super.onKeyDown(keyCode, event);
            } else {
                sharedPreferences.getString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, "");
                getSource();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);

        }
    }

    private void handleUpgradeResp(byte[] data) {
        BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp s = new BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeResp(data);
        int result = s.result;
        switch (s.cmd) {
            case 0:
                // Command 0 is the upgrade check. It is only acted on while the screen is running
                // and no upgrade dialog has been shown yet. isDialogShowing is never reset here,
                // so the prompt appears at most once per activity instance.
                if (isRunning && !isDialogShowing) {
                    //保证跟点击确认升级的间隔要大于五分钟，不然会出现此界面的提示和点击确认升级界面的提示重叠
                    long lastQueryTime = PreferenceUtils.getInstance().getLong(mContext, "upgrade_time_" + deviceId, 0);
                    // Skip this check if an upgrade was started less than five minutes ago (300000
                    // ms), measured from the "upgrade_time_<deviceId>" timestamp that toUpgrade
                    // saves. Otherwise this prompt can stack on top of the one from the
                    // confirm-upgrade screen. A missing timestamp reads as 0, so the first check
                    // always goes through.
                    if (System.currentTimeMillis() - lastQueryTime < 300000) {
                        break;
                    }
                    if (result == 0) {
                        isDialogShowing = true;
                        // The prompt and the update icon are only applied when getIsAdmin returns
                        // false for this family. With any other result, result 0 sets
                        // isDialogShowing and shows nothing.
                        if (!DeviceTool.getIsAdmin(this, familyId)) {
                            DialogUtils.showMessage(mContext, getString(R.string.str_camera_firmware_upgrade),
                                    getString(R.string.str_your_camera_need_upgrade), getString(R.string.str_comfirm_upgrade), false, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toUpgrade();
                                        }
                                    });
                            titleMore.setImageResource(R.drawable.camera_update);
                            isCanUpadte = true;
                        }
                    } else if (result == 1) {
                        titleMore.setImageResource(R.drawable.camera_right_set);
                        isCanUpadte = false;
                    } else if (result == 2) {//有最新版本
                        // Result 2 marks the dialog as handled even when no dialog appears, so
                        // later check responses are ignored until the activity is recreated.
                        isDialogShowing = true;
                        boolean isManagerFirstGointoCamera = MicroSmartApplication.getInstance().isManagerFirstGointoCamera;
                        if (!DeviceTool.getIsAdmin(this, familyId)) {
                            //管理员第一次进入提示，如果不是，就显示加号，不点击了
                            if (isManagerFirstGointoCamera) {
                                sharedPreferences.edit();
                                //管理员进入提醒过后，就不再跟弹出对话框了，但是小红点一直出现
                                MicroSmartApplication.getInstance().isManagerFirstGointoCamera = false;
                                DialogUtils.showConfirm(mContext, getString(R.string.str_camera_firmware_upgrade),
                                        getString(R.string.str_new_firmware_whether_upgrade), getString(R.string.str_no_upgrade_now), getString(R.string.str_comfirm_upgrade), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                toUpgrade();
                                            }
                                        });
                            }
                            titleMore.setImageResource(R.drawable.camera_update);
                            isCanUpadte = true;
                        }
                    }
                }
                break;
            case 3://升级查询
                LogUtil.e("升级查询结果：" + result);
                // Command 3 is the progress query that UpgradeProgressThread sends. Result 1 sets
                // upgradeComplete, which stops that polling loop. The activity then finishes 1300
                // ms after the success message, so the user can read it first.
                if (result == 1) {//升级完成
                    upgradeComplete = true;
                    if (progressUtils == null) {
                        progressUtils = ProgressUtils.getInstance(mContext);
                    }
                    progressUtils.showSuccess(getString(R.string.str_upgrade_successfully));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1300);
                }
                break;
        }
    }

    /**
     * 升级当前固件至最新版本
     */
    private void toUpgrade() {
        //执行升级
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                // This sends command 1548 with sub-command 1, which starts the upgrade on the
                // camera. The start time is saved only after the send, on the worker thread, and
                // it feeds the five-minute guard in handleUpgradeResp.
                camera.sendIOCtrl(0, 1548, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(1));
                PreferenceUtils.getInstance().save(mContext, "upgrade_time_" + deviceId, System.currentTimeMillis());
            }
        });
        //进度条
        if (progressUtils == null) {
            progressUtils = ProgressUtils.getInstance(mContext);
        }
        progressUtils.showLoading(R.string.str_upgrading);
        // upgradeComplete must be reset before the polling thread starts. Otherwise a completion
        // left over from earlier would stop the loop at once.
        upgradeComplete = false;
        upgradeProgressThread = new UpgradeProgressThread();
        upgradeProgressThread.start();
    }


    @Override
    public void onServiceConnect() {
        // isConnect is recorded on every service login and disconnect. When it is set, message 20
        // is posted after 800 ms. When it is not, message 20 is also posted if mobile data is
        // available. Otherwise any pending 20 is cancelled and 21 is sent at once.
        isfirst = MicroSmartApplication.getInstance().isConnect;//每次登录服务成功和服务断开连接都记录到此变量
        if (isfirst) {
            isfirst = false;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(20, 800);
            }
        } else {
            if (NetWorkUtils.is4GAvailable(mContext)) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(20, 800);
                }
            } else {
                if (handler != null) {
                    if (handler.hasMessages(20)) {
                        handler.removeMessages(20);
                    }
                    handler.sendEmptyMessage(21);
                }
            }
        }
    }

    @Override
    public void readTables(int event, String uid) {
        System.out.println(event);
    }

    /**
     * 根据日期查询事件列表
     */
    public void searchEventList(final Date begin, final Date end) {
        // Nothing is sent while the screen is not running or no camera is attached. This also
        // keeps the dialog and isSelectDate from being left set.
        if (!isRunning || camera == null) {
            return;
        }
        MyDialog.show(mContext, progDialog);
        isSelectDate = true;
        //用子线程发送指令,在指令中设置当前日期
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                AVIOCTRLDEFs.STimeDay stStartTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(begin));
                AVIOCTRLDEFs.STimeDay stEndTime = new AVIOCTRLDEFs.STimeDay(getTimeBytes(end));
                // Command 1536 asks for the event list between the two dates. It runs on a worker
                // thread so the camera call stays off the UI thread.
                camera.sendIOCtrl(0, 1536, BYAVIOCTRLDEFs.SMsgAVIoctrlListEventEXReq.parseConent(0, stStartTime, stEndTime, (byte) 0, (byte) 0));
            }
        });
    }


    /**
     * 强制竖屏
     */
    private void forcePortrait() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * This thread waits 3 s, then asks for upgrade progress (1548 with sub-command 3) every 2 s
     * until a command-3 response with result 1 sets upgradeComplete. If that response never comes,
     * it keeps polling after the activity is gone. Each poll goes out on the ThreadUtils pool, so
     * this loop never blocks on the camera.
     */
    class UpgradeProgressThread extends Thread {
        @Override
        public void run() {
            SystemClock.sleep(3000);
            while (!upgradeComplete) {
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("发送查询...");
                        camera.sendIOCtrl(0, 1548, BYAVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseConent(3));
                    }
                });
                SystemClock.sleep(2000);
            }
        }

    }

}
