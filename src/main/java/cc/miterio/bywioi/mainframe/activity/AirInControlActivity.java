/*
 * Shows and controls one air-conditioner sub-device through a four-byte state: power, set
 * temperature, mode and fan. The state is painted onto the power button, the mode and fan icons,
 * and a rotated pointer on a circular dial. initView takes the device record from the launching
 * intent and registers for replies and auto-reports, and initData paints the saved payload and,
 * when online, sends a state query. Taps and dial drags send P4 commands built from the current
 * state; replies reach the handler, which checks the device, saves the payload and repaints, or
 * shows a timeout toast.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.mainframe.view.LampradialAirseekbar;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.ProtocolUtil;

import com.galdaria.onlineshopping.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：空调控制界面
 * 
 */
@ContentView(R.layout.activity_air_in)
public class AirInControlActivity extends BaseActivity implements MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener,AlarmUpAction.onAlarmUp,View.OnTouchListener{

	@ViewInject(R.id.imgCold)
	private ImageView imgCold;//制冷
	@ViewInject(R.id.imgDry)
	private ImageView imgDry;//除湿
	@ViewInject(R.id.imgwind)
	private ImageView imgwind;//送风
	@ViewInject(R.id.imgHot)
	private ImageView imgHot;//制热
	@ViewInject(R.id.imgHigh)
	private ImageView imgHigh;//大风
	@ViewInject(R.id.imgMiddle)
	private ImageView imgMiddle;//中风
	@ViewInject(R.id.imgLow)
	private ImageView imgLow;//小风
	@ViewInject(R.id.tvCold)
	private TextView tvCold;//制冷
	@ViewInject(R.id.tvDry)
	private TextView tvDry;//除湿
	@ViewInject(R.id.tvWind)
	private TextView tvWind;//送风
	@ViewInject(R.id.tvHot)
	private TextView tvHot;//制热
	@ViewInject(R.id.tvHigh)
	private TextView tvHigh;//大风
	@ViewInject(R.id.tvMiddle)
	private TextView tvMiddle;//中风
	@ViewInject(R.id.tvLow)
	private TextView tvLow;//小风
	@ViewInject(R.id.rl_open)
	private RelativeLayout rlOpen;//开
	@ViewInject(R.id.tvTem)
	private TextView tvTem;
	@ViewInject(R.id.ll_temperature)
    private LinearLayout llTemperature;
	@ViewInject(R.id.tvTemB)
	private TextView tvTemB;
	@ViewInject(R.id.tvConfirm)
	private TextView tvConfirm;
	@ViewInject(R.id.activity_sensor_point)
	private ImageView sensorPoint;//控制点
	@ViewInject(R.id.ll_point)
	private LinearLayout llPoint;
	@ViewInject(R.id.ll_off)
	private LinearLayout llOff;
	@ViewInject(R.id.tvClosed)
	private TextView tvClosed;
	@ViewInject(R.id.ll_heat)
	private LinearLayout llHeat;
	@ViewInject(R.id.ll_dry)
	private LinearLayout llDry;
	@ViewInject(R.id.ll_view)
	private LinearLayout llView;
	@ViewInject(R.id.lampseekbar)
	private LampradialAirseekbar lampseekbar;







	/**
	 * Screen width in pixels, read once in initView to size the gaps in the mode row.
	 */
	private int width;
	private int itemSpacing;
	private int smallSpacing;
	private int largeSpacing;
	private int preValue = 0;
	/**
	 * Temperature picked on the dial during a drag (16 to 30); the delayed lamp_seek_change
	 * message reads it and sends it.
	 */
	private int value = 0;
	private Context context;
	private HostSubDevInfo hostSubDevInfo;// 返回设备实体
	/**
	 * 1 means online; onClick sends commands only when this is non-zero.
	 */
	private int Online;//在线状态
	private String Uid,DeviceAddr,familyUid;
	private int DeviceId;//设备ID
	private float fromProgress;
	private float toProgress;
	private Dialog progDialog;

