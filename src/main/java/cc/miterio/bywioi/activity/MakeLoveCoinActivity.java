/*
 * Runs the screen for earning love coins. initData reads comma-separated banner image and link
 * lists from SharedPreferences and fills imageBeans, which feeds both a ViewPager with dot
 * indicators and a CycleViewPager fragment. A Handler message loop moves the ViewPager forward
 * every 1500 ms until onDestroy clears it. The three buttons open the store page with an access
 * token, open a camera screen chosen by how many devices the DAO returns, or fetch share content
 * and hand it to OnekeyShare for WeChat Moments. When no camera is found, a PopupWindow prompt
 * dims the window and offers the store.
 */
package cc.miterio.bywioi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.BannerImageBean;
import cc.miterio.bywioi.bo.WechatContent;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.adapter.BannerAdapter;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.Constants;
import cc.miterio.bywioi.util.LoveCoinUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.CycleViewPager;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 赚爱心币界面
 */
@ContentView(R.layout.activity_make_coin)
public class MakeLoveCoinActivity extends BaseActivity {
    private static final String TAG = "MakeLoveCoinActivity";
    // 轮播图
    @ViewInject(R.id.fl_banner)
    private FrameLayout flBanner;
    @ViewInject(R.id.vp_banner)
    private ViewPager vpBanner;
    @ViewInject(R.id.ll_dots)
    private LinearLayout llDots;
    /**
     * 购买，查看
     */
    @ViewInject(R.id.tv_buy)
    private TextView tvBuy;
    @ViewInject(R.id.tv_watch)
    private TextView tvWatch;
    /**
     * 分享得爱心币
     */
    @ViewInject(R.id.tv_share)
    private TextView tvShare;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Comma-separated banner image locations, read from SharedPreferences under the key "ad";
     * adLink holds the matching link list in the same order.
     */
    private String ad;
    private String adLink;
    private BannerAdapter bannerAdapter;
    /**
     * Banner entries built in initData; the ViewPager, the dots, the cycle views and the
     * auto-scroll handler all read this list.
     */
    private List<BannerImageBean> imageBeans = new ArrayList<>();
    /**
     * One dot view per banner image, but only when there are at least two images; switchDot
     * indexes into it by page position.
     */
    private List<View> dotList = new ArrayList<>();
    private int currentIndex = 0;
    private boolean isRoll = false;
    private String FILE_NAME = Constant.FILE_NAME;
    /**
     * Pages handed to cycleViewPager; for more than one image it holds two extra wrap-around
     * copies (see setCycle).
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * 弹窗View
     */
    private View view;
    private PopupWindow popupWindow;
    private Dialog progDialog;
    /**
     * 广告位
     */
    private CycleViewPager cycleViewPager;
    private WifiDevicesDao wifiDevicesDao;
    /**
     * Int array from PhoneUtil.getScreenPixels; showLoveDialog uses its second element to size the
     * dialog title.
     */
    private int[] temp;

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
        return getString(R.string.love_27);
    }

    @Override
    public void initView() {
        temp = PhoneUtil.getScreenPixels(this);
        // The fragment is looked up here, and setCycle later dereferences it from initData, so
        // initView must run before initData.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
    }

    @Override
    protected void initData() {
        context = this;
        wifiDevicesDao = new WifiDevicesDao(this);
        progDialog = MyDialog.getMyDialog(this);
        sharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        // Both strings fall back to "" when missing; the check below then skips parsing and the
        // banner stays hidden.
        ad = sharedPreferences.getString("ad", "");
        adLink = sharedPreferences.getString("adLink", "");
        if (!TextUtils.isEmpty(ad) && !TextUtils.isEmpty(adLink)) {
            imageBeans.clear();
            String[] ads = ad.split(",");
            String[] links = adLink.split(",");
            // Entries are paired by index, so parsing happens only when both lists have the same
            // count; otherwise imageBeans stays empty. Example: ad "u1,u2" with adLink "empty,l2"
            // gives two beans, the first with an empty link and the second linking to l2.
            if (ads.length == links.length) {
                for (int i = 0; i < ads.length; i++) {
                    String url = ads[i];
                    String link;
                    // The literal "empty" marks a banner with no link; it becomes "", which the
                    // cycle click listener treats as not clickable.
                    if (TextUtils.equals(links[i], "empty")) {
                        link = "";
                    } else {
                        link = links[i];
                    }
                    BannerImageBean bannerImageBean = new BannerImageBean();
                    bannerImageBean.linkUrl = link;
                    bannerImageBean.saveLocation = url;
                    LogUtil.e(TAG + "linkUrl:" + link + ",saveLocation:" + url);
                    imageBeans.add(bannerImageBean);
                }
            }
        }
        if (imageBeans.size() > 0) {
            flBanner.setVisibility(View.VISIBLE);
            bannerAdapter = new BannerAdapter(context, imageBeans, false);
            vpBanner.setAdapter(bannerAdapter);
            // Keeps the dot indicator in step with the page the user or the handler lands on.
            vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    switchDot(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The dots must exist before the first switchDot call, and setCycle needs
            // bannerAdapter, so these steps follow the adapter setup.
            initDot();
            bannerAdapter.notifyDataSetChanged();
            setCycle();
            vpBanner.setCurrentItem(0);
            startAutoScroll();
        } else {
            // INVISIBLE rather than GONE, so the banner area keeps its space in the layout.
            flBanner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 修改小点位置
     *
     * @param position 下标
     */
    private void switchDot(int position) {
        // Highlights only the dot whose index equals position. With fewer than two images dotList
        // is empty and the loop does nothing.
        for (int i = 0; i < dotList.size(); i++) {
            dotList.get(i).setBackgroundResource(i == position ? R.drawable.banner_select : R.drawable.banner_unselect);
        }
    }

    /**
     * 开启轮播图切换
     */
    private void startAutoScroll() {
        isRoll = true;
        sendScrollMessage(1500);
    }

    /**
     * 周期性切换
     *
     * @param delayTimeInMills 延迟
     */
    private void sendScrollMessage(long delayTimeInMills) {
        // Removing any pending what=0 message first keeps at most one scroll message queued,
        // however often this is called.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    @Event({R.id.tv_buy, R.id.tv_watch, R.id.tv_share})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                //去商城
                Intent intent = new Intent(context, EnjoyboonActivity.class);
                String token = MicroSmartApplication.getInstance().getAccessToken(2);
                intent.putExtra("url", LoveCoinUtil.CAMERA_DETAIL + token);
                startActivity(intent);
                break;
            case R.id.tv_watch:
                //看家
                List<WifiDevices> wifiDevices = wifiDevicesDao.queryAllOutletsByType(MicroSmartApplication.getInstance().getU_id(), ("('7')"), "");
                // Branches on how many devices the DAO returns: more than one opens the list
                // screen and finishes this activity, exactly one opens the monitor for that
                // device's uid, and zero or null shows the store prompt.
                if (wifiDevices != null) {
                    if (wifiDevices.size() > 1) {
                        intent = new Intent(mContext, SeeCameraListActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (wifiDevices.size() == 1) {
                        intent = new Intent(context, CameraMonitorActivityEx.class);
                        intent.putExtra("intent_uid", wifiDevices.get(0).getUid());
                        startActivity(intent);
                    } else {
                        //提示去商城购买
                        showLoveDialog(context, mContext.getString(R.string.prompt), mContext.getString(R.string.love_31), mContext.getString(R.string.love_32), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, EnjoyboonActivity.class);
                                String token = MicroSmartApplication.getInstance().getAccessToken(2);
                                intent.putExtra("url", LoveCoinUtil.CAMERA_DETAIL + token);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    //提示去商城购买
                    showLoveDialog(context, mContext.getString(R.string.prompt), mContext.getString(R.string.love_31), mContext.getString(R.string.love_32), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EnjoyboonActivity.class);
                            String token = MicroSmartApplication.getInstance().getAccessToken(2);
                            intent.putExtra("url", LoveCoinUtil.CAMERA_DETAIL + token);
                            startActivity(intent);
                        }
                    });
                }
                break;
            case R.id.tv_share:
                // The progress dialog is dismissed in both callbacks before anything else, so it
                // closes on success, on a server error code and on request failure.
                MyDialog.show(this, progDialog);
                LoveCoinUtil.findContent(new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                    @Override
                    public void successCallBack(JSONObject result) {
                        MyDialog.dismiss(progDialog);
                        int code = result.getIntValue("errorCode");
                        // errorCode 0 means the share data sits under result."0". If either object
                        // is missing, nothing is shown and no toast appears.
                        if (code == 0) {
                            JSONObject jsonObject1 = result.getJSONObject("result");
                            if (jsonObject1 != null) {
                                JSONObject jsonObject = jsonObject1.getJSONObject("0");
                                if (jsonObject != null) {
                                    WechatContent wechatContent = new WechatContent();
                                    wechatContent.content = jsonObject.getString("content");
                                    wechatContent.linkUrl = jsonObject.getString("linkUrl");
                                    wechatContent.icon = jsonObject.getString("icon");
                                    showShare(context, WechatMoments.NAME, true, wechatContent);
                                }
                            }
                        } else if (code == 1122) {
                            RegisterErrorUtill.showPop(context, 1);
                        } else if (code == 1123) {
                            RegisterErrorUtill.showPop(context, 2);
                        } else {
                            //加载分享内容失败
                            ToastUtil.showToast(MakeLoveCoinActivity.this, R.string.love_81);
                        }
                    }

                    @Override
                    public void failureCallBack(String result) {
                        MyDialog.dismiss(progDialog);
                        //加载分享内容失败
                        ToastUtil.showToast(MakeLoveCoinActivity.this, R.string.love_81);
                    }
                });
                break;
        }
    }

    /**
     * 社会化分享
     *
     * @param context
     * @param platformToShare
     */
    public void showShare(Context context, String platformToShare, boolean showContentEdit, WechatContent wechatContent) {
        final OnekeyShare oks = new OnekeyShare();
        // Silent mode skips the edit page, so passing showContentEdit=true, as the share button
        // does, lets the user edit before sending.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.setTitle(wechatContent.content);
        oks.setUrl(wechatContent.linkUrl);
        oks.setImageUrl(wechatContent.icon);
        // Set to true just before the share UI opens; nothing in this class resets it.
        Constants.isFromLove = true;
        oks.show(context);
    }

    /**
     * 初始化小点点
     */
    private void initDot() {
        llDots.removeAllViews();
        dotList.clear();
        // A single image gets no dots. Each dot is 16×16 px with a 12 px right gap, and the first
        // starts selected to match page 0.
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
     * 提示弹窗
     *
     * @param context
     * @param top
     * @param tip
     * @param center
     */
    public void showLoveDialog(
            Context context,
            String top,
            String tip,
            String center,
            final View.OnClickListener clickListener) {
        // A fresh view and PopupWindow are built on every call, replacing the previous popupWindow
        // reference.
        view = LayoutInflater.from(context).inflate(R.layout.love_pop_dialog, null);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so they still reach the child views.
                return false;
            }
        });
        popupWindow = null;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
        final TextView title = (TextView) view.findViewById(R.id.hint_title);
        title.setText(top);
        // Multiplying before dividing keeps integer precision. Example: temp[1]=1000 gives
        // 1000*5/48 = 104, whereas dividing first would give 20*5 = 100.
        int itemHeight = temp[1] * 5 / 48;
        FrameLayout.LayoutParams params = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(params);
        final TextView textView = (TextView) view.findViewById(R.id.hint_content);
        textView.setText(tip);
        final TextView promptConfirm = (TextView) view.findViewById(R.id.hint_confirm);
        promptConfirm.setText(center);
        promptConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes and the window is undimmed before the caller's action runs, so
                // no dimmed window is left behind if that action starts another activity.
                dismissPop();
                clickListener.onClick(view);
            }
        });
        view.findViewById(R.id.img_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dims the whole activity window to 80% while the popup is shown; dismissPop restores it
        // to 1.
        backgroundAlpha(0.8f);
    }

    private void dismissPop() {
        // Alpha is restored only when a popup was actually showing, and popupWindow is nulled so a
        // second call does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            backgroundAlpha(1);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's own window, not of the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    // 初始化mAdCycleViewListener
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerImageBean info, int postion, View imageView) {
            // Clicks do anything only in cycle mode, which setCycle turns on only for more than
            // one image, and only when the banner has a non-empty link. The URL is the link, plus
            // LoveCoinUtil.getParameter for that link, plus the token.
            if (cycleViewPager.isCycle()) {
                if (!TextUtils.isEmpty(info.linkUrl)) {
                    Intent intent = new Intent(MakeLoveCoinActivity.this, EnjoyboonActivity.class);
                    String token = MicroSmartApplication.getInstance().getAccessToken(2);
                    intent.putExtra("url", info.linkUrl + LoveCoinUtil.getParameter(info.linkUrl) + token);
                    startActivity(intent);
                }
            }
        }
    };

    private void setCycle() {
        // For n>1 images, the last image is added before the real pages and the first after them,
        // giving n+2 views with the copies tagged n and n+1. Example with n=3: [img2, img0, img1,
        // img2, img0].
        if (imageBeans.size() > 1) {
            views.add(bannerAdapter.getImageView(this,
                    imageBeans.get(imageBeans.size() - 1).saveLocation, imageBeans.size()));
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(this, imageBeans.get(i).saveLocation, i));
            }
            views.add(bannerAdapter.getImageView(this, imageBeans.get(0).saveLocation, imageBeans.size() + 1));
            cycleViewPager.setCycle(true);
        } else {
            for (int i = 0; i < imageBeans.size(); i++) {
                views.add(bannerAdapter.getImageView(this, imageBeans.get(i).saveLocation, i));
            }
            cycleViewPager.setCycle(false);
        }
        cycleViewPager.setData(views, imageBeans, mAdCycleViewListener);
        // Automatic wheeling with the 6000 ms period set below is enabled under the same condition
        // as cycle mode.
        if (imageBeans.size() > 1) {
            cycleViewPager.setWheel(true);
        } else {
            cycleViewPager.setWheel(false);
        }

        // 设置轮播时间
        cycleViewPager.setTime(6000);
        // 设置指示器居中
        cycleViewPager.setIndicatorCenter();
    }

    @Override
    protected void onDestroy() {
        isRoll = false;
        // Drops all queued scroll messages so handleMessage never touches vpBanner after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Drives the ViewPager auto-scroll: each what=0 message moves one page and queues the next
     * message 1500 ms later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (handler != null) {
                switch (msg.what) {
                    case 0:
                        // 切换到下一页并继续轮播
                        if (imageBeans.size() > 0) {
                            // The modulo wraps back to the first page. With 3 images the pages go
                            // 0→1→2→0.
                            vpBanner.setCurrentItem((vpBanner.getCurrentItem() + 1) % imageBeans.size());
                            sendScrollMessage(1500);
                        } else {
                            // With no images, no new message is queued, so the loop stops.
                            isRoll = false;
                        }
                        break;
                }
            }
        }
    };
}
