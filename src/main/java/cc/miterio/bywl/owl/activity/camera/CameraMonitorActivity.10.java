package cc.miterio.bywl.owl.activity.camera;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.model.DeviceBind;
import cc.miterio.bywioi.cameraGateway.model.MemberItem;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.SceneUtil;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.bean.CameraGroup;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tutk.IOTC.CameraListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {

    private ImageView imgIconLeft, imgIconRight, imgIconBottom, imgLeftLand, imgRightLand, imgBottomLand;

    private TextView tvLeft, tvRight, tvBottom, tvLight1, tvLight2;

    private TextView tvLeftLand, tvRightLand, tvBottomLand;


    private ImageView imgLight1, imgLight2, imgLock, imgLight11, imgLight22;
    private Context mContext;

    private CameraBindDao cameraBindDao;

    private CameraGroup cameraGroup;


    private LockSetting lockSetting;
    private HostSubDevInfo hostSubDevInfo;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private LockSettingDao lockSettingDao;

    /*门栓状态，0 时显示上锁图标*/
    private int doorboltstatus;


    //私有属性
    private List<CameraBindDevice> serverbindDeviceList;
    private List<CameraBindScene> serverbindSceneList;

    /*界面的属性*/
    private List<CameraBindDevice> bindDeviceList;  //绑定关系中的设备信息
    private List<CameraBindScene> bindSceneList; //绑定关系中的情景信息，注意里面的顺序


    private String deviceId;  //当前网关设备

    private String familyId;  //当前家庭

    private String groupId;  //当前组

    /**
     * 服务器返回数据处理
     *
     * @param result jsonObject
     */
    private void dealBindInfo(JSONObject result, int type) {
        // Only the first entry of "groups" is read; any further groups in the response are
        // ignored. A missing "result" object makes the next containsKey call throw.
        JSONObject object = result.getJSONObject("result");

        JSONArray groups = new JSONArray();
        // groupStr and the local bindDeviceList / bindSceneList arrays are assigned but never
        // read; the parsed rows go into the serverbind* fields instead.
        String groupStr = result.toJSONString();
        JSONArray bindDeviceList = new JSONArray();
        JSONArray bindSceneList = new JSONArray();
        if (object.containsKey("groups")) {
            groups = object.getJSONArray("groups");
            if (groups.size() > 0) {
                JSONObject obj = groups.getJSONObject(0);
                cameraGroup = new CameraGroup();
                // -1 marks "no groupId in the response"; the check below returns before any
                // member, scene or database work is done for such a group.
                long serverGroupId = -1;
                if (obj.containsKey("groupId")) {
                    serverGroupId = obj.getLongValue("groupId");
                    cameraGroup.setGroupId(serverGroupId);
                    // groupId is updated before the -1 check, so it only changes when the server
                    // actually sent a groupId.
                    groupId = serverGroupId + "";
                }
                if (serverGroupId == -1) { //分组信息没有groupId，不处理
                    return;
                }
                if (obj.containsKey("groupName")) {
                    String groupName = obj.getString("groupName");
                    cameraGroup.setGroupName(groupName);
                }
                //处理绑定设备
                if (obj.containsKey("members")) {
                    JSONArray bindDevices = obj.getJSONArray("members");
                    if (bindDevices.size() > 0) {
                        for (int k = 0; k < bindDevices.size(); k++) {
                            JSONObject objDevice = bindDevices.getJSONObject(k);
                            // Fields absent from a member fall back to sentinels: subNo, sequence,
                            // point and memberId to -1, dataFlag to 1, deviceMac and gatewayId to
                            // "". These defaults decide whether the member is kept below.
                            int memberType = 0;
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
                            int sequence = -1;
                            if (objDevice.containsKey("sequence")) {
                                sequence = objDevice.getIntValue("sequence");
                            }
                            int point = -1;
                            if (objDevice.containsKey("point")) {
                                point = objDevice.getIntValue("point");
                            }
                            int memberId = -1;
                            if (objDevice.containsKey("memberId")) {
                                memberId = objDevice.getIntValue("memberId");
                            }
                            String deviceMac = "";
                            if (objDevice.containsKey("deviceMac")) {
                                deviceMac = objDevice.getString("deviceMac");
                            }
                            String gatewayId = "";
                            if (objDevice.containsKey("gatewayId")) {
                                // Gateway ids are upper-cased so they compare consistently with
                                // the deviceId used for local lookups.
                                gatewayId = objDevice.getString("gatewayId").toUpperCase();
                            }
                            // A member is kept only if dataFlag is not 1, it has a sequence, its
                            // point is at least 1 and it has a MAC. A member sent without dataFlag
                            // defaults to 1 and is therefore dropped.
                            if (dataFlag != 1 && sequence != -1 && point >= 1 && !"".equals(deviceMac)) {
                                CameraBindDevice bo = new CameraBindDevice();
                                bo.setDeviceId(gatewayId);
                                bo.setDevPoint(point);
                                bo.setGroupId(serverGroupId);
                                bo.setMacAddr(deviceMac);
                                bo.setSequence(sequence);
                                bo.setMemberId(memberId);
                                bo.setDeviceNo(subNo);
                                bo.setUsername(MicroSmartApplication.getInstance().getU_id());
                                // Rows are appended to the existing list without clearing it, so a
                                // second call (for example from createDefaultGroup) adds to what
                                // is already there.
                                this.serverbindDeviceList.add(bo);
                            }
                        }
                    }
                }
                //处理场景
                if (obj.containsKey("scenes")) {
                    JSONArray bindScenes = obj.getJSONArray("scenes");
                    if (bindScenes.size() > 0) {
                        for (int k = 0; k < bindScenes.size(); k++) {
                            JSONObject objScene = bindScenes.getJSONObject(k);
                            int dataFlag = 1;
                            if (objScene.containsKey("dataFlag")) {
                                dataFlag = objScene.getIntValue("dataFlag");
                            }
                            int sequence = -1;
                            if (objScene.containsKey("sequence")) {
                                sequence = objScene.getIntValue("sequence");
                            }
                            //判断还有url 场景
                            if (dataFlag == 1 || sequence == -1 || sequence == 0) {
                                continue;
                            }
                            int sceneNo = -1;
                            if (objScene.containsKey("sceneName")) {
                                // sceneName carries the scene number as text and is parsed as an
                                // int. A non-numeric value throws NumberFormatException out of
                                // this callback.
                                sceneNo = Integer.parseInt(objScene.getString("sceneName"));
                            }
                            int sceneId = -1;
                            if (objScene.containsKey("sceneId")) {
                                sceneId = objScene.getIntValue("sceneId");
                            }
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
                            this.serverbindSceneList.add(bo);
                        }
                    }

                }


                //将分组，绑定设备，绑定场景写入数据库-----开始绑定
                cameraBindDao.updateCameraBind(MicroSmartApplication.getInstance().getU_id(), deviceId, cameraGroup, serverbindDeviceList, serverbindSceneList);
                refreshData();
            }
        }
        // The default-group request runs only on the first pass (type 0) and only for a non-admin.
        // The second pass (type 1) never triggers it again, so the two requests cannot loop.
        if (groups.size() == 0 && type == 0 && !DeviceTool.getIsAdmin(this, familyId)) {//查询详细信息  默认没有分组，手动增加一个分组
            createDefaultGroup();
        }

    }

    /**
     * Fetches the camera's bindings. A non-zero errorCode or a failed request leaves the current
     * state untouched.
     */
    private void getCameraBindInfo() {
        CameraRequestUtil.getCameraBind(deviceId, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) { //查询成功
                    dealBindInfo(result, 0);
                }
            }

            @Override
            public void failureCallBack(String result) {
            }

        });
    }


    /**
     * 查询设备的分组信息
     */
    private void createDefaultGroup() {
        // Despite its name, this only queries the device's group info and feeds the result back
        // into dealBindInfo with type 1.
        CameraRequestUtil.queryDeviceGroup(deviceId, new BaseRequestCallBack<JSONObject>(JSONObject.class) {
            @Override
            public void successCallBack(JSONObject result) {
                int code = result.getIntValue("errorCode");
                if (code == 0) {          //查询成功
                    dealBindInfo(result, 1);
                }
            }

            @Override
            public void failureCallBack(String result) {
            }
        });
    }

    /**
     * Every slot is reset to its default label and icon first, so a slot with no bound scene keeps
     * the default look.
     */
    private void showBindScene() {
        tvLeft.setTextColor(getResources().getColor(R.color.gray));
        tvLeft.setText("会客");

        tvBottom.setTextColor(getResources().getColor(R.color.gray));
        tvBottom.setText("设防");

        tvRight.setTextColor(getResources().getColor(R.color.gray));
        tvRight.setText("离家");

        tvLeftLand.setTextColor(getResources().getColor(R.color.white));
        tvBottomLand.setTextColor(getResources().getColor(R.color.white));
        tvRightLand.setTextColor(getResources().getColor(R.color.white));

        imgIconLeft.setImageResource(R.drawable.circle_meet);
        imgLeftLand.setImageResource(R.drawable.land_meet);

        imgIconBottom.setImageResource(R.drawable.circle_safe);
        imgBottomLand.setImageResource(R.drawable.land_safe);
        imgIconRight.setImageResource(R.drawable.circle_leave);
        imgRightLand.setImageResource(R.drawable.land_leave);
        // Scene sequence 1, 2 and 3 map to the left, bottom and right slots, with portrait and
        // landscape views updated together. Other sequence values are ignored.
        if (bindSceneList.size() > 0) {
            for (int i = 0; i < bindSceneList.size(); i++) {
                CameraBindScene scene = bindSceneList.get(i);
                if (TextUtils.isEmpty(scene.getSceneName())) {
                    // The name is filled in from picFlag before the empty-picFlag check below.
                    // With a null or empty picFlag, Integer.valueOf throws here, so that check is
                    // never reached for those scenes.
                    scene.setSceneName(SceneUtil.getSceneName(mContext, Integer.valueOf(scene.getPicFlag())));
                }
                // Scenes with no picFlag are url scenes; they keep the slot's default look.
                if (scene.getPicFlag() == null || "".equals(scene.getPicFlag())) {//url 场景的pic为空
                    continue;
                }
                int status = scene.getSceneStatus();
                int sequence = scene.getSequence();
                switch (sequence) {
                    case 1:
                        tvLeft.setText(scene.getSceneName());
                        tvLeftLand.setText(scene.getSceneName());  //横向

                        // Status 1 selects the "on" icon set. Text colours are the same in both
                        // branches; only the icon differs.
                        if (status == 1) {
                            tvLeft.setTextColor(getResources().getColor(R.color.gray));
                            tvLeftLand.setTextColor(getResources().getColor(R.color.white)); //横向
                            imgIconLeft.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag())); //竖向
                            imgLeftLand.setImageResource(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag())); //横向
                        } else {
                            tvLeft.setTextColor(getResources().getColor(R.color.gray));
                            tvLeftLand.setTextColor(getResources().getColor(R.color.white)); //横向
                            imgIconLeft.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            imgLeftLand.setImageResource(Constant.getSceneIconFromCameraLand(scene.getPicFlag()));
                        }
                        break;
                    case 2:
                        tvBottom.setText(scene.getSceneName());
                        tvBottomLand.setText(scene.getSceneName());  //横向
                        if (status == 1) {
                            tvBottom.setTextColor(getResources().getColor(R.color.gray));
                            tvBottomLand.setTextColor(getResources().getColor(R.color.white)); //横向
                            imgIconBottom.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            imgBottomLand.setImageResource(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()));
                        } else {
                            tvBottom.setTextColor(getResources().getColor(R.color.gray));
                            tvBottomLand.setTextColor(getResources().getColor(R.color.white)); //横向
                            imgIconBottom.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            imgBottomLand.setImageResource(Constant.getSceneIconFromCameraLand(scene.getPicFlag()));
                        }
                        break;
                    case 3:
                        tvRight.setText(scene.getSceneName());
                        tvRightLand.setText(scene.getSceneName()); //横向
                        if (status == 1) {
                            tvRight.setTextColor(getResources().getColor(R.color.gray));
                            tvRightLand.setTextColor(getResources().getColor(R.color.white));
                            imgIconRight.setImageResource(Constant.getSceneIconFromCameraOn(scene.getPicFlag()));
                            imgRightLand.setImageResource(Constant.getSceneIconFromCameraOnLand(scene.getPicFlag()));
                        } else {
                            tvRight.setTextColor(getResources().getColor(R.color.gray));
                            tvRightLand.setTextColor(getResources().getColor(R.color.white));
                            imgIconRight.setImageResource(Constant.getSceneIconFromCamera(scene.getPicFlag()));
                            imgRightLand.setImageResource(Constant.getSceneIconFromCameraLand(scene.getPicFlag()));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Light slots start as unbound. Sequence 1 and 2 drive the two light slots, and sequence 6 is
     * the door lock.
     */
    private void showBindDevice() {
        imgLight1.setImageResource(R.drawable.unbindlight);
        imgLight2.setImageResource(R.drawable.unbindlight);
        imgLight11.setImageResource(R.drawable.land_light_off);
        imgLight22.setImageResource(R.drawable.land_light_off);

        tvLight1.setText("开关1");
        tvLight2.setText("开关2");

        if (bindDeviceList.size() > 0) {
            for (int i = 0; i < bindDeviceList.size(); i++) {
                CameraBindDevice memberItem = bindDeviceList.get(i);

                // Every non-lock sequence passes through here, but only 1 and 2 change anything on
                // screen.
                if (memberItem.getSequence() != 6) {
                    //取载荷----判断是否在线----在线的话点亮图标
                    int sequence = memberItem.getSequence();
                    switch (sequence) {
                        case 1:
                            showLightName(memberItem, tvLight1);
                            break;
                        case 2:
                            showLightName(memberItem, tvLight2);
                            break;
                    }
                    String statusPayLoad = memberItem.getStatusPayLoad();
                    // With no payload, the light shows off when online and offline otherwise. With
                    // a payload, the light's state is parsed from it, but only if the device is
                    // online.
                    if (statusPayLoad == null || TextUtils.isEmpty(statusPayLoad)) {
                        if (memberItem.getIsOnline() == 1) { //在线的时候  载荷长度等于0的时候灭灯
                            switch (sequence) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_off);
                                    imgLight11.setImageResource(R.drawable.land_light_off);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_off);
                                    imgLight22.setImageResource(R.drawable.land_light_off);
                                    break;
                            }
                        } else { //表示离线的时候
                            switch (sequence) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_offline);
                                    imgLight11.setImageResource(R.drawable.land_light_offline);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_offline);
                                    imgLight22.setImageResource(R.drawable.land_light_offline);
                                    break;
                            }
                        }

                    } else {
                        Map<String, BYData> data = ProtocolUtil.resolveBYData(statusPayLoad);
                        if (memberItem.getIsOnline() == 1) {
                            switch (sequence) {
                                case 1:
                                    analyOne(data, imgLight1, imgLight11);
                                    break;
                                case 2:
                                    analyOne(data, imgLight2, imgLight22);
                                    break;
                            }
                        } else {
                            switch (sequence) {
                                case 1:
                                    imgLight1.setImageResource(R.drawable.camera_light_offline);
                                    imgLight11.setImageResource(R.drawable.land_light_offline);
                                    break;
                                case 2:
                                    imgLight2.setImageResource(R.drawable.camera_light_offline);
                                    imgLight22.setImageResource(R.drawable.land_light_offline);
                                    break;
                            }
                        }


                    }

                } else if (memberItem.getSequence() == 6) {//门锁数据不用判断在线离线

                    // For the lock, the online flag is only printed to stdout; the icon depends
                    // solely on the stored lock setting.
                    System.out.println(memberItem.getIsOnline());
                    // hostSubDevInfo is assigned here but not used anywhere in this method.
                    hostSubDevInfo = hostSubDevInfoDao.selDevice(memberItem.getDeviceNo(), memberItem.getMacAddr(), deviceId, familyId);
                    lockSetting = lockSettingDao.getLockSettings(memberItem.getDeviceNo(), deviceId);
                    if (lockSetting != null) {
                        doorboltstatus = lockSetting.getDoorBoltStatus();
                        // A door bolt status of 0 shows the locked icon; any other value shows
                        // unlocked. Without a stored setting, the icon is left as it was.
                        if (doorboltstatus == 0) {
                            imgLock.setImageResource(R.drawable.lock_on);
                        } else {
                            imgLock.setImageResource(R.drawable.lock_off);
                        }
                    }


                }
            }
        }
    }

    /**
     * The label comes from the device name when it has non-blank text. Otherwise it is built from
     * the device type (devAppId 11) or from the switch point.
     */
    private void showLightName(CameraBindDevice cameraBindDevice, TextView textView) {
        if (TextUtils.isEmpty(cameraBindDevice.getDeviceName())) {
            if (cameraBindDevice.getDevAppId() == 11) {
                // Assumes the sub-device exists locally. A null result throws on getDeviceType.
                HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(cameraBindDevice.getDeviceNo(), cameraBindDevice.getMacAddr(), cameraBindDevice.getDeviceId(), MicroSmartApplication.getInstance().getFamilyUid());
                int deviceType = selDeviceBySubDevNo.getDeviceType();
                if (deviceType == 1) {
                    textView.setText(getString(DeviceTool.getName(1)));
                } else if (deviceType == 4) {
                    textView.setText(getString(DeviceTool.getName(100)));
                } else {
                    textView.setText(getString(DeviceTool.getName(10)));
                }
            } else {
                // Only points 1 to 3 get a label; any other point leaves the default text set by
                // showBindDevice.
                if (cameraBindDevice.getDevPoint() == 1) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-1");
                } else if (cameraBindDevice.getDevPoint() == 2) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-2");
                } else if (cameraBindDevice.getDevPoint() == 3) {
                    textView.setText(getString(DeviceTool.getName(3)) + "-3");
                }
            }
        } else if (TextUtils.isEmpty(cameraBindDevice.getDeviceName().trim())) {
            if (cameraBindDevice.getDevAppId() == 11) {
                HostSubDevInfo selDeviceBySubDevNo = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(cameraBindDevice.getDeviceNo(), cameraBindDevice.getMacAddr(), cameraBindDevice.getDeviceId(), MicroSmartApplication.getInstance().getFamilyUid());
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

    /**
     * Key "0" in the parsed payload carries the switch state. A missing key, or a value that is
     * not Boolean, shows the offline icon.
     */
    private void analyOne(Map<String, BYData> data, ImageView imageView1, ImageView imageView2) {


        if (data.containsKey("0")) {
            BYData baoj = data.get("0");
            try {
                // A null value unboxes with a NullPointerException, which the catch turns into the
                // offline icon.
                Boolean fff = (Boolean) baoj.getValue();
                if (fff) {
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
     * Pairs each member with its local sub-device record, which may be null. The resulting list is
     * built but not stored or returned.
     */
    private void updateCameraDeviceBind(List<MemberItem> memberItems) {
        List<DeviceBind> deviceBinds = new ArrayList<>();
        for (int i = 0; i < memberItems.size(); i++) {
            DeviceBind deviceBind = new DeviceBind();
            MemberItem memberItem = memberItems.get(i);
            HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(memberItem.getSubNo(), memberItem.getGatewayId());
            deviceBind.memberItem = memberItem;
            deviceBind.hostSubDevInfo = hostSubDevInfo;
            deviceBinds.add(deviceBind);
        }
    }

}
