/*
 * Lets the user pick how many rooms of six kinds a home has, using six cyclic number wheels,
 * checks the total, and hands the counts to EditRoomNameActivity. initView styles and sizes the
 * wheels and loads the roomname string array. initData reads the familyUid extra and opens the
 * DAOs. The ok click expands each count into named RoomInfo objects kept in list. When the name
 * editor returns under request 1102, this screen reports 1104 and closes; getHomeRoomSaveCallBack
 * writes server ids onto list by position and stores the rooms, and the handler turns messages
 * into toasts or device status updates.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheelView;
import antistatic.spinnerwheel.WheelVerticalView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.CustomNumericWheelAdapter;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.EditRoomNameActivity;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_room)
public class SelectRoomActivity extends BaseActivity {

	private String delRoomUid;
	/**
	 * Gates the save callback: only when it is 1 are returned ids applied to list. The callback
	 * sets it back to 0 after a success with action 1, after unknown error codes and after
	 * failures.
	 */
	private int action = 0;
	/**
	 * Set to this in initView; the DAOs built in initData and every toast use it, so initView must
	 * run before initData.
	 */
	private Context context;
	@ViewInject(R.id.shi)
	WheelVerticalView shi;
	@ViewInject(R.id.ting)
	WheelVerticalView ting;
	@ViewInject(R.id.wei)
	WheelVerticalView wei;
	@ViewInject(R.id.kitchen)
	WheelVerticalView kitchen;
	@ViewInject(R.id.balcony)
	WheelVerticalView balcony;
	@ViewInject(R.id.passage)
	WheelVerticalView passage;
	private int phonewidth, phoneheight;
	/**
	 * Rooms built by the last ok click, in wheel order. The save callback pairs entry i with
	 * server id i, so the ids must come back in this same order.
	 */
	private List<RoomInfo> list;

	private RoomInfo room;
	@ViewInject(R.id.addRoom)
	private LinearLayout addRoom;// 添加新房间布局
	private String familyUid;
	@ViewInject(R.id.ok)
	private TextView ok;
	@ViewInject(R.id.tv_select)
	private TextView tvSelect;
	private RoomInfoDao roomInfoDao;
	/**
	 * Names from R.array.roomname. Each wheel uses one fixed index, and the room type it stores is
	 * that index plus one, so index 4 gives type 5 and index 11 gives type 12.
	 */
	private String[] roomname;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSceneInfoDao sceneInfoDao;
	private HostDeviceStatusDao deviceStatusDao;
	private static final String getHomeRoomSaveBatch = Constant.NEWWEB + Constant.GETHOMEROOMSAVEBATCH;

	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}

	@Override
	protected Object setRightId() {
		return "";
	}

	@Override
	protected String setTitle() {
		return getString(R.string.room_xuanze);
	}

	@Override
	public void initView() {
		context = this;
		// Styling runs first; the setCyclic and setVisibleItems calls below then replace its 10
		// visible items with 3, so swapping the order would leave the wheels showing 10 rows.
		initWheelsStyle();
		tvSelect.setVisibility(View.GONE);
		phonewidth = PhoneUtil.getViewWandH(this)[0];// 手机的宽
		phoneheight = PhoneUtil.getViewWandH(this)[1];// 手机的高
		// Each wheel is 150/640 of the screen width, in integer math; a 1080-pixel-wide screen
		// gives 1080*150/640 = 253 pixels. One params object is shared by all six wheels.
		LinearLayout.LayoutParams shiparams = new LinearLayout.LayoutParams((phonewidth * 150 / 640),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shiparams.gravity = Gravity.CENTER;

		context.getResources();
		shi.setLayoutParams(shiparams);
		shi.setCyclic(true);
		// The current item index is read back later as a room count. The starting positions give
		// 3, 2, 2, 1, 1, 1, a total of 10.
		shi.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		shi.setCurrentItem(3);
		shi.setVisibleItems(3);

		ting.setLayoutParams(shiparams);
		ting.setCyclic(true);
		ting.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		ting.setCurrentItem(2);
		ting.setVisibleItems(3);

		wei.setLayoutParams(shiparams);
		wei.setCyclic(true);
		wei.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		wei.setCurrentItem(2);
		wei.setVisibleItems(3);

		kitchen.setLayoutParams(shiparams);
		kitchen.setCyclic(true);
		kitchen.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		kitchen.setCurrentItem(1);
		kitchen.setVisibleItems(3);

		balcony.setLayoutParams(shiparams);
		balcony.setCyclic(true);
		balcony.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		balcony.setCurrentItem(1);
		balcony.setVisibleItems(3);

		passage.setLayoutParams(shiparams);
		passage.setCyclic(true);
		passage.setViewAdapter(new CustomNumericWheelAdapter(context, 0, 5));
		passage.setCurrentItem(1);
		passage.setVisibleItems(3);
		// Must be loaded before any ok click, since the loops index into it up to 11.
		roomname = context.getResources().getStringArray(R.array.roomname);

	}

	@Override
	protected void initData() {
		// Null if the caller passed no such extra; it is only forwarded to EditRoomNameActivity.
		familyUid = getIntent().getStringExtra("familyUid");
		roomInfoDao = new RoomInfoDao(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		sceneInfoDao = new HostSceneInfoDao(context);
		deviceStatusDao = new HostDeviceStatusDao(context);
	}

	@Event(value = { R.id.ok, R.id.addRoom })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:// 选好了
			// Each wheel's current index is used directly as the number of rooms of its kind.
			int a = shi.getCurrentItem();
			int b = ting.getCurrentItem();
			int c = wei.getCurrentItem();
			int d = kitchen.getCurrentItem();
			int e = balcony.getCurrentItem();
			int f = passage.getCurrentItem();
			// g is the total room count; f is added inside the try just below.
			int g = a + b + c + d + e;
			try {
				g = g + f;
				// A fresh list replaces the previous one on every click, so the save callback sees
				// only the rooms from the last click.
				list = new ArrayList<>();
				org.json.JSONArray jsonArray = new org.json.JSONArray();
				// Each loop names the first room with the bare name and later ones with the name
				// plus i+1, so a = 3 yields name, name2, name3. The same name and a matching type
				// go into both a JSON entry and a RoomInfo.
				for (int i = 0; i < a; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[4]);
					} else {
						map.put("roomName", roomname[4] + String.valueOf(i + 1));
					}
					map.put("roomType", "5");
					jsonArray.put(map);

					// Every RoomInfo carries build type 1 plus the user id and family uid taken
					// from the application singleton.
					RoomInfo room = new RoomInfo();
					room.setBuildType(1);
					if (i == 0) {
						room.setRoomName(roomname[4]);
					} else {
						room.setRoomName(roomname[4] + String.valueOf(i + 1));
					}
					room.setRoomType(5);
					room.setUsername(MicroSmartApplication.getInstance().getU_id());
					room.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
					list.add(room);
				}
				for (int i = 0; i < b; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[0]);
					} else {
						map.put("roomName", roomname[0] + String.valueOf(i + 1));
					}
					map.put("roomType", "1");
					jsonArray.put(map);

					RoomInfo room = new RoomInfo();
					room.setBuildType(1);
					if (i == 0) {
						room.setRoomName(roomname[0]);
					} else {
						room.setRoomName(roomname[0] + String.valueOf(i + 1));
					}
					room.setRoomType(1);
					room.setUsername(MicroSmartApplication.getInstance().getU_id());
					room.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
					list.add(room);
				}
				for (int i = 0; i < c; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[5]);
					} else {
						map.put("roomName", roomname[5] + String.valueOf(i + 1));
					}
					map.put("roomType", "6");
					jsonArray.put(map);

					RoomInfo room = new RoomInfo();
					room.setBuildType(1);
					if (i == 0) {
						room.setRoomName(roomname[5]);
					} else {
						room.setRoomName(roomname[5] + String.valueOf(i + 1));
					}
					room.setRoomType(6);
					room.setUsername(MicroSmartApplication.getInstance().getU_id());
					room.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
					list.add(room);
				}
				for (int i = 0; i < d; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[2]);
					} else {
						map.put("roomName", roomname[2] + String.valueOf(i + 1));
					}
					map.put("roomType", "3");
					jsonArray.put(map);

					RoomInfo room = new RoomInfo();
					room.setBuildType(1);
					if (i == 0) {
						room.setRoomName(roomname[2]);
					} else {
						room.setRoomName(roomname[2] + String.valueOf(i + 1));
					}
					room.setRoomType(3);
					room.setUsername(MicroSmartApplication.getInstance().getU_id());
					room.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
					list.add(room);
				}

				for (int i = 0; i < e; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[11]);
					} else {
						map.put("roomName", roomname[11] + String.valueOf(i + 1));
					}
					map.put("roomType", "12");
					jsonArray.put(map);

					RoomInfo room = new RoomInfo();
					room.setBuildType(1);
					if (i == 0) {
						room.setRoomName(roomname[11]);
					} else {
						room.setRoomName(roomname[11] + String.valueOf(i + 1));
					}
					room.setRoomType(12);
					room.setUsername(MicroSmartApplication.getInstance().getU_id());
					room.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
					list.add(room);
				}
				for (int i = 0; i < f; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[3]);
					} else {
						map.put("roomName", roomname[3] + String.valueOf(i + 1));
					}
					map.put("roomType", "4");
					jsonArray.put(map);

					RoomInfo room = new RoomInfo();
					room.setBuildType(1);
					if (i == 0) {
						room.setRoomName(roomname[3]);
					} else {
						room.setRoomName(roomname[3] + String.valueOf(i + 1));
					}
					room.setRoomType(4);
					room.setUsername(MicroSmartApplication.getInstance().getU_id());
					room.setFamilyUid(MicroSmartApplication.getInstance().getFamilyUid());
					list.add(room);
				}

				// All-zero counts and totals above 20 are rejected with a toast, and nothing is
				// launched. With the starting 3+2+2+1+1+1 = 10 the check passes.
				if (a == 0 && b == 0 && c == 0 && d == 0 && e == 0 && f == 0) {
					ToastUtil.showToast(context, getString(R.string.not_set_room));
				} else if (g > 20) { // 房间不能超过20个
					ToastUtil.showToast(context, getString(R.string.room_num_can_not_bigger_than_twenty));
				} else {
					// Only the six counts and familyUid travel to the editor; jsonArray and list
					// stay in this activity.
					Intent intent = new Intent(this, EditRoomNameActivity.class);
					intent.putExtra("familyUid", familyUid);
					intent.putExtra("a", a);
					intent.putExtra("b", b);
					intent.putExtra("c", c);
					intent.putExtra("d", d);
					intent.putExtra("e", e);
					intent.putExtra("f", f);
					// Request code 1102 is matched in onActivityResult.
					startActivityForResult(intent, 1102);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code from the editor, including a cancel, makes this screen report 1104 to
		// its own caller and close.
		if (requestCode == 1102) {
			setResult(1104);
			finish();
		}
	}

	// 添加房间
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		// Handles the batch room save reply. errorCode 0 with action 1 assigns ids and stores the
		// rooms. Codes 1122 and 1123 open RegisterErrorUtill pop-ups with 1 and 2, 1301 shows the
		// no-admin toast, and any other code posts message 2 for the fail toast.
		@Override
		public void successCallBack(JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				switch (errorCode) {
				case 0:
					JSONObject resultObj = result.getJSONObject("result");
					if (action == 1) {
						// 后台返回房间id分装成List后本地持久化
						try {

							// ids is read by position, so list entry i gets ids element i. If ids
							// is shorter, the lookup throws and the inner catch prints it; action
							// is still reset and the screen still finishes, without storing.
							JSONArray jsArray = resultObj.getJSONArray("ids");
							for (int i = 0; i < list.size(); i++) {
								RoomInfo r = list.get(i);
								String roomUid = jsArray.getString(i);
								r.setRoomUid(roomUid);
							}
							roomInfoDao.insRoomInfoes(list);
							// The message has what 0, which the handler treats as a no-op; arg1 is
							// not read there.
							Message msg = new Message();
							msg.arg1 = 0;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						action = 0;
						// Runs even when storing failed, closing the screen after any errorCode 0
						// reply with action 1.
						finish();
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
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					action = 0;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A network failure resets action and shows the generic fail toast.
		@Override
		public void failureCallBack(String result) {
			action = 0;
			ToastUtil.showToast(context, R.string.fail);

		}

	};

	private void initWheelsStyle() {
		initWheelStyle(shi);
		initWheelStyle(ting);
		initWheelStyle(wei);
		initWheelStyle(kitchen);
		initWheelStyle(balcony);
		initWheelStyle(passage);
	}

	/**
	 * Gives every wheel the same look: cyclic scrolling, active and passive coefficients of 0.8
	 * and 0.6, and a selection divider in the greens colour.
	 */
	private void initWheelStyle(AbstractWheelView mWheelStereo) {
		mWheelStereo.setCyclic(true);
		mWheelStereo.setVisibleItems(10);
		mWheelStereo.setActiveCoeff(0.8f);
		mWheelStereo.setPassiveCoeff(0.6f);
		mWheelStereo.setSelectionDivider(new ColorDrawable(getResources().getColor(R.color.greens)));
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity. what 0 does nothing, 1 updates a device's online status, and 2 shows the fail
	 * toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (handler != null) {
				switch (msg.what) {
				case 0:
					break;
				case 1:
					org.json.JSONObject json = (org.json.JSONObject) msg.obj;
					try {

						// Only a payload holding a J object is used. Its a, b and c fields go to
						// the DAO in the order c, a, b. A missing field throws and is caught
						// below.
						if (json.has("J")) {
							org.json.JSONObject json1 = json.getJSONObject("J");
							String hostmac = json1.getString("a");
							int wNo = json1.getInt("b");
							int j = json1.getInt("c");
							deviceStatusDao.upDeviceOnlineStatus(j, hostmac, wNo);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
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

}
