/*
 * Plays back a recorded camera event from a TUTK device. A start request goes out on channel 0,
 * the device replies through the IOTC listener with a playback channel, and that channel is then
 * opened and attached to the monitor view. Device callbacks arrive on camera threads and are
 * forwarded as Messages to the handler, which runs the opening/playing/paused/stopped state
 * machine, moves the seek bar from time reports and closes the activity on end, error or timeout.
 * Seeking, pausing, recording, snapshots and the audio toggle all act on playbackChannel, so they
 * work only after a start reply has set it. The static started flag spans instances: while it is
 * set, a new instance retries initView every second instead of opening a second session.
 */
package cc.miterio.bywl.owl.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.constant.Constant;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.EventMessage;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.event.VideoEvent;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.FileUtils;
import cc.miterio.bywl.owl.view.MyMonitor;
import cc.miterio.byzj.R;

import com.lidroid.xutils.util.LogUtils;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own IOTC listener, camera listener and monitor tap listener; camera
 * callbacks reach it off the main thread and are funneled into handler before any view is touched.
 */
@ContentView(R.layout.activity_message_play_back)
public class EventRecordPlayBackActivity2 extends BaseActivity implements IRegisterIOTCListener, MyMonitor.SingleTapUpListener,CameraListener {

    @ViewInject(R.id.monitor)
    private MyMonitor monitor;
    private Camera camera;
    private EventMessage eventMessage;
    /**
     * Set when a seek reply arrives while paused; the next tap on the play button then sends one
     * extra PAUSE toggle before its usual one.
     */
    private boolean isCallBack;
    /**
     * Elapsed milliseconds of the last position shown; setSeekBarProgress ignores reports earlier
     * than this so the bar never moves backward, and a seek resets it to the seek target.
     */
    private long lastTime;
    /**
     * 录像的文件名
     */
    private String tempRecordingPath;
    private DialogUtils dialogUtils;
    /**
     * While true, receiveFrameData skips writing its own cache snapshot.
     */
    private boolean bitmapLocked;
    @ViewInject(R.id.time_indicator)
    private TextView timeIndicator;
    @ViewInject(R.id.iv_play)
    private ImageView playIV;
    @ViewInject(R.id.seek_bar)
    private SeekBar seekBar;
    @ViewInject(R.id.bit_rate)
    private TextView bitRateTV;

    /**
     * Playback channel returned by the device; -1 means no session, and channel 0 is a session.
     */
    private int playbackChannel = -1;
    /**
     * OPENING lasts from the start request until the device replies, PLAYING and PAUSED are
     * swapped by PAUSE replies, and STOPPED follows end, timeout or destroy.
     */
    private final int MEDIA_STATE_STOPPED = 0;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_PAUSED = 2;
    private final int MEDIA_STATE_OPENING = 3;
    private int mMediaState = MEDIA_STATE_STOPPED;
    /**
     * Mute flag read by toPlayBack, recordVideo and stopRecording to decide whether audio
     * listening stays on.
     */
    private boolean noVoice = false;
    /**
     * Handler message code for a finished user snapshot; it shares the handler switch with IOCtrl
     * message types.
     */
    private static final int SNAPSHOT_SUCCEED = 2;
    /**
     * Shared by all instances: set when a start reply gives a channel, cleared by the teardown
     * worker in onDestroy or by the UPDATE_START_STATE fallback 6 s later.
     */
    public static boolean started = false;
    @ViewInject(R.id.control_panel)
    private View controlPanel;
    @ViewInject(R.id.iv_btn_record)
    private ImageView recordIV;

    @ViewInject(R.id.iv_btn_snapshot)
    private ImageView snapshotIV;

