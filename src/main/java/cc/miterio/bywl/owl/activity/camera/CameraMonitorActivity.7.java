package cc.miterio.bywl.owl.activity.camera;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.event.VideoEvent;
import cc.miterio.bywl.owl.utils.CameraUtils;
import cc.miterio.bywl.owl.utils.Constants;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.bywl.owl.utils.DisplayUtil;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import org.xutils.common.util.LogUtil;

@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener,
        View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,
        MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect {
    private boolean bitmapLocked;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private ImageView recordIV;
    private ImageView voiceIV;
    private ImageView speakIV;
    private boolean noVoice = true;
    private String recordPath = Constants.VIDEO_PATH + File.separator;
    private Camera camera;
    private boolean recording;
    private Bitmap snapShotBitmap;
    private int selectChannel = 0;
    private int recLen;
    private Handler handler;
    private String tempRecordingPath; // 录制视频的储存路径
    private boolean speakStarted;
    private Device device;
    private String deviceId;
    private boolean isTouchED;
    private boolean isCallBack;
    private boolean isOntouchBack;
    private BigDecimal reward;
    private int style;

    // 截图
    private void snapShot() {
        // Fast repeated taps are dropped so one tap saves one snapshot.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        try {
            // A snapshot needs a received frame. Until one arrives, the tap does nothing.
            if (snapShotBitmap == null) {
                return;
            }
            ToastUtil.showToast(mContext, getString(R.string.str_saving_snapshot));
            CameraUtils.playSound(this);
        } catch (Exception e) {
            LogUtil.e("截图时出错！" + e.getMessage());
            return;
        }
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                // The file name is built from the current time, and the file is created before the
                // camera writes into it. The database row and the refresh event follow on the same
                // worker thread, so the list updates after the save call.
                final String fileName = DateUtils.getTimeString() + ".png";
                String snapShotPath = Constants.PHOTO_PATH + File.separator + fileName;
                FileUtil.createIfNotExists(snapShotPath);
                camera.setSnapshot(MicroSmartApplication.getInstance(), selectChannel, snapShotPath);
                Photo photo = new Photo();
                photo.setUid(device.getUid());
                photo.setPath(new File(snapShotPath).getPath());
                PhotoDBManager.saveOrUpdatePhoto(photo);
                EventHelper.post(new PhotoEvent(PhotoEvent.Type.TYPE_REFRESH));
                // Message 1 is posted from the worker thread to the handler so the UI can react
                // once the snapshot is stored.
                handler.sendEmptyMessage(1);
            }
        });
        ThreadUtils.exec(new Runnable() {

            @Override
            public void run() {
                // Sends an IO control command with a one-byte zero payload on channel 0. It runs
                // on its own thread, separately from the snapshot save.
                camera.sendIOCtrl(0, 1556, new byte[1]);
            }
        });
    }

    // 停止录像
    private void stopRecording() {
        // The recording flag is cleared right away, before the file check. The delayed
        // talk-release logic then stops listening again once recording has ended.
        camera.stopRecording();
        recording = false;
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                // Waits one second after stopRecording before checking the file size, so the size
                // is read after the recorder's last writes rather than while it may still be
                // growing.
                SystemClock.sleep(1000);
                File file = new File(tempRecordingPath);
                // Recordings smaller than 10 KB (10 * 1024 = 10240 bytes) are treated as empty.
                // The file is deleted and its database row is removed by path, uid and user id, so
                // no broken entry is left in the video list.
                if (file.length() < 10 * 1024) {
                    file.delete();
                    String path = tempRecordingPath;
                    Video video = new Video();
                    video.setPath(path);
                    video.setUid(deviceId);
                    video.setUserId(MicroSmartApplication.getInstance().getU_id());
                    VideoDBManager.deleteVideo(video);
                } else {
                    // Only a kept recording resets the record button, refreshes the video list and
                    // announces the file to the media scanner. These touch views, so they are
                    // posted back to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            recordIV.setSelected(false);
                            EventHelper.post(new VideoEvent(VideoEvent.Type.TYPE_REFRESH));
                            ToastUtil.showToast(mContext, getString(R.string.str_record_saved));
                            getApplicationContext()
                                    .sendBroadcast(
                                            new Intent(
                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.parse("file://"
                                                            + tempRecordingPath)));
                        }
                    });
                }
            }
        });

        // Audio listening was started only for the recording when sound was off, so it is stopped
        // here. When sound is on, listening stays active for the live view and only the voice
        // button is reset.
        if (noVoice) {
            ThreadUtils.exec(new Runnable() {

                @Override
                public void run() {
                    camera.stopListening(selectChannel);
                }
            });
        } else {
            voiceIV.setSelected(false);
        }
    }

    // 录像
    private void recordVideo() {
        ToastUtil.showToast(mContext, getString(R.string.str_start_recording));
        // The name comes from the current time, so two recordings in the same time unit would
        // share a path. The saved row uses this same path as its key.
        tempRecordingPath = recordPath + DateUtils.getTimeNums() + ".mp4";
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                File file = new File(tempRecordingPath);
                // The parent folders and an empty file are created first. A failure is only
                // logged, and recording is still started on that path.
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
                // Listening is started with audio enabled only when sound is on, so the recording
                // gets sound only in that case. It must run before startRecording on the same
                // worker thread.
                camera.startListening(selectChannel, !noVoice);
                camera.startRecording(tempRecordingPath, true);
            }
        });
        Video video = new Video();
        video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
        video.setPath(tempRecordingPath);
        // Set while the preview frame is being written as the video thumbnail, and cleared by the
        // background save, so other code can tell the shared bitmap is in use.
        bitmapLocked = true;
        final String fileName = DateUtils.getTimeNums() + ".png";
        ThreadUtils.execRunable(new Runnable() {

            @Override
            public void run() {
                FileUtil.saveBitmap(snapShotBitmap, Constants.PHOTO_PATH, fileName, 30);
                bitmapLocked = false;
            }
        });
        // The thumbnail path is stored right away, before the background save has written the
        // file. The path is fixed by fileName, so the row stays valid once the save finishes.
        video.setSnapShot(new File(Constants.PHOTO_PATH, fileName).getPath());
        video.setUid(device.getUid());
        VideoDBManager.saveOrUpdateVideo(video);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the talk button is held, move events are swallowed and a release anywhere on
        // screen is sent to onTouch as the talk button's own release. Talking then always ends,
        // even if the finger slides off the button.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && speakIV.isSelected()) {
            LogUtils.e("jim:dispatchTouchEvent,return false");
        } else if (ev.getAction() == MotionEvent.ACTION_UP && speakIV.isSelected()) {
            onTouch(speakIV, ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
        // Returning false for these two cases keeps the events away from the normal view
        // hierarchy.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Talking needs a live session. Without one, the press is refused and the offline
                // message is shown.
                if (!camera.isSessionConnected()) {
                    DialogUtils.showMessage(mContext, getString(R.string.str_current_devie_not_online));
                    return false;
                }
                // While a callback is pending, a press only marks isOntouchBack and posts message
                // 22. It does not start talking.
                if (isCallBack) {
                    isOntouchBack = true;
                    handler.sendEmptyMessage(22);
                    return false;
                }
                ToastUtil.showToast(mContext, getString(R.string.str_start_speaking));
                LogUtils.e("jim:按下");
                speakIV.setSelected(true);
                if (speakStarted) {
                } else {
                }
                speakStarted = true;
                ThreadUtils.exec(new Runnable() {

                    @Override
                    public void run() {
                        // Speaking is restarted on channel 0 and listening is stopped there, so
                        // the device audio does not play back while the user talks.
                        if (camera.isChannelConnected(0)) {
                            camera.stopSpeaking(0);
                            camera.startSpeaking(0);
                            camera.stopListening(0);
                        }
                    }
                });
                isTouchED = true;
            }
                break;
            case MotionEvent.ACTION_UP: {
                // The release is ignored under the same conditions that block the press, so a
                // refused press never starts the stop sequence.
                if (isCallBack || !camera.isSessionConnected()) {
                    return false;
                }
                ToastUtil.showToast(mContext, getString(R.string.str_stop_speaking));
                speakIV.setSelected(false);
                LogUtils.e("jim:抬起");
                ThreadUtils.execRunable(new Runnable() {

                    @Override
                    public void run() {
                        // Waits three seconds, then checks the button again. A new press within
                        // that time leaves speaking active instead of tearing it down and
                        // restarting it.
                        SystemClock.sleep(3000);
                        LogUtils.e("jim:结束对讲：speakIV.isSelected():" + speakIV.isSelected());
                        if (!speakIV.isSelected()) {
                            LogUtils.e("jim:结束对讲");
                            camera.stopSpeaking(selectChannel);
                            // After talking, listening goes back to whatever the sound toggle
                            // says. When sound is off, it is left running if a recording is in
                            // progress, because the recording still needs audio.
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
                break;
        }
        return true;
    }

    // Requests the viewing gain for this device and shows the matching reward or share prompt
    private void getSource() {
        if ("zhijia".equals("amy")) {
            onBackPressed();
        } else {
            recLen = 4;
            CameraRequestUtil.addGain(deviceId, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

                @Override
                public void successCallBack(JSONObject result) {
                    int code = result.getIntValue("errorCode");
                    if (code == 0) {
                        if (result.containsKey("result")) {
                            JSONObject obj = result.getJSONObject("result");
                            String bizCase = "";
                            if (obj.containsKey("bizCase")) {
                                bizCase = obj.getString("bizCase");
                            }
                            // bizCase "2" handles either a reward or gainPoints. A reward that is
                            // null or not above zero posts message 111 instead of showing a
                            // prompt.
                            if ("2".equals(bizCase.trim())) {
                                if (obj.containsKey("reward")) {
                                    reward = obj.getBigDecimal("reward");
                                    if (reward == null || reward.doubleValue() <= 0) {
                                        handler.sendEmptyMessage(111);
                                    } else {
                                        // The layout argument is 1 in portrait and 2 in landscape.
                                        // Both popups use the same share and close actions.
                                        if (!DisplayUtil.isOrientationLand(CameraMonitorActivity.this)) {
                                            PromptPopUtil.getInstance().showGainPop(
                                                    CameraMonitorActivity.this, String.valueOf(reward), 1, false, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // Closing the popup clears the reward before the
                                                            // activity finishes.
                                                            reward = null;
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            PromptPopUtil.getInstance().showGainPop(
                                                    CameraMonitorActivity.this, String.valueOf(reward), 2, false, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            reward = null;
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            finish();
                                                        }
                                                    });
                                        }
                                    }
                                } else if (obj.containsKey("gainPoints")) {
                                    // The value is read but not used. Only the key's presence
                                    // chooses the points prompt (style 2).
                                    obj.getIntValue("gainPoints");
                                    String tip = mContext.getString(R.string.haveLove);
                                    String ok = mContext.getString(R.string.shareGet);
                                    style = 2;
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivity.this)) {
                                        PromptPopUtil.getInstance().showSharePop(CameraMonitorActivity.this, tip, ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PromptPopUtil.getInstance().dismissPop();
                                                if (style != 3) {
                                                    goShare();
                                                }
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PromptPopUtil.getInstance().dismissPop();
                                                finish();
                                            }
                                        }, 1);
                                    } else {
                                        PromptPopUtil.getInstance().showSharePop(CameraMonitorActivity.this, tip, ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PromptPopUtil.getInstance().dismissPop();
                                                if (style != 3) {
                                                    goShare();
                                                }
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PromptPopUtil.getInstance().dismissPop();
                                                finish();
                                            }
                                        }, 2);
                                    }
                                } else {
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
                                // In other cases, gainPoints and gainDays may be missing. Null and
                                // 0 are treated the same.
                                Integer gainScore = null;
                                Integer gainDay = null;
                                String tip = "";
                                String ok = "";
                                if (obj.containsKey("gainPoints")) {
                                    gainScore = obj.getInteger("gainPoints");
                                }
                                if (obj.containsKey("gainDays")) {
                                    gainDay = obj.getInteger("gainDays");
                                }
                                if (obj.containsKey("reward")) {
                                    reward = obj.getBigDecimal("reward");
                                    if (!DisplayUtil.isOrientationLand(CameraMonitorActivity.this)) {
                                        // The fourth showGainPop argument is true only when
                                        // gainDays is above zero.
                                        if (gainDay == null || gainDay == 0) {
                                            PromptPopUtil.getInstance().showGainPop(
                                                    CameraMonitorActivity.this, String.valueOf(reward), 1, false, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            reward = null;
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            PromptPopUtil.getInstance().showGainPop(
                                                    CameraMonitorActivity.this, String.valueOf(reward), 1, true, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            reward = null;
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            finish();
                                                        }
                                                    });
                                        }
                                    } else {
                                        if (gainDay == null || gainDay == 0) {
                                            PromptPopUtil.getInstance().showGainPop(
                                                    CameraMonitorActivity.this, String.valueOf(reward), 2, false, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            reward = null;
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            PromptPopUtil.getInstance().showGainPop(
                                                    CameraMonitorActivity.this, String.valueOf(reward), 2, true, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            goShare();
                                                        }
                                                    }, new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            reward = null;
                                                            PromptPopUtil.getInstance().dismissPop();
                                                            finish();
                                                        }
                                                    });
                                        }

                                    }
                                } else {
                                    // Points and days together give style 1, points alone give
                                    // style 2, and days alone give style 3. Style 3 shows an OK
                                    // button that finishes the activity instead of sharing.
                                    if (gainScore != null && gainScore != 0 && gainDay != null && gainDay != 0) {
                                        tip = mContext.getString(R.string.haveLove2);
                                        ok = mContext.getString(R.string.shareGet);
                                        style = 1;
                                    } else if (gainScore != null && gainScore != 0) {
                                        tip = mContext.getString(R.string.haveLove);
                                        ok = mContext.getString(R.string.shareGet);
                                        style = 2;
                                    } else if (gainDay != null && gainDay != 0) {
                                        tip = mContext.getString(R.string.haveLove3);
                                        ok = mContext.getString(R.string.ok);
                                        style = 3;
                                    }
                                    // When something was gained, the current timestamp is saved
                                    // under the key "<userId>_<deviceId>" before the prompt is
                                    // shown. commit writes it synchronously.
                                    if ((gainScore != null && gainScore != 0) || (gainDay != null && gainDay != 0)) {
                                        String timeStmap = DateUtil.timeStamp();
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString(MicroSmartApplication.getInstance().getU_id() + "_" + deviceId, timeStmap);
                                        editor.commit();
                                        if (!DisplayUtil.isOrientationLand(CameraMonitorActivity.this)) {
                                            PromptPopUtil.getInstance().showSharePop(CameraMonitorActivity.this, tip, ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PromptPopUtil.getInstance().dismissPop();
                                                    if (style != 3) {
                                                        goShare();
                                                    } else {
                                                        finish();
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PromptPopUtil.getInstance().dismissPop();
                                                    finish();
                                                }
                                            }, 1);
                                        } else {
                                            PromptPopUtil.getInstance().showSharePop(CameraMonitorActivity.this, tip, ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PromptPopUtil.getInstance().dismissPop();
                                                    if (style != 3) {
                                                        goShare();
                                                    } else {
                                                        finish();
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PromptPopUtil.getInstance().dismissPop();
                                                    finish();
                                                }
                                            }, 2);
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
