/*
 * Shows and edits one sub-device of a host, which arrives as the hostSubDevInfo extra: its name,
 * room, favourite mark, signal and online state, and four panel icons placed around a centre view.
 * User actions build p1, p2 or p4 JSON commands, through JsonTool or by hand, and send them for
 * the host Uid through DevicePropertyAction. Replies and pushed property changes come back through
 * the listener methods, which post numbered messages to handler, and handleMessage applies them to
 * the views. deleteDev records which p4 request is waiting for a reply, and the local DAOs are
 * updated along with the views so that cached rows follow what the device reports. The
 * pushed-property listener is added in onResume; it is removed in onDestroy together with the
 * actions, the receiver and any queued messages.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.HelpContentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AlarmUpAction;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenePanelActivity extends BaseFragmentActivity implements View.OnClickListener, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener, AlarmUpAction.onAlarmUp {
	private TextView rename, roomName, collectText, commit, tv_offline, tv_setting;
	private LinearLayout seek, messageSet, deviceInfo, delete, editDevice, editRoom;
	private View view, middle;
	private PopupWindow popupWindow;
	private ImageView signal, electric, title_more, title_back, addCollect, iv_out, iv_guest, iv_rest, iv_recycle, pm_signal, pm_electric, bg_off;
	private TextView title_content;
	private HostSubDevInfo hostSubDevInfo;
	private String Uid, DeviceAddr, familyUid;
	/**
	 * action and roomtype start at 0; message 2 updates the room only when action is 5.
	 */
	private int deviceType, DeviceId, action = 0, roomtype = 0;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao hostDeviceStatusDao;
	private RoomInfoDao infoDao;
	private String[] roomname;
	/**
	 * deleteDev marks the pending p4 request: 0 for none, 1 for a delete and 2 for a seek.
	 * devicePropertyP4 reads it to decide what a Status reply means.
	 */
	private int deleteDev, phonewidth, phoneheight;
	private String[] rooms;
	/**
	 * This map is passed to every JsonTool command builder in this class.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private List<HostSubDevInfo> list;
	private boolean isFavor;
	private boolean isShowMesg;
	private ProgressBar mPBLoading;
	private Dialog progDialog;
	private DevicePropertyAction devicePropertyAction;
	private MainFrameTableWriteAction writeAction;
	private ImageView quiteImg;
	private String newName, newRoomName;
	private Context context;
	private AlarmUpAction alarmUpAction;
	/**
	 * flag comes from the launching intent; 0 hides the history button in the title bar.
	 */
	private int flag = 0;
	private int mMaxLength = 24;
	private RoomInfo info, room;
	private DeviceStatus status;
	private String devPoint;
	private final static String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
	private final static String getDevicePushSet = Constant.NEWWEB + Constant.GETDEVICEPUSHSET;
	private final static String getDevicePushGet = Constant.NEWWEB + Constant.GETDEVICEPUSHGET;
	private MyReceiver receiver;
	/**
	 * Message codes: 1 is a timeout or unmatched reply, 2 and 3 are the success or failure of a
	 * property set, 4 carries a property JSON object, 7 is a finished delete, 8 a finished seek,
	 * and 9 a push-setting result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy sets handler to null, so messages handled after that point change no
			// views.
			if (handler != null) {
				if (msg.what == 1) {
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
				} else if (msg.what == 2) {
					if (action == 5) {
						// Room types are 1-based against the rooms array; for example, roomType 3
						// shows rooms[2].
						roomName.setText(rooms[info.getRoomType() - 1]);
						hostSubDevInfoDao.updRoomNoAndFamily(info.getRoomUid(), DeviceId, Uid, familyUid);
						ToastUtil.showToast(context, R.string.successful);
					}

				} else if (msg.what == 3) {
					ToastUtil.showToast(context, R.string.fail);
				} else if (msg.what == 4) {
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						// In J, field d is signal quality, e is battery, c is online (0 means
						// offline) and b is the sub-device id. The values are applied only when b
						// equals this DeviceId, because pushed updates for the host are not
						// filtered by address.
						if (jsonObject.has("J")) {
							JSONObject object = jsonObject.getJSONObject("J");
							int Quality = object.getInt("d");
							int Battery = object.getInt("e");
							int Online = object.getInt("c");
							int id = object.getInt("b");
							if (id == DeviceId) {
								signal.setImageResource(Constant.getQualityNewImge(Quality));
								electric.setImageResource(Constant.getBatteryImge(Battery));
								if (Online == 0) {
									bg_off.setVisibility(View.VISIBLE);
									tv_offline.setVisibility(View.VISIBLE);
									tv_setting.setVisibility(View.GONE);
								} else {
									bg_off.setVisibility(View.INVISIBLE);
									tv_offline.setVisibility(View.GONE);
									tv_setting.setVisibility(View.VISIBLE);
								}
							}

						}
						if (jsonObject.has("I")) {
							devicePropertyAction.removeP3();
							JSONObject object = jsonObject.getJSONObject("I");
							object.getString("c");
							object.getInt("b");
						}

						// An N reply ends the favourite toggle started by addCollect. It closes
						// the dialog and stores the new flag in both the icon, the local row and
						// isFavor, so the next tap sends the opposite value.
						if (jsonObject.has("N")) {
							MyDialog.dismiss(progDialog);
							JSONObject object = jsonObject.getJSONObject("N");
							int favor = object.getInt("c");
							if (favor == 0) {
								addCollect.setImageResource(R.drawable.addcollect);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(0, DeviceAddr, Uid, familyUid);
								isFavor = false;
							} else {
								addCollect.setImageResource(R.drawable.addcollected);
								hostSubDevInfoDao.upDeviceIsfavorAndFamily(1, DeviceAddr, Uid, familyUid);
								isFavor = true;
							}

						}
						// The name is saved locally before the views are set. A null or blank name
						// falls back to the default name for the device type.
						if (jsonObject.has("M")) {
							JSONObject object = jsonObject.getJSONObject("M");
							String name = object.getString("c");
							hostSubDevInfoDao.upDeviceNameAndFamily(name, devPoint, DeviceAddr, Uid, familyUid);
							if (name != null) {
								if (TextUtils.isEmpty(name.trim())) {
									title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
									rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
								} else {
									title_content.setText(name);
									rename.setText(name);
								}

							} else {
								title_content.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
								rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 5) {
					ToastUtil.showToast(context, R.string.successful);
				} else if (msg.what == 6) {
				} else if (msg.what == 7) {
					ToastUtil.showToast(context, R.string.successful);
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				} else if (msg.what == 8) {
					// deleteDev is cleared before the pop is shown, so only confirming it turns
					// the next Status 0 reply into a seek result again.
					deleteDev = 0;
					PromptPopUtil.getInstance().showSearchDevicePop(context, new View.OnClickListener() {
						public void onClick(View paramView) {
							PromptPopUtil.getInstance().dismissPop();
							try {
								String timeStamp = DateUtil.getTimeStamp();
								String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "50", timeStamp, map);
								if (p4 != null) {
									String cmd = CmdManager.deviceProperty("p4", p4);
									devicePropertyAction.deviceProperty(Uid, "p4", timeStamp, cmd);
									deleteDev = 2;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if(msg.what==9){
					// Resetting type makes getHomeRoomSaveCallBack ignore later results until type
					// is set again.
					type=0;
					com.alibaba.fastjson.JSONObject obj=(com.alibaba.fastjson.JSONObject) msg.obj;
					obj.getInteger("isPush").intValue();
				}
			}
		};
	};

	@Override
	protected int getContentViewID() {
		return R.layout.scene_panel;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// Every id below comes from this object; initView needs the extra to be present.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		flag = getIntent().getIntExtra("flag", 0);
		familyUid = hostSubDevInfo.getFamilyUid();
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		devPoint = String.valueOf(hostSubDevInfo.getDevPoint());
		DeviceId = hostSubDevInfo.getSubDevNo();
		deviceType = hostSubDevInfo.getDeviceType();
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
		infoDao = new RoomInfoDao(context);
		roomname = getResources().getStringArray(R.array.roomname);
		rooms = context.getResources().getStringArray(R.array.roomname_control);
		phonewidth = PhoneUtil.getViewWandH(ScenePanelActivity.this)[0];
		phoneheight = PhoneUtil.getViewWandH(ScenePanelActivity.this)[1];
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		alarmUpAction = new AlarmUpAction(context);
		alarmUpAction.setAlarmUp(this);
		alarmUpAction.alarmUp(Uid, "");
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		progDialog = MyDialog.getMyDialog(context);
		view = LayoutInflater.from(context).inflate(R.layout.mainframe_rename_popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Any receiver already registered is removed first so that only one stays registered under
		// the ScenePanelActivity action.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, "ScenePanelActivity");
		// The cached status row is kept only when DeviceStatusManage has no entry for the host or
		// its entry equals 5; for any other value, initLayout treats the device as having no
		// status.
		status = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(Uid, DeviceAddr, familyUid);
		if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
			int onLineStatus = DeviceStatusManage.getDeviceStatus().get(Uid);
			if (onLineStatus != 5) {
				status = null;
			}
		}
		initLayout();
	}

	/**
	 * 当本地数据库没有数据时 获取设备状态
	 */
	private void searchDeviceStatus() {
		try {
			// The request is
			// {"p2":[{"a":addr,"b":id,"I":1},{"a":addr,"b":id,"J":1}],"Timestamp":time}, and the
			// same timestamp is also passed to deviceProperty.
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();

			JSONObject obj = new JSONObject();
			obj.put("a", DeviceAddr);
			obj.put("b", DeviceId);
			obj.put("I", 1);
			array.put(obj);

			// 在线离线
			JSONObject obj2 = new JSONObject();
			obj2.put("a", DeviceAddr);
			obj2.put("b", DeviceId);
			obj2.put("J", 1);
			array.put(obj2);
			object.put("p2", array);
			String time = DateUtil.getTimeStamp();
			object.put("Timestamp", time);
			String cmd = CmdManager.deviceProperty("p2", object.toString());
			devicePropertyAction.deviceProperty(Uid, "p2", time, cmd);
			// devicePropertyGet and the message-1 path both dismiss this dialog.
			MyDialog.show(context, progDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLayout() {
		messageSet = (LinearLayout) findViewById(R.id.messageSet);
		messageSet.setOnClickListener(this);
		deviceInfo = (LinearLayout) findViewById(R.id.deviceInfo);
		deviceInfo.setOnClickListener(this);
		delete = (LinearLayout) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.commit);
		title_more = (ImageView) findViewById(R.id.title_more);
		// Only a non-zero flag shows the history button and wires it to open
		// MainFrameMessageActivity.
		if (flag == 0) {
			title_more.setVisibility(View.INVISIBLE);
		} else {
			title_more.setImageResource(R.drawable.history_note);
			title_more.setVisibility(View.VISIBLE);
			title_more.setOnClickListener(this);
		}
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.title_btn_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
		editDevice = (LinearLayout) findViewById(R.id.editDevice);
		editDevice.setOnClickListener(this);
		rename = (TextView) findViewById(R.id.rename);
		rename.setOnClickListener(this);
		if (hostSubDevInfo.getDeviceName() != null && !TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
			rename.setText(hostSubDevInfo.getDeviceName());
		} else {
			rename.setText(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
		}

		editRoom = (LinearLayout) findViewById(R.id.editRoom);
		editRoom.setOnClickListener(this);
		roomName = (TextView) findViewById(R.id.roomName);
		roomName.setOnClickListener(this);
		// rooms[19] is the label used when the device has no room uid or the uid is not found in
		// the local room table for this user and family.
		if (TextUtils.isEmpty(hostSubDevInfo.getRoomUid())) {
			roomName.setText(rooms[19]);
		} else {
			RoomInfo roomInfo = infoDao.selRoomsByRoomUidAndFamily(hostSubDevInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(), familyUid);
			if (roomInfo != null) {
				roomName.setText(roomInfo.getRoomName());
			} else {
				roomName.setText(rooms[19]);
			}
		}
		bg_off = (ImageView) findViewById(R.id.bg_off);
		iv_out = (ImageView) findViewById(R.id.iv_out);
		iv_guest = (ImageView) findViewById(R.id.iv_guest);
		iv_rest = (ImageView) findViewById(R.id.iv_rest);
		iv_recycle = (ImageView) findViewById(R.id.iv_recycle);

		iv_out.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		iv_out.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		iv_guest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		iv_guest.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		iv_rest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		iv_rest.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		iv_recycle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		iv_recycle.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		signal = (ImageView) findViewById(R.id.pm_signal);
		electric = (ImageView) findViewById(R.id.pm_electric);
		electric.setVisibility(View.GONE);
		middle = (View) findViewById(R.id.middle);
		middle.setVisibility(View.GONE);
		addCollect = (ImageView) findViewById(R.id.addCollect);
		addCollect.setOnClickListener(this);
		collectText = (TextView) findViewById(R.id.collectText);
		seek = (LinearLayout) findViewById(R.id.seek);
		seek.setOnClickListener(this);
		tv_offline = (TextView) findViewById(R.id.tv_offline);
		tv_offline.setOnClickListener(this);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		// The favourite state starts from the intent object and is later replaced by N replies.
		int isFavor2 = hostSubDevInfo.getIsFavor();
		if (isFavor2 == 1) {
			addCollect.setImageResource(R.drawable.addcollected);
			isFavor = true;
		} else {
			addCollect.setImageResource(R.drawable.addcollect);
			isFavor = false;
		}
		// With a cached status, its online value picks the overlay. Without one, the device is
		// first drawn as offline, and a live p2 query is sent only when the host's
		// DeviceStatusManage entry equals 5.
		if (status != null) {
			int Online = status.getOnlineStatus();
			if (Online == 0) {
				bg_off.setVisibility(View.VISIBLE);
				tv_offline.setVisibility(View.VISIBLE);
				tv_setting.setVisibility(View.GONE);
			} else {
				bg_off.setVisibility(View.INVISIBLE);
				tv_offline.setVisibility(View.GONE);
				tv_setting.setVisibility(View.VISIBLE);
			}
		} else {
			bg_off.setVisibility(View.VISIBLE);
			tv_offline.setVisibility(View.VISIBLE);
			tv_setting.setVisibility(View.GONE);
			if (DeviceStatusManage.getDeviceStatus().get(Uid) != null) {
				int onLineStatus = DeviceStatusManage.getDeviceStatus().get(Uid);
				if (onLineStatus == 5) {
					searchDeviceStatus();
				}
			}

		}
		setContentTitle();

	}

	/**
	 * 设置标题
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

	/**
	 * initImage makes the icon layout in onWindowFocusChanged run once, on the first focus gain.
	 */
	private boolean initImage = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The layout waits for window focus because bg_off has a measured size by then, and the
		// icon sizes are derived from it.
		if (initImage) {
			if (hasFocus) {
				initImage = false;
				int bgWidth = bg_off.getWidth();
				int bgHeight = bg_off.getHeight();
				// The icons scale with the smaller side of bg_off. For example, 400x300 gives
				// bgRadius 300, icons 69 px square and a 27 px margin, one icon in each quadrant
				// around R.id.center.
				int bgRadius = Math.min(bgWidth, bgHeight);
				int iconLength = (int) (bgRadius * 0.23);
				int iconMargin = (int) (bgRadius * 0.09);

				RelativeLayout.LayoutParams params_out = new RelativeLayout.LayoutParams(iconLength, iconLength);
				params_out.addRule(RelativeLayout.ABOVE, R.id.center);
				params_out.addRule(RelativeLayout.LEFT_OF, R.id.center);
				params_out.rightMargin = iconMargin;
				params_out.bottomMargin = iconMargin;
				iv_out.setLayoutParams(params_out);

				RelativeLayout.LayoutParams params_guest = new RelativeLayout.LayoutParams(iconLength, iconLength);
				params_guest.addRule(RelativeLayout.ABOVE, R.id.center);
				params_guest.addRule(RelativeLayout.RIGHT_OF, R.id.center);
				params_guest.leftMargin = iconMargin;
				params_guest.bottomMargin = iconMargin;
				iv_guest.setLayoutParams(params_guest);

				RelativeLayout.LayoutParams params_rest = new RelativeLayout.LayoutParams(iconLength, iconLength);
				params_rest.addRule(RelativeLayout.BELOW, R.id.center);
				params_rest.addRule(RelativeLayout.LEFT_OF, R.id.center);
				params_rest.rightMargin = iconMargin;
				params_rest.topMargin = iconMargin;
				iv_rest.setLayoutParams(params_rest);

				RelativeLayout.LayoutParams params_recycle = new RelativeLayout.LayoutParams(iconLength, iconLength);
				params_recycle.addRule(RelativeLayout.BELOW, R.id.center);
				params_recycle.addRule(RelativeLayout.RIGHT_OF, R.id.center);
				params_recycle.leftMargin = iconMargin;
				params_recycle.topMargin = iconMargin;
				iv_recycle.setLayoutParams(params_recycle);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 删除设备
		case R.id.delete:
			// When DeviceTool.getIsAdmin returns true, only the noAdmin toast is shown. Otherwise
			// a confirmation pop leads to the delete request.
			if (DeviceTool.getIsAdmin(context, MicroSmartApplication.getInstance().getFamilyUid())) {
				ToastUtil.showToast(context, R.string.noAdmin);
			} else {
				PromptPopUtil.getInstance().showDelTipWindow(context, getString(R.string.clearDevice), getString(R.string.mainframedeltip), new View.OnClickListener() {
					public void onClick(View paramView) {
						PromptPopUtil.getInstance().dismissPop();
						try {
							String timeStamp = DateUtil.getTimeStamp();
							// The delete command uses sub-device id 0 and 3 with an empty value.
							// Setting deleteDev to 1 makes the next Status reply in
							// devicePropertyP4 count as the delete result.
							String p4 = JsonTool.getP4Json(DeviceAddr, 0, 3, "", timeStamp, map);
							if (p4 != null) {
								String cmd = CmdManager.deviceProperty("p4", p4);
								devicePropertyAction.deviceProperty(Uid, "p4", timeStamp, cmd);
								deleteDev = 1;
							}
							MyDialog.show(context, progDialog);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			break;
		// 加入收藏
		case R.id.addCollect:
			try {
				// favor is the inverse of the current mark; for example, with isFavor false the
				// command carries "1".
				int favor = 1;
				if (isFavor) {
					favor = 0;
				}
				String timeStamp = DateUtil.getTimeStamp();
				String p1 = JsonTool.getP1Json(DeviceAddr, DeviceId, 4, favor + "", timeStamp, map);
				if (p1 != null) {
					String cmd = CmdManager.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStamp, cmd);
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			Intent intent = new Intent(context, MainFrameMessageActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		case R.id.rename:
		case R.id.editDevice:
				// The edited name comes back through onActivityResult with RESULT_CODE.
				Intent intent3 = new Intent(this,ControlEditNameActivity.class);
				intent3.putExtra("name", rename.getText().toString());
				intent3.putExtra("hostSubDevInfo",hostSubDevInfo);
				startActivityForResult(intent3, REQ_CODE);
			break;
		case R.id.roomName:
		case R.id.editRoom:
			// The chooser is told "ScenePanelActivity", the same action name MyReceiver is
			// registered under, and the chosen room returns through that receiver.
			Intent roomintent = new Intent(context, DeviceChooseRoomActivity.class);
			roomintent.putExtra("hostSubDevInfo", hostSubDevInfo);
			roomintent.putExtra("activity", "ScenePanelActivity");
			startActivity(roomintent);
			break;
		case R.id.seek:
			try {
				String timeStamp = DateUtil.getTimeStamp();
				// A successful reply with deleteDev 2 leads to message 8, which offers the
				// follow-up p4 command with "50".
				String p4 = JsonTool.getP4Json(DeviceAddr, DeviceId, 2, "10", timeStamp, map);
				if (p4 != null) {
					String cmd = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(Uid, "p4", timeStamp, cmd);
					deleteDev = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 消息设置
		case R.id.messageSet:
			Intent messageIntent = new Intent(this, MessageSetActivity.class);
			messageIntent.putExtra("hostSubDevInfo", hostSubDevInfo);
			messageIntent.putExtra("flag", 2);
			startActivity(messageIntent);
			break;
		case R.id.deviceInfo:
			Intent deviceInfo = new Intent(this, DeviceInfoActivity.class);
			deviceInfo.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(deviceInfo);
			break;
		case R.id.tv_setting:
			Intent sceneintent = new Intent(this, SceneBindActivity.class);
			sceneintent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(sceneintent);
			break;
		case R.id.tv_offline:
			String url;
			// The English help page is used when the current resources' en string reads "en";
			// otherwise the default page loads.
			if (getString(R.string.en).equals("en")) {
				url="file:///android_asset/offlineTip_en.html";
			} else {
				url="file:///android_asset/offlineTip.html";
			}
			Intent helpIntent=new Intent(context,HelpContentActivity.class);
			helpIntent.putExtra("title", R.string.offlineReason);
			helpIntent.putExtra("url", url);
			startActivity(helpIntent);
			break;
		}
	};

	public static final int REQ_CODE = 144; // 重命名
	public static final int RESULT_CODE = 147;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, and a non-null data intent holding deviceName is expected
		// with RESULT_CODE.
		if (resultCode == RESULT_CODE) {
			String name = data.getStringExtra("deviceName");
			title_content.setText(name);
			rename.setText(name);
		}
	}

	/**
	 * Handles room changes broadcast with flag 0. It updates the label and the in-memory
	 * hostSubDevInfo, so later intents built from it carry the new room uid.
	 */
	private class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				RoomInfo info = (RoomInfo) intent.getSerializableExtra("RoomInfo");
				roomName.setText(info.getRoomName());
				hostSubDevInfo.setRoomUid(info.getRoomUid());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with addActivity in initView and addDpautoListener in onResume, releasing
		// each registration this screen made.
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
		}
		if (writeAction != null) {
			writeAction.mFinish();
		}
		if (alarmUpAction != null) {
			alarmUpAction.mFinish();
		}
		// Queued messages are cleared and the handler nulled, so handleMessage does no UI work
		// after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
	}

	@Override
	public void alarmUp(String masterDeviceUid, int type, String phoneTaskId) {
		// Only alarms from this host with type 0 are forwarded, as message 6.
		if (Uid.equals(masterDeviceUid) && type == 0) {
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onAutoDeviceProperty(String masterDeviceUid, JSONObject jsonObject) {
		if (jsonObject != null) {
			if (masterDeviceUid.equals(Uid)) {
				// Only pushes from this host that contain one of these keys are forwarded. Unlike
				// devicePropertyGet, no address check is done here.
				if (jsonObject.has("J") || jsonObject.has("I") || jsonObject.has("N") || jsonObject.has("R") || jsonObject.has("M")) {
					Message message = new Message();
					message.what = 4;
					message.obj = jsonObject;
					handler.sendMessage(message);
				}

			}

		}
	}

	@Override
	public void devicePropertySet(int what, String masterDeviceUid, JSONObject jsonObject) {
		// A null reply is treated as a timeout (message 1), as is a reply from another host;
		// otherwise Status 0 maps to message 2 and any other Status to 3.
		if (jsonObject == null) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			if (masterDeviceUid.equals(Uid)) {
				try {
					int Status = jsonObject.getInt("Status");
					if (Status == 0) {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);

					} else {
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

		}

	}

	@Override
	public void devicePropertyP4(int what, String masterDeviceUid, JSONObject jsonObject) {
		// A null reply or one from another host goes to message 1, which closes the dialog and
		// shows the timeout toast.
		if (jsonObject == null) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			if (masterDeviceUid.equals(Uid)) {
				if (jsonObject.has("Status")) {

					try {
						int Status = jsonObject.getInt("Status");
						// A Status 0 reply does something only while a delete (1) or seek (2) is
						// pending. A failed delete closes the dialog and shows the failure. Other
						// replies are dropped.
						if (Status == 0 && deleteDev == 1) {
							MyDialog.dismiss(progDialog);
							deleteDev = 0;
							// The local row is removed before message 7 shows success and returns
							// to MainActivity, so the device list no longer holds the deleted
							// device.
							hostSubDevInfoDao.delHostSubDev(DeviceAddr, Uid, familyUid);
							Message message = new Message();
							message.what = 7;
							handler.sendMessage(message);
						} else if (Status == 0 && deleteDev == 2) {
							Message message = new Message();
							message.what = 8;
							handler.sendMessage(message);
						} else if (Status != 0 && deleteDev == 1) {
							MyDialog.dismiss(progDialog);
							deleteDev = 0;
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

		}

	}

	@Override
	public void devicePropertyGet(int what, String masterDeviceUid, JSONObject jsonObject) {
		if (jsonObject == null) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else {
			if (masterDeviceUid.equals(Uid)) {
				// The dialog is closed for any reply from this host, even one that is not
				// forwarded.
				MyDialog.dismiss(progDialog);
				if (jsonObject.has("J") || jsonObject.has("I") || jsonObject.has("N") || jsonObject.has("M") ) {
					try {
						// Only the first key present, in the order J, I, N, M, has its address
						// compared. For example, a reply with J and N is checked only against J's
						// "a". A mismatch returns without forwarding, while an exception here is
						// printed and the reply is still forwarded.
						if (jsonObject.has("J")) {
							JSONObject obj = jsonObject.getJSONObject("J");
							String mac = obj.getString("a");
							if (!mac.equals(DeviceAddr)) {
								return;
							}
						} else if (jsonObject.has("I")) {
							JSONObject obj = jsonObject.getJSONObject("I");
							String mac = obj.getString("a");
							if (!mac.equals(DeviceAddr)) {
								return;
							}
						} else if (jsonObject.has("N")) {
							JSONObject obj = jsonObject.getJSONObject("N");
							String mac = obj.getString("a");
							if (!mac.equals(DeviceAddr)) {
								return;
							}
						}  else if (jsonObject.has("M")) {
							JSONObject obj = jsonObject.getJSONObject("M");
							String mac = obj.getString("a");
							if (!mac.equals(DeviceAddr)) {
								return;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					Message message = new Message();
					message.what = 4;
					message.obj = jsonObject;
					handler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}

		}

	}

	@Override
	public void tableWrite(int what, String masterDeviceUid, JSONObject jsonObject) {
		// A null reply is ignored. For this host, any non-zero what is reported as message 1.
		if (jsonObject == null) {

		} else {
			if (masterDeviceUid.equals(Uid)) {
				if (what != 0) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added on every resume and removed only in onDestroy.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	public static String stringFilter(String str) throws PatternSyntaxException {
		// 去除特殊字符
		String regEx = "[#$￥&\\:*?<>|\"\n\t]";
		// Removes #, $, ￥, &, :, *, ?, <, >, |, double quotes, newlines and tabs; for example,
		// "a:b*c" becomes "abc".
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}

	/**
	 * type selects which branch getHomeRoomSaveCallBack runs: 1 saves a room, 2 reports a timeout
	 * on failure, and 3 handles a push setting.
	 */
	private int type;
	/**
	 * Parses errorCode from the server reply. Code 0 acts according to type, and codes 1122 and
	 * 1123 each show a RegisterErrorUtill pop.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack=new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {

		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				switch (errorCode) {
				// 保存/更新成功
				case 0:
					// For type 1, the server-assigned id becomes the room uid before the room
					// field is stored locally with this family uid.
					if (type == 1) {
						com.alibaba.fastjson.JSONObject jsimpl = result.getJSONObject("result");
						room.setRoomUid(jsimpl.getString("id"));
						room.setFamilyUid(familyUid);
						infoDao.insRoomInfo(room);
					
						} else if(type==3){//设置推送
						// For type 3, the title is refreshed and the result object is posted as
						// message 9 for handleMessage to read.
						setContentTitle();	
						com.alibaba.fastjson.JSONObject obj = result.getJSONObject("result");
						Message msg=new Message();
						msg.obj=obj;
						msg.what=9;
						handler.sendMessage(msg);
					}
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failureCallBack(String result) {
			// On failure, type 3 refreshes the title and type 2 shows the timeout toast; the
			// progress dialog is dismissed in every case.
			if (type == 3) {
				setContentTitle();
			} else if (type == 2) {
				ToastUtil.showToast(context, R.string.oper_timeout);
			}
			MyDialog.dismiss(progDialog);
		}

	};
}
