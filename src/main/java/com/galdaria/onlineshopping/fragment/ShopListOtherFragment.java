/*
 * Shows a pull-to-refresh grid of goods for cat_id, under a header that holds an ad banner and an
 * empty-state panel. initView builds the header, fills the banner from ads cached in AdInfoDao
 * under "8" plus name, and attaches the grid adapter; initData then checks the network and asks
 * GoodListPresenter for the goods. The reply arrives in onRequestOtherGoodsData: its ads are
 * written back to the cache and a handler message rebuilds the banner from there, while its goods
 * replace filterGoodModels, which the grid adapter reads. The banner drives two pagers: vpBanner
 * with dot views, and a BaseViewPager stepped by a runnable and handler messages, with copies of
 * the last and first images padding its ends so it can wrap. Tapping a tile opens its details; the
 * cart icon asks DetatilePresenter to add the goods, and onAddCarShopping shows the result and
 * sends a broadcast.
 */
package com.galdaria.onlineshopping.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.BannerImageBean;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.adapter.BannerAdapter;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.view.BaseViewPager;
import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;
import com.galdaria.onlineshopping.activity.SearchActivity;
import com.galdaria.onlineshopping.model.BaseModel;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.model.GoodsInfo;
import com.galdaria.onlineshopping.model.GoodsInfoModel2;
import com.galdaria.onlineshopping.presenter.BasePresenter;
import com.galdaria.onlineshopping.presenter.DetatilePresenter;
import com.galdaria.onlineshopping.presenter.GoodListPresenter;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.onlineshopping.views.GoodDetatileView;
import com.galdaria.onlineshopping.views.GoodListView;
import com.galdaria.onlineshopping.views.HeaderGridView;
import com.liang.library.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础版市场
 */
public class ShopListOtherFragment extends BaseFragment implements MainActivity.RefreshCallback, AdapterView.OnItemClickListener, GoodListView, GoodDetatileView {
    private static final int REFRESH = 102;
    /**
     * Cached so later onCreateView calls return the same inflated tree instead of inflating a new
     * one.
     */
    private View rootView;        //缓存Fragment view
    private MainActivity mainActivity;
    private FrameLayout flBanner;        //顶部广告
    private BannerAdapter bannerAdapter;
    private ViewPager vpBanner;
    private Context context;
    private PullRefreshLayout pullRefreshLayout;
    private HeaderGridView headerGridView;
    private GridViewAdapter gridViewAdapter;           //条目适配器

    private LinearLayout llDots;
    private TextView title;
    private View headerView;
    private View view;
    private Transformation mTransformation;                 //图片圆角
    private int screenHeight;            //屏幕高度
    private Activity mCtx;
    private BaseViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout indicatorLayout;
    /**
     * Pages built by setCycle: for n ads, n+2 when n is above 1 (a wrap copy at each end), else n;
     * setData copies them into imageViews.
     */
    private List<ImageView> views = new ArrayList<ImageView>();//循环图片集合
    /**
     * Dots under vpBanner, one per ad, created only when there are at least two ads; switchDot
     * indexes it by page.
     */
    private List<View> dotList = new ArrayList<View>(); //底部小点图片
    /**
     * Set when the vpBanner auto-scroll starts, and cleared by message 0 once no ads remain.
     */
    private boolean isRoll = false;
    private String FILE_NAME = Constant.FILE_NAME;
    private int[] screenPixels;                  //存储屏幕高度和宽度的数组
    /**
     * Banner entries rebuilt from the AdInfoDao cache by showBanner; both pagers and the dots are
     * sized from it.
     */
    private List<BannerImageBean> imageBeans = new ArrayList<BannerImageBean>();

    private SharedPreferences sharedPreferences;
    private LinearLayout ll_shop_empty;        //显示空的布局
    private AdInfoDao adInfoDao;

