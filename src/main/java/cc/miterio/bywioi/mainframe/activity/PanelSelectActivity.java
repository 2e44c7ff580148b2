/*
 * Lets the user pick one device or scene from a filterable, letter-indexed list and hands it back
 * to the calling screen as a list of MissionInfo. initView reads the required HostSubDevInfo
 * extra, builds the views and a classification pop-up, and creates the PanelSelectAdapter through
 * initViewState. Category clicks, search text and side-bar letters all go to that adapter. Row
 * clicks select an entry only when it belongs to the same host as masterDevUid. The OK title
 * button turns the selection into MissionInfo objects and finishes with RESULT_OK. The green label
 * in mTypeTvs records the active category, and showPopUp1 reads it back when it rebuilds the
 * pop-up.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.PanelSelectAdapter;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.BaseMachineMissonInfo;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class PanelSelectActivity extends BaseSceneActivity{
	private Context context;
	private PopupWindow mDevicePop;//普通弹出框
	private LinearLayout mAllDevice;
	private LinearLayout mHousehold;
	private LinearLayout mLightDevice;
	private LinearLayout mWindowAndDoor;
	private LinearLayout mSafetyDevice;
	private LinearLayout mOutletDevice;
	private LinearLayout mScene;
	private PanelSelectAdapter mAdapter;
	private TextView mLightDeviceTv ;
	private TextView mAllDeviceTv;
	private TextView mOutletDeviceTv;
	private TextView mWindowAndDoorTv;
	private TextView mHouseholdTv;
	private TextView mSafetyDeviceTv;
	private TextView mSceneTv;
	/**
	 * Indices are 0 all, 1 household, 2 light, 3 outlet, 4 safety, 5 window/door, 6 scene. Exactly
	 * one label is green, and that colour is the only record of the current category that
	 * showPopUp1 uses.
	 */
	private TextView[] mTypeTvs =  new TextView[7];
	private ListView mDeviceTypeList;
	private EditText mSearchEt;
	/**
	 * Both values are copied from the intent's HostSubDevInfo. masterDevUid limits which list rows
	 * onItemClick lets the user select.
	 */
	private String familyUid;
	private String masterDevUid;
	private HostSubDevInfo hostSubDevInfo;
	private IrInfoDao irInfoDao;
	/**
	 * Set from getRealSize, which reports the full physical display including system decoration
	 * areas.
	 */
	private int x;//屏幕宽
	private int y;//屏幕高
	private TextView mPopTv;
	private SideBar sideBar;
	/**
	 * Filled by the adapter in initViewState and then copied into the side bar's own letter list.
	 */
	public List<String> sideBarLetters = new ArrayList<String>();
	private LinearLayout title;
	private LinearLayout viewContent; 
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		@SuppressWarnings("deprecation")
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		x = point.x;
		y = point.y;
		context = this;
		// The caller must put a HostSubDevInfo under "hostSubDevInfo". Without it, the
		// getFamilyUid call on the next line throws a NullPointerException.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		familyUid = hostSubDevInfo.getFamilyUid();
		masterDevUid = hostSubDevInfo.getMasterDevUid();
		mSearchEt = (EditText) findViewById(R.id.activity_scene_add_device_count);
		mDeviceTypeList = (ListView) findViewById(R.id.activity_scene_add_device_lv);
		mPopTv = (TextView) findViewById(R.id.activity_scene_pop);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.isShowBack = false;
		// The pop-up view is inflated here so its layouts and labels exist before setListeners
		// registers clicks on them. showPopUp1 may later inflate a fresh copy.
		View v = getLayoutInflater().inflate(R.layout.pop_device_classification, null);
		mAllDevice = (LinearLayout) v.findViewById(R.id.pop_device_all_layout);
		mHousehold = (LinearLayout) v.findViewById(R.id.pop_device_household_layout);
		mLightDevice = (LinearLayout) v.findViewById(R.id.pop_device_light_layout);
		mWindowAndDoor = (LinearLayout) v.findViewById(R.id.pop_device_door_window_layout);
		mSafetyDevice = (LinearLayout) v.findViewById(R.id.pop_device_safety_layout);
		mOutletDevice = (LinearLayout) v.findViewById(R.id.pop_device_outlet_layout);
		bindTypeTvs(v);
		mDevicePop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDevicePop.setFocusable(true);
		mDevicePop.setOutsideTouchable(true);
		mDevicePop.setBackgroundDrawable(new BitmapDrawable());
		// "All" starts green, so until another category is chosen showPopUp1 restores index 0.
		mAllDeviceTv.setTextColor(getResources().getColor(R.color.green_text));
		irInfoDao = new IrInfoDao(this);
		// initViewState must run before setListeners, because the search watcher and the side-bar
		// listener both call mAdapter.
		initViewState();
		setListeners();
		setupUI(findViewById(R.id.title));
		title = (LinearLayout) findViewById(R.id.title);
		viewContent = (LinearLayout) findViewById(R.id.viewContent);
		// Runs on every layout pass and compares the root view height with the visible window
		// frame to detect the keyboard. Example: root 1920 and visible frame 1200 give a
		// difference of 720, which is over 100, so the content is left-aligned.
		title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				title.getWindowVisibleDisplayFrame(r);  
				//获取root在窗体的可视区域  
				int screenHeight = title.getRootView().getHeight();  
				//获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)  
				int heightDifference = screenHeight - r.height();  
				//键盘显示  
				if (heightDifference > 100){
					 viewContent.setGravity(Gravity.LEFT);
				}else{
					 viewContent.setGravity(Gravity.CENTER);
				}
			}
		});
	}
	
	/**
	 * 隐藏键盘的方法，因为不能获取键盘的状态，只需要把所有View和child的事件给捕获了，来强制隐藏键盘
	 */
	public void setupUI(final View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Returning false leaves the touch unconsumed, so the touched view still gets its own
			// clicks and scrolling.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(PanelSelectActivity.this);
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recurses through the whole subtree, so every non-EditText descendant also hides the
			// keyboard on touch.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	/**
	 * 隐藏键盘
	 */
	/**
	 * Looks up the type labels of a classification pop-up's view, shows its scene row, and fills
	 * mTypeTvs with the labels.
	 */
	private void bindTypeTvs(View v) {
		// Rebinds every label field, and mScene, to the given view. After showPopUp1 calls this
		// with a new pop-up, changeTvColor and onClick act on the new copy's labels.
		mScene = (LinearLayout) v.findViewById(R.id.layout_scene);
		mScene.setVisibility(View.VISIBLE);
		mAllDeviceTv = (TextView) v.findViewById(R.id.pop_device_all_tv);
		mLightDeviceTv = (TextView) v.findViewById(R.id.pop_device_light_tv);
		mOutletDeviceTv = (TextView) v.findViewById(R.id.pop_device_outlet_tv);
		mWindowAndDoorTv = (TextView) v.findViewById(R.id.pop_device_door_tv);
		mHouseholdTv = (TextView) v.findViewById(R.id.pop_device_household_tv);
		mSafetyDeviceTv = (TextView) v.findViewById(R.id.pop_device_safety_tv);
		mSceneTv = (TextView) v.findViewById(R.id.tv_scene);
		mLightDeviceTv.setText(R.string.light);
		mTypeTvs[0] = mAllDeviceTv;
		mTypeTvs[1] = mHouseholdTv;
		mTypeTvs[2] = mLightDeviceTv;
		mTypeTvs[3] = mOutletDeviceTv;
		mTypeTvs[4] = mSafetyDeviceTv;
		mTypeTvs[5] = mWindowAndDoorTv;
		mTypeTvs[6] = mSceneTv;
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus. In that case there is no window
		// token to pass and nothing is hidden.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Title-bar hooks for the base activity: a back drawable on the left and the OK text on the
	 * right, whose click arrives in onRightTitleClick.
	 */
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}

	@Override
	protected Object setRightId() {
		  return getString(R.string.ok);
	}

	@Override
	protected String setTitle() {
		  return getString(R.string.renwu);
	}
	private void setListeners(){
		// The activity is the listener for every category row and for mPopTv, so all of these
		// clicks go to onClick.
		mPopTv.setOnClickListener(this);
		mAllDevice.setOnClickListener(this);
		mHousehold.setOnClickListener(this);
		mWindowAndDoor.setOnClickListener(this);
		mSafetyDevice.setOnClickListener(this);
		mOutletDevice.setOnClickListener(this);
		mLightDevice.setOnClickListener(this);
		mScene.setOnClickListener(this);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1,
					int i2) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// The text is trimmed, so whitespace-only input searches with "" exactly as an
				// empty field does.
				if(mSearchEt.getText().toString().trim().equals("")){
					mAdapter.search("");
				}else{
					mAdapter.search(mSearchEt.getText().toString().trim());
				}
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is looked up. A result of -1
				// means no row starts that section, and the list is then left where it is.
				int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                	mDeviceTypeList.setSelection(position);
                }
			}
		});
	}
	@Override
	protected int getContentViewID() {
		return R.layout.activity_panel_select;
	}
	private void initViewState(){
		mAdapter = new PanelSelectAdapter(this, familyUid, masterDevUid);
		mDeviceTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows with device type -2 are scenes and are checked through getHostSceneInfo.
				// All other rows are devices and are checked through getDevInfo.
				DeviceTypeEntity hostSubDevInfo = (DeviceTypeEntity) mAdapter.getItem(position);
				if (hostSubDevInfo.getDeviceType() == -2) {
					// With an empty masterDevUid any row can be selected. Otherwise a row from a
					// different host shows a prompt and leaves the current selection unchanged.
					if (!TextUtils.isEmpty(masterDevUid)) {
						if(!masterDevUid.equals(hostSubDevInfo.getHostSceneInfo().getMasterDevUid())){
							PromptPopUtil.getInstance().showDeviceDialog(context, context.getString(R.string.prompt), context.getString(R.string.different_scene_1),
									context.getString(R.string.ok),new View.OnClickListener() {
										@Override
										public void onClick(View v) {}
									});
						} else {
							mAdapter.setSelect(position);
						}
					}else{
						mAdapter.setSelect(position);
					}
				}else{
					if (!TextUtils.isEmpty(masterDevUid)) {
						if(!masterDevUid.equals(hostSubDevInfo.getDevInfo().getMasterDevUid())){
							PromptPopUtil.getInstance().showDeviceDialog(context, context.getString(R.string.prompt), context.getString(R.string.different_sort),
									context.getString(R.string.ok),new View.OnClickListener() {
										@Override
										public void onClick(View v) {}
									});						}else {
							mAdapter.setSelect(position);
						}
					}else {
						mAdapter.setSelect(position);
					}
				}
			}
			
		});
		mDeviceTypeList.setAdapter(mAdapter);
		// Sorting happens before setSideBar fills sideBarLetters. The side bar's list is cleared
		// before the copy so letters are not duplicated, and invalidate redraws it.
		mAdapter.sortByObject();
		{
			mAdapter.setSideBar(sideBarLetters);
			sideBar.letters.clear();
			sideBar.letters.addAll(sideBarLetters);
			sideBar.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. Ids not matched by the switch pass through it with
		// no effect here.
		super.onClick(v);
		switch(v.getId()){
			case R.id.activity_scene_pop:
				showPopUp1();
				break;
			// Each category sets an adapter type code, highlights its label, renames mPopTv and
			// closes the pop-up. The codes are all 0, light 1, household 2, outlet 3, door/window
			// 4, safety 5 and scene 7. They differ from the mTypeTvs indices: light is code 1 but
			// index 2.
			case R.id.pop_device_all_layout:
				mAdapter.setType(0);
				changeTvColor(mAllDeviceTv);
				mPopTv.setText(R.string.allType);
				mDevicePop.dismiss();
				sideBar.setVisibility(View.VISIBLE);
				break;
			case R.id.pop_device_light_layout:
				mAdapter.setType(1);
				changeTvColor(mLightDeviceTv);
				mPopTv.setText(R.string.light);
				mDevicePop.dismiss();
				sideBar.setVisibility(View.VISIBLE);
				break;
			case R.id.pop_device_household_layout:
				mAdapter.setType(2);
				changeTvColor(mHouseholdTv);
				mPopTv.setText(R.string.jiadian);
				mDevicePop.dismiss();
				sideBar.setVisibility(View.VISIBLE);
				break;
			case R.id.pop_device_outlet_layout:
				mAdapter.setType(3);
				changeTvColor(mOutletDeviceTv);
				mPopTv.setText(R.string.outlet);
				mDevicePop.dismiss();
				sideBar.setVisibility(View.VISIBLE);
				break;
			case R.id.pop_device_door_window_layout:
				mAdapter.setType(4);
				changeTvColor(mWindowAndDoorTv);
				mPopTv.setText(R.string.menchuang);
				mDevicePop.dismiss();
				sideBar.setVisibility(View.VISIBLE);
				break;
			case R.id.pop_device_safety_layout:
				mAdapter.setType(5);
				changeTvColor(mSafetyDeviceTv);
				mPopTv.setText(R.string.safe);
				mDevicePop.dismiss();
				sideBar.setVisibility(View.VISIBLE);
				break;
			// The letter side bar is hidden while scenes are listed and shown again by any other
			// category.
			case R.id.layout_scene:
				mAdapter.setType(7);
				changeTvColor(mSceneTv);
				mPopTv.setText(R.string.Sence);
				sideBar.setVisibility(View.GONE);
				mDevicePop.dismiss();
				break;
		}
	}
	
	/**
	 * Matches by reference and recolours every label, so when tv is in the array exactly one label
	 * ends up green.
	 */
	private void changeTvColor(TextView tv){
		for(TextView v : mTypeTvs){
			if(v == tv){
				v.setTextColor(getResources().getColor(R.color.green_text));
			}else{
				v.setTextColor(getResources().getColor(R.color.black));
			}
		}
		
	}
	/**
	 * 模组转换为任务
	 */
	@SuppressLint("InlinedApi")
	private List<MissionInfo> machine2Mission(
			List<HostSubDevInfo> machineList, int type) {
		// Builds one MissionInfo per HostSubDevInfo. The two DAOs are created once per call and
		// reused for every item.
		List<MissionInfo> missionList = new ArrayList<MissionInfo>();
		HostDeviceStatusDao hostDeviceStatusDao = new HostDeviceStatusDao(this);
		RoomInfoDao roomInfoDao = new RoomInfoDao(this);
		for (HostSubDevInfo m : machineList) {
			MissionInfo missionInfo = new MissionInfo();

			// A null or blank device name falls back to a default. Type 100 with point 2 uses the
			// socketLight string; any other type uses DeviceTool.getName.
			if (m.getDeviceName() != null && !TextUtils.isEmpty(m.getDeviceName().trim())) {
				missionInfo.setName(m.getDeviceName());
			} else {
				if (m.getDeviceType() == 100 && m.getDevPoint() == 2) {
					missionInfo.setName(getString(R.string.socketLight));
				} else {
					missionInfo.setName(getResources().getString(
							DeviceTool.getName(m.getDeviceType())));
				}
			}

			// The task type is stored as text. onRightTitleClick passes 2, which becomes "2".
			missionInfo.setTaskType(type + "");
			// Devices with app id 10 or 208 use the IR image set, except device type 26, which
			// uses the normal image for its type.
			if(m.getDevAppId() == 10||m.getDevAppId() == 208){
				if(m.getDeviceType() == 26){
					missionInfo.setPic(DeviceTool.getImgByType(m
							.getDeviceType()));
				}else{
					missionInfo.setPic(DeviceTool.getIrImgByType(m
							.getDeviceType()));
				}
			}else{
				missionInfo.setPic(DeviceTool.getImgByType(m
						.getDeviceType()));
			}
			missionInfo.setEventParam(String.valueOf(m
					.getSubDevNo()));
			missionInfo.setMasterDevUid(m.getMasterDevUid());
			missionInfo.setType(m.getDeviceType());
			missionInfo.setCtrltype(1);
			missionInfo.setDevAppId(m.getDevAppId());
			missionInfo.setDevPoint(m.getDevPoint());
			missionInfo.setMacAddr(m.getMacAddr());
			missionInfo.setExpand(m.getExpand());
			DeviceStatus status = hostDeviceStatusDao.searchHostDeviceStatusAndFamily(
					m.getMasterDevUid(), m.getMacAddr(), familyUid);
			// Devices with no stored status record get state 0.
			if(status ==null){
				missionInfo.setState(0);
			}else{
				missionInfo.setState(status.getOnlineStatus());
			}
			String roomName ="";
			// An exception from the room lookup, such as a NullPointerException when no room is
			// returned, falls back to the unassigned-room label. A null room uid uses the same
			// label.
			if(m.getRoomUid() != null){
				try{
					roomName=roomInfoDao.selRoomsByRoomUidAndFamily(m.getRoomUid(), MicroSmartApplication.getInstance().getU_id(), familyUid).getRoomName();
				}catch(Exception e){
					roomName =getString(R.string.unFenqu);
				}
			}else{
				roomName =getString(R.string.unFenqu);
			}
			missionInfo.setLocation(roomName);
			// The payload is seeded with an array of zeros whose length depends on the device. For
			// IR type 0 it is 2; for IR types 1 to 4 it is 3; for IR type 5 it is 2 when the
			// combined code is 1 and 5 otherwise. Other IR types get no payload. Non-IR type 304
			// gets 5 zeros and every other type gets 3.
			if(missionInfo.getDevAppIds() == 10||missionInfo.getDevAppIds() == 208){
				IrInfo irInfo = irInfoDao.queryIrInfo(missionInfo.getExpand(), MicroSmartApplication.getInstance().getU_id());
				int irDevType = irInfo.getIrDevType();
				if(irDevType == 0){
					BaseMachineMissonInfo.getEntity(this,missionInfo).createPaylaod(new int[]{0,0});
				}else if(irDevType == 1||irDevType == 2||irDevType == 3||irDevType == 4){
					BaseMachineMissonInfo.getEntity(this,missionInfo).createPaylaod(new int[]{0,0,0});
				}else if(irDevType == 5){
					if(irInfo.getCombinedCode() == 1){
						BaseMachineMissonInfo.getEntity(this,missionInfo).createPaylaod(new int[]{0,0});
					}else{
						BaseMachineMissonInfo.getEntity(this,missionInfo).createPaylaod(new int[]{0,0,0,0,0});
					}
				}
			}else{
				if(missionInfo.getDeviceType() == 304){
					BaseMachineMissonInfo.getEntity(this,missionInfo).createPaylaod(new int[]{0,0,0,0,0});
				}else{
					BaseMachineMissonInfo.getEntity(this,missionInfo).createPaylaod(new int[]{0,0,0});
				}
			}
			missionList.add(missionInfo);
		}
		return missionList;
	}

	@Override
	protected void onRightTitleClick(View v) {
		super.onRightTitleClick(v);
		Intent intent = new Intent();
		ArrayList<MissionInfo> missionInfos = new ArrayList<MissionInfo>();
		DeviceTypeEntity entity = mAdapter.getSelectEntity();
		// With nothing selected, a toast is shown and the screen stays open.
		if(entity == null){
			ToastUtil.showToast(this, R.string.chooseTip);
		}else{
			// Bind type 0 is a device, converted through machine2Mission with task type 2. Bind
			// type 1 is a scene, wrapped directly. Any other bind type returns an empty list.
			if(entity.getBindType() == 0 ){
				ArrayList<HostSubDevInfo> data = new ArrayList<HostSubDevInfo>();
				data.add(entity.getDevInfo());
				missionInfos = (ArrayList<MissionInfo>) machine2Mission(data,2);
			}else if(entity.getBindType() == 1){
				MissionInfo missionInfo = new MissionInfo(context, entity.getHostSceneInfo());
				missionInfos.add(missionInfo);
			}
			intent.putExtra("result", missionInfos);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 显示或关闭设备分类弹出框
	 */
	protected void showPopUp1() {
		// Acts as a toggle. A showing pop-up is dismissed and set to null, so the next call builds
		// a new one.
		if (null != mDevicePop && mDevicePop.isShowing()) {
			mDevicePop.dismiss();
			mDevicePop = null;
		} else {
			if (null == mDevicePop) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View localView = inflater.inflate(
						R.layout.pop_device_classification, null);
				// Before bindTypeTvs rebinds the fields to the new view, the index of the green
				// label is found and then re-applied to the matching new label. Example: household
				// chosen means index 1 is green, so selected is 1 and the new household label
				// turns green.
				int selected = 0;
				for (int i = 0; i < mTypeTvs.length; i++) {
					if (mTypeTvs[i].getCurrentTextColor() == getResources().getColor(R.color.green_text)) {
						selected = i;
					}
				}
				bindTypeTvs(localView);
				changeTvColor(mTypeTvs[selected]);
				localView.findViewById(R.id.pop_device_all_layout).setOnClickListener(this);
				localView.findViewById(R.id.pop_device_light_layout).setOnClickListener(this);
				localView.findViewById(R.id.pop_device_household_layout).setOnClickListener(this);
				localView.findViewById(R.id.pop_device_outlet_layout).setOnClickListener(this);
				localView.findViewById(R.id.pop_device_door_window_layout).setOnClickListener(this);
				localView.findViewById(R.id.pop_device_safety_layout).setOnClickListener(this);
				localView.findViewById(R.id.layout_scene).setOnClickListener(this);
				mDevicePop = new PopupWindow(localView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				mDevicePop.setAnimationStyle(R.style.PopupWindowAnimation);
				mDevicePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				mDevicePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				mDevicePop.setFocusable(true);
				mDevicePop.setOutsideTouchable(true);
				mDevicePop.setBackgroundDrawable(new BitmapDrawable());
			}
			// Restores full window opacity however the pop-up closes: outside touch, category
			// click or toggle.
			mDevicePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			// The pop-up drops 5 px below mPopTv and the window is dimmed to 0.8 while it is open.
			mDevicePop.showAsDropDown(mPopTv, 0, 5);
			backgroundAlpha(0.8f);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, which is how the pop-up's background
		// dimming is achieved.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in initView, removing this activity from AppManager's tracking.
		AppManager.getAppManager().finishActivity(this);
	}
	
}
