/*
 * Shows the home page's device list in a sticky-header RecyclerView, with a favorites group and a
 * filter over eight categories, and opens the matching control screen when a row is tapped.
 * initData reloads every device from OperationDao and clones the favorites; onPickClick filters
 * the list and hands both lists to DeviceListAdapter; doLetteLayout then moves the letter SideBar
 * below the current sticky header. Listeners registered with CmdListenerManage, plus the
 * @Subscribe handlers, either reload the list or patch matching rows in place. mHandler runs alarm
 * marking, redraws and the end of pull-to-refresh on its looper. Pull-to-refresh reconnects
 * cameras on a background thread and asks the parent fragment to reread its table; refresh() or a
 * finished message then stops the spinner.
 */
package cc.miterio.bywioi.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.dao.OperationDao;
import cc.miterio.bywioi.fragment.adpater.DeviceListAdapter;
import cc.miterio.bywioi.fragment.holder.DeviceListHolder;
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
import cc.miterio.bywioi.mainframe.util.PinyinComparator;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.sortlist.SideBar;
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
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.lib.ui.recycler.BaseViewHolder;
import cc.miterio.lib.ui.recycler.OnItemClickListener;
import cc.miterio.lib.ui.recycler.WnRecyclerView;
import cc.miterio.lib.ui.recycler.sticky.ItemVisibilityAdapter;
import cc.miterio.lib.ui.recycler.sticky.StickyRecyclerHeadersDecoration;
import cc.miterio.lib.ui.recycler.sticky.StickyRecyclerHeadersTouchListener;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;

import com.cmad.swipe.SwipeRefreshLayout;
import com.galdaria.shopping.uilibrary.uiutils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 首页设备列表Fragment
 */

