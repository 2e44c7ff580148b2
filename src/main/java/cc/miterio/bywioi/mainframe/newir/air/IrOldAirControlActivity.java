/*
 * An air conditioner remote screen that sends stored infrared codes through a master device and
 * shows the resulting mode. On start it reads the current IR device from the application object.
 * When a "flag" extra is present, it also writes one empty code row for each function in acfID and
 * acfName. Each button maps to a function key (fKey). seedIrCode looks up the stored pulse for
 * that key and either sends it through sendCode as p4 JSON to masterDevUid or offers to learn the
 * code first. Replies arrive on onAutoDeviceProperty and devicePropertyP4, which post messages to
 * handler. handler uses the shared action and temp fields to update the mode icon and temperature,
 * then closes the wait dialog.
 */
package cc.miterio.bywioi.mainframe.newir.air;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.custom.CustomImageTextView;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrChooseDeviceActivity;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomLearnCodeActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbSetActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.VibratorUtil;
import cc.miterio.bywioi.wifioutlet.view.wheelview.NumericWheelAdapter;
import cc.miterio.bywioi.wifioutlet.view.wheelview.OnWheelChangedListener;
import cc.miterio.bywioi.wifioutlet.view.wheelview.OnWheelScrollListener;
import cc.miterio.bywioi.wifioutlet.view.wheelview.WheelView;
import cc.miterio.util.DialogShowUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调遥控页面
 */
public class IrOldAirControlActivity extends BaseFragmentActivity implements OnClickListener, OnLongClickListener,onDeviceProperty,ICmdListener.DPautoListener {

	private Context context;
	private MicroSmartApplication application;

	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;
	private CustomImageTextView accold, achot, acpower, acdry, acsweep;
	private ImageView ac_state_model;
	private TextView ac_state_degree;

	/**
	 * Parallel arrays read from resources: entry i supplies the fKey and fName of the code row
	 * whose fID is i+1.
	 */
	private String[] acfID;
	private String[] acfName;

	private String deviceUID;// 设备的uid
	private String masterDevUid;// 用于通讯使用的主设备id
	private HostSubDevInfo hostSubDevInfo;// 设备某些信息
	private DevicePropertyAction devicePropertyAction;// 发送数据给设备

	private PopupWindow popupwindow;// 选择温度的弹框
	/**
	 * Layout of the temperature popup; the same view is reused on every hotAndCold call, so its
	 * listeners are set again each time it opens.
	 */
	private View customView;

	private IrInfoDao irInfoDao;
	private IrCodeDao irCodeDao;

	/**
	 * Reused for every send and cleared first, so each payload carries only the IrPayload entry.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();
	
	private int phoneheight;
	private int phonewidth;
	private WheelView min_wv;
	/**
	 * Temperatures by wheel position. NumericWheelAdapter(16, 28) shows the same 13 values, so
	 * index n maps to value[n]; for example, index 4 gives 20.
	 */
	private int[] value = { 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28 };
	/**
	 * Popup text telling whether the selected temperature's code has been learned; it is assigned
	 * in hotAndCold.
	 */
	private TextView buttom;

	private List<IrInfo> list = new ArrayList<IrInfo>();
	private PopupWindow window;

	/**
	 * Intent extra; when non-empty the screen counts as opened after adding a device, and the
	 * value "HomePage" changes where back navigation goes.
	 */
	private String flag;
	private boolean isAdd;//是否是添加完成后跳入的
	private View view;
	private Dialog dialog;
	/**
	 * Mode of the pending button press (1 heat, 2 cool, 3 dry, 4 fan) that handler reads on
	 * success to pick the icon; 0 means no mode change is pending.
	 */
	private int action = 0;
	/**
	 * Temperature confirmed in the popup, shown after a heat or cool success.
	 */
	private int temp = 0;
	private String IrDevName;
	private String irId_sec;
	private List<IrCode> ircodes=new ArrayList<IrCode>();//保存进数据库的数据
	
