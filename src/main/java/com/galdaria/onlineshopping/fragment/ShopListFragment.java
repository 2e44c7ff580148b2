/*
 * Builds the shop home screen: a pull-to-refresh list whose header holds two banner pagers, and
 * whose rows each show one titled group of goods in a grid. The goods presenter fetches a JSON
 * map. Its "ads" entry is stored through the ad DAO under position "8", and a REFRESH message then
 * rebuilds the banners from that store. Every other entry becomes a sorted group row. A
 * main-thread Handler runs both banner timers: one steps the dot pager, the other steps the padded
 * looping pager. The looping pager tracks its real page in currentPosition and the time of the
 * last drag or auto step in releaseTime.
 */
package com.galdaria.onlineshopping.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import cc.miterio.bywioi.mainframe.util.NormalComparator;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.view.BaseViewPager;
import cc.miterio.byzj.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.galdaria.onlineshopping.activity.GoodsFilterActivity;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;
import com.galdaria.onlineshopping.activity.SearchActivity;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.galdaria.onlineshopping.model.BaseModel;
import com.galdaria.onlineshopping.model.FilterGoodModel;
import com.galdaria.onlineshopping.model.GoodListModel;
import com.galdaria.onlineshopping.model.GoodsInfo;
import com.galdaria.onlineshopping.model.GoodsInfoModel2;
import com.galdaria.onlineshopping.presenter.BasePresenter;
import com.galdaria.onlineshopping.presenter.DetatilePresenter;
import com.galdaria.onlineshopping.presenter.GoodListPresenter;
import com.galdaria.onlineshopping.utils.Utils;
import com.galdaria.onlineshopping.views.GoodDetatileView;
import com.galdaria.onlineshopping.views.GoodListView;
import com.galdaria.shopping.uilibrary.adapter.listview.BaseAdapterHelper;
import com.galdaria.shopping.uilibrary.adapter.listview.QuickAdapter;
import com.liang.library.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.xutils.image.ImageOptions;

