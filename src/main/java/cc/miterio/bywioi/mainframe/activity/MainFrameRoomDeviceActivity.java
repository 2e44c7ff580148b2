/*
 * Shows the devices and scenes of one room, or of devices with no room when flag is 0, for the
 * current family, and opens a control screen for the tapped device. initView reads the intent
 * extras, creates the DAOs and registers this activity as a UDP push listener; onDestroy removes
 * that listener. Each onResume reloads the room title and calls initDate, which rebuilds the
 * device list and the scene strip from the database and asks every mainframe for scene status.
 * Push callbacks and DevicePropertyAction results post Messages to the handle Handler, which
 * updates stored status, refreshes the views and closes the progress dialog. Tapping a scene sends
 * a p4 toggle and shows the dialog until a status push (what 2) or a P4 failure (what 3) arrives.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.fragment.RoomEditActivity;
import cc.miterio.bywioi.mainframe.adapter.MessageGridviewAdapter;
import cc.miterio.bywioi.mainframe.adapter.RoomDeviceItemAdapter;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.MainframeInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.NoScrollGridView;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.camera.CameraMonitorActivityEx;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主机房间内的设备界面
 */
public class MainFrameRoomDeviceActivity extends BaseFragmentActivity implements View.OnClickListener, ICmdListener.DPautoListener, AdapterView.OnItemClickListener, DevicePropertyAction.onDeviceProperty {
	/**
	 * phonewith takes index 0 and phoneheight index 1 of PhoneUtil.getViewWandH; phonewith is what
	 * sizes the scene grid.
	 */
	private int phoneheight, phonewith;
	/**
	 * Height of the scene scroll strip, scaled from the screen height in initView.
	 */
	private int itemHeight;
	private ImageView title_more;
	private NoScrollGridView scenelistview;
	private ListView listView;
	private HorizontalScrollView scrollviewview;
	private Context context;
	private MessageGridviewAdapter gridviewAdapter;
	private HostDeviceStatusDao deviceStatusDao;
	private WifiDevicesDao wifiDevicesDao;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private RoomInfoDao roomInfoDao;
	/**
	 * Rows shown in the device ListView; onItemClick indexes into this list by position, so it
	 * must stay the same list the adapter holds, which initDate keeps true by handing each new
	 * list to the adapter.
	 */
	private List<EnergyModel> list = new ArrayList<EnergyModel>();
	/**
	 * Every mainframe of the family, refilled on each searchceneStatus call.
	 */
	private List<MainframeInfo> wifiDevices = new ArrayList<MainframeInfo>();
	private boolean isDeviceHidden = false;
	/**
	 * Scenes of the page in grid order, so a grid position is also an index here; status pushes
	 * update both this list and HostSceneInfoDao.
	 */
	private List<HostSceneInfo> sceneInfos;
	private HostSceneInfoDao hostSceneInfoDao;
	private RoomDeviceItemAdapter adapter;
	private PopupWindow popupwindow;
	// 判断当前PopupWindow是否显示，0为隐藏，1为显示，默认为隐藏
	private int popwindow = 0;
	private LinearLayout hideView, deviceView;
	private DevicePropertyAction devicePropertyAction;
	/**
	 * Last tapped scene; devicePropertyP4 compares the failing uid against its master uid.
	 */
	private HostSceneInfo info;
	/**
	 * Shown on a scene tap and closed by handler cases 2 and 3.
	 */
	private Dialog progDialog;
	private ImageView title_back;
	private TextView title_content;
	private RoomInfo roomInfo;
	/**
	 * Defaults to -1 when the extra is missing; only 0 counts as the no-room page, so any other
	 * value needs a roomInfo extra.
	 */
	private int flag;// 判断是否为无区域

	/**
	 * Screen pixel sizes; only index 1, the height, is used.
	 */
	private int temp[];
	/**
	 * Taken from the intent, with the application's family uid used when it is empty.
	 */
	private String familyUid = "";