	/**
	 * what 0 is a device success and repaints the display from action; what 1 is a failure and
	 * shows a toast. Both cases dismiss the wait dialog and clear action. Reply callbacks post
	 * here so that view updates run on the thread that created the handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (handler != null) {
				switch (msg.what) {
				case 0:
					// Heat and cool also show the chosen temperature; dry and fan only swap the
					// mode icon and leave the degree text as it was.
					if (action == 1) {
						ac_state_model.setImageResource(R.drawable.ac_mode_heat);
						ac_state_degree.setText(temp + "°C");
					} else if (action == 2) {
						ac_state_model.setImageResource(R.drawable.ac_mode_cool);
						ac_state_degree.setText(temp + "°C");
					} else if (action == 3) {
						ac_state_model.setImageResource(R.drawable.ac_mode_dry);
					} else if (action == 4) {
						ac_state_model.setImageResource(R.drawable.ac_wind_speed_auto);
					}
					MyDialog.dismiss(dialog);
					// Cleared so that a later success reply with no new mode press leaves the
					// display unchanged.
					action = 0;
					temp = 0;
					break;
				case 1:
					ToastUtil.showToast(context, R.string.fail);
					MyDialog.dismiss(dialog);
					action = 0;
					break;
				}
			}
		};
	};

	protected int getContentViewID() {
		return R.layout.ir_old_aircontrol;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		acfID = getResources().getStringArray(R.array.acfID);
		acfName = getResources().getStringArray(R.array.acfName);
		flag=getIntent().getStringExtra("flag");
		// Device name, MAC and master uid are taken from the IrInfo that the previous screen
		// stored in the application.
		IrDevName =application.info.irDevName;
		deviceUID = application.info.macAddr;
		masterDevUid = application.info.masterDevUid;
		hostSubDevInfo = application.subDevInfo;
		irCodeDao = new IrCodeDao(context);
		irInfoDao = new IrInfoDao(context);
		
		// After adding a device, seed one row per function with an empty code value, which
		// seedIrCode and the popup treat as "not learned yet".
		if (!TextUtils.isEmpty(flag)) {
			isAdd = true;
			List<IrInfo> infos = irInfoDao.queryIrDevices(application.getU_id(), deviceUID);
			// Stored as irCodeIndex: the number of IR devices already saved for this user and MAC,
			// plus one. With 2 existing devices the index is 3.
			int devices = infos.size() + 1;
			ircodes.clear();
			for (int i = 0; i < acfID.length; i++) {
				IrCode code = new IrCode();
				code.setIrCodeID("");
				code.setIrDevID(application.info.irDevID);
				// localFlag and fID are the 1-based position in acfID, so the first entry gets 1.
				code.setLocalFlag(i + 1);
				code.setfID(i + 1);
				code.setfKey(acfID[i]);
				code.setFre(0);
				code.setfName(acfName[i]);
				code.setIrCodeValue("");
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				ircodes.add(code);
			}
			irCodeDao.updateIrInfo(ircodes);
		}
		
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		// Screen width, used later to size the wheel at 150/640 of the width.
		phonewidth =PhoneUtil.getViewWandH(this)[0];
		customView = LayoutInflater.from(context).inflate(R.layout.ir_oldac_choosetemp_pop, null);
		
		view = LayoutInflater.from(context).inflate(R.layout.popup_air, null);
		// popupwindow holds the temperature chooser; window, built from view, holds the "more"
		// menu.
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view = LayoutInflater.from(context).inflate(R.layout.popup_air, null);
		/* 创建弹出窗口 */
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Shown while waiting for a device reply and dismissed by handler on success or failure.
		dialog = MyDialog.getMyDialog(context);
		initLayout();
	}

	private void initLayout() {
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(IrDevName);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setImageResource(R.drawable.ehome_more);
		title_more.setVisibility(View.VISIBLE);
		title_more.setOnClickListener(this);
		ac_state_model = (ImageView) findViewById(R.id.ac_state_model);

		ac_state_degree = (TextView) findViewById(R.id.ac_state_degree);

		acpower = (CustomImageTextView) findViewById(R.id.acpower);
		acpower.setImgResource(R.drawable.tvpower);
		acpower.setOnClickListener(this);
		acpower.setOnLongClickListener(this);
		acpower.setText(getString(R.string.Power));

		achot = (CustomImageTextView) findViewById(R.id.achot);
		achot.setImgResource(R.drawable.achotsrc);
		achot.setOnClickListener(this);
		achot.setText(getString(R.string.hot));

		accold = (CustomImageTextView) findViewById(R.id.accold);
		accold.setImgResource(R.drawable.accoldsrc);
		accold.setOnClickListener(this);
		accold.setText(getString(R.string.cold));

		acdry = (CustomImageTextView) findViewById(R.id.acdry);
		acdry.setImgResource(R.drawable.ac_mode_dry);
		acdry.setOnClickListener(this);
		acdry.setOnLongClickListener(this);
		acdry.setText(getString(R.string.humidification));

		acsweep = (CustomImageTextView) findViewById(R.id.acsweep);
		acsweep.setImgResource(R.drawable.ac_wind_speed_auto);
		acsweep.setOnClickListener(this);
		acsweep.setOnLongClickListener(this);
		acsweep.setText(getString(R.string.songfeng));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for pushed replies, which arrive in onAutoDeviceProperty; onDestroy removes
		// the listener.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			// When opened after adding with flag "HomePage", back opens IrDeviceHomeActivity
			// instead of finishing; onKeyDown repeats this rule.
			if (isAdd) {
				if (flag.equals("HomePage")) {
					Intent intent2 = new Intent(context,IrDeviceHomeActivity.class);
					startActivity(intent2);
				}else {
					finish();
				}
			}else {
				finish();
			}
			break;
		case R.id.title_more:// 右上角更多的点击事件
			// The menu item listeners are attached each time the menu opens, on the shared view.
			DialogShowUtil.showPopWindowWithDif(window, v);
			// Any touch on the menu background closes it; returning false lets the touch still
			// reach the items.
			view.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if ((window != null) && window.isShowing()) {
						window.dismiss();
					}
					return false;
				}
			});
			LinearLayout changeIrDevice = (LinearLayout) view.findViewById(R.id.changeIrDevice);
			changeIrDevice.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if ((window != null) && window.isShowing()) {
						window.dismiss();
					}
					// Lists the other IR devices on the same MAC and master; only the first entry
					// whose name matches the current device is removed.
					list = irInfoDao.queryIrDevicesByMacAddr(deviceUID, application.getU_id(), masterDevUid);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).irDevName.equals(application.info.irDevName)) {
							list.remove(i);
							break;
						}
					}
					PromptPopUtil.getInstance().showChangeIrDevicePopupwindow(context, list, new OnItemClickListener() {

								// Picking a device replaces application.info with the chosen
								// entry, so the next control screen reads it, then opens device
								// home and that device's control screen.
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									PromptPopUtil.getInstance().dismissPop();
									Intent intent = new Intent(context,IrDeviceHomeActivity.class);
									startActivity(intent);
									application.info = null;
									application.info = new IrInfo();
									application.info = list.get(position);
									// 跳转到详细控制列表
									Intent controlintent = null;
									int type = list.get(position).irDevType;
									// irDevType values 0 to 5 each have a screen; any other value
									// leaves controlintent null and shows a toast instead.
									switch (type) {
									case 0:
										controlintent = new Intent(context,IrCustomControlActivity.class);
										break;
									case 1:
										controlintent = new Intent(context,IrStbControlActivity.class);
										break;
									case 2:
										controlintent = new Intent(context,IrTVControlActivity.class);
										break;
									case 3:
										controlintent = new Intent(context,IrBoxControlActivity.class);
										break;
									case 4:
										controlintent = new Intent(context,IrDvdControlActivity.class);
										break;
									case 5:
										controlintent = new Intent(context,IrOldAirControlActivity.class);
										break;
									}
									if (controlintent != null) {
										// Passing "HomePage" makes the next screen's back key
										// return to device home.
										controlintent.putExtra("flag", "HomePage");
										startActivity(controlintent);
									} else {
										ToastUtil.showToast(context, R.string.zanbu);
									}
								}
							},new OnClickListener() {

								// The add button in the device list starts the device type
								// chooser.
								public void onClick(View v) {
									PromptPopUtil.getInstance().dismissPop();
									startActivity(new Intent(context,IrChooseDeviceActivity.class));
								}
							});
				}
			});
			LinearLayout airset = (LinearLayout) view.findViewById(R.id.changeControl);
			// The change-control item is hidden on this screen, and the same variable is then
			// reused for the settings item.
			airset.setVisibility(View.GONE);
			airset = (LinearLayout) view.findViewById(R.id.airset);
			airset.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if ((window != null) && window.isShowing()) {
						window.dismiss();
					}
					Intent intent = new Intent(context,IrStbSetActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			break;
		case R.id.achot:// 制热模式
			// Heat and cool only open the temperature popup here; the code is sent when OK is
			// pressed.
			action = 1;
			hotAndCold(1);
			break;
		case R.id.accold:// 制冷模式
			action = 2;
			hotAndCold(2);
			break;
		case R.id.acpower:// 开关
			// Power leaves action at 0, so a success reply runs no mode branch in handler and the
			// icon stays as it is.
			seedIrCode("311004");
			break;
		case R.id.acdry:// 除湿模式
			action = 3;
			seedIrCode("311001");
			break;
		case R.id.acsweep:// 送风模式
			action = 4;
			seedIrCode("311002");
			break;
		}
	}

	/**
	 *  弹出 选择温度进行制热和制冷
	 */
	private void hotAndCold(final int type) {
		// r[0] sets the wheel text size at 5 percent; for example, 1080 gives 54.
		int[] r = PhoneTool.obtainResolution(context);
		String min = getResources().getString(R.string.min);
		popupwindow.setFocusable(true);
		popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
		// Touching the popup background closes it without sending.
		customView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if ((popupwindow != null) && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				return false;
			}
		});
		min_wv = (WheelView) customView.findViewById(R.id.min_wv);
		min_wv.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			// After scrolling stops, the key for the visible temperature is checked. The hint
			// turns red when no pulse is stored and green otherwise. The key is "3111" plus the
			// temperature for heat and "3110" plus the temperature for cool, so heat at index 4
			// gives "311120".
			public void onScrollingFinished(WheelView wheel) {
				int number = wheel.getCurrentItem();
				String fid;
				if (type==1) {
					fid = "3111" + value[number];
				}else {
					fid = "3110" + value[number];
				}
				IrCode irCode = irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID,application.info.irDevID, fid);
				String pulse = irCode.getIrCodeValue();
				if (TextUtils.isEmpty(pulse)) {
					buttom.setText(R.string.buttomTip);
					buttom.setTextColor(Color.RED);
				} else {
					buttom.setText(R.string.buttomTip2);
					buttom.setTextColor(Color.rgb(2, 194, 145));
				}
			}
		});

		min_wv.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		// For a 1080-pixel-wide screen the wheel is 1080*150/640 = 253 pixels wide, after integer
		// division.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(phonewidth * 150 / 640, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		min_wv.setLayoutParams(params);
		// The wheel wraps around and is reset to index 0, so the popup always opens at 16°C.
		min_wv.setCyclic(true);
		min_wv.setAdapter(new NumericWheelAdapter(16, 28));
		min_wv.setLabel(min);
		min_wv.setCurrentItem(0);
		min_wv.setVisibleItems(5);
		min_wv.setIsdrawlable(false);
		min_wv.TEXT_SIZE=r[0]*5/100;

		TextView cancel = (TextView) customView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		TextView ok = (TextView) customView.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// temp is stored before sending, so handler can show it when the success reply
				// arrives.
				popupwindow.dismiss();
				int number = min_wv.getCurrentItem();
				temp = value[number];
				String fid;
				if (type==1) {
					fid = "3111" + value[number];
				}else {
					fid = "3110" + value[number];
				}
				// 调用红外的发码
				seedIrCode(fid);
			}
		});
		buttom = (TextView) customView.findViewById(R.id.buttom);
		// The initial hint checks the 16°C key ("311116" for heat, "311016" for cool), matching
		// the wheel's reset position.
		IrCode irCode  = null;
		if (type==1) {
			irCode =irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID, application.info.irDevID,"311116");
		}else {
			irCode =irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID, application.info.irDevID,"311016");
		}
		 
		String pulse = irCode.getIrCodeValue();
		if (TextUtils.isEmpty(pulse)) {
			buttom.setText(R.string.buttomTip);
			buttom.setTextColor(Color.RED);
		} else {
			buttom.setText(R.string.buttomTip2);
			buttom.setTextColor(Color.rgb(2, 194, 145));
		}
		// Tapping the hint opens the learning screen for the key of the currently selected
		// temperature.
		buttom.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int number = min_wv.getCurrentItem();
				String fid;
				if (type==1) {
					fid = "3111" + value[number];
				}else {
					fid = "3110" + value[number];
				}
				IrCode irCode = irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID,application.info.irDevID, fid);
				Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
				intent.putExtra("fName", irCode.getfName());
				intent.putExtra("irCodeID", irCode.getIrCodeID());
				intent.putExtra("fKey", irCode.getfKey());
				intent.putExtra("fid", irCode.getfID());
				startActivity(intent);
				popupwindow.dismiss();
			}
		});
		// The title and mode label follow type: 1 shows heat text, anything else shows cool text.
		TextView title = (TextView) customView.findViewById(R.id.title);
		if (type==1) {
			title.setText(R.string.hotTemp);
		}else {
			title.setText(R.string.coldTemp);
		}
	
		TextView model = (TextView) customView.findViewById(R.id.model);
		if (type==1) {
			model.setText(R.string.hot);
		}else {
			model.setText(R.string.cold);
		}
	}

	/**
	 * 根据fid 发码
	 * 
	 * @param number
	 */
	private void seedIrCode(String number) {

		/**
		 * 判断是否开启震动
		 */

		if (application.info.isShake.equals("0")) {
			// Vibration feedback runs only when the device's isShake setting is "0".
			VibratorUtil vibrator = new VibratorUtil();
			vibrator.setVirbrator(context);
		}
		// With no master uid there is no bound IR host, so the else branch prompts the user to
		// bind one.
		if (!TextUtils.isEmpty(masterDevUid)) {
			final IrCode irCode = irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID,application.info.irDevID, number);
			String pulse = irCode.getIrCodeValue();
			// An empty pulse means the key was never learned. action is cleared so no mode is
			// pending, and the prompt opens learning with this row's name, id, key and fID.
			if (TextUtils.isEmpty(pulse)) {
				action = 0;
				PromptPopUtil.getInstance().showIsLearnPopupwindow(context, new OnClickListener() {
							public void onClick(View v) {
								PromptPopUtil.getInstance().dismissPop();
								Intent intent = new Intent(context,IrCustomLearnCodeActivity.class);
								intent.putExtra("fName", irCode.getfName());
								intent.putExtra("irCodeID", irCode.getIrCodeID());
								intent.putExtra("fKey", irCode.getfKey());
								intent.putExtra("fid", irCode.getfID());
								startActivity(intent);
							}
						});
			} else {
				sendCode(pulse);
			}
		} else {
			action = 0;
			PromptPopUtil.getInstance().showPromptPop(context,getString(R.string.controlnoIrDevice_isBinding),getString(R.string.confirm), new OnClickListener() {

						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							startActivity(new Intent(context,IrStbSetActivity.class));
						}
					});
		}
	}

	/**
	 * 发码
	 * 
	 * @param pulse
	 */

	private void sendCode(String pulse) {
		// The pulse goes into the payload map, is wrapped as p4 JSON with the sub-device number
		// and 5, then wrapped by CmdManager and sent to masterDevUid. The wait dialog is shown
		// only if no exception is thrown before it.
		String result = pulse;
		try {
			hashMap.clear();
			hashMap.put("IrPayload", result);
			// The same timestamp goes into the p4 JSON and into the send call.
			String timeStmap = DateUtil.getTimeStamp();
			// 生成p4json参数
			String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				// 发送数据
				devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
			}
			MyDialog.show(context, dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the push listener, ends the property action, drops queued messages and nulls
		// handler, which handleMessage checks.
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

	/**
	 * Handles pushed results. Only objects from masterDevUid that contain "U" count, and each of
	 * them calls removeP3. The result is then used only if "a" equals this device's MAC. For
	 * example, {"U":{"a":deviceUID,"s":0}} posts success, and s = 3 posts failure with arg1 = 3.
	 */
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj != null) {
			if (uid.equals(masterDevUid)) {
				if (obj.has("U")) {
					try {
						// 如果有回复推送做出响应
						devicePropertyAction.removeP3();
						JSONObject object = obj.getJSONObject("U");
						String mac = object.getString("a");
						if (mac.equals(deviceUID)) {
							int status = object.getInt("s");
							if (status == 0) {
								android.os.Message message = new android.os.Message();
								message.what = 0;
								handler.sendMessage(message);
							}else {
								android.os.Message message = new android.os.Message();
								message.what = 1 ;
								message.arg1 = status;
								handler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Property-set replies are not used here.
	 */
	public void devicePropertySet(int event, String uid, JSONObject result) {
	}

	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Direct reply to a send. A non-zero Status posts failure. Status 0 posts nothing, and the
		// dialog stays open until the push reply in onAutoDeviceProperty.
		if (result != null && uid.equals(masterDevUid)) {
			try {
				int status = result.getInt("Status");
				if (status != 0) {
					android.os.Message message = new android.os.Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null result or a reply from another uid counts as failure and clears action.
			action = 0;
			android.os.Message message = new android.os.Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Property-get replies are not used here.
	 */
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, with no repeat, follows the same navigation rule as title_back;
		// the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isAdd) {
				if (flag.equals("HomePage")) {
					Intent intent2 = new Intent(context,IrDeviceHomeActivity.class);
					startActivity(intent2);
				}else {
					finish();
				}
			}else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onLongClick(View v) {
		// Long press on power, dry or fan opens learning for that key. Any other view leaves type
		// empty.
		String type = "";
		switch (v.getId()) {
		case R.id.acpower:// 开关
			type = "311004";
			break;
		case R.id.acdry:// 除湿模式 
			type = "311001";
			break;
		case R.id.acsweep:// 送风模式 
			type = "311002";
			break;
		}
		// With a master bound, the row for the key supplies its name, id and fID, and the key
		// itself is sent as fKey. Returning true consumes the long press, so the normal click does
		// not also send a code.
		if (!TextUtils.isEmpty(masterDevUid)) {
			IrCode irCode = irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID,application.info.irDevID, type);
			Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
			intent.putExtra("fName", irCode.getfName());
			intent.putExtra("irCodeID", irCode.getIrCodeID());
			intent.putExtra("fKey", type);
			intent.putExtra("fid", irCode.getfID());
			startActivity(intent);
		}else {
			// Without a master uid, action is cleared and the user is prompted to bind an IR host
			// in IrStbSetActivity.
			action = 0;
			PromptPopUtil.getInstance().showPromptPop(context,getString(R.string.controlnoIrDevice_isBinding),getString(R.string.confirm), new OnClickListener() {

						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							startActivity(new Intent(context,IrStbSetActivity.class));
						}
					});
		}
		return true;
	}

}
