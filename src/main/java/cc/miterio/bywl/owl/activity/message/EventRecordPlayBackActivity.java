/*
 * Plays back a recorded camera event clip full screen, with seek, pause, sound, quality, snapshot
 * and recording controls. initView reads the event and the chosen start time from the intent,
 * registers this activity for camera callbacks, sends a start-playback command and arms a 6-second
 * timeout. Device replies and frame statistics come back through the camera callbacks and are
 * forwarded to the handler. On a successful start reply, the handler stores the returned channel
 * and toPlayBack moves the monitor from channel 0 to that channel. Time-stamp messages then drive
 * the seek bar until the clip ends. The static started flag is shared by every instance and makes
 * a new screen wait until the previous playback has been stopped.
 */
package cc.miterio.bywl.owl.activity.message;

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
import cc.miterio.bywioi.activity.MainActivity;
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

@ContentView(R.layout.activity_message_play_back)
public class EventRecordPlayBackActivity extends BaseActivity implements
		IRegisterIOTCListener, MyMonitor.SingleTapUpListener,CameraListener {

	/**
	 * Message code the snapshot worker sends to the handler, so the confirmation toast is shown
	 * from handleMessage.
	 */
	private static final int SNAPSHOT_SUCCEED = 2;
	@ViewInject(R.id.monitor)
	private MyMonitor monitor;
	@ViewInject(R.id.bit_rate)
	private TextView bitRateTV;


	private String tempRecordingPath;
	private String selectTime;
	private String uid;
	private EventMessage eventMessage;
	private boolean exit;
	private Camera camera;
	/**
	 * Counts I-frames; receiveFrameData keeps it at 5 or more once the first I-frame has arrived,
	 * and OnClick uses that to allow recording.
	 */
	int index;
	private Device device;
	private View backView;
	public static final int RELEASE_SEEKBAR = 10;
	@ViewInject(R.id.seek_bar)
	private SeekBar seekBar;
	@ViewInject(R.id.iv_play)
	private ImageView playIV;
	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.control_panel)
	private View controlPanel;


	private DialogUtils dialogUtils;
	private boolean bitmapLocked;
	private boolean isSnapshoted;
	/**
	 * 开始时间
	 */
	private AVIOCTRLDEFs.STimeDay startTime;
	/**
	 * 结束时间
	 */
	private AVIOCTRLDEFs.STimeDay endTime;
	private long totalTime;
	private int progress;
	/**
	 * 时间显示
	 */
	@ViewInject(R.id.tv_current_time)
	private TextView currentTimeTv;
	@ViewInject(R.id.tv_total_time)
	private TextView totalTimeTv;
	@ViewInject(R.id.time_indicator)
	private TextView timeIndicator;

	/**
	 * 播放通道
	 */
	private int playbackChannel = -1;

	private final int MEDIA_STATE_STOPPED = 0;

	private final int MEDIA_STATE_PLAYING = 1;

	private final int MEDIA_STATE_PAUSED = 2;

	private final int MEDIA_STATE_OPENING = 3;

	/**
	 * Playback state, changed by initView, pauseOrPlay and the handler's replies to play commands;
	 * OPENING means a start command has been sent and no channel has come back yet.
	 */
	private int mMediaState = MEDIA_STATE_STOPPED;

	/**
	 * 自动暂停调用播放
	 */
	private boolean isCallBack;
	/**
	 * 开始拍照
	 */
	@ViewInject(R.id.iv_btn_snapshot)
	private ImageView snapshotIV;
	/**
	 * 开始录像
	 */
	@ViewInject(R.id.iv_btn_record)
	private ImageView recordIV;
	/**
	 * 声音
	 */
	@ViewInject(R.id.iv_btn_voice)
	private ImageView voiceIV;
	private boolean noVoice = false;
	private String recordPath = Constants.VIDEO_PATH + File.separator;
	private byte[] timeByte;
	private boolean isShowImage = false;
	private String deviceSnapshotPath;//每个设备抓拍出的图片
	/**
	 * Upper limit, in seconds, on the clip length shown by the seek bar; totalTime is capped at
	 * this many seconds times 1000.
	 */
	private int lastOnTime = 10;
	private int selectChannel = 0;
	/**
	 * Quality as a dialog index from 0 to 3, which is the device value minus 2 (see the 803 branch
	 * and the quality dialog).
	 */
	private int videoQuality;

	@Override
	public void initView() {
		// Everything below depends on the intent extras; selectTime must be a decimal millisecond
		// string, because Long.valueOf throws on a null or non-numeric value.
		showBack();
		backView = findViewById(R.id.head_left_text);
		dialogUtils = new DialogUtils();
		eventMessage = (EventMessage) getIntent().getSerializableExtra("EXTRA_DATA");
		selectTime = getIntent().getStringExtra("selectTime");
		timeByte = DateUtils.getTimeBytes(new Date(Long.valueOf(selectTime)));
        // The event's start time is replaced by the chosen time, so startTime below is built from
        // the user's selection and not from the stored event.
        eventMessage.setStartTime(timeByte);
		uid = eventMessage.getUid();
		camera = App.getInstance().getCamera(uid);
		device = App.getInstance().getDevice(uid);

		// Without both a known camera and a known device the screen cannot play anything, so the
		// else branch sends the user back to MainActivity with the back stack cleared.
		if (camera != null && device != null) {
			setKeepPortrait(false);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 让屏幕一直处于点亮状态
			monitor.setKeepScreenOn(true);
			monitor.setMaxZoom(3.0f);
			monitor.setSingleTapUpListener(this);
			monitor.attachCamera(camera, -1);
			/** 获取需要播放的开始时间和结束时间，设置好进度条相关信息 */
			if (eventMessage.getEndTime()!=null&&eventMessage.getEndTime().length>0) {
				startTime = new AVIOCTRLDEFs.STimeDay(eventMessage.getStartTime());
				endTime = new AVIOCTRLDEFs.STimeDay(eventMessage.getEndTime());
				findViewById(R.id.seekbar_layout).setVisibility(View.VISIBLE);
				LogUtil.e("START_TIME:" + startTime.getLocalTime());
				LogUtil.e("END_TIME:" + endTime.getLocalTime());
				totalTime = endTime.getTimeInMillis() - startTime.getTimeInMillis();
				// Example: an end time 25,000 ms after the start gives totalTime 25,000, which is
				// capped to 10 * 1000 = 10,000, so the label reads 00:00:10.
				if (totalTime>=lastOnTime*1000){
					totalTime=lastOnTime*1000;
				}
				String totalTimeStr = getTime(totalTime);
				LogUtil.e("GET_TIME:" + totalTimeStr);
				totalTimeTv.setText(totalTimeStr);
				LogUtil.e("TOTAL_TIME:" + totalTime);
			}
			LogUtil.e("jim:这里eventMessage:" + eventMessage);
			seekBar.setMax(100);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						long currentTime = startTime.getTimeInMillis() + lastOnTime * progress;
						timeIndicator.setText(DateUtils.getDateTime(new Date(currentTime), "HH:mm:ss"));
						timeIndicator.setVisibility(View.VISIBLE);
					}
					// A progress of 100, whether set by the user or by setSeekBarProgress, stops
					// any recording that is running and closes the screen.
					if (progress == 100) {
						if (recordIV.isSelected()){
							stopRecording();
						}
						finish();
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// The tag marks the bar as being dragged, so setSeekBarProgress stops moving
					// it until RELEASE_SEEKBAR clears the tag.
					seekBar.setTag(true);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int progress = seekBar.getProgress();
					// Maps the bar position to a device time measured from the first reported
					// frame time. Example: totalTime 10,000 and progress 40 give firestTime + 100
					// * 40 = firestTime + 4,000.
					long currentTime = firestTime + (totalTime / 100) * progress;
					seekTime(currentTime);
					long curTime = currentTime - firestTime;
					// Setting lastTime to the seek target lets setSeekBarProgress ignore older
					// time stamps that were already in flight.
					lastTime = curTime;
					currentTimeTv.setText(getTime(curTime));
					// The tag stays set for 2.5 s after release, so the bar is not pulled back by
					// progress reports before the device has seeked.
					handler.removeMessages(RELEASE_SEEKBAR);
					seekBar.setTag(true);
					handler.sendEmptyMessageDelayed(RELEASE_SEEKBAR, 2500);
					timeIndicator.setVisibility(View.GONE);
				}
			});
			// If an earlier playback has not been torn down yet, initView runs again every second
			// until started is cleared or this screen has exited.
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
				// OPENING is set, and the listeners are registered, before the start command goes
				// out, so the reply can be matched in the handler.
				mMediaState = MEDIA_STATE_OPENING;
				/** 注册命名回调 */
				camera.registerIOTCListener(this);
				camera.SetCameraListener(this);
				/** 发送远程回放命令 */
				ThreadUtils.exec(new Runnable() {
					@Override
					public void run() {
						camera.sendIOCtrl(0, 794,
								AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, 0, eventMessage.getTime()));
					}
				});

				// The monitor is attached to channel -1 and the stream is shown on channel 0 until
				// the device answers with a playback channel.
				camera.startShow(selectChannel, true, true, false);

				LogUtil.e("jim:这里camera.SetCameraListener");
				/** 6秒后未能开始播放则提示视频正在被播放或者视频无效 */
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// If no start reply has assigned a channel within 6 s, the state falls
						// back to STOPPED and the screen closes with a timeout message.
						if (playbackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
							mMediaState = MEDIA_STATE_STOPPED;
							Toast.makeText(mContext, getString(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}, 6000);
			}

		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Runs off the UI thread; the device's seek reply arrives later as a 795 message with the
	 * SEEKTIME command and reattaches the monitor.
	 */
	private void seekTime(final long currentTime) {
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				byte[] timeBytes = DateUtils.getTimeBytes(new Date(currentTime));
				camera.sendIOCtrl(0,
						794,
						AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME, 0, timeBytes));
			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * Subtracting the zone's raw offset cancels the offset SimpleDateFormat adds in the default
	 * zone, so an elapsed time reads as a duration: 65,000 ms gives 00:01:05 when no daylight
	 * saving is in effect.
	 */
	private String getTime(long time) {
		time = time - TimeZone.getDefault().getRawOffset();
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String str = sdf.format(date);
		LogUtils.e("mms:" + time + "  str:" + str);
		return str;
	}

	@Override
	protected void onDestroy() {
		// exit makes every camera callback below return at once, so no frames or replies are
		// handled after this point.
		super.onDestroy();
		exit = true;
		if (camera != null) {
			camera.stopListening(playbackChannel);
			camera.unregisterIOTCListener(this);
			camera.SetCameraListener(null);
			// Fallback: if the background stop below does not run to its end, started is still
			// cleared after 6 s so a later screen can open.
			handler.sendEmptyMessageDelayed(UPDATE_START_STATE, 6000);
			ThreadUtils.exec(new Runnable() {

				@Override
				public void run() {
					try {
						// The stop sequence runs for any valid channel, 0 included.
						if (camera != null && playbackChannel >= 0) {
							camera.stopListening(playbackChannel);
							camera.stopShow(playbackChannel);
							camera.sendIOCtrl(
									0,
									794,
									AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
											0,
											AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP,
											0, eventMessage.getTime()));
							LogUtil.e("jim:cameraStop:" + playbackChannel);
							camera.stop(playbackChannel);
							LogUtil.e("发送停止命令："
									+ new AVIOCTRLDEFs.STimeDay(eventMessage.getStartTime())
											.getLocalTime());
							handler.removeMessages(UPDATE_START_STATE);
							started = false;
							playbackChannel = -1;
						}
					} catch (Exception e) {
						LogUtil.e("发送停止命令出错：", e);
					}
				}
			});
			mMediaState = MEDIA_STATE_STOPPED;
			Bundle extras = new Bundle();
			Intent intent = new Intent();
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void receiveChannelInfo(Camera camera, int i, int i1) {

	}

	/**
	 * Called by the camera for every decoded frame; snapshot files and UI changes are made here,
	 * with UI work sent through runOnUiThread.
	 */
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel,
								 Bitmap bmp, boolean isIframe) {
		if (exit){
			return;
		}
		try {
			// Until OnSnapshotComplete sets isSnapshoted, each frame asks for a snapshot to a new
			// time-stamped cache file; the last path is reused by recordVideo as the video
			// thumbnail.
			if (!bitmapLocked && !isSnapshoted) {
				deviceSnapshotPath = Constant.CACHE_IMAGE_PATH + device.getUid() + DateUtils.getDateTime(new Date(), "yyyyMMddHHmmss") + ".png";
				FileUtil.createIfNotExists(deviceSnapshotPath);
				camera.setSnapshot(MicroSmartApplication.getInstance(), sessionChannel, deviceSnapshotPath);
				camera.setSnapshotByCurrentBitmap(MicroSmartApplication.getInstance(), 0, deviceSnapshotPath);
			}
		} catch (Exception e) {
		}
		// Trace: index 0 becomes 1, and 1 % 5 == 1 sets it to 6. Later I-frames count 7 to 10,
		// then 11 resets it to 6, so after the first I-frame index stays between 6 and 10.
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
				//页面数据显示后关闭progressBar
				if (bmp != null && progressBar.getVisibility() == View.VISIBLE) {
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

	@Override
	public void receiveFrameDataForMediaCodec(
			Camera camera, int i, byte[] bytes, int i1, int i2,
			byte[] bytes1, boolean b, int i3) {

	}

	@Override
	public void receiveFrameInfo(
			Camera camera, int sessionChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
		// Only statistics for this camera and the current playback channel are passed on; the
		// handler shows the bit rate.
		if (exit||(this.camera != camera)
				|| (sessionChannel != playbackChannel)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putInt("videoFPS", frameRate);
		bundle.putLong("videoBPS", bitRate);
		bundle.putInt("frameCount", frameCount);
		bundle.putInt("inCompleteFrameCount",incompleteFrameCount);
		Message msg = handler.obtainMessage();
		msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveIOCtrlData(
			Camera camera, int sessionChannel, int avIOCtrlMsgType,
			byte[] data) {

		// Every device reply for this camera is passed to the handler on the UI thread, with the
		// reply type used as the message code.
		if (exit||(this.camera != camera))
			return;

		Bundle bundle = new Bundle();
		bundle.putInt("sessionChannel", sessionChannel);
		bundle.putByteArray("data", data);
		Message msg = new Message();
		msg.what = avIOCtrlMsgType;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	private static final int UPDATE_START_STATE = 22;
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;
	//是否有视频刚开始播放
	public static boolean started = false;
	/**
	 * Messages that carry no data are handled first and return early; every other branch reads the
	 * byte payload sent by receiveIOCtrlData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RELEASE_SEEKBAR) {
				seekBar.setTag(false);
				return;
			} else if(msg.what==UPDATE_START_STATE){
				started = false;
				return;
			}
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			if (msg.what == STS_CHANGE_CHANNEL_STREAMINFO) {
				long videoBPS = bundle.getLong("videoBPS");
				bitRateTV.setText(videoBPS + "Kb/s");
			} else if (msg.what == 795) {
				// A 795 reply carries a little-endian command code at offset 0 and a result value
				// at offset 4.
				int cmd = Packet.byteArrayToInt_Little(data, 0);
				int result = Packet.byteArrayToInt_Little(data, 4);
				switch (cmd) {
					case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START:
						LogUtil.e("收到开始指令的响应.....result=" + result);
						// A start reply is used only while OPENING, so a late or repeated reply
						// cannot reopen a channel after a timeout or a stop.
						if (mMediaState == MEDIA_STATE_OPENING) {
							// A result from 0 to 31 is taken as the playback channel. toPlayBack
							// runs 500 ms later and needs camera, device and the new channel.
							if (result >= 0 && result <= 31) {
								started = true;
								playbackChannel = result;
								mMediaState = MEDIA_STATE_PLAYING;
								if (camera != null) {
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											toPlayBack();
											playIV.setImageResource(R.mipmap.icon_pause);// 播放成功，修改按钮
										}
									}, 500);

								}
							} else {
								// -2 and any other negative result both reset the camera layer and
								// close the screen after 1 s; only the generic failure also sends
								// a forced stop.
								if (result == -2) {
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
								},1000);
							}
						}
						break;
					case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP://停止播放
						LogUtil.e("收到停止指令的响应.....");
						break;
					case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END:
						System.out.println("AVIOCTRL_RECORD_PLAY_END");
						// The teardown runs for any valid channel, 0 included.
						if (playbackChannel >= 0) {
							if (camera != null) {
								camera.stopListening(playbackChannel);
								camera.stopShow(playbackChannel);
								LogUtil.e("jim:cameraStop:" + playbackChannel);
								camera.stop(playbackChannel);
								monitor.deattachCamera();

								camera.sendIOCtrl(0,
										794,
										AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
												playbackChannel,
												AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP,
												0, eventMessage.getTime()));
							}
						}
						ToastUtil.showToast(mContext, getString(R.string.tips_play_record_end));
						playbackChannel = -1;
						mMediaState = MEDIA_STATE_STOPPED;
						finish();
						break;
					case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE://暂停
						System.out.println("AVIOCTRL_RECORD_PLAY_PAUSE");
						if (playbackChannel >= 0 && camera != null) {
							// Each pause reply flips between PLAYING and PAUSED, detaching the
							// monitor while paused and reattaching it to the playback channel on
							// resume.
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
						}

						break;
					case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME://拖动
						LogUtil.e("SEEKTIME");
						if (playbackChannel >= 0 && camera != null) {
							// A seek done while paused restarts the picture; isCallBack makes the
							// next tap on the play button send one extra pause command.
							if (mMediaState == MEDIA_STATE_PAUSED) {
								playIV.setImageResource(R.mipmap.icon_pause);
								isCallBack = true;
							}
							monitor.mEnableDither = camera.mEnableDither;
							monitor.attachCamera(camera, playbackChannel);
						}
						break;
					default:
						LogUtil.e("命令类型1：" + msg.what);
						break;
				}
			} else if (msg.what == 803) {
				// Byte 4 holds the device quality; only values 2 to 5 are kept, stored as 0 to 3.
				// Example: 3 gives videoQuality 1.
				int videoQuality = data[4];
				if (videoQuality >= 2 && videoQuality <= 5) {
					EventRecordPlayBackActivity.this.videoQuality = videoQuality - 2;
				}
			} else if (msg.what == SNAPSHOT_SUCCEED) {
				ToastUtil.showToast(mContext, getString(R.string.str_alread_saved_photo));
			} else if (msg.what == 8191) {
				// The first time stamp after the picture appears becomes firestTime, the zero
				// point of the seek bar and of the elapsed time labels.
				if (isShowImage) {//有数据返回
					BYAVIOCTRLDEFs.SMsgAVIoctrlEvent event = new BYAVIOCTRLDEFs.SMsgAVIoctrlEvent(data);
					long currentTime = event.stTime.getTimeInMillis();
					if (firestTime == 0) {
						firestTime = currentTime;
					}
					setSeekBarProgress(currentTime);
				}


			} else if (msg.what == 791) {
				LogUtil.e("命令类型：" + msg.what);
			} else {
				LogUtil.e("命令类型：" + msg.what);
			}
		}
	};

	/**
	 * Sends STOP in the background and forgets the channel, without closing any local channel.
	 */
	private void stopPlayBackByForce() {
		ThreadUtils.exec(new Runnable() {
			@Override
			public void run() {
				try {
					if (camera != null) {
						camera.sendIOCtrl(
								0,
								794,
								AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0,
										AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP,
										0, eventMessage.getTime()));
						LogUtil.e("发送停止命令："
								+ new AVIOCTRLDEFs.STimeDay(eventMessage.getTime())
										.getLocalTime());
						playbackChannel = -1;
					}
				} catch (Exception e) {
					LogUtil.e("发送停止命令出错：", e);
				}
			}

		});
	}

	@Override
	public void retStartChannel(Camera camera, int i, int i1) {

	}

	@Override
	public void retStartListen(Camera camera, int i, Boolean aBoolean) {

	}

	@Override
	public void debugSessionInfo(Camera camera, int i) {

	}

	@Override
	public void debugChannelInfo(Camera camera, int i, int i1) {

	}

	@Override
	public void debugIOCtrlData(
			Camera camera, int i, int i1, int i2, byte[] bytes) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int i) {

	}
	/**
	 * Device time of the first time stamp shown; 0 means none has arrived yet.
	 */
	private long firestTime = 0;

	/**
	 * 跳转到回看页面
	 */
	private void toPlayBack() {
		/**
		 * 结束预览
		 */
		camera.stopListening(0);
		// Preview on channel 0 is stopped and the monitor detached first, so the monitor is never
		// attached to two channels at once.
		CameraUtils.stopShow(camera,0);
		monitor.deattachCamera();
		// Devices whose UID starts with these prefixes log in with their UID as the account name;
		// all others use "admin".
		if (device.getUid().startsWith("00F1") || device.getUid().startsWith("00F2")||uid.startsWith("00F3")) {
			camera.start(playbackChannel, device.getUid(), device.getPassword());
		} else {
			camera.start(playbackChannel, "admin", device.getPassword());
		}
		camera.startShow(playbackChannel, true, true,false);
		// The sound setting chosen with the voice button is applied to the new channel.
		if (noVoice) {
			camera.stopListening(playbackChannel);
		} else {
			camera.startListening(playbackChannel, noVoice ? false : true);
		}
		monitor.mEnableDither = camera.mEnableDither;
		monitor.attachCamera(camera, playbackChannel);
	}

	private long lastTime;
	/**
	 * Example: totalTime 10,000 and a time stamp 3,500 ms after firestTime give progress 35. A
	 * time outside the window sets the bar to 100 and closes the screen.
	 */
	private void setSeekBarProgress(long currentTime) {
		if (endTime!=null){
			if (currentTime >= firestTime && currentTime <= firestTime + totalTime) {
				int progress = (int) ((currentTime - firestTime) * 100 / totalTime);
				if (!(seekBar.getTag() != null && (boolean) seekBar.getTag())) {//如果没有在移动
					long curTime=currentTime-firestTime;
					// Time stamps older than the last value shown are dropped, so the bar never
					// moves backwards, even after a seek.
					if (lastTime>curTime){
						return;
					}
					seekBar.setProgress(progress);
					currentTimeTv.setText(getTime(curTime));
					lastTime= curTime;
					if (progress == 100) {
						finish();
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
	 * 播放、暂停
	 */
	@Event(R.id.iv_play)
	private void pauseOrPlay(View view) {
		// With no channel the button restarts playback: STOP now, START after 1 s, and a timeout
		// toast if no channel arrives within 6 s. While OPENING, or without a camera, the tap does
		// nothing.
		if (playbackChannel < 0) {
			if (mMediaState == MEDIA_STATE_OPENING || camera == null) {
				return;
			}
			/** 结束预览*/
			camera.sendIOCtrl(0,
					794,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel,
							AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP,
							0, eventMessage.getTime()));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					/**  发送远程回放命令 */
					camera.sendIOCtrl(
							0,
							794,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									playbackChannel,
									AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START,
									0, eventMessage.getTime()));
					mMediaState = MEDIA_STATE_OPENING;
				}
			}, 1000);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (playbackChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
						mMediaState = MEDIA_STATE_STOPPED;
						ToastUtil.showToast(mContext,getString(R.string.tips_play_record_timeout));
					}
				}
			}, 6000);


		} else {
			// With a channel the tap only sends a pause command; the state and icon change when
			// the device's pause reply reaches the handler.
			if (camera != null) {
				if (isCallBack) {
					camera.sendIOCtrl(
							0,
							794,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(
									playbackChannel,
									AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0,
									eventMessage.getTime()));
					isCallBack = false;
				}
				camera.sendIOCtrl(
						0,
						794,
						AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(playbackChannel,
								AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, 0,
								eventMessage.getTime()));

			}
		}
	}

	/**
	 * 点击屏幕隐藏其他view
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning false leaves the tap unconsumed after the controls are shown or hidden.
		toggleShowOtherViews();
		return false;
	}

	/**
	 * The back view's visibility decides the direction, and the whole set of controls follows it
	 * together.
	 */
	private void toggleShowOtherViews() {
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

	@Event({R.id.iv_btn_snapshot, R.id.iv_btn_record,
			R.id.iv_btn_voice, R.id.iv_btn_video_quality})
	private void OnClick(View view) {
		switch (view.getId()) {
			case R.id.iv_btn_snapshot://截屏
				snapShot();
				break;
			case R.id.iv_btn_record://录屏
				// Fast double taps are ignored. Recording can start only once an I-frame has
				// arrived, which is what index >= 5 means.
				if (!Utils.isFastDoubleClick()) {
					if (index>=5) {//正在播放视频才能录制
						System.out.println("zhuhm:camera.isSessionConnected():" + camera.isSessionConnected());
						if (recordIV.isSelected()) {
							recordIV.setSelected(false);
							stopRecording();
						} else {
							recordIV.setSelected(true);
							recordVideo();
						}
					}
				}
				break;
			case R.id.iv_btn_voice://声音
				if (!Utils.isFastDoubleClick()) {
					// A selected voice button means muted: noVoice is set and listening stops on
					// the playback channel.
					if (!voiceIV.isSelected()) {
						voiceIV.setSelected(true);
						noVoice = true;
						camera.stopListening(playbackChannel);
					} else {
						voiceIV.setSelected(false);
						noVoice = false;
						camera.startListening(playbackChannel, noVoice ? false : true);
					}
				}
				break;
			case R.id.iv_btn_video_quality:

				dialogUtils.showQualityDialog(mContext, uid, videoQuality, new DialogUtils.OnItemSelectedListener() {
					@Override
					public void onItemSelected(int position) {
						// The dialog index is sent to the device as position + 2, the inverse of
						// the 803 mapping.
						CameraUtils.modifyQuality(camera, position + 2);
						videoQuality = position;
					}
				});
				break;
		}
	}

	/**
	 * 开始录像
	 */
	private void recordVideo() {
		ToastUtil.showToast(mContext,getString(R.string.str_start_recording));

		// The file name comes from the current time; the file is created and recording started in
		// the background, and the video row is saved at once.
		tempRecordingPath = recordPath + DateUtils.getTimeNums() + ".mp4";
		ThreadUtils.execRunable(new Runnable() {

			@Override
			public void run() {

				File file = new File(tempRecordingPath);
				if (!file.exists()) {
					try {
						if (file.getParentFile() != null && !file.getParentFile().exists())
							file.getParentFile().mkdirs();
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				camera.startListening(playbackChannel, noVoice ? false : true);
				camera.startRecording(tempRecordingPath, true);
			}
		});
			Video video = new Video();
		video.setUid(device.getUid());
		video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
		video.setPath(tempRecordingPath);
		//获取截图文件路径

		bitmapLocked = true;
		String fileName = DateUtils.getTimeNums() + ".png";
		bitmapLocked = false;
		String tempSnapshotPath = Constants.PHOTO_PATH + fileName;
		// The current cache snapshot is copied into the photo folder and also kept as the video's
		// thumbnail path.
		FileUtils.copyFile(deviceSnapshotPath, tempSnapshotPath);
		video.setSnapShot(deviceSnapshotPath);
		VideoDBManager.saveOrUpdateVideo(video);
	}

	/**
	 * 停止录像
	 */
	private void stopRecording() {
		ThreadUtils.execRunable(new Runnable() {
			@Override
			public void run() {
				// After recording stops, listening is stopped again only when muted, because
				// recordVideo turned it on for the recording.
				camera.stopRecording();
				if (noVoice) {
					camera.stopListening(playbackChannel);
				}
				// Waits one second before checking the file size.
				SystemClock.sleep(1000);
				if (tempRecordingPath != null) {
					File file = new File(tempRecordingPath);
					System.out.println("zhuhm:" + file.length());
					// A file under 10 * 1024 = 10,240 bytes is treated as empty: the file and its
					// database row are deleted. Otherwise a refresh event and a toast are posted
					// on the UI thread.
					if (file.length() < 1024 * 10) {//录屏小于10kb，不工作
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
								ToastUtil.showToast(mContext,getString(R.string.str_record_saved));
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 拍照
	 */
	private void snapShot() {
		// Saving snapshots is allowed only after the first snapshot has been reported complete
		// through OnSnapshotComplete.
		if (!isSnapshoted) {
			return;
		}
		if (!Utils.isFastDoubleClick()){
			ToastUtil.showToast(mContext, getString(R.string.str_saving_snapshot));
			ThreadUtils.execRunable(new Runnable() {
				@Override
				public void run() {
					// Runs in the background: it saves the frame from the playback channel, stores
					// a Photo row, posts a refresh event and then asks the handler for the toast.
					String fileName = DateUtils.getTimeString() + ".png";
					String snapShotPath = Constants.PHOTO_PATH + File.separator + fileName;
					FileUtil.createIfNotExists(snapShotPath);
					camera.setSnapshot(MicroSmartApplication.getInstance(), playbackChannel, snapShotPath);
					Photo photo = new Photo();
					photo.setUid(device.getUid());
					File file = new File(snapShotPath);
					photo.setPath(file.getPath());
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
		// normal back action.
		if (recordIV.isSelected()) {
			DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_exit_while_now_is_recording), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventRecordPlayBackActivity.this.stopRecording();
					EventRecordPlayBackActivity.super.onBackPressed();
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called by the camera when a snapshot has been written; it stops the automatic snapshots in
	 * receiveFrameData and enables the snapshot button.
	 */
	@Override
	public void OnSnapshotComplete() {
		isSnapshoted =true;
	}
}
