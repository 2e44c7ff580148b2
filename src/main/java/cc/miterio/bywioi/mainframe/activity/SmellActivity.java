/*
 * Shows one air-quality sub-device as a dial. The device in the launching intent supplies the keys
 * for its stored message history and its last stored status. Later property pushes for the same
 * master uid and address arrive in onAutoDeviceProperty and are posted to the handler. The handler
 * parses them through analy and analyPayload into sensorValue, and reFreshUi draws the result.
 * reFreshUi shows the number through a one-shot thread, picks the rating text and colour in
 * setState, and rotates the pointer in setPointLocation, which continues from the previous angle
 * held in fromProgress.
 */
package cc.miterio.bywioi.mainframe.activity;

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

/**
 * 空气质量设备界面
 */
public class SmellActivity extends BaseFragmentActivity implements View.OnClickListener,
		DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

	private String Uid;
	private String DeviceAddr;
	private String familyUid;
	private int DeviceId;
	private int DevPoint;
	private int online;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private MesgRecordDao mesgRecordDao;

	private DevicePropertyAction devicePropertyAction;
	private Context context;

	private int backColor;

	private ImageView mDialIv;
	private ImageView mOffLineIv;

	private ImageView mDelete;
	private List<MesgRecord> listMesgRecord;

	private TextView mSensorValueTv;
	private TextView mSensorUnitTv;
	private ImageView mBack;
	private TextView mTileNameTv;
	private TextView offlineButton;

	private ImageView mDialPointIv;
	private LinearLayout elect;
	private View line;
	private ImageView seek;
	private TextView delete;
	private View rootView;
	private ProgressBar mPBLoading;
	private DeviceStatus temperatureStatus;
	private ImageView mPowerIv;
	private ImageView mWiFiIv;
	private HostSubDevInfo hostSubDevInfo;
	private int mMaxLenth = 12;//当前传感器数值长度
	private Thread mTimeThread;//刷新数值线程
	private List<Integer> dampness;
	private MyReceiver myReceiver;
	private ImageView dail;//指针
    /**
     * Starts at 0 and is overwritten with toProgress after each animation, so consecutive
     * rotations chain from the pointer's last position.
     */
    private float fromProgress;//指针起始角度
    private float toProgress;//指针目标角度
	/**
	 * Last value given to reFreshUi; the thread built in initThread reads this field when it runs,
	 * not when it is created.
	 */
	private int value;
	
	/**
	 *	0:从列表进
	 *	1：通过扫码进
	 */
	private int flag = 0;

	@Override
	protected int getContentViewID() {
		return R.layout.pannel_layout;
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(SmellActivity.this);
		context = this;
		// Every key read below comes from this extra, so the activity cannot start without it: a
		// missing extra makes the next getter throw a NullPointerException.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);

		mesgRecordDao = new MesgRecordDao(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);

		devicePropertyAction = new DevicePropertyAction(context);// 获取对象
		devicePropertyAction.setDeviceProperty(this);

		// 取出参数
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		DeviceId = hostSubDevInfo.getSubDevNo();
		DevPoint = hostSubDevInfo.getDevPoint();
		familyUid = hostSubDevInfo.getFamilyUid();

		if (myReceiver != null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, context);
			myReceiver = null;
		}
		myReceiver = new MyReceiver();
		// Registered through BroadcastUtil under the tag "SmellActivity" and unregistered again in
		// onDestroy; MyReceiver only reacts to a flag of 0.
		BroadcastUtil.recBroadcast(myReceiver, context, "SmellActivity");
		
		// 标题
		mDelete = (ImageView) findViewById(R.id.title_more);
		mDelete.setOnClickListener(this);
		delete = (TextView) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		seek = (ImageView) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		
		// 获取布局文件
		elect = (LinearLayout) findViewById(R.id.elect);
		elect.setVisibility(View.GONE);
		line = findViewById(R.id.line);
		line.setVisibility(View.GONE);
		rootView = findViewById(R.id.root_view);// 根布局
		dampness = new ArrayList<Integer>();
		mTileNameTv = (TextView) findViewById(R.id.title_content);
		mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);

		// 设置底部字体
		offlineButton = (TextView) findViewById(R.id.offlineButton);
		offlineButton.setOnClickListener(this);
		// 设置表盘
		mDialIv = (ImageView) findViewById(R.id.iv_bg);
		// dail and mDialPointIv refer to the same pointer view; the animations and the pointer
		// images are applied through dail.
		dail = (ImageView) findViewById(R.id.activity_sensor_point);
		mDialPointIv = (ImageView) findViewById(R.id.activity_sensor_point);
		mOffLineIv = (ImageView) findViewById(R.id.iv_offline);
		mPowerIv = (ImageView) findViewById(R.id.iv_power);
		mWiFiIv = (ImageView) findViewById(R.id.iv_wifi);
		mSensorUnitTv = (TextView) findViewById(R.id.tv_level);
		mSensorValueTv = (TextView) findViewById(R.id.tv_value);
		listMesgRecord = new ArrayList<MesgRecord>();
		// History messages for this address, master uid and point; initLayout parses each one and
		// appends its reading to dampness.
		listMesgRecord = mesgRecordDao.selMesgRecordBy(DeviceAddr, Uid, DevPoint);// 获取设备的消息

		// 获取当前设备的实时状态
		temperatureStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNoAndFamily(DeviceId, Uid,
				DeviceAddr, familyUid);

		// When DeviceStatusManage holds a status for this master uid and it is anything other than
		// 5, the stored status is dropped, so initLayout shows the offline dial at 0; a missing
		// entry keeps the stored status.
		if (DeviceStatusManage.getDeviceStatus().get(Uid) != null
				&& DeviceStatusManage.getDeviceStatus().get(Uid).intValue() != 5) {
			temperatureStatus = null;
		}
		initLayout();
		// Replaces mTimeThread with a new thread that is not started; the next setValue call
		// builds and starts another.
		initThread();
	}

	private void initLayout() {
		mDelete.setImageResource(R.drawable.icon_edit);
		mDelete.setVisibility(View.VISIBLE);
		mDelete.setOnClickListener(this);
		// Each record is parsed in mode 1. A record without key "0" leaves sensorValue unchanged,
		// so it repeats the previous reading, or appends null if no reading has been parsed yet.
		for (int i = 0; i < listMesgRecord.size(); i++) {
			String mesgExtend = listMesgRecord.get(i).getMesgExtend();
			analy(mesgExtend, 1);
			dampness.add(sensorValue);
		}

		// 设置当前状态
		if (temperatureStatus != null) {
			int Quality = temperatureStatus.getLinkQuality();// 信号强度
			int Battery = temperatureStatus.getBatteryValue();// 电池电量
			// Kept in a field because pushed updates in handleMessage reuse it; nothing else in
			// this class changes it after initLayout.
			online = temperatureStatus.getOnlineStatus();// 状态
			mWiFiIv.setImageResource(Constant.getQualityNewImge(Quality));
			mPowerIv.setImageResource(Constant.getBatteryImge(Battery));
			if (temperatureStatus.getStatusPayLoad() != null) {
				// 当前状态不为空
				analy(temperatureStatus.getStatusPayLoad(), 0);
				if (sensorValue != null) {
					reFreshUi(sensorValue, online);
				} else {
					reFreshUi(0, online);
				}
			} else {
				reFreshUi(0, online);
			}
		} else {
			online = 0;
			reFreshUi(0, online);
		}

		setContentTitle();
	}

    private void setContentTitle() {
        mPBLoading.setVisibility(View.GONE);
        // A null name or one that is only whitespace falls back to DeviceTool's default name for
        // the device type.
        if (hostSubDevInfo.getDeviceName() != null) {
            if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
                mTileNameTv.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
            } else {
                mTileNameTv.setText(hostSubDevInfo.getDeviceName());
            }
        } else {
            mTileNameTv.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
        }
    }

    

	/**
	 * 设置离线
	 */
	private void setOffLine() {
		// Does not touch the root background, which keeps whatever colour it last had.
		dail.setImageResource(R.drawable.pannel_pointer_offline);//显示指针
		offlineButton.setVisibility(View.VISIBLE);
		mDialIv.setImageResource(R.drawable.pannel_smell_bg_offline);
		mOffLineIv.setVisibility(View.VISIBLE);
		mSensorValueTv.setTextColor(getResources().getColor(R.color.textcolor_offlines));
		mSensorUnitTv.setTextColor(getResources().getColor(R.color.textcolor_offline));
	}

	/**
	 * 设置在线
	 */
	private void setOnLine() {
		mDialIv.setImageResource(R.drawable.pannel_smell_bg_online);
		dail.setImageResource(R.drawable.pannel_pointer_online);
		offlineButton.setVisibility(View.INVISIBLE);
		mOffLineIv.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置等级信息
	 * 
	 * @param value
	 */
	private void setState(int value) {
		// 70 is the only boundary: 69 gives the bad text and its colour, 70 the good one. Only the
		// backColor field is set here; reFreshUi applies it only while online.
		if (value < 70) {
			// 差
			mSensorUnitTv.setText(R.string.str_bad_air);
			mSensorValueTv.setTextColor(getResources().getColor(R.color.white));
			mSensorUnitTv.setTextColor(getResources().getColor(R.color.white));
			backColor = 0xFFE77133;
		}
		if (value >= 70) {
			// 良
		    mSensorUnitTv.setText(R.string.str_good_air);
			mSensorValueTv.setTextColor(getResources().getColor(R.color.white));
			mSensorUnitTv.setTextColor(getResources().getColor(R.color.white));
			backColor = 0xFF5DBD38;
		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param value
	 *            传感器实时数值
	 * @param isOnline
	 *            设备在线状态
	 */
	private void reFreshUi(int value, int isOnline) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(0);
		list.add(0);
		list.add(0);
		list.add(1);
		list.add(3);
		list.add(15);
		list.add(9);
		list.add(11);
		list.add(5);
		
		this.value = value;
		// this.value must be assigned first, because the started thread reads the field rather
		// than taking a parameter.
		setValue();
		setState(value);
		setPointLocation(value);
		// Only status 1 counts as online; any other value, including the 0 used when no status
		// exists, draws the offline dial.
		if (isOnline == 1) {
			setOnLine();
			rootView.setBackgroundColor(backColor);
		} else {
			setOffLine();
		}
	}

	/**
	 * 初始化线程
	 */
	private void initThread() {
		// Runs once: it captures value, posts it to mSensorValueTv on the UI thread, then sleeps
		// 1000 / value ms before ending. For example, 50 sleeps 20 ms, 1500 sleeps 0 ms, and 0
		// skips the sleep to avoid dividing by zero.
		mTimeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				final int finalI = value;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mSensorValueTv.setText(String.valueOf(finalI));
					}
				});
				try {
					if (value != 0) {
						Thread.sleep(1000 / value);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 改变数值
	 */
	private void setValue() {

		// Both branches build a fresh thread before starting it, since a Java Thread object can be
		// started only once.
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.offlineButton:
            // The localized R.string.en value selects the English offline help page from assets
            // when it equals "en", and the default page otherwise.
            String en = getString(R.string.en);
            String offline_url = "";
            if (en.equals("en")) {
                offline_url = "file:///android_asset/offlineTip_en.html";
            } else {
                offline_url = "file:///android_asset/offlineTip.html";
            }
            Intent intentdd = new Intent(context, HelpContentActivity.class);
            intentdd.putExtra("title", R.string.offlineReason);
            intentdd.putExtra("url", offline_url);
            startActivity(intentdd);
			break;
		case R.id.title_back:// 返回
			finish();
			break;
		case R.id.title_more:// 进入设备设置界面
			// Hands the current device, the entry flag and the source name "SmellActivity" to the
			// settings screen.
			Intent intent= new Intent(SmellActivity.this, TemperatureControlActivity.class); 
			intent.putExtra("hostSubDevInfo", hostSubDevInfo); 
			intent.putExtra("flag", flag);
			intent.putExtra("activity", "SmellActivity");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Only pushed properties are used here; set, P4 and get responses are ignored.
	 */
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
		// Accepts only pushes for this master uid that carry an "I" object whose "a" equals this
		// device's address. If reading "a" throws, the error is printed and the push is still
		// forwarded.
		if (obj != null && uid.equals(Uid) && obj.has("I")) {
			try {
				if (obj.has("I")) {
					if (!obj.getJSONObject("I").getString("a").equals(DeviceAddr)) {
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// handler was created on the UI thread together with the activity, so parsing and
			// redrawing run there.
			Message message = new Message();
			message.what = 0;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
		// Reloads the device record on each resume, using the keys taken from the intent; the
		// settings button passes on this refreshed object.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceBySubDevNo(DeviceId, DeviceAddr, Uid);// 获取设备

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(SmellActivity.this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			// Clears every pending message; with the field set to null, handleMessage also drops
			// any message that is already being dispatched.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (myReceiver != null) {
			BroadcastUtil.unregisterBroadcast(myReceiver, context);
			myReceiver = null;
		}
	}
	
	/**
	 * Shared result of analyPayload. It stays null until a payload with key "0" parses, and it
	 * keeps its last value when a later payload lacks that key.
	 */
	private Integer sensorValue;//传感器数值

    /***
     * 
     * 
     * @param mode
     *            0：自动推送解析 1：历史消息解析
     */
    private void analy(String payload, int mode) {
        // Mode 1 unwraps a history record, which is JSON whose "a" string holds the raw payload,
        // and recurses in mode 0. An empty payload, a JSON error or any other mode leaves
        // sensorValue unchanged.
        switch (mode) {
        case 0:
            if (!TextUtils.isEmpty(payload)) {
                Map<String, BYData> pMap = ProtocolUtil.resolveBYData(payload);
                analyPayload(pMap);
            }
            break;
        case 1:

            try {
                JSONObject object = new JSONObject(payload);
                payload = object.getString("a");
                analy(payload, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /***
     * 解析payload内容
     * 
     * @param pMap
     *            payload数据内容
     */
    private void analyPayload(Map<String, BYData> pMap) {

        // Only key "0" is read. A missing BYData or a value that is not an Integer throws inside
        // the try, the error is printed, and sensorValue keeps its old value.
        if (pMap.containsKey("0")) {// 传感器数值
            BYData bYData = pMap.get("0");
            try {
                sensorValue = (Integer) bYData.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 自动推送任务处理类
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler != null && msg.what == 0) {
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    if (obj.has("I")) {
                        JSONObject jsonObject = obj.getJSONObject("I");
                        // Payload "c" is used only when "b" matches this sub-device number. The
                        // redraw reuses the online status set in initLayout and shows 0 when
                        // nothing has parsed yet.
                        if (jsonObject.getInt("b") == DeviceId) {
                            String payPoad = jsonObject.getString("c");
                            analy(payPoad, 0);
                            reFreshUi(sensorValue != null ? sensorValue : 0, online);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    };

	/**
	 * Deletes every # $ ￥ & : * ? < > | " newline and tab character; for example "a:b*c" becomes
	 * "abc". The pattern is compiled anew on each call.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 去除特殊字符
		String regEx = "[#$￥&\\:*?<>|\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}

    /**
     * 设置指针位置
     */
    private void setPointLocation(int progress) {
        int value = progress;
        // Readings above 140 are clamped. The angle is (value - 20) / 0.5185185, so 20 maps to 0°,
        // 140 to about 231.4°, and 0 to about -38.6°.
        if (progress > 140) {
            value = 140;
        }
        toProgress = (value - 20) / 0.5185185F;// toProgress为指针旋转角度，value为传感器数值
        RotateAnimation rotateAnimation ;
        if(value==0){
            rotateAnimation = new RotateAnimation(fromProgress, toProgress,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }else{
            rotateAnimation = new RotateAnimation(fromProgress, toProgress,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }
        //旋转中心点位于图片正中心
        rotateAnimation.setDuration(4000);
        rotateAnimation.setFillAfter(true);//图片停在旋转后的位置
        dail.startAnimation(rotateAnimation);
        // Saving the target as the next start makes the following animation begin at the current
        // angle; setFillAfter keeps the pointer drawn there in between.
        fromProgress = toProgress;
    }

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 0 retitles the screen with the deviceName extra; any other flag, or a
			// missing one read as -1, is ignored.
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				String name = intent.getStringExtra("deviceName");
				mTileNameTv.setText(name);
			}
		}
	}

}
