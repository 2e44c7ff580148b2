package cc.miterio.bywl.owl.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cc.miterio.base.autolayout.AutoLayoutActivity;
import cc.miterio.base.utils.NetWorkUtils;
import cc.miterio.base.utils.ThreadUtils;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.dao.CameraBindDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywl.owl.bean.CameraBindDevice;
import cc.miterio.bywl.owl.bean.CameraBindScene;
import cc.miterio.bywl.owl.bean.Device;
import cc.miterio.bywl.owl.fragment.play.XmTimeLineFragment;
import cc.miterio.bywl.owl.utils.BYAVIOCTRLDEFs;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.view.CameraLandView;
import cc.miterio.byzj.R;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IRegisterVideoDataListener;
import com.nordaren.core.model.XmRemoteFile;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 视频监控界面
 */
public class CameraMonitorActivityEx extends AutoLayoutActivity implements
		View.OnClickListener, View.OnTouchListener, CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead, ICmdListener.ServiceConnect, CameraLandView.OnCameraLandListener {
	private Context mContext;

	private boolean	isRunning;
	
	private LinearLayout ll_time;

	private ImageView recordIV;
	
	private Chronometer tv_timer;
	
	private Camera camera;
	private String deviceId; // 设备id
	private Device device;
	private long TimeStamp;
	private LinearLayout llConnectAlert;
	private TextView hintContent;
	private RelativeLayout rlRefresh;
	private TextView tvRefresh;
	private ProgressBar progressBar;
	private Dialog progDialog;
	private DevicePropertyAction devicePropertyAction;
	private CameraBindDao cameraBindDao;
	private String groupId;
	
	
	/**
	 * Runs on the main thread, so the camera callbacks below hand their work to it either by
	 * sending a message or through runOnUiThread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Ticks once per second. It reschedules itself only while continueCount is true, so
			// clearing that flag and removing pending -1 messages stops it for good.
			case -1:
			{
				countNum();
				if (continueCount) {
					handler.sendEmptyMessageDelayed(-1, 1000);
				}
			}
			break;
			
			case 0:{
				DateUtils.getDateTime(new Date(), "yyyy.MM.dd");
				DateUtils.getDateTime(new Date(),
						 "HH:mm:ss");
			}
			break;
			
			case 1:{
				ToastUtil.showToast(mContext, getString(R.string.str_alread_saved_photo));
			}
			break;
			// arg1 0, 1 and 2 give P2P, Relay and LAN. Any other value leaves modeStr as it was.
			case 2:// 连接方式
			{
				if (msg.arg1 == 0) {
					modeStr = "P2P";
				} else if (msg.arg1 == 1) {
					modeStr = "Relay";
				} else if (msg.arg1 == 2) {
					modeStr = "LAN";
				}

			}
			break;
			
			case 4:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.successful);
			}
			break;
				
			case 6:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.fail);
				}
			break;
			
			case 8:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(CameraMonitorActivityEx.this, R.string.oper_timeout);
				}
			
			break;
			
			// Only replies with an "I" object are handled. The P3 request is removed before the
			// payload is parsed, so it ends even if resolving throws a JSONException.
			case 9:{
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					if (jsonObject.has("I")) {
						MyDialog.dismiss(progDialog);
						devicePropertyAction.removeP3();
						JSONObject object = jsonObject.getJSONObject("I");
						String deviceId = object.getString("b");
						String deviceAddr = object.getString("a");
						String Payload = object.getString("c");
						// Field "c" holds the payload, "b" the device id and "a" the device
						// address.
						Map<String, BYData> data = ProtocolUtil.resolveBYData(Payload);
						analyOne(data, deviceId, deviceAddr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
				
			// Removes the P4 request, then reloads the bound scenes for groupId and the current
			// user from the DAO before redrawing.
			case 10:
			{
				try {
					devicePropertyAction.removeP4();
					// The list is cleared, then replaced by the one the DAO returns, so the screen
					// shows only stored data.
					bindSceneList.clear();
					bindSceneList = cameraBindDao.getBindScenes(groupId,MicroSmartApplication.getInstance().getU_id());
					showBindScene();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
			case 11:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(mContext, R.string.oper_timeout);
				}
			
			break;
			
			// With 4G available the alert blames the camera's network. Otherwise it blames the
			// service.
			case 20:
			{
				// 连接断开
				if (NetWorkUtils.is4GAvailable(mContext)) {
					hintContent.setText(getString(R.string.camera_no_net_alert));
				} else {
					hintContent.setText(getString(R.string.serviceError));
				}
				if (llConnectAlert != null)
					llConnectAlert.setVisibility(View.VISIBLE);

			}
			break;
			
			case 21:
			{
				// 连接成功
				if (llConnectAlert != null)
					llConnectAlert.setVisibility(View.GONE);
			}
			break;
			
			case 22:
			{
				goBackLive();
			}
			break;
			
			case 23:
			{
				//开启实时
				goNow();
			}
			break;
			
			// 211, 212 and 213 close the progress dialog or read a "W" payload. Any exception
			// while reading a 213 reply is dropped with no message to the user.
			case 211:{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(mContext, R.string.oper_fail);
				}
			break;
			
			case 212:
			{
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(mContext, R.string.oper_timeout);
				break;
			}
			
			case 213:
			{
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					if (jsonObject.has("W")) {
						JSONObject object = jsonObject.getJSONObject("W");
						String Payload = object.getString("c");
						analyPayload(Payload);
					}
				} catch (Exception e) {
				}
				break;
			}
			
			// arg1 is the sessionState from debugSessionInfo. A non-zero value shows the refresh
			// panel with that count, stops the -1 ticker and ends any recording. Zero only hides
			// the panel.
			case 220:{
				int count =  msg.arg1;
				if(count != 0){
					rlRefresh.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					hintAdLayout(true);
					if(handler != null){
						 continueCount = false;
						 handler.removeMessages(-1);
					}
					String form =getString(R.string.gateway_voice_76);
					String tip = String.format(form, count+"");
					tvRefresh.setText(tip);
				}else{
					rlRefresh.setVisibility(View.GONE);
				}
				// Recording is stopped on a session problem too, so the record button, timer and
				// recording flag stay in step with stopRecording.
				if(recordIV.isSelected()){
					recordIV.setSelected(false);
					recording = false;
					tv_timer.stop();
					ll_time.setVisibility(View.GONE);
					stopRecording();
				}
			}
			break;
			
			// Same teardown as a non-zero session state, but with a fixed message instead of a
			// count.
			case 330:{
				rlRefresh.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				hintAdLayout(true);
				if(handler != null){
					 continueCount = false;
					 handler.removeMessages(-1);
				}
				String form =getString(R.string.gateway_voice_79);
				tvRefresh.setText(form);
				if(recordIV.isSelected()){
					recordIV.setSelected(false);
					recording = false;
					tv_timer.stop();
					ll_time.setVisibility(View.GONE);
					stopRecording();
				}
				
			}
			break;
			default:
				break;
			}
		}
		
	};
	
	private boolean continueCount = true;
	
	private Map<String, Object> map = new HashMap<String, Object>();
	private final int MEDIA_STATE_STOPPED = 0;
	private final int MEDIA_STATE_PLAYING = 1;
	private final int MEDIA_STATE_PAUSED = 2;
	private final int MEDIA_STATE_OPENING = 3;
	private String FILE_NAME = Constant.FILE_NAME;
	long averageRate = 0L;
	boolean firstRate = true;
	private boolean mSoftCodeDefault = true;
	private boolean startShowSecondBool = false;
	private List<XmRemoteFile> remoteFileList = new ArrayList<XmRemoteFile>();
	private ArrayList<BYAVIOCTRLDEFs.SAvEventEx> eventList = new ArrayList<BYAVIOCTRLDEFs.SAvEventEx>();
	private int mMediaState = MEDIA_STATE_STOPPED;
	private boolean isCurrentUser = false;
	private boolean playingBack;
	private boolean recording;
	
	private String password = "";
	private AdInfo adInfo = new AdInfo();
	private boolean isOnTouch=true;
	private boolean isCallBack=false;
	private boolean isListener = false;
	private boolean isListenerBack = false;
	private List<CameraBindDevice> serverbindDeviceList = new ArrayList<CameraBindDevice>();
	private List<CameraBindScene> serverbindSceneList = new ArrayList<CameraBindScene>();
	private List<CameraBindDevice> bindDeviceList = new ArrayList<CameraBindDevice>();
	private List<CameraBindScene> bindSceneList = new ArrayList<CameraBindScene>();
	
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	private boolean isShowing = true;
	private boolean isOntouchBack = false;
	private boolean isGetPering = false;
	private String curtime = "";
	private int bitmapIndex = 0;
	private byte[] playbackTimeBytes;

	private boolean isShowPop = false;
	private boolean isCanUpadte = false;
	private boolean isZeroF = true;
	private int  style = -1;
	
	
	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener = new XmTimeLineFragment.OnTimeSelectedListener() {

		@Override
		public void onTimeSelected(final String dateTimeStr) {
			// Time picks are ignored unless isRunning is set and the string parses, which means
			// not null and not containing "null".
			if (isRunning) {
				if (dateTimeStr != null && !dateTimeStr.contains("null")) {
					// Seeking is refused while recording. Message 22 sends the view back to live.
					if (recording) {
						ToastUtil.showToast(mContext,getString(R.string.str_donot_option_while_recording));
						handler.sendEmptyMessage(22);
					} else {
						Date date = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss",dateTimeStr);
						if (!isCallBack) {
							isOnTouch = false;
						}
						final Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						final byte[] timeBytes = getTimeBytes(date);
						// Set before the worker starts. The worker checks it again after its
						// delay, so clearing it within those 100 ms stops the command from being
						// sent.
						playingBack = true;
						ThreadUtils.execRunable(new Runnable() {
							@Override
							public void run() {
								// Runs off the main thread and blocks for 100 ms before sending
								// anything to the camera.
								SystemClock.sleep(100);
								LogUtil.e("发送回放命令前。。。");
								if (playingBack) {
									LogUtil.e("即将发送回放命令。。。");
									// From STOPPED, the time is copied into playbackTimeBytes (8
									// bytes) and a playback command is sent. From PLAYING, a
									// command with a different argument is sent to the new time.
									// In any other state, such as OPENING or PAUSED, the pick is
									// dropped.
									if (mMediaState == MEDIA_STATE_STOPPED) {
										if (playbackTimeBytes == null) {
											// Allocated once and reused. timeBytes must not be
											// longer than 8 bytes, or arraycopy throws.
											playbackTimeBytes = new byte[8];
										}
										System.arraycopy(timeBytes,0, playbackTimeBytes, 0, timeBytes.length);
										// Set to OPENING before sending, so a second pick made
										// before the camera answers matches neither branch and is
										// dropped.
										mMediaState = MEDIA_STATE_OPENING;
										camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, 16, 0, timeBytes));
										LogUtil.e("发送回放命令后。。。");
									} else if (mMediaState == MEDIA_STATE_PLAYING) {
										LogUtil.e("发送命令SEEKTIME");
										System.arraycopy(timeBytes,0, playbackTimeBytes, 0, timeBytes.length);
										mMediaState = MEDIA_STATE_OPENING;
										camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, 6, 0, timeBytes));
									}
								}
							}
						});
					}
				}
			}
		}
	};
	private boolean isHasMovie = false;
	public boolean isDebug = false;
	IRegisterIOTCListener registerIOTCListener = new IRegisterIOTCListener() {
		@Override
		public void retStartListen(Camera camera, int sessionChannel, Boolean result) {
			
		}
		@Override
		public void receiveFrameData(final Camera camera, final int sessionChannel, final Bitmap bmp, boolean isKeyFrame) {
			// Callbacks for any camera other than the current one are ignored. Frame work is then
			// moved to the UI thread.
			if (camera == CameraMonitorActivityEx.this.camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// TimeStamp is the timestamp of the last packet seen by
						// mIRegisterVideoDataListener. It can belong to a different frame than
						// this bitmap.
						CameraMonitorActivityEx.this.receiveFrameData(camera, sessionChannel, bmp, TimeStamp);
					}
				});
				
			}
		}

		@Override
		public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int pFrm, byte[] pFrmInfoBuf, boolean isKeyFrame, int codecId) {
			
		}

		@Override
		public void receiveIOCtrlData(final Camera camera, final int sessionChannel, final int avIOCtrlMsgType, final byte[] data) {
			if (camera == CameraMonitorActivityEx.this.camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// device must be set by now, because its uid is read when the posted task
						// runs.
						CameraMonitorActivityEx.this.receiveIOCtrlData(device.getUid(), camera, sessionChannel, avIOCtrlMsgType, data);
					}
				});
			}
		}
		
		@Override
		public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
			
		}

		@Override
		public void receiveFrameInfo(final Camera camera, final int sessionChannel, final long bitRate, final int frameRate, final int onlineNm, final int frameCount,final int incompleteFrameCount) {
			if (camera == CameraMonitorActivityEx.this.camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CameraMonitorActivityEx.this.receiveFrameInfo(camera, sessionChannel, bitRate, frameRate, onlineNm,frameCount, incompleteFrameCount);
					}
				});
			}
		}

		

		@Override
		public void retStartChannel(Camera camera, int sessionChannel, int result) {
			
		}

		@Override
		public void debugSessionInfo(Camera camera, int sessionState) {
			// Turns the session state into a 220 message, so the UI reacts on the main thread.
			Message message = new Message();
			message.what = 220;
			message.arg1 = sessionState;
			handler.sendMessage(message);
		}

		@Override
		public void debugChannelInfo(Camera camera, int sessionChannel, int type) {
			
		}

		@Override
		public void debugIOCtrlData(Camera camera, int flag, int channel,int type, byte[] data) {
			// Any non-zero flag turns isDebug on. Zero turns it off.
			if (flag != 0) {
				isDebug = true;
			} else {
				isDebug = false;
			}
		}

		@Override
		public void receiveSessionInfo(Camera camera, int resultCode) {
			
		}
	};

	String modeStr = "";
	private boolean isSelectDate = false;

	private boolean isTouchED = false ;
	private BigDecimal reward = null;
	private boolean isActiveOld = false;

	private boolean upgradeComplete = true;
	UpgradeProgressThread upgradeProgressThread = null;
	
	private IRegisterVideoDataListener mIRegisterVideoDataListener = new IRegisterVideoDataListener() {
		
		@Override
		public void onReceiveVideoData(Camera camera, byte[] decodeBefore, byte[] decodeAfter,long timestamp, boolean isIFrame) {
			// Only keeps the latest timestamp. The frame bytes are not used here.
			TimeStamp = timestamp;
			
		}
	};
}
