/*
 * Shows a light-intensity sensor panel for one sub-device taken from the intent. On start it reads
 * stored message records and the last stored status, decides whether the device is online, and
 * draws the lux text, a brightness-band label and background, and a rotating dial pointer. Live
 * readings arrive through onAutoDeviceProperty, are filtered by host uid and device address, and
 * are posted to a Handler. The Handler checks the sub-device number, parses the payload and
 * redraws with setView. analy and analyPayload leave their result in the shared field lightValue,
 * which callers copy into light. The live listener is added in onResume; it, the Handler and the
 * rename broadcast receiver are torn down in onDestroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.bo.BYData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LightIntensityActivity extends BaseFragmentActivity implements View.OnClickListener,
		DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

	private ImageView title_back;
	private ImageView title_more;
	private TextView title_content;
	private ProgressBar mPBLoading;
	private MyReceiver myReceiver;
	private int mMaxLenth = 12;
	private int DevPoint;
	private ImageView iv_wifi;
	private ImageView iv_power;
	private TextView tv_light;
	private Drawable backColor;
	private ImageView iv_dot;
	private String level;
	private ImageView mDialPointIv;
	/**
	 * Pointer angles in degrees. fromProgress keeps the last target angle, so each rotation starts
	 * where the previous one ended.
	 */
	private float fromProgress;
	private float toProgress;
	private int textColor;
	private TextView tv_level;
	private String familyUid;
	private View rootView;
	private DeviceStatus temperatureStatus;
	private int DeviceId;
	private String DeviceAddr;
	/**
	 * Output slot written by analyPayload. A payload without key "0" leaves the previous value in
	 * place.
	 */
	private Integer lightValue = 0;
	/**
	 * Value on display; getLightLevel bands it and setView prints it and points the dial at it.
	 */
	private int light;
	private ImageView seek;
	/**
	 * Collects one lightValue per stored message record, in record order.
	 */
	private List<Integer> dampness;
	private MesgRecordDao mesgRecordDao;
	private List<MesgRecord> listMesgRecord;
	/**
	 * 0 selects the offline layout in setView; it is set once in initLayout and reused by every
	 * live redraw.
	 */
	private int online;
	private ImageView iv_offline;
	private int offlineColor = 0x727272;
	private String Uid;
	private DevicePropertyAction devicePropertyAction;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private Context context;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private int flag = 0;
	private HostSubDevInfo hostSubDevInfo;
	private TextView delete;
	private ImageView hand;
	private TextView offlineButton;

	protected int getContentViewID() {

		return R.layout.pannel_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		mesgRecordDao = new MesgRecordDao(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		// The intent must carry a HostSubDevInfo under "hostSubDevInfo"; the identifiers below are
		// all taken from it.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		// Forwarded unchanged to the edit screen opened from title_more.
		flag = getIntent().getIntExtra("flag", 0);
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		DevPoint = hostSubDevInfo.getDevPoint();
		// 获取底部根View
		rootView = findViewById(R.id.root_view);
		familyUid = hostSubDevInfo.getFamilyUid();
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(LightIntensityActivity.this);
		// 广播接收器
		if (myReceiver != null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, context);
			myReceiver = null;
		}
		myReceiver = new MyReceiver();
		// 注册广播
		BroadcastUtil.recBroadcast(myReceiver, context, "LightIntensityActivity");
		title_back = (ImageView) findViewById(R.id.title_back);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_content = (TextView) findViewById(R.id.title_content);

		mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
		iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
		iv_power = (ImageView) findViewById(R.id.iv_power);
		// 离线
		iv_offline = (ImageView) findViewById(R.id.iv_offline);
		tv_light = (TextView) findViewById(R.id.tv_value);
		tv_level = (TextView) findViewById(R.id.tv_level);
		iv_dot = (ImageView) findViewById(R.id.iv_dot);
		offlineButton=(TextView)findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		hand = (ImageView) findViewById(R.id.iv_bg);
		mDialPointIv = (ImageView) findViewById(R.id.activity_sensor_point);
		
		TextView danwei=(TextView)findViewById(R.id.tv_unit);
		danwei.setText("LUX");
		danwei.setVisibility(View.VISIBLE);
		danwei.setTextColor(Color.WHITE);

		dampness = new ArrayList<Integer>();
		listMesgRecord = new ArrayList<MesgRecord>();
		// Stored records for this device address, host uid and point, parsed in initLayout.
		listMesgRecord = mesgRecordDao.selMesgRecordBy(DeviceAddr, Uid, DevPoint);
		temperatureStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(DeviceId, Uid, DeviceAddr,
				familyUid);
		// 离线获取不到数据默认离线
		if ((DeviceStatusManage.getDeviceStatus().get(Uid) != null)
				&& (5 != (DeviceStatusManage.getDeviceStatus().get(Uid)))) {
			temperatureStatus = null;
		}

		delete = (TextView) findViewById(R.id.delete);
		seek = (ImageView) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		delete.setOnClickListener(this);
		delete.setOnClickListener(this);
		iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
		iv_power = (ImageView) findViewById(R.id.iv_power);
		tv_light = (TextView) findViewById(R.id.tv_value);
		tv_level = (TextView) findViewById(R.id.tv_level);
		iv_dot = (ImageView) findViewById(R.id.iv_dot);
		initLayout();
	}

	/**
	 * Hides the loading spinner and falls back to the device-type name when the device name is
	 * null or only whitespace.
	 */
	private void setContentTitle() {
		mPBLoading.setVisibility(View.GONE);
		if (hostSubDevInfo.getDeviceName() != null) {
			if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			} else {
				title_content.setText(hostSubDevInfo.getDeviceName());
			}
		} else {
			title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}
	}

	private void initLayout() {
		// 设置Titile
		title_more.setImageResource(R.drawable.icon_edit);
		title_more.setVisibility(View.VISIBLE);
		title_more.setOnClickListener(this);
		// Each record's extension is JSON whose "a" field holds a payload. If record two lacks key
		// "0", it repeats record one's value in dampness.
		for (int i = 0; i < listMesgRecord.size(); i++) {
			String mesgExtend = listMesgRecord.get(i).getMesgExtend();
			analy(mesgExtend, 1);
			dampness.add(lightValue);
		}
		// The stored status supplies the link-quality and battery icons and the online flag.
		if (temperatureStatus != null) {
			int linkQuality = temperatureStatus.getLinkQuality();

			int batteryValue = temperatureStatus.getBatteryValue();
			online = temperatureStatus.getOnlineStatus();
			iv_wifi.setImageResource(Constant.getQualityNewImge(linkQuality));
			iv_power.setImageResource(Constant.getBatteryImge(batteryValue));
			if (temperatureStatus.getStatusPayLoad() != null) {
				analy(temperatureStatus.getStatusPayLoad(), 0);
				light = lightValue;
				// Integer division: a reading of 1234 places the pointer at 12. setView later
				// starts another rotation from this angle, so the pointer ends at setView's
				// target.
				setPointLocation(lightValue / 100);
			} else {
				light = 0;
				// 初始化指针0
				setPointLocation(0);
			}
		} else {
			online = 0;
			// 初始化指针0
			setPointLocation(0);
		}
		setContentTitle();
		setView(online);
	}

	@Override
	protected void setListener() {
		title_back.setOnClickListener(this);
		title_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			// The edit screen receives the device, the flag and this activity's name.
			Intent intent = new Intent(this, TemperatureControlActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", flag);
			intent.putExtra("activity", "LightIntensityActivity");
			startActivity(intent);
			break;
		case R.id.offlineButton: // "离线原因"
			String url;
			// Picks the English help page when the current locale's R.string.en resolves to "en".
			if (getString(R.string.en).equals("en")) {
				url = "file:///android_asset/offlineTip_en.html";
			} else {
				url = "file:///android_asset/offlineTip.html";
			}
			Intent intent1 = new Intent(context, HelpContentActivity.class);
			// The title is passed as a string resource id, not as text.
			intent1.putExtra("title", R.string.offlineReason);
			intent1.putExtra("url", url);
			startActivity(intent1);
			break;	
		default:
			break;
		}
	}

	// 设置界面
	private void setView(int offline) {
		// Runs before the branch so that backColor and level match the current light.
		getLightLevel();
		// Offline shows 0 and moves the pointer to 0 whatever light holds, and leaves the root
		// background unchanged.
		if (offline == 0) {
			offlineButton.setVisibility(View.VISIBLE);
			hand.setImageResource(R.drawable.pannel_light_bg_offline);
			mDialPointIv.setImageResource(R.drawable.pannel_pointer_offline);
			iv_wifi.setImageResource(R.drawable.new_signal_offline);
			iv_power.setImageResource(R.drawable.electric_offline);
			tv_light.setTextColor(Color.WHITE);
			tv_light.setText(0 + "");
			tv_level.setTextColor(offlineColor);
			iv_offline.setVisibility(View.VISIBLE);
			setPointLocation(0);
		} else {
			offlineButton.setVisibility(View.GONE);
			hand.setImageResource(R.drawable.pannel_light_bg_online);
			mDialPointIv.setImageResource(R.drawable.pannel_pointer_online);
			tv_light.setTextColor(Color.WHITE);
			tv_level.setTextColor(Color.WHITE);
			iv_offline.setVisibility(View.GONE);
			tv_light.setText(light + "");
			tv_level.setText(level);
			setPointLocation(light);
			rootView.setBackground(backColor);
		}
	}

	/**
	 * Bands are below 15, 15–84, 85–199, 200–699, and 700 and above. For example, 120 gives the
	 * liang drawable and R.string.lian; negative values fall in the first band.
	 */
	private void getLightLevel() {
		if (light < 15) {
			backColor = context.getResources().getDrawable(R.drawable.qihei);
			level = getString(R.string.qihei);

		} else if (light >= 15 && light < 85) {
			backColor = context.getResources().getDrawable(R.drawable.pianan);
			level = getString(R.string.pianan);
		} else if (light >= 85 && light < 200) {
			backColor = context.getResources().getDrawable(R.drawable.liang);
			level = getString(R.string.lian);
		} else if (light >= 200 && light < 700) {
			backColor = context.getResources().getDrawable(R.drawable.mingliang);
			level = getString(R.string.mingliang);
		} else {
			backColor = context.getResources().getDrawable(R.drawable.ciyang);
			level = getString(R.string.ciyang);
		}
	}

	public void devicePropertySet(int flag, String uid, JSONObject object) {
	}

	public void devicePropertyP4(int flag, String uid, JSONObject array) {
	}

	public void devicePropertyGet(int flag, String uid, JSONObject array) {
	}

	/**
	 * Accepts only non-null objects for this host uid that contain "I", whose "I.a" address equals
	 * DeviceAddr. If reading the address throws, the error is logged and the message is still
	 * sent.
	 */
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj != null && uid.equals(Uid) && obj.has("I")) {
			try {
				if (obj.has("I")) {
					String addr = obj.getJSONObject("I").getString("a");
					if (!addr.equals(DeviceAddr)) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Hands the object to the Handler so the parsing and view updates run on the Handler's
			// thread.
			Message message = new Message();
			message.what = 0;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy nulls the handler field, so a message handled after that returns without
			// touching views.
			if (handler == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					if (jsonObject.has("I")) {
						JSONObject jperObjectI = jsonObject.getJSONObject("I");
						// "b" must equal this sub-device number; "c" carries the status payload
						// parsed into lightValue.
						int device = jperObjectI.getInt("b");
						if (device == DeviceId) {

							String statusPayload = jperObjectI.getString("c");
							analy(statusPayload, 0);
							light = lightValue;

							// Redraws with the online flag set in initLayout.
							setView(online);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};;

	@Override
	protected void onResume() {
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
		// Reloads the device record on each resume, so the edit intent carries the stored record.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(DeviceId, DeviceAddr, Uid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Removes the live listener added in onResume.
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			// Drops pending messages before clearing the field.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (myReceiver != null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, context);
			myReceiver = null;
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 0 marks a rename and sets the title from "deviceName"; intents without a flag
			// get -1 and are ignored.
			int flag = intent.getIntExtra("flag", -1);
			// 设备名称修改
			if (0 == flag) {
				String name = intent.getStringExtra("deviceName");
				title_content.setText(name);
			}
		}

	};

	// 解析MesgExtend数据
	private void analy(String str, int mode) {
		switch (mode) {
		case 0: // 解析设备状态
			if (!TextUtils.isEmpty(str)) {
				Map<String, BYData> data = ProtocolUtil.resolveBYData(str);
				analyPayload(data);
			}
			break;
		case 1: // 解析消息记录
			JSONObject j;
			try {
				j = new JSONObject(str);
				String payload = j.getString("a");
				analy(payload, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void analyPayload(Map<String, BYData> data) {
		if (data.containsKey("0")) {
			BYData by7 = data.get("0");
			try {
				// The value for key "0" is cast to Integer; if it is another type, the exception
				// is logged and lightValue keeps its old value.
				lightValue = (Integer) by7.getValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes #, $, ￥, &, :, *, ?, <, >, |, double quote, newline and tab; for example, "a:b*c"
	 * becomes "abc".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[#$￥&\\:*?<>|\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	// 设置指针指向
	private void setPointLocation(int toPoint) {
		// Caps the reading at 60000.
		if (toPoint > 60000) {
			toPoint = 60000;
		}
		RotateAnimation animation;
		// The angle is the reading divided by 250 minus an offset of 33 below 20 and 30 otherwise.
		// For example, 0 gives −33°, 500 gives −28° and 60000 gives 210°.
		if (toPoint < 20) {
			toProgress = (float) toPoint / 250f - 33;
		} else {
			toProgress = (float) toPoint / 250f - 30;
		}
		if (toPoint == 0) {
			animation = new RotateAnimation(fromProgress, toProgress, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			animation = new RotateAnimation(fromProgress, toProgress, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}

		// Four-second rotation; fillAfter keeps the pointer at the end angle instead of snapping
		// back.
		animation.setDuration(4000);
		animation.setFillAfter(true);
		mDialPointIv.startAnimation(animation);
		// Saved so the next call rotates from this angle.
		fromProgress = toProgress;
	}
}
