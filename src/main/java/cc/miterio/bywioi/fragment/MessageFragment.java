/*
 * Drives the message tab of a home-automation app. It shows a swipe-to-delete list of device
 * messages under a header of shortcut tiles (camera, lock, energy, up to four common scenes and a
 * "more" tile), with an auto-scrolling ad banner and a surprise badge. Data comes from local DAOs,
 * which AsyncTasks or the main thread read. Device SDK callbacks and EventBus events post numbered
 * messages to one main-thread Handler, which reloads the list or changes the active scene
 * highlight. onAttach must run before onCreate and onCreateView, because both use the context it
 * stores. Touch gestures forwarded by MainActivity show or hide the header and switch the
 * pull-to-refresh mode.
 */
package cc.miterio.bywioi.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.EnergyFamilyListActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.activity.MainActivity.MyOnTouchListener;
import cc.miterio.bywioi.activity.MainActivity.onHandTouch;
import cc.miterio.bywioi.activity.NewAddDeviceGuideActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.Achievement;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.MessageManage;
import cc.miterio.bywioi.dao.OperationDao;
import cc.miterio.bywioi.fragment.EHomeFragment2.FamilyChange;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.LockListActivity;
import cc.miterio.bywioi.mainframe.activity.LockMainActivity;
import cc.miterio.bywioi.mainframe.activity.MainFrameMessageActivity;
import cc.miterio.bywioi.mainframe.activity.MyFamilyActivity;
import cc.miterio.bywioi.mainframe.activity.UsualSceneListActivity;
import cc.miterio.bywioi.mainframe.activity.ZxLockMainActivity;
import cc.miterio.bywioi.mainframe.adapter.BannerImgAdapter;
import cc.miterio.bywioi.mainframe.adapter.MessageFragmentAdapter;
import cc.miterio.bywioi.mainframe.adapter.MessageGridviewAdapter;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.dao.PushDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.model.Push;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupViewUtils;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.view.BaseViewPager;
import cc.miterio.bywioi.view.CycleViewPagerHandler;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenu;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuCreator;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuItem;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import cc.miterio.bywioi.view.slidemenulistview.SwipeMenuListView.OnSwipeListener;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraListActivity;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.MessageSyncEvent;
import cc.miterio.wioi.sdk.AlarmAndOperUpAction;
import cc.miterio.wioi.sdk.AlarmAndOperUpAction.onAlarmAndOper;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.AlarmUpAction.onAlarmUp;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.ICmdListener.DPautoListener;
import cc.miterio.wioi.sdk.ICmdListener.PtUpListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements OnClickListener, MyOnTouchListener, onHandTouch, onAlarmUp, PtUpListener, DPautoListener, onDeviceProperty, onAlarmAndOper, FamilyChange, OnItemClickListener {
    private static final String TAG = "MessageFragment";
    public static final int TYPE_CAMERA = 189;
    private GridView gridview, gridview1, gridview3, gridview4, gridview5, gridview6;
    private MessageGridviewAdapter gridviewAdapter, gridviewAdapter1;
    private LinearLayout topView, loading, ll_banner, topView1, llBottom, llLeft, llRight, llBottom1;
    private LinearLayout progressbar;
    private RelativeLayout hideView, noMess;
    private View view, view1, view2, headerView;
    private SwipeMenuListView messItems;
    private ViewGroup title;
    private Context context;
    private MesgRecordDao mesgRecordDao;
    private MessageFragmentAdapter adapter;
    private FragmentActivity fa;
    private Animation showAnim, hideAnim;
    private boolean isControl = true;
    private String[] names;
    private int flag = 0;
    private ViewPager vpMessage, vpMessage1;
    private ImageView imgLeft, imgRight, imgLeft1, imgRight1;
    private FamilyInfoDao familyInfoDao;
    private HostSceneInfoDao sceneInfoDao;
    private HostSubDevInfoDao hostSubDevInfoDao;
    private WifiDevicesDao wifiDevicesDao;
    private PushDao pushDao;
    /**
     * Shortcut tiles in display order. Index 0 is the camera tile (sceneNo -2), index 1 the lock
     * tile (-1) and index 2 the energy tile (0). Up to four common scenes follow, then a "more"
     * tile (-3) when there are more than four. Positions in this list are what scenePic, refresh
     * and handler cases 2 and 3 refer to.
     */
    private List<HostSceneInfo> hostSceneInfos = new ArrayList<>();
    private List<HostSceneInfo> hostSceneInfos1 = new ArrayList<>();
    private List<HostSceneInfo> hostSceneInfos2 = new ArrayList<>();
    private DevicePropertyAction devicePropertyAction;
    private WifiDevices wifiDevice = null;
    private HostSubDevInfo subDevInfo = null;
    private AlarmUpAction alarmUpAction;
    /**
     * Main-frame devices read by searchceneStatus; each one gets a scene status query.
     */
    private List<MainframeInfo> wifiDevices = new ArrayList<>();
    private List<WifiDevices> wifiDevicesList = new ArrayList<>();
    private MicroSmartApplication application;
    /**
     * Screen pixel pair from PhoneUtil.getScreenPixels. Index 1 is scaled against a 1136 reference
     * and index 0 against a 750 reference to size the scene rows and the banner.
     */
    private int[] temp;
    private ScreenInfo screenInfo;
    private static int itemHeight, itemHeight1, itemHeight2;
    private static int itemWidth;
    private MenuItemClickListener menuItemClickListener;
    private SlideListener slideListener;
    private OperationDao operationDao;
    /**
     * Message rows shared with MessageFragmentAdapter. Because the list view has a header, list
     * index n is list-view position n + 1.
     */
    private List<MessageInfo> list = new ArrayList<>();
    private String[] macs = null;
    private String[] uids = null;
    private SharedPreferences sharedPreferences;
    private GestureDetector mGestureDetector;
    MyOnTouchListener myOnTouchListener;
    private Activity mCtx;
    private static boolean LOAD_FINISH = false;
    private TextView loadText;
    private List<AdInfo> imageBeans = new ArrayList<>();
    float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    private AdInfoDao adInfoDao;
    private int currentIndex = 0;
    /**
     * Pages shared by vpMessage and vpMessage1 through pagerAdapter: view1 alone, or view1 and
     * view2 when there are more than four tiles.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Page-dot images for the header pager (imgList) and the root-layout pager (imgList1). Each
     * holds exactly the left and right dot, so it matches a pager of at most two pages.
     */
    private List<ImageView> imgList = new ArrayList<>();
    private List<ImageView> imgList1 = new ArrayList<>();
    private boolean isRoll = false;
    private AlarmAndOperUpAction alarmAndOperUpAction;
    private List<View> dotList = new ArrayList<>();
    private String FILE_NAME = Constant.FILE_NAME;
    private String imgs = "";
    private String links = "";
    private GestureDetector gesture;
    private TextView tv_add_device = null;
    private ImageView title_back, title_more;
    private TextView title_content;
    private FrameLayout flBanner;
    private ViewPager vpBanner;
    private LinearLayout llDots;
    private BannerImgAdapter bannerAdapter;
    private ImageView imgIv, imgDel;
    private LinearLayout llSurprise;
    private Dialog progDialog;
    /**
     * Banner page views built by setCycle, with wrap-around copies at both ends when there are two
     * or more ads.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Index into hostSceneInfos of the scene drawn as active, or -1 for none. initSceneList uses
     * it to set each tile's sceneStatus, so a later tap sends "off" for that scene and "on" for
     * all others.
     */
    private int scenePic = -1;
    PullToRefreshScrollView mPullRefreshScrollView;
    ScrollView mScrollView;
    /**
     * CycleViewPager Handler
     */
    private CycleViewPagerHandler viewPagerHandler;
    /**
     * CycleViewPager内容部分
     */
    private FrameLayout viewPagerFragmentLayout;
    /**
     * CycleViewPager indicator部分
     */
    private LinearLayout indicatorLayout;
    /**
     * CycleViewPager indicator image views
     */
    private ImageView[] indicators;
    /**
     * 委托接口 轮播图
     */
    private ImageCycleViewListener mImageCycleViewListener;

    /**
     * CycleViewPager内容
     */
    private BaseViewPager viewPager;
    /**
     * 外层ViewPager
     */
    private BaseViewPager parentViewPager;
    /**
     * ViewPager Adapter
     */
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * 图片数据List
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * 广告数据List
     */
    private List<AdInfo> infos;

    /**
     * 等待时间
     */
    private int time = 6000;

    /**
     * 当前position
     */
    private int currentPosition = 0;

    /**
     * 当前是否有图片正在滑动（主要包括自动向前滑动和用户手动滑动）
     */
    private boolean isScrolling = false;

    /**
     * 是否循环
     */
    private boolean isCycle = false;

    /**
     * 是否轮播
     */
    private boolean isWheel = false;

    /**
     * 最近滑动时间
     */
    private long releaseTime = 0;

    /**
     * Message codes for banner auto-scroll. They match handler cases 100 and 101, and runnable
     * sends them to that handler.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    /**
     * Largest number of common scenes shown as tiles before the rest are folded into the "more"
     * tile.
     */
    private int maxSceneNum = 4;
    /**
     * Single main-thread dispatcher for UI updates. Device callbacks, gesture handlers, EventBus
     * events and the banner timer all post here by code instead of touching views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                switch (msg.what) {
                    // Code 0: end any pull refresh, rebuild the scene tiles, then ask
                    // MessageManage for the unread count.
                    case 0:
                        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                        initGridView();
                        MessageManage.getInstance().getUnReadMess();
                        break;
                    // Code 1: hide the spinner and reload messages on this thread. When the list
                    // is empty, the header copy inside the list (topView) is swapped for the
                    // standalone copy (topView1), because the list itself is hidden. The reverse
                    // swap happens when messages exist again.
                    case 1:
                        loading.setVisibility(View.INVISIBLE);
                        title_content.setVisibility(View.VISIBLE);
                        list.clear();
                        list = mesgRecordDao.getValidMesgDev(context);
                        adapter.setDate(list);
                        if (list.size() == 0) {
                            if (topView != null) {
                                if (topView.isShown()) {
                                    topView.setVisibility(View.GONE);
                                    topView1.setVisibility(View.VISIBLE);
                                }
                            }
                            messItems.setVisibility(View.GONE);
                            // With no messages, the add-device prompt (hideView) appears only when
                            // there are no main frames at all; otherwise the "no messages" view is
                            // shown.
                            wifiDevicesList = wifiDevicesDao.selAllMainFrame();
                            if (wifiDevicesList.size() == 0) {
                                hideView.setVisibility(View.VISIBLE);
                                noMess.setVisibility(View.GONE);
                            } else {
                                hideView.setVisibility(View.GONE);
                                noMess.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hideView.setVisibility(View.GONE);
                            noMess.setVisibility(View.GONE);
                            messItems.setVisibility(View.VISIBLE);
                            if (topView1 != null) {
                                if (topView1.isShown()) {
                                    topView1.setVisibility(View.GONE);
                                    topView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    // Code 2: reply to a p2 status query. arg1 is the scene number and the bundle
                    // holds the replying main frame UID. The first tile matching both becomes the
                    // active scene; a reply matching no tile changes nothing.
                    case 2:
                        int sceneNo = msg.arg1;
                        Bundle bdl = msg.getData();
                        String UID = bdl.getString("UID");
                        for (int i = 0; i < hostSceneInfos.size(); i++) {
                            if (sceneNo == hostSceneInfos.get(i).getSceneNo() && UID.equals(hostSceneInfos.get(i).getMasterDevUid())) {
                                refresh(i);
                                break;
                            }
                        }
                        break;
                    // Code 3: pushed scene change from onAutoDeviceProperty. arg1 is the tile
                    // index and arg2 is 1 for on. Turning a scene off clears every highlight with
                    // refresh(-1), not just that tile's.
                    case 3:
                        int posi = msg.arg1;
                        int sceneStatus = msg.arg2;
                        if (sceneStatus == 1) {
                            refresh(posi);
                        } else {
                            refresh(-1);
                        }
                        break;
                    // Code 4: sent two seconds after a pull from the top while the header was
                    // hidden. It ends the refresh and reveals the in-list header with showAnim.
                    case 4:
                        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                        topView1.setVisibility(View.GONE);
                        topView.startAnimation(showAnim);
                        topView.setVisibility(View.VISIBLE);
                        break;
                    // Code 5: full message reload from onMessageSync, then hide the loading
                    // spinner.
                    case 5:
                        initData();
                        loading.setVisibility(View.INVISIBLE);
                        title_content.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        loading.setVisibility(View.INVISIBLE);
                        title_content.setVisibility(View.VISIBLE);
                        break;
                    // Code 7: rebuild the scene tiles and put the pull-to-refresh view back to its
                    // rest position.
                    case 7:
                        initGridView();
                        if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                        mPullRefreshScrollView.onResetPull();
                        break;
                    case 8:
                        loading.setVisibility(View.VISIBLE);
                        title_content.setVisibility(View.INVISIBLE);
                        break;
                    // Code 100: advance the banner one page unless the user is dragging, then
                    // re-arm the timer. With three ads imageViews has five pages. If
                    // currentPosition is 3 the target is (3 + 1) % 5 = 4, the wrap copy of the
                    // first ad, and onPageSelected with the idle-state snap then moves to page 1
                    // without animation.
                    case 100:
                        if (imageViews.size() != 0) {
                            if (isScrolling == false) {
                                int max = imageViews.size() + 1;
                                int position = (currentPosition + 1) % imageViews.size();
                                viewPager.setCurrentItem(position, true);
                                if (position == max) {
                                    viewPager.setCurrentItem(1, false);
                                }
                            }

                            // Stamping releaseTime here lets runnable tell an auto-advance apart
                            // from a recent manual swipe, which also updates releaseTime.
                            releaseTime = System.currentTimeMillis();
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, time);
                        }
                        break;
                    // Code 101: a swipe happened too recently, so wait one more full period before
                    // trying to advance.
                    case 101:
                        if (imageViews.size() != 0) {
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, time);
                        }
                        break;
                }
            }
        }
    };

    /**
     * context, fa and mCtx all end up as the host activity. mCtx is cleared on detach, and
     * setLayout and runnable check it before using it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        fa = getActivity();
        mCtx = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCtx = null;
    }

    /**
     * Needs context from onAttach. The fragment is registered for the events received by onEvent
     * until onDestroy. names supplies default scene names indexed by picFlag - 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        EventHelper.registerEvent(this);
        names = context.getResources().getStringArray(R.array.sceneName);
    }

    //轮播图相关
    private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
        @Override
        public void onImageClick(AdInfo info, int postion, View imageView) {
            // A click does something only when cycling is on and the ad has a link. Shop goods
            // links carrying "id=" open the goods page; every other link opens in the web
            // activity.
            if ((isCycle()) && (!TextUtils.isEmpty(info.getLinkUrl()))) {
                String url = info.getLinkUrl();
                if (!url.contains("http://www.shop.example/") || url.split("id=").length < 2) {
                    // Links that Constant.isOwnLink accepts get the app id, access token and app
                    // key appended as query parameters.
                    if (Constant.isOwnLink(url)) {
                        url = url + "?appId=" + Constant.APPID + "&accessToken=" + MicroSmartApplication.getInstance().getAccessToken(2) + "&appKey=" + Constant.APPKEY;
                    }
                    Intent intent = new Intent(context, EnjoyboonActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else {
                    // The goods id is the text after the first "id="; for a link ending in
                    // "?id=42" the split gives "42".
                    String goodsId = url.split("id=")[1];
                    Intent intent = new Intent(context, GoodsInfoActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    startActivity(intent);
                }
            }

        }
    };


    /**
     * Builds the banner page list for setData. With two or more ads, the last ad is copied to the
     * front and the first ad to the end. Ads A, B, C give pages [C, A, B, C, A], so swiping past
     * either end lands on a copy and onPageScrollStateChanged then snaps to the real page.
     * setCycle(boolean) must run before setData, because setData reads isCycle for the indicator
     * count and the start page.
     */
    private void setCycle() {
        views.clear();
        if (imageBeans.size() > 1) {
            views.add(bannerAdapter.getImageView(context, imageBeans.get(imageBeans.size() - 1).getFileLocation(), imageBeans.size() - 1));
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(context, imageBeans.get(i).getFileLocation(), i));
            }
            views.add(bannerAdapter.getImageView(context, imageBeans.get(0).getFileLocation(), 0));
            setCycle(true);
        } else {
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(context, imageBeans.get(i).getFileLocation(), i));
            }
            setCycle(false);
        }
        setData(views, imageBeans, mAdCycleViewListener);
        if (imageBeans.size() > 1) {
            setWheel(true);
        } else {
            setWheel(false);
        }
        setTime(6000);
        setIndicatorCenter();
    }

    /**
     * Sets up the global ImageLoader singleton. Banner images use the banner_default placeholder
     * while loading, for empty URIs and on failure. Images are cached in memory and on disc under
     * MD5 file names, with the newest requests loaded first. mCtx must be attached, because the
     * configuration uses its application context.
     */
    private void configImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.banner_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.banner_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.banner_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mCtx.getApplicationContext()).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * DAOs and the screen size must exist before initLayout and initGridView use them. initLayout
     * must run before initGridView, because it creates headerView, view1 and view2. The host must
     * be a MainActivity, because mCtx is cast to it to receive hand-touch and gesture events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.message_fragment, null);
        adInfoDao = new AdInfoDao(context);
        mesgRecordDao = new MesgRecordDao(context);
        familyInfoDao = new FamilyInfoDao(context);
        sceneInfoDao = new HostSceneInfoDao(context);
        hostSubDevInfoDao = new HostSubDevInfoDao(context);
        wifiDevicesDao = new WifiDevicesDao(context);
        pushDao = new PushDao(context);
        application = MicroSmartApplication.getInstance();
        operationDao = new OperationDao(context);
        temp = PhoneUtil.getScreenPixels((Activity) context);
        screenInfo = new ScreenInfo((Activity) context);
        alarmAndOperUpAction = new AlarmAndOperUpAction(context);
        progDialog = MyDialog.getMyDialog(context);
        alarmAndOperUpAction.setOnAlarmAndOper(this);
        alarmUpAction = new AlarmUpAction(context);
        alarmUpAction.setAlarmUp(this);
        alarmUpAction.alarmUp("", "");
        devicePropertyAction = new DevicePropertyAction(context);
        devicePropertyAction.setDeviceProperty(this);
        // The Fc listener stays registered through pause and is removed only in onDestroy, unlike
        // the PtUp and DPauto listeners that follow onResume and onPause.
        CmdListenerManage.getInstance().addFcListener(this);
        ((MainActivity) mCtx).setOnHandTouch(this);
        // Touches forwarded by MainActivity reach MyOnGestureListener through this detector and
        // the myOnTouchListener wrapper registered below.
        mGestureDetector = new GestureDetector(mCtx, new MyOnGestureListener());
        myOnTouchListener = new MyOnTouchListener() {
            public boolean onTouch(MotionEvent ev) {// 让手势识别器也处理该事件
                return mGestureDetector.onTouchEvent(ev);
            }

        };
        ((MainActivity) mCtx).registerMyOnTouchListener(myOnTouchListener);
        initLayout();
        initGridView();
        // The spinner stays visible until handler case 1, 5 or 6 hides it, after MessageManage
        // reports progress through onMessageSync or a MessageSyncEvent.
        loading.setVisibility(View.VISIBLE);
        title_content.setVisibility(View.INVISIBLE);
        MessageManage.getInstance().dealLoadingRefresh();
        MessageManage.getInstance().getUnReadMess();
        return view;
    }

    /**
     * Rebuilds the tile list from the database and re-binds both scene pagers. It runs at
     * creation, on family change and for handler codes 0 and 7. Each run resets the dot lists and
     * viewList before adding to them, so repeated calls do not stack.
     */
    private void initGridView() {
        hostSceneInfos.clear();
        // Three built-in tiles with sceneNo i - 2, which gives -2 (camera), -1 (lock) and 0
        // (energy).
        for (int i = 0; i < 3; i++) {
            HostSceneInfo hostSceneInfo = new HostSceneInfo();
            hostSceneInfo.setSceneNo(i - 2);
            hostSceneInfos.add(hostSceneInfo);
        }
        List<HostSceneInfo> infos = sceneInfoDao.selHostSceneInfoByIsCommonUse();
        // With six common scenes, only the first four are shown and a "more" tile (-3) is
        // appended, for eight tiles. With three scenes all are shown, for six tiles and no "more"
        // tile.
        if (infos.size() > maxSceneNum) {
            for (int j = 0; j < maxSceneNum; j++) {
                hostSceneInfos.add(infos.get(j));
            }
            HostSceneInfo hostSceneInfo = new HostSceneInfo();
            hostSceneInfo.setSceneNo(-3);
            hostSceneInfos.add(hostSceneInfo);
        } else {
            hostSceneInfos.addAll(infos);
        }
        // Scene states are not stored with the tiles. A p2 query goes to every main frame, and the
        // replies reach devicePropertyGet and then handler case 2.
        if (infos.size() > 0) {
            searchceneStatus();
        }
        // Header row height scaled from a 1136 reference: 1136 gives 160 and 1920 gives 1920 * 160
        // / 1136 = 270 after integer division.
        itemHeight = temp[1] * 160 / 1136;
        topView = (LinearLayout) headerView.findViewById(R.id.topView);
        vpMessage = (ViewPager) headerView.findViewById(R.id.vp_message);
        llBottom = (LinearLayout) headerView.findViewById(R.id.llBottom);
        imgLeft = (ImageView) headerView.findViewById(R.id.img_bottom_left);
        imgRight = (ImageView) headerView.findViewById(R.id.img_bottom_right);
        imgList.clear();
        imgList.add(imgLeft);
        imgList.add(imgRight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        topView.setLayoutParams(params);
        // topView and vpMessage belong to the list header, which is shown while messages exist.
        // topView1 and vpMessage1 belong to the root layout, which is used when the list is empty.
        // Both copies share pagerAdapter and the same pages.
        topView1 = (LinearLayout) view.findViewById(R.id.topView1);
        topView1.setLayoutParams(params);
        vpMessage1 = (ViewPager) view.findViewById(R.id.vp_message1);
        llBottom1 = (LinearLayout) view.findViewById(R.id.llBottom);
        imgLeft1 = (ImageView) view.findViewById(R.id.img_bottom_left);
        imgRight1 = (ImageView) view.findViewById(R.id.img_bottom_right);
        imgList1.clear();
        imgList1.add(imgLeft1);
        imgList1.add(imgRight1);
        viewList.clear();
        // More than four tiles need a second page, so the page dots are shown. Otherwise there is
        // one page and the dots are removed from layout.
        if (hostSceneInfos.size() > 4) {
            viewList.add(view1);
            viewList.add(view2);
            llBottom1.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
        } else {
            viewList.add(view1);
            llBottom1.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
        initSceneList();
        vpMessage1.setAdapter(pagerAdapter);
        vpMessage.setAdapter(pagerAdapter);
        vpMessage.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            // The dot for page i is selected and the previously selected one cleared; oldPosition
            // starts at 0, the first page.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                imgList.get(oldPosition).setImageResource(R.drawable.scene_unselect);
                imgList.get(i).setImageResource(R.drawable.scene_select);
                oldPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        vpMessage1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                imgList1.get(oldPosition1).setImageResource(R.drawable.scene_unselect);
                imgList1.get(i).setImageResource(R.drawable.scene_select);
                oldPosition1 = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Last selected dot index for each scene pager.
     */
    private int oldPosition, oldPosition1, oldPosition2;

    /**
     * Rebuilds the tile views on view1 (first four tiles) and view2 (any others). A weight sum of
     * 4 with weight 1 per tile gives each tile a quarter of the row, so a page with fewer tiles
     * leaves empty space on the right. The status loop must come first, because setLayout and the
     * tap handlers read the status it writes.
     */
    private void initSceneList() {
        llLeft = (LinearLayout) view1.findViewById(R.id.ll_left);
        llRight = (LinearLayout) view2.findViewById(R.id.ll_right);
        llLeft.setWeightSum(4);
        llRight.setWeightSum(4);
        llLeft.removeAllViews();
        llRight.removeAllViews();
        for (int i = 0; i < hostSceneInfos.size(); i++) {
            final HostSceneInfo hostSceneInfo = hostSceneInfos.get(i);
            if (scenePic == i) {
                hostSceneInfo.setSceneStatus(1);
            } else {
                hostSceneInfo.setSceneStatus(0);
            }
        }
        if (hostSceneInfos.size() > 4) {
            for (int j = 0; j < 4; j++) {
                HostSceneInfo hostSceneInfo = hostSceneInfos.get(j);
                setLayout(hostSceneInfo, llLeft, j);
            }
            for (int k = 4; k < hostSceneInfos.size(); k++) {
                HostSceneInfo hostSceneInfo = hostSceneInfos.get(k);
                setLayout(hostSceneInfo, llRight, k);
            }
        } else {
            for (int j = 0; j < hostSceneInfos.size(); j++) {
                HostSceneInfo hostSceneInfo = hostSceneInfos.get(j);
                setLayout(hostSceneInfo, llLeft, j);
            }
        }
    }

    /**
     * Inflates one tile for hostSceneInfo and adds it to ll, doing nothing once the fragment is
     * detached. Sizes follow the 1136 reference: on a 1136 screen the tile is 120 high and the
     * icon 60. Sentinel scene numbers get fixed icons and labels; real scenes take both from
     * picFlag.
     */
    private void setLayout(final HostSceneInfo hostSceneInfo, LinearLayout ll, final int position) {
        if (mCtx != null) {
            View view = mCtx.getLayoutInflater().inflate(R.layout.lock_provisional_user_manage_adapter, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView username = (TextView) view.findViewById(R.id.username);
            int item = temp[1] * 120 / 1136;
            int itemHeight = temp[1] * 60 / 1136;
            int itemHeight1 = temp[1] * 40 / 1136;
            LinearLayout.LayoutParams llPra = new LinearLayout.LayoutParams(0, item, 1.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            layoutParams.gravity = Gravity.CENTER;
            if (hostSceneInfo.getSceneNo() == -2) {
                image.setImageResource(R.drawable.jiankong);
                username.setText(R.string.scene_camera);
            } else if (hostSceneInfo.getSceneNo() == -1) {
                image.setImageResource(R.drawable.mensuo);
                username.setText(R.string.add_device_name4);
            } else if (hostSceneInfo.getSceneNo() == 0) {
                image.setImageResource(R.drawable.jieneng);
                username.setText(R.string.jieneng);
            } else if (hostSceneInfo.getSceneNo() == -3) {
                image.setImageResource(R.drawable.gengduo);
                username.setText(R.string.more);
            } else {
                // getPicFlag must hold a decimal integer; Integer.valueOf throws otherwise. A flag
                // of 0 is treated as 1, so the image index picFlag - 1 is never -1. A flag of 3,
                // for example, picks index 2 of the active (b) or inactive (a) image array.
                int picFlag = Integer.valueOf(hostSceneInfo.getPicFlag());
                if (picFlag == 0) {
                    picFlag = 1;
                }
                if (scenePic == position) {
                    image.setImageResource(Constant.getMessageImgb()[picFlag - 1]);
                } else {
                    image.setImageResource(Constant.getMessageImga()[picFlag - 1]);
                }
                if (TextUtils.isEmpty(hostSceneInfo.getSceneName())) {
                    username.setText(names[Integer.valueOf(hostSceneInfo.getPicFlag()) - 1]);
                } else {
                    username.setText(hostSceneInfo.getSceneName());
                }
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSceneClick(hostSceneInfo);
                }
            });
            image.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight1);
            linearLayoutParams.gravity = Gravity.CENTER;
            username.setLayoutParams(layoutParams);
            view.setLayoutParams(llPra);
            ll.addView(view);
        }
    }

    /**
     * Sets the active tile index (-1 for none) and redraws all tiles so exactly that one, or none,
     * is highlighted.
     */
    private void refresh(int scenePic1) {
        this.scenePic = scenePic1;
        initSceneList();
    }

    /**
     * Turns a scene on (t true) or off on its main frame. It shows the progress dialog, builds the
     * p4 scene JSON with a fresh timestamp, wraps it with CmdManager and sends it to masterUid.
     * The dialog is dismissed in onAutoDeviceProperty when the device pushes its next property
     * update. Any exception is only printed.
     */
    private void send(int sceneNo, boolean t, String masterUid) {
        try {
            MyDialog.show(context, progDialog);
            String timeStmap = DateUtil.getTimeStamp();
            String p4 = JsonTool.getP4SceneJson(sceneNo, t, timeStmap);
            String ss = "";
            if (p4 != null) {
                ss = CmdManager.deviceProperty("p4", p4);
                devicePropertyAction.deviceProperty(masterUid, "p4", timeStmap, ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each main frame the request {"p2":["Y"],"Timestamp":...}, asking which scene is
     * active. Each reply arrives in devicePropertyGet. A failure for one device is printed and the
     * loop continues with the next.
     */
    private void searchceneStatus() {
        wifiDevices = wifiDevicesDao.selMainFrame();
        for (int i = 0; i < wifiDevices.size(); i++) {
            String Uid = wifiDevices.get(i).getUid();
            try {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                array.put("Y");
                obj.put("p2", array);
                String timeStmap = DateUtil.getTimeStamp();
                obj.put("Timestamp", timeStmap);
                String ss = CmdManager.deviceProperty("p2", obj.toString());
                devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MainActivity reports hand-touch state here. Action 0 allows the fling that reveals the
     * header, action 1 blocks it, and other values leave it unchanged.
     */
    @Override
    public void handTouch(int action) {
        if (action == 0) {
            isControl = true;
        } else if (action == 1) {
            isControl = false;
        }
    }

    /**
     * A family switch changes which messages and scenes apply, so both are reloaded.
     */
    @Override
    public void onChangeFamily(String familyUid) {
        initData();
        initGridView();
    }

    /**
     * Handles a tile tap by index into hostSceneInfos, with the same branches as onSceneClick.
     * Camera: use the in-memory device list, or the database when that is empty; exactly one
     * camera opens its monitor directly, while zero or several open the camera list. Lock: devices
     * of type 103 or 104; exactly one opens the screen for its type, otherwise the lock list
     * opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (hostSceneInfos.get(position).getSceneNo() == -2) {
            List<Device> cameraList = new ArrayList<>();
            List<Device> tempList = App.getInstance().getDeviceList();
            if (tempList != null && !tempList.isEmpty()) {
                cameraList.addAll(tempList);
            } else {
                cameraList.addAll(DeviceDBManager.findDeviceList());
            }
            if (cameraList.size() == 1) {
                Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                intent.putExtra("intent_uid", cameraList.get(0).getUid());
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, CameraListActivity.class);
                startActivity(intent);
            }
        } else if (hostSceneInfos.get(position).getSceneNo() == -1) {
            List<HostSubDevInfo> deviceList = new ArrayList<>();
            deviceList = hostSubDevInfoDao.selAllLockByUid(new String[]{"103", "104"});
            Intent intent;
            if (deviceList.size() == 1) {
                if (deviceList.get(0).getDeviceType() == 103) {
                    intent = new Intent(context, LockMainActivity.class);
                } else {
                    intent = new Intent(context, ZxLockMainActivity.class);
                }
                intent.putExtra("hostSubDevInfo", deviceList.get(0));
                intent.putExtra("flag", 1);
            } else {
                intent = new Intent(context, LockListActivity.class);
            }
            startActivity(intent);
        } else if (hostSceneInfos.get(position).getSceneNo() == 0) {
            Intent intent = new Intent(context, EnergyFamilyListActivity.class);
            startActivity(intent);
        } else if (hostSceneInfos.get(position).getSceneNo() == -3) {
            Intent intent = new Intent(context, UsualSceneListActivity.class);
            startActivity(intent);
        } else {
            // Real scenes toggle: status 0 sends "on", anything else sends "off".
            HostSceneInfo info = hostSceneInfos.get(position);
            if (info.getSceneStatus() == 0) {
                send(info.getSceneNo(), true, info.getMasterDevUid());
            } else {
                send(info.getSceneNo(), false, info.getMasterDevUid());
            }
        }
    }

    /**
     * Tile tap handler attached in setLayout. It takes the tile's HostSceneInfo directly, so it
     * does not depend on the tile's index.
     */
    private void onSceneClick(HostSceneInfo hostSceneInfo) {
        if (hostSceneInfo.getSceneNo() == -2) {
            List<Device> cameraList = new ArrayList<>();
            List<Device> tempList = App.getInstance().getDeviceList();
            if (tempList != null && !tempList.isEmpty()) {
                cameraList.addAll(tempList);
            } else {
                cameraList.addAll(DeviceDBManager.findDeviceList());
            }
            if (cameraList.size() == 1) {
                Intent intent = new Intent(context, CameraMonitorActivityEx.class);
                intent.putExtra("intent_uid", cameraList.get(0).getUid());
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, CameraListActivity.class);
                startActivity(intent);
            }
        } else if (hostSceneInfo.getSceneNo() == -1) {
            List<HostSubDevInfo> deviceList = new ArrayList<>();
            deviceList = hostSubDevInfoDao.selAllLockByUid(new String[]{"103", "104"});
            Intent intent;
            if (deviceList.size() == 1) {
                if (deviceList.get(0).getDeviceType() == 103) {
                    intent = new Intent(context, LockMainActivity.class);
                } else {
                    intent = new Intent(context, ZxLockMainActivity.class);
                }
                intent.putExtra("hostSubDevInfo", deviceList.get(0));
                intent.putExtra("flag", 1);
            } else {
                intent = new Intent(context, LockListActivity.class);
            }
            startActivity(intent);
        } else if (hostSceneInfo.getSceneNo() == 0) {
            Intent intent = new Intent(context, EnergyFamilyListActivity.class);
            startActivity(intent);
        } else if (hostSceneInfo.getSceneNo() == -3) {
            Intent intent = new Intent(context, UsualSceneListActivity.class);
            startActivity(intent);
        } else {
            HostSceneInfo info = hostSceneInfo;
            if (info.getSceneStatus() == 0) {
                send(info.getSceneNo(), true, info.getMasterDevUid());
            } else {
                send(info.getSceneNo(), false, info.getMasterDevUid());
            }
        }
    }


    /**
     * Serves viewList pages to both scene pagers. destroyItem checks the index because viewList
     * can shrink from two pages to one before the pager removes the old second page.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < viewList.size()) {
                container.removeView(viewList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };

    /**
     * The PtUp and DPauto listeners added in onResume are removed, so those device pushes are not
     * handled while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        CmdListenerManage.getInstance().removePtup(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
    }

    /**
     * Re-registers device listeners and reloads messages and banner ads. Tiles are rebuilt in the
     * background, and the surprise badge is refreshed from the achievement request.
     */
    @Override
    public void onResume() {
        super.onResume();
        CmdListenerManage.getInstance().addDpautoListener(this);
        CmdListenerManage.getInstance().addPtUp(this);
        // The change-love tip is checked one second after resume, and the popup is shown only when
        // DeviceTool says it is due.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceTool.isShowChangeLoveTip(context)) {
                    PopupViewUtils.getInstance().showChangeLove(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupViewUtils.getInstance().dismissPop();
                        }
                    });
                }
            }
        }, 1000);
        initData();
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        imageBeans.clear();
        // Ads of type "1" replace imageBeans. The banner is hidden when there are none, so
        // setCycle never runs with an empty list.
        imageBeans = adInfoDao.queryList("1");
        if (imageBeans.size() > 0) {
            flBanner.setVisibility(View.VISIBLE);
            bannerAdapter.setData(imageBeans);
            setCycle();
            initDot();
            vpBanner.setCurrentItem(0);
        } else {
            flBanner.setVisibility(View.GONE);
        }
        //初始化场景
        new AsyncTask<Void, Void, List<HostSceneInfo>>() {
            @Override
            protected List<HostSceneInfo> doInBackground(Void... params) {
                // Builds the same tile list as initGridView but on a worker thread; the view work
                // waits for onPostExecute on the main thread.
                hostSceneInfos.clear();
                for (int i = 0; i < 3; i++) {
                    HostSceneInfo hostSceneInfo = new HostSceneInfo();
                    hostSceneInfo.setSceneNo(i - 2);
                    hostSceneInfos.add(hostSceneInfo);
                }
                List<HostSceneInfo> infos = sceneInfoDao.selHostSceneInfoByIsCommonUse();
                if (infos.size() > maxSceneNum) {
                    for (int j = 0; j < maxSceneNum; j++) {
                        hostSceneInfos.add(infos.get(j));
                    }
                    HostSceneInfo hostSceneInfo = new HostSceneInfo();
                    hostSceneInfo.setSceneNo(-3);
                    hostSceneInfos.add(hostSceneInfo);
                } else {
                    hostSceneInfos.addAll(infos);
                }
                return hostSceneInfos;
            }

            @Override
            protected void onPostExecute(List<HostSceneInfo> hostSceneInfos) {
                super.onPostExecute(hostSceneInfos);
                // The list always holds the three built-in tiles, so this check always passes and
                // the status query runs on every resume.
                if (hostSceneInfos.size() > 0) {
                    searchceneStatus();
                }
                itemHeight = temp[1] * 160 / 1136;
                topView = (LinearLayout) headerView.findViewById(R.id.topView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                topView.setLayoutParams(params);
                topView1 = (LinearLayout) view.findViewById(R.id.topView1);
                topView1.setLayoutParams(params);
                llBottom1 = (LinearLayout) view.findViewById(R.id.llBottom);
                imgLeft1 = (ImageView) view.findViewById(R.id.img_bottom_left);
                imgRight1 = (ImageView) view.findViewById(R.id.img_bottom_right);
                llBottom = (LinearLayout) headerView.findViewById(R.id.llBottom);
                imgLeft = (ImageView) headerView.findViewById(R.id.img_bottom_left);
                imgRight = (ImageView) headerView.findViewById(R.id.img_bottom_right);
                viewList.clear();
                if (hostSceneInfos.size() > 4) {
                    viewList.add(view1);
                    viewList.add(view2);
                    llBottom1.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    viewList.add(view1);
                    // Unlike initGridView, the dots are made INVISIBLE here, so they keep their
                    // space in the layout.
                    llBottom1.setVisibility(View.INVISIBLE);
                    llBottom.setVisibility(View.INVISIBLE);
                }
                vpMessage = (ViewPager) headerView.findViewById(R.id.vp_message);
                vpMessage1 = (ViewPager) view.findViewById(R.id.vp_message1);
                initSceneList();
                vpMessage1.setAdapter(pagerAdapter);
                vpMessage.setAdapter(pagerAdapter);
            }
        }.execute();
        //判断能否兑换
        if ("zhijia".equals("zhijia")) {
            // Shows the surprise badge only when the account can exchange and the user has not
            // closed it. Error codes 1122 and 1123 show the registration error popup types 1 and
            // 2. A request failure leaves the badge as it is.
            LoveCoinUtil.getAchievement(new BaseRequestCallBack<Achievement>(Achievement.class) {
                @Override
                public void successCallBack(Achievement result) {
                    int code = result.errorCode;
                    if (code == 0) {
                        cc.miterio.bywioi.bo.Result result1 = result.result;
                        boolean isShowSurprise = MicroSmartApplication.getInstance().isShowSurprise;
                        if (result1.exchangeable && isShowSurprise) {
                            llSurprise.setVisibility(View.VISIBLE);
                        } else {
                            llSurprise.setVisibility(View.INVISIBLE);
                        }
                    } else if (code == 1122) {
                        RegisterErrorUtill.showPop(context, 1);
                    } else if (code == 1123) {
                        RegisterErrorUtill.showPop(context, 2);
                    }
                }

                @Override
                public void failureCallBack(String result) {

                }
            });
        }

    }

    /**
     * The first call creates the swipe menu and the adapter over list, which the adapter keeps.
     * Each call then reads messages on a worker thread and applies them on the main thread.
     * Because list is cleared and refilled in place, the adapter keeps its reference to the same
     * list object.
     */
    private synchronized void initData() {
        if (adapter == null) {
            initListViewMenu();
            messItems.setMenuCreator(creator);
            adapter = new MessageFragmentAdapter(context, list);
            messItems.setAdapter(adapter);
        }
        // 启动线程查询消息列表
        new AsyncTask<String, String, List<MessageInfo>>() {
            protected List<MessageInfo> doInBackground(String... params) {
                return mesgRecordDao.getValidMesgDev(context);
            }

            protected void onPostExecute(List<MessageInfo> result) {
                super.onPostExecute(result);
                list.clear();
                list.addAll(result);
                if (adapter == null) {
                    adapter = new MessageFragmentAdapter(context, list);
                } else {
                    adapter.setDate(list);
                }
                // With no messages, the list hides and either the add-device prompt (no main
                // frames) or the empty-message view appears. With messages, the standalone header
                // is hidden.
                if (list.size() == 0) {
                    messItems.setVisibility(View.GONE);
                    wifiDevicesList = wifiDevicesDao.selAllMainFrame();
                    if (wifiDevicesList.size() == 0) {
                        hideView.setVisibility(View.VISIBLE);
                        noMess.setVisibility(View.GONE);
                    } else {
                        hideView.setVisibility(View.GONE);
                        noMess.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideView.setVisibility(View.GONE);
                    noMess.setVisibility(View.GONE);
                    messItems.setVisibility(View.VISIBLE);
                    if (topView1 != null) {
                        if (topView1.isShown()) {
                            topView1.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }.execute("");
    }

    /**
     * Synchronous form of the initData reload. It queries on the calling thread, so the views it
     * touches require the main thread.
     */
    private void initListData() {
        list.clear();
        list.addAll(mesgRecordDao.getValidMesgDev(context));
        if (adapter == null) {
            adapter = new MessageFragmentAdapter(context, list);
        } else {
            adapter.setDate(list);
        }
        if (list.size() == 0) {
            messItems.setVisibility(View.GONE);
            wifiDevicesList = wifiDevicesDao.selAllMainFrame();
            if (wifiDevicesList.size() == 0) {
                hideView.setVisibility(View.VISIBLE);
                noMess.setVisibility(View.GONE);
            } else {
                hideView.setVisibility(View.GONE);
                noMess.setVisibility(View.VISIBLE);
            }
        } else {
            hideView.setVisibility(View.GONE);
            noMess.setVisibility(View.GONE);
            messItems.setVisibility(View.VISIBLE);
            if (topView1 != null) {
                if (topView1.isShown()) {
                    topView1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Replaces the swipe-menu creator with one that adds a single 90 dp red "delete" item, menu
     * index 0, handled by MenuItemClickListener.
     */
    private void initListViewMenu() {
        if (creator != null) {
            creator = null;
        }
        // 创建ListView每一栏滑动出现的菜单选项
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个删除选项
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setWidth(dp2px(90));
                item.setTitle(getString(R.string.delete));
                item.setTitleColor(getResources().getColor(R.color.white));
                item.setTitleSize(16);
                item.setBackground(R.color.red);
                menu.addMenuItem(item);
            }
        };
    }

    private SwipeMenuCreator creator;

    /**
     * Converts dp to pixels with the display density, truncating: at density 2.0, 90 dp gives 180
     * px, and at 1.5, 45 dp gives 67 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Finds the fixed views, sets up the title, pull-to-refresh, message list and its header, and
     * both banner pagers. It must run before initGridView, which reads headerView, view1 and view2
     * created here.
     */
    private void initLayout() {
        title = (ViewGroup) view.findViewById(R.id.title);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        loadText = (TextView) view.findViewById(R.id.loadText);
        loadText.setTextColor(Color.parseColor("#83868D"));
        ll_banner = (LinearLayout) view.findViewById(R.id.ll_banner);
        llSurprise = (LinearLayout) view.findViewById(R.id.llSurprise);
        imgIv = (ImageView) view.findViewById(R.id.icon_iv);
        imgIv.setOnClickListener(this);
        imgDel = (ImageView) view.findViewById(R.id.icon_del);
        imgDel.setOnClickListener(this);
        showAnim = AnimationUtils.loadAnimation(context, R.anim.show_anim);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.hide_anim);
        title_more = (ImageView) view.findViewById(R.id.title_more);
        title_more.setImageResource(R.drawable.icon_ehome_add_gray);
        title_more.setOnClickListener(this);
        title_back = (ImageView) view.findViewById(R.id.title_back);
        title_back.setVisibility(View.INVISIBLE);
        title_content = (TextView) view.findViewById(R.id.title_content);
        title_content.setText(R.string.message);
        title_content.setTextColor(context.getResources().getColor(R.color.black));
        hideView = (RelativeLayout) view.findViewById(R.id.hideView);
        hideView.setVisibility(View.GONE);
        hideView.setOnClickListener(this);
        noMess = (RelativeLayout) view.findViewById(R.id.noMess);
        noMess.setVisibility(View.GONE);
        view.findViewById(R.id.tv_add_device).setOnClickListener(this);
        tv_add_device = (TextView) view.findViewById(R.id.tv_add_device);
        tv_add_device.setOnClickListener(this);
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // Pull-to-refresh starts disabled with the footer hidden; only onFling and handler case 4
        // turn it on.
        mPullRefreshScrollView.setMode(Mode.DISABLED);
        mPullRefreshScrollView.mFooterLayout.setGone();
        mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With messages: a pull from the top refreshes tiles after two seconds (code 0) if
                // the header is shown, or reveals it (code 4) if hidden. A pull from the bottom
                // just ends. Without messages: a pull from the top refreshes tiles if topView1 is
                // shown. A pull from the bottom hides topView1 and disables pulling again.
                if (list.size() > 0) {
                    if (topView != null) {
                        if (mPullRefreshScrollView.mCurrentMode == Mode.PULL_FROM_START) {
                            if (topView.isShown()) {
                                handler.sendEmptyMessageDelayed(0, 2000);
                            } else if (!topView.isShown()) {
                                handler.sendEmptyMessageDelayed(4, 2000);
                                mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
                            }
                        } else if (mPullRefreshScrollView.mCurrentMode == Mode.PULL_FROM_END) {
                            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                                mPullRefreshScrollView.onRefreshComplete();
                            }
                        }
                    }
                } else {
                    if (topView1 != null) {
                        if (mPullRefreshScrollView.mCurrentMode == Mode.PULL_FROM_START) {
                            if (topView1.isShown()) {
                                handler.sendEmptyMessageDelayed(0, 2000);
                            }
                        } else if (mPullRefreshScrollView.mCurrentMode == Mode.PULL_FROM_END) {
                            if (topView1 != null && topView1.isShown()) {
                                topView1.startAnimation(hideAnim);
                                topView1.setVisibility(View.GONE);
                                mPullRefreshScrollView.mFooterLayout.reset();
                                mPullRefreshScrollView.mFooterLayout.setGone();
                                flag = 0;
                                mPullRefreshScrollView.setMode(Mode.DISABLED);
                            }
                            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                                mPullRefreshScrollView.onRefreshComplete();
                            }
                        }
                    }
                }
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        messItems = (SwipeMenuListView) view.findViewById(R.id.messItems);
        menuItemClickListener = new MenuItemClickListener();
        slideListener = new SlideListener();
        messItems.setOnMenuItemClickListener(menuItemClickListener);
        messItems.setOnSwipeListener(slideListener);
        // Adding the scene header as list item 0 shifts every message down one position.
        headerView = mCtx.getLayoutInflater().inflate(R.layout.activity_message_fragment_top, null);
        messItems.addHeaderView(headerView);
        view1 = mCtx.getLayoutInflater().inflate(R.layout.gridview_left, null);
        view2 = mCtx.getLayoutInflater().inflate(R.layout.gridview_right, null);
        messItems.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the header, so message index = list position - 1; tapping the
                // third message (position 3) reads list index 2.
                MessageInfo messageInfo = list.get(arg2 - 1);
                if (!messageInfo.getDevMac().equals("0")) {
                    WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(messageInfo.getDevUid(), MicroSmartApplication.getInstance().getU_id());
                    if ("zhijia".equals("zhianjia")) {
                        if (wifiDevices.getZajStatus() != 1 && wifiDevices.getType().equals("7")) {
                            String format = context.getString(R.string.unuseTip);
                            String name = wifiDevices.getName();
                            if (name == null || name.length() == 0) {
                                name = context.getString(R.string.boyun_camera_gateway);
                            } else if (TextUtils.isEmpty(name.trim())) {
                                name = context.getString(R.string.boyun_camera_gateway);
                            }
                            name = name + "(ID:" + wifiDevices.getUid() + ")";
                            String tip = String.format(format, name);
                            PromptPopUtil.getInstance().showUnusePop(context, tip);
                            return;
                        }
                    }
                }
                // Opens the message detail screen with the tapped MessageInfo and flag 1.
                Intent intent = new Intent(context, MainFrameMessageActivity.class);
                intent.putExtra("MessageInfo", messageInfo);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        vpBanner = (ViewPager) view.findViewById(R.id.vp_banner);
        llDots = (LinearLayout) view.findViewById(R.id.ll_dots);
        flBanner = (FrameLayout) view.findViewById(R.id.fl_banner);
        ll_banner = (LinearLayout) view.findViewById(R.id.ll_banner);
        // Banner height from a 750 reference: on a 1080-wide screen, 1080 * 236 / 750 = 339 after
        // truncation.
        itemHeight2 = temp[0] * 236 / 750;
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight2);
        flBanner.setLayoutParams(ll);
        viewPager = (BaseViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        viewPagerFragmentLayout = (FrameLayout) view.findViewById(R.id.layout_viewager_content);
        // Handles the same WHEEL and WHEEL_WAIT codes with the same steps as handler's cases 100
        // and 101, re-arming runnable on the fragment handler.
        viewPagerHandler = new CycleViewPagerHandler(mCtx) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHEEL) {

                    if (imageViews.size() != 0) {
                        if (isScrolling == false) {
                            int max = imageViews.size() + 1;
                            int position = (currentPosition + 1) % imageViews.size();
                            viewPager.setCurrentItem(position, true);
                            if (position == max) {
                                viewPager.setCurrentItem(1, false);
                            }
                        }

                        releaseTime = System.currentTimeMillis();
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, time);
                    }

                } else if (msg.what == WHEEL_WAIT) {
                    if (imageViews.size() != 0) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, time);
                    }

                }

            }
        };
        // The adapter starts with the imageBeans list held at this point; onResume later passes
        // the freshly queried ads through setData.
        bannerAdapter = new BannerImgAdapter(context, imageBeans);
        vpBanner.setAdapter(bannerAdapter);
        vpBanner.setCurrentItem(currentIndex);
        vpBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the dot row in step with the page; positions past the last dot leave none
                // selected.
                switchDot(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * icon_iv opens the exchange list with the access token appended. title_more opens the
     * add-device guide directly when the user administers exactly one family, and the family
     * screen otherwise. tv_add_device goes to the family screen when DeviceTool.getIsAdmin is true
     * for the current family, and to the guide for that family otherwise. icon_del clears the
     * app-wide surprise flag, so later resumes keep the badge hidden.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_iv:
                String token = MicroSmartApplication.getInstance().getAccessToken(2);
                Intent intent = new Intent(context, EnjoyboonActivity.class);
                intent.putExtra("url", LoveCoinUtil.EXCHANGE_LIST + token);
                startActivity(intent);
                break;
            case R.id.title_more:
                List<FamilyInfo> familyInfos = familyInfoDao.selFamilyInfoByAdmin();
                if (familyInfos.size() == 1) {
                    Intent intent1 = new Intent(context, NewAddDeviceGuideActivity.class);
                    intent1.putExtra("familyId", familyInfos.get(0).getFamilyUid());
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(context, MyFamilyActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_add_device:
                if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
                    Intent intent1 = new Intent(context, MyFamilyActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(context, NewAddDeviceGuideActivity.class);
                    intent1.putExtra("familyId", MicroSmartApplication.getInstance().getFamilyUid());
                    startActivity(intent1);
                }
                break;
            case R.id.icon_del:
                MicroSmartApplication.getInstance().isShowSurprise = false;
                llSurprise.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Releases all three CmdListenerManage listeners, stops the three SDK action helpers and
     * unregisters events. The order among these calls does not matter, since each is independent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CmdListenerManage.getInstance().removePtup(this);
        CmdListenerManage.getInstance().removeDpautoListener(this);
        CmdListenerManage.getInstance().removeFcListener(this);
        if (alarmAndOperUpAction != null) {
            alarmAndOperUpAction.mFinish();
        }
        if (alarmUpAction != null) {
            alarmUpAction.mFinish();
        }
        if (devicePropertyAction != null) {
            devicePropertyAction.mFinish();
        }
        EventHelper.unregisterEvent(this);
    }

    private class SlideListener implements OnSwipeListener {
        @Override
        public void onSwipeStart(int position) {
        }

        @Override
        public void onSwipeEnd(int position) {
        }
    }

    /**
     * Any alarm-or-operation report rebuilds the scene tiles through handler code 7, whatever the
     * event or uid.
     */
    @Override
    public void alarmAndOper(int event, String uid, JSONObject result) {
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    private class MenuItemClickListener implements OnMenuItemClickListener {
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            switch (index) {
                case 0:
                    MessageInfo messageInfo = list.get(position);
                    String deviceType = messageInfo.getDevType();
                    Push pushs = pushDao.selPUSHByDeviceType(messageInfo.getPoint(), messageInfo.getDevMac(), messageInfo.getDevUid());
                    Push push = new Push();
                    if (JsonTool.getDeviceTypes().contains(deviceType)) {
                        push.setDeviceId(messageInfo.getDevUid().toUpperCase());
                        push.setMac(messageInfo.getDevMac());
                        push.setType(0);
                        push.setPoint(messageInfo.getPoint());
                        push.setShowType(1);
                        push.setFlag(1);
                        if (pushs != null)
                            push.setIsPush(pushs.getIsPush());
                        else
                            push.setIsPush("1");
                        push.setUsername(MicroSmartApplication.getInstance().getU_id());
                    } else {
                        push.setDeviceId(messageInfo.getDevUid().toUpperCase());
                        push.setMac(messageInfo.getDevMac());
                        push.setType(1);
                        push.setPoint(messageInfo.getPoint());
                        push.setShowType(0);
                        push.setFlag(1);
                        if (pushs != null)
                            push.setIsPush(pushs.getIsPush());
                        else
                            push.setIsPush("1");
                        push.setUsername(MicroSmartApplication.getInstance().getU_id());
                    }
                    pushDao.saveOrUpdateInfo(push);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    initListViewMenu();
                    messItems.setMenuCreator(creator);
                    break;
            }
        }
    }

    @Override
    public void devicePropertySet(int event, String uid, JSONObject result) {
    }

    @Override
    public void devicePropertyP4(int event, String uid, JSONObject result) {
    }

    /**
     * Reply to the p2 query: {"Y":{"a":5}} from main frame U highlights the tile for scene 5 on U
     * through handler code 2. An "a" of 0 is ignored, and a malformed reply is printed.
     */
    @Override
    public void devicePropertyGet(int event, String uid, JSONObject obj) {
        if (obj != null && obj.has("Y")) {
            try {
                JSONObject object = obj.getJSONObject("Y");
                if (object.getInt("a") != 0) {
                    Message message = new Message();
                    message.arg1 = object.getInt("a");
                    Bundle bundle = new Bundle();
                    bundle.putString("UID", uid);
                    message.setData(bundle);
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scene state push {"S":{"a":sceneNo,"b":on}}. Any push first dismisses the progress dialog
     * shown by send. The first tile matching the scene number and master uid has its status
     * updated in memory and in the database, and handler code 3 then redraws the highlight. Parse
     * errors are silently dropped.
     */
    @Override
    public void onAutoDeviceProperty(String uid, JSONObject obj) {
        MyDialog.dismiss(progDialog);
        if (obj != null && obj.has("S")) {
            try {
                JSONObject object = obj.getJSONObject("S");
                int sceneNo = object.getInt("a");
                boolean a = object.getBoolean("b");
                int posi = -1, sceneStatus = -1;
                for (int i = 0; i < hostSceneInfos.size(); i++) {
                    if (hostSceneInfos.get(i).getSceneNo() == sceneNo && uid.equals(hostSceneInfos.get(i).getMasterDevUid())) {
                        posi = i;
                        if (a) {
                            sceneStatus = 1;
                            hostSceneInfos.get(i).setSceneStatus(1);
                            sceneInfoDao.upDeviceSceneStatus(1, hostSceneInfos.get(i).getSceneNo(), hostSceneInfos.get(i).getMasterDevUid());
                        } else {
                            sceneStatus = 0;
                            hostSceneInfos.get(i).setSceneStatus(0);
                            sceneInfoDao.upDeviceSceneStatus(0, hostSceneInfos.get(i).getSceneNo(), hostSceneInfos.get(i).getMasterDevUid());
                        }
                        break;
                    }
                }
                if (posi != -1) {
                    Message message = new Message();
                    message.arg1 = posi;
                    message.arg2 = sceneStatus;
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * An alarm from a device known to this user triggers a full list reload through handler code
     * 1; a uid with no stored device is ignored.
     */
    @Override
    public void alarmUp(String uid, int event, String mac) {
        WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
        if (wifiDevices.getUid() != null) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Same as alarmUp for pt-up reports: a reload only when the uid maps to a stored device.
     */
    @Override
    public void onPtUp(String uid, JSONArray array, String macAddr) {
        WifiDevices wifiDevices = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
        if (wifiDevices.getUid() != null) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Smallest downward fling distance, in pixels, that counts as a request to show the header.
     */
    protected static final float FLIP_DISTANCE = 50;

    private class MyOnGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * An upward drag of more than 30 px with under 15 px sideways drift collapses the header.
         * A move from (100, 500) to (110, 460) qualifies: 40 up, 10 across. With messages, this
         * happens only near the top of the list (first visible position 0 or 1). The list scrolls
         * back to the first item, pull-to-refresh is disabled, and the tiles are rebuilt with code
         * 7. With no messages, topView1 is collapsed the same way.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1.getY() - e2.getY() > 30 && e1.getX() - e2.getX() < 15 && e2.getX() - e1.getX() < 15) {
                if (list.size() > 0) {
                    if (messItems.getFirstVisiblePosition() == 0 || messItems.getFirstVisiblePosition() == 1) {
                        if (topView != null) {
                            if (topView != null) {
                                if (topView.isShown()) {
                                    if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                                        mPullRefreshScrollView.onRefreshComplete();
                                    }
                                    mPullRefreshScrollView.onResetPull();
                                    topView.startAnimation(hideAnim);
                                    topView.setVisibility(View.GONE);
                                    messItems.setSelection(0);
                                    flag = 0;
                                    mPullRefreshScrollView.setMode(Mode.DISABLED);
                                    Message message = new Message();
                                    message.what = 7;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }
                } else {
                    if (topView1 != null) {
                        if (topView1.isShown()) {
                            if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
                                mPullRefreshScrollView.onRefreshComplete();
                            }
                            mPullRefreshScrollView.onResetPull();
                            topView1.startAnimation(hideAnim);
                            topView1.setVisibility(View.GONE);
                            flag = 0;
                            Message message = new Message();
                            message.what = 7;
                            handler.sendMessage(message);
                            mPullRefreshScrollView.setMode(Mode.DISABLED);
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A downward fling of more than 50 px, when handTouch allows it, reveals the header.
            // With messages, the list must be at the top and the header hidden. If the last
            // message is not visible (last visible position < list.size()), only pull-from-top is
            // enabled; otherwise both directions are enabled after a code 7 rebuild. With five
            // messages at positions 1 to 5, a last visible position of 5 enables both. Returns
            // true for any downward fling past the distance, even when nothing changes.
            if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                if (isControl) {//判断是不是可以操作下拉刷新
                    if (list.size() > 0) {
                        if (topView != null && messItems.getFirstVisiblePosition() == 0) {
                            if (!topView.isShown()) {
                                topView1.setVisibility(View.GONE);
                                topView.startAnimation(showAnim);
                                topView.setVisibility(View.VISIBLE);
                                if (messItems.getLastVisiblePosition() < list.size()) {
                                    mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    Message message = new Message();
                                    message.what = 7;
                                    handler.sendMessage(message);
                                    mPullRefreshScrollView.setMode(Mode.BOTH);
                                }
                            }
                        }
                    } else {
                        if (topView1 != null) {
                            if (!topView1.isShown()) {
                                topView.setVisibility(View.GONE);
                                topView1.startAnimation(showAnim);
                                topView1.setVisibility(View.VISIBLE);

                                Message message = new Message();
                                message.what = 7;
                                handler.sendMessage(message);
                                mPullRefreshScrollView.setMode(Mode.BOTH);
                            } else {
                                Message message = new Message();
                                message.what = 7;
                                handler.sendMessage(message);
                                mPullRefreshScrollView.setMode(Mode.BOTH);
                            }
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The listener registered with MainActivity is the separate myOnTouchListener field; this
     * interface method always reports the event as unconsumed.
     */
    @Override
    public boolean onTouch(MotionEvent ev) {
        return false;
    }

    /**
     * Event 0 reloads messages at once; event 1 reloads after five seconds through handler code 5;
     * other values are ignored.
     */
    public void onMessageSync(int event) {
        if (event == 0) {
            handler.sendEmptyMessage(5);
        } else if (event == 1) {
            handler.sendEmptyMessageDelayed(5, 5000);
        }
    }

    //轮播图相关
    private void initDot() {
        // Dots are drawn only for two or more ads, as 16 x 16 px views with a 12 px right margin,
        // the first one selected.
        llDots.removeAllViews();
        dotList.clear();
        if (imageBeans.size() >= 2) {
            for (int i = 0; i < imageBeans.size(); i++) {
                View view = new View(context);
                view.setBackgroundResource(i == 0 ? R.drawable.banner_select : R.drawable.banner_unselect);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                params.setMargins(0, 0, 12, 0);
                llDots.addView(view, params);
                dotList.add(view);
            }
        }
    }

    /**
     * Marks the dot at position selected and all others unselected; an out-of-range position
     * leaves every dot unselected.
     */
    private void switchDot(int position) {
        for (int i = 0; i < dotList.size(); i++) {
            dotList.get(i).setBackgroundResource(i == position ? R.drawable.banner_select : R.drawable.banner_unselect);
        }
    }


    @Subscribe
    public void onEvent(MessageSyncEvent event) {
        // TYPE_LOADING_CHANGE only hides the spinner (code 6); TYPE_SYNC_FINISH reloads the list
        // (code 1). The handler check skips posting if it is missing.
        if (event.getEventType() == MessageSyncEvent.EventType.TYPE_LOADING_CHANGE && handler != null) {
            handler.sendEmptyMessage(6);
        }
        if (event.getEventType() == MessageSyncEvent.EventType.TYPE_SYNC_FINISH && handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 滚动配置
     *
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the activity is gone or finishing, no message is sent and nothing is reposted,
            // so the auto-scroll chain stops.
            if (mCtx != null && !mCtx.isFinishing()) {
                if (isWheel) {

                    // With time 6000 the threshold is 5500 ms. A page change made by the previous
                    // WHEEL about 6000 ms ago passes and advances. A manual swipe two seconds ago
                    // fails and only re-arms the timer.
                    long now = System.currentTimeMillis();

                /* 检测上一次滑动时间与本次之间是否有触击(手滑动)操作 */
                    if (now - releaseTime > time - 500) {
                        handler.sendEmptyMessage(WHEEL);
                    } else {
                        handler.sendEmptyMessage(WHEEL_WAIT);
                    }
                }
            }
        }
    };

    /**
     * Shows the banner starting at the first ad.
     */
    public void setData(List<ImageView> views, List<AdInfo> list, ImageCycleViewListener listener) {
        setData(views, list, listener, 0);
    }

    /**
     * @param views               轮播图片View列表
     * @param list                数据list<AdInfo>
     * @param listener            返回imageview点击监听
     * @param showIndicatorNumber 初始显示位置
     */
    public void setData(List<ImageView> views, List<AdInfo> list, ImageCycleViewListener listener, int showIndicatorNumber) {
        // Copies views into imageViews and binds a fresh adapter. An empty list hides the banner
        // content instead. When cycling, the two wrap copies get no indicator, so 5 pages give 3
        // indicators. A single indicator is not drawn.
        mImageCycleViewListener = listener;
        infos = list;
        imageViews.clear();
        if (0 == views.size()) {
            viewPagerFragmentLayout.setVisibility(View.GONE);
        } else {
            for (ImageView v : views) {
                imageViews.add(v);
            }

            int ivSize = views.size();
            indicators = new ImageView[ivSize];
            if (isCycle) {
                indicators = new ImageView[ivSize - 2];
            }

            indicatorLayout.removeAllViews();

            if (indicators.length > 1) {
                for (int i = 0; i < indicators.length; i++) {
                    View v = LayoutInflater.from(mCtx).inflate(R.layout.view_cycle_viewpager_indicator, null);
                    indicators[i] = (ImageView) v.findViewById(R.id.image_indicator);
                    indicatorLayout.addView(v);
                }
            }

            viewPagerAdapter = new ViewPagerAdapter();
            setIndicator(0);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setOnPageChangeListener(new OnPageChangeListener() {

                // Maps pager pages to real ads when cycling. With 3 ads (5 pages, max 4), page 0
                // becomes currentPosition 3 with indicator 2. Page 4 becomes currentPosition 1
                // with indicator 0. Page 2 keeps currentPosition 2 with indicator 1.
                @Override
                public void onPageSelected(int arg0) {
                    int max = imageViews.size() - 1;
                    int position = arg0;
                    currentPosition = arg0;

                    if (isCycle) {
                        if (arg0 == 0) {
                            currentPosition = max - 1;
                        } else if (arg0 == max) {
                            currentPosition = 1;
                        }
                        position = currentPosition - 1;
                    }
                    setIndicator(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    // State 1 (dragging) sets isScrolling, which stops handler case 100 from
                    // advancing. At state 0 (idle), the pager snaps without animation to
                    // currentPosition, moving off a wrap copy onto the matching real page, and
                    // releaseTime records the swipe. isScrolling is cleared for both idle and
                    // settling.
                    if (arg0 == 1) {
                        isScrolling = true;
                    } else {
                        if (arg0 == 0) {
                            if (parentViewPager != null) {
                                parentViewPager.setScrollable(true);
                            }
                            releaseTime = System.currentTimeMillis();
                            viewPager.setCurrentItem(currentPosition, false);
                        }
                        isScrolling = false;
                    }
                }
            });
            viewPager.setAdapter(viewPagerAdapter);

            /* 根据循环和数量判断起始位置 */
            if (showIndicatorNumber < 0 || showIndicatorNumber >= views.size()) {
                // Out-of-range start positions fall back to the first ad.
                showIndicatorNumber = 0;
            }

            // When cycling, page 0 is the wrap copy of the last ad, so the requested ad is one
            // page further on.
            int index = showIndicatorNumber;
            if (isCycle) {
                index++;
            }
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Indicator默认居中
     *
     */
    public void setIndicatorCenter() {
        // Pins the indicator row to the bottom centre; the rules take effect only inside a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(indicatorParams);
    }

    /**
     * 设置是否循环
     *
     * @param isCycle
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 设置是否轮播
     *
     * @param isWheel
     */
    public void setWheel(boolean isWheel) {
        // Also sets isCycle to true whatever the argument, so image clicks, which check isCycle,
        // work even with a single ad. When wheeling, the first auto-scroll check is posted one
        // period from now.
        this.isWheel = isWheel;
        isCycle = true;
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 轮播控件的监听事件
     */
    public interface ImageCycleViewListener {
        void onImageClick(AdInfo info, int postion, View imageView);
    }

    /**
     * Pages come straight from imageViews. Each page's click reports the ad for currentPosition:
     * with more than one ad, that is infos[currentPosition - 1] because of the leading wrap copy,
     * so page 2 reports infos[1].
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView v = imageViews.get(position);

            if (mImageCycleViewListener != null) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infos.size() > 1) {
                            mImageCycleViewListener.onImageClick(infos.get(currentPosition - 1), currentPosition, v);
                        } else {
                            mImageCycleViewListener.onImageClick(infos.get(0), currentPosition, v);
                        }
                    }
                });
            }

            container.addView(v);

            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on a data change, since pages are
            // taken from imageViews by position.
            return POSITION_NONE;
        }
    }

    /**
     * Clears every indicator, then selects selectedPosition if it is in range; one indicator or
     * none means nothing is drawn.
     */
    private void setIndicator(int selectedPosition) {
        if (indicators.length > 1) {
            for (int i = 0; i < indicators.length; i++) {
                indicators[i].setBackgroundResource(R.drawable.banner_unselect);
            }
            if (indicators.length > selectedPosition) {
                indicators[selectedPosition].setBackgroundResource(R.drawable.banner_select);
            }
        }
    }


    /**
     * Changes the auto-scroll period from the next timer post on; a delay already posted keeps its
     * old value.
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Redraws the message list from the adapter's current data without querying the database.
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
