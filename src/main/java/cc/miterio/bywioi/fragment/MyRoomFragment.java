/*
 * Shows the current family's rooms in a grid and lets the user add, batch-create, edit and delete
 * rooms, keeping the local room table in step with a remote service. Rooms are read from
 * RoomInfoDao into roomInfos, and both loaders append two extra entries with roomNo 1 and 2 that
 * the grid uses as fixed tiles. Every HTTP call goes through the one callback
 * getHomeRoomSaveCallBack, which reads the action field, set by each caller, to decide how to
 * apply the reply. Device, room and family notifications from CmdListenerManage and the event
 * buses lead into handler or straight into refreshrooms, which reloads the list and redraws the
 * grid.
 */
package cc.miterio.bywioi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.AbstractWheelView;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.CustomNumericWheelAdapter;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.activity.MainFrameRoomDeviceActivity;
import cc.miterio.bywioi.mainframe.adapter.RoomDeviceAdapter;
import cc.miterio.bywioi.mainframe.adapter.RoompopChoicePicAdapter;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.mainframe.view.MySwipeRefreshLayout;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.Event;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywl.owl.event.DeviceStatusEvent;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.ICmdListener;

import com.alibaba.fastjson.JSONArray;
import com.cmad.swipe.SwipeRefreshLayout;
import com.lidroid.xutils.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyRoomFragment extends Fragment implements View.OnClickListener, EHomeFragment2.FamilyChange,
		ICmdListener.DPautoListener, ICmdListener.RefreshRoom, ICmdListener.DNListener {
	/**
	 * Server routes built on Constant.NEWWEB; each is sent through the shared callback together
	 * with an action code that tells it how to read the reply.
	 */
	private final static String getHomeRoomSaveBatch = Constant.NEWWEB + Constant.GETHOMEROOMSAVEBATCH;
	private final static String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;
	private final static String getHomeRoomDelete = Constant.NEWWEB + Constant.GETHOMEROOMDELETE;
	// 获取房间列表
	private final static String getHomeRoomList = Constant.NEWWEB + Constant.GETHOMEROOMLIST;
	// 获取家庭列表
	private final static String getHomeList = Constant.NEWWEB + Constant.GETHOMELIST;
	private Context context;
	private GridView roomgridview;
	/**
	 * Bound to the thread that constructs the fragment, normally the main thread. what 0 reloads
	 * the grid, 1 applies an online-status push, and 2 shows a failure toast. Senders that only
	 * set arg1 leave what at its default 0, so they reach case 0.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (handler != null) {
				switch (msg.what) {
					case 0:
						refreshrooms();
						break;
					case 1:
						// The pushed object holds J with a as the mac, b as the sub-device number
						// and c as the online value; the status is stored first, then refreshrooms
						// redraws from the updated tables.
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							if (jsonObject.has("J")) {
								JSONObject object = jsonObject.getJSONObject("J");
								String mac = object.getString("a");
								int subNo = object.getInt("b");
								int Online = object.getInt("c");
								deviceStatusDao.upDeviceOnlineStatus(Online, mac, subNo);
								refreshrooms();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 2:
						ToastUtil.showToast(context, R.string.fail);
						break;
					default:
						break;
				}
			}
		};
	};
	/**
	 * Rooms of familyUid from the DAO followed by two placeholder entries with roomNo 1 and 2;
	 * grid click positions are resolved against this list, so its tail order matters.
	 */
	private List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
	private RoomInfoDao roomInfoDao;
	public boolean show = true;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostDeviceStatusDao deviceStatusDao;
	private FamilyInfoDao familyInfoDao;
	private WifiDevices wifiDevice;
	private LinearLayout notRoom;
	private LinearLayout addRoom;
	/**
	 * Preset names from R.array.roomname; a preset's room type is its index plus one, both in the
	 * add popup and in the batch panel.
	 */
	private String[] roomname;
	/**
	 * Maps each preset name to its index, so the icon grid can tell a preset name in the edit box
	 * from one the user typed.
	 */
	private JSONObject json = new JSONObject();
	/**
	 * Icon picked in the add popup as position + 1; 0 means no icon yet, and confirm refuses to
	 * send in that state.
	 */
	private int roomtype = 0;
	private TextView cross;
	private TextView ok;
	// 房间列表刷新
	private MySwipeRefreshLayout mPullRefreshGridView;
	private WheelVerticalView shi;
	private WheelVerticalView ting;
	private WheelVerticalView wei;
	private WheelVerticalView kitchen;
	private WheelVerticalView balcony;
	private WheelVerticalView passage;
	/**
	 * Rooms built by the batch panel, in the same order as the JSON array sent; the callback gives
	 * them the returned ids by index.
	 */
	private List<RoomInfo> list;
	private SharedPreferences sharedPreferences;
	private MicroSmartApplication application;
	private PopupWindow popupWindow;
	private View mView;
	private int phoneheight;
	private int phonewidth;
	private TextView status;
	private LinearLayout set;
	private RoomInfo room;
	private String newRoomName;
	private ScreenInfo screenInfo;
	private RoomDeviceAdapter adapter;
	/**
	 * Tells the shared callback which request is in flight: 1 batch save, 3 delete, 4 single save,
	 * 5 room list. Branches that finish handling a reply set it back to 0.
	 */
	private int action = 0;
	private String familyUid;
	private List<FamilyInfo> familyInfos;
	private HostSceneInfoDao sceneInfoDao;
	/**
	 * Room uid being deleted; the action 3 branch of the callback reads it to clean up devices,
	 * scenes and the room row.
	 */
	private String delRoomUid;
	private String FILE_NAME = Constant.FILE_NAME;
	private TextView sh;
	int mMaxLenth = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		application = MicroSmartApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.e_home_fragment, container, false);
		sharedPreferences = context.getSharedPreferences(FILE_NAME, 0);
		familyInfoDao = new FamilyInfoDao(context);
		// The family chosen in the application wins; with none set, the default family stored in
		// FamilyInfoDao is used.
		if (!TextUtils.isEmpty(MicroSmartApplication.getInstance().getFamilyUid())) {
			familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		} else {
			familyUid = familyInfoDao.queryDefaultFamilyInfo().getFamilyUid();
		}
		roomInfoDao = new RoomInfoDao(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		deviceStatusDao = new HostDeviceStatusDao(context);
		sceneInfoDao = new HostSceneInfoDao(context);
		// Screen width and height, used to scale layouts against a 640-wide design.
		phonewidth = PhoneUtil.getViewWandH(getActivity())[0];
		phoneheight = PhoneUtil.getViewWandH(getActivity())[1];
		roomname = context.getResources().getStringArray(R.array.roomname);
		// Fills json with name to index, e.g. roomname[4] maps to 4.
		try {
			for (int i = 0; i < roomname.length; i++) {
				json.put(roomname[i], i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		screenInfo = new ScreenInfo((Activity) context);
		// These listeners are added on every view creation (each is kept once); onDestroy removes
		// them and unregisters the two event buses.
		CmdListenerManage.getInstance().addRefreshRoomListener(this);
		CmdListenerManage.getInstance().addDnListener(this);
		CmdListenerManage.getInstance().addFcListener(this);
		CmdListenerManage.getInstance().addDpautoListener(this);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		EventHelper.registerEvent(this);
		initView();
		initViews();
		return mView;
	}

	/**
	 * Shared by every request. errorCode 0 is applied according to action; 1122 and 1123 open
	 * RegisterErrorUtill popups with 1 and 2; 1301 shows a no-admin toast; any other code sends
	 * what 2 for a failure toast and resets action.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {

		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
					case 0:
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						if (action == 1) {
							try {
								// Ids come back in request order, so ids[i] belongs to list[i];
								// with the wheel defaults ten rooms are sent and ids[0] goes to
								// the first roomname[4] entry.
								JSONArray array = object.getJSONArray("ids");
								for (int i = 0; i < list.size(); i++) {
									RoomInfo info = list.get(i);
									String roomUid = array.getString(i);
									info.setRoomUid(roomUid);
									info.setFamilyUid(familyUid);
								}
								roomInfoDao.insRoomInfoes(list);
								// Only arg1 is set, so what stays 0 and handler runs refreshrooms.
								Message message = new Message();
								message.arg1 = 0;
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							action = 0;
						} else if (action == 2) {

						} else if (action == 3) {
							// For each device found in the deleted room, every sub-device with the
							// same mac and master uid gets an empty room uid before the room row
							// is removed.
							List<EnergyModel> allDevice = hostSubDevInfoDao.selAllRoomDevices(delRoomUid,
									0);
							if (allDevice.size() > 0) {
								for (int i = 0; i < allDevice.size(); i++) {
									List<HostSubDevInfo> list = hostSubDevInfoDao.selDevicesBymacAddr(allDevice.get(i)
											.getMacAddr(), allDevice.get(i).getMasterDevUid());
									for (int j = 0; j < list.size(); j++) {
										hostSubDevInfoDao.updRoomUidBySubDevNo(list.get(j)
												.getSubDevNo(), "", list.get(j).getMasterDevUid());
									}
								}
							}
							roomInfoDao.delRoomInfoByRoomUid(delRoomUid);

							// Scene rows are updated by the deleted uid, then an Event("delete",
							// 1000) is posted on the default bus and the grid reloads.
							sceneInfoDao.updHostSceneInfoRoomUid(delRoomUid);

							EventBus.getDefault().post(new Event("delete", 1000));
							Message message = new Message();
							message.arg1 = 0;
							handler.sendMessage(message);
							action = 0;
						} else if (action == 4) {
							try {
								// A single save returns one id, which completes the room built in
								// the add popup before it is inserted.
								room.setRoomUid(object.getString("id"));
								room.setFamilyUid(familyUid);
								roomInfoDao.insRoomInfo(room);
								Message message = new Message();
								message.arg1 = 0;
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							action = 0;
						} else if (action == 5) {
							// Every room in the server list is tagged with familyUid and the
							// current user and inserted; an empty list skips the insert but the
							// grid still reloads, which also ends the pull-to-refresh spinner.
							List<RoomInfo> infos = new ArrayList<RoomInfo>();
							JSONArray jsonArray = object.getJSONArray("rooms");
							for (int i = 0; i < jsonArray.size(); i++) {
								com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
								RoomInfo info = new RoomInfo();
								info.setRoomUid(jsonObject.getString("id"));
								info.setRoomName(jsonObject.getString("roomName"));
								info.setRoomType(jsonObject.getIntValue("roomType"));
								info.setFamilyUid(familyUid);
								info.setUsername(MicroSmartApplication.getInstance().getU_id());
								infos.add(info);
							}
							if (infos.size() > 0) {
								roomInfoDao.insRoomInfoes(infos);
							}
							Message message = new Message();
							message.arg1 = 0;
							handler.sendMessage(message);
							action = 0;
						}
						break;
					case 1122:
						RegisterErrorUtill.showPop(context, 1);
						break;
					case 1123:
						RegisterErrorUtill.showPop(context, 2);
						break;
					case 1301:
						ToastUtil.showToast(context, R.string.noAdmin);
						break;
					default:
						// Unknown codes reach the user only through handler case 2.
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						action = 0;
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			// On a network failure the spinner is stopped if running; otherwise the grid is made
			// visible again, since a batch save hides it behind the add panel.
			action = 0;
			ToastUtil.showToast(context, R.string.fail);
			if (mPullRefreshGridView.isRefreshing()) {
				mPullRefreshGridView.setRefreshing(false);
			} else {
				mPullRefreshGridView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 房间管理
	 */
	private void getRoomList(String familyUid) {
		// action is set before sending so the reply takes the room-list branch; called from
		// pull-to-refresh with the application's family uid.
		action = 5;
		RequestParams params = new RequestParams("UTF-8");
		String appId = Constant.APPID;
		params.addQueryStringParameter("appId", appId);
		String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", tokeId);
		params.addQueryStringParameter("homeId", familyUid);
		HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomList, params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads rooms off the main thread; onPostExecute runs on the main thread, appends the two
		// placeholders, creates or feeds the adapter, and stops any running spinner.
		new AsyncTask<Void, Void, List<RoomInfo>>() {

			@Override
			protected List<RoomInfo> doInBackground(Void... params) {
				// The field itself is replaced in the background, so click handlers see the new
				// list once the task has run.
				roomInfos = new ArrayList<RoomInfo>();
				roomInfos = roomInfoDao.selRoomsByFamilyUid(familyUid);
				return roomInfos;
			}

			@Override
			protected void onPostExecute(List<RoomInfo> roomInfos) {
				super.onPostExecute(roomInfos);
				// Appends the two fixed tiles, roomNo 1 then 2, after the real rooms.
				for (int i = 0; i < 2; i++) {
					RoomInfo info = new RoomInfo();
					info.setRoomNo(i + 1);
					roomInfos.add(info);
				}
				if (adapter == null) {
					adapter = new RoomDeviceAdapter((Activity) context, roomInfos);
					roomgridview.setAdapter(adapter);
				} else {
					adapter.setData(roomInfos);
				}
				if (mPullRefreshGridView != null && mPullRefreshGridView.isRefreshing()) {
					mPullRefreshGridView.setRefreshing(false);
				}
			}
		}.execute();
	}

	private void initView() {
		addRoom = (LinearLayout) mView.findViewById(R.id.addRoom);
		status = (TextView) mView.findViewById(R.id.status);
		cross = (TextView) mView.findViewById(R.id.cross);
		cross.setOnClickListener(this);
		ok = (TextView) mView.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		mPullRefreshGridView = (MySwipeRefreshLayout) mView.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshGridView.hideColorProgressBar();
		mPullRefreshGridView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				familyUid = MicroSmartApplication.getInstance().getFamilyUid();
				// 获取房间列表
				getRoomList(familyUid);
			}
		});
		roomgridview = (GridView) mView.findViewById(R.id.pull_refresh_grid_room);
		// The adapter is made once; a view made anew shows it too.
		roomgridview.setAdapter(adapter);
		mPullRefreshGridView.setContentView(roomgridview);
		roomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With three real rooms the size is 5: position 4 opens RoomAddActivity, 3 opens
				// the device view with flag 0, and 0 to 2 open that room with flag 1. With no real
				// rooms (size 2) the last tile shows the batch panel instead.
				if (position == roomInfos.size() - 1 && roomInfos.size() == 2) {
					addRoom.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.INVISIBLE);
				} else if (position == roomInfos.size() - 1) {
					Intent intent = new Intent(getActivity(), RoomAddActivity.class);
					intent.putExtra("familyUid", familyUid);
					startActivityForResult(intent, 0);
				} else if (position == roomInfos.size() - 2) {
					Intent intent = new Intent(context, MainFrameRoomDeviceActivity.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, MainFrameRoomDeviceActivity.class);
					intent.putExtra("roomInfo", (Serializable) roomInfos.get(position));
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}
		});
		roomgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RoomInfo roomInfo = roomInfos.get(position);
				// Skips entries whose roomNo is 1 or 2, which the two trailing tiles carry, so
				// long-press opens the edit popup only for other entries.
				if (roomInfo.getRoomNo() != 1 && roomInfo.getRoomNo() != 2) {
					ShowRoompop(roomInfos.get(position));
				}
				return true;
			}
		});
		// One params object is shared by all six wheels; width is 150/640 of the screen, e.g. 720
		// px wide gives 168 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(phonewidth * 150 / 640,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		String sec = context.getResources().getString(R.string.sec);
		PhoneTool.obtainResolution(context);
		shi = (WheelVerticalView) mView.findViewById(R.id.shi);
		shi.setLayoutParams(params);
		shi.setCyclic(true);
		// Each wheel offers 0 to 5; onClick uses the current index directly as a room count, so
		// the starting values 3, 2, 2, 1, 1, 1 give ten rooms.
		shi.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		shi.setCurrentItem(3);
		shi.setVisibleItems(3);
		ting = (WheelVerticalView) mView.findViewById(R.id.ting);
		ting.setLayoutParams(params);
		ting.setCyclic(true);
		ting.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		ting.setCurrentItem(2);
		ting.setVisibleItems(3);
		wei = (WheelVerticalView) mView.findViewById(R.id.wei);
		wei.setLayoutParams(params);
		wei.setCyclic(true);
		wei.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		wei.setCurrentItem(2);
		wei.setVisibleItems(3);
		kitchen = (WheelVerticalView) mView.findViewById(R.id.kitchen);
		kitchen.setLayoutParams(params);
		kitchen.setCyclic(true);
		kitchen.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		kitchen.setCurrentItem(1);
		kitchen.setVisibleItems(3);
		balcony = (WheelVerticalView) mView.findViewById(R.id.balcony);
		balcony.setLayoutParams(params);
		balcony.setCyclic(true);
		balcony.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		balcony.setCurrentItem(1);
		balcony.setVisibleItems(3);
		passage = (WheelVerticalView) mView.findViewById(R.id.passage);
		passage.setLayoutParams(params);
		passage.setCyclic(true);
		passage.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		passage.setCurrentItem(1);
		passage.setVisibleItems(3);
	}

	/**
	 * 过滤特殊字符
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[#$￥&\\:*?<>|\"\n\t]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * 显示弹出框
	 */
	protected void showAddRoomPop() {
		// Reset so a fresh popup requires an icon choice before confirm sends anything.
		roomtype = 0;
		View view = LayoutInflater.from(context).inflate(R.layout.roomadd_pop, null);
		// popupWindow is shared by all three popups; each builder replaces it, and the dismiss
		// handlers act on whichever popup is current.
		popupWindow = null;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent),
				R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the full-screen root dismiss the popup; returning false lets the
				// touch continue to other handlers.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		LinearLayout poplinearlayout = (LinearLayout) view.findViewById(R.id.poplinearlayout);
		// Content width is 500/640 of the screen, e.g. 1080 px gives 843 px.
		int width = phonewidth * 500 / 640;
		int i1 = phoneheight * 780 / 1080;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
		poplinearlayout.setLayoutParams(params);
		final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);
		nameedit.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		GridView roomicongridview = (GridView) view.findViewById(R.id.roomicongridview);
		roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
		final RoompopChoicePicAdapter adapter = new RoompopChoicePicAdapter((Activity) context);
		roomicongridview.setAdapter(adapter);
		roomicongridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an icon fills the name box with that preset when it is empty or still
				// holds a preset name; a name the user typed is kept, and the cursor is moved to
				// the end.
				roomtype = position + 1;
				String NAME = nameedit.getText().toString().trim();
				if (!TextUtils.isEmpty(NAME)) {
					if (json.has(NAME)) {
						nameedit.setText(roomname[position]);
						nameedit.setSelection(roomname[position].length());
					}
					adapter.refresh(position);
				} else {
					nameedit.setText(roomname[position]);
					nameedit.setSelection(roomname[position].length());
					adapter.refresh(position);
				}
			}
		});
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, missing icon, then Utils.check with at most 24
				// characters; only the last passing case closes the popup and sends.
				newRoomName = nameedit.getText().toString().trim();
				if (TextUtils.isEmpty(newRoomName)) {
					ToastUtil.showToast(context, R.string.name_null);
				} else if (roomtype == 0) {
					ToastUtil.showToast(context, R.string.roomImage);
				} else {
					if (Utils.check(newRoomName) && newRoomName.length() <= 24) {
						popupWindow.dismiss();

						try {
							// The room is kept in the field so the action 4 branch can add the
							// returned id and familyUid before inserting it.
							room = new RoomInfo();
							room.setBuildType(1);
							room.setRoomName(newRoomName);
							room.setRoomType(roomtype);
							room.setUsername(MicroSmartApplication.getInstance().getU_id());
							RequestParams params = new RequestParams("UTF-8");
							String appId = Constant.APPID;
							params.addQueryStringParameter("appId", appId);
							String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
							params.addQueryStringParameter("accessToken", tokeId);
							params.addQueryStringParameter("homeId", familyUid);
							params.addQueryStringParameter("roomName", newRoomName);
							params.addQueryStringParameter("roomType", roomtype + "");
							HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomSave,
									params);
							// Set right after the request is issued; the callback reads it when
							// the reply arrives.
							action = 4;
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						ToastUtil.showToast(context, R.string.check_alert);
					}
				}
			}
		});
	}

	/**
	 * 属性操作popiwindow
	 */
	protected void ShowRoompop(final RoomInfo roomInfo) {
		// Edit opens RoomEditActivity with the room, delete moves to the confirm dialog, cancel
		// just closes.
		View view = LayoutInflater.from(context).inflate(R.layout.roomedit_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.drawable.black_bg));
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		TextView roomName = (TextView) view.findViewById(R.id.roomName);
		if (!TextUtils.isEmpty(roomInfo.getRoomName())) {
			roomName.setText(roomInfo.getRoomName());
		}
		CommonButton roomedit = (CommonButton) view.findViewById(R.id.roomedit);
		roomedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(context, RoomEditActivity.class);
				intent.putExtra("roomInfo", roomInfo);
				startActivity(intent);
			}
		});
		CommonButton roomdelete = (CommonButton) view.findViewById(R.id.roomdelete);
		roomdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				showDelPop(roomInfo);
			}
		});
		CommonButton cancle = (CommonButton) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	protected void showDelPop(final RoomInfo roomInfo) {
		View view = LayoutInflater.from(context).inflate(R.layout.mainframe_deldevice_dialog, null);
		// This touch listener reads popupWindow when touched, so it dismisses the dialog created
		// just below.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent),
				R.style.gender_dialog);
		TextView promptTitle = (TextView) view.findViewById(R.id.title);
		promptTitle.setText(R.string.remind);
		promptTitle = (TextView) view.findViewById(R.id.delTip);
		promptTitle.setText(R.string.delRoomTip);
		TextView promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Stored in the field because the shared callback needs the uid to clean up
					// after the server confirms.
					delRoomUid = roomInfo.getRoomUid();
					RequestParams params = new RequestParams("UTF-8");
					String appId = Constant.APPID;
					params.addQueryStringParameter("appId", appId);
					String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
					params.addQueryStringParameter("accessToken", tokeId);
					params.addQueryStringParameter("roomId", delRoomUid + "");
					HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomDelete,
							params);

					action = 3;
				} catch (Exception e) {
					e.printStackTrace();
				}
				popupWindow.dismiss();
			}
		});
		// Shown centered only after all buttons are wired.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cross:
				addRoom.setVisibility(View.GONE);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				break;
			case R.id.ok:
				// Each wheel's current index is the number of rooms of that kind to create.
				int a = shi.getCurrentItem();
				int b = ting.getCurrentItem();
				int c = wei.getCurrentItem();
				int d = kitchen.getCurrentItem();
				int e = balcony.getCurrentItem();
				int f = passage.getCurrentItem();
				int i = a + b + c + d + e;
				try {
					int totalValue = a + b + c + d + e + f;
					list = new ArrayList<RoomInfo>();
					org.json.JSONArray array = new org.json.JSONArray();
					// The first room of a kind gets the plain preset name and later ones get j + 1
					// appended, e.g. roomname[4], roomname[4] + "2", roomname[4] + "3". roomType
					// is the preset index plus one, the same rule the add popup uses.
					for (int j = 0; j < a; j++) {
						JSONObject map = new JSONObject();
						if (j == 0) {
							map.put("roomName", roomname[4]);
						} else {
							map.put("roomName", roomname[4] + String.valueOf(j + 1));
						}
						map.put("roomType", "5");
						array.put(map);
						RoomInfo info = new RoomInfo();
						info.setBuildType(1);
						if (j == 0) {
							info.setRoomName(roomname[4]);
						} else {
							info.setRoomName(roomname[4] + String.valueOf(j + 1));
						}
						info.setRoomType(5);
						info.setUsername(MicroSmartApplication.getInstance().getU_id());
						info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
						list.add(info);
					}
					for (int j = 0; j < b; j++) {
						JSONObject map = new JSONObject();
						if (j == 0) {
							map.put("roomName", roomname[0]);
						} else {
							map.put("roomName", roomname[0] + String.valueOf(j + 1));
						}
						map.put("roomType", "1");
						array.put(map);
						RoomInfo info = new RoomInfo();
						info.setBuildType(1);
						if (j == 0) {
							info.setRoomName(roomname[0]);
						} else {
							info.setRoomName(roomname[0] + String.valueOf(j + 1));
						}
						info.setRoomType(1);
						info.setUsername(MicroSmartApplication.getInstance().getU_id());
						info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
						list.add(info);
					}
					for (int j = 0; j < c; j++) {
						JSONObject map = new JSONObject();
						if (j == 0) {
							map.put("roomName", roomname[5]);
						} else {
							map.put("roomName", roomname[5] + String.valueOf(j + 1));
						}
						map.put("roomType", "6");
						array.put(map);
						RoomInfo info = new RoomInfo();
						info.setBuildType(1);
						if (j == 0) {
							info.setRoomName(roomname[5]);
						} else {
							info.setRoomName(roomname[5] + String.valueOf(j + 1));
						}
						info.setRoomType(6);
						info.setUsername(MicroSmartApplication.getInstance().getU_id());
						info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
						list.add(info);
					}
					for (int j = 0; j < d; j++) {
						JSONObject map = new JSONObject();
						if (j == 0) {
							map.put("roomName", roomname[2]);
						} else {
							map.put("roomName", roomname[2] + String.valueOf(j + 1));
						}
						map.put("roomType", "3");
						array.put(map);
						RoomInfo info = new RoomInfo();
						info.setBuildType(1);
						if (j == 0) {
							info.setRoomName(roomname[2]);
						} else {
							info.setRoomName(roomname[2] + String.valueOf(j + 1));
						}
						info.setRoomType(3);
						info.setUsername(MicroSmartApplication.getInstance().getU_id());
						info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
						list.add(info);
					}
					for (int j = 0; j < e; j++) {
						JSONObject map = new JSONObject();
						if (j == 0) {
							map.put("roomName", roomname[11]);
						} else {
							map.put("roomName", roomname[11] + String.valueOf(j + 1));
						}
						map.put("roomType", "12");
						array.put(map);
						RoomInfo info = new RoomInfo();
						info.setBuildType(1);
						if (j == 0) {
							info.setRoomName(roomname[11]);
						} else {
							info.setRoomName(roomname[11] + String.valueOf(j + 1));
						}
						info.setRoomType(12);
						info.setUsername(MicroSmartApplication.getInstance().getU_id());
						info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
						list.add(info);
					}
					for (int j = 0; j < f; j++) {
						JSONObject map = new JSONObject();
						if (j == 0) {
							map.put("roomName", roomname[3]);
						} else {
							map.put("roomName", roomname[3] + String.valueOf(j + 1));
						}
						map.put("roomType", "4");
						array.put(map);
						RoomInfo info = new RoomInfo();
						info.setBuildType(1);
						if (j == 0) {
							info.setRoomName(roomname[3]);
						} else {
							info.setRoomName(roomname[3] + String.valueOf(j + 1));
						}
						info.setRoomType(4);
						info.setUsername(MicroSmartApplication.getInstance().getU_id());
						info.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
						list.add(info);
					}
					// The checks run after list is rebuilt, so a rejected choice replaces list but
					// sends nothing and leaves action unchanged.
					if (a == 0 && b == 0 && c == 0 && d == 0 && e == 0 && f == 0) {
						ToastUtil.showToast(context, getString(R.string.not_set_room));
						return;
					}

					// Six wheels of up to 5 could reach 30 rooms; more than 20 in total is refused
					// with a toast.
					if (totalValue > 20) {
						ToastUtil
								.showToast(context,
										getString(R.string.room_num_can_not_bigger_than_twenty));
						return;
					}
					RequestParams params = new RequestParams("UTF-8");
					String appId = Constant.APPID;
					params.addQueryStringParameter("appId", appId);
					String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
					params.addQueryStringParameter("accessToken", tokeId);
					params.addQueryStringParameter("homeId", familyUid);
					params.addQueryStringParameter("rooms", array.toString());
					HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack,
							getHomeRoomSaveBatch, params);
					// Marks the batch request so the reply takes the branch that assigns ids to
					// list.
					action = 1;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case R.id.set:
				addRoom.setVisibility(View.VISIBLE);
				mPullRefreshGridView.setVisibility(View.GONE);

				break;
			default:
				break;
		}
	}

	/**
	 * Reads the DAO on the calling thread and rebuilds roomInfos for familyUid; it also closes the
	 * batch panel and shows the grid, so any caller ends the add flow.
	 */
	public void refreshrooms() {
		roomInfos.clear();
		roomInfos = roomInfoDao.selRoomsByFamilyUid(familyUid);

		addRoom.setVisibility(View.GONE);
		mPullRefreshGridView.setVisibility(View.VISIBLE);
		// Same two trailing tiles as onResume, which click and long-click handling depend on.
		for (int i = 0; i < 2; i++) {
			RoomInfo info = new RoomInfo();
			info.setRoomNo(i + 1);
			roomInfos.add(info);
		}
		if (adapter == null) {
			adapter = new RoomDeviceAdapter((Activity) context, roomInfos);
			roomgridview.setAdapter(adapter);
		} else {
			adapter.setData(roomInfos);
		}
		if (mPullRefreshGridView != null && mPullRefreshGridView.isRefreshing()) {
			mPullRefreshGridView.setRefreshing(false);
		}
	}

	private void initViews() {
		initWheelsStyle();
	}

	private void initWheelsStyle() {
		initWheelStyle(shi);
		initWheelStyle(ting);
		initWheelStyle(wei);
		initWheelStyle(kitchen);
		initWheelStyle(balcony);
		initWheelStyle(passage);
	}

	/**
	 * Runs after initView, so its 10 visible items replace the 3 set there; it also adds the
	 * activity and passive coefficients and a coloured divider.
	 */
	private void initWheelStyle(AbstractWheelView wheel) {
		wheel.setCyclic(true);
		wheel.setVisibleItems(10);
		wheel.setActiveCoeff(0.8f);
		wheel.setPassiveCoeff(0.6f);
		wheel.setSelectionDivider(new ColorDrawable(getResources().getColor(R.color.greens)));
	}

	private void addChangingListener(final AbstractWheel wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			}
		});
	}

	@Override
	public void onChangeFamily(String familyuid) {
		// A null uid is ignored, keeping the current family and grid.
		if (familyuid != null) {
			familyUid = familyuid;
			refreshrooms();
		}
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Only pushes with a J object are forwarded; handler case 1 parses it.
		if (obj != null) {
			if (obj.has("J")) {
				Message message = new Message();
				message.what = 1;
				message.obj = obj;
				handler.sendMessage(message);
			}
		}
	}

	@Subscribe
	public void onEvent(DeviceStatusEvent event) {
		// A status change reloads directly on the delivering thread; sync finish is posted to
		// handler so the reload runs on handler's thread.
		if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_STATUS_CHANGE) {
			refreshrooms();
		}
		if (event.getEventType() == DeviceStatusEvent.EventType.TYPE_SYNC_FINISH) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					refreshrooms();
				}
			});
		}
	}

	@Override
	public void onRefreshRoom(String uid) {
		// Re-reads the family from the application before reloading, so a family switch made
		// elsewhere is picked up.
		familyUid = MicroSmartApplication.getInstance().getFamilyUid();
		refreshrooms();
	}

	@Override
	public void onDeviceNetStatus(String uid, int status) {
		// what is left at 0, so handler reloads the grid; status and uid are not used.
		Message message = new Message();
		message.arg1 = 0;
		handler.sendMessage(message);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreateView so no further callbacks reach this
		// fragment.
		CmdListenerManage.getInstance().removeRefreshRoomListener(this);
		CmdListenerManage.getInstance().removeDnListener(this);
		CmdListenerManage.getInstance().removeFcListener(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		EventBus.getDefault().unregister(this);
		EventHelper.unregisterEvent(this);
	}
}
