package cc.miterio.bywl.owl.activity.camera;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.galdaria.onlineshopping.activity.GoodsInfoActivity;
import com.tutk.IOTC.CameraListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.xutils.common.util.LogUtil;

public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener,
        DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {

    private ActivityAgent activityAgent;
    private FrameLayout adView;
    private TextView bitRateTv;
    public TextView cameraTime;
    public TextView cameraTime1;
    private TextView closeAd;
    private Device device;
    private String deviceId;
    private TextView frameRateTv;
    protected View headView;
    private ImageView hintCancel;
    private TextView hintContent;
    private Intent intent;
    private boolean isLandscape;
    private LinearLayout llConnectAlert;
    private LinearLayout llGuide;
    public LinearLayout ll_currentTime;
    private LinearLayout ll_time;
    private CameraLandView mLandView;
    private MyMonitor monitor;
    private int oldPosition;
    private TextView onLineMode;
    private TextView onlineNumTv;
    private ImageView photoImg;
    private ImageView pointer;
    private XmTimeLineFragment portTimeLineFragment;
    private ProgressBar progressBar;
    private ImageView recordIV;
    private RelativeLayout rlRefresh;
    private SharedPreferences sharedPreferences;
    private ImageView snapshotIV;
    private ImageView speakIV;
    private View timeLine;
    private TextView tvRefresh;
    private Chronometer tv_timer;
    private ImageView videoQalityIV;
    private View view1;
    private View view2;
    private ImageView voiceIV;
    private boolean continueCount = true;
    private AdInfo adInfo;
    private Handler handler;
    private String curtime;
    public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener;

    RelativeLayout monitorLayout;

    FrameLayout lin_bottom;
    LinearLayout lin_rate;
    /**
     * 是否是回放状态
     */
    private boolean playingBack;

    private TextView countdownView;

    private TextView countdown;
    private ImageView imgEdit, imgBack, imgLock;
    private ViewPager mViewPager;
    private LinearLayout llCameraBottom;
    private ImageView imgTop, imgBottom, imgLeft, imgRight;
    private LinearLayout llTop, llBottom, llLeft, llRight;
    private ImageView imgIconTop, imgIconLeft, imgIconBottom, imgIconRight;
    private ImageView imgBottomLeft, imgBottomRight;
    private ImageView imgLight1, imgLight2;
    private TextView tvLight1, tvLight2;
    private TextView tvTop, tvBottom, tvLeft, tvRight;

    private List<ImageView> imgList = new ArrayList<ImageView>();


    /**
     * execute before onCreate
     * @param savedInstanceState
     */
    private void setActivityAgent(Bundle savedInstanceState) {
        if (activityAgent == null && !TextUtils.isEmpty("cc.miterio.bywioi.activity.ActivityAgentImpl")) {
            try {
                activityAgent = (ActivityAgent) Class.forName("cc.miterio.bywioi.activity.ActivityAgentImpl").newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (activityAgent != null) {
            activityAgent.onGetActivityInstance(this);
            activityAgent.beforeOnCreate(savedInstanceState);
        }
    }

    class CameraPagerAdapter extends PagerAdapter {

        List<View> viewList = new ArrayList<View>();

        public void addData(View... views) {

            for (View v : views) {
                viewList.add(v);
            }
            notifyDataSetChanged();

        }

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

            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.removeView(viewList.get(position));
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    }

    private void setUpPortraitLayout() {
        int[] temp = PhoneUtil.getScreenPixels(this);
        LayoutInflater inflater = this.getLayoutInflater();
        view1 = inflater.inflate(R.layout.camera_bottom_left, null);
        view2 = inflater.inflate(R.layout.camera_bottom_right, null);
        monitor = (MyMonitor) findViewById(R.id.monitor);
        monitor.setFixXY(true);// 设置非软解锁定宽高比
        rlRefresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        rlRefresh.setOnClickListener(this);
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);

        // 广告图
        photoImg=(ImageView) findViewById(R.id.photoImg);
        photoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                    //跳转
                    String linkUrl=adInfo.getLinkUrl();
                    if(!linkUrl.contains("http://www.shop-host.example/")){
                        linkUrl=linkUrl+"?appId="+ Constant.APPID+"&accessToken="+ MicroSmartApplication.getInstance().getAccessToken(2)+"&appKey="+Constant.APPKEY;
                        Intent intent = new Intent(CameraMonitorActivityEx.this, EnjoyboonActivity.class);
                        intent.putExtra("url", linkUrl);
                        startActivity(intent);
                    }else {
                        String goodsId=linkUrl.split("id=")[1];
                        Intent intent = new Intent(CameraMonitorActivityEx.this, GoodsInfoActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        startActivity(intent);
                    }

                }
            }
        });

        adView = (FrameLayout) findViewById(R.id.adView);

        closeAd = (TextView) findViewById(R.id.closeAd);
        closeAd.setOnClickListener(this);
        countdown = (TextView) findViewById(R.id.countdown);
        countdownView = (TextView) findViewById(R.id.countdownView);
        cameraTime = (TextView) findViewById(R.id.cameraTime);
        cameraTime1 = (TextView) findViewById(R.id.cameraTime1);
        recordIV = (ImageView) view1.findViewById(R.id.iv_btn_record);
        videoQalityIV = (ImageView) view1.findViewById(R.id.iv_btn_video_quality);
        voiceIV = (ImageView) view1.findViewById(R.id.iv_btn_voice);
        timeLine = findViewById(R.id.time_line_container);
        snapshotIV = (ImageView) view1.findViewById(R.id.iv_btn_snapshot);
        pointer = (ImageView) findViewById(R.id.pointer);
        speakIV = (ImageView) view1.findViewById(R.id.iv_btn_speak);
        bitRateTv = (TextView) findViewById(R.id.bit_rate);
        frameRateTv = (TextView) findViewById(R.id.frame_rate);
        frameRateTv.setVisibility(View.INVISIBLE);
        onlineNumTv = (TextView) findViewById(R.id.onlineNum);
        onLineMode = (TextView) findViewById(R.id.onlinemode);
        llGuide = (LinearLayout) findViewById(R.id.ll_guide);
        llGuide.setOnClickListener(this);
        tv_timer = (Chronometer) findViewById(R.id.tv_timer);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_currentTime = (LinearLayout) findViewById(R.id.ll_currentTime);
        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_layout);
        /** 竖屏下操作 */
        imgEdit = (ImageView) view2.findViewById(R.id.img_edit);
        imgEdit.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.vp_camera);
        imgBottomLeft = (ImageView) findViewById(R.id.img_bottom_left);
        imgBottomRight = (ImageView) findViewById(R.id.img_bottom_right);
        llCameraBottom = (LinearLayout) findViewById(R.id.llBottom);
        imgList.clear();
        imgList.add(imgBottomLeft);
        imgList.add(imgBottomRight);

        imgLight1 = (ImageView) view2.findViewById(R.id.img_light1);
        imgLight2 = (ImageView) view2.findViewById(R.id.img_light2);
        imgLight1.setOnClickListener(this);
        imgLight2.setOnClickListener(this);

        tvLight1 = (TextView) view2.findViewById(R.id.tvLight1);
        tvLight2 = (TextView) view2.findViewById(R.id.tvLight2);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(temp[0] * 2 / 15, temp[0] * 2 / 15);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(temp[0] * 2 / 15, temp[0] * 2 / 15);
        imgLight1.setLayoutParams(rl);
        imgLight2.setLayoutParams(rl);

        /** 四个箭头 */
        imgTop = (ImageView) view2.findViewById(R.id.img_top);
        imgLeft = (ImageView) view2.findViewById(R.id.img_left);
        imgRight = (ImageView) view2.findViewById(R.id.img_right);
        imgBottom = (ImageView) view2.findViewById(R.id.img_bottom);
        imgTop.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        imgBottom.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        imgIconLeft = (ImageView) view2.findViewById(R.id.img_meet);
        imgIconBottom = (ImageView) view2.findViewById(R.id.img_safe);
        imgIconRight = (ImageView) view2.findViewById(R.id.img_leave);
        imgIconTop = (ImageView) view2.findViewById(R.id.img_pwd);
        imgBack = (ImageView) view2.findViewById(R.id.img_back);
        imgLock = (ImageView) view2.findViewById(R.id.img_lock);

        llLeft = (LinearLayout) view2.findViewById(R.id.llLeft);
        llTop = (LinearLayout) view2.findViewById(R.id.llTop);
        llRight = (LinearLayout) view2.findViewById(R.id.llRight);
        llBottom = (LinearLayout) view2.findViewById(R.id.llBottom);
        tvLeft = (TextView) view2.findViewById(R.id.tv_left);
        tvBottom = (TextView) view2.findViewById(R.id.tv_bottom);
        tvRight = (TextView) view2.findViewById(R.id.tv_right);
        tvTop = (TextView) view2.findViewById(R.id.tv_top);

        imgLock.setOnClickListener(this);

        FrameLayout.LayoutParams back = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 2 / 5);
        back.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams lock = new FrameLayout.LayoutParams(temp[0] * 344 / 1450, temp[0] * 344 / 1450);
        lock.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 176 / 1450);
        top.gravity = Gravity.TOP;
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 176 / 1450);
        bottom.gravity = Gravity.BOTTOM;
        FrameLayout.LayoutParams left = new FrameLayout.LayoutParams(temp[0] * 176 / 1450, temp[0] * 2 / 5);
        left.gravity = Gravity.LEFT;
        FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(temp[0] * 176 / 1450, temp[0] * 2 / 5);
        right.gravity = Gravity.RIGHT;

        FrameLayout.LayoutParams edit = new FrameLayout.LayoutParams(temp[0] * 4 / 45, temp[0] * 4 / 45);
        edit.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        edit.setMargins(0, 0, 10, 0);

        FrameLayout.LayoutParams top1 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 126 / 1450);
        top1.gravity = Gravity.TOP;
        FrameLayout.LayoutParams bottom1 = new FrameLayout.LayoutParams(temp[0] * 2 / 5, temp[0] * 126 / 1450);
        bottom1.gravity = Gravity.BOTTOM;
        FrameLayout.LayoutParams left1 = new FrameLayout.LayoutParams(temp[0] * 126 / 1450, temp[0] * 2 / 5);
        left1.gravity = Gravity.LEFT;
        FrameLayout.LayoutParams right1 = new FrameLayout.LayoutParams(temp[0] * 126 / 1450, temp[0] * 2 / 5);
        right1.gravity = Gravity.RIGHT;
        imgEdit.setLayoutParams(edit);

        imgBack.setLayoutParams(back);
        imgLock.setLayoutParams(lock);
        imgTop.setLayoutParams(top);
        llTop.setLayoutParams(top1);
        llTop.setGravity(Gravity.CENTER);

        imgBottom.setLayoutParams(bottom);
        llBottom.setLayoutParams(bottom1);
        llBottom.setGravity(Gravity.CENTER);

        imgLeft.setLayoutParams(left);
        llLeft.setLayoutParams(left1);
        llLeft.setGravity(Gravity.CENTER);

        imgRight.setLayoutParams(right);
        llRight.setLayoutParams(right1);
        llRight.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llCenter = new LinearLayout.LayoutParams(temp[0] * 56 / 1450, temp[0] * 56 / 1450);

        imgIconLeft.setLayoutParams(llCenter);
        imgIconBottom.setLayoutParams(llCenter);
        imgIconRight.setLayoutParams(llCenter);
        imgIconTop.setLayoutParams(llCenter);

        progressBar.setVisibility(View.VISIBLE);

        /** 为支架，广告图 */
        if ("zhijia".equals("zhijia")) {
            if (adInfo != null) {
                if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
                    ImageUtil.getInstance().displayImage(this, photoImg, adInfo.getFileLocation(), R.drawable.banner_default);
                    hintAdLayout(false);
                    countdownView.setVisibility(View.VISIBLE);
                    // 一秒后发送倒计时消息
                    handler.sendEmptyMessageDelayed(-1, 1000);
                } else {
                    hintAdLayout(true);
                    if (handler != null) {
                        continueCount = false;
                        handler.removeMessages(-1);
                    }
                }
            } else {
                hintAdLayout(true);
                if (handler != null) {
                    continueCount = false;
                    handler.removeMessages(-1);
                }
            }
        } else {
            hintAdLayout(true);
            if (handler != null) {
                continueCount = false;
                handler.removeMessages(-1);
            }
        }

        recordIV.setOnClickListener(this);
        videoQalityIV.setOnClickListener(this);
        snapshotIV.setOnClickListener(this);
        voiceIV.setOnClickListener(this);
        pointer.setOnClickListener(this);
        speakIV.setOnTouchListener(this);

        llConnectAlert = (LinearLayout) findViewById(R.id.ll_connect);
        hintCancel = (ImageView) findViewById(R.id.hint_cancel);
        hintCancel.setOnClickListener(this);
        hintContent = (TextView) findViewById(R.id.hint_content);

        if (sharedPreferences.getBoolean("isFirstGointoCamera", true) && !"zhijia".equals("amy")) {
            llGuide.setVisibility(View.VISIBLE);
        } else {
            llGuide.setVisibility(View.GONE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstGointoCamera", false);
        editor.commit();

        CameraPagerAdapter pagerAdapter = new CameraPagerAdapter();

        if (deviceId.contains("00F2") || deviceId.contains("00F3")) {
            FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
            if (portTimeLineFragment == null) {
                portTimeLineFragment = new XmTimeLineFragment();
            }
            try {
                ts.replace(R.id.time_line_container, portTimeLineFragment, "TimeLinePort");
                ts.commitAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.e("portReplace:" + e.getMessage());
            }
            portTimeLineFragment.setCurCameraId(device.getUid());
            portTimeLineFragment.setOnTimeSelectedListener(onTimeSelectedListener);
            llCameraBottom.setVisibility(View.VISIBLE);
            mViewPager.removeAllViews();
            pagerAdapter.addData(view1, view2);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    imgList.get(oldPosition).setImageResource(R.drawable.camera_bottom);
                    imgList.get(position).setImageResource(R.drawable.camera_bottom_select);
                    oldPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else if (deviceId.contains("00F1")) {
            FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
            if (portTimeLineFragment == null) {
                portTimeLineFragment = new XmTimeLineFragment();
            }
            try {
                ts.replace(R.id.time_line_container, portTimeLineFragment, "TimeLinePort");
                ts.commitAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.e("portReplace:" + e.getMessage());
            }
            portTimeLineFragment.setCurCameraId(device.getUid());
            portTimeLineFragment.setOnTimeSelectedListener(onTimeSelectedListener);
            llCameraBottom.setVisibility(View.GONE);
            pagerAdapter.addData(view1);
            mViewPager.setAdapter(pagerAdapter);
        } else {
            timeLine.setVisibility(View.GONE);
            llCameraBottom.setVisibility(View.GONE);
            pagerAdapter.addData(view1);
            mViewPager.setAdapter(pagerAdapter);
        }

        showBindDevice();
        showBindScene();

    }

    private void changeLands() {
        if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
            stopSpeaking(mLandView.getSpeakIV());
            isLandscape = false;
            mLandView.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            lin_rate.setVisibility(View.VISIBLE);
            lin_bottom.setVisibility(View.VISIBLE);
            pointer.setVisibility(View.VISIBLE);
            // 退出全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            stopSpeaking(speakIV);
            isLandscape = true;
            mLandView.setVisibility(View.VISIBLE);
            headView.setVisibility(View.GONE);
            lin_rate.setVisibility(View.GONE);
            lin_bottom.setVisibility(View.GONE);
            pointer.setVisibility(View.GONE);
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Calendar calendar=Calendar.getInstance();
        Date date=DateUtils.parseDate("yyyy.MM.dd HH:mm:ss",curtime);
        calendar.setTime(date);
        portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());
        if (playingBack) {
            portTimeLineFragment.clearTimelineTipstr();
        } else {
            portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
        }
        portTimeLineFragment.refreshLayout();
    }
}
