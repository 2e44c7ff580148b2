/*
 * Settings screen for one lock sub-device, passed in as the serialized "hostSubDevInfo" extra. It
 * shows the name, room and favourite state, and for device type 104 an extra group of rows: voice,
 * language, open mode and a remote setting switch. Actions go out as p1 or p4 property commands
 * through DevicePropertyAction. Replies come back on the listener callbacks (onAutoDeviceProperty,
 * devicePropertyP4, readTables), which post numbered messages to the handler so that views change
 * on the main thread. The deleteDev field links each p4 reply to the request that caused it. Lock
 * settings are read from LockSettingDao and decoded into three mode indexes that pick labels from
 * string arrays, while the remote switch talks to an HTTP endpoint and keeps its state in
 * DeviceStatusManage.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.LockSettingModeActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.activity.SafeHomeActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能锁设置
 */
public class LockSetActivity extends BaseFragmentActivity implements View.OnClickListener, ICmdListener.DPautoListener, DevicePropertyAction.onDeviceProperty, MainFrameTablesRead.onMFrameTablesRead {
    /**
     * Request code for ControlEditNameActivity. onActivityResult compares only the result code, so
     * this value is not checked when the name comes back.
     */
    public static final int REQ_CODE = 144;
    /**
     * Result code that onActivityResult looks for before reading the "deviceName" extra.
     */
    public static final int RESULT_CODE = 147;

    private Context context;

    private ImageView title_back;//返回按钮
    private TextView title_content;//显示标题
    private ImageView title_more;//右上角按钮
    private RelativeLayout layout_message_set;//消息设置
    private RelativeLayout layout_device_info;//设备信息
    private RelativeLayout lock_room_layout;
    private RelativeLayout layout_lockUser;
    private RelativeLayout layout_temporary_user;
    private RelativeLayout layout_lock_model;
    private ImageView addCollect;
    private TextView settings_lock_name;
    private TextView lock_room;
    private TextView tv_delete_lock;
    private RelativeLayout lock_search_layout;

    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostSubDevInfo hostSubDevInfo;
    private LockSetting lockSetting;

    /**
     * Lookup keys copied from the intent extra in initView: MAC address, sub-device number, master
     * device uid and family uid. Together they reselect the device row in onResume and address
     * every command sent from this screen.
     */
    private String DeviceAddr;
    private int DeviceId;
    private String Uid;
    private String familyUid;
    /**
     * Mirrors the favourite icon. The click handler sends the opposite of this value, and after
     * initLayout only handler message 4 changes it.
     */
    private boolean isFavor;
    private Dialog progDialog;
    /**
     * Set only after a p4 command was actually built, and cleared by devicePropertyP4 or message
     * 8, so a reply is read in the context of the last request sent.
     */
    private int deleteDev;//0不删除1删除设备2搜索密码
    /**
     * Passed to every JsonTool call in this class; nothing in this class puts entries into it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Row number of the lock setting record. It is read together with state and handed to
     * LockSettingModeActivity and to upLockSetVersion.
     */
    private int lockSetNo;
    private LinearLayout ll_zhongxing;
    private TextView tvVoice;
    private TextView tvLanguageSet;
    private TextView tvOpenModel;
    private RelativeLayout layout_remote_set;
    private RelativeLayout layout_edit_pwd;
    private ImageView remote_set_switch_iv;
    /**
     * Full endpoint for the remote setting request, built once by joining the web base and path
     * constants.
     */
    private static final String ZTE_LOCK_REMOTE_SET = Constant.NEWWEB + Constant.ZTE_LOCK_REMOTE_SET;

    private String[] rooms;
    private String[] voices;
    private String[] languages;
    private String[] opens;

    /**
     * Indexes into voices, languages and opens, decoded from state by getFromData. They stay 0
     * until a setting record is found.
     */
    private int voiceMode;
    private int languageMode;
    private int openMode;

    private RoomInfoDao infoDao;
    private PopupWindow popupWindowt;
    private DevicePropertyAction devicePropertyAction;
    private LockSettingDao lockSettingDao;
    /**
     * Lock setting version as a decimal string. It is empty until a record is read, and it is
     * passed unchanged to LockSettingModeActivity.
     */
    private String state = "";

