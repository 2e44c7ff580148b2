package cc.miterio.bywioi.mainframe.newir.stb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.adddevice.activity.AddDevicesStartActivity;
import cc.miterio.bywioi.adddevice.activity.NoSearchDevicesActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.bo.SelectInfo;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.Helper;
import cc.miterio.bywioi.mainframe.activity.IrStbEditNameActivity;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.activity.IrGetStbActivity;
import cc.miterio.bywioi.mainframe.newir.adapter.IrDeviceItemAdapter;
import cc.miterio.bywioi.mainframe.newir.dao.IrChannelInfoDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen for one infrared set-top-box device. It renames the device, rebinds it to
 * another repeater, locates the repeater and deletes the device. The device comes from
 * application.info and its repeater from application.subDevInfo, both read in initView.
 */
public class IrStbSetActivity extends BaseFragmentActivity implements OnClickListener, DevicePropertyAction.onDeviceProperty {
    private Context context;
    private ImageView title_back;
    private IrCodeDao irCodeDao;
    private Map<String, Object> map = new HashMap<String, Object>();
    private TextView title_content, commit;
    private ImageView title_more;
    private LinearLayout delDevice;
    private ArrayList<SelectInfo> selects;
    private IrDeviceItemAdapter adapter;
    private List<HostSubDevInfo> hostSubDevInfos; //主机从设备表
    private LinearLayout editChannel, editProvider, seek;
    private boolean isShow = true;
    public static final int RESULT_CODE = 0x93;
    public static final int REQ_CODE = 0x90;
    private String isShake;
    private TextView deviceName;
    private ImageView selectIr_btn; //上拉设置
    private ListView listView;     //选择设备ListView
    private View hiddenView;      //分割线View
    private String newDeviceName; //修改的名称
    private String newDeviceUID;  //修改的UID
    private String oldDeviceName;
    private String oldDeviceUID;
    private TextView irDeviceName;
    /**
     * Both message kinds are posted from devicePropertyP4. what 0 means the repeater answered with
     * Status 0 and shows the locate prompt. what 1 means a null result or a reply from a different
     * master device, and it closes the progress dialog with a timeout toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets handler to null, so this check drops messages that are still queued
            // after the screen is gone.
            if (handler != null) {
                if (msg.what == 0) {
                    PromptPopUtil.getInstance().showSearchDevicePop(context,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PromptPopUtil.getInstance().dismissPop();
                                    String p4Msg;
                                    try {
                                        final String timeStmap = DateUtil.getTimeStamp();
                                        // Inside the prompt the command goes to subDevInfo, the
                                        // repeater currently chosen in the list. This can differ
                                        // from the seek button, which always targets SubDevInfo
                                        // from the application.
                                        p4Msg = JsonTool.getP4Json(subDevInfo.getMacAddr(), subDevInfo.getSubDevNo(), 2, "10", timeStmap, map);
                                        if (p4Msg != null) {
                                            String p4TemplateString = CmdManager.deviceProperty("p4", p4Msg);
                                            devicePropertyAction.deviceProperty(subDevInfo.getMasterDevUid(), "p4", timeStmap, p4TemplateString);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                }
            }
        }
    };
    private IrInfo info;
    private IrInfoDao infoDao;

    private IrChannelInfoDao channelInfoDao;

    private WifiDevicesDao devicesDao;
    private Dialog progDialog;
    private String newName = "";
    private MicroSmartApplication application;
    private HostSubDevInfo subDevInfo;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private DevicePropertyAction devicePropertyAction;
    /**
     * SubDevInfo, with a capital S, is the repeater held by the application when the screen
     * opened. subDevInfo, lower case, is the repeater picked on this screen. The two are used in
     * different places, so check which one is meant before swapping them.
     */
    private HostSubDevInfo SubDevInfo;
    //服务获取IrDeviceUrl地址
    private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;
    private static final String getIrDeviceDeleteUrl = Constant.IRWEB + Constant.IRDEVICE_DELETE;
    private List<WifiDevices> irDevices;
    private WifiDevices irDevicess;

