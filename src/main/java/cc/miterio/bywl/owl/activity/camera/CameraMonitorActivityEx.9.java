package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.bean.CameraGroup;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import java.math.BigDecimal;
import java.util.List;
import org.xutils.common.util.LogUtil;

public class CameraMonitorActivityEx extends AutoLayoutActivity
        implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,  MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect ,CameraLandView.OnCameraLandListener {
    private Context mContext;

    private int mVideoQuality = 1;

    private ActivityAgent activityAgent;
    private Camera camera;
    private CameraBindDao cameraBindDao;
    private Device device;
    private boolean firstIn;
    private GesturePasswordUtils gesturePasswordUtils;
    private String groupId;
    public boolean isEnterFinish;
    private boolean isPause;
    private CameraLandView mLandView;
    private MyMonitor monitor;
    private ImageView speakIV;
    private ImageView videoQalityIV;
    private ImageView voiceIV;
    private boolean noVoice = true;
    private int selectChannel = 0;
    private BigDecimal reward;
    private Handler handler;
    private boolean mSoftCodeDefault;
    private boolean startShowSecondBool;

    private TextView tvLeft;
    private TextView tvBottom;
    private TextView tvRight;
    private ImageView imgIconLeft;
    private ImageView imgIconRight;
    private ImageView imgIconBottom;

    private String familyId;

    private List<CameraBindDevice> serverbindDeviceList;
    private List<CameraBindScene> serverbindSceneList;

    private List<CameraBindDevice> bindDeviceList;
    private List<CameraBindScene> bindSceneList;

    private boolean isCallBack;
    private boolean isListener;
    private CameraGroup cameraGroup;
    private WifiDevicesDao wifiDevicesDao;
    private String deviceId;
    private int style;

    private boolean isListenerBack;
    public static String currentUid = "";
    private boolean isActiveOld;
    private XmTimeLineFragment portTimeLineFragment;
    private String curtime;//横竖屏切换时保存的时间轴当前时间

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("---onConfigurationChanged--->");
        try {
            // The time line's current time is saved before the layout changes. If reading it
            // fails, curtime keeps its earlier value.
            curtime = portTimeLineFragment.getCurTime();
        } catch (Exception e) {
        }
        // The order is: drop frames queued for the old layout, switch the views, show the popup
        // again for the new orientation, then restart playback and rescale the monitor.
        monitor.cleanFrameQueue();

        changeLands();

        changePop();

        startShow();

        //重新设置监控页面
        rescaleMonitor();
    }




    private void changePop() {
        // A positive reward shows the gain popup. Otherwise the share popup is chosen by style.
        // The number passed with each popup is 1 in portrait and 2 in landscape.
        if (reward != null && reward.doubleValue() > 0) {
            PromptPopUtil.getInstance().dismissPop();
            if (!DisplayUtil.isOrientationLand(this)) {
                PromptPopUtil.getInstance().showGainPop(this, String.valueOf(reward), 1, isActiveOld, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goShare();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing reward stops later orientation changes from showing the gain
                        // popup again.
                        reward = null;
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(mContext, MainActivity.class);
                        // The shop flag is set before MainActivity starts. CLEAR_TOP brings back
                        // the MainActivity already in the stack and closes the activities above
                        // it.
                        MicroSmartApplication.getInstance().setShowShop(true);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                    }
                });
            } else {
                PromptPopUtil.getInstance().showGainPop(this, String.valueOf(reward), 2, isActiveOld, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goShare();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reward = null;
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(mContext, MainActivity.class);
                        MicroSmartApplication.getInstance().setShowShop(true);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                    }
                });
            }

        } else {
            String msg = "";
            String confirmText = "";
            // A style of -1, or any value other than 1, 2 or 3, shows no popup. The pop already on
            // screen is then not dismissed either.
            if (style == -1) return;
            else if (style == 1) {
                msg = mContext.getString(R.string.haveLove2);
                confirmText = mContext.getString(R.string.shareGet);
            } else if (style == 2) {
                msg = mContext.getString(R.string.haveLove);
                confirmText = mContext.getString(R.string.shareGet);
            } else if (style == 3) {
                msg = mContext.getString(R.string.haveLove3);
                confirmText = mContext.getString(R.string.ok);
            } else return;
            PromptPopUtil.getInstance().dismissPop();
            if (!DisplayUtil.isOrientationLand(this)) {
                PromptPopUtil.getInstance().showSharePop(this, msg, confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        // Style 3 only confirms, while styles 1 and 2 go on to sharing.
                        if (style != 3) {
                            goShare();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, 1);
            } else {
                PromptPopUtil.getInstance().showSharePop(this, msg, confirmText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                        if (style != 3) {
                            goShare();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromptPopUtil.getInstance().dismissPop();
                    }
                }, 2);
            }
        }
    }

    private void showCallBack() {
        if (isCallBack) {
            mLandView.setVideoQalityImg(mVideoQuality);
            mLandView.setPlayOld();
            // The icon is looked up by name with the quality as a suffix, for example quality 1
            // gives icon_qvga_gray_1. getIdentifier returns 0 when no such resource exists, and
            // then both icons stay unchanged.
            int imgRes = getResources().getIdentifier("icon_qvga_gray_" + mVideoQuality, "mipmap", this.getPackageName());
            if (imgRes != 0) {
                videoQalityIV.setImageResource(imgRes);
                speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_port);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (activityAgent != null) {
            activityAgent.onResume();
        }

        isPause = false;
        CmdListenerManage.getInstance().addDpautoListener(this);
        // Playback and view setup on resume run only while isEnterFinish is false.
        if (!isEnterFinish) {
            // isCallBack is cleared 100 ms later, after the listening check at the end of this
            // method has already read it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (portTimeLineFragment != null) {
                        portTimeLineFragment.setTimelineCenterTimeToCur();
                    }
                    isCallBack = false;
                }
            }, 100);

            if (device != null) {
                currentUid = device.getUid();
            }
            // Landscape keeps the window full screen on every resume.
            if (DisplayUtil.isOrientationLand(this)) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // firstIn is cleared once a camera is being attached. The attach runs on a worker
            // thread, so it may finish after onResume returns.
            if (monitor != null && camera != null) {
                firstIn = false;
                monitor.mEnableDither = camera.mEnableDither;
                ThreadUtils.exec(new Runnable() {

                    @Override
                    public void run() {
                        monitor.attachCamera(camera, selectChannel);
                    }
                });
            }

            ThreadUtils.exec(new Runnable() {

                @Override
                public void run() {
                    if (camera != null) {
                        // Audio listening follows noVoice, and startShow runs after it in the same
                        // task whether audio is on or off.
                        if (!noVoice) {
                            camera.startListening(selectChannel, !noVoice);
                        } else {
                            camera.stopListening(selectChannel);
                        }
                        camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
                    }
                }
            });
            if (gesturePasswordUtils != null) {
                gesturePasswordUtils.onResume();
            }

            refreshData();
            /**竖屏时以设备名称作为这几类摄像机的标题**/
            if (!DisplayUtil.isOrientationLand(this)) {
                // In portrait, devices whose id starts with 00F1, 00F2 or 00F3 use the stored
                // device name as the title. A null, empty or blank name falls back to the default
                // camera name for type 7.
                if (deviceId.startsWith("00F1")
                        || deviceId.startsWith("00F2")
                        || deviceId.startsWith("00F3")) {
                    WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(
                            deviceId, MicroSmartApplication.getInstance().getU_id());
                    if (wifiDevice == null) {
                        // With no stored device record this returns early and also skips the
                        // listening restore below.
                        return;
                    }
                    String name = wifiDevice.getName();
                    if (TextUtils.isEmpty(name)) {
                        showTitle(getString(DeviceTool.getCameraName(7)));
                    } else {
                        // A name made only of spaces is treated the same as an empty name.
                        if (TextUtils.isEmpty(name.trim())) {
                            showTitle(getString(DeviceTool.getCameraName(7)));
                        } else {
                            showTitle(name);
                        }

                    }

                }
            }
            // Listening is turned back on if it was active or was being restored from a callback.
            // noVoice is set false before the task reads it.
            if (isListener || (isListenerBack && isCallBack)) {
                voiceIV.setSelected(false);
                mLandView.setVoiceSelected(voiceIV.isSelected());
                noVoice = false;
                ThreadUtils.exec(new Runnable() {

                    @Override
                    public void run() {
                        camera.startListening(selectChannel, !noVoice);
                    }
                });
            }
        }
    }

    private void refreshData() {
        if (groupId != null && !"".equals(groupId)) {
            bindDeviceList.clear();
            // The lists are replaced by what the DAO returns for this group and user. With no
            // groupId nothing is reloaded and the shown bindings stay as they were.
            bindDeviceList = cameraBindDao.getBindDevices(groupId, MicroSmartApplication.getInstance().getU_id());

            bindSceneList.clear();
            bindSceneList = cameraBindDao.getBindScenes(groupId, MicroSmartApplication.getInstance().getU_id());
            showBindDevice();
            showBindScene();
        }
    }


    private void showDefault() {
    }

    private void dealBindInfo(JSONObject result, int type) {
        JSONObject object = result.getJSONObject("result");
        JSONArray groups = new JSONArray();
        result.toJSONString();
        JSONArray bindDevices = new JSONArray();
        JSONArray bindScenes = new JSONArray();
        if (object.containsKey("groups")) {
            groups = object.getJSONArray("groups");
            if (groups.size() > 0) {
                JSONObject obj = groups.getJSONObject(0);
                cameraGroup = new CameraGroup();
                long serverGroupId = -1;
                //获取groupId
                if (obj.containsKey("groupId")) {
                    serverGroupId = obj.getLongValue("groupId");
                    cameraGroup.setGroupId(serverGroupId);
                    groupId = serverGroupId + "";
                }

                // Without a groupId the group name, members and scenes are not read, and nothing
                // is written or refreshed. groups is non-empty here, so the default-group check
                // below is skipped too.
                if (serverGroupId == -1) return;
                //获取groupName
                if (obj.containsKey("groupName")) {
                    String groupName = obj.getString("groupName");
                    cameraGroup.setGroupName(groupName);
                }

                //获取members数据
                if (obj.containsKey("members")) {
                    bindDevices = obj.getJSONArray("members");

                    if (bindDevices.size() > 0) {
                        for (int k = 0; k < bindDevices.size(); k++) {
                            JSONObject objDevice = bindDevices.getJSONObject(k);
                            int memberType = -1;
                            if (objDevice.containsKey("memberType")) {
                                memberType = objDevice.getIntValue("memberType");
                            }

                            int subNo = -1;
                            if (objDevice.containsKey("subNo")) {
                                subNo = objDevice.getIntValue("subNo");
                            }

                            int dataFlag = 1;
                            if (objDevice.containsKey("dataFlag")) {
                                dataFlag = objDevice.getIntValue("dataFlag");
                            }

                            //配件序号
                            int sequence = -1;
                            if (objDevice.containsKey("sequence")) {
                                sequence = objDevice.getIntValue("sequence");
                            }

                            //配件接口
                            int point = -1;
                            if (objDevice.containsKey("point")) {
                                point = objDevice.getIntValue("point");
                            }

                            //群座成员数据库主键
                            int memberId = -1;
                            if (objDevice.containsKey("memberId")) {
                                memberId = objDevice.getIntValue("memberId");
                            }

                            //配件设备MAC地址
                            String deviceMac = "";
                            if (objDevice.containsKey("deviceMac")) {
                                deviceMac = objDevice.getString("deviceMac");
                            }

                            //配件设备所属主机的MAC地址
                            String gatewayId = "";
                            if (objDevice.containsKey("gatewayId")) {
                                // Gateway ids are upper-cased before they are put into the bind
                                // records.
                                gatewayId = objDevice.getString("gatewayId").toUpperCase();
                            }

                            // A member is kept only when its dataFlag is not 1, it has a sequence
                            // and its point is 1 or more. dataFlag defaults to 1, so a member
                            // without that key is always dropped.
                            if (dataFlag == 1 || sequence == -1 || point < 1){
                                continue;
                            }
                            // A member with no deviceMac is dropped even when its slot and point
                            // are valid.
                            if ("".equals(deviceMac)) continue;

                            CameraBindDevice bo = new CameraBindDevice();
                            bo.setDeviceId(gatewayId);
                            bo.setDevPoint(point);
                            bo.setGroupId(serverGroupId);
                            bo.setMacAddr(deviceMac);
                            bo.setSequence(sequence);
                            bo.setMemberId(memberId);
                            bo.setDeviceNo(subNo);
                            bo.setUsername(MicroSmartApplication.getInstance().getU_id());

                            serverbindDeviceList.add(bo);

                        }
                    }

                }

                if (obj.containsKey("scenes")) {
                    bindScenes = obj.getJSONArray("scenes");
                    if (bindScenes.size() > 0) {
                        for (int k = 0; k < bindScenes.size(); k++) {
                            JSONObject objScene = bindScenes.getJSONObject(k);
                            int dataFlag = 1;
                            if (objScene.containsKey("dataFlag")) {
                                dataFlag = objScene.getIntValue("dataFlag");
                            }

                            //配件序号
                            int sequence = -1;
                            if (objScene.containsKey("sequence")) {
                                sequence = objScene.getIntValue("sequence");
                            }

                            // Scenes follow the same rule as members. A missing dataFlag counts as
                            // 1 and is dropped, and a sequence of -1 or 0 means the scene has no
                            // slot.
                            if (dataFlag == 1 || sequence == -1 || sequence == 0) continue;

                            //群座场景号值
                            int sceneNo = -1;
                            if (objScene.containsKey("sceneName")) {
                                // The scene number comes from the sceneName field as text.
                                // Integer.parseInt throws NumberFormatException on text that is
                                // not a whole number.
                                sceneNo = Integer.parseInt(objScene.getString("sceneName"));
                            }

                            //群座成员数据库主键
                            int sceneId = -1;
                            if (objScene.containsKey("sceneId")) {
                                sceneId = objScene.getIntValue("sceneId");
                            }

                            //群座场景设备所属主机的MAC地址
                            String gatewayId = "";
                            if (objScene.containsKey("gatewayId")) {
                                gatewayId = objScene.getString("gatewayId").toUpperCase();
                            }


                            CameraBindScene bo = new CameraBindScene();
                            bo.setDeviceId(gatewayId);
                            bo.setGroupId(serverGroupId);
                            bo.setSequence(sequence);
                            bo.setSceneId(sceneId);
                            bo.setSceneNo(sceneNo);
                            bo.setUsername(MicroSmartApplication.getInstance().getU_id());
                            serverbindSceneList.add(bo);
                        }
                    }
                }
                //将group与bindDevice以及bindScene写入数据库
                cameraBindDao.updateCameraBind(MicroSmartApplication.getInstance().getU_id(), deviceId, cameraGroup, serverbindDeviceList, serverbindSceneList);
                //刷新绑定列表
                refreshData();
            }
        }
        // An empty groups array from the first query (type 0) leads to createDefaultGroup. Its
        // answer comes back with type 1, so that second pass never starts another query. The query
        // is also made only when DeviceTool.getIsAdmin is false for this family.
        if (groups.size() == 0) {
            if (type == 0 && !DeviceTool.getIsAdmin(this, familyId)) {
                createDefaultGroup();
            }
        }


    }

    private void getCameraBindInfo() {
        CameraRequestUtil.getCameraBind(deviceId, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                // A non-zero errorCode and request failures are ignored, so the bindings stay as
                // last stored.
                if (code == 0) {
                    dealBindInfo(result, 0);
                }
            }

            @Override
            public void failureCallBack(String result) {
            }
        });
    }

    private void createDefaultGroup() {
        CameraRequestUtil.queryDeviceGroup(deviceId, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                // The answer is handled with type 1, which keeps dealBindInfo from asking for a
                // default group again.
                if (code == 0) {
                    dealBindInfo(result, 1);
                }
            }

            @Override
            public void failureCallBack(String result) {
            }
        });
    }

    private void showBindScene() {
        // Default labels and icons are set first. Scenes with sequence 1, 2 or 3 then replace the
        // left, bottom or right slot, and other sequences are ignored.
        tvLeft.setText("会客");
        tvBottom.setText("设防");
        tvRight.setText("离家");
        mLandView.getTvLeftLand().setText(tvLeft.getText().toString());
        mLandView.getTvBottomLand().setText(tvBottom.getText().toString());
        mLandView.getTvRightLand().setText(tvRight.getText().toString());
        imgIconLeft.setImageResource(R.drawable.circle_meet);
        mLandView.getImgLeftLand().setImageResource(R.drawable.land_meet);

        imgIconBottom.setImageResource(R.drawable.circle_safe);
        mLandView.getImgBottomLand().setImageResource(R.drawable.land_safe);


        imgIconRight.setImageResource(R.drawable.circle_leave);
        mLandView.getImgRightLand().setImageResource(R.drawable.land_leave);


        if (bindSceneList.size() > 0) {
            for (int i = 0; i < bindSceneList.size(); i++) {
                CameraBindScene scene = bindSceneList.get(i);
                if (TextUtils.isEmpty(scene.getSceneName())) {
                    // A scene with no name takes the name SceneUtil derives from its picFlag.
                    scene.setSceneName(SceneUtil.getSceneName(mContext, Integer.valueOf(scene.getPicFlag())));
                }
                //场景图标
                if (scene.getPicFlag() == null || "".equals(scene.getPicFlag())) continue;
                int status = scene.getSceneStatus();
                int sequence = scene.getSequence();
                switch (sequence) {
                    case 1:
                        tvLeft.setText(scene.getSceneName());
                        // A status of 1 uses the "On" icon set, and any other status uses the
                        // plain set. The same choice applies to the portrait and landscape views.
                        if (status == 1) {
                            imgIconLeft.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            mLandView.setLeftImgName(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()), scene.getSceneName());
                        } else {
                            imgIconLeft.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            mLandView.setLeftImgName(Constant.getSceneIconFromCameraLand(scene.getPicFlag()), scene.getSceneName());
                        }

                        break;
                    case 2:
                        tvBottom.setText(scene.getSceneName());
                        if (status == 1) {
                            imgIconBottom.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            mLandView.setBottomImgName(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()), scene.getSceneName());
                        } else {
                            imgIconBottom.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            mLandView.setBottomImgName(Constant.getSceneIconFromCameraLand(scene.getPicFlag()), scene.getSceneName());
                        }
                        break;
                    case 3:
                        tvRight.setText(scene.getSceneName());
                        if (status == 1) {
                            imgIconRight.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            mLandView.setRightImgName(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()), scene.getSceneName());
                        } else {
                            imgIconRight.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            mLandView.setRightImgName(Constant.getSceneIconFromCameraLand(scene.getPicFlag()), scene.getSceneName());
                        }
                        break;
                }

            }
        }
    }
}