	@Override
	protected int getContentViewID() {
		return R.layout.mainframe_roomdevice;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Paired with finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		context = this;
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		deviceStatusDao = new HostDeviceStatusDao(context);
		hostSceneInfoDao = new HostSceneInfoDao(context);
		wifiDevicesDao = new WifiDevicesDao(context);
		roomInfoDao = new RoomInfoDao(context);
		// 添加UDP数据回调
		CmdListenerManage.getInstance().addDpautoListener(this);
		flag = getIntent().getIntExtra("flag", -1);
		familyUid = getIntent().getStringExtra("familyUid");
		roomInfo = (RoomInfo) getIntent().getSerializableExtra("roomInfo");
		if (TextUtils.isEmpty(familyUid)) {
			familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		}
		phonewith = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		temp = PhoneUtil.getScreenPixels((Activity) context);
		// Multiplying before dividing keeps integer precision: a 1136 px tall screen gives 130, a
		// 1920 px screen gives 249600 / 1136 = 219.
		itemHeight = temp[1] * 130 / 1136;
		devicePropertyAction = new DevicePropertyAction(context);
		// Routes set, P4 and get results of property requests to the callbacks at the end of this
		// class.
		devicePropertyAction.setDeviceProperty(this);
		progDialog = MyDialog.getMyDialog(context);
		// Binds title_content, which onResume writes the title into.
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The no-room page has a fixed title; otherwise the room record is read again by its uid
		// on each resume, so the title follows the stored record after returning from
		// RoomEditActivity.
		if (flag == 0) {
			title_content.setText(R.string.noName);
		} else {
			// familyUid is only empty here if the application value was empty too, in which case
			// the application value is queried again.
			if (!TextUtils.isEmpty(familyUid)) {
				roomInfo = roomInfoDao.selRoomsByRoomUidAndFamily(roomInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(),
						familyUid);
			} else {
				roomInfo = roomInfoDao.selRoomsByRoomUidAndFamily(roomInfo.getRoomUid(), MicroSmartApplication.getInstance().getU_id(),
						MicroSmartApplication.getInstance().getFamilyUid());
			}
			title_content.setText(roomInfo.getRoomName());
		}
		// Rebuilds the lists on every resume; the handler also calls it after each online-status
		// push.
		initDate();
	}

