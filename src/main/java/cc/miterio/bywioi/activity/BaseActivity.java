/*
 * Abstract base for the app's screens. onCreate optionally builds an ActivityAgent by reflection,
 * registers the activity with the task lists and the event helper, runs the subclass hooks
 * initView and initData, then wires the title bar from setLeftId, setRightId and setTitle. A
 * ScreenObserver sends screen on/off changes to handlers that may open
 * UnlockGesturePasswordActivity when the current user's gesture flag is the string "true". The
 * lifecycle methods share a boolean stored under ISFOREGROUND_KEY in the SPNAME preferences:
 * onStop can write false, and the next onStart or onResume that reads false restarts device work,
 * may call verify, and writes true again.
 */
package cc.miterio.bywioi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.activity.ActivityAgent;
import cc.miterio.base.application.BaseApplication;
import cc.miterio.base.event.BaseEvent;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.AnimUtil;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.widget.LoadingDialog;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.core.MessageManage;
import cc.miterio.bywioi.mina.IService;
import cc.miterio.bywioi.mina.ScreenObserver;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {
    public String LOGTAG = "BaseActivity";
    protected BaseActivity CTX = this;

    protected InputMethodManager imm;
    /**
     * Created during construction with no Looper argument, so it posts to the looper of the
     * constructing thread, which for an activity is the main thread.
     */
    protected Handler mHandler = new Handler();
    private boolean swipeBack = false;
    /**
     * The same weak reference is passed to BaseApplication.pushTask in onCreate and to removeTask
     * in onDestroy, so both calls see this exact object.
     */
    private WeakReference<Activity> act = null;
    /**
     * Read only in onCreate after initView and initData, so a subclass must call
     * setKeepPortrait(false) before or inside those hooks to keep another orientation.
     */
    private boolean keepPortrait = true;
    /**
     * Key in the SPNAME file: false is written by onStop, and true is written by onStart or
     * onResume once they have handled a false value.
     */
    String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";


    protected Context mContext;
    public MicroSmartApplication mApplication;
    public TextView title_content;
    protected View headView;
    /**页面正在加载的提示**/
    protected Dialog mProgressDialog;
    protected ProgressUtils progressUtils;
    private ActivityAgent activityAgent;
    private View title_back;
    protected View title_more;
    private ScreenObserver mScreenObserver;
    /**
     * Assigned only in MyServiceConnection.onServiceConnected; onResume and onPause skip their
     * service calls while it is null.
     */
    private IService iService = null;
    private MyServiceConnection conn = null;
    /**
     * Casts the received binder to IService, so a binder of any other type throws
     * ClassCastException on connect.
     */
    class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iService = (IService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }
    /**
     * Holds either the stored preference value (onStart, onResume) or the result of an application
     * background check (screen handlers, onStop); the screen-on handler acts only while it is
     * true.
     */
    boolean isForeGround = true;
    private  String SPNAME="SPNAME";
    /**
     * Created in init during onCreate; onStart, onResume and both screen handlers query it for the
     * current user's row.
     */
    private UserDao userDao;
    private boolean isVerify=true;


    protected View getRightView() {
        return title_more;
    }

    /**
     * Order matters: the agent gets beforeOnCreate before super.onCreate and onCreate last,
     * injection and init run before initView and initData so subclasses see injected views,
     * preferences and the DAO, and the title bar is wired after initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (activityAgent == null) {
            // If loading or instantiating this class fails, the stack trace is printed,
            // activityAgent stays null and every agent call in this class is skipped.
            String agentImplName = "cc.miterio.bywioi.activity.ActivityAgentImpl";
            if (!TextUtils.isEmpty(agentImplName)) {
                try {
                    activityAgent = (ActivityAgent) Class.forName(agentImplName).newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if (activityAgent != null) {
            activityAgent.onGetActivityInstance(this);
            activityAgent.beforeOnCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        conn = new MyServiceConnection();
         mApplication =  MicroSmartApplication.getInstance();
        // Captured once at creation; doSomethingOnScreenOn compares this stored value, not the top
        // activity at the moment the screen turns on.
        currentPackageName =mApplication.getTopActivity();
        AnimUtil.slideInFromRight(this);// 针对右滑操作
        act = new WeakReference<Activity>(this);
        BaseApplication.pushTask(act);

        mContext = this;
        x.view().inject(this);
        // The Constant.FILE_NAME file holds isTop and isSetHeadPasswordFirst; the foreground flag
        // lives in the separate SPNAME file.
        sharedPreferences = getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE);
        init();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        EventHelper.registerEvent(this);
        AppManager.getAppManager().addActivity(this);

        progressUtils = ProgressUtils.getInstance(this);

        initView();
        initData();

        // Forces portrait unless a subclass cleared keepPortrait; the orientation request is
        // skipped when it is already portrait.
        if (keepPortrait && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initTitleView();

        if (activityAgent != null) {
            activityAgent.onCreate(savedInstanceState);
        }
    }


    /**
     * A String value replaces the layout view with a white, centred 18sp TextView; Integer 1 keeps
     * the layout's view; 0 hides it with GONE; any other Integer is set as an image resource, so
     * the layout view must be an ImageView. Any other type fails the Integer cast. setLeftId and
     * setRightId are called several times and should return the same value each time. Example:
     * ChangePhoneActivity returns "" on the right, so title_more becomes an empty TextView that
     * still receives clicks.
     */
    protected void initTitleView() {
        title_back = findViewById(R.id.title_back);//  标题左边按钮
        title_more = findViewById(R.id.title_more);//  标题右边按钮
        title_content = (TextView) findViewById(R.id.title_content);//  标题
        if (setLeftId() instanceof String) {// 替换成TextView
            TextView back = new TextView(this);
            back.setText((String) setLeftId());
            back.setGravity(Gravity.CENTER);
            back.setTextColor(Color.WHITE);
            back.setTextSize(18);
            // changeView inserts the replacement at child index 1 of the old view's parent,
            // reusing its layout params, whatever position the old view held.
            title_back = changeView(title_back, back, 1);

        } else {
            if (((Integer) setLeftId()) == 1) {  //不用设置图标  已经加载  图标无误
            } else if (((Integer) setLeftId()) == 0) {
                title_back.setVisibility(View.GONE);
            } else {
                ((ImageView) title_back).setImageResource((Integer) setLeftId());
            }
        }
        if (setRightId() instanceof String) {// 替换成TextView
            TextView right = new TextView(this);
            right.setText((String) setRightId());
            right.setGravity(Gravity.CENTER);
            right.setTextColor(Color.WHITE);
            right.setTextSize(18);
            int textHeight = (int) title_content.getTextSize();
            title_more = changeView(title_more, right, 1);

        } else {
            if (((Integer) setRightId()) == 1) {
            } else if (((Integer) setRightId()) == 0) {
                title_more.setVisibility(View.GONE);
            } else {
                ((ImageView) title_more).setImageResource((Integer) setRightId());
            }
        }

        // Listeners are attached after any replacement, so they go to the views actually on
        // screen, including new TextViews.
        title_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightTitleClick(v);
            }
        });
        title_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLeftTitleClick(v);
            }
        });
        title_content.setText(setTitle());
    }

    /**
     * Default left action closes the screen; override to change it.
     */
    protected void onLeftTitleClick(View v) {
        finish();
    }

    /**
     * 标题左边按钮：文字、图标资源id，0 隐藏，1 保持默认
     */
    protected abstract Object setLeftId();

    ;

    /**
     * Default right action does nothing; subclasses override it.
     */
    protected void onRightTitleClick(View v) {

    }

    ;

    /**
     * Same encoding as setLeftId, applied to title_more.
     */
    protected abstract Object setRightId();

    ;

    /**
     * 该方法用于绑定标题显示内容
     */
    protected abstract String setTitle();

    /**
     * INVISIBLE keeps the view's space in the title bar, unlike the GONE used for a 0 id.
     */
    public void setRightViewVisity() {
        title_more.setVisibility(View.INVISIBLE);
    }

    /**
     * The old view must have a ViewGroup parent, or the cast or removeView fails; the new view
     * takes over the old view's LayoutParams object.
     */
    private View changeView(View old, View newv, int index) {
        LayoutParams title_backParams = old.getLayoutParams();
        newv.setLayoutParams(title_backParams);
        ViewGroup father = (ViewGroup) old.getParent();
        father.removeView(old);
        father.addView(newv, index);
        return newv;
    }

    private void init() {
       userDao=  new UserDao(this);

        mScreenObserver = new ScreenObserver(this);
        // The listener outlives nothing past onDestroy, which calls stopScreenStateUpdate on this
        // observer.
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

            @Override
            public void onScreenStateChange(boolean isScreenOn) {
                if (isScreenOn) {

                    doSomethingOnScreenOn();

                } else {
                    doSomethingOnScreenOff();

                }
            }
        });

    }

    SharedPreferences sharedPreferences ;
    private String currentPackageName;
    /**
     * Acts only when isForeGround is true, the stored top activity equals MainActivity's full
     * class name and the user's gesture flag is "true". It then replaces isForeGround with
     * isAppIsInBackground and, when that is true and isSetHeadPasswordFirst is false, opens the
     * unlock screen. Both inner branches write isSetHeadPasswordFirst as false.
     */
    private void doSomethingOnScreenOn() {
        if (isForeGround) {
            LogUtil.e("Screen is on");

            boolean isHeadPasswordFirst=sharedPreferences.getBoolean("isSetHeadPasswordFirst",false);
                if ("cc.miterio.bywioi.activity.MainActivity".equals(currentPackageName)) {
                    if (userDao.selectbyu_id(mApplication.getU_id())!=null) {
                        if("true".equals(userDao.selectbyu_id(mApplication.getU_id()).getIsgesturespd())) {
                             isForeGround=mApplication.isAppIsInBackground(CTX);
                            if (isForeGround) {
                                if (!isHeadPasswordFirst) {
                                    Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("isSetHeadPasswordFirst", false);
                                    editor.commit();

                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), UnlockGesturePasswordActivity.class);
                                    // Starting an activity from the application context requires
                                    // FLAG_ACTIVITY_NEW_TASK.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                            }else{
                                Editor editor = sharedPreferences.edit();
                                editor.putBoolean("isSetHeadPasswordFirst", false);
                                editor.commit();
                                }
                            }
                        }
                    }
                }

        }
    }

    /**
     * Unlike screen-on, this is not limited to MainActivity: if the user's flag is "true" and
     * isBackground returns true, the unlock screen opens at once. It then sets isScreenOff, which
     * the next onStart consumes, and tears down the device status library.
     */
    private void doSomethingOnScreenOff() {

        isForeGround=mApplication.isBackground(CTX);
        if(userDao.selectbyu_id(mApplication.getU_id())!=null) {
            if ("true".equals(userDao.selectbyu_id(mApplication.getU_id()).getIsgesturespd())) {
                if (isForeGround) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UnlockGesturePasswordActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
        MicroSmartApplication.isScreenOff = true;
        DeviceStatusManage.getInstance().destoryLibrary();
    }



    /**
     * Called from onCreate after injection and init, and before the title bar is wired.
     */
    public abstract void initView();

    protected abstract void initData();

    /**
     * Each header helper is a no-op while headView is null, so a subclass must assign headView
     * before calling them.
     */
    public void showTitle(String title) {
        if (headView != null) {
            TextView titleTV = (TextView) headView.findViewById(R.id.head_center_text);
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        }
    }

    public void showBack() {
        if (headView != null) {
            TextView left_tv = (TextView) headView.findViewById(R.id.head_left_text);
            left_tv.setVisibility(View.VISIBLE);
            left_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void showLeftImage(int resId, OnClickListener onClickListener) {
        if (headView != null) {
            ImageView left_img = (ImageView) headView.findViewById(R.id.head_left_img);
            left_img.setOnClickListener(onClickListener);
            left_img.setVisibility(View.VISIBLE);
            left_img.setImageResource(resId);
        }
    }

    public void showRightImage(int resId, OnClickListener onClickListener) {
        if (headView != null) {
            ImageView right_img = (ImageView) headView.findViewById(R.id.head_right_img);
            right_img.setOnClickListener(onClickListener);
            right_img.setVisibility(View.VISIBLE);
            right_img.setImageResource(resId);
        }
    }

    public void showRightText(String text, OnClickListener onClickListener) {
        if (headView != null) {
            TextView right_text = (TextView) headView.findViewById(R.id.head_right_text);
            right_text.setText(text);
            right_text.setOnClickListener(onClickListener);
            right_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载进度显示框
     */
    protected void initProgressDialog(String msg) {
        // A null or empty msg falls back to the built-in loading text; the dialog is only created
        // here, and showProgressDialog must be called to display it.
        mProgressDialog = getLoadingDialog(mContext, TextUtils.isEmpty(msg) ? "加载中..." : msg);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 关闭加载进度框
     */
    protected void dismissProgressDialog() {
        // Safe to call before initProgressDialog or when the dialog is already hidden; both cases
        // do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示进度框
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 显示加载框
     * <p/>
     */
    public static Dialog getLoadingDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.MyLoading, msg);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        return dialog;
    }


    public boolean isSwipeBack() {
        return swipeBack;
    }

    public void setSwipeBack(boolean swipeBack) {
        this.swipeBack = swipeBack;
    }

    public void toggleSoftInput() {
        // imm is set in onCreate, so this and the other soft input helpers work only after
        // onCreate.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftInput(View view) {
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * isVerify is true only when the user row exists and its gesture flag is exactly "true"; a
     * null flag counts as "false".
     */
    @Override
    protected void onStart() {
        super.onStart();
        User user=userDao.selectbyu_id(mApplication.getU_id());
        if(user!=null) {

            String              isgesturepd = "false";
            if (user.getIsgesturespd()!=null){
                isgesturepd = user.getIsgesturespd();

            }
            if (isgesturepd.equals("true")){
                setVerify(true);
            }else{
                setVerify(false);
            }
        }else{
            setVerify(false);
        }
        // A missing key reads as false, so the first start after install takes the restart branch.
        isForeGround =getBooleanInfof(CTX, ISFOREGROUND_KEY);
        // False means the app returned from the background: the status library restarts, syncing
        // begins, unread messages are fetched and verify runs if required.
        if (!isForeGround) {
            DeviceStatusManage.getInstance().restartLibrary();
            DeviceSynchronizationManage.getInstance().beginSyncDevices();
            MessageManage.getInstance().getUnReadMess();
            if (isVerify()){
                mApplication.verify();
            }

        } else {
            // One-time restart and sync on the first start; the static flag is cleared so later
            // screens skip it.
            if (MicroSmartApplication.startFlag) {
                DeviceSynchronizationManage.getInstance().beginSyncDevices();
                DeviceStatusManage.getInstance().restartLibrary();
                MicroSmartApplication.startFlag = false;

            }
            // Set by doSomethingOnScreenOff; the first onStart after the screen turns off restarts
            // the device work and clears the flag.
            if (MicroSmartApplication.isScreenOff) {
                MicroSmartApplication.isScreenOff = false;
                DeviceStatusManage.getInstance().restartLibrary();
                DeviceSynchronizationManage.getInstance().beginSyncDevices();
                MessageManage.getInstance().getUnReadMess();
            }
        }
        // Storing true makes activities that start next skip the restart branch until onStop
        // writes false again.
        if (!isForeGround) {
            saveBoolean(CTX, ISFOREGROUND_KEY, true);
        }


    }

    /**
     * In a normal start, onStart has already stored true, so the verify branch here runs only when
     * the activity resumes without onStart while the key holds false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Editor editor = sharedPreferences.edit();
        editor.putBoolean("isTop",true);
        editor.commit();
        // loginElsewhere is set in onPause when the service is bound; it is cleared here even when
        // iService is null, so the dialog is shown at most once.
        if (MicroSmartApplication.getInstance().loginElsewhere) {
            if (iService != null) {
                iService.showDialog();
            }
            MicroSmartApplication.getInstance().loginElsewhere = false;
        }
        if (userDao.selectbyu_id(mApplication.getU_id())!=null) {
            if("true".equals(userDao.selectbyu_id(mApplication.getU_id()).getIsgesturespd())) {
                setVerify(true);
            }else{
                setVerify(false);
            }
        }else{
            setVerify(false);
        }
        isForeGround =getBooleanInfof(CTX, ISFOREGROUND_KEY);
        if (!isForeGround) {
            if (isVerify()){
                mApplication.verify();
            }
        }
        if (!isForeGround) {
            saveBoolean(CTX, ISFOREGROUND_KEY, true);
        }

    }

    /**
     * Writes only when isAppIsInBackground returns false, and then stores false and tears down the
     * status library; when it returns true, the stored value is left unchanged.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isForeGround =mApplication.isAppIsInBackground(CTX.getApplicationContext());
        if (!isForeGround) {
            saveBoolean(CTX, ISFOREGROUND_KEY, isForeGround);
            DeviceStatusManage.getInstance().destoryLibrary();
        }
    }

    /**
     * The parameters shadow the fields of the same names; commit writes synchronously, so a
     * following read in another activity sees the value, and a null Boolean would fail on
     * unboxing.
     */
    public void saveBoolean(Context context, String ISFOREGROUND_KEY, Boolean isForeGround) {
        SharedPreferences sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
        sp.edit().putBoolean(ISFOREGROUND_KEY,isForeGround).commit();
    }
        /**
         * Returns false when the key has never been written.
         */
        public  Boolean  getBooleanInfof(Context context ,String ISFOREGROUND_KEY){
            SharedPreferences sp=context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
            return sp.getBoolean(ISFOREGROUND_KEY,false);
     }
    /**
     * Invokes the service only when it is bound, and then sets the flag that the next onResume
     * consumes to show its dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (iService != null) {
            iService.invokeServiceMethod();
            MicroSmartApplication.getInstance().loginElsewhere = true;
        }
    }

    public boolean isKeepPortrait() {
        return keepPortrait;
    }

    public void setKeepPortrait(boolean keepPortrait) {
        this.keepPortrait = keepPortrait;
    }

    /**
     * Reverses the onCreate registrations, using the same weak reference and the observer created
     * in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeTask(act);
        EventHelper.unregisterEvent(this);
        AppManager.getAppManager().finishActivity(this);
        mScreenObserver.stopScreenStateUpdate();
        if (activityAgent != null) {
            activityAgent.onDestroy();
        }

    }

    /**
     * Empty hooks that subclasses can override to receive BaseEvent posts after the registration
     * in onCreate.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {

    }

    @Subscribe
    public void onEvent(BaseEvent event) {
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    /**
     * While the progress view is showing, back only dismisses it, and a fast double press is
     * ignored, so the screen stays open; otherwise the agent is told, the activity goes back, and
     * the left slide animation plays.
     */
    @Override
    public void onBackPressed() {
        if (progressUtils.isShowing()) {
            if (!Utils.isFastDoubleClick()) {
                progressUtils.dismiss();
            }
        } else {
            if (activityAgent != null)
                activityAgent.onBackPressed();
            super.onBackPressed();
            AnimUtil.slideInFromLeft(this);// 针对左滑操作
        }

    }

    /**
     * Forwards the bundle only to the agent, when one exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (activityAgent != null) {
            activityAgent.onSaveInstanceState(outState);
        }
    }
}
