/*
 * Shows the launch screen, choosing between a first-run guide pager, an ad splash with a skip
 * countdown, or going straight to the login or main screen. onCreate reads the saved login state
 * and the user row, then initLayout picks the path; every path ends in initLoad,
 * enterLoginActivity or the ad page, and each of these finishes this activity. The Handler drives
 * a once-per-second countdown shared through initTimeCount and continueCount, and nulling the
 * handler both stops the countdown and makes enterMainActivity start immediately instead of after
 * a delay. A network request refreshes the stored ad list, which only affects later launches.
 */
package cc.miterio.bywioi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.NumericUtil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.view.X5WebView;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.event.LoadImageEvent;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

/**
 * 应用加载界面
 */
public class LoadActivity extends Activity {


    private static final int REFRESH = 1;
    private static final int ERROR = 2;
    private Context context;
    private SharedPreferences sharedPreferences;
    private String FILE_NAME = Constant.FILE_NAME;
    private final String TAG = LoadActivity.class.getSimpleName();
    private String isAutoLogin;
    private User user;
    private String u_id;
    public static LinearLayout ll_dots;
    private RelativeLayout countdownView;
    private TextView countdown;
    private MicroSmartApplication app;
    private UserDao userDao;
    private AdInfoDao adInfoDao;
    public int length;
    public int maginleft;
    public int maginTop;
    public int phonewidth;
    private boolean isShowGuide;
    /**
     * Seconds shown on the skip badge before loading continues automatically; countNum counts it
     * down to 0.
     */
    private int initTimeCount = 3;
    /**
     * Cleared when the countdown reaches 0 or the user skips or opens the ad, so the handler stops
     * rescheduling ticks.
     */
    private boolean continueCount = true;
    /**
     * Starts as an empty AdInfo so the click and image checks below see no link and no file when
     * the database has no matching ad.
     */
    private AdInfo adInfo = new AdInfo();
    private ImageView loadImg;
    public static final String APP_KEY = "YOUR_APP_KEY";
    private X5WebView mWebView;

    /**
     * Picks the splash ad from locally stored ads for this u_id: with one entry it is used
     * directly, with several the index comes from NumericUtil.getRandom(size, 0); with none adInfo
     * keeps its empty default.
     */
    private void setADInfo() {
        List<AdInfo> list = adInfoDao.queryLoadAdList("0",u_id);
        if(list.size()!=0) {
            int number;
            if(list.size()==1) {
                number = 0;
            }else {
                number = NumericUtil.getRandom(list.size(), 0);
            }
            adInfo = list.get(number);
        }
    }

    /**
     * Each -1 message is one countdown tick; the handler re-posts itself every 1000 ms while
     * continueCount stays true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The field can be set to null by a skip or ad click while a message is already being
            // delivered, so it is checked before use.
            if(handler!=null) {
                switch (msg.what) {
                    case -1:
                        countNum();
                        if(continueCount) {
                            handler.sendEmptyMessageDelayed(-1, 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * Trace from 3: ticks show 2s, 1s, then 0s, at which point counting stops and initLoad runs,
     * about 3 seconds after the first post.
     */
    private void countNum() {
        this.initTimeCount--;
        countdown.setText(this.initTimeCount + "s");
        if(this.initTimeCount==0) {
            continueCount = false;
            initLoad();
        }
    }

