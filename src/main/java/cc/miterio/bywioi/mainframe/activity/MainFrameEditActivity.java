/*
 * Shows and edits the settings of one gateway, which arrives as the "wifiDevice" intent extra.
 * initView wires this activity as listener to several SDK action objects, the global command
 * listener, gateway-version updates and a broadcast receiver. It fills the views from the passed
 * device and, 100 ms later, asks the gateway for its name and versions. SDK callbacks store
 * results in fields and post numbered messages to the handler, which changes views on the main
 * thread. onResume reloads the device row from the local database so changes made in child screens
 * appear, and onDestroy removes the listeners and the receiver.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.GatewayVersion;
import cc.miterio.bywioi.core.GatewayVersionCheck;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.model.TimeZoneCity;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.TimeZoneUtil;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DeviceBindAction;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.ReSetAction;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网关设置
 *
 */
public class MainFrameEditActivity extends BaseFragmentActivity implements
        View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, DeviceBindAction.onDeviceBind,
        MainFrameTablesRead.onMFrameTablesRead, GatewayVersion.gatewayUpdateListener, ReSetAction.onDeviceReset {
    private TextView name, ipaddress, wifiUid, firmVersion, cc2530Version, roomName;
    private WifiDevicesDao wifiDevicesDao;
    private RoomInfoDao roomInfoDao;
    private DevicePropertyAction devicePropertyAction;
    private ReSetAction reSetAction;
    private DeviceBindAction deviceBindAction;
    private MainFrameTablesRead mainFrameTablesRead;
    private ImageView title_back, title_more;
    private TextView title_content, gateway_language_tv, gateway_timezone_tv;
    private LinearLayout bind, llSetLanguage, llModifyTime;
    private PopupWindow popupWindow;
    private View view;
    private WifiDevices wifiDevice;
    private DeviceItem deviceItem;
    private LinearLayout editRoom, editTimeZone, editname, messageSet, reset;
    private TextView delete;
    private Context context;
    /**
     * Filled by devicePropertyGet or onAutoDeviceProperty and read when the handler gets message
     * 30; Uid is fixed in initView and keys every request, database query and callback filter
     * here.
     */
    private String DeviceName, FirmVersion, CC2530Version, Uid;
    /**
     * Custom handler codes kept apart from the small codes 1, 2, 3 and 30 used in the same switch;
     * 110 is reused for both bind and reset failure.
     */
    private final int bindErrorMsg = 110;
    private final int resetSucc = 111;
    private Dialog progDialog;
    private MyReceiver receiver;
    /**
     * Read from the intent with default 1; only the value 0 hides the history (title_more) button
     * in initLayout.
     */
    private int flag = 0;
    private PopupWindow popupWindowt;
    private String areaId;
    /**
     * Index into languageName/languageCode found by getSelectedLanguage; -1 means the stored code
     * matched no entry, and it is passed on to ChangeLanguageActivity unchanged.
     */
    private int selectedLanguage = -1;
    private String[] languageName, languageCode;
    /**
     * Built during activity construction, so it is bound to the main looper; SDK callbacks post
     * here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (handler != null) {
                switch (msg.what) {
                    // Message 30: a null, empty or all-whitespace name shows the default mainframe
                    // string, otherwise the raw name goes to both the row and the title.
                    case 30:
                        MyDialog.dismiss(progDialog);
                        if (!TextUtils.isEmpty(DeviceName)) {
                            if (!TextUtils.isEmpty(DeviceName.trim())) {
                                name.setText(DeviceName);
                                title_content.setText(DeviceName);
                            } else {
                                name.setText(R.string.mainframe);
                                title_content.setText(R.string.mainframe);
                            }
                        } else {
                            name.setText(R.string.mainframe);
                            title_content.setText(R.string.mainframe);
                        }
                        // Version rows are only overwritten when the gateway sent a non-empty
                        // value, so the text from initLayout stays otherwise.
                        if (!TextUtils.isEmpty(FirmVersion)) {
                            firmVersion.setText(getString(R.string.gujianVersion) + FirmVersion);
                        }
                        if (!TextUtils.isEmpty(CC2530Version)) {
                            cc2530Version.setText(getString(R.string.xietiaoVersion) + CC2530Version);
                        }
                        break;
                    // Message 1 comes from devicePropertyGet when the reply object was null, and
                    // is shown as a timeout.
                    case 1:
                        MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context, R.string.ApTimeOut);
                        break;
                    case 2:
                        MyDialog.dismiss(progDialog);
                        bind.setVisibility(View.GONE);
                        break;
                    // Message 3 is posted once, 100 ms after initView, and starts the property
                    // query.
                    case 3:
                        searchName();
                        break;
                    case bindErrorMsg:
                        MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context, R.string.oper_fail);
                        break;
                    // After a successful reset, the gateway row for this user and the device
                    // record with the same uid are both removed locally. The screen then closes.
                    case resetSucc:
                        MyDialog.dismiss(progDialog);
                        ToastUtil.showToast(context, R.string.oper_success);
                        wifiDevicesDao.delMainFrameByUid(Uid, MicroSmartApplication.getInstance().getU_id());
                        DeviceDBManager.deleteDeviceById(Uid);
                        finish();
                        break;
                }
            }
        }

        ;
    };
    private GatewayVersionCheck gatewayVersionCheck;
    private ImageView grade_show;

    @Override
    protected int getContentViewID() {
        return R.layout.mainframe_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // Uid is taken from this extra a few lines below, so the activity needs it to start.
        wifiDevice = (WifiDevices) getIntent().getSerializableExtra("wifiDevice");
        deviceItem = (DeviceItem) getIntent().getSerializableExtra("item");
        flag = getIntent().getIntExtra("flag", 1);
        // Registers for unsolicited property reports; removed again in onDestroy.
        CmdListenerManage.getInstance().addDpautoListener(this);
        languageName = getResources().getStringArray(R.array.languageName);
        languageCode = getResources().getStringArray(R.array.languageCode);
        Uid = wifiDevice.getUid();
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(MainFrameEditActivity.this);
        deviceBindAction = new DeviceBindAction(context);
        deviceBindAction.setDeviceBindListener(this);
        reSetAction = new ReSetAction(context);
        reSetAction.setDeviceResetListener(this);
        wifiDevicesDao = new WifiDevicesDao(context);
        roomInfoDao = new RoomInfoDao(context);
        // The table reader is bound to this gateway's Uid and reports back through readTables.
        mainFrameTablesRead = new MainFrameTablesRead(context, Uid);
        mainFrameTablesRead.setReadTables(this);
        GatewayVersion.addGatewayUpdateLister(this);
        progDialog = MyDialog.getMyDialog(context);
        // On a first call receiver is still null; the check only matters if initView runs again on
        // the same instance.
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        // Listens on the "MainFrameEditActivity" action; MyReceiver handles room changes sent with
        // flag 0.
        BroadcastUtil.recBroadcast(receiver, context, "MainFrameEditActivity");
        initLayout();
        handler.sendEmptyMessageDelayed(3, 100);
        // First version check uses the versions from the intent; readTables repeats it with
        // database values.
        gatewayVersionCheck = new GatewayVersionCheck(wifiDevice.getFirmVersion(), wifiDevice.getCc2530Version(), Uid);
        gatewayVersionCheck.checkVersion();
    }

    /**
     * Compares case-insensitively and keeps scanning, so the last matching index wins; e.g. codes
     * {"en","zh"} with input "ZH" return 1, and no match returns -1.
     */
    private int getSelectedLanguage(String languageCode) {
        int result = -1;
        for (int i = 0; i < this.languageCode.length; i++) {
            if (this.languageCode[i].equalsIgnoreCase(languageCode)) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Sends a p2 property request whose body lists keys A, C and D plus a timestamp; the same
     * timestamp is passed to the action. The reply comes back through devicePropertyGet.
     */
    private void searchName() {
        try {
            org.json.JSONObject obj = new org.json.JSONObject();
            JSONArray array = new JSONArray();
            array.put("A");
            array.put("C");
            array.put("D");
            obj.put("p2", array);
            String timeStmap = DateUtil.getTimeStamp();
            obj.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", obj.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
            // The progress dialog is shown after the request is sent and is dismissed by handler
            // message 30 or 1.
            MyDialog.show(context, progDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化界面布局
     */
    private void initLayout() {
        roomName = (TextView) findViewById(R.id.roomName);
        // The room is looked up by room uid, current user and the device's family; a missing uid
        // or row shows the noName string.
        if (!TextUtils.isEmpty(wifiDevice.getRoomUid())) {
            RoomInfo roomInfo = roomInfoDao.selRoomsByRoomUidAndFamily(wifiDevice.getRoomUid(), MicroSmartApplication.getInstance().getU_id(), wifiDevice.getFamilyUid());
            if (roomInfo != null) {
                roomName.setText(roomInfo.getRoomName());
            } else {
                roomName.setText(R.string.noName);
            }
        } else {
            roomName.setText(R.string.noName);
        }
        reset = (LinearLayout) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setImageResource(R.drawable.history_note);
        title_more.setOnClickListener(this);
        if (flag == 0) {
            title_more.setVisibility(View.INVISIBLE);
        } else {
            title_more.setVisibility(View.VISIBLE);
        }
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        bind = (LinearLayout) findViewById(R.id.bind);
        bind.setOnClickListener(this);
        // The bind row is offered only while the stored bind status is 0; handler message 2 later
        // removes it with GONE after a successful bind.
        if (wifiDevice.getBindStatus() == 0) {
            bind.setVisibility(View.VISIBLE);
        } else {
            bind.setVisibility(View.INVISIBLE);
        }

        // Same blank-name fallback as handler message 30, here using the name from the intent.
        name = (TextView) findViewById(R.id.name);
        if (!TextUtils.isEmpty(wifiDevice.getName())) {
            if (!TextUtils.isEmpty(wifiDevice.getName().trim())) {
                name.setText(wifiDevice.getName());
                title_content.setText(wifiDevice.getName());
            } else {
                name.setText(R.string.mainframe);
                title_content.setText(R.string.mainframe);
            }
        } else {
            name.setText(R.string.mainframe);
            title_content.setText(R.string.mainframe);
        }
        wifiUid = (TextView) findViewById(R.id.wifiUid);
        wifiUid.setText(Uid);
        ipaddress = (TextView) findViewById(R.id.ipaddress);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        firmVersion = (TextView) findViewById(R.id.firmVersion);
        cc2530Version = (TextView) findViewById(R.id.cc2530Version);
        editname = (LinearLayout) findViewById(R.id.editname);
        editname.setOnClickListener(this);
        llModifyTime = (LinearLayout) findViewById(R.id.llModifyTime);
        llModifyTime.setOnClickListener(this);
        llSetLanguage = (LinearLayout) findViewById(R.id.llSetLanguage);
        llSetLanguage.setOnClickListener(this);
        editTimeZone = (LinearLayout) findViewById(R.id.editTimeZone);
        editTimeZone.setOnClickListener(this);
        editRoom = (LinearLayout) findViewById(R.id.editRoom);
        editRoom.setOnClickListener(this);
        messageSet = (LinearLayout) findViewById(R.id.messageSet);
        messageSet.setOnClickListener(this);
        // The IP row shows the device's local gateway value and stays at its layout text when that
        // value is empty.
        if (!TextUtils.isEmpty(wifiDevice.getLocalGateway())) {
            ipaddress.setText(wifiDevice.getLocalGateway());
        }
        if (!TextUtils.isEmpty(wifiDevice.getFirmwareVersion())) {
            firmVersion.setText(getString(R.string.gujianVersion) + wifiDevice.getFirmwareVersion());
        }
        if (!TextUtils.isEmpty(wifiDevice.getCc2530Version())) {
            cc2530Version.setText(getString(R.string.xietiaoVersion) + wifiDevice.getCc2530Version());
        }

        gateway_version = (LinearLayout) findViewById(R.id.gateway_version);
        gateway_version.setOnClickListener(this);
        grade_show = (ImageView) findViewById(R.id.grade_show);
        gateway_language_tv = (TextView) findViewById(R.id.gateway_language_tv);
        gateway_timezone_tv = (TextView) findViewById(R.id.gateway_timezone_tv);
    }

    /**
     * 获取数据库数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so name, time zone and language edited in child screens show
        // here; the field may become null if no row exists for this user.
        wifiDevice = wifiDevicesDao.queryOutletByUid(Uid, MicroSmartApplication.getInstance().getU_id());
        if (wifiDevice != null && wifiDevice.getName() != null && !"".equals(wifiDevice.getName())) {
            title_content.setText(wifiDevice.getName());
        }
        // The stored area id is split on "#"; e.g. "X#Y" gives ["X","Y"] and is shown as "X Y",
        // while a single part is shown alone.
        if (wifiDevice != null && wifiDevice.getAreaId() != null && !"".equals(wifiDevice.getAreaId())) {
            areaId = wifiDevice.getAreaId();
            String[] array = areaId.split("#");
            String area = "";
            // When the "en" string resource resolves to "cn", the first part is looked up in the
            // English city list and shown with the name at the same index in the Chinese list.
            if (getString(R.string.en).equals("cn")) {
                List<TimeZoneCity> cn = TimeZoneUtil.initTimeZoneCity(context, "timeZone_cn.txt");
                List<TimeZoneCity> en = TimeZoneUtil.initTimeZoneCity(context, "timeZone_en.txt");
                for (int i = 0; i < cn.size(); i++) {
                    // The first English entry whose name contains the first part decides the
                    // index; if none contains it, area stays empty.
                    if (array.length != 0 && en.get(i).getCityNameEn().contains(array[0])) {
                        area = cn.get(i).getCityNameEn();
                        break;
                    }
                }
                // Only one or two parts are displayed; any other count leaves the view's previous
                // text.
                if (array.length == 1) {
                    gateway_timezone_tv.setText(area);
                } else if (array.length == 2) {
                    gateway_timezone_tv.setText(area + " " + array[1]);
                }

            } else {
                if (array.length == 1) {
                    gateway_timezone_tv.setText(array[0]);
                } else if (array.length == 2) {
                    gateway_timezone_tv.setText(array[0] + " " + array[1]);
                }
            }
        } else {
            gateway_timezone_tv.setText(R.string.no_set);
        }
        // A stored language code that matches no entry in languageCode shows no_set, just like an
        // empty code.
        if (wifiDevice != null && wifiDevice.getLanguage() != null && !"".equals(wifiDevice.getLanguage())) {
            selectedLanguage = getSelectedLanguage(wifiDevice.getLanguage());
            if (selectedLanguage != -1) {
                gateway_language_tv.setText(languageName[selectedLanguage]);
            } else {
                gateway_language_tv.setText(R.string.no_set);
            }
        } else {
            gateway_language_tv.setText(R.string.no_set);
        }
    }

    private LinearLayout gateway_version;

    @Override
    public void onClick(View v) {
        // Each guarded action shows the noAdmin toast and stops whenever DeviceTool.getIsAdmin
        // returns true for the current family, and goes on only when it returns false.
        switch (v.getId()) {
            case R.id.delete:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    showDelPop();
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_more:
                // The message-history screen gets a MessageInfo with fixed mac "0", point 0, type
                // "6" and message number 0, plus this gateway's uid, name and family.
                MessageInfo info1 = new MessageInfo();
                info1.setDevUid(wifiDevice.getUid());
                info1.setDevMac("0");
                info1.setPoint(0);
                info1.setDeviceName(wifiDevice.getName());
                info1.setDevType("6");
                info1.setMesgNo(0);
                info1.setFamilyUid(wifiDevice.getFamilyUid());
                Intent intent = new Intent(context, MainFrameMessageActivity.class);
                intent.putExtra("MessageInfo", info1);
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
            case R.id.editRoom:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication
                        .getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    intent = new Intent(context, DeviceChooseRoomActivity.class);
                    // The room picker is told its caller; its result comes back as a broadcast
                    // handled by MyReceiver.
                    intent.putExtra("wifiDevices", wifiDevice);
                    intent.putExtra("activity", "MainFrameEditActivity");
                    startActivity(intent);
                }
                break;
            case R.id.messageSet:
                intent = new Intent(this, MessageSetActivity.class);
                intent.putExtra("wifiDevices", wifiDevice);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.editname:
                intent = new Intent(context, MainFrameEditNameActivity.class);
                intent.putExtra("name", name.getText().toString());
                intent.putExtra("wifiDevice", wifiDevice);
                startActivity(intent);
                break;
            case R.id.editTimeZone:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication
                        .getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    // No device is passed to the time zone editor; the new value is picked up in
                    // onResume from the database.
                    intent = new Intent(context, TimeZoneEditActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llModifyTime:
                intent = new Intent(context, ModifyTimeActivity.class);
                intent.putExtra("wifiDevice", wifiDevice);
                startActivity(intent);
                break;
            case R.id.llSetLanguage:
                intent = new Intent(context, ChangeLanguageActivity.class);
                intent.putExtra("wifiDevice", wifiDevice);
                intent.putExtra("selectedLanguage", selectedLanguage);
                startActivity(intent);
                break;
            case R.id.gateway_version:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication
                        .getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    intent = new Intent(context, GatewayUpgradeActivity.class);
                    intent.putExtra("wifiDevice", wifiDevice);
                    startActivity(intent);
                }
                break;
            case R.id.reset:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication
                        .getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    // The command is only sent after the user confirms in the prompt.
                    popupWindowt = PromptPopUtil.getInstance().showFinishQ(context, getString(R.string.device_rest), getString(R.string.resetMain), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptPopUtil.getInstance().dismissPop();
                            // The reset result arrives in deviceReset, which posts resetSucc or
                            // bindErrorMsg to close the dialog shown below.
                            String cmd = CmdManager.reset();
                            reSetAction.deviceBind(cmd, Uid);
                            MyDialog.show(context, progDialog);
                            PromptPopUtil.getInstance().dismissPop();

                        }
                    });
                }
                break;
            case R.id.bind:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication
                        .getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    // The dialog is shown before building the command; deviceBind posts message 2
                    // or bindErrorMsg to close it.
                    MyDialog.show(context, progDialog);
                    try {
                        String bindCmd = CmdManager.deviceBind(Uid, MicroSmartApplication.getInstance().getFamilyUid());
                        // The request is only sent when CmdManager returns a command.
                        if (bindCmd != null) {
                            deviceBindAction.deviceBind(bindCmd, Uid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 删除设备弹出窗口
     *
     * @Title: showDelPop
     */
    protected void showDelPop() {
        // Builds the delete confirmation; a touch on the root view closes it, and cancel just
        // closes it too.
        View view = LayoutInflater.from(context).inflate(R.layout.mainframe_deldevice_dialog, null);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow = null;
        // Any earlier popup reference is dropped here; the same field is reused by the progress
        // and error popups.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent), R.style.gender_dialog);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.remind);
        TextView delTip = (TextView) view.findViewById(R.id.delTip);
        delTip.setText(R.string.delDeviceTip);
        TextView promptCancel = (TextView) view.findViewById(R.id.cancel);
        promptCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView promptConfirm = (TextView) view.findViewById(R.id.ok);
        promptConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // An unbound gateway is removed locally at once; a bound one is first unbound on
                // the server, and local deletion happens only when that succeeds.
                if (wifiDevice.getBindStatus() == 0) {
                    deleteMain();
                } else {
                    unbindDevice();
                }
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a full-screen progress popup and posts appId, an access token and the encoded device
     * uid to the unbind URL; the reply goes to unbindCallBack.
     */
    private void unbindDevice() {
        if (wifiDevice != null) {
            View progress_view = LayoutInflater.from(context).inflate(R.layout.progress_popup, null);
            popupWindow = new PopupWindow(progress_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            PopupWindowUtil.initPopup(popupWindow, context);
            popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
            RequestParams params = new RequestParams("UTF-8");
            params.addQueryStringParameter("appId", Constant.APPID);
            params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
            params.addQueryStringParameter("deviceId", AESNewutil.Encode2str(wifiDevice.getUid(), 0));
            HttpRequest.getInstance().sendPostRequest(unbindCallBack, getDeviceUnBindUrl, params);
        }
    }

    /**
     * Parses the server reply as JSON and branches on errorCode.
     */
    BaseRequestCallBack<JSONObject> unbindCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject obj) {
            // The progress popup is closed first, whatever the code.
            PopupWindowUtil.disPopup(popupWindow);
            int errorCode = obj.getIntValue("errorCode");
            switch (errorCode) {
                // Only 0 counts as success; -1, 1, 2, 3 and any unlisted code are treated as
                // failure.
                case 0:
                    unbindSuccess();
                    break;
                case -1:
                case 1:
                case 2:
                case 3:
                    unbindFail();
                    break;
                // Codes 1123 and 1122 show the shared error popup with types 2 and 1 instead of
                // the unbind failure popup.
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                default:
                    unbindFail();
                    break;
            }
        }

        @Override
        public void failureCallBack(String msg) {
            PopupWindowUtil.disPopup(popupWindow);
            unbindFail();
        }
    };
    /**
     * Built once from the base web address and the unbind path constants.
     */
    private static final String getDeviceUnBindUrl = Constant.NEWWEB + Constant.DEVICE_UNBIND;

    /**
     * After the server confirms, the local data is removed through the same path as an unbound
     * device.
     */
    private void unbindSuccess() {
        PopupWindowUtil.disPopup(popupWindow);
        PromptPopUtil.getInstance().dismissPop();
        deleteMain();
    }


    /**
     * The progress popup is closed before the error popup is built, because both use the
     * popupWindow field.
     */
    private void unbindFail() {
        PopupWindowUtil.disPopup(popupWindow);
        showunBindErrorPop();
        PromptPopUtil.getInstance().dismissPop();
    }

    /**
     * Offers ignore or retry; retry closes this popup and calls unbindDevice again, so the user
     * can repeat until it succeeds or they give up.
     */
    private void showunBindErrorPop() {
        this.view = LayoutInflater.from(context).inflate(R.layout.device_one_bind_popup, null);
        TextView bind_error_tips = (TextView) this.view.findViewById(R.id.bind_error_tips);
        bind_error_tips.setText(R.string.unbindfailTipTwo);
        popupWindow = null;
        popupWindow = new PopupWindow(this.view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.gender_dialog);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        TextView ingore_tv = (TextView) this.view.findViewById(R.id.ignore_tv);
        ingore_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        TextView rebind_tv = (TextView) this.view.findViewById(R.id.rebind_tv);
        rebind_tv.setText(R.string.reunbind);
        TextView bind_title_tv = (TextView) this.view.findViewById(R.id.bind_title_tv);
        bind_title_tv.setText(R.string.unbind_fail);
        rebind_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                unbindDevice();
            }
        });
        // The new popup is shown only when it is not already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 删除所有相关数据，释放资源
     *
     * @Title: deleteMain
     */
    protected void deleteMain() {
        // Removes the gateway row for this uid, user and family, drops its entries from both
        // status maps, opens MainActivity and broadcasts "EHomeFragment2" with flag 1 before
        // closing this screen.
        WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
        wifiDevicesDao.delGateway(Uid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid());
        DeviceStatusManage.getDeviceStatus().remove(Uid);
        DeviceStatusManage.getSynchronizedDeive().remove(Uid);
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        Intent inten = new Intent("EHomeFragment2");
        inten.putExtra("flag", 1);
        BroadcastUtil.sendBroadcast(context, inten);
        finish();
        PromptPopUtil.getInstance().dismissPop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from initView so the SDK and the version notifier do not keep
        // calling this finished activity.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        GatewayVersion.removeGatewayUpdateLister(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (reSetAction != null) {
            reSetAction.mFinish();
        }
        if (mainFrameTablesRead != null) {
            mainFrameTablesRead.setReadTables(null);
        }
        // Clears the version notifier's static init flag when the screen closes.
        GatewayVersion.isInit = false;
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, org.json.JSONObject obj) {
    }

    @Override
    public void devicePropertySet(int event, String uid, org.json.JSONObject obj) {
    }

    @Override
    public void devicePropertyGet(int event, String uid, org.json.JSONObject obj) {
        if (obj != null) {
            try {
                DeviceName = obj.getString("A");
                FirmVersion = obj.getString("C");
                CC2530Version = obj.getString("D");
                handler.sendEmptyMessage(30);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply means no answer arrived and becomes message 1.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onAutoDeviceProperty(String uid, org.json.JSONObject json) {
        // Only reports for this gateway that carry key A are used, and only the name is updated
        // from them.
        if (json != null && Uid.equals(uid) && json.has("A")) {
            try {
                DeviceName = json.getString("A");
                handler.sendEmptyMessage(30);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deviceBind(int event, String uid) {
        if (Uid.equals(uid)) {
            if (event == 0) {
                wifiDevicesDao.updOutletBindStatus(uid, 1, MicroSmartApplication.getInstance().getU_id());
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                wifiDevicesDao.updOutletBindStatus(uid, 0,MicroSmartApplication.getInstance().getU_id());
                handler.sendEmptyMessage(bindErrorMsg);
            }
        }
    }

    @Override
    public void readTables(int event, String uid) {
        wifiDevice = wifiDevicesDao.queryOutletByUid(Uid, MicroSmartApplication.getInstance().getU_id());
        if (wifiDevice.getFirmVersion() != null && !"".equals(wifiDevice.getFirmVersion()) && wifiDevice.getCc2530Version() != null && !"".equals(wifiDevice.getCc2530Version())) {
            gatewayVersionCheck = new GatewayVersionCheck(wifiDevice.getFirmVersion(), wifiDevice.getCc2530Version(), Uid);
            gatewayVersionCheck.checkVersion();
        }
    }

    @Override
    public void onGatewayUpdate(int type) {
        System.out.println(type);
        if (type == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grade_show.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    grade_show.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void deviceReset(int event, String uid) {
        if (event == 0 && uid.equals(Uid)) {
            handler.sendEmptyMessage(resetSucc);
        } else {
            handler.sendEmptyMessage(bindErrorMsg);
        }
    }

    /**
     * A broadcast with flag 0 carries the chosen RoomInfo; the label and the in-memory room uid
     * are updated, and other flags, including the default -1, are ignored.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {
                RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
                roomName.setText(info.getRoomName());
                wifiDevice.setRoomUid(info.getRoomUid());
            }
        }
    }
}
