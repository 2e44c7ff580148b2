/*
 * Final step of camera gateway binding: it proposes a default name, asks the device for its stored
 * name, lets the user confirm a name, and then saves the gateway and moves on. Device callbacks
 * come back through devicePropertyGet and devicePropertySet. Each posts a Message to the handler,
 * which either updates the name field (what 2) or calls saveCameraGateway (what 0, 1 or 3).
 * initData builds the gateway record, registers and connects the camera, and starts a background
 * request. That request's result code decides, in saveCameraGateway, whether a web page opens
 * next. Saving happens only from the handler, after a property-set reply to the rename sent by the
 * finish button.
 */
package cc.miterio.bywioi.cameraGateway.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.GatewayDeviceSynchronizationManage;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.cameragateway_configure_bind_success)
public class CameraGatewayConfigureBindSuccessActivity extends BaseActivity implements DevicePropertyAction.onDeviceProperty {

    private Context context;


    /**
     * deviceId, model, familyId and Type come from the launching Intent. name holds the trimmed
     * text confirmed in modifyName, which saveCameraGateway stores.
     */
    private String deviceId, name, model, familyId, Type;

    private DevicePropertyAction devicePropertyAction;
    private WifiDevicesDao wifiDevicesDao;
    private List<WifiDevices> wifiDevices;

    @ViewInject(R.id.edit_name)
    private EditText editName;
    @ViewInject(R.id.configure_finish)
    private Button configure_finish;
    @ViewInject(R.id.config_title_ll)
    private ViewGroup titleBar;
    @ViewInject(R.id.img_success)
    private ImageView imgSuccess;
    /**
     * Record built in initData and written to the database in saveCameraGateway; its name is set
     * first by the query reply and then by the confirmed name.
     */
    private WifiDevices gateway;

    /**
     * Filled from the sideFind reply's result field when errorCode is 0. Only the value server
     * sends the user to the web page after saving, so an empty string keeps the default route.
     */
    private String resultCode = "";//用户自定义code
    private Dialog myDialog;


    @Override
    protected Object setLeftId() {
        return 0;
    }

    @Override
    protected Object setRightId() {
        return "";
    }

    @Override
    protected String setTitle() {
        return getString(R.string.bind_device_success);
    }

    @Override
    public void initView() {
        context = this;
        AppManager.getAppManager().addActivity(this);
        // deviceId is dereferenced with startsWith below, so the launching screen must supply it.
        deviceId = getIntent().getStringExtra("deviceId");
        model = getIntent().getStringExtra("model");
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        wifiDevicesDao = new WifiDevicesDao(context);
        wifiDevices = wifiDevicesDao.selAllMainFrameByFamilyUid();
        familyId = getIntent().getStringExtra("familyId");
        Type = getIntent().getStringExtra("Type");
        //如果family为空，重新赋值
        if (TextUtils.isEmpty(familyId)) {
            familyId = MicroSmartApplication.getInstance().getFamilyUid();
        }

        // The default name depends on model and deviceId. CAZ002 gets
        // boyun_oldcamera_gateway_1080, an id starting with 00F2 gets boyun_camera_main, and any
        // other id gets boyun_oldcamera_gateway. It is a placeholder until the reply to
        // searchDeviceName arrives.
        if ("zhijia".equals("amy")) {
            imgSuccess.setImageResource(R.drawable.camera_voice_bind_success_amy);
            editName.setText(R.string.boyun_camera_gateway_amy);
        } else {
            if ("CAZ002".equals(model)) {
                editName.setText(R.string.boyun_oldcamera_gateway_1080);
            } else {
                if (deviceId.startsWith("00F2")) {
                    editName.setText(R.string.boyun_camera_main);
                } else {
                    editName.setText(R.string.boyun_oldcamera_gateway);
                }
            }
        }
        // The reply may replace this default through the handler (what 2).
        searchDeviceName();
    }

