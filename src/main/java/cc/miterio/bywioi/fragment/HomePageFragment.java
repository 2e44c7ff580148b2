/*
 * Shows the current family's devices in a two-group expandable list with a pinned header and a
 * letter side bar. Group 0 holds favourite devices and group 1 holds either every device or one
 * category of them. initHot_Device reads rows from OperationDao and sorts them into per-type
 * lists. initList and refreshAllDevice then rebuild `lists` and hand it to the adapter through
 * mHandlerForFilter, which also sets the empty-state footer and the side-bar letters. The category
 * popup and the reload paths share `position` (0 for all, 1 to 7 for a category), so a later
 * reload applies the same filter again. Listener-manager callbacks and event-bus events feed
 * status changes, alarms and sync results back into the list, and a child click opens a screen
 * chosen by device model and type code.
 */
package cc.miterio.bywioi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.adapter.IphoneTreeViewAdapter;
import cc.miterio.bywioi.adapter.PinnedHeaderExpandableAdapter;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.bo.Operation;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.OperationDao;
import cc.miterio.bywioi.mainframe.activity.AirInControlActivity;
import cc.miterio.bywioi.mainframe.activity.AirOutControlActivity;
import cc.miterio.bywioi.mainframe.activity.CurtainPanelActivity;
import cc.miterio.bywioi.mainframe.activity.DampnessActivity;
import cc.miterio.bywioi.mainframe.activity.DoorSensorActivity;
import cc.miterio.bywioi.mainframe.activity.HopeMusicActivity;
import cc.miterio.bywioi.mainframe.activity.LightControlActivity;
import cc.miterio.bywioi.mainframe.activity.LightIntensityActivity;
import cc.miterio.bywioi.mainframe.activity.LockMainActivity;
import cc.miterio.bywioi.mainframe.activity.MainFrameEditActivity;
import cc.miterio.bywioi.mainframe.activity.NormalControlActivity;
import cc.miterio.bywioi.mainframe.activity.PMCheckActivity;
import cc.miterio.bywioi.mainframe.activity.RelayActivity;
import cc.miterio.bywioi.mainframe.activity.RgbControlActivity;
import cc.miterio.bywioi.mainframe.activity.ScenePanelActivity;
import cc.miterio.bywioi.mainframe.activity.SmartScenePanelActivity;
import cc.miterio.bywioi.mainframe.activity.SmellActivity;
import cc.miterio.bywioi.mainframe.activity.SocketControlActivity;
import cc.miterio.bywioi.mainframe.activity.TemperatureActivity;
import cc.miterio.bywioi.mainframe.activity.WaterSensorActivity;
import cc.miterio.bywioi.mainframe.activity.ZxLockMainActivity;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.util.PinyinComparator;
import cc.miterio.bywioi.mainframe.view.IphoneTreeView;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.sortlist.SideBar;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DeviceStatusAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.SearchMusicAction;

import com.cmad.swipe.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

