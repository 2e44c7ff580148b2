/*
 * Lets the user rename an existing room, change its icon type, or delete it. The RoomInfo passed
 * in the roomInfo extra seeds the name field and the selected grid icon. The OK button validates
 * the input and posts the new name and type to the save endpoint; getHomeRoomSaveCallBack then
 * updates the local room row. Deletion goes through a confirmation popup built in showDelPop, and
 * getHomeRoomDeleteCallBack clears the room from devices, the room table and scenes before opening
 * MainActivity. newRoomName and delRoomUid are set before each request and read by the matching
 * callback.
 */
package cc.miterio.bywioi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.adapter.RoompopChoicePicAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSceneInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RoomEditActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String getHomeRoomSave = Constant.NEWWEB
			+ Constant.GETHOMEROOMSAVE;// 新增改方法
	private static final String getHomeRoomDelete = Constant.NEWWEB
			+ Constant.GETHOMEROOMDELETE;// 删除房间

	private TextView tvName;
	private EditText roomName, roomNameAdd;
	private ImageView img_del, title_more, title_back;
	private TextView  title_content;

	private CommonButton ok;
	private GridView roomicongridview;
	private RoompopChoicePicAdapter adapter;

	private Context context;
	private RoomInfo roomInfo;
	private RoomInfoDao roomInfoDao;
	/**
	 * Seeded from roomInfo and replaced by position + 1 on each grid tap; it is sent as-is on save
	 * and written locally on success.
	 */
	private int roomtype = 0;
	private String[] roomname;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSceneInfoDao sceneInfoDao;
	/**
	 * Copy of the preset names, used to decide whether a grid tap may overwrite the name field.
	 */
	private List<String> json = new ArrayList<String>();
	/**
	 * 删除房间弹框
	 */
	private PopupWindow popupWindow;

	@Override
	protected int getContentViewID() {
		return R.layout.room_edit;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		AppManager.getAppManager().addActivity(this);

		context = this;
		// May be null when the extra is missing; initLayout pre-fills the name and icon only when
		// it is set.
		roomInfo = (RoomInfo) getIntent().getSerializableExtra("roomInfo");

		roomname = getResources().getStringArray(R.array.roomname);

		hostSubDevInfoDao = new HostSubDevInfoDao(context);

		sceneInfoDao = new HostSceneInfoDao(context);
		for (int i = 0; i < roomname.length; i++) {
			json.add(roomname[i]);
		}
		roomInfoDao = new RoomInfoDao(context);

		// Runs last, because its listeners and pre-fill read roomname, json and the DAOs created
		// above.
		initLayout();

	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.rename_room);

		img_del = (ImageView) findViewById(R.id.img_del);
		img_del.setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.tv_name);

		roomNameAdd = (EditText) findViewById(R.id.roomNameAdd);
		roomName = (EditText) findViewById(R.id.roomName);

		// 得到焦点的回调接口
		roomName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The cursor is hidden when an icon is tapped and shown again on touch; returning
				// false keeps normal EditText handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					roomName.setCursorVisible(true);// 再次点击显示光标
				}
				return false;
			}
		});
		// All three callbacks are empty, so typed text is neither filtered nor trimmed here; the
		// length is checked only when OK is tapped.
		roomName.addTextChangedListener(new TextWatcher() {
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

		ok = (CommonButton) findViewById(R.id.ok);
		ok.setOnClickListener(this);

		roomicongridview = (GridView) findViewById(R.id.roomicongridview);
		adapter = new RoompopChoicePicAdapter(RoomEditActivity.this);
		roomicongridview.setAdapter(adapter);
		if (roomInfo != null) {
			roomName.setText(roomInfo.getRoomName());
			roomtype = roomInfo.getRoomType();

			// Room types start at 1 and grid positions at 0, so stored type 3 highlights position
			// 2.
			adapter.refresh(roomInfo.getRoomType() - 1);
		}

		roomicongridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an icon changes the type even when the name stays as typed.
				roomtype = position + 1;

				roomName.setCursorVisible(false);
				String NAME = roomName.getText().toString().trim();
				// A non-empty custom name is kept; only a preset name or an empty field is
				// replaced by the tapped preset.
				if (!TextUtils.isEmpty(NAME)) {
					if (json.contains(NAME)) {
						roomName.setText(roomname[position]);

						roomName.setSelection(roomname[position].length());
					}
					adapter.refresh(position);// 更新选中状态
				} else {
					roomName.setText(roomname[position]);
					roomName.setSelection(roomname[position].length());
					adapter.refresh(position);// 更新选中状态
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every click before the view id chooses the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok:
			try {
				
				// The admin check here uses the application's current family, not the family
				// stored in roomInfo.
				if (DeviceTool.getIsAdmin(context,
						MicroSmartApplication.getInstance().getFamilyUid())) {
					ToastUtil.showToast(context, R.string.noAdmin);
					return;
				}
				newRoomName = roomName.getText().toString().trim();
				if (TextUtils.isEmpty(newRoomName)) {
					ToastUtil.showToast(context, R.string.name_null);
					return;
				}
				// Same Utils.check rule and 24-character limit as when adding a room.
				if (!Utils.check(newRoomName)||newRoomName.length()>24) {
					ToastUtil.showToast(context, R.string.check_alert);
					return;
				}
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
				params.addQueryStringParameter("accessToken", tokeId);
				// Unlike the add screen, this request includes roomId, taken from roomInfo
				// together with its family id; if roomInfo is null, the call throws, the catch
				// prints it, and nothing is sent.
				params.addQueryStringParameter("homeId", roomInfo.getFamilyUid());
				params.addQueryStringParameter("roomId", roomInfo.getRoomUid()+"");
				params.addQueryStringParameter("roomName", newRoomName);
				params.addQueryStringParameter("roomType", roomtype+"");
				HttpRequest.getInstance().sendPostRequest(getHomeRoomSaveCallBack, getHomeRoomSave, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.img_del:
			// img_del empties the name field.
			roomName.setText("");
			roomName.findFocus();
			break;

		case R.id.title_back:
			finish();
			break;
		case R.id.title_more:
			showDelPop();
			break;
		}
	}
	private String newRoomName;
	/**
	 * 新增改接口回调
	 */
	BaseRequestCallBack<JSONObject> getHomeRoomSaveCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				switch (errorCode) {
				case 0:
					// On success, the local row keyed by the room uid receives the type and name
					// read from the fields that onClick set.
					roomInfoDao.updRoom(roomtype,
							newRoomName, roomInfo.getRoomUid());
					RoomEditActivity.this.finish();
					break;
				// 1122 and 1123 open RegisterErrorUtill popups with 1 and 2; the screen stays
				// open.
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				case 1301:
					ToastUtil.showToast(context, R.string.noAdmin);
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failureCallBack(String result) {
			// Any request failure shows a generic fail toast, and the screen stays open.
			ToastUtil.showToast(context, R.string.fail);
		}
	};
	/**
	 * Room uid captured when deletion is confirmed, so the callback cleans up the same room that
	 * was sent.
	 */
	private String delRoomUid;
	/**
	 * 删除房间接口回调
	 */
	BaseRequestCallBack<JSONObject> getHomeRoomDeleteCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			try {
				int errorCode = result.getIntValue("errorCode");
				switch (errorCode) {
				case 0:
					// For each device record of the room from selAllRoomDevices(uid, 0), fetches
					// the sub-devices sharing its MAC address and master device and resets each
					// one's room uid to an empty string, so no device still refers to the deleted
					// room.
					List<EnergyModel> list = hostSubDevInfoDao.selAllRoomDevices(delRoomUid, 0);
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							List<HostSubDevInfo> listDev = null;
							listDev = hostSubDevInfoDao.selDevicesBymacAddr(list.get(i).getMacAddr(), list.get(i)
									.getMasterDevUid());
							for (int j = 0; j < listDev.size(); j++) {
								hostSubDevInfoDao.updRoomUidBySubDevNo(listDev.get(j).getSubDevNo(), "", listDev.get(j)
										.getMasterDevUid());
							}
						}
					}

					// The room row is removed only after its devices are detached, and scenes with
					// that uid are then updated through updHostSceneInfoRoomUid.
					roomInfoDao.delRoomInfoByRoomUid(delRoomUid);
					sceneInfoDao.updHostSceneInfoRoomUid(delRoomUid);

					// Opens MainActivity and finishes this screen, so the user does not come back
					// to a room that no longer exists.
					Intent intent = new Intent(RoomEditActivity.this,
							MainActivity.class);
					startActivity(intent);

					RoomEditActivity.this.finish();
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				case 1301:
					ToastUtil.showToast(context, R.string.noAdmin);
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.showToast(context, R.string.fail);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}

	int mMaxLenth = 24;

	/**
	 * 删除房间
	 */
	protected void showDelPop() {

		// Builds a new full-screen popup on every call and replaces any earlier one held in
		// popupWindow.
		View view = LayoutInflater.from(context).inflate(
				R.layout.mainframe_deldevice_dialog, null);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();// 关闭
						popupWindow = null;
					}
				}
				return false;
			}
		});
		popupWindow = null;

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// PopupWindowUtil applies a transparent background drawable and the gender_dialog style to
		// the popup.
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent), R.style.gender_dialog);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.remind);

		TextView message = (TextView) view.findViewById(R.id.delTip);
		message.setText(R.string.delRoomTip);

		TextView promptCancel = (TextView) view.findViewById(R.id.cancel);
		promptCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only dismisses the popup; nothing is sent.
				popupWindow.dismiss();
			}
		});

		TextView promptConfirm = (TextView) view.findViewById(R.id.ok);
		promptConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The request is sent and the popup dismissed at once; the outcome is handled
					// only by getHomeRoomDeleteCallBack.
					delRoomUid = roomInfo.getRoomUid();
					RequestParams params = new RequestParams("UTF-8");
					params.addQueryStringParameter("appId", Constant.APPID);
					String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
					params.addQueryStringParameter("accessToken", tokeId);
					params.addQueryStringParameter("roomId", delRoomUid+"");
					HttpRequest.getInstance().sendPostRequest(getHomeRoomDeleteCallBack, getHomeRoomDelete, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				popupWindow.dismiss();
			}

		});

		// The popup is centred and, being MATCH_PARENT in both dimensions, covers the whole
		// window.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

}