    @Override
    protected int getContentViewID() {
        return R.layout.ir_stbset;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            newName = data.getStringExtra("name");
            newDeviceName = newName;
        }
    }

    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        this.context = this;
        application = MicroSmartApplication.getInstance();
        this.info = application.info;

        SubDevInfo = application.subDevInfo;

        if (info != null) {
            isShake = info.isShake;
        }
        progDialog = MyDialog.getMyDialog(context);
        devicesDao = new WifiDevicesDao(context);
        infoDao = new IrInfoDao(context);
        irCodeDao = new IrCodeDao(context);
        channelInfoDao = new IrChannelInfoDao(context);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        selects = new ArrayList<SelectInfo>();
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
    }


    /**
     * The device list is rebuilt every time the screen resumes, so a repeater added through the
     * add entry shows up when the user comes back. info.getMasterDevUid() is read before the info
     * null check on the next line, so info must already be set.
     */
    protected void onResume() {
        super.onResume();
        hostSubDevInfos = hostSubDevInfoDao.selDevicesByDeviceType(26, 1, info.getMasterDevUid());
        // The stored subDevInfo becomes the repeater whose MAC matches the repeater picked on this
        // screen, or else the device's current macAddr. If several match, the last one wins.
        if (hostSubDevInfos != null && hostSubDevInfos.size() > 0 && info != null && info.macAddr != null) {
            for (int i = 0; i < hostSubDevInfos.size(); i++) {
                if ((TextUtils.isEmpty(newDeviceUID) ? info.macAddr : newDeviceUID).equals(hostSubDevInfos.get(i).getMacAddr())) {
                    subDevInfo = hostSubDevInfos.get(i);
                }
            }
        }
        initLayout();
        initIrDevices();
        if (!TextUtils.isEmpty(newName)) {
            irDeviceName.setText(newName);
            title_content.setText(newName);
        }
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.GONE);

        commit = (TextView) findViewById(R.id.commit);
        commit.setVisibility(View.VISIBLE);
        commit.setText(R.string.save);
        commit.setOnClickListener(this);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);


        findViewById(R.id.namelinear).setOnClickListener(this);

        irDeviceName = (TextView) findViewById(R.id.irDeviceName);
        if (info.getIrDevName() != null) {
            oldDeviceName = info.getIrDevName();
            title_content.setText(info.getIrDevName());
            irDeviceName.setText(info.getIrDevName());
        }

        deviceName = (TextView) findViewById(R.id.deviceName);

        if (subDevInfo != null) {
            if (subDevInfo.getDeviceName() != null) {
                if (!TextUtils.isEmpty(subDevInfo.getDeviceName().trim())) {
                    deviceName.setText(subDevInfo.getDeviceName());
                } else {
                    deviceName.setText(R.string.ir_repeater);
                }
            } else {
                deviceName.setText(R.string.ir_repeater);
            }
        }


        selectIr_btn = (ImageView) findViewById(R.id.selectIr_btn);
        //设置 上拉设置
        selectIr_btn.setOnClickListener(this);

        seek = (LinearLayout) findViewById(R.id.seek);
        seek.setOnClickListener(this);

        editChannel = (LinearLayout) findViewById(R.id.editChannel);
        editChannel.setOnClickListener(this);

        editProvider = (LinearLayout) findViewById(R.id.editProvider);
        editProvider.setOnClickListener(this);

        // Channel and provider editing stay visible only when irDevType is 1 and SubDevInfo's app
        // id is not 10. When info is null the else branch is taken, so SubDevInfo must not be
        // null.
        if (info != null && info.irDevType != 1) {

            editChannel.setVisibility(View.INVISIBLE);
            editProvider.setVisibility(View.INVISIBLE);
        } else if (SubDevInfo.getDevAppId() == 10) {
            editChannel.setVisibility(View.INVISIBLE);
            editProvider.setVisibility(View.INVISIBLE);
        }


        delDevice = (LinearLayout) findViewById(R.id.delDevice);
        delDevice.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        hiddenView = findViewById(R.id.hiddenView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://确定保存返回红外
                // The name goes back to the caller only if it changed, either through the edit
                // screen or a save attempt. Otherwise no result is set.
                if (!TextUtils.isEmpty(newDeviceName)) {
                    Intent intent = new Intent();
                    intent.putExtra("name", newDeviceName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.commit:
                // The current MAC is kept so the request can send it when no other repeater was
                // picked, and so the default error branch can restore it.
                oldDeviceUID=info.macAddr;
                newDeviceName =irDeviceName.getText().toString().trim();
                // trim() never returns null, so the null test never fires. Only the empty check
                // rejects input.
                if(newDeviceName==null||newDeviceName.length()==0){
                    ToastUtil.show(context, R.string.deviceNameNull, Toast.LENGTH_SHORT);
                }else if(!Utils.check(newDeviceName)||newDeviceName.length()>24){
                    ToastUtil.showToast(context, getString(R.string.check_alert));
                }else{
                    // If nothing changed, the save is refused locally. The MAC is compared only
                    // when a different repeater was chosen, so picking the current repeater again
                    // still counts as a change. isShake must not be null here.
                    if(TextUtils.isEmpty(newDeviceUID)){
                        if(newDeviceName.equals(info.irDevName)&&isShake.equals(info.isShake)){
                            ToastUtil.show(context, R.string.infoNoEdit,Toast.LENGTH_SHORT);
                            return;
                        }

                    }else{
                        if(newDeviceName.equals(info.irDevName)&&newDeviceUID.equals(info.macAddr)&&isShake.equals(info.isShake)){
                            ToastUtil.show(context, R.string.infoNoEdit,Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // info is the object shared through the application, so these writes are
                    // visible elsewhere before the server confirms. The default error branch only
                    // restores the name and MAC.
                    info.setIrDevName(newDeviceName);
                    if(!TextUtils.isEmpty(newDeviceUID))
                        info.setMacAddr(newDeviceUID);
                    info.setIsShake(isShake);
                    RequestParams params = new RequestParams("UTF-8");
                    params.addQueryStringParameter("appId", Constant.APPID);
                    String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                    params.addQueryStringParameter("accessToken", tokeId);
                    // The device id is encoded with AESNewutil before it is sent, and the delete
                    // request does the same.
                    params.addQueryStringParameter("irId", AESNewutil.Encode2str(info.irDevID,0));
                    // The repeater picked or matched on this screen, or else the one it was opened with.
                    HostSubDevInfo repeater = subDevInfo != null ? subDevInfo : SubDevInfo;
                    params.addQueryStringParameter("deviceId", repeater.getMasterDevUid());
                    if (!TextUtils.isEmpty(newDeviceUID)) {
                        params.addQueryStringParameter("mac", newDeviceUID);
                    } else {
                        params.addQueryStringParameter("mac", oldDeviceUID);
                    }
                    params.addQueryStringParameter("point", repeater.getDevPoint()+"");
                    params.addQueryStringParameter("irIndex","0");
                    params.addQueryStringParameter("irName",newDeviceName);
                    params.addQueryStringParameter("combined", "1");
                    params.addQueryStringParameter("deviceType",info.irDevType+"");
                    HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl,  params);
                }

                break;
            case R.id.seek://查找红外复位
                try {
                    final String timeStmap = DateUtil.getTimeStamp();
                    // Sends the p4 locate command to the repeater's master device. The progress
                    // dialog opens only after the command is handed off, and devicePropertyP4
                    // closes it.
                    String p4Msg = JsonTool.getP4Json(SubDevInfo.getMacAddr(), SubDevInfo.getSubDevNo(), 2, "10", timeStmap, map);
                    if (p4Msg != null) {
                        String p4TemplateString = CmdManager.deviceProperty("p4", p4Msg);
                        //调用diviceProperty
                        devicePropertyAction.deviceProperty(SubDevInfo.getMasterDevUid(), "p4", timeStmap, p4TemplateString);
                        MyDialog.show(context, progDialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.namelinear:
                Intent intent = new Intent(this, IrStbEditNameActivity.class);
                intent.putExtra("name", irDeviceName.getText().toString());
                intent.putExtra("subDevInfo",subDevInfo);
                startActivityForResult(intent, REQ_CODE);
                break;
            case R.id.selectIr_btn://红外选择
                // isShow true means the repeater list is hidden. Each tap swaps the list and the
                // divider and flips the flag.
                if (isShow == true) {
                    selectIr_btn.setImageResource(R.drawable.alarmcheck_up);
                    listView.setVisibility(View.VISIBLE);
                    hiddenView.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    selectIr_btn.setImageResource(R.drawable.alarmcheck_c);
                    listView.setVisibility(View.GONE);
                    hiddenView.setVisibility(View.VISIBLE);
                    isShow = true;
                }
                break;
            case R.id.editChannel://编辑频道
                Intent intent_2 = new Intent(context, IrTvChannelActivity.class);
                startActivity(intent_2);
                break;
            case R.id.editProvider://编辑运营商
                Intent intent_ = new Intent(context, IrGetStbActivity.class);
                intent_.putExtra("Type", 1);
                startActivity(intent_);
                break;
            case R.id.delDevice://删除设备
                //1.判断对话框 2.删除红外码表 3.删除红外信息表 4删除频道表
                PromptPopUtil.getInstance().showRestartPop(context,
                        getString(R.string.isDelete),
                        getString(R.string.confirm),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                params.addQueryStringParameter("irId",  AESNewutil.Encode2str(info.irDevID,0));
                                HttpRequest.getInstance().sendPostRequest(IrDeviceDeleteCallBack, getIrDeviceDeleteUrl, params);
                                PromptPopUtil.getInstance().dismissPop();
                            }
                        });
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back returns the changed name the same way the title back button does. With no change,
        // the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(newDeviceName)) {
            Intent intent = new Intent();
            intent.putExtra("name", newDeviceName);
            setResult(RESULT_OK, intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Builds one row per repeater, with the row that matches the picked repeater's MAC, or else
     * the device's MAC, checked, and adds
     * the "add" entry at the end. So selects has hostSubDevInfos.size() + 1 items, and any index
     * below the last one is also valid in hostSubDevInfos.
     */
    private void initIrDevices() {
        selects.clear();
        boolean falg;
        // A null or empty device list still works here, but onResume must have set
        // hostSubDevInfos. A repeater with a null MAC would throw on the next line.
        int size = hostSubDevInfos.size();
        for (int i = 0; i < size; i++) {

            if (hostSubDevInfos.get(i).getMacAddr().equals(TextUtils.isEmpty(newDeviceUID) ? info.macAddr : newDeviceUID)) {
                falg = true;
            } else {
                falg = false;
            }
            selects.add(new SelectInfo(hostSubDevInfos.get(i).getDeviceName() == null ? "" : hostSubDevInfos.get(i).getDeviceName(), falg));

        }

        selects.add(new SelectInfo(getString(R.string.add_ir), false));

        //更新列表

        adapter = new IrDeviceItemAdapter((Activity) context, selects);

        listView.setAdapter(adapter);
        int count = selects.size();
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        int height;
        // Each row is 88/1136 of the screen height and the list shows at most 4 rows. For example,
        // on a 1920 px screen 1920*88/1136 is 148 with integer division, so 3 rows take 444 px.
        // The divider gets the same height so the layout does not jump when the two are swapped.
        if (count <= 4) {
            height = screenInfo.getHeight() * 88 / 1136 * count;
        } else {
            height = screenInfo.getHeight() * 88 / 1136 * 4;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, height);

        listView.setLayoutParams(layoutParams);
        hiddenView.setLayoutParams(layoutParams);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last row is the "add" entry. Despite its name, a true result from getIsAdmin
                // blocks adding here and shows the noAdmin toast.
                if (position == selects.size() - 1) {
                    if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                        ToastUtil.showToast(context, R.string.noAdmin);
                        return;
                    }
                    List<WifiDevices> wifiDevicesList = new WifiDevicesDao(context).selAllMainFrameByFamilyUid();
                    Intent intent = new Intent(context, AddDevicesStartActivity.class);
                    // With no main-frame devices in the family the user goes to the no-devices
                    // screen. Otherwise the device list is passed along.
                    if (wifiDevicesList.size() == 0) {
                        intent = new Intent(context, NoSearchDevicesActivity.class);
                    }else{
                        intent.putExtra("wifi_devices_info_serializable", (Serializable) wifiDevicesList);
                    }
                    intent.putExtra("devices_type", 26);
                    context.startActivity(intent);
                } else {
                    // Picking a repeater only changes local state. newDeviceUID is sent on the
                    // next save.
                    Helper.changeAll(selects, false);
                    selects.get(position).select = true;
                    adapter.notifyDataSetChanged();
                    if (position != -1) {
                        // An empty title, which came from a null device name, falls back to the
                        // default repeater label. A title that is only blanks falls back the same
                        // way.
                        if (selects.get(position).title.length() == 0) {
                            deviceName.setText(context.getString(R.string.ir_repeater));
                        }else if(!TextUtils.isEmpty(selects.get(position).title)){
                            if (!TextUtils.isEmpty(selects.get(position).title.trim())) {
                                deviceName.setText(Helper.getSelect(selects));
                            } else {
                                deviceName.setText(context.getString(R.string.ir_repeater));
                            }
                        }

                        subDevInfo = hostSubDevInfos.get(position);
                        newDeviceUID = subDevInfo.getMacAddr();
                        for(HostSubDevInfo hostSubDevInfo:hostSubDevInfos){
                            hostSubDevInfo.isSelected=false;
                        }
                        subDevInfo.isSelected=true;
                    }
                }
            }
        });
    }


    /**
     * 保存修改后的红外设备信息
     */
    BaseRequestCallBack<JSONObject> IrDeviceCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // 1122 and 1123 open the RegisterErrorUtill pop with types 1 and 2. Any other non-zero
            // code rolls back the name and MAC on the shared info.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    JSONObject jsonObject=result.getJSONObject("result");
                    String irId=jsonObject.getString("irId");
                    // On success the record is saved locally using the MAC of the original
                    // SubDevInfo, not the repeater that was newly picked.
                    infoDao.updateIrInfo(info,SubDevInfo.getMacAddr());
                    ToastUtil.show(context, R.string.deviceInfoModificationSucceed, Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.putExtra("name", newDeviceName);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;

                default:
                    ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
                    application.info.setIrDevName(oldDeviceName);
                    application.info.setMacAddr(oldDeviceUID);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
            application.info.setIrDevName(oldDeviceName);
            application.info.setMacAddr(oldDeviceUID);
        }
    };
    /**
     * 删除红外接口类
     */
    BaseRequestCallBack<JSONObject> IrDeviceDeleteCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            // The three local tables are cleared only after the server confirms, and then the
            // screen returns to the device home. Other error codes apart from 1122 and 1123 show
            // nothing.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    infoDao.deleteIrInfo(application.getU_id(), application.info.macAddr, info.irDevID);
                    irCodeDao.deleteIrCodes(application.getU_id(), info.irDevID);
                    channelInfoDao.delChannelById(application.getU_id(), info.irDevID, "");
                    finish();
                    Intent intent = new Intent(context, IrDeviceHomeActivity.class);
                    startActivity(intent);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;

            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared last, so queued messages are dropped and later P4 callbacks see a
        // null handler.
        AppManager.getAppManager().finishActivity(this);
        devicePropertyAction.mFinish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, org.json.JSONObject result) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, org.json.JSONObject result) {
            /*发送命令后下发的指令*/
        if( result == null ||!uid.equals(subDevInfo.getMasterDevUid())){
            Message message = new Message();
            message.what = 1;
            if (handler != null) handler.sendMessage(message);
            return;
        }
        MyDialog.dismiss(progDialog);
        if (result.has("Status")) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {
                    //执行操作
                    Message message = new Message();
                    message.what = 0;
                    if (handler != null) handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void devicePropertyGet(int event, String uid, org.json.JSONObject obj) {

    }
}
