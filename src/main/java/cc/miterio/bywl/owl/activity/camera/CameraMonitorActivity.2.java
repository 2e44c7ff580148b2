package cc.miterio.bywl.owl.activity.camera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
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

import vi.com.gdi.bgl.android.java.EnvDrawText;

/**
 * @des 视频监控
 */
@Deprecated
public class CameraMonitorActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener,
                                                                CameraListener, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, MainFrameTablesRead.onMFrameTablesRead,
                                                                ICmdListener.ServiceConnect{

    private Context mContext;
    private Device device;
    private String deviceId;
    private DevicePropertyAction devicePropertyAction;
    private String groupId;
    private TextView hintContent;
    private LinearLayout llConnectAlert;
    private long TimeStamp;
    // 控件
    private View view;
    private ProgressBar progressBar;
    private Chronometer tv_timer;
    private LinearLayout ll_time;
    private Camera camera;
    private byte[] playbackTimeBytes;
    private boolean playingBack;
    private boolean recording;
    private TextView dateTv;
    private TextView timeTv;
    private FrameLayout adView;
    private boolean continueCount = true;
    private boolean noVoice = true;
    private int mVideoQuality = 1;// 0.高清 1.标清 2.流畅
    private int selectChannel = 0;
    
    // 横竖屏公共控件
    private ImageView voiceIV;
    private ImageView speakIV;
    private ImageView videoQalityIV;
    private ImageView recordIV;
    private TextView tvRefresh;
    private RelativeLayout rlRefresh;
    // 竖屏特有的控件
    private XmTimeLineFragment portTimeLineFragment;
    // 横屏特有的控件
    private XmTimeLineFragment landTimeLineFragment;
    private List<View> viewList = new ArrayList<View>();
    private List<View> viewList1 = new ArrayList<View>();
    private final int MEDIA_STATE_STOPPED = 0;
    private final int MEDIA_STATE_PLAYING = 1;
    private final int MEDIA_STATE_PAUSED  = 2;
    private final int MEDIA_STATE_OPENING = 3;
    private int recLen = 4;
    private String FILE_NAME = Constant.FILE_NAME;
    private Map<String, Object> map = new HashMap<String, Object>();
    private List<XmRemoteFile> remoteFileList = new ArrayList<XmRemoteFile>();
    private int mMediaState = 0;
    private Dialog progDialog;
    private boolean isCurrentUser = false;
    private List<CameraBindDevice> serverbindDeviceList = new ArrayList<CameraBindDevice>();
    private List<CameraBindScene> serverbindSceneList = new ArrayList<CameraBindScene>();
    private CameraBindDao cameraBindDao;
    private List<CameraBindDevice> bindDeviceList = new ArrayList<CameraBindDevice>();
    private List<CameraBindScene> bindSceneList = new ArrayList<CameraBindScene>();
    private boolean isCanUpadte = false;
    String modeStr = "";
    int statusBarthHeight = 0;
    private boolean isSelectDate = false;
    private boolean isCallBack = false;
    private AdInfo adInfo = new AdInfo();
    private boolean isOnTouch = true;
    private boolean isListener = false;
    private boolean isListenerBack = false;
    private boolean isZeroF = true;
    private int style = -1;
    private boolean isTouchED = false;
    private BigDecimal reward = null;
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /** 是否暂停状态 */
    private boolean isPause;
    private boolean isLandscape;
    private boolean isRunning;

    /**
     * Every UI update in this activity funnels through this handler by message code, so a code may
     * only be reused when the new sender expects the same effect.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                {
                    // Code -1 is a one-second ticker that re-posts itself while continueCount
                    // holds; clearing continueCount and removing pending -1 messages, as code 220
                    // does, is what ends it.
                    countNum();
                    if(continueCount){
                        handler.sendEmptyMessageDelayed(-1, 1000);                       
                    }
                    break;
                }
                case 0: {
                    String dateStr = DateUtils.getDateTime(new Date(), "yyyy.MM.dd");
                    String timeStr = DateUtils.getDateTime(new Date(), "HH:mm:ss");
                    if (CameraMonitorActivity.this.dateTv != null) {
                        CameraMonitorActivity.this.dateTv.setText(dateStr);
                        CameraMonitorActivity.this.timeTv.setText(timeStr);
                    }
                    break;
                }
                case 1:
                    ToastUtil.showToast(mContext, getString(R.string.str_alread_saved_photo));
                    break;
                case 2:
                    // arg1 maps 0, 1 and 2 to a connection mode label; any other value leaves
                    // modeStr at its previous text.
                    if (msg.arg1 == 0)
                        modeStr = "P2P";
                    else if (msg.arg1 == 1)
                        modeStr = "Relay";
                    else if (msg.arg1 == 2) 
                        modeStr = "LAN";
                    break;
                case 4:
                	 MyDialog.dismiss(progDialog);
                     ToastUtil.showToast(CameraMonitorActivity.this, R.string.successful);  
                	break;
                case 6:
                	MyDialog.dismiss(progDialog);
               	 	ToastUtil.showToast(CameraMonitorActivity.this, R.string.fail);
                   break;
                case 8:
                	MyDialog.dismiss(progDialog);
              	 	ToastUtil.showToast(CameraMonitorActivity.this, R.string.oper_timeout);
                  break;
                case 9:
                    JSONObject jsonObject=(JSONObject) msg.obj;
                    try {
                        if (jsonObject.has("I")) {
                            MyDialog.dismiss(progDialog);
                            // The P3 listener is removed only once a reply carrying "I" arrives,
                            // so a reply without it keeps the progress dialog open and the
                            // listener registered.
                            devicePropertyAction.removeP3();
                           JSONObject object = jsonObject.getJSONObject("I");
                           // Key "b" holds the device id passed on to analyOne and "c" holds the
                           // payload; the value of "a" is read but not kept, so a missing "a"
                           // still throws and skips the whole reply.
                           String deviceId=object.getString("b");
                           object.getString("a");
                           String Payload=object.getString("c");
                         //analyze BYData
                           Map<String, BYData> data=ProtocolUtil.resolveBYData(Payload);
                           analyOne(data,deviceId);
                        }
                      
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }                   
                    break;
                case 10:
                    try {
                        devicePropertyAction.removeP4();
                        // The list is cleared and then replaced by a fresh query for this group
                        // and user, so stale bindings never mix with new ones.
                        bindSceneList.clear();
                        bindSceneList = cameraBindDao.getBindScenes(groupId, MicroSmartApplication.getInstance().getU_id());
                     // 显示绑定的情景模式
                      showBindScene();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }                  
                    break;
                case 11:        
                    MyDialog.dismiss(progDialog);
           	        ToastUtil.showToast(mContext, R.string.oper_timeout);
                    break;
                case 20:
                    if (NetWorkUtils.is4GAvailable(mContext)) {
                        hintContent.setText(getString(R.string.camera_no_net_alert));
                    } else {
                        hintContent.setText(getString(R.string.serviceError));
                    }
                    if (llConnectAlert != null) {
                        llConnectAlert.setVisibility(View.VISIBLE);
                    }
                    break;
                case 21:
                    if (llConnectAlert != null) {
                        llConnectAlert.setVisibility(View.GONE);
                    }
                    break;
                case 22:
                {
                	// Both timeline fragments are recentred, because either orientation's fragment
                	// may exist while the other is null.
                	if (portTimeLineFragment != null) {
                		portTimeLineFragment.setTimelineCenterTimeToCur();
                    }
                    if (landTimeLineFragment != null) {
                    	landTimeLineFragment.setTimelineCenterTimeToCur();
                    }
                    if (isLandscape) {
                        // Landscape accepts only quality 0, 1 or 2; any other value breaks out of
                        // the switch before the speak button, isCallBack and the audio state are
                        // updated.
                        if (mVideoQuality == 0) {
                            videoQalityIV.setImageResource(R.drawable.icon_video_quality_high_land);
                        } else if (mVideoQuality == 1) {
                            videoQalityIV.setImageResource(R.drawable.icon_video_quality_standard_land);
                        } else if (mVideoQuality == 2) {
                            videoQalityIV.setImageResource(R.drawable.icon_video_quality_land);
                        } else {
                            break;
                        }
                        speakIV.setBackgroundResource(R.drawable.selector_btn_speak_land);
                    } else {
                        // Portrait looks up the icon by name, so quality 1 resolves to
                        // "icon_qvga_1" in mipmap; a missing resource returns 0 and skips the
                        // remaining steps just as an unknown quality does in landscape.
                        int imgRes = getResources().getIdentifier("icon_qvga_" + mVideoQuality, "mipmap", getPackageName());
                        if (imgRes == 0) break;
                        videoQalityIV.setImageResource(imgRes);
                        speakIV.setBackgroundResource(R.drawable.selector_btn_speak);
                    }
                    isCallBack = false;
                    // Audio is restored only while the activity is not paused, to the listening
                    // state saved in isListener; the camera calls run off the UI thread through
                    // ThreadUtils.
                    if(!isPause){
                        if (!isListener) {
                            voiceIV.setSelected(true);
                            noVoice = true;
                            ThreadUtils.exec(new Runnable() {
                                @Override
                                public void run() {
                                    camera.stopListening(selectChannel);
                                }
                            });
                        } else {
                            voiceIV.setSelected(false);
                            noVoice = false;
                            ThreadUtils.exec(new Runnable() {
                                @Override
                                public void run() {
                                    camera.startListening(selectChannel, !noVoice);
                                }
                            });
                        }
                    }
                    
                    break;
                }
                case 23:
                {
                    // Code 23 repeats the icon refresh of code 22 without recentring the timelines
                    // or touching audio.
                    if (isLandscape) {
                        if (mVideoQuality == 0) {
                            videoQalityIV.setImageResource(R.drawable.icon_video_quality_high_land);
                        } else if (mVideoQuality == 1) {
                            videoQalityIV.setImageResource(R.drawable.icon_video_quality_standard_land);
                        } else if (mVideoQuality == 2) {
                            videoQalityIV.setImageResource(R.drawable.icon_video_quality_land);
                        } else {
                            break;
                        }
                        speakIV.setBackgroundResource(R.drawable.selector_btn_speak_land);
                    } else {
                        int imgRes = getResources().getIdentifier("icon_qvga_" + mVideoQuality, "mipmap", getPackageName());
                        if (imgRes == 0) break;
                        videoQalityIV.setImageResource(imgRes);
                        speakIV.setBackgroundResource(R.drawable.selector_btn_speak);
                    }
                    isCallBack = false;
                    break;
                }
                case 110:
                    // With recLen starting at 4, this counts down once a second, posting 3, 2, 1,
                    // and stops at 0; a second start while one chain is running would count down
                    // twice as fast.
                    recLen--;
                    if (recLen>0) {
                        Message message = new Message();
                        message.what = 110;
                        handler.sendMessageDelayed(message, 1000);
                    }else{
                        handler.removeMessages(110);
                        recLen = 0;
                    }
                    break;
                case 111:
                    onBackPressed();                
                    break;
                case 211:
                	MyDialog.dismiss(progDialog);
           	        ToastUtil.showToast(mContext, R.string.oper_fail);
                	break;
                case 212:
	                MyDialog.dismiss(progDialog);
			   	    ToastUtil.showToast(mContext, R.string.oper_timeout);
                	break;
                case 213:
                	  try {
                		  JSONObject jsonObject1=(JSONObject) msg.obj;
	                	 // Only a reply carrying "W" is handled; any parse failure is swallowed,
	                	 // so a malformed reply leaves the dialog and state untouched.
	                	 if(jsonObject1.has("W")){
		     				JSONObject object1 = jsonObject1.getJSONObject("W");
		     				String Payload=object1.getString("c");
		     				analyPayload(Payload);
		     			}
		     		}catch (Exception e) {
		     		    
		     		}
                	  break;
                case 220:
                {
                    int errorCode = msg.arg1;
                    // A non-zero session error shows the refresh panel with the code filled into
                    // the message and stops the -1 ticker; a zero code only hides the panel.
                    if (errorCode != 0) {
                        rlRefresh.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                        if (handler != null) {
                            continueCount = false;
                            handler.removeMessages(-1);
                        }
                        String form = getString(R.string.gateway_voice_76);
                        String tip = String.format(form, errorCode + "");
                        tvRefresh.setText(tip);
                    } else {
                        rlRefresh.setVisibility(View.GONE);
                    }
                    // A recording in progress is stopped on every session report, whether it is an
                    // error or not, so the record button, timer and recording flag stay in step.
                    if (recordIV.isSelected()) {
                        recordIV.setSelected(false);
                        recording = false;
                        tv_timer.stop();
                        ll_time.setVisibility(View.GONE);
                        stopRecording();
                    }
                    break;
                }
            default:
                break;
            }
        }
    };

    private boolean mSoftCodeDefault = true;
    private boolean startShowSecondBool = true;
    private String password = "";
    private boolean isShowing = true;
    private boolean isOntouchBack = false;
	
	PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }
        
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is detached from the container before it is added, because these pages are
            // kept in viewList and reused, and adding a view that still has a parent throws.
            container.removeView(viewList.get(position));
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    };
    
    PagerAdapter pagerAdapter1 = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return viewList1.size();
        }
        
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList1.get(position));
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Unlike pagerAdapter, this adds the view without detaching it first, so it relies on
            // destroyItem having already removed it.
            container.addView(viewList1.get(position));
            return viewList1.get(position);
        }
    };
    
	private String curtime = "";
    private int bitmapIndex = 0;
	long averageRate = 0;
	boolean firstRate = true;
	
	private ArrayList<BYAVIOCTRLDEFs.SAvEventEx> eventList = new ArrayList<BYAVIOCTRLDEFs.SAvEventEx>();
	public XmTimeLineFragment.OnTimeSelectedListener onTimeSelectedListener = new XmTimeLineFragment.OnTimeSelectedListener() {

        @Override
        public void onTimeSelected(final String dateTimeStr) {

            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Playback requests are ignored once the activity has stopped running, and
                    // while recording only the timeline is reset through code 22.
                    if(isRunning){
                        // The time string is checked for the text "null" as well as for null,
                        // which covers a date that was built from a missing value.
                        if (dateTimeStr != null && !dateTimeStr.contains("null")) {
                            if (recording) {
                                ToastUtil.showToast(mContext, getString(R.string.str_donot_option_while_recording));
                                handler.sendEmptyMessage(22);
                            } else {
                                Date date = DateUtils.parseDate("yyyy.MM.dd HH:mm:ss", dateTimeStr);
                                if(!isCallBack){
                                    isOnTouch = false;
                                }
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                final byte[] timeBytes = getTimeBytes(date);
                                playingBack = true;
                                ThreadUtils.execRunable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The 100 ms pause lets a later selection clear
                                        // playingBack before the command goes out.
                                        SystemClock.sleep(100);
                                        LogUtil.e("发送回放命令前。。。");
                                        if (playingBack) {
                                            LogUtil.e("即将发送回放命令。。。");
                                            // From the stopped state this opens playback with
                                            // sub-command 16 and keeps a copy of the time in
                                            // playbackTimeBytes, allocated once as 8 bytes; while
                                            // playing it sends sub-command 6 at the new time
                                            // instead. Either way the state becomes OPENING, so a
                                            // further selection is dropped until the camera
                                            // replies.
                                            if (mMediaState == MEDIA_STATE_STOPPED) {
                                                if (playbackTimeBytes == null) {
                                                    playbackTimeBytes = new byte[8];
                                                }
                                                System.arraycopy(timeBytes, 0, playbackTimeBytes, 0, timeBytes.length);
                                                mMediaState = MEDIA_STATE_OPENING;
                                                camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, 16, 0 ,timeBytes));
                                                LogUtil.e("发送回放命令后。。。");
                                            } else if (mMediaState == MEDIA_STATE_PLAYING) {
                                                LogUtil.e("发送命令SEEKTIME");
                                                // This path assumes playbackTimeBytes was allocated
                                                // by an earlier open, which the PLAYING state
                                                // implies.
                                                System.arraycopy(timeBytes, 0, playbackTimeBytes, 0, timeBytes.length);
                                                mMediaState = MEDIA_STATE_OPENING;
                                                camera.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(0, 6, 0 ,timeBytes));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }             
                }
            });
        }
    };
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    public boolean isDebug = false;
    
	IRegisterIOTCListener registerIOTCListener=new IRegisterIOTCListener() {
		
		@Override
		public void receiveSessionInfo(Camera camera, int errorCode) {
		}
		
		@Override
		public void receiveIOCtrlData(Camera camera, int avChannel,
				int avIOCtrlMsgType, byte[] data) {
			// Callbacks from any camera other than the current one are dropped, and accepted ones
			// are moved to the UI thread before they touch views.
			if (CameraMonitorActivity.this.camera == camera) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CameraMonitorActivity.this.receiveIOCtrlData(device.getUid(), camera, avChannel, avIOCtrlMsgType, data);	
					}
				});
			}
		}
		
		@Override
		public void receiveFrameInfo(Camera camera, int avChannel, long bitrate, int frameRate,
				int onlineNm, int frameCount, int incompleteFrameCount) {
			if (CameraMonitorActivity.this.camera == camera) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CameraMonitorActivity.this.receiveFrameInfo(camera, avChannel, bitrate, frameRate,
		                         onlineNm,  frameCount,  incompleteFrameCount);
						
					}
				});
			}
		}
		
		@Override
		public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, boolean clean) {
			if (CameraMonitorActivity.this.camera == camera) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The frame handed on is EnvDrawText.bmp together with the latest
						// TimeStamp rather than the bmp argument, so the display uses that shared
						// bitmap.
						CameraMonitorActivity.this.receiveFrameData(camera, avChannel, EnvDrawText.bmp, TimeStamp);
					}
				});
			}
		}
		
		@Override
		public void receiveChannelInfo(Camera camera, int avChannel,
				int resultCode) {
		}
	
		@Override
		public void retStartChannel(Camera camera, int channelIndex, int result) {
		}
		
		@Override
		public void retStartListen(Camera camera, int channelIndex, Boolean isOK) {
		}
		@Override
		public void debugSessionInfo(Camera camera, int errorCode) {
            // Session reports come in on a camera thread and are handed to the handler as code
            // 220, with the error code in arg1.
            Message msg = new Message();
            msg.what = 220;
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
		}
		@Override
		public void debugChannelInfo(Camera camera, int channel, int rate) {
		}
        @Override
        public void debugIOCtrlData(Camera camera, int fd, int msgType, int resultCode,
                byte[] data) {
            // A non-zero fd turns isDebug on and zero turns it off, so the flag follows the latest
            // report.
            if (fd!=0) {
                isDebug=true;
            }else {
                isDebug=false;
            }           
        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
                byte[] buf, int frmNo, int length, byte[] frmInfoBuf,
                boolean samplingData, int fmt) {
        }
	};

	UpgradeProgressThread upgradeProgressThread =null;
    private boolean upgradeComplete=true;

    // 记录最新视频帧的时间戳
    private IRegisterVideoDataListener mIRegisterVideoDataListener = new IRegisterVideoDataListener() {
        @Override
        public void onReceiveVideoData(Camera camera, byte[] decodeBefore, byte[] decodeAfter, long timestamp,
                boolean isIFrame) {
            System.out.println("dev:timestamp:" + timestamp);
            // This stores the timestamp of the newest frame without synchronisation, and
            // receiveFrameData reads it later on the UI thread.
            TimeStamp = timestamp;
        }
    };
}
