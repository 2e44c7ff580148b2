/*
 * Drives the screen that pairs new sub-devices through a chosen host: pick a host, ask it for its
 * join state, open joining if needed, then list each device the host reports until a countdown
 * ends. A host from the intent list becomes Uid, either on its own or from the list.
 * searchZigbeeJoin queries "p2"; the reply, from devicePropertyGet or a pushed "G" in
 * onAutoDeviceProperty, sets the shared time and mConnecting. Those then drive mHandler, which
 * swaps the visible panels and runs the one-second countdown. Pushed "L" reports add a grid entry,
 * deduplicated by MAC.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.SelectMainFramTypeActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is also the DevicePropertyAction callback and a pushed-property listener, so replies
 * to its own requests and unsolicited host reports both pass through the same time and mConnecting
 * state.
 */
public class AddDeviceGroupActivity extends BaseFragmentActivity implements View.OnClickListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {
    private Context mContext;
    private LinearLayout mainInfoLl, mainErrorLl, timerLl, noMachineLl, textBtnLl, addErrorLl, chooseMainDevicesLl;
    private RelativeLayout imageRl, gridViewRl;
    private TextView addAgainTv, timerTv, okTv, addMainDeviceTv, continueTv, tvNoSearch, errorReasonTv;
    private Button mainInfoBtn, nextBtn, button;
    private ListView chooseMainDevicesLv;
    private ImageView imgTop, titleBack, titleMore;
    private DevicePropertyAction devicePropertyAction;
    private boolean hasDevicesAdd = false; // 是否添加过设备

    /**
     * Uid of the chosen host; every command is sent to it and pushed reports from any other uid
     * are ignored, so nothing is processed until it is set.
     */
    private String Uid;
    /**
     * Image, name and MAC of each reported device; these three lists are only appended together,
     * so index i in each refers to the same device and the grid adapter relies on that.
     */
    private List<Integer> mBitmapList = new ArrayList<>(); // 图片索引
    private List<String> mTitleList = new ArrayList<>(); // 设备名称列表
    private List<String> mMacList = new ArrayList<>(); // MAC地址列表
    /**
     * Maps the numeric type from a pushed "L" report ("c") to the drawable shown in the grid.
     */
    private Map<Integer, Integer> bitmapMap; // 设备ID与图片对照图
    private List<WifiDevices> wifiDevicesList; // 主机列表
    private TextView titleContent;
    /**
     * Seconds left in the join window as last reported by the host in "G"; the countdown lowers it
     * once per second, and startConnect and stopConnect use zero versus positive to decide whether
     * to send anything.
     */
    private int time = 0; // 计时
    private CircleView timerIv;
    private String familyId;
    /**
     * Lets the host list preselect only the first online host it draws, so later redraws keep the
     * user's choice.
     */
    private boolean isFirst = true; // 第一次判断

    private int greenColor = 0xff0abb87;
    private int grayColor = 0xff807f7f;

