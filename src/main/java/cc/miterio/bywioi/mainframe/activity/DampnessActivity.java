/*
 * Shows a single humidity sensor as a dial panel. At startup it reads the sub-device passed in the
 * intent, loads stored message records and the stored device status, and parses a payload into
 * humidityReading. That reading then passes through reFreshUi, which drives the counting text
 * thread, the comfort label and colour, the pointer rotation and the online or offline styling.
 * Pushed property updates arrive through onAutoDeviceProperty, are filtered by gateway uid and
 * device address, and are posted to the handler, which checks the sub-device number before
 * refreshing. A broadcast receiver updates the title when a rename arrives.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.MesgRecordDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MesgRecord;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class DampnessActivity extends BaseFragmentActivity implements View.OnClickListener,DevicePropertyAction.onDeviceProperty,ICmdListener.DPautoListener{
	
	private DevicePropertyAction devicePropertyAction;
	private Dialog progDialog;
	private String Uid,DeviceAddr;//网关mac
	private String familyUid;
	private int DeviceId;
	/**
	 * Read from the intent and passed on unchanged to the edit screen.
	 */
	private int flag = 0;
	private int DevPoint;
	private Context context;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private HostSubDevInfo hostSubDevInfo;
	private ImageView mBack,mDelete;				//返回键
	private TextView mTileNameTv;					//设备名称
	private ProgressBar mPBLoading;					//加载动画
	private TextView offlineButton;
	private View line;// 预设点边距没有底色
	private LinearLayout elect;// 预设点
	private ImageView  mDialIv;							//表盘
	private ImageView mOffLineIv;						//离线提示
	private ImageView mPowerIv;							//电池电量
	private ImageView mWiFiIv;							//信号强度
	//湿度
	private TextView mSensorValueTv;
	private TextView mSensorUnitTv;
	
	private ImageView mDialPointIv;					//表盘指针
	private TextView danwei;
	private View rootView;
	
	
	private MesgRecordDao mesgRecordDao;
	private List<MesgRecord> listMesgRecord;
	private List<Integer> dampness;
	private int mMaxLenth = 12;
	private List<HostSubDevInfo> hostSubDevInfos;
	private MyReceiver myReceiver ;
	
	private Thread mTimeThread;//更改数值动画线程
	private int value;
	/**
	 * Pointer angle, in degrees, where the last rotation ended; the next animation starts from
	 * here so the pointer moves on from its current place.
	 */
	private float fromProgress;// 进度
	private float toProgress;
	private int backColor;
	@Override
	protected int getContentViewID() {
		return R.layout.pannel_layout;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		DevPoint = hostSubDevInfo.getDevPoint();
		devicePropertyAction = new DevicePropertyAction(this);
		devicePropertyAction.setDeviceProperty(this);
		progDialog = MyDialog.getMyDialog(this);
		// Releases any receiver left from an earlier registration before a new one is registered
		// under the "DampnessActivity" action.
		if (myReceiver != null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, context);
			myReceiver = null;
		}
		myReceiver = new MyReceiver();
		BroadcastUtil.recBroadcast(myReceiver , context, "DampnessActivity");
		line =  findViewById(R.id.line);// 预设点边距没有底色
		elect = (LinearLayout) findViewById(R.id.elect);// 预设点
		dampness = new ArrayList<Integer>();
		
		mTileNameTv = (TextView) findViewById(R.id.title_content);
		mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
		
		offlineButton = (TextView) findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		
		mDialIv = (ImageView) findViewById(R.id.iv_bg);
		
		mOffLineIv = (ImageView) findViewById(R.id.iv_offline);
		mPowerIv = (ImageView) findViewById(R.id.iv_power);
		mWiFiIv = (ImageView) findViewById(R.id.iv_wifi);
		mSensorUnitTv = (TextView) findViewById(R.id.tv_level);
		mSensorValueTv = (TextView) findViewById(R.id.tv_value);
		mDialPointIv = (ImageView) findViewById(R.id.activity_sensor_point);
		mDelete = (ImageView) findViewById(R.id.title_more);
		mDelete.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		rootView = findViewById(R.id.root_view);
		mBack.setOnClickListener(this);
				
		mDialIv.setImageResource(R.drawable.pannel_humidity_bg_offline);
		mDialPointIv.setImageResource(R.drawable.pannel_pointer_offline);
		danwei = (TextView)findViewById(R.id.tv_danwei);
		danwei.setText("%");
		findViewById(R.id.tv_unit).setVisibility(View.GONE);
		
		mesgRecordDao = new MesgRecordDao(context);
		listMesgRecord = new ArrayList<MesgRecord>();
		listMesgRecord = mesgRecordDao.selMesgRecordBy(DeviceAddr, Uid,DevPoint);
		// The stored status is dropped when the gateway has a known status other than 5, so
		// initLayout then draws the panel offline with a reading of 0.
		dampnessStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(DeviceId, Uid, DeviceAddr, familyUid);
		if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null&&DeviceStatusManage.getDeviceStatus().get(Uid).intValue()!=5){
			dampnessStatus =  null;
		}
        hostSubDevInfos = new ArrayList<HostSubDevInfo>();
        hostSubDevInfos = hostSubDevInfoDao.selDeviceByMacAddr(DeviceAddr);
        // The preset row is shown only when no sub-device is stored under this device's MAC
        // address.
        if (hostSubDevInfos.size()>0) {
        	line.setVisibility(View.GONE);
        	elect.setVisibility(View.GONE);
        }else{
        	line.setVisibility(View.VISIBLE);
        	elect.setVisibility(View.VISIBLE);
        }
		
		// initLayout must run after the DAOs, views and status above are ready, because it reads
		// all of them.
		initLayout();
		initThread();
	}
	/**
	 * Status row loaded at startup; null means the panel starts offline.
	 */
	private DeviceStatus dampnessStatus;
	/**
	 * Online flag taken from the stored status at startup, where 1 means online; later pushed
	 * readings reuse it unchanged.
	 */
	private int online;
	
	/**
	 * 初始化加载控件
	 */
	private void initLayout() {
		mDelete.setImageResource(R.drawable.icon_edit);
		mDelete.setVisibility(View.VISIBLE);
		mDelete.setOnClickListener(this);
		
		// Each history record holds JSON whose key "a" is a raw payload. The list gets whatever
		// humidityReading holds after parsing, so a record without a reading repeats the value
		// parsed before it.
		for (int i = 0; i < listMesgRecord.size(); i++) {
			String mesgExtend = listMesgRecord.get(i).getMesgExtend();
			analy(mesgExtend, 1);
			dampness.add(humidityReading);
        }
		
		if (dampnessStatus !=null) {
			int Quality = dampnessStatus.getLinkQuality();
			int Battery = dampnessStatus.getBatteryValue();
			online = dampnessStatus.getOnlineStatus();
			mWiFiIv.setImageResource(Constant.getQualityNewImge(Quality));
			mPowerIv.setImageResource(Constant.getBatteryImge(Battery));
			if (dampnessStatus.getStatusPayLoad()!=null) {
				analy(dampnessStatus.getStatusPayLoad(), 0);
				if (humidityReading!=null) {
					// Stored readings are scaled by 100 and integer division drops the fraction,
					// so 4567 shows as 45.
					reFreshUi(humidityReading/100,online);
				}else{
					reFreshUi(0,online);
				}
			}else{
				reFreshUi(0,online);
			}
		}else{
			online = 0;
			reFreshUi(0,online);
		}
		
		setContentTitle();
	}
	/**
	 * 设置标题
	 */
	private void setContentTitle() {
		mPBLoading.setVisibility(View.GONE);
		if (hostSubDevInfo.getDeviceName()!=null) {
			// A name made only of spaces counts as empty and falls back to the type's default
			// name, just like a null name.
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				mTileNameTv.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			}else{
				mTileNameTv.setText(hostSubDevInfo.getDeviceName());
			}
		}else{
			mTileNameTv.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
	}
	/**
	 * 设置离线状态
	 */
	private void setOffLine() {
		offlineButton.setVisibility(View.VISIBLE);
		mDialIv.setImageResource(R.drawable.pannel_humidity_bg_offline);
		mOffLineIv.setVisibility(View.VISIBLE);
		mSensorValueTv.setTextColor(getResources().getColor(R.color.textcolor_offline));
		mSensorUnitTv.setTextColor(getResources().getColor(R.color.textcolor_offline));
		mDialPointIv.setImageResource(R.drawable.pannel_pointer_offline);
		danwei.setVisibility(View.VISIBLE);
		mWiFiIv.setImageResource(R.drawable.new_signal_offline);
		mPowerIv.setImageResource(R.drawable.electric_offline);
	}
	/**
	 * 设置在线状态
	 */
	private void setOnLine() {
		offlineButton.setVisibility(View.INVISIBLE);
		mDialIv.setImageResource(R.drawable.pannel_humidity_bg_online);
		mDialPointIv.setImageResource(R.drawable.pannel_pointer_online);
		mOffLineIv.setVisibility(View.INVISIBLE);
		danwei.setVisibility(View.VISIBLE);
	}
	
	/**设置湿度状态
	 * 
	 * @param value
	 */
	private void setState(int value) {
		// Bands are below 40 dry, 40 to 70 comfortable, and 71 or more damp; negative values fall
		// into dry. Only backColor differs between bands.
		if (value < 40) {
			mSensorUnitTv.setText(getResources().getString(R.string.dampness_dry));
			mSensorUnitTv.setTextColor(getResources().getColor(R.color.white));
			mSensorValueTv.setTextColor(getResources().getColor(R.color.white));
			danwei.setTextColor(getResources().getColor(R.color.white));
			backColor = 0xffffa200;
		}
		if(value >=40 && value <71){
			mSensorUnitTv.setText(getResources().getString(R.string.dampness_comfort));
			mSensorUnitTv.setTextColor(getResources().getColor(R.color.white));
			mSensorValueTv.setTextColor(getResources().getColor(R.color.white));
			danwei.setTextColor(getResources().getColor(R.color.white));
			backColor = 0xff5ddb38;
		}
		if(value >=71){
			mSensorUnitTv.setText(getResources().getString(R.string.dampness_damp));
			mSensorUnitTv.setTextColor(getResources().getColor(R.color.white));
			mSensorValueTv.setTextColor(getResources().getColor(R.color.white));
			danwei.setTextColor(getResources().getColor(R.color.white));
			backColor = 0xff1a6ee0;
		}
	}
	/**
	 * 刷新UI
	 * @param value
	 * @param isOnline
	 */
	private void reFreshUi(int value, int isOnline) {
		// value must be stored before setValue, because the counting thread reads this field.
		// setState must run before the online branch, because that branch paints the background
		// with the backColor chosen by setState.
		this.value = value;
		setValue();
		setState(value);
		setPointLocation(value);
		if (isOnline == 1) {
			setOnLine();
			rootView.setBackgroundColor(backColor);
		} else {
			// The offline branch leaves the root background as it was.
			setOffLine();
		}
	}
	/**
	* 设定盘点位置
	* */
	private void setPointLocation(int value) {
		// Readings are clamped to 18 to 105 before conversion. This bounds the angle to about
		// -51.3 degrees at 18 and about 242.3 degrees at 105.
		if (value > 105) {
			value = 105;
		}
		if (value < 18) {
			value = 18;
		}
		float grade = 0.0f;
		// Each percent turns the pointer 1/0.2962963, about 3.375 degrees, with 33.2 at zero
		// rotation; for example 50 gives (50 - 33.2) / 0.2962963, about 56.7 degrees.
		grade = (value - 33.2f) / 0.2962963f;
		toProgress = grade;
		RotateAnimation animation;
		if (value == 0) {
			animation =  new RotateAnimation(fromProgress, toProgress, Animation.RELATIVE_TO_SELF,
	                0.5f, Animation.RELATIVE_TO_SELF,
	                0.5f);
		} else {
			animation = new RotateAnimation(fromProgress, toProgress, Animation.RELATIVE_TO_SELF,
	                0.5f, Animation.RELATIVE_TO_SELF,
	                0.5f);
		}
		animation.setDuration(4000);// 设置动画持续时间
		// Fill-after keeps the pointer at its end angle once the four-second animation stops,
		// instead of snapping back to the image's own angle.
		animation.setFillAfter(true);
		mDialPointIv.startAnimation(animation);
		fromProgress = toProgress;
	}
	/**
	* 初始化线程
	* */
	private void initThread() {
		// Counts the displayed number up from 0 to value, sleeping 1000 / value ms between steps
		// so the count takes about a second. For example, 50 steps at 20 ms each. For 0 it shows
		// "0" and stops. Above 1000 the integer division gives a 0 ms sleep.
		mTimeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i <= value; i++) {
					final int finalI = i;
					// Text changes are posted to the UI thread because this loop runs on a
					// background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSensorValueTv.setText(String.valueOf(finalI) + "");
						}
					});

					try {
						if (value != 0) {
							Thread.sleep(1000 / value);
						} else {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	* 设置动画
	* */
	private void setValue() {
		// Each refresh builds and starts a new thread; an earlier counting thread may still be
		// running and posting its own numbers.
		if (mTimeThread != null) {
			mTimeThread.isInterrupted();
			initThread();
			mTimeThread.start();
		} else {
			initThread();
			mTimeThread.start();
		}
	}
	
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		
	}
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		
	}
	
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Only updates from this gateway uid whose "I" object names this device's address are
		// passed on; the sub-device number is checked later in the handler. If reading the address
		// throws, the exception is only logged and the message is still posted.
		if (obj!=null) {
			if(uid.equals(Uid)){
				if(obj.has("I")){
					try {
						if (obj.has("I")) {
							if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The update goes through the handler so the UI work runs on the thread that
					// created the handler, which here is the activity's main thread.
					Message message = new Message();
					message.what = 0;
					message.obj = obj;
					handler.sendMessage(message);
				}
			}
		}
		
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// handler is set to null in onDestroy, so this check drops work once the activity is
			// destroyed.
			if (handler != null) {
				if (msg.what == 0) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					int subDevNo = 0;
					try {
						if (jsonObject.has("I")) {
							JSONObject object = jsonObject.getJSONObject("I");
							subDevNo = object.getInt("b");
							if (subDevNo == DeviceId) {
								String payload = object.getString("c");
								analy(payload, 0);
								// This uses the reading scaled by 100, like the stored status. It
								// keeps the online value read at startup, so a pushed reading
								// never switches the panel between online and offline. If the
								// payload has no key "0", humidityReading keeps its previous
								// value, and if no value was ever parsed the display is left as is.
								if (humidityReading != null) {
									reFreshUi(humidityReading/100,online);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1) {
					// A what value of 1 closes the progress dialog and reports a timeout.
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is added on each resume; it is removed only in onDestroy.
		CmdListenerManage.getInstance().addDpautoListener(this);
		// Reloads the device from the database, so the edit screen opened from the title gets
		// current data, such as a new name, after returning.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(DeviceId, DeviceAddr, Uid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction!=null) {
			devicePropertyAction.mFinish();
		}
		if (myReceiver!=null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, context);
			myReceiver = null;
		}
		if (handler !=null) {
			// Passing null removes all pending messages, so no queued update runs after destroy.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_more:
				// Opens the edit screen with the device, the original flag, and this activity's
				// name so that screen can tell where it was opened from.
				Intent emoldIntent = new Intent(this, TemperatureControlActivity.class);
				emoldIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
				emoldIntent.putExtra("flag", flag);
				emoldIntent.putExtra("activity", "DampnessActivity");
				startActivity(emoldIntent);
				break;
			case R.id.offlineButton:
				String url;
				// The English help page is used only when the string resource "en" resolves to
				// "en" in the current locale.
				if (getString(R.string.en).equals("en")) {
					url = "file:///android_asset/offlineTip_en.html";
				} else {
					url = "file:///android_asset/offlineTip.html";
				}
				Intent mintent = new Intent(context, HelpContentActivity.class);
				mintent.putExtra("title", R.string.offlineReason);
				mintent.putExtra("url", url);
				startActivity(mintent);
				break;
		}
	}
	/**
	 * Last humidity value parsed from key "0", scaled by 100. It is shared by all analy calls and
	 * read right after each one; null until a reading parses.
	 */
	private Integer humidityReading;
	/**
	 * 解析资料
	 * 
	 * @param payload
	 * @param num
	 * 			0为原始负载，1为数据库记录（JSON）
	 */
	private void analy(String payload, int num) {
		// Mode 0 parses a raw payload and skips it when null or empty. Mode 1 reads a JSON record,
		// takes its "a" string and parses that as a raw payload; bad JSON is only logged.
		switch (num) {
		case 0:
			if (!TextUtils.isEmpty(payload)) {
				Map<String, BYData> data = ProtocolUtil.resolveBYData(payload);
				analyPayload(data);
			}
			break;
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(payload);
				String dam = jsonObject.getString("a");
				analy(dam, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	private void analyPayload(Map<String, BYData> data) {
		
		// Only key "0" is read. If its value is not an Integer, the cast fails and is caught, so
		// humidityReading keeps its previous value.
		if (data.containsKey("0")) {// 湿度读数
			BYData baoj = data.get("0");
			try {
				humidityReading = (Integer) baoj.getValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Removes each character in the class, including the full-width yuan sign, newline and tab;
	 * for example "a:b?c" becomes "abc". The pattern is compiled again on every call.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[#$￥&\\:*?<>|\"\n\t]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This local flag hides the activity's field; only flag 0 means a new device name.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				String name = intent.getStringExtra("deviceName");
				mTileNameTv.setText(name);
			}
		}
	}
}