    /**
     * Delay in milliseconds between wheel steps of viewPager; the runnable also uses it to decide
     * whether a recent swipe should postpone the step.
     */
    private int time = 6000;
    /**
     * Page index of viewPager including the padding pages; onPageSelected rewrites a padding page
     * to its real twin, so while cycling it ends up in 1..n.
     */
    private int currentPosition = 0;
    /**
     * True while the user drags viewPager; a wheel step that falls in that time is skipped, but
     * the timer is still re-armed.
     */
    private boolean isScrolling = false;
    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * Time in ms of the last settle or wheel step; a step is taken only when more than time - 500
     * ms have passed since it.
     */
    private long releaseTime = 0;
    /**
     * Handler codes sent by runnable: WHEEL advances viewPager, WHEEL_WAIT only re-arms the timer.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    private GoodListPresenter mPresenter;
    private ImageCycleViewListener mImageCycleViewListener;
    /**
     * The same list as imageBeans once setData runs; the page click handler reads link URLs from
     * it.
     */
    private List<BannerImageBean> infos;
    /**
     * Indicator images for viewPager, one per real image; the two padding pages get none when
     * cycling.
     */
    private ImageView[] indicators;
    /**
     * Pages backing ViewPagerAdapter; each setData call clears and refills it.
     */
    private List<ImageView> imageViews = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
    }

    /**
     * 加载Fragment布局View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so a cached rootView is detached from the container it
        // was last added to before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home_other, container, false);
        }
        return rootView;
    }


    @Override
    protected void initTitle() {

    }						//初始化界面

    /**
     * Needs getView() and mCtx, so it must run after onCreateView and onAttach; showBanner and
     * setAdapter come last because they use the header views found here.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        context = getActivity();
        adInfoDao = new AdInfoDao(context);
        mPresenter = new GoodListPresenter(this);
        // Receives add-to-cart results through the GoodDetatileView callbacks, such as
        // onAddCarShopping.
        mDetailPresenter = new DetatilePresenter(context, this);
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(3)
                .borderColor(0)
                .borderWidthDp(1)
                .oval(false)
                .build();
        screenPixels = PhoneUtil.getScreenPixels(getActivity());//得到当前屏的宽和高

        // A pull triggers onRefreshListener, which repeats the goods request.
        pullRefreshLayout = (PullRefreshLayout) getView().findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setRefreshStyle(4);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);

        // Inflated without a parent because HeaderGridView takes it through addHeaderView below;
        // flBanner and the empty panel get their sizes set before that.
        headerView = mCtx.getLayoutInflater().inflate(R.layout.header_fragment_home, null);
        /**
         * 广告图
         */
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Banner height is 40% of the display width, e.g. 1080 px wide gives 432 px, applied to
        // flBanner below.
        int height = (int) (display.getWidth() * 0.4);
        screenHeight = display.getHeight();
        ll_shop_empty = (LinearLayout) headerView.findViewById(R.id.ll_shop_empty);
        LinearLayout.LayoutParams sl = (LinearLayout.LayoutParams) ll_shop_empty.getLayoutParams();
        // The empty panel takes 80% of the screen height, e.g. 1920 px gives 1536 px.
        sl.height = (int) (screenHeight * .8);
        ll_shop_empty.setLayoutParams(sl);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        flBanner = (FrameLayout) headerView.findViewById(R.id.fl_banner);
        flBanner.setLayoutParams(ll);

        view = headerView.findViewById(R.id.view);
        viewPager = (BaseViewPager) headerView.findViewById(R.id.viewPager);

        vpBanner = (ViewPager) headerView.findViewById(R.id.vp_banner);
        llDots = (LinearLayout) headerView.findViewById(R.id.ll_dots);
        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.layout_viewpager_indicator);
        headerGridView = (HeaderGridView) getView().findViewById(R.id.goodGridView);
        title = (TextView) headerView.findViewById(R.id.title);
        // The header is added before setAdapter sets the grid adapter; its presence shifts the
        // positions that onItemClick receives.
        headerGridView.addHeaderView(headerView);
        // Fills the banner from cached ads first, so it can show before any network reply arrives.
        showBanner();
        setAdapter();


    }

    /**
     * Rebuilds both pagers from the cache; called from initView and again through handler message
     * 102 after fresh ads are saved. With no cached ads the banner frame is hidden and no timers
     * start.
     */
    private void showBanner() {
        imageBeans.clear();
        // "8" plus name is the key analyAdInfos saves under, so each name reads back its own ads.
        List<AdInfo> adInfos = adInfoDao.queryList("8" + name);
        for (int i = 0; i < adInfos.size(); i++) {
            BannerImageBean bannerImageBean = new BannerImageBean();
            bannerImageBean.advertId = adInfos.get(i).getAdId();
            bannerImageBean.showPlace = adInfos.get(i).getAdPosition();
            bannerImageBean.saveLocation = adInfos.get(i).getFileLocation();
            imageBeans.add(bannerImageBean);
        }
        if (imageBeans.size() > 0) {
            flBanner.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerAdapter(context, imageBeans, false);
            vpBanner.setAdapter(bannerAdapter);
            vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the dot under vpBanner in step with the selected page.
                    switchDot(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });//小点
            // Dots, the cyclic pager and its wheel are rebuilt each time, so a second showBanner
            // call replaces the earlier set.
            initDot();
            bannerAdapter.notifyDataSetChanged();
            setCycle();
            vpBanner.setCurrentItem(0);
        } else {
            flBanner.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        gridViewAdapter = new GridViewAdapter();
        headerGridView.setAdapter(gridViewAdapter);
        headerGridView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false and shows a retry dialog when Utils.isNetworkAvailable reports 0; choosing
     * retry dismisses the dialog and runs initData again, which repeats this check.
     */
    private boolean network() {
        boolean connected = true;
        final int networkType = Utils.isNetworkAvailable(getContext());
        /**是否能连接网络**/
        if (networkType == 0) {
            Utils.showDialog(getActivity(), "提示", "您现在的网络不是太好哦！", "", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txtDialogCancel:
                            Utils.dismissDialog();
                            break;
                        case R.id.txtDialogSure:
                            Utils.dismissDialog();
                            initData();
                            break;
                    }

                }
            });
            connected = false;
        }
        return connected;
    }

    private void requestGoodList() {
        // cat_id must be set through setCateId before this runs; the reply comes back in
        // onRequestOtherGoodsData, or in error.
        mPresenter.loadOthertherFirstGoodsDatas(context,cat_id);
    }

    /** A pull reloads this category's goods. */
    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestGoodList();
        }

        @Override
        public void onMove(boolean ismove) {

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
        // Kept for initView, which inflates the header through it, and for the runnable, which
        // stops once it is finishing.
        mCtx = getActivity();
    }

    @Override
    protected void initData() {
        // Shown before the network check, so it is visible even when the retry dialog appears
        // instead of a request.
        view.setVisibility(View.VISIBLE);
        if (network()) {
            requestGoodList();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; only the search row is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lineLaySearch:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void isRefresh(boolean flag) {
        // Only a true flag is passed on; false leaves the layout's drawable as it was.
        if (flag) {
            pullRefreshLayout.setDrawable(flag);
        }
    }


    /**
     * Runs on the thread that created the fragment and serves both pagers: 0 steps vpBanner, 100
     * and 101 drive the viewPager wheel, and 102 rebuilds the banner after analyAdInfos has saved
     * new ads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        if (imageBeans.size() > 0) {
                            // Advances vpBanner and wraps with the modulus, e.g. with 3 ads page 2
                            // goes to page 0, then schedules the next step in 1500 ms.
                            vpBanner.setCurrentItem((vpBanner.getCurrentItem() + 1) % imageBeans.size());
                            sendScrollMessage(1500);
                        } else {
                            // With no ads the chain ends here, because no further message is sent.
                            isRoll = false;
                        }
                        break;
                    case 102://加载成功
                        showBanner();
                        break;
                    case 100:
                        if (imageViews.size() == 0) {
                            return;
                        }
                        if (!isScrolling) {
                            int max = imageViews.size() + 1;
                            // The next page wraps modulo the page count, e.g. with 5 pages page 4
                            // goes to 0; onPageSelected then maps a padding page to its real twin.
                            int position = (currentPosition + 1) % imageViews.size();
                            viewPager.setCurrentItem(position, true);
                            if (position == max) {
                                viewPager.setCurrentItem(1, false);
                            }
                        }
                        // The step counts as a release, and the pending runnable is replaced so
                        // only one tick is queued, time ms from now.
                        releaseTime = System.currentTimeMillis();
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, time);
                        break;
                    case 101:
                        if (imageViews.size() == 0) {
                            return;
                        }
                        // A recent swipe defers the step: the runnable is just queued again for
                        // another time ms.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, time);
                        break;
                }
            }
        }

    };
    /**
     * One tick of the wheel; it never reposts itself, handler cases 100 and 101 do. With time
     * 6000, a tick 2000 ms after a release sends WHEEL_WAIT because 2000 is not above 5500, and a
     * tick 6000 ms after sends WHEEL. The chain ends once the activity is finishing or isWheel is
     * false.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mCtx != null && !mCtx.isFinishing() && isWheel) {
                long now = System.currentTimeMillis();
                if (now - releaseTime > time - 500) {
                    handler.sendEmptyMessage(WHEEL);
                } else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    /**
     * Highlights only the dot at position; when fewer than two ads left dotList empty, nothing
     * changes.
     */
    private void switchDot(int position) {
        for (int i = 0; i < dotList.size(); i++) {
            dotList.get(i).setBackgroundResource(i == position ? R.drawable.banner_select : R.drawable.banner_unselect);
        }
    }

    /**
     * Starts the vpBanner chain: message 0 after 1500 ms, which then sends itself again while ads
     * exist.
     */
    private void startAutoScroll() {
        isRoll = true;
        sendScrollMessage(1500);
    }

    private void sendScrollMessage(long time) {
        // Removing queued 0 messages first keeps a single pending step even when this is called
        // several times.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, time);
    }

    private void initDot() {
        llDots.removeAllViews();
        dotList.clear();
        // A single ad gets no dots; two or more get one 16 by 16 px view each with a 12 px right
        // gap, the first one selected.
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
     * For n ads above 1 it builds n+2 pages ordered last, 0..n-1, first, e.g. ads a, b, c give [c,
     * a, b, c, a], so swiping past either end lands on a copy that onPageSelected swaps for its
     * twin. setCycle(boolean) must run before setData, which reads isCycle; setWheel posts the
     * first tick with the current time before setTime stores 6000.
     */
    private void setCycle() {
        views.clear();
        if (imageBeans.size() > 1) {
            //将最后一个ImageView添加进来
            views.add(bannerAdapter.getImageView(context, imageBeans.get(imageBeans.size() - 1).saveLocation, imageBeans.size()));
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(context, imageBeans.get(i).saveLocation, i));
            }
            //将第一个ImageView添加进来
            views.add(bannerAdapter.getImageView(context, imageBeans.get(0).saveLocation, imageBeans.size() + 1));
            setCycle(true);
        } else {
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(context, imageBeans.get(i).saveLocation, i));
            }
            setCycle(false);
        }
        setData(views, imageBeans, null);
        if (imageBeans.size() > 1) {
            setWheel(true);
        } else {
            setWheel(false);
        }
        setTime(6000);
        setIndicatorCenter();
    }
    /**
     * Pins the viewPager indicator row to the bottom centre of its RelativeLayout parent,
     * replacing the params from the layout file.
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }


    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Posts the first wheel tick only when enabling; it also sets isCycle to true whatever
     * setCycle stored earlier.
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        isCycle = true;
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 设置数据
     *
     * @param views
     * @param listener
     */
    public void setData(List<ImageView> views, List<BannerImageBean> list, ImageCycleViewListener listener) {
        setData(views, list, listener, 0);
    }


    /**
     * 设置数据
     *
     * @param views
     * @param listener
     * @param showPosition 默认显示的ImageView授索引
     */
    public void setData(List<ImageView> views, List<BannerImageBean> list, ImageCycleViewListener listener, int showPosition) {
        // Stores the listener and the bean list that the page click handler reads; an empty view
        // list hides the banner frame and leaves the pager untouched.
        mImageCycleViewListener = listener;
        infos = list;
        imageViews.clear();
        if (views.size() == 0) {
            flBanner.setVisibility(View.GONE);
            return;
        }

        for (ImageView item : views) {
            imageViews.add(item);
        }


        // With cycling the two padding pages get no indicator, e.g. 5 pages give 3 indicators; a
        // single indicator is never inflated.
        int ivSize = views.size();
        indicators = new ImageView[ivSize];
        if (isCycle) {
            indicators = new ImageView[ivSize - 2];
        }
        indicatorLayout.removeAllViews();
        if (indicators.length > 1) {
            for (int i = 0; i < indicators.length; i++) {
                View view = LayoutInflater.from(mCtx).inflate(R.layout.view_cycle_viewpager_indicator, null);
                indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
                indicatorLayout.addView(view);
            }
        }

        viewPagerAdapter = new ViewPagerAdapter();
        // Called before the adapter is set, so the first indicator is selected from the start.
        setIndicator(0);
        // Keeps up to three pages on each side built, so the padding copies exist while the user
        // swipes near the ends.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // With 5 pages (3 ads) max is 4: page 0 maps to currentPosition 3 and page 4 to 1,
                // and the indicator index is currentPosition - 1, so page 2 selects indicator 1.
                int max = imageViews.size() - 1;
                int position = page;
                currentPosition = page;
                if (isCycle) {
                    if (page == 0) {
                        currentPosition = max - 1;
                    } else if (page == max) {
                        currentPosition = 1;
                    }
                    position = currentPosition - 1;
                }
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging pauses wheel steps; when the pager settles, the release time resets and
                // it jumps without animation to currentPosition, which swaps a padding copy for
                // its real page.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        releaseTime = System.currentTimeMillis();
                        viewPager.setCurrentItem(currentPosition, false);
                    }
                    isScrolling = false;
                }
            }
        });
        viewPager.setAdapter(viewPagerAdapter);

        // An out-of-range start falls back to 0, and cycling adds 1 so the first real page shows
        // instead of the leading copy.
        if (showPosition < 0 || showPosition >= views.size()) {
            showPosition = 0;
        }
        if (isCycle) {
            showPosition = showPosition + 1;
        }
        viewPager.setCurrentItem(showPosition);
    }

    /**
     * Clears every indicator, then selects one; an index past the end leaves all unselected, and
     * with one indicator or none it does nothing.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is reduced by two before indexing filterGoodModels, so position 2
        // opens the first goods item.
        Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
        intent.putExtra("goodsId",filterGoodModels.get(position-2).getGoods_id());
        startActivity(intent);
    }

    @Override
    public void onRequestGoodsData(@Nullable GoodListModel model, @Nullable Exception e) {
        // Any reply here, with or without a model, stops the spinner and shows the empty panel.
        pullRefreshLayout.setRefreshing(false);
        ll_shop_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestOtherGoodsData(@Nullable GoodListModel model, @Nullable Exception e) {
        // Stops the spinner on every reply; a null model leaves the grid and the empty panel as
        // they were.
        pullRefreshLayout.setRefreshing(false);
        if (model != null) {
            setGoodDate(model);
        }
    }

    @Override
    public void albumData(String[] albums) {

    }

    @Override
    public void contentData(List<String> content) {

    }

    @Override
    public void attributeData(List<GoodsInfoModel2.Attribute> attributes) {

    }

    @Override
    public void paramData(String param) {

    }

    @Override
    public void onLoadGoodsInfoDatas(@Nullable GoodsInfoModel2 datas) {

    }

    @Override
    public void onAddCarShopping(@Nullable BaseModel data) {
        // Any reply shows its message; only code "1" also sends a broadcast with a fixed action.
        if (data != null) {
            Utils.showToast(context, data.getMsg());
        }
        if(data!=null&&data.getCode().equals("1")){
            Intent mIntent = new Intent("com.galdaria.onlineshopping.activity.mainactivity");
            context.sendBroadcast(mIntent);
        }
    }

    @Override
    public void onCollectGoods(BaseModel data) {

    }

    @Override
    public void cancelCollectGoods(BaseModel data) {

    }

    @Override
    public void error(String msg, Object tag) {
        // Only stops the spinner; the grid and the empty panel keep their state.
        pullRefreshLayout.setRefreshing(false);
    }


    private void setGoodDate(GoodListModel model) {
        // Any code other than "1" is ignored. A reply with no data shows the empty panel;
        // otherwise ads are cached and the goods replace the current list.
        if (model.getCode().equals("1")) {
            JSONObject object = model.getData();
            if (object == null) {
                ll_shop_empty.setVisibility(View.VISIBLE);
            } else {
                ll_shop_empty.setVisibility(View.GONE);
                if (object.containsKey("ads")) {
                    JSONArray array = object.getJSONArray("ads");
                    // An empty ads array keeps the cached ads and the current banner.
                    if (array.size() != 0) {
                        analyAdInfos(array);

                    }
                }
                // The list is cleared and the grid notified before parsing, so a reply without
                // goods leaves an empty grid instead of the previous items.
                filterGoodModels.clear();
                gridViewAdapter.notifyDataSetChanged();
                if (object.containsKey("list")) {
                    JSONArray array = object.getJSONArray("list");
                    if (array.size() != 0) {
                        analyGoodsInfos(array);
                    }
                }
                if (filterGoodModels.size() > 0) {
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Goods shown by GridViewAdapter, in reply order; onItemClick and the cart button read from
     * it.
     */
    private List<GoodsInfo> filterGoodModels = new ArrayList<>();
    /**
     * Passed to the goods request; set through setCateId before initData runs.
     */
    private String cat_id = "";
    /**
     * Forms the ad cache key with the prefix "8", so it must be set through setTitel before
     * initView reads the cache.
     */
    private String name = "";

    /**
     * 解析广告数据
     */
    private void analyAdInfos(JSONArray array) {
        // Only id, image location and link come from the reply; the other fields get fixed values
        // plus the current user id, with position "8" matching the key prefix. The list is saved
        // under "8" plus name, and message 102 makes the handler rebuild the banner from the
        // cache, not from this list.
        List<AdInfo> infoList = new ArrayList<>();
        if (array.size() != 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                AdInfo adInfo = new AdInfo();
                adInfo.setAdId(object.getString("ad_id"));
                adInfo.setAdProduct("0");
                adInfo.setAdPosition("8");
                adInfo.setAdTheme("0");
                adInfo.setImgScale("2");
                adInfo.setFileLocation(object.getString("ad_code"));
                adInfo.setFileSuffix("");
                adInfo.setLinkUrl(object.getString("ad_link"));
                adInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                infoList.add(adInfo);
            }

            adInfoDao.insAdInfos(infoList, "8" + name);
            handler.sendEmptyMessage(102);
        }
    }

    /**
     * 解析商品信息
     */

    private void analyGoodsInfos(JSONArray array) {
        // Appends to filterGoodModels without clearing it; setGoodDate clears it first, so each
        // reply replaces the list.
        if (array.size() != 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                GoodsInfo adInfo = new GoodsInfo();
                adInfo.setGoods_id(object.getString("goods_id"));
                adInfo.setPrice(object.getString("price"));
                adInfo.setTitle(object.getString("title"));
                adInfo.setImage(object.getString("image"));
                adInfo.setGoods_brief(object.getString("goods_brief"));
                adInfo.setIs_hot(object.getString("is_hot"));
                adInfo.setIs_best(object.getString("is_best"));
                adInfo.setIs_new(object.getString("is_new"));
                adInfo.setMarket_price(object.getString("market_price"));
                filterGoodModels.add(adInfo);
            }
        }
    }

    public void setCateId(String catId) {
        this.cat_id = catId;
    }

    public void setTitel(String name) {
        this.name = name;
    }

    /**
     * Reads filterGoodModels directly, so a change there shows only after notifyDataSetChanged.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterGoodModels.size() == 0 ? 0 : filterGoodModels.size();
        }

        @Override
        public Object getItem(int position) {
            return filterGoodModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Views are inflated and looked up only for a new row; a recycled row reuses its
            // holder, so each view below must be set on every call, as the visibility branches do.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_good_gridview, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.ivGoodsIconMode2);
                holder.textView = (TextView) view.findViewById(R.id.tvGoodName);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvGoodsPrice2);
                holder.imgCart = (ImageView) view.findViewById(R.id.imgCart);

                holder.tvBrief = (TextView) view.findViewById(R.id.tvGoodBrief);
                holder.tvBaoK = (TextView) view.findViewById(R.id.tvBaoK);
                holder.tvJingp = (TextView) view.findViewById(R.id.tvJingp);
                holder.tvNew = (TextView) view.findViewById(R.id.tvNew);

                holder.ll_old_price = (LinearLayout) view.findViewById(R.id.ll_old_price);
                holder.tvMarketPrice = (TextView) view.findViewById(R.id.tvMarketPrice);
                // Strike-through is set once at inflation and stays with the recycled row.
                holder.tvMarketPrice.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    //添加中划线
                holder.tvSurprise = (TextView) view.findViewById(R.id.tvSurprise);


                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // With an empty image URL the holder keeps whatever image the recycled row showed
            // before.
            if (!TextUtils.isEmpty(filterGoodModels.get(position).getImage())) {
                Picasso.with(context).load(filterGoodModels.get(position).getImage()).error(R.mipmap.empty).into(holder.imageView);
            }
            holder.textView.setText(filterGoodModels.get(position).getTitle());
            holder.tvBrief.setText(filterGoodModels.get(position).getGoods_brief());

            String price = filterGoodModels.get(position).getPrice();
            GoodsInfo goodsInfo = filterGoodModels.get(position);

            // Trailing zero decimals are dropped: "12.00" and "12.0" both show "12", while "12.50"
            // stays as is.
            if (price != null) {
                if (price.endsWith(".00")) {
                    price = price.substring(0, price.length() - 3);
                } else if (price.endsWith(".0")) {
                    price = price.substring(0, price.length() - 2);
                }
            }
         holder.tvPrice.setText(price);

            if ("1".equals(goodsInfo.getIs_hot())) {
                holder.tvBaoK.setVisibility(View.VISIBLE);
            } else {
                holder.tvBaoK.setVisibility(View.GONE);
            }
            if ("1".equals(goodsInfo.getIs_best())) {
                holder.tvJingp.setVisibility(View.VISIBLE);
            } else {
                holder.tvJingp.setVisibility(View.GONE);
            }
            // The new tag shows only when is_new is "1" and the item is not both hot and best, so
            // at most two of the three tags appear together.
            if ("1".equals(goodsInfo.getIs_new()) &&
                    !("1".equals(goodsInfo.getIs_hot()) && "1".equals(goodsInfo.getIs_best()))) {
                holder.tvNew.setVisibility(View.VISIBLE);
            } else {
                holder.tvNew.setVisibility(View.GONE);
            }

            // The crossed-out market price and the surprise label show only when all three flags
            // are exactly "0"; a missing flag fails this test and hides them.
            if ("0".equals(goodsInfo.getIs_new()) &&
                    "0".equals(goodsInfo.getIs_hot()) &&
                    "0".equals(goodsInfo.getIs_best())) {
                holder.ll_old_price.setVisibility(View.VISIBLE);
                holder.tvMarketPrice.setText("\uffe5" + goodsInfo.getMarket_price());  //划线价格
                holder.tvSurprise.setVisibility(View.VISIBLE);
            } else {
                holder.ll_old_price.setVisibility(View.GONE);
                holder.tvSurprise.setVisibility(View.GONE);
            }

            // Captured per bind, so the listener, replaced on each bind, adds the goods this row
            // now shows.
            final String goodId = filterGoodModels.get(position).getGoods_id();

            holder.imgCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that Utils.isFastDoubleClick flags are ignored.
                    if (!cc.miterio.base.utils.Utils.isFastDoubleClick()) {
                        onAddGoodsToCart(goodId, "");

                    }

                }
            });

            return view;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
            TextView tvBrief;
            TextView tvPrice;
            ImageView imgCart;

            TextView tvBaoK;
            TextView tvJingp;
            TextView tvNew;

            LinearLayout ll_old_price;
            TextView tvMarketPrice;
            TextView tvSurprise;
        }
    }

    private DetatilePresenter mDetailPresenter;

    /**
     * Sends the request only when BasePresenter.getKey() is non-empty; otherwise the tap has no
     * effect. The result arrives in onAddCarShopping.
     */
    public void onAddGoodsToCart(String goodsId, String map) {
        if (!BasePresenter.getKey().equals("")) {
            mDetailPresenter.addShoppingCar("1", goodsId, "");
        }
    }

    /**
     * 返回给listener 当前的position
     */
    public interface ImageCycleViewListener {
        void onImageClick(BannerImageBean imageBean, int postion, View imageView);
    }

    /**
     * 适配器
     *
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt imageViews, not new views, so destroyItem must remove each
            // ImageView before it can be added again.
            ImageView v = imageViews.get(position);
            // The click handler is attached only when setData got a listener; with several ads it
            // maps currentPosition back to a bean by subtracting 1.
            if (mImageCycleViewListener != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link;
                        if (infos.size() > 1) {
                            link = infos.get(currentPosition - 1).linkUrl;
                        } else {
                            link = infos.get(0).linkUrl;
                        }
                        // Links without the shop's goods prefix or without "id=" open in
                        // EnjoyboonActivity; otherwise the text after the first "id=" is the goods
                        // id, e.g. "id=42" at the end gives "42".
                        if (!link.contains("http://www.shop.example/") || link.split("id=").length < 2) {
                            Intent intent = new Intent(context, EnjoyboonActivity.class);
                            intent.putExtra("url", link);
                            startActivity(intent);
                        } else {
                            String goodsId = link.split("id=")[1];
                            Intent intent = new Intent(context, GoodsInfoActivity.class);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                        }
                    }
                });
            }
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
            // instead of keeping old ones.
            return POSITION_NONE;
        }
    }

}
