/*
 * Static helpers for a smart-home app. They map numeric device type codes to string and drawable
 * resource ids, and handle gateway reports for device join, sensor alarms and pass-through data.
 * Each report handler looks up local records through the DAOs, raises alerts, and passes the
 * report to listener lists obtained from CmdListenerManage. doPtUp also stores message and push
 * rows. The alarm paths build their text through getAlarmContent and getAlarm, and the report
 * handlers read the current user id held by the MicroSmartApplication singleton. That singleton
 * also holds the Kookong init flag that initKookong reads and sets.
 */
package cc.miterio.bywioi.mainframe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.dao.PushDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.model.Push;
import cc.miterio.bywioi.util.AlarmUtil;
import cc.miterio.bywioi.util.DeviceJoinUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import com.alibaba.fastjson.JSONObject;
import com.hzy.tvmao.KookongSDK;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

/**
 * 设备图片，名字工具类
 */
public class DeviceTool {
    /**
     * Key passed to KookongSDK.init by initKookong; nothing else in this class reads it.
     */
    public static final String APP_KEY = "YOUR_KOOKONG_APP_KEY";

    /**
     * 初始化空空棱镜
     */
    public static void initKookong(final Context con) {
        // The application-wide flag is -1 before any attempt, 1 after a successful init and 0
        // after a failed one, so once it has been set, later calls skip the whole block whichever
        // way the first attempt went. An exception thrown before the flag is set leaves it at -1,
        // so the next call tries again; the exception itself is only printed.
        try {
            if (MicroSmartApplication.getInstance().getKookong()==-1) {
                boolean b = KookongSDK.init(con,APP_KEY);
                LogUtil.d("Verify result is " + b);
                // Detailed SDK logging is switched on after every init attempt, whether init
                // passed or failed.
                KookongSDK.setDebugMode(true);//调用该方法，打印详细日志
                if (b) {
                    // The flag is set before the upload request is started, so a slow or failing
                    // upload cannot trigger a second init.
                    MicroSmartApplication.getInstance().setKookong(1);
                    // The IR upload is sent only after a successful init, and neither callback
                    // changes any state here, so nothing in this class depends on the server
                    // reply.
                    CameraRequestUtil.irUpload(con, new BaseRequestCallBack<JSONObject>(
                            JSONObject.class) {

                        @Override
                        public void successCallBack(JSONObject result) {
                            result.getIntValue("errorCode");
                        }

                        @Override
                        public void failureCallBack(String result) {

                        }
                    });
                } else {
                    MicroSmartApplication.getInstance().setKookong(0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the family record for familyUid from FamilyInfoDao and compares its administrator
     * field with the current user id held by MicroSmartApplication; when no record is found the
     * result is true without any comparison.
     */
    public static boolean getIsAdmin(Context context, String familyUid) {
        boolean isAdmin = false;
        FamilyInfo familyinfo = new FamilyInfoDao(context).queryFamilyInfo(familyUid);
        if (familyinfo == null) {
            isAdmin = true;
        } else {
            if (!familyinfo.getAdministrator().equals(MicroSmartApplication.getInstance().getU_id())) {
                isAdmin = true;
            } else {
                isAdmin = false;
            }
        }
        return isAdmin;
    }

    /**
     * One-shot tip flag: the stored key defaults to false, so this returns true only after
     * something else has set the key to true. It clears the key in the same call, so the next call
     * returns false.
     */
    public static boolean isShowChangeLoveTip(Context context) {
        //读取本地SP对象
        SharedPreferences sp = context.getSharedPreferences(Constant.FILE_NAME, Context.MODE_APPEND);
        boolean isFirst = sp.getBoolean("isShowChangeLoveTip", false);
        boolean isShowTip = false;
        if (isFirst) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isShowChangeLoveTip", false);
            // commit writes synchronously, so the cleared flag is stored before the method returns
            // true and a quick second call cannot show the tip again.
            editor.commit();
            isShowTip = true;
        }
        return isShowTip;

    }

    /**
     * Maps a device type code to the string resource id of its display name. Several codes share
     * one label; for example, 0 and 2 both give controlLight. Code 255 and every code without a
     * case fall back to connstus_unknown_device, so the result is never 0.
     */
    public static int getName(int type) {
        int nameId;
        switch (type) {
            case 0:
                nameId = R.string.controlLight;
                break;
            case 1:
                nameId = R.string.normalLight;
                break;
            case 2:
                nameId = R.string.controlLight;
                break;
            case 3:
                nameId = R.string.normalControl;
                break;
            case 4:
                nameId = R.string.outletList;
                break;
            case 10:
                nameId = R.string.relayBox;
                break;
            case 18: //烟雾
                nameId = R.string.sensor_smoke;
                break;
            case 23:
                nameId = R.string.telecontroller;
                break;
            case 26:
                nameId = R.string.ir_repeater;
                break;
            case 27:
                nameId = R.string.guangqiang;
                break;
            case 32:
                nameId = R.string.rgb;
                break;
            case 34:
                nameId = R.string.curtain;
                break;
            case 37: // 温度
                nameId = R.string.sensor_temp;
                break;
            case 38: // 湿度
                nameId = R.string.sensor_hum;
                break;
            case 40: // 门磁
                nameId = R.string.sensor_door;
                break;
            case 41: // 人体
                nameId = R.string.sensor_ir;
                break;
            case 42: // 气体
                nameId = R.string.sensor_gas;
                break;
            case 43: // pm
                nameId = R.string.sensor_pmtwofive;
                break;
            case 44: // 二氧化碳
                nameId = R.string.sensor_cotwo;
                break;
            case 45: // 异味
                nameId = R.string.sensor_peculiar_smell;
                break;
            case 46: // 水浸
                nameId = R.string.shuijing;
                break;
            case 60: // 按钮
                nameId = R.string.sensor_button;
                break;
            case 70:
                nameId = R.string.jixie;
                break;
            case 91:
                nameId = R.string.scenePanel_set;
                break;
            case 92:
                nameId = R.string.three_scenePanel_set;
                break;
            case 100:
                nameId = R.string.zigbeeSec;
                break;
            case 101:
                nameId = R.string.zigbeeOutlet;
                break;
            case 103:
                nameId = R.string.add_device_name4;
                break;
            case 104:
                nameId = R.string.add_device_name11;
                break;
            case 105:
                nameId = R.string.scene_brand_1;
                break;
            case 106:
                nameId = R.string.hangers;
                break;
            case 255:
                nameId = R.string.connstus_unknown_device;
                break;
            case 16711937:
                nameId = R.string.hopeName;
                break;
            case 304:
                nameId = R.string.air_conditioning;
                break;
            case 306:
                nameId = R.string.add_device_air_condition;
                break;
            default:
                nameId = R.string.connstus_unknown_device;
                break;
        }
        return nameId;
    }

    /**
     * Only the six sensor types 18, 40, 41, 42, 46 and 60 have an alarm icon. Every other type
     * returns 0, which callers must treat as no icon rather than as a drawable id.
     */
    public static int getalarmSecurityIcon(int deviceType) {
        int iconNo = 0;
        switch (deviceType) {
            case 18:
                iconNo = R.drawable.yanwu_alarm;
                break;
            case 40:
                iconNo = R.drawable.mengci_alarm;
                break;
            case 41:
                iconNo = R.drawable.hongwai_alarm;
                break;
            case 42:
                iconNo = R.drawable.keranqiti_alarm;
                break;
            case 46:
                iconNo = R.drawable.shuijing_alarm;
                break;
            case 60:
                iconNo = R.drawable.jinji_alarm;
                break;
            default:
                break;
        }
        return iconNo;
    }

    /**
     * Maps a device type code to its list icon. Unlike getName, unknown codes fall back to the
     * socket icon chazuoa, the same icon code 4 uses, rather than to an unknown-device image. Some
     * icons are shared: 0 and 2 give lighta, 1 and 3 give moreopera, and 8 and 34 give
     * chuanlianga.
     */
    public static int getImgByType(int type) {
        int iconNo;
        switch (type) {
            case 0:
                iconNo = R.drawable.lighta;
                break;
            case 1:
                iconNo = R.drawable.moreopera;
                break;
            case 2:
                iconNo = R.drawable.lighta;
                break;
            case 3:
                iconNo = R.drawable.moreopera;
                break;
            case 4:
                iconNo = R.drawable.chazuoa;
                break;
            case 6:
                iconNo = R.drawable.common_master;
                break;
            case 7:
                if ("zhijia".equals("amy")) {
                    iconNo = R.drawable.cloud_cerma;
                } else {
                    iconNo = R.drawable.camera_new_icon;
                }
                break;
            case 8:
                iconNo = R.drawable.chuanlianga;
                break;
            case 10:
                iconNo = R.drawable.jidiana;
                break;
            case 18:
                iconNo = R.drawable.yanwu_message;
                break;
            case 26:
                iconNo = R.drawable.zhuanfaa;
                break;
            case 27:
                iconNo = R.drawable.guangqianga;
                break;
            case 32:
                iconNo = R.drawable.rgbmodelcolora;
                break;
            case 34:
                iconNo = R.drawable.chuanlianga;
                break;
            case 37: // 温度
                iconNo = R.drawable.pltemperaturea;
                break;
            case 38: // 湿度
                iconNo = R.drawable.plhumiditya;
                break;
            case 40: // 门磁
                iconNo = R.drawable.mengcia;
                break;
            case 41: // 人体
                iconNo = R.drawable.hongwaia;
                break;
            case 42: // 气体
                iconNo = R.drawable.keranqitia;
                break;
            case 43: // pm
                iconNo = R.drawable.pma;
                break;
            case 44: // 二氧化碳
                iconNo = R.drawable.co2a;
                break;
            case 45: // 奇味
                iconNo = R.drawable.yiweia;
                break;
            case 46: // 水浸
                iconNo = R.drawable.water;
                break;
            case 60: // 按键
                iconNo = R.drawable.jinjia;
                break;
            case 70:
                iconNo = R.drawable.machinehandona;
                break;
            case 91:
                iconNo = R.drawable.chuanmiana;
                break;
            case 92:
                iconNo = R.drawable.qingjinga;
                break;
            case 101:
                iconNo = R.drawable.socketa;
                break;
            case 103:
                iconNo = R.drawable.mensuoa;
                break;
            case 104:
                iconNo = R.drawable.zte_lock_log;
                break;
            case 105:
                iconNo = R.drawable.smart_scene;
                break;
            case 106:
                iconNo = R.drawable.hangers;
                break;
            case 304:
                iconNo = R.drawable.aircondition_icon;
                break;
            case 306:
                iconNo = R.drawable.aircontrol_icon;
                break;
            case 16711937:
                iconNo = R.drawable.bgmusic_icon;
                break;
            default:
                iconNo = R.drawable.chazuoa;
                break;
        }
        return iconNo;
    }

    /**
     * 根据红外设备的类型获取图片id
     *
     * @param devType 红外遥控器类型
     * @return 返回相应类型遥控器图标资源
     */
    public static int getIrImgByType(int devType) {
        // Returns the remote-control icon for IR device types 0 to 5; any other type leaves resId
        // at 0, meaning no icon.
        int resId = 0;
        switch (devType) {
            case 0:
                resId = R.drawable.custom_item;
                break;
            case 1:
                resId = R.drawable.stb_item;
                break;
            case 2:
                resId = R.drawable.tv_item;
                break;
            case 3:
                resId = R.drawable.box_item;
                break;
            case 4:
                resId = R.drawable.dvd_item;
                break;
            case 5:
                resId = R.drawable.ac_item;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * 入网处理,zigbee
     *
     * @param context    上下文
     * @param jObj       入网信息json对象
     * @param masterUser 主机用户名
     */
    public static void doDeviceJoin(Context context, org.json.JSONObject jObj,
                                    String masterUser) {
        // The join tip is raised only when the gateway named by masterUser is stored locally for
        // the current user; otherwise the report is dropped without any feedback.
        WifiDevicesDao dao = new WifiDevicesDao(context);
        WifiDevices deviceInfo = dao.queryOutletByUid(masterUser,
                MicroSmartApplication.getInstance().getU_id());
        if (deviceInfo != null) {
            try {
                if (jObj.has("L")) {
                    // The join payload carries the device type under L.c. For example, an L object
                    // of {"c":41} gives type 41, which Constant.getAppDeviceIdType turns into a
                    // label that fills the inNet format string.
                    int device_type = jObj.getJSONObject("L").getInt("c");
                    String forma = context.getString(R.string.inNet);
                    String device = Constant.getAppDeviceIdType(
                            context.getResources(), device_type);
                    String tip = String.format(forma, device);
                    // DeviceJoinUtil gets the formatted tip and 0 as its third argument, and
                    // alarm() raises the prompt. A missing c key, or an L value that is not an
                    // object, throws JSONException; the catch below absorbs it, so the join is
                    // simply not announced.
                    DeviceJoinUtil joinUtil = new DeviceJoinUtil(tip, context, 0);
                    joinUtil.alarm();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 消息警报处理
     *
     * @param context    上下文
     * @param jObj       警报信息json对象
     * @param masterUser 主机用户名
     */
    public static void doAlarmUp(Context context, org.json.JSONObject jObj,
                                 String masterUser) {
        // Only the first entry of the alarms array is handled; later entries in the same report
        // are ignored. Each entry carries m (sub-device MAC), s (status byte), t (time string) and
        // e (endpoint id), and the time string is also what identifies an already processed alarm.
        try {
            if (jObj.has("alarms")) {
                String type = null;
                JSONArray alarms = jObj.getJSONArray("alarms");
                org.json.JSONObject alarm = alarms.getJSONObject(0);
                String mac = alarm.getString("m");
                int status = alarm.getInt("s");
                String time = alarm.getString("t");
                int devId = alarm.getInt("e");

                HostSubDevInfoDao dao = new HostSubDevInfoDao(context);
                // The sub-device is looked up by endpoint id as text, MAC, gateway and current
                // user. Processing continues only when it has a non-zero sub-device number and a
                // type other than 0xFFFF.
                HostSubDevInfo subDevInfo = dao
                        .selDeviceBymacAddr(devId + "", mac, masterUser,
                                MicroSmartApplication.getInstance().getU_id());
                if (subDevInfo.getSubDevNo() != 0) {
                    if (subDevInfo.getDeviceType() != 0xFFFF) { // 设备已匹配
                        MesgRecordDao dao2 = new MesgRecordDao(context);
                        // A stored message with the same gateway and time means this alarm was
                        // already processed, so a repeated report raises no second alert.
                        MesgRecord mesgInfo = dao2.searchMesgRecord(masterUser, time);
                        // 数据中无此消息
                        if (mesgInfo == null) {
                            // The new record is filled as message type 2, with the raw status as
                            // its extend value, expand set to 1, and the sub-device's family uid.
                            mesgInfo = new MesgRecord();
                            mesgInfo.setMesgType(2);// 消息类型为警报
                            mesgInfo.setMasterDevUid(masterUser);
                            mesgInfo.setMacAddr(mac);
                            mesgInfo.setDevPoint(devId);
                            mesgInfo.setMesgExtend(status + "");
                            mesgInfo.setMesgTime(time);
                            mesgInfo.setExpand("1");
                            mesgInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                            mesgInfo.setFamilyUid(subDevInfo.getFamilyUid());
                            // Alerts are raised only when the device's receive-message setting is
                            // non-zero; otherwise the report ends here without an alert or
                            // listener call.
                            if (subDevInfo.getIsRecvMesg() != 0) { // 是否接受警报信息，1为接受
                                // 门锁
                                if (subDevInfo.getDeviceType() == 103) {
                                    // Door locks pass the raw status straight through as the alarm
                                    // type. A status from 25 to 30 therefore selects one of the
                                    // lock texts in getAlarmContent, and any other status gives an
                                    // empty tip. The message count plus one is handed to AlarmUtil
                                    // with the tip.
                                    int allMesgCnt = dao2.selTotalMesg(masterUser);
                                    String tip = getAlarmContent(subDevInfo, status, context);
                                    AlarmUtil alarmUtil = new AlarmUtil(tip,
                                            context, allMesgCnt + 1, subDevInfo);
                                    alarmUtil.alarm();


                                } else {
                                    int allMesgCnt = dao2.selTotalMesg(masterUser);
                                    // 状态字节拆分为各个位
                                    byte[] statusBits = StringUtil
                                            .byte2bytes((byte) status);
                                    // Other sensors split the status byte with
                                    // StringUtil.byte2bytes and test the array elements in a fixed
                                    // priority: element 1 (tamper) first, then element 0 (home
                                    // alarm), then element 3 (battery). Only the first set element
                                    // raises an alert, so a status that flags both tamper and
                                    // battery reports tamper only.
                                    if (StringUtil.byte2int(statusBits[1]) == 1) {// 防拆报警
                                        // The short label from getAlarm is kept in type; a
                                        // non-null type marks that one of the three branches
                                        // matched and gates the listener loop below.
                                        type = getAlarm(subDevInfo, 1, context);
                                        String tip = getAlarmContent(subDevInfo, 1, context);
                                        AlarmUtil alarmUtil = new AlarmUtil(tip,
                                                context, allMesgCnt + 1, subDevInfo);
                                        alarmUtil.alarm();


                                    } else if (StringUtil.byte2int(statusBits[0]) == 1) { // 家庭报警
                                        type = getAlarm(subDevInfo, 2, context);
                                        String tip = getAlarmContent(subDevInfo, 2, context);
                                        AlarmUtil alarmUtil = new AlarmUtil(tip,
                                                context, allMesgCnt + 1, subDevInfo);
                                        alarmUtil.alarm();


                                    } else if (StringUtil.byte2int(statusBits[3]) == 1) { // 电池电量报警
                                        type = getAlarm(subDevInfo, 3, context);
                                        String tip = getAlarmContent(subDevInfo, 3, context);
                                        AlarmUtil alarmUtil = new AlarmUtil(tip,
                                                context, allMesgCnt + 1, subDevInfo);
                                        alarmUtil.alarm();

                                    }

                                    // Home-page listeners are called, always with type 2, only
                                    // when one of the three branches matched. A status with none
                                    // of those elements set notifies nobody, and the door-lock
                                    // path never reaches this loop.
                                    List<ICmdListener.AlarmHomePage> list = CmdListenerManage.getAhListener();
                                    if (list != null && list.size() > 0 && type != null) {
                                        for (ICmdListener.AlarmHomePage small : list) {
                                            small.onAlarm(masterUser, mac, 2);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 网关透传上报处理
     *
     * @param context    上下文
     * @param jObjs      上报内容
     * @param masterUser 主机用户名
     */
    public static void doPtUp(Context context, JSONArray jObjs,
                              String masterUser) {
        try {
            // Only the first report in jObjs is processed. Its i field is wrapped alone in a new
            // JSONArray, which is later handed unchanged to every PtUpListener.
            org.json.JSONObject jObj = (org.json.JSONObject) jObjs.get(0);
            JSONArray items = new JSONArray();
            MesgRecord mesgInfo = new MesgRecord();
            items.put(jObj.getString("i"));
            String devId = "0";
            String macAddr = "0";
            String mUid = "";
            // The s field is either a plain gateway UID or the gateway UID, MAC and endpoint
            // joined by underscores. For example, abc_00158D_3 gives mUid ABC, macAddr 00158D and
            // devId 3, while a plain abc keeps both macAddr and devId at 0. An underscored value
            // with fewer than three parts throws, and the outer catch drops the report.
            if (jObj.getString("s").contains("_")) {
                // 主机UID+MAC地址+透传端口
                String tempUid = jObj.getString("s");
                String[] uidMac = tempUid.split("_");
                mUid = uidMac[0].toUpperCase();
                mesgInfo.setMasterDevUid(mUid);
                macAddr = uidMac[1];// 子设备mac地址
                mesgInfo.setMacAddr(macAddr);
                // 设备ID
                devId = uidMac[2];
                mesgInfo.setDevPoint(Integer.valueOf(devId));
            } else {
                // 主机UID
                mUid = jObj.getString("s").toUpperCase();
                mesgInfo.setMasterDevUid(mUid);
                mesgInfo.setMacAddr("0");
            }
            // The t field sets the message type, which steers the rest of the flow. Type 2 takes
            // the alarm path, types 1 and 6 the status path, and any other type is stored with
            // deviceType left at -1 and no family uid lookup.
            int mType = Integer.valueOf(jObj.getString("t"));
            mesgInfo.setMesgType(mType);// 设置上报类型
            // getString throws when c is absent, so c must be present; an empty value is allowed
            // and just leaves the content unset.
            if (!TextUtils.isEmpty(jObj.getString("c"))) {
                mesgInfo.setMesgCotent(jObj.getString("c"));// 设置上报内容
            }
            mesgInfo.setMesgExtend(jObj.getString("e"));// 上报值
            String expand = jObj.getString("e");
            // For types 1 and 2, the e field is itself JSON text whose a value is copied to the
            // record; for example, e = {"a":"22"} stores the value 22. Text that does not parse is
            // only logged, and the report continues without a value.
            if (mType == 1 || mType == 2) {
                try {
                    org.json.JSONObject jObj1 = new org.json.JSONObject(expand);
                    String value = jObj1.getString("a");
                    if (!TextUtils.isEmpty(value)) {
                        mesgInfo.setValue(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mType == 6) {
                if (jObj.has("m")) {
                    mesgInfo.setMesgTime(jObj.getString("m"));// 时间
                }
            }
            // The m field is required for every type. The time it gives, together with the gateway
            // UID, is the key used to detect a report that was already stored.
            mesgInfo.setMesgTime(jObj.getString("m"));// 时间
            mesgInfo.setIsRead(0);
            mesgInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
            MesgRecordDao dao = new MesgRecordDao(context);
            MesgRecord rMsg = dao.searchMesgRecord(mesgInfo.getMasterDevUid(),
                    mesgInfo.getMesgTime());
            // Everything below runs only for a report not yet stored, so a repeated report neither
            // inserts, pushes nor notifies again.
            if (rMsg == null) {
                try {
                    HostSubDevInfoDao subDevInfoDao = new HostSubDevInfoDao(context);
                    String deviceType = "-1";
                    // The family uid comes from the sub-device record for type 2, and for types 1
                    // or 6 that carry a MAC. Types 1 or 6 without a MAC use the gateway's own
                    // WifiDevices record. An empty family uid returns from the whole method, so
                    // such a report is neither stored nor passed to any listener.
                    if (mType == 2) {
                        HostSubDevInfo subDevInfo = subDevInfoDao
                                .selDeviceOnlymacAddr(devId + "", macAddr, mUid, MicroSmartApplication
                                        .getInstance().getU_id());
                        if (TextUtils.isEmpty(subDevInfo.getFamilyUid()))
                            return;
                        mesgInfo.setFamilyUid(subDevInfo.getFamilyUid());
                        deviceType = subDevInfo.getDeviceType() + "";
                    } else if (mType == 1 || mType == 6) {
                        if (mesgInfo.getMacAddr().equals("0")) {
                            WifiDevicesDao zigbeeDao = new WifiDevicesDao(
                                    context);
                            WifiDevices zigbeeInfo = zigbeeDao
                                    .queryOutletByUid(mUid, MicroSmartApplication
                                            .getInstance().getU_id());
                            if (TextUtils.isEmpty(zigbeeInfo.getFamilyUid()))
                                return;
                            mesgInfo.setFamilyUid(zigbeeInfo.getFamilyUid());
                            deviceType = zigbeeInfo.getType();
                        } else {
                            HostSubDevInfo subDevInfo = subDevInfoDao
                                    .selDeviceOnlymacAddr(devId + "", macAddr,
                                            mUid, MicroSmartApplication
                                                    .getInstance().getU_id());
                            if (TextUtils.isEmpty(subDevInfo.getFamilyUid()))
                                return;
                            mesgInfo.setFamilyUid(subDevInfo.getFamilyUid());
                            deviceType = subDevInfo.getDeviceType() + "";
                        }
                    }

                    // The record is inserted before the push row is written. From here on an
                    // exception is only logged, and the listener calls below still run.
                    dao.insMesgRecord(mesgInfo);
                    Push push = new Push();
                    // Device types listed by JsonTool.getDeviceTypes get push type 0 with show
                    // type 1; all others get type 1 with show type 2. The other push fields are
                    // the same in both branches: gateway UID, MAC, endpoint, flag 0 and push
                    // enabled.
                    if (JsonTool.getDeviceTypes().contains(deviceType)) {
                        push.setDeviceId(mUid.toUpperCase());
                        push.setMac(macAddr);
                        push.setType(0);
                        push.setPoint(Integer.valueOf(devId));
                        push.setShowType(1);
                        push.setFlag(0);
                        push.setIsPush("1");
                        push.setUsername(MicroSmartApplication.getInstance()
                                .getU_id());
                    } else {
                        push.setDeviceId(mUid.toUpperCase());
                        push.setMac(macAddr);
                        push.setType(1);
                        push.setPoint(Integer.valueOf(devId));
                        push.setShowType(2);
                        push.setFlag(0);
                        push.setIsPush("1");
                        push.setUsername(MicroSmartApplication.getInstance()
                                .getU_id());
                    }

                    PushDao push_dao = new PushDao(context);
                    push_dao.saveOrUpdateInfo(push);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dao.selTotalMesg(mesgInfo.getMasterDevUid());
                mesgInfo.getMesgCotent();
                // Type 2 reports also reach the home-page alarm listeners, with the type value 2,
                // and the alarm-up listeners, with 0 as the second argument.
                if (mType == 2) {
                    List<ICmdListener.AlarmHomePage> list = CmdListenerManage.getAhListener();
                    if (list != null && list.size() > 0) {
                        for (ICmdListener.AlarmHomePage small : list) {
                            small.onAlarm(mUid, macAddr, mType);
                        }
                    }

                    List<ICmdListener.AlarmUpListener> list1 = CmdListenerManage.getAupListener();
                    if (list1 != null && list1.size() > 0) {
                        for (ICmdListener.AlarmUpListener h : list1) {
                            h.onAlarmUp(mUid, 0, macAddr);
                        }
                    }
                }

                // Every newly stored report, alarm or not, reaches the pass-through listeners with
                // the gateway UID, the single-item array and the MAC.
                List<ICmdListener.PtUpListener> list = CmdListenerManage.getPtUp();
                if (list != null && list.size() > 0) {
                    for (ICmdListener.PtUpListener hType : list) {
                        hType.onPtUp(mUid, items, macAddr);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备操作内容
     *
     * @param deviceInfo 设备信息
     * @param data       上报数据
     */
    public static String getOperateContent(HostSubDevInfo deviceInfo, String data) {
        // Decodes data with ProtocolUtil.resolveBYData into a map keyed by attribute id, where key
        // 1 holds an arming Boolean and key 0 a trigger Integer. Only door (40) and body (41)
        // sensors produce text; every other type returns null.
        String content = null;
        String armText = null, triggerText = null;
        int deviceType = deviceInfo.getDeviceType();
        Map<String,BYData> map = ProtocolUtil.resolveBYData(data);
        switch (deviceType) {
            case 40: {// 门磁
                if (map.containsKey("1")) {
                    BYData byData = map.get("1");
                    // The values are cast directly, so key 1 must hold a Boolean and key 0 an
                    // Integer, or a ClassCastException reaches the caller.
                    Boolean armed = (Boolean) byData.getValue();
                    if(armed){
                        armText = "门磁设防";
                    }else {
                        armText = "门磁撤防";
                    }
                }

                if (map.containsKey("0")) {
                    BYData triggerData = map.get("0");
                    Integer trigger = (Integer)triggerData.getValue();
                    if(trigger ==1){
                        triggerText = "发现门窗打开";
                    }
                }

                // With only one part present, that part is returned alone; with both, they are
                // joined arming text first, so an armed door with trigger 1 gives 门磁设防发现门窗打开. A
                // trigger other than 1 adds nothing, and with neither part the result is null.
                if(TextUtils.isEmpty(armText)){
                    content = triggerText;
                }else if(TextUtils.isEmpty(triggerText)){
                    content = armText;
                }else{
                    content = armText+triggerText;
                }

                break;
            }
            case 41: {// 人体
                if (map.containsKey("1")) {
                    BYData byData = map.get("1");
                    Boolean armed = (Boolean) byData.getValue();
                    if(armed){
                        armText = "人体红外 设防";
                    }else {
                        armText = "人体红外 撤防";
                    }
                }
                if (map.containsKey("0")) {
                    BYData triggerData = map.get("0");
                    Integer trigger = (Integer)triggerData.getValue();
                    if(trigger ==1){
                        triggerText = "发现有人入侵";
                    }
                }

                if(TextUtils.isEmpty(armText)){
                    content = triggerText;
                }else if(TextUtils.isEmpty(triggerText)){
                    content = armText;
                }else{
                    content = armText+triggerText;
                }
                break;
            }
        }
        return content;
    }

        /**
         * 获取alarm内容
         *
         * @param deviceInfo 设备信息
         * @param alarmtype  消息类型
         * @param context    上下文
         */
    public static String getAlarmContent(HostSubDevInfo deviceInfo,
                                         int alarmtype, Context context) {
        // Builds the full alarm sentence by formatting a resource template with a device label.
        // Alarm types outside 1, 2, 3 and 25 to 30 return the empty string.
        String alarm_content = "";
        String deviceName = deviceInfo.getDeviceName();
        if (deviceName == null || "".equals(deviceName)) {
            deviceName = "";
        }
        String deviceTypeName = "";
        int deviceType = deviceInfo.getDeviceType();
        // 设备备注名
        if (deviceName != null && !"".equals(deviceName) && !TextUtils.isEmpty(deviceName.trim())) {
            deviceTypeName = deviceName;
        } else {
            if (deviceType == 40) {// 门磁
                deviceTypeName = context.getResources().getString(
                        R.string.sensor_door);
            } else if (deviceType == 41) {// 人体
                deviceTypeName = context.getResources().getString(
                        R.string.sensor_ir);
            } else if (deviceType == 60) {// 按钮
                deviceTypeName = context.getResources().getString(
                        R.string.sensor_button);
            } else if (deviceType == 18) {// 烟雾
                deviceTypeName = context.getResources().getString(
                        R.string.sensor_smoke);
            } else if (deviceType == 42) {// 可燃气体
                deviceTypeName = context.getResources().getString(
                        R.string.sensor_gas);
            } else if (deviceType == 103) {
                deviceTypeName = context.getResources().getString(R.string.lock_default_name);
            } else if (deviceType == 103) {
                deviceTypeName = context.getResources().getString(R.string.lock_default_name);
            } else if (deviceType == 46) {
                deviceTypeName = context.getResources().getString(R.string.shuijing);
            }
        }
        // Types 1 to 3 match the status-bit branches in doAlarmUp, while 25 to 30 are the raw
        // door-lock status codes passed from there. Types 25 and 29 share the lock_open_alarm
        // template.
        switch (alarmtype) {
            case 1: {// 防拆报警
                String strdismantle_alarm = context.getResources().getString(
                        R.string.prevent_dismantle_alarm);
                alarm_content = String.format(strdismantle_alarm,
                        deviceTypeName);
                break;
            }
            case 2: {// 家庭报警
                // A home alarm picks a type-specific template for smoke, door, body, gas and
                // button sensors, and the generic family alarm template for any other type.
                if (deviceType == 18) {// 烟雾
                    String strfire_alarm = context.getResources().getString(
                            R.string.fire_alarm);
                    alarm_content = String.format(strfire_alarm, deviceTypeName);
                } else if (deviceType == 40) {// 门磁
                    String strdoorsorwindows_alarm = context.getResources().getString(R.string.doorsorwindows_open_alarm);
                    alarm_content = String.format(strdoorsorwindows_alarm, deviceTypeName);
                } else if (deviceType == 41) {// 人体
                    String strir_alarm = context.getResources().getString(
                            R.string.ir_alarm);
                    alarm_content = String.format(strir_alarm, deviceTypeName);
                } else if (deviceType == 42) {// 可燃气体
                    String strgas_alarm = context.getResources()
                            .getString(
                                    R.string.gas_leakage_alarm);
                    alarm_content = String.format(strgas_alarm,
                            deviceTypeName);
                } else if (deviceType == 60) {// 按钮
                    String stremergency_button_trigger_alarm = context
                            .getResources().getString(
                                    R.string.emergency_button_trigger_alarm);
                    alarm_content = String.format(
                            stremergency_button_trigger_alarm, deviceTypeName);
                } else {
                    String strfamily_alarm = context.getResources().getString(
                            R.string.family_alarm);
                    alarm_content = String.format(strfamily_alarm,
                            deviceTypeName);
                }
                break;
            }
            case 3: {// 电池电量报警
                String strbattery_alarm = context.getResources().getString(
                        R.string.battery_alarm);
                alarm_content = String.format(strbattery_alarm, deviceTypeName);
                break;
            }
            case 25: {// 锁未关闭
                String lock_not_open = context.getResources().getString(
                        R.string.lock_open_alarm);
                alarm_content = String.format(lock_not_open, deviceTypeName);
                break;
            }
            case 26: {// 被拆除
                String lock_removed = context.getResources().getString(
                        R.string.lock_removed_alarm);
                alarm_content = String.format(lock_removed, deviceTypeName);
                break;
            }
            case 27: {// 多次错误密码
                String lock_pwd_always_error = context.getResources()
                        .getString(R.string.lock_pwd_always_error);
                alarm_content = String.format(lock_pwd_always_error,
                        deviceTypeName);
                break;
            }
            case 28: {// 门锁误操作
                String lock_not_open1 = context.getResources().getString(
                        R.string.lock_not_open_alarm);
                alarm_content = String.format(lock_not_open1, deviceTypeName);
                break;
            }
            case 29: {// 开锁报警
                String open_lock = context.getResources().getString(
                        R.string.lock_open_alarm);
                alarm_content = String.format(open_lock, deviceTypeName);
                break;
            }
            case 30: {// 门锁未关好
                String unti_lock = context.getResources().getString(
                        R.string.lock_unti_open_alarm);
                alarm_content = String.format(unti_lock, deviceTypeName);
                break;
            }
        }
        return alarm_content;
    }

    /**
     * 获取设备报警消息
     *
     * @param deviceInfo 设备信息
     * @param alarmtype  消息类型
     * @param context    上下文
     */
    public static String getAlarm(HostSubDevInfo deviceInfo, int alarmtype,
                                  Context context) {
        // Gives the short alarm label without the device name, using the resources ending in 2
        // that pair with getAlarmContent's templates for types 1 to 3. Any other alarm type,
        // including every door-lock code, returns the empty string.
        String alarm_content = "";
        int deviceType = deviceInfo.getDeviceType();
        switch (alarmtype) {
            case 1:// 防拆报警
                alarm_content = context.getResources().getString(
                        R.string.prevent_dismantle_alarm2);
                break;
            case 2:// 家庭报警
                if (deviceType == 18) {// 烟雾
                    alarm_content = context.getResources().getString(
                            R.string.fire_alarm2);
                } else if (deviceType == 40) {// 门磁
                    alarm_content = context.getResources().getString(R.string.doorsorwindows_open_alarm2);
                } else if (deviceType == 41) {// 人体
                    alarm_content = context.getResources().getString(
                            R.string.ir_alarm2);
                } else if (deviceType == 42) {// 可燃气体
                    alarm_content = context.getResources().getString(
                            R.string.gas_leakage_alarm2);
                } else if (deviceType == 60) {// 按钮
                    alarm_content = context.getResources().getString(
                            R.string.emergency_button_trigger_alarm2);
                } else {
                    alarm_content = context.getResources().getString(
                            R.string.family_alarm2);
                }
                break;
            case 3:// 电池电量报警
                alarm_content = context.getResources().getString(
                        R.string.battery_alarm2);
                break;
        }
        return alarm_content;
    }

    /**
     * 传感器历史列表图片id
     *
     * @param deviceType 设备类型
     */
    public static int getSensorIcon(int deviceType) {
        // Icon for sensor history rows; unlisted types return 0. The icons differ from
        // getImgByType for the same codes; for example, type 18 gives yanwu_message_inside here
        // and yanwu_message there.
        int iconId = 0;
        switch (deviceType) {
            case 18: // 烟雾
                iconId = R.drawable.yanwu_message_inside;
                break;
            case 27: // 光照
                iconId = R.drawable.icon_light;
                break;
            case 37: // 温度
                iconId = R.drawable.icon_temperature;
                break;
            case 38: // 湿度
                iconId = R.drawable.icon_shidu;
                break;
            case 40: // 门磁
                iconId = R.drawable.icon_door;
                break;
            case 41: // 人体
                iconId = R.drawable.icon_body;
                break;
            case 42: // 气体
                iconId = R.drawable.icon_gas;
                break;
            case 43: // pm
                iconId = R.drawable.icon_pm25;
                break;
            case 44: // 二氧化碳
                iconId = R.drawable.icon_co2;
                break;
            case 45: // 奇味
                iconId = R.drawable.icon_smell;
                break;
            case 46: // 水浸
                iconId = R.drawable.icon_water;
                break;
            case 60: // 按键
                iconId = R.drawable.icon_btn;
                break;
            case 103: // 门锁
                iconId = R.drawable.icon_lock;
                break;
            case 104: // 中兴门锁
                iconId = R.drawable.icon_zte_lock;
                break;
            case 105: // 场景面板
                iconId = R.drawable.smart_scene_small;
                break;
            case 106: // 晾衣架
                iconId = R.drawable.hangers;
                break;
            case 304:// 空调控制
                iconId = R.drawable.aircondition_icon;
                break;
            case 306:// 空调
                iconId = R.drawable.aircontrol_icon;
                break;
        }
        return iconId;
    }

    /**
     * Type 7 resolves to a camera gateway name and every other type to an old camera gateway name.
     * Within each case, the resource used depends on comparing two fixed string literals.
     */
    public static int getCameraName(int type) {

        int nameId;
        switch (type) {
            case 7:
                if ("zhijia".equals("amy")) {
                    nameId = R.string.boyun_camera_gateway_amy;
                } else {
                    nameId = R.string.boyun_camera_gateway;
                }
                break;
            default:
                if ("zhijia".equals("amy")) {
                    nameId = R.string.boyun_oldcamera_gateway_amy;
                } else {
                    nameId = R.string.boyun_oldcamera_gateway;
                }
                break;
        }
        return nameId;
    }

}
