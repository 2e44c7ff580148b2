/*
 * Tracks when the app goes to the background or the screen turns off, and decides when to re-show
 * the gesture unlock screen and when to stop or restart the device-status library, device sync and
 * unread-message fetch. The host calls onStart, onResume, onStop and onDestroy from its own
 * lifecycle, while a ScreenObserver callback registered in the constructor handles screen on/off.
 * A boolean under ISFOREGROUND_KEY in the SPNAME preferences carries the foreground state from
 * onStop to the next onStart or onResume. The static MicroSmartApplication.isScreenOff flag
 * carries a screen-off event to onStart. The lock applies only when the current user's
 * isgesturespd is the string "true".
 */
package cc.miterio.bywl.owl.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cc.miterio.bywioi.activity.UnlockGesturePasswordActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.core.MessageManage;
import cc.miterio.bywioi.mina.ScreenObserver;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

public class GesturePasswordUtils {
    /**
     * Key in the SPNAME preferences: onStop stores false, onStart and onResume store true, and
     * reads default to false.
     */
    String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";
    /**
     * Last known foreground state: starts true, then is overwritten from preferences or from
     * isRunningForeground.
     */
    boolean isForeGround = true;
    private MicroSmartApplication mApplication;
    private SharedPreferences sharedPreferences;
    private UserDao userDao;
    private Context mContext;
    private ScreenObserver mScreenObserver;
    /**
     * Preferences file for the foreground flag, separate from Constant.FILE_NAME, which holds
     * isSetHeadPasswordFirst.
     */
    private String SPNAME = "SPNAME";
    /**
     * Whether the gesture lock is enabled for the current user; onStart and onResume recompute it.
     */
    private boolean isVerify = true;

    public GesturePasswordUtils(Context context) {
        mContext = context;
        initGesture();
    }

    private void initGesture() {
        mApplication = MicroSmartApplication.getInstance();
        sharedPreferences = mContext.getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE);
        userDao = new UserDao(mContext);
        // The observer stays registered until onDestroy calls stopScreenStateUpdate.
        mScreenObserver = new ScreenObserver(mContext);
        mScreenObserver
                .requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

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


    /**
     * 亮屏后调用
     */
    private void doSomethingOnScreenOn() {
        // Acts only if the last recorded state was foreground; the state is re-read below before
        // locking.
        if (isForeGround) {
            boolean isHeadPasswordFirst = sharedPreferences.getBoolean(
                    "isSetHeadPasswordFirst", false);

            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the top activity of the most recent task. The lock proceeds only when that
            // activity's full class name is MainActivity.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

            String currentPackageName = cn.getClassName();
            if ("cc.miterio.bywioi.activity.MainActivity".equals(currentPackageName)) {
                // The user is looked up twice; it must exist and its isgesturespd must equal
                // "true".
                if (userDao.selectbyu_id(mApplication.getU_id()) != null && "true".equals(userDao.selectbyu_id(mApplication.getU_id()).getIsgesturespd())) {

                    //判断表面上有没有WIOI的页面
                    isForeGround = mApplication.isRunningForeground(mContext);

                    if (isForeGround) {
                        // Both branches write false, so a true flag set elsewhere skips the lock
                        // for exactly one screen-on. With the default false, every qualifying
                        // screen-on starts UnlockGesturePasswordActivity.
                        if (!isHeadPasswordFirst) {
                            //非首次亮屏
                            // 开屏启动程序
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putBoolean("isSetHeadPasswordFirst", false);
                            edit.commit();

                            Intent intent = new Intent();
                            intent.setClass(mContext.getApplicationContext(), UnlockGesturePasswordActivity.class);
                            // NEW_TASK lets startActivity work even when mContext is not an
                            // Activity.
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            //首次亮屏
                            //不做任何操作,并且将首次亮屏设为false
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putBoolean("isSetHeadPasswordFirst", false);
                            edit.commit();
                        }
                    }
                }
            }
        }
    }