    /**
     * Shows the guide layer with its three indicator images; the Guide's click listener is the
     * only way out of this path.
     */
    private void showGuide() {
        ImageView[] ivs = {(ImageView) this.findViewById(R.id.a_iv), (ImageView) this.findViewById(R.id.b_iv), (ImageView) this.findViewById(R.id.c_iv)};
        this.findViewById(R.id.guide_rl).setVisibility(View.VISIBLE);

        if("zhijia".equals("amy")) {
            findViewById(R.id.ll_dots).setVisibility(View.GONE);
        }

        new Guide(context, (ViewPager) findViewById(R.id.guide_vp),ivs , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false makes onCreate read isShowGuide as false on the next launch, so
                // the guide appears only until it is completed once; commit writes synchronously
                // before navigation.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isShowGuide", false);
                editor.commit();
                initLoad();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why both window calls come
        // first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_load);
        AppManager.getAppManager().addActivity(this);
        EventHelper.registerEvent(this);
        // The application context is used for the DAOs and intents, so they do not hold this
        // activity.
        context = MicroSmartApplication.getInstance();
        app = MicroSmartApplication.getInstance();
        this.app.setLoading(false);
        userDao = new UserDao(this.context);
        adInfoDao = new AdInfoDao(this.context);
        phonewidth = PhoneUtil.getViewWandH(this)[0];
        // Sizes the skip badge relative to a 640-wide design: on a 1080 px wide screen length is
        // 135, maginleft 877 and maginTop 67, integer division truncating each.
        length = phonewidth*80/640;
        maginleft = phonewidth*520/640;
        maginTop = phonewidth*40/640;
        sharedPreferences = this.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        isAutoLogin = sharedPreferences.getString("isAutoLogin", "false");
        // An empty u_id means no saved account; selectbyu_id is still called with it, and every
        // later branch checks u_id before relying on user.
        u_id = sharedPreferences.getString("u_id", "");
        user = userDao.selectbyu_id(u_id);
        isShowGuide = sharedPreferences.getBoolean("isShowGuide",true);
        if("zhijia".equals("zhijia")) {
            initLayout();
        }
        // The permission request runs alongside the splash flow; a denial only shows a dialog and
        // does not stop navigation.
        requestPer();

    }

    private void requestPer(){
        PermissionManager.requestEachCombined(this, new PermissionManager.PermissionListener() {
            @Override
            public void onGranted(String permissionName) {
            }

            @Override
            public void onDenied(final String permissionName) {
                PermissionDialogUtil.showDeniedDialog(LoadActivity.this, permissionName);
            }

            @Override
            public void onDeniedWithNeverAsk(String permissionName) {
                PermissionDialogUtil.showDeniedDialog(LoadActivity.this, permissionName);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Decision order: guide first if not yet completed, then login when there is no account or
     * auto-login is off, otherwise the auto-login splash with an optional ad.
     */
    private void initLayout() {
        setADInfo();
        countdownView = (RelativeLayout) this.findViewById(R.id.countdownView);
        if(isShowGuide){
            countdownView.setVisibility(View.GONE);
            this.showGuide();
        }else{
            if(TextUtils.isEmpty(u_id)){
                //登录界面
                enterLoginActivity();
            }else{
                if(!isAutoLogin.equals("true")){
                    //登录界面
                    enterLoginActivity();
                }else{
                    // The stored session is copied into the application only when a token exists;
                    // initLoad repeats a stricter check that also rejects an empty token.
                    if (user != null&&user.getAccessToken()!=null) {
                        app.setU_id(u_id);
                        app.setCurrentUser(user);
                        app.setAccessToken(user.getAccessToken());
                    }

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(length, length);
                    params.setMargins(maginleft, maginTop, 0, 0);
                    countdownView.setLayoutParams(params);
                    // Skip button: removing pending messages prevents a later tick from calling
                    // initLoad a second time, and nulling the handler makes enterMainActivity
                    // start the main screen without its 200 ms delay.
                    countdownView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(handler!=null) {
                                handler.removeCallbacksAndMessages(null);
                                handler = null;
                            }
                            continueCount = false;
                            initLoad();
                        }
                    });
                    countdown = (TextView) this.findViewById(R.id.countdown);
                    loadImg = (ImageView) this.findViewById(R.id.loadImg);


                    // Tapping the splash does nothing unless the ad has a link; otherwise it stops
                    // the countdown the same way as skipping and opens the ad page instead of
                    // continuing the load.
                    loadImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(adInfo.getLinkUrl())) {
                                if(handler!=null) {
                                    handler.removeCallbacksAndMessages(null);
                                    handler = null;
                                }
                                continueCount = false;
                                finish();
                                String url = adInfo.getLinkUrl();
                                // For links recognised by Constant.isOwnLink, the app id, access
                                // token and app key are appended as a query string, so the URL is
                                // expected to have no query of its own.
                                if (Constant.isOwnLink(url)) {
                                    url+= "?appId="+Constant.APPID+"&accessToken="+MicroSmartApplication.getInstance().getAccessToken(2)+"&appKey="+Constant.APPKEY;
                                }
                                Intent intent = new Intent(context,
                                        AdInfoActivity.class);
                                intent.putExtra("url", url);
                                // Type tells AdInfoActivity it was opened from the launch screen.
                                intent.putExtra("Type", "LoadActivity");
                                LoadActivity.this.startActivity(intent);

                            }
                        }
                    });
                    if(!TextUtils.isEmpty(u_id)) {
                        // The countdown is started only when a stored ad image exists; without one
                        // the badge is hidden and loading continues at once.
                        if (!TextUtils.isEmpty(adInfo.getFileLocation())) {
                            ImageUtil.getInstance().displayImage(this, loadImg, adInfo.getFileLocation(), R.drawable.load_background);
                            countdownView.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(-1, 1000);
                        } else {
                            countdownView.setVisibility(View.GONE);
                            initLoad();
                        }
                        // Refreshes the ad list from the server; the result is only written to the
                        // database, since the splash already shown came from setADInfo's earlier
                        // query, so new ads appear on a later launch. Failures are ignored.
                        CameraRequestUtil.advert(MicroSmartApplication.getInstance().getAccessToken(1), new BaseRequestCallBack<JSONObject>(JSONObject.class) {
                            @Override
                            public void successCallBack(JSONObject result) {
                                int code = result.getIntValue("errorCode");
                                // Only errorCode 0 is processed; the four ad sections found in
                                // result are merged into one list and inserted together.
                                if(code == 0) {
                                    List<AdInfo> infoList = new ArrayList<AdInfo>();
                                    JSONObject object = result.getJSONObject("result");
                                    if (object.containsKey("appBoot")) {
                                        JSONArray array = object.getJSONArray("appBoot");
                                        if(array.size()!=0) {
                                            analyAdInfos(infoList,array);
                                        }
                                    }
                                    if (object.containsKey("appBanner")) {
                                        JSONArray array = object.getJSONArray("appBanner");
                                        if(array.size()!=0) {
                                            analyAdInfos(infoList,array);
                                        }

                                    }
                                    if (object.containsKey("pageTile")) {
                                        JSONArray array = object.getJSONArray("pageTile");
                                        if(array.size()!=0) {
                                            analyAdInfos(infoList,array);
                                        }
                                    }
                                    if (object.containsKey("mvInsertion")) {
                                        JSONArray array = object.getJSONArray("mvInsertion");
                                        if(array.size()!=0) {
                                            analyAdInfos(infoList,array);
                                        }

                                    }
                                    adInfoDao.insAdInfos(infoList);
                                }
                            }

                            @Override
                            public void failureCallBack(String result) {
                            }
                        });
                    }else {
                        countdownView.setVisibility(View.GONE);
                        initLoad();
                    }
                }
            }
        }
    }

    //判断该用哪一种
    private void initLoad() {
        // Final routing: the main screen is reached only with a saved u_id, a stored user whose
        // access token is non-null and non-empty, and auto-login set to "true"; every other case
        // goes to login.
        if (TextUtils.isEmpty(u_id)) {// 没有帐号，跳转到登录界面
            enterLoginActivity();
        } else if (user != null&&user.getAccessToken()!=null&&!"".equals(user.getAccessToken())) {// 数据库中的用户有accessToken
            // 判断用户是手动登录还是自动登录
            if (!isAutoLogin.equals("true")) {
                // 需要手动登录，跳转到登录界面
                enterLoginActivity();
            } else {
                        // 自动登录->主页面
                enterMainActivity();
            }
        } else {
            // 用户没登录过
            enterLoginActivity();
        }
    }
    /**
     * Converts each JSON element into an AdInfo, copying its fields as strings and tagging it with
     * the current u_id, the same value setADInfo passes to queryLoadAdList; elements are cast to
     * JSONObject, so a non-object entry would throw.
     */
    private void analyAdInfos(List<AdInfo> infoList,JSONArray array ) {
        if(array.size()!=0){
            for(int i=0;i<array.size();i++){
                JSONObject object = (JSONObject) array.get(i);
                AdInfo adInfo = new AdInfo();
                adInfo.setAdId(object.getString("id"));
                adInfo.setAdProduct(object.getString("adProduct"));
                adInfo.setAdPosition(object.getString("adPosition"));
                adInfo.setAdTheme(object.getString("adTheme"));
                adInfo.setImgScale(object.getString("imgScale"));
                adInfo.setFileLocation(object.getString("fileLocation"));
                adInfo.setFileSuffix(object.getString("fileSuffix"));
                adInfo.setLinkUrl(object.getString("linkUrl"));
                adInfo.setUsername(u_id);
                infoList.add(adInfo);
            }
        }
    }

    /**
     * Finishing here keeps the launch screen out of the back stack behind login.
     */
    private void enterLoginActivity() {
        LogUtil.d("enterLoginActivity()");
        Intent intent = new Intent(LoadActivity.this, LoginActivity.class);
        startActivity(intent);
        LoadActivity.this.finish();
    }

    private void enterMainActivity() {
        // Calls updAllOutletStatus with -1 for this user's outlets before the main screen opens.
        new WifiDevicesDao(context).updAllOutletStatus(-1,u_id);
        // A null handler means the countdown was already cancelled, so the main screen starts
        // immediately; otherwise the start is posted 200 ms later, and onDestroy clearing the
        // handler would cancel it.
        if(handler==null){
            Intent intent=new Intent(LoadActivity.this,MainActivity.class);
            startActivity(intent);
            this.finish();
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(LoadActivity.this,MainActivity.class);
                    startActivity(intent);
                    LoadActivity.this.finish();
                }
            },200);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy()");
        // Undoes the registrations made in onCreate: the AppManager entry and the event
        // subscription.
        AppManager.getAppManager().finishActivity(this);
        EventHelper.unregisterEvent(this);
        // Drops any pending tick or delayed start so nothing runs after the activity is gone.
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe
    public void onEvent(LoadImageEvent event){

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
