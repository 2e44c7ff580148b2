/*
 * Manages the rooms of one family. Six number wheels set how many rooms of six fixed types to
 * create, and a grid lists existing rooms with popups to add, rename or delete one. Add, rename
 * and delete each build a JSON command for the "t2" table, send it through a
 * MainFrameTableWriteAction, and record the pending operation in the action field. The tableWrite
 * callback then reads action to update the local RoomInfoDao and posts message 0, so the handler
 * opens FamilyManagerActivity and finishes. A room type chosen in a popup is kept in the shared
 * roomtype field, whose value n pairs with the name roomname[n-1].
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.AbstractWheelView;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.adapter.CustomNumericWheelAdapter;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.adapter.RoomDeviceAdapter;
import cc.miterio.bywioi.mainframe.adapter.RoompopChoicePicAdapter;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction.onTableWrite;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 房间管理
 */
public class MainFrameRoomActivity extends BaseFragmentActivity implements
		OnClickListener, onTableWrite {
	private static final String getHomeRoomSaveBatch = Constant.NEWWEB
			+ Constant.GETHOMEROOMSAVEBATCH;
	/**
	 * Six count wheels. In the bulk add, shi, ting, wei, kitchen, balcony and passage give the
	 * counts for room types 5, 1, 6, 3, 12 and 4, in that order.
	 */
	private WheelVerticalView ting, shi, wei, kitchen, balcony, passage;
	private TextView addRoomStyle;
	private LinearLayout addRoom;
	private ImageView title_back, title_more;
	private TextView title_content;
	private String newName, newfamilyUid;

	private GridView roomgridview;
	private String Uid;
	/**
	 * Rooms shown in the grid. Both click handlers treat its last position as the add entry, so
	 * its size must match the grid's item count.
	 */
	private List<RoomInfo> roomInfos;
	private WifiDevices wifiDevice;
	/**
	 * Screen size from PhoneUtil. Popup and wheel sizes scale these against a 640-wide and
	 * 1080-high baseline.
	 */
	private int phonewidth, phoneheight;
	private PopupWindow popupWindow;
	/**
	 * Type of the room being added or edited, starting at 1 and set by the icon grids. A type n
	 * takes its default name from roomname[n-1], so type 5 is named roomname[4].
	 */
	private int roomtype = 0;
	private String[] roomname;
	/**
	 * Trimmed name from the last confirmed popup, read again by tableWrite when a rename succeeds.
	 */
	private String newRoomName;
	private RoomDeviceAdapter adapter;
	private RoomInfoDao roomInfoDao;
	/**
	 * Room waiting for an add to complete; its room number is filled in from the reply in
	 * tableWrite.
	 */
	private RoomInfo room;
	/**
	 * Room waiting for a rename to complete; tableWrite replaces its stored row.
	 */
	private RoomInfo editRoom;

	private Context context;
	private FamilyInfoDao familyInfoDao;
	private MainFrameTableWriteAction writeAction;

	/**
	 * Rooms built by the bulk-add button, in wheel order. The replies match IDs to these entries
	 * by index.
	 */
	private List<RoomInfo> list;

	private TextView tvOver;

	private String tokeId;
	private int delRoomNo = 0;// 删除的房间ID

	/**
	 * 0没有任何操作，
	 * 
	 * 1添加房间，
	 * 
	 * 2编辑房间，
	 * 
	 * 3删除房间，4添加单个房间
	 */
	private int action = 0;

	/**
	 * Message 0 opens the family manager and closes this screen. The null test stops any work once
	 * onDestroy has cleared the field.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler != null) {
				switch (msg.what) {

				case 0:

					Intent intent1 = new Intent(MainFrameRoomActivity.this,
							FamilyManagerActivity.class);
					startActivity(intent1);
					finish();

					break;

				}
			}
		}

	};

	/**
	 * Handles the reply to a batch room save. On errorCode 0 while action is 1, it gives each
	 * built room its server id and stores the list.
	 */
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
				case 0:
					JSONObject object = result.getJSONObject("result");
					if (action == 1) {
						try {
							// The "ids" array must follow the same order as list and hold at least
							// list.size() entries. A shorter array throws before insRoomInfoes
							// runs, so nothing is stored.
							JSONArray array = object.getJSONArray("ids");
							for (int i = 0; i < list.size(); i++) {
								RoomInfo info = list.get(i);
								String roomUid = array.getString(i);
								info.setRoomUid(roomUid);
							}
							roomInfoDao.insRoomInfoes(list);
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
						action = 0;
					}
					break;
				// Codes 1122 and 1123 map to RegisterErrorUtill popup variants 1 and 2.
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			// Resetting action keeps a later reply from being applied to this failed operation.
			action = 0;
			ToastUtil.showToast(context, R.string.fail);
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.mainframe_room;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;

		Intent getIntent = getIntent();
		// 房屋名称
		newName = getIntent.getExtras().getString("NewName");

		// 家庭ID
		newfamilyUid = getIntent.getExtras().getString("NewfamilyUid");

		phonewidth = PhoneUtil.getViewWandH(this)[0];
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		roomname = getResources().getStringArray(R.array.roomname);

		roomInfoDao = new RoomInfoDao(context);
		familyInfoDao = new FamilyInfoDao(context);

		// Registering this activity routes each result of writeAction.tableWrite into the
		// tableWrite method below.
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		roomname = context.getResources().getStringArray(R.array.roomname);

		tokeId = MicroSmartApplication.getInstance().getAccessToken(2);

		initLayout();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.room);
		// All six wheels share one width of 150/640 of the screen. For a 1080-pixel-wide screen
		// that is 1080 * 150 / 640 = 253 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				phonewidth * 150 / 640, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		Resources res = context.getResources();
		PhoneTool.obtainResolution(context);
		String sec = res.getString(R.string.sec);

		shi = (WheelVerticalView) findViewById(R.id.shi);
		shi.setLayoutParams(params);
		shi.setCyclic(true);
		shi.setViewAdapter(new CustomNumericWheelAdapter(this, 0, 5));
		// The starting positions 3, 2, 2, 1, 1, 1 add up to 10. That passes both the empty check
		// and the limit of 20 in onClick.
		shi.setCurrentItem(3);
		// The visible count set here does not last: initViews runs after initLayout, and
		// initWheelStyle changes it to 10.
		shi.setVisibleItems(3);

		ting = (WheelVerticalView) findViewById(R.id.ting);
		ting.setLayoutParams(params);
		ting.setCyclic(true);
		ting.setViewAdapter(new CustomNumericWheelAdapter(this, 0, 5));
		ting.setCurrentItem(2);
		ting.setVisibleItems(3);

		wei = (WheelVerticalView) findViewById(R.id.wei);
		wei.setLayoutParams(params);
		wei.setCyclic(true);
		wei.setViewAdapter(new CustomNumericWheelAdapter(this, 0, 5));
		wei.setCurrentItem(2);
		wei.setVisibleItems(3);

		kitchen = (WheelVerticalView) findViewById(R.id.kitchen);
		kitchen.setLayoutParams(params);
		kitchen.setCyclic(true);
		kitchen.setViewAdapter(new CustomNumericWheelAdapter(this, 0, 5));
		kitchen.setCurrentItem(1);
		kitchen.setVisibleItems(3);

		balcony = (WheelVerticalView) findViewById(R.id.balcony);
		balcony.setLayoutParams(params);
		balcony.setCyclic(true);
		balcony.setViewAdapter(new CustomNumericWheelAdapter(this, 0, 5));
		balcony.setCurrentItem(1);
		balcony.setVisibleItems(3);

		passage = (WheelVerticalView) findViewById(R.id.passage);
		passage.setLayoutParams(params);
		passage.setCyclic(true);
		passage.setViewAdapter(new CustomNumericWheelAdapter(this, 0, 5));
		passage.setCurrentItem(1);
		passage.setVisibleItems(3);

		addRoomStyle = (TextView) findViewById(R.id.addRoomStyle);
		addRoomStyle.setOnClickListener(this);

		tvOver = (TextView) findViewById(R.id.tvOver);
		tvOver.setOnClickListener(this);

		addRoom = (LinearLayout) findViewById(R.id.addRoom);
		roomgridview = (GridView) findViewById(R.id.roomgridview);

		// 单击
		roomgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Any position but the last opens that room's device screen, passing the RoomInfo
				// as a Serializable. The last position opens the add popup instead.
				if (position != roomInfos.size() - 1) {
					Intent intent = new Intent(context,
							MainFrameRoomDeviceActivity.class);
					intent.putExtra("roomInfo", (Serializable) roomInfos
							.get(position));
					intent.putExtra("wifiDevice", wifiDevice);
					startActivity(intent);
				} else {
					showAddRoomPop();
				}

			}
		});

		// 长按
		roomgridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The add entry at the last position gets no edit menu.
				if (position != roomInfos.size() - 1) {
					ShowRoompop(roomInfos.get(position));
				}

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	/**
	 * Shows the add-room popup. The user picks an icon, which fills in a default name, edits the
	 * name, then confirms to send an "Add" command for one room.
	 */
	protected void showAddRoomPop() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.roomadd_pop, null);

		// 实例化popup
		popupWindow = null;

		// The popup fills the screen, so every touch outside the inner panel lands on its root
		// view.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow,
				getResources().getDrawable(R.color.transparent),
				R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 设置允许在外点击消失
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;

			}
		});
		LinearLayout poplinearlayout = (LinearLayout) view
				.findViewById(R.id.poplinearlayout);
		// The inner panel is 500/640 of the screen wide, for example 1080 * 500 / 640 = 843
		// pixels.
		int width = phonewidth * 500 / 640;
		int height = phoneheight * 780 / 1080;
		// 中间LinearLayout的布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT);
		poplinearlayout.setLayoutParams(params);
		// 姓名编辑框
		final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);
		// 图标选择
		GridView roomicongridview = (GridView) view
				.findViewById(R.id.roomicongridview);
		roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
		// 设置Adapter
		final RoompopChoicePicAdapter adapter = new RoompopChoicePicAdapter(
				(Activity) context);
		roomicongridview.setAdapter(adapter);
		// 单击
		roomicongridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 缓存房间类型
				roomtype = position + 1;
				nameedit.setText(roomname[position]);
				nameedit.setSelection((roomname[position]).length());
				adapter.refresh(position);
			}
		});
		// 取消
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// 编辑是否完成
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newRoomName = nameedit.getText().toString().trim();
				// A name that is empty after trimming keeps the popup open and shows a toast.
				if (TextUtils.isEmpty(newRoomName)) {
					ToastUtil.showToast(context, R.string.name_null);
				} else {

					popupWindow.dismiss();

					try {
						// The room is built before the command is sent. tableWrite later gives it
						// the first entry of the reply's "IDs" array and inserts it.
						room = new RoomInfo();
						room.setBuildType(1);
						room.setRoomName(newRoomName);
						room.setRoomType(roomtype);
						room.setMasterDevUid(Uid);
						room.setUsername(MicroSmartApplication.getInstance()
								.getU_id());

						// The command holds a single data entry: key "3" carries the name and key
						// "5" the type. It is wrapped with the operation "Add" and a timestamp,
						// and the same timestamp is also passed to tableWrite.
						org.json.JSONArray array = new org.json.JSONArray();
						org.json.JSONObject map = new org.json.JSONObject();
						map.put("N", 8);
						map.put("2", 1);
						map.put("3", newRoomName);
						map.put("5", roomtype);

						array.put(map);

						org.json.JSONObject obj = new org.json.JSONObject();
						obj.put("O", "Add");
						String timeStmap = DateUtil.getTimeStamp();
						obj.put("Timestamp", timeStmap);
						obj.put("Data", array);
						String ss = CmdManager.deviceProperty("t2",
								obj.toString());

						writeAction.tableWrite(Uid, "t2", timeStmap, ss);
						// Action 4 tells the callback to finish a single-room add.
						action = 4;

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Shows the edit menu for a long-pressed room. Rename and delete first close this popup and
	 * then open their own, which takes over the popupWindow field.
	 */
	protected void ShowRoompop(final RoomInfo roomInfo) {
		View view = LayoutInflater.from(this).inflate(R.layout.roomedit_pop,
				null);
		// 实例化popup
		popupWindow = null;
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow,
				getResources().getDrawable(R.color.transparent),
				R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 设置允许在外点击消失
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					// 关闭PopupWindow
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;

			}
		});

		// 编辑房间名称
		TextView roomedit = (TextView) view.findViewById(R.id.roomedit);
		roomedit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关闭PopupWindow
				popupWindow.dismiss();
				showModifypop(roomInfo);
			}
		});
		// 删除房间
		TextView roomdelete = (TextView) view.findViewById(R.id.roomdelete);
		roomdelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				showDelPop(roomInfo);

			}
		});
		// 取消
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Asks for confirmation, then sends a "Del" command that identifies the room only by its
	 * number under key "1".
	 */
	protected void showDelPop(final RoomInfo roomInfo) {
		PromptPopUtil.getInstance().showDelTipWindow(
				context,
				getString(R.string.remind),
				getString(R.string.delRoomTip),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						PromptPopUtil.getInstance().dismissPop();

						try {
							// The number is saved first, so that tableWrite can delete the
							// matching local row when action is 3.
							delRoomNo = roomInfo.getRoomNo();

							org.json.JSONArray array = new org.json.JSONArray();
							org.json.JSONObject map = new org.json.JSONObject();
							map.put("N", 8);
							map.put("1", roomInfo.getRoomNo());

							array.put(map);

							org.json.JSONObject obj = new org.json.JSONObject();
							obj.put("O", "Del");
							String timeStmap = DateUtil.getTimeStamp();
							obj.put("Timestamp", timeStmap);
							obj.put("Data", array);
							String ss = CmdManager.deviceProperty("t2",
									obj.toString());

							writeAction.tableWrite(Uid, "t2", timeStmap, ss);
							action = 3;

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Shows the rename popup, filled in with the room's current name and icon. On confirm it sends
	 * a "Mod" command carrying the room number, the new name and the type.
	 */
	protected void showModifypop(final RoomInfo roomInfo) {
		View view = LayoutInflater.from(this).inflate(R.layout.roommodify_pop,
				null);
		// 实例化popup
		popupWindow = null;
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow,
				getResources().getDrawable(R.color.transparent),
				R.style.gender_dialog);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 设置允许在外点击消失
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					// 关闭PopupWindow
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;

			}
		});
		LinearLayout poplinearlayout = (LinearLayout) view
				.findViewById(R.id.poplinearlayout);
		// 调整宽度适配各种机型
		int width = phonewidth * 500 / 640;
		int height = phoneheight * 780 / 1080;
		// 中间LinearLayout的布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT);
		poplinearlayout.setLayoutParams(params);

		// 姓名编辑框
		final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);
		// The field is only filled in when the room has a name, so an empty name leaves it blank.
		if (!TextUtils.isEmpty(roomInfo.getRoomName())) {
			nameedit.setText(roomInfo.getRoomName());
			nameedit.setSelection((roomInfo.getRoomName()).length());
		}
		// 图标选择
		GridView roomicongridview = (GridView) view
				.findViewById(R.id.roomicongridview);
		roomicongridview.setVerticalSpacing(phonewidth * 20 / 640);
		// 设置Adapter
		final RoompopChoicePicAdapter adapter = new RoompopChoicePicAdapter(
				(Activity) context);
		roomicongridview.setAdapter(adapter);
		// 缓存房间类型
		roomtype = roomInfo.getRoomType();
		// 位置
		adapter.refresh(roomInfo.getRoomType() - 1);

		// 单击
		roomicongridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 缓存房间类型
				roomtype = position + 1;
				nameedit.setText(roomname[position]);
				nameedit.setSelection((roomname[position]).length());
				adapter.refresh(position);
			}
		});
		// 取消
		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// 编辑是否完成
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newRoomName = nameedit.getText().toString().trim();
				if (TextUtils.isEmpty(newRoomName)) {
					ToastUtil.showToast(context, R.string.name_null);
				} else {

					popupWindow.dismiss();
					try {

						org.json.JSONArray array = new org.json.JSONArray();
						org.json.JSONObject map = new org.json.JSONObject();
						map.put("N", 8);
						// Unlike the Add command, Mod names the room to change by its number under
						// key "1".
						map.put("1", roomInfo.getRoomNo());
						map.put("2", 1);
						map.put("3", newRoomName);
						map.put("5", roomtype);

						array.put(map);

						org.json.JSONObject obj = new org.json.JSONObject();
						obj.put("O", "Mod");
						String timeStmap = DateUtil.getTimeStamp();
						obj.put("Timestamp", timeStmap);
						obj.put("Data", array);
						String ss = CmdManager.deviceProperty("t2",
								obj.toString());

						writeAction.tableWrite(Uid, "t2", timeStmap, ss);
						// The callback reads editRoom together with newRoomName and roomtype,
						// which were set when confirm was pressed.
						action = 2;
						editRoom = roomInfo;

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * The base class sees each click first. Back only closes this screen, while the finish button
	 * opens the family manager the same way handler message 0 does.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tvOver:
			Intent intent1 = new Intent(MainFrameRoomActivity.this,
					FamilyManagerActivity.class);
			startActivity(intent1);
			finish();
			break;

		// Bulk add: reads the six wheel counts, builds one RoomInfo per room in the fixed order of
		// types 5, 1, 6, 3, 12, 4, then hands the counts to EditRoomNameActivity.
		case R.id.addRoomStyle:// 添加房间布局
			int roomCountType5 = shi.getCurrentItem();
			int roomCountType1 = ting.getCurrentItem();
			int roomCountType6 = wei.getCurrentItem();
			int roomCountType3 = kitchen.getCurrentItem();
			int roomCountType12 = balcony.getCurrentItem();
			int roomCountType4 = passage.getCurrentItem();

			try {
				// With the default wheels, all is 3 + 2 + 2 + 1 + 1 + 1 = 10.
				int all = roomCountType5 + roomCountType1 + roomCountType6
						+ roomCountType3 + roomCountType12 + roomCountType4;

				// The list is rebuilt on every press, so no rooms from an earlier press are kept.
				list = new ArrayList<RoomInfo>();

				org.json.JSONArray array = new org.json.JSONArray();
				// The first room of a type takes the plain name and later ones add the number i +
				// 1. A count of 3 gives roomname[4], roomname[4] + "2" and roomname[4] + "3".
				for (int i = 0; i < roomCountType5; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[4]);
					} else {
						map.put("roomName", roomname[4] + String.valueOf(i + 1));
					}
					map.put("roomType", "5");

					array.put(map);

					RoomInfo info = new RoomInfo();
					info.setBuildType(1);
					if (i == 0) {
						info.setRoomName(roomname[4]);
					} else {
						info.setRoomName(roomname[4] + String.valueOf(i + 1));
					}
					info.setRoomType(5);
					info.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					info.setFamilyUid(newfamilyUid);
					list.add(info);

				}

				for (int i = 0; i < roomCountType1; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[0]);
					} else {
						map.put("roomName", roomname[0] + String.valueOf(i + 1));
					}
					map.put("roomType", "1");

					array.put(map);

					RoomInfo info = new RoomInfo();
					info.setBuildType(1);
					if (i == 0) {
						info.setRoomName(roomname[0]);
					} else {
						info.setRoomName(roomname[0] + String.valueOf(i + 1));
					}
					info.setRoomType(1);
					info.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					info.setFamilyUid(newfamilyUid);
					list.add(info);

				}

				for (int i = 0; i < roomCountType6; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[5]);
					} else {
						map.put("roomName", roomname[5] + String.valueOf(i + 1));
					}
					map.put("roomType", "6");

					array.put(map);

					RoomInfo info = new RoomInfo();
					info.setBuildType(1);
					if (i == 0) {
						info.setRoomName(roomname[5]);
					} else {
						info.setRoomName(roomname[5] + String.valueOf(i + 1));
					}
					info.setRoomType(6);
					info.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					info.setFamilyUid(newfamilyUid);
					list.add(info);

				}

				for (int i = 0; i < roomCountType3; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[2]);
					} else {
						map.put("roomName", roomname[2] + String.valueOf(i + 1));
					}
					map.put("roomType", "3");

					array.put(map);

					RoomInfo info = new RoomInfo();
					info.setBuildType(1);
					if (i == 0) {
						info.setRoomName(roomname[2]);
					} else {
						info.setRoomName(roomname[2] + String.valueOf(i + 1));
					}
					info.setRoomType(3);
					info.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					info.setFamilyUid(newfamilyUid);
					list.add(info);

				}

				for (int i = 0; i < roomCountType12; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[11]);
					} else {
						map.put("roomName", roomname[11]
								+ String.valueOf(i + 1));
					}
					map.put("roomType", "12");

					array.put(map);

					RoomInfo info = new RoomInfo();
					info.setBuildType(1);
					if (i == 0) {
						info.setRoomName(roomname[11]);
					} else {
						info.setRoomName(roomname[11] + String.valueOf(i + 1));
					}
					info.setRoomType(12);
					info.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					info.setFamilyUid(newfamilyUid);
					list.add(info);

				}

				for (int i = 0; i < roomCountType4; i++) {
					org.json.JSONObject map = new org.json.JSONObject();
					if (i == 0) {
						map.put("roomName", roomname[3]);
					} else {
						map.put("roomName", roomname[3] + String.valueOf(i + 1));
					}
					map.put("roomType", "4");
					array.put(map);

					RoomInfo info = new RoomInfo();
					info.setBuildType(1);
					if (i == 0) {
						info.setRoomName(roomname[3]);
					} else {
						info.setRoomName(roomname[3] + String.valueOf(i + 1));
					}
					info.setRoomType(4);
					info.setUsername(MicroSmartApplication.getInstance()
							.getU_id());
					info.setFamilyUid(newfamilyUid);
					list.add(info);
				}

				// The checks run after the list is built. If every count is zero or the total is
				// over 20, a toast is shown and nothing is started.
				if (roomCountType5 == 0 && roomCountType1 == 0
						&& roomCountType6 == 0 && roomCountType3 == 0
						&& roomCountType12 == 0 && roomCountType4 == 0) {
					ToastUtil.showToast(context, R.string.unSetRoom);
				} else if (all > 20) {
					ToastUtil.showToast(context, R.string.roomsLimit);
				} else {
					// Extras "a" to "f" carry the counts for types 5, 1, 6, 3, 12 and 4, in wheel
					// order.
					Intent intent = new Intent(this,
							EditRoomNameActivity.class);
					intent.putExtra("familyUid", newfamilyUid);
					intent.putExtra("a", roomCountType5);
					intent.putExtra("b", roomCountType1);
					intent.putExtra("c", roomCountType6);
					intent.putExtra("d", roomCountType3);
					intent.putExtra("e", roomCountType12);
					intent.putExtra("f", roomCountType4);
					intent.putExtra("type", 1);
					startActivity(intent);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Finishes the write action and drops pending handler messages. Clearing the handler field
	 * also stops any message already being handled from opening another screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (writeAction != null) {
			writeAction.mFinish();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Result of a table write. Status 0 on this activity's device applies the pending operation to
	 * the local database and then opens the family manager. Any other case posts message 1. Action
	 * is always reset to 0.
	 */
	@Override
	public void tableWrite(int status, String devUId, org.json.JSONObject json) {

		// Results with no JSON, or from another device uid, are treated as failures.
		if (json != null && devUId.equals(Uid)) {

			if (status == 0) {

				if (action == 1) {
					try {

						// The room numbers in "IDs" are matched to list by index. An array shorter
						// than list throws before insRoomInfoes runs, so no rooms are stored.
						org.json.JSONArray array = json.getJSONArray("IDs");
						for (int i = 0; i < list.size(); i++) {
							RoomInfo info = list.get(i);
							int roomNo = array.getInt(i);
							info.setRoomNo(roomNo);
						}

						roomInfoDao.insRoomInfoes(list);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (action == 2) {
					// The edited room's row is replaced by its room number and Uid, and uses
					// the name and type captured when confirm was pressed.
					roomInfoDao.delRoomInfoByRoomNo(editRoom.getRoomNo(), Uid);
					editRoom.setRoomName(newRoomName);
					editRoom.setRoomType(roomtype);
					roomInfoDao.insRoomInfo(editRoom);
				} else if (action == 3) {
					// Uses the number saved in showDelPop together with the device uid to find the
					// row.
					roomInfoDao.delRoomInfoByRoomNo(delRoomNo, Uid);
				} else if (action == 4) {
					try {
						org.json.JSONArray array = json.getJSONArray("IDs");
						// A single add expects its new room number as the first entry of "IDs".
						room.setRoomNo(array.getInt(0));
						roomInfoDao.insRoomInfo(room);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Every successful result, whatever the action, ends by posting message 0.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				action = 0;

			} else {

				// On a non-zero status, message 1 is posted and the pending operation is dropped
				// without any database change.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				action = 0;
			}

		} else {

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			action = 0;
		}
	}

	private void initViews() {
		// 滚轮样式初始化
		initWheelsStyle();

	}

	@SuppressWarnings("unused")
	private void initWheelsStyle() {
		initWheelStyle(shi);
		initWheelStyle(ting);
		initWheelStyle(wei);

		initWheelStyle(kitchen);
		initWheelStyle(balcony);
		initWheelStyle(passage);

	}

	@SuppressWarnings("unused")
	private void initWheelStyle(AbstractWheelView pWheel) {
		pWheel.setCyclic(true);
		pWheel.setVisibleItems(10);
		pWheel.setActiveCoeff(0.8f);
		pWheel.setPassiveCoeff(0.6f);
		ColorDrawable topColor = new ColorDrawable(getResources().getColor(
				R.color.greens));
		pWheel.setSelectionDivider(topColor);
	}

	/**
	 * The listener body is empty, so registering it does not change any state.
	 */
	private void addChangingListener(final AbstractWheel pWheel,
			final String label) {
		pWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(final AbstractWheel wheel, final int oldValue,
					final int newValue) {
			}
		});
	}

}
