/*
 * Shows either a withdrawal countdown or a schedule view, chosen by the "type" intent extra, above
 * an optional advert banner. Banner data comes from comma-separated "ad" and "adLink" strings in
 * shared preferences, which fill imageBeans. That list feeds both the ViewPager, with its dot
 * indicators and handler-driven auto-scroll, and the CycleViewPager fragment. The countdown is 180
 * minus careDays from LoveCoinDao, drawn as three digit images. A countdown of "0" makes the
 * withdraw button open the cashback query page, while any other value shows a prompt that leads to
 * the exchange list.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.BannerImageBean;
import cc.miterio.bywioi.bo.Result;
import cc.miterio.bywioi.bo.Schedule;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.LoveCoinDao;
import cc.miterio.bywioi.mainframe.adapter.BannerAdapter;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.view.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 倒计时的规则
 */
@ContentView(R.layout.activity_tixian_main)
public class CountDownMainActivity extends BaseActivity {

    private static final String TAG = "CountDownMainActivity";
    @ViewInject(R.id.img_1)
    private ImageView img1;

    @ViewInject(R.id.img_2)
    private ImageView img2;
    @ViewInject(R.id.img_3)
    private ImageView img3;

    @ViewInject(R.id.tv_1)
    private TextView tv1;
    @ViewInject(R.id.tv_2)
    private TextView tv2;
    @ViewInject(R.id.tv_3)
    private TextView tv3;
    @ViewInject(R.id.btn_tixian)
    private Button btnTixian;
    /**
     * Rows for the schedule list; the adapter reads from this same list, so rows added later
     * appear after notifyDataSetChanged.
     */
    private List<Schedule> mTops = new ArrayList<>();
    @ViewInject(R.id.list)
    private ListView list;
    private View view;
    private PopupWindow popupWindow;
    private CommonAdapter<Schedule> topAdapter;
    /**
     * Row height in pixels, scaled from a 1136-pixel reference in initView.
     */
    private int itemHeight;
    private Context context;
    @ViewInject(R.id.rl_tixian)
    private RelativeLayout rlTixian;
    @ViewInject(R.id.ll_schedule)
    private LinearLayout llSchedule;
    @ViewInject(R.id.vp_banner)
    private ViewPager vpBanner;
    @ViewInject(R.id.ll_dots)
    private LinearLayout llDots;

    /**
     * Days left as text, or "" when LoveCoinDao has no record; exactly "0" selects the white
     * button style and the cashback path in onClick.
     */
    private String number;
    /**
     * 0 selects the withdrawal layout and title; any other value selects the schedule layout.
     */
    private int type;
    @ViewInject(R.id.fl_banner)
    private FrameLayout flBanner;
    private CycleViewPager cycleViewPager;
    private String ad;
    private String adLink;

    private BannerAdapter bannerAdapter;
    private List<BannerImageBean> imageBeans = new ArrayList<>();
    private List<View> dotList = new ArrayList<>();
    private int currentIndex = 0;

    private boolean isRoll = false;
    private SharedPreferences sharedPreferences;
    private String FILE_NAME = Constant.FILE_NAME;
    private LoveCoinDao loveCoinDao;
    /**
     * Page views handed to the CycleViewPager, built by setCycle.
     */
    private List<ImageView> views = new ArrayList<>();

    @Override
    protected Object setLeftId() {
        return R.drawable.title_btn_return;
    }

    @Override
    protected Object setRightId() {
        return "";
    }


    @Override
    protected String setTitle() {
        // Reads the same extra as initView, so the title and layout agree whichever of the two the
        // base class calls first.
        type = getIntent().getIntExtra("type", 0);
        return type == 0 ? getString(R.string.love_4) : getString(R.string.love_33);
    }

    @Override
    public void initView() {
        context = this;
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            rlTixian.setVisibility(View.VISIBLE);
            llSchedule.setVisibility(View.GONE);
            tv1.setText(R.string.love_1);
            tv2.setText(R.string.love_2);
            tv3.setText(R.string.love_3);
        } else {
            rlTixian.setVisibility(View.GONE);
            llSchedule.setVisibility(View.VISIBLE);
            tv1.setText(R.string.love_34);
            tv2.setText(R.string.love_35);
            tv3.setText(R.string.love_36);
        }
        // Scales 80 out of 1136 to the second screen dimension PhoneUtil returns: for 1920 this
        // gives 1920*80/1136 = 135 after integer division.
        itemHeight = PhoneUtil.getScreenPixels(this)[1] * 80 / 1136;