    @ViewInject(R.id.iv_btn_voice)
    private ImageView voiceIV;
    @ViewInject(R.id.tv_current_time)
    private TextView currentTimeTv;
    @ViewInject(R.id.tv_total_time)
    private TextView totalTimeTv;
    /**
     * Directory prefix for recorded MP4 files; recordVideo appends a time-based name.
     */
    private String recordPath = Constants.VIDEO_PATH + File.separator;
    private AVIOCTRLDEFs.STimeDay startTime;
    private AVIOCTRLDEFs.STimeDay endTime;
    private int progress;
    /**
     * Event length in milliseconds, end minus start; stays 0 when the event has no end time.
     */
    private long totalTime;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    /**
     * Path of the latest cache PNG taken from incoming frames; recordVideo reuses it as the video
     * thumbnail.
     */
    private String deviceSnapshotPath;
    /**
     * Set by OnSnapshotComplete; stops per-frame cache snapshots and enables the snapshot button.
     */
    private boolean isSnapshoted;
    private String uid;
    private Device device;
    /**
     * Set once the first I-frame with a bitmap hides the progress bar; time reports are ignored
     * until then.
     */
    private boolean isShowImage = false;
    private View backView;
    private Context context;
    /**
     * Clears the seek bar's drag tag 2.5 s after release so time reports can move the bar again.
     */
    public final static int RELEASE_SEEKBAR = 10;
    /**
     * Internal message code carrying stream statistics from receiveFrameInfo to the handler.
     */
    private final static int STS_CHANGE_CHANNEL_STREAMINFO = 99;
    /**
     * Quality index 0..3 shown in the dialog; it is the device value minus 2.
     */
    private int videoQuality;
    /**
     * Delayed fallback message that clears started if the teardown worker does not.
     */
    private static final int UPDATE_START_STATE = 22;
    /**
     * Set first in onDestroy; callbacks and the started-retry loop check it and do nothing once
     * set.
     */
    private boolean exit;

