/*
 * Runs account operations, namely password reset by old password or by verification code,
 * requesting and checking a verification code, checking that an account exists, and registration.
 * Each kind runs as its own background task, and a guard rejects a new call of that kind while the
 * previous one is unfinished. Results reach the listener on the background thread, and a native
 * failure becomes error info from mSys. Code requests are throttled per username: one shared timer
 * counts each name's remaining wait down from 90 and reports every tick to an optional listener.
 */
package com.nordaren.core.sys;

import android.support.annotation.NonNull;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.net.NetAsyncTask;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.OnCheckVerifyCodeListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmVerifyCodeTimeLimitListener;
import com.nordaren.core.utils.timer.XmTimer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 账号管理实现
 */
public class XmAccountManager extends XmBaseManager implements IXmAccountManager {


    /**
     * Starting wait for each username, and also the timer's own countdown, each lowered by one per
     * timer tick.
     */
    private final static int VerifyCodeWaitTime = 90;

    /**
     * Optional; may be null, and each set replaces the previous listener.
     */
    private OnXmVerifyCodeTimeLimitListener verifyCodeTimerLis;
    /**
     * Separate task fields, so the two reset kinds can run at once while each blocks only its own
     * repeat.
     */
    private NetAsyncTask.NetFutureTask mResetTask = null;
    private NetAsyncTask.NetFutureTask mResetTaskEx = null;


    /**
     * Username to remaining ticks; a present entry blocks new code requests for that name, and the
     * entry is removed when it reaches zero.
     */
    private HashMap<String,Integer> mVerifyTimerLimits = new HashMap<>();
    /**
     * Created on the first code request and reused afterwards.
     */
    private XmVerifyTimer mVerifyTimer = null;

    private NetAsyncTask.NetFutureTask mGetVerifyTask = null;
    private NetAsyncTask.NetFutureTask mCheckVerifyTask = null;
    private NetAsyncTask.NetFutureTask mCheckAccountExistTask = null;
    private NetAsyncTask.NetFutureTask mRegTask = null;

    /**
     * Package-private, so only code in this package can create the manager.
     */
    XmAccountManager() {}