        // The CycleViewPager is a fragment found in the layout; setCycle later uses this
        // reference.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
    }

    @Override
    protected void initData() {
        loveCoinDao = new LoveCoinDao(this);
        sharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        ad = sharedPreferences.getString("ad", "");
        adLink = sharedPreferences.getString("adLink", "");
        // Both preference strings must be non-empty, and banners are built only when they split
        // into the same number of entries, so "a,b" with "x" yields no banners.
        if (!TextUtils.isEmpty(ad) && !TextUtils.isEmpty(adLink)) {
            imageBeans.clear();

            String[] adUrls = ad.split(",");
            String[] adLinks = adLink.split(",");
            if (adUrls.length == adLinks.length) {
                for (int i = 0; i < adUrls.length; i++) {
                    String url = adUrls[i];
                    // The placeholder "empty" in the link list marks a banner with no link; the
                    // click listener skips banners whose link is empty.
                    String s = TextUtils.equals(adLinks[i], "empty") ? "" : adLinks[i];
                    BannerImageBean bannerImageBean = new BannerImageBean();
                    bannerImageBean.linkUrl = s;
                    bannerImageBean.saveLocation = url;
                    LogUtil.e("CountDownMainActivity" + "linkUrl:" + s + ",saveLocation:" + url);
                    imageBeans.add(bannerImageBean);
                }
            }
        }


        // With no banners the whole banner frame is hidden and no auto-scroll is started.
        if (imageBeans.size() > 0) {
            flBanner.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerAdapter(this, imageBeans, false);
            vpBanner.setAdapter(bannerAdapter);
            vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    switchDot(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Dots are built before the first page is shown, so switchDot has views to update.
            initDot();
            bannerAdapter.notifyDataSetChanged();

            setCycle();


            vpBanner.setCurrentItem(0);
            startAutoScroll();
        } else {
            flBanner.setVisibility(View.GONE);
        }


        // careDays is subtracted from 180, so 175 care days gives "5"; the value comes from a
        // second seloveCoin call.
        Result result = loveCoinDao.seloveCoin();
        if (result != null)
            number = String.valueOf(180 - loveCoinDao.seloveCoin().careDays);
        else number = "";
        if ("0".equals(number)) {
            btnTixian.setBackgroundColor(getResources().getColor(R.color.white));
            btnTixian.setTextColor(getResources().getColor(R.color.black));
        } else {
            btnTixian.setBackgroundColor(getResources().getColor(R.color.e2e2e2));
            btnTixian.setTextColor(getResources().getColor(R.color.white));
        }
        // Digits are right-aligned into three images and padded with zero images: "5" shows 0,0,5,
        // "45" shows 0,4,5, "" shows 0,0,0 and "180" shows 1,8,0.
        char[] numberChars = number.toCharArray();
        if (numberChars.length == 3) {
            img1.setImageResource(Constant.getCountDownImage(String.valueOf(numberChars[0])));
            img2.setImageResource(Constant.getCountDownImage(String.valueOf(numberChars[1])));
            img3.setImageResource(Constant.getCountDownImage(String.valueOf(numberChars[2])));
        } else if (numberChars.length == 0) {
            img1.setImageResource(Constant.getCountDownImage(String.valueOf(0)));
            img2.setImageResource(Constant.getCountDownImage(String.valueOf(0)));
            img3.setImageResource(Constant.getCountDownImage(String.valueOf(0)));
        } else if (numberChars.length == 1) {
            img1.setImageResource(Constant.getCountDownImage(String.valueOf(0)));
            img2.setImageResource(Constant.getCountDownImage(String.valueOf(0)));
            img3.setImageResource(Constant.getCountDownImage(String.valueOf(numberChars[0])));
        } else if (numberChars.length == 2) {
            img1.setImageResource(Constant.getCountDownImage(String.valueOf(0)));
            img2.setImageResource(Constant.getCountDownImage(String.valueOf(numberChars[0])));
            img3.setImageResource(Constant.getCountDownImage(String.valueOf(numberChars[1])));
        }

        // At zero only the middle image stays visible, now on the left_bg background.
        if ("0".equals(number)) {
            img1.setVisibility(View.INVISIBLE);
            img2.setBackgroundResource(R.drawable.left_bg);
            img3.setVisibility(View.INVISIBLE);
        }

        topAdapter = new CommonAdapter<Schedule>(this, mTops, R.layout.tixian_thread_item) {

            @Override
            public void convert(ViewHolder holder, Schedule item, int posision) {
                TextView date = holder.getView(R.id.tv_date);
                TextView content = holder.getView(R.id.tv_schedule);
                View viewTop = holder.getView(R.id.view_top);
                View viewBottom = holder.getView(R.id.view_bottom);

                Schedule memberItem = mTops.get(posision);
                date.setText(memberItem.getDate());
                content.setText(memberItem.getContent());

                // The top view is hidden on the first row and the bottom view on the last, so with
                // four rows only the two middle rows show both.
                if (posision == 0) {
                    viewTop.setVisibility(View.INVISIBLE);
                } else {
                    viewTop.setVisibility(View.VISIBLE);
                }
                if (posision == mTops.size() - 1) {
                    viewBottom.setVisibility(View.INVISIBLE);

                } else {
                    viewBottom.setVisibility(View.VISIBLE);

                }
                // Each row's root gets the scaled itemHeight, so rows keep the same share of
                // screen height on any device.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                LinearLayout llAll = holder.getView(R.id.ll_all);
                llAll.setLayoutParams(params);
            }


        };
        list.setAdapter(topAdapter);

        // Four rows are added after the adapter is set; the notify call below makes them appear.
        for (int i = 0; i < 4; i++) {
            Schedule schedule = new Schedule();
            schedule.setContent("提现申请已成功" + i);
            schedule.setDate("2015/06/10");
            mTops.add(schedule);
        }
        topAdapter.notifyDataSetChanged();
    }

    /**
     * Marks only the dot at position as selected; with fewer than two banners dotList is empty and
     * nothing changes.
     */
    private void switchDot(int position) {
        for (int j = 0; j < dotList.size(); j++) {
            dotList.get(j).setBackgroundResource(j == position ? R.drawable.banner_select : R.drawable.banner_unselect);
        }
    }

    private void startAutoScroll() {
        isRoll = true;
        sendScrollMessage(1500);
    }

    /**
     * Removing pending what=0 messages first keeps at most one scroll message queued, so repeated
     * calls do not speed up the rotation.
     */
    private void sendScrollMessage(long time) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, time);
    }

    /**
     * Advances the banner every 1500 ms and wraps from the last page back to 0. Messages keep
     * coming until the image list is empty or the activity is destroyed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (imageBeans.size() > 0) {
                        // With 3 banners the pages go 0, 1, 2, 0, and so on.
                        vpBanner.setCurrentItem((vpBanner.getCurrentItem() + 1) % imageBeans.size());
                        sendScrollMessage(1500);
                    } else {
                        isRoll = false;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping the pending message keeps the handler from moving the ViewPager after the
        // activity is destroyed.
        handler.removeMessages(0);
        isRoll = false;
        super.onDestroy();
    }

    private void initDot() {
        llDots.removeAllViews();
        dotList.clear();
        // A single banner gets no dots; each dot is a 16x16 px view with a 12 px right margin.
        if (imageBeans.size() >= 2) {
            for (int i = 0; i < imageBeans.size(); i++) {
                View view = new View(this);
                view.setBackgroundResource(i == 0 ? R.drawable.banner_select : R.drawable.banner_unselect);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
                params.setMargins(0, 0, 12, 0);
                llDots.addView(view, params);
                dotList.add(view);
            }
        }
    }

    @Event({R.id.btn_tixian, R.id.ll_tixian})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tixian:
                // Only a countdown of exactly "0" goes to the cashback query page, with the token
                // from getAccessToken(2) appended to the URL.
                if ("0".equals(number)) {
                    Intent intent = new Intent(context, EnjoyboonActivity.class);
                    String token = MicroSmartApplication.getInstance().getAccessToken(2);
                    intent.putExtra("url", LoveCoinUtil.QUERY_CASHBACK + token);
                    startActivity(intent);
                } else {
                    // Any other countdown shows a prompt whose button opens the exchange list,
                    // with the same token appended.
                    PromptPopUtil.getInstance().showDialog(this, mContext.getString(R.string.prompt), mContext.getString(R.string.love_5), mContext.getString(R.string.mianfei), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(CountDownMainActivity.this, EnjoyboonActivity.class);
                            String token = MicroSmartApplication.getInstance().getAccessToken(2);
                            intent.putExtra("url", LoveCoinUtil.EXCHANGE_LIST + token);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 轮播图点击跳转
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(BannerImageBean info, int postion, View imageView) {
            // A click opens a page only when the pager is in cycle mode and the banner has a link;
            // LoveCoinUtil.getParameter supplies the text placed between the link and the token.
            if (cycleViewPager.isCycle()) {
                if (!TextUtils.isEmpty(info.linkUrl)) {
                    Intent intent = new Intent(CountDownMainActivity.this, EnjoyboonActivity.class);
                    String token = MicroSmartApplication.getInstance().getAccessToken(2);
                    intent.putExtra("url", info.linkUrl + LoveCoinUtil.getParameter(info.linkUrl) + token);
                    startActivity(intent);
                }
            }
        }
    };

    private void setCycle() {
        // With more than one banner, the last image is added first and the first image last, with
        // indices size and size+1, so 3 banners give 5 views; otherwise each banner gets one view
        // and cycling is off.
        if (imageBeans.size() > 1) {
            views.add(bannerAdapter.getImageView(this, imageBeans.get(imageBeans.size() - 1).saveLocation, imageBeans.size()));
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(this, imageBeans.get(i).saveLocation, i));
            }
            views.add(bannerAdapter.getImageView(this, imageBeans.get(0).saveLocation, imageBeans.size() + 1));

            cycleViewPager.setCycle(true);// 设置循环
        } else {
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(this, imageBeans.get(i).saveLocation, i));
            }
            cycleViewPager.setCycle(false);//不循环

        }
        cycleViewPager.setData(views, imageBeans, mAdCycleViewListener);
        // setWheel follows the same more-than-one-banner rule as setCycle.
        if (imageBeans.size() > 1) {
            cycleViewPager.setWheel(true);
        } else {
            cycleViewPager.setWheel(false);
        }
        // 设置轮播时间
        cycleViewPager.setTime(6000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }
}
