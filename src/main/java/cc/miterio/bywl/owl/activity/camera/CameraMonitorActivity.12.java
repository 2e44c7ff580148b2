package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.database.DeviceDBManager;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.Packet;
import com.nordaren.core.model.XmRemoteFile;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener,
        View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {

    private Context mContext;
    // Whether audio is muted; listening is started or stopped according to this flag
    private boolean noVoice = true;
    private MyMonitor monitor;
    private int mVideoQuality = 1;
    // Channel currently shown; 0 is the live channel, other values are playback channels
    private int selectChannel = 0;
    private Device device;
    private Camera camera;
    private String deviceId;
    private String cameraName;
    private ImageView videoQalityIV;
    private ImageView speakIV;
    private ImageView voiceIV;
    private TextView frameRateTv;
    private TextView bitRateTv;
    private TextView onlineNumTv;
    private ImageView titleMore;
    private SharedPreferences sharedPreferences;
    private Dialog progDialog;
    private AlertDialog passwordDialog;

    private ProgressUtils progressUtils;
    private boolean isPause;
    private boolean isRunning;
    private byte[] playbackTimeBytes;
    private boolean playingBack;

    private int recLen;
    private boolean isLandscape;
    private List<XmRemoteFile> remoteFileList;
    protected View headView;
    private  XmTimeLineFragment portTimeLineFragment;
    private  XmTimeLineFragment landTimeLineFragment;
    private   int mMediaState;

    private   boolean isSelectDate;
    private boolean isCallBack;
    private boolean isOnTouch;
    private boolean isListenerBack;
    private int tempLastChannel;

    private Handler handler;
    private boolean mSoftCodeDefault;
    private boolean startShowSecondBool;
    private boolean audioFormatGet;
    long averageRate;
    boolean firstRate;
    int index;

    long totalRate = 0;
    private ArrayList<BYAVIOCTRLDEFs.SAvEventEx> eventList;
    public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener;

	/**
	 * Called with per-interval stream statistics; label updates are posted to the UI thread
	 * through speakIV.
	 */
	@Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,int onlineNm, int frameCount, int incompleteFrameCount) {
        totalRate += bitRate;

        index++;
        // Only frame info from channel 0 drives messages 22 and 23, chosen by whether playback is
        // active.
        if(avChannel == 0) {
            if (isCallBack) {
                handler.sendEmptyMessage(22);
            } else {
                handler.sendEmptyMessage(23);
            }
        }
        // Every third frame-info callback the running total is averaged and reset, so the shown
        // rate lags by up to three samples.
        if (index == 3) {
            // Average over the last three samples, in bytes: 3000+6000+9000 bits gives 18000/3/8 =
            // 750.
            averageRate = (totalRate/index)/8;
            index = 0;
            totalRate = 0;
        }
        // While firstRate is false nothing is shown until an average exists; the UI clears
        // averageRate after each display, so the label updates at most once per three samples.
        if (!firstRate) {
            if(averageRate == 0){
                return;
            }
        } else {
            averageRate = bitRate / 8;
            firstRate = false;
        }

        speakIV.post(new Runnable() {
            @Override
            public void run() {
                if (isLandscape) {
                    bitRateTv.setVisibility(View.GONE);
                } else {
                    bitRateTv.setVisibility(View.VISIBLE);
                }
                bitRateTv.setText(CameraMonitorActivity.this.getString(R.string.str_bit_rate) + averageRate + "KB/s");
                frameRateTv.setText(getString(R.string.str_frame_rate) + frameRate + "f/s");
                // Cleared after display so the next update waits for a fresh three-sample average.
                averageRate = 0;
                // Number of viewers online
                if (onlineNumTv != null) {
                    // A count of 0 is shown as 1, the current viewer.
                    if(onlineNm==0){
                        onlineNumTv.setText("1");
                    }else
                        onlineNumTv.setText(onlineNm+"");
                }
                if (mMediaState == 1 && avChannel != 0) {
                }
            }
        });
    }
    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_DELETE) {
            if (event.getDevice().getUid().equals(this.device.getUid())) {
                finish();
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {
            // Title refreshes are skipped in landscape, where the title bar is not shown.
            if(!DisplayUtil.isOrientationLand(this))
            {
                device = App.getInstance().getDevice(device.getUid());
                showTitle(cameraName);
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            if (event.getDevice() != null && event.getDevice().getUid().equals(this.device.getUid())) {
                // Device and camera are reloaded from App so later calls use the connection that
                // changed.
                device = App.getInstance().getDevice(this.device.getUid());
                camera = App.getInstance().getCamera(device.getUid());
                if (device.getStatus() == Device.Status.CONNECTED) {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    startShow();
                    // The progress indicator is dismissed only after startShow has been issued.
                    if (progressUtils != null && progressUtils.isShowing()) {
                        progressUtils.dismiss();
                    }
                } else if (device.getStatus() == Device.Status.PASSWORD_WRONG || getString(R.string.connstus_wrong_password).equals(device.getMessage())) {
                    // Devices with the 00F1/00F2/00F3 prefixes never ask for a password
                    if (!deviceId.startsWith("00F1") && !deviceId.startsWith("00F2") && !deviceId.startsWith("00F3")) {
                        showPasswordDialog();
                    }
                }
            }
        }

        else if(event.getEventType()==DeviceEvent.EventType.TYPE_RENAME){
            device = App.getInstance().getDevice(device.getUid());
            cameraName = event.getNewName();
            if(!DisplayUtil.isOrientationLand(this))
            {
                showTitle(cameraName);
            }
        }else if (event.getEventType() == DeviceEvent.EventType.TYPE_QUALITY_CHANGED) {
            mVideoQuality = event.getQualityType();
            setQvgaImage();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_VOICE_CHANGED) {
        }
    }
    @Override
    public void receiveIOCtrlData(String uid, Camera camera, int channel, int avIOCtrlMsgType, byte[] data) {
        if (isRunning && uid.equals(this.device.getUid())) {
            switch (avIOCtrlMsgType) {
                // Message 801 restarts the stream on the channel currently selected, live or
                // playback.
                case 801:
                    if(uid.equals(device.getUid())){
                        camera.startShow(selectChannel, true, mSoftCodeDefault ,startShowSecondBool);
                    }
                    break;
                case 803: {
                    // Video mode of the device parameters
                    int modle = data[4];
                    // Only modes 2 to 5 are mapped, to qualities 0 to 3; other values keep the
                    // current quality but still refresh the icon.
                    if (modle >= 2&&modle<=5) {
                        mVideoQuality = modle - 2;
                    }
                    setQvgaImage();
                    break;
                }
                case 811:
                {
                    // Listening is restarted only if sound is on, so audio picks up the format
                    // just received.
                    audioFormatGet = true;
                    if (!noVoice) {
                        ThreadUtils.exec(new Runnable() {
                            @Override
                            public void run() {
                                camera.stopListening(selectChannel);
                                camera.startListening(selectChannel, !noVoice);
                            }
                        });
                    }
                }
                break;
                case 1537:
                {
                    // List of recorded events for playback
                    MyDialog.dismiss(progDialog);
                    // The buffer is parsed on a worker thread; exceptions there are dropped, so a
                    // malformed list leaves the timeline unchanged.
                    final byte[] data1 = data;
                    ThreadUtils.execRunable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handleListEvent(data1);
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
                break;
                case 1549:
                    handleUpgradeResp(data);
                    break;
                case 8191:
                    // Message 8191 switches to playback after two seconds unless playback is
                    // already on or the screen is paused.
                    if (!isCallBack && !isPause) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isOnTouch = true;
                                setCallBackPlay();
                            }
                        }, 2000);
                    }
                    break;
                default:
                    break;
            }
            // Playback state: command in the first four bytes, result in the next four
            if (avIOCtrlMsgType == 795 && !isPause) {
                int command = Packet.byteArrayToInt_Little(data, 0);
                int result = Packet.byteArrayToInt_Little(data, 4);
                switch (command) {
                    case 0:
                        // Command 0 toggles between states 1 and 2; state 2 detaches the view and
                        // state 1 reattaches it, acting as pause and resume.
                        if (selectChannel >= 0 && camera != null) {
                            if (mMediaState == 2) {
                                mMediaState = 1;
                            } else if (mMediaState == 1) {
                                mMediaState = 2;
                            }
                            if (mMediaState == 2) {
                                monitor.deattachCamera();
                            } else {
                                monitor.mEnableDither = camera.mEnableDither;
                                monitor.attachCamera(camera, selectChannel);
                            }
                        }
                        break;
                    case 1:
                        LogUtil.e("\u6536\u5230\u505c\u6b62\u6307\u4ee4=====");
                        // Stop tears down only a playback channel; channel 0 is left as it is.
                        if (selectChannel != 0) {
                            ThreadUtils.exec(new Runnable() {
                                @Override
                                public void run() {
                                    camera.stopListening(selectChannel);
                                    CameraUtils.stopShow(camera, selectChannel);
                                    LogUtil.e("jim:cameraStop:" + selectChannel);
                                    if(selectChannel!=0)
                                        camera.stop(selectChannel);
                                }
                            });
                            monitor.deattachCamera();
                        }
                        // This blocks the calling thread 100 ms before falling back to channel 0.
                        SystemClock.sleep(100);
                        selectChannel = 0;
                        mMediaState = 0;
                        break;
                    case 6:
                        mMediaState = 1;
                        break;
                    case 7:
                        mMediaState = 0;
                        resumeToLive();
                        break;
                    case 16:
                        // Channels 0 to 31 are accepted; anything else counts as a failed
                        // playback, recentres the timeline and returns to live.
                        if(result >=0 && result <= 31) {
                            LogUtil.e("\u6536\u5230\u5f00\u59cb\u6307\u4ee4=====selectChanel:" + result);
                            selectChannel = result;
                            mMediaState = 1;
                            if (camera != null) {
                                // toPlayBack runs 500 ms later, after selectChannel has been set.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toPlayBack();
                                    }
                                }, 500);
                            }
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.str_tips_play_record_failed));
                            selectChannel = 0;
                            if (isLandscape) {
                                landTimeLineFragment.setTimelineCenterTimeToCur();
                            } else {
                                portTimeLineFragment.setTimelineCenterTimeToCur();
                            }
                            resumeToLive();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each event is also kept in eventList, which contains() searches.
     */
    private void handleListEvent(byte[] data) {
        List<XmRemoteFile> info = new ArrayList<XmRemoteFile>();
        BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp listEventExResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp(data);
        BYAVIOCTRLDEFs.SAvEventEx[] sAvEventEx = listEventExResp.stEventEx;
        for (int i = 0; i < sAvEventEx.length; i++) {
            eventList.add(sAvEventEx[i]);
            XmRemoteFile file = new XmRemoteFile();
            // The start time in milliseconds serves as the file name, so two events starting at
            // the same moment share a name.
            file.setFileName(String.valueOf(sAvEventEx[i].stStartTime.getTimeInMillis()));
            // Any non-zero size will do
            file.setFileSize(1);
            Time begin = new Time();
            begin.set(sAvEventEx[i].stStartTime.getTimeInMillis());
            file.setStartTime(begin);
            Time end = new Time();
            end.set(sAvEventEx[i].stEndTime.getTimeInMillis());
            file.setEndTime(end);
            info.add(file);
        }
        remoteFileList.addAll(info);
        // A date selection in progress uses onSucN and reports the selected time; an empty result
        // sends message 22 instead.
        if (isSelectDate) {
            isSelectDate = false;
            if(info.size()>0){
                String timeString;
                if (isLandscape) {
                    timeString = landTimeLineFragment.timeString;
                } else {
                    timeString = portTimeLineFragment.timeString;
                }
                if (onTimeSelectedListener != null&&timeString!=null) {
                    onTimeSelectedListener.onTimeSelected(timeString);
                }
                if (portTimeLineFragment != null) {
                    portTimeLineFragment.onSucN(info);
                }
                if (landTimeLineFragment != null) {
                    landTimeLineFragment.onSucN(info);
                }
            }else {
                handler.sendEmptyMessage(22);
            }

        } else {
            if (portTimeLineFragment != null) {
                portTimeLineFragment.onSuc(info);
            }
            if (landTimeLineFragment != null) {
                landTimeLineFragment.onSuc(info);
            }
        }
    }

    /**
     * Bounds are inclusive; with no events stored this returns false.
     */
    private boolean contains(long mills) {
        boolean b = false;
        for (BYAVIOCTRLDEFs.SAvEventEx ex : eventList) {
            long start = ex.stStartTime.getTimeInMillis();
            long end = ex.stEndTime.getTimeInMillis();
            if(mills>=start &&mills<=end){
                b = true;
                break;
            }
        }
        return b;
    }
    /**
     * Switches the controls to the playback state and starts listening on the selected channel.
     */
    public void setCallBackPlay(){
        // Set first so frame-info callbacks report the playback state even if an icon is missing
        // and the method returns early.
        isCallBack = true;
        if (isLandscape) {
            // Only qualities 0 to 2 have landscape icons; any other value leaves the controls and
            // audio unchanged.
            if (mVideoQuality == 0) {
                videoQalityIV.setImageResource(R.drawable.icon_video_quality_high_gray_land);
            } else if (mVideoQuality == 1) {
                videoQalityIV.setImageResource(R.drawable.icon_video_quality_standard_gray_land);
            } else if (mVideoQuality == 2) {
                videoQalityIV.setImageResource(R.drawable.icon_video_quality_gray_land);
            } else {
                return;
            }
            speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_land);
        }else{
            // The portrait icon is looked up by name with the quality as suffix; a missing
            // resource gives 0 and nothing changes.
            int imgRes = getResources().getIdentifier("icon_qvga_gray_" + mVideoQuality, "mipmap", getPackageName());
            if(imgRes == 0){
                return;
            }
            videoQalityIV.setImageResource(imgRes);
            speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_port);
        }
        voiceIV.setSelected(false);
        // Entering playback always turns sound on, whatever the previous mute state.
        noVoice = false;
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                camera.startListening(selectChannel, !noVoice);
            }
        });
        isListenerBack = true;
    }
    /**
     * Shows the camera name in the title bar.
     */
    public void showTitle(String title) {
        if (headView != null) {
            TextView titleView = (TextView) headView.findViewById(R.id.title_content);
            if (titleView != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the back button.
     *
     * @param type 0 shows the text back button, any other value the icon back button
     */
    public void showBack(int type) {
        if (headView != null) {
            if (type == 0) {
                TextView back = (TextView) headView.findViewById(R.id.head_left_text);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       onBackPressed();
                    }
                });
            } else {
                ImageView back = (ImageView) headView.findViewById(R.id.title_back);
                back.setImageResource(R.drawable.title_btn_back);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a countdown runs the back button cancels message 110 and leaves
                        // the screen.
                        if (recLen > 0) {
                            handler.removeMessages(110);
                            recLen = 4;
                            onBackPressed();
                        } else {
                            sharedPreferences.getString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, "");
                            getSource();
                        }
                    }
                });
            }
        }
    }

    public void showRightImage(int resId, View.OnClickListener listener) {
        if (headView != null) {
            titleMore = (ImageView) headView.findViewById(R.id.title_more);
            titleMore.setOnClickListener(listener);
            titleMore.setVisibility(View.VISIBLE);
            titleMore.setImageResource(resId);
        }
    }


    private void resumeToLive() {
        // Without playbackTimeBytes no stop command can be built, so nothing happens and the view
        // stays on its channel.
        if (playbackTimeBytes != null) {
            playingBack = false;
            LogUtil.e("\u53d1\u9001\u505c\u6b62\u6307\u4ee4...");
            // The stop command targets the playback channel, so it must be sent before
            // selectChannel is reset to 0.
            camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel, 1, 0, playbackTimeBytes));
            camera.stopListening(selectChannel);
            // Channel 0 carries the live session and is never stopped here.
            if(selectChannel!=0) {
                LogUtil.e("jim:cameraStop:" + selectChannel);
                camera.stop(selectChannel);
            }
            // The view is detached before the live stream restarts and reattached to channel 0
            // after it.
            monitor.deattachCamera();
            camera.startShow(0, true, mSoftCodeDefault ,startShowSecondBool);
            if (noVoice) {
                camera.stopListening(0);
            } else {
                camera.startListening(0, noVoice ? false : true);
            }
            monitor.mEnableDither = camera.mEnableDither;
            monitor.attachCamera(camera, 0);
            selectChannel = 0;
            tempLastChannel = selectChannel;
            LogUtil.e("\u5df2\u56de\u5230\u76f4\u64ad..");
        }
    }

    /**
     * Channel 0 is torn down first so the view is attached only to the playback channel.
     */
    private void toPlayBack() {

        camera.stopListening(0);
        CameraUtils.stopShow(camera, 0);
        monitor.deattachCamera();
        if(device!=null) {
            // Devices with these prefixes log in with their UID as account name; all others use a
            // fixed account name.
            if (device.getUid().startsWith("00F1") || device.getUid().startsWith("00F2") || device.getUid().startsWith("00F3")) {
                camera.start(selectChannel, device.getUid(), device.getPassword());
            } else {
                camera.start(selectChannel, "admin", device.getPassword());
            }
            camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
            if (noVoice) {
                camera.stopListening(selectChannel);
            } else {
                camera.startListening(selectChannel, noVoice ? false : true);
            }

            monitor.mEnableDither = camera.mEnableDither;
            monitor.attachCamera(camera, selectChannel);
        }else{
            resumeToLive();
        }
    }


    private boolean mIsLand;
    private OrientationEventListener mOrientationListener;
    private boolean mClick;
    private boolean mClickLand;
    private boolean mClickPort;

    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Rotation is ignored while the speak button is held, so talking is not
                // interrupted.
                if (speakIV.isPressed()) return;
                // Portrait is 0 to 30 or 330 to 359 degrees and landscape 230 to 310; other
                // angles, including -1 when the device lies flat, change nothing.
                if ((rotation >= 0) && (rotation <= 30) || (rotation >= 330)) {   // portrait
                    // After a manual rotation the sensor does not rotate the screen back; it only
                    // records agreement once the device is turned the matching way.
                    if (mClick) {
                        if (mIsLand && !mClickLand) {
                            return;
                        }
                        mClickPort = true;
                        mClick = false;
                        mIsLand = false;
                    } else {
                        if (mIsLand) {
                            CameraMonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mIsLand = false;
                            mClick = false;
                        }

                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {  // landscape
                    if (mClick) {
                        if (!mIsLand && !mClickPort) {
                            return;
                        }
                        mClickLand = true;
                        mClick = false;
                        mIsLand = true;

                    } else {
                        if (!mIsLand) {
                            CameraMonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            mIsLand = true;
                            mClick = false;
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    private void onLandScape() {
    }

    private void onPortrait() {
    }

    /**
     * Shows the dialog for changing the device password.
     */
    public void showPasswordDialog() {
        // The dialog is created once and reused; later calls just show it again.
        if (passwordDialog == null) {
            passwordDialog = DialogUtils.showInputDialog(mContext, getString(R.string.str_modify_password),  getString(R.string.str_modify_password),new DialogUtils.OnInputCompleteListener() {
                @Override
                public void onClick(String s) {
                    device.setPassword(s);
                    App.getInstance().putDevice(device.getUid(), device);
                    // Devices whose id contains 00F2 or 00F3 get the new password only in memory,
                    // not in the database.
                    if (!deviceId.contains("00F2") && !deviceId.contains("00F3")) {
                        DeviceDBManager.updateDevice(device);
                    }
                    LogUtil.e("Jim:CameraMonitorActivity");
                    if (camera != null) {
                        // The old connection is closed before reconnecting with the new password.
                        camera.disconnect();
                    }
                    CameraUtils.connect(device.getUid(), s.toString(), null, null);
                    CameraUtils.getVideoQuality(camera);
                    passwordDialog.dismiss();

                }
            });
        } else {
            passwordDialog.show();
        }
    }
 }
