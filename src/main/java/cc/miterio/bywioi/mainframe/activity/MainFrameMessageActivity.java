/*
 * Shows the message history of one device, picked by Uid, mac and point from the intent, above a
 * header that shows and toggles that device's state and, for cameras, finds the clip of a tapped
 * event. Messages load first from MesgRecordDao, then from the server; the server callback stores
 * rows in the DAO, sends the fetched ids back, pages on and reloads the list from the DAO. Device
 * replies and pushed reports reach the main thread as handler messages for the analy methods,
 * which set the state fields onClick reads to send the opposite command. onDestroy removes the
 * listeners registered in initView.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.adapter.MessageInfoAdapter;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.LockSettingDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockSetting;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.CalendarView;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.zlistview.ZListView;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.activity.message.EventRecordPlayBackActivity;
import cc.miterio.bywl.owl.activity.wioi.WioiAlbumActivity;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.EventMessage;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 消息页面
 */
public class MainFrameMessageActivity extends BaseFragmentActivity implements View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, ICmdListener.PtUpListener, CameraUtils.IOCtrlListener {
    /**
     * Set true in initView only when App holds a camera for Uid, and false again in onDestroy; the
     * DEVINFO branch of receiveIOCtrlData does nothing while it is false. Being static, it is
     * shared by every instance of this activity, so destroying one instance clears it for any
     * other still open.
     */
    public static boolean onTopSHow = false;
    /**
     * Messages shown by the adapter. Code both replaces it with a fresh DAO result and appends DAO
     * pages to it, so the adapter sees the new contents only after a handler message 0 or 8 calls
     * setData with it.
     */
    private List<MessageInfo> list = new ArrayList<MessageInfo>();
    private ZListView listView;
    private MessageInfoAdapter adapter;
    private ImageView title_back;
    private Context context;
    private TextView title_content;
    private DevicePropertyAction devicePropertyAction;
    private Dialog progDialog;
    /**
     * Launch mode from the intent extra, default 1. Modes 1 and 3 read a MessageInfo extra and
     * mode 2 a HostSubDevInfo extra; only mode 1 builds the status header, and only modes 2 and 3
     * show the history search icon in the title.
     */
    private int flag;
    private MesgRecordDao mesgRecordDao;
    private MessageInfo info;
    /**
     * Server queries, DAO lookups and device commands all carry this master id, and the listener
     * callbacks drop replies whose device id differs from it.
     */
    private String Uid;//设备ID
    /**
     * Address of the sub-device; the value "0" marks a device without one. Then queries leave out
     * the m and e fields, onResume takes the name from WifiDevicesDao, and the callback keeps only
     * server rows whose address part matches.
     */
    private String mac;
    private int type;
    private String name;
    /**
     * Point of the sub-device on its master; DAO queries take it as a string built as "" + point,
     * and default names of type 3 append it after a dash.
     */
    private int point;
    private SimpleDateFormat format;
    /**
     * Number of stored records for this device, or for the picked day once a date is chosen.
     * onLoadMore asks the server for older rows only when list already holds at least this many,
     * and pages from the DAO before that.
     */
    private int total_count;
    /**
     * Lock command code given to CmdManager.getDoorControl: openLock uses 0x16 with the password
     * and onClick uses 0x17; analyLockPayload reads the same code back from the first two
     * characters of a lock reply.
     */
    private int Action;
    private LockSettingDao lockSettingDao;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private RoomInfoDao roomInfoDao;
    /**
     * App id of the sub-device. The value 11 is tested before type in checkName, initLayout,
     * analyPayload and onClick, so it overrides the type branches in all four.
     */
    private int devAppId;

    private LinearLayout messageTop;
    private LinearLayout function_one;
    private LinearLayout function_two;
    private LinearLayout function_three;
    private LinearLayout moreOperation;
    private LinearLayout album_ll;
    private LinearLayout camera_monitor_ll;
    private TextView function1;
    private ImageView function1_img;
    private TextView function2;
    private ImageView function2_img;
    private TextView function3;
    private ImageView function3_img;
    private ImageView title_more;//更多选择
    /**
     * Last drawn state of a socket-like control, 1 or 0; onClick sends the command for the other
     * state, so it must stay in step with what the header shows. For type 70 analyPayload stores
     * it opposite to the reported Boolean.
     */
    private int socketstatus;
    /**
     * Parameter map handed to JsonTool and CmdManager with every command built here. It is cleared
     * before the two lock commands, and openLock fills it with pwd and type.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Sub-devices of a type 100 device that share mac. The status row of entry 0 is drawn by
     * analyPayload and that of entry 1 by analyPayloads, and message 2 routes a reply by matching
     * its sub-device number against these two, so the list must hold at least two entries.
     */
    private List<HostSubDevInfo> hostSubDevInfoList = new ArrayList<HostSubDevInfo>();
    /**
     * 1 when the header shows on, 2 when it shows off, 0 before any status arrived. Types 0, 1, 2,
     * 3 and 32 use it for function1; for type 100 analyPayloads stores the second channel here and
     * the function2 click reads it.
     */
    private int lightStatus;
    /**
     * Digit taken from a type 32 payload by analyRgbPayload; onClick for type 32 targets the
     * sub-device on port 2 when it is 0 and the one on port 1 otherwise.
     */
    private int showwaht = 0;
    /**
     * Sub-device number used as target of commands and status queries. Only modes 1 and 3 set it
     * from the MessageInfo, so in mode 2 it stays 0; message 2 ignores replies for other
     * sub-device numbers except on type 100.
     */
    private int mesgNo;
    /**
     * Keeps its previous value when a status map has no key "1", so the next click still acts on
     * the last known arm state.
     */
    private boolean armed;
    private int phonewidth;
    private int phoneheigt;

    private View view;
    private PopupWindow window;

    /**
     * Connection state of Uid from DeviceStatusManage, 0 when none is stored, or 4 when WifiUtil
     * finds no network. The analy methods draw the working controls only when it is 5 and the
     * out_lne panel otherwise; it is read once in initView and never refreshed.
     */
    private Integer status = 0;

    private GridView pwdGv = null; // 密码键盘
    private LayoutInflater mInflater;
    private Animation mShakeAnimation;
    private Animation mAlphaAnimation;

    /**
     * Six password dots, replaced in initPwdPopView by the views of the popup; setHideImageView
     * disables one dot per entered digit.
     */
    private ImageView[] imgs = new ImageView[6];
    private ImageView mImg1;
    private ImageView mImg2;
    private ImageView mImg3;
    private ImageView mImg4;
    private ImageView mImg5;
    private ImageView mImg6;
    /**
     * Key images in grid order: digits 1 to 9 at indexes 0 to 8 and digit 0 at index 9.
     * PhoneNumberAdapter shows index 9 at grid position 10.
     */
    private int[] phoneNumberImgs = {R.drawable.selector_password_button1,
            R.drawable.selector_password_button2, R.drawable.selector_password_button3,
            R.drawable.selector_password_button4, R.drawable.selector_password_button5,
            R.drawable.selector_password_button6, R.drawable.selector_password_button7,
            R.drawable.selector_password_button8, R.drawable.selector_password_button9,
            R.drawable.selector_password_button0};
    private TextView delete_number_tv; // 删除密码
    private TextView pwd_back_tv; //密码窗口退出
    private PhoneNumberAdapter phoneNumberAdapter = new PhoneNumberAdapter();
    private LinearLayout searchInfo;
    /**
     * Stored status row of the sub-device; the type 100 function1 click takes its target
     * sub-device number from it.
     */
    private DeviceStatus deviceStatus;
    /**
     * Lock settings row of a type 103 sub-device, loaded in initLayout; analyLockPayload passes
     * its lock number when saving the bolt state, so it must be loaded before a lock reply is
     * decoded.
     */
    private LockSetting setInfo;
    /**
     * Bolt state of a type 103 lock: 0 draws open and makes function1 send 0x17 at once, 1 draws
     * close and makes function1 open the password popup. analyLockPayload updates it and saves it
     * through LockSettingDao.
     */
    private int doorboltstatus;
    /**
     * Which button of type 34 was pressed last: 3 after function1, 4 after function2, 0 otherwise.
     * analyPayload picks the highlighted image pair from it and then resets it to 0, so a press
     * affects only the next status drawn.
     */
    private int chaungStatus;
    /**
     * Digits typed in the password popup, never more than six; cleared on every dismissal of the
     * popup and after a refused unlock.
     */
    private String password = "";

    /**
     * Password popup; openPwdDialog builds a new one on each open, and lock replies or message 3
     * dismiss it and drop the reference.
     */
    private PopupWindow popupWindow;
    /**
     * Server address shared by the message query and the id request in the callback; every reply
     * from it goes to getHomeRoomSaveCallBack.
     */
    private static final String getMessage = Constant.NEWWEB + Constant.MESSAGEGET;
    private String familyUid;
    /**
     * Bounds of the picked day as millisecond strings, set by the calendar in searchHistory. Day
     * queries send endTime as t and startTime as p, and the callback stops paging once a saved row
     * is older than startTime.
     */
    private String endTime;
    private String startTime;
    /**
     * Set by the callback: true when a full page of 50 rows came back and more may follow, which
     * makes the callback send the next request itself.
     */
    private boolean isSend;
    /**
     * Time text of the last row in list, used as the upper bound for the next older page, both
     * from the DAO and from the server.
     */
    private String timestamp;
    /**
     * Status row of the second type 100 sub-device; the function2 click takes its target
     * sub-device number from it.
     */
    private DeviceStatus lightDeviceStatus;
    /**
     * Layout of the password popup, inflated once in initPwdPopView and reused by each PopupWindow
     * that openPwdDialog makes.
     */
    private View pwdView;

    /**
     * Title text chosen in onResume: the stored name, or the checkName default when that is blank.
     * Camera screens opened from here receive it as the device name.
     */
    private String deviceName = null;