    /**
     * Sends a p2 read of property A with a body such as {p2:[A], Timestamp:ts}, passing the same
     * timestamp alongside the command. The reply arrives in devicePropertyGet.
     */
    private void searchDeviceName() {
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            array.put("A");
            obj.put("p2", array);
            String timeStmap = DateUtil.getTimeStamp();
            obj.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", obj.toString());
            devicePropertyAction.deviceProperty(deviceId, "p2", timeStmap, ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the gateway record in memory only; it reaches the database in saveCameraGateway.
     */
    @Override
    protected void initData() {
        configure_finish.setText(getString(R.string.gateway_voice_39));
        gateway = new WifiDevices();
        gateway.setUid(deviceId);
        gateway.setLocalPassword("123456");
        gateway.setUsername(MicroSmartApplication.getInstance().getU_id());
        gateway.setFamilyUid(familyId);
        gateway.setModel(model);
        // CAZ001 and CAZ002 are stored with type 7 and ZajStatus 1, and CA0001 with type 8. Any
        // other model gets no type.
        if ("CAZ001".equalsIgnoreCase(model) || "CAZ002".equalsIgnoreCase(model)) {
            gateway.setType("7");
            gateway.setZajStatus(1);
        } else if ("CA0001".equalsIgnoreCase(model)) {
            gateway.setType("8");
        }
        // Registers the camera under deviceId in the App device map before connecting, so
        // modifyName can later rename the same Device object.
        Device device = new Device();
        device.setUid(deviceId);
        device.setPassword("123456");
        App.getInstance().putDevice(deviceId, device);
        LogUtil.e("Jim:CameraGatewayConfigureBindSuccessActivity");
        CameraUtils.connect(deviceId, "123456", null, null);

        if ("zhijia".equals("zhijia")) {
            // The AsyncTask only issues the request. sideFind takes its own callback and
            // doInBackground returns 0 at once, so onPostExecute carries no result.
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                }

                @Override
                protected Integer doInBackground(Void... params) {
                    CameraRequestUtil.sideFind(deviceId, new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
                        @Override
                        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
                            MyDialog.dismiss(myDialog);
                            LogUtil.e("LOG_TAG, addDevice, result:" + result);
                            // errorCode 0 stores the result string for saveCameraGateway, and 1122
                            // and 1123 show RegisterErrorUtill popups 1 and 2. Other codes are
                            // ignored.
                            int code = result.getIntValue("errorCode");
                            if (code == 0) {
                                resultCode = result.getString("result");
                            } else if (code == 1122) {
                                RegisterErrorUtill.showPop(context, 1);
                            } else if (code == 1123) {
                                RegisterErrorUtill.showPop(context, 2);
                            }
                        }

                        @Override
                        public void failureCallBack(String result) {
                            // On failure resultCode stays empty, so saving takes the non-web
                            // route.
                            ToastUtil.showToast(context, R.string.oper_timeout);
                        }
                    });
                    return 0;
                }
            }.execute();
        }

    }


    /**
     * 修改设备的名称
     */
    private void modifyName() {
        // Checks run in order. An empty name gives name_null; otherwise Utils.check must pass and
        // the length must be at most 24, so a 25-character name gives check_alert.
        name = editName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(context, R.string.name_null);
        } else if (Utils.check(name) && name.length() <= 24) {
            // Renames the in-memory Device only when initData registered it.
            if (App.getInstance().getDevice(deviceId) != null) {
                App.getInstance().getDevice(deviceId).setName(name);
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("A", name);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                // Writes property A with command p1. The reply arrives in devicePropertySet, which
                // leads to saveCameraGateway.
                String ss = CmdManager.deviceProperty("p1", obj.toString());
                devicePropertyAction.deviceProperty(deviceId, "p1", timeStmap, ss);
                progressUtils.showLoading(getString(R.string.loading));
                MyDialog.show(this, myDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(context, R.string.check_alert);
        }
    }

    @Event(R.id.configure_finish)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.configure_finish:
                modifyName();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's stack, pairing with addActivity in initView.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Runs from the handler after a property-set reply, whatever its status. It stores the gateway
     * with the confirmed name, starts a sync chosen by model, closes the dialog and finishes, then
     * picks the next screen.
     */
    private void saveCameraGateway() {
        gateway.setName(name);
        WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(mContext);
        wifiDevicesDao.updGateway(gateway);
        if ("CAZ001".equalsIgnoreCase(model) || "CAZ002".equalsIgnoreCase(model)) {//7
            new GatewayDeviceSynchronizationManage(
                    mContext, gateway.getUid(), true)
                    .beginDeviceSync();
        } else if ("CA0001".equalsIgnoreCase(model)) {
            gateway.setType("8");
            new GatewayDeviceSynchronizationManage(mContext, gateway.getUid(), true).cameraSync();
        }
        MyDialog.dismiss(myDialog);
        // finish only marks this screen for removal, so the startActivity calls below still launch
        // the next one.
        finish();
        // A resultCode of server opens EnjoyboonActivity with a URL built from constants, the
        // access token and the gateway uid. Otherwise only a Type of SelectMainFramTypeActivity
        // opens NewAddDeviceGuideActivity, and any other Type just closes this screen.
        if ("zhijia".equals("zhijia") && resultCode.equals("server")) {
            String url = Constant.NEWWEB + Constant.CHECKFIND + "?appCode=" + Constant.APPID
                    + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2)
                    + "&appKey=" + Constant.APPKEY + "&deviceId=" + gateway.getUid() + "&handle=camusing";
            Intent intent = new Intent(context, EnjoyboonActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("TYPE", Type);
            intent.putExtra("familyId", familyId);
            startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(Type) && Type.equals("SelectMainFramTypeActivity")) {
                Intent intent = new Intent(context, NewAddDeviceGuideActivity.class);
                intent.putExtra("familyId", familyId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // A non-null reply maps Status 0 to what 0 and any other status to what 1, while a null
        // reply maps to what 3. A reply without Status throws JSONException and posts nothing,
        // leaving the screen open.
        if (result != null) {
            try {
                int Status = result.getInt("Status");
                if (Status == 0) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }


    /**
     * Created with the activity on its main thread, so callback results are applied to views
     * there. What 0, 1 and 3 all save, and what 2 carries the queried name.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            if (msgWhat == 0) {//成功
                saveCameraGateway();
            } else if (msgWhat == 1) {//修改失败
                saveCameraGateway();
            } else if (msgWhat == 3) {//修改超时
                saveCameraGateway();
            } else if (msgWhat == 2) {//查询设备
                String NAME = (String) msg.obj;
                // An empty or blank name from the device falls back to the same defaults as
                // initView, but without the CAZ002 case.
                if (TextUtils.isEmpty(NAME)) {
                    if ("zhijia".equals("amy")) {
                        editName.setText(R.string.boyun_camera_gateway_amy);
                    } else {
                        if (deviceId.startsWith("00F2")) {
                            editName.setText(R.string.boyun_camera_main);
                        } else {
                            editName.setText(R.string.boyun_oldcamera_gateway);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(NAME.trim())) {//等于空格
                        if ("zhijia".equals("amy")) {
                            editName.setText(R.string.boyun_camera_gateway_amy);
                        } else {
                            if (deviceId.startsWith("00F2")) {
                                editName.setText(R.string.boyun_camera_main);
                            } else {
                                editName.setText(R.string.boyun_oldcamera_gateway);
                            }
                        }
                    } else {
                        editName.setText(NAME);
                    }
                }
                // The raw reply, even if blank, is stored on gateway; saveCameraGateway overwrites
                // it with the confirmed name.
                gateway.setName(NAME);
            }
        }
    };

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        // Replies for other devices and replies without key A are ignored.
        if (obj != null && uid.equals(deviceId)) {
            try {
                if (obj.has("A")) {
                    String DeviceName = obj.getString("A");
                    Message message = new Message();
                    message.what = 2;
                    message.obj = DeviceName;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing, so the screen closes only through saveCameraGateway.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
