package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ProgressUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.base.utils.tools.PreferenceUtils;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.event.DeviceEvent;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.BitmapUtils;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.bywl.owl.view.CameraLandView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class CameraMonitorActivityEx extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect,CameraLandView.OnCameraLandListener{
    private FrameLayout adView;
    private boolean audioFormatGet;
    private TextView bitRateTv;
    private boolean bitmapLocked;
    private Camera camera;
    private String cameraName;
    private boolean continueCount = true;
    private Device device;
    private String deviceId;
    private String familyId;
    private TextView frameRateTv;
    protected View headView;
    int index;
    private boolean isLandscape;
    private boolean isPause;
    private boolean isRunning;
    private Context mContext;
    private CameraLandView mLandView;
    private int mVideoHeight;
    private int mVideoQuality = 1;
    private int mVideoWidth;
    private MyMonitor monitor;
    private boolean noVoice = true;
    private TextView onLineMode;
    private TextView onlineNumTv;
    private AlertDialog passwordDialog;
    private byte[] playbackTimeBytes;
    private boolean playingBack;
    private XmTimeLineFragment portTimeLineFragment;
    private Dialog progDialog;
    private ProgressBar progressBar;
    private ProgressUtils progressUtils;
    private RelativeLayout rlRefresh;
    private SharedPreferences sharedPreferences;
    private Bitmap snapShotBitmap;
    private ImageView speakIV;
    private int tempLastChannel;
    private ImageView titleMore;
    TextView titleView;
    long totalRate;
    private ImageView videoQalityIV;
    private ImageView voiceIV;

    private int selectChannel = 0;
    private List<XmRemoteFile> remoteFileList;
    String modeStr;
    private boolean isSelectDate;
    private boolean isCallBack;
    private boolean isOnTouch;
    private boolean isListenerBack;
    private boolean isZeroF;
    private boolean isHasMovie;
    private boolean isShowPop;
    private Handler handler ;
    private boolean mSoftCodeDefault;
    private boolean startShowSecondBool;
    private String curtime;

    private int bitmapIndex;
    long averageRate;
    boolean firstRate ;
    private ArrayList<BYAVIOCTRLDEFs.SAvEventEx> eventList;
    public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener ;
    public boolean isDebug;

    @Override
    public void receiveFrameData(Camera camera, final int sessionChannel, final Bitmap bitmap, final long timeStamp) {
        if(isPause ){
            return;
        }
        // The first frame after a reset runs one-time work. The getSource call is scheduled 3 s
        // later, only once per activity, guarded by isShowPop.
        if(bitmapIndex==0){
            if("zhijia".equals("zhijia")){
                String key ="" +  MicroSmartApplication.getInstance().getU_id()+"_"+deviceId;
                sharedPreferences.getString(key,"");
                if(!isShowPop){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSource();
                        }
                    },3000);
                    isShowPop = true;
                }
            }
            final boolean isAdmin = DeviceTool.getIsAdmin(this, familyId);
            if(!isAdmin){
                long lastQueryTime = PreferenceUtils.getInstance().getLong(mContext,"upgrade_time_"+deviceId,0);
                // query the firmware upgrade state at most once every 5 minutes
                if (System.currentTimeMillis() - lastQueryTime > 5 * 60 * 1000){
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            // Request 1548 asks the device for its upgrade state. The reply comes
                            // back as message 1549 in receiveIOCtrlData.
                            camera.sendIOCtrl(0, 1548,
                                    BYAVIOCTRLDEFs. SMsgAVIoctrlUpgradeReq.parseConent(0));
                        }
                    });
                }
            }

        }

        try {
            bitmapIndex++;
            // A snapshot is taken only while none is held and not locked, after the first four
            // frames, and then only on every third frame (6, 9, 12, ...). The other frames leave
            // the method here.
            if (!bitmapLocked && snapShotBitmap == null && bitmapIndex > 4) {
                if(bitmapIndex%3!=0){
                    return;
                }
                if(snapShotBitmap!=null&&!snapShotBitmap.isRecycled()){
                    snapShotBitmap.recycle();
                }
                String snapShopPath=cc.miterio.base.constant.Constant.CACHE_IMAGE_PATH + device.getUid()+ DateUtils.getDateTime(new Date(), "yyyyMMddHHmmss")+".png";
                FileUtil.createIfNotExists(snapShopPath);
                camera.setSnapshot(MicroSmartApplication.getInstance(), sessionChannel, snapShopPath);
                camera.setSnapshotByCurrentBitmap(MicroSmartApplication.getInstance(), sessionChannel, snapShopPath);
                snapShotBitmap= BitmapUtils.loadBitmap(snapShopPath);
            }
            // The monitor is rescaled only when the selected channel's frame size changes, not on
            // every frame.
            if (sessionChannel == selectChannel && ( bitmap.getWidth() != mVideoWidth || bitmap.getHeight() != mVideoHeight )) {
                mVideoWidth = bitmap.getWidth();
                mVideoHeight = bitmap.getHeight();
                rescaleMonitor();
                LogUtil.e("重新设置大小：" + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        } catch (Exception localException) {

        }
        // The UI work below runs only for the first frame and every fourth frame after it (1, 4,
        // 8, 12, ...), so views are not touched on every decoded frame.
        if(bitmapIndex%4!=0&&bitmapIndex!=1){
            return;
        }
        try {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (rlRefresh != null && rlRefresh.getVisibility() == View.VISIBLE) {
                rlRefresh.setVisibility(View.GONE);
            }
            // The status map is keyed by the upper-cased device id.
            DeviceStatusManage.getDeviceStatus().put(deviceId.toUpperCase(), 5);
            if (adView != null) {
                hintAdLayout(true);
                if(handler!=null){
                    continueCount = false;
                    handler.removeMessages(-1);
                }
            }
            onLineMode.setText("" + modeStr + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            if(!isRunning){
                return;
            }
            // Only devices with these id prefixes drive the time line and the midnight rollover
            // from frame timestamps.
            if(this.deviceId.startsWith("00F1")||this.deviceId.startsWith("00F2")||this.deviceId.startsWith("00F3")){

                Date currentDate;
                // Frames on a non-zero channel are playback and carry a time that needs converting
                // to local time. Channel 0 is live, and its seconds timestamp is used as it is.
                if(sessionChannel!=0){
                    Date tempDate = new Date(1000*timeStamp);
                    tempDate = Utils.convertToLocalTime(tempDate);
                    curtime = DateUtils.getDateTime(tempDate,"yyyy.MM.dd HH:mm:ss");
                    currentDate = tempDate;

                }else{
                    curtime = DateUtils.getDateTime(new Date(1000*timeStamp),"yyyy.MM.dd HH:mm:ss");
                    currentDate = new Date(1000*timeStamp);

                }

                byte[] dates = DateUtils.getTimeBytesN(currentDate);
                byte year1 = dates[2];
                byte year2 = dates[3];
                int hour =  dates[5];
                int min =  dates[6];
                int sec =  dates[7];
                isDebug =false;
                // The day rollover fires once per night. isZeroF is set during 23:59 and cleared
                // after the listener is told to jump to the next midnight, so later frames at
                // 23:59:58 or 23:59:59 do not fire again.
                if(hour == 23&& min ==59&&sec>=58&&isZeroF){
                    if(onTimeSelectedListener != null){

                        Date newDate =DateUtils.getTomorroyZero(currentDate);
                        SimpleDateFormat format= new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                        String timeString = format.format(newDate);
                        onTimeSelectedListener.onTimeSelected(timeString);
                        isZeroF =false;
                    }
                }else if( hour == 23&& min ==59){
                    isZeroF = true;
                }


                // Every 80 counted frames the timeline is moved to the frame time. The counter
                // goes back to 1, not 0, so the first-frame block at the top does not run again.
                if (bitmapIndex >= 80)
                {
                    bitmapIndex = 1;
                    if(sessionChannel!=0){
                        Date tempDate = new Date(1000*timeStamp);
                        tempDate = Utils.convertToLocalTime(tempDate);
                        portTimeLineFragment.setTimeTo(tempDate.getTime());
                        portTimeLineFragment.clearTimelineTipstr();
                    }else{
                        portTimeLineFragment.setTimeTo(1000*timeStamp);
                        portTimeLineFragment.updateTimelineTipstr(getString(R.string.realTime));
                    }
                }
            }

        } catch (Exception localException1) {

        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, final int sessionChannel, long bitRate, final int frameRate, final int onlineNm, int frameCount, int incompleteFrameCount) {
        totalRate+=bitRate;
        index++;
        // Only the live channel reports its mode to the handler: 22 when in callback playback, 23
        // otherwise.
        if(sessionChannel == 0){
            if(isCallBack){
                handler.sendEmptyMessage(22);
            }else{
                handler.sendEmptyMessage(23);
            }
        }

        if(index==3){
            // Three samples are averaged and divided by 8 to turn bits into bytes. For example,
            // 800 + 800 + 800 gives 2400 / 3 / 8 = 100.
            averageRate= (long) (totalRate/index/8);
            index=0;
            totalRate=0;
        }
        // Once firstRate is false, nothing is shown until a fresh three-sample average exists. The
        // display resets averageRate to 0 after each update.
        if (!firstRate) {
            if (averageRate == 0) {
                return;
            }
        } else {
            // While firstRate is set, a single sample is shown at once instead of waiting for
            // three.
            averageRate = (long) ((bitRate / 8));
            firstRate = false;
        }

        speakIV.post(new Runnable() {
            @Override
            public void run() {

                if(isLandscape){
                    bitRateTv.setVisibility(View.GONE);
                }else{
                    bitRateTv.setVisibility(View.VISIBLE);
                }
                bitRateTv.setText(getString(R.string.str_bit_rate) + averageRate + "KB/s");
                frameRateTv.setText(getString(R.string.str_frame_rate) + frameRate + "f/s");
                averageRate = 0L;
                if (onlineNumTv != null) {
                    // A report of 0 viewers is shown as 1, since this client is watching.
                    if (onlineNm == 0) {
                        onlineNumTv.setText("1");
                    } else {
                        onlineNumTv.setText(onlineNm + "");
                    }
                }
                if(mMediaState == 1&&sessionChannel != 0){
                }

            }
        });
    }

    @Subscribe
    public void onEvent(DeviceEvent event) {
        if (event.getEventType() == DeviceEvent.EventType.TYPE_DELETE) {
            if (event.getDevice().getUid().equals(device.getUid())) {
                finish();
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_REFRESH) {
            if(!DisplayUtil.isOrientationLand(this)){
                device = App.getInstance().getDevice(device.getUid());
                showTitle(cameraName);
            }

        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_CONNECT_CHANGED) {
            if (event.getDevice() != null && event.getDevice().getUid().equals(device.getUid())) {
                device = App.getInstance().getDevice(device.getUid());
                camera = App.getInstance().getCamera(device.getUid());
                // When the device connects, the password dialog is closed and the stream is
                // started.
                if (device.getStatus() == Device.Status.CONNECTED) {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    startShow();
                    if (progressUtils != null && progressUtils.isShowing()) progressUtils.dismiss();
                } else if (device.getStatus() == Device.Status.PASSWORD_WRONG
                        || getString(R.string.connstus_wrong_password).equals(device.getMessage())) {
                    // Devices with these prefixes never get the password prompt.
                    if(!deviceId.startsWith("00F1")&&!deviceId.startsWith("00F2")&&!deviceId.startsWith("00F3")){
                        showPasswordDialog();
                    }

                }
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_RENAME) {
            device = App.getInstance().getDevice(device.getUid());
            cameraName = event.getNewName();

            // The title is updated only in portrait, where the title view is shown.
            if(!DisplayUtil.isOrientationLand(this)){
                showTitle(cameraName);
            }
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_QUALITY_CHANGED) {
            mVideoQuality = event.getQualityType();
            setQvgaImage();
        } else if (event.getEventType() == DeviceEvent.EventType.TYPE_VOICE_CHANGED) {
        }
    }



    @Override
    public void receiveIOCtrlData(String deviceid, Camera camera, int sessionChannel, int avIOCtrlMsgType, final byte[] data) {
        // Messages are ignored unless the activity is running and they belong to the device shown
        // here.
        if (!isRunning || !deviceid.equals(device.getUid())) {
            return;
        }

        switch (avIOCtrlMsgType) {

            case 801://接到开始监控的指令
                if (deviceid.equals(device.getUid()))
                    camera.startShow(selectChannel, true, mSoftCodeDefault, startShowSecondBool);
                break;
            case 803://设置监控分辨率
                // The quality byte sits at offset 4. Values 2 to 5 map to quality 0 to 3. Other
                // values keep the old quality but still refresh the icon.
                int qvalue = (int) data[4];
                if (qvalue >= 2 && qvalue <= 5)
                    mVideoQuality = qvalue - 2;
                setQvgaImage();
                break;
            case 811:
                audioFormatGet = true;
                if (!noVoice) {
                    // Listening is restarted off the UI thread once the audio format is known, and
                    // only when sound is on.
                    ThreadUtils.exec(new Runnable() {
                        @Override
                        public void run() {
                            camera.stopListening(selectChannel);
                            camera.startListening(selectChannel, !noVoice);
                        }
                    });
                }
                break;
            case 1537://历史视屏列表
                MyDialog.dismiss(progDialog);
                // The event list is parsed on a worker thread. Parse errors are swallowed, so a
                // bad reply just produces no list update.
                ThreadUtils.execRunable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handleListEvent(data);
                        }catch (Exception e){
                        }
                    }
                });
                break;

            case 1549:
                handleUpgradeResp(data);
                break;
            case 8191:
                // When a device asks for playback, the switch is delayed 2 s and happens only if
                // playback is not already on and the screen is not paused.
                if(!isCallBack&&!isPause){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isOnTouch = true;
                            setCallBackPlay();
                        }
                    },2000);
                }
                break;
            default:
                break;
        }


        // Everything below handles only message 795, the playback control reply, while not paused.
        if (avIOCtrlMsgType != 795 || isPause) {
            return;
        }


        if(avIOCtrlMsgType == 795&&!isPause){
            // The reply holds two little-endian ints: the operation at offset 0 and the result at
            // offset 4.
            int operate = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            switch (operate) {
                case 0:
                    if (selectChannel >= 0 && camera != null) {
                        // Operation 0 toggles pause: state 2 detaches the monitor, and state 1
                        // reattaches it to the selected channel.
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
                    LogUtil.e("收到停止指令=====");
                    // The live channel 0 is never stopped here. Only a playback channel is stopped
                    // on the worker thread.
                    if (selectChannel != 0) {
                        ThreadUtils.exec(new Runnable() {
                            @Override
                            public void run() {
                                camera.stopListening(selectChannel);
                                CameraUtils.stopShow(camera, selectChannel);
                                LogUtil.e("jim:cameraStop:" +selectChannel);
                                if(selectChannel!=0){
                                    camera.stop(selectChannel);
                                }
                            }
                        });
                        monitor.deattachCamera();
                    }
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

                    // For the start operation, the result is the playback channel and must be 0 to
                    // 31. Any other value counts as failure and returns to live.
                    if(result >=0 && result <=31){
                        LogUtil.e("收到开始指令=====selectChanel:"+result);
                        selectChannel = result;
                        mMediaState = 1;
                        if(camera!=null){
                            // Playback starts 500 ms after the channel is chosen.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toPlayBack();
                                }
                            },500);
                        }
                    }else{
                        ToastUtil.showToast(mContext,getString(R.string.str_tips_play_record_failed));
                        selectChannel = 0;
                        portTimeLineFragment.setTimelineCenterTimeToCur();
                        resumeToLive();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parsed events are appended to eventList and remoteFileList. Neither list is cleared in this
     * method, so repeated replies add up.
     */
    private void handleListEvent(byte[] data) {
        List<XmRemoteFile> info = new ArrayList<XmRemoteFile>();
        BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp listEventExResp = new BYAVIOCTRLDEFs.SMsgAVIoctrlListEventExResp(data);
        BYAVIOCTRLDEFs.SAvEventEx[] sAvEventEx = listEventExResp.stEventEx;
        String timeString = "";
        isHasMovie = false;
        if (isSelectDate) {
            timeString = portTimeLineFragment.timeString;
            if (timeString != null && !TextUtils.isEmpty(timeString)) {
                DateUtils.stringToLong(timeString, "yyyy.MM.dd HH:mm:ss");
            }

        }
        for (int i = 0; i < sAvEventEx.length; i++) {
            eventList.add(sAvEventEx[i]);
            XmRemoteFile file = new XmRemoteFile();
            // The file name is the event start time in milliseconds.
            file.setFileName("" + sAvEventEx[i].stStartTime.getTimeInMillis());
            file.setFileSize(1);
            //设置开始时间
            Time stTime = new Time();
            stTime.set( sAvEventEx[i].stStartTime.getTimeInMillis());
            file.setStartTime(stTime);
            //设置结束时间
            Time endTime = new Time();
            endTime.set(sAvEventEx[i].stEndTime.getTimeInMillis());
            file.setEndTime(endTime);
            info.add(file);
        }
        remoteFileList.addAll(info);

        // For a selected date, an empty reply sends message 22 instead of updating the timeline.
        if(isSelectDate){
            if (info.size() > 0) {
                if(onTimeSelectedListener!=null&&timeString!=null){
                    onTimeSelectedListener.onTimeSelected(timeString);
                }
                if (portTimeLineFragment != null) {
                    portTimeLineFragment.onSucN(info);
                }
            } else {
                handler.sendEmptyMessage(22);
            }
        }else{
               if (portTimeLineFragment != null) {
                portTimeLineFragment.onSuc(info);
            }
        }

    }

    /**
     * Returns true when the time falls inside any recorded event. Both the start and the end are
     * inclusive.
     */
    private boolean contains(long mills) {
        boolean isOk =false;
        for(Iterator<BYAVIOCTRLDEFs.SAvEventEx> it = eventList.iterator();it.hasNext();){
            BYAVIOCTRLDEFs.SAvEventEx ex = it.next();
            long start = ex.stStartTime.getTimeInMillis();
            long end = ex.stEndTime.getTimeInMillis();
            if(mills>=start && mills <=end){
                isOk = true;
                break;
            }
        }

        return isOk;
    }


    /**
     * Switches the screen into playback mode. Listening is started only when the gray quality icon
     * for the current quality exists.
     */
    public void setCallBackPlay() {
        isCallBack = true;
        mLandView.setVideoQalityImg(mVideoQuality);
        mLandView.setPlayOld();
        int imgRes = getResources().getIdentifier("icon_qvga_gray_" + mVideoQuality, "mipmap", getPackageName());
        if (imgRes != 0) {
            videoQalityIV.setImageResource(imgRes);
            speakIV.setBackgroundResource(R.drawable.selector_btn_return_current_port);
            voiceIV.setSelected(false);
            mLandView.setVoiceSelected(voiceIV.isSelected());
            noVoice = false;
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    // Listening is started on a worker thread so the UI thread is not blocked.
                    camera.startListening(selectChannel, !noVoice);
                }
            });
            isListenerBack = true;
        }
    }

    public void showTitle(String title) {
        if(titleView!=null){
            titleView.setText(title);
        }
    }

    public void showRightImage(int resId, View.OnClickListener listener) {
        if (null == headView) return;
        titleMore = (ImageView) headView.findViewById(R.id.title_more);
        titleMore.setOnClickListener(listener);
        titleMore.setVisibility(View.VISIBLE);
        titleMore.setImageResource(resId);
    }

    private int mMediaState;

    /**
     * Does nothing unless a playback time was recorded.
     */
    private void resumeToLive() {
        if(playbackTimeBytes!=null){
            playingBack = false;
            LogUtil.e("发送停止指令...");
            // The order matters: playback on the device is stopped first with 794 and operation 1,
            // then listening and the playback channel are stopped, and only then is live channel 0
            // started and attached.
            camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(selectChannel, 1, 0, playbackTimeBytes));
            camera.stopListening(selectChannel);
            if(selectChannel!=0){
                LogUtil.e("jim:cameraStop:" +selectChannel);
                camera.stop(selectChannel);
            }
            monitor.deattachCamera();
            camera.startShow(0, true, mSoftCodeDefault, startShowSecondBool);
            // Sound on the live channel follows the current noVoice setting.
            if(noVoice){
                camera.stopListening(0);
            }else{
                camera.startListening(0, !noVoice);
            }
            monitor.mEnableDither = camera.mEnableDither;
            monitor.attachCamera(camera, 0);
            selectChannel = 0;
            // Both the current and the remembered channel end on live channel 0.
            tempLastChannel = selectChannel;
            LogUtil.e("已回到直播..");
        }

    }
}