    /**
     * Turns callbacks into UI work on the main thread by code: 0 shows list, 1 shows a failure
     * toast, 2 decodes a status reply, 3 closes the lock popups after a failure, 4 ends the wait
     * with a timeout toast, 5 fetches the newest page, 6 stops pull loading, 7 falls back to
     * stored rows, 8 shows a picked day. onDestroy sets the field to null, which the check inside
     * tests.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                // Code 0 only hands the current list to the adapter; every sender changes list
                // before posting it.
                if (msg.what == 0) {
                    adapter.setData(list);
                } else if (msg.what == 1) {
                    ToastUtil.showToast(context, R.string.oper_fail);
                } else if (msg.what == 2) {
                    MyDialog.dismiss(progDialog);
                    // Reply from devicePropertyGet or onAutoDeviceProperty. Its "I" section holds
                    // the sub-device number in b and a payload in c; its "W" section holds a lock
                    // payload in c. Any parse or cast error is caught below and only printed.
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    try{
                        if (jsonObject.has("I")) {
                            devicePropertyAction.removeP3();
                            JSONObject object = jsonObject.getJSONObject("I");
                            String Payload = object.getString("c");
                            int subDevNo = object.getInt("b");
                            // A type 100 device has two sub-devices under one mac; the reply's
                            // sub-device number picks which of the first two list entries to
                            // redraw, and other numbers redraw nothing.
                            if(type == 100){
                                Map<String, BYData> bdmap = ProtocolUtil.resolveBYData(Payload);
                                if(subDevNo == hostSubDevInfoList.get(0).getSubDevNo()){
                                    analyPayload(bdmap);
                                }else if(subDevNo == hostSubDevInfoList.get(1).getSubDevNo()){
                                    analyPayloads(bdmap);
                                }
                            }else{
                                // Every other type redraws only for replies about mesgNo.
                                if(subDevNo == mesgNo){
                                    if (type == 32) {
                                        analyRgbPayload(Payload);
                                    }else if(type == 40 || type == 41 || type ==60){
                                        deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, mac , familyUid);
                                        if (deviceStatus != null) {
                                            Map<String, BYData> bdmap = ProtocolUtil.resolveBYData(deviceStatus.getStatusPayLoad());
                                            analyPayload(bdmap);
                                        }
                                    }else{
                                        Map<String, BYData> bdmap = ProtocolUtil.resolveBYData(Payload);
                                        analyPayload(bdmap);
                                    }
                                }
                            }
                        }
                        // A lock report can arrive in the same object as an "I" section;
                        // analyLockPayload decodes it and, for command 0x16, also closes the
                        // password popup.
                        if(jsonObject.has("W")){
                            JSONObject object = jsonObject.getJSONObject("W");
                            String Payload = object.getString("c");
                            analyLockPayload(Payload);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 3) {
                    // Code 3 closes both the waiting prompt and the password popup; dismissing the
                    // popup clears the typed digits through its dismiss listener.
                    PromptPopUtil.getInstance().dismissPop();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    ToastUtil.showToast(context, R.string.operationFailed);
                } else if (msg.what == 4) {
                    // Code 4 follows a null reply or one for another device and ends the progress
                    // dialog that a control click opened.
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 5) {
                    // A pushed update is ignored while a past day is picked, since list then holds
                    // that day's rows; for today, or with no picked day, the day filter is dropped
                    // and the newest page is requested.
                    if (isChooseDate){
                        if (!isToday){
                            return;
                        }
                    }
                    isChooseDate = false;
                    outBound = false;
                    try {
                        RequestParams params = new RequestParams("UTF-8");
                        params.addQueryStringParameter("appId", Constant.APPID);
                        String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                        params.addQueryStringParameter("accessToken", tokeId);
                        // Query body: s 1, i the master id, m and e only for a sub-device, t the
                        // current time stamp as upper bound, p empty as lower bound, d 0. The m
                        // parameter of 50 matches the page size the callback tests against.
                        JSONObject object = new JSONObject();
                        object.put("s", 1);
                        object.put("i", Uid);
                        if (!mac.equals("0")) {
                            object.put("m", mac);
                            object.put("e", point);
                        }
                        object.put("t", DateUtil.getTimeStamp());
                        object.put("p", "");
                        object.put("d", 0);
                        params.addQueryStringParameter("r", object.toString());
                        params.addQueryStringParameter("m", "50");
                        HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
                        // Marks the coming reply as a fresh first page, so the callback empties
                        // list before reloading it from the DAO.
                        serchType = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Marks this device's stored records read right after sending, not after the
                    // reply arrives.
                    mesgRecordDao.updMesgRecordIsReadNoFamily("" + point, mac, Uid);
                } else if (msg.what == 6) {
                    // Code 6 turns pull loading off; searchHistory turns it back on for the next
                    // picked day.
                    listView.setPullLoadEnable(false);
                } else if(msg.what == 7){
                    // Code 7 is the network failure path: the pending first-page state is dropped
                    // and list is rebuilt from what the DAO already holds.
                    if (serchType == 1) {
                        serchType = -1;
                    }
                    list = mesgRecordDao.getDevLatestMesgVoNoFamily(""+ point, mac, Uid, null,null, familyUid);
                    adapter.setData(list);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                }
                // Code 8 follows a day pick: the stored rows of that day are shown, and getMsgDate
                // asks the server only when there were none.
                if(msg.what == 8){
                    adapter.setData(list);
                    getMsgDate();
                }
            }
        }
    };
    /**
     * 1 while a first-page request is out, -1 otherwise; the callback reads it to empty list
     * before reloading, and message 7 resets it.
     */
    private int serchType = -1;
    /**
     * Time of the tapped message as a millisecond string; getEventMessage parses it as a long and
     * looks for the camera event whose span holds it.
     */
    private String selectTime;
    private PopupWindow popupwindow;
    /**
     * Set first in onDestroy; searchEventList sends nothing once it is true.
     */
    private boolean stopped;
    /**
     * Set when an event search is sent; both list-event reply branches ignore replies until then.
     */
    private boolean sendIoctr;
    /**
     * Set by the callback when a picked-day page reaches rows older than the day; onLoadMore then
     * posts message 6 to stop pull loading, and message 5 clears it.
     */
    private boolean outBound;
    /**
     * Set from the first DEVINFO reply: isHasSd is true when its storage size field is above zero,
     * and isClickable turns true once any such reply arrived, which list taps on event messages
     * need.
     */
    public boolean isHasSd = false;
    public boolean isClickable = false;
    /**
     * True only while a search started by a list tap is pending; it lets an event reply go on to
     * getEventMessage, which clears it.
     */
    private boolean isOnItem;
    /**
     * Makes only the first DEVINFO reply set isHasSd and isClickable; later replies leave them as
     * they are.
     */
    private boolean isRequestSuc = false;
    /**
     * True after a day is picked in the calendar, so paging keeps to startTime and endTime;
     * message 5 clears it unless the picked day is not today.
     */
    private boolean isChooseDate;
    /**
     * Whether the picked day is the current date; only read while isChooseDate is true.
     */
    private boolean isToday = true;
    private Camera camera;
    /**
     * Stops a second event reply from opening playback again for the same tap; onResume clears it.
     */
    private boolean isJumpMovie=false;
    /**
     * Camera events gathered across replies, kept sorted and free of entries with the same uid and
     * date time text.
     */
    private LinkedList<EventMessage> messageList = new LinkedList<>();
    private EventMessage eventMessage;
    private Device device;
    /**
     * Set when an event search is sent; the standard list-event branch reads records only while it
     * is true.
     */
    private boolean mIsSearchingEvent;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.mainframe_message;
    }

    /**
     * Decodes a lock payload whose first two hex characters give the command. For 0x16, the reply
     * to openLock, status 0 stores auth 0 and the index in the application and draws the bolt
     * open; status 1 reports the lock as locked; any other status reports a wrong password, shakes
     * the dots and clears the entry. For 0x17 status 0 draws the bolt closed. Payloads shorter
     * than six characters make substring throw.
     */
    private void analyLockPayload(String Payload) {
        int cmd = Integer.parseInt(Payload.substring(0, 2), 16);
        if (cmd == 0x16) {
            PromptPopUtil.getInstance().dismissPop();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            // Status is read as decimal from characters 2-3 and index as hex from 4-5. Example:
            // "16000A" gives cmd 0x16, status 0 and index 10.
            int status = Integer.valueOf(Payload.substring(2, 4)).intValue()&0xff;
            int index = Integer.valueOf(Payload.substring(4, 6), 16).intValue()&0xff;
            if (status == 0){
                MicroSmartApplication.getInstance().setIsLockAuth(0);
                MicroSmartApplication.getInstance().setLockIndex(index);
                // The bolt state is saved under the lock number from setInfo, so this needs the
                // settings row that initLayout loaded for type 103.
                doorboltstatus = 0;
                lockSettingDao.upDoorBoltStatus(doorboltstatus, setInfo.getLockSetNo(), Uid, familyUid);
                Drawable light1 = context.getResources().getDrawable(R.drawable.message_door_open);
                function1.setText(R.string.open);
                function1_img.setImageDrawable(light1);
            }else if (status == 1){
                ToastUtil.showToastCenter(context, R.string.lock_been_locked);
                // Only status 0 keeps an index; both refusals store auth 1 and index -1 and
                // restart the entry from an empty password.
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                password = "";
                setHideImageView();
            }else {
                ToastUtil.showToastCenter(context, R.string.re_password_error);
                MicroSmartApplication.getInstance().setIsLockAuth(1);
                MicroSmartApplication.getInstance().setLockIndex(-1);
                password = "";
                shakeView();
                setHideImageView();
            }
        }
        // Command 0x17 only dismisses the waiting prompt; the password popup is not involved,
        // since onClick sends 0x17 without opening it.
        if (cmd == 0x17) {
            PromptPopUtil.getInstance().dismissPop();
            int status = Integer.valueOf(Payload.substring(2, 4)).intValue()&0xff;
            if (status == 0){
                doorboltstatus = 1;
                lockSettingDao.upDoorBoltStatus(doorboltstatus, setInfo.getLockSetNo(), Uid, familyUid);
                Drawable light1 = context.getResources().getDrawable(R.drawable.message_door_close);
                function1.setText(R.string.close);
                function1_img.setImageDrawable(light1);
            }else if (status == 1){
                ToastUtil.showToastCenter(context, R.string.lock_been_locked);
            }else {
                ToastUtil.showToast(context, R.string.connect_fail);
            }
        }
    }

    /**
     * Disables every dot and starts the shake on it; the caller then clears the password, and
     * setHideImageView enables all six again while the animation still runs.
     */
    private void shakeView() {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setEnabled(false);
            imgs[i].startAnimation(mShakeAnimation);
        }
    }

    /**
     * Order matters here: the launch fields come from the intent first, status is fixed before
     * initLayout because the analy methods read it, and the DAOs, count and list exist before
     * initLayout builds the adapter on list. The first server fetch is posted last, one second
     * later.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        progDialog = MyDialog.getMyDialog(context);
        // Modes 1 and 3 read the same MessageInfo fields; mode 2 never sets info or mesgNo, so
        // code reading either needs mode 1 or 3.
        flag = this.getIntent().getIntExtra("flag", 1);
        if (flag == 1) {
            info = (MessageInfo) this.getIntent().getSerializableExtra("MessageInfo");
            Uid = info.getDevUid();
            mac = info.getDevMac();
            point = info.getPoint();//节点
            name = info.getDeviceName();//设备名称
            type = Integer.valueOf(info.getDevType());//设备类型
            devAppId = info.getDevAppId();
            mesgNo = info.getMesgNo();
            familyUid = info.getFamilyUid();
        } else if (flag == 2) {
            hostSubDevInfo = (HostSubDevInfo) this.getIntent().getSerializableExtra("hostSubDevInfo");
            Uid = hostSubDevInfo.getMasterDevUid();
            mac = hostSubDevInfo.getMacAddr();
            point = hostSubDevInfo.getDevPoint();
            name = hostSubDevInfo.getDeviceName();
            type = hostSubDevInfo.getDeviceType();
            devAppId = hostSubDevInfo.getDevAppId();
            familyUid = hostSubDevInfo.getFamilyUid();
        } else if (flag == 3) {
            info = (MessageInfo) this.getIntent().getSerializableExtra("MessageInfo");
            Uid = info.getDevUid();
            mac = info.getDevMac();
            point = info.getPoint();
            name = info.getDeviceName();
            type = Integer.valueOf(info.getDevType());
            devAppId = info.getDevAppId();
            mesgNo = info.getMesgNo();
            familyUid = info.getFamilyUid();

        }
        // DeviceStatusManage is keyed by the upper-cased Uid. With a network the stored state is
        // used, or 0 when none is stored; without one, 4 is written into the shared map so other
        // readers see it too.
        int x = WifiUtil.checkNet(context);
        if (x > 0) {
            status = DeviceStatusManage.getDeviceStatus().get(Uid.toUpperCase());
            if (status == null) {
                status = 0;
            }
        } else {
            DeviceStatusManage.getDeviceStatus().put(Uid.toUpperCase(), 4);
            status = 4;
            if (status == null) {
                status = 0;
            }
        }
        format = new SimpleDateFormat("yyyy-MM-dd");
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        roomInfoDao = new RoomInfoDao(context);
        mesgRecordDao = new MesgRecordDao(context);
        lockSettingDao = new LockSettingDao(context);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        CmdListenerManage.getInstance().addPtUp(this);
        // Count and newest page are read before initLayout builds the adapter on list, and the
        // device's records are marked read right after.
        total_count = mesgRecordDao.getMesgRecordSize("" + point, mac, Uid, familyUid);
        list = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, null, null, familyUid);
        mesgRecordDao.updMesgRecordIsReadNoFamily("" + point, mac, Uid);

        // Only the height is read later, to scale the calendar header in searchHistory.
        phonewidth = PhoneTool.getViewWandH(this)[0];
        phoneheigt = PhoneTool.getViewWandH(this)[1];
        // The calendar popup is inflated once here and shown again by each searchHistory call.
        view = LayoutInflater.from(context).inflate(R.layout.calendar_popupwindow, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initLayout();
        initPwdPopView();

        // Types 40 and 41 ask the device for its current status at once; the reply comes through
        // devicePropertyGet as message 2.
        if (type == 40 || type == 41 ) {
            searchDeviceStatus();
        }

        // These registrations are undone in onDestroy. The IOTC listener exists only for ids App
        // knows as cameras.
        CmdListenerManage.getInstance().addDpautoListener(this);
        if (App.getInstance().getIOTCListener(Uid) != null) {
            App.getInstance().getIOTCListener(Uid).registerIOCtrlListener(this);
        }
        // For a camera, a device info request is sent off the main thread; its DEVINFO reply sets
        // isHasSd and isClickable, which list taps on event messages need.
        camera = App.getInstance().getCamera(Uid);
        if(camera != null){
            onTopSHow = true;
            ThreadUtils.execRunable(new Runnable() {
                @Override
                public void run() {
                    camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
                }
            });
        }
        // The first server fetch is posted one second after start; its body matches message 5
        // without the picked-day check, and serchType 1 makes the reply replace list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams("UTF-8");
                    params.addQueryStringParameter("appId", Constant.APPID);
                    String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                    params.addQueryStringParameter("accessToken", tokeId);
                    JSONObject object = new JSONObject();
                    object.put("s", 1);
                    object.put("i", Uid);
                    if (!mac.equals("0")) {
                        object.put("m", mac);
                        object.put("e", point);
                    }
                    object.put("t", DateUtil.getTimeStamp());
                    object.put("p", "");
                    object.put("d", 0);
                    params.addQueryStringParameter("r", object.toString());
                    params.addQueryStringParameter("m", "50");
                    HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
                    serchType = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Builds {"p2":[{"a":mac,"b":mesgNo,"I":1}],"Timestamp":ts}, wraps it with
     * CmdManager.deviceProperty and sends it as a p2 request under the same time stamp;
     * devicePropertyGet receives the reply. Errors are printed and nothing is sent.
     */
    private void searchDeviceStatus() {
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            JSONObject array = new JSONObject();
            JSONObject deviceAttrObject = new JSONObject();
            deviceAttrObject.put("a", mac);
            deviceAttrObject.put("b", mesgNo);
            deviceAttrObject.put("I", 1);
            jsonArray.put(deviceAttrObject);
            array.put("p2", jsonArray);
            String timeStmap = DateUtil.getTimeStamp();
            array.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", array.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default name when none is stored. For a sub-device: type 3 uses the scene_brand_2 text when
     * selDevice finds host entries for mac, else the type name plus the point, e.g. point 2 gives
     * the type name followed by "-2"; type 100 names its points 1 and 2; app id 11 gets relayBox;
     * other types get the type name. A point outside the listed values leaves deviceName as it
     * was.
     */
    private String checkName() {
        if (!mac.equals("0")) {
            if (type == 3) {
                // This count uses the family id held by the application, not the familyUid field.
                int hostNum = hostSubDevInfoDao.selDevice(mac, Uid, MicroSmartApplication.getInstance().getFamilyUid());
                if (hostNum > 0) {
                    deviceName = context.getString(R.string.scene_brand_2);
                } else {
                    if (point == 1) {
                        deviceName = context.getString(DeviceTool.getName(type)) + "-1";
                    } else if (point == 2) {
                        deviceName = context.getString(DeviceTool.getName(type)) + "-2";
                    } else if (point == 3) {
                        deviceName = context.getString(DeviceTool.getName(type)) + "-3";
                    }
                }
            } else if (type == 100) {
                if (point == 1) {
                    deviceName = context.getString(R.string.zigbeeSec);
                } else if (point == 2) {
                    deviceName = context.getString(R.string.socketLight);
                }
            } else if( devAppId == 11){
                deviceName = context.getString(R.string.relayBox);
            }else{
                deviceName = context.getString(DeviceTool.getName(type));
            }
        } else {
            // Reads info, so this branch needs mode 1 or 3; type strings "8" and "002" both give
            // the camera name for 8, and unknown strings fall back to new_remote.
            String devicetype = info.getDevType();
            if (devicetype.equals("6")) {
                deviceName = context.getString(R.string.mainframe);
            } else if (devicetype.equals("7")) {
                deviceName = context.getString(DeviceTool.getCameraName(7));
            } else {
                if (devicetype.equals("8") || devicetype.equals("002")) {
                    deviceName = context.getString(DeviceTool.getCameraName(8));
                } else {
                    deviceName = context.getString(R.string.new_remote);
                }
            }
        }
        return deviceName;
    }

    private WifiDevicesDao wifiDevicesDao;
    private HostSubDevInfo hostSubDevInfo;

    /**
     * Reads the stored name again on every resume, so a rename made on a screen opened from here
     * shows on return; a null, empty or whitespace name falls back to checkName. Clearing
     * isJumpMovie lets the next tapped event open playback again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isJumpMovie=false;
        if (mac.equals("0")) {
            // Without a sub-device the name comes from the outlet record of the current user,
            // which must exist for Uid.
            WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(Uid, MicroSmartApplication.getInstance().getU_id());
            name = wifiDevice.getName();
        } else {
            // With a sub-device the record is found by point, mac, master id, user and family, and
            // must exist.
            HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceBymacAddrAndFamily("" + point, mac, Uid, MicroSmartApplication.getInstance().getU_id(), familyUid);
            name = subDevInfo.getDeviceName();
        }
        if (TextUtils.isEmpty(name)) {
            deviceName = checkName();
        } else {
            if (TextUtils.isEmpty(name.trim())) {
                deviceName= checkName();
            } else {
                deviceName = name;
            }
        }
        title_content.setText(deviceName);
    }

    /**
     * Builds the password popup once: loads the shake and alpha animations, finds the six dots and
     * wires the twelve-cell key grid. Positions 0 to 8 enter digits 1 to 9, position 10 enters 0,
     * and taps on the blank positions 9 and 11 do nothing.
     */
    private void initPwdPopView() {
        mInflater = LayoutInflater.from(context);
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.change);
        mAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        pwdView = LayoutInflater.from(this).inflate(R.layout.lock_input_pwd, null);
        pwdGv = (GridView) pwdView.findViewById(R.id.phone_number);
        mImg1 = (ImageView) pwdView.findViewById(R.id.img1);
        mImg2 = (ImageView) pwdView.findViewById(R.id.img2);
        mImg3 = (ImageView) pwdView.findViewById(R.id.img3);
        mImg4 = (ImageView) pwdView.findViewById(R.id.img4);
        mImg5 = (ImageView) pwdView.findViewById(R.id.img5);
        mImg6 = (ImageView) pwdView.findViewById(R.id.img6);
        delete_number_tv = (TextView) pwdView.findViewById(R.id.delete_number_tv);
        delete_number_tv.setOnClickListener(this);
        pwd_back_tv = (TextView) pwdView.findViewById(R.id.pwd_back_tv);
        pwd_back_tv.setOnClickListener(this);
        imgs = new ImageView[]{mImg1, mImg2, mImg3, mImg4, mImg5, mImg6};
        pwdGv.setAdapter(phoneNumberAdapter);
        pwdGv.setSelector(new ColorDrawable(0));
        pwdGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position p below 9 enters p + 1, e.g. position 4 enters "5".
                if (position < 9) {
                    changePasswrod(String.valueOf(position + 1));
                } else if (position == 10) {
                    changePasswrod(String.valueOf(0));
                }
            }
        });
    }

    /**
     * Appends one digit while fewer than six are typed, redraws the dots and lets checkPwd send
     * once the sixth arrives; further digits are dropped. E.g. "12345" plus "6" gives "123456",
     * which calls openLock.
     */
    private void changePasswrod(String number) {
        String passwordString = getPassword();
        if (TextUtils.isEmpty(passwordString) || passwordString.length() < 6) {
            setPassword(passwordString + number);
            setHideImageView();

            checkPwd();
        }
    }

    /**
     * Disables the first length dots and enables the rest counting down from the last. With two
     * digits, dots 0 and 1 go disabled and the second loop enables 5, 4, 3 and 2; length must not
     * exceed six.
     */
    public void setHideImageView() {
        int length = getPassword().length();
        int i;
        for (i = 0; i < length; i++) {
            imgs[i].setEnabled(false);
        }
        for (i = 0; i < 6 - length; i++) {
            imgs[5 - i].setEnabled(true);
        }
    }

    /**
     * Sends only at exactly six digits, after showing the waiting prompt that analyLockPayload or
     * message 3 dismisses.
     */
    private void checkPwd() {
        String pwdStr = getPassword();
        if (pwdStr.length() == 6) {
            PromptPopUtil.getInstance().pointAnimPop(this);
            openLock();
        }
    }

    /**
     * Sends lock command 0x16 with the typed password and type "0" as a p4 request to mesgNo; the
     * answer returns as a "W" section handled by analyLockPayload. Unlike the control commands in
     * onClick, no "p3" argument is passed and no progress dialog is shown.
     */
    private void openLock() {
        if (password == null || "".equals(password)) {
            ToastUtil.showToast(context, R.string.lock_user_input_show);
            return;
        }
        map.clear();
        Action = 0x16;//执行的动作
        map.put("pwd", password);
        map.put("type", "0");
        try {
            String time = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4Json(mac, mesgNo, 4, CmdManager.getDoorControl(Action, map), time, map);
            if (p4 != null) {
                String ss = CmdManager.deviceProperty("p4", p4);
                devicePropertyAction.deviceProperty(Uid, "p4", time, ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, sets the title from name with the defaults of checkName (without its host
     * lookup and its no sub-device case), builds the mode 1 status header from stored status rows,
     * and sets up the message list with its tap and paging handlers. A missing or blank payload is
     * drawn through an empty map, so each branch shows its default state.
     */
    private void initLayout() {
        //title
        title_more = (ImageView) findViewById(R.id.title_more);
        // The search icon opens the same calendar popup as the searchInfo bar.
        if (flag == 1 && type == 6) {
            title_more.setVisibility(View.GONE);
        } else if (flag == 2 || flag == 3) {
            title_more.setVisibility(View.VISIBLE);
            title_more.setImageResource(R.drawable.search_history);
            title_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchHistory(v);
                }
            });

        } else {
            title_more.setVisibility(View.GONE);
        }
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        String name_title = null;
        if (TextUtils.isEmpty(name)) {
            if (type == 3) {
                if (point == 1) {
                    name_title = context.getString(DeviceTool.getName(type)) + "-1";
                } else if (point == 2) {
                    name_title = context.getString(DeviceTool.getName(type)) + "-2";
                } else if (point == 3) {
                    name_title = context.getString(DeviceTool.getName(type)) + "-3";
                }
            } else if (type == 100) {
                if (point == 1) {
                    name_title = context.getString(R.string.zigbeeSec);
                } else if (point == 2) {
                    name_title = context.getString(R.string.socketLight);
                }
            } else if( devAppId == 11){
                name_title = context.getString(R.string.relayBox);
            }else {
                name_title = context.getString(DeviceTool.getName(type));
            }
        }else {
            if (TextUtils.isEmpty(name.trim())) {
                if (type == 3) {
                    if (point == 1) {
                        name_title = context.getString(DeviceTool.getName(type)) + "-1";
                    } else if (point == 2) {
                        name_title = context.getString(DeviceTool.getName(type)) + "-2";
                    } else if (point == 3) {
                        name_title = context.getString(DeviceTool.getName(type)) + "-3";
                    }
                } else if (type == 100) {
                    if (point == 1) {
                        name_title = context.getString(R.string.zigbeeSec);
                    } else if (point == 2) {
                        name_title = context.getString(R.string.socketLight);
                    }
                } else if( devAppId == 11){
                    name_title = context.getString(R.string.relayBox);
                }else {
                    name_title = context.getString(DeviceTool.getName(type));
                }
            } else {
                name_title = name;
            }
        }
        title_content.setText(name_title);


        //contentlayout
        messageTop = (LinearLayout) findViewById(R.id.messageTop);
        function_one = (LinearLayout) findViewById(R.id.function_one);
        function_three = (LinearLayout) findViewById(R.id.function_three);
        function_two = (LinearLayout) findViewById(R.id.function_two);
        moreOperation = (LinearLayout) findViewById(R.id.moreOperation);
        moreOperation.setOnClickListener(this);
        album_ll = (LinearLayout) findViewById(R.id.album_ll);
        album_ll.setOnClickListener(this);
        camera_monitor_ll = (LinearLayout) findViewById(R.id.camera_monitor_ll);
        camera_monitor_ll.setOnClickListener(this);
        function1 = (TextView) findViewById(R.id.function1);
        function1.setOnClickListener(this);
        function1_img = (ImageView) findViewById(R.id.function1_img);
        function1_img.setOnClickListener(this);
        function2 = (TextView) findViewById(R.id.function2);
        function2.setOnClickListener(this);
        function2_img = (ImageView) findViewById(R.id.function2_img);
        function2_img.setOnClickListener(this);
        function3 = (TextView) findViewById(R.id.function3);
        function3_img = (ImageView) findViewById(R.id.function3_img);

        // Only mode 1 builds the status header, and only the types listed below make a control
        // visible in it.
        if (flag == 1) {
            // App id 11 is drawn by the first branch of analyPayload whatever the type; its status
            // row is found by sub-device number mesgNo.
            if (devAppId == 11) {
                deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(mesgNo, Uid, mac, familyUid);
                if (deviceStatus != null) {
                    String payLoad = deviceStatus.getStatusPayLoad();
                    if (!TextUtils.isEmpty(payLoad)) {
                        if (!TextUtils.isEmpty(payLoad.trim())) {
                            Map<String, BYData> map1 = ProtocolUtil.resolveBYData(payLoad);
                            analyPayload(map1);
                        }else {
                            Map<String, BYData> map1 = new HashMap<String,BYData>();
                            analyPayload(map1);
                        }
                    } else {
                        Map<String, BYData> map1 = new HashMap<String,BYData>();
                        analyPayload(map1);
                    }
                } else {
                    Map<String, BYData> map1 = new HashMap<String,BYData>();
                    analyPayload(map1);
                }
            } else if(type == 60 || type==40 || type ==41 || type == 34 || type == 100 ){
                // Type 100 spans two sub-devices: the row of the first list entry is drawn by
                // analyPayload and that of the second by analyPayloads into function2. Both rows
                // stay in fields, since the two click handlers take their targets from
                // deviceStatus and lightDeviceStatus.
                if(type == 100 ){
                    hostSubDevInfoList = hostSubDevInfoDao.selDevicesBymacAddrAndFamily(mac, Uid, familyUid);
                    deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfoList.get(0).getSubDevNo(), Uid, mac, familyUid);
                    if(deviceStatus != null){
                        String payLoad = deviceStatus.getStatusPayLoad();
                        if (!TextUtils.isEmpty(payLoad)) {
                            if (!TextUtils.isEmpty(payLoad.trim())) {
                                Map<String, BYData> map1 = ProtocolUtil.resolveBYData(payLoad);
                                analyPayload(map1);
                            }else {
                                Map<String, BYData> map1 = new HashMap<String,BYData>();
                                analyPayload(map1);
                            }
                        } else {
                            Map<String, BYData> map1 = new HashMap<String,BYData>();
                            analyPayload(map1);
                        }
                    }else{
                        Map<String, BYData> map1 = new HashMap<String,BYData>();
                        analyPayload(map1);
                    }
                    lightDeviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfoList.get(1).getSubDevNo(), Uid, mac, familyUid);
                    if(lightDeviceStatus != null){
                        String lightpayLoad = lightDeviceStatus.getStatusPayLoad();
                        if (!TextUtils.isEmpty(lightpayLoad)) {
                            if (!TextUtils.isEmpty(lightpayLoad.trim())) {
                                Map<String, BYData> map1 = ProtocolUtil.resolveBYData(lightpayLoad);
                                analyPayloads(map1);
                            }else {
                                Map<String, BYData> map1 = new HashMap<String,BYData>();
                                analyPayloads(map1);
                            }
                        } else {
                            Map<String, BYData> map1 = new HashMap<String,BYData>();
                            analyPayloads(map1);
                        }
                    }else{
                        Map<String, BYData> map1 = new HashMap<String,BYData>();
                        analyPayloads(map1);
                    }
                }else{
                    // Types 60, 40, 41 and 34 take the status row by Uid, mac and family rather
                    // than by sub-device number.
                    deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, mac, familyUid);
                    if (deviceStatus != null) {
                        String payLoad = deviceStatus.getStatusPayLoad();
                        if (!TextUtils.isEmpty(payLoad)) {
                            if (!TextUtils.isEmpty(payLoad.trim())) {
                                Map<String, BYData> map1 = ProtocolUtil.resolveBYData(payLoad);
                                analyPayload(map1);
                            } else {
                                Map<String, BYData> map1 = new HashMap<String,BYData>();
                                analyPayload(map1);
                            }
                        } else {
                            Map<String, BYData> map1 = new HashMap<String,BYData>();
                            analyPayload(map1);
                        }
                    } else {
                        Map<String, BYData> map1 = new HashMap<String,BYData>();
                        analyPayload(map1);
                    }
                }
            }else if (type == 101 || type == 70 ||type==3 || type == 1 || type == 0 || type == 2 || type == 4 || type == 32 || type == 103) {
                // A type 103 lock is drawn from its settings row rather than a status payload;
                // without that row no control is shown.
                if(type == 103 ){
                    setInfo = lockSettingDao.getLockSettings(mesgNo, Uid);
                    if (setInfo != null) {
                        Drawable light1 = context.getResources().getDrawable(R.drawable.message_door_open);
                        Drawable light2 = context.getResources().getDrawable(R.drawable.message_door_close);
                        Drawable light3 = context.getResources().getDrawable(R.drawable.message_door_offline);
                        doorboltstatus = setInfo.getDoorBoltStatus();
                        // With status 5 the bolt state picks the open or the close image;
                        // otherwise the out_lne panel in function_three is shown.
                        if(status==5){
                            function_one.setVisibility(View.VISIBLE);
                            if (doorboltstatus == 0){
                                function1.setText(R.string.open);
                                function1_img.setImageDrawable(light1);
                            }else {
                                function1.setText(R.string.close);
                                function1_img.setImageDrawable(light2);
                            }
                        }else {
                            function_three.setVisibility(View.VISIBLE);
                            function3.setText(R.string.out_lne);
                            function3_img.setImageDrawable(light3);
                        }
                    }
                }else{
                    deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(mesgNo, Uid, mac, familyUid);
                    if (deviceStatus != null) {
                        String payLoad = deviceStatus.getStatusPayLoad();
                        if (!TextUtils.isEmpty(payLoad)) {
                            if (!TextUtils.isEmpty(payLoad.trim())) {
                                // Type 32 payloads are raw hex text for analyRgbPayload; the other
                                // types go through ProtocolUtil into a key map.
                                if (type == 32) {
                                    analyRgbPayload(payLoad);
                                } else {
                                    Map<String, BYData> map1 = ProtocolUtil.resolveBYData(payLoad);
                                    analyPayload(map1);

                                }
                            } else {
                                // A blank payload for types 3 and 1 is drawn here as closed with
                                // lightStatus 2, so the first click sends the on command;
                                // analyPayload with an empty map would set neither text nor image
                                // for these types.
                                if (type == 3 || type == 1) {
                                    Drawable light1 = context.getResources().getDrawable(R.drawable.message_normal_open);
                                    Drawable light2 = context.getResources().getDrawable(R.drawable.message_normal_close);
                                    Drawable light3 = context.getResources().getDrawable(R.drawable.message_normal_offline);
                                    if (status == 5) {
                                        function_one.setVisibility(View.VISIBLE);
                                        function1_img.setImageDrawable(light2);
                                        lightStatus = 2;
                                        function1.setText(R.string.close);
                                    } else {
                                        function_three.setVisibility(View.VISIBLE);
                                        function3_img.setImageDrawable(light3);
                                        function3.setText(R.string.out_lne);
                                    }
                                } else if (type == 32) {
                                    // An empty string makes analyRgbPayload show the out_lne
                                    // panel.
                                    analyRgbPayload("");
                                } else {
                                    Map<String, BYData> map1 = new HashMap<String,BYData>();
                                    analyPayload(map1);
                                }
                            }
                        } else {
                            if (type == 3 || type == 1) {
                                Drawable light1 = context.getResources().getDrawable(R.drawable.message_normal_open);
                                Drawable light2 = context.getResources().getDrawable(R.drawable.message_normal_close);
                                Drawable light3 = context.getResources().getDrawable(R.drawable.message_normal_offline);
                                if (status == 5) {
                                    function_one.setVisibility(View.VISIBLE);
                                    function1_img.setImageDrawable(light2);
                                    lightStatus = 2;
                                    function1.setText(R.string.close);
                                } else {
                                    function_three.setVisibility(View.VISIBLE);
                                    function3_img.setImageDrawable(light3);
                                    function3.setText(R.string.out_lne);
                                }
                            } else if (type == 32) {
                                analyRgbPayload("");
                            } else {
                                Map<String, BYData> map1 = new HashMap<String,BYData>();
                                analyPayload(map1);
                            }
                        }
                    } else {
                        if (type == 3 || type == 1) {
                            Drawable light1 = context.getResources().getDrawable(R.drawable.message_normal_open);
                            Drawable light2 = context.getResources().getDrawable(R.drawable.message_normal_close);
                            Drawable light3 = context.getResources().getDrawable(R.drawable.message_normal_offline);
                            if (status == 5) {
                                function_one.setVisibility(View.VISIBLE);
                                function1_img.setImageDrawable(light2);
                                lightStatus = 2;
                                function1.setText(R.string.close);
                            } else {
                                function_three.setVisibility(View.VISIBLE);
                                function3_img.setImageDrawable(light3);
                                function3.setText(R.string.out_lne);
                            }
                        } else if (type == 32) {
                            analyRgbPayload("");
                        } else {
                            Map<String, BYData> map1 = new HashMap<String,BYData>();
                            analyPayload(map1);
                        }
                    }
                }
            }else if(type == 7 || type == 8){
                moreOperation.setVisibility(View.GONE);
                album_ll.setVisibility(View.VISIBLE);
                camera_monitor_ll.setVisibility(View.VISIBLE);
            }
        } else {
            messageTop.setVisibility(View.GONE);
        }


        searchInfo = (LinearLayout) findViewById(R.id.searchInfo);
        searchInfo.setOnClickListener(this);
        // The adapter starts on the list loaded in initView; later changes reach it only through
        // setData.
        listView = (ZListView) findViewById(R.id.messagelist);
        adapter = new MessageInfoAdapter((Activity) context, list);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Fast repeated taps are dropped. Only message type 6 does anything: it needs a
                // DEVINFO reply first (isClickable), then storage (isHasSd), and then searches the
                // camera for events around the message time.
                if(!Utils.isFastLongDoubleClick()){
                    MessageInfo info = list.get(i);
                    if (info.getMesgType() == 6) {
                        if (isClickable) {
                            if(!isHasSd){
                                ToastUtil.showToastCenterWB(context, R.string.camera_no_sd);
                            }else {
                                selectTime = info.getTime();
                                isOnItem = true;
                                requestCamera(info);
                            }
                        } else {
                            //未获取的sd卡的状态
                            ToastUtil.showToastCenterWB(context, R.string.camera_check);
                        }
                    }
                }
            }
        });

        // When list already holds every stored record, older rows come from the server with the
        // last row's time as upper bound and, for a picked day, its start as lower bound; with an
        // empty list the whole day, or no bound, is used. Otherwise the next page is read from the
        // DAO. The server request runs asynchronously, so stopLoadMore ends the pull at once and
        // the callback fills list later.
        listView.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                if (list.size() >= total_count) {
                    // A picked day whose paging already passed its start turns pull loading off
                    // through message 6; the request below is still sent.
                    if (isChooseDate) {
                        if (outBound) {
                            handler.sendEmptyMessage(6);
                        }

                    }
                    try {
                        if (list.size() > 0) {
                            {
                                timestamp = list.get(list.size() - 1).getTime();
                                try {
                                    RequestParams params = new RequestParams("UTF-8");
                                    params.addQueryStringParameter("appId", Constant.APPID);
                                    String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                    params.addQueryStringParameter("accessToken", tokeId);
                                    JSONObject object = new JSONObject();
                                    object.put("s", 1);
                                    object.put("i", Uid);
                                    if (!mac.equals("0")) {
                                        object.put("m", mac);
                                        object.put("e", point);
                                    }
                                    if (isChooseDate) {
                                        object.put("t", timestamp);
                                        object.put("p", startTime);
                                    } else {
                                        object.put("t", timestamp);
                                        object.put("p", "");
                                    }
                                    object.put("d", 0);
                                    params.addQueryStringParameter("r", object.toString());
                                    params.addQueryStringParameter("m", "50");
                                    HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                JSONObject object = new JSONObject();
                                object.put("s", 1);
                                object.put("i", Uid);
                                if (!mac.equals("0")) {
                                    object.put("m", mac);
                                    object.put("e", point);
                                }
                                if (isChooseDate) {
                                    object.put("t", endTime);
                                    object.put("p", startTime);
                                } else {
                                    object.put("t", "");
                                    object.put("p", "");
                                }
                                object.put("d", 0);
                                params.addQueryStringParameter("r", object.toString());
                                params.addQueryStringParameter("m", "50");
                                HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Before every stored record is in list, paging stays local: the DAO page
                    // below the last row's time is appended, or the newest page is read into an
                    // empty list.
                    if (!isChooseDate) {
                        if (list.size() != 0) {
                            timestamp = list.get(list.size() - 1).getTime();
                            List<MessageInfo> loadmore = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, null, timestamp, familyUid);
                            list.addAll(loadmore);
                        } else {
                            list = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, null, null, familyUid);
                        }
                        // The list was changed here but reaches the screen only when the handler
                        // runs message 0.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        if (list.size() != 0) {
                            timestamp = list.get(list.size() - 1).getTime();
                            List<MessageInfo> loadmore = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, null, timestamp, familyUid);
                            list.addAll(loadmore);
                        } else {
                            list = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, startTime, endTime, familyUid);
                        }

                    }
                }
                // Runs before any server reply, because the request above is asynchronous.
                listView.stopLoadMore();
            }
        });

    }
    /**
     * Searches from the value DateUtil.getDateDayDiff gives for the message time with -30 up to
     * the one it gives with 30, a window on both sides of the tapped message.
     */
    private void requestCamera(MessageInfo messageInfo) {
        String time = messageInfo.getTime();
        long stopTime=DateUtil.getDateDayDiff(time,30);
        long startTime=DateUtil.getDateDayDiff(time,-30);
        searchEventList(startTime, stopTime);
    }
    /**
     * Does nothing after onDestroy or when App has no camera for Uid. The device lookup and send
     * run on a worker thread: ids starting with 00F1, 00F2 or 00F3 get the extended list request,
     * answered as LISTEVENT_EX_RESP, and other ids the standard one. No request goes out when App
     * has no device record.
     */
    private void searchEventList(long startTime, long stopTime) {
        if(!stopped) {
            mIsSearchingEvent = true;
            final Camera camera = App.getInstance().getCamera(Uid);
            if(camera != null) {
                sendIoctr = true;
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        device = App.getInstance().getDevice(Uid);
                        if(device!=null){
                            LogUtil.e("摄像机类型："+device.getCameraModel());
                            if (device.getUid().startsWith("00F1") || device.getUid().startsWith("00F2") || device.getUid().startsWith("00F3")) {
                                camera.sendIOCtrl(0, BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime, stopTime, (byte) 0x01, (byte) 0));
                            } else {
                                camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(0, startTime, stopTime, (byte) 0x01,(byte) 0));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Draws a type 32 control from a hex payload: the part from index 12 is parsed as hex and
     * turned into a digit string by StringUtil.intToString; its character 5 becomes showwaht, and
     * the number formed by the characters from index 7 decides Open when above zero, else close.
     * That string must be at least eight characters long or the parse throws. An empty payload
     * alone selects the out_lne panel; status is not read here.
     */
    private void analyRgbPayload(String payLoad) {
        Drawable light1 = context.getResources().getDrawable(R.drawable.message_rgb_open);
        Drawable light2 = context.getResources().getDrawable(R.drawable.message_rgb_close);
        Drawable light3 = context.getResources().getDrawable(R.drawable.message_rgb_offline);
        if (!TextUtils.isEmpty(payLoad)) {
            int len = Integer.parseInt(payLoad.substring(12), 16);
            String status = StringUtil.intToString(len);
            showwaht = Integer.valueOf(status.substring(5, 6));
            int light = Integer.parseInt(payLoad.substring(10, 12), 16);
            float brightnessAngle = (light * 360) / 0xFF;
            function_one.setVisibility(View.VISIBLE);
            if (Integer.valueOf(status.substring(7)) > 0) {
                lightStatus = 1;
                function1.setText(R.string.Open);
                function1_img.setImageDrawable(light1);
            } else {
                lightStatus = 2;
                function1.setText(R.string.close);
                function1_img.setImageDrawable(light2);
            }
        } else {
            function_three.setVisibility(View.VISIBLE);
            function3.setText(R.string.out_lne);
            function3_img.setImageDrawable(light3);
        }

    }

    /**
     * Draws the second channel of a type 100 device into function2 from the Boolean under key "0".
     * With status 5 it shows night on or off and stores 1 or 2 in lightStatus for the function2
     * click; with another status, or without the key, it shows out_lne.
     */
    private void analyPayloads(Map<String, BYData> map1) {
        Drawable light1 = context.getResources().getDrawable(R.drawable.message_nighe_open);
        Drawable light2 = context.getResources().getDrawable(R.drawable.message_night_close);
        Drawable light3 = context.getResources().getDrawable(R.drawable.message_night_offline);
        function_two.setVisibility(View.VISIBLE);
        if (map1.containsKey("0")) {
            BYData data = map1.get("0");
            try {
                Boolean light = (Boolean) data.getValue();//开关
                if(status==5){
                    if (light) {
                        function2.setText(R.string.night_open);
                        function2_img.setImageDrawable(light1);
                        lightStatus = 1;
                    } else {
                        function2.setText(R.string.night_close);
                        function2_img.setImageDrawable(light2);
                        lightStatus = 2;
                    }
                }else {
                    function2.setText(R.string.out_lne);
                    function2_img.setImageDrawable(light3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            function2.setText(R.string.out_lne);
            function2_img.setImageDrawable(light3);
        }

    }

    /**
     * Draws the first control from a decoded status map. App id 11 is tested first, then type
     * groups: socket-like types read a Boolean under "0", types 40, 41 and 60 read the arm flag
     * under "1", types 0 and 2 read a level under "0", and type 34 also uses chaungStatus. A value
     * of another class throws ClassCastException, caught where the branch has a catch. Each branch
     * sets the state field onClick reads.
     */
    protected void analyPayload(Map<String, BYData> map1) {
        if (devAppId == 11){
            Drawable light1 = context.getResources().getDrawable(R.drawable.message_socket_open);
            Drawable light2 = context.getResources().getDrawable(R.drawable.message_socket_close);
            Drawable light3 = context.getResources().getDrawable(R.drawable.message_socket_offine);
            if (map1.containsKey("0")) {
                BYData data = map1.get("0");
                try {
                    Boolean socket = (Boolean) data.getValue();//开关
                    if(status==5){
                        function_one.setVisibility(View.VISIBLE);
                        if (socket) {
                            socketstatus = 1;
                            function1.setText(R.string.Open);
                            function1_img.setImageDrawable(light1);
                        } else {
                            socketstatus = 0;
                            function1.setText(R.string.close);
                            function1_img.setImageDrawable(light2);
                        }
                    }else {
                        function_three.setVisibility(View.VISIBLE);
                        function3.setText(R.string.out_lne);
                        function3_img.setImageDrawable(light3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                function_one.setVisibility(View.VISIBLE);
                socketstatus = 0;
                function1.setText(R.string.close);
                function1_img.setImageDrawable(light2);
            }
        }else if (type == 40 || type == 41 || type ==60) {
            // Both texts are set before the state is known, so function1 keeps the bufang text
            // when key "1" is missing.
            function1.setText(R.string.bufang);
            function2.setText(R.string.chefang);
            Drawable light1 = context.getResources().getDrawable(R.drawable.message_fortify_check);
            Drawable light2 = context.getResources().getDrawable(R.drawable.message_fortify_uncheck);
            Drawable light3 = context.getResources().getDrawable(R.drawable.message_defend_check);
            Drawable light4 = context.getResources().getDrawable(R.drawable.message_defend_uncheck);
            Drawable light5 = context.getResources().getDrawable(R.drawable.message_defend_offline);
            if(status==5){
                function_one.setVisibility(View.VISIBLE);
                function1_img.setImageDrawable(light2);
                if (map1.containsKey("1")) {
                    BYData data = map1.get("1");
                    // Key "1" holds the arm state. The toggle in onClick reads armed to send the
                    // opposite command.
                    armed = (Boolean)data.getValue();//开关
                    if (armed) {
                        function1_img.setImageDrawable(light1);
                        function1.setText(R.string.bufang);
                    } else {
                        function1_img.setImageDrawable(light3);
                        function1.setText(R.string.chefang);
                    }
                } else {
                    function1_img.setImageDrawable(light2);
                }
            }else{
                function_three.setVisibility(View.VISIBLE);
                function3.setText(R.string.out_lne);
                function3_img.setImageDrawable(light5);
            }
        } else if(type == 101 || type ==70){
            Drawable light1 = context.getResources().getDrawable(R.drawable.message_socket_open);
            Drawable light2 = context.getResources().getDrawable(R.drawable.message_socket_close);
            Drawable light3 = context.getResources().getDrawable(R.drawable.message_socket_offine);
            if (map1.containsKey("0")) {
                BYData data = map1.get("0");
                try {
                    Boolean socket = (Boolean) data.getValue();//开关
                    if(status==5){
                        function_one.setVisibility(View.VISIBLE);
                        if (socket) {
                            if(type == 101){
                                socketstatus = 1;
                                function1.setText(R.string.Open);
                                function1_img.setImageDrawable(light1);
                            }else if(type == 70){
                                // Type 70 is drawn inverted: a true value shows close with
                                // socketstatus 0, a false one shows Open with 1, and a missing key
                                // also shows Open with 1.
                                socketstatus = 0;
                                function1_img.setImageDrawable(light2);
                                function1.setText(R.string.close);
                            }
                        } else {
                            if(type == 101){
                                socketstatus = 0;
                                function1.setText(R.string.close);
                                function1_img.setImageDrawable(light2);
                            }else if(type == 70){
                                socketstatus = 1;
                                function1.setText(R.string.Open);
                                function1_img.setImageDrawable(light1);
                            }
                        }
                    }else {
                        function_three.setVisibility(View.VISIBLE);
                        function3.setText(R.string.out_lne);
                        function3_img.setImageDrawable(light3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                function_one.setVisibility(View.VISIBLE);
                if(type == 101){
                    socketstatus = 0;
                    function1.setText(R.string.close);
                    function1_img.setImageDrawable(light2);
                }else if(type == 70){
                    socketstatus = 1;
                    function1.setText(R.string.Open);
                    function1_img.setImageDrawable(light1);
                }
            }
        } else if(type == 34){
            Drawable light1 = context.getResources().getDrawable(R.drawable.chuanglian_open_uncheck);//开窗帘
            Drawable light2 = context.getResources().getDrawable(R.drawable.chuanglian_close_uncheck);//关窗帘
            Drawable light3 = context.getResources().getDrawable(R.drawable.chuanglian_open_check);
            Drawable light4 = context.getResources().getDrawable(R.drawable.chuanglian_close_check);
            function1.setText(R.string.Open);
            function2.setText(R.string.close);
            function_one.setVisibility(View.VISIBLE);
            function_two.setVisibility(View.VISIBLE);
            if (map1.containsKey("0")) {
                BYData data = map1.get("0");
                try{
                    Boolean window = (Boolean) data.getValue();//开关
                    // The last pressed button overrides the reported value: 3 draws the third and
                    // second images, 4 and 5 draw the first and fourth. With 0 the Boolean picks
                    // one of these two pairs, true giving the first and fourth.
                    if(chaungStatus == 0){
                        if(window){
                            function1_img.setImageDrawable(light1);
                            function2_img.setImageDrawable(light4);
                        }else{
                            function1_img.setImageDrawable(light3);
                            function2_img.setImageDrawable(light2);
                        }
                    }else if(chaungStatus == 3){
                        function1_img.setImageDrawable(light3);
                        function2_img.setImageDrawable(light2);
                    }else if(chaungStatus == 4){
                        function1_img.setImageDrawable(light1);
                        function2_img.setImageDrawable(light4);
                    }else if(chaungStatus == 5){
                        function1_img.setImageDrawable(light1);
                        function2_img.setImageDrawable(light4);
                    }
                    chaungStatus=0;
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                chaungStatus=0;
                function1_img.setImageDrawable(light1);
                function2_img.setImageDrawable(light4);
            }
        } else if(type == 0 || type == 2){
            Drawable light1 = context.getResources().getDrawable(R.drawable.message_light_open);
            Drawable light2 = context.getResources().getDrawable(R.drawable.message_light_close);
            Drawable light3 = context.getResources().getDrawable(R.drawable.message_light_offline);
            if(status==5){
                function_one.setVisibility(View.VISIBLE);
                if (map1.containsKey("0")) {
                    BYData data = map1.get("0");
                    try{
                        // Any level above 0 counts as on, e.g. 128 shows Open with lightStatus 1,
                        // so the next click sends level 0.
                        Integer light = (Integer) data.getValue();//灯光
                        if (light == 0) {
                            function1_img.setImageDrawable(light2);
                            lightStatus = 2;
                            function1.setText(R.string.close);
                        } else if(light == 255){
                            function1_img.setImageDrawable(light1);
                            lightStatus = 1;
                            function1.setText(R.string.Open);
                        }else{
                            function1_img.setImageDrawable(light1);
                            lightStatus = 1;
                            function1.setText(R.string.Open);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    // Without key "0", lightStatus 2 is stored, so the next click sends level 255.
                    function1_img.setImageDrawable(light1);
                    lightStatus = 2;
                    function1.setText(R.string.close);
                }
            }else{
                function_three.setVisibility(View.VISIBLE);
                function3_img.setImageDrawable(light3);
                function3.setText(R.string.out_lne);
            }
        } else if(type == 3 || type == 1) {
            Drawable light1 = context.getResources().getDrawable(R.drawable.message_normal_open);
            Drawable light2 = context.getResources().getDrawable(R.drawable.message_normal_close);
            Drawable light3 = context.getResources().getDrawable(R.drawable.message_normal_offline);
            if(status==5){
                function_one.setVisibility(View.VISIBLE);
                if (map1.containsKey("0")) {
                    BYData data = map1.get("0");
                    try {
                        Boolean light = (Boolean) data.getValue();//开关
                        if (light) {
                            function1_img.setImageDrawable(light1);
                            lightStatus = 1;
                            function1.setText(R.string.Open);
                        } else {
                            function1_img.setImageDrawable(light2);
                            lightStatus = 2;
                            function1.setText(R.string.close);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                function_three.setVisibility(View.VISIBLE);
                function3_img.setImageDrawable(light3);
                function3.setText(R.string.out_lne);
            }
        } else if(type == 4 || type == 100){
            Drawable light1 = context.getResources().getDrawable(R.drawable.message_socket_open);
            Drawable light2 = context.getResources().getDrawable(R.drawable.message_socket_close);
            Drawable light3 = context.getResources().getDrawable(R.drawable.message_socket_offine);
            if (map1.containsKey("0")) {
                BYData data = map1.get("0");
                try {
                    Boolean socket = (Boolean) data.getValue();//开关
                    if(status==5){
                        function_one.setVisibility(View.VISIBLE);
                        if (socket) {
                            function1.setText(R.string.socket_open);
                            function1_img.setImageDrawable(light1);
                            socketstatus = 1;
                        } else {
                            function1.setText(R.string.socket_close);
                            function1_img.setImageDrawable(light2);
                            socketstatus = 0;
                        }
                    }else {
                        // Types 4 and 100 show out_lne inside function_one rather than
                        // function_three, and a missing key shows out_lne with the close image and
                        // socketstatus 0.
                        function_one.setVisibility(View.VISIBLE);
                        function1.setText(R.string.out_lne);
                        function1_img.setImageDrawable(light3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                function_one.setVisibility(View.VISIBLE);
                function1.setText(R.string.out_lne);
                function1_img.setImageDrawable(light2);
                socketstatus = 0;
            }
        }


    }

    /**
     * Toggles the password popup. Each open makes a new PopupWindow around the shared pwdView, and
     * its dismiss listener clears the password and redraws all dots, so the back text, message 3
     * and lock replies all leave an empty entry.
     */
    private void openPwdDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow = new PopupWindow(pwdView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.color.transparent));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    password = "";
                    setHideImageView();
                }
            });
            popupWindow.showAtLocation(pwdView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Handles taps on the title, the password keys and the header. Each control builds a command
     * with JsonTool, wraps it with CmdManager.deviceProperty and sends it through
     * devicePropertyAction with the extra "p3", then shows the progress dialog; the reply or
     * timeout reaches the handler through the devicePropertyGet, Set and P4 callbacks. The command
     * chosen is the opposite of the state field the analy methods last stored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.pwd_back_tv:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.delete_number_tv://删除
                // Removes the last digit, e.g. "123" becomes "12", and redraws the dots; an empty
                // password is left alone.
                if (!TextUtils.isEmpty(getPassword())
                        || getPassword().length() > 0) {
                    setPassword(getPassword().substring(0, getPassword().length() - 1));
                    setHideImageView();
                }
                break;
            case R.id.searchInfo:
                searchHistory(v);
                break;
            case R.id.function1:
            case R.id.function1_img:
                // App id 11 sends relayControl(1) when socketstatus is 0 and relayControl(0) when
                // it is 1.
                if(devAppId == 11){
                    if (socketstatus == 0) {
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, mesgNo, 4, CmdManager.relayControl(1), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (socketstatus == 1) {
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, mesgNo, 4, CmdManager.relayControl(0), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Types 40, 41 and 60 go through p1 with the number 3 passed to getP1Json; the
                    // value sent depends on armed.
                    if(type == 40 || type == 41 || type ==60){
                        String value=null;
                        // Armed sends disarm 0, and disarmed sends arm 1.
                        if(armed){
                            value = CmdManager.doorSensorControl(0);
                        }else{
                            value = CmdManager.doorSensorControl(1);
                        }
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p1 = JsonTool.getP1Json(mac, mesgNo, 3, value, timeStmap, map);
                            if (p1 != null) {
                                String ss = CmdManager.deviceProperty("p1", p1);
                                devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (type == 101 || type ==70) {
                        if (socketstatus == 0) {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.lightControl(1), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.lightControl(0), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(type == 34){
                        // The press is recorded before sending, so analyPayload draws the pair
                        // chosen for 3 on the next status.
                        try {
                            chaungStatus = 3;
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.normalControl(0), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (type == 0 || type == 2) {
                        // Types 0 and 2 go through p1: state 1 sends level 0 and state 2 sends
                        // level 255; with lightStatus 0, before any status, nothing is sent.
                        if (lightStatus == 1) {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p1 = JsonTool.getP1Json(mac, mesgNo, 3, CmdManager.lightControl(0), timeStmap, map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (lightStatus == 2) {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p1 = JsonTool.getP1Json(mac, mesgNo, 3, CmdManager.lightControl(255), timeStmap, map);
                                if (p1 != null) {
                                    String ss = CmdManager.deviceProperty("p1", p1);
                                    devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type == 4) {
                        if (socketstatus == 0) {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 4, CmdManager.lightControl(1), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss,"p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 4, CmdManager.lightControl(0), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type == 3 || type == 1) {
                        // Types 3 and 1 send normalControl(0) from state 1 and normalControl(1)
                        // from state 2, and nothing from state 0.
                        if (lightStatus == 1) {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.normalControl(0), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (lightStatus == 2) {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.normalControl(1), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type == 32) {
                        // The target is the sub-device on port 2 when showwaht is 0, else the one
                        // on port 1, and each port has its own arguments to RGBControl. The port
                        // lookup must find a row, since its sub-device number becomes the target.
                        if (showwaht == 0) {
                            hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(2, mac, Uid, familyUid);
                            if (lightStatus == 1) {
                                try {
                                    String timeStmap = DateUtil.getTimeStamp();
                                    String p4 = JsonTool.getP4Json(mac, hostSubDevInfo.getSubDevNo(), 1, CmdManager.RGBControl(2, 0, 0, 0, 0), timeStmap, map);
                                    if (p4 != null) {
                                        String ss = CmdManager.deviceProperty("p4", p4);
                                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                    }
                                    MyDialog.show(context, progDialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (lightStatus == 2) {
                                try {
                                    String timeStmap = DateUtil.getTimeStamp();
                                    String p4 = JsonTool.getP4Json(mac, hostSubDevInfo.getSubDevNo(), 1, CmdManager.RGBControl(2, 0, 0, 0xFF, 0), timeStmap, map);
                                    if (p4 != null) {
                                        String ss = CmdManager.deviceProperty("p4", p4);
                                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                    }
                                    MyDialog.show(context, progDialog);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, mac, Uid, familyUid);
                            if (lightStatus == 1) {
                                try {
                                    String timeStmap = DateUtil.getTimeStamp();
                                    String p4 = JsonTool.getP4Json(mac, hostSubDevInfo.getSubDevNo(), 1, CmdManager.RGBControl(1, 0, 0, 0x0C, 0), timeStmap, map);
                                    if (p4 != null) {
                                        String ss = CmdManager.deviceProperty("p4", p4);
                                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                    }
                                    MyDialog.show(context, progDialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (lightStatus == 2) {
                                try {
                                    String timeStmap = DateUtil.getTimeStamp();
                                    String p4 = JsonTool.getP4Json(mac, hostSubDevInfo.getSubDevNo(), 1, CmdManager.RGBControl(1, 0, 0, 0x0C, 1), timeStmap, map);
                                    if (p4 != null) {
                                        String ss = CmdManager.deviceProperty("p4", p4);
                                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                    }
                                    MyDialog.show(context, progDialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }else if(type == 100){
                        // The first channel of type 100 targets the sub-device number in
                        // deviceStatus, which initLayout loaded for the first list entry.
                        if(socketstatus == 0){
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, deviceStatus.getDevNo(), 4, CmdManager.lightControl(1), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, deviceStatus.getDevNo(), 4, CmdManager.lightControl(0), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else if (type == 103){
                        // Bolt state 0 sends 0x17 directly, without the "p3" argument or a
                        // progress dialog; state 1 asks for the password first, which openLock
                        // then sends as 0x16.
                        if (doorboltstatus == 0){
                            map.clear();
                            Action = 0x17;
                            try {
                                String time = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 4, CmdManager.getDoorControl(Action, map),time, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", time, ss);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(doorboltstatus == 1){
                            openPwdDialog();
                        }
                    }
                }
                break;
            case R.id.function2:
            case R.id.function2_img:
                // function2 of types 40, 41 and 60 sends doorSensorControl(0) whatever armed
                // holds.
                if(type == 40 || type == 41 || type ==60){
                    try {
                        String timeStmap = DateUtil.getTimeStamp();
                        String p1 = JsonTool.getP1Json(mac, mesgNo, 3, CmdManager.doorSensorControl(0), timeStmap, map);
                        if (p1 != null) {
                            String ss = CmdManager.deviceProperty("p1", p1);
                            devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss, "p3");
                        }
                        MyDialog.show(context, progDialog);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (type == 101 || type ==70) {
                    // function2 of types 101 and 70 sends the reverse of function1 for the same
                    // socketstatus: lightControl(0) when it is 0, lightControl(1) otherwise.
                    if(socketstatus == 0){
                        {
                            try {
                                String timeStmap = DateUtil.getTimeStamp();
                                String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.lightControl(0), timeStmap, map);
                                if (p4 != null) {
                                    String ss = CmdManager.deviceProperty("p4", p4);
                                    devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                                }
                                MyDialog.show(context, progDialog);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.lightControl(1), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if(type == 34){
                    try {
                        // function2 of type 34 records 4 before sending normalControl(1).
                        chaungStatus = 4;
                        String timeStmap = DateUtil.getTimeStamp();
                        String p4 = JsonTool.getP4Json(mac, mesgNo, 1, CmdManager.normalControl(1), timeStmap, map);
                        if (p4 != null) {
                            String ss = CmdManager.deviceProperty("p4", p4);
                            devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                        }
                        MyDialog.show(context, progDialog);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(type == 100){
                    // The second channel of type 100 targets lightDeviceStatus and flips the
                    // lightStatus that analyPayloads stored; state 0 sends nothing.
                    if(lightStatus == 1){
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, lightDeviceStatus.getDevNo(), 4, CmdManager.lightControl(0), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if (lightStatus == 2){
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, lightDeviceStatus.getDevNo(), 4, CmdManager.lightControl(1), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss, "p3");
                            }
                            MyDialog.show(context, progDialog);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.album_ll:
                Intent albumIntent = new Intent(context, WioiAlbumActivity.class);
                // Reads info, which only modes 1 and 3 set; the album is opened for the master id.
                albumIntent.putExtra("intent_uid", info.getDevUid());
                startActivity(albumIntent);
                break;
            case R.id.camera_monitor_ll:
                // Mode 1 type 8 passes deviceName in the item extra; other cases pass only the id
                // taken from info.
                if (flag == 1 && type == 8) {
                    DeviceItem item = new DeviceItem();
                    item.setDevice_name(deviceName);
                    Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                    intent.putExtra("intent_uid", Uid);
                    intent.putExtra("EXTRA_DATA", item);
                    startActivity(intent);
                } else {
                    WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(Uid, MicroSmartApplication.getInstance().getU_id());
                    Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                    intent.putExtra("intent_uid", info.getDevUid());
                    startActivity(intent);
                }
                break;
            case R.id.moreOperation:
                // Mode 1 type 6 opens the edit screen for the outlet record of Uid. Other devices
                // open a detail screen chosen by type and by the app id of the sub-device row
                // found for mesgNo, which must exist; types with no screen get the zanbu toast.
                if (flag == 1 && type == 6) {
                    WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(Uid, MicroSmartApplication.getInstance().getU_id());
                    Intent intent = new Intent(context, MainFrameEditActivity.class);
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.setDevice_id(wifiDevice.getUid());
                    deviceItem.setDevice_type(wifiDevice.getType());
                    intent.putExtra("item", deviceItem);
                    intent.putExtra("flag", 0);
                    intent.putExtra("wifiDevice", wifiDevice);
                    startActivity(intent);
                } else {
                    if (flag == 1 && type == 8) {
                        DeviceItem item = new DeviceItem();
                        item.setDevice_name(deviceName);
                        Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                        intent.putExtra("intent_uid", Uid);
                        intent.putExtra("EXTRA_DATA", item);
                        startActivity(intent);
                    } else {
                        HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceByAppid(mesgNo, mac, Uid, MicroSmartApplication.getInstance().getU_id(), familyUid);
                        int deviceId = subDevInfo.getDevAppId();
                        // Branch order matters: app ids 0 and 35 are tested before types 32, 38
                        // and the rest, so a sub-device with either app id only reaches the type
                        // check inside that branch, and nothing opens when it does not match.
                        if(type == 18 || type == 40 || type == 41 || type ==42 || type ==60 || type == 101 || type ==70 || type == 34){
                            Intent intent = new Intent(context, DoorSensorActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 0 || type == 2){
                            Intent intent = new Intent(context, LightControlActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        } else if (deviceId == 0) {
                            if (type == 3 || type == 1) {
                                Intent intent = new Intent(context, NormalControlActivity.class);
                                intent.putExtra("hostSubDevInfo", subDevInfo);
                                intent.putExtra("flag", 0);
                                startActivity(intent);
                            }
                        } else if (deviceId == 35) {
                            if (type == 4 || type == 100) {
                                Intent intent = new Intent(context, SocketControlActivity.class);
                                intent.putExtra("hostSubDevInfo", subDevInfo);
                                intent.putExtra("flag", 0);
                                startActivity(intent);
                            }
                        } else if (type == 32) {
                            Intent intent = new Intent(context, RgbControlActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        } else if(type == 38 ){
                            Intent intent = new Intent(context,DampnessActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        } else if(type == 103){
                            Intent intent = new Intent(context, LockMainActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 104){
                            Intent intent = new Intent(context,ZxLockMainActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 26){
                            // IrDeviceHomeActivity receives the sub-device through a field of the
                            // application object rather than an extra.
                            Intent intent = new Intent(context,IrDeviceHomeActivity.class);
                            MicroSmartApplication.getInstance().subDevInfo=subDevInfo;
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 37){
                            Intent intent = new Intent(context,TemperatureActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 43){
                            Intent intent = new Intent(context,PMCheckActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 27){
                            Intent intent = new Intent(context,LightIntensityActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if(type == 46){
                            Intent intent = new Intent(context,WaterSensorActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else if( deviceId == 11 ){
                            Intent intent = new Intent(context,RelayActivity.class);
                            intent.putExtra("hostSubDevInfo",subDevInfo);
                            intent.putExtra("flag",0);
                            startActivity(intent);
                        }else if(type == 91){
                            Intent intent = new Intent(context,CurtainPanelActivity.class);
                            intent.putExtra("hostSubDevInfo",subDevInfo);
                            intent.putExtra("flag",0);
                            startActivity(intent);
                        }else if(type == 92){
                            Intent intent = new Intent(context,ScenePanelActivity.class);
                            intent.putExtra("hostSubDevInfo",subDevInfo);
                            intent.putExtra("flag",0);
                            startActivity(intent);
                        }else if(type == 45){
                            Intent intent = new Intent(context,SmellActivity.class);
                            intent.putExtra("hostSubDevInfo", subDevInfo);
                            intent.putExtra("flag", 0);
                            startActivity(intent);
                        }else {
                            ToastUtil.showToast(context, R.string.zanbu);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the calendar popup at the top of the screen. A touch that reaches the popup's root
     * view dismisses it without consuming the event. Picking one day turns it into millisecond
     * bounds, reloads the day's count and rows from the DAO and posts message 8; the popup closes
     * after every pick.
     */
    private void searchHistory(View v) {
        // Focusable, so the popup takes key events while shown.
        window.setFocusable(true);
        window.showAtLocation(view, Gravity.TOP, 0, 0);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(window!=null&&window.isShowing()){
                    window.dismiss();
                }
                return false;
            }
        });
        LinearLayout calendar_center = (LinearLayout) view.findViewById(R.id.calendarCenter);
        // The header height scales with the screen as 70 of 1136 units, e.g. a 1920 pixel tall
        // screen gives 1920 * 70 / 1136 = 118 pixels after integer division.
        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                phoneheigt * 70 / 1136);
        calendar_center.setLayoutParams(parm);
        final CalendarView calendar = (CalendarView) view
                .findViewById(R.id.calendar);
        calendar.setSelectMore(false); // 是否准许多选
        ImageButton lastMonth = (ImageButton) view
                .findViewById(R.id.calendarLeft);
        final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.time);
        ImageButton nextMonth = (ImageButton) view
                .findViewById(R.id.calendarRight);
        try {
            // Each open sets the calendar data from the date 2015-01-01 before reading its year
            // and month for the title.
            Date date = format.parse("2015-01-01");
            calendar.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] yearAndMonth = calendar.getYearAndmonth().split("-");
        String currentYear = yearAndMonth[0];
        // The first title pads the month to two digits, so a month part of 1 shows as 01; the
        // arrow handlers below show the month unpadded between the year and month texts.
        String currentMonth = String.format("%02d", Integer.valueOf(yearAndMonth[1]));
        popupwindow_calendar_month.setText(currentYear + "." + currentMonth);
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] yearAndMonth = calendar.clickLeftMonth().split("-");
                String currentYear = yearAndMonth[0];
                String currentMonth = yearAndMonth[1];
                popupwindow_calendar_month.setText(currentYear + getString(R.string.year) + currentMonth + getString(R.string.month));
            }
        });

        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] yearAndMonth = calendar.clickRightMonth().split("-");
                String currentYear = yearAndMonth[0];
                String currentMonth = yearAndMonth[1];
                popupwindow_calendar_month.setText(currentYear + getString(R.string.year) + currentMonth + getString(R.string.month));
            }
        });

        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate,
                                    Date selectedEndDate, Date downDate) {
                // Multiple selection was turned off above, so only the single-day branch runs; its
                // toast shows the picked date.
                if (calendar.isSelectMore()) {
                    Toast.makeText(getApplicationContext(),
                            format.format(selectedStartDate) + getString(R.string.txtSearchEventTo) + format.format(selectedEndDate),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            format.format(downDate),
                            Toast.LENGTH_SHORT).show();
                    Date lowerLimit = new Date();
                    Date upperLimit = new Date();
                    // The bounds are the picked date at 00:00:00 and 23:59:59 in the default time
                    // zone, so endTime ends up 86,399,000 ms after startTime.
                    String lowerLimitTime = format.format(downDate) + " 00:00:00";
                    String upperLimitTime = format.format(downDate) + " 23:59:59";
                    //计算距离1970年1月1日凌晨的毫秒数
                    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    try {
                        lowerLimit = localSimpleDateFormat.parse(lowerLimitTime);
                        startTime = "" + lowerLimit.getTime();
                        upperLimit = localSimpleDateFormat.parse(upperLimitTime);
                        endTime = "" + upperLimit.getTime();
                        // Count and rows are replaced by the picked day's before isChooseDate is
                        // set, which switches onLoadMore, the callback and message 5 to day mode.
                        total_count = mesgRecordDao.getCurrentDayMesgSize("" + point, mac, Uid, startTime, endTime, familyUid);
                        list.clear();
                        List<MessageInfo> loadmore = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, startTime, endTime, familyUid);
                        list.addAll(loadmore);
                        isChooseDate = true;
                        Date nowDate = new Date();
                        // isToday is true when the picked day is the current date, which lets a
                        // later message 5 replace the day's rows with the newest page.
                        if (DateUtils.getViewDate(selectedStartDate).equals(DateUtils.getViewDate(nowDate))) {
                            isToday = true;
                        } else {
                            isToday = false;
                        }
                        Message msg = new Message();
                        msg.what = 8;
                        handler.sendMessage(msg);
                        // Pull loading is turned back on, since message 6 or an empty page may
                        // have turned it off for an earlier day.
                        listView.setPullLoadEnable(true);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                // Runs after every pick, including one whose parsing failed.
                window.dismiss();
            }

        });
    }

    //gridview网格
    private class PhoneNumberAdapter extends BaseAdapter {

        /**
         * Supplies the twelve cells of the key grid: digit images at positions 0 to 8 and 10,
         * invisible cells at 9 and 11.
         */
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new view for every call and ignores convertView; position 10 shows image
         * index 9, the 0 key.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 9) {
                convertView = mInflater.inflate(R.layout.phone_number_layout,
                        null);
                ImageView text = (ImageView) convertView
                        .findViewById(R.id.phone_number_view);
                text.setImageResource(phoneNumberImgs[position]);
            } else if (position == 9) {
                convertView = mInflater.inflate(
                        R.layout.phone_number_text_layout, null);
                convertView.setVisibility(View.INVISIBLE);
            } else if (position == 10) {
                convertView = mInflater.inflate(R.layout.phone_number_layout,
                        null);
                ImageView text = (ImageView) convertView
                        .findViewById(R.id.phone_number_view);
                text.setImageResource(phoneNumberImgs[9]);
            } else if (position == 11) {
                convertView = mInflater.inflate(
                        R.layout.phone_number_text_layout, null);
                convertView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Sets stopped so no new event search starts, removes the command, point update and IOTC
     * listeners, ends devicePropertyAction, and drops queued handler messages before setting
     * handler to null; callbacks that check handler then do nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped=true;
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        CmdListenerManage.getInstance().removePtup(this);
        onTopSHow = false;
        if (App.getInstance().getIOTCListener(Uid) != null) {
            App.getInstance().getIOTCListener(Uid).unregisterIOCtrlListener(this);
        }
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Only failures are handled: a null reply or one for another device posts message 4, which
     * closes the progress dialog with a timeout toast.
     */
    @Override
    public void devicePropertySet(int serialNumber, String UUid, JSONObject obj) {
        if (obj == null || !UUid.equals(Uid)) {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }
    /**
     * Same rule as devicePropertySet, for p4 replies.
     */
    @Override
    public void devicePropertyP4(int i, String s, JSONObject jsonObject) {
        if (jsonObject == null || !s.equals(Uid)){
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    /**
     * A reply for Uid that has an "I" section goes to the handler as message 2, unless its a field
     * names another mac; a reply for Uid without "I" is dropped; a null reply or one for another
     * device posts message 4.
     */
    @Override
    public void devicePropertyGet(int serialNumber, String UUid, JSONObject obj) {
        if (obj != null && UUid.equals(Uid)) {
            if (obj.has("I")) {
                try {
                    if(obj.has("I")){
                        // When reading a fails the error is printed and the reply is still passed
                        // on.
                        if(!obj.getJSONObject("I").getString("a").equals(mac)){
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    /**
     * Pushed reports: forwarded as message 2 when they belong to Uid and carry "I" or "W", with an
     * "I" section for another mac dropped; mismatches post nothing.
     */
    @Override
    public void onAutoDeviceProperty(String devUId, JSONObject jsonObject) {
        if (jsonObject != null && devUId.equals(Uid)) {
            if (jsonObject.has("I") || jsonObject.has("W")) {
                try {
                    if (jsonObject.has("I")) {
                        if (!jsonObject.getJSONObject("I").getString("a").equals(mac)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = jsonObject;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The master id of the report is compared with mac, and a match posts message 5 to fetch the
     * newest messages.
     */
    @Override
    public void onPtUp(final String zigbeeUId, org.json.JSONArray array, String masterUId) {
        if(mac.equals(masterUId)){
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles camera replies for Uid only: both list-event formats fill messageList, and the
     * device info reply sets the storage flags.
     */
    @Override
    public void receiveIOCtrlData(String taskId, Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        if (Uid.equals(taskId)) {
            switch (avIOCtrlMsgType) {
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP: {
                    if (sendIoctr) {
                        // Byte 10 is the record count; read as a signed byte, counts above 127
                        // come out negative and no record is taken.
                        if (data.length >= 12 && mIsSearchingEvent) {
                            byte daylightSavingTime = data[9];
                            int recordCount = data[10];
                            if (recordCount > 0) {
                                int time = 12;
                                int recordSize = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                                List<EventMessage> tempMessage = new ArrayList<>();
                                for (int j = 0; j < recordCount; j++) {
                                    byte[] msgBuffer = new byte[8];
                                    // Record j starts at j * recordSize + 12. With a record size of 12,
                                    // record 2 starts at offset 36. Its first 8 bytes are the
                                    // STimeDay timestamp.
                                    System.arraycopy(data, j * recordSize + time, msgBuffer, 0, 8);
                                    AVIOCTRLDEFs.STimeDay stime = new AVIOCTRLDEFs.STimeDay(
                                            msgBuffer);
                                    // After the eight time bytes come an event type byte and a
                                    // defense byte; only the event type is stored on the message.
                                    byte event = data[j * recordSize + time + 8];
                                    byte defense = data[j * recordSize + time + 9];
                                    EventMessage eventMessage = new EventMessage();
                                    eventMessage.setMessage(getString(R.string.str_detected_move));
                                    eventMessage.setTime(stime.toByteArray());
                                    eventMessage.setDateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(stime.getTimeInMillis())));
                                    if (App.getInstance().getCurrentUser() != null) {
                                        eventMessage.setUserId(App.getInstance().getCurrentUser().getU_id());
                                    }
                                    eventMessage.setUid(taskId);
                                    eventMessage.setEventType(event);
                                    // Duplicates within this reply and against earlier replies are
                                    // dropped by uid and date time text.
                                    if (!contains(tempMessage, eventMessage) && !contains(messageList, eventMessage)) {
                                        tempMessage.add(eventMessage);
                                    }
                                }
                                // The new batch is reversed, put in front of the older events,
                                // then the whole list is sorted by the ordering EventMessage
                                // defines.
                                Collections.reverse(tempMessage);
                                messageList.addAll(0, tempMessage);
                                Collections.sort(messageList);
                            }
                        }
                        // Only a search started by a list tap goes on to look up the tapped time.
                        if (!messageList.isEmpty() && isOnItem) {
                            getEventMessage();
                        }
                    }
                    break;
                }
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP:
                    if(onTopSHow) {
                        // Reads name bytes 0 to 15 and a second field at 16 to 31, and the
                        // little-endian int at offset 40; a value above zero sets isHasSd.
                        byte[] name = new byte[16];
                        byte[] number = new byte[16];

                        System.arraycopy(data, 0, name, 0, 16);
                        System.arraycopy(data, 16, number, 0, 16);

                        int mTotalSize = Packet.byteArrayToInt_Little(data, 40);
                        if(!isRequestSuc) {
                            if(mTotalSize > 0) {
                                isHasSd = true;
                            } else {
                                isHasSd = false;
                            }
                            isClickable = true;

                            isRequestSuc = true;
                        }
                    }
                    break;
                case BYAVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_EX_RESP: {
                    if (sendIoctr) {
                        // Extended replies are parsed by SMsgAVIoctrlListEventExResp; each event
                        // carries a start and an end time, which getMessage then uses as its span.
                        BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp sMsgAVIoctrlListEventExResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp(data);
                        BYAVIOCTRLDEFs.SAvEventEx []sAvEventices = sMsgAVIoctrlListEventExResp.stEventEx;
                        if (sAvEventices != null) {
                            if (sAvEventices.length > 0) {
                                List<EventMessage> tempMessage = new ArrayList<>();
                                for (int i = 0; i < sAvEventices.length; i++) {
                                    BYAVIOCTRLDEFs.SAvEventEx ex = sAvEventices[i];
                                    EventMessage eventMessage = new EventMessage();
                                    eventMessage.setMessage(getString(R.string.str_detected_move));
                                    eventMessage.setTime(ex.stStartTime.toByteArray());
                                    eventMessage.setStartTime(ex.stStartTime.toByteArray());
                                    eventMessage.setEndTime(ex.stEndTime.toByteArray());
                                    eventMessage.setDateTime(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(ex.stStartTime.getTimeInMillis())));
                                    if (App.getInstance().getCurrentUser() != null) {
                                        eventMessage.setUserId(App.getInstance().getCurrentUser().getU_id());
                                    }
                                    eventMessage.setUid(taskId);

                                    if (!contains(tempMessage, eventMessage) && !contains(messageList, eventMessage)) {
                                        tempMessage.add(eventMessage);
                                    }
                                }
                                Collections.reverse(tempMessage);
                                messageList.addAll(0, tempMessage);
                                Collections.sort(messageList);
                            }
                        }

                        if (!messageList.isEmpty() && isOnItem) {
                            getEventMessage();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the event spanning selectTime; when found, opens playback unless isJumpMovie is
     * already set, otherwise shows the no_camera toast. isOnItem is cleared either way, so later
     * replies for the same search only fill messageList.
     */
    private void getEventMessage(){
        eventMessage = getMessage(Long.valueOf(selectTime));
        if(eventMessage!=null){
            if(isJumpMovie){
                return;
            }
            isJumpMovie=true;
            Intent mIntent = new Intent();
            mIntent.setClass(context, EventRecordPlayBackActivity.class);
            mIntent.putExtra("EXTRA_DATA", eventMessage);
            mIntent.putExtra("selectTime", selectTime);
            mIntent.putExtra("type", 1);
            startActivity(mIntent);
        }else {
            ToastUtil.showToastCenterWB(context,R.string.no_camera);
        }
        isOnItem=false;
    }

    /**
     * Linear scan for the first event whose span holds select, start inclusive and end exclusive.
     * E.g. an extended event from 10:00:00 to 10:00:30 matches 10:00:29.999 but not 10:00:30, and
     * a standard event at 10:00:00 matches up to 10:00:00.999. Returns null when none matches.
     */
    public EventMessage getMessage(long select){
        Iterator<EventMessage> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            EventMessage message = iterator.next();
            // An event of the standard list-event reply carries only its time, no start and end:
            // it spans that second.
            AVIOCTRLDEFs.STimeDay startDay = new AVIOCTRLDEFs.STimeDay(message.getStartTime() != null ? message.getStartTime() : message.getTime());
            AVIOCTRLDEFs.STimeDay endDay = new AVIOCTRLDEFs.STimeDay(message.getEndTime() != null ? message.getEndTime() : message.getTime());
            long mills = startDay.getTimeInMillis();
            long endMills = endDay.getTimeInMillis() + (message.getEndTime() != null ? 0 : 1000);
            if (select >= mills && select < endMills){
                return message;
            }
        }
        return null;
    }

    /**
     * Same device and same date time text count as equal; since that text has whole seconds, two
     * events within one second count as one. A null or empty list never contains anything.
     */
    private boolean contains(List<EventMessage> messageList, EventMessage msg) {
        if (messageList != null && !messageList.isEmpty() && msg != null) {
            for (int i = 0; i < messageList.size(); i++) {
                EventMessage message = messageList.get(i);
                if (message.getUid().equals(msg.getUid()) && message.getDateTime().equals(msg.getDateTime())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Asks the server only when list is empty, with the picked day's bounds when a day is chosen
     * and no bounds otherwise.
     */
    private void getMsgDate() {
        if(list.size()<=0){
            try {
                RequestParams params = new RequestParams("UTF-8");
                params.addQueryStringParameter("appId", Constant.APPID);
                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                params.addQueryStringParameter("accessToken", tokeId);
                JSONObject object = new JSONObject();
                object.put("s", 1);
                object.put("i", Uid);
                if (!mac.equals("0")) {
                    object.put("m", mac);
                    object.put("e", point);
                }
                if (isChooseDate) {
                    object.put("t", endTime);
                    object.put("p", startTime);
                } else {
                    object.put("t", "");
                    object.put("p", "");
                }
                object.put("d", 0);
                params.addQueryStringParameter("r", object.toString());
                params.addQueryStringParameter("m", "50");
                HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 查询消息列表
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
        // Receives the replies of both the message query and the id request below, as both use
        // this callback. Error code 0 stores the rows, sends their ids back and either requests
        // more or rebuilds list from the DAO; 1122 and 1123 show RegisterErrorUtill popups 1 and
        // 2; other codes are ignored.
        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            try {
                int errorCode = result.getIntValue("errorCode");
                switch (errorCode) {
                    case 0:
                        com.alibaba.fastjson.JSONObject objec = result.getJSONObject("result");
                        JSONArray array = objec.getJSONArray("rs");
                        org.json.JSONArray jsonArray = new org.json.JSONArray();
                        List<MesgRecord> mesglist = new ArrayList<MesgRecord>();
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                MesgRecord mesgRecord = new MesgRecord();
                                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) array.get(i);
                                // Every row id is collected for the id request, including rows
                                // that the filter below skips.
                                jsonArray.put(object.getString("i"));
                                // The s field is either master_mac_point for a sub-device or just
                                // the master id. E.g. "dev1_m1_2" keeps master "DEV1", mac "m1"
                                // and point 2 while mac is "m1". Rows of other sub-devices, and
                                // plain rows while a sub-device is shown, are skipped.
                                if((object.getString("s")).contains("_")){
                                    String str = object.getString("s");
                                    String []strs= str.split("_");
                                    mesgRecord.setMasterDevUid((strs[0]).toUpperCase());
                                    mesgRecord.setMacAddr(strs[1]);
                                    if(strs[1].equals(mac)){
                                        mesgRecord.setDevPoint(Integer.valueOf(strs[2]));
                                    }else{
                                        continue;
                                    }
                                }else{
                                    mesgRecord.setMasterDevUid((object.getString("s")).toUpperCase());
                                    mesgRecord.setMacAddr("0");
                                    if(!mac.equals("0")){
                                        continue;
                                    }
                                }
                                // Type, content and extension are copied only when present; every
                                // kept row is stored as read and tagged with the current user and
                                // familyUid.
                                if (!TextUtils.isEmpty(object.getString("t"))) {
                                    mesgRecord.setMesgType(Integer.valueOf(object.getString("t")));
                                }
                                if (!TextUtils.isEmpty(object.getString("c"))) {
                                    mesgRecord.setMesgCotent(object.getString("c"));
                                }
                                if (!TextUtils.isEmpty(object.getString("e"))) {
                                    mesgRecord.setMesgExtend(object.getString("e"));
                                }
                                mesgRecord.setMesgTime(object.getString("m"));
                                mesgRecord.setIsRead(1);
                                mesgRecord.setUsername(MicroSmartApplication.getInstance().getU_id());
                                mesgRecord.setFamilyUid(familyUid);
                                mesglist.add(mesgRecord);
                            }
                            // The count is recomputed after saving, for the day or for all rows,
                            // so the onLoadMore comparison sees the new rows.
                            mesgRecordDao.updateMesgRecordAndFamily(mesglist);
                            if (isChooseDate) {
                                total_count = mesgRecordDao.getCurrentDayMesgSize("" + point, mac, Uid, startTime, endTime, familyUid);
                            } else {
                                total_count = mesgRecordDao.getMesgRecordSize("" + point, mac, Uid, familyUid);
                            }
                            // A page under 50 rows is the last. For a full page while a day is
                            // picked, a last saved row older than startTime ends paging and sets
                            // outBound; otherwise more is requested.
                            if (array.size() < 50) {
                                isSend = false;
                            } else {
                                if (isChooseDate) {
                                    long timea = Long.parseLong(startTime);
                                    long timeb = Long.parseLong(mesglist.get(mesglist.size() - 1).getMesgTime());
                                    if(timea > timeb){
                                        isSend = false;
                                        outBound = true;
                                    }else{
                                        isSend = true;
                                    }
                                } else {
                                    isSend = true;
                                }
                            }
                        } else {
                            isSend = false;
                        }
                        // The follow-up request sends r {"s":0}, m 50 and the ids just received in
                        // s; its reply comes back into this callback.
                        if (isSend) {
                            try {
                                RequestParams params = new RequestParams("UTF-8");
                                params.addQueryStringParameter("appId", Constant.APPID);
                                String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                params.addQueryStringParameter("accessToken", tokeId);
                                JSONObject object = new JSONObject();
                                object.put("s", 0);
                                params.addQueryStringParameter("r", object.toString());
                                params.addQueryStringParameter("m", "50");
                                params.addQueryStringParameter("s", jsonArray.toString());
                                HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On the last page the ids are still sent, with m "0", and list is
                            // rebuilt from the DAO below.
                            if(jsonArray.length()!=0){
                                try {
                                    RequestParams params = new RequestParams("UTF-8");
                                    params.addQueryStringParameter("appId", Constant.APPID);
                                    String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
                                    params.addQueryStringParameter("accessToken", tokeId);
                                    JSONObject object = new JSONObject();
                                    object.put("s", 0);
                                    params.addQueryStringParameter("r", object.toString());
                                    params.addQueryStringParameter("m", "0");
                                    params.addQueryStringParameter("s", jsonArray.toString());
                                    HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,getMessage, params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // After a fresh first page list is emptied and shown empty, then
                            // reloaded from the newest stored row; otherwise the stored page below
                            // the last row is appended, and an empty page turns pull loading off.
                            if (!isChooseDate) {
                                if (serchType == 1) {
                                    list.clear();
                                    serchType = -1;
                                    if (handler != null) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                }
                                if (list.size() != 0) {
                                    timestamp = list.get(list.size() - 1).getTime();
                                    List<MessageInfo> loadmore = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, null, timestamp, familyUid);
                                    list.addAll(loadmore);
                                    if (loadmore.size() == 0) {
                                        listView.setPullLoadEnable(false);
                                    }
                                } else {
                                    list = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, null, null, familyUid);
                                }
                            } else {
                                // In day mode the stored rows between startTime and the last row's
                                // time are appended, or the whole day is read into an empty list.
                                if (list.size() != 0) {
                                    timestamp = list.get(list.size() - 1).getTime();
                                    List<MessageInfo> loadmore = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, startTime, timestamp, familyUid);
                                    list.addAll(loadmore);
                                } else {
                                    list = mesgRecordDao.getDevLatestMesgVoNoFamily("" + point, mac, Uid, startTime, endTime, familyUid);
                                }
                            }
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                        break;
                    case 1122:
                        RegisterErrorUtill.showPop(context, 1);
                        break;
                    case 1123:
                        RegisterErrorUtill.showPop(context, 2);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed request posts message 7, which shows the stored rows with a timeout toast.
        @Override
        public void failureCallBack(String errorMsg) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = 7;
                handler.sendMessage(msg);
            }
        }
    };




}