public class HomePageFragmentEx extends Fragment implements
		EHomeFragment2.FamilyChange, ICmdListener.DataUpdateListener, ICmdListener.AlarmHomePage, ICmdListener.DPautoListener, ItemVisibilityAdapter {
    /**
     * Message codes for mHandler's `what` field. Callers post these instead of touching the
     * adapter or the refresh layout from the thread they are called on.
     */
    interface HandleAction {
        public static final int UPDATE_ALARM = 1;
        public static final int REFRESH_DEVICE_LIST = 2;
        public static final int REFRESH_DEVICE_LIST_FINISHED = 3;

    }

    View mView;
    WnRecyclerView mRecyclerView;
    SideBar sidrbar;
    /**
     * Holds the eight filter entries of the popup. Each entry's array index is the filter index
     * passed to onPickClick and isFilterEnable, so the order set in initPopWindow must match the
     * cases in isFilterEnable.
     */
    TextView[] mTypeTvEights = new TextView[8];
    DeviceListAdapter mAdapter;
    MySwipeRefreshLayout refreshLayout;
    PopupWindow popupwindow;
    StickyRecyclerHeadersDecoration headersDecor;
    RelativeLayout no_device;
    LinearLayout all_tip;
    TextView tipOne;
    TextView toDo;
    /**
     * Full device list from the last initData call. It is replaced on every reload, and
     * onPickClick filters it to build the rows shown.
     */
    List<DeviceItem> deviceItems = new ArrayList<>();

    /**
     * Clones of the favorite devices with type set to 1, sorted by PinyinComparator. They are
     * rebuilt on every initData call, so edits made to these copies do not reach deviceItems.
     */
    List<DeviceItem> mFavorList = new ArrayList<>();

    HostSubDevInfoDao hostSubDevInfoDao;
    OperationDao operationDao;
    WifiDevicesDao wifiDevicesDao;

    /**
     * Set through setParentFragment. When it is null, pull-to-refresh only stops the spinner, and
     * a TYPE_REFRESH_LIST event does nothing.
     */
    EHomeFragment2 parentFragment;
    /**
     * True from the start of a pull-to-refresh until the spinner is stopped. While it is set,
     * showPopDialog refuses to open the filter popup.
     */
    private boolean isRefreshing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operationDao = new OperationDao(getActivity());
        wifiDevicesDao = new WifiDevicesDao(getActivity());
        hostSubDevInfoDao = new HostSubDevInfoDao(getActivity());
        // The data-update, Fc and Ah listeners and the event bus stay registered for the whole
        // fragment lifetime, from here until onDestroy. The Dpauto listener is only registered
        // between onResume and onPause.
        registerLinsenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.home_page_ex, container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        CmdListenerManage.getInstance().addDpautoListener(this);
        // Reloads the list every time the fragment becomes visible, using refresh type 1. This
        // relies on initView having already created mAdapter and the tip views.
        initData(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops live property pushes while the page is hidden. onResume reloads from the database,
        // so rows do not stay stale.
        CmdListenerManage.getInstance().removeDpautoListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every listener added in registerLinsenter and also the Dpauto one, so all of
        // them are gone even if onPause was skipped.
        unRegisterLinsenter();
    }

    private void registerLinsenter() {
        CmdListenerManage.getInstance().addDataUpdateListener(this);
        CmdListenerManage.getInstance().addFcListener(this);
        CmdListenerManage.getInstance().addAhListener(this);
        EventHelper.registerEvent(this);
    }

    private void unRegisterLinsenter() {
        CmdListenerManage.getInstance().removeDataUpdateListener(this);
        CmdListenerManage.getInstance().removeFcListener(this);
        CmdListenerManage.getInstance().removeAhListener(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        EventHelper.unregisterEvent(this);
    }

    private void initView() {
        // Built first so that mTypeTvEights exists before any click handler calls onPickClick.
        initPopWindow();
        refreshLayout = (MySwipeRefreshLayout) mView.findViewById(R.id.id_swipe_ly);
        mRecyclerView = (WnRecyclerView) mView.findViewById(R.id.iphone_tree_view);
        sidrbar = (SideBar) mView.findViewById(R.id.sidrbar);
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used. A result of -1 means no
                // section starts with that letter, so no scroll happens.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Scrolls with a 50 dp offset so the target row is not hidden under the sticky
                    // header.
                    llm.scrollToPositionWithOffset(position, DisplayUtil.dip2px(50));
                }
                // The letter is shown as a toast even when no section matched and nothing
                // scrolled.
                ToastUtil.showToast(getActivity(),s);
            }
        });
        refreshLayout.hideColorProgressBar();
        refreshLayout.setContentView(mRecyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a parent fragment nothing can reload the table, so the spinner is
                // stopped right away through the handler.
                if (parentFragment != null) {
                    isRefreshing = true;
                    // The camera reinit and the reconnect run off the UI thread because of the 500
                    // ms sleep between disconnect and connect. The thread is not awaited: the list
                    // reload below starts at once.
                    new Thread(){
                        @Override
                        public void run() {
                            LogUtil.e("===run-------=>");
                            CameraUtils.uninit();
                            CameraUtils.init();
                            ConnectService.disConnectAll();
                            SystemClock.sleep(500);
                            ConnectService.connectAll();
                        }
                    }.start();
                    // The spinner keeps turning until refresh() or a REFRESH_DEVICE_LIST_FINISHED
                    // message clears it, and isRefreshing is cleared at the same time.
                    parentFragment.readSubDevInfoTable();
                } else {
                    mHandler.sendEmptyMessage(HandleAction.REFRESH_DEVICE_LIST_FINISHED);
                }
            }
        });

        mAdapter = new DeviceListAdapter(getActivity());
        // Passes this fragment as the ItemVisibilityAdapter, so the decoration asks
        // isPositionVisible about which positions are on screen.
        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter,this);
        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        LogUtil.e("--onHeaderClick-->" + position + "------>" + headerId);
                        // Header id 1 is the group whose collapse state changeColl toggles. Its
                        // height changes, so the SideBar is repositioned afterwards.
                        if (headerId == 1) {
                            mAdapter.changeColl();
                            doLetteLayout();
                        }
                    }

            @Override
            public void onHeaderSubClick(View view, int position, long headerId) {
                // A tap on a header's sub view opens the category filter popup for that header's
                // position.
                showPopDialog(view, position);
            }
        });

        mRecyclerView.addOnItemTouchListener(touchListener);
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Sticky headers are cached by the decoration, so every full data change must
                // invalidate them or stale headers would be drawn.
                headersDecor.invalidateHeaders();
            }
        });
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Every scroll step schedules a SideBar repositioning 100 ms later, so the bar
                // follows the sticky header.
                doLetteLayout();

            }
        });
        // The tip view is inflated with the RecyclerView as parent only for layout params (attach
        // is false). The adapter then holds it as a footer.
        View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_tip_view, (ViewGroup) mRecyclerView, false);
        no_device = (RelativeLayout) tipView.findViewById(R.id.no_device);
        // Width -1 is MATCH_PARENT. The height equals the screen width, so the empty-list area is
        // a square as wide as the screen.
        LinearLayout.LayoutParams tipParams=new LinearLayout.LayoutParams(-1, ScreenUtils.getScreenWidth(getActivity()));
        no_device.setLayoutParams(tipParams);
        tipOne = (TextView) tipView.findViewById(R.id.tipOne);
        toDo = (TextView) tipView.findViewById(R.id.toDo);
        toDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the unfiltered view (group 0) the button leads to adding a device. In a
                // filtered view it switches back to all devices through onPickClick(0, false, 0),
                // which also dismisses the popup.
                if (mAdapter.getGroupIndex() == 0) {
                    if (DeviceTool.getIsAdmin(getActivity(), MicroSmartApplication.getInstance().getFamilyUid())) {
                        ToastUtil.showToast(getActivity(), R.string.noAdmin);
                    } else {
                        Intent intent = new Intent(getActivity(), NewAddDeviceGuideActivity.class);
                        intent.putExtra("familyId", MicroSmartApplication.getInstance().getFamilyUid());
                        startActivity(intent);
                    }
                } else {
                    onPickClick(0, false, 0);
                }
            }
        });
        all_tip = (LinearLayout) tipView.findViewById(R.id.all_tip);
        // The footer is added before setAdapter, so it is part of the adapter's items from the
        // first layout.
        mAdapter.addFooterView(tipView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addOnItemClickListener(new OnItemClickListener<BaseViewHolder>() {
            @Override
            public void onItemClick(BaseViewHolder vh, int position) {
                LogUtil.e("--position-->" + position);
                // Only device rows react to taps. Headers and the tip footer are ignored.
                if (vh instanceof DeviceListHolder) {
                    deviceItemClick((DeviceListHolder) vh, position);
                }
            }
        });
    }

    /**
     * Both ends of the range are inclusive. If no item is laid out, the layout manager returns -1
     * for both, so no real position counts as visible.
     */
    @Override
    public boolean isPositionVisible(int position) {
        int firstP = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastP = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        return firstP <= position && lastP >= position;
    }


    /**
     * The synchronized keyword only guards posting the Runnable. The body runs later on mHandler's
     * looper after a 100 ms delay, once the RecyclerView has laid out after a scroll or a data
     * change.
     */
    private synchronized  void doLetteLayout() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    int firstP = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int scHeaderP = mAdapter.getFavorSize();
                    // The header is taken at position max(first visible, favorite count). For
                    // example, with 3 favorites and first visible 1 it uses position 3, and with
                    // first visible 5 it uses 5. The SideBar therefore never aligns with a
                    // favorites header.
                    Rect localRect = headersDecor.getHeaderRect(firstP >= scHeaderP ? firstP : scHeaderP);
                    if (localRect != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                DisplayUtil.dip2px(30), ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.RIGHT;
                        // The bar is 30 dp wide on the right edge and starts just below the bottom
                        // of that header.
                        params.topMargin = localRect.bottom;
                        sidrbar.setLayoutParams(params);
                    }
                    // At the very top the whole list is redrawn, which also triggers the header
                    // invalidation registered in initView.
                    if (firstP == 0)
                        mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the SideBar letters are refreshed even if the lookup
                    // above throws, for example before the layout manager is attached.
                    sidrbar.setPorgress(mAdapter.getLetters());
                }
            }
        }, 100);

    }


    /**
     * Chooses the target screen from the item's device model, then from the numeric device type or
     * app id. device_type must parse as an int, since Integer.valueOf throws NumberFormatException
     * otherwise, and that exception is not caught here.
     */
    private void deviceItemClick(DeviceListHolder vh, int position) {
        DeviceItem item = mAdapter.getItem(position);
        String Type = item.getDevice_type();
        int type = Integer.valueOf(Type);
        int deviceId = item.getDevAppId();
        // Both lookups run for every tapped item, whatever branch is taken later. subDevInfo is
        // what the mainFrame screens receive.
        HostSubDevInfo subDevInfo = hostSubDevInfoDao.selDeviceByDevPort(item.getDevice_icon(), item.getIrId(), item.getDevice_id());
        WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(item.getDevice_id(), MicroSmartApplication.getInstance().getU_id());
        if (!item.getDeviceModel().equals("CAZ001") && !item.getDeviceModel().equals("CA0001") && !item.getDeviceModel().equals("CAZ002") && "zhijia".equals("zhianjia")) {
            if (wifiDevices.getZajStatus() != 1 && wifiDevices.getType().equals("7")) {//目前只针对网关
                String format = getActivity().getString(R.string.unuseTip);
                String name = wifiDevices.getName();
                if (name == null || name.length() == 0) {
                    name = getActivity().getString(R.string.boyun_camera_gateway);
                } else {
                    if (TextUtils.isEmpty(name.trim())) {
                        name = getActivity().getString(R.string.boyun_camera_gateway);
                    }
                }
                name = name + "(ID:" + item.getDevice_id() + ")";
                String tip = String.format(format, name);
                PromptPopUtil.getInstance().showUnusePop(getActivity(), tip);
                return;
            }
        }
        // Type checks come before the deviceId checks that follow, so the first match wins. For
        // example, type 38 goes to DampnessActivity whatever the app id is, and type 0 or 2 goes
        // to LightControlActivity even with deviceId 0.
        if (item.getDeviceModel().equals("mainFrame")) {
            if (type == 18 || type == 40 || type == 41 || type == 42 || type == 60 || type == 101 || type == 70 || type == 34) {//门磁感应/水位传感器/烟感传感器/人体传感器/红外转发器/智能门锁/紧急按钮
                Intent intent = new Intent(getActivity(), DoorSensorActivity.class);
                intent.putExtra("hostSubDevInfo", subDevInfo);
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else if (type == 0 || type == 2) {//调光控制
                Intent intent = new Intent(getActivity(), LightControlActivity.class);
                intent.putExtra("hostSubDevInfo", subDevInfo);
                intent.putExtra("flag", 1);
                startActivity(intent);
            } else {
                // With deviceId 0 or 35, a type outside the listed pair opens nothing and shows no
                // toast. The later else-if branches are never reached for those ids.
                if (deviceId == 0) {//普通开关控制
                    if (type == 3 || type == 1) {//普通开关控制
                        Intent intent = new Intent(getActivity(), NormalControlActivity.class);
                        intent.putExtra("hostSubDevInfo", subDevInfo);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    }
                } else if (deviceId == 35) {//插座控制
                    if (type == 4 || type == 100) {//插座控制
                        Intent intent = new Intent(getActivity(), SocketControlActivity.class);
                        intent.putExtra("hostSubDevInfo", subDevInfo);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    }
                } else if (type == 32) {//RGB调光控制
                    Intent intent = new Intent(getActivity(), RgbControlActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 38) {//温湿度传感器/烟感传感器
                    Intent intent = new Intent(getActivity(), DampnessActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }else if (type == 103) {//门锁
                    Intent intent = new Intent(getActivity(), LockMainActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 104) {//门锁
                    Intent intent = new Intent(getActivity(), ZxLockMainActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 26) {//红外控制
                    Intent intent = new Intent(getActivity(), IrDeviceHomeActivity.class);
                    // This screen gets the sub-device through a field on the application object
                    // rather than an Intent extra, so the field must be set before startActivity.
                    MicroSmartApplication.getInstance().subDevInfo = subDevInfo;
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 37) {//温湿度传感器
                    Intent intent = new Intent(getActivity(), TemperatureActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 43) {//PM2.5传感器
                    Intent intent = new Intent(getActivity(), PMCheckActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 27) {//光照度传感器
                    Intent intent = new Intent(getActivity(), LightIntensityActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 46) {//水位传感器
                    Intent intent = new Intent(getActivity(), WaterSensorActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (deviceId == 11) {//继电器
                    Intent intent = new Intent(getActivity(), RelayActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 91) {//窗帘控制器
                    Intent intent = new Intent(getActivity(), CurtainPanelActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 92) {//场景控制器
                    Intent intent = new Intent(getActivity(), ScenePanelActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 45) {//气味传感器
                    Intent intent = new Intent(getActivity(), SmellActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 16711937) {//音乐盒子
                    Intent intent = new Intent(getActivity(), HopeMusicActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 105) {//场景控制器 zxg
                    Intent intent = new Intent(getActivity(), SmartScenePanelActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 304) {//空调
                    Intent intent = new Intent(getActivity(), AirInControlActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else if (type == 306) {//空调
                    Intent intent = new Intent(getActivity(), AirOutControlActivity.class);
                    intent.putExtra("hostSubDevInfo", subDevInfo);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                	}  else {
                    // Any mainFrame type and app-id pair not listed above ends here with a toast
                    // instead of a screen.
                    ToastUtil.showToast(getActivity(), R.string.zanbu);
                }
            }
        } else if (item.getDeviceModel().equals("irDevice")) {//判断设备是不是红外设备类型
            Intent controlintent = null;
            IrInfo irInfo = new IrInfoDao(getActivity())
                    .queryIrInfo(item.getIrDevID(),MicroSmartApplication.getInstance().getU_id());
            // The IR screen is chosen from the IR info's own device type, not from the list item's
            // device_type.
            int value = irInfo.getIrDevType();
            int appId = item.getDevAppId();
            switch (value) {
                case 0:
                    controlintent = new Intent(getActivity(), IrCustomControlActivity.class);
                    break;
                case 1:
                    controlintent = new Intent(getActivity(), IrStbControlActivity.class);
                    break;
                case 2:
                    controlintent = new Intent(getActivity(), IrTVControlActivity.class);
                    break;
                case 3:
                    controlintent = new Intent(getActivity(), IrBoxControlActivity.class);
                    break;
                case 4:
                    controlintent = new Intent(getActivity(), IrDvdControlActivity.class);
                    break;
                // For IR type 5, an app id other than 10 or 208 leaves controlintent null, and so
                // does an unknown IR type, and then no screen is opened.
                case 5:
                    if (appId == 10) {
                        controlintent = new Intent(getActivity(), IrOldAirControlActivity.class);
                    } else if (appId == 208) {
                        controlintent = new Intent(getActivity(), IrAirControlActivity.class);
                    }
					 break;
                default:
                    break;
            }
            // Stored on the application even when no screen opens. The IR control screens take the
            // IR info from here rather than from an extra.
            MicroSmartApplication.getInstance().info = irInfo;
            if (controlintent != null) {
                // Unlike the mainFrame branch, the flag extra here is the string "HomePage", not
                // the int 1.
                controlintent.putExtra("flag", "HomePage");
                startActivity(controlintent);
            } else {
                ToastUtil.showToast(getActivity(), R.string.zanbu);
            }
        } else if (item.getDeviceModel().equals("camera")) {
            //判断是否双击事件
            if (Utils.isFastDoubleClick()) {
                // A second tap in quick succession is dropped, so the camera screen is not opened
                // twice. The early return also skips clearPop.
                return;
            }
            Intent intent = new Intent(getActivity(), CameraMonitorActivityEx.class);
            intent.putExtra("intent_uid", item.getDevice_id());
            intent.putExtra("EXTRA_DATA", item);
            startActivity(intent);
        } else if (item.getDeviceModel().equals("CAZ001") || item.getDeviceModel().equals("CA0001") || item.getDeviceModel().equals("CAZ002")) {
            //判断是否双击事件
            if (Utils.isFastDoubleClick()) {
                return;
            }

            Intent intent = new Intent(getActivity(), CameraMonitorActivityEx.class);
            intent.putExtra("intent_uid", item.getDevice_id());
            intent.putExtra("EXTRA_DATA", item);
            startActivity(intent);
        } else {
            // Every model not matched above opens the edit screen, with the Wi-Fi device record
            // looked up again by device id.
            WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(item.getDevice_id(), MicroSmartApplication.getInstance().getU_id());
            Intent intent = new Intent(getActivity(), MainFrameEditActivity.class);
            intent.putExtra("wifiDevice", wifiDevice);
            intent.putExtra("item", item);
            startActivity(intent);
        }
        clearPop();
    }

    /**
     * Builds the category popup once. Each entry is wired to filter by its own array index.
     */
    private void initPopWindow() {
        popupwindow = null;
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_all_device_popwindow, null);
        popupwindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupwindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        // Paired with focusable and outside-touchable, the background drawable lets a tap outside
        // the popup close it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        mTypeTvEights[0] = (TextView) customView.findViewById(R.id.allText);
        mTypeTvEights[1] = (TextView) customView.findViewById(R.id.lightText);
        mTypeTvEights[2] = (TextView) customView.findViewById(R.id.jiadianText);
        mTypeTvEights[3] = (TextView) customView.findViewById(R.id.socketText);
        mTypeTvEights[4] = (TextView) customView.findViewById(R.id.menchuangText);
        mTypeTvEights[5] = (TextView) customView.findViewById(R.id.safeText);
        mTypeTvEights[6] = (TextView) customView.findViewById(R.id.huanjingText);
        mTypeTvEights[7] = (TextView) customView.findViewById(R.id.wangguanText);
        // The first entry (index 0, all devices) starts selected, matching the adapter's initial
        // group.
        mTypeTvEights[0].setSelected(true);
        for (int i = 0; i < mTypeTvEights.length; i++) {
            // Copies the loop counter into a final local, because an anonymous listener can only
            // capture effectively final values.
            final int index=i;
            mTypeTvEights[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView tv : mTypeTvEights) {
                        tv.setSelected(false);
                    }
                    v.setSelected(true);
                    // Only one entry stays selected: all are cleared first, then the tapped one is
                    // marked. isInit false makes onPickClick dismiss the popup.
                    onPickClick(index, false, 0);
                }
            });
        }
    }

    /**
     * refreshType is passed on unchanged to DeviceListAdapter.addDeviceList. Callers use 1 on
     * resume, on the "L" key and on connection changes, and 2 on refresh and data updates. The
     * currently selected filter is kept.
     */
    private void initData(int refreshType) {
        if (operationDao != null) {
            deviceItems = operationDao.getMainFrameDeviceItemsEx(getActivity(), MicroSmartApplication.getInstance().getU_id());
            // Favorites are rebuilt from scratch on each reload, so a device that is no longer
            // marked favorite drops out of the group.
            mFavorList.clear();
            for (DeviceItem item : deviceItems) {
                if (item.getIsFavor() == 1) {
                    DeviceItem dItem;
                    try {
                        // A clone is used so that setting type 1 on the favorite copy leaves the
                        // entry in deviceItems unchanged. If cloning fails, that favorite is
                        // skipped.
                        dItem = (DeviceItem) item.clone();
                        dItem.setType(1);
                        mFavorList.add(dItem);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the favorites are sorted here. The order of deviceItems comes from
            // OperationDao.
            Collections.sort(mFavorList, new PinyinComparator());
            // isInit true keeps the popup state as it is, since this is a data reload and not a
            // user pick.
            onPickClick(mAdapter.getGroupIndex(),true,refreshType);
        }
    }

    /**
     * Works as a toggle: when the popup is showing, this call only closes it.
     */
    public void showPopDialog(final View v, final int position) {
        // Blocks the popup while a pull-to-refresh is running. The background reconnect thread and
        // the reload have not yet settled the list.
        if (isRefreshing) {
            ToastUtil.show(getActivity(), "设备列表正在刷新，请稍后", Toast.LENGTH_SHORT);
            return;
        }
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
        } else {
            // Collapses group 1 first, so the header rect read 200 ms later reflects the collapsed
            // layout.
            mAdapter.collapseGroup(1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect rect = headersDecor.getHeaderRect(position);
                    // No popup appears when the header is not laid out. The y offset is 80 dp plus
                    // the header bottom minus the anchor's top. For example, if dip2px(80) gives
                    // 160, rect.bottom is 300 and v.getTop() is 20, the offset is 440.
                    if (rect != null)
                        popupwindow.showAsDropDown(v, v.getLeft(), DisplayUtil.dip2px(80)+rect.bottom-v.getTop());
                }
            },200);
        }
    }

    /**
     * Applies filter index 0 to 7 (the positions in mTypeTvEights) to deviceItems and hands the
     * result, with the favorites, to the adapter. It then updates the empty-list tip and the
     * SideBar.
     */
    private void onPickClick(int index, boolean isInit,int refreshType) {
        // User picks close the popup. Reloads pass isInit true and leave it alone.
        if(!isInit){
            popupwindow.dismiss();
        }
        mAdapter.setGroupIndex(index);
        List<DeviceItem> mFilterList = new ArrayList<>();
        // Index 0 skips isFilterEnable and shows every device, including any whose device_type
        // does not parse.
        if(index==0){
            mFilterList.addAll(deviceItems);
        }else{
            for (int i = 0; i < deviceItems.size(); i++) {
                if (isFilterEnable(deviceItems.get(i), index)) {
                    mFilterList.add(deviceItems.get(i));
                }
            }
        }

        // The favorites are passed unfiltered, so the favorites group looks the same under every
        // filter.
        mAdapter.addDeviceList(mFilterList, mFavorList,refreshType);
        // An empty filter result shows the square empty tip. Under index 0 it offers to add a
        // device; under a filter it offers to go back to all devices.
        if (mFilterList.size() == 0) {
            no_device.setVisibility(View.VISIBLE);
            all_tip.setVisibility(View.GONE);
            if (0 == index) {
                tipOne.setText(R.string.you_have_no_devices_go_add);
                toDo.setText(R.string.go_add);
            } else {
                tipOne.setText(R.string.NoDevice);
                toDo.setText(R.string.allDevices);
            }
        } else {
            no_device.setVisibility(View.GONE);
            // The all_tip view is visible only when a filter other than 0 is active and at least
            // one device matched.
            all_tip.setVisibility(0==index?View.GONE:View.VISIBLE);
        }
        // The row count may have changed, so the SideBar position and letters are recomputed.
        doLetteLayout();
    }

    //过滤功能，参数（设备实体类变量，tabIndex在list里的位置）
    private boolean isFilterEnable(DeviceItem deviceItem, int index) {
        // result stays false for any index without a case, for example 8, and whenever parsing or
        // a null model throws inside the try.
        boolean result = false;
        boolean isFilter = false;
        try {
            // device_type is parsed up front even for case 7, which compares strings. A
            // non-numeric type therefore throws before the switch and is filtered out under every
            // category.
            int type = Integer.parseInt(deviceItem.getDevice_type());
            String model = deviceItem.getDeviceModel();
            switch (index) {
                case 0:
                    result = true;
                    break;
                case 1:
                    if ((type == 0 || type == 1 || type == 2 || type == 3 || type == 32 || type == 11 || type == 91 || type == 92 || type == 10 || type == 105) && model.equals("mainFrame")) {//0是普通灯光控制，1是两路开关控制，2是调光控制,3是RGB调光控制，11是继电器,91是窗帘控制器,10是空调地暖
                        isFilter = true;
                    }
                    result = isFilter;
                    break;
                case 2:
                    if ((type == 26 || type == 5 || type == 6 || type == 7 || type == 31 || type == 272 || type == 273 || type == 555 || type == 16711937 || type == 304||type == 306) && model.equals("mainFrame")) {//26是红外控制
                        isFilter = true;
                    }
                    result = isFilter;
                    break;
                case 3:
                    if ((type == 100 || type == 4 || type == 101) && model.equals("mainFrame")) {//4是插座控制,智能插座100,101是红外转发器
                        isFilter = true;
                    }
                    result = isFilter;
                    break;
                case 4:
                    if ((type == 104 || type == 103 || type == 8 || type == 36 || type == 71 || type == 34) && model.equals("mainFrame")) {//窗前磁感应是8,人体传感器是36,智能门锁是71,门磁感应是103,ZIGBEE门锁104,紧急按钮34
                        isFilter = true;
                    }
                    result = isFilter;
                    break;

                case 5:
                    if ((type == 18 || type == 40 || type == 41 || type == 42 || type == 60 || type == 70 || type == 46) && model.equals("mainFrame")) {//门磁感应18,水位传感器60，水位/46
                        isFilter = true;
                    }
                    // This compares the raw string, so "002" matches whatever the model is. The
                    // parsed value 2 alone would not match case 5.
                    if (TextUtils.equals(deviceItem.getDevice_type(), "002")) {
                        isFilter = true;
                    }
                    //窗磁属于安防这一块
                    if (type == 8 && model.contains("CA0")) {
                        // A window sensor of type 8 counts here only when its model contains
                        // "CA0". Under case 4, type 8 needs the model "mainFrame" instead.
                        isFilter = true;
                    }


                    result = isFilter;
                    break;

                case 7:
                    String deviceType = deviceItem.getDevice_type();
                    // Matches on the raw string and then on substrings of the model. For example,
                    // type "7" with a model containing "CAZ" passes, while type "7" with model
                    // "mainFrame" does not.
                    if (deviceType.equals("6") || deviceType.equals("7")) {//网关
                        if (model.contains("BYH") || model.contains("ZXG")||model.contains("CAZ")) {
                            isFilter = true;
                        }
                    }
                    result = isFilter;
                    break;

                case 6:
                    if ((type == 27 || type == 37 || type == 38 || type == 43 || type == 44||type==45) && model.equals("mainFrame")) {//光照度传感器/温湿度传感器/烟感传感器/PM250传感器/noise传感器/气味传感器
                        isFilter = true;
                    }
                    result = isFilter;
                    break;
            }
        } catch (Exception e) {
            // Parse errors and null models are only logged. The device is left out of every
            // filtered view.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Must be called before pull-to-refresh or a TYPE_REFRESH_LIST event can reach the parent's
     * table reload.
     */
    public void setParentFragment(EHomeFragment2 parentFragment) {
        this.parentFragment = parentFragment;
    }


    public void clearPop() {
    }


    /**
     * Reloads with refresh type 2. The spinner and isRefreshing are cleared only if a
     * pull-to-refresh is actually running.
     */
    public void refresh(String canSign) {
        initData(2);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    @Override
    public void onChangeFamily(String familyUid) {
        // A family switch reloads the list for the current user through the same path as a manual
        // refresh.
        refresh("");
    }

    // ICmdListener.DataUpdateListener
    @Override
    public void onDataUpdate(String uid, int result) {
        // Any data update, whatever its uid and result, triggers a full reload from the database
        // with refresh type 2.
        initData(2);
    }


    @Override
    public void onAlarm(String uid, String mac, int mesgType) {
        // Alarms for a MAC with no known sub-devices for this uid are ignored.
        List<HostSubDevInfo> subDevInfos = hostSubDevInfoDao.selDevicesBymacAddr(mac, uid);
        if (subDevInfos.size() == 0) {
            return;
        }
        // The MAC and message type travel in a Bundle, so the adapter change happens on mHandler's
        // looper rather than on the caller's thread.
        Message message = new Message();
        message.what = HandleAction.UPDATE_ALARM;
        Bundle bundle = new Bundle();
        bundle.putString("mac", mac);
        bundle.putInt("mesgType", mesgType);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }


    @Override
    public void onAutoDeviceProperty(String uid,
                                     JSONObject obj) {
        // The Wi-Fi device is looked up before the null check. Pushes are handled only when that
        // record has a non-empty uid.
        WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
        if (obj == null) {
            return;
        }
        if (!TextUtils.isEmpty(wifiDevices.getUid())) {
            try {
                String deviceId = "";
                String deviceType = "";
                String payload = "";
                String macAddr = "";

                // Key "I" carries device id "b", optional type "d", optional MAC "a" and payload
                // "c". "J" carries only the id and optional MAC. "L" triggers a full reload, then
                // returns below because deviceId stays empty.
                if (obj.has("I")) {
                    deviceId = obj.getJSONObject("I").getString("b");
                    if (obj.getJSONObject("I").has("d")) {
                        deviceType = obj.getJSONObject("I").getString("d");
                    }
                    if (obj.getJSONObject("I").has("a")) {
                        macAddr = obj.getJSONObject("I").getString("a");
                    }
                    payload = obj.getJSONObject("I").getString("c");
                } else if (obj.has("J")) {
                    deviceId = obj.getJSONObject("J").getString("b");
                    if (obj.getJSONObject("J").has("a")) {
                        macAddr = obj.getJSONObject("J").getString("a");
                    }
                } else if (obj.has("L")) {
                    initData(1);
                }
                // A push without both a device id and a MAC cannot be matched to a row, so it is
                // dropped.
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(macAddr)) {
                    return;
                }

                DeviceItem item;
                //是中央空调
                if ("306".equals(deviceType) && !TextUtils.isEmpty(payload)) {
                    // For device type 306, the row is found by a 16-bit point built from two bytes
                    // of the decoded payload, not by device id. Payloads of any length other than
                    // 16 or 22 are dropped.
                    byte[] dataAir = ProtocolUtil.resolveBYDataN(payload);
                    int devPoint;
                    //只有排风，没有制冷温度
                    if (payload.length() == 16) {
                        // The trimmed payload keeps only characters from index 8 onward. dataAir
                        // was already decoded from the full string, so the point below still uses
                        // the original bytes.
                        payload = payload.substring(8);
                        // The mask keeps only the low 8 bits, so a negative byte such as 0x85
                        // counts as 133. For example, bytes 0x01 and 0x2C give (1 << 8) | 44 =
                        // 300, which is looked up as "300".
                        devPoint = ((0x000000FF & (short) dataAir[2]) << 8) | (0x000000FF & dataAir[3]);
                        item = operationDao.getMainFrameDeviceItemByPoint(getActivity(), macAddr, MicroSmartApplication.getInstance().getU_id(), String.valueOf(devPoint));
                    } else if (payload.length() == 22) {
                        //有制冷温度
                        devPoint = ((0x000000FF & (short) dataAir[3]) << 8) | (0x000000FF & dataAir[4]);
                        // In the longer form the point sits one byte later, in bytes 3 and 4. For
                        // example, 0x00 and 0x05 give point 5.
                        item = operationDao.getMainFrameDeviceItemByPoint(getActivity(), macAddr, MicroSmartApplication.getInstance().getU_id(), String.valueOf(devPoint));
                    } else {
                        return;
                    }
                } else {
                    //查询数据库设备，有就刷新显示
                    item = operationDao.getMainFrameDeviceItem(getActivity(), macAddr, MicroSmartApplication.getInstance().getU_id(), deviceId);
                }
                // A device not found in the database leaves the list untouched.
                if (null != item) {
                    boolean isRefresh = false;
                    for (DeviceItem di : mAdapter.getData()) {
                        // Rows match on sub-device number, app id and IR id, and the loop does not
                        // stop at the first match, so every matching row is updated.
                        if (!di.isEmpty() && di.getSubDevNo() == item.getSubDevNo() && di.getDevAppId() == item.getDevAppId() && di.getIrId().equals(item.getIrId())) {

                            // A type 304 row ignores pushes without a device type, such as "J"
                            // messages. The return also ends the whole update, so no redraw is
                            // sent, even for rows already changed.
                            if ("304".equals(di.getDevice_type()) && TextUtils.isEmpty(deviceType)) //这里空调特殊处理
                                return;

                            if ("304".equals(di.getDevice_type()))
                                //这里空调特殊处理
                                di.setStatusPayLoad(payload);
                            else
                                di.setStatusPayLoad(item.getStatusPayLoad());
                            // The status fields are copied from the freshly read database item
                            // onto the existing row object, so the adapter keeps its own
                            // instances.
                            di.setDevice_status(item.getDevice_status());
                            di.setDoorBoltStatus(item.getDoorBoltStatus());
                            di.setDevice_name(item.getDevice_name());
                            di.setIrDevID(item.getIrDevID());
                            di.setDevice_icon(item.getDevice_icon());
                            di.setZajStatus(item.getZajStatus());
                            di.setLight(item.getLight());
                            di.setDevice_icon(item.getDevice_icon());
                            LogUtil.e("p3----------Handlers-------------refresh---------->" + di.getDevice_name() + " " + di.getDevice_icon() + "===status=>" + di.getDevice_status());
                            isRefresh = true;
                        }
                    }
                    // One redraw is posted after all matching rows are patched, and it runs on
                    // mHandler's looper.
                    if (isRefresh)
                        mHandler.sendEmptyMessage(HandleAction.REFRESH_DEVICE_LIST);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets other code end the pull-to-refresh through the handler, from any thread.
     */
    public void stopRefreshing() {
        mHandler.sendEmptyMessage(HandleAction.REFRESH_DEVICE_LIST_FINISHED);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment. Every
     * message and delayed Runnable in this class runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandleAction.UPDATE_ALARM:
                    Bundle bundle = msg.getData();
                    String mac = bundle.getString("mac");
                    int mesgType = bundle.getInt("mesgType");
                    // The adapter receives the alarm's MAC and type. Three seconds later it is
                    // called again with an empty MAC and 0. A new alarm within those 3 seconds is
                    // reset by the earlier alarm's timer.
                    mAdapter.selPosition(mac, mesgType);

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.selPosition("", 0);
                        }
                    }, 3000);
                    break;

                case HandleAction.REFRESH_DEVICE_LIST:
                    // Used after in-place row patches, which replace no lists, so a plain notify
                    // is enough. It also invalidates the sticky headers through the observer.
                    mAdapter.notifyDataSetChanged();
                    break;
                case HandleAction.REFRESH_DEVICE_LIST_FINISHED:
                    // Only clears isRefreshing when the spinner is actually showing, matching what
                    // refresh() does.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                    break;
            }
        }
    };

    /**
     * The work is posted to mHandler, so the reload and the parent call run on its looper whatever
     * thread delivered the event.
     */
    @Subscribe
    public void onEvent(final DeviceStatusEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {//收到同步结束事件
                    refresh("");
                } else if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE) {//收到状态改变事件
                    refresh("");
                } else if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_REFRESH_LIST) {//收到刷新列表事件
                    // A list refresh request is passed to the parent fragment, which rereads its
                    // table. Without a parent, nothing happens.
                    if (parentFragment != null) {
                        parentFragment.readSubDevInfoTable();
                    }
                }

            }
        });
    }

    /**
     * Unlike the handler above, this one is not posted to mHandler. It runs on whatever thread the
     * event bus delivers it on, since no threadMode is given.
     */
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {//收到事件刷新事件
            DeviceDBManager.findById(event.getDevice().getUid());
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            // A camera connection change reloads the whole list with refresh type 1.
            initData(1);
        }
    }
}
