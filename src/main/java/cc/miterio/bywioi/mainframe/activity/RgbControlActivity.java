/*
 * Runs a control screen for a group of colour light controllers. It loads the opened sub-device
 * and its siblings from the local DAOs and draws a selectable strip of them. It then shows either
 * a colour wheel with a brightness dial, or a white-lamp brightness dial. Gestures only update
 * fields (lightvalue, lamplightvalue, r/g/b, kaiguan, showtwinkle); debounced handler messages or
 * click handlers then walk checklist and send a "p4" command through DevicePropertyAction for
 * every selected entry. Replies and pushed status come back through the onDeviceProperty and
 * DPautoListener callbacks, are posted to the main-thread handler, and analyPayload turns a status
 * payload back into widget state.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.adapter.Rgbadapter;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.FloaRoundTextView;
import cc.miterio.bywioi.mainframe.view.FloatingActionMenu;
import cc.miterio.bywioi.mainframe.view.RgbColorPickView;
import cc.miterio.bywioi.mainframe.view.Rgbradialseekbar;
import cc.miterio.bywioi.mainframe.view.RoundTextView;
import cc.miterio.bywioi.mainframe.view.SubActionButton;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.NoScrollGridView;
import cc.miterio.bywioi.yun.activity.ColorUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.ICmdListener.DPautoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * The activity is its own click, touch, device-property and pushed-status listener, so widget
 * events and SDK callbacks all arrive at methods of this one object and share its fields.
 */
