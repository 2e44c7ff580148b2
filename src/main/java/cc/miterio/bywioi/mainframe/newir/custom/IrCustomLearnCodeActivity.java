/*
 * Puts an IR hub into learn mode, waits for the code it captures, saves that code locally and on
 * the web service, and then closes the screen. sendLearn sends a "p4" learn order to the master
 * device through DevicePropertyAction and arms a 20-second OutTime message. The captured code
 * comes back through onAutoDeviceProperty, which cancels that timer, stores the code with
 * IrCodeDao and posts it with HttpRequest. IrDeviceCallBack then records the server id and posts
 * message 0, and the handler finishes the activity. The "flag" extra picks which DAO update runs
 * and whether IrCustomControlActivity is reopened on exit.
 */
package cc.miterio.bywioi.mainframe.newir.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.IRLearnAction;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements four callbacks: clicks, IR learn results, device property replies, and automatic
 * property pushes from CmdListenerManage, which carry the learned code.
 */
public class IrCustomLearnCodeActivity extends BaseFragmentActivity implements View.OnClickListener, IRLearnAction.onIrLearnCode, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

    /**
     * Endpoint that receives the learned pulse and frequency, built from two constants.
     */
    private static final String getIrCodeUrl = Constant.IRWEB + Constant.IRCODE_SAVE;
    private TextView title_content;
    private ImageView title_back;
    private Context context;
    private ImageView title_more;
    private IRLearnAction irLearnAction;
    /**
     * For app id 208 this is replaced by the frequency parsed from the decompressed code; for app
     * id 10 nothing sets it, so "0" is stored and uploaded.
     */
    private String fre = "0";
    private MicroSmartApplication application;
    private String deviceUID;
    private String username;
    private DevicePropertyAction devicePropertyAction;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostSubDevInfo hostSubDevInfo;
    private String masterDevUid;
    /**
     * Holds the learn order for sendLearn and is cleared on each call; onAutoDeviceProperty uses
     * its own local map of the same name.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private IrCodeDao irCodeDao;
    /**
     * Message code for the "timeout / relearn" prompt, also sent on learn or reply failures, not
     * only when the timer runs out.
     */
    private static final int OutTime = 1;
    private String irCodeValue;
    private String irDevID;
    private String devID = null;
    /**
     * A non-empty value makes the screen update by irCodeID and updateIrCodeSec, and reopen
     * IrCustomControlActivity on success or back; when it is empty, the fid-based updates run and
     * the activity just finishes.
     */
    private String flag;
    private String fKey;
    private String fName;
    private int fid;
    private String irCodeID;

    /**
     * Message 0 means the code was saved; OutTime shows the prompt. The null check covers messages
     * handled after onDestroy has cleared the field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int msgWhat = msg.what;
            if (handler != null) {
                switch (msgWhat) {
                    case 0:
                        ToastUtil.showToast(context, R.string.successful);
                        if (!TextUtils.isEmpty(flag)) {
                            finish();
                            Intent intent = new Intent(context, IrCustomControlActivity.class);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                        break;
                    case OutTime:
                        // The isShowing check keeps repeated OutTime messages, such as a failure
                        // reply followed by the timer, from stacking prompts.
                        if (!PromptPopUtil.getInstance().isShowing()) {
                            PromptPopUtil.getInstance().showShowLearnOutTimePopupwindow(context, getString(R.string.oper_timeout), getString(R.string.relearn), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    PromptPopUtil.getInstance().dismissPop();
                                    // The first button gives up; the control screen is reopened
                                    // only when an irDevID extra was passed in.
                                    if (devID != null) {
                                        Intent intent = new Intent(context, IrCustomControlActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PromptPopUtil.getInstance().dismissPop();
                                    // Relearn sends the order again, which also re-arms the
                                    // 20-second timer.
                                    sendLearn();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        ;
    };
    /**
     * Handles the save response. On errorCode 0 it reads result.ids[0].id, the id for the single
     * entry uploaded in onAutoDeviceProperty, and stores it with the code.
     */
    BaseRequestCallBack<JSONObject> IrDeviceCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    JSONObject json = result.getJSONObject("result");
                    JSONArray array = json.getJSONArray("ids");
                    JSONObject obj = (JSONObject) array.get(0);
                    String IrCodeID = obj.getString("id");
                    if (!TextUtils.isEmpty(flag)) {
                        // Both updates store pulse, frequency, fid and the server id; flag decides
                        // which one runs.
                        irCodeDao.updateIrCodeSec(irCodeValue, Integer.valueOf(fre), fid, IrCodeID, irDevID, MicroSmartApplication.getInstance().getU_id());
                    } else {
                        irCodeDao.updateIrCode(irCodeValue, Integer.valueOf(fre), fid, IrCodeID, irDevID, MicroSmartApplication.getInstance().getU_id());
                    }
                    // The activity may already be destroyed when the response arrives, which
                    // leaves handler null.
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                    break;
                // 1122 and 1123 each open a RegisterErrorUtill popup, with types 1 and 2; any
                // other code only shows a failure toast.
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    ToastUtil.showToast(context, R.string.fail);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.showToast(context, R.string.fail);
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.ir_custom_learncode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed in onDestroy rather than onPause, so pushes still reach this
        // screen while it is paused.
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        application = MicroSmartApplication.getInstance();
        deviceUID = application.info.macAddr;
        masterDevUid = application.info.masterDevUid;
        irDevID = application.info.irDevID;
        username = application.info.username;
        // Both branches read the same four extras; fid is -1 when it is absent.
        flag = getIntent().getStringExtra("flag");
        devID = getIntent().getStringExtra("irDevID");
        if (!TextUtils.isEmpty(flag)) {
            irCodeID = getIntent().getStringExtra("irCodeID");
            fid = getIntent().getIntExtra("fid", -1);
            fKey = getIntent().getStringExtra("fKey");
            fName = getIntent().getStringExtra("fName");
        } else {
            irCodeID = getIntent().getStringExtra("irCodeID");
            fName = getIntent().getStringExtra("fName");
            fKey = getIntent().getStringExtra("fKey");
            fid = getIntent().getIntExtra("fid", -1);
        }
        irLearnAction = new IRLearnAction(context);
        irLearnAction.setIrLearnCode(this);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        irCodeDao = new IrCodeDao(context);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        // Finds the type-26 sub-device under this mac and master. sendLearn reads its sub-device
        // number, and onAutoDeviceProperty reads its app id.
        hostSubDevInfo = hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID, masterDevUid);
        initLayout();
        // Learning starts as soon as the screen is created, with no user action needed.
        sendLearn();
    }

    /**
     * Wraps the learn order under "Order", builds p4 JSON for the sub-device with the value 6 and
     * a timestamp, and sends it to the master device with "p3". The same timestamp goes into both
     * the JSON and the request.
     */
    private void sendLearn() {
        String payload = CmdManager.sendIrcodeLearn();
        try {
            // Clearing first stops a relearn from carrying over entries from the earlier call.
            map.clear();
            map.put("Order", payload);
            String timeStmap = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 6, "", timeStmap, map);
            // If building the JSON fails and returns null, no order is sent, but the timer below
            // is still armed, so the user gets the relearn prompt.
            if (p4 != null) {
                String ss = CmdManager.deviceProperty("p4", p4);
                devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
            }
            // Show the timeout prompt if no learned code arrives within 20 seconds
            handler.sendEmptyMessageDelayed(OutTime, 20 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.pressLearning);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                if (!TextUtils.isEmpty(flag)) {
                    finish();
                    Intent intent = new Intent(context, IrCustomControlActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first key-down of a press. super.onKeyDown is still called
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(flag)) {
                finish();
                Intent intent = new Intent(context, IrCustomControlActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages and nulling the handler stops a waiting OutTime from opening a
        // prompt on a finished activity.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (irLearnAction != null) {
            irLearnAction.mFinish();
        }
        CmdListenerManage.getInstance().removeDpautoListener(this);
        devicePropertyAction.mFinish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void irLearnCode(int event, String uid, String code, int fre) {
        if (uid != null && uid.equals(masterDevUid)) {
            if (event == 0) {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = OutTime;
                handler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = OutTime;
            handler.sendMessage(message);
        }

    }

    @Override
    public void onAutoDeviceProperty(String uid, org.json.JSONObject obj) {
        if (obj != null && uid.equals(masterDevUid)) {
            if (obj.has("V")) {
                try {
                    // A "V" push answers the pending request, so the pending "p3" wait is cleared
                    // before the status is read.
                    devicePropertyAction.removeP3();
                    org.json.JSONObject object = obj.getJSONObject("V");
                    int Status = object.getInt("b");
                    // Status "b" of 0 means a code was captured. Any other status shows the
                    // relearn prompt.
                    if (Status == 0) {
                        // The learn succeeded, so the 20-second timer must not fire during the
                        // save that follows.
                        handler.removeMessages(OutTime);
                        String code = object.getString("e");
                        if (!TextUtils.isEmpty(code)) {
                            // App id 208 sends a compressed code that Native expands. For example,
                            // "p&38" gives irCodeValue "p" and fre "38", which Integer.valueOf
                            // turns into 38.
                            if (hostSubDevInfo.getDevAppId() == 208) {
                                // Decompressed code comes as "<pulse>&<frequency>"
                                String[] array = Native.getInstance().irCodeDecompress(code).split("&");
                                irCodeValue = array[0];
                                fre = array[1];
                                if (!TextUtils.isEmpty(flag)) {
                                    irCodeDao.updateIrCodeByIrCodeID(irCodeValue, Integer.valueOf(fre), irCodeID, irDevID, username);
                                } else {
                                    irCodeDao.updateIrCodeByFName(irCodeValue, Integer.valueOf(fre), fid, irDevID, username);
                                }
                            } else if (hostSubDevInfo.getDevAppId() == 10) {
                                irCodeValue = code;
                                if (!TextUtils.isEmpty(flag)) {
                                    irCodeDao.updateIrCodeByIrCodeID(irCodeValue, Integer.valueOf(fre), irCodeID, irDevID, username);
                                } else {
                                    irCodeDao.updateIrCodeByFName(irCodeValue, Integer.valueOf(fre), fid, irDevID, username);
                                }
                            }
                            // The upload carries appId, an access token from getAccessToken(2),
                            // irId, and "irs", a JSON array holding one object for this key.
                            RequestParams params = new RequestParams("UTF-8");
                            params.addQueryStringParameter("appId", Constant.APPID);
                            String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                            params.addQueryStringParameter("accessToken", tokeId);
                            params.addQueryStringParameter("irId", irDevID);
                            JSONArray array = new JSONArray();
                            Map<String, String> map = new HashMap<String, String>();
                            // The id is sent, encoded with AESNewutil.Encode2str(...,0), only for
                            // a real stored id; it is left out when the id is empty or equals
                            // "kookongIRCodeId".
                            if (!TextUtils.isEmpty(irCodeID) && !irCodeID.equals("kookongIRCodeId")) {
                                map.put("id", AESNewutil.Encode2str(irCodeID, 0));
                            }
                            // fid goes up as text; fid 5 becomes "5", and a missing extra becomes
                            // "-1".
                            map.put("fid", fid + "");
                            map.put("fre", fre);
                            map.put("fkey", fKey);
                            map.put("fname", fName);
                            map.put("pulse", irCodeValue);
                            array.add(map);
                            params.addQueryStringParameter("irs", array.toString());
                            HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrCodeUrl, params);
                        } else {
                            Message message = new Message();
                            message.what = OutTime;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.what = OutTime;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Set replies need no handling on this screen.
     */
    @Override
    public void devicePropertySet(int event, String uid, org.json.JSONObject result) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, org.json.JSONObject result) {
        if (result != null && uid.equals(masterDevUid)) {

        } else {
            Message message = new Message();
            message.what = OutTime;
            handler.sendMessage(message);
        }

    }

    @Override
    public void devicePropertyGet(int event, String uid, org.json.JSONObject result) {

    }
}