	private MainFrameTableWriteAction writeAction;
	private DevicePropertyAction devicePropertyAction;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * The same array instance last passed to analyOne: index 0 is power (1 on), 1 temperature, 2
	 * mode, 3 fan. Commands and click guards are derived from it.
	 */
	private byte[] hangersStatus;//空调状态
	private int lampwidth,lampheight;
	private int oldeventx,oldeventy;
	private int devPoint;
	private int lamplightvalue=12;
	/**
	 * Handler message code for the debounced temperature send after the dial is released.
	 */
	private static final int lamp_seek_change = 31;
	private int flag=0;
	/**
	 * Dial position as a percentage from 0 to 99, derived from lampangle.
	 */
	private int number;
	/**
	 * True only when the latest drag position maps to a temperature that can be sent; ACTION_UP
	 * checks it.
	 */
	private boolean isSelect=false;
	private int lampangle;

	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}

	@Override
	protected Object setRightId() {
		return R.drawable.air_edit;
	}

	@Override
	protected void onRightTitleClick(View v) {
		super.onRightTitleClick(v);

		// Passes the current record and fixed extras to AirSetActivity.
		Intent editIntent = new Intent(context,AirSetActivity.class);
		editIntent.putExtra("type", 1);
		editIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
		editIntent.putExtra("flag", 1);
		editIntent.putExtra("show",false);
		startActivity(editIntent);
	}

	@Override
	protected String setTitle() {
		// A blank name (after trimming) falls back to the type's name resource plus the low byte
		// of devPoint, so devPoint 0x0203 gives suffix 3.
		if (TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
			int address = hostSubDevInfo.getDevPoint()&0x00ff;
			return context.getString(DeviceTool
					.getName(hostSubDevInfo.getDeviceType()))
					+ address;

		}
		return hostSubDevInfo.getDeviceName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database so name edits made in AirSetActivity show in the title on
		// return. When the row no longer exists, the previous record is kept.
		HostSubDevInfo reloaded = hostSubDevInfoDao.selDeviceBySubDevNo(hostSubDevInfo.getSubDevNo(), hostSubDevInfo.getMacAddr(), hostSubDevInfo.getMasterDevUid());
		if (reloaded != null) {
			hostSubDevInfo = reloaded;
		}
		title_content.setText(setTitle());
	};

	@Override
	public void initView() {
		// Set first, because the spacing, DAO and dialog code below all use it.
		context = this;
		AppManager.getAppManager().addActivity(this);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.MATCH_PARENT);
		// A quarter of the width left after 60 dp, minus 50 dp; a sixth of it becomes the right
		// margin of the heat item and the left margin of the dry item.
		itemSpacing = (width - Utils.dip2px(context, 60)) / 4 - Utils.dip2px(context, 50);
		smallSpacing = itemSpacing / 3;
		largeSpacing = itemSpacing * 2 / 3;
		LinearLayout.LayoutParams paramsHeat = (LinearLayout.LayoutParams) llHeat
				.getLayoutParams();
		paramsHeat.setMargins(0, 0, itemSpacing / 6, 0);
		llHeat.setLayoutParams(paramsHeat);

		LinearLayout.LayoutParams paramsDry = (LinearLayout.LayoutParams) llDry
				.getLayoutParams();
		paramsDry.setMargins(itemSpacing / 6, 0, 0, 0);
		llDry.setLayoutParams(paramsDry);
		// The intent must carry a HostSubDevInfo under "hostSubDevInfo"; the lines below
		// dereference it without a null check.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
				"hostSubDevInfo");
		flag=getIntent().getIntExtra("flag",0) ;
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		devPoint =  hostSubDevInfo.getDevPoint();
		DeviceId = hostSubDevInfo.getSubDevNo();
		hostSubDevInfoDao = new HostSubDevInfoDao(this);
		hostDeviceStatusDao = new HostDeviceStatusDao(this);
		// Registers for unsolicited reports (onAutoDeviceProperty); onDestroy removes it again.
		CmdListenerManage.getInstance().addDpautoListener(this);
		devicePropertyAction = new DevicePropertyAction(context);
		// Replies to sent properties arrive in devicePropertyP4 and devicePropertyGet.
		devicePropertyAction.setDeviceProperty(this);
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		// Touches on the dial are handled in onTouch.
		lampseekbar.setOnTouchListener(this);
	}

	@Override
	protected void initData() {
		// Finds the sub-device number stored for this MAC under kind "306" and loads its saved
		// status row.
		int devno=hostSubDevInfoDao.selSubDevNoFromMac(Uid, DeviceAddr, "306");
		DeviceStatus status=hostDeviceStatusDao.searchHostDeviceStatus(Uid, DeviceAddr, devno+"");
		// The saved status is used only when the host's entry in DeviceStatusManage is 5; any
		// other value, or no entry, treats the device as offline.
		if(DeviceStatusManage.getDeviceStatus().get(Uid)!=null){
			if(DeviceStatusManage.getDeviceStatus().get(Uid).intValue()!=5){
				status=null;
			}
		}else{
			status=null;
		}
		byte[] data;
		if(status!=null){
			Online = status.getOnlineStatus();
			String payload=status.getStatusPayLoad();
			// Online: paints the saved payload (or the default) at once, hides the offline overlay
			// and sends a state query whose reply repaints the screen.
			if(Online==1){//在线
				if (!TextUtils.isEmpty(payload)) {//获取之前保存的payload值，
					data = ProtocolUtil.resolveBYDataN(payload);
				} else {
					data = ProtocolUtil.resolveBYDataN("02140101");
				}
				analyOne(data);
				llOff.setVisibility(View.GONE);
				llView.setVisibility(View.GONE);
				control();//查控
			}else{
				// Offline: the saved state is still drawn, with the offline overlay shown, and no
				// query is sent.
				if (!TextUtils.isEmpty(payload)) {//获取之前保存的payload值，
					data = ProtocolUtil.resolveBYDataN(payload);
				} else {
					data = ProtocolUtil.resolveBYDataN("02140101");
				}
				llOff.setVisibility(View.VISIBLE);
				llView.setVisibility(View.VISIBLE);
			}
		}else {
			data = ProtocolUtil.resolveBYDataN("02140101");
			llOff.setVisibility(View.VISIBLE);
			llView.setVisibility(View.VISIBLE);
		}
		// Runs on every branch, so the online path paints twice with the same data.
		analyOne(data);
	}

	/**
	 * Paints a state of at least four bytes; shorter arrays are ignored and leave hangersStatus
	 * unchanged. Every icon is reset first, then only the matching mode and fan are highlighted,
	 * and only while power (byte 0) is 1.
	 */
	private void analyOne(byte[] bs) {
		int len = bs.length;
		if (len >= 4) {
			// Kept for onClick, onTouch and the command builders, which derive the next state from
			// it.
			hangersStatus = bs;
			//先不管在线，先进行解析重置

			// 解析设备状态
			resetStatus();

			// 开关bs[0]
			if (bs[0] == 1) {
				rlOpen.setVisibility(View.VISIBLE);
				tvClosed.setVisibility(View.GONE);
				tvConfirm.setBackgroundResource(R.drawable.air_close);
				tvConfirm.setText(R.string.close);
				llPoint.setVisibility(View.VISIBLE);
			} else {
				rlOpen.setVisibility(View.GONE);
				tvClosed.setVisibility(View.VISIBLE);
				tvConfirm.setBackgroundResource(R.drawable.air_open);
				tvConfirm.setText(R.string.Open);
				llPoint.setVisibility(View.INVISIBLE);
			}
			//温度
			tvTem.setText(String.valueOf(bs[1]));
			preValue=bs[1];
			// The temperature byte is shown as is, but the pointer clamps it to 16..30.
			setPointLocation(bs[1]);
			// 模式bs[2]
			if (bs[2] == 1 && bs[0] == 1) {// 制冷
				imgCold.setImageResource(R.drawable.cold_press);
				tvCold.setTextColor(context.getResources().getColor(R.color.green_text));
			} else if (bs[2] == 2 && bs[0] == 1) {// 除湿
				imgDry.setImageResource(R.drawable.dry_press);
				tvDry.setTextColor(context.getResources().getColor(R.color.green_text));
			} else if (bs[2] == 4 && bs[0] == 1) {// 送风
				imgwind.setImageResource(R.drawable.wind_press);
				tvWind.setTextColor(context.getResources().getColor(R.color.green_text));
			} else if (bs[2] == 8 && bs[0] == 1) {// 制热
				imgHot.setImageResource(R.drawable.hot_press);
				tvHot.setTextColor(context.getResources().getColor(R.color.green_text));

			}
			// 风力bs[3]
			if (bs[3] == 1 && bs[0] == 1) {// 大风
				imgHigh.setImageResource(R.drawable.high_wind_press);
				tvHigh.setTextColor(context.getResources().getColor(R.color.green_text));
			} else if (bs[3] == 2 && bs[0] == 1) {// 中风
				imgMiddle.setImageResource(R.drawable.common_wind_press);
				tvMiddle.setTextColor(context.getResources().getColor(R.color.green_text));
			} else if (bs[3] == 4 && bs[0] == 1) {// 小风
				imgLow.setImageResource(R.drawable.low_wind_press);
				tvLow.setTextColor(context.getResources().getColor(R.color.green_text));
			}
		}
	}


	/**
	 * Returns every mode and fan item to the unpressed icon and gray text.
	 */
	private void resetStatus() {
		// 制冷
		imgCold.setImageResource(R.drawable.cold_unpress);
		tvCold.setTextColor(context.getResources().getColor(R.color.gray));
		// 除湿
		imgDry.setImageResource(R.drawable.dry_unpress);
		tvDry.setTextColor(context.getResources().getColor(R.color.gray));
		// 送风
		imgwind.setImageResource(R.drawable.wind_unpress);
		tvWind.setTextColor(context.getResources().getColor(R.color.gray));
		// 制热
		imgHot.setImageResource(R.drawable.hot_unpress);
		tvHot.setTextColor(context.getResources().getColor(R.color.gray));
		// 大风
		imgHigh.setImageResource(R.drawable.high_wind_unpress);
		tvHigh.setTextColor(context.getResources().getColor(R.color.gray));
		// 中风
		imgMiddle.setImageResource(R.drawable.common_wind_unpress);
		tvMiddle.setTextColor(context.getResources().getColor(R.color.gray));
		// 小风
		imgLow.setImageResource(R.drawable.low_wind_unpress);
		tvLow.setTextColor(context.getResources().getColor(R.color.gray));

	}

	/**
	 * 设置白点位置
	 * @param value
	 */
	private void setPointLocation(int value) {

		// Clamping puts an out-of-range temperature at one end of the dial.
		if(value>30){
			value=30;
		}

		if(value<16){
			value=16;
		}
		//动态值
		toProgress = (value-(float)27.6) / ((float) 14 / (float) 270);
		RotateAnimation  rotateAnimation;
		if (value == 0) {
			 rotateAnimation = new RotateAnimation(toProgress, toProgress, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		} else {
			 rotateAnimation = new RotateAnimation(toProgress, toProgress, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		}
		// Start and end angles are equal and the duration is 1 ms, so the pointer jumps at once;
		// fillAfter keeps it rotated after the animation ends.
		rotateAnimation.setDuration(1);
		rotateAnimation.setFillAfter(true);
		sensorPoint.startAnimation(rotateAnimation);
	}
	/**
	 * Mode and fan taps send a command only when a state is known, the device is online, power is
	 * on and the value differs from the current one. The power button also works while the device
	 * is off and sends the opposite of byte 0.
	 */
	@Event(value = {R.id.tvConfirm, R.id.imgLow, R.id.imgCold, R.id.imgDry,
			R.id.imgwind, R.id.imgHot, R.id.imgMiddle, R.id.imgHigh,R.id.title_back,R.id.offlineButton}, type = View.OnClickListener.class)
	private void onClick(View view) {//点击事件: 开关/模式/风力
		switch (view.getId()) {
			case R.id.imgHigh:// 大风
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[3] != 1) {
					control(3,1);
				}
				break;
			case R.id.imgMiddle:// 中风
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[3] != 2) {
					control(3,2);
				}
				break;
			case R.id.imgLow:// 小风
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[3] != 4) {
					control(3,4);
				}
				break;
			case R.id.imgCold:// 制冷
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[2] != 1) {
					control(2,1);
				}
				break;
			case R.id.imgHot:// 制热
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[2] != 8) {
					control(2,8);
				}
				break;
			case R.id.imgDry:// 除湿
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[2] != 2) {
					control(2,2);
				}
				break;
			case R.id.imgwind:// 送风
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0&&hangersStatus[0] == 1 && hangersStatus[2] != 4) {
					control(2,4);
				}
				break;
			case R.id.tvConfirm:
				if (hangersStatus!=null&&hangersStatus.length>=4&&Online!=0){
					if (hangersStatus[0] == 1) {
						control(0,0);
					} else {
						control(0, 1);
					}
				}
				break;
			//点击“离线?”按钮
			case R.id.offlineButton:
				String url = "file:///android_asset/offlineTip.html";
				// The English help page is chosen when the string resource R.string.en reads "en".
				if(getString(R.string.en).equals("en")){
					url="file:///android_asset/offlineTip_en.html";
				}
				Intent intentHelp = new Intent(context, HelpContentActivity.class);
				intentHelp.putExtra("title", R.string.offlineReason);
				intentHelp.putExtra("url", url);
				startActivity(intentHelp);

				break;
			case R.id.title_back:
				finish();
				break;
			default:
				break;
		}
	}


	/**
	 * 转动轮盘，操作控制
	 * @param type  type= 0 开关 type= 1 温度 type= 2 模式  type= 3 风力
	 * @param control
	 */
	private void control(int type,int control){
		// CmdManager.airControl builds the command from the field, its new value, the current
		// state and the point. JsonTool wraps it with MAC, device number and timestamp, and it is
		// sent to the host as property p4. The progress dialog shows even when no JSON was built,
		// and is dismissed by a reply or the timeout path.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String timeStamp = DateUtil.getTimeStamp();
			String json = JsonTool.getP4Json(DeviceAddr, DeviceId,1,CmdManager.airControl(type, control,hangersStatus,devPoint),timeStamp,map);
			if (json != null) {
				String p4 = CmdManager.deviceProperty("p4", json);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStamp,p4);
			}
			MyDialog.show(context, progDialog);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void alarmUp(String toUid, int event, String callBackInfo) {

	}

	@Override
	public void devicePropertySet(int event, String command,JSONObject obj) {

	}

	@Override
	public void devicePropertyP4(int event, String command,JSONObject obj) {
		// A matching reply schedules a 4 s timeout toast, which is cancelled when an auto-report
		// or a property-get reply arrives (removeMessages(1)). An error event shows the timeout toast immediately.
		if (obj != null&&command.equals(Uid)) {
			Message msg_read = new Message();
			msg_read.what = 1;
			handler.sendEmptyMessageDelayed(1, 4 * 1000);
		} else if (event == -1) {
			Message msg_error = new Message();
			msg_error.what = 1;
			handler.sendMessage(msg_error);
		}
	}

	/**
	 * All reply handling is funnelled here, so views change on the thread that built the activity.
	 * Codes: 1 shows the timeout toast, 4 applies a reply, lamp_seek_change sends the dial
	 * temperature.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The field is null after onDestroy, so a message still being delivered does nothing.
			if (handler != null) {
				if (msg.what == 1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				}else if (msg.what == 4) {
					MyDialog.dismiss(progDialog);
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if (obj.has("I")) {
							devicePropertyAction.removeP3();
							JSONObject tempobj = obj.getJSONObject("I");
							String payload=tempobj.getString("c");
							if (!TextUtils.isEmpty(payload)) {
								byte[] cs = ProtocolUtil.resolveBYDataN(payload);
								byte[] bs  = new byte[4];
								int len = cs.length;
								// devPoint packs the device number above the low byte and the
								// point type in the low byte; 0x0203 gives device 2, type 3.
								int point_type = devPoint&0x00ff;
								int device_num = devPoint>>8;
								// More than 8 bytes: the id is at bytes 3 and 4, the state at 5..8
								// and a second temperature at 9. Exactly 8: the id is at 2 and 3,
								// the state at 4..7. Fewer than 8, or another point's id, is
								// ignored. Text offsets are twice the byte offsets (10..18 for
								// bytes 5..8, 8 for byte 4).
								if (len>8){
									System.arraycopy(cs,5,bs,0,4);//开关:温度:模式:风力 四个字节
									if(cs[3] == device_num && cs[4] == point_type){
										llTemperature.setVisibility(View.VISIBLE);
										tvTemB.setText(String.valueOf(cs[9]));
										payload = payload.substring(10,18);
									}else{
										return;
									}
								}else if(len<8){
									return;
								} else if(cs[2] == device_num && cs[3] == point_type) {
									System.arraycopy(cs, 4, bs, 0, 4);//开关:温度:模式:风力 四个字节
									payload = payload.substring(8);
								}else {
									return;
								}
								// The cut payload is saved as this device's status, which initData
								// paints on the next visit.
								hostDeviceStatusDao.upDateDevicePayload(
										DeviceId+"", payload, DeviceAddr, Uid);
								analyOne(bs);
							}
						}
						// The name is stored for whichever device number b names; the title
						// changes only when that number is this device.
						if(obj.has("M")){
							JSONObject tempobjm=obj.getJSONObject("M");
							String name=tempobjm.getString("c");
							int deviceno=tempobjm.getInt("b");
							hostSubDevInfoDao.upDeviceName(name,deviceno+"", DeviceAddr, Uid,familyUid);
							if(deviceno==DeviceId){
								if(name!=null){
									if(TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())){//如果设备名称为空，则用端口号取名
										// The suffix here is devPoint shifted right by 8, while
										// setTitle uses the low byte.
										int address = hostSubDevInfo.getDevPoint()>>8;
										title_content.setText(context.getString(DeviceTool.getName(hostSubDevInfo.getDeviceType())) + address);
									}else{
										title_content.setText(name);
									}
								}else{
									title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else if(msg.what==lamp_seek_change){
					// The dial temperature is sent only while power is on.
					if(hangersStatus[0] == 1){
						control(1, value);
					}
				}
			}

		}
	};

	@Override
	public void devicePropertyGet(int event, String command, JSONObject obj) {
		// Accepts only replies for this host, then checks the device address in the first of J, I,
		// N, M present; a mismatch drops the reply after the dialog is dismissed. A parse error is
		// logged and the reply is still handled. A null reply or one for another host triggers the
		// timeout toast at once.
		if (obj != null && command.equals(Uid)) {
			MyDialog.dismiss(progDialog);
			if (obj.has("J") || obj.has("I")|| obj.has("N")||obj.has("M")) {
				try {
					if (obj.has("J")) {
						JSONObject temp = obj.getJSONObject("J");
						String addr = temp.getString("a");
						if(!addr.equals(DeviceAddr))
							return;
					} else if (obj.has("I")) {
						JSONObject temp = obj.getJSONObject("I");
						String addr = temp.getString("a");
						if(!addr.equals(DeviceAddr))
							return;
					} else if (obj.has("N")) {
						JSONObject temp = obj.getJSONObject("N");
						String addr = temp.getString("a");
						if(!addr.equals(DeviceAddr))
							return;
					}else if (obj.has("M")) {
						JSONObject temp = obj.getJSONObject("M");
						String addr = temp.getString("a");
						if(!addr.equals(DeviceAddr))
							return;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// Cancels a pending 4 s timeout from devicePropertyP4 before passing the reply to
				// the handler.
				handler.removeMessages(1);
				Message msg_read = new Message();
				msg_read.what = 4;
				msg_read.obj = obj;
				handler.sendMessage(msg_read);
			}
		} else {
			Message msg_error = new Message();
			msg_error.what = 1;
			handler.sendMessage(msg_error);
		}
	}

	@Override
	public void tableWrite(int event, String command, JSONObject obj) {

	}

	@Override
	public void onAutoDeviceProperty(String Uid, final JSONObject obj) {
		if (obj != null&&Uid.equals(this.Uid)) {
			if (obj.has("J") || obj.has("I")|| obj.has("N")||obj.has("R")||obj.has("M")) {
				handler.removeMessages(1);
				Message msg_read = new Message();
				msg_read.what = 4;
				msg_read.obj = obj;
				handler.sendMessage(msg_read);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the listener manager and clears all queued messages, including a
		// pending timeout or dial send, before dropping the handler.
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Drags on the dial map the touch angle to a temperature; release rotates the pointer and
		// schedules the send. Always returns true, so the dial consumes every touch.
		switch (view.getId()){
			case R.id.lampseekbar:
				lampwidth=lampseekbar.getMeasuredWidth();
				lampheight=lampseekbar.getMeasuredHeight();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_MOVE:
						// Cleared on each move, so a final position in the dead zone cancels the
						// pending selection.
						isSelect=false;
						// Dragging does nothing while power is off.
						if (hangersStatus[0] == 1){

							// Angles are measured at the dial centre from the line to its bottom
							// middle, from 0 to 360; angleold and anglenew only feed the log.
							int angleold = getAngleABC(new Point(lampwidth/2, lampheight),new Point(lampwidth/2, lampheight/2), new Point(oldeventx, oldeventy));
							int anglenew = getAngleABC(new Point(lampwidth/2, lampheight),new Point(lampwidth/2, lampheight/2), new Point((int)event.getX(), (int)event.getY()));
							oldeventx=(int)event.getX();
							oldeventy=(int)event.getY();
							LogUtil.e("ACTION_MOVEangleold"+angleold);
							LogUtil.e("ACTION_MOVEanglenew"+anglenew);
							LogUtil.e("ACTION_MOVEanglenew-angleold"+String.valueOf(anglenew-angleold) );
							lampangle = getAngleABC(new Point(lampwidth/2, lampheight),new Point(lampwidth/2, lampheight/2), new Point((int)event.getX(), (int)event.getY()));

							LogUtil.e("angle"+String.valueOf(lampangle));

							// Scales the angle to 0..255, then to a percentage: 90 degrees gives
							// 90*255/360 = 63, then 6300/255 = 24.
							lamplightvalue=lampangle*255/360;

							// 360 degrees maps to 255 and is excluded.
							if((lampangle*255/360)>=0&&(lampangle*255/360)<255){
								lampseekbar.setPorgress(lampangle);
								number=lamplightvalue*100/255;
								// 37..62 percent, around the bottom of the dial, is a dead zone:
								// 38..41 selects 30 and the rest selects nothing. The break leaves
								// the action switch.
								if(number>=37&&number<=62){
									if(number>37&&number<42){
										value=30;
										isSelect=true;
									}else
										isSelect=false;
									break;
								}
								// Below 37 gives 23..29 (24 gives 23 + 168/37 = 27); above 62
								// gives 16..23 (99 gives 16 + 259/37 = 23).
								if(number<37){
									value=23+(7*number)/37;
								}else{
									value=16+(7*(number-62))/37;
								}
								isSelect=true;
							}
						}

						break;
					case MotionEvent.ACTION_UP:
						// Resets the previous touch point for the next drag.
						oldeventx=-1;
						oldeventy=-1;
						// An 800 ms debounce: each new release replaces the pending send, so only
						// the last temperature goes out.
						if (isSelect&&value>=16&&value<=30){
							setPointLocation(value);
							if(handler.hasMessages(lamp_seek_change)){
								handler.removeMessages(lamp_seek_change);
							}
							handler.sendEmptyMessageDelayed(lamp_seek_change,800);
						}
						break;
					default:


				}
				break;
			default:
				break;

		}


		return true;
	}
	/**
	 * Signed angle from ab to cb via atan2(cross, dot), in degrees shifted by 180 into 0..360.
	 * With the vertex at the centre and p1 at the bottom middle, a touch right of centre gives 90,
	 * one at the bottom middle 180, and one left of centre 270.
	 */
	private int getAngleABC(Point p1, Point ponit_vertex, Point p2){
		Point ab = new Point(ponit_vertex.x - p1.x, ponit_vertex.y - p1.y);
		Point cb = new Point(ponit_vertex.x - p2.x, ponit_vertex.y - p2.y);
		float alpha=0;
		// 求夹角
		float dot = ab.x * cb.x + ab.y * cb.y; // 向量点乘
		float angle = 0;
		float cross = ab.x * cb.y - ab.y * cb.x; // 向量叉乘
		alpha = (float) Math.atan2(cross, dot);
		if((int) Math.toDegrees(alpha)<0){
			angle = (int) Math.toDegrees(alpha) + 180;
		}else{
			angle = (int) Math.toDegrees(alpha) + 180;
		}

		return (int) angle;
	}

	/**
	 * Sends a state query for devPoint the same way control(type, control) sends commands; the
	 * reply repaints through the handler.
	 */
	private void control(){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String timeStamp = DateUtil.getTimeStamp();
			String json = JsonTool.getP4Json(DeviceAddr, DeviceId,1,CmdManager.searchAirInControl(devPoint),timeStamp,map);
			if (json != null) {
				String p4 = CmdManager.deviceProperty("p4", json);
				devicePropertyAction.deviceProperty(Uid, "p4", timeStamp,p4);
			}
			MyDialog.show(context, progDialog);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