	@SuppressWarnings("deprecation")
	private void initDate() {
		// A null room uid selects the devices without a room; scenes use an empty string for the
		// same page.
		if (flag == 0) {
			list = hostSubDevInfoDao.selAllNoRoomDevices(null, 0, familyUid);
		} else {
			list = hostSubDevInfoDao.selAllNoRoomDevices(roomInfo.getRoomUid(), 0, familyUid);
		}
		hideView = (LinearLayout) findViewById(R.id.hideView);
		deviceView = (LinearLayout) findViewById(R.id.deviceView);
		listView = (ListView) findViewById(R.id.deviceItems);
		listView.setOnItemClickListener(this);
		// The adapter is created once; later calls swap the data in with setDate so the ListView
		// keeps the same adapter.
		if (adapter == null) {
			adapter = new RoomDeviceItemAdapter((Activity) context, list);
			listView.setAdapter(adapter);
		} else {
			adapter.setDate(list);
		}
		// An empty list shows the hideView placeholder instead of the device area.
		if (list.size() > 0) {
			hideView.setVisibility(View.GONE);
			deviceView.setVisibility(View.VISIBLE);
		} else {
			hideView.setVisibility(View.VISIBLE);
			deviceView.setVisibility(View.GONE);
		}
		scrollviewview = (HorizontalScrollView) findViewById(R.id.scrollviewview);
		android.widget.LinearLayout.LayoutParams rgbscrollviewviewlp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		scrollviewview.setLayoutParams(rgbscrollviewviewlp);
		scenelistview = (NoScrollGridView) findViewById(R.id.scenelistview);
		if (flag == 0) {
			sceneInfos = hostSceneInfoDao.selHostSceneInfosByRoomUid("", familyUid);
		} else {
			sceneInfos = hostSceneInfoDao.selHostSceneInfosByRoomUid(roomInfo.getRoomUid(), familyUid);
		}
		// Status is only requested when the page has scenes, and the strip is hidden otherwise.
		if (sceneInfos.size() > 0) {
			searchceneStatus();
			scrollviewview.setVisibility(View.VISIBLE);
			// Each scene gets one fifth of the width in a single row: with phonewith 1080 and 7
			// scenes the grid is 7 * 1080 / 5 = 1512 px wide, wider than the screen, so the
			// HorizontalScrollView scrolls; height is 1080 * 85 / 640 = 143 px.
			int width = sceneInfos.size() * phonewith / 5;
			android.widget.LinearLayout.LayoutParams rgblistviewly = new android.widget.LinearLayout.LayoutParams(width, phonewith * 85 / 640);
			scenelistview.setLayoutParams(rgblistviewly);
			scenelistview.setVisibility(View.VISIBLE);
			scenelistview.setNumColumns(sceneInfos.size());
			// Re-set on every initDate; a scene with status 0 is sent on=true, any other status
			// on=false, so the tap toggles it.
			scenelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					info = sceneInfos.get(position);
					if (info.getSceneStatus() == 0) {
						send(info.getSceneNo(), true, info.getMasterDevUid());
					} else {
						send(info.getSceneNo(), false, info.getMasterDevUid());
					}
					// The dialog stays until handler case 2 or 3 dismisses it.
					MyDialog.show(context, progDialog);
				}
			});
			gridviewAdapter = new MessageGridviewAdapter(context, sceneInfos);
			scenelistview.setAdapter(gridviewAdapter);
		} else {
			scrollviewview.setVisibility(View.GONE);
		}
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.VISIBLE);
		title_more.setImageResource(R.drawable.ehome_more);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
	}

	/**
	 * 发送情景
	 * 
	 * @param sceneNo
	 * @param on
	 * @param masterUid
	 */
	private void send(int sceneNo, boolean on, String masterUid) {
		// Any exception is printed and dropped, so the caller gets no sign that nothing was sent.
		try {
			// The same timestamp goes into the p4 payload and into the deviceProperty call.
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4SceneJson(sceneNo, on, timeStmap);
			// A null payload means no command is sent.
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(masterUid, "p4", timeStmap, ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查情景状态
	 */
	private void searchceneStatus() {
		// Sends one p2 query to every mainframe of the family, not only to scene masters; replies
		// carrying "Y" arrive at devicePropertyGet.
		wifiDevices = wifiDevicesDao.selMainFrameByFamilyUid(familyUid);
		for (int i = 0; i < wifiDevices.size(); i++) {
			String Uid = wifiDevices.get(i).getUid();
			try {
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				// Payload is {"p2":["Y"],"Timestamp":ts}.
				array.put("Y");
				obj.put("p2", array);
				String timeStmap = DateUtil.getTimeStamp();
				obj.put("Timestamp", timeStmap);
				String ss = CmdManager.deviceProperty("p2", obj.toString());
				devicePropertyAction.deviceProperty(Uid, "p2", timeStmap, ss);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取PopupWindow实例
	 */
	private void socketPop(View v) {
		View customView;
		// The layout chosen depends on flag; only the room layout's socket_timer_manager view is
		// wired below.
		if (flag == 0) {// 无区域页面
			customView = LayoutInflater.from(context).inflate(R.layout.popup_life_roomdevice, null);
		} else {// 有区域的页面
			customView = LayoutInflater.from(context).inflate(R.layout.popup_life_needupdate, null);
		}
		// 创建PopupWindow实例,宽度和高度均为MATCH_PARENT
		popupwindow = null;
		popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Shown below the title_more button, 15 px lower.
		popupwindow.showAsDropDown(v, 0, 15);
		// Tracks the window state so the next title_more tap closes it instead of opening another.
		popwindow = 1;
		// 设置点击界面区域以外PopupWindow消失
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popwindow = 0;
				}
				return false;
			}
		});
		// 只有有区域的页面才有房间编辑
		if (flag != 0) {
			TextView addDevice = (TextView) customView.findViewById(R.id.socket_timer_manager);
			addDevice.setText(R.string.roomEdit);
			addDevice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupwindow.dismiss();
					popwindow = 0;
					Intent intent = new Intent(context, RoomEditActivity.class);
					intent.putExtra("roomInfo", roomInfo);
					startActivity(intent);
				}
			});
		}
		// 情景管理

		TextView manager = (TextView) customView.findViewById(R.id.modify);
		manager.setText(R.string.sence_manage);
		manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
				popwindow = 0;
				// Scene management needs at least one mainframe in the family; otherwise only a
				// toast is shown.
				List<MainframeInfo> mainframeInfos = new WifiDevicesDao(context).selMainFrameByFamilyUid(familyUid);
				if (mainframeInfos.size() != 0) {
					Intent intent = new Intent(context, SceneListActivity.class);
					if (flag == 0) {// 无区域添加情景
						intent.putExtra("RoomUid", "");
					} else {
						intent.putExtra("RoomUid", roomInfo.getRoomUid());
					}
					// SceneListActivity receives the room uid (empty on the no-room page) and flg
					// 100.
					intent.putExtra("flg", 100);
					startActivity(intent);
				} else {
					ToastUtil.showToast(context, R.string.noMainFrame);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			// title_more toggles the popup using the popwindow state.
			if (popwindow == 0) {
				socketPop(v);
			} else if (popwindow == 1) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popwindow = 0;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes addDpautoListener from initView so pushes stop reaching this activity after it is
		// destroyed.
		AppManager.getAppManager().finishActivity(this);
		// 删除UDP数据回调
		CmdListenerManage.getInstance().removeDpautoListener(this);
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Two push kinds are handled: "J" carries device online status and is handed to the
		// handler as what 0 with the uid in the bundle; "S" carries a scene state and is applied
		// here.
		if (obj != null) {
			if (obj.has("J")) {
				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				message.setData(bundle);
				message.obj = obj;
				handle.sendMessage(message);
			} else if (obj != null && obj.has("S")) {
				try {
					// In the "S" object, "a" is the scene number and "b" the on state; a scene
					// matches only if both its number and its master uid agree, so the same number
					// from another mainframe is ignored.
					JSONObject object = obj.getJSONObject("S");
					int sceneNo = object.getInt("a");
					boolean on = object.getBoolean("b");
					int posi = -1;
					int sceneStatus = -1;
					for (int i = 0; i < sceneInfos.size(); i++) {
						if (sceneInfos.get(i).getSceneNo() == sceneNo) {
							if (uid.equals(sceneInfos.get(i).getMasterDevUid())) {
								posi = i;
								if (on) {
									sceneStatus = 1;
									sceneInfos.get(i).setSceneStatus(1);
									// The new status is written to the database before the handler
									// refreshes the grid.
									hostSceneInfoDao.upDeviceSceneStatus(1, sceneInfos.get(i).getSceneNo(), sceneInfos.get(i).getMasterDevUid());
								} else {
									sceneStatus = 0;
									sceneInfos.get(i).setSceneStatus(0);
									hostSceneInfoDao.upDeviceSceneStatus(0, sceneInfos.get(i).getSceneNo(), sceneInfos.get(i).getMasterDevUid());
								}
								break;
							}
						}
					}
					// Only a matched scene posts what 2, carrying its grid position and status.
					if (posi != -1) {
						Message message = new Message();
						message.arg1 = posi;
						message.arg2 = sceneStatus;
						message.what = 2;
						handle.sendMessage(message);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Message codes: 0 online-status push, 1 scene status reply from a mainframe, 2 scene state
	 * push, 3 P4 failure.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (handle != null) {
				switch (msg.what) {
				// 接收UDP发送过来的设备在线状态数据
				case 0:
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						if (jsonObject.has("J")) {
							JSONObject object = jsonObject.getJSONObject("J");
							String uid = msg.getData().getString("uid");
							String mac = object.getString("a");
							int subNo = object.getInt("b");
							int Online = object.getInt("c");
							// Only a device already stored for this family gets its online status
							// updated, followed by a full reload through initDate.
							HostSubDevInfo info = hostSubDevInfoDao.selDeviceBySubDevNoAndFamily(subNo, mac, uid, familyUid);
							if (info != null) {
								deviceStatusDao.upDeviceOnlineStatus(Online, mac, subNo);
								initDate();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// arg1 is the scene number from devicePropertyGet and the bundle's "UID" the
				// replying mainframe; the first scene matching both is refreshed.
				case 1:
					int sceneNo = msg.arg1;
					Bundle bundle = msg.getData();
					String UID = bundle.getString("UID");
					for (int i = 0; i < sceneInfos.size(); i++) {
						if (sceneNo == sceneInfos.get(i).getSceneNo()) {
							if (UID.equals(sceneInfos.get(i).getMasterDevUid())) {
								gridviewAdapter.refresh(i);
								break;
							}
						}
					}
					break;
				case 2:
					MyDialog.dismiss(progDialog);
					int posi = msg.arg1;
					int sceneStatus = msg.arg2;
					// An on status refreshes the grid at the scene's position, an off status
					// refreshes with -1.
					if (sceneStatus == 1) {
						gridviewAdapter.refresh(posi);
					} else {
						gridviewAdapter.refresh(-1);
					}
					break;
				case 3:
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					break;
				default:
					break;
				}

			}
		};

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Full device record for the tapped row, found by device point, MAC, master uid and
		// family; it can be null and is passed on as is.
		HostSubDevInfo hostSubDevInfo = hostSubDevInfoDao.selDeviceByDevPortAndFamilyUid(list.get(position).getDevPoint(), list.get(position).getMacAddr(), list.get(position)
				.getMasterDevUid(), familyUid);
		// An empty type string gives 0; otherwise the string is parsed as an integer, so "002"
		// gives 2.
		int type = 0;
		if (!TextUtils.isEmpty(list.get(position).getDeviceType())) {
			type = Integer.valueOf(list.get(position).getDeviceType());
		}
		int deviceId = list.get(position).getDevAppId();
		String masterDevUid = list.get(position).getMasterDevUid();
		// Rows with app id -1 are routed only by the three checks below; any other type with id -1
		// does nothing. With "002", type is 2, so id -1 opens the camera screen while another id
		// falls to the type 2 branch below.
		if (deviceId == -1) {
			if (type == 7 || type == 8) {
				Intent intent = new Intent(context, CameraMonitorActivityEx.class);
				intent.putExtra("intent_uid", masterDevUid);
				startActivity(intent);
			} else if (type == 6) {// 设备类型为插座
				WifiDevices wifiDevice = wifiDevicesDao.queryOutletByUid(masterDevUid, MicroSmartApplication.getInstance().getU_id());
				Intent intent = new Intent(context,MainFrameEditActivity.class);
				intent.putExtra("wifiDevice", wifiDevice);
				startActivity(intent);
			} else if (list.get(position).getDeviceType().equals("002")) { //设备类型是摄像头的话
				Intent intent = new Intent(context, CameraMonitorActivityEx.class);
				intent.putExtra("intent_uid", masterDevUid);
				startActivity(intent);
			}
		} else if (type == 18 || type == 40 || type == 41 || type == 42 || type == 60 || type == 101 || type == 70|| type == 34) {
			Intent intent = new Intent(context, DoorSensorActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 0 || type == 2) {
			Intent intent = new Intent(context, LightControlActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (deviceId == 0) {
			// App id 0 with a type other than 1 or 3 opens nothing and shows no toast; app id 35
			// behaves the same for types other than 4 or 100.
			if (type == 3 || type == 1) {
				Intent intent = new Intent(context, NormalControlActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		} else if (deviceId == 35) {
			if (type == 4 || type == 100) {
				Intent intent = new Intent(context, SocketControlActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}

		} else if (type == 32) {
			Intent intent = new Intent(context, RgbControlActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 38) {// 湿度传感器
			Intent intent = new Intent(context, DampnessActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 103) {// 声音传感器
			Intent intent = new Intent(context, WXEntryActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 26) {// 红外
			Intent intent = new Intent(context, IrDeviceHomeActivity.class);
			// The IR screen gets the device through the application field rather than an extra.
			MicroSmartApplication.getInstance().subDevInfo = hostSubDevInfo;
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 37) {// 温度传感器
			Intent intent = new Intent(context, TemperatureActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 43) {// PM2.5传感器
			Intent intent = new Intent(context, PMCheckActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 27) {// 光照度传感器
			Intent intent = new Intent(context, LightIntensityActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 46) {// 水浸传感器
			Intent intent = new Intent(context, WaterSensorActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (deviceId == 11) {
			// 二路模式
			Intent intent = new Intent(context, RelayActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			startActivity(intent);
		} else if (type == 91) {//窗帘面板
			Intent intent = new Intent(context, CurtainPanelActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 92) {//情景面板
			Intent intent = new Intent(context, ScenePanelActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else if (type == 45) {// 甲醛传感器
			Intent intent = new Intent(context, SmellActivity.class);
			intent.putExtra("hostSubDevInfo", hostSubDevInfo);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else {
			// Any row not routed above gets this toast.
			ToastUtil.showToast(context, R.string.zanbu);
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Event -1 posts the timeout message only when the failing uid is the master of the last
		// tapped scene.
		if (event == -1) {
			if (uid.equals(info.getMasterDevUid())) {
				Message message = new Message();
				message.what = 3;
				handle.sendMessage(message);
			}
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		// A "Y" reply whose "a" is nonzero is passed to handler case 1 with that scene number in
		// arg1; a value of 0 posts nothing.
		if (obj != null && obj.has("Y")) {
			try {
				JSONObject object = obj.getJSONObject("Y");
				if (object.getInt("a") != 0) {
					Message message = new Message();
					message.arg1 = object.getInt("a");
					Bundle bundle = new Bundle();
					bundle.putString("UID", uid);
					message.setData(bundle);
					message.what = 1;
					handle.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};
}
