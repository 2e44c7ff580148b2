/*
 * Drives a screen that looks for a gateway device on the local network, binds the one found or
 * picked to the current family, and shows the outcome on one of five stacked panels. Setup reads
 * intent extras, registers MoreReceiver and, when a search is requested and the network check
 * passes, starts a SearchMainFrame. Search results come back as broadcasts: a single device id
 * goes straight to bindDevice, while a list is shown for the user to pick from. DeviceBindAction
 * reports the bind result to deviceBind, which posts a message to handler, and handler shows the
 * complete or the failure panel. Shared state ties this together: position holds the visible
 * panel, newDid the device being bound or deleted, namePosition the picked list row.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.activity.SelectMainFramTypeActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.SearchMainFrame;
import cc.miterio.bywioi.mainframe.adapter.SelectGetwayAdapter;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywioi.yun.activity.wifi.WifiAdmin;
import cc.miterio.bywl.owl.event.PushRefreshEvent;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DeviceBindAction;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 描述：搜索主机
 */

public class MainFrameSearchActivity extends BaseFragmentActivity implements
        View.OnClickListener, ICmdListener.NSListener, DevicePropertyAction.onDeviceProperty, DeviceBindAction.onDeviceBind {

    /* 顶部标题 */
    private ImageView title_back;
    private TextView title_content;
    private ImageView title_more;
    private ViewGroup mainframe_config_fail; // 配置失败view
    private ViewGroup mainframe_searching; // 正在搜索中...view
    private ViewGroup mainframe_search_fail; // 未搜索到主机view
    private ViewGroup mainframe_search_succ; // 搜索成功view
    private ViewGroup mainframe_search_complete; // 已完成
    private TextView errorTipOne,
            errorTipTwo;
    private LinearLayout errorTipThree;
    private MicroSmartApplication microSmartApplication;
    private Button configagain;
    private Button config_failed_cancel;
    private Button search_cancel;
    private Button searchagain;
    private ListView listview;
    private Button search_complete;// 完成
    private Button modify_mainframe_name;
    private Button mainframe_search_again;
    /**
     * Assigned in handleMessage but not read by any code shown here.
     */
    private boolean isOpening;
    private EditText mainframe_input_name;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * Intent extra; when it is 1, finishing from the complete panel closes
     * SelectMainFramTypeActivity instead of opening MainActivity.
     */
    private int type = 0;
    private TextView savedevicetext, tv_not_find;
    private PopupWindow popupWindow;
    private View view;
    private LinearLayout progress_bar;
    private LinearLayout progress_bar1;
    private DevicePropertyAction devicePropertyAction;
    private DeviceBindAction deviceBindAction;
    private String DeviceName;
    private Context context;
    private ImageView img_search_success;
    /**
     * 时间
     */
    private int time = 60;
    /**
     * 第一次按下返回按钮的时间
     */
    private long exitTime = 0;
    /**
     * 广播接收
     */
    private MoreReceiver moreReceiver;
    /**
     * 当前position
     */
    private int position = 0;
    /**
     * 选中位置name
     */
    private int namePosition = -1;
    private SearchMainFrame searchMainFrame;
    /**
     * Intent extra. 0 means no search starts on entry. On a back press during a search, 1 picks
     * the search prompt and any other value picks the config prompt.
     */
    private int action;
    private String camUid;
    private String mConnectedSsid;
    private WifiManager mWifiManager;
    /**
     * familyId comes from the intent and goes to both the adapter and each SearchMainFrame. newDid
     * is the device id that bindDevice, deviceBind and deleteMain all act on, set from a broadcast
     * or from the picked list row.
     */
    private String familyId,
            newDid,
            outletName;
    private WifiAdmin mWifiAdmin;
    private ImageView mainframe_searching_iv;
    private ImageView imgAddMain;
    private SelectGetwayAdapter adapter;
    /**
     * Backing list handed to the adapter at creation; later results arrive through
     * adapter.setData.
     */
    private List<String> wifis = new ArrayList<>();
    private AnimationDrawable animationDrawable;
    private Dialog progDialog;
    /**
     * 绑定失败的消息类型
     */
    private int bindErrorMsg = 110;
    private final static String TAG = MainFrameSearchActivity.class.getSimpleName();
    private static int lastTime;

    @Override
    protected int getContentViewID() {

        return R.layout.mainframe_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        microSmartApplication = MicroSmartApplication.getInstance();
        microSmartApplication.setCurrentActivityFlag(7);

        // Reading the extras comes before the receiver, adapter and search set-up because familyId
        // and action are used by the steps below.
        action = getIntent().getIntExtra("action", 0);
        familyId = getIntent().getStringExtra("familyId");
        type = getIntent().getIntExtra("type", 0);

        if (moreReceiver != null) {
            BroadcastUtil.unregisterBroadcast(moreReceiver, context);
            moreReceiver = null;
        }
        moreReceiver = new MoreReceiver();
        // Search results and network events reach this screen only through this receiver, so it
        // must be registered before startMainSearch runs.
        BroadcastUtil.recBroadcast(moreReceiver, context, Constant.config_action);
        wifiDevicesDao = new WifiDevicesDao(context);

        mWifiAdmin = new WifiAdmin(this);
        deviceBindAction = new DeviceBindAction(context);
        deviceBindAction.setDeviceBindListener(this);
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        // The progress dialog is made once here and reused by MyDialog.show and dismiss for every
        // later pick.
        progDialog = MyDialog.getMyDialog(context);
        initLayout(); // 初始化
        // Only warns the user; the flow below goes on whether or not Wi-Fi is on.
        if (!mWifiManager.isWifiEnabled()) {
            Toast.makeText(this, R.string.noWifi, Toast.LENGTH_LONG).show();
        }
        // When checkNet returns 1 the searching panel (4) shows and the search starts; any other
        // result shows the not-found panel (5) and no search runs.
        if (action != 0) {
            switch (WifiUtil.checkNet(context)) {
                case 1:
                    setViewVisible(4);
                    startMainSearch();
                    break;
                default:

                    setViewVisible(5);
                    break;
            }
        }
    }

    /**
     * Stops and unregisters any earlier search before making a new one, so at most one
     * SearchMainFrame is tied to this screen. A restart from handler message 100 or the
     * search-again button therefore replaces the old search rather than adding a second.
     */
    private void startMainSearch(){
        if (searchMainFrame!= null) {
            searchMainFrame.stop();
            searchMainFrame.unReceiver();
            searchMainFrame = null;
        }

        searchMainFrame = new SearchMainFrame(context,
                popupWindow, 2, 1, familyId);
        searchMainFrame.start();
    }

    private void initLayout() {
        errorTipOne = (TextView) findViewById(R.id.errorTipOne);
        errorTipTwo = (TextView) findViewById(R.id.errorTipTwo);
        errorTipThree = (LinearLayout) findViewById(R.id.errorTipThree);
        imgAddMain = (ImageView) findViewById(R.id.img_add_main);
        img_search_success = (ImageView) findViewById(R.id.img_search_success);
        // The two operands are fixed, different literals, so the comparison is false and only the
        // else branch runs; the same holds for the matching checks below.
        if ("appmain".equals("apppartner")) {
            imgAddMain.setBackgroundResource(R.drawable.add_main_machine_add_success_amy);
            img_search_success.setImageResource(R.drawable.search_success_amy);
        } else {
            img_search_success.setImageResource(R.drawable.search_success);
        }
        listview = (ListView) findViewById(R.id.listview);
        adapter = new SelectGetwayAdapter(context, wifis, 1, familyId);
        listview.setAdapter(adapter);
        // A tap marks a row only when looking up its id for the current user gives an entry with a
        // null uid. A row that resolves to a stored entry is ignored, and namePosition keeps its
        // earlier value.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String UID = (String) adapter.getItem(i);
                WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(UID, MicroSmartApplication.getInstance().getU_id());
                if (wifiDevices.getUid() == null) {
                    namePosition = i;
                    adapter.setSelect(i);
                }
            }
        });
        title_more = (ImageView) findViewById(R.id.title_more);
        title_more.setVisibility(View.INVISIBLE);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        if ("appmain".equals("apppartner")) {
            title_content.setText(R.string.machine_amy);
        } else {
            title_content.setText(R.string.machine);
        }
        progress_bar = (LinearLayout) findViewById(R.id.progress_bar);
        progress_bar1 = (LinearLayout) findViewById(R.id.progress_bar1);
        mainframe_config_fail = (ViewGroup) getView(R.id.mainframe_config_fail);
        mainframe_searching = (ViewGroup) getView(R.id.mainframe_searching);
        mainframe_search_fail = (ViewGroup) getView(R.id.mainframe_search_fail);
        mainframe_search_succ = (ViewGroup) getView(R.id.mainframe_search_succ);
        mainframe_search_complete = (ViewGroup) getView(R.id.mainframe_search_complete);
        mainframe_searching_iv = (ImageView) getView(R.id.mainframe_searching_iv);
        if ("appmain".equals("apppartner")) {
            mainframe_searching_iv.setImageResource(R.drawable.search_main_anim_amy);
        } else {
            mainframe_searching_iv.setImageResource(R.drawable.search_main_anim);
        }
        // The cast needs the drawable set just above to be a frame animation. The animation is
        // started once here and is not stopped by any panel change.
        animationDrawable = (AnimationDrawable) mainframe_searching_iv.getDrawable();
        animationDrawable.start();
        configagain = (Button) getView(R.id.configagain);
        configagain.setOnClickListener(this);
        config_failed_cancel = (Button) getView(R.id.config_failed_cancel);
        config_failed_cancel.setOnClickListener(this);
        search_cancel = (Button) getView(R.id.searchcancel);
        search_cancel.setOnClickListener(this);
        searchagain = (Button) getView(R.id.searchagain);
        searchagain.setOnClickListener(this);
        mainframe_input_name = (EditText) getView(R.id.mainframe_input_name);
        modify_mainframe_name = (Button) getView(R.id.modify_mainframe_name);
        modify_mainframe_name.setOnClickListener(this);
        search_complete = (Button) getView(R.id.search_complete);
        search_complete.setOnClickListener(this);
        mainframe_search_again = (Button) getView(R.id.mainframe_search_again);
        mainframe_search_again.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mainframe_search_again.setOnClickListener(this);
        savedevicetext = (TextView) findViewById(R.id.savedevicetext);
        tv_not_find = (TextView) findViewById(R.id.tv_not_find);
        if ("appmain".equals("apppartner")) {
            savedevicetext.setText(R.string.has_searched_main_machine_amy);
            tv_not_find.setText(R.string.not_found_machine_amy);
        } else {
            savedevicetext.setText(R.string.has_searched_main_machine);
            tv_not_find.setText(R.string.not_found_machine);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                // On any panel but complete (7), the record for newDid is removed before leaving,
                // so a device that was not bound is not left behind. A finished bind keeps its
                // record.
                if (position != 7) {
                    deleteMain();
                }
                finish();

                break;
            case R.id.search_complete:
                if (type != 1) {

                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                } else {
                    // When type is 1 the picker screen that opened this one is closed too, so
                    // finishing returns past it. Otherwise MainActivity is opened first.
                    AppManager.getAppManager().finishActivity(SelectMainFramTypeActivity.class);
                }
                finish();
                break;
            case R.id.searchagain:
                switch (WifiUtil.checkNet(context)) {
                    case 1:
                        setViewVisible(4);
                        startMainSearch();
                        break;
                    default:
                        ToastUtil.showToast(context, R.string.connect_wifi);
                        break;
                }
                break;
            case R.id.searchcancel:
                if (position != 7) {
                    deleteMain();
                }
                finish();
                break;
            case R.id.configagain:
                // Shows the progress bar before retrying. It is hidden again only by handler
                // message 0 or by a bind error message.
                progress_bar1.setVisibility(View.VISIBLE);
                bindDevice();
                break;
            case R.id.config_failed_cancel:
                deleteMain();
                finish();
                break;
            case R.id.mainframe_search_again:
                AppManager.getAppManager().finishActivity(SelectMainFramTypeActivity.class);
                finish();
                break;
            case R.id.modify_mainframe_name:
                // namePosition stays -1 until a row is picked, either by a tap or by the preselect
                // on the list broadcast, so this guard stops a choice being sent with no row.
                if (namePosition == -1) {
                    ToastUtil.showToast(context, R.string.choose_devices);
                    return;
                }
                // Passes the picked index to the running search and records the chosen id in
                // newDid. The dialog shown next is dismissed by MoreReceiver on the next search
                // broadcast (flag 0x0101).
                searchMainFrame.chooseUid(namePosition);
                newDid = (String) adapter.getItem(namePosition);
                MyDialog.show(context, progDialog);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        try {
            // The bind request is a string built from the device id and the family uid. A null
            // string sends nothing, and any exception is only printed, so in either case no
            // deviceBind callback follows from this call.
            String str = CmdManager.deviceBind(newDid, MicroSmartApplication.getInstance().getFamilyUid());
            if (str != null) {
                deviceBindAction.deviceBind(str, newDid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all five panels, then shows the one chosen by flag: 3 bind failed, 4 searching, 5 none
     * found, 6 pick from list, 7 complete. position always takes the flag, even for values with no
     * panel; onClick and onKeyDown read it to decide whether to delete the record and how back
     * behaves.
     */
    private void setViewVisible(int flag) {
        position = flag;
        mainframe_config_fail.setVisibility(View.GONE);
        mainframe_search_fail.setVisibility(View.GONE);
        mainframe_searching.setVisibility(View.GONE);
        mainframe_search_succ.setVisibility(View.GONE);
        mainframe_search_complete.setVisibility(View.GONE);
        switch (flag) {
            case 3:
                mainframe_config_fail.setVisibility(View.VISIBLE);
                break;
            case 4:
                mainframe_searching.setVisibility(View.VISIBLE);
                break;
            case 5:
                mainframe_search_fail.setVisibility(View.VISIBLE);
                break;
            case 6:
                mainframe_search_succ.setVisibility(View.VISIBLE);
                break;
            case 7:
                mainframe_search_complete.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void unRegisterBroadcast() {
        if (moreReceiver != null) {
            BroadcastUtil.unregisterBroadcast(moreReceiver, context);
            moreReceiver = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // While searching (position 4, or 2), back must be pressed twice within 1500 ms. A
            // press at t=10000 with exitTime 0 shows a prompt and sets exitTime to 10000. A second
            // press at t=11000 gives 1000 ≤ 1500, so the receiver is dropped, the search is
            // cancelled and the normal back handling runs.
            if (position == 2 || position == 4) {
                if ((System.currentTimeMillis() - exitTime) > 1500) {
                    if (action == 1) {
                        ToastUtil.show(context, R.string.search_prompt, 1);
                    } else {
                        ToastUtil.show(context, R.string.config_prompt, 1);
                    }
                    exitTime = System.currentTimeMillis();

                } else {
                    unRegisterBroadcast();
                    searchMainFrame.cancelSearch();
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            } else if (position != 7) {
                deleteMain();
                finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the gateway row for newDid under the current user and family, and drops its entry
     * from the shared status map, so the device does not linger after a cancelled or failed bind.
     */
    protected void deleteMain() {
        WifiDevicesDao wifiDevicesDao = new WifiDevicesDao(context);
        wifiDevicesDao.delGateway(newDid, MicroSmartApplication.getInstance().getU_id(), MicroSmartApplication.getInstance().getFamilyUid());
        DeviceStatusManage.getDeviceStatus().remove(newDid);
    }

    private class MoreReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("接收到广播");
            int flag = intent.getIntExtra("flag", -1);
            byte[] receData = intent.getByteArrayExtra("receData");
            int event = intent.getIntExtra("event", -1);
            // 0x0101 marks broadcasts from the search. Every such broadcast closes the progress
            // dialog first, whatever its event code.
            if (flag == 0x0101) {
                LogUtil.d("onReceive()-来自Search的广播");
                MyDialog.dismiss(progDialog);
                if (event == 1) {// 搜索不到新主机
                    setViewVisible(5);
                    LogUtil.e("onReceive()-搜索不到新主机");

                } else if (event == 2) {// 搜索到新主机，获取到主机did
                    newDid = intent.getStringExtra("did");
                    // A single new device is bound at once, with no list shown.
                    bindDevice();
                } else if (event == 3) {// 已搜索到在线设备，展示列表
                    setViewVisible(6);
                    List<String> uids = intent.getStringArrayListExtra("uids");
                    // An empty list leaves the list panel (6) showing with the adapter's earlier
                    // data and nothing selected.
                    if (uids.size() == 0) {
                        return;
                    }
                    adapter.setData(uids);
                    // Preselects the first id that does not resolve to a stored device and makes
                    // it newDid. For ids [A, B, C] where only A resolves, namePosition becomes 1
                    // and newDid becomes B; the break stops the loop there.
                    for (int i = 0; i < uids.size(); i++) {
                        WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(uids.get(i), MicroSmartApplication.getInstance().getU_id());
                        if (wifiDevices.getUid() == null) {
                            namePosition = i;
                            newDid = uids.get(i);
                            adapter.setSelect(namePosition);
                            break;
                        }

                    }
                } else if (event == 4) {
                    ToastUtil.showToast(context, R.string.login_delay);
                    // Besides the toast, the record for newDid is deleted. The panel stays as it
                    // is.
                    deleteMain();
                }
            } else if (flag == 0xff) {
                if (receData != null) {
                    // Reads a string from the received bytes starting at offset 2 and passes on
                    // only when it equals "ns".
                    String result = StringUtil.bytesToString(receData, 2, 4);
                    if (result.equals("ns")) {
                        // Removing the pending message before sending a new one debounces the
                        // restart. Several triggers within 2 s push it back, so one search restart
                        // fires 2 s after the last trigger.
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100, 2000);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (deviceBindAction != null) {
            deviceBindAction.mFinish();
            deviceBindAction = null;
        }

        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
            devicePropertyAction = null;
        }
        if (handler != null) {
            // Pending messages are cleared before the field is nulled, so a delayed restart (100)
            // cannot fire after the screen is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (moreReceiver != null) {
            BroadcastUtil.unregisterBroadcast(moreReceiver, context);
            moreReceiver = null;
        }
        if (searchMainFrame != null) {
            searchMainFrame.stop();
            searchMainFrame.unReceiver();
            searchMainFrame = null;
        }
    }

    @Override
    public void onNetConfig(String uid, byte[] playload) {

        if (playload != null) {
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 2000);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls this field, so a message still in delivery after that point does
            // nothing.
            if (handler != null) {
                switch (msg.what) {
                    case 100:
                        isOpening = false;
                        startMainSearch();
                        break;
                    case 0:

                        // Bind success: both progress bars hide, the complete panel (7) shows and
                        // a device refresh event is posted so other listeners reload their device
                        // lists.
                        progress_bar.setVisibility(View.GONE);
                        progress_bar1.setVisibility(View.GONE);
                        setViewVisible(7);
                        PushRefreshEvent pushRefreshEvent = new PushRefreshEvent(PushRefreshEvent.EventType.TYPE_OF_DEVICE);
                        EventHelper.post(pushRefreshEvent);
                        break;
                    default:

                        if (msg.what == bindErrorMsg) {
                            // arg1 holds the event code from deviceBind. Only 0x25, 0x20 and 0xff
                            // have their own text, shown both as a toast and in the first tip with
                            // the other two tips hidden. Any other code keeps the layout's tip
                            // texts. Every code ends on the bind failed panel (3).
                            final int event = msg.arg1;
                            int temp = 0;
                            if (event == 0x25) {
                                ToastUtil.showToast(context, R.string.deviceBand);
                                temp = R.string.deviceBand;
                            } else if (event == 0x20) {
                                ToastUtil.showToast(context, R.string.deviceReg);
                                temp = R.string.deviceReg;
                            } else if (event == 0xff) {
                                ToastUtil.showToast(context, R.string.unLogin);
                                temp = R.string.unLogin;
                            }
                            if (temp != 0) {
                                errorTipOne.setText(temp);
                                errorTipTwo.setVisibility(View.INVISIBLE);
                                errorTipThree.setVisibility(View.INVISIBLE);
                            }
                            progress_bar.setVisibility(View.GONE);
                            progress_bar1.setVisibility(View.GONE);
                            setViewVisible(3);
                        }
                        break;
                }
            }
        }

    };

    /**
     * Builds a full-screen popup only when none is showing. Ignore sends message 0, which leads to
     * the complete panel just as a success does; rebind calls bindDevice again with the progress
     * bar shown.
     */
    private void showBindErrorPop() {
        view = LayoutInflater.from(context).inflate(
                R.layout.device_one_bind_popup, null);
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = null;
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                    R.color.transparent));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setAnimationStyle(R.style.gender_dialog);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            TextView ingore_tv = (TextView) view.findViewById(R.id.ignore_tv);
            ingore_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            });
            TextView rebind_tv = (TextView) view.findViewById(R.id.rebind_tv);
            rebind_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bindDevice();
                    progress_bar.setVisibility(View.VISIBLE);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
        // Binding is retried when result is null or holds an integer Status. A missing or
        // non-numeric Status throws JSONException, which is only printed, so no bind follows.
        if (result != null) {
            try {
                result.getInt("Status");
                bindDevice();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bindDevice();
        }
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
    }

    @Override
    public void deviceBind(int event, String uid) {
        // The application-wide flag is cleared on first use, so one flag set lets this callback
        // act once. Results for an id other than newDid are ignored.
        if (MicroSmartApplication.getInstance().isCurrentAccount) {
            MicroSmartApplication.getInstance().isCurrentAccount = false;
            if (newDid.equals(uid)) {
                // Event 0 means success: the stored row is marked bound (1) and handler shows the
                // complete panel. Any other event removes the bind status and passes the event
                // code to the error message.
                if (event == 0) {
                    wifiDevicesDao.updOutletBindStatus(uid, 1, MicroSmartApplication.getInstance().getU_id());
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    wifiDevicesDao.delOutletBindStatus(uid, MicroSmartApplication.getInstance().getU_id());
                    Message message = new Message();
                    message.arg1 = event;
                    message.what = bindErrorMsg;
                    handler.sendMessage(message);
                }
            }
        }
    }
}
