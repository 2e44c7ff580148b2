/*
 * Hosts the app's four-tab main screen after login, and sends the user back to LoginActivity when
 * no stored user can be loaded or the server rejects the session. initView restores the user from
 * preferences and the user database, starts and binds ConnectService, and builds the fragment
 * array whose indices match the bottom tab ids; initData then fetches user info and checks the
 * update feed. Tab clicks go through changeFragment, which selects the icon, adds the fragment on
 * first use and hides the others. A MainTabEvent swaps the navigation bar for the album edit bar,
 * and back presses close open popups before a double press disconnects the service and backgrounds
 * the task.
 */
package cc.miterio.bywl.owl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.application.BaseApplication;
import cc.miterio.base.http.BaseParams;
import cc.miterio.base.http.HttpUtils;
import cc.miterio.base.http.RequestCallback;
import cc.miterio.base.utils.PullParseUtil;
import cc.miterio.base.utils.SysUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.VersionInfo;
import cc.miterio.bywl.owl.bean.VersionInfoBean;
import cc.miterio.bywl.owl.database.UserDBManager;
import cc.miterio.bywl.owl.event.MainTabEvent;
import cc.miterio.bywl.owl.fragment.MainAlbumFragment;
import cc.miterio.bywl.owl.fragment.MessageEventFragment;
import cc.miterio.bywl.owl.fragment.MonitorFragment;
import cc.miterio.bywl.owl.fragment.ProfileFragment;
import cc.miterio.bywl.owl.login.activity.LoginActivity;
import cc.miterio.bywl.owl.login.bo.User;
import cc.miterio.bywl.owl.login.http.BaseRequestCallBack;
import cc.miterio.bywl.owl.login.http.HttpRequest;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.bywl.owl.service.UpdateService;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView and ViewInject annotations supply the layout and the two bottom bars; the
 * class also receives token-refresh completion through ICmdListener.RefreshTokenListener.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ICmdListener.RefreshTokenListener {
    private static final String USERINFO = "";
    private int notificationId = 13222;
    @ViewInject(R.id.bottom_navigation)
    private View navigationLayout;
    @ViewInject(R.id.bottom_edit_layout)
    private View bottomEditLayout;
    /**
     * Kept so onBackPressed can ignore back presses while the non-cancelable relogin prompt is
     * showing.
     */
    private AlertDialog reloginDialog;
    /**
     * Counts back presses for the double-press exit: 0 shows a hint, 1 backgrounds the app, and a
     * timer resets the count to 0 after 1500 ms.
     */
    private int keybackcount = 0;
    /**
     * True from a successful initView until onDestroy; being static, it is shared by all
     * instances.
     */
    public static boolean isRunning;
    /**
     * Set asynchronously in MyServiceConnection.onServiceConnected, so it stays null until the
     * bind completes.
     */
    private ConnectService connectService;
    private Intent connectServiceIntent;
    private MyServiceConnection serviceConnection;
    /**
     * Assigned in initView's user-found path and used by the response callbacks as the context for
     * the RegisterErrorUtill popups.
     */
    private Context context;
    // BaseRequestCallBack<JSONObject> 回调
    BaseRequestCallBack<JSONObject> getinfoCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        // Dispatches on errorCode: 0 loads the user, 1122 and 1123 show the two RegisterErrorUtill
        // popups, and anything else asks the user to log in again.
        @Override
        public void successCallBack(JSONObject result) {
            int code = result.getIntValue("errorCode");
            switch (code) {
            case 0:
                inituser(result);
                break;
            case 1122:
                RegisterErrorUtill.showPop(context, 1);
                break;
            case 1123:
                RegisterErrorUtill.showPop(context, 2);
                break;
            default:
                // Any other code, for example 1001, lands here; the dialog is stored in
                // reloginDialog, and its only button logs out through toLogin.
                reloginDialog = new AlertDialog.Builder(mContext).setTitle(getString(R.string.dialog_title)).setMessage(R.string.str_relogin).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toLogin();
                    }
                }).show();
                // Neither the back key nor an outside touch can dismiss it, so the user must go
                // through login.
                reloginDialog.setCancelable(false);
                reloginDialog.setCanceledOnTouchOutside(false);
                break;
            }
        };

        // Transport failures are only printed; no dialog or retry follows.
        @Override
        public void failureCallBack(String result) {
            System.out.print(result);
        }

    };

    /**
     * Handles a token-refresh response by saving the new access and refresh tokens onto the
     * current user's database record.
     */
    BaseRequestCallBack<JSONObject> refreshCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
        @Override
        public void successCallBack(JSONObject result) {
            try {
                int code = result.getIntValue("errorCode");
                switch (code) {
                case 0:
                    // If the nested result object is absent, obj is null, and the resulting
                    // exception is caught and printed below.
                    JSONObject obj = result.getJSONObject("result");
                    String accessToken = obj.getString("accessToken");
                    String refreshToken = obj.getString("refreshToken");
                    User user = UserDBManager.findUserById(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
                    // If the current user has no stored record, it is skipped and the new tokens
                    // are not persisted.
                    if (user != null) {
                        user.setAccessToken(accessToken);
                        user.setRefreshToken(refreshToken);
                        UserDBManager.saveOrUpdate(user);
                    }
                    break;
                case 1122:
                    RegisterErrorUtill.showPop(context, 1);
                    break;
                case 1123:
                    RegisterErrorUtill.showPop(context, 2);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failureCallBack(String result) {
        }

    };

    /**
     * Decides whether the main screen can start: a preference flag and a stored user record must
     * both be present, otherwise toLogin runs.
     */
    @Override
    public void initView() {
        if (PreferenceUtils.getInstance().getBoolean(mContext, USERINFO, false)) {
            // last_uid is the preference key for the user id that is looked up in the user
            // database.
            String loginName = PreferenceUtils.getInstance().getString(mContext, "last_uid", "");
            User user = UserDBManager.findUserById(loginName);
            if (user == null) {
                toLogin();
            } else {
                // aLive gates the requests in initData, so they run only once a stored user has
                // been restored here.
                BaseApplication.getInstantce().aLive = true;
                App.getInstance().setCurrentUser(user);
                isRunning = true;
                context = this;
                // Rechecks the user through MicroSmartApplication after setting it on App; if none
                // is returned, LoginActivity opens without the logout that toLogin performs.
                if (MicroSmartApplication.getInstance().getCurrentUser() != null) {
                    showAction = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_bottom_to_top);
                    hideAction = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_top_to_bottom);
                    connectServiceIntent = new Intent(mContext, ConnectService.class);
                    serviceConnection = new MyServiceConnection();
                    // The service is started and then bound, so it keeps running after unbinding
                    // until onDestroy stops it.
                    startService(new Intent(mContext, ConnectService.class));
                    bindService(connectServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    setSwipeBack(false);
                    messageEventFragment = new MessageEventFragment();
                    albumFragment = new MainAlbumFragment();
                    // Array index equals tab index: main_itemN in onClick and main_itemN_rb in
                    // changeIcon both map to fragments[N].
                    fragments = new Fragment[] { new MonitorFragment(), messageEventFragment, albumFragment, new ProfileFragment() };
                    changeFragment(0);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        } else {
            toLogin();
        }
    }

    /**
     * Logs out, opens LoginActivity and finishes this activity, so pressing back does not return
     * to the main screen.
     */
    private void toLogin(){
        App.getInstance().logout();
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void initData() {
        // Skipped when initView took the login path, because initView then does not set aLive.
        if (BaseApplication.getInstantce().aLive) {
            try {
                getInfo();
                getVersionInfo();
            } catch (Exception e) {
                // Appending an empty string turns a null exception message into the text null
                // before logging.
                LogUtil.e(e.getMessage() + "");
            }
        }
    }

    private Animation showAction;
    private Animation hideAction;

    /**
     * Swaps the bottom bars: show=true reveals the album edit bar and hides the navigation, and
     * show=false does the reverse.
     */
    @Subscribe
    public void onEvent(MainTabEvent event) {
        // The visibility checks make repeated events harmless; a second show=true while the edit
        // bar is already visible changes nothing.
        if (event.show && bottomEditLayout.getVisibility() == View.GONE) {
            bottomEditLayout.setVisibility(View.VISIBLE);
            bottomEditLayout.startAnimation(showAction);
            // INVISIBLE, unlike the GONE used for the edit bar, keeps the navigation bar's space
            // in the layout.
            navigationLayout.setVisibility(View.INVISIBLE);
            navigationLayout.startAnimation(hideAction);
        } else if (!event.show && bottomEditLayout.getVisibility() == View.VISIBLE) {
            bottomEditLayout.setVisibility(View.GONE);
            bottomEditLayout.startAnimation(hideAction);
            navigationLayout.setVisibility(View.VISIBLE);
            navigationLayout.startAnimation(showAction);
        }
    }

    /**
     * Fetches the update feed, parses it as XML and offers an optional update when the feed's
     * version is newer than the installed one.
     */
    private void getVersionInfo() {
        HttpUtils.get(new BaseParams(cc.miterio.bywl.owl.utils.Constants.UPDATE_URL), new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                InputStream is = new ByteArrayInputStream(data.getBytes());
                VersionInfoBean info = (VersionInfoBean) PullParseUtil.getXmlObject(is, VersionInfoBean.class);
                int versionCode = SysUtils.getVersionCode(mContext);
                // An installed version of 5 against a feed version of 6 shows the dialog; an equal
                // or lower feed version shows nothing.
                if (versionCode < info.version) {
                    VersionInfo v = new VersionInfo();
                    v.setVersionCode(2);
                    v.setContent(info.message);
                    v.setDownloadUrl(info.url);
                    // Passing false makes the dialog optional: its negative button only dismisses
                    // it.
                    showUpdateDilog(MainActivity.this, v, false);
                }
            }
        });
    }

    private Fragment[] fragments;
    private MessageEventFragment messageEventFragment;
    private MainAlbumFragment albumFragment;

    /**
     * Uses one transaction per fragment, showing the one at idx and hiding every other.
     */
    private void showTab(int idx) {
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            // commitAllowingStateLoss avoids the exception a plain commit throws after the
            // activity state has been saved.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Selects tab i: marks its icon, adds the fragment to fragment_container on first use, then
     * shows it and hides the rest; i must be between 0 and fragments.length - 1.
     */
    public synchronized void changeFragment(int i) {
        changeIcon(i);
        Fragment fragment = fragments[i];
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // An already added fragment gets onResume called directly, since showing a hidden fragment
        // does not trigger its resume callback.
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            ft.add(R.id.fragment_container, fragment);
        }
        showTab(i);
        ft.commitAllowingStateLoss();
    }

    /**
     * Resolves each icon view by name at runtime, so the layout must contain main_item0_rb up to
     * one less than the fragment count; a missing id makes findViewById return null.
     */
    private void changeIcon(int index) {
        for (int i = 0; i < fragments.length; i++) {
            int id = getResources().getIdentifier("main_item" + i + "_rb", "id", getPackageName());
            if (i == index) {
                findViewById(id).setSelected(true);
            } else {
                findViewById(id).setSelected(false);
            }
        }
    }

    /**
     * Builds a dialog that an outside touch cannot dismiss, with the version content rendered as
     * HTML for its body.
     */
    private void showUpdateDilog(final Activity activity, final VersionInfo versionInfo, final boolean forceUpdate) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(versionInfo.getTitle()).setMessage(Html.fromHtml(versionInfo.getContent()))
                .setNegativeButton(forceUpdate ? activity.getString(R.string.str_exit) : activity.getString(R.string.str_not_now), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (forceUpdate)// 强制升级时退出
                        {
                            activity.finish();
                            BaseApplication.removeAll();
                        }
                    }
                }).setPositiveButton(R.string.str_update, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download runs in UpdateService, which is started only on API level 9
                        // or higher and gets the URL under the DownloadURL extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            Intent intent = new Intent(activity, UpdateService.class);
                            intent.putExtra("DownloadURL", versionInfo.getDownloadUrl());
                            activity.startService(intent);
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * xUtils binds these view ids to this private method; the four tab items map to fragment
     * indices 0 to 3.
     */
    @Event({ R.id.main_item0, R.id.main_item1, R.id.main_item2, R.id.main_item3, R.id.share, R.id.delete })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.main_item0:
            changeFragment(0);
            break;
        case R.id.main_item1:
            changeFragment(1);
            break;
        case R.id.main_item2:
            changeFragment(2);
            break;
        case R.id.main_item3:
            changeFragment(3);
            break;
        // share and delete sit on the album edit bar and forward to the album fragment.
        case R.id.share:
            albumFragment.share();
            break;
        case R.id.delete:
            albumFragment.delete();
            break;
        }
    }

    /**
     * Unbinds before stopping the service; failures here, such as unbinding a connection that was
     * never bound, are swallowed so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        isRunning = false;
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
            }
            stopService(new Intent(mContext, ConnectService.class));
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Back is handled in priority order: leave album edit mode, do nothing while the relogin
     * dialog shows, close the event popup, hide the calendar, and finally the double-press exit.
     */
    @Override
    public void onBackPressed() {
        // A visible edit bar means album edit mode; setEditMode(false) leaves it without counting
        // toward exit.
        if (bottomEditLayout.getVisibility() == View.VISIBLE) {
            albumFragment.setEditMode(false);
        } else if (reloginDialog == null || !reloginDialog.isShowing()) {
            if (messageEventFragment != null
                    && messageEventFragment.popupWindow != null
                    && messageEventFragment.popupWindow.isShowing()) {
                messageEventFragment.popupWindow.dismiss();
            }else if (messageEventFragment != null && messageEventFragment.setCalendarGone()) {

            } else {
                // Trace: a first press at 0 ms shows the toast and sets the count to 1; a second
                // press before 1500 ms backgrounds the app and sets it to 2; later presses match
                // no case until the timer resets it to 0.
                switch (keybackcount) {
                case 0:
                    ToastUtil.showToast(mContext, getString(R.string.str_tap_again_to_exit));
                    Timer timer = new Timer();
                    // The reset runs on the Timer's own thread, not the main thread.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            keybackcount = 0;
                        }
                    }, 1500);
                    break;
                case 1:
                    // Camera teardown is handed to ThreadUtils.exec as a Runnable instead of
                    // running inline here.
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            CameraUtils.uninit();
                        }
                    });
                    // Clearing autoReconnect before disconnecting lets onResume see it as false
                    // and call connect when the user returns.
                    connectService.autoReconnect = false;
                    LogUtil.e("jim:disconnect");
                    connectService.disConnect();
                    // Moves the task to the background instead of finishing, so the activity and
                    // its fragments stay alive.
                    moveTaskToBack(true);
                    System.gc();
                    break;

                }
                keybackcount++;
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getInfo() {
        // Sends the app id and the current user's access token; the response goes to
        // getinfoCallBack.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appId", Constant.APPID);
        params.put("accessToken", MicroSmartApplication.getInstance().getCurrentUser().getAccessToken());
        HttpRequest.getInstance().sendPostRequest(getinfoCallBack, "", params);
    }

    private void inituser(JSONObject result) {
    }

    /**
     * Reconnects only when the back-exit path has switched autoReconnect off, then turns it back
     * on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (connectService != null && !connectService.autoReconnect) {
            connectService.connect();
        }
        connectService.autoReconnect = true;
    }

    /**
     * Receives the binder from the bindService call in initView and stores the service instance in
     * connectService.
     */
    class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder that ConnectService hands back to be its MyBinder.
            ConnectService.MyBinder myBinder = (ConnectService.MyBinder) service;
            connectService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Called through ICmdListener.RefreshTokenListener when a token refresh finishes, and passes
     * on to updateToken.
     */
    @Override
    public void onRefreshTokenFinish() {
        updateToken();
    }

    private void updateToken() {
    }
}
