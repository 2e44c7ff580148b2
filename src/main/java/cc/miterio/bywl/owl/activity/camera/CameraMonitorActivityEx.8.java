package cc.miterio.bywl.owl.activity.camera;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.lidroid.xutils.util.LogUtils;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Camera playback screen with push-to-talk intercom, a timeline that can be shown or hidden, and a
 * reward prompt fetched for the device.
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
        CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {

    private SharedPreferences sharedPreferences;
    private Context mContext;

    // ==========================moniter====================================

    private View timeLine;
    private boolean recording;
    private boolean playingBack;
    private CameraLandView mLandView;

    private XmTimeLineFragment portTimeLineFragment;


    private TextView onLineMode;
    private ImageView speakIV;
    private boolean noVoice = true;
    private boolean speakStarted;
    boolean isGetVoicePer = false;
    private int selectChannel = 0;
    private Camera camera;//当前摄像头管理者
    private String deviceId;
    private List<CameraBindScene> bindSceneList;
    private boolean isCallBack;//当前通话是否处于回调的状态
    private int style;
    private boolean isTouchED;//按下说话后置为true，抬起处理完后置为false
    private BigDecimal reward;

    /**
     * Returns true only when a bound scene has the given sequence and a non-empty picture flag. An
     * empty list returns false.
     */
    private Boolean isBindScene(int order) {
        if (bindSceneList.size() > 0) {
            for (int i = 0; i < bindSceneList.size(); i++) {
                CameraBindScene scene = bindSceneList.get(i);
                if (scene.getSequence() == order && scene.getPicFlag() != null && !"".equalsIgnoreCase(scene.getPicFlag())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isActiveOld;

    private Handler handler;

    /*
     * 设置屏幕的背景透明度
     */
    public void setPopupBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private boolean isShowing;//本页面的信息是否显示
    private boolean isOntouchBack;
    private boolean isGetPering;


    /**
     * Toggles the overlay controls. In portrait only the timeline is shown and the landscape view
     * is left untouched. In landscape, what is shown depends on the device id.
     */
    private void toggleShowOtherViews() {
        // The two literals never match, so the else branch always runs.
        if("zhijia".equals("amy")){
        }else{
            // The fragment's scroll strip is always hidden, and the timeline height is reset
            // before the visibility changes.
            if (null != portTimeLineFragment) {
                portTimeLineFragment.horizontalScrollview.setVisibility(View.GONE);
                portTimeLineFragment.mTimelineVeiw.recalucateHeight(0);
                portTimeLineFragment.mTimelineVeiw.invalidate();
                portTimeLineFragment.mTimelineVeiw.recalucateHeight(0);
            }

            if (isShowing) {
                mLandView.setVisibility(View.GONE);
                timeLine.setVisibility(View.GONE);
                isShowing = false;
            } else {
                // Portrait returns early. isShowing becomes true without touching mLandView or
                // onLineMode.
                if (!DisplayUtil.isOrientationLand(this)) {
                    timeLine.setVisibility(View.VISIBLE);
                    isShowing = true;
                    return;
                } else {
                    mLandView.setVisibility(View.VISIBLE);
                }

                // Ids containing 00F2 or 00F3 get the left panel and the online-mode label. Ids
                // containing 00F1 get the timeline only. Any other id gets neither.
                if (deviceId.contains("00F2") || deviceId.contains("00F3")) {
                    mLandView.showLeft();
                    timeLine.setVisibility(View.VISIBLE);
                    onLineMode.setVisibility(View.VISIBLE);
                    if (portTimeLineFragment != null) {
                        // This is delayed 400 ms so the timeline is visible before it is moved.
                        // curtime must hold a "yyyy.MM.dd HH:mm:ss" string by then, for example
                        // "2020.01.02 03:04:05".
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                Date curdate = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime);
                                calendar.setTime(curdate);
                                portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());//更新时间轴
                                if (playingBack) {
                                    portTimeLineFragment.clearTimelineTipstr();//清理存储的回放event记录
                                }
                            }
                        }, 400);

                    }

                } else if (deviceId.contains("00F1")) {
                    mLandView.hindLeft();
                    timeLine.setVisibility(View.VISIBLE);
                    if (portTimeLineFragment != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                Date curdate = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", curtime);
                                calendar.setTime(curdate);
                                portTimeLineFragment.setTimeTo(calendar.getTimeInMillis());//更新时间轴
                                if (playingBack) {
                                    portTimeLineFragment.clearTimelineTipstr();//清理存储的回放event记录
                                }
                            }
                        }, 400);
                } else {
                    // Ids with no timeline still count as shown, so the next toggle hides
                    // mLandView.
                    mLandView.hindLeft();
                    timeLine.setVisibility(View.GONE);
                }

                isShowing = true;
            }
        }

    }


    private String curtime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && speakIV.isSelected()) {
            LogUtils.e("jim:dispatchTouchEvent,return false");
            flag = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && speakIV.isSelected()) {
            onTouch(speakIV, ev);
            flag = false;
        } else {
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // All touches are consumed while a permission request is pending. Without the audio
        // permission, a touch asks for it and starts nothing.
        if (isGetPering) {
            return true;
        }
        if (!isGetVoicePer) {
            requestPermission(Manifest.permission.RECORD_AUDIO, 2);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!camera.isSessionConnected()) {
                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                    return false;
                }
                // During a callback call, a press only flags the touch and posts message 22.
                // Talking does not start.
                if (isCallBack) {
                    isOntouchBack = true;
                    handler.sendEmptyMessage(22);
                    return false;
                }

                ToastUtil.showToast(mContext, getString(R.string.str_start_speaking));
                LogUtils.e("jim:按下");

                view.setSelected(true);
                if (speakStarted) {
                }
                speakStarted = true;

                // Audio calls run off the UI thread. Speaking is restarted so an earlier session
                // does not linger, and listening is stopped so the camera's sound does not feed
                // back into the microphone.
                ThreadUtils.exec(new Runnable() {
                    @Override
                    public void run() {
                        if (camera.isChannelConnected(0)) {
                            camera.stopSpeaking(0);
                            camera.startSpeaking(0);
                            camera.stopListening(0);
                        }
                    }
                });
                // This must be set so the later UP is handled by stopSpeaking. Otherwise the
                // release is ignored.
                isTouchED = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isCallBack) {
                    return false;
                }
                if (!camera.isSessionConnected()) {
                    return false;
                }
                // Release is ignored during a callback call or when the session has dropped. In
                // that case isTouchED stays true.
                stopSpeaking(view);
                isTouchED = false;
                break;
        }
        return true;
    }

    /**
     * Ends talking only after a press has been recorded. The camera is stopped 3 seconds after
     * release, and only if the button was not pressed again in the meantime. This lets quick
     * re-presses keep one session.
     */
    private void stopSpeaking(final View view) {
        if (isTouchED) {//仅在按下说话后才处理抬起
            ToastUtil.showToast(mContext, getString(R.string.str_stop_speaking));
            view.setSelected(false);
            LogUtils.e("jim:抬起");

            ThreadUtils.execRunable(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(3000);
                    LogUtils.e("jim:结束对讲：view.isSelected():" + view.isSelected());
                    if (!view.isSelected()) {
                        LogUtils.e("jim:结束对讲");
                        camera.stopSpeaking(selectChannel);
                        // If sound is enabled, listening resumes. If sound is muted, listening
                        // stops, unless a recording is running, which still needs the audio. In
                        // that case speakStarted also stays true.
                        if (!noVoice) {
                            camera.startListening(selectChannel, !noVoice);
                        } else {
                            if (recording) {
                                return;
                            }
                            camera.stopListening(selectChannel);
                        }
                        speakStarted = false;
                    }
                }
            });
            isTouchED = false;
        }
    }

    /**
     * Requests the reward for viewing this device and picks a popup based on the response. Every
     * error, empty or zero-value path ends with message 111.
     */
    private void getSource() {
        if (!"zhijia".equals("amy")) {
            CameraRequestUtil.addGain(deviceId, new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
                @Override
                public void successCallBack(com.alibaba.fastjson.JSONObject result) {
                    int code = result.getIntValue("errorCode");

                    if (code == 0) {
                        if (result.containsKey("result")) {
                            com.alibaba.fastjson.JSONObject obj = result.getJSONObject("result");
                            String bizCase = "";
                            if (obj.containsKey("bizCase")) {
                                bizCase = obj.getString("bizCase");
                            }

                            // In case "2", a reward shows the red-packet popup. A null or
                            // non-positive reward counts as nothing. Otherwise, gainPoints shows
                            // the points prompt.
                            if ("2".equals(bizCase.trim())) {
                                //====================分享红包=====================================
                                if (obj.containsKey("reward")) {
                                    reward = obj.getBigDecimal("reward");
                                    if (reward == null || reward.doubleValue() <= 0) {
                                        handler.sendEmptyMessage(111);
                                        return;
                                    }
                                    // Portrait uses popup layout 1 and landscape uses layout 2.
                                    // The same split holds for every popup below.
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                        PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 1, false, new View.OnClickListener() {
                                            @Override//分享给朋友
                                            public void onClick(View v) {
                                                goShare();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override//取消
                                            public void onClick(View v) {
                                                // Cancelling clears the reward, so later logic sees
                                                // no pending red packet.
                                                reward = null;
                                                PromptPopUtil.getInstance().dismissPop();
                                            }
                                        }, new View.OnClickListener() {//回到首页并显示商城
                                            @Override
                                            public void onClick(View view) {
                                                // This returns to the existing main screen, clearing
                                                // activities above it, and asks it to open the shop.
                                                Intent mIntent = new Intent(mContext, MainActivity.class);
                                                MicroSmartApplication.getInstance().setShowShop(true);
                                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mIntent);
                                            }
                                        });
                                    } else {
                                        PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 2, false, new View.OnClickListener() {
                                            @Override//分享给朋友
                                            public void onClick(View v) {
                                                goShare();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override//取消
                                            public void onClick(View v) {
                                                reward = null;
                                                PromptPopUtil.getInstance().dismissPop();
                                            }
                                        }, new View.OnClickListener() {//回到首页并显示商城
                                            @Override
                                            public void onClick(View view) {
                                                Intent mIntent = new Intent(mContext, MainActivity.class);
                                                MicroSmartApplication.getInstance().setShowShop(true);
                                                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(mIntent);
                                            }
                                        });
                                    }
                                } else if (obj.containsKey("gainPoints")) {
                                    // The value is read but not used. Only the key's presence
                                    // chooses the points prompt, with style 2.
                                    obj.getIntValue("gainPoints");
                                    String tip = CameraMonitorActivityEx.this.mContext
                                            .getString(R.string.haveLove);
                                    String ok = CameraMonitorActivityEx.this.mContext
                                            .getString(R.string.shareGet);
                                    style = 2;
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                        PromptPopUtil.getInstance().showSharePop(
                                                CameraMonitorActivityEx.this,
                                                tip,
                                                ok,
                                                new View.OnClickListener() {//分享

                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();

                                                        // Style 3 (retention days only) has no share action,
                                                        // so the button only dismisses the popup.
                                                        if (style == 3)
                                                            return;
                                                        goShare();
                                                    }
                                                }, new View.OnClickListener() {//知道了
                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();
                                                    }
                                                }, 1
                                        );
                                    } else {
                                        PromptPopUtil.getInstance().showSharePop(
                                                CameraMonitorActivityEx.this,
                                                tip,
                                                ok,
                                                new View.OnClickListener() {//分享

                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();

                                                        if (style == 3)
                                                            return;
                                                        goShare();
                                                    }
                                                }, new View.OnClickListener() {//知道了
                                                    @Override
                                                    public void onClick(View v) {
                                                        PromptPopUtil.getInstance().dismissPop();
                                                    }
                                                }, 2
                                        );
                                    }
                                } else {
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
                                // A missing or zero gainPoints or gainDays value counts as no
                                // gain.
                                Integer gainPoints = null;
                                Integer gainDays = null;
                                String tip = "";
                                String ok = "";
                                if (obj.containsKey("gainPoints")) {
                                    gainPoints = obj.getInteger("gainPoints");
                                }
                                if (obj.containsKey("gainDays")) {
                                    gainDays = obj.getInteger("gainDays");
                                }
                                // ====================分享红包 ========================
                                if (obj.containsKey("reward")) {
                                    // For other cases, a reward key always shows the red-packet
                                    // popup. The true flag adds the retention-days line when
                                    // gainDays is non-zero. This reward is not checked for null or
                                    // a non-positive value.
                                    reward = obj.getBigDecimal("reward");
                                    isActiveOld = true;
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                        if (gainDays == null || gainDays == 0) {
                                            //仅奖励红包
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 1, false, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        } else {
                                            //奖励红包加保留期限
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 1, true, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        }
                                    } else {
                                        if (gainDays == null || gainDays == 0) {
                                            //仅奖励红包
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 2, false, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        } else {
                                            //奖励红包加保留期限
                                            PromptPopUtil.getInstance().showGainPop(CameraMonitorActivityEx.this, String.valueOf(reward), 2, true, new View.OnClickListener() {
                                                @Override//分享给朋友
                                                public void onClick(View v) {
                                                    goShare();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override//取消
                                                public void onClick(View v) {
                                                    reward = null;
                                                    PromptPopUtil.getInstance().dismissPop();
                                                }
                                            }, new View.OnClickListener() {//回到首页并显示商城
                                                @Override
                                                public void onClick(View view) {
                                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                                    MicroSmartApplication.getInstance().setShowShop(true);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mIntent);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    // Style 1 means points plus days, style 2 means points only,
                                    // and style 3 means days only. The tip and button text follow
                                    // the same choice.
                                    if (gainPoints != null && gainDays != null && gainPoints != 0 && gainDays != 0) {//积分和养成期
                                        tip = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.haveLove2);
                                        ok = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.shareGet);
                                        style = 1;
                                    } else if (gainPoints != null && gainPoints != 0) {//仅积分
                                        tip = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.haveLove);
                                        ok = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.shareGet);
                                        style = 2;
                                    } else if (gainDays != null && gainDays != 0) {//仅保留期限
                                        tip = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.haveLove3);
                                        ok = CameraMonitorActivityEx.this.mContext
                                                .getString(R.string.ok);
                                        style = 3;
                                    }
                                    if (((gainPoints != null && gainPoints != 0)) || ((gainDays != null && gainDays != 0))) {
                                        // The time a gain was shown is stored under "<user
                                        // id>_<device id>".
                                        String timeStmap = DateUtil.timeStamp();
                                        //保存到sharePreference
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, timeStmap);
                                        editor.commit();
                                        if (!DisplayUtil.isOrientationLand(CameraMonitorActivityEx.this)) {
                                            PromptPopUtil.getInstance().showSharePop(
                                                    CameraMonitorActivityEx.this,
                                                    tip,
                                                    ok,
                                                    new View.OnClickListener() {//分享

                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            if (style == 3)
                                                                return;
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {//知道了
                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                        }
                                                    }, 1
                                            );
                                        } else {
                                            PromptPopUtil.getInstance().showSharePop(
                                                    CameraMonitorActivityEx.this,
                                                    tip,
                                                    ok,
                                                    new View.OnClickListener() {//分享

                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            if (style == 3)
                                                                return;
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {//知道了
                                                        @Override
                                                        public void onClick(View v) {
                                                            PromptPopUtil.getInstance().dismissPop();
                                                        }
                                                    }, 2
                                            );
                                        }
                                    } else {
                                        handler.sendEmptyMessage(111);
                                    }
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(111);
                        }
                    } else {
                        handler.sendEmptyMessage(111);
                    }
                }

                @Override
                public void failureCallBack(String result) {
                    handler.sendEmptyMessage(111);
                }
            });
        }

    }

}