    @Override
    public boolean xmResetPswByOldPsw(@NonNull final String username, @NonNull final String psw, @NonNull final String oldPsw, @NonNull final OnXmSimpleListener lis) {
        // Same guard as every operation here: the error goes to lis synchronously and the call
        // returns false.
        if(mResetTask != null && !mResetTask.isDone()){
            lis.onErr(new XmErrInfo(115L, 500001L, "task already running"));
            return false;
        }
        mResetTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mApi.native_xmResetPswByPsw(username,psw,oldPsw);
                if(!bres){
                    lis.onErr(mSys.xmGetErrInfo());
                }else{
                    lis.onSuc();
                }
                // Cleared after the callback returns, so a repeat call made from inside the
                // callback is refused.
                mResetTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmResetPswByVerifycode(@NonNull final String username, @NonNull final String psw, @NonNull final String verifycode, @NonNull final OnXmSimpleListener lis) {
        if(mResetTaskEx != null && !mResetTaskEx.isDone()){
            lis.onErr(new XmErrInfo(116L, 500001L, "task already running"));
            return false;
        }
        mResetTaskEx = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mApi.native_xmResetPswByVerifyCode(username,psw,verifycode);
                if(!bres){
                    lis.onErr(mSys.xmGetErrInfo());
                }else{
                    lis.onSuc();
                }
                mResetTaskEx = null;
            }
        });
        return true;
    }

    private class XmVerifyTimer extends XmTimer {

        /**
         * Each new request resets this to 90, so the timer runs until 90 ticks after the latest
         * request, by which time earlier entries have already reached zero.
         */
        private volatile int mTime = 0;

        private XmVerifyTimer(int initTime){
            super(false);
            mTime = initTime;
        }

        private synchronized void setInitTime(int time){
            mTime = time;
        }

        @Override
        public void doInTask() {
            mTime--;
            //做真正的时钟事情
            Iterator iter = mVerifyTimerLimits.entrySet().iterator();

            while (iter.hasNext()){
                Map.Entry entry = (Map.Entry)iter.next();
                String name = (String)entry.getKey();
                // Example: an entry at 1 becomes 0, is removed through the iterator, and the
                // listener still gets 0 for that name. Putting a value for an existing key is not
                // a structural change, so the iteration continues.
                Integer tm = mVerifyTimerLimits.get(name);
                tm--;
                if(tm <= 0) {
                    iter.remove();
                }else{
                    mVerifyTimerLimits.put(name,tm);
                }
                if(verifyCodeTimerLis != null) {
                    verifyCodeTimerLis.onTimeChange(name,tm);
                }
            }

            // Stops the timer once its own countdown runs out, whatever entries remain.
            if(mTime <= 0){
                stopIfStarted();
            }
        }
    }

    @Override
    public void setOnVerifyCodeTimeLimitListener(@NonNull final OnXmVerifyCodeTimeLimitListener lis) {
        verifyCodeTimerLis = lis;
    }

    @Override
    public boolean xmGetVerifycode(@NonNull final String username, final int langType, final int userType, @NonNull final OnXmSimpleListener lis) {
        if(mGetVerifyTask != null && !mGetVerifyTask.isDone()){
            lis.onErr(new XmErrInfo(117L, 500001L, "task already running"));
            return false;
        }
        // While a name is still counting down, the call returns false without calling lis.
        Integer time = mVerifyTimerLimits.get(username);
        if(time != null){
            return false;
        }
        if(mVerifyTimer == null){
            mVerifyTimer = new XmVerifyTimer(VerifyCodeWaitTime);
        }else{
            mVerifyTimer.setInitTime(VerifyCodeWaitTime);
        }
        // The name enters at 90, and the immediate doInTask drops it to 89 and fires the listener
        // before the periodic ticks start; that extra call also lowers every other waiting name by
        // one. The throttle is set before the network request and stays even if the request fails.
        mVerifyTimerLimits.put(username,VerifyCodeWaitTime);
        mVerifyTimer.doInTask();//立即执行一次
        mVerifyTimer.start(1000,true);

        mGetVerifyTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mApi.native_xmGetVerifyCode(username,langType,userType);
                if(!bres){
                    lis.onErr(mSys.xmGetErrInfo());
                }else{
                    lis.onSuc();
                }
                mGetVerifyTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmCheckVerifyCode(@NonNull final String username, @NonNull final String verifyCode, @NonNull final OnCheckVerifyCodeListener lis) {
        if(mCheckVerifyTask != null && !mCheckVerifyTask.isDone()){
            lis.onErr(new XmErrInfo(118L, 500001L, "task already running"));
            return false;
        }
        mCheckVerifyTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // Null means error; 0 is success, 1 means the code does not exist and 2 means it
                // is wrong. Any other value calls no listener method.
                Integer ires = mApi.native_xmCheckVerifyCode(username,verifyCode);
                if(ires == null){
                    lis.onErr(mSys.xmGetErrInfo());
                }else if(ires == 0){
                    lis.onSuc();
                }else if(ires == 1){
                    lis.onCodeNotExist();
                }else if(ires == 2){
                    lis.onCodeNotCorrect();
                }
                mCheckVerifyTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmCheckAccountExist(@NonNull final String username, @NonNull final OnXmListener<Boolean> lis) {
        if(mCheckAccountExistTask != null && !mCheckAccountExistTask.isDone()){
            lis.onErr(new XmErrInfo(119L, 500001L, "task already running"));
            return false;
        }
        mCheckAccountExistTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                // Null means the native check failed; otherwise the Boolean is passed on as the
                // result.
                Boolean bres = mApi.native_xmCheckAccountExist(username);
                if (bres == null) {
                    lis.onErr(mSys.xmGetErrInfo());
                } else if (bres) {
                    lis.onSuc(true);
                } else {
                    lis.onSuc(false);
                }
                mCheckAccountExistTask = null;
            }
        });
        return true;
    }

    @Override
    public boolean xmRegisterAccount(@NonNull final String username, @NonNull final String psw,
                                     @NonNull final String verifyCode, @NonNull final OnXmSimpleListener lis) {
        if(mRegTask != null && !mRegTask.isDone()){
            lis.onErr(new XmErrInfo(120L, 500001L, "task already running"));
            return false;
        }
        mRegTask = NetAsyncTask.executeParall(new Runnable() {
            @Override
            public void run() {
                boolean bres = mApi.native_xmRegisterAccount(username,psw,verifyCode,1);
                if(!bres){
                    lis.onErr(mSys.xmGetErrInfo());
                }else{
                    lis.onSuc();
                }
                mRegTask = null;
            }
        });
        return true;
    }
}