    private void doSomethingOnScreenOff() {
        // On screen-off, the unlock screen is started right away if the lock is enabled and the
        // app is foreground, so it is already up when the screen comes back on.
        if (userDao.selectbyu_id(mApplication.getU_id()) != null && "true".equals(userDao.selectbyu_id(mApplication.getU_id()).getIsgesturespd())) {
            isForeGround = mApplication.isRunningForeground(mContext);
            if (isForeGround) {
                //息屏时WIOI界面仍在前台，弹出手势密码解锁界面
                Intent intent = new Intent();
                intent.setClass(mContext.getApplicationContext(),
                        UnlockGesturePasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
        // These two steps run whatever the lock setting. The static flag tells the next onStart to
        // restart the library shut down here, along with device sync and unread messages.
        MicroSmartApplication.isScreenOff = true;
        DeviceStatusManage.getInstance().destoryLibrary();
    }


    /**
     * A missing user and a null isgesturespd both count as lock disabled.
     */
    public void onStart() {
        User user = userDao.selectbyu_id(mApplication.getU_id());
        if (user != null) {
            String isgesturespd = "false";
            if (user.getIsgesturespd() != null) {
                isgesturespd = user.getIsgesturespd();
            }
            if (isgesturespd.equals("true")) {
                setVerify(true);
            } else {
                setVerify(false);
            }
        } else {
            setVerify(false);
        }

        // Reads the flag written by onStop; false, or never stored, means a return from the
        // background, which restarts services and calls verify() if the lock is on. Example:
        // onStop stores false, onStart restarts and verifies, then stores true, so the following
        // onResume sees true and does not verify again.
        isForeGround = getBooleanInfof(mContext, ISFOREGROUND_KEY);
        if (!isForeGround) {
            DeviceStatusManage.getInstance().restartLibrary();
            DeviceSynchronizationManage.getInstance().beginSyncDevices();
            MessageManage.getInstance().getUnReadMess();

            if (isVerify()) {
                //验证密码
                mApplication.verify();
            }
        } else {
            // Foreground but the screen went off: services restart and the static flag is cleared,
            // and no verification is requested on this path.
            if (MicroSmartApplication.isScreenOff) {
                //只有息屏重新亮屏到WIOI的时候，才走这些方法
                MicroSmartApplication.isScreenOff = false;
                DeviceStatusManage.getInstance().restartLibrary();
                DeviceSynchronizationManage.getInstance().beginSyncDevices();
                MessageManage.getInstance().getUnReadMess();
            }
        }
        // Marks the app foreground, so later onStart and onResume calls skip the restart until
        // onStop stores false again.
        if (!isForeGround) {
            saveBoolean(mContext, ISFOREGROUND_KEY, true);
        }

    }

    /**
     * Same lock check as onStart but without restarting services. It verifies only when the stored
     * flag is still false.
     */
    public void onResume() {
        if (userDao.selectbyu_id(mApplication.getU_id()) != null) {
            if ("true".equals(userDao.selectbyu_id(mApplication.getU_id()).getIsgesturespd())) {
                setVerify(true);
            } else {
                setVerify(false);
            }
        } else {
            setVerify(false);
        }

        isForeGround = getBooleanInfof(mContext, ISFOREGROUND_KEY);
        if (!isForeGround) {
            if (isVerify()) {
                //验证密码
                mApplication.verify();
            }
        }

        if (!isForeGround) {
            saveBoolean(mContext, ISFOREGROUND_KEY, true);
        }
    }

    /**
     * Only a real move to the background (isRunningForeground false) is persisted and stops the
     * library; otherwise the stored flag is left untouched.
     */
    public void onStop() {
        isForeGround = mApplication.isRunningForeground(mContext);
        if (!isForeGround) {
            //如果已经不在WIOI界面，则存入false到isForegroud中
            saveBoolean(mContext, ISFOREGROUND_KEY,
                    isForeGround);

            //不在前台的时候，则所有发出的方法都关闭
            DeviceStatusManage.getInstance().destoryLibrary();
        }
    }

    /**
     * 存储Boolean类型的key-value
     */
    private void saveBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context
                .getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the next read sees the value.
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取Boolean类型的value
     */
    private Boolean getBooleanInfof(Context context, String key) {
        SharedPreferences sp = context
                .getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // Defaults to false, so a flag that was never stored is treated as returning from the
        // background.
        return sp.getBoolean(key, false);
    }

    private boolean isVerify() {
        return isVerify;
    }

    private void setVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public void onDestroy() {
        // Ends the screen-state callbacks registered in the constructor.
        mScreenObserver.stopScreenStateUpdate();
    }

}