    private GridViewAdapter gridViewAdapter;
    private AddGroupAdapter addGroupAdapter;
    /**
     * Set once an open request has been sent or a positive "G" seen; a later "G" of zero then only
     * clears it instead of opening joining again, which keeps open requests from repeating.
     */
    private boolean mConnecting = false;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_add_devices_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        mContext = this;
        wifiDevicesList = (List<WifiDevices>) getIntent().getSerializableExtra("wifi_devices_info_serializable");
        familyId = getIntent().getStringExtra("familyId");
        devicePropertyAction = new DevicePropertyAction(mContext);
        devicePropertyAction.setDeviceProperty(this);
        findView();
        devicesSizeJudge();
        setBitmapMap();
    }

    /**
     * 设置固定图片Map
     */

    private void setBitmapMap() {
        bitmapMap = new HashMap<>();
        if ("zhijia".equals("amy")) {
            bitmapMap.put(2, R.drawable.add_devices_dimmer_panel_amy);
        } else {
            bitmapMap.put(2, R.drawable.add_devices_dimmer_panel);
        }
        bitmapMap.put(3, R.drawable.add_deivces_touch_switch_a);
        bitmapMap.put(10, R.drawable.add_devices_relay);
        bitmapMap.put(18, R.drawable.add_devices_somke_panel);
        bitmapMap.put(26, R.drawable.add_devices_cloud_remote);
        bitmapMap.put(27, R.drawable.add_devices_humiture_controller);
        bitmapMap.put(32, R.drawable.add_devices_rgb);
        bitmapMap.put(34, R.drawable.add_devices_chuang);
        bitmapMap.put(37, R.drawable.add_devices_humiture_controller);
        bitmapMap.put(40, R.drawable.add_devices_door_window_sensor);
        bitmapMap.put(41, R.drawable.add_devices_body_infared_sensor);
        bitmapMap.put(42, R.drawable.add_devices_combustible_sensor);
        bitmapMap.put(45, R.drawable.add_devices_air);
        bitmapMap.put(46, R.drawable.add_devices_water_logging_sensor);
        if ("zhijia".equals("amy")) {
            bitmapMap.put(60, R.drawable.add_devices_urgency_button_sensor_amy);
        } else {
            bitmapMap.put(60, R.drawable.add_devices_urgency_button_sensor);
        }
        bitmapMap.put(70, R.drawable.add_devices_jixie);
        if ("zhijia".equals("amy")) {
            bitmapMap.put(91, R.drawable.add_devices_curtain_panel_amy);
            bitmapMap.put(92, R.drawable.add_devices_scene_panel_amy);
        } else {
            bitmapMap.put(91, R.drawable.add_devices_curtain_panel);
            bitmapMap.put(92, R.drawable.add_devices_scene_panel);
        }
        bitmapMap.put(100, R.drawable.add_devices_socket);
        bitmapMap.put(101, R.drawable.add_devices_wall_socket);
        bitmapMap.put(103, R.drawable.add_devices_capatity_door_lock);
        bitmapMap.put(104, R.drawable.add_devices_zx_door_lock);
        bitmapMap.put(105, R.drawable.add_devices_smart_scene);
        bitmapMap.put(306, R.drawable.add_devices_air_condition);
        bitmapMap.put(106, R.drawable.add_devices_hangers);
    }

    /**
     * 设备数量判断
     */
    private void devicesSizeJudge() {
        if (wifiDevicesList.size() == 0) {  //0不显示
            chooseMainDevicesLl.setVisibility(View.GONE);
            noMachineLl.setVisibility(View.VISIBLE);
        } else if (wifiDevicesList.size() == 1) { // 1不显示
            chooseMainDevicesLl.setVisibility(View.GONE);
            // With one host no choice is needed, so its uid is taken directly and the join state
            // query goes out straight away.
            Uid = wifiDevicesList.get(0).getUid();
            mainInfoLl.setVisibility(View.VISIBLE);
            searchZigbeeJoin();
        } else { // 显示列表
            addGroupAdapter = new AddGroupAdapter();
            chooseMainDevicesLv.setAdapter(addGroupAdapter);
            // A tap only moves the highlight; the host is taken on the next button, which reads
            // getSelectPosition.
            chooseMainDevicesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    addGroupAdapter.setSelectPosition(position);
                    addGroupAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void initTitle() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        titleContent = (TextView) findViewById(R.id.title_content);
        titleContent.setText(R.string.add_machine_group);
        titleMore = (ImageView) findViewById(R.id.title_more);
        titleMore.setVisibility(View.INVISIBLE);
    }

    /**
     * 发现ZigBee入网模式指令
     */
    private void searchZigbeeJoin() {
        mConnecting = false;
        try {
            org.json.JSONObject obj = new org.json.JSONObject();
            JSONArray array = new JSONArray();
            array.put("G");
            obj.put("p2", array);
            // The same timestamp goes into the payload and into the deviceProperty call, which
            // ties the reply to this request.
            String timeStmap = DateUtil.getTimeStamp();
            obj.put("Timestamp", timeStmap);
            String ss = CmdManager.deviceProperty("p2", obj.toString());
            devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener is added on every resume but removed only in onDestroy, so pushed reports still
        // arrive while the screen is paused.
        CmdListenerManage.getInstance().addDpautoListener(this);
    }

    /**
     * 开始发送指令
     */
    private void startConnect() {
        // Only sent while no countdown is running; with time above zero the window is already
        // open.
        if (time == 0) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("G", 249);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String ss = CmdManager.deviceProperty("p1", obj.toString());
                devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
                // Marks the open request as outstanding so that one further zero report resets the
                // flag instead of sending the request again.
                mConnecting = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束发送指令
     */
    private void stopConnect() {
        // With time at zero the window is already closed, so no close command goes out.
        if (time > 0) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("G", 0);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String ss = CmdManager.deviceProperty("p1", obj.toString());
                devicePropertyAction.deviceProperty(Uid, "p1", timeStmap, ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void findView() {
        mainInfoLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_get_main_ll);
        mainErrorLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_main_error_ll);
        mainInfoBtn = (Button) findViewById(R.id.activity_add_devices_group_main_error_try_again_btn);
        mainInfoBtn.setOnClickListener(this);
        errorReasonTv = (TextView) findViewById(R.id.activity_add_devices_group_add_error_reason_tv);
        errorReasonTv.setOnClickListener(this);

        chooseMainDevicesLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_choose_main_ll);
        chooseMainDevicesLv = (ListView) findViewById(R.id.activity_add_devices_group_choose_main_lv);
        nextBtn = (Button) findViewById(R.id.activity_add_devices_group_choose_main_btn);
        nextBtn.setOnClickListener(this);

        timerTv = (TextView) findViewById(R.id.activity_add_devices_group_timer_tv);
        // The timer text starts at this value until the first WHAT_TIMER tick writes the host's
        // reported time.
        timerTv.setText("250");
        timerIv = (CircleView) findViewById(R.id.activity_add_devices_group_timer_iv);
        timerIv.setSelectCount(0);
        timerLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_timer_ll);
        button = (Button) findViewById(R.id.activity_add_devices_group_btn);

        button.setOnClickListener(this);
        textBtnLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_text_btn_ll);
        continueTv = (TextView) findViewById(R.id.activity_add_devices_group_text_btn_continue);
        continueTv.setOnClickListener(this);
        okTv = (TextView) findViewById(R.id.activity_add_devices_group_text_btn_ok);
        okTv.setOnClickListener(this);
        addErrorLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_add_error_ll);
        addAgainTv = (TextView) findViewById(R.id.activity_add_devices_group_add_error_tv);
        addAgainTv.setOnClickListener(this);
        addMainDeviceTv = (TextView) findViewById(R.id.activity_add_devices_group_no_search_btn);
        addMainDeviceTv.setOnClickListener(this);
        devicesGv = (GridView) findViewById(R.id.activity_add_devices_group_gv);
        imageRl = (RelativeLayout) findViewById(R.id.activity_add_devices_group_iv_rv);
        gridViewRl = (RelativeLayout) findViewById(R.id.activity_add_devices_group_gv_rv);
        tvNoSearch = (TextView) findViewById(R.id.activity_add_devices_group_no_search_tv);
        noMachineLl = (LinearLayout) findViewById(R.id.activity_add_devices_group_no_search_ll);
        imgTop = (ImageView) findViewById(R.id.img_top);
        if ("zhijia".equals("amy")) {
            imgTop.setBackgroundResource(R.drawable.add_group_amy);
            tvNoSearch.setText(R.string.add_devices_need_main_devices_amy);
        } else {
            imgTop.setBackgroundResource(R.drawable.add_group);
            tvNoSearch.setText(R.string.add_devices_need_main_devices);
        }

        gridViewAdapter = new GridViewAdapter();
        devicesGv.setAdapter(gridViewAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_add_devices_group_choose_main_btn:
                chooseMainDevicesLl.setVisibility(View.GONE);
                // The host is read from the adapter's selection, which is position 0 unless the
                // user tapped or the first online host was preselected.
                Uid = wifiDevicesList.get(addGroupAdapter.getSelectPosition()).getUid();
                mainInfoLl.setVisibility(View.VISIBLE);
                searchZigbeeJoin();
                break;
            case R.id.activity_add_devices_group_main_error_try_again_btn:
                mainInfoLl.setVisibility(View.VISIBLE);
                mainErrorLl.setVisibility(View.GONE);
                searchZigbeeJoin();
                break;
            case R.id.activity_add_devices_group_no_search_btn:
                // The family id is passed on so the host setup screen adds to the same family, and
                // this screen finishes so back does not return here.
                Intent intent1 = new Intent(this, SelectMainFramTypeActivity.class);
                intent1.putExtra("familyId", familyId);
                startActivity(intent1);
                finish();
                break;
            case R.id.activity_add_devices_group_add_error_reason_tv:
                Intent intent = new Intent(this, ErrorReasonActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_add_devices_group_add_error_tv:
                addErrorLl.setVisibility(View.GONE);
                mainInfoLl.setVisibility(View.VISIBLE);
                searchZigbeeJoin();
                break;
            case R.id.activity_add_devices_group_btn:
                // Removing WHAT_TIMER stops the countdown before the window is closed and the
                // screen finishes.
                mHandler.removeMessages(WHAT_TIMER);
                stopConnect();
                finish();
                break;
            case R.id.activity_add_devices_group_text_btn_continue:
                timerLl.setVisibility(View.GONE);
                textBtnLl.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                mainInfoLl.setVisibility(View.VISIBLE);
                searchZigbeeJoin();
                break;
            case R.id.activity_add_devices_group_text_btn_ok:
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, org.json.JSONObject result) {

    }

    @Override
    public void devicePropertyP4(int event, String uid, org.json.JSONObject result) {

    }

    @Override
    public void devicePropertyGet(int event, String uid, org.json.JSONObject obj) {
        if (obj != null) {
            try {
                time = obj.getInt("G");
                // Both the panel switch and the first tick are posted, so the countdown starts
                // from the reported value straight away.
                if (time > 0 && mHandler != null) {
                    if (timerTv != null) {
                        mConnecting = true;
                        mHandler.sendEmptyMessage(WHAT_NET_IS_OPEN);
                        mHandler.sendEmptyMessage(WHAT_TIMER);
                    }
                } else if (!mConnecting) {
                    mHandler.sendEmptyMessage(WHAT_NET_IS_NOT_OPEN);
                } else {
                    // Zero after an open request only clears the flag, so the next zero report
                    // will request opening again.
                    mConnecting = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null result shows the host error panel, whose retry button calls searchZigbeeJoin
            // again.
            mHandler.sendEmptyMessage(WHAT_TIME_OUT);
        }
    }

    /**
     * Message codes for mHandler; each one changes which panel is shown or ticks the countdown.
     */
    private static final int WHAT_REFRESH_ADAPTER = 0x101;
    private static final int WHAT_TIMER = 0x102;
    private static final int WHAT_TIME_OUT = 0x103;
    private static final int WHAT_NET_IS_OPEN = 0x104;
    private static final int WHAT_NET_IS_NOT_OPEN = 0x105;
    private GridView devicesGv;


    /**
     * Panel changes and the countdown run as messages here, so callbacks only post a message and
     * the timer can be rescheduled or cancelled with removeMessages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REFRESH_ADAPTER: // 刷新设备列表
                    imageRl.setVisibility(View.GONE);
                    gridViewRl.setVisibility(View.VISIBLE);
                    // arg1 holds the device type used to look up its image; the name and MAC
                    // travel in the Model in obj.
                    int type = msg.arg1;
                    Model model = (Model) msg.obj;
                    String name = model.device;
                    String mac = model.mac;
                    try {
                        // A device already in mMacList is skipped, so a repeated report for one
                        // MAC adds no second grid entry and starts no second sync.
                        if (!mMacList.contains(mac)) {
                            // For a type without an entry, unboxing the null lookup throws inside
                            // the try, so that device is not added and the lists stay the same
                            // length.
                            int bitmap = bitmapMap.get(type);
                            mBitmapList.add(bitmap);
                            mTitleList.add(name);
                            mMacList.add(mac);
                            devicesGv.setNumColumns(4);
                            gridViewAdapter.notifyDataSetChanged();
                            // The bottom button's text changes once, when the first device
                            // appears; its click handler is unchanged.
                            if (mMacList.size() == 1) {
                                button.setText(getString(R.string.done));
                            }
                            // Each newly listed device starts a device sync.
                            DeviceSynchronizationManage.getInstance().beginSyncDevices();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WHAT_TIMER: // 计时
                    // The current value is drawn before it is lowered, so a countdown from 3 shows
                    // 3, 2, 1, 0 one second apart and stops at 0.
                    timerIv.setSelectCount(time);
                    timerTv.setText("" + time);
                    // At zero the outcome panel depends on whether any device was reported in this
                    // window; hasDevicesAdd is reset so a continued window starts unmarked.
                    if (time == 0) {
                        mHandler.removeMessages(WHAT_TIMER);
                        if (hasDevicesAdd) { // 添加过设备
                            button.setVisibility(View.GONE);
                            textBtnLl.setVisibility(View.VISIBLE);
                            hasDevicesAdd = false;
                        } else {
                            timerLl.setVisibility(View.GONE);
                            addErrorLl.setVisibility(View.VISIBLE);
                        }
                    } else if (time > 0) {
                        // Pending ticks are removed before the next is queued. A new "G" report
                        // can post an extra tick mid-countdown, and this removal folds it back
                        // into one chain with one tick per second.
                        time = time - 1;
                        mHandler.removeMessages(WHAT_TIMER);
                        mHandler.sendEmptyMessageDelayed(WHAT_TIMER, 1000);
                    }
                    break;
                case WHAT_TIME_OUT: // 请求超时
                    mainInfoLl.setVisibility(View.GONE);
                    timerLl.setVisibility(View.GONE);
                    mainErrorLl.setVisibility(View.VISIBLE);
                    break;
                case WHAT_NET_IS_OPEN: // 网络开启
                    mainInfoLl.setVisibility(View.GONE);
                    timerLl.setVisibility(View.VISIBLE);
                    addErrorLl.setVisibility(View.GONE);
                    break;
                case WHAT_NET_IS_NOT_OPEN: // 网络关闭
                    mainInfoLl.setVisibility(View.GONE);
                    timerLl.setVisibility(View.VISIBLE);
                    addErrorLl.setVisibility(View.GONE);
                    // Shows the timer panel first, then sends the open request; the host's later
                    // positive "G" starts the countdown.
                    startConnect();
                    break;
            }
        }
    };

    @Override
    public void onAutoDeviceProperty(final String uid, final org.json.JSONObject obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports from hosts other than the chosen one are dropped, including all of them
                // before Uid is set.
                if (obj != null && uid.equals(Uid)) {
                    // "L" reports a joined device with its type in "c" and MAC in "a"; a report
                    // with "L" is not checked for "G" as well.
                    if (obj.has("L")) { // 添加设备动作
                        try {
                            org.json.JSONObject object = obj.getJSONObject("L");
                            int type = object.getInt("c");
                            String mac = object.getString("a");
                            String device = Constant.getAppDeviceIdType(getResources(), type);

                            Model model = new Model();
                            model.device = device;
                            model.mac = mac;
                            Message message = mHandler.obtainMessage();
                            message.obj = model;
                            message.arg1 = type;
                            message.what = WHAT_REFRESH_ADAPTER;
                            // A type whose looked-up name is empty is not listed and does not set
                            // hasDevicesAdd, so the timeout then shows the add-error panel.
                            if (!"".equals(device)) {
                                hasDevicesAdd = true;
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (obj.has("G")) {
                        try {
                            time = obj.getInt("G");
                            if (time > 0 && mHandler != null) {
                                if (timerTv != null) {
                                    mConnecting = true;
                                    mHandler.sendEmptyMessage(WHAT_NET_IS_OPEN);
                                    mHandler.sendEmptyMessage(WHAT_TIMER);
                                }
                            } else if (!mConnecting) {
                                mHandler.sendEmptyMessage(WHAT_NET_IS_NOT_OPEN);
                            } else {
                                mConnecting = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
    }


    /**
     * Lists the hosts from the intent with a single-choice mark; selectPosition starts at 0 and is
     * read by the next button.
     */
    public class AddGroupAdapter extends BaseAdapter { // 主机列表适配器
        private int selectPosition;

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        @Override
        public int getCount() {
            return wifiDevicesList.size() == 0 ? 0 : wifiDevicesList.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiDevicesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddDeviceGroupActivity.this).inflate(R.layout.add_devices_main_machine_item, parent, false);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.activiy_add_devices_start_item_name_tv);
                holder.statusTv = (TextView) convertView.findViewById(R.id.activiy_add_devices_start_item_status_tv);
                holder.chooseIv = (ImageView) convertView.findViewById(R.id.activiy_add_devices_start_item_rbtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Empty or whitespace-only names fall back to a label chosen by type: "6" gets the
            // host label, "7" or "8" the camera name; other types leave the text already in the
            // recycled view.
            if (TextUtils.isEmpty(wifiDevicesList.get(position).getName())) { // 主机名称为空
                if (wifiDevicesList.get(position).getType().equals("6")) { // 主机
                    holder.nameTv.setText(R.string.mainframe);
                } else if (wifiDevicesList.get(position).getType().equals("7") || wifiDevicesList.get(position).getType().equals("8")) { // 监控
                    holder.nameTv.setText(DeviceTool.getCameraName(7));
                }
            } else if (TextUtils.isEmpty(wifiDevicesList.get(position).getName().trim())) { // 格式错误 空格
                if (wifiDevicesList.get(position).getType().equals("6")) { // 主机
                    holder.nameTv.setText(R.string.mainframe);
                } else if (wifiDevicesList.get(position).getType().equals("7") || wifiDevicesList.get(position).getType().equals("8")) { // 监控
                    holder.nameTv.setText(DeviceTool.getCameraName(7));
                }
            } else { // 装备名称不为空
                holder.nameTv.setText(wifiDevicesList.get(position).getName());
            }

            // Status is keyed by the uppercased uid; 5 is shown as online and 2 as offline below.
            int status = DeviceStatusManage.getDeviceStatus().get(wifiDevicesList.get(position).getUid().toUpperCase());
            // The first online host drawn becomes the selection once; isFirst then stays false, so
            // redraws and later taps keep the choice.
            if (isFirst && status == 5) { // 第一次且在线
                selectPosition = position;
                isFirst = false;
            }
            if (selectPosition == position) {
                holder.chooseIv.setImageResource(R.drawable.icon_select_s);
            } else {
                holder.chooseIv.setImageResource(R.drawable.icon_select_d);
            }

            // 设置状态
            if (status == 5) {
                holder.statusTv.setText(R.string.online);
                holder.statusTv.setTextColor(greenColor); // 绿色
            } else if (status == 2) {
                holder.statusTv.setText(R.string.off_line);
                holder.statusTv.setTextColor(grayColor); // 灰色
            }
            return convertView;
        }

        class ViewHolder {
            TextView nameTv, statusTv;
            ImageView chooseIv;
        }
    }

    /**
     * Carries the device name and MAC from onAutoDeviceProperty to the handler in Message.obj.
     */
    private class Model { // 设备名称和mac地址
        private String device, mac;
    }

    /**
     * Shows the devices reported during this screen, read from the three parallel lists by
     * position.
     */
    public class GridViewAdapter extends BaseAdapter { // GridView适配器
        @Override
        public int getCount() {
            return mTitleList.size() == 0 ? 0 : mTitleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddDeviceGroupActivity.this).inflate(R.layout.item_new_add_devices_guide_add, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_new_add_devices_guide_add_iv);
                holder.textView = (TextView) convertView.findViewById(R.id.item_new_add_devices_guide_add_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image comes from mBitmapList at the same index as the name, which holds because
            // both lists are appended together.
            holder.imageView.setImageResource(mBitmapList.get(position));
            holder.textView.setText(mTitleList.get(position));
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }
}
