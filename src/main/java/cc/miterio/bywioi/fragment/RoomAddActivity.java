/*
 * Lets the user create a room in a family: a name is typed or picked from a grid of preset room
 * names, and the chosen grid position becomes the room type. Tapping the add button validates the
 * input and posts it to the save endpoint. The reply arrives in getHomeRoomSaveCallBack, which on
 * success stores the room locally with the returned id and posts a message to handler. Depending
 * on the flag extra, handler then either sets a result and finishes, or broadcasts to the
 * room-choice screen and finishes. The callback reads the room object built in onClick, so it
 * relies on onClick having run first.
 */
package cc.miterio.bywioi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.adapter.RoompopChoicePicAdapter;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RoomAddActivity extends BaseFragmentActivity {

	/**
	 * Save endpoint URL; it is called here without a roomId, while RoomEditActivity posts to the
	 * same URL with one.
	 */
	private static final String getHomeRoomSave = Constant.NEWWEB + Constant.GETHOMEROOMSAVE;// 新增改方法
	private RoompopChoicePicAdapter mAdapter;
	private CommonButton mBtnOK;// 添加房间

	/**
	 * Preset room names from R.array.roomname; index i matches grid position i and room type i +
	 * 1.
	 */
	private String[] roomname;
	private GridView mGridView;
	/**
	 * Room type chosen in the grid, as position + 1; 0 means nothing is picked yet, and onClick
	 * refuses to send in that case.
	 */
	private int roomtype = 0;
	/**
	 * Copy of roomname, used only for contains() checks that tell a preset name from one the user
	 * typed.
	 */
	private List<String> json = new ArrayList<String>();
	private EditText mETName;// 输入房间名
	/**
	 * Built in onClick, then completed by the success callback with the server id and familyUid
	 * before it is inserted into the database.
	 */
	private RoomInfo room;
	/**
	 * Family the room is added to; when the extra is missing, onClick falls back to the
	 * application's current family.
	 */
	private String familyUid;
	/**
	 * Picks the success path: 1 broadcasts to the room-choice screen, while any other value
	 * (default -1) sets a result and finishes.
	 */
	private int flag;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_room_add;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		familyUid = getIntent().getStringExtra("familyUid");
		flag = getIntent().getIntExtra("flag", -1);
		mGridView = (GridView) findViewById(R.id.gv_add_room);
		mETName = (EditText) findViewById(R.id.et_add_room_name);
		mBtnOK = (CommonButton) findViewById(R.id.btn_add_room);
		// initData must run before initState, because the grid click listener reads roomname and
		// json, which are filled there.
		initData();
		initState();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The DAO is created here, so the success callback can only store a room after initView
		// has run.
		roomInfoDao = new RoomInfoDao(this);
		roomname = getResources().getStringArray(R.array.roomname);

		for (int i = 0; i < roomname.length; i++) {
			json.add(roomname[i]);
		}
	}
	/**
	 * 初始化状态
	 */
	private void initState() {
		mAdapter = new RoompopChoicePicAdapter(this);
		mGridView.setAdapter(mAdapter);
		/** 加载title */
		findViewById(R.id.title_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content))
				.setText(R.string.xinjian);
		mBtnOK.setOnClickListener(this);

		// 编辑框 得到焦点的回调接口
		mETName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The cursor is hidden when a grid item is picked, and touching the field shows it
				// again; returning false lets the EditText still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mETName.setCursorVisible(true);// 再次点击显示光标
				}
				return false;
			}
		});
		mETName.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {// s输入的数据
				// Filters the whole text each time. setText is called only when something was
				// removed, and it re-enters this method: typing "Bed#" gives "Bed", the second
				// pass finds the text unchanged, and the recursion stops.
				cou = before + count;
				String editable = mETName.getText().toString();
				String str = stringFilter(editable);
				if (!editable.equals(str)) {
					mETName.setText(str);
				}

				// Puts the cursor at the end after a possible setText; cou then holds the current
				// length, which afterTextChanged compares with mMaxLenth.
				mETName.setSelection(mETName.length());
				cou = mETName.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {// s转换后的数据
				// Once the text exceeds mMaxLenth (24), deletes from index 24 up to the cursor,
				// which onTextChanged keeps at the end; a 26-character text is cut back to 24.
				if (cou > mMaxLenth) {
					selectionEnd = mETName.getSelectionEnd();
					s.delete(mMaxLenth, selectionEnd);
				}
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position 0 becomes room type 1, so roomtype is 0 only until the first pick.
				roomtype = position + 1;

				mETName.setCursorVisible(false);
				String NAME = mETName.getText().toString().trim();
				// A non-empty name is replaced by the tapped preset only when it is itself a
				// preset, so a custom name survives an icon change; an empty field always receives
				// the preset name.
				if (!TextUtils.isEmpty(NAME)) {
					if (json.contains(NAME)) {
						mETName.setText(roomname[position]);

						mETName.setSelection(roomname[position].length());
					}
					mAdapter.refresh(position);// 更新选中状态
				} else {
					mETName.setText(roomname[position]);
					mETName.setSelection(roomname[position].length());
					mAdapter.refresh(position);// 更新选中状态
				}

			}
		});

	}

	private RoomInfoDao roomInfoDao;

	private String newRoomName;

	/**
	 * Handles the save reply. errorCode 0 is success; 1122 and 1123 open RegisterErrorUtill popups
	 * with 1 and 2; any other code posts message 1, shown as a failure toast. An exception while
	 * reading the reply ends the method with no message.
	 */
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				if (errorCode == 0) {// 成功
					JSONObject resultObj = result.getJSONObject("result");
					room.setRoomUid(resultObj.getString("id"));
					room.setFamilyUid(familyUid);
					// The room is written to the local database only after the server has assigned
					// it an id.
					roomInfoDao.insRoomInfo(room);
					if(flag==1){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
					
				} else if (errorCode == 1122) {
					RegisterErrorUtill.showPop(RoomAddActivity.this, 1);
				} else if (errorCode == 1123) {
					RegisterErrorUtill.showPop(RoomAddActivity.this, 2);
				} else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void failureCallBack(String result) {
			// onDestroy sets handler to null, so a reply arriving after the activity is destroyed
			// posts nothing.
			if (handler == null)
				return;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created during activity construction, so it handles messages on the main thread, where
	 * finish and toasts run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Skips any message handled after onDestroy has cleared the field.
			if (handler == null)
				return;
			switch (msg.what) {
			case 0:
				// Result code 0xFF01 is handed to the activity that started this one for a result.
				setResult(0xFF01);
				finish();
				break;
			case 1:// 添加失败
				ToastUtil.showToast(RoomAddActivity.this, R.string.tianjia);
				break;
			case 2:
				// The intent's action string is "DeviceChooseRoomActivity", and its flag extra of
				// 1 goes to any receiver registered for that action.
				Intent intent=new Intent("DeviceChooseRoomActivity");
				intent.putExtra("flag", 1);
				BroadcastUtil.sendBroadcast(RoomAddActivity.this, intent);
				finish();
				break;	
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		} else
		if (v.getId() == R.id.btn_add_room) {
			// When getIsAdmin returns true for the target family, the noAdmin toast is shown and
			// no request is sent.
			if (DeviceTool.getIsAdmin(this,
					TextUtils.isEmpty(familyUid) ? MicroSmartApplication.getInstance().getFamilyUid() : familyUid)) {
				ToastUtil.showToast(RoomAddActivity.this, R.string.noAdmin);
				return;
			}

			// Checks run in this order: admin, empty name, no icon picked, then Utils.check with a
			// 24-character limit; the first failure shows its toast and returns.
			newRoomName = mETName.getText().toString().trim();
			if (TextUtils.isEmpty(newRoomName)) {
				ToastUtil.showToast(RoomAddActivity.this, R.string.name_null);
				return;
			}

			if (roomtype == 0) {
				ToastUtil.showToast(RoomAddActivity.this, R.string.roomImageIcon);
				return;
			}

			if (!Utils.check(newRoomName)||newRoomName.length()>24) {
				ToastUtil.showToast(RoomAddActivity.this, R.string.check_alert);
				return;
			}

			// The fallback family is stored in familyUid, so the success callback writes the same
			// id into the room.
			if (TextUtils.isEmpty(familyUid)) {
				familyUid = MicroSmartApplication.getInstance().getFamilyUid();
			}
			try {
				room = new RoomInfo();
				room.setBuildType(1);
				room.setRoomName(newRoomName);
				room.setRoomType(roomtype);
				room.setUsername(MicroSmartApplication.getInstance().getU_id());
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				params.addQueryStringParameter("accessToken", tokeId);
				params.addQueryStringParameter("homeId", familyUid);
				params.addQueryStringParameter("roomName", newRoomName);
				// roomtype is sent as a decimal string; for example, the third grid item is sent
				// as "3".
				params.addQueryStringParameter("roomType", roomtype+"");
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomSave, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 过滤特殊字符
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[#$￥&\\:*?<>|\"\n\t]";
		// Removes every character listed in the class (# $ ￥ & : * ? < > | double quote, newline,
		// tab); for example, "a:b*c" becomes "abc".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Removing queued messages and nulling handler makes the failure callback and
		// handleMessage skip their work after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Maximum name length enforced while typing; onClick checks the same 24 as its own literal.
	 */
	int mMaxLenth = 24;

}