@Deprecated
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class HomePageFragment extends Fragment implements ICmdListener.DataUpdateListener, EHomeFragment2.FamilyChange,
        IphoneTreeViewAdapter.Text, ICmdListener.AlarmHomePage, PinnedHeaderExpandableAdapter.RefreshGroup,
        PinnedHeaderExpandableAdapter.ShowPop, ICmdListener.DPautoListener, IphoneTreeView.onScrollMove {
    /**
     * Set from outside through setParentFragment and nulled in onDestroy. Pull-to-refresh and
     * TYPE_REFRESH_LIST events use it to ask the parent to re-read the sub-device table, and both
     * check it for null first.
     */
    private EHomeFragment2 mParentFragment;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private static final String TAG = HomePageFragment.class.getSimpleName();
    /**
     * mView is the root inflated in onCreateView. view and viewSec are two pinned-header layouts;
     * onRefresh swaps them into iphoneTreeView depending on which group's header should stay
     * pinned.
     */
    private View mView, view, viewSec;
    private OperationDao operationDao;
    private WifiDevicesDao wifiDevicesDao;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private IphoneTreeView iphoneTreeView;
    private PinnedHeaderExpandableAdapter iphoneTreeViewAdapter;
    private Operation operation;
    private WifiDevices wifiSocket;
    private AlarmUpAction alarmUpAction;
    /**
     * Adapter data: index 0 is the favourites list and index 1 is the list shown in the second
     * group. The adapter receives this same list instance in findView. The handlers read get(0)
     * and get(1) directly, so every path that rebuilds it must add exactly these two entries in
     * this order.
     */
    private List<List<DeviceItem>> lists = new ArrayList<List<DeviceItem>>();
    /**
     * Per-type buckets cleared and refilled by initHot_Device on every reload. The device-type
     * string decides which buckets a row lands in.
     */
    private List<DeviceItem> d_sokects = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_controls = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_cameras = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_irs = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_yunduo = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_bamboo = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_aps = new ArrayList<DeviceItem>();
    private List<DeviceItem> d_favor = new ArrayList<DeviceItem>();
    /**
     * All device rows for the user as returned by getMainFrameDeviceItems. After initList it is
     * replaced by the filledData result and becomes group 1 when position is 0.
     */
    private List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
    /**
     * Every row with a non-empty type, collected by initHot_Device. It is the source that
     * refreshAllDevice and most popup categories filter from.
     */
    private List<DeviceItem> operation_deviceItems = new ArrayList<DeviceItem>();
    /**
     * Rows of the active category. It is cleared and refilled by each filter pass and added as
     * group 1 whenever position is not 0.
     */
    private List<DeviceItem> secDevInfos = new ArrayList<DeviceItem>();
    /**
     * Rows whose model is not "mainFrame"; rebuilt by initHot_Device and chooseAllDevices.
     */
    private List<DeviceItem> getWayDevInfos = new ArrayList<DeviceItem>();
    private ImageView indicatorFir, indicatorSec;
    /**
     * Usable view height from PhoneUtil.getViewWandH, index 1; index 0 gives phonewidth.
     */
    private int height;
    private Context context;
    private FamilyInfoDao familyInfoDao;
    private HostDeviceStatusDao statusDao;
    private MicroSmartApplication application;
    /**
     * Message codes of updateDeviceHandler. `refresh` is also used by Handlers, where it means
     * only notifyDataSetChanged; the two handlers never see each other's messages.
     */
    private static final int statusChangeRefreshWhat = 0x01;
    private static final int refresh = 0x02;
    private SideBar sidrbar;
    /**
     * Section letters of group 1 in list order, each at most once; built by initSeekbar.
     */
    private List<String> pinyins = new ArrayList<String>();
    /**
     * Array copy of pinyins given to the side bar. It is kept between calls so the scroll handler
     * can pass the whole array or only its first one or two letters.
     */
    private String[] pinyin = new String[]{};
    /**
     * isFirst lets the first non-empty data load expand every group; later loads only re-expand
     * group 1, so a collapsed favourites group stays collapsed.
     */
    private int group = 0, child = 0;
    private boolean isFirst = true;
    private boolean isOpen;
    private RelativeLayout no_device;
    private LinearLayout all_tip;
    private TextView toDo, tipOne;
    private View jiangeView;
    int h, w;
    private int phonewidth;
    private SearchMusicAction searchAction;
    private TextView mAllDeviceTv, mLightDeviceTv, mOutletDeviceTv, mWindowAndDoorTv, mSafetyDeviceTv, mHouseholdTv;
    private TextView mPopTv;
    private String FILE_NAME = Constant.FILE_NAME;
    private PopupWindow mDevicePop;
    private TextView[] mTypeTvs = new TextView[6];
    private PopupWindow popupwindow;
    private int popwindow = 0;
    private View customView;
    private TextView[] mTypeTvEights = new TextView[8];
    private TextView allText, lightText, jiadianText, socketText, menchuangText, safeText, huanjingText, wangguanText, mTVAll;
    private TextView mTVCount;
    /**
     * phoneheight and phoneheight2 are 50 dp and 57 dp converted to pixels in onCreate. position
     * is the active category: 0 for all devices, 1 to 7 for the popup entries in mTypeTvEights
     * order.
     */
    private int phoneheight, phoneheight2, position;
    private Map<String, Integer> map = new HashMap<String, Integer>();
    MySwipeRefreshLayout refreshLayout;
    /**
     * True from the start of a pull-to-refresh until the spinner is stopped. While it is set,
     * TextViewOnclick refuses to open the category popup.
     */
    private boolean isRefreshing;
    /**
     * Handles three message kinds on the looper of the thread that built the fragment: row
     * highlight for alarms, side-bar placement when the list scrolls, and stopping the refresh
     * spinner.
     */
    private Handler updateDeviceHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int msgWhat = msg.what;
            if (updateDeviceHandler != null) {
                // The adapter highlights the row for the mac and message type. A second Runnable
                // clears the highlight 3000 ms later by passing an empty mac and 0.
                if (msgWhat == statusChangeRefreshWhat) {// 报警
                    Bundle bundle = msg.getData();
                    String mac = bundle.getString("mac");
                    int mesgType = bundle.getInt("mesgType");
                    iphoneTreeViewAdapter.selPosition(mac, mesgType);
                    new Handler().postDelayed(new Runnable() {// 定时，使UI恢复
                        public void run() {
                            iphoneTreeViewAdapter.selPosition("", 0);
                        }
                    }, 3000);
                } else if (msgWhat == refresh) { // 列表滚动位置变化
                    // arg1 and arg2 come from changePosition. posi counts favourite rows already
                    // scrolled past, so lists.get(0).size() - posi is the number still on screen.
                    int group = msg.arg1;
                    int child = msg.arg2;
                    int posi = child + 1;
                    final int i = (height - phoneheight - phoneheight2 * 3) / phoneheight;
                    if (group == 0) {
                        boolean firstGroup = iphoneTreeView.isGroupExpanded(0);
                        if (firstGroup) {
                            if (lists.get(0).size() == 0) {
                                // The side bar is 35/640 of the phone width. For example, a width
                                // of 1080 gives 1080*35/640 = 59 px after integer division.
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(phonewidth * 35 / 640, FrameLayout.LayoutParams.MATCH_PARENT);
                                // When the expanded favourites group is empty, the bar starts
                                // right under two header heights and shows every letter.
                                params.topMargin = phoneheight * 2;
                                params.gravity = Gravity.RIGHT;
                                sidrbar.setLayoutParams(params);
                                sidrbar.setPorgress(pinyin);
                            } else if (child == -1 && lists.get(0).size() != 0) {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(phonewidth * 35 / 640, FrameLayout.LayoutParams.MATCH_PARENT);
                                params.topMargin = lists.get(0).size() * phoneheight2 + phoneheight * 2;
                                params.gravity = Gravity.RIGHT;
                                sidrbar.setLayoutParams(params);
                                {
                                    // The more favourite rows sit above the bar, the fewer letters
                                    // fit. Up to 2 rows shows all letters, 3 shows the first two,
                                    // 4 shows the first one and 5 or more shows none. With 2
                                    // letters or fewer no branch runs, and the bar keeps its
                                    // previous letters.
                                    if (pinyins.size() > 2 && lists.get(0).size() <= 2) {
                                        sidrbar.setPorgress(pinyin);
                                    } else if (pinyins.size() > 2 && lists.get(0).size() == 3) {
                                        sidrbar.setPorgress(new String[]{pinyin[0], pinyin[1]});
                                    } else if (pinyins.size() > 2 && lists.get(0).size() == 4) {
                                        sidrbar.setPorgress(new String[]{pinyin[0]});
                                    } else if (pinyins.size() > 2 && lists.get(0).size() >= 5) {
                                        sidrbar.setPorgress(new String[]{});
                                    }
                                }
                            } else {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(phonewidth * 35 / 640, FrameLayout.LayoutParams.MATCH_PARENT);
                                // Same as the branch above, but using the rows left after
                                // scrolling. For example, 5 favourites and child 1 give posi 2, so
                                // 3 rows remain: margin 3*114 + 200 and only the first two
                                // letters.
                                params.topMargin = (lists.get(0).size() - posi) * phoneheight2 + phoneheight * 2;
                                params.gravity = Gravity.RIGHT;
                                sidrbar.setLayoutParams(params);
                                {
                                    if (pinyins.size() > 2 && lists.get(0).size() - posi <= 2) {
                                        sidrbar.setPorgress(pinyin);
                                    } else if (pinyins.size() > 2 && lists.get(0).size() - posi == 3) {
                                        sidrbar.setPorgress(new String[]{pinyin[0], pinyin[1]});
                                    } else if (pinyins.size() > 2 && lists.get(0).size() - posi == 4) {
                                        sidrbar.setPorgress(new String[]{pinyin[0]});
                                    } else if (pinyins.size() > 2 && lists.get(0).size() - posi >= 5) {
                                        sidrbar.setPorgress(new String[]{});
                                    }
                                }
                            }
                        } else {
                            // With the favourites group collapsed, no child rows take space, so
                            // the bar sits under two header heights with all letters.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(phonewidth * 35 / 640, FrameLayout.LayoutParams.MATCH_PARENT);
                            params.topMargin = phoneheight * 2;
                            params.gravity = Gravity.RIGHT;
                            sidrbar.setLayoutParams(params);
                            sidrbar.setPorgress(pinyin);
                        }
                    } else {
                        // Scrolled into group 1: only one pinned header is above the bar, so the
                        // margin is a single header height and every letter is shown.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(phonewidth * 35 / 640, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.topMargin = phoneheight;
                        params.gravity = Gravity.RIGHT;
                        sidrbar.setLayoutParams(params);
                        sidrbar.setPorgress(pinyin);
                    }
                } else if (msgWhat == 7) {
                    // 隐藏下拉图标
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                }
            }
        }
    };
    /**
     * Main-thread handler for adapter updates. `refresh` is sent by onAutoDeviceProperty after it
     * patches rows in place. Cases 1 and 1212 reload the data with type 2, expand all groups the
     * first time, and show or hide the side bar depending on whether group 1 has rows.
     */
    private Handler Handlers = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case refresh:
                    iphoneTreeViewAdapter.notifyDataSetChanged();
                    break;
                case 1: {
                    iphoneTreeViewAdapter.setData(lists, 2);
                    if (lists.size() > 0 && isFirst) {
                        isFirst = false;
                        for (int i = 0; i < iphoneTreeViewAdapter.getGroupCount(); i++) {
                            iphoneTreeView.expandGroup(i);
                        }
                    }

                    // Needs lists to hold two entries; an empty group 1 gets an empty letter set
                    // and an invisible side bar.
                    if (lists.get(1).size() != 0) {
                        initSeekbar();
                        sidrbar.setVisibility(View.VISIBLE);
                    } else {
                        sidrbar.setPorgress(new String[]{});
                        sidrbar.setVisibility(View.INVISIBLE);
                    }
                }
                break;
                case 1212: {
                    iphoneTreeViewAdapter.setData(lists, 2);
                    if (lists.size() > 0 && isFirst) {
                        isFirst = false;
                        for (int i = 0; i < iphoneTreeViewAdapter.getGroupCount(); i++) {
                            iphoneTreeView.expandGroup(i);
                        }
                    }
                    if (lists.get(1).size() != 0) {
                        initSeekbar();
                        sidrbar.setVisibility(View.VISIBLE);
                    } else {
                        sidrbar.setPorgress(new String[]{});
                        sidrbar.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
        }

    };
    /**
     * Applies a rebuilt `lists` to the adapter (message 0) or shows the prompt requested by
     * refresh("0") (message 1). Every filter and reload path ends by sending message 0 here, so
     * adapter and view changes happen on this handler's thread.
     */
    private Handler mHandlerForFilter = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (iphoneTreeViewAdapter != null) {
                    // arg1 carries the refresh type only when refreshAllDevice sends it for
                    // position 0. Category clicks, chooseAllDevices and filtered reloads leave it
                    // at 0.
                    int refreshType = msg.arg1;
                    iphoneTreeViewAdapter.setData(lists, refreshType);
                    if (lists.size() > 0 && isFirst) {
                        isFirst = false;
                        for (int i = 0; i < iphoneTreeViewAdapter.getGroupCount(); i++) {
                            iphoneTreeView.expandGroup(i);
                        }
                    } else {
                        // On later loads only group 1 is expanded again, because setData may have
                        // collapsed it while group 0 keeps the state the user chose.
                        iphoneTreeView.expandGroup(1);
                    }
                    // Group 1 has rows: rebuild the side-bar letters and hide the empty tip.
                    // all_tip is shown only while a category other than all devices is active.
                    if (lists.get(1).size() != 0) {
                        initSeekbar();
                        sidrbar.setVisibility(View.VISIBLE);
                        no_device.setVisibility(View.GONE);
                        if (position == 0) {
                            all_tip.setVisibility(View.GONE);
                        } else {
                            all_tip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        sidrbar.setPorgress(new String[]{""});
                        sidrbar.setVisibility(View.INVISIBLE);
                        no_device.setVisibility(View.VISIBLE);
                        all_tip.setVisibility(View.GONE);
                        if (position == 0) {
                            tipOne.setText(R.string.you_have_no_devices_go_add);
                            toDo.setText(R.string.go_add);
                        } else {
                            tipOne.setText(R.string.NoDevice);
                            toDo.setText(R.string.allDevices);
                        }

                    }
                }
            } else if (msg.what == 1) {
                // Message 1 is sent only by refresh when its canSign argument is "0".
                PromptPopUtil.getInstance().showCanSignZero(context);
            }
            super.handleMessage(msg);
        }
    };
    // 返回键关闭弹窗
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every back-key ACTION_DOWN is consumed, whether or not the popup is showing.
            // ACTION_UP and other keys return false and go on to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popwindow = 0;
                    backgroundAlpha(1);
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Display density, written in onCreate and used for the dp-to-pixel sizes. It is static, so
     * every instance shares the last value written.
     */
    public static float scale;
    ScrollView mScrollView;

    /**
     * Reflection handles for AbsListView's private fling runnable and its endFling method. They
     * are looked up once when the class loads; if any lookup fails, mFlingEndMethod stays null and
     * stop() does nothing.
     */
    private static Field mFlingEndField = null;
    private static Method mFlingEndMethod = null;

    static {
        try {
            mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
            mFlingEndField.setAccessible(true);
            mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
            mFlingEndMethod.setAccessible(true);
        } catch (Exception e) {
            mFlingEndMethod = null;
        }
    }

    /**
     * Ends a fling in progress on the given list. onShow calls it before collapsing group 0 so the
     * collapse is not applied to a list that is still moving. Any reflection failure is swallowed.
     */
    public static void stop(ListView list) {
        if (mFlingEndMethod != null) {
            try {
                mFlingEndMethod.invoke(mFlingEndField.get(list));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The argument string is stored in the bundle under the key "fragment".
     */
    public static HomePageFragment newInstance(String fragment) {
        HomePageFragment newFragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment", fragment);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    public void setParentFragment(EHomeFragment2 fragment) {
        mParentFragment = fragment;
    }

    /**
     * Forwards an alarm only when the mac matches at least one sub-device stored for this uid. The
     * data is passed through updateDeviceHandler so the adapter highlight runs on that handler's
     * thread, not on the caller's.
     */
    @Override
    public void onAlarm(String uid, String mac, int mesgType) {
        List<HostSubDevInfo> subDevInfos = hostSubDevInfoDao.selDevicesBymacAddr(mac, uid);
        if (subDevInfos.size() != 0) {
            android.os.Message message = new android.os.Message();
            message.what = statusChangeRefreshWhat;
            Bundle bundle = new Bundle();
            bundle.putString("mac", mac);
            bundle.putInt("mesgType", mesgType);
            message.setData(bundle);
            updateDeviceHandler.sendMessage(message);
        }
    }

    /**
     * Runs before onCreateView. It sets up the DAOs and screen measurements that findView and the
     * handlers use, and registers the callbacks that onDestroy removes. Listeners added here stay
     * registered until onDestroy, even while the fragment is paused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = MicroSmartApplication.getInstance();
        context = getActivity();
        operationDao = new OperationDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        familyInfoDao = new FamilyInfoDao(context);
        application.setCurrentActivityFlag(24);
        statusDao = new HostDeviceStatusDao(context);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        phonewidth = PhoneUtil.getViewWandH(getActivity())[0];
        height = PhoneUtil.getViewWandH(getActivity())[1];
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        w = metrics.widthPixels;
        h = metrics.heightPixels;
        application.setCurrentActivityFlag(24);
        scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 3, 50 dp becomes
        // (int) 150.5 = 150 px and 57 dp becomes (int) 171.5 = 171 px.
        phoneheight = (int) (50.0f * scale + 0.5f);
        phoneheight2 = (int) (57.0f * scale + 0.5f);
        CmdListenerManage.getInstance().addDataUpdateListener(this);
        CmdListenerManage.getInstance().addFcListener(this);
        CmdListenerManage.getInstance().addAhListener(this);
        EventHelper.registerEvent(this);
    }

    /**
     * Sync-finished and status-change events both reload the list through refresh(""), so no
     * prompt is shown. A refresh-list event instead asks the parent to re-read the sub-device
     * table. All three are posted to updateDeviceHandler so they run on its thread whatever thread
     * delivered the event.
     */
    @Subscribe
    public void onEvent(DeviceStatusEvent event) {
        if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {
            updateDeviceHandler.post(new Runnable() {

                @Override
                public void run() {
                    refresh("");
                }
            });
        } else if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE) {
            updateDeviceHandler.post(new Runnable() {

                @Override
                public void run() {
                    refresh("");
                }
            });
        } else if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_REFRESH_LIST) {
            updateDeviceHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mParentFragment != null) {
                        mParentFragment.readSubDevInfoTable();
                    }
                }
            });
        }
    }

    /**
     * A connect-state change reloads the device lists with refresh type 1. A refresh event looks
     * up the device record by the event device's uid.
     */
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {
            DeviceDBManager.findById(event.getDevice().getUid());
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            initHot_Device(1);
        }
    }

    /**
     * findView looks up children of mView, so it must run after the inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.home_page, container, false);
        findView();
        return mView;
    }

    /**
     * The property-push listener is added here and removed in onPause, so onAutoDeviceProperty
     * only fires while the fragment is resumed. Every resume also reloads the list with type 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        CmdListenerManage.getInstance().addDpautoListener(this);
        initHot_Device(1);
    }

    /**
     * Asks for the status of the first device in deviceItems only; does nothing when the list is
     * empty.
     */
    public void testStatus() {
        LogUtil.e("--testStatustestStatustestStatustestStatus--->");
        if (deviceItems != null && !deviceItems.isEmpty()) {
            final String did = deviceItems.get(0).getDevice_id();
            new DeviceStatusAction(getActivity()).queryStatus(did);
        }
    }

    /**
     * Builds the side bar, both popups, the pull-to-refresh layout, the pinned headers, the footer
     * tips and the adapter, and wires the click listeners. showChooseDevice runs here, so
     * popupwindow, customView and mTypeTvEights exist before any click can reach them.
     */
    private void findView() {
        sidrbar = (SideBar) mView.findViewById(R.id.sidrbar);
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter gives the first group-1 position for the touched letter, or -1 if
                // none exists. The list then selects child position - 1 in group 1, and the letter
                // is shown as a toast in both cases.
                int position = iphoneTreeViewAdapter.getPositionForSection(s.charAt(0), 1);
                if (position != -1) {
                    iphoneTreeView.setSelectedChild(1, position - 1, false);
                }
                ToastUtil.showToast(context, s);
            }
        });
        LinearLayout.LayoutParams lbl = new LinearLayout.LayoutParams(phonewidth * 40 / 640, phonewidth * 40 / 640);
        lbl.gravity = Gravity.CENTER_VERTICAL;
        // Initial side-bar placement with a top margin of 180/640 of the phone width. The
        // updateDeviceHandler refresh message replaces it once the list scrolls.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(phonewidth * 35 / 640, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = phonewidth * 180 / 640;
        params.gravity = Gravity.RIGHT;
        sidrbar.setLayoutParams(params);
        //取屏幕宽/高
        Point outSizeScreen = new Point();
        // getRealSize measures the whole display. The classification popup is sized at a quarter
        // of its width and half of its height.
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(outSizeScreen);

        View v = getActivity().getLayoutInflater().inflate(R.layout.pop_device_classification, null);
        mDevicePop = new PopupWindow(v, outSizeScreen.x / 4, outSizeScreen.y / 2);
        mDevicePop.setOutsideTouchable(true);
        mAllDeviceTv = (TextView) v.findViewById(R.id.pop_device_all_tv);
        mLightDeviceTv = (TextView) v.findViewById(R.id.pop_device_light_tv);
        mOutletDeviceTv = (TextView) v.findViewById(R.id.pop_device_outlet_tv);
        mWindowAndDoorTv = (TextView) v.findViewById(R.id.pop_device_door_tv);
        mHouseholdTv = (TextView) v.findViewById(R.id.pop_device_household_tv);
        mSafetyDeviceTv = (TextView) v.findViewById(R.id.pop_device_safety_tv);

        // The type views are stored in this order, which differs from the order in which they were
        // looked up above.
        mTypeTvs[0] = mAllDeviceTv;
        mTypeTvs[1] = mHouseholdTv;
        mTypeTvs[2] = mLightDeviceTv;
        mTypeTvs[3] = mOutletDeviceTv;
        mTypeTvs[4] = mSafetyDeviceTv;
        mTypeTvs[5] = mWindowAndDoorTv;

        mDevicePop.setBackgroundDrawable(new BitmapDrawable());
        mDevicePop.setOutsideTouchable(true);

        mAllDeviceTv.setTextColor(getResources().getColor(R.color.green_text));

        // Builds the category popup that TextViewOnclick, click and showPopClick all rely on.
        showChooseDevice();

        refreshLayout = (MySwipeRefreshLayout) mView.findViewById(R.id.id_swipe_ly);
        refreshLayout.hideColorProgressBar();
        // A pull starts a background thread that re-initialises the camera utilities and drops all
        // connections, then waits 500 ms before reconnecting. Meanwhile the main thread asks the
        // parent to re-read the table and queries status. The spinner is stopped later by
        // refresh(), or at once through stopRefreshing when there is no parent.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mParentFragment != null) {
                    isRefreshing = true;
                    new Thread() {
                        public void run() {
                            CameraUtils.uninit();
                            CameraUtils.init();
                            ConnectService.disConnectAll();
                            SystemClock.sleep(500);
                            ConnectService.connectAll();
                        }
                    }.start();
                    mParentFragment.readSubDevInfoTable();
                    testStatus();
                } else {
                    stopRefreshing();
                }
            }
        });
        iphoneTreeView = (IphoneTreeView) mView.findViewById(R.id.iphone_tree_view);
        // Two header layouts, each with a row height of phoneheight2. view (indicatorSec) is
        // pinned for group 1 and viewSec (indicatorFir) for group 0. view is pinned first, and
        // onRefresh swaps between them.
        view = LayoutInflater.from(context).inflate(R.layout.list_head_view, iphoneTreeView, false);
        indicatorSec = (ImageView) view.findViewById(R.id.group_indicator);
        LinearLayout group_item_layout = (LinearLayout) view.findViewById(R.id.group_item_layout);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phoneheight2);
        group_item_layout.setLayoutParams(params2);
        viewSec = LayoutInflater.from(context).inflate(R.layout.list_head_view_sec, iphoneTreeView, false);
        indicatorFir = (ImageView) viewSec.findViewById(R.id.group_indicator);
        LinearLayout layout = (LinearLayout) viewSec.findViewById(R.id.group_item_layout);
        layout.setLayoutParams(params2);
        // Footer holding both tips. The empty-state area is a square as tall as the phone width,
        // and all_tip is 40/640 of the width tall.
        View view2 = LayoutInflater.from(context).inflate(R.layout.homepage_tip_view, null);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phonewidth);
        no_device = (RelativeLayout) view2.findViewById(R.id.no_device);
        no_device.setLayoutParams(params3);
        tipOne = (TextView) view2.findViewById(R.id.tipOne);
        toDo = (TextView) view2.findViewById(R.id.toDo);
        toDo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At position 0 the button adds a device: if DeviceTool.getIsAdmin returns true
                // for the family a toast is shown, otherwise the add-device guide opens with the
                // family uid. In a category the button returns to all devices.
                if (position == 0) {
                    if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                        ToastUtil.showToast(context, R.string.noAdmin);
                    } else {
                        Intent intent = new Intent(context, NewAddDeviceGuideActivity.class);
                        intent.putExtra("familyId", MicroSmartApplication.getInstance().getFamilyUid());
                        startActivity(intent);
                    }
                } else {
                    chooseAllDevices();
                }
            }
        });
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phonewidth * 40 / 640);
        all_tip = (LinearLayout) view2.findViewById(R.id.all_tip);
        all_tip.setLayoutParams(params4);
        iphoneTreeView.setHeaderView(view);
        iphoneTreeView.setOnScrollChange(this);
        // 刷新listview
        refreshLayout.setContentView(iphoneTreeView);
        // 取消ExplandableListView的默认指示器
        iphoneTreeView.setGroupIndicator(null);
        // The adapter receives the same `lists` instance the handlers rebuild. TextViewOnclick
        // handles taps on the header text that opens the category popup.
        iphoneTreeViewAdapter = new PinnedHeaderExpandableAdapter(context, iphoneTreeView, lists, new TextViewOnclick());
        iphoneTreeViewAdapter.setRefresh(this);
        iphoneTreeViewAdapter.setShowPop(this);
        iphoneTreeView.addFooterView(view2);
        iphoneTreeView.setAdapter(iphoneTreeViewAdapter);
        // Every group tap closes the popup first. Tapping group 0 calls check(1) and returns
        // false, so the default expand or collapse still runs. Tapping group 1 returns true, so it
        // cannot be collapsed by a tap.
        iphoneTreeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                clearPop();
                if (groupPosition == 0) {
                    iphoneTreeView.check(1);
                } else if (groupPosition == 1) {
                    return true;
                }

                return false;

            }
        });
        iphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
                                        long id) {
                // The tapped row is read straight from `lists`, so groupPosition 0 is a favourite
                // and 1 is the filtered or full list. Integer.valueOf parses the type string, so
                // "002" gives 2, and a non-numeric type throws NumberFormatException.
                DeviceItem item = lists.get(groupPosition).get(childPosition);
                String Type = item.getDevice_type();
                int type = Integer.valueOf(Type);
                int deviceId = item.getDevAppId();
                // The sub-device and wifi-device records are looked up once here, before the model
                // decides which screen is opened.
                HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceByDevPort(item.getDevice_icon(), item.getIrId(), item.getDevice_id());
                WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(item.getDevice_id(), MicroSmartApplication.getInstance().getU_id());
                if (!item.getDeviceModel().equals("CAZ001") && !item.getDeviceModel().equals("CA0001") && !item.getDeviceModel().equals("CAZ002") && "brandone".equals("brandtwo") && wifiDevices.getZajStatus() != 1 && wifiDevices.getType().equals("7")) {
                    String format = context.getString(R.string.unuseTip);
                    String name = wifiDevices.getName();
                    if (name == null || name.length() == 0) {
                        name = context.getString(R.string.boyun_camera_gateway);
                    } else if (TextUtils.isEmpty(name.trim())) {
                        name = context.getString(R.string.boyun_camera_gateway);
                    }
                    name = name + "(ID:" + item.getDevice_id() + ")";
                    String tip = String.format(format, name);
                    PromptPopUtil.getInstance().showUnusePop(context, tip);
                } else if (item.getDeviceModel().equals("mainFrame")) {
                    if (type == 18 || type == 40 || type == 41 || type == 42 || type == 60 || type == 101 || type == 70 || type == 34) {
                        Intent controlintent = new Intent(context, DoorSensorActivity.class);
                        controlintent.putExtra("hostSubDevInfo", subDevInfo);
                        controlintent.putExtra("flag", 1);
                        startActivity(controlintent);
                    } else if (type == 0 || type == 2) {
                        Intent controlintent = new Intent(context, LightControlActivity.class);
                        controlintent.putExtra("hostSubDevInfo", subDevInfo);
                        controlintent.putExtra("flag", 1);
                        startActivity(controlintent);
                    } else if (deviceId == 0) {
                        if (type == 3 || type == 1) {
                            Intent controlintent = new Intent(context, NormalControlActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        }
                    } else if (deviceId == 35) {
                        if (type == 4 || type == 100) {
                            Intent controlintent = new Intent(context, SocketControlActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        }
                    } else {
                        // 以下为一些弱电设备
                        if (type == 32) { // 彩灯
                            Intent controlintent = new Intent(context, RgbControlActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 38) { // 湿度
                            Intent controlintent = new Intent(context, DampnessActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 103) { // 锁
                            Intent controlintent = new Intent(context, LockMainActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 104) { // 室内锁
                            Intent controlintent = new Intent(context, ZxLockMainActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 26) {
                            // Type 26 passes its record through the application's subDevInfo field
                            // instead of an intent extra.
                            Intent controlintent = new Intent(context, IrDeviceHomeActivity.class);
                            application.subDevInfo = subDevInfo;
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 37) { // 温度
                            Intent controlintent = new Intent(context, TemperatureActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 43) { // 空气质量
                            Intent controlintent = new Intent(context, PMCheckActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 27) { // 光照
                            Intent controlintent = new Intent(context, LightIntensityActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if(type == 46) {//水浸传感器
                        	Intent controlintent = new Intent(context, WaterSensorActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (deviceId == 11) {
                            Intent controlintent = new Intent(context, RelayActivity.class);    //补光灯组件
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 91) {
                            Intent controlintent = new Intent(context, CurtainPanelActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 92) {
                            Intent controlintent = new Intent(context, ScenePanelActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 45) {//气味
                            Intent controlintent = new Intent(context, SmellActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 16711937) {//背景音乐
                            Intent controlintent = new Intent(context, HopeMusicActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        }
                        else if (type == 105) {
                            Intent controlintent = new Intent(context, SmartScenePanelActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 304) {
                            Intent controlintent = new Intent(context, AirInControlActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else if (type == 306) {
                            Intent controlintent = new Intent(context, AirOutControlActivity.class);
                            controlintent.putExtra("hostSubDevInfo", subDevInfo);
                            controlintent.putExtra("flag", 1);
                            startActivity(controlintent);
                        } else {
                            ToastUtil.showToast(context, R.string.zanbu);
                        }
                    }
                } else if (item.getDeviceModel().equals("irDevice")) {
                    // The IR record is loaded by IR device id and user id, and its IR device type
                    // picks the screen. Type 5 further depends on the app id: 10 and 208 each have
                    // a screen, and any other app id leaves the intent null so the toast is shown.
                    // application.info is set even when no screen opens.
                    Intent controlintent = null;
                    IrInfoDao irinfodao = new IrInfoDao(context);
                    IrInfo irInfo = irinfodao.queryIrInfo(item.getIrDevID(), MicroSmartApplication.getInstance().getU_id());
                    int value = irInfo.getIrDevType();
                    int appId = item.getDevAppId();
                    switch (value) {
                        case 1: // IPT
                            controlintent = new Intent(context, IrStbControlActivity.class);
                            break;
                        case 0: // 自定义
                            controlintent = new Intent(context, IrCustomControlActivity.class);
                            break;
                        case 2: // TV
                            controlintent = new Intent(context, IrTVControlActivity.class);
                            break;
                        case 3: // 机顶盒
                            controlintent = new Intent(context, IrBoxControlActivity.class);
                            break;
                        case 4: // DVD
                            controlintent = new Intent(context, IrDvdControlActivity.class);
                            break;
                        case 5: // AIR
                            if ( appId == 10) {
                                controlintent = new Intent(context, IrOldAirControlActivity.class);
                            } else if ( appId == 208) {
                                controlintent = new Intent(context, IrAirControlActivity.class);
                            }
                            break;
                        default:

                    }

                    application.info = irInfo;
                    if (controlintent != null) {
                        // IR screens get the string "HomePage" as flag, while the other branches
                        // pass the int 1.
                        controlintent.putExtra("flag", "HomePage");
                        startActivity(controlintent);
                    } else {
                        ToastUtil.showToast(context, R.string.zanbu);
                    }

                } else if (item.getDeviceModel().equals("camera")) {
                    // A fast repeated tap returns early and skips clearPop at the end.
                    if (Utils.isFastDoubleClick()) {
                        return false;
                    } else {
                        Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                        intent.putExtra("intent_uid", item.getDevice_id());
                        intent.putExtra("EXTRA_DATA", item);
                        startActivity(intent);
                    }
                } else if (item.getDeviceModel().equals("CAZ001") || item.getDeviceModel().equals("CA0001") || item.getDeviceModel().equals("CAZ002")) {
                    if (Utils.isFastDoubleClick()) {
                        return false;
                    } else {
                        Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                        intent.putExtra("intent_uid", item.getDevice_id());
                        intent.putExtra("EXTRA_DATA", item);
                        startActivity(intent);
                    }
                } else {

                    // Any other model opens the edit screen with both the wifi-device record and
                    // the row itself.
                    WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(item.getDevice_id(), application.getU_id());
                    final Intent intent = new Intent(context, MainFrameEditActivity.class);
                    intent.putExtra("wifiDevice", wifiDevice);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }
                // Runs after every branch except the early double-tap returns.
                clearPop();
                return false;
            }
        });
    }

    /**
     * Rebinds the category entries each time the popup opens. mTVAll becomes the tapped header
     * text, which each entry updates to show the chosen category. Every entry dismisses the popup,
     * highlights its own text, stores its position, rebuilds group 1 with its filter, re-reads and
     * sorts the favourites, and sends message 0 with arg1 0.
     */
    private void showPopClick(View view) {
        mTVAll = (TextView) view;
        LinearLayout all = (LinearLayout) customView.findViewById(R.id.all);
        all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseAllDevices();
            }
        });

        LinearLayout light = (LinearLayout) customView.findViewById(R.id.light);
        light.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(lightText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.switch_b);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.switch_b));
                position = 1;
                secDevInfos.clear();
                lists.clear();
                // This entry filters deviceItems, while entries 2 to 7 filter
                // operation_deviceItems. Its type codes must stay equal to the position 1 branch
                // of refreshAllDevice so a reload keeps the same subset.
                for (int j = 0; j < deviceItems.size(); j++) {
                    String deviceType = deviceItems.get(j).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = deviceItems.get(j).getDeviceModel();
                    if ((type == 0
                            || type == 1
                            || type == 2
                            || type == 3
                            || type == 32
                            || type == 11
                            || type == 91
                            || type == 92
                            || type == 10
                            || type == 105) && model.equals("mainFrame")) {
                        secDevInfos.add(deviceItems.get(j));
                    }
                }
                // Favourites are re-read from the DAO on every category change. Only they go
                // through Collections.sort; group 1 keeps its filtered order after filledData.
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);

                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);

            }
        });

        LinearLayout jiadian = (LinearLayout) customView.findViewById(R.id.jiadian);
        jiadian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(jiadianText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.jiadian);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.jiadian));
                position = 2;
                secDevInfos.clear();
                lists.clear();
                for (int j = 0; j < operation_deviceItems.size(); j++) {
                    String deviceType = operation_deviceItems.get(j).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(j).getDeviceModel();
                    // Must stay equal to the position 2 branch in refreshAllDevice, which
                    // re-applies this filter on every reload.
                    if ((type == 26
                            || type == 5
                            || type == 6
                            || type == 7
                            || type == 31
                            || type == 272
                            || type == 273
                            || type == 555
                            || type == 16711937
                            || type == 304
                            || type == 306) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                }
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);

                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);
            }
        });

        LinearLayout socket = (LinearLayout) customView.findViewById(R.id.socket);

        socket.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(socketText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.outletList);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.outletList));
                position = 3;
                secDevInfos.clear();
                lists.clear();
                for (int j = 0; j < operation_deviceItems.size(); j++) {
                    String deviceType = operation_deviceItems.get(j).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(j).getDeviceModel();
                    // Must stay equal to the position 3 branch in refreshAllDevice.
                    if ((type == 100
                            || type == 4
                            || type == 101) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                }
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);
                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);

            }
        });

        LinearLayout menchuang = (LinearLayout) customView.findViewById(R.id.menchuang);
        menchuang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(menchuangText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.menchuang);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.menchuang));
                position = 4;
                secDevInfos.clear();
                lists.clear();
                for (int j = 0; j < operation_deviceItems.size(); j++) {
                    String deviceType = operation_deviceItems.get(j).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(j).getDeviceModel();
                    // Must stay equal to the position 4 branch in refreshAllDevice.
                    if ((type == 104
                            || type == 103
                            || type == 8
                            || type == 36
                            || type == 71
                            || type == 34) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                }
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);
                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);
            }
        });

        LinearLayout safe = (LinearLayout) customView.findViewById(R.id.safe);
        safe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(safeText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.safe);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.safe));
                position = 5;
                secDevInfos.clear();
                lists.clear();
                for (int j = 0; j < operation_deviceItems.size(); j++) {
                    String deviceType = operation_deviceItems.get(j).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(j).getDeviceModel();
                    // The three checks are independent. Besides the listed "mainFrame" type codes,
                    // a row is kept when its type string is exactly "002" whatever its model, or
                    // when its type is 8 and its model contains "CA0". The same rules appear in
                    // the position 5 branch of refreshAllDevice.
                    if ((type == 18 || type == 40
                            || type == 41 || type == 42
                            || type == 60 || type == 70
                            || type == 46) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(j));

                    }
                    if (deviceType.equals("002")) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                    if (type == 8 && model.contains("CA0")) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                }
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);
                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);

            }
        });

        LinearLayout huanjing = (LinearLayout) customView.findViewById(R.id.huanjing);
        huanjing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(huanjingText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.huanjing);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.huanjing));
                position = 6;
                secDevInfos.clear();
                lists.clear();
                for (int j = 0; j < operation_deviceItems.size(); j++) {
                    String deviceType = operation_deviceItems.get(j).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(j).getDeviceModel();
                    // Must stay equal to the position 6 branch in refreshAllDevice.
                    if ((type == 27
                            || type == 37
                            || type == 38
                            || type == 43
                            || type == 44
                            || type == 45) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                }
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);
                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);
            }
        });

        LinearLayout wangguan = (LinearLayout) customView.findViewById(R.id.wangguan);
        wangguan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                changeTvColor(wangguanText);
                backgroundAlpha(1);
                popwindow = 0;
                mTVAll.setText(R.string.zhuji);
                mTVAll.setTextColor(context.getResources().getColor(R.color.green_text));
                iphoneTreeViewAdapter.setChooseText(getString(R.string.zhuji));
                position = 7;
                secDevInfos.clear();
                lists.clear();
                for (int j = 0; j < operation_deviceItems.size(); j++) {
                    String deviceType = operation_deviceItems.get(j).getDevice_type();
                    String model = operation_deviceItems.get(j).getDeviceModel();
                    // Compares the raw type strings "6" and "7" without parsing, then matches
                    // model substrings. The same rule appears in the position 7 branch of
                    // refreshAllDevice.
                    if ((deviceType.equals("6") || deviceType.equals("7"))
                            && (model.contains("BYH") || model.contains("ZXG") || model.contains("CAZ"))) {
                        secDevInfos.add(operation_deviceItems.get(j));
                    }
                }
                d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
                if (d_favor.size() != 0) {
                    d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                    // 根据a-z进行排序源数据
                    Collections.sort(d_favor, pinyinComparator);
                }
                lists.add(d_favor);
                if (secDevInfos.size() != 0) {
                    secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
                }
                lists.add(secDevInfos);
                Message message = new Message();
                message.what = 0;
                mHandlerForFilter.sendMessage(message);
            }
        });
    }

    @Override
    public void click(View v) {
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popwindow = 0;
            backgroundAlpha(1);
        } else {
            popupwindow.showAsDropDown(v);
            showPopClick(v);
        }
    }

    @Override
    public void onRefresh(final int type) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (type == 1) {
                    if (iphoneTreeView.isGroupExpanded(0)) {
                        indicatorFir.setImageResource(R.drawable.device_show);
                    } else {
                        indicatorFir.setImageResource(R.drawable.device_hidden);
                    }
                    iphoneTreeView.setHeaderView(viewSec);
                } else {
                    indicatorSec.setImageResource(R.drawable.homedevice);
                    iphoneTreeView.setHeaderView(view);
                }
                iphoneTreeViewAdapter.selPosition("", 0);
            }
        });
    }

    @Override
    public void onShow(final int position, final int status) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TextView v = iphoneTreeViewAdapter.tv_all_device_pop;
                if (v != null && position == 0) {
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                        popwindow = 0;
                        backgroundAlpha(1);
                    } else {
                        stop(iphoneTreeView);
                        iphoneTreeView.collapseGroup(0);
                    }
                } else {
                    iphoneTreeView.expandGroup(1);
                }
            }
        });
    }

    @Override
    public void changePosition(int groupPosition, int childPosition) {
        android.os.Message message = new android.os.Message();
        message.arg1 = groupPosition;
        message.arg2 = childPosition;
        message.what = refresh;
        updateDeviceHandler.sendMessage(message);
    }

    /**
     * Header text click: refused with a toast while a pull-to-refresh is running. Otherwise it
     * closes an open popup, or collapses group 0 and calls check(0) before showing the popup under
     * the tapped view.
     */
    public class TextViewOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isRefreshing) {
                ToastUtil.show(context, "设备列表正在刷新，请稍后", Toast.LENGTH_SHORT);
            } else {
                if (popupwindow != null && popupwindow.isShowing()) {
                    //关闭主页PopuWindow的条件
                    popupwindow.dismiss();
                    popwindow = 0;
                    backgroundAlpha(1);
                } else {
                    iphoneTreeView.collapseGroup(0);
                    iphoneTreeView.check(0);
                    popupwindow.showAsDropDown(v);
                    showPopClick(v);
                }
            }
        }
    }

    /**
     * Lets other threads stop the spinner, because message 7 resets it on updateDeviceHandler's
     * thread.
     */
    public void stopRefreshing() {
        android.os.Message message = new android.os.Message();
        message.what = 7;
        updateDeviceHandler.sendMessage(message);

    }

    private void initSeekBarProgress() {

    }

    /**
     * Reloads with refresh type 2 and stops the spinner directly, so it is expected on the main
     * thread; the event handlers post it there. Only the exact string "0" triggers the prompt;
     * null or empty skips it.
     */
    public void refresh(String canSign) {
        initHot_Device(2);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
        if (!TextUtils.isEmpty(canSign) && canSign.equals("0")) {
            android.os.Message message = new android.os.Message();
            message.what = 1;
            mHandlerForFilter.sendMessage(message);
        }
    }

    /**
     * Closes the category popup if it is showing and restores full window opacity.
     */
    public void clearPop() {
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popwindow = 0;
            backgroundAlpha(1);
        }

    }

    /**
     * Rebuilds every bucket from a fresh DAO read, then initList and refreshAllDevice push the
     * result to the adapter. It does nothing before onCreate has created operationDao. Rows with a
     * null or empty type stay in deviceItems but reach no bucket, so category filters never see
     * them.
     */
    public void initHot_Device(int refreshType) {
        if (operationDao != null) {
            deviceItems = operationDao.getMainFrameDeviceItems(context, MicroSmartApplication.getInstance().getU_id());
            d_favor.clear();
            d_sokects.clear();
            d_cameras.clear();
            d_controls.clear();
            d_irs.clear();
            d_yunduo.clear();
            d_bamboo.clear();
            d_aps.clear();
            operation_deviceItems.clear();
            secDevInfos.clear();
            getWayDevInfos.clear();
            LogUtil.e("kacamera.sized_cameras.sizeclear" + String.valueOf(d_cameras.size()));
            // Replaces the favourites list with a fresh DAO result; the clear above only empties
            // the previous instance.
            d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
            for (int i = 0; i < deviceItems.size(); i++) {
                // 分类插座
                if (deviceItems.get(i).getDevice_type() != null && !"".equals(deviceItems.get(i).getDevice_type())) {
                    if (deviceItems.get(i).getDevice_type().equals("1")) {
                        d_sokects.add(deviceItems.get(i));
                        operation_deviceItems.add(deviceItems.get(i));
                        secDevInfos.add(deviceItems.get(i));
                    } else if (deviceItems.get(i).getDevice_type().equals("2")) {
                        d_irs.add(deviceItems.get(i));
                        operation_deviceItems.add(deviceItems.get(i));
                        secDevInfos.add(deviceItems.get(i));

                    } else if (deviceItems.get(i).getDevice_type().equals("3")) {
                        d_yunduo.add(deviceItems.get(i));
                        operation_deviceItems.add(deviceItems.get(i));
                        secDevInfos.add(deviceItems.get(i));

                    } else if (deviceItems.get(i).getDevice_type().equals("4")) {
                        d_bamboo.add(deviceItems.get(i));
                        operation_deviceItems.add(deviceItems.get(i));
                        secDevInfos.add(deviceItems.get(i));

                    } else if (deviceItems.get(i).getDevice_type().equals("5")) {
                        d_aps.add(deviceItems.get(i));
                        operation_deviceItems.add(deviceItems.get(i));
                    } else if (deviceItems.get(i).getDevice_type().equals("002")) {
                        operation_deviceItems.add(deviceItems.get(i));
                        secDevInfos.add(deviceItems.get(i));
                        LogUtil.e("kacamera.sized_cameras.size" + String.valueOf(d_cameras.size()));
                        LogUtil.e("kacamera.sized_cameras.uid" + deviceItems.get(i).getDevice_id());
                        d_cameras.add(deviceItems.get(i));
                        LogUtil.e("kacamera.sized_cameras.sizeadd" + String.valueOf(d_cameras.size()));
                    } else {
                        if (!deviceItems.get(i).getDeviceModel().equals("mainFrame")) {
                            getWayDevInfos.add(deviceItems.get(i));
                            operation_deviceItems.add(deviceItems.get(i));
                        } else {
                            operation_deviceItems.add(deviceItems.get(i));
                            secDevInfos.add(deviceItems.get(i));
                            d_controls.add(deviceItems.get(i));
                        }
                    }
                }

            }
            initList();
            refreshAllDevice(refreshType);
        }
    }

    /**
     * Sets lists to favourites then all devices, the layout used when position is 0. A filtered
     * position replaces this in refreshAllDevice right after.
     */
    private void initList() {
        lists.clear();

        if (d_favor.size() != 0) {
            d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
            // 根据a-z进行排序源数据
            Collections.sort(d_favor, pinyinComparator);
        }
        // 添加常用设备
        lists.add(d_favor);
        if (deviceItems.size() != 0) {
            deviceItems = JsonTool.filledData(context, deviceItems, 2, 1, characterParser);
        }
        // 添加全部设备
        lists.add(deviceItems);
    }

    /**
     * Sets the activity window's alpha, where 1 is fully opaque. Every popup dismiss path calls it
     * with 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
        CmdListenerManage.getInstance().removeDpautoListener(this);
    }

    /**
     * Drops the parent reference, removes all four listener kinds and the event-bus registration
     * added in onCreate and onResume, and finishes the music search action if one exists.
     */
    @Override
    public void onDestroy() {
        if (mParentFragment != null) {
            mParentFragment = null;
        }
        mParentFragment = null;

        super.onDestroy();
        CmdListenerManage.getInstance().removeDataUpdateListener(this);
        CmdListenerManage.getInstance().removeFcListener(this);
        CmdListenerManage.getInstance().removeAhListener(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        if (searchAction != null) {
            searchAction.mFinish();
            searchAction = null;
        }
        EventHelper.unregisterEvent(this);
    }

    /**
     * A row counts as the first of its section when getPositionForSection returns its own index,
     * so each letter is kept once, in list order. Sort letters A, A, B, C, C give [A, B, C]. With
     * no letters the side bar gets an empty array and pinyin keeps its old contents.
     */
    private void initSeekbar() {
        pinyins.clear();
        for (int i = 0; i < lists.get(1).size(); i++) {
            int section = iphoneTreeViewAdapter.getSectionForPosition(1, i, 1);
            if (i == iphoneTreeViewAdapter.getPositionForSection(section, 1)) {
                pinyins.add(lists.get(1).get(i).getSortLetters());
            }

        }
        if (pinyins.size() != 0) {
            pinyin = new String[pinyins.size()];
            for (int i = 0; i < pinyins.size(); i++) {
                pinyin[i] = pinyins.get(i);
            }
            sidrbar.setPorgress(pinyin);
        } else {
            sidrbar.setPorgress(new String[]{});
        }
    }

    @Override
    public void onDataUpdate(String uid, int result) {
        initHot_Device(2);
    }

    /**
     * Turns the given entry green and the other seven black; a view not in the array leaves all
     * eight black.
     */
    private void changeTvColor(TextView textView) {
        for (TextView tv : mTypeTvEights) {
            if (tv == textView) {
                tv.setTextColor(getResources().getColor(R.color.green_text));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }

    }

    /**
     * Builds the category popup once. Focus, outside touches and a background drawable let a tap
     * outside close it, and the dismiss listener restores window opacity. mTypeTvEights is filled
     * so that each index equals the position value its entry sets in showPopClick.
     */
    private void showChooseDevice() {
        popupwindow = null;
        customView = LayoutInflater.from(context)
                .inflate(R.layout.choose_all_device_popwindow, null);
        popupwindow = new PopupWindow(customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });
        popwindow = 1;
        allText = (TextView) customView.findViewById(R.id.allText);
        lightText = (TextView) customView.findViewById(R.id.lightText);
        jiadianText = (TextView) customView.findViewById(R.id.jiadianText);
        socketText = (TextView) customView.findViewById(R.id.socketText);
        menchuangText = (TextView) customView.findViewById(R.id.menchuangText);
        safeText = (TextView) customView.findViewById(R.id.safeText);
        huanjingText = (TextView) customView.findViewById(R.id.huanjingText);
        wangguanText = (TextView) customView.findViewById(R.id.wangguanText);

        mTypeTvEights[0] = allText;
        mTypeTvEights[1] = lightText;
        mTypeTvEights[2] = jiadianText;
        mTypeTvEights[3] = socketText;
        mTypeTvEights[4] = menchuangText;
        mTypeTvEights[5] = safeText;
        mTypeTvEights[6] = huanjingText;
        mTypeTvEights[7] = wangguanText;

    }

    /**
     * Resets to position 0 and reloads favourites and all devices straight from the DAO,
     * rebuilding the gateway list too. It reads mTVAll, which showPopClick sets, so it depends on
     * the popup having been opened at least once.
     */
    private void chooseAllDevices() {
        mTVAll.setText(R.string.all_devices);
        mTVAll.setTextColor(Color.BLACK);
        iphoneTreeViewAdapter.setChooseText(getString(R.string.all_devices));
        changeTvColor(allText);
        popupwindow.dismiss();
        backgroundAlpha(1);
        popwindow = 0;
        position = 0;
        lists.clear();
        getWayDevInfos.clear();
        d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
        deviceItems = operationDao.getMainFrameDeviceItems(context, application.getU_id());
        for (int i = 0; i < deviceItems.size(); i++) {
            if (!deviceItems.get(i).getDeviceModel().equals("mainFrame")) {
                getWayDevInfos.add(deviceItems.get(i));
            }
        }
        if (d_favor.size() != 0) {
            d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
            // 根据a-z进行排序源数据
            Collections.sort(d_favor, pinyinComparator);
        }
        lists.add(d_favor);
        if (deviceItems.size() != 0) {
            deviceItems = JsonTool.filledData(context, deviceItems, 2, 1, characterParser);
        }
        lists.add(deviceItems);
        Message message = new Message();
        message.what = 0;
        mHandlerForFilter.sendMessage(message);

    }

    /**
     * Re-applies the active category after a reload. Position 0 passes the refresh type on as
     * arg1, because initList already built `lists`. Any other position refilters
     * operation_deviceItems, rebuilds both groups and sends message 0 with arg1 left at 0.
     */
    private void refreshAllDevice(int refreshType) {
        if (position == 0) {
            Message message = new Message();
            message.what = 0;
            message.arg1 = refreshType;
            mHandlerForFilter.sendMessage(message);
        } else {
            if (position == 1) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((type == 0
                            || type == 1
                            || type == 2
                            || type == 3
                            || type == 32
                            || type == 11
                            || type == 91
                            || type == 92
                            || type == 10
                            || type == 105) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            } else if (position == 2) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((type == 26
                            || type == 5
                            || type == 6
                            || type == 7
                            || type == 31
                            || type == 272
                            || type == 273
                            || type == 555
                            || type == 16711937
                            || type == 304
                            || type == 306) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            } else if (position == 3) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((type == 100
                            || type == 4
                            || type == 101) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            } else if (position == 4) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((type == 104
                            || type == 103
                            || type == 8
                            || type == 36
                            || type == 71
                            || type == 34) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            } else if (position == 5) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((type == 18 || type == 40
                            || type == 41 || type == 42
                            || type == 60 || type == 70
                            || type == 46) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(i));

                    }
                    if (deviceType.equals("002")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                    if (type == 8 && model.contains("CA0")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            } else if (position == 6) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    int type = Integer.valueOf(deviceType);
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((type == 27
                            || type == 37
                            || type == 38
                            || type == 43
                            || type == 44
                            || type == 45) && model.equals("mainFrame")) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            } else if (position == 7) {
                secDevInfos.clear();
                for (int i = 0; i < operation_deviceItems.size(); i++) {
                    String deviceType = operation_deviceItems.get(i).getDevice_type();
                    String model = operation_deviceItems.get(i).getDeviceModel();
                    if ((deviceType.equals("6") || deviceType.equals("7"))
                            && (model.contains("BYH") || model.contains("ZXG") || model.contains("CAZ"))) {
                        secDevInfos.add(operation_deviceItems.get(i));
                    }
                }
            }
            lists.clear();
            d_favor = operationDao.getMainFrameFavorDevices(application.getU_id());
            if (d_favor.size() != 0) {
                d_favor = JsonTool.filledData(context, d_favor, 1, 1, characterParser);
                // 根据a-z进行排序源数据
                Collections.sort(d_favor, pinyinComparator);
            }
            lists.add(d_favor);
            if (secDevInfos.size() != 0) {
                secDevInfos = JsonTool.filledData(context, secDevInfos, 2, 1, characterParser);
            }
            lists.add(secDevInfos);
            Message message = new Message();
            message.what = 0;
            mHandlerForFilter.sendMessage(message);

        }
    }

    /**
     * 设备状态有变化时回调
     */
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        // Only uids found as wifi devices of the current user with a non-empty uid are handled.
        WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(uid, application.getU_id());
        if (obj != null && !TextUtils.isEmpty(wifiDevices.getUid())) {
            try {
                String deviceId = "";
                String deviceType = "";
                String payload = "";
                String macAddr = "";
                boolean isRefresh = false;
                // An "I" object gives id "b", payload "c", and optionally type "d" and mac "a". A
                // "J" object gives only id and mac, so its type and payload stay empty. An "L"
                // object triggers a full reload and then returns at the next check, because no id
                // was read.
                if (obj.has("I")) {
                    deviceId = obj.getJSONObject("I").getString("b");
                    if (obj.getJSONObject("I").has("d")) {
                        deviceType = obj.getJSONObject("I").getString("d");
                    }

                    if (obj.getJSONObject("I").has("a")){
                        macAddr = obj.getJSONObject("I").getString("a");
                    }
                    payload = obj.getJSONObject("I").getString("c");
                } else if (obj.has("J")) {
                    deviceId = obj.getJSONObject("J").getString("b");
                    if (obj.getJSONObject("J").has("a")){
                        macAddr = obj.getJSONObject("J").getString("a");
                    }
                } else if (obj.has("L")) {
                    initHot_Device(1);
                }
                // Both the id and the mac are needed to find the stored row.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(macAddr))
                    return;
                DeviceItem item;
                // For type "306" the row is found by a point number taken from the decoded payload
                // bytes, big-endian. A 16-character payload uses bytes 2 and 3, and a 22-character
                // one uses bytes 3 and 4. For example, bytes 0x01 and 0x2C give 0x012C = 300. The
                // 0xff mask stops a byte such as 0x80 from becoming negative, and any other length
                // drops the update.
                if ("306".equals(deviceType) && !TextUtils.isEmpty(payload)) {
                    byte[] dataAir = ProtocolUtil.resolveBYDataN(payload);
                    int devPoint;
                    if (payload.length() == 16) {
                        // Only the characters from index 8 on are kept as the payload later stored
                        // on matching "304" rows.
                        payload = payload.substring(8);
                        devPoint = ((dataAir[2] & 0xff) << 8) | (dataAir[3] & 0xff); //DevPoint
                        item = operationDao.getMainFrameDeviceItemByPoint(context, macAddr, application.getU_id(), String.valueOf(devPoint));
                    } else if (payload.length() == 22) {
                        devPoint = ((dataAir[3] & 0xff) << 8) | (dataAir[4] & 0xff); //DevPoint
                        item = operationDao.getMainFrameDeviceItemByPoint(context, macAddr, application.getU_id(), String.valueOf(devPoint));
                    } else return;
                } else {
                    item = operationDao.getMainFrameDeviceItem(context, macAddr, application.getU_id(), deviceId);
                }
                if (item != null) {
                    // Rows are patched in place in both groups, matched by sub-device number, app
                    // id and IR id, so a favourite that also appears in group 1 is updated twice.
                    // A "304" row seen while the message had no type aborts the whole update.
                    for (List<DeviceItem> items : lists) {
                        for (DeviceItem di : items) {
                            if (di.getSubDevNo() == item.getSubDevNo() && di.getDevAppId() == item.getDevAppId() && di.getIrId().equals(item.getIrId())) {
                                if ("304".equals(di.getDevice_type()) && TextUtils.isEmpty(deviceType))
                                    return;
                                // "304" rows keep the raw payload from this message; all other
                                // rows copy the payload stored in the database row.
                                if ("304".equals(di.getDevice_type())) {
                                    di.setStatusPayLoad(payload);
                                } else {
                                    di.setStatusPayLoad(item.getStatusPayLoad());
                                }
                                di.setDevice_status(item.getDevice_status());
                                di.setDoorBoltStatus(item.getDoorBoltStatus());
                                di.setDevice_name(item.getDevice_name());
                                di.setIrDevID(item.getIrDevID());
                                di.setDevice_icon(item.getDevice_icon());
                                di.setZajStatus(item.getZajStatus());
                                di.setLight(item.getLight());
                                di.setDevice_icon(item.getDevice_icon());
                                isRefresh = true;
                                LogUtil.e("p3----------Handlers-------------refresh---------->" + di.getDevice_name() + " " + di.getDevice_icon() + "===status=>" + di.getDevice_status());
                            }
                        }
                    }

                    if (isRefresh) {
                        // The adapter is told to redraw on the main thread only when at least one
                        // row matched.
                        Handlers.sendEmptyMessage(refresh);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onChangeFamily(String familyUid) {
        refresh("");
    }
}