@SuppressLint("ShowToast")
public class RgbControlActivity extends BaseFragmentActivity implements OnClickListener, onDeviceProperty, DPautoListener, OnTouchListener {
    /**
     * Message codes for the two debounce handlers: lamp_seek_change is posted to lampseekHandler,
     * and rgb_seek_change and rgb_color_change to rgbseekHandler.
     */
    private static final int lamp_seek_change = 31;
    private static final int rgb_seek_change = 32;
    private static final int rgb_color_change = 33;
    private HandlerThread lampseekthread;
    private Handler lampseekhandle;
    private Runnable lampseekrunable;
    private HandlerThread rgbmodelthread;
    private Handler rgbmodelhandle;
    private Runnable rgbmodelrunable;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. It sends the white-lamp brightness for any message it receives, whatever
     * its what code, so only the delayed posts from the whitepointer touch branch reach it.
     */
    private Handler lampseekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lampseek();
        }

    };
    /**
     * Dispatches the two debounced colour-side actions: rgb_seek_change sends the dial brightness
     * through rgblight, and rgb_color_change sends the stored r/g/b through rgbColor. Any other
     * code is ignored.
     */
    private Handler rgbseekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == rgb_seek_change) {
                rgblight();
            } else if (msg.what == rgb_color_change) {
                rgbColor();
            }

        }
    };
    private LinearLayout offBg;
    private LinearLayout offlineButton;
    /**
     * MAC of the opened controller. Together with Uid and familyUid it is the key for every DAO
     * lookup here, and it is compared with the "a" field of incoming status.
     */
    private String DeviceAddr;
    /**
     * Sub-device number currently targeted. It is switched between the port-1 and port-2 records
     * whenever the colour/lamp side changes, and compared with "b" in pushed online status.
     */
    private int DeviceId;
    /**
     * Devices shown in the strip, with the opened device always at index 0. checklist runs
     * parallel to it, 1 meaning selected, and every command loop walks both arrays by the same
     * index.
     */
    private List<HostSubDevInfo> adapterList;
    private NoScrollGridView rgblistview;
    private FrameLayout rgbseekbarframe;
    private FrameLayout rgbseekbarframe2;
    private FrameLayout colorpickframe;
    private FrameLayout colorpickframe2;
    private Rgbradialseekbar rgbseekbar;
    private ImageView rgboffiv;
    private RgbColorPickView colorpickview;
    private FrameLayout whiteseekbarframe;
    private Rgbradialseekbar lampseekbar;
    private ImageView pointer;
    private ImageView whitepointer;
    private ImageView centerig;
    private ImageView title_more;
    private ImageView title_back;
    private TextView title_content;
    private ProgressBar mPBLoading;
    private ImageView lampimageview;
    private TextView lamptext;
    private ImageView twinkleimageview;
    private TextView twinkletext;
    private LinearLayout lamply;
    private LinearLayout twinklely;
    private LinearLayout rgblayout;
    private LinearLayout lamplayout;
    private ImageView modelimageview;
    private TextView modeltext;
    private LinearLayout modelly;
    /**
     * Colour-side brightness on a 0..255 scale, taken from the dial angle. It is sent with every
     * switch, flash, colour and brightness command.
     */
    private int lightvalue = 12;//此处表示默认的明亮度
    /**
     * Static, so it is shared by every instance. onClick and onTouch refuse to act and show a
     * toast when it is zero or below, and showmodel marks the preset menu as checked when it is
     * above zero.
     */
    public static int checktotal = 1;//此处表示默认选择的是第一个彩灯
    private Rgbadapter adapter;
    private int[] checklist;
    private TextView lampvaluetext;
    private TextView rgbvaluetext;
    private int lampangle;
    /**
     * White-lamp brightness on the same 0..255 scale. Only lampseek sends it, to the port-2
     * sub-device.
     */
    private int lamplightvalue = 12;//此处表示默认的明亮度
    private int width;
    private int height;
    private int angle;
    /**
     * The same map instance is passed to every JsonTool.getP4Json call made from this screen.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private int phonewith;
    private int lampwidth;
    private int lampheight;
    /**
     * showtwinkle: 1 means the flash indicator shows as running. showwaht: 1 means the colour side
     * is visible, 0 the white-lamp side. kaiguan: 1 means on. analyPayload sets all three from a
     * status payload, and the click handlers flip them locally.
     */
    private int showtwinkle = 0;
    private int showwaht = 0;
    private int kaiguan = 0;
    private HorizontalScrollView rgbscrollviewview;
    private HorizontalScrollView rgbscrollviewview2;
    /**
     * Labels for the seven preset colour buttons. showmodel reads indexes 0 to 6, so the string
     * array must hold at least seven entries or it throws ArrayIndexOutOfBoundsException.
     */
    private String[] rgbmodulvalues;
    private RoundTextView show_color;
    private Context context;
    /**
     * onePointMap maps a port-1 sub-device number to its MAC, and twoPointMap maps a MAC to its
     * port-2 sub-device number, both limited to DevAppId 264. lampseek chains them to reach the
     * port-2 sub-device sharing a selected entry's MAC.
     */
    private Map<Integer, String> onePointMap = new HashMap<Integer, String>();
    private Map<String, Integer> twoPointMap = new HashMap<String, Integer>();
    private HostSubDevInfoDao hostSubDevInfoDao;
    private HostSubDevInfo hostSubDevInfo;
    private HostDeviceStatusDao hostDeviceStatusDao;
    private DeviceStatus deviceStatus;
    private LinearLayout middleView;
    private MyReceiver receiver;
    private String deviceName;
    private String Uid;
    private String familyUid;
    /**
     * Shown after each outgoing query or command (lampseek and preset taps excepted). It is
     * dismissed by the main handler on a reply or timeout.
     */
    private Dialog progDialog;
    private DevicePropertyAction devicePropertyAction;
    /**
     * Fan-out preset menu built in showmodel. Modelclick closes it, and its open/close listener
     * toggles the touch-blocking overlay.
     */
    private FloatingActionMenu rightLowerMenu;
    private int phoneheight;
    /**
     * Read from the launching intent and passed on unchanged to MainframeControlMoreActivity.
     */
    private int flag = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the intent, sets up the DAOs and the SDK listener, and loads the stored records
        // before any widget is bound. initLayout and showrgbs read these fields, so they are
        // called only after this setup.
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        // The extra is required: without it the next getMasterDevUid call throws a
        // NullPointerException.
        hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
        flag = getIntent().getIntExtra("flag", 0);
        Uid = hostSubDevInfo.getMasterDevUid();
        DeviceAddr = hostSubDevInfo.getMacAddr();
        DeviceId = hostSubDevInfo.getSubDevNo();
        familyUid = hostSubDevInfo.getFamilyUid();
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        hostDeviceStatusDao = new HostDeviceStatusDao(context);
        // Index 0 of PhoneUtil.getViewWandH is used as the screen width and index 1 as the height.
        // Sizes below scale from a 640-wide design, so on a 1080-wide screen 90/640 becomes
        // 1080*90/640 = 151 px.
        phonewith = PhoneUtil.getViewWandH(this)[0];
        phoneheight = PhoneUtil.getViewWandH(this)[1];
        devicePropertyAction = new DevicePropertyAction(context);
        // Registers this activity for the p4 and get/set replies that devicePropertyP4 and
        // devicePropertyGet handle.
        devicePropertyAction.setDeviceProperty(this);
        rgbmodulvalues = getResources().getStringArray(R.array.rgbmodulvalue);
        progDialog = MyDialog.getMyDialog(context);
        // The intent's record only supplies ids. It is replaced by the stored port-1 record for
        // the same MAC, master uid and family, which later lookups treat as the colour-side entry.
        hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);
        deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(hostSubDevInfo.getSubDevNo(), Uid, DeviceAddr, familyUid);
        // When DeviceStatusManage has a status for Uid other than 5, the stored status is
        // discarded. initLayout then shows the offline state. With no entry at all, the stored
        // status is kept.
        if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
            if ((int) DeviceStatusManage.getDeviceStatus().get(Uid) != 5) {
                deviceStatus = null;
            }
        }

        // receiver is null on the first pass. The check unregisters any earlier receiver before a
        // fresh one is registered, so at most one stays registered under the "RgbControlActivity"
        // tag.
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, this);//注销广播接受者
            receiver = null;
        }
        // 注册广播接受者
        receiver = new MyReceiver();
        BroadcastUtil.recBroadcast(receiver, this, "RgbControlActivity");

        // initLayout binds colorpickview and the other widgets used by the listener set up below,
        // and showrgbs creates checklist and adapterList for the command loops.
        initLayout();//初始化layout
        showrgbs();//列表显示
        colorpickview.setOnColorChangedListener(new RgbColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChange(int color) {
                // The swatch and r/g/b update at once, but sending is debounced. Each change
                // removes any pending rgb_color_change and posts a new one 500 ms out, so a drag
                // sends one colour only after it has rested for half a second.
                show_color.setColor(color);
                r = Color.red(color);
                g = Color.green(color);
                b = Color.blue(color);
                if (rgbseekHandler.hasMessages(rgb_color_change)) {
                    rgbseekHandler.removeMessages(rgb_color_change);
                }
                rgbseekHandler.sendEmptyMessageDelayed(rgb_color_change, 500);
            }
        });
        findViewById(R.id.view).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Consumes every touch on the overlay. The overlay is only visible while the
                // preset menu is open, so taps behind the menu never reach the dials or the list.
                return true;
            }
        });


    }

    /***
     * 列表显示
     */
    private void showrgbs() {
        // Builds the horizontal device strip and its selection state, then fills the two port
        // lookup maps used by lampseek.
        rgbscrollviewview = (HorizontalScrollView) findViewById(R.id.rgbscrollviewview);
        rgbscrollviewview2 = (HorizontalScrollView) findViewById(R.id.rgbscrollviewview2);
        // The strip is 90/640 of the screen width tall, for example 151 px on a 1080-wide screen.
        // Both scroll views share these parameters.
        LayoutParams rgbscrollviewviewlp = new LayoutParams(LayoutParams.MATCH_PARENT, phonewith * 90 / 640);
        rgbscrollviewview.setLayoutParams(rgbscrollviewviewlp);
        rgbscrollviewview2.setLayoutParams(rgbscrollviewviewlp);
        rgblistview = (NoScrollGridView) findViewById(R.id.rgblistview);
        // Takes all device-type-32 entries on port 1, puts the opened device first, and skips it
        // in the loop by sub-device number so it appears once. Entries are compared only by
        // sub-device number.
        List<HostSubDevInfo> list = hostSubDevInfoDao.selDevicesByDeviceTypeAndFamily(32, 1, Uid, familyUid);//查找RGB联控器,32是RGB联控器
        HostSubDevInfo SubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);//查找要打开的第一个设备
        adapterList = new ArrayList<HostSubDevInfo>();
        adapterList.add(0, SubDevInfo);//为显示时，将这个设备放在列表第一个
        for (int i = 0; i < list.size(); i++) {
            //当前设备已放在列表第一个，此处不再重复添加
            if (list.get(i).getSubDevNo() == SubDevInfo.getSubDevNo()) {

            } else {
                adapterList.add(list.get(i));
            }
        }

        // One fifth of the screen per device: three devices on a 1080-wide screen give 3*1080/5 =
        // 648 px. The grid gets one column per device, so the strip scrolls inside the
        // HorizontalScrollView when it holds more than five.
        int width = adapterList.size() * phonewith / 5;//每个显示多大，列表又多宽

        LayoutParams rgblistviewly = new LayoutParams(width, phonewith * 85 / 640);
        rgblistview.setLayoutParams(rgblistviewly);
        rgblistview.setVisibility(View.VISIBLE);
        rgblistview.setNumColumns(adapterList.size());
        checklist = new int[adapterList.size()];
        // Index 0, the opened device, starts selected and stays selected, because the click
        // handler never toggles position 0.
        checklist[0] = 1;//获取列表时，默认选中的是第一个
        for (int i = 1; i < checklist.length; i++) {
            checklist[i] = 0;
        }
        rgblistview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	// Looks up the tapped device's stored status. If it is missing or shows online
            	// status 0, only a toast is shown and the selection does not change.
            	DeviceStatus deviceStatus=hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(adapterList.get(position).getSubDevNo(),adapterList.get(position).getMasterDevUid(), adapterList.get(position).getMacAddr(), familyUid);
            	if(deviceStatus == null || deviceStatus.getOnlineStatus() ==0){
            		ToastUtil.showToast(context, R.string.remoteControllerOffline);
            	}else{
            		   //相应列表的点击事件，更改状态
                    if (position != 0) {
                        // Flips the selection between 0 and 1 for every position except 0. The
                        // adapter is redrawn even when position 0 is tapped.
                        if (checklist[position] == 1) {
                            checklist[position] = 0;
                        } else if (checklist[position] == 0) {
                            checklist[position] = 1;
                        }
                    }
                    adapter.notifyDataSetChanged();

            	}
             
            }
        });
        rgblistview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returns false, so a long press is not consumed and goes on to normal handling.
                return false;
            }
        });
        // The adapter is given checklist itself; the click handler above changes that array and
        // then calls notifyDataSetChanged.
        adapter = new Rgbadapter(context, adapterList, checklist);
        rgblistview.setAdapter(adapter);

        // Maps each port-1 DevAppId 264 entry from sub-device number to MAC. When two entries
        // share a number, the later one overwrites the earlier.
        List<HostSubDevInfo> onePointList = hostSubDevInfoDao.selDevicesByDevAppIdAndFamily(264, 1, Uid, familyUid);
        if (onePointList != null && onePointList.size() > 0) {
            for (int k = 0; k < onePointList.size(); k++) {
                onePointMap.put(onePointList.get(k).getSubDevNo(), onePointList.get(k).getMacAddr());
            }
        }
        // Maps each port-2 DevAppId 264 entry from MAC to sub-device number. Here the MAC is the
        // key, so one port-2 device per MAC is kept.
        List<HostSubDevInfo> twoPointList = hostSubDevInfoDao.selDevicesByDevAppIdAndFamily(264, 2, Uid, familyUid);
        if (twoPointList != null && twoPointList.size() > 0) {
            for (int k = 0; k < twoPointList.size(); k++) {
                twoPointMap.put(twoPointList.get(k).getMacAddr(), twoPointList.get(k).getSubDevNo());
            }
        }

    }

    /***
     * 初始化查询选中的是否在线，以及灯的当前状态
     */
    private void searchDeviceStatus() {
        try {
            // Builds {"p2":[{a,b,I:1},{a,b,J:1}],"Timestamp":ts} for the opened device, wraps it
            // with CmdManager.deviceProperty and sends it for Uid. The reply arrives in
            // devicePropertyGet, which hands "I" payloads and "J" online status to the main
            // handler.
            JSONArray jsonArray = new JSONArray();
            JSONObject array = new JSONObject();

            JSONObject deviceAttrObject = new JSONObject();
            deviceAttrObject.put("a", DeviceAddr);
            deviceAttrObject.put("b", DeviceId);
            deviceAttrObject.put("I", 1);
            jsonArray.put(deviceAttrObject);

            JSONObject deviceStatus = new JSONObject();
            deviceStatus.put("a", DeviceAddr);
            deviceStatus.put("b", DeviceId);
            deviceStatus.put("J", 1);
            jsonArray.put(deviceStatus);

            array.put("p2", jsonArray);

            // The same timestamp goes into the body and into the deviceProperty call, so both
            // carry one value.
            String timeStmap = DateUtil.getTimeStamp();
            array.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", array.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
            // Shown only when building and sending succeeded; an exception earlier in the block
            // skips the dialog and is only printed.
            MyDialog.show(context, progDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取控件，添加监听
     */
    private void initLayout() {
        // Binds every widget and sizes it from the screen width, builds the preset menu, and then
        // applies the stored status or, when there is none, shows the offline state and may query
        // the device.
        LayoutParams offBgview = new LayoutParams(LayoutParams.MATCH_PARENT, phonewith * 100 / 640);
        middleView = (LinearLayout) findViewById(R.id.middleView);
        middleView.setLayoutParams(offBgview);
        offBg = (LinearLayout) findViewById(R.id.offBg);
        offlineButton = (LinearLayout) findViewById(R.id.offlineButton);
        offlineButton.setOnClickListener(this);
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.VISIBLE);
        title_more.setImageResource(R.drawable.editmore);
        title_more.setOnClickListener(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
        lamplayout = (LinearLayout) findViewById(R.id.lamplayout);
        rgblayout = (LinearLayout) findViewById(R.id.rgblayout);
        colorpickframe = (FrameLayout) findViewById(R.id.colorpickframe);
        colorpickframe2 = (FrameLayout) findViewById(R.id.colorpickframe2);
        // Both colour-wheel frames are 400x410 of the 640 design, for example 675x691 px on a
        // 1080-wide screen.
        LayoutParams colorpickframelp = new LayoutParams(phonewith * 400 / 640, phonewith * 410 / 640);
        colorpickframe.setLayoutParams(colorpickframelp);
        colorpickframe2.setLayoutParams(colorpickframelp);
        rgbseekbarframe = (FrameLayout) findViewById(R.id.rgbseekbarframe);
        rgbseekbarframe2 = (FrameLayout) findViewById(R.id.rgbseekbarframe2);
        LayoutParams rgbseekbarframelp = new LayoutParams(phonewith * 320 / 640, phonewith * 320 / 640);
        rgbseekbarframe.setLayoutParams(rgbseekbarframelp);
        rgbseekbarframe2.setLayoutParams(rgbseekbarframelp);
        show_color = (RoundTextView) findViewById(R.id.show_color);
        FrameLayout.LayoutParams shoe_colorlp = new FrameLayout.LayoutParams(phonewith * 50 / 640, phonewith * 50 / 640);
        show_color.setLayoutParams(shoe_colorlp);
        rgbseekbar = (Rgbradialseekbar) findViewById(R.id.rgbseekbar);
        colorpickview = (RgbColorPickView) findViewById(R.id.color_picker_view);
        // The picker and the off-state image share one 310/640 square, centred, so one can replace
        // the other in the same spot.
        FrameLayout.LayoutParams color_pickerlp = new FrameLayout.LayoutParams(phonewith * 310 / 640, phonewith * 310 / 640);
        color_pickerlp.gravity = Gravity.CENTER;
        colorpickview.setLayoutParams(color_pickerlp);
        rgboffiv = (ImageView) findViewById(R.id.rgboffiv);
        rgboffiv.setLayoutParams(color_pickerlp);
        centerig = (ImageView) findViewById(R.id.centerig);
        FrameLayout.LayoutParams centeriglp = new FrameLayout.LayoutParams(phonewith * 90 / 640, phonewith * 90 / 640);
        centeriglp.gravity = Gravity.CENTER;
        centerig.setLayoutParams(centeriglp);
        // centerig is the power button. Its image is switched between on, off and offline states
        // by analyPayload and the status handlers.
        centerig.setOnClickListener(this);
        pointer = (ImageView) findViewById(R.id.pointer);
        pointer.setOnTouchListener(this);
        whiteseekbarframe = (FrameLayout) findViewById(R.id.whiteseekbarframe);
        LayoutParams lampseekbarlp = new LayoutParams(phonewith * 400 / 640, phonewith * 400 / 640);
        whiteseekbarframe.setLayoutParams(lampseekbarlp);
        // The frame shares onTouch. onTouch only acts for the pointer and whitepointer ids, so
        // touches on the frame are just consumed (returning true) when a device is selected.
        whiteseekbarframe.setOnTouchListener(this);
        lampseekbar = (Rgbradialseekbar) findViewById(R.id.lampseekbar);
        whitepointer = (ImageView) findViewById(R.id.whitepointer);
        whitepointer.setOnTouchListener(this);
        twinklely = (LinearLayout) findViewById(R.id.twinklely);
        twinklely.setOnClickListener(this);
        twinkleimageview = (ImageView) findViewById(R.id.twinkleimageview);
        twinkletext = (TextView) findViewById(R.id.twinkletext);
        lamply = (LinearLayout) findViewById(R.id.lamply);
        lampimageview = (ImageView) findViewById(R.id.lampimageview);
        lamptext = (TextView) findViewById(R.id.lamptext);
        lamply.setOnClickListener(this);
        // For a device whose DevAppId is 0x102, the lamp/colour toggle is made invisible, so the
        // user cannot switch away from the side that initLayout selects.
        if (hostSubDevInfo.getDevAppId() == 0x102) {
            lamply.setVisibility(View.INVISIBLE);
        }
        modelly = (LinearLayout) findViewById(R.id.modelly);
        // Places the preset button at 530/640 of the width and partway down the area below the
        // 88/1099 header. For 1080x1920: width 151, height (1766-151)*100/970 = 166, top 153 +
        // 1615*380/970 = 785.
        int modellylpwidth = (phonewith * 90 / 640);
        int modellylpheight = (phoneheight * 1011 / 1099 - phonewith * 90 / 640) * 100 / 970;
        FrameLayout.LayoutParams modellylp = new FrameLayout.LayoutParams(modellylpwidth, modellylpheight);
        int top = phoneheight * 88 / 1099 + (phoneheight * 1011 / 1099 - phonewith * 90 / 640) * 380 / 970;
        modellylp.setMargins(phonewith * 530 / 640, top, phonewith * 20 / 640, 0);
        modelly.setLayoutParams(modellylp);
        modelimageview = (ImageView) findViewById(R.id.modelimageview);
        modeltext = (TextView) findViewById(R.id.modeltext);
        modelly.setOnClickListener(this);
        lampvaluetext = (TextView) findViewById(R.id.lampvaluetext);
        rgbvaluetext = (TextView) findViewById(R.id.rgbvaluetext);
        // The menu is anchored on modelimageview, which has to be bound first, as it is just
        // above.
        showmodel();//自定义颜色模式

        if (deviceStatus != null) {
            // The stored payload is applied first. If the stored online flag is 0, the offline
            // visuals and the colour side then override what the payload set. Any other online
            // value keeps the parsed state.
            String payLoad = deviceStatus.getStatusPayLoad();
            analyPayload(payLoad);
            int Online = deviceStatus.getOnlineStatus();
            if (0 == Online) {
                centerig.setImageResource(R.drawable.rgbofflineiv);
                rgboffiv.setVisibility(View.VISIBLE);
                colorpickview.setVisibility(View.GONE);
                offBg.setVisibility(View.VISIBLE);
                showwaht = 1;
                hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);
                DeviceId = hostSubDevInfo.getSubDevNo();
                rgblayout.setVisibility(View.VISIBLE);//显示彩灯
                lamplayout.setVisibility(View.GONE);//隐藏白光灯
                lamptext.setText(R.string.incandescent_lamp);//切换白光灯色温灯
                twinklely.setVisibility(View.VISIBLE);//显示频闪选定框
                modelly.setVisibility(View.VISIBLE);//显示颜色模式
                lampimageview.setImageResource(R.drawable.newlamp);
            }
        } else {
            // With no usable stored status, the screen starts offline on the colour side, matching
            // the online-0 branch above.
            centerig.setImageResource(R.drawable.rgbofflineiv);
            rgboffiv.setVisibility(View.VISIBLE);
            colorpickview.setVisibility(View.GONE);
            offBg.setVisibility(View.VISIBLE);
            showwaht = 1;
            hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);
            DeviceId = hostSubDevInfo.getSubDevNo();
            rgblayout.setVisibility(View.VISIBLE);//显示彩灯
            lamplayout.setVisibility(View.GONE);//隐藏白光灯
            lamptext.setText(R.string.incandescent_lamp);//切换白光灯色温灯
            twinklely.setVisibility(View.VISIBLE);//显示频闪选定框
            modelly.setVisibility(View.VISIBLE);//显示颜色模式
            lampimageview.setImageResource(R.drawable.newlamp);

            // Queries the device only when DeviceStatusManage reports 5 for Uid; otherwise the
            // offline state stays until a pushed status arrives.
            if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
                if ((int) DeviceStatusManage.getDeviceStatus().get(Uid) == 5) {
                    searchDeviceStatus();
                }
            }
        }
    }

    /***
     * 显示menu名称
     */
    private void setContentTitle() {
        // Uses the stored port-1 record, so the title stays on the colour-side device even when
        // DeviceId points at port 2.
        HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);
        mPBLoading.setVisibility(View.GONE);
        // A null or blank name falls back to DeviceTool's name for the device type, so the title
        // is never left empty.
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                title_content.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }


    }

    /***
     * 解析设备状态数据
     */
    private void analyPayload(String payLoad) {
        // Payloads shorter than 13 characters are ignored and the widgets stay as they were.
        // Characters from index 12 onward are parsed as hex, so non-hex text there makes parseInt
        // throw.
        if (!TextUtils.isEmpty(payLoad) && payLoad.length() >= 13) {
            String payLoadstate = payLoad.substring(12);
            int value = Integer.parseInt(payLoadstate, 16);
            // The flags are single characters of StringUtil.intToString's result: index 3 for
            // flashing, index 5 for the side and index 7 onward for the switch. That string must
            // be at least eight characters long, or substring throws.
            String status = StringUtil.intToString(value);
            //------------第一个表示频闪
            showtwinkle = Integer.valueOf(status.substring(3, 4));
            if (showtwinkle == 1) {
                twinkleimageview.setImageResource(R.drawable.stoptwinkle);
                twinkletext.setText(R.string.stop_the_flash);
            } else {
                twinkleimageview.setImageResource(R.drawable.starttwinkle);
                twinkletext.setText(R.string.twinkle);
            }
            //-----------第二个表示彩色灯和白光灯
            showwaht = Integer.valueOf(status.substring(5, 6));
            // Choosing the side also retargets DeviceId to that side's record: port 1 for colour,
            // port 2 for white, which is what the J online check compares against.
            if (showwaht == 1) {
                hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);
                DeviceId = hostSubDevInfo.getSubDevNo();
                rgblayout.setVisibility(View.VISIBLE);//显示彩灯
                lamplayout.setVisibility(View.GONE);//隐藏白光灯
                lamptext.setText(R.string.incandescent_lamp);//切换白光灯
                twinklely.setVisibility(View.VISIBLE);//显示频闪选定框
                modelly.setVisibility(View.VISIBLE);//显示颜色模式
                lampimageview.setImageResource(R.drawable.newlamp);
            } else {
                hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(2, DeviceAddr, Uid, familyUid);
                DeviceId = hostSubDevInfo.getSubDevNo();
                rgblayout.setVisibility(View.GONE);
                lamplayout.setVisibility(View.VISIBLE);
                lamptext.setText(R.string.custom_color);//切换彩色
                twinklely.setVisibility(View.INVISIBLE);//隐藏频闪选定框
                modelly.setVisibility(View.INVISIBLE);//隐藏颜色模式
                lampimageview.setImageResource(R.drawable.newrgb);
            }


            //------------第三个表示开关，1表示开
            kaiguan = Integer.valueOf(status.substring(7));
            // On shows the colour wheel and hides the off image; any other value shows the off
            // image instead.
            if (kaiguan == 1) {
                centerig.setImageResource(R.drawable.rgbonig);
                rgboffiv.setVisibility(View.GONE);
                colorpickview.setVisibility(View.VISIBLE);
            } else {
                centerig.setImageResource(R.drawable.rgboffig);
                rgboffiv.setVisibility(View.VISIBLE);
                colorpickview.setVisibility(View.GONE);
            }
            //---------------------明亮度------------
            String mingliangdu = payLoad.substring(10, 12);
            int L = Integer.parseInt(mingliangdu, 16);
            float brightnessAngle = L * 360 / 255;
            // Only the dial of the visible side is moved; the other dial keeps its last position.
            if (showwaht == 1) {
                this.rotata(pointer, brightnessAngle);
                rgbseekbar.setPorgress(brightnessAngle);
                // The product is already an int, so Math.round has no effect and the percentage is
                // truncated, e.g. L = 200 shows 78%.
                int valShow = Math.round(L * 100 / 255);
                rgbvaluetext.setText(getString(R.string.lightvalue) + String.valueOf(valShow) + "%");
            } else {
                this.rotata(whitepointer, brightnessAngle);
                lampseekbar.setPorgress(brightnessAngle);
                int valShow = Math.round(L * 100 / 255);
                lampvaluetext.setText(getString(R.string.lightvalue) + String.valueOf(valShow) + "%");
            }
        }
    }

    /**
     * 自定义颜色模式
     */
    @SuppressWarnings("deprecation")
    private void showmodel() {

        // Menu radius is 240/640 of the width, 405 px on a 1080-wide screen. Each sub-button is
        // 65x100 of the 640 design.
        int a = phonewith * 240 / 640;
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(phonewith * 65 / 640, phonewith * 100 / 640);
        rLSubBuilder.setLayoutParams(layoutParams);

        // Seven swatch-and-label views, one per preset, drawing the given colour ints with labels
        // taken in order from rgbmodulvalue.
        LinearLayout linearLayout1 = makeview(-3287949, rgbmodulvalues[0]);
        LinearLayout linearLayout2 = makeview(-8833683, rgbmodulvalues[1]);
        LinearLayout linearLayout3 = makeview(-725569, rgbmodulvalues[2]);
        LinearLayout linearLayout4 = makeview(-10053172, rgbmodulvalues[3]);
        LinearLayout linearLayout5 = makeview(-5909286, rgbmodulvalues[4]);
        LinearLayout linearLayout6 = makeview(-5971861, rgbmodulvalues[5]);
        LinearLayout linearLayout7 = makeview(-281, rgbmodulvalues[6]);


        // Each sub-button gets a Modelclick holding its own r,g,b. The buttons fan out over the
        // arc from 270 to 90 degrees around modelimageview.
        rightLowerMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(rLSubBuilder.setContentView(linearLayout1, new Modelclick(205, 212, 115), layoutParams).build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout2, new Modelclick(121, 53, 109), layoutParams).build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout3, new Modelclick(244, 237, 191), layoutParams).build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout4, new Modelclick(102, 153, 204), layoutParams).build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout5, new Modelclick(165, 212, 218), layoutParams).build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout6, new Modelclick(164, 224, 107), layoutParams).build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout7, new Modelclick(255, 254, 231), layoutParams).build())
                .setRadius(a)
                .setStartAngle(270)
                .setEndAngle(90)
                .attachTo(modelimageview)
                .build();
        // Reads the static checktotal once when the menu is built; later changes to it do not
        // update the menu's flag.
        if (checktotal > 0) {
            rightLowerMenu.setIscheck(true);
        }

        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                // Showing the full-screen overlay while the menu is open lets its consuming touch
                // listener block the controls underneath.
                findViewById(R.id.view).setVisibility(View.VISIBLE);
            }

            @SuppressLint("NewApi")
            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                findViewById(R.id.view).setVisibility(View.GONE);
            }
        });

    }


    /**
     * 添加自定义颜色模式
     *
     * @param color
     * @param textstring
     * @return
     */
    @SuppressWarnings("deprecation")
    private LinearLayout makeview(int color, String textstring) {
        // Builds one preset item: a round colour swatch 65/640 of the width square, above a white
        // 12sp label 35/640 high, stacked vertically and centred.
        LinearLayout linearLayout = new LinearLayout(this);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams circleimageviewlp = new LinearLayout.LayoutParams(phonewith * 65 / 640, phonewith * 65 / 640);
        FloaRoundTextView circleimageview = new FloaRoundTextView(this, color);
        circleimageview.setLayoutParams(circleimageviewlp);
        TextView textview = new TextView(this);
        LinearLayout.LayoutParams textviewlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, phonewith * 35 / 640);
        textview.setTextSize(12);
        textview.setTextColor(Color.WHITE);
        textviewlp.gravity = Gravity.CENTER;
        textview.setLayoutParams(textviewlp);
        textview.setText(textstring);
        linearLayout.addView(circleimageview);
        linearLayout.addView(textview);
        return linearLayout;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushed status arrives through onAutoDeviceProperty only while registered; the
        // registration is removed in onDestroy.
        CmdListenerManage.getInstance().addDpautoListener(this);
        // Refreshes the record by the current DeviceId, which may be the port-2 record when the
        // white side is active. This is the record passed to MainframeControlMoreActivity.
        hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(DeviceId, DeviceAddr, Uid);
        setContentTitle();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.rgb_control;

    }

    /***
     * 彩灯中如果是单开模式，当从一个灯滑到另一个灯时，颜色seekbar会自动变成初始状态，
     * 同时控件存储的颜色改变了，为-1，以及进度条状态
     */
    public void initrgbvalue() {
        // Resets the colour side: the pointer goes back to 0 degrees, the swatch to white, the
        // picker to its initial value and the ring progress to 0.
        float resetAngle = 0;
        this.rotata(pointer, resetAngle);
        show_color.setColor(0xffffffff);
        colorpickview.initvalue();
        rgbseekbar.setPorgress(0);
    }

    /***
     * 白光灯中如果是单开模式，当从一个灯滑到另一个灯时，白光seekbar会自动变成初始状态
     */
    private void initlampvalue() {
        // Resets the white side the same way: pointer at 0 degrees, ring progress 0 and label 0%.
        float resetAngle = 0;
        this.rotata(whitepointer, resetAngle);
        lampseekbar.setPorgress(0);
        lampvaluetext.setText("0%");
    }


    /***
     * 旋转函数
     *
     * @param v
     * @param angle
     */
    public void rotata(View v, Float angle) {

        // A RotateAnimation from angle to the same angle, about the view's centre, with fillAfter
        // keeps the view drawn at that angle. The 10 ms duration makes the jump look instant.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(angle,
                angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10);

        LinearInterpolator li = new LinearInterpolator();
        rotateAnimation.setInterpolator(li);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        v.startAnimation(animationSet);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every button, back and title buttons included, is blocked with a toast while checktotal
        // is zero or below.
        if (checktotal <= 0) {
            ToastUtil.show(context, R.string.please_choose_RGB, Toast.LENGTH_SHORT);
        } else {
            switch (v.getId()) {
                case R.id.offlineButton:
                    String url;
                    // Chooses the English help page when the R.string.en resource equals "en", and
                    // the default page otherwise.
                    if (getString(R.string.en).equals("en")) {
                        url = "file:///android_asset/offlineTip_en.html";
                    } else {
                        url = "file:///android_asset/offlineTip.html";
                    }
                    Intent intent = new Intent(context,
                            HelpContentActivity.class);
                    // The title is passed as a string resource id (an int), not as text.
                    intent.putExtra("title", R.string.offlineReason);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    break;
                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_more:
                    Intent intent2 = new Intent(context, MainframeControlMoreActivity.class);
                    intent2.putExtra("hostSubDevInfo", hostSubDevInfo);
                    intent2.putExtra("flag", flag);
                    intent2.putExtra("activity", "RgbControlActivity");
                    startActivity(intent2);
                    break;
                case R.id.centerig://开关按钮
                    // Flips kaiguan locally and sends it to all selected devices. The on/off image
                    // only changes when a status payload comes back through analyPayload.
                    if (kaiguan == 1) {
                        kaiguan = 0;
                        rgbControl(kaiguan);
                    } else {
                        kaiguan = 1;
                        rgbControl(kaiguan);
                    }
                    break;
                case R.id.twinklely://频闪控制
                    // Starting sends flash state 1. Stopping does not send a stop command: it sets
                    // r/g/b to 255,254,231 and posts the same debounced colour send as the wheel,
                    // so the lights return to that steady colour.
                    if (showtwinkle == 0) {//点击开始频闪，再次点击恢复为常亮颜色
                        showtwinkle = 1;
                        moveHue(showtwinkle);
                    } else if (showtwinkle == 1) {
                        showtwinkle = 0;
                        r = 255;
                        g = 254;
                        b = 231;
                        if (rgbseekHandler.hasMessages(rgb_color_change)) {
                            rgbseekHandler.removeMessages(rgb_color_change);
                        }
                        rgbseekHandler.sendEmptyMessageDelayed(rgb_color_change, 500);
                    }
                    break;
                case R.id.lamply:
                    // Switches between the colour side (port 1) and the white side (port 2),
                    // retargeting DeviceId with the same widget changes that analyPayload applies
                    // for that side.
                    if (showwaht == 0) {
                        hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(1, DeviceAddr, Uid, familyUid);
                        DeviceId = hostSubDevInfo.getSubDevNo();
                        showwaht = 1;
                        rgblayout.setVisibility(View.VISIBLE);//显示彩灯
                        lamplayout.setVisibility(View.GONE);//隐藏白光灯
                        lamptext.setText(R.string.incandescent_lamp);//切换白光灯色温灯
                        twinklely.setVisibility(View.VISIBLE);//显示频闪选定框
                        modelly.setVisibility(View.VISIBLE);//显示颜色模式
                        lampimageview.setImageResource(R.drawable.newlamp);
                    } else if (showwaht == 1) {
                        hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(2, DeviceAddr, Uid, familyUid);
                        DeviceId = hostSubDevInfo.getSubDevNo();
                        showwaht = 0;
                        rgblayout.setVisibility(View.GONE);
                        lamplayout.setVisibility(View.VISIBLE);
                        lamptext.setText(R.string.custom_color);//切换彩色
                        twinklely.setVisibility(View.INVISIBLE);//隐藏频闪选定框
                        modelly.setVisibility(View.INVISIBLE);//隐藏颜色模式
                        lampimageview.setImageResource(R.drawable.newrgb);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * rgb控制
     */
    private void rgbControl(int value) {


        // Sends the switch state to every selected device, passing 1 as the first RGBControl
        // argument, where rgblight passes 2, rgbColor 3 and moveHue 4. The current lightvalue goes
        // along with it.
        for (int i = 0; i < checklist.length; i++) {
            if (checklist[i] == 1) {
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    // A null p4 skips sending for that device, but the dialog is still shown and
                    // the pause still applies.
                    String p4 = JsonTool.getP4Json(adapterList.get(i).getMacAddr(), adapterList.get(i).getSubDevNo(), 1, CmdManager.RGBControl(1, 0, 0, lightvalue, value), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                    MyDialog.show(context, progDialog);
                    try {
                        // Pauses 100 ms after each device, so commands to several selected devices
                        // are spaced apart.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * 频闪控制
     */
    private void moveHue(int twinkleState) {

        // Sends the flash state with RGBControl first argument 4 to every selected device, pausing
        // 100 ms after each, even when building the command failed.
        for (int i = 0; i < checklist.length; i++) {
            if (checklist[i] == 1) {
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(adapterList.get(i).getMacAddr(), adapterList.get(i).getSubDevNo(), 1, CmdManager.RGBControl(4, 0, 0, lightvalue, twinkleState), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }


    }

    @Override
    protected void onDestroy() {
        // Removes the pushed-status listener and finishes the property action, then clears the
        // main handler. handleMessage checks handler for null, so no queued reply touches widgets
        // after this point.
        super.onDestroy();

        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);

        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();

        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (receiver != null) {
            BroadcastUtil.unregisterBroadcast(receiver, context);
            receiver = null;
        }

    }

    @SuppressLint({"ShowToast", "ClickableViewAccessibility"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With nothing selected, returns false so the event is not consumed. Otherwise every path
        // returns true, so the pointer keeps receiving MOVE and UP events.
        if (checktotal <= 0) {
            ToastUtil.show(context, R.string.please_choose_RGB, Toast.LENGTH_SHORT);
            return false;
        } else {
            if (v.getId() == R.id.pointer) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Angle geometry, in the pointer's own coordinates: a is its bottom
                        // centre, b its centre and c the touch point. getAngleABC measures
                        // clockwise from straight up, so on a 100x100 pointer a touch at the right
                        // edge gives 90 and one at the bottom gives 180.
                        width = pointer.getMeasuredWidth();
                        height = pointer.getMeasuredHeight();
                        Point a = new Point(width / 2, height);
                        Point b = new Point(width / 2, height / 2);
                        Point c = new Point((int) event.getX(), (int) event.getY());
                        angle = getAngleABC(a, b, c);
                        // Enforces a floor: angles below 17 become 20, so the colour side never
                        // drops below lightvalue 20*255/360 = 14, shown as 5%.
                        if (angle < 17) {
                            angle = 20;
                        }

                        // Maps 0..360 degrees to 0..255, e.g. 180 gives 127, which the label shows
                        // as 127*100/255 = 49%.
                        lightvalue = angle * 255 / 360;

                        // True for every angle below 360. At exactly 360, lightvalue is set to 255
                        // but the rings and labels keep their previous values.
                        if (angle * 255 / 360 >= 0 && angle * 255 / 360 < 255) {
                            rgbseekbar.setPorgress(angle);
                            // Only one side is live at a time, so moving the colour dial zeroes
                            // the white dial, its ring and its label.
                            lampseekbar.setPorgress(0);
                            lampvaluetext.setText("0%");
                            rgbvaluetext.setText(getString(R.string.lightvalue) + String.valueOf(lightvalue * 100 / 255) + "%");
                            this.rotata(whitepointer, 0.0F);
                        }
                        // 旋转这个控件
                        float sweepAngledown = angle;
                        this.rotata(v, sweepAngledown);

                        // Debounces the send: each event replaces the pending rgb_seek_change, so
                        // rgblight runs once, 500 ms after the last movement.
                        if (rgbseekHandler.hasMessages(rgb_seek_change)) {
                            rgbseekHandler.removeMessages(rgb_seek_change);
                        }
                        rgbseekHandler.sendEmptyMessageDelayed(rgb_seek_change, 500);
                        // Touching a dial only resets the flash indicator; no command stopping the
                        // flash is sent here.
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.twinkle);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Same computation as ACTION_DOWN, plus logging of the angle and
                        // brightness.
                        width = pointer.getMeasuredWidth();
                        height = pointer.getMeasuredHeight();
                        Point a1 = new Point(width / 2, height);
                        Point b1 = new Point(width / 2, height / 2);
                        Point c1 = new Point((int) event.getX(), (int) event.getY());
                        angle = getAngleABC(a1, b1, c1);
                        if (angle < 17) {
                            angle = 20;
                        }
                        LogUtil.e("angle" + String.valueOf(angle));
                        lightvalue = angle * 255 / 360;
                        if (angle * 255 / 360 >= 0 && angle * 255 / 360 < 255) {
                            rgbseekbar.setPorgress(angle);
                            lampseekbar.setPorgress(0);
                            lampvaluetext.setText("0%");
                            rgbvaluetext.setText(getString(R.string.lightvalue) + String.valueOf(lightvalue * 100 / 255) + "%");
                            this.rotata(whitepointer, 0.0F);
                        }
                        LogUtil.e("lightvalue" + String.valueOf(lightvalue));
                        // 旋转这个控件
                        float sweepAngle = angle;
                        this.rotata(v, sweepAngle);
                        if (rgbseekHandler.hasMessages(rgb_seek_change)) {
                            rgbseekHandler.removeMessages(rgb_seek_change);
                        }
                        rgbseekHandler.sendEmptyMessageDelayed(rgb_seek_change, 500);
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.twinkle);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release only the flash indicator is reset. The last brightness is
                        // already queued by the DOWN or MOVE branch.
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.twinkle);
                        }
                        break;
                    default:
                        break;
                }
            } else if (v.getId() == R.id.whitepointer) {
                // White-lamp dial: same geometry as the colour dial but without the 17-degree
                // floor, so lamplightvalue can reach 0.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lampwidth = whitepointer.getMeasuredWidth();
                        lampheight = whitepointer.getMeasuredHeight();
                        Point a = new Point(lampwidth / 2, lampheight);
                        Point b = new Point(lampwidth / 2, lampheight / 2);
                        Point c = new Point((int) event.getX(), (int) event.getY());
                        lampangle = getAngleABC(a, b, c);
                        LogUtil.e("angle" + String.valueOf(lampangle));
                        lamplightvalue = lampangle * 255 / 360;

                        // Moving the white dial zeroes the colour dial, its ring and its label,
                        // mirroring the colour branch.
                        if (lampangle * 255 / 360 >= 0 && lampangle * 255 / 360 < 255) {
                            lampseekbar.setPorgress(lampangle);
                            rgbvaluetext.setText("0%");
                            lampvaluetext.setText(getString(R.string.lightvalue) + String.valueOf(lamplightvalue * 100 / 255) + "%");
                            rgbseekbar.setPorgress(0);
                            this.rotata(pointer, 0.0F);
                        }
                        // 旋转这个控件
                        float sweepAngledown = lampangle;
                        this.rotata(v, sweepAngledown);
                        // Debounced through lampseekHandler, so lampseek runs 500 ms after the
                        // last event.
                        if (lampseekHandler.hasMessages(lamp_seek_change)) {
                            lampseekHandler.removeMessages(lamp_seek_change);
                        }
                        lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 500);
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.twinkle);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lampwidth = whitepointer.getMeasuredWidth();
                        lampheight = whitepointer.getMeasuredHeight();
                        Point a1 = new Point(lampwidth / 2, lampheight);
                        Point b1 = new Point(lampwidth / 2, lampheight / 2);
                        Point c1 = new Point((int) event.getX(), (int) event.getY());
                        lampangle = getAngleABC(a1, b1, c1);
                        LogUtil.e("angle" + String.valueOf(lampangle));
                        lamplightvalue = lampangle * 255 / 360;

                        if (lampangle * 255 / 360 >= 0 && lampangle * 255 / 360 < 255) {
                            lampseekbar.setPorgress(lampangle);
                            rgbvaluetext.setText("0%");
                            lampvaluetext.setText(getString(R.string.lightvalue) + String.valueOf(lamplightvalue * 100 / 255) + "%");
                            rgbseekbar.setPorgress(0);
                            this.rotata(pointer, 0.0F);
                        }
                        // 旋转这个控件
                        float sweepAngle = lampangle;
                        this.rotata(v, sweepAngle);
                        if (lampseekHandler.hasMessages(lamp_seek_change)) {
                            lampseekHandler.removeMessages(lamp_seek_change);
                        }
                        lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 500);
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.twinkle);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.twinkle);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
        return true;
    }


    /**
     * 调节白光灯，调节亮度
     */
    private void lampseek() {
        // For each selected entry, goes from its port-1 number to its MAC to that MAC's port-2
        // number. The entry is skipped when either lookup is missing. It sends lamplightvalue with
        // RGBControl first argument 2 to the port-2 sub-device and shows no progress dialog.
        for (int i = 0; i < checklist.length; i++) {
            if (checklist[i] == 1) {
                int oneDeviceNo = adapterList.get(i).getSubDevNo();
                if (onePointMap.get(oneDeviceNo) != null) {
                    String mac = onePointMap.get(oneDeviceNo);
                    if (twoPointMap.get(mac) != null) {
                        // The null check just above keeps this auto-unboxing of the map value from
                        // throwing.
                        int twoDeviceNo = twoPointMap.get(mac);
                        try {
                            String timeStmap = DateUtil.getTimeStamp();
                            String p4 = JsonTool.getP4Json(mac, twoDeviceNo, 1, CmdManager.RGBControl(2, 0, 0, lamplightvalue, 0), timeStmap, map);
                            if (p4 != null) {
                                String ss = CmdManager.deviceProperty("p4", p4);
                                devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        }
    }


    /**
     * 调节彩色灯，调节亮度
     */
    protected void rgblight() {
        // Sends lightvalue with RGBControl first argument 2 to each selected device's own MAC and
        // sub-device number. It shows the dialog and pauses 100 ms per device.
        for (int i = 0; i < checklist.length; i++) {
            if (checklist[i] == 1) {
                try {
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(adapterList.get(i).getMacAddr(), adapterList.get(i).getSubDevNo(), 1, CmdManager.RGBControl(2, 0, 0, lightvalue, 0), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private Boolean Isnotouch(float x, float y, int width, int height) {
        // Returns false only for points strictly inside the ring between 0.65 and 1.0 of half the
        // width, measured from the centre. For width 200 that means a distance between 65 and 100.
        int distance = (int) Math.sqrt((width / 2 - x) * (width / 2 - x) + (height / 2 - y) * (height / 2 - y));
        if (distance < width / 2 && distance > (int) (0.65 * width / 2)) {
            return false;

        } else {
            return true;

        }
    }

    private Boolean Istouchcenter(float x, float y, int width, int height) {
        // True when the touch lies within a quarter of the width from the centre, e.g. closer than
        // 50 px for width 200.
        int distance = (int) Math.sqrt((width / 2 - x) * (width / 2 - x) + (height / 2 - y) * (height / 2 - y));
        if (distance < (int) (0.5 * width / 2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Colour that rgbColor sends. The wheel sets it, and the flash-stop branch sets it to
     * 255,254,231. Preset taps use Modelclick's own fields and leave it unchanged.
     */
    private int r;
    private int g;
    private int b;

    /**
     * Receives broadcasts under this screen's tag. A flag of 0 means the NAME extra replaces the
     * title; a missing flag defaults to -1 and is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int flag = intent.getIntExtra("flag", -1);
            String name = intent.getStringExtra("NAME");

            if (flag == 0) {
                title_content.setText(name);
            }

        }
    }

    /**
     * 按当前选择的颜色控制彩灯
     */
    protected void rgbColor() {
        for (int i = 0; i < checklist.length; i++) {
            if (checklist[i] == 1) {
                try {
                    // Converts r/g/b with ColorUtil.rgb2Hsl and sends the hue truncated to int,
                    // saturation 240 when hsl[1] as an int exceeds 1 (otherwise 0), and the
                    // current lightvalue, with RGBControl first argument 3.
                    float[] hsl = ColorUtil.rgb2Hsl(r, g, b);
                    int saturation = 0;
                    int displacement = 0;
                    if ((int) hsl[1] > 1) {
                        saturation = 240;
                    }
                    if ((int) hsl[2] > 120) {
                        displacement = 0;
                    }
                    String timeStmap = DateUtil.getTimeStamp();
                    String p4 = JsonTool.getP4Json(adapterList.get(i).getMacAddr(), adapterList.get(i).getSubDevNo(), 1, CmdManager.RGBControl(3, (int) hsl[0], saturation, lightvalue, displacement), timeStmap, map);
                    if (p4 != null) {
                        String ss = CmdManager.deviceProperty("p4", p4);
                        devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                    }
                    MyDialog.show(context, progDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private int getAngleABC(Point a, Point b, Point c) {
        // ab points from a to b and cb from c to b. atan2(cross, dot) gives the signed angle
        // between them in -180..180, and adding 180 maps it to 0..360.
        Point ab = new Point(b.x - a.x, b.y - a.y);
        Point cb = new Point(b.x - c.x, b.y - c.y);

        float dot = (ab.x * cb.x + ab.y * cb.y); // dot product
        float cross = (ab.x * cb.y - ab.y * cb.x); // cross product

        float alpha = (float) Math.atan2(cross, dot);

        // Worked case on a 100x100 view with the touch at (100,50): ab = (0,-50), cb = (-50,0),
        // dot = 0, cross = -2500. atan2 then gives -90, and the method returns 90.
        return (int) Math.toDegrees(alpha) < 0 ? (int) Math.toDegrees(alpha) + 180 : (int) Math.toDegrees(alpha) + 180;
    }


    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        if (obj != null) {
            // Accepts only pushed objects for this Uid that carry "I" or "J" and whose "a" matches
            // DeviceAddr. If reading "a" throws, the exception is printed and the object is still
            // forwarded.
            if (uid.equals(Uid) && (obj.has("I") || obj.has("J"))) {
                try {
                    if (obj.has("J")) {
                        if (!obj.getJSONObject("J").getString("a").equals(DeviceAddr)) {
                            return;
                        }
                    } else if (obj.has("I")) {
                        if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted to the main-looper handler, so widget updates happen on the UI thread
                // whatever thread delivered the push.
                Message message = new Message();
                message.what = 4;
                message.obj = obj;
                handler.sendMessage(message);
            }

        }

    }

    /**
     * Main-thread sink for replies. what 1 dismisses the dialog and shows the timeout toast. what
     * 4 dismisses it and applies the "J" online status and the "I" payload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler != null) {
                if (msg.what == 1) {
                    MyDialog.dismiss(progDialog);
                    ToastUtil.showToast(context, R.string.oper_timeout);
                } else if (msg.what == 4) {
                    MyDialog.dismiss(progDialog);
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject.has("J")) {
                            JSONObject object = jsonObject.getJSONObject("J");
                            int Online = object.getInt("c");
                            int id = object.getInt("b");
                            // Online status is applied only when "b" equals the current DeviceId.
                            // The offline branch switches to the offline look, while the online
                            // branch only hides the offline overlay and shows the picker.
                            if (id == DeviceId) {
                                if (0 == Online) {
                                    centerig.setImageResource(R.drawable.rgbofflineiv);
                                    rgboffiv.setVisibility(View.VISIBLE);
                                    offBg.setVisibility(View.VISIBLE);
                                    colorpickview.setVisibility(View.GONE);
                                } else {
                                    offBg.setVisibility(View.GONE);
                                    colorpickview.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        if (jsonObject.has("I")) {
                            // removeP3 is called before the payload is parsed, and analyPayload
                            // then redraws the flash, side, switch and brightness widgets from
                            // "c".
                            devicePropertyAction.removeP3();
                            JSONObject object = jsonObject.getJSONObject("I");
                            String Payload = object.getString("c");
                            String Status = object.getString("b");
                            String id = object.getString("a");
                            analyPayload(Payload);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
        // A non-null result for this Uid is left alone. A null result, or a reply for a different
        // uid, posts what 1, which dismisses the dialog and shows the timeout toast.
        if (result != null && uid.equals(Uid)) {
            if (result.has("Status")) {

            }

        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        // A matching reply dismisses the dialog and is forwarded to the handler when it carries
        // "J" or "I" and its "a" matches DeviceAddr. Anything else posts the timeout message.
        if (obj != null && uid.equals(Uid)) {
            MyDialog.dismiss(progDialog);
            if (obj.has("J") || obj.has("I")) {
                try {
                    if (obj.has("J")) {
                        if (!obj.getJSONObject("J").getString("a").equals(DeviceAddr)) {
                            return;
                        }
                    } else if (obj.has("I")) {
                        if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message message = new Message();
                message.what = 4;
                message.obj = obj;
                handler.sendMessage(message);
            }

        } else {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

    }

    /**
     * Click handler for one preset button. It carries its own colour and sends it straight to
     * every selected device.
     */
    public class Modelclick implements OnClickListener {
        /**
         * These fields shadow the activity's r/g/b, so a preset tap does not change the colour
         * that rgbColor later sends.
         */
        int r, g, b;

        public Modelclick(int r, int g, int b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        @Override
        public void onClick(View v) {
            // Closing the menu first also hides the touch-blocking overlay through onMenuClosed.
            rightLowerMenu.close(true);
            // Uses the same HSL conversion and RGBControl first argument 3 as rgbColor, with the
            // current lightvalue. The 100 ms pause sits inside the try and no progress dialog is
            // shown.
            for (int i = 0; i < checklist.length; i++) {
                if (checklist[i] == 1) {
                    try {
                        float[] hsl = ColorUtil.rgb2Hsl(r, g, b);
                        int saturation = 0;
                        int displacement = 0;
                        if ((int) hsl[1] > 1) {
                            saturation = 240;
                        }
                        if ((int) hsl[2] > 120) {
                            displacement = 0;
                        }
                        String timeStmap = DateUtil.getTimeStamp();
                        String p4 = JsonTool.getP4Json(adapterList.get(i).getMacAddr(), adapterList.get(i).getSubDevNo(), 1, CmdManager.RGBControl(3, (int) hsl[0], saturation, lightvalue, displacement), timeStmap, map);
                        if (p4 != null) {
                            String ss = CmdManager.deviceProperty("p4", p4);
                            devicePropertyAction.deviceProperty(Uid, "p4", timeStmap, ss);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


}