public class ShopListFragment extends BaseFragment implements MainActivity.RefreshCallback, AdapterView.OnItemClickListener, GoodListView, GoodDetatileView {
    private Context context;
    private FrameLayout flBanner;
    private View rootView;
    private View headerView;
    private LinearLayout llDots;
    /**
     * Dot views for vpBanner, one per banner, filled by initDot and switched by switchDot; left
     * empty when there are fewer than two banners.
     */
    private List<View> dotList = new ArrayList<>();
    private boolean isRoll = false;
    private ViewPager vpBanner;
    private String FILE_NAME = Constant.FILE_NAME;
    private List<BannerImageBean> imageBeans = new ArrayList<>();
    private BannerAdapter bannerAdapter;
    private SharedPreferences sharedPreferences;
    private AdInfoDao adInfoDao;
    /**
     * Milliseconds between automatic steps of the looping pager; setCycle sets it to 6000 before
     * the first step can run.
     */
    private int time = 6000;
    /**
     * Page index in the padded looping list, not the banner index; with looping on, banner i sits
     * at page i + 1.
     */
    private int currentPosition = 0;
    private boolean isScrolling = false;
    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * Time of the last drag release or auto step; the runnable compares against it so a page is
     * not stepped right after a user swipe.
     */
    private long releaseTime = 0;
    /**
     * Message codes for the looping pager: 100 steps a page, 101 only schedules the next check;
     * the handler switch matches them as literals.
     */
    private int WHEEL = 100;
    private int WHEEL_WAIT = 101;
    /**
     * Pages of the looping pager, copied from the list built in setCycle; ViewPagerAdapter serves
     * these same ImageView instances.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private BaseViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Banner beans passed to setData; banner clicks read link URLs from this list by banner index.
     */
    private List<BannerImageBean> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private String type = "";
    private GridViewAdapter gridViewAdapter;
    private List<GoodsInfo> goods = new ArrayList<>();
    private QuickAdapter<FilterGoodModel> quickAdapter;
    private List<FilterGoodModel> filterGoodModels = new ArrayList<>();
    private GoodListPresenter mPresenter;
    private Activity mCtx;
    private Transformation mTransformation;
    private MainActivity mainActivity;
    /**
     * Handler message that rebuilds the banners after analyAdInfos has stored new ads.
     */
    private static final int REFRESH = 102;
    private PullRefreshLayout pullRefreshLayout;
    private int screenHeight;
    private int[] screenPixels;
    private LinearLayout ll_shop_empty;
    private ListView listView;
    private NormalComparator normalComparator;
    private DetatilePresenter mDetailPresenter;
    private ImageOptions imageOptions;
    private TextView title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root view is reused across view recreation, but it must first be detached from
        // its old parent, because Android refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return rootView;
    }

    @Override
    protected void initTitle() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        // Needs getView() to be non-null and mCtx set by onAttach, so this runs only after the
        // root view exists and the fragment is attached.
        context = getActivity();
        adInfoDao = new AdInfoDao(context);
        mPresenter = new GoodListPresenter(this);
        mDetailPresenter = new DetatilePresenter(context, this);
        normalComparator = new NormalComparator();
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(3).borderColor(Color.TRANSPARENT)
                .borderWidthDp(1)
                .oval(false)
                .build();
        screenPixels = PhoneUtil.getScreenPixels(getActivity());
        pullRefreshLayout = (PullRefreshLayout) getView().findViewById(R.id.pullRefreshLayoutN);
        // Style 4 is passed straight to the refresh library; its meaning is defined there.
        pullRefreshLayout.setRefreshStyle(4);
        pullRefreshLayout.setOnRefreshListener(onRefreshListener);
        listView = (ListView) getView().findViewById(R.id.listView);
        // The header holds both banner pagers, the section title and the empty-state layout, and
        // it scrolls with the list as its first item.
        headerView = mCtx.getLayoutInflater().inflate(R.layout.header_fragment_home, null);
        int height;//轮播图的高度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Banner height is 40% of the display width, so 1080 px wide gives (int)(1080 * 0.4) = 432
        // px.
        height = (int) (display.getWidth() * 0.4);
        screenHeight = display.getHeight();
        ll_shop_empty = (LinearLayout) headerView.findViewById(R.id.ll_shop_empty);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        flBanner = (FrameLayout) headerView.findViewById(R.id.fl_banner);
        flBanner.setLayoutParams(ll);
        viewPager = (BaseViewPager) headerView.findViewById(R.id.viewPager);
        vpBanner = (ViewPager) headerView.findViewById(R.id.vp_banner);
        llDots = (LinearLayout) headerView.findViewById(R.id.ll_dots);
        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.layout_viewpager_indicator);
        title = (TextView) headerView.findViewById(R.id.title);
        title.setText(R.string.type_1);
        listView.addHeaderView(headerView);
        // Shows any ads already stored before the network call, so the banner appears without
        // waiting; setAdapter must follow so the list has its adapter before data arrives.
        showBanner();

        setAdapter();
    }

    private void showBanner() {
        // Clears and reloads the banners from ads stored under position "8", the same position
        // analyAdInfos writes. It is called at start-up and again on each REFRESH message.
        imageBeans.clear();
        List<AdInfo> adInfos = adInfoDao.queryList("8");
        for (int i = 0; i < adInfos.size(); i++) {
            BannerImageBean bannerImageBean = new BannerImageBean();
            bannerImageBean.advertId = adInfos.get(i).getAdId();
            bannerImageBean.showPlace = adInfos.get(i).getAdPosition();
            bannerImageBean.saveLocation = adInfos.get(i).getFileLocation();
            bannerImageBean.linkUrl = adInfos.get(i).getLinkUrl();
            imageBeans.add(bannerImageBean);
        }
        // With no stored ads, the whole banner frame is hidden and no pager, dots or timer is set
        // up.
        if (imageBeans.size() > 0) {
            flBanner.setVisibility(View.VISIBLE);//显示banner
            bannerAdapter = new BannerAdapter(context, imageBeans, false);
            vpBanner.setAdapter(bannerAdapter);
            vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the dot pager's selection moves the dots; the looping pager keeps its
                    // own indicator images.
                    switchDot(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            initDot();
            bannerAdapter.notifyDataSetChanged();
            // setCycle builds the second, looping pager from the same beans and starts its timer
            // when there is more than one banner.
            setCycle();
            vpBanner.setCurrentItem(0);
        } else {
            flBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns false and shows a retry dialog when no network is reported. Retry loads the goods
     * again.
     */
    private boolean network() {
        boolean tag = true;
        // Retry calls initData, which checks the network again, so the dialog reappears if the
        // device is still offline.
        if (Utils.isNetworkAvailable(getContext()) == 0) {
            Utils.showDialog(getActivity(), "提示", "您现在的网络不是太好哦！", "", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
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
            tag = false;
        }
        return tag;
    }

    /**
     * Adapter over the goods field: each cell shows the picture, name, price and brief of one
     * goods item, reusing cell views through the ViewHolder in the view tag.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches of the conditional give goods.size(), so the count is simply the list
            // size, and zero for an empty list.
            return goods.size() == 0 ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_good_gridview, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ivGoodsIconMode2);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tvGoodName);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvGoodsPrice2);
                viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvGoodBrief);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An empty image path skips loading entirely; a non-empty one is treated as relative
            // and prefixed with the shop site address before Picasso fits and rounds it.
            if (!TextUtils.isEmpty(goods.get(position).getImage())) {
                Picasso.with(context)
                        .load(ConfigValue.SHOP_SITE + goods.get(position).getImage())
                        .fit()
                        .error(R.mipmap.empty)
                        .transform(mTransformation)
                        .into(viewHolder.imageView);
            }
            viewHolder.textView.setText(goods.get(position).getTitle());
            viewHolder.tvPrice.setText(goods.get(position).getPrice());
            viewHolder.tvBrief.setText(goods.get(position).getGoods_brief());
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
            TextView tvPrice;
            TextView tvBrief;
        }
    }

    @Override
    protected void initData() {
        // Goods are requested only when network() reports a connection; otherwise the retry dialog
        // is shown instead.
        if (network()) {
            requestGoodList();
        }
    }

    private void requestGoodList() {
        mPresenter.loadFirstGoodsDatas(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity, or attaching throws ClassCastException;
        // mCtx is kept for inflating layouts and for the runnable's finishing check.
        mainActivity = (MainActivity) context;
        mCtx = getActivity();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the search bar id is handled here; other ids fall through to the base handler
        // called above.
        switch (v.getId()) {
            case R.id.lineLaySearch:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void isRefresh(boolean flag) {
        // Only a true flag reaches the refresh layout; false is ignored.
        if (flag) {
            pullRefreshLayout.setDrawable(flag);
        }
    }


    private void switchDot(int current) {
        // Exactly one dot gets the selected background; a position beyond the dot count leaves
        // every dot unselected.
        for (int i = 0; i < dotList.size(); i++) {
            dotList.get(i).setBackgroundResource(i == current ? R.drawable.banner_select : R.drawable.banner_unselect);
        }
    }

    //开启自动轮播
    private void startAutoScroll() {
        isRoll = true;
        sendScrollMessage(1500);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Removing pending message 0 first keeps a single scroll message queued, however often
        // this is called.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    //初始化小圆点
    private void initDot() {
        llDots.removeAllViews();
        dotList.clear();
        // One banner gets no dots, since there is nothing to switch between.
        if (imageBeans.size() >= 2) {
            for (int i = 0; i < imageBeans.size(); i++) {
                View dot = new View(context);
                dot.setBackgroundResource(i == 0 ? R.drawable.banner_select : R.drawable.banner_unselect);
                // 设置小圆点的宽和高
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                params.setMargins(0, 0, 12, 0);
                llDots.addView(dot, params);
                dotList.add(dot);
            }
        }
    }

    /**
     * Pages for the looping pager, rebuilt on each setCycle call.
     */
    private List<ImageView> views = new ArrayList<>();

    private void setCycle() {
        // With two or more banners, the list is padded with a copy of the last banner in front and
        // the first banner at the end. For banners A, B, C the pages are C, A, B, C, A, which lets
        // the pager swipe past either end and then jump silently to the real page.
        views.clear();
        if (imageBeans.size() > 1) {
            views.add(bannerAdapter.getImageView(context, imageBeans.get(imageBeans.size() - 1).saveLocation));
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(context, imageBeans.get(i).saveLocation));
            }
            views.add(bannerAdapter.getImageView(context, imageBeans.get(0).saveLocation));
            setCycle(true);
        } else {
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(context, imageBeans.get(i).saveLocation));
            }
            setCycle(false);
        }
        // setCycle(true/false) must run before setData, because setData reads isCycle to size the
        // indicators and to offset the start page.
        setData(views, imageBeans, null);
        if (imageBeans.size() > 1) {
            setWheel(true);
        } else {
            setWheel(false);
        }
        // Sets the 6000 ms step interval, so the first runnable check is normally posted after
        // that delay.
        setTime(6000);
        setIndicatorCenter();
    }

    private ImageOptions getImageOptions() {
        // The xUtils options are built once on first use and cached in imageOptions.
        if (imageOptions == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setFailureDrawableId(R.drawable.banner_default);
            builder.setLoadingDrawableId(R.drawable.banner_default);
            builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
            imageOptions = builder.build();
        }
        return imageOptions;
    }

    public void setIndicatorCenter() {
        // Pins the indicator row to the bottom centre; this assumes its parent is a
        // RelativeLayout, or the params do not apply.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Looping mode is turned on no matter which flag is passed; only isWheel follows the
        // argument, and true posts the first timer check.
        this.isCycle = true;
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setData(List<ImageView> views, List<BannerImageBean> imageInfos,
                        ImageCycleViewListener imageCycleViewListener) {
        // Starts at the first banner; the four-argument form shifts this past the leading copy
        // when looping.
        setData(views, imageInfos, imageCycleViewListener, 0);
    }

    /**
     * 设置页条和图片
     */
    public void setData(List<ImageView> views, List<BannerImageBean> imageBeans,
                        ImageCycleViewListener imageCycleViewListener, int initPosition) {
        this.mImageCycleViewListener = imageCycleViewListener;
        infos = imageBeans;
        // The page list is rebuilt from the given views each time; an empty list hides the whole
        // banner frame instead.
        imageViews.clear();
        if (views.size() == 0) {
            flBanner.setVisibility(View.GONE);
        } else {
            for (ImageView item : views) {
                imageViews.add(item);
            }
            int ivSize = views.size();
            indicators = new ImageView[ivSize];
            if (isCycle) {
                // In looping mode the two padding pages have no indicator, so 5 pages for 3
                // banners give 3 indicators.
                indicators = new ImageView[ivSize - 2];
            }
            indicatorLayout.removeAllViews();
            // Indicator views are only inflated when there are at least two, matching
            // setIndicator, which does nothing for one or none.
            if (indicators.length > 1) {
                for (int i = 0; i < indicators.length; i++) {
                    View indicatorView = LayoutInflater.from(mCtx).inflate(
                            R.layout.view_cycle_viewpager_indicator, null);
                    indicators[i] = (ImageView) indicatorView
                            .findViewById(R.id.image_indicator);
                    indicatorLayout.addView(indicatorView);
                }
            }
            viewPagerAdapter = new ViewPagerAdapter();
            setIndicator(0);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging sets isScrolling, which makes the handler skip its auto step. When
                    // the pager settles, the drag time is recorded and the pager jumps without
                    // animation to currentPosition, so a padding page is swapped for the real
                    // page.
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

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps a padded page to a banner. With pages C, A, B, C, A (max 4), page 0
                    // becomes page 3 and page 4 becomes page 1. The indicator then shows
                    // currentPosition - 1: 2 for page 0, 0 for page 4, and 1 for page 2.
                    int max = imageViews.size() - 1;
                    currentPosition = position;
                    if (isCycle) {
                        if (position == 0) {
                            currentPosition = max - 1;
                        } else if (position == max) {
                            currentPosition = 1;
                        }
                        position = currentPosition - 1;
                    }
                    setIndicator(position);
                }
            });
            viewPager.setAdapter(viewPagerAdapter);
            // Out-of-range start positions fall back to 0; looping then adds 1 so the pager opens
            // on the first real banner, not its padding copy.
            if (initPosition < 0 || initPosition >= views.size()) {
                initPosition = 0;
            }
            if (isCycle) {
                initPosition = initPosition + 1;
            }
            viewPager.setCurrentItem(initPosition);
        }
    }

    private void setIndicator(int position) {
        // Resets every indicator, then selects the given one only if the index is in range.
        if (indicators.length > 1) {
            for (int i = 0; i < indicators.length; i++) {
                indicators[i]
                        .setBackgroundResource(R.drawable.banner_unselect);
            }
            if (indicators.length > position) {
                indicators[position]
                        .setBackgroundResource(R.drawable.banner_select);
            }
        }
    }

    /**
     * Serves the looping pager from imageViews, handing out the stored ImageView itself rather
     * than creating a new one.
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
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view from the pager but keeps it in imageViews, so the same instance can
            // be added again later.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView v = imageViews.get(position);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkUrl;
                    if(infos.size()>1){
                        // currentPosition is a padded page index, so subtracting 1 gives the
                        // banner index: page 2 opens banner 1. With one banner, no padding is
                        // used, so index 0 is read directly.
                        linkUrl = infos.get(currentPosition - 1).linkUrl;
                    }else{
                        linkUrl = infos.get(0).linkUrl;
                    }
                    // Links outside the shop host, and shop links without "id=", open in the web
                    // activity; otherwise the text after the first "id=" is passed on as the goods id.
                    if(!linkUrl.contains("http://www.shop.example/") || linkUrl.split("id=").length < 2){
                        Intent intent = new Intent(context, EnjoyboonActivity.class);
                        intent.putExtra("url",linkUrl);
                        startActivity(intent);
                    }else{
                        String[] split = linkUrl.split("id=");
                        // For a link ending in "goods.php?id=42", split[1] is "42", which is sent
                        // as the goods id.
                        String goodsId = split[1];
                        Intent intent = new Intent(context, GoodsInfoActivity.class);
                        intent.putExtra("goodsId",goodsId);
                        startActivity(intent);
                    }
                }
            });

            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the adapter changes.
            return POSITION_NONE;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRequestGoodsData(@Nullable GoodListModel model, @Nullable Exception e) {
        // Stops the refresh spinner before parsing, so it stops even when the model is null or its
        // code is not "1".
        pullRefreshLayout.setRefreshing(false);

        setGoodDate(model);
    }

    @Override
    public void onRequestOtherGoodsData(@Nullable GoodListModel model, @Nullable Exception e) {

    }

    @Override
    public void error(String msg, Object errCode) {
        // Error reports only stop the spinner; the list keeps whatever it showed before.
        pullRefreshLayout.setRefreshing(false);
    }

    private void setGoodDate(GoodListModel model) {
        // A null model shows the empty view. A code other than "1" changes nothing on screen. Data
        // that is null shows the empty view, and any other data is parsed.
        if (model != null) {
            if (model.getCode().equals("1")) {
                JSONObject data = model.getData();
                if (data == null) {
                    ll_shop_empty.setVisibility(View.VISIBLE);
                } else {
                    ll_shop_empty.setVisibility(View.GONE);
                    if (data.containsKey("ads")) {
                        JSONArray ads = data.getJSONArray("ads");
                        // Stored ads are written and the banner is rebuilt only when the array is
                        // non-empty, so an empty "ads" list keeps the banners already stored.
                        if (ads.size() != 0) {
                            analyAdInfos(ads);
                        }
                    }
                    List<String> list = new ArrayList<>();
                    Set<String> set = data.keySet();
                    if (set != null) {
                        for (Object key : set) {
                            list.add((String) key);
                        }
                    }
                    filterGoodModels.clear();
                    for (int i = 0; i < list.size(); i++) {
                        String attach = list.get(i);
                        String type;
                        // Every key other than "ads" must map to an object with "title", "data"
                        // and "index"; groups whose data array is empty are skipped.
                        if (!attach.equals("ads")) {
                            JSONObject jsonObject = data.getJSONObject(attach);
                            type = jsonObject.getString("title");
                            JSONArray goods = jsonObject.getJSONArray("data");
                            int index = jsonObject.getIntValue("index");
                            if (goods.size() != 0) {
                                analyGoodsInfos(index, attach, type, goods);
                            }
                        }
                    }
                    // If no group was parsed, the adapter keeps its old rows rather than being
                    // cleared.
                    if (filterGoodModels.size() > 0) {
                        quickAdapter.clear();
                        quickAdapter.addAll(filterGoodModels);
                    }
                }
            }
        } else {
            ll_shop_empty.setVisibility(View.VISIBLE);
        }
    }

    private void analyAdInfos(JSONArray infos) {
        List<AdInfo> adInfos = new ArrayList<>();
        if (infos.size() != 0) {
            for (int j = 0; j < infos.size(); j++) {
                JSONObject object = (JSONObject) infos.get(j);
                AdInfo adInfo = new AdInfo();
                adInfo.setAdId(object.getString("ad_id"));
                adInfo.setAdProduct("0");
                // Position "8" ties these rows to the query in showBanner. ad_code is stored as
                // the file location, and the other fields are fixed values.
                adInfo.setAdPosition("8");
                adInfo.setAdTheme("0");
                adInfo.setImgScale("2");
                adInfo.setFileLocation(object.getString("ad_code"));
                adInfo.setFileSuffix("");
                adInfo.setLinkUrl(object.getString("ad_link"));
                adInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
                adInfos.add(adInfo);
            }
            // The insert runs first and the REFRESH message follows, so showBanner reads the new
            // ads when the handler runs it.
            adInfoDao.insAdInfos(adInfos, "8");
            handler.sendEmptyMessage(REFRESH);
        }
    }

    public interface ImageCycleViewListener {
        /**
         * 单击图片事件
         *
         * @param bannerImageBean
         * @param position
         * @param imageView
         */
        public void onImageClick(BannerImageBean bannerImageBean,
                                 int position, View imageView);
    }


    /**
     * Called every `time` ms while the wheel is on. It stops once the activity is gone or the
     * wheel is off. With time 6000, it steps only if more than 5500 ms have passed since the last
     * release or step; otherwise it asks to wait one more interval.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mCtx == null || mCtx.isFinishing() || !isWheel) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - releaseTime > time - 500) {
                handler.sendEmptyMessage(WHEEL);
            } else {
                handler.sendEmptyMessage(WHEEL_WAIT);
            }
        }
    };

    /**
     * Created with no looper argument, so it binds to the looper of the thread that creates the
     * fragment and runs every banner step and rebuild there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (imageBeans.size() > 0) {
                        // Steps the dot pager one page and wraps at the end: with 3 banners, page
                        // 2 goes to 0. It then queues the next step in 1500 ms, and stops the roll
                        // once there are no banners.
                        vpBanner.setCurrentItem((vpBanner.getCurrentItem() + 1) % imageBeans.size());
                        sendScrollMessage(1500);
                    } else {
                        isRoll = false;
                    }
                    break;
                case REFRESH:
                    showBanner();
                    break;
                case 100:
                    if (imageViews.size() == 0) {
                        return;
                    }
                    // Skips the page change while the user drags, but still records the time and
                    // reschedules, so the timer keeps running.
                    if (!isScrolling) {
                        int max = imageViews.size() + 1;
                        int position = (currentPosition + 1) % imageViews.size();
                        viewPager.setCurrentItem(position, true);
                        if (position == max) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    // Marks this step as the last movement and replaces any pending check with a
                    // single new one, so checks never pile up.
                    releaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    break;
                case 101:
                    if (imageViews.size() == 0) {
                        return;
                    }
                    // Nothing moves here; the check is simply posted again after one more
                    // interval.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    break;
            }
        }
    };

    private PullRefreshLayout.OnRefreshListener onRefreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Loading is deferred through the layout's queue, and the result comes back in
            // onRequestGoodsData or error, which stop the spinner.
            pullRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadFirstGoodsDatas(context);
                }
            });
        }

        @Override
        public void onMove(boolean ismove) {

        }
    };

    /**
     * Builds one group row from a goods array. Each goods item must carry all nine keys; if any
     * item lacks one, the method returns without adding this group, dropping the items already
     * parsed. After adding, all groups are re-sorted with the comparator, using the server's
     * index.
     */
    private void analyGoodsInfos(int index, String attach, String type, JSONArray goods) {
        List<GoodsInfo> goodsInfos = new ArrayList<>();
        if (goods.size() != 0) {
            for (int i = 0; i < goods.size(); i++) {
                JSONObject good = (JSONObject) goods.get(i);
                GoodsInfo goodsInfo = new GoodsInfo();
                if (!good.containsKey("goods_id")) {
                    return;
                }
                goodsInfo.setGoods_id(good.getString("goods_id"));
                if (!good.containsKey("shop_price")) {
                    return;
                }
                goodsInfo.setPrice(good.getString("shop_price"));
                if (!good.containsKey("goods_name")) {
                    return;
                }
                goodsInfo.setTitle(good.getString("goods_name"));
                if (!good.containsKey("goods_thumb")) {
                    return;
                }
                goodsInfo.setImage(good.getString("goods_thumb"));
                if (!good.containsKey("goods_brief")) {
                    return;
                }
                goodsInfo.setGoods_brief(good.getString("goods_brief"));
                if (!good.containsKey("is_hot")) {
                    return;
                }
                goodsInfo.setIs_hot(good.getString("is_hot"));
                if (!good.containsKey("is_best")) {
                    return;
                }
                goodsInfo.setIs_best(good.getString("is_best"));
                if (!good.containsKey("is_new")) {
                    return;
                }
                goodsInfo.setIs_new(good.getString("is_new"));
                if (!good.containsKey("market_price")) {
                    return;
                }
                goodsInfo.setMarket_price(good.getString("market_price"));
                goodsInfos.add(goodsInfo);
            }
        }
        FilterGoodModel filterGoodModel = new FilterGoodModel();
        filterGoodModel.setName(type);
        filterGoodModel.setKeyWord(attach);
        filterGoodModel.setGoodses(goodsInfos);
        // The server's "index" is stored as the group length; the comparator decides how that
        // value orders the rows.
        filterGoodModel.setLength(index);
        filterGoodModels.add(filterGoodModel);
        Collections.sort(filterGoodModels, normalComparator);
    }

    @Override
    public void albumData(String[] data) {

    }

    @Override
    public void contentData(List<String> data) {

    }

    @Override
    public void attributeData(List<GoodsInfoModel2.Attribute> data) {

    }

    @Override
    public void paramData(String data) {

    }

    @Override
    public void onLoadGoodsInfoDatas(@Nullable GoodsInfoModel2 data) {

    }

    @Override
    public void onAddCarShopping(@Nullable BaseModel data) {
        // The server message is always shown as a toast. Only code "1" sends the broadcast to the
        // main activity action, so cart listeners refresh only on success.
        if (data != null) {
            Utils.showToast(context, data.getMsg());
            if (data.getCode().equals("1")) {
                Intent mIntent = new Intent("com.galdaria.onlineshopping.activity.mainactivity");
                context.sendBroadcast(mIntent);
            }
        }
    }

    @Override
    public void onCollectGoods(BaseModel data) {

    }

    @Override
    public void cancelCollectGoods(BaseModel data) {

    }

    public void setType(String type) {
        this.type = type;
    }

    private void setAdapter() {
        // Each row binds one goods group: its title, a "more" button that opens the filter screen,
        // and a grid with its own adapter, built anew every time the row is bound.
        quickAdapter = new QuickAdapter<FilterGoodModel>(context, R.layout.good_filter_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FilterGoodModel item) {
                final GridView view = (GridView) helper.getView(R.id.goodGridView);
                final QuickAdapter<GoodsInfo> goodsAdapter = new QuickAdapter<GoodsInfo>(context, R.layout.item_good_gridview) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, GoodsInfo item) {
                        // Unlike GridViewAdapter, this loads the image path as given, with no site
                        // prefix and no rounding.
                        Picasso.with(context).load(item.getImage()).error(R.mipmap.empty).into((ImageView) helper.getView(R.id.ivGoodsIconMode2));
                        helper.setText(R.id.tvGoodName, item.getTitle());
                        helper.setText(R.id.tvGoodBrief, item.getGoods_brief());
                        String price = item.getPrice();
                        if (price != null) {
                            // Trims zero decimals for display: "12.00" becomes "12" and "12.0"
                            // becomes "12", while "12.50" stays as it is.
                            if (price.endsWith(".00")) {
                                price = price.substring(0, item.getPrice().length() - 3);
                            } else if (price.endsWith(".0")) {
                                price = price.substring(0, item.getPrice().length() - 2);
                            }
                        }
                        helper.setText(R.id.tvGoodsPrice2, price);
                        TextView tvBaoK = (TextView) helper.getView(R.id.tvBaoK);
                        TextView tvJingp = (TextView) helper.getView(R.id.tvJingp);
                        TextView tvNew = (TextView) helper.getView(R.id.tvNew);
                        LinearLayout ll_old_price = (LinearLayout) helper.getView(R.id.ll_old_price);
                        TextView tvMarketPrice = (TextView) helper.getView(R.id.tvMarketPrice);
                        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        TextView tvSurprise = (TextView) helper.getView(R.id.tvSurprise);

                        // Badges show only for the exact string "1"; null or other values hide
                        // them.
                        if ("1".equals(item.getIs_hot())) {
                            tvBaoK.setVisibility(View.VISIBLE);
                        } else {
                            tvBaoK.setVisibility(View.GONE);
                        }
                        if ("1".equals(item.getIs_best())) {
                            tvJingp.setVisibility(View.VISIBLE);
                        } else {
                            tvJingp.setVisibility(View.GONE);
                        }
                        if ("1".equals(item.getIs_new())) {
                            // The new badge hides only when both hot and best are "1". For hot=1,
                            // best=0, new=1, both the hot and new badges show.
                            if (!"1".equals(item.getIs_hot()) || !"1".equals(item.getIs_best())) {
                                tvNew.setVisibility(View.VISIBLE);
                            } else {
                                tvNew.setVisibility(View.GONE);
                            }
                        } else {
                            tvNew.setVisibility(View.GONE);
                        }
                        // The struck-through market price and the surprise label appear only when
                        // all three flags are exactly "0"; a null flag hides them.
                        if ("0".equals(item.getIs_new()) && "0".equals(item.getIs_hot())
                                && "0".equals(item.getIs_best())) {
                            ll_old_price.setVisibility(View.VISIBLE);
                            tvMarketPrice.setText("￥" + item.getMarket_price());
                            tvSurprise.setVisibility(View.VISIBLE);
                        } else {
                            ll_old_price.setVisibility(View.GONE);
                            tvSurprise.setVisibility(View.GONE);
                        }
                        ImageView imgCart = (ImageView) helper.getView(R.id.imgCart);
                        final String goodId = item.getGoods_id();
                        imgCart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Fast repeat taps are dropped, so a double tap does not add the
                                // item twice.
                                if (!cc.miterio.base.utils.Utils.isFastDoubleClick()) {
                                    onAddGoodsToCart(goodId, "");
                                }
                            }
                        });
                    }
                };

                goodsAdapter.addAll(item.getGoodses());
                view.setAdapter(goodsAdapter);
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//商品详情
                        Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                        // The grid position indexes directly into this group's goods list, which
                        // is the list given to the grid adapter.
                        intent.putExtra("goodsId", item.getGoodses().get(position).getGoods_id());
                        startActivity(intent);
                    }
                });
                // Must run after setAdapter, because the height is computed from the adapter's
                // count; it expands the grid so it does not scroll inside the list row.
                setGridViewHeightBasedOnChildren(view);
                helper.setText(R.id.tvTitle, item.getName());
                TextView txtButton = (TextView) helper.getView(R.id.txtState);
                final String keyword = item.getKeyWord();
                final String title = item.getName();
                txtButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GoodsFilterActivity.class);
                        Bundle bundle = new Bundle();
                        // The filter screen gets "from" = 1 as an extra, and the group key and
                        // title in a bundle.
                        intent.putExtra("from", 1);
                        bundle.putString("type", keyword);
                        bundle.putString("title", title);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(quickAdapter);
        listView.setOnItemClickListener(this);
    }


    public void onAddGoodsToCart(String goodsId, String attribute) {
        // The request is sent only when the presenter key is non-empty; otherwise the tap does
        // nothing. The attribute argument is not passed on, and the reply comes back in
        // onAddCarShopping.
        if(!BasePresenter.getKey().equals("")){
            mDetailPresenter.addShoppingCar("1",goodsId,"");
        }
    }
    public void setGridViewHeightBasedOnChildren(GridView gridView) {

        ListAdapter listAdapter = gridView.getAdapter();


        if (listAdapter == null) {

            return;

        }
        int column = 0;
        Class clazz  = gridView.getClass();
        try
        {
            // Reads the grid's private requested column count by reflection. If the field cannot
            // be read, column stays 0 and the method returns without resizing.
            Field numColumnsField = clazz.getDeclaredField( "mRequestedNumColumns"); // 通过反射读取 GridView 设置的列数
            numColumnsField.setAccessible( true); // 修改访问控制权限
             column = (Integer) numColumnsField.get(gridView); // 获取该 Field 在 gridView 对象上对应的值
        }
        catch (Exception e)
        {
            e .printStackTrace();
        }
        // A zero or negative count, as with an auto-fit column setting, leaves the height
        // unchanged.
        if (column <= 0) {
            return;
        }
        // Rows are rounded up: 5 goods in 2 columns give 5 / 2 + 1 = 3 rows, while 4 goods give
        // exactly 2.
        int rowLine = listAdapter.getCount() % column > 0 ? listAdapter.getCount() / column + 1 : listAdapter.getCount() / column ;

        // Each row is given a fixed 250 dp, converted to pixels, so rows taller than that are cut
        // off.
        int totalHeight = Utils.dip2px(context, 250 * rowLine);

        // Adds 4 dp of spacing between rows. For 3 rows the total is dip2px(750) + 2 * dip2px(4);
        // for one row there is no gap.
        int horizontalBorderHeight = Utils.dip2px(context, 4);

        //增加分割线的高度
        totalHeight += horizontalBorderHeight * (rowLine - 1);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        params.height = totalHeight;


        // Setting the params again makes the list re-measure the grid at its full height.
        gridView.setLayoutParams(params);

    }
}