    @Override
    public void initView() {
        showBack();
        context = this;
        backView = findViewById(R.id.head_left_text);
        dialogUtils = new DialogUtils();
        // The event is read from the "EXTRA_DATA" extra, and its uid keys both the camera and the
        // device lookup.
        eventMessage = (EventMessage) getIntent().getSerializableExtra("EXTRA_DATA");
        uid = eventMessage.getUid();
        camera = App.getInstance().getCamera(uid);
        device = App.getInstance().getDevice(uid);
        // With either lookup missing the method returns before any listener is registered, so no
        // callback ever reaches this instance.
        if (camera == null || device == null) {
            cc.miterio.bywioi.util.ToastUtil.showToast(context,R.string.camera_19);
            return;
        }
        setKeepPortrait(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        monitor.setKeepScreenOn(true);
        monitor.setMaxZoom(3f);
        monitor.setSingleTapUpListener(this);
        // Attached with channel -1 until the device hands out a playback channel.
        monitor.attachCamera(camera, -1);
        // Only events with a non-empty end time get a visible seek bar and a total; otherwise
        // startTime and endTime stay null and setSeekBarProgress does nothing.
        if (eventMessage.getEndTime() != null && eventMessage.getEndTime().length > 0) {
            startTime = new AVIOCTRLDEFs.STimeDay(eventMessage.getStartTime());
            endTime = new AVIOCTRLDEFs.STimeDay(eventMessage.getEndTime());
            findViewById(R.id.seekbar_layout).setVisibility(View.VISIBLE);
            LogUtil.e("START_TIME:" + startTime.getLocalTime());
            LogUtil.e("END_TIME:" + endTime.getLocalTime());
            // Example: start 10:00:00 and end 10:00:30 give totalTime 30000, which getTime shows
            // as 00:00:30.
            totalTime = endTime.getTimeInMillis() - startTime.getTimeInMillis();
            String timeString = getTime(totalTime);
            LogUtil.e("GET_TIME:" + timeString);
            totalTimeTv.setText(timeString);
            LogUtil.e("TOTAL_TIME:" + totalTime);
        }
        LogUtil.e("dev2:这里eventMessage:" + eventMessage);
        // The bar runs in percent, 0 to 100.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags; the indicator then shows the wall-clock time
                // under the thumb. Example: start 10:00:00, end 10:01:40 is a 100000 ms span, 1000
                // ms per step, so progress 25 shows 10:00:25. The span is divided by 100 first, so
                // any remainder is dropped.
                if (b) {
                    final long time = startTime.getTimeInMillis() + ((endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 100) * i;
                    timeIndicator.setText(DateUtils.getDateTime(new Date(time), "HH:mm:ss"));
                    timeIndicator.setVisibility(View.VISIBLE);
                }

                // Reaching 100, whether by dragging or by setSeekBarProgress, closes the activity.
                if (i == 100) {
                    finish();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // A true tag marks a drag in progress; setSeekBarProgress leaves the bar alone
                // while it is true.
                seekBar.setTag(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The target is measured from firestTime, the first time the device reported, not
                // from startTime; firestTime is still 0 before the first report. Example:
                // totalTime 30000 and progress 50 give firestTime + 15000, and the label shows
                // 00:00:15.
                final long time = firestTime + ((totalTime) / 100) * progress;
                seekTime(time);
                long last = (time - firestTime);
                lastTime = last;
                currentTimeTv.setText(getTime(last));
                // The tag stays true for 2.5 s after release, during which time reports do not
                // move the bar; the RELEASE_SEEKBAR message then clears it.
                handler.removeMessages(RELEASE_SEEKBAR);
                seekBar.setTag(true);
                handler.sendEmptyMessageDelayed(RELEASE_SEEKBAR, 2500);
                timeIndicator.setVisibility(View.GONE);
            }
        });
        // While an earlier session is still marked started, this instance re-runs initView every
        // second until the flag clears; exit ends the loop after destroy.
        if (started) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!exit) {
                        initView();
                    }
                }
            }, 1000);
        } else {
            // The start request is sent on a worker thread on channel 0 and carries the event's
            // time.
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    // 794: playback control request, 16: start playing
                    camera.sendIOCtrl(0, 794,
                            AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventMessage.getTime()));
                }
            });
            // The handler accepts a start reply only in the OPENING state.
            mMediaState = MEDIA_STATE_OPENING;
            camera.registerIOTCListener(this);
            camera.SetCameraListener(this);
            LogUtil.e("dev2:这里camera.SetCameraListener");
            // If no channel has arrived after 6 s and the state is still OPENING, a timeout toast
            // is shown and the activity closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playbackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
                        mMediaState = MEDIA_STATE_STOPPED;
                        Toast.makeText(mContext, getString(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, 6000);
        }

    }

    /**
     * The monitor is detached so that no frames show while seeking; the SEEKTIME reply in the
     * handler attaches it again to the playback channel.
     */
    private void seekTime(final long time) {
        monitor.deattachCamera();
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                byte[] timeBytes = DateUtils.getTimeBytes(new Date(time));
                // 6: seek to the given time
                camera.sendIOCtrl(0, 794,
                        AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, 0, timeBytes));
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Formats a duration as HH:mm:ss by treating it as epoch milliseconds and subtracting the
     * default zone's raw offset, so the local-time formatter prints it as if at zero offset.
     * Example in UTC+8: 90000 becomes 90000 − 28800000, which formats as 00:01:30. Durations of 24
     * hours or more wrap around.
     */
    private String getTime(long mms) {
        mms = mms - TimeZone.getDefault().getRawOffset();
        Date date = new Date(mms);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String str = sdf.format(date);
        LogUtils.e("mms:" + mms + "  str:" + str);
        return str;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before teardown so callbacks still in flight are dropped.
        exit = true;
        if (camera != null) {
            // An active recording is stopped and its button reset before the session is torn down.
            if (recordIV.isSelected()) {
                recordIV.setSelected(false);
                stopRecording();
            }
            camera.stopListening(playbackChannel);
            camera.unregisterIOTCListener(this);
            camera.SetCameraListener(null);
            // Fallback: clears started after 6 s unless the worker below succeeds and removes this
            // message first.
            handler.sendEmptyMessageDelayed(UPDATE_START_STATE, 6000);
            // The worker stops audio and display on the playback channel, sends STOP, stops the
            // channel, and only then clears started and the channel. An exception is only logged,
            // which leaves started to the fallback message.
            ThreadUtils.exec(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (camera != null && playbackChannel >= 0) {
                            camera.stopListening(playbackChannel);
                            camera.stopShow(playbackChannel);
                            // 1: stop playing
                            camera.sendIOCtrl(0, 794,
                                    AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, eventMessage.getTime()));
                            LogUtil.e("dev2:cameraStop:"+ playbackChannel);
                            camera.stop(playbackChannel);
                            LogUtil.e("发送停止命令：" + new AVIOCTRLDEFs.STimeDay(eventMessage.getStartTime()).getLocalTime());
                            handler.removeMessages(UPDATE_START_STATE);
                            started = false;
                            playbackChannel = -1;
                        }
                    } catch (Exception e) {
                        LogUtil.e("发送停止命令出错：", e);
                    }
                }
            });
            // The caller gets RESULT_OK with an empty bundle.
            mMediaState = MEDIA_STATE_STOPPED;
            Bundle bundle = new Bundle();
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * Count of I-frames, held between 6 and 10: the first I-frame takes it from 0 to 1, and since
     * 1 % 5 == 1 it is reset to 6; later values 7 to 11 repeat that reset at 11. The record button
     * needs it at 5 or more, that is, at least one I-frame.
     */
    int index;

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {
    }

    /**
     * Until OnSnapshotComplete fires, each frame requests a fresh cache PNG, one from channel i
     * and one from the current bitmap on channel 0; any exception is swallowed.
     */
    @Override
    public void receiveFrameData(Camera camera, int i, Bitmap bitmap, boolean isIframe) {
        if (!exit) {
            //截屏
            try {
                if (!bitmapLocked && !isSnapshoted) {
                    deviceSnapshotPath = Constant.CACHE_IMAGE_PATH + device.getUid() + DateUtils.getDateTime(new Date(), "yyyyMMddHHmmss") + ".png";
                    FileUtil.createIfNotExists(deviceSnapshotPath);
                    camera.setSnapshot(MicroSmartApplication.getInstance(), i, deviceSnapshotPath);
                    camera.setSnapshotByCurrentBitmap(MicroSmartApplication.getInstance(), 0, deviceSnapshotPath);
                }
            } catch (Exception e) {
            }
            if (isIframe) {
                index++;
                try {
                    if (index % 5 == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        index = 6;
                    }
                    // The first I-frame with a bitmap hides the progress bar on the UI thread and
                    // sets isShowImage, which lets time reports through.
                    if (bitmap != null && progressBar.getVisibility() == View.VISIBLE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                isShowImage = true;
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    /**
     * Only statistics for this camera's playback channel are forwarded; the handler shows just the
     * bit rate.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        if (!exit) {
            if (this.camera == camera) {
                if (avChannel == playbackChannel) {
                    Bundle bd = new Bundle();
                    bd.putInt("sessionChannel", avChannel);
                    bd.putInt("videoFPS", frameRate);
                    bd.putLong("videoBPS", bitRate);
                    bd.putInt("frameCount", frameCount);
                    bd.putInt("inCompleteFrameCount", incompleteFrameCount);
                    Message msg = handler.obtainMessage();
                    msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
                    msg.setData(bd);
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Every IOCtrl reply from this camera becomes a Message whose what is the IOCtrl type, with
     * the raw bytes under "data", so all parsing happens on the handler's thread.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        if (!exit) {
            if (this.camera == camera) {
                Bundle bundle = new Bundle();
                bundle.putInt("sessionChannel", avChannel);
                bundle.putByteArray("data", data);
                Message msg = new Message();
                msg.what = avIOCtrlMsgType;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void retStartChannel(Camera camera, int i, int i1) {

    }

    @Override
    public void retStartListen(Camera camera, int avIndex, Boolean success) {

    }

    @Override
    public void debugSessionInfo(Camera camera, int i) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int i, int i1) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int i, int i1, int i2, byte[] bytes) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    /**
     * Created on the main thread during field initialization, so handleMessage runs there. The two
     * internal codes are handled first; everything else is read as an IOCtrl reply, and data is
     * null for the internal STS and SNAPSHOT messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RELEASE_SEEKBAR) { //释放seekbar
                seekBar.setTag(false);
            } else if (msg.what == UPDATE_START_STATE) {
                started = false;
            } else {
                Bundle bundle = msg.getData();
                byte[] data = bundle.getByteArray("data");
                System.out.println("dev1:" + msg.what);
                switch (msg.what) {
                    case 803: {
                        // The fifth byte holds the device quality; only 2 to 5 are stored, mapped
                        // to indexes 0 to 3, and other values are ignored.
                        int result = data[4];
                        if (result >= 2 && result <= 5) {
                            videoQuality = result - 2;
                        }
                        break;
                    }
                    // response to a playback control request
                    case 795:
                        // Both fields are little-endian ints: the command type at offset 0 and its
                        // result at offset 4.
                        int type = Packet.byteArrayToInt_Little(data, 0);
                        int result = Packet.byteArrayToInt_Little(data, 4);
                        System.out.println("dev1，command:" + type);
                        switch (type) {
                            // start: result is the playback channel
                            case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START:
                                LogUtil.e("收到开始指令的响应.....result=" + result);
                                // Replies that arrive outside OPENING, such as late or duplicate
                                // ones, are ignored.
                                if (mMediaState == MEDIA_STATE_OPENING) {
                                    // A result from 0 to 31 is taken as the channel; playback
                                    // opens 500 ms later, and the break skips the failure cleanup
                                    // below.
                                    if (result >= 0 && result <= 31) {
                                        started = true;
                                        playbackChannel = result;
                                        mMediaState = MEDIA_STATE_PLAYING;
                                        if (camera != null) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toPlayBack();
                                                    playIV.setImageResource(R.mipmap.icon_pause);
                                                }
                                            }, 500);
                                        }
                                        break;
                                    } else if (result == -2) {
                                        ToastUtil.showToast(mContext, getString(R.string.str_another_client_is_playing_record));
                                    } else {
                                        ToastUtil.showToast(mContext, getString(R.string.str_tips_play_record_failed));
                                        stopPlayBackByForce();
                                    }
                                    CameraUtils.uninit();
                                    CameraUtils.init();
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1000);
                                }
                                break;
                            case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP:
                                LogUtil.e("收到停止指令的响应.....");
                                break;
                            case 4:
                            case 5:
                                break;
                            // seek
                            case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME:
                                LogUtil.e("SEEKTIME");
                                // The monitor, detached by seekTime, is attached again here. In
                                // the paused state the icon shows pause and isCallBack is set,
                                // while mMediaState stays PAUSED.
                                if (playbackChannel < 0 || camera == null) {
                                    break;
                                }
                                if (mMediaState == MEDIA_STATE_PAUSED) {
                                    playIV.setImageResource(R.mipmap.icon_pause);
                                    isCallBack = true;
                                }
                                monitor.mEnableDither = camera.mEnableDither;
                                monitor.attachCamera(camera, playbackChannel);
                                break;
                            // pause / resume toggle
                            case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE:
                                // Each PAUSE reply swaps PLAYING and PAUSED; the monitor is
                                // detached while paused and attached otherwise.
                                if (playbackChannel < 0 || camera == null) {
                                    break;
                                }
                                if (mMediaState == MEDIA_STATE_PAUSED) {
                                    mMediaState = MEDIA_STATE_PLAYING;
                                    playIV.setImageResource(R.mipmap.icon_pause);
                                } else if (mMediaState == MEDIA_STATE_PLAYING) {
                                    mMediaState = MEDIA_STATE_PAUSED;
                                    playIV.setImageResource(R.mipmap.icon_play);
                                    ToastUtil.showToast(mContext, getString(R.string.str_paused));
                                }
                                if (mMediaState == MEDIA_STATE_PAUSED) {
                                    monitor.deattachCamera();
                                } else {
                                    monitor.mEnableDither = camera.mEnableDither;
                                    monitor.attachCamera(camera, playbackChannel);
                                }
                                break;
                            // end of record reached
                            case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END:
                                // The session is torn down on any valid channel, 0 included.
                                // The state is then reset and the activity closes.
                                if (playbackChannel >= 0 && camera != null) {
                                    camera.stopListening(playbackChannel);
                                    camera.stopShow(playbackChannel);
                                    LogUtil.e("dev2:cameraStop:"+ playbackChannel);
                                    camera.stop(playbackChannel);
                                    monitor.deattachCamera();
                                    // Unlike the other stop requests, this one carries the
                                    // playback channel in its payload.
                                    camera.sendIOCtrl(0, 794,
                                            AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, eventMessage.getTime()));
                                }
                                ToastUtil.showToast(mContext, getString(R.string.tips_play_record_end));
                                playbackChannel = -1;
                                mMediaState = MEDIA_STATE_STOPPED;
                                finish();

                                break;
                            default:
                                LogUtil.e("命令类型1：" + msg.what);
                                break;
                        }

                        break;
                    case STS_CHANGE_CHANNEL_STREAMINFO:
                        long bitRate = bundle.getLong("videoBPS");
                        bitRateTV.setText(bitRate + "Kb/s");
                        break;
                    // event report carrying the current playback time
                    case 8191:
                        // Reports are ignored until the first image is shown; the first accepted
                        // time becomes firestTime, the origin for progress and seeking.
                        if (isShowImage) {
                            BYAVIOCTRLDEFs.SMsgAVIoctrlEvent event = new BYAVIOCTRLDEFs.SMsgAVIoctrlEvent(data);
                            long currentTime = event.stTime.getTimeInMillis();
                            if (firestTime == 0) {
                                firestTime = currentTime;
                            }
                            setSeekBarProgress(currentTime);
                        }
                        break;
                    case SNAPSHOT_SUCCEED:
                        ToastUtil.showToast(mContext, getString(R.string.str_alread_saved_photo));
                        break;
                    case 791:
                        LogUtil.e("命令类型：" + msg.what);
                        break;
                    default:
                        LogUtil.e("命令类型：" + msg.what);
                        break;
                }
            }
        }
    };
    /**
     * Device time of the first accepted report; 0 means none has arrived yet.
     */
    private long firestTime = 0;
    /**
     * Sends STOP on a worker thread and clears the channel without changing mMediaState.
     */
    private void stopPlayBackByForce() {
        ThreadUtils.exec(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera != null) {
                        camera.sendIOCtrl(0, 794,
                                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, eventMessage.getTime()));
                        LogUtil.e("发送停止命令：" + new AVIOCTRLDEFs.STimeDay(eventMessage.getTime()).getLocalTime());
                        playbackChannel = -1;
                    }
                } catch (Exception e) {
                    LogUtil.e("发送停止命令出错：", e);
                }
            }
        });
    }

    /**
     * Audio and display on channel 0 are stopped, and the monitor detached, before the playback
     * channel is started.
     */
    private void toPlayBack() {
        camera.stopListening(0);
        CameraUtils.stopShow(camera, 0);
        monitor.deattachCamera();

        // UIDs with these prefixes log in with the UID as account name; all others use "admin".
        if (device.getUid().startsWith("00F1") || device.getUid().startsWith("00F2") || uid.startsWith("00F3")) {
            camera.start(playbackChannel, device.getUid(), device.getPassword());
        } else {
            camera.start(playbackChannel, "admin", device.getPassword());
        }
        camera.startShow(playbackChannel, true, true,false);
        // Audio on the new channel follows the mute flag.
        if (noVoice) {
            camera.stopListening(playbackChannel);
        } else {
            camera.startListening(playbackChannel, noVoice ? false : true);
        }
        monitor.mEnableDither = camera.mEnableDither;
        monitor.attachCamera(camera, playbackChannel);
    }

    /**
     * Example: with totalTime 30000 and current time firestTime + 12000, progress is 40 and the
     * label reads 00:00:12. Any time outside the event window fills the bar and closes the
     * activity at once.
     */
    private void setSeekBarProgress(final long currentTime) {
        if (endTime != null) {
            if (currentTime >= firestTime && currentTime <= firestTime + totalTime) {
                int progress = (int) (((currentTime - firestTime) * 100) / totalTime);
                if (seekBar.getTag() == null || !(boolean) seekBar.getTag()) {
                    long curTime = currentTime - firestTime;
                    // After a backward seek, lastTime equals the seek target, so only reports from
                    // that point on are shown.
                    if (lastTime <= curTime) {
                        seekBar.setProgress(progress);
                        currentTimeTv.setText(getTime(curTime));
                        lastTime = curTime;
                        // At 100 percent the activity closes 1 s later.
                        if (progress == 100) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                }
            } else {
                seekBar.setProgress(100);
                currentTimeTv.setText(getTime(totalTime));
                finish();
            }

        }
    }

    /**
     * Without a channel and not already opening, it sends STOP and then START 1 s later, with a 6
     * s timeout toast that does not close the activity; with a channel, each tap sends a PAUSE
     * toggle, and the device's reply changes the state.
     */
    @Event(R.id.iv_play)
    private void pauseOrPlay(View view) {
        if (playbackChannel < 0) {
            if (mMediaState != MEDIA_STATE_OPENING && camera != null) {
                camera.sendIOCtrl(0, 794,
                        AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, 0, eventMessage.getTime()));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        camera.sendIOCtrl(0, 794,
                                AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventMessage.getTime()));
                        mMediaState = MEDIA_STATE_OPENING;
                    }
                }, 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
                            mMediaState = MEDIA_STATE_STOPPED;
                            ToastUtil.showToast(mContext, getString(R.string.tips_play_record_timeout));
                        }
                    }
                }, 6000);
            }
        } else if (camera != null) {
            if (isCallBack) {
                camera.sendIOCtrl(0, 794,
                        AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, eventMessage.getTime()));
                isCallBack = false;
            }
            camera.sendIOCtrl(0, 794,
                    AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0, eventMessage.getTime()));
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        toggleShowOtherViews();
        // Returning false leaves the gesture to the monitor's own handling.
        return false;
    }

    private void toggleShowOtherViews() {
        // The back view's visibility decides the direction; the other five views follow it.
        if (backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
            playIV.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            currentTimeTv.setVisibility(View.GONE);
            totalTimeTv.setVisibility(View.GONE);
            controlPanel.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            playIV.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            currentTimeTv.setVisibility(View.VISIBLE);
            totalTimeTv.setVisibility(View.VISIBLE);
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    @Event({R.id.iv_btn_record, R.id.iv_btn_snapshot, R.id.iv_btn_voice, R.id.iv_btn_video_quality})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_record:
                // Recording waits for at least one I-frame (index ≥ 5); the record button's
                // selected state is the recording flag.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (index < 5) {
                    return;
                }
                if (recordIV.isSelected()) {
                    recordIV.setSelected(false);
                    stopRecording();
                } else {
                    recordIV.setSelected(true);
                    recordVideo();
                }
                break;
            case R.id.iv_btn_snapshot:
                snapShot();
                break;
            case R.id.iv_btn_voice:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Selected means muted: audio listening stops on the playback channel.
                if (!voiceIV.isSelected()) {
                    voiceIV.setSelected(true);
                    noVoice = true;
                    camera.stopListening(playbackChannel);
                } else {
                    voiceIV.setSelected(false);
                    noVoice = false;
                    camera.startListening(playbackChannel, noVoice ? false : true);
                }

                break;
            case R.id.iv_btn_video_quality:
                // The dialog opens on the current index; the device gets position + 2, the same
                // mapping as the 803 reply.
                dialogUtils.showQualityDialog(mContext, uid, videoQuality, new DialogUtils.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        CameraUtils.modifyQuality(camera, position + 2);
                        videoQuality = position;
                    }
                });
                break;
            default:
                break;
        }
    }


    private void recordVideo() {
        ToastUtil.showToast(mContext, getString(R.string.str_start_recording));
        // The file name comes from the current time; the file and its parent directories are
        // created on a worker thread before recording starts there.
        tempRecordingPath = recordPath + DateUtils.getTimeNums() + ".mp4";
        ThreadUtils.execRunable(new Runnable() {
            @Override
            public void run() {
                File file = new File(tempRecordingPath);
                if (!file.exists()) {
                    try {
                        if (file.getParentFile() != null && !file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Audio listening is started before recording, using the current mute flag.
                camera.startListening(playbackChannel, !noVoice);
                camera.startRecording(tempRecordingPath, true);
            }
        });
        // The database row is saved on the calling thread, independent of the worker's progress.
        Video video = new Video();
        video.setUid(device.getUid());
        video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
        video.setPath(tempRecordingPath);
        bitmapLocked = true;
        String fileName = DateUtils.getTimeNums() + ".png";
        bitmapLocked = false;
        String tempSnapshotPath = Constants.PHOTO_PATH + fileName;
        // The cache snapshot is copied into the photo directory, while the video row keeps the
        // cache path as its thumbnail.
        FileUtils.copyFile(deviceSnapshotPath, tempSnapshotPath);
        video.setSnapShot(deviceSnapshotPath);
        VideoDBManager.saveOrUpdateVideo(video);
    }

    /**
     * After stopping, audio is muted again if needed. After a 1 s wait, a file under 10240 bytes
     * is deleted along with its database row; otherwise a refresh event and a toast are posted on
     * the UI thread.
     */
    private void stopRecording() {
        ThreadUtils.execRunable(new Runnable() {
            @Override
            public void run() {
                camera.stopRecording();
                if (noVoice) {
                    camera.stopListening(playbackChannel);
                }
                SystemClock.sleep(1000);
                File file = new File(tempRecordingPath);
                if (file.length() < 10 * 1024) {
                    file.delete();
                    Video video = new Video();
                    video.setPath(tempRecordingPath);
                    video.setUid(uid);
                    video.setUserId(MicroSmartApplication.getInstance().getU_id());
                    VideoDBManager.deleteVideo(video);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EventHelper.post(new VideoEvent(VideoEvent.Type.TYPE_REFRESH));
                            ToastUtil.showToast(mContext, getString(R.string.str_record_saved));
                        }
                    });
                }
            }
        });
    }


    private void snapShot() {
        // Works only after the device has confirmed a first cache snapshot; fast repeat taps are
        // ignored.
        if (isSnapshoted) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            ToastUtil.showToast(mContext, getString(R.string.str_saving_snapshot));
            ThreadUtils.execRunable(new Runnable() {
                @Override
                public void run() {
                    String fileName = DateUtils.getTimeString() + ".png";
                    String snapShotPath = Constants.PHOTO_PATH + File.separator + fileName;
                    FileUtil.createIfNotExists(snapShotPath);
                    // The frame is taken from the playback channel, stored as a photo row, and a
                    // refresh event is posted; the success toast goes through the handler so it
                    // runs on the main thread.
                    camera.setSnapshot(MicroSmartApplication.getInstance(), playbackChannel, snapShotPath);
                    Photo photo = new Photo();
                    photo.setUid(device.getUid());
                    photo.setPath(new File(snapShotPath).getPath());
                    PhotoDBManager.saveOrUpdatePhoto(photo);
                    EventHelper.post(new PhotoEvent(PhotoEvent.Type.TYPE_REFRESH));
                    handler.sendEmptyMessage(SNAPSHOT_SUCCEED);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, leaving needs confirmation, and the recording is stopped before the
        // default back action runs.
        if (recordIV.isSelected()) {
            DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_exit_while_now_is_recording), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRecording();
                    EventRecordPlayBackActivity2.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void OnSnapshotComplete() {
        // From here on receiveFrameData takes no more cache snapshots and the snapshot button
        // becomes active.
        isSnapshoted = true;
    }
}
