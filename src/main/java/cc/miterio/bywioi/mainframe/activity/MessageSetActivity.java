/*
 * A push-settings screen for one device. On start it reads the device from the launching intent,
 * adds a default local Push row if none is stored, and asks the server for the current push state.
 * Tapping one of three rows sends a display-location choice. Tapping the toggle sends the opposite
 * of the current push state. Every request shares one callback, and the field type records which
 * request is pending so that callback can read the state (1), store the display choice (2) or flip
 * the toggle (3). Results go back into the local Push table and are shown by a tick image and the
 * toggle image.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.PushDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.Push;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class MessageSetActivity extends BaseFragmentActivity {

    /** 判断是否有消息推送，是否显示在消息框 */
    private static final String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
    /** 获取是否是消息推送状态 */
    private static final String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;

    private ImageView title_back, title_more;
    private TextView title_content;
    /**
     * Chooses which intent extra describes the device: 1 reads "wifiDevices", 2 reads
     * "hostSubDevInfo".
     */
    private int flag;
    /**
     * Set after each request is sent and read by the shared callback; the handler resets it to 0
     * once the state query is applied.
     */
    private int type;// 1：获取推送状态 2：设置显示方式 3：设置是否推送
    private Dialog progDialog;
    private LinearLayout oneLinear, secLinear, threeLinear;
    private ImageView one, second, three, pushClick;
    /**
     * Mirrors isPush == 1 and decides which value the toggle sends next.
     */
    private boolean isShowMesg;// 是否显示消息
    private int showType;// 0:主页 1：场景 2：列表

    private HostSubDevInfo hostSubDevInfo;
    private WifiDevices wifiDevices;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private String Uid, DeviceAddr, deviceType, familyUid;
    private int point;
    private String Type = "-1";
    private PushDao pushDao;
    /**
     * pushed is the row loaded at start-up; push is rebuilt before each local update.
     */
    private Push push ,pushed;
    private Context context;
    private TextView messageTip;
    /**
     * Sent unchanged with every display-location change, so a location change does not alter the
     * push setting.
     */
    private int isPush;// 0代表不推送 1代表推送

    @Override
    protected int getContentViewID() {
        return R.layout.message_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        flag = getIntent().getIntExtra("flag", -1);
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        wifiDevices = (WifiDevices) getIntent().getSerializableExtra("wifiDevices");
        if (flag == 1) {// 智能插座或者wifi面板
            Uid = wifiDevices.getUid();
            // Outlets and panels have no sub-address, so "0" and point 0 form the key used for the
            // local Push lookup and rows.
            DeviceAddr = "0";
            deviceType = wifiDevices.getType();
            Type = wifiDevices.getType();
            point = 0;
            familyUid = wifiDevices.getFamilyUid();
        } else if (flag == 2) {// 主机
            Uid = hostSubDevInfo.getMasterDevUid();
            DeviceAddr = hostSubDevInfo.getMacAddr();
            deviceType = hostSubDevInfo.getDeviceType() + "";
            point = hostSubDevInfo.getDevPoint();
            familyUid = hostSubDevInfo.getFamilyUid();
        }
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        pushDao = new PushDao(context);
        progDialog = MyDialog.getMyDialog(context);
        // Must run before initView(), which restores the tick and toggle from this row.
        pushed = pushDao.selPUSHByDeviceType(point, DeviceAddr, Uid);
        // Views are bound here before any request is sent, since the handler later sets the toggle
        // image.
        initView();

        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        requestParams.addQueryStringParameter("accessToken", tokeId);
        requestParams.addQueryStringParameter("deviceId", AESNewutil.Encode2str(Uid, 0));
        // Types listed by JsonTool.getDeviceTypes() are sent as "0", and their default local row
        // gets showType 1 and flag 0. Other types are sent as "1", with showType 2 and flag 1.
        // Both defaults start with isPush "1".
        if (JsonTool.getDeviceTypes().contains(deviceType)) {// 如果是插座和WIFI面板的话，这里跟普通设备不同
            requestParams.addQueryStringParameter("type", "0");
            if (pushed == null) {
                Push push  = new Push();
                push.setDeviceId(Uid.toUpperCase());
                push.setMac(DeviceAddr);
                push.setType(0);
                push.setPoint(point);
                push.setShowType(1);
                push.setIsPush("1");
                push.setFlag(0);
                push.setUsername(MicroSmartApplication.getInstance().getU_id());
                pushDao.insPushInfo(push);
            }
        } else {
            requestParams.addQueryStringParameter("type", "1");
            if (pushed == null) {
            	Push push = new Push();
                push.setDeviceId(Uid.toUpperCase());
                push.setMac(DeviceAddr);
                push.setType(1);
                push.setPoint(point);
                push.setShowType(2);
                push.setIsPush("1");
                push.setFlag(1);
                push.setUsername(MicroSmartApplication.getInstance().getU_id());
                pushDao.insPushInfo(push);
            }
        }
        // Device type "7" is identified by deviceId alone; sendCode applies the same rule.
        if(!"7".equals(deviceType)){
        	requestParams.addQueryStringParameter("mac", DeviceAddr);
        	requestParams.addQueryStringParameter("point", point+"");
        }
        // The request is posted first, and type is then set to 1 so the callback treats the reply
        // as the state query.
        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getDevicePushGet, requestParams);
        MyDialog.show(context, progDialog);
        type = 1;
    }

    /**
     * Builds a one-element "devices" array with the same deviceId, type, mac and point rules as
     * the query, plus showType and isPush as strings, and posts it to the set endpoint. The
     * showType field is stored before sending, so a successful type-2 reply saves that value. For
     * example, tapping the second row with isPush 1 sends showType "0", isPush "1" and records
     * type 2.
     */
    private void sendCode(int ShowType, int IsPush,int type) {
        this.showType = ShowType;
        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addQueryStringParameter("appId", Constant.APPID);
        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
        requestParams.addQueryStringParameter("accessToken", tokeId);
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        object.put("deviceId", AESNewutil.Encode2str(Uid, 0));
        if (JsonTool.getDeviceTypes().contains(deviceType)) {// 如果是插座和WIFI面板的话，这里跟普通设备不同
            object.put("type", "0");
        } else {
        	object.put("type", "1");
        }if(!"7".equals(deviceType)){
        	object.put("mac", DeviceAddr);
        	object.put("point", point+"");
        }
        object.put("showType", ShowType + "");
        object.put("isPush", IsPush + "");
        array.add(object);
        requestParams.addQueryStringParameter("devices", array.toString());
        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getDevicePushSet, requestParams);
        MyDialog.show(context, progDialog);
        this.type = type;
    }

    /**
     * Binds the title, tip, tick images and clickable rows, then restores the selection and toggle
     * from the stored row or from per-type defaults.
     */
    private void initView() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.messageSet);
        this.messageTip = (TextView) findViewById(R.id.messageTip);
        // The tip is shown only for device types in JsonTool.getDeviceTypes().
        if(JsonTool.getDeviceTypes().contains(deviceType)){
        	messageTip.setVisibility(View.VISIBLE);
        }else{
        	messageTip.setVisibility(View.GONE);
        }
        one = (ImageView) findViewById(R.id.one);
        second = (ImageView) findViewById(R.id.second);
        three = (ImageView) findViewById(R.id.three);
        pushClick = (ImageView) findViewById(R.id.pushClick);
        pushClick.setOnClickListener(this);
        oneLinear = (LinearLayout) findViewById(R.id.oneLinear);
        oneLinear.setOnClickListener(this);
        secLinear = (LinearLayout) findViewById(R.id.secLinear);
        secLinear.setOnClickListener(this);
        threeLinear = (LinearLayout) findViewById(R.id.threeLinear);
        threeLinear.setOnClickListener(this);
        if (pushed != null) {// 如果SQL中有数据，那么之前设置过
            showType = pushed.getShowType();
            setMess(showType);
            String  IsPush = pushed.getIsPush();
            // A stored value of 1 shows ap_close and 0 shows ap_open; the same image mapping is
            // used in the handler.
            if (IsPush!=null) {
                isPush = Integer.valueOf(IsPush);
                if (isPush==1) {
                    isShowMesg = true;
                    pushClick.setImageResource(R.drawable.ap_close);
                } else {
                    isShowMesg = false;
                    pushClick.setImageResource(R.drawable.ap_open);
                }
            } else {
                // With no stored isPush, showType falls back to the per-type default and
                // isShowMesg starts true.
                if (JsonTool.getDeviceTypes().contains(deviceType)) {
                    showType = 1;
                } else {
                    showType = 2;
                }
                isShowMesg = true;
            }
        } else {// 之前没有设置过
            if (JsonTool.getDeviceTypes().contains(deviceType)) {// 如果是插座和WIFI面板的话，这里跟普通设备不同，默认显示在场景中
                showType = 1;
            } else {
                showType = 2;
            }
            setMess(showType);
            isShowMesg = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rows map to showType values: oneLinear to 1, secLinear to 0 and threeLinear to 2. The tick
     * moves at once, before the server answers. The toggle sends the inverse of isShowMesg
     * together with the current showType; the local flag and image change only after a successful
     * reply, in handler case 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.oneLinear:
            setMess(1);
            sendCode(1,isPush,2);
            break;
        case R.id.secLinear:
            setMess(0);
            sendCode(0,isPush,2);
            break;
        case R.id.threeLinear:
            setMess(2);
            sendCode(2,isPush,2);
            break;
        case R.id.pushClick:
            if (isShowMesg) {
            	sendCode(showType,0,3);
            } else {
            	sendCode(showType,1,3);
            }
            break;
        }
    }

    /**
     * Hides all three ticks, then shows the one for 1, 0 or 2. Any other value leaves all three
     * hidden.
     */
    private void setMess(int type) {
        one.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        three.setVisibility(View.INVISIBLE);
        if (type == 1) {
            one.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            second.setVisibility(View.VISIBLE);
        } else if(type == 2){
            three.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the query and both set requests. On errorCode 0 the action depends on type. Codes
     * 1122 and 1123 open RegisterErrorUtill pops with 1 or 2 and leave the progress dialog as it
     * is. Any other code dismisses the dialog and shows a failure toast. Exceptions are only
     * printed.
     */
    BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

        @Override
        public void successCallBack(JSONObject result) {
            try {
                int errorCode = result.getIntValue("errorCode");
                switch (errorCode) {
                case 0:
                    MyDialog.dismiss(progDialog);
                    // The "result" object travels to the handler as message 0, which applies
                    // isPush to the toggle and stores it.
                    if (type == 1) {// 判断推送
                    	JSONObject json = result.getJSONObject("result");
                    	Message msg = new Message();
                        msg.obj = json;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else if(type ==2){
                    	MyDialog.dismiss(progDialog);
                    	push = new Push();
                        push.setDeviceId(Uid.toUpperCase());
                        push.setMac(DeviceAddr);
                        push.setPoint(point);
                        push.setShowType(showType);
                        push.setUsername(MicroSmartApplication.getInstance().getU_id());
                        pushDao.UpdateInfo(push, 2);
                    }else if(type == 3){// 是否设置推送
                    	Message msg = new Message();
                        msg.what = 2;
                    	handler.sendMessage(msg);
                    }
                    break;
                case 1122:
                	RegisterErrorUtill.showPop(context, 1);
                	break;
                case 1123:
            		RegisterErrorUtill.showPop(context, 2);
                	break;
                default:
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_fail);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Network failure only dismisses the dialog and shows a timeout toast; fields and local
        // rows keep their values.
        @Override
        public void failureCallBack(String errorMsg) {
            MyDialog.dismiss(progDialog);
            ToastUtil.showToast(context, R.string.oper_timeout);
        }
    };

   /**
    * Message 0 applies the server's push state, and message 2 inverts the local one. Both save
    * isPush as a string through UpdateInfo mode 1. The null check stops work once onDestroy has
    * cleared the field.
    */
   private Handler handler = new Handler() {

       @Override
       public void handleMessage(Message msg) {
           super.handleMessage(msg);
           if (handler != null) {
               switch (msg.what) {
				case 0:
					// Clears the pending-request marker after the state query has been applied.
					type = 0;
					JSONObject json = (JSONObject) msg.obj;
					isPush = json.getInteger("isPush");
					if (isPush == 1) {
						isShowMesg = true;
						pushClick.setImageResource(R.drawable.ap_close);
						push = new Push();
						push.setDeviceId(Uid.toUpperCase());
						push.setMac(DeviceAddr);
						push.setPoint(point);
						push.setIsPush("1");
						push.setUsername(MicroSmartApplication.getInstance().getU_id());
						pushDao.UpdateInfo(push, 1); 
					} else {
						isShowMesg = false;
						pushClick.setImageResource(R.drawable.ap_open);
						push = new Push();
						push.setDeviceId(Uid.toUpperCase());
						push.setMac(DeviceAddr);
						push.setPoint(point);
						push.setIsPush("0");
						push.setUsername(MicroSmartApplication.getInstance().getU_id());
						pushDao.UpdateInfo(push, 1); 
					}
					break;
				case 2:
					// isShowMesg and isPush are flipped together so the next toggle tap sends the
					// new opposite. For example, true and 1 become false and 0, with ap_open
					// shown.
					if (isShowMesg) {
						isShowMesg = false;
						isPush = 0;
						pushClick.setImageResource(R.drawable.ap_open);
						push = new Push();
						push.setDeviceId(Uid.toUpperCase());
						push.setMac(DeviceAddr);
						push.setPoint(point);
						push.setIsPush("0");
						push.setUsername(MicroSmartApplication.getInstance().getU_id());
						pushDao.UpdateInfo(push, 1);
					} else {
						isShowMesg = true;
						isPush = 1;
						pushClick.setImageResource(R.drawable.ap_close);
						push = new Push();
						push.setDeviceId(Uid.toUpperCase());
						push.setMac(DeviceAddr);
						push.setPoint(point);
						push.setIsPush("1");
						push.setUsername(MicroSmartApplication.getInstance().getU_id());
						pushDao.UpdateInfo(push, 1);
					}
					break;
				default:
					break;
				}
           }
       }
   };
   /**
    * Pending handler messages are removed and the handler is cleared, so no queued update reaches
    * this screen's views after it is destroyed.
    */
   @Override
   protected void onDestroy() {
       super.onDestroy();
       AppManager.getAppManager().finishActivity(this);
       if (handler != null) {
           handler.removeCallbacksAndMessages(null);
           handler = null;
       }
   }
}