    @Override
    protected int getContentViewID() {
        return R.layout.activity_lock_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Paired with finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);
        context = this;
        // The "hostSubDevInfo" extra is required. Every key field below is read from it, and
        // initLayout reads it again, so it must be set before the views are built.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        familyUid = hostSubDevInfo.getFamilyUid();
        Uid = hostSubDevInfo.getMasterDevUid();//主设备uid
        DeviceAddr = hostSubDevInfo.getMacAddr();//是设备唯一标识
        DeviceId = hostSubDevInfo.getSubDevNo();//设备id
        rooms = getResources().getStringArray(R.array.roomname_control);
        infoDao = new RoomInfoDao(context);
        // Registers for pushed device properties (onAutoDeviceProperty). onDestroy removes the
        // registration, so the two calls must stay paired.
        CmdListenerManage.getInstance().addDpautoListener(this);//监听

        devicePropertyAction = new DevicePropertyAction(context);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        lockSettingDao = new LockSettingDao(context);

        // Makes this activity the receiver for replies to commands sent through
        // devicePropertyAction, which arrive in devicePropertyP4 and the other onDeviceProperty
        // methods.
        devicePropertyAction.setDeviceProperty(this);
        // One progress dialog is shared by the favourite, delete and remote setting requests, and
        // each reply path dismisses it.
        progDialog = MyDialog.getMyDialog(context);
        voices = this.getResources().getStringArray(R.array.voice);
        languages = this.getResources().getStringArray(R.array.language);
        opens = this.getResources().getStringArray(R.array.open_mode);
        // The views must be bound before the visibility switch below uses them.
        initLayout();
        //判断是否显示中兴锁相关功能
        if (hostSubDevInfo.getDeviceType() == 104) {
            // Type 104 hides the user, temporary user and mode rows and shows the ll_zhongxing
            // group and the delete text. Other types get the reverse, with the delete text set
            // INVISIBLE rather than GONE so it still takes up its space.
            layout_lockUser.setVisibility(View.GONE);
            layout_temporary_user.setVisibility(View.GONE);
            layout_lock_model.setVisibility(View.GONE);
            ll_zhongxing.setVisibility(View.VISIBLE);
            tv_delete_lock.setVisibility(View.VISIBLE);
        } else {
            layout_lockUser.setVisibility(View.VISIBLE);
            layout_temporary_user.setVisibility(View.VISIBLE);
            layout_lock_model.setVisibility(View.VISIBLE);
            ll_zhongxing.setVisibility(View.GONE);
            tv_delete_lock.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新数据
        this.hostSubDevInfo = this.hostSubDevInfoDao.selDevice(DeviceId, DeviceAddr, Uid, familyUid);
        // With no room uid, or with a uid that has no room for this user and family, the label
        // falls back to entry 19 of the room name array.
        if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
            lock_room.setText(rooms[19]);
        } else {
            // Looks the room up by room uid plus the signed-in user id and family uid, so a room
            // of another family is not matched.
            RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(), familyUid);
            if (roomInfo != null) {
                lock_room.setText(roomInfo.getRoomName());//房间名
            } else {
                lock_room.setText(rooms[19]);
            }
        }
        //读取锁设置并刷新显示
        getFromData();
        // Only type 104 shows the switch and the three mode labels, so only that type redraws them
        // from the freshly read settings.
        if (hostSubDevInfo.getDeviceType() == 104) {
            showRemoteLockSet();
            // Each array entry is a comma-separated string whose first part is the label shown.
            tvVoice.setText(voices[voiceMode].split(",")[0]);
            // voiceMode and openMode are masked to 0–1 and languageMode to 0–3, so each array
            // needs at least that many entries.
            tvLanguageSet.setText(languages[languageMode].split(",")[0]);
            tvOpenModel.setText(opens[openMode].split(",")[0]);
        }
    }

    /**
     * Binds every row and sets this activity as its click listener. It reads hostSubDevInfo, so it
     * must run after initView has set that field.
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        // The top right button is hidden but still takes its place in the title bar.
        title_more.setVisibility(View.INVISIBLE);

        //标题栏布局
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);//返回按钮
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.lockSet);//标题名称

        layout_lockUser = (RelativeLayout) findViewById(R.id.layout_lockUser);
        layout_lockUser.setOnClickListener(this);
        layout_temporary_user = (RelativeLayout) findViewById(R.id.layout_temporary_user);
        layout_temporary_user.setOnClickListener(this);
        layout_lock_model = (RelativeLayout) findViewById(R.id.layout_lock_model);
        layout_lock_model.setOnClickListener(this);

        settings_lock_name = (TextView) findViewById(R.id.settings_lock_name);
        settings_lock_name.setOnClickListener(this);
        // A null name or a name that is only spaces falls back to the generic name that DeviceTool
        // gives for the device type.
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                settings_lock_name.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                settings_lock_name.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            settings_lock_name.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }

        lock_room_layout = (RelativeLayout) findViewById(R.id.lock_room_layout);
        lock_room_layout.setOnClickListener(this);
        lock_room = (TextView) findViewById(R.id.lock_room);
        lock_room.setOnClickListener(this);

        tv_delete_lock = (TextView) findViewById(R.id.tv_delete_lock);
        tv_delete_lock.setOnClickListener(this);

        lock_search_layout = (RelativeLayout) findViewById(R.id.lock_search_layout);
        lock_search_layout.setOnClickListener(this);


        addCollect = (ImageView) findViewById(R.id.addCollect);
        addCollect.setOnClickListener(this);
        // getIsFavor 1 means favourite; any other value shows the plain icon and sets isFavor to
        // false.
        int favor = hostSubDevInfo.getIsFavor();
        if (favor == 1) {
            addCollect.setImageResource(R.drawable.addcollected);
            isFavor = true;
        } else {
            addCollect.setImageResource(R.drawable.addcollect);
            isFavor = false;
        }

        layout_message_set = (RelativeLayout) findViewById(R.id.layout_message_set);//消息设置
        layout_message_set.setOnClickListener(this);
        layout_device_info = (RelativeLayout) findViewById(R.id.layout_device_info);//设备信息
        layout_device_info.setOnClickListener(this);

        // These views belong to the type 104 group. They are bound and given listeners for every
        // type, but are shown and filled only for type 104.
        tvVoice = (TextView) findViewById(R.id.tv_voice);
        tvLanguageSet = (TextView) findViewById(R.id.tv_language);
        tvOpenModel = (TextView) findViewById(R.id.tv_open);
        ll_zhongxing = (LinearLayout) findViewById(R.id.ll_zhongxing);
        layout_remote_set = (RelativeLayout) findViewById(R.id.layout_remote_set);
        remote_set_switch_iv = (ImageView) findViewById(R.id.remote_set_switch_iv);
        layout_edit_pwd = (RelativeLayout) findViewById(R.id.layout_edit_pwd);
        findViewById(R.id.layout_lock_member).setOnClickListener(this);
        findViewById(R.id.layout_safe_home).setOnClickListener(this);
        findViewById(R.id.layout_warn).setOnClickListener(this);
        findViewById(R.id.layout_my_key).setOnClickListener(this);
        findViewById(R.id.layout_open).setOnClickListener(this);
        findViewById(R.id.layout_voice).setOnClickListener(this);
        findViewById(R.id.layout_language).setOnClickListener(this);
        remote_set_switch_iv.setOnClickListener(this);
        layout_edit_pwd.setOnClickListener(this);
    }

    /**
     * Decodes the version number bitwise: bit 0 is openMode, bit 1 is voiceMode and bits 2–3 are
     * languageMode. For state "19" (binary 10011), openMode is 19&1 = 1, voiceMode is (19>>1)&1 =
     * 1 and languageMode is (19>>2)&3 = 0. Without a record, all the earlier values are kept.
     */
    private void getFromData() {
        lockSetting = lockSettingDao.getLockSettings(DeviceId, Uid);
        if (lockSetting != null) {
            state = lockSetting.getLockSetVersion();
            lockSetNo = lockSetting.getLockSetNo();
            // Integer.valueOf reads state as a decimal number and throws NumberFormatException if
            // the stored text is not one.
            voiceMode = (Integer.valueOf(state) >> 1) & 0x1;
            languageMode = (Integer.valueOf(state) >> 2) & 0x3;
            openMode = (Integer.valueOf(state)) & 0x1;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the row is dispatched by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_message_set://消息推送
                Intent intent0 = new Intent(this, MessageSetActivity.class);
                intent0.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent0.putExtra("flag", 2);
                startActivity(intent0);
                break;
            case R.id.settings_lock_name://智能锁名称

                Intent intent_lock_name = new Intent(this, ControlEditNameActivity.class);
                intent_lock_name.putExtra("name", settings_lock_name.getText().toString());
                intent_lock_name.putExtra("hostSubDevInfo", hostSubDevInfo);
                // Started for a result so that the edited name can be shown on return; see
                // onActivityResult.
                startActivityForResult(intent_lock_name, REQ_CODE);
                break;
            case R.id.lock_room_layout:
            case R.id.lock_room:
                // No result is needed here, because onResume rereads the device row and shows the
                // new room when this screen returns.
                Intent intent = new Intent(context, DeviceChooseRoomActivity.class);
                intent.putExtra("hostSubDevInfo", hostSubDevInfo);
                intent.putExtra("activity", "LockSetActivity");
                startActivity(intent);
                break;
            case R.id.lock_search_layout:
                try {
                    // Sends a p4 request with argument 2 and value "10". deleteDev is set to 2
                    // only when the JSON was built, so devicePropertyP4 treats the next Status 0
                    // reply as a search reply and posts message 8.
                    String timeStamp = DateUtil.getTimeStamp();
                    String jsonStringByMap = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10", timeStamp, map);
                    if (jsonStringByMap != null) {
                        String cmd = CmdManager.deviceProperty("p4", jsonStringByMap);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStamp, cmd);
                        deleteDev = 2;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case R.id.addCollect:
                try {
                    // Sends the opposite of the current state: a favourite sends 0 and a
                    // non-favourite sends 1. The icon does not change here; it changes when the N
                    // property returns through onAutoDeviceProperty and handler message 4.
                    int mode = 0;
                    if (isFavor) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                    String timeStamp = DateUtil.getTimeStamp();
                    String jsonStringByMap = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, "" + mode, timeStamp, map);
                    if (jsonStringByMap != null) {
                        String cmd = CmdManager.deviceProperty("p1", jsonStringByMap);
                        devicePropertyAction.deviceProperty(Uid, "p1", timeStamp, cmd);
                    }
                    // The progress dialog is shown even when no command was built. Message 4
                    // dismisses it when an N property arrives.
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_device_info:
                Intent intentdevice = new Intent(this, DeviceInfoActivity.class);
                intentdevice.putExtra("hostSubDevInfo", hostSubDevInfo);
                // Passes the last loaded setting, which is null if getFromData never found a
                // record.
                intentdevice.putExtra("lockSetting", lockSetting);
                startActivity(intentdevice);
                break;
            case R.id.tv_delete_lock://删除
                // When DeviceTool.getIsAdmin returns true, a noAdmin toast is shown and nothing is
                // sent. Otherwise a confirm popup opens and is kept in popupWindowt so that Back
                // can close it.
                if (DeviceTool.getIsAdmin(context, familyUid)) {
                    ToastUtil.showToast(context, R.string.noAdmin);
                } else {
                    popupWindowt = PromptPopUtil.getInstance().showDelTipWindowL(context, context.getString(R.string.delete), context.getString(R.string.lock_del_alert), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptPopUtil.getInstance().dismissPop();
                            try {
                                // The delete command uses sub-device 0 and argument 3 with an
                                // empty value. deleteDev = 1 makes devicePropertyP4 remove the
                                // local row on Status 0, or show a failure toast on any other
                                // status.
                                String timeStamp = DateUtil.getTimeStamp();
                                // 发送删除智能锁命令
                                String jsonStringByMap = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStamp, map);
                                if (jsonStringByMap != null) {
                                    String cmd = CmdManager.deviceProperty("p4", jsonStringByMap);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStamp, cmd);
                                    deleteDev = 1;
                                }
                                // Dismissed in devicePropertyP4 on either outcome of the delete.
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.layout_lockUser:
                Intent intent000 = new Intent(this, LockUserManageActivity.class);
                intent000.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent000);
                break;
            case R.id.layout_temporary_user:
                Intent intent001 = new Intent(this, ProvisionalUserActivity.class);
                intent001.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent001);
                break;
            case R.id.layout_lock_model:
                Intent intent002 = new Intent(context, LockModelSetActivity.class);
                intent002.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intent002);
                break;
            case R.id.layout_lock_member://智能锁成员
                Intent lockMemberIntent = new Intent(this, LockZTEMemberActivity.class);
                lockMemberIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(lockMemberIntent);
                break;
            case R.id.layout_safe_home://安全守护家
                Intent intentSafeHome = new Intent(this, SafeHomeActivity.class);
                intentSafeHome.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(intentSafeHome);
                break;
            case R.id.layout_warn://我的警报
                Intent warnIntent = new Intent(this, LockZTEStressListActivity.class);
                warnIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
                startActivity(warnIntent);
                break;
            case R.id.layout_my_key://我的钥匙
                Intent myKeyIntent = new Intent(this, LockZTEKeyListActivity.class);
                myKeyIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
                myKeyIntent.putExtra("type", 4);
                startActivity(myKeyIntent);
                break;

            case R.id.layout_voice:
                // The three mode rows open the same LockSettingModeActivity and differ only in
                // "type": 0 for voice, 1 for language and 2 for open mode. Each passes the raw
                // state and lockSetNo. The new value comes back through the W property push and
                // handler message 9.
                Intent intent_item = new Intent(this, LockSettingModeActivity.class);
                intent_item.putExtra("type", 0);
                intent_item.putExtra("DeviceAddr", DeviceAddr);
                intent_item.putExtra("DeviceId", DeviceId);
                intent_item.putExtra("Uid", Uid);
                intent_item.putExtra("state", state);
                intent_item.putExtra("lockSetNo", lockSetNo);
                startActivity(intent_item);
                break;
            case R.id.layout_language:
                Intent intent_language = new Intent(this, LockSettingModeActivity.class);
                intent_language.putExtra("type", 1);
                intent_language.putExtra("DeviceAddr", DeviceAddr);
                intent_language.putExtra("DeviceId", DeviceId);
                intent_language.putExtra("Uid", Uid);
                intent_language.putExtra("state", state);
                intent_language.putExtra("lockSetNo", lockSetNo);
                startActivity(intent_language);
                break;
            case R.id.layout_open:
                Intent intent_open = new Intent(this, LockSettingModeActivity.class);
                intent_open.putExtra("type", 2);
                intent_open.putExtra("DeviceAddr", DeviceAddr);
                intent_open.putExtra("DeviceId", DeviceId);
                intent_open.putExtra("Uid", Uid);
                intent_open.putExtra("state", state);
                intent_open.putExtra("lockSetNo", lockSetNo);
                startActivity(intent_open);
                break;
            case R.id.remote_set_switch_iv:
                // 中兴锁遥控设置开关
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                    ToastUtil.showToast(context, R.string.open_lock_no_right);
                } else if (DeviceStatusManage.remoteLockSettingStatus == 1 || DeviceStatusManage.remoteLockSettingStatus == 2) {
                    DialogUtils.showConfirm(context, getString(R.string.warm_tips), getString(R.string.remote_lock_set_tips),
                            getString(R.string.cancel), getString(R.string.go_set), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setRemoteLock();
                                }
                            });
                } else if (DeviceStatusManage.remoteLockSettingStatus == 0) {
                    closeRemoteSet();
                }
                break;
            case R.id.layout_edit_pwd:
                // Gets only the three device keys, not the setting state.
                Intent intentPwdSet = new Intent(this, ZxLockPwdEditActivity.class);
                intentPwdSet.putExtra("DeviceAddr", DeviceAddr);
                intentPwdSet.putExtra("DeviceId", DeviceId);
                intentPwdSet.putExtra("Uid", Uid);
                startActivity(intentPwdSet);
                break;
            case R.id.title_back://返回按钮
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the password setup screen with the same three keys. The switch is not changed here;
     * onResume redraws it from DeviceStatusManage when the user comes back.
     */
    private void setRemoteLock() {
        Intent intentLockSet = new Intent(this, ZxLockPwdSetActivity.class);
        intentLockSet.putExtra("DeviceAddr", DeviceAddr);
        intentLockSet.putExtra("DeviceId", DeviceId);
        intentLockSet.putExtra("Uid", Uid);
        startActivity(intentLockSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any result carrying RESULT_CODE replaces the label
        // with the returned "deviceName" extra.
        if (resultCode == RESULT_CODE) {
            String name = data.getStringExtra("deviceName");
            settings_lock_name.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from initView, then clears the queue and drops the handler.
        // With handler null, handleMessage also ignores anything that is still delivered.
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null) {
            if (uid.equals(Uid)) {
                if (obj.has("J") || obj.has("N")) {
                    try {
                        if (obj.has("J")) {
                            String sourceId = obj.getJSONObject("J").getString("a");
                            if (!sourceId.equals(DeviceAddr)) {
                                return;
                            }
                        } else if (obj.has("N")) {
                            String sourceId = obj.getJSONObject("N").getString("a");
                            if (!sourceId.equals(DeviceAddr)) {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // If reading "a" throws, the error is only logged and the object is still
                        // posted as message 4.
                        e.printStackTrace();
                    }
                    //收藏返回值  通知handler消息
                    Message message = new Message();
                    // Message 4 acts only on N objects. A J object that passes the address check
                    // is posted but changes nothing.
                    message.what = 4;
                    message.obj = obj;
                    handler.sendMessage(message);
                } else if (obj.has("W")) {
                    try {
                        String pointValue = obj.getJSONObject("W").getString("c");
                        // The first two characters are read as a hex byte, so "B4" gives 180. A
                        // value shorter than two characters throws, and the outer catch logs it.
                        int type = Integer.parseInt(pointValue.substring(0, 2), 16);
                        if (type == 180) {
                            // The status byte after the type is parsed as hex, like the type byte
                            // above. For example "B413" gives type 180 and statue 19 (0x13), and
                            // 19 is then stored as the new lock setting version.
                            int statue = Integer.valueOf(pointValue.substring(2, 4), 16);
                            try {
                                // Stores the new version for this setting row and master uid.
                                // Message 9 then rereads it through getFromData on the main
                                // thread.
                                lockSettingDao.upLockSetVersion(statue, lockSetNo, Uid);
                                Message msg = new Message();
                                msg.what = 9;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject jsonObject) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject jsonObject) {
        if (jsonObject != null && uid.equals(Uid)) {
            if (jsonObject.has("Status")) {
                try {
                    int Status = jsonObject.getInt("Status");
                    if (Status == 0 && deleteDev == 1) {
                        MyDialog.dismiss(progDialog);
                        // Reset first, so that a later reply is not taken as a second delete.
                        deleteDev = 0;
                        //删除该设备
                        hostSubDevInfoDao.delLock(DeviceAddr, Uid, familyUid);
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                    } else if (Status == 0 && deleteDev == 2) {
                        //发送消息
                        Message message = new Message();
                        message.what = 8;
                        handler.sendMessage(message);
                    } else if (Status != 0 && deleteDev == 1) {
                        MyDialog.dismiss(progDialog);
                        deleteDev = 0;
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null reply or one for another master uid shows the timeout toast and closes the
            // progress dialog.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject jsonObject) {

    }

    @Override
    public void onBackPressed() {
        // Back first closes the delete popup if it is showing, and leaves the screen only when
        // that popup is not open.
        if (popupWindowt != null && popupWindowt.isShowing()) {
            popupWindowt.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void readTables(int event, String uid) {
        // Reloads state and lockSetNo on the UI thread after the tables are read. A local
        // lockSetting is used, so the field passed to DeviceInfoActivity is not updated. The
        // labels are redrawn only by the next onResume or by message 9.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LockSetting lockSetting = lockSettingDao.getLockSettings(DeviceId, Uid);
                state = lockSetting.getLockSetVersion();
                lockSetNo = lockSetting.getLockSetNo();
            }
        });
    }

    /**
     * 处理结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built as a field while the activity is constructed on the main thread, so every branch
        // may touch views. Codes: 1 timeout, 3 delete failure, 4 favourite reply, 5 success toast,
        // 7 delete done, 8 search prompt, 9 settings refresh.
        @Override
        public void handleMessage(Message msg) {
            // handler is null only after onDestroy, so late messages are dropped.
            if (handler != null) {
                if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 3) {
                    ToastUtil.showToast(context, R.string.fail);
                } else if (msg.what == 4) {
                    JSONObject json = (JSONObject) msg.obj;
                    try {
                        if (json.has("N")) {
                            MyDialog.dismiss(progDialog);
                            JSONObject property = json.getJSONObject("N");
                            // 解析属性
                            int favor = property.getInt("c");
                            // A "c" of 0 clears the favourite and any other value sets it. The
                            // icon, the database flag and isFavor change together, so the next
                            // click sends the correct opposite value.
                            if (favor == 0) {
                                addCollect.setImageResource(R.drawable.addcollect);
                                //更新数据库收藏属性
                                hostSubDevInfoDao.upDeviceIsfavorByDevPointAndFamily(0, DeviceAddr, Uid, familyUid);
                                isFavor = false;
                            } else {
                                addCollect.setImageResource(R.drawable.addcollected);
                                //更新数据库收藏属性
                                hostSubDevInfoDao.upDeviceIsfavorByDevPointAndFamily(1, DeviceAddr, Uid, familyUid);
                                isFavor = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 5) {
                    ToastUtil.showToast(context, R.string.successful);
                } else if (msg.what == 7) {
                    ToastUtil.showToast(context, R.string.successful);
                    // Goes to MainActivity and closes this screen, since the lock row has already
                    // been removed.
                    Intent intent1 = new Intent(context, MainActivity.class);
                    startActivity(intent1);
                    finish();
                } else if (msg.what == 8) {
                    // The search state is cleared before the prompt opens. Confirming sends a
                    // second p4 with value "50" and sets deleteDev back to 2, so another Status 0
                    // reply opens the prompt again.
                    deleteDev = 0;
                    PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PromptPopUtil.getInstance().dismissPop();
                            try {
                                String timeStamp = DateUtil.getTimeStamp();
                                String jsonStringByMap = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStamp, map);
                                if (jsonStringByMap != null) {
                                    String cmd = CmdManager.deviceProperty("p4", jsonStringByMap);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStamp, cmd);
                                    deleteDev = 2;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (msg.what == 9) {
                    // getFromData rereads the version that onAutoDeviceProperty stored, then the
                    // three labels are set from the new indexes.
                    if (hostSubDevInfo.getDeviceType() == 104) {
                        getFromData();
                        tvVoice.setText(voices[voiceMode].split(",")[0]);
                        tvLanguageSet.setText(languages[languageMode].split(",")[0]);
                        tvOpenModel.setText(opens[openMode].split(",")[0]);
                    }
                }
            }

        }
    };
    /**
     * Handles the reply to closeRemoteSet. errorCode 0 sets status 1, which showRemoteLockSet
     * draws as the off icon, clears remoteSetId and redraws the row. Codes 1122 and 1123 open
     * RegisterErrorUtill popups 1 and 2. Other codes and network failures show a failure toast.
     * The progress dialog is dismissed first on every path.
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> remoteSetCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {

        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            MyDialog.dismiss(progDialog);
            int errorCode = result.getIntValue("errorCode");
            if (errorCode == 0) {
                DeviceStatusManage.remoteLockSettingStatus = 1;
                DeviceStatusManage.remoteSetId = "";
                showRemoteLockSet();
            } else if (errorCode == 1122) {
                RegisterErrorUtill.showPop(context, 1);
            } else if (errorCode == 1123) {
                RegisterErrorUtill.showPop(context, 2);
            } else {
                ToastUtil.showToast(context, R.string.oper_fail);
            }
        }

        @Override
        public void failureCallBack(String error) {
            MyDialog.dismiss(progDialog);
            ToastUtil.showToast(context, R.string.oper_fail);
        }
    };

    private void closeRemoteSet() {
        // Sends type "3" with the stored remoteSetId to the remote setting endpoint. The dialog
        // opens after the request has started, and remoteSetCallBack closes it.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("appId", Constant.APPID);
        params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
        params.addQueryStringParameter("type", "3");
        params.addQueryStringParameter("id", DeviceStatusManage.remoteSetId);
        HttpRequest.getInstance().sendPostRequest(remoteSetCallBack, ZTE_LOCK_REMOTE_SET, params);
        MyDialog.show(context, progDialog);
    }


    /**
     * When getIsAdmin is true, the row turns grey, the edit password row is hidden and the switch
     * icon is left unchanged. Otherwise status 0 shows the on icon with the edit password row, and
     * any other status shows the off icon without it.
     */
    private void showRemoteLockSet() {
        if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
            layout_edit_pwd.setVisibility(View.GONE);
            layout_remote_set.setBackgroundColor(getResources().getColor(R.color.e2e2e2));
        } else {
            layout_remote_set.setBackgroundColor(getResources().getColor(R.color.white));
            if (DeviceStatusManage.remoteLockSettingStatus == 0) {
                layout_edit_pwd.setVisibility(View.VISIBLE);
                remote_set_switch_iv.setImageResource(R.mipmap.icon_switch_on);
            } else {
                layout_edit_pwd.setVisibility(View.GONE);
                remote_set_switch_iv.setImageResource(R.mipmap.icon_switch_off);
            }
        }
    }

}
