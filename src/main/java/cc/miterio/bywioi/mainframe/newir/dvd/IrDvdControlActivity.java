/*
 * Drives a DVD infrared remote panel. Each on-screen key is turned into a pulse code and sent to a
 * sub-device through a master gateway. Replies come back on listener callbacks, which post
 * numbered messages to one main-thread handler. With no "flag" extra a new remote is set up: the
 * brand's remote ids are downloaded, key presses test the downloaded codes, a bottom bar pages
 * through other remotes, and the second button registers the remote and stores its codes. With
 * "flag" set, a saved remote is reopened from application.info and presses replay stored codes by
 * slot, where slot is the fkeys index plus one.
 */
package cc.miterio.bywioi.mainframe.newir.dvd;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.custom.CustomImageTextView;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrChooseDeviceActivity;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.adapter.IrControlButtomAdapter;
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomLearnCodeActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbSetActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.mainframe.newir.util.VerticalViewPager;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.view.BitmpTouchChecker;
import cc.miterio.bywioi.wifioutlet.view.CustomImagView;
import cc.miterio.util.DialogShowUtil;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DeviceSendIrCodeAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONArray;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DVD红外控制面板
 */
public class IrDvdControlActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener, DeviceSendIrCodeAction.onSendIrCode, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {
    /**
     * Message id that flushes the batch of digit codes collected by sendCode. handleMessage tests
     * the literal 666, so the two values must stay equal.
     */
    private static final int sendCode = 666;
    // 获取遥控器ID
    private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;
    /**
     * Endpoint for the extra POST that sendCode makes with the raw pulse before relaying it. Its
     * reply is only checked for errorCode in IrDeviceThirdCallBack.
     */
    private static final String getThirdIr = Constant.IRWEB + Constant.THIRDIR_SAVE;
    private CustomImageTextView dvdaa, dvdbb, dvdcc, dvddd;
    /**
     * Read once in initView. Empty or null means a new remote is being set up; any other value
     * means a saved remote is reopened from application.info. initDate, initChangeKeyLayout and
     * changeControl all branch on it.
     */
    private String flag;
    private Context context;
    private String IrDevName;
    private String cname;
    private String irId;
    private int brandId;
    /**
     * Uid of the gateway that relays commands. Every listener callback compares its uid with this
     * and ignores replies from other gateways. seedIrCode refuses to send while it is empty.
     */
    private String masterDevUid;
    /**
     * Address of the infrared sub-device. It is stored as macAddr in IrInfo and matched against
     * the "a" field of pushed property updates.
     */
    private String deviceUID;
    private HostSubDevInfo hostSubDevInfo;
    private CustomImagView number1, number2, number3, number4, number5, number6, number7, number8, number9, number10, number11, number12;
    private ViewGroup irbuttom;
    private CustomImagView dvdplay, dvdpush, dvdstop, dvdback, dvdcross, dvdlast, dvdnext;
    private Bitmap ir_left_b, ir_middle_b, ir_right_b, bitmap_tv_ok, bitmap_dvd_up, bitmap_dvd_left, bitmap_dvd_right, bitmap_dvd_down, irdvd_left_b, irdvd_right_b, irstbnumber_right_b,
            irstbnumber_middle_b, irstbnumber_left_b;
    private ImageView play, push, stop, back, cross, last, next;
    private IrCodeDao irCodeDao;
    /**
     * Remote id whose codes are currently loaded. chooseIrCode sets it to the first id on the
     * second trial press, and getIrCode moves it while paging. It is sent as "rid" when
     * registering and when relaying a code.
     */
    private int remoteid;
    private IrInfoDao irInfoDao;
    /**
     * Keys downloaded for the remote being tried; chooseIrCode looks up pulses here by fkey. Every
     * download callback points irKeys and irKeysSec at the same list object.
     */
    private List<IrData.IrKey> irKeys = new ArrayList<IrData.IrKey>();// 按键数组
    /**
     * Keys that doResult and insertCodes turn into stored IrCode rows. After each download it
     * holds the same list as irKeys.
     */
    private List<IrData.IrKey> irKeysSec = new ArrayList<IrData.IrKey>();
    private List<IrData.IrKey> irKeys_fir = new ArrayList<IrData.IrKey>();
    /**
     * Keys shown in the extra-keys grid. These are either downloaded keys without a standard slot,
     * or names read back from the local store.
     */
    private List<IrData.IrKey> irKeys_sec = new ArrayList<IrData.IrKey>();
    private List<IrCode> ircodes = new ArrayList<IrCode>();
    private ScreenInfo screenInfo;
    private DeviceSendIrCodeAction irCodeAction;
    private boolean isChangeControl;// 是否切换遥控器
    /**
     * Counts key presses while downloaded codes are being tried. chooseIrCode shows the paging bar
     * exactly when it reaches 2, and changeControl resets it to 0.
     */
    private int number = 0;
    private Dialog progDialog;
    private GridView gridView;
    private PopupWindow popupwindow;
    private MainFrameTableWriteAction writeAction;
    /**
     * Paging counters for the remote-id bar. getIrCode loads remoteids at index codeNumberAd minus
     * 2, so the start values 2 and 0 select index 0. Each press on first or three moves both
     * counters by one in the same direction.
     */
    private int codeNumberAd = 2;
    int codeNumberDe = 0;
    private List<Integer> remoteids = new ArrayList<Integer>();// 某品牌遥控器的集合
    private ImageView title_back, title_more;
    private TextView title_content;
    private MyReceiver receiver;
    private int id;
    private View customView;
    /**
     * Standard DVD key names, where index i is slot i + 1: "power" is slot 1, "ok" slot 5 and
     * digit "0" slot 17. fids and fnames must keep the same order and length of 26, because all
     * three are read with one shared index.
     */
    private String[] fkeys = {"power", "eject", "menu", "mute", "ok", "navigate_up", "navigate_down", "navigate_left", "navigate_right", "play", "pause", "stop", "rewind",
            "fast_forward", "previous", "next", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Function ids parallel to fkeys. They are parsed with Integer.valueOf only when a placeholder
     * row is built for a standard key the download lacks.
     */
    private String[] fids = {"1", "186", "45", "106", "42", "46", "47", "48", "49", "146", "166", "161", "141", "151", "201", "206", "56", "61", "66", "71", "76", "81", "86", "91",
            "96", "101"};
    /**
     * Display names parallel to fkeys, stored as fName in placeholder rows.
     */
    private String[] fnames = {"电源", "出仓", "菜单", "静音", "确认", "上", "下", "左", "右", "播放", "暂停", "停止", "快退", "快进", "上一曲", "下一曲", "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9"};
    /**
     * Working copies of fkeys. standardKeys gives slot numbers through indexOf. missingKeys starts
     * full and loses each standard key found in the download, leaving the keys that still need
     * placeholder rows.
     */
    private List<String> standardKeys = new ArrayList<String>();
    private List<String> missingKeys = new ArrayList<String>();
    private List<IrInfo> list = new ArrayList<IrInfo>();
    private MicroSmartApplication application;
    private LinearLayout chooseCodeButtom;
    /**
     * Carrier frequency taken from the last IrData of a download. It is stored on every downloaded
     * row and passed to sendCode for keys that have not been saved yet.
     */
    private int fre;
    private TextView first;
    private TextView second;
    private TextView three;
    private VerticalViewPager verticalViewPager;
    private LinearLayout search_gateway_view;
    private LinearLayout login_view;
    private LinearLayout show_buttomview;
    private LinearLayout show_topview;
    private int phonewith, phoneheight;
    private TextView back_txt, cross_txt, last_txt, next_txt, play_txt, push_txt, stop_txt;
    private FrameLayout numberhidden;
    private ImageView numbershow;
    private LinearLayout view_first;
    private LinearLayout view_sec;
    /**
     * Slot chosen by the most recent long press. A view that onLongClick does not list keeps the
     * previous value.
     */
    private int localFlag;
    private IrControlButtomAdapter adapter;
    /**
     * irIndex of the remote, taken from irInfoDao.nextIrIndex when the second button registers it.
     * The same value is written into IrInfo and into every IrCode row.
     */
    private int devices = 0;
    /**
     * Reused payload map for the "p4" property. It is cleared before each send, so it only ever
     * holds "IrPayload".
     */
    private Map<String, Object> hashMap = new HashMap<String, Object>();
    private CustomImagView tv_ok;
    private CustomImagView dvd_up;
    private CustomImagView dvd_left;
    private CustomImagView dvd_right;
    private CustomImagView dvd_down;

    /**
     * True once codes for the current remote are stored locally. Key clicks then go through
     * seedIrCode by slot instead of chooseIrCode by fkey, and long presses open learning.
     */
    private boolean isLoaclCode;
    /**
     * True for a reopened or freshly registered remote. Back then opens IrDeviceHomeActivity
     * instead of just finishing.
     */
    private boolean isAdd;
    /**
     * Local id of the current remote. While isChangeControl is true it still holds the previous
     * id, which the save calls receive. After those saves it is set to the new id.
     */
    private String irId_sec;
    /**
     * Copied from the sub-device's getDevAppId. With 10 the stored pulse is sent unchanged and the
     * switch and change-key options are hidden; with 208 Kookong is initialised and downloaded
     * codes are used.
     */
    private int appId;

    private List<String> irCodeList = new ArrayList<String>();
    /**
     * Device type written into IrInfo and the register request. The remote switcher in onClick
     * maps this same value 4 back to this activity.
     */
    private int irDevType = 4;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private DevicePropertyAction devicePropertyAction;
    /**
     * False while a batch of digit codes waits for the delayed flush. sendCode skips non-digit
     * sends until handler message 666 sets it back to true.
     */
    private boolean isFinish = true;
    /**
     * Slots of the digit keys "0" to "9", kept as strings so sendCode can match
     * String.valueOf(number) against them.
     */
    private String[] numbers = {"17", "18", "19", "20", "21", "22", "23", "24", "25", "26"};
    @Override
    protected int getContentViewID() {
        return R.layout.ir_dvdcontrol;
    }

    /**
     * Runs on the main thread and turns each callback result into UI or storage work, chosen by
     * msg.what. onDestroy sets it to null, which is why most posting code checks it first.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int msgWhat = msg.what;
            // Sent by MyReceiver when a key was reassigned elsewhere. That one key is redrawn, and
            // the grid is rebuilt from names of the codes queried with 1.
            if (msgWhat == 0) {// 切换按键
                int changeNumber = msg.arg1;
                ChangeKeyLayout(changeNumber);
                List<IrCode> codes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 1, application.getU_id());// 本地码库
                irKeys_sec.clear();
                for (int i = 0; i < codes.size(); i++) {
                    IrData.IrKey key = new IrData.IrKey();
                    key.fname = codes.get(i).getfName();
                    irKeys_sec.add(key);
                }
                adapter.setList(irKeys_sec);
            } else if (msgWhat == 1) {
                adapter.setList(irKeys_sec);
            }else if(msgWhat ==2){
                ToastUtil.showToast(context, R.string.successful);
            }else if (msgWhat == 3) {
                JSONObject object = (JSONObject) msg.obj;
                try {
                    int result = object.getInt("S");
                    if (result == 0) {
                        int id = object.getJSONArray("IDs").getInt(0);
                        String Timestamp = object.getString("Timestamp");
                        doResult(id, Timestamp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(msgWhat ==4){
                MyDialog.dismiss(progDialog);
            }else if(msgWhat ==5){
                MyDialog.dismiss(progDialog);
                ToastUtil.showToast(context, R.string.fail);
            }else if(msgWhat ==6){
                isAdd =true;
                title_more.setVisibility(View.VISIBLE);
                irbuttom.setVisibility(View.VISIBLE);
                chooseCodeButtom.setVisibility(View.INVISIBLE);
            }else if(msgWhat ==7){
                String irDevID = msg.getData().getString("irDevID");
                insertCodes(irDevID);
            }else if(msgWhat ==8){
                MyDialog.dismiss(progDialog);
                ToastUtil.showToast(context, R.string.fail);
            }else if(msgWhat ==666){
                String result = "";
                if(codeValues.size() ==1){
                    result = codeValues.get(0);
                }else {
                    for(int i =0;i<codeValues.size();i++){
                        if(i ==codeValues.size()-1){
                            result += codeValues.get(i)+"##";
                        }else {
                            result += codeValues.get(i)+"%%";
                        }
                    }
                }
                try {
                    hashMap.clear();
                    hashMap.put("IrPayload", result);
                    String timeStmap = DateUtil.getTimeStamp();
                    // Same envelope as an immediate send. The payload goes to the sub-device
                    // number, the wrapped command is sent through the gateway, and "p3" is passed
                    // along with it.
                    String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emptying the batch and resetting isFinish lets non-digit keys send immediately
                // again.
                codeValues.clear();
                isFinish=true;
            }

        }

        ;
    };
    /**
     * Compressed digit codes waiting for the delayed flush in handler message 666.
     */
    private List<String> codeValues = new ArrayList<String>();

    /**
     * 保存写表返回的遥控器信息及按键码
     * @param id
     * @param timestamp
     */
    protected void doResult(int id, String timestamp){
        // Saves the remote after a successful table write, then builds one IrCode row per
        // downloaded key plus one empty row per missing standard key. A downloaded key with a
        // standard fkey gets its slot (position plus one) as localFlag. Any other key gets 0 and
        // is also listed in the grid. Example: a download of power, ok and one extra key gives
        // rows with localFlag 1, 5 and 0, plus 24 placeholder rows.
        IrInfo irInfo = new IrInfo();
        irInfo.setId(id);
        irInfo.setUsername(application.getU_id());
        irInfo.setIrDevID(irId);
        irInfo.setMacAddr(deviceUID);
        irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
        irInfo.setBrandID(brandId);
        irInfo.setBrandName(cname);
        irInfo.setRemoteControlID(remoteid);
        irInfo.setIrDevName(IrDevName);
        irInfo.setIrDevType(irDevType);
        irInfo.setCombinedCode(1);
        irInfo.setIsShake("0");
        irInfo.setIrIndex(devices);
        irInfo.setMasterDevUid(masterDevUid);
        irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
        irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
        irInfo.setTimestamp(timestamp);
        // While switching remotes the previous id is passed with the new record; otherwise "0" is
        // passed.
        if (isChangeControl) {
            irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
        } else {
            irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
        }
        // Later screens, seedIrCode and onLongClick read the current remote from application.info,
        // so it is set before any code rows are used.
        application.info = irInfo;
        for (int i = 0; i < fkeys.length; i++) {
            standardKeys.add(fkeys[i]);
            missingKeys.add(fkeys[i]);
        }
        List<IrCode> codes = new ArrayList<IrCode>();
        for (int i = 0; i < irKeysSec.size(); i++) {
            if (standardKeys.contains(irKeysSec.get(i).fkey)) {
                IrCode code = new IrCode();
                code.setIrCodeID("kookongIRCodeId");
                code.setIrDevID(irId);
                // The slot is the key's position in standardKeys plus one, matching the numbers
                // that onClick and onLongClick pass on. A repeated fkey in the download yields a
                // second row with the same slot.
                code.setLocalFlag((standardKeys.indexOf(irKeysSec.get(i).fkey) + 1));
                code.setfID(irKeysSec.get(i).fid);
                code.setfKey(irKeysSec.get(i).fkey);
                code.setFre(fre);
                code.setfName(irKeysSec.get(i).fname);
                code.setIrCodeValue(irKeysSec.get(i).pulse);
                code.setCombinedCode(1);
                code.setIrCodeIndex(devices);
                code.setUsername(application.getU_id());
                codes.add(code);
                irKeys_fir.add(irKeysSec.get(i));
                missingKeys.remove(irKeysSec.get(i).fkey);
            } else {
                IrCode code = new IrCode();
                code.setIrCodeID("kookongIRCodeId");
                code.setIrDevID(irId);
                code.setLocalFlag(0);
                code.setfID(irKeysSec.get(i).fid);
                code.setfKey(irKeysSec.get(i).fkey);
                code.setFre(fre);
                code.setfName(irKeysSec.get(i).fname);
                code.setIrCodeValue(irKeysSec.get(i).pulse);
                code.setCombinedCode(1);
                code.setIrCodeIndex(devices);
                code.setUsername(application.getU_id());
                codes.add(code);
                irKeys_sec.add(irKeysSec.get(i));
            }
        }
        // Placeholder rows have an empty code value and frequency 0. Pressing such a key later
        // ends in the studytip toast in seedIrCode until a code is learned.
        if (missingKeys.size() > 0) {
            for (int i = 0; i < missingKeys.size(); i++) {
                IrCode code = new IrCode();
                code.setIrCodeID("");
                code.setIrDevID(irId);
                code.setLocalFlag((standardKeys.indexOf(missingKeys.get(i)) + 1));
                code.setfID(Integer.valueOf(fids[standardKeys.indexOf(missingKeys.get(i))]));
                code.setfKey(missingKeys.get(i));
                code.setFre(0);
                code.setfName(fnames[standardKeys.indexOf(missingKeys.get(i))]);
                code.setIrCodeValue("");
                code.setCombinedCode(1);
                code.setIrCodeIndex(devices);
                code.setUsername(application.getU_id());
                codes.add(code);
            }
        }
        // The grid shows only downloaded keys that have no standard slot.
        adapter.setList(irKeys_sec);
        // After saving, irId_sec becomes the new id and the switch flag is cleared, so later saves
        // pass "0".
        if (isChangeControl) {
            irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
            irId_sec = irId;
            isChangeControl = false;
        } else {
            irCodeDao.saveOrUpdateIrCodes(codes, "0");
            irId_sec = irId;
        }
        isLoaclCode = true;
    }

    /**
     * Builds the same rows as doResult for a given remote id, but does not save IrInfo.
     */
    private void insertCodes(String irDevID){
        // Clearing first means every call starts from all 26 standard keys. Without it, repeated
        // calls would append duplicates to both working lists.
        standardKeys.clear();
        missingKeys.clear();
        for (int i = 0; i < fkeys.length; i++) {
            standardKeys.add(fkeys[i]);
            missingKeys.add(fkeys[i]);
        }
        List<IrCode> codes = new ArrayList<IrCode>();
        for (int i = 0; i < irKeysSec.size(); i++) {
            if (standardKeys.contains(irKeysSec.get(i).fkey)) {
                IrCode code = new IrCode();
                code.setIrCodeID("kookongIRCodeId");
                code.setIrDevID(irDevID);
                code.setLocalFlag((standardKeys.indexOf(irKeysSec.get(i).fkey) + 1));
                code.setfID(irKeysSec.get(i).fid);
                code.setfKey(irKeysSec.get(i).fkey);
                code.setFre(fre);
                code.setfName(irKeysSec.get(i).fname);
                code.setIrCodeValue(irKeysSec.get(i).pulse);
                code.setCombinedCode(1);
                code.setIrCodeIndex(devices);
                code.setUsername(application.getU_id());
                codes.add(code);
                irKeys_fir.add(irKeysSec.get(i));
                missingKeys.remove(irKeysSec.get(i).fkey);
            } else {
                IrCode code = new IrCode();
                code.setIrCodeID("kookongIRCodeId");
                code.setIrDevID(irDevID);
                code.setLocalFlag(0);
                code.setfID(irKeysSec.get(i).fid);
                code.setfKey(irKeysSec.get(i).fkey);
                code.setFre(fre);
                code.setfName(irKeysSec.get(i).fname);
                code.setIrCodeValue(irKeysSec.get(i).pulse);
                code.setCombinedCode(1);
                code.setIrCodeIndex(devices);
                code.setUsername(application.getU_id());
                codes.add(code);
                irKeys_sec.add(irKeysSec.get(i));
            }
        }
        if (missingKeys.size() > 0) {
            for (int i = 0; i < missingKeys.size(); i++) {
                IrCode code = new IrCode();
                code.setIrCodeID("");
                code.setIrDevID(irDevID);
                code.setLocalFlag((standardKeys.indexOf(missingKeys.get(i)) + 1));
                code.setfID(Integer.valueOf(fids[standardKeys.indexOf(missingKeys.get(i))]));
                code.setfKey(missingKeys.get(i));
                code.setFre(0);
                code.setfName(fnames[standardKeys.indexOf(missingKeys.get(i))]);
                code.setIrCodeValue("");
                code.setCombinedCode(1);
                code.setIrCodeIndex(devices);
                code.setUsername(application.getU_id());
                codes.add(code);
            }
        }
        adapter.setList(irKeys_sec);
        // Same previous-id rule as doResult: the old id is passed only during a switch, then
        // irId_sec takes the new id.
        if (isChangeControl) {
            irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
            irId_sec = irDevID;
            isChangeControl = false;
        } else {
            irCodeDao.saveOrUpdateIrCodes(codes, "0");
            irId_sec = irDevID;
        }
        isLoaclCode = true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers with AppManager so onDestroy can remove it. Only the flag extra is read here;
        // everything else is rebuilt in initDate on each resume.
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        application = MicroSmartApplication.getInstance();
        flag = getIntent().getStringExtra("flag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receives pushed property updates in onAutoDeviceProperty. It is added on every resume
        // and removed in onDestroy.
        CmdListenerManage.getInstance().addDpautoListener(this);
        initDate();
    }

    /**
     * Rebuilds all state and views on each resume. A reopened remote takes its ids from
     * application.info and starts in local-code mode. A new remote takes its name, brand name and
     * brand id from the intent, with brandId -1 when the extra is absent. The method then wires
     * senders, receiver and layout, and starts loading codes for whichever mode applies.
     */
    private void initDate() {
        if (!TextUtils.isEmpty(flag)) {
            id = application.info.id;
            irId_sec = application.info.irDevID;
            brandId = application.info.brandID;
            deviceUID = application.info.macAddr;
            masterDevUid = application.info.masterDevUid;
            IrDevName = application.info.irDevName;
            remoteid = application.info.remoteControlID;
            isLoaclCode = true;
            isAdd = true;
            hostSubDevInfo =application.subDevInfo;
            // appId is read from application.subDevInfo here, before hostSubDevInfo is replaced by
            // the store lookup further down.
            appId = hostSubDevInfo.getDevAppId();
        } else {
            deviceUID = application.info.macAddr;
            masterDevUid = application.info.masterDevUid;
            hostSubDevInfo =application.subDevInfo;
            appId = hostSubDevInfo.getDevAppId();
            IrDevName = getIntent().getStringExtra("IrDevName");
            cname = getIntent().getStringExtra("cname");
            brandId = getIntent().getIntExtra("brandId", -1);
        }
        // Kookong is initialised only for appId 208; every KookongSDK call below runs regardless.
        if (appId == 208) {
            DeviceTool.initKookong(context);
        }
        phonewith = PhoneTool.getViewWandH(this)[0];
        phoneheight = PhoneTool.getViewWandH(this)[1];
        irInfoDao = new IrInfoDao(context);
        irCodeDao = new IrCodeDao(context);
        screenInfo = new ScreenInfo(this);
        irCodeAction = new DeviceSendIrCodeAction(context);
        irCodeAction.setSendIrCodeListener(this);
        writeAction =new MainFrameTableWriteAction(context);
        writeAction.setTableWrite(this);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        hostSubDevInfoDao =new HostSubDevInfoDao(context);
        progDialog =MyDialog.getMyDialog(context);
        // Replaces the sub-device taken from application with the stored record for this address
        // and gateway. Sub-device number, point, family and room later come from this object.
        hostSubDevInfo =hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID, masterDevUid);
        customView = LayoutInflater.from(context).inflate(R.layout.popup_dvd, null);
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initDate runs on every resume, so any earlier receiver is unregistered before a new one
        // is registered. This keeps a single receiver.
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        receiver = new MyReceiver();
        BroadcastUtil.recBroadcast(receiver, context, "IrDvdControlActivity");
        // initLayout must run first. initChangeKeyLayout sets text and visibility on
        // title_content, title_more, irbuttom and show_buttomview, and only initLayout looks those
        // views up.
        initLayout();
        initChangeKeyLayout();
        if (TextUtils.isEmpty(flag)) {
            // New remote: fetch all remote ids of this brand for type 4, then the key data of the
            // first id. Nothing is shown on failure. The keys are only ready once both requests
            // have answered.
            KookongSDK.getAllRemoteIds(4, brandId, 0, 0, new IRequestResult<RemoteList>() {
                @Override
                public void onSuccess(String s, RemoteList remoteListBean) {
                    remoteids = remoteListBean.rids;
                    KookongSDK.getIRDataById(remoteids.get(0) + "", new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String s, IrDataList irDataLists) {
                            List<IrData> irDatas = irDataLists.getIrDataList();
                            irKeys = new ArrayList<IrData.IrKey>();
                            irKeysSec = new ArrayList<IrData.IrKey>();
                            // Each pass overwrites the previous one, so only the last IrData
                            // entry's keys and frequency are kept.
                            for (int i = 0; i < irDatas.size(); i++) {
                                irKeys = irDatas.get(i).keys;
                                irKeysSec =irDatas.get(i).keys;
                                fre = irDatas.get(i).fre;
                            }
                        }

                        @Override
                        public void onFail(String s) {
                        }
                    });
                }

                @Override
                public void onFail(String s) {
                }
            });
        } else {
            // Reopened remote with appId 208. Codes already stored for this id are shown from the
            // store. If none are stored, the remote's data is downloaded and written with
            // insertCodes through message 7.
            if (appId == 208) {
                List<IrCode> irCodes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
                if (irCodes.size() == 0) {
                    KookongSDK.getIRDataById(remoteid + "", new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String s, IrDataList irDataLists) {
                            List<IrData> irDatas = irDataLists.getIrDataList();
                            irKeys = new ArrayList<IrData.IrKey>();
                            irKeysSec = new ArrayList<IrData.IrKey>();
                            for (int i = 0; i < irDatas.size(); i++) {
                                irKeys = irDatas.get(i).keys;
                                irKeysSec =irDatas.get(i).keys;
                                fre = irDatas.get(i).fre;
                            }
                            // insertCodes touches the adapter, so the write is posted to the
                            // handler rather than done in the SDK callback.
                            Message message =new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("irDevID", irId_sec);
                            message.setData(bundle);
                            message.what = 7;
                            if (handler != null) handler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String s) {
                            ToastUtil.showToast(context, R.string.getCodeFail);
                        }

                    });
                }else {
                    // Remote ids are refreshed in the background for the switch option, while the
                    // grid is filled at once from the names of stored codes queried with 1.
                    KookongSDK.getAllRemoteIds(4, brandId, 0, 0, new IRequestResult<RemoteList>() {
                        @Override
                        public void onSuccess(String s, RemoteList remoteListBean) {
                            remoteids = remoteListBean.rids;
                        }

                        @Override
                        public void onFail(String s) {
                        }
                    });
                    List<IrCode> codes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 1, application.getU_id());
                    irKeys_sec.clear();
                    for (int i = 0; i < codes.size(); i++) {
                        IrData.IrKey key = new IrData.IrKey();
                        key.fname = codes.get(i).getfName();
                        irKeys_sec.add(key);
                    }
                    Message message =new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }else {
                ircodes.clear();
                for (int i = 0; i < fids.length; i++) {
                    IrCode code = new IrCode();
                    code.setIrCodeID("");
                    code.setIrDevID(irId_sec);
                    code.setLocalFlag((i + 1));
                    code.setfID(Integer.valueOf(fids[i]));
                    code.setfKey(fkeys[i]);
                    code.setFre(0);
                    code.setfName(fnames[i]);
                    code.setIrCodeValue("");
                    code.setCombinedCode(1);
                    code.setIrCodeIndex(devices);
                    code.setUsername(application.getU_id());
                    ircodes.add(code);
                }
                irCodeDao.updateIrInfo(ircodes);
            }
        }
    }

    /**
     * 替换按键
     *
     * @param changeNumber
     */
    protected void ChangeKeyLayout(int changeNumber) {
        // Redraws one reassigned key. The stored list is read by position, and position n is
        // compared with fkeys entry n. If it still holds the standard key, the normal icon
        // returns; otherwise a generic image or the new name is shown. Numbers other than 1 to 3
        // and 9 to 15 change nothing. The list must have at least changeNumber + 1 entries.
        List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());// 本地码库
        switch (changeNumber) {
            case 1:
                if ((list.get(1).getfKey()).equals("eject")) {
                    dvdbb.setImgResource(R.drawable.ir_out);
                    dvdbb.setText(getString(R.string.chucang));
                } else {
                    dvdbb.setImgResource(R.drawable.change_image);
                    dvdbb.setText(list.get(1).getfName());
                }
                break;
            case 2:
                if ((list.get(2).getfKey()).equals("menu")) {
                    dvdcc.setImgResource(R.drawable.tvmenu);
                    dvdcc.setText(getString(R.string.caidang));
                } else {
                    dvdcc.setImgResource(R.drawable.change_image);
                    dvdcc.setText(list.get(2).getfName());
                }
                break;
            case 3:
                if ((list.get(3).getfKey()).equals("mute")) {
                    dvddd.setImgResource(R.drawable.ir_quiet);
                    dvddd.setText(getString(R.string.jingyin));
                } else {
                    dvddd.setImgResource(R.drawable.change_image);
                    dvddd.setText(list.get(3).getfName());
                }
                break;
            case 9:
                if (list.get(9).getfKey().equals("play")) {
                    play.setImageResource(R.drawable.ir_dvdplay);
                    play.setVisibility(View.VISIBLE);
                    play_txt.setVisibility(View.GONE);
                } else {
                    play.setVisibility(View.GONE);
                    play_txt.setText(list.get(9).getfName());
                    play_txt.setVisibility(View.VISIBLE);
                }
                break;
            case 10:
                if (list.get(10).getfKey().equals("pause")) {
                    push.setImageResource(R.drawable.ir_dvdpush);
                    push.setVisibility(View.VISIBLE);
                    push_txt.setVisibility(View.GONE);
                } else {
                    push.setVisibility(View.GONE);
                    push_txt.setText(list.get(10).getfName());
                    push_txt.setVisibility(View.VISIBLE);
                }
                break;
            case 11:
                if (list.get(11).getfKey().equals("stop")) {
                    stop.setImageResource(R.drawable.ir_dvdstop);
                    stop.setVisibility(View.VISIBLE);
                    stop_txt.setVisibility(View.GONE);
                } else {
                    stop.setVisibility(View.GONE);
                    stop_txt.setText(list.get(11).getfName());
                    stop_txt.setVisibility(View.VISIBLE);
                }
                break;
            case 12:
                if (list.get(12).getfKey().equals("rewind")) {
                    back.setImageResource(R.drawable.dvd_back);
                    back.setVisibility(View.VISIBLE);
                    back_txt.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.GONE);
                    back_txt.setText(list.get(12).getfName());
                    back_txt.setVisibility(View.VISIBLE);
                }
                break;
            case 13:
                if ((list.get(13).getfKey()).equals("fast_forward")) {
                    cross.setImageResource(R.drawable.dvd_cross);
                    cross.setVisibility(View.VISIBLE);
                    cross_txt.setVisibility(View.GONE);
                } else {
                    cross.setVisibility(View.GONE);
                    cross_txt.setText(list.get(13).getfName());
                    cross_txt.setVisibility(View.VISIBLE);
                }
                break;
            case 14:
                if ((list.get(14).getfKey()).equals("previous")) {
                    last.setImageResource(R.drawable.dvd_last);
                    last.setVisibility(View.VISIBLE);
                    last_txt.setVisibility(View.GONE);
                } else {
                    last.setVisibility(View.GONE);
                    last_txt.setText(list.get(14).getfName());
                    last_txt.setVisibility(View.VISIBLE);
                }
                break;
            case 15:
                if ((list.get(15).getfKey()).equals("next")) {
                    next.setImageResource(R.drawable.dvd_next);
                    next.setVisibility(View.VISIBLE);
                    next_txt.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.GONE);
                    next_txt.setText(list.get(15).getfName());
                    next_txt.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    private void initChangeKeyLayout() {
        // Sets up the reassignable keys: eject, menu, mute and the seven transport keys. A new
        // remote always shows the standard icons. A reopened remote checks each stored row by
        // position and uses the standard icon when the list is too short for that position.
        if (TextUtils.isEmpty(flag)) {
            dvdbb = (CustomImageTextView) findViewById(R.id.dvdbb);
            dvdbb.setImgResource(R.drawable.ir_out);
            dvdbb.setText(getString(R.string.chucang));
            dvdbb.setOnClickListener(this);
            dvdbb.setOnLongClickListener(this);
            dvdcc = (CustomImageTextView) findViewById(R.id.dvdcc);
            dvdcc.setImgResource(R.drawable.tvmenu);
            dvdcc.setText(getString(R.string.caidang));
            dvdcc.setOnClickListener(this);
            dvdcc.setOnLongClickListener(this);
            dvddd = (CustomImageTextView) findViewById(R.id.dvddd);
            dvddd.setImgResource(R.drawable.ir_quiet);
            dvddd.setText(getString(R.string.jingyin));
            dvddd.setOnClickListener(this);
            dvddd.setOnLongClickListener(this);
            play = (ImageView) findViewById(R.id.play);
            play_txt = (TextView) findViewById(R.id.play_txt);
            push = (ImageView) findViewById(R.id.push);
            push_txt = (TextView) findViewById(R.id.push_txt);
            stop = (ImageView) findViewById(R.id.stop);
            stop_txt = (TextView) findViewById(R.id.stop_txt);
            back = (ImageView) findViewById(R.id.back);
            back_txt = (TextView) findViewById(R.id.back_txt);
            cross = (ImageView) findViewById(R.id.cross);
            cross_txt = (TextView) findViewById(R.id.cross_txt);
            last = (ImageView) findViewById(R.id.last);
            last_txt = (TextView) findViewById(R.id.last_txt);
            next = (ImageView) findViewById(R.id.next);
            next_txt = (TextView) findViewById(R.id.next_txt);
            if (IrDevName != null) {
                title_content.setText(IrDevName);
            }
        } else {
            // A reopened remote already has codes, so the more menu and key area show at once
            // instead of waiting for message 6.
            title_content.setText(application.info.irDevName);
            title_more.setVisibility(View.VISIBLE);
            irbuttom.setVisibility(View.VISIBLE);
            // appId 10 hides the handle that scrolls to the lower panel; 208 shows it.
            if (appId == 10) {
                show_buttomview.setVisibility(View.INVISIBLE);
            } else if (appId == 208) {
                show_buttomview.setVisibility(View.VISIBLE);
            }
            List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());// 本地码库
            dvdbb = (CustomImageTextView) findViewById(R.id.dvdbb);
            dvdbb.setOnClickListener(this);
            dvdbb.setOnLongClickListener(this);
            if (list.size() > 1) {
                if ((list.get(1).getfKey()).equals("eject")) {
                    dvdbb.setImgResource(R.drawable.ir_out);
                    dvdbb.setText(getString(R.string.chucang));
                } else {
                    dvdbb.setImgResource(R.drawable.change_image);
                    dvdbb.setText(list.get(1).getfName());
                }
            } else {
                dvdbb.setImgResource(R.drawable.ir_out);
                dvdbb.setText(getString(R.string.chucang));
            }
            dvdcc = (CustomImageTextView) findViewById(R.id.dvdcc);
            dvdcc.setOnClickListener(this);
            dvdcc.setOnLongClickListener(this);
            if (list.size() > 2) {
                if ((list.get(2).getfKey()).equals("menu")) {
                    dvdcc.setImgResource(R.drawable.tvmenu);
                    dvdcc.setText(getString(R.string.caidang));
                } else {
                    dvdcc.setImgResource(R.drawable.change_image);
                    dvdcc.setText(list.get(2).getfName());
                }
            } else {
                dvdcc.setImgResource(R.drawable.tvmenu);
                dvdcc.setText(getString(R.string.caidang));
            }
            dvddd = (CustomImageTextView) findViewById(R.id.dvddd);
            dvddd.setOnClickListener(this);
            dvddd.setOnLongClickListener(this);
            if (list.size() > 3) {
                if ((list.get(3).getfKey()).equals("mute")) {
                    dvddd.setImgResource(R.drawable.ir_quiet);
                    dvddd.setText(getString(R.string.jingyin));
                } else {
                    dvddd.setImgResource(R.drawable.change_image);
                    dvddd.setText(list.get(3).getfName());
                }
            } else {
                dvddd.setImgResource(R.drawable.ir_quiet);
                dvddd.setText(getString(R.string.jingyin));
            }
            play = (ImageView) findViewById(R.id.play);
            play_txt = (TextView) findViewById(R.id.play_txt);
            if (list.size() > 9) {
                if (list.get(9).getfKey().equals("play")) {
                    play.setImageResource(R.drawable.ir_dvdplay);
                    play.setVisibility(View.VISIBLE);
                    play_txt.setVisibility(View.GONE);
                } else {
                    play.setVisibility(View.GONE);
                    play_txt.setText(list.get(9).getfName());
                    play_txt.setVisibility(View.VISIBLE);
                }
            } else {
                play.setImageResource(R.drawable.ir_dvdplay);
                play.setVisibility(View.VISIBLE);
                play_txt.setVisibility(View.GONE);
            }
            push = (ImageView) findViewById(R.id.push);
            push_txt = (TextView) findViewById(R.id.push_txt);
            if (list.size() > 10) {
                if (list.get(10).getfKey().equals("pause")) {
                    push.setVisibility(View.VISIBLE);
                    push.setImageResource(R.drawable.ir_dvdpush);
                    push_txt.setVisibility(View.GONE);
                } else {
                    push.setVisibility(View.GONE);
                    push_txt.setText(list.get(10).getfName());
                    push_txt.setVisibility(View.VISIBLE);
                }
            } else {
                push.setVisibility(View.VISIBLE);
                push.setImageResource(R.drawable.ir_dvdpush);
                push_txt.setVisibility(View.GONE);
            }
            stop = (ImageView) findViewById(R.id.stop);
            stop_txt = (TextView) findViewById(R.id.stop_txt);
            if (list.size() > 11) {
                if (list.get(11).getfKey().equals("stop")) {
                    stop.setVisibility(View.VISIBLE);
                    stop.setImageResource(R.drawable.ir_dvdstop);
                    stop_txt.setVisibility(View.GONE);
                } else {
                    stop.setVisibility(View.GONE);
                    stop_txt.setText(list.get(11).getfName());
                    stop_txt.setVisibility(View.VISIBLE);
                }
            } else {
                stop.setVisibility(View.VISIBLE);
                stop.setImageResource(R.drawable.ir_dvdstop);
                stop_txt.setVisibility(View.GONE);
            }
            back = (ImageView) findViewById(R.id.back);
            back_txt = (TextView) findViewById(R.id.back_txt);
            if (list.size() > 12) {
                if (list.get(12).getfKey().equals("rewind")) {
                    back.setVisibility(View.VISIBLE);
                    back.setImageResource(R.drawable.dvd_back);
                    back_txt.setVisibility(View.GONE);
                } else {
                    back.setVisibility(View.GONE);
                    back_txt.setText(list.get(12).getfName());
                    back_txt.setVisibility(View.VISIBLE);
                }
            } else {
                back.setVisibility(View.VISIBLE);
                back.setImageResource(R.drawable.dvd_back);
                back_txt.setVisibility(View.GONE);
            }
            cross = (ImageView) findViewById(R.id.cross);
            cross_txt = (TextView) findViewById(R.id.cross_txt);
            if (list.size() > 13) {
                if ((list.get(13).getfKey()).equals("fast_forward")) {
                    cross.setVisibility(View.VISIBLE);
                    cross.setImageResource(R.drawable.dvd_cross);
                    cross_txt.setVisibility(View.GONE);
                } else {
                    cross.setVisibility(View.GONE);
                    cross_txt.setText(list.get(13).getfName());
                    cross_txt.setVisibility(View.VISIBLE);
                }
            } else {
                cross.setVisibility(View.VISIBLE);
                cross.setImageResource(R.drawable.dvd_cross);
                cross_txt.setVisibility(View.GONE);
            }
            last = (ImageView) findViewById(R.id.last);
            last_txt = (TextView) findViewById(R.id.last_txt);
            if (list.size() > 14) {
                if ((list.get(14).getfKey()).equals("previous")) {
                    last.setVisibility(View.VISIBLE);
                    last.setImageResource(R.drawable.dvd_last);
                    last_txt.setVisibility(View.GONE);
                } else {
                    last.setVisibility(View.GONE);
                    last_txt.setText(list.get(14).getfName());
                    last_txt.setVisibility(View.VISIBLE);
                }
            } else {
                last.setVisibility(View.VISIBLE);
                last.setImageResource(R.drawable.dvd_last);
                last_txt.setVisibility(View.GONE);
            }
            next = (ImageView) findViewById(R.id.next);
            next_txt = (TextView) findViewById(R.id.next_txt);
            if (list.size() > 15) {
                if ((list.get(15).getfKey()).equals("next")) {
                    next.setVisibility(View.VISIBLE);
                    next.setImageResource(R.drawable.dvd_next);
                    next_txt.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.GONE);
                    next_txt.setText(list.get(15).getfName());
                    next_txt.setVisibility(View.VISIBLE);
                }
            } else {
                next.setVisibility(View.VISIBLE);
                next.setImageResource(R.drawable.dvd_next);
                next_txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the fixed views and attaches click and long-click listeners. Each shaped key gets a
     * BitmpTouchChecker built from the decoded image of its shape.
     */
    private void initLayout() {
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setImageResource(R.drawable.ehome_more);
        title_more.setVisibility(View.INVISIBLE);
        title_more.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        dvdaa = (CustomImageTextView) findViewById(R.id.dvdaa);
        dvdaa.setImgResource(R.drawable.tvpower);
        dvdaa.setText(getString(R.string.Power));
        dvdaa.setOnClickListener(this);
        dvdaa.setOnLongClickListener(this);
        tv_ok = (CustomImagView) findViewById(R.id.tv_ok);
        bitmap_tv_ok = BitmapFactory.decodeResource(getResources(), R.drawable.irtvok_a);
        tv_ok.setTouchChecker(new BitmpTouchChecker(bitmap_tv_ok));
        tv_ok.setOnClickListener(this);
        tv_ok.setOnLongClickListener(this);
        dvd_up = (CustomImagView) findViewById(R.id.dvd_up);
        bitmap_dvd_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvupa_a);
        dvd_up.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_up));
        dvd_up.setOnClickListener(this);
        dvd_up.setOnLongClickListener(this);
        dvd_left = (CustomImagView) findViewById(R.id.dvd_left);
        bitmap_dvd_left = BitmapFactory.decodeResource(getResources(), R.drawable.irtvlefta_a);
        dvd_left.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_left));
        dvd_left.setOnClickListener(this);
        dvd_left.setOnLongClickListener(this);
        dvd_right = (CustomImagView) findViewById(R.id.dvd_right);
        bitmap_dvd_right = BitmapFactory.decodeResource(getResources(), R.drawable.irtvrighta_a);
        dvd_right.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_right));
        dvd_right.setOnClickListener(this);
        dvd_right.setOnLongClickListener(this);
        dvd_down = (CustomImagView) findViewById(R.id.dvd_down);
        bitmap_dvd_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvdowna_a);
        dvd_down.setTouchChecker(new BitmpTouchChecker(bitmap_dvd_down));
        dvd_down.setOnClickListener(this);
        dvd_down.setOnLongClickListener(this);
        dvdplay = (CustomImagView) findViewById(R.id.dvdplay);
        ir_left_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_left_b);
        dvdplay.setTouchChecker(new BitmpTouchChecker(ir_left_b));
        dvdplay.setOnClickListener(this);
        dvdplay.setOnLongClickListener(this);
        dvdpush = (CustomImagView) findViewById(R.id.dvdpush);
        ir_middle_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_middle_b);
        dvdpush.setTouchChecker(new BitmpTouchChecker(ir_middle_b));
        dvdpush.setOnClickListener(this);
        dvdpush.setOnLongClickListener(this);
        dvdstop = (CustomImagView) findViewById(R.id.dvdstop);
        ir_right_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_right_b);
        dvdstop.setTouchChecker(new BitmpTouchChecker(ir_right_b));
        dvdstop.setOnClickListener(this);
        dvdstop.setOnLongClickListener(this);
        dvdback = (CustomImagView) findViewById(R.id.dvdback);
        irdvd_left_b = BitmapFactory.decodeResource(getResources(), R.drawable.irdvd_left_b);
        dvdback.setTouchChecker(new BitmpTouchChecker(irdvd_left_b));
        dvdback.setOnClickListener(this);
        dvdback.setOnLongClickListener(this);
        dvdcross = (CustomImagView) findViewById(R.id.dvdcross);
        irdvd_right_b = BitmapFactory.decodeResource(getResources(), R.drawable.irdvd_right_b);
        dvdcross.setTouchChecker(new BitmpTouchChecker(irdvd_right_b));
        dvdcross.setOnClickListener(this);
        dvdcross.setOnLongClickListener(this);
        dvdlast = (CustomImagView) findViewById(R.id.dvdlast);
        // Previous and next reuse the rewind and fast-forward shapes, so those bitmaps are decoded
        // once and shared.
        dvdlast.setTouchChecker(new BitmpTouchChecker(irdvd_left_b));
        dvdlast.setOnClickListener(this);
        dvdlast.setOnLongClickListener(this);
        dvdnext = (CustomImagView) findViewById(R.id.dvdnext);
        dvdnext.setTouchChecker(new BitmpTouchChecker(irdvd_right_b));
        dvdnext.setOnClickListener(this);
        dvdnext.setOnLongClickListener(this);
        irbuttom = (ViewGroup) findViewById(R.id.irbuttom);
        number1 = (CustomImagView) findViewById(R.id.number1);
        irstbnumber_left_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_left_b);
        number1.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
        number1.setOnClickListener(this);
        number1.setOnLongClickListener(this);
        number2 = (CustomImagView) findViewById(R.id.number2);
        irstbnumber_middle_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_middle_b);
        number2.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
        number2.setOnClickListener(this);
        number2.setOnLongClickListener(this);
        number3 = (CustomImagView) findViewById(R.id.number3);
        irstbnumber_right_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_right_b);
        number3.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
        number3.setOnClickListener(this);
        number3.setOnLongClickListener(this);
        number4 = (CustomImagView) findViewById(R.id.number4);
        number4.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
        number4.setOnClickListener(this);
        number4.setOnLongClickListener(this);
        number5 = (CustomImagView) findViewById(R.id.number5);
        number5.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
        number5.setOnClickListener(this);
        number5.setOnLongClickListener(this);
        number6 = (CustomImagView) findViewById(R.id.number6);
        number6.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
        number6.setOnClickListener(this);
        number6.setOnLongClickListener(this);
        number7 = (CustomImagView) findViewById(R.id.number7);
        number7.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
        number7.setOnClickListener(this);
        number7.setOnLongClickListener(this);
        number8 = (CustomImagView) findViewById(R.id.number8);
        number8.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
        number8.setOnClickListener(this);
        number8.setOnLongClickListener(this);
        number9 = (CustomImagView) findViewById(R.id.number9);
        number9.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
        number9.setOnClickListener(this);
        number9.setOnLongClickListener(this);
        number10 = (CustomImagView) findViewById(R.id.number10);
        number10.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
        number10.setOnClickListener(this);
        number11 = (CustomImagView) findViewById(R.id.number11);
        number11.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
        number11.setOnClickListener(this);
        number11.setOnLongClickListener(this);
        number12 = (CustomImagView) findViewById(R.id.number12);
        number12.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
        number12.setOnClickListener(this);
        chooseCodeButtom = (LinearLayout) findViewById(R.id.chooseCodeButtom);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (140 * phoneheight) / 1136);
        first = (TextView) findViewById(R.id.first);
        first.setOnClickListener(this);
        second = (TextView) findViewById(R.id.second);
        second.setOnClickListener(this);
        three = (TextView) findViewById(R.id.three);
        three.setOnClickListener(this);
        // The view pager starts at the top. show_buttomview scrolls it down by the screen height
        // and show_topview scrolls it back to 0.
        verticalViewPager = (VerticalViewPager) findViewById(R.id.login_root_view);
        verticalViewPager.initValue(0, 0);
        verticalViewPager.setOnClickListener(this);

        // find view
        login_view = (LinearLayout) findViewById(R.id.login_view);
        search_gateway_view = (LinearLayout) findViewById(R.id.search_gateway_view);

        show_buttomview = (LinearLayout) findViewById(R.id.show_buttomview);
        show_buttomview.setOnClickListener(this);
        show_topview = (LinearLayout) findViewById(R.id.show_topview);
        show_topview.setOnClickListener(this);
        numberhidden = (FrameLayout) findViewById(R.id.numberhidden);
        numberhidden.setOnClickListener(this);
        numbershow = (ImageView) findViewById(R.id.numbershow);
        numbershow.setOnClickListener(this);
        view_first = (LinearLayout) findViewById(R.id.view_first);
        view_sec = (LinearLayout) findViewById(R.id.view_sec);
        gridView = (GridView) findViewById(R.id.otherkey);
        // The adapter starts on the initial irKeys list; later contents arrive through setList.
        adapter = new IrControlButtomAdapter((Activity) context, irKeys);
        gridView.setAdapter(adapter);
    }

    /**
     * 学习按键发送遥控命令
     *
     * @param number
     */
    private void seedIrCode(int number) {
        if (application.info.isShake.equals("0")) {

        }
        // seedIrCode sends the stored code for a slot. Sending needs a gateway; without one a
        // prompt offers to open IrStbSetActivity.
        if (!TextUtils.isEmpty(masterDevUid)) {
            // Looks up the stored row for the slot of the remote in application.info. Placeholder
            // and never-learned rows have an empty code value.
            IrCode irCode = irInfoDao.queryIrCode(application.getU_id(), deviceUID, application.info.irDevID, number);
            String pulse = irCode.getIrCodeValue();
            if (TextUtils.isEmpty(pulse)) {
                ToastUtil.showToastCenter(context, R.string.studytip);
            } else {
                sendCode(pulse, irCode.getFre(), irCode.getfID(), irCode.getfKey(), irCode.getfName(), number);
            }
        } else {
            PromptPopUtil.getInstance().showPromptPop(context, getString(R.string.controlnoIrDevice_isBinding), getString(R.string.confirm), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PromptPopUtil.getInstance().dismissPop();
                    startActivity(new Intent(context, IrStbSetActivity.class));
                }
            });
        }
    }

    /**
     * 通过微联服务发送遥控代码
     *
     * @param pulse
     * @param fre
     * @param fid
     * @param fkey
     * @param fname
     */
    private void sendCode(String pulse, int fre, int fid, String fkey, String fname, int number) {
       // Sends one key. With appId 10 the pulse goes out unchanged in a p4 property through the
       // gateway. Otherwise the pulse is first posted to the third-party endpoint, then compressed
       // natively with its frequency, and either queued as a digit or sent at once. A progress
       // dialog stays up until a reply message closes it.
       String result;
        if(appId ==10){
            result = pulse;
            try {
                hashMap.clear();
                hashMap.put("IrPayload", result);
                String timeStmap = DateUtil.getTimeStamp();
                String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
                if (p4 != null) {
                    String ss = CmdManager.deviceProperty("p4", p4);
                    devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
                }
                MyDialog.show(context, progDialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // The relay request carries the remote id, the frequency and a one-element "irs" JSON
            // array describing this key.
            RequestParams params = new RequestParams("UTF-8");
            params.addQueryStringParameter("appId", Constant.APPID);
            String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
            params.addQueryStringParameter("accessToken", tokeId);
            params.addQueryStringParameter("rid", remoteid + "");
            params.addQueryStringParameter("type", "1");
            params.addQueryStringParameter("fre", "" + fre);
            JSONArray jsonArray = new JSONArray();
            Map<String, String> map = new HashMap<String, String>();
            map.put("fid", "" + fid);
            map.put("fkey", fkey);
            map.put("fname", fname);
            map.put("pulse", pulse);
            jsonArray.add(map);
            params.addQueryStringParameter("irs", jsonArray.toString());
            HttpRequest.getInstance().sendPostRequest(IrDeviceThirdCallBack, getThirdIr, params);
            result = Native.getInstance().irCodeCompress(pulse, fre);
            String num = String.valueOf(number);
            // Digit slots 17 to 26 are batched. Each digit press adds its code and restarts a
            // one-second timer, so pressing 1 then 2 quickly sends one joined payload a second
            // after the 2.
            Set<String> set = new HashSet<>(Arrays.asList(numbers));
            if(set.contains(num)){
                isFinish = false;
                codeValues.add(result);
                if(handler.hasMessages(sendCode))
                    handler.removeMessages(sendCode);
                handler.sendEmptyMessageDelayed(sendCode,1000);
            }else {
                // A non-digit key pressed while a batch is pending is not sent. chooseIrCode
                // passes -1, so codes being tried are never batched.
                if(isFinish){
                    try {
                        hashMap.clear();
                        hashMap.put("IrPayload", result);
                        String timeStmap = DateUtil.getTimeStamp();
                        String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
                        if (p4 != null) {
                            String ss = CmdManager.deviceProperty("p4", p4);
                            devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
                        }
                        MyDialog.show(context, progDialog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /**
     * Dispatches every click. In local mode, keys with a slot send the stored code. Otherwise the
     * press count rises and the downloaded code is tried by fkey. Number keys only act in local
     * mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // A reopened or just-added remote returns to the device home screen; a remote
                // still being set up simply finishes.
                if(isAdd){
                    Intent intent =new Intent(context,IrDeviceHomeActivity.class);
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
            case R.id.title_more:// 更多
                // The popup's item listeners are attached again on each open, replacing the
                // previous ones. A touch on the popup background closes it.
                DialogShowUtil.showPopWindowWithDif(popupwindow, v);
                customView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        }
                        return false;
                    }
                });
                LinearLayout changeIrDevice = (LinearLayout) customView.findViewById(R.id.changeIrDevice);
                changeIrDevice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        }
                        // Lists the other remotes on this sub-device. The current one is removed
                        // by name, and only the first match.
                        list = irInfoDao.queryIrDevicesByMacAddr(deviceUID, application.getU_id(),masterDevUid);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).irDevName.equals(application.info.irDevName)) {
                                list.remove(i);
                                break;
                            }
                        }
                        PromptPopUtil.getInstance().showChangeIrDevicePopupwindow(context, list, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                                PromptPopUtil.getInstance().dismissPop();
                                Intent intent = new Intent(context, IrDeviceHomeActivity.class);
                                startActivity(intent);

                                application.info = null;
                                application.info = new IrInfo();
                                // The chosen remote becomes application.info before its control
                                // screen starts, so the target activity reads it in initDate under
                                // flag "HomePage". Type 4 opens this activity again. Type 5
                                // depends on appId, and a type without a screen shows a toast.
                                application.info = list.get(position);
                                Intent controlintent = null;
                                int type = list.get(position).irDevType;
                                switch (type) {
                                    case 1:
                                        controlintent = new Intent(context, IrStbControlActivity.class);
                                        break;
                                    case 4:
                                        controlintent = new Intent(context, IrDvdControlActivity.class);
                                        break;
                                    case 2:
                                        controlintent = new Intent(context, IrTVControlActivity.class);
                                        break;
                                    case 3:
                                        controlintent = new Intent(context, IrBoxControlActivity.class);
                                        break;
                                    case 5:
                                        if (appId == 10) {
                                            controlintent = new Intent(context, IrOldAirControlActivity.class);// 老的红外空调
                                        } else if (appId == 208) {
                                            controlintent = new Intent(context, IrAirControlActivity.class);
                                        }
                                        break;
                                    case 0:
                                        controlintent = new Intent(context, IrCustomControlActivity.class);
                                        break;
                                    default:
                                        break;
                                }
                                if (controlintent != null) {
                                    controlintent.putExtra("flag", "HomePage");
                                    startActivity(controlintent);
                                } else {
                                    ToastUtil.showToast(context, R.string.zanbu);
                                }
                            }

                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PromptPopUtil.getInstance().dismissPop();
                                startActivity(new Intent(context, IrChooseDeviceActivity.class));
                            }
                        });
                    }
                });

                LinearLayout changeControl = (LinearLayout) customView.findViewById(R.id.changeControl);
                if (appId == 10) {
                    changeControl.setVisibility(View.GONE);
                }
                changeControl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Switching needs at least two remote ids for the brand.
                        if (remoteids.size() <= 1) {
                            ToastUtil.showToast(context, R.string.onlyOne);
                        } else {
                            if (popupwindow != null && popupwindow.isShowing()) {
                                popupwindow.dismiss();
                            }
                            changeControl();
                        }
                    }
                });

                LinearLayout changekey = (LinearLayout) customView.findViewById(R.id.changekey);
                if (appId == 10) {
                    changekey.setVisibility(View.GONE);
                }
                changekey.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        }
                        // Key reassignment runs as a fragment placed in dvd_content and added to
                        // the back stack. onKeyDown only leaves the screen on back when that stack
                        // is empty.
                        IrDvdChangeKeyFragment fragment = new IrDvdChangeKeyFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.dvd_content, fragment);
                        transaction.addToBackStack("IrDvdChangeKeyFragment");
                        transaction.commit();
                    }
                });
                LinearLayout dvdset = (LinearLayout) customView.findViewById(R.id.dvdset);
                dvdset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupwindow != null && popupwindow.isShowing()) {
                            popupwindow.dismiss();
                        }
                        Intent intent = new Intent(context, IrStbSetActivity.class);
                        // The returned "name" becomes the title in onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                });
                break;
            // Reveals the lower panel and scrolls the pager down by one screen height.
            case R.id.show_buttomview:
                search_gateway_view.setVisibility(View.VISIBLE);
                verticalViewPager.smoothScrollTo(screenInfo.getHeight());
                break;
            case R.id.first:
                // Previous remote. With three ids on the last page (Ad 4, De 2), it moves to Ad 3,
                // De 1 and loads index 1. From De 1 it resets to Ad 2, De 0, hides first and loads
                // index 0.
                if (codeNumberDe == 1) {
                    first.setVisibility(View.INVISIBLE);
                    codeNumberDe = 0;
                    codeNumberAd = 2;
                    three.setText(R.string.changeNext);
                    getIrCode();
                } else {
                    String mode = getResources().getString(R.string.ircodelist);
                    codeNumberDe--;
                    String left = String.format(mode, codeNumberDe);
                    first.setText("<" + left);
                    codeNumberAd--;
                    String right = String.format(mode, codeNumberAd);
                    three.setText(right + ">");
                    three.setVisibility(View.VISIBLE);
                    getIrCode();
                }
                break;
            case R.id.second:// 添加遥控
                // Registers the tried remote with the server; the reply arrives in
                // IrDeviceCallBack. During a switch the old id is also sent, encoded with
                // AESNewutil.
                devices = irInfoDao.nextIrIndex(application.getU_id(), deviceUID);
                RequestParams params = new RequestParams("UTF-8");
                params.addQueryStringParameter("appId", Constant.APPID);
                String tokeId = MicroSmartApplication.getInstance().getCurrentUser().getAccessToken();
                params.addQueryStringParameter("accessToken", tokeId);
                if (isChangeControl){
                    params.addQueryStringParameter("irId", AESNewutil.Encode2str(irId_sec, 0));
                }
                params.addQueryStringParameter("deviceId", masterDevUid);
                params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
                params.addQueryStringParameter("point",hostSubDevInfo.getDevPoint()+"");
                params.addQueryStringParameter("brandId", brandId+"");
                params.addQueryStringParameter("rid", remoteid + "");
                params.addQueryStringParameter("irIndex", devices + "");
                params.addQueryStringParameter("irName", IrDevName);
                params.addQueryStringParameter("combined", "1");
                params.addQueryStringParameter("deviceType", irDevType+"");
                HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
                break;
            case R.id.three:
                // A brand with a single remote has nowhere to page to.
                if (remoteids.size() == 1) {
                    three.setText(R.string.noMore);
                    return;
                }
                // Next remote. With three ids from the start, Ad 2 becomes 3, index 1 is loaded
                // and both labels are set. Pressing again with Ad 3 equal to the size moves to Ad
                // 4, loads index 2, hides three and shows the buhaoyong text on first.
                if (codeNumberAd == remoteids.size()) {
                    first.setText(R.string.buhaoyong);
                    three.setVisibility(View.INVISIBLE);
                    codeNumberDe++;
                    codeNumberAd++;
                    getIrCode();
                } else {
                    String mode = getResources().getString(R.string.ircodelist);
                    codeNumberDe++;
                    String left = String.format(mode, codeNumberDe);
                    first.setText("<" + left);
                    first.setVisibility(View.VISIBLE);
                    codeNumberAd++;
                    String right = String.format(mode, codeNumberAd);
                    three.setText(right + ">");
                    getIrCode();
                }
                break;
            case R.id.tv_ok:
                // tv_ok is slot 5, the "ok" entry of fkeys.
                if (isLoaclCode) {
                    seedIrCode(5);
                } else {
                    number++;
                    chooseIrCode("ok");
                }
                break;
            // Digits 1 to 9 map to slots 18 to 26, and number11 to slot 17 for "0". These are the
            // slots that sendCode batches.
            case R.id.number1:
                if (isLoaclCode) {
                    seedIrCode(18);
                }
                break;
            case R.id.number2:
                if (isLoaclCode) {
                    seedIrCode(19);
                }
                break;
            case R.id.number3:
                if (isLoaclCode) {
                    seedIrCode(20);
                }
                break;
            case R.id.number4:
                if (isLoaclCode) {
                    seedIrCode(21);
                }
                break;
            case R.id.number5:
                if (isLoaclCode) {
                    seedIrCode(22);
                }
                break;
            case R.id.number6:
                if (isLoaclCode) {
                    seedIrCode(23);
                }
                break;
            case R.id.number7:
                if (isLoaclCode) {
                    seedIrCode(24);
                }
                break;
            case R.id.number8:
                if (isLoaclCode) {
                    seedIrCode(25);
                }
                break;
            case R.id.number9:
                if (isLoaclCode) {
                    seedIrCode(26);
                }
                break;
            case R.id.number11:
                if (isLoaclCode) {
                    seedIrCode(17);
                }
                break;

            case R.id.show_topview:
                verticalViewPager.smoothScrollTo(0);
                break;
            case R.id.dvdaa:
                if (isLoaclCode) {
                    seedIrCode(1);
                } else {
                    number++;
                    chooseIrCode("power");
                }
                break;
            case R.id.dvdbb:
                if (isLoaclCode) {
                    seedIrCode(2);
                } else {
                    number++;
                    chooseIrCode("eject");
                }
                break;
            case R.id.dvdcc:
                if (isLoaclCode) {
                    seedIrCode(3);
                } else {
                    number++;
                    chooseIrCode("menu");
                }
                break;
            case R.id.dvddd:
                if (isLoaclCode) {
                    seedIrCode(4);
                } else {
                    number++;
                    chooseIrCode("mute");
                }
                break;

            case R.id.dvd_up:
                if (isLoaclCode) {
                    seedIrCode(6);
                } else {
                    number++;
                    chooseIrCode("navigate_up");
                }
                break;
            case R.id.dvd_left:
                if (isLoaclCode) {
                    seedIrCode(8);
                } else {
                    number++;
                    chooseIrCode("navigate_left");
                }
                break;
            case R.id.dvd_right:
                if (isLoaclCode) {
                    seedIrCode(9);
                } else {
                    number++;
                    chooseIrCode("navigate_right");
                }
                break;
            case R.id.dvd_down:
                if (isLoaclCode) {
                    seedIrCode(7);
                } else {
                    number++;
                    chooseIrCode("navigate_down");
                }
                break;
            case R.id.dvdplay:
                if (isLoaclCode) {
                    seedIrCode(10);
                } else {
                    number++;
                    chooseIrCode("play");
                }
                break;
            case R.id.dvdpush:
                if (isLoaclCode) {
                    seedIrCode(11);
                } else {
                    number++;
                    chooseIrCode("pause");
                }
                break;
            case R.id.dvdstop:
                if (isLoaclCode) {
                    seedIrCode(12);
                } else {
                    number++;
                    chooseIrCode("stop");
                }
                break;
            case R.id.dvdback:
                if (isLoaclCode) {
                    seedIrCode(13);
                } else {
                    number++;
                    chooseIrCode("rewind");
                }
                break;
            case R.id.dvdcross:
                if (isLoaclCode) {
                    seedIrCode(14);
                } else {
                    number++;
                    chooseIrCode("fast_forward");
                }
                break;
            case R.id.dvdlast:
                if (isLoaclCode) {
                    seedIrCode(15);
                } else {
                    number++;
                    chooseIrCode("previous");
                }
                break;
            case R.id.dvdnext:
                if (isLoaclCode) {
                    seedIrCode(16);
                } else {
                    number++;
                    chooseIrCode("next");
                }
                break;
            case R.id.numberhidden:
                numberhidden.setVisibility(View.GONE);
                numbershow.setVisibility(View.VISIBLE);
                view_first.setVisibility(View.GONE);
                view_sec.setVisibility(View.VISIBLE);
                break;
            case R.id.numbershow:
                numberhidden.setVisibility(View.VISIBLE);
                numbershow.setVisibility(View.GONE);
                view_first.setVisibility(View.VISIBLE);
                view_sec.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A long press picks the key's slot. In local mode it opens IrCustomLearnCodeActivity with the
     * stored row's name, code id, fkey and fid. Returning true consumes the event, so the
     * short-click send does not also run.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                localFlag = 5;
                break;
            case R.id.number1:
                localFlag = 18;
                break;
            case R.id.number2:
                localFlag = 19;
                break;
            case R.id.number3:
                localFlag = 20;
                break;
            case R.id.number4:
                localFlag = 21;
                break;
            case R.id.number5:
                localFlag = 22;
                break;
            case R.id.number6:
                localFlag = 23;
                break;
            case R.id.number7:
                localFlag = 24;
                break;
            case R.id.number8:
                localFlag = 25;
                break;
            case R.id.number9:
                localFlag = 26;
                break;
            case R.id.number11:
                localFlag = 17;
                break;
            case R.id.dvdaa:
                localFlag = 1;
                break;
            case R.id.dvdbb:
                localFlag = 2;
                break;
            case R.id.dvdcc:
                localFlag = 3;
                break;
            case R.id.dvddd:
                localFlag = 4;
                break;
            case R.id.dvd_up:
                localFlag = 6;
                break;
            case R.id.dvd_left:
                localFlag = 8;
                break;
            case R.id.dvd_right:
                localFlag = 9;
                break;
            case R.id.dvd_down:
                localFlag = 7;
                break;
            case R.id.dvdplay:
                localFlag = 10;
                break;
            case R.id.dvdpush:
                localFlag = 11;
                break;
            case R.id.dvdstop:
                localFlag = 12;
                break;
            case R.id.dvdback:
                localFlag = 13;
                break;
            case R.id.dvdcross:
                localFlag = 14;
                break;
            case R.id.dvdlast:
                localFlag = 15;
                break;
            case R.id.dvdnext:
                localFlag = 16;
                break;
            default:
                break;
        }
        if (isLoaclCode) {
            IrCode irCode = irInfoDao.queryIrCode(application.getU_id(), deviceUID, application.info.irDevID, localFlag);
            Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
            intent.putExtra("fName", irCode.getfName());
            intent.putExtra("irCodeID", irCode.getIrCodeID());
            intent.putExtra("fKey", irCode.getfKey());
            intent.putExtra("fid", irCode.getfID());
            startActivity(intent);
        }
        return true;
    }

    // 切换遥控器
    protected void changeControl() {
        // Switching remotes puts the screen back into trial mode. The press count restarts,
        // presses try downloaded codes, and the more menu and key area stay hidden until
        // registration posts message 6.
        isChangeControl = true;
        title_more.setVisibility(View.INVISIBLE);
        irbuttom.setVisibility(View.INVISIBLE);
        number = 0;
        isLoaclCode =false;
        // Only a reopened remote fetches its brand's ids and the first remote's keys again here.
        if (!TextUtils.isEmpty(flag)) {

            KookongSDK.getAllRemoteIds(4, application.info.brandID, 0, 0, new IRequestResult<RemoteList>() {

                @Override
                public void onSuccess(String s, RemoteList remoteListBean) {
                    remoteids = remoteListBean.rids;
                    KookongSDK.getIRDataById(remoteids.get(0) + "", new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String s, IrDataList irDataLists) {
                            List<IrData> irDatas = irDataLists.getIrDataList();
                            irKeys = new ArrayList<IrData.IrKey>();
                            irKeysSec = new ArrayList<IrData.IrKey>();
                            for (int i = 0; i < irDatas.size(); i++) {
                                irKeys = irDatas.get(i).keys;
                                irKeysSec = irDatas.get(i).keys;
                                fre = irDatas.get(i).fre;
                            }
                        }

                        @Override
                        public void onFail(String s) {
                        }
                    });
                }

                @Override
                public void onFail(String s) {
                }
            });
        }
    }

    /**
     * Loads the keys of the remote chosen by the paging counters. With codeNumberAd below 2
     * nothing is fetched. irKeys, irKeysSec and fre are replaced only when the SDK answers.
     */
    private void getIrCode() {// 获取码库
        if (codeNumberAd - 2 >= 0) {
            remoteid = remoteids.get(codeNumberAd - 2);
            KookongSDK.getIRDataById(remoteid + "", new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String s, IrDataList irDataLists) {
                    List<IrData> irDatas = irDataLists.getIrDataList();
                    irKeys = new ArrayList<IrData.IrKey>();
                    irKeysSec = new ArrayList<IrData.IrKey>();
                    for (int i = 0; i < irDatas.size(); i++) {
                        irKeys = irDatas.get(i).keys;
                        irKeysSec = irDatas.get(i).keys;
                        fre = irDatas.get(i).fre;
                    }
                }

                @Override
                public void onFail(String s) {
                }
            });
        }
    }

    /**
     * Tries a downloaded code by fkey. On the second trial press the paging bar appears and
     * remoteid is set to the first id; with a single id the next arrow is hidden.
     */
    private void chooseIrCode(String fkey) {
        if (number == 2) {
            if (remoteids.size() != 0) {
                chooseCodeButtom.setVisibility(View.VISIBLE);
                remoteid = remoteids.get(0);
            }
            if (remoteids.size() == 1) {
                three.setVisibility(View.INVISIBLE);
            }
        }
        String pulse = null;
        int fid = 0;
        String fname = null;
        // Only the first key with a matching fkey is used. A missing or empty pulse ends in a
        // toast instead of a send.
        for (int i = 0; i < irKeys.size(); i++) {
            if (irKeys.get(i).fkey.equals(fkey)) {
                pulse = irKeys.get(i).pulse;
                fid = irKeys.get(i).fid;
                fname = irKeys.get(i).fname;
                break;
            }
        }
        if (!TextUtils.isEmpty(pulse)) {
            sendCode(pulse, fre, fid, fkey, fname,-1);
        } else {
            ToastUtil.showToast(context, getResources().getString(R.string.no_irstbCode));
        }
    }

    /**
     * Only a RESULT_OK reply changes the title, using its "name" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            title_content.setText(name);
        }
    }

    /**
     * Releases what initDate and onResume set up: the receiver, both senders and the pushed-update
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }
        if (irCodeAction != null) {
            irCodeAction.mFinish();
        }
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        // Pending messages, including a queued digit flush, are dropped. Callbacks that check the
        // now-null handler then post nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Listens on the "IrDvdControlActivity" broadcast. Only flag 0 is handled: it forwards the
     * reassigned key number to handler message 0.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 0) {// 切换按键
                int changeNumber = intent.getIntExtra("changeNumber", -1);
                Message message = new Message();
                message.what = 0;
                message.arg1 = changeNumber;
                handler.sendMessage(message);
            }
        }
    }

     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back with an empty fragment back stack leaves the screen the same way the title back
            // button does. super.onKeyDown still runs afterwards in every case.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if(isAdd){
                    Intent intent =new Intent(context,IrDeviceHomeActivity.class);
                    startActivity(intent);
                }else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

//-----------------------------红外命令监听-------------------------------
    @Override
    public void sendIrCode(int event, String uid) {
        // Only event 0 from this screen's gateway shows the success toast; other events are
        // ignored.
        if(uid != null && uid.equals(masterDevUid)){
            if (event == 0) {
                Message message = new Message();
                message.what = 2;
                if (handler != null) handler.sendMessage(message);
            }
        }
    }
    //p4 长连接监听返回命令
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        // Pushed property updates from this gateway. When "U" is present, removeP3 is called
        // first. Then, if "a" matches this sub-device, "s" 0 closes the dialog and any other value
        // shows failure.
        if (obj == null || !(uid.equals(masterDevUid)))
            return;
        if (obj.has("U")) {
            try {
                    devicePropertyAction.removeP3();
                    JSONObject object = obj.getJSONObject("U");
                    String mac = object.getString("a");
                    if (mac.equals(deviceUID)) {
                        int status = object.getInt("s");
                        if (status == 0) {
                            Message message = new Message();
                            message.what = 4;
                            if (handler != null) handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 5;
                            if (handler != null) handler.sendMessage(message);
                        }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        // A p4 reply that is null or from another gateway counts as failure, as does any nonzero
        // "Status". A zero status does nothing, leaving the dialog to be closed by the pushed
        // update.
        if (result != null && uid.equals(masterDevUid)) {
            try {
                int status = result.getInt("Status");
                if (status != 0) {
                    Message message = new Message();
                    message.what = 8;
                    if (handler != null) handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = 8;
            if (handler != null) handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
    }

    @Override
    public void tableWrite(int event, String uid, JSONObject object) {
        // Only successful writes from this gateway reach doResult, through message 3.
        if (object != null && uid.equals(masterDevUid)) {
            if (event == 0) {
                Message message = new Message();
                message.what = 3;
                message.obj = object;
                if (handler != null) handler.sendMessage(message);
            }
        }
    }

    //-----------------------------HTTP请求回调---------------------------------
    /**
     * 获取遥控器ID
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            // errorCode 0 carries the new irId. Message 6 restores the keys, the remote is saved
            // and becomes application.info, and insertCodes writes its rows under that id. 1122
            // and 1123 open RegisterErrorUtill pops with 1 and 2. Any other code shows a
            // connection error.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    if (handler != null) handler.sendEmptyMessage(6);
                    com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
                    irId = object.getString("irId");
                    IrInfo irInfo = new IrInfo();
                    irInfo.setUsername(application.getU_id());
                    irInfo.setIrDevID(irId);
                    irInfo.setMacAddr(deviceUID);
                    irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
                    irInfo.setBrandID(brandId);
                    irInfo.setBrandName(cname);
                    irInfo.setRemoteControlID(remoteid);
                    irInfo.setIrDevName(IrDevName);
                    irInfo.setIrDevType(irDevType);
                    irInfo.setCombinedCode(1);
                    irInfo.setIsShake("0");
                    irInfo.setIrIndex(devices);
                    irInfo.setMasterDevUid(masterDevUid);
                    irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
                    irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
                    // Same previous-id rule as doResult: the old id is passed only while
                    // switching.
                    if (isChangeControl) {
                        irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
                    } else {
                        irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
                    }
                    application.info = irInfo;
                    insertCodes(irId);
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                default:
                    ToastUtil.show(context, R.string.serverConnectException, 1);
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            ToastUtil.show(context, R.string.serverConnectException, 1);
        }
    };

    /**
     * 通过第三方控制红外
     */
    BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceThirdCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
        @Override
        public void successCallBack(com.alibaba.fastjson.JSONObject result) {
            // Only errorCode is checked, and the result object is read but not used. Sending the
            // code through the gateway does not wait for this reply.
            int value = result.getIntValue("errorCode");
            switch (value) {
                case 0:
                    result.getJSONObject("result");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void failureCallBack(String result) {
            // A transport failure shows only the connection-error toast; the gateway send in
            // sendCode goes ahead regardless.
            ToastUtil.show(context, R.string.serverConnectException, 1);
        }
    };


}
