/*
 * Lets the user pick devices and hands them back to the caller as MissionInfo lists. The integer
 * extra "type" picks the mode. Modes 0 and 1 show a multi-select list backed by
 * SceneAddDeviceSortAdapter, with a letter side bar and a select-all toggle; mode 2 shows a
 * single-select SceneEditAddAdapter list without the side bar. A category popup and a search box
 * both re-filter whichever adapter is active, and outside mode 2 each change recomputes the commit
 * label, chooseType and the side-bar letters. The confirm actions convert the selection with
 * entity2Mission or machine2Mission, filling in names, online state and room from local DAOs, and
 * then finish with a result.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.SceneAddDeviceSortAdapter;
import cc.miterio.bywioi.mainframe.adapter.SceneEditAddAdapter;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.mission.MissionInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SideBar;
import cc.miterio.bywioi.view.SideBar.OnTouchingLetterChangedListener;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on BaseSceneActivity through its hooks: getContentViewID, the title-bar suppliers,
 * initView, onClick, onChooseClick and onRightTitleClick, plus the setText(int) call that follows
 * each change of chooseType.
 */
public class SceneEditAddActivity extends BaseSceneActivity{
	/**
	 * Result code set when mode 0 returns its "missionList" extra; modes 1 and 2 answer with
	 * Activity.RESULT_OK instead.
	 */
	public static final int RESULT_CODE=147;
	private LinearLayout title;
	private LinearLayout activity_scene_ll;
	private Context context;
	private LinearLayout activity_scene_add_device_ll;
	private LinearLayout activity_stwward_pannel_add_device_ll;
	private TextView commit;
	private ImageView title_more;
	private CommonButton next;
	/**
	 * Ids from the "irDevID" extra. An item's sub-device number or expand value, turned into a
	 * string, is looked up here to decide whether the re-add prompt appears.
	 */
	private ArrayList<String> irDevIDs;
	private String masterId = "";
	private ArrayList<Integer> integers;
	private WifiDevicesDao wifiDevicesDao;
	private EditText mSearchEt;
	private ImageView imageView;
	/**
	 * Select-all state kept in step with the commit label: 1 means the next select-all click
	 * selects everything (label check_all), and 2 means it clears the selection (label
	 * cannelAllChoose).
	 */
	private int chooseType=1;
	private Point point;
	private int x;
	private int y;
	private int screenHeight;
	private int screenWidth;
	private FrameLayout viewContent;
	/**
	 * Height threshold in pixels for keyboard detection. On a 1920-pixel-high screen it is 640, so
	 * a layout that shrinks by 700 counts as the keyboard opening, while one that shrinks by 300
	 * is ignored.
	 */
	private int keyHeight;
	/**
	 * Both LayoutParams objects are created once, and the layout listener mutates and reapplies
	 * them on every keyboard change.
	 */
	private FrameLayout.LayoutParams params;
	private FrameLayout.LayoutParams paramsSec;
	private int width2;
	private int width3;
	private TextView mPopTv;
	private View deviceTypeView;
	private LinearLayout mAllDevice;
	private LinearLayout mLightDevice;
	private LinearLayout mHousehold;
	private LinearLayout mWindowAndDoor;
	private LinearLayout mSafetyDevice;
	private LinearLayout mOutletDevice;
	private PopupWindow mDevicePop;
	private TextView mAllDeviceTv;
	private TextView mLightDeviceTv;
	private TextView mOutletDeviceTv;
	private TextView mWindowAndDoorTv;
	private TextView mHouseholdTv;
	private TextView mSafetyDeviceTv;
	private TextView mConditionTv;
	/**
	 * Category labels that changeTvColor recolors; the condition label is not among them.
	 */
	private TextView[] mTypeTvs = new TextView[6];
	private SceneEditAddAdapter mAdapter;
	/**
	 * Mode read from the "type" extra, 0 when absent; initView and initViewState branch on it.
	 */
	private int typeFrom;
	private ListView mDeviceTypeList;
	private SceneAddDeviceSortAdapter mDeviceAapter;
	private LinearLayout mContionDevice;
	/**
	 * Side-bar letters, passed to the sort adapter's getSidebarB and then copied into sideBar.b.
	 * Because the list is static, every instance of this activity shares it.
	 */
	public static List<String> b=new ArrayList<String>();
	private SideBar sideBar;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Read before super.initView, so typeFrom already holds the mode while the base class sets
		// up.
		typeFrom = getIntent().getIntExtra("type", 0);
		super.initView(savedInstanceState);
		Point point=new Point();
		getWindowManager().getDefaultDisplay().getRealSize(point);
		x = point.x;
		y = point.y;
		mSearchEt = ((EditText) findViewById(R.id.activity_scene_add_device_count));
		imageView = (ImageView) findViewById(R.id.activity_contact_search_iv);
		context= this;
		title = (LinearLayout) findViewById(R.id.title);
		viewContent = (FrameLayout) findViewById(R.id.viewContent);
		//键盘弹起与关闭监听
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Left offsets scaled from a 640-pixel-wide design. On a 1080-pixel screen, width2 is
		// 1080*120/640 = 202 and width3 is 1080*70/640 = 118 after integer division.
		width2 = screenWidth*120/640;
		width3 = screenWidth*70/640;
		//布局高度变化超过屏幕高度的三分之一时认为软键盘弹起或关闭
		keyHeight = screenHeight/3;
		params = new  FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		paramsSec = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
		title.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				 // Both bottoms must be nonzero, which skips the first layout pass, where the old
				 // bounds are still zero. Only a jump larger than keyHeight in either direction is
				 // acted on.
				 if(oldBottom != 0 && bottom!=0 &&(oldBottom - bottom > keyHeight)){
					//软键盘弹起了
				 	params.setMargins(width3, 0, 0, 0);
				 	// With the keyboard open, the search text moves left behind a width3 margin
				 	// and shows its cursor, and the search icon sits flush left with no margin.
				 	mSearchEt.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				 	mSearchEt.setLayoutParams(params);
				 	mSearchEt.setCursorVisible(true);
				 	paramsSec.setMargins(0, 0, 0, 0);
				 	paramsSec.gravity = Gravity.LEFT;
				 	imageView.setLayoutParams(paramsSec);
				 }else if(oldBottom != 0 && bottom!=0 &&(bottom - oldBottom > keyHeight)){
					 //软键盘关闭了
					 params.setMargins(0, 0, 0, 0);
					 // With the keyboard closed, the text is centered without a cursor and the
					 // icon is pushed width2 pixels in from the left.
					 mSearchEt.setGravity(Gravity.CENTER);
					 mSearchEt.setLayoutParams(params);
					 mSearchEt.setCursorVisible(false);
					 paramsSec.setMargins(width2, 0, 0, 0);
					 paramsSec.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
					 imageView.setLayoutParams(paramsSec);
				 }
			}
		});
		mPopTv = (TextView) findViewById(R.id.activity_scene_pop);
		deviceTypeView = getLayoutInflater().inflate(R.layout.pop_device_classification, null);
		masterId = getIntent().getStringExtra("devMaster");
		integers = getIntent().getIntegerArrayListExtra("devNo");
		wifiDevicesDao = new WifiDevicesDao(context);
		irDevIDs = getIntent().getStringArrayListExtra("irDevID");
		// Missing extras become empty values, so later size(), contains() and TextUtils.isEmpty
		// checks never meet null. An empty masterId means the caller fixed no gateway.
		if (integers == null) {
			integers=new ArrayList<Integer>();
		}
		if (irDevIDs == null) {
			irDevIDs=new ArrayList<String>();
		}
		if (masterId == null) {
			masterId="";
		}
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.isShowBack = false;
		// Scrolls the list to the first row of the touched letter's section. A position of -1 is
		// ignored and the list stays where it is.
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (!TextUtils.isEmpty(s)) {
					int position = mDeviceAapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mDeviceTypeList.setSelection(position);
					}
				}
			}
		});
		// Only the single-select mode 2 hides the letter index.
		if (typeFrom == 2) {
			sideBar.setVisibility(View.GONE);
		}else {
			sideBar.setVisibility(View.VISIBLE);
		}
		activity_scene_add_device_ll = (LinearLayout) findViewById(R.id.activity_scene_add_device_ll);
		activity_stwward_pannel_add_device_ll = (LinearLayout) findViewById(R.id.activity_stwward_pannel_add_device_ll);
		commit = ((TextView) findViewById(R.id.commit));
		commit.setOnClickListener(this);
		title_more = ((ImageView) findViewById(R.id.title_more));
		// Modes 0 and 1 use the scene list and the Next button; any other mode uses the panel
		// list, and Next gets no click listener.
		if (typeFrom == 0 || typeFrom == 1) {
			mDeviceTypeList = ((ListView)findViewById(R.id.activity_scene_add_device_lv));
			activity_scene_add_device_ll.setVisibility(View.VISIBLE);
			activity_stwward_pannel_add_device_ll.setVisibility(View.GONE);
			setText(1);
			chooseType = 1;
			next = (CommonButton) findViewById(R.id.scene_add_next);
			// Next reads nextStep when the caller gave no gateway and ok otherwise; mode 1 always
			// shows ok.
			if (TextUtils.isEmpty(masterId)) {
				next.setText(R.string.nextStep);
			}else {
				next.setText(R.string.ok);
			}
			if (typeFrom == 1) {
				next.setText(R.string.ok);
			}
			next.setOnClickListener(this);
		}else {
			mDeviceTypeList = (ListView) findViewById(R.id.activity_stwward_pannel_add_device_lv);
			activity_scene_add_device_ll.setVisibility(View.GONE);
			activity_stwward_pannel_add_device_ll.setVisibility(View.VISIBLE);
		}

		mAllDevice = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_all_layout);
		mHousehold = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_household_layout);
		mLightDevice = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_light_layout);
		mWindowAndDoor = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_door_window_layout);
		mSafetyDevice = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_safety_layout);
		mOutletDevice = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_outlet_layout);
		mContionDevice = (LinearLayout) deviceTypeView.findViewById(R.id.pop_device_condition_layout);
		// Every popup row, including the condition row and layout_scene, routes to onClick.
		// layout_scene has no case in this class's switch.
		deviceTypeView.findViewById(R.id.pop_device_all_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.pop_device_light_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.pop_device_household_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.pop_device_outlet_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.pop_device_door_window_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.pop_device_safety_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.pop_device_condition_layout).setOnClickListener(this);
		deviceTypeView.findViewById(R.id.layout_scene).setOnClickListener(this);
		mAllDeviceTv = (TextView) deviceTypeView.findViewById(R.id.pop_device_all_tv);
		mLightDeviceTv = (TextView) deviceTypeView.findViewById(R.id.pop_device_light_tv);
		mOutletDeviceTv = (TextView) deviceTypeView.findViewById(R.id.pop_device_outlet_tv);
		mWindowAndDoorTv = (TextView) deviceTypeView.findViewById(R.id.pop_device_door_tv);
		mHouseholdTv = (TextView) deviceTypeView.findViewById(R.id.pop_device_household_tv);
		mSafetyDeviceTv = (TextView) deviceTypeView.findViewById(R.id.pop_device_safety_tv);
		mConditionTv=(TextView) deviceTypeView.findViewById(R.id.pop_device_condition_tv);
		// The array order does not follow the upData indices; changeTvColor compares by reference,
		// so the order has no effect.
		mTypeTvs[0]=mAllDeviceTv;
		mTypeTvs[1]=mHouseholdTv;
		mTypeTvs[2]=mLightDeviceTv;
		mTypeTvs[3]=mOutletDeviceTv;
		mTypeTvs[4]=mSafetyDeviceTv;
		mTypeTvs[5]=mWindowAndDoorTv;
		// The popup is focusable and outside-touchable and has a background drawable, so a touch
		// outside it closes it. Every close restores full window alpha through the dismiss
		// listener, which undoes the dim from showPopUp1.
		mDevicePop = new PopupWindow(deviceTypeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mDevicePop.setAnimationStyle(R.style.PopupWindowAnimation);
		mDevicePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mDevicePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mDevicePop.setFocusable(true);
		mDevicePop.setOutsideTouchable(true);
		mDevicePop.setBackgroundDrawable(new BitmapDrawable());
		mDevicePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// The all-types label starts highlighted.
		mAllDeviceTv.setTextColor(getResources().getColor(R.color.green_text));
		// initViewState needs mDeviceTypeList and sideBar, both bound above, because it attaches
		// the adapter and loads the side-bar letters.
		initViewState();
		setListeners();
		setupUI(findViewById(R.id.title));
	}
	/**
	 * Title-bar hooks for the base class: the back icon, the ok string for the right button, and
	 * the device-selection title.
	 */
	@Override
	protected Object setLeftId() {
		return R.drawable.newback_head;
	}

	@Override
	protected Object setRightId() {
		return getString(R.string.ok);
	}

	@Override
	protected String setTitle() {
		return getString(R.string.xuanzeDevice);
	}
	public void setupUI(View view) {

         if(view instanceof ViewGroup){
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }

    }

	private void setListeners() {
		mPopTv.setOnClickListener(this);
		mAllDevice.setOnClickListener(this);
		mHousehold.setOnClickListener(this);
		mWindowAndDoor.setOnClickListener(this);
		mSafetyDevice.setOnClickListener(this);
		mOutletDevice.setOnClickListener(this);
		mLightDevice.setOnClickListener(this);
		// Only afterTextChanged does any work; the other two callbacks are empty.
		mSearchEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Mode 2 sends the query to the single-select adapter and has no label or side bar
				// to update.
				if (typeFrom ==2) {
					// Input made only of spaces is searched as an empty string; any other text is
					// passed with its spaces kept.
					if (mSearchEt.getText().toString().trim().equals("")) {
						mAdapter.search("");
					}else {
						mAdapter.search(mSearchEt.getText().toString());
					}
				}else {
					if (mSearchEt.getText().toString().trim().equals("")) {
						mDeviceAapter.search("");
						// The label flips to cannelAllChoose only when the shown count equals the
						// selected count and is not zero. For example, 4 shown and 4 selected
						// gives chooseType 2, while 0 shown gives check_all and chooseType 1.
						if (mDeviceAapter.getCount() == mDeviceAapter.getSelectedEntitys().size() && mDeviceAapter.getCount() != 0) {
							commit.setText(R.string.cannelAllChoose);
							chooseType = 2;
						}else {
							commit.setText(R.string.check_all);
							chooseType = 1;
						}
						// After each search the letters are reloaded from the adapter and the side
						// bar is redrawn with them.
						mDeviceAapter.getSidebarB(b);
						sideBar.b.clear();
						sideBar.b.addAll(b);
						sideBar.invalidate();
					}else {
						mDeviceAapter.search(mSearchEt.getText().toString());
						if (mDeviceAapter.getCount() == mDeviceAapter.getSelectedEntitys().size() && mDeviceAapter.getCount() != 0) {
							commit.setText(R.string.cannelAllChoose);
							chooseType = 2;
						}else {
							commit.setText(R.string.check_all);
							chooseType = 1;
						}
						mDeviceAapter.getSidebarB(b);
						sideBar.b.clear();
						sideBar.b.addAll(b);
						sideBar.invalidate();
					}
				}
			}
		});
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_scene_edit_add;
	}

	private void initViewState() {
		if (typeFrom == 2) {
			// In mode 2, each tap hands its position to the single-select adapter's setSelect;
			// setEditType(1) is applied before the adapter is attached.
			mAdapter = new SceneEditAddAdapter(this);
			mAdapter.setEditType(1);
			mDeviceTypeList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mAdapter.setSelect(position);
				}
			});
			mDeviceTypeList.setAdapter(mAdapter);
		}else {
			 // In every mode but 2, masterId serves as both master uid and fid, and the devNo and
			 // irDevID extras are handed over before the side-bar letters are loaded.
			 mDeviceAapter = new SceneAddDeviceSortAdapter(this);
			 mDeviceAapter.setMasterUid(masterId);
			 mDeviceAapter.setFid(masterId);
			 mDeviceAapter.setDevNos(integers);
			 mDeviceAapter.setDevNosIr(irDevIDs);
			 mDeviceAapter.getSidebarB(b);
			 sideBar.b.clear();
			 sideBar.b.addAll(b);
			 mDeviceTypeList.setOnItemClickListener(new OnItemClickListener() {
			 
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// An item whose sub-device number or expand matches an irDevID brings up a
					// prompt while the application's show-dialog flag is set. The flag is then
					// cleared, so later taps on such items select at once.
					if (irDevIDs.size() != 0) {
						final DeviceTypeEntity hostSubDevInfo = (DeviceTypeEntity) mDeviceAapter.getItem(position);
						if (irDevIDs.contains(""+hostSubDevInfo.getDevInfo().getSubDevNo()) || irDevIDs.contains(""+hostSubDevInfo.getDevInfo().getExpand())) {
							if (MicroSmartApplication.getInstance().isShowDialog()) {
								PromptPopUtil.getInstance().showAddDeviceDialog(context, context.getString(R.string.prompt), context.getString(R.string.add_alert), context.getString(R.string.add_again), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mDeviceAapter.setSelect(position);
									}
								});
								MicroSmartApplication.getInstance().setShowDialog(false);
								// Returning here skips the label refresh below; only the dialog's
								// confirm button selects the item.
								return;
							}else {
								mDeviceAapter.setSelect(position);
							}
						}else {
							mDeviceAapter.setSelect(position);
						}
					}else {
						mDeviceAapter.setSelect(position);
					}
					
					// The label is recomputed against getTotalDevice rather than the shown rows.
					// Unequal counts give check_all, and equal nonzero counts give
					// cannelAllChoose; equal counts of zero leave both the label and chooseType
					// unchanged.
					if (mDeviceAapter.getTotalDevice().size() != mDeviceAapter.getSelectedEntitys().size()) {
						commit.setText(R.string.check_all);
						chooseType = 1;
						setText(1);
					}else if (mDeviceAapter.getTotalDevice().size() == mDeviceAapter.getSelectedEntitys().size() && mDeviceAapter.getTotalDevice().size() !=0) {
						commit.setText(R.string.cannelAllChoose);
						chooseType = 2;
						setText(2);
					}
				}
			});
			mDeviceTypeList.setAdapter(mDeviceAapter);
		}
		
	}
	
	protected void showPopUp1() {
		// Toggles the category popup. A second tap on the trigger closes it; otherwise it opens
		// under mPopTv and dims the window to 0.8.
		if (mDevicePop != null && mDevicePop.isShowing()) {
			mDevicePop.dismiss();
		}else {
			mDevicePop.showAsDropDown(mPopTv, 0, 0);
			backgroundAlpha(0.8f);
		}
	}
	
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window: 1f restores it, and 0.8f dims it while
		// the popup shows.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own views first; the switch then covers Next and the category
		// rows.
		super.onClick(v);
		switch (v.getId()) {
		// Mode 0 returns RESULT_CODE with a parcelable "missionList" from entity2Mission (task
		// type 1, with payloads). Mode 1 returns RESULT_OK with "result" from machine2Mission
		// (task type 2). An empty selection shows a toast and keeps the activity open.
		case R.id.scene_add_next:
			if (typeFrom == 0) {
				ArrayList<MissionInfo> infos = (ArrayList<MissionInfo>) entity2Mission(mDeviceAapter.getSelectedEntitys(), 1);
				if (infos.size() == 0) {
					ToastUtil.showToast(context, R.string.no_device_choose);
				}else {
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("missionList", infos);
					setResult(RESULT_CODE, intent);
					finish();
				}
			}else if (typeFrom == 1) {
				ArrayList<MissionInfo> infos = (ArrayList<MissionInfo>) machine2Mission(mDeviceAapter.getSelectedInfo(), 2);
				if (infos.size() == 0) {
					ToastUtil.showToast(context, R.string.no_device_choose);
				}else {
					for (int i = 0; i < infos.size(); i++) {
						MissionInfo info = infos.get(i);
					}
					Intent intent =new Intent();  
					intent.putExtra("result", infos);
					setResult(Activity.RESULT_OK, intent);  
					finish();
				}
			}
			break;
		case R.id.activity_scene_pop:
			showPopUp1();
			break;
		// Each category row passes a fixed index to upData: all 0, light 1, household 2, outlet 3,
		// door and window 4, safety 5, condition 6. Outside mode 2, the row then reloads the
		// side-bar letters and sets the select-all label from isInClude. Finally it highlights its
		// own label, renames the trigger and closes the popup.
		case R.id.pop_device_all_layout:
			if (typeFrom == 2) {
				mAdapter.upData(0);
			}else {
				mDeviceAapter.upData(0);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
				if (isInClude()) {
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}else {
					commit.setText(R.string.check_all);
					chooseType = 1;
					setText(1);
				}
			}
			changeTvColor(mAllDeviceTv);
			mPopTv.setText(R.string.allType);
			mDevicePop.dismiss();
			break;
		case R.id.pop_device_light_layout:
			if (typeFrom == 2) {
				mAdapter.upData(1);
			}else {
				mDeviceAapter.upData(1);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
				if (isInClude()) {
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}else {
					commit.setText(R.string.check_all);
					chooseType = 1;
					setText(1);
				}
			}
			changeTvColor(mLightDeviceTv);
			mPopTv.setText(R.string.switch_b);
			mDevicePop.dismiss();
			break;
		case R.id.pop_device_household_layout:
			if (typeFrom == 2) {
				mAdapter.upData(2);
			}else {
				mDeviceAapter.upData(2);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
				if (isInClude()) {
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}else {
					commit.setText(R.string.check_all);
					chooseType = 1;
					setText(1);
				}
			}
			changeTvColor(mHouseholdTv);
			mPopTv.setText(R.string.jiadian);
			mDevicePop.dismiss();
			break;
		case R.id.pop_device_outlet_layout:
			if (typeFrom == 2) {
				mAdapter.upData(3);
			}else {
				mDeviceAapter.upData(3);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
				if (isInClude()) {
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}else {
					commit.setText(R.string.check_all);
					chooseType = 1;
					setText(1);
				}
			}
			changeTvColor(mOutletDeviceTv);
			mPopTv.setText(R.string.outlet);
			mDevicePop.dismiss();
			break;
		case R.id.pop_device_door_window_layout:
			if (typeFrom == 2) {
				mAdapter.upData(4);
			}else {
				mDeviceAapter.upData(4);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
				if (isInClude()) {
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}else {
					commit.setText(R.string.check_all);
					chooseType = 1;
					setText(1);
				}
			}
			changeTvColor(mWindowAndDoorTv);
			mPopTv.setText(R.string.menchuang);
			mDevicePop.dismiss();
			break;
		case R.id.pop_device_safety_layout:
			if (typeFrom == 2) {
				mAdapter.upData(5);
			}else {
				mDeviceAapter.upData(5);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
				if (isInClude()) {
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}else {
					commit.setText(R.string.check_all);
					chooseType = 1;
					setText(1);
				}
			}
			changeTvColor(mSafetyDeviceTv);
			mPopTv.setText(R.string.safe);
			mDevicePop.dismiss();
			break;
		// The condition filter leaves the commit label and chooseType as they were. Because its
		// label is not in mTypeTvs, changeTvColor turns all six other labels black.
		case R.id.pop_device_condition_layout:
			if (typeFrom == 2) {
				mAdapter.upData(6);
			}else {
				mDeviceAapter.upData(6);
				mDeviceAapter.getSidebarB(b);
				sideBar.b.clear();
				sideBar.b.addAll(b);
				sideBar.invalidate();
			}
			changeTvColor(mConditionTv);
			mPopTv.setText(R.string.huanjing);
			mDevicePop.dismiss();
			break;
		}
	}
	/**
	 * Returns true only when every device in getTotalDevice matches some entry of getSelectedInfo
	 * by MAC and sub-device number, and also by expand for device type 0x1A. For example, with A
	 * and B in the total and only A selected, B reaches the last index without a match, the flag
	 * turns false and the method returns false. An empty selection returns false, while an empty
	 * total with a nonempty selection returns true.
	 */
	private boolean isInClude() {
		boolean isInFlag = true;
		mDeviceAapter.getSelectedEntitys();
		List<HostSubDevInfo> list2 = mDeviceAapter.getSelectedInfo();
		List<DeviceTypeEntity> durElist = mDeviceAapter.getTotalDevice();
		if (list2.size() != 0) {
			for (DeviceTypeEntity deviceTypeEntity : durElist) {
				for (int i = 0; i < list2.size(); i++) {
					HostSubDevInfo temp = list2.get(i);
					boolean isEntityInCludeTemp;
					HostSubDevInfo hostSubDevInfo = deviceTypeEntity.getDevInfo();
					if (hostSubDevInfo.getDeviceType() == 0x1A) {
						isEntityInCludeTemp =  hostSubDevInfo.getMacAddr().equals(temp.getMacAddr()) && hostSubDevInfo.getSubDevNo() == temp.getSubDevNo()&& hostSubDevInfo.getExpand().equals(temp.getExpand());
						// The inner loop leaves on the first match; reaching the last index
						// without one marks the outer device as unselected.
						if (isEntityInCludeTemp) {
							break;
						}else if (i == list2.size()-1) {
							isInFlag = false;
							break;
						}
					}else {
						isEntityInCludeTemp =  hostSubDevInfo.getMacAddr().equals(temp.getMacAddr()) && hostSubDevInfo.getSubDevNo() == temp.getSubDevNo();
						if (isEntityInCludeTemp) {
							break;
						}else if (i == list2.size()-1) {
							isInFlag = false;
							break;
						}
					}
				}
				if (!isInFlag) {
					return isInFlag;
				}
			}
		}else {
			isInFlag = false;
		}
		
		return isInFlag;
	}
	/**
	 * Paints v green and every other label in mTypeTvs black, comparing by reference.
	 */
	private void changeTvColor(TextView v) {
		for (TextView tv : mTypeTvs) {
			if (tv == v) {
				tv.setTextColor(getResources().getColor(R.color.green_text));
			}else {
				tv.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	/**
	 * Builds one MissionInfo per device, in list order. A null or blank name falls back to the
	 * type's default string from DeviceTool.getName. The sub-device number becomes the event
	 * parameter, taskType is stored as a string, and ctrltype is always 1.
	 */
	private List<MissionInfo> machine2Mission(List<HostSubDevInfo> list,int taskType) {
		List<MissionInfo> missionList = new ArrayList<MissionInfo>();
		MissionInfo info;
		HostDeviceStatusDao statusDao =new HostDeviceStatusDao(this);
		DeviceStatus deviceStatus;
		RoomInfoDao roomInfoDao=new RoomInfoDao(this);
		for (HostSubDevInfo hostSubDevInfo : list) {
			info = new MissionInfo();
			if (hostSubDevInfo.getDeviceName()==null || TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				info.setName(getResources().getString(DeviceTool.getName(hostSubDevInfo.getDeviceType())));
			}else {
				info.setName(hostSubDevInfo.getDeviceName());
			}
			info.setExpand(hostSubDevInfo.getExpand());
			info.setTaskType("" + taskType);
			info.setEventParam(String.valueOf(hostSubDevInfo.getSubDevNo()));
			info.setMasterDevUid(hostSubDevInfo.getMasterDevUid());
			info.setType(hostSubDevInfo.getDeviceType());
			info.setCtrltype(1);
			info.setDevAppId(hostSubDevInfo.getDevAppId());
			// Online state comes from the status table, keyed by master uid and MAC; with no
			// record, the state is 0.
			deviceStatus = statusDao.searchHostDeviceStatus(hostSubDevInfo.getMasterDevUid(),hostSubDevInfo.getMacAddr());
			if (deviceStatus==null) {
				info.setState(0);
			}else {
				info.setState(deviceStatus.getOnlineStatus());
			}
			// A null room uid falls back to unFenqu. So does any exception from the lookup,
			// including the NullPointerException thrown when the lookup returns null and
			// getRoomName is called on it.
			String location = null ;
			if (hostSubDevInfo.getRoomUid()!=null) {
				try {
					location = roomInfoDao.selRoomsByRoomUid(hostSubDevInfo.getRoomUid(), hostSubDevInfo.getMasterDevUid(),MicroSmartApplication.getInstance().getU_id() ).getRoomName();
				} catch (Exception e) {
					location = getString(R.string.unFenqu);
				}
			}else {
				location = getString(R.string.unFenqu);
			}
			info.setLocation(location);
			missionList.add(info);
		}
		return missionList;
	}
	/**
	 * Performs the same conversion as machine2Mission on each entity's device info and also copies
	 * the entity's payload; mode 0 calls it with task type 1.
	 */
	private List<MissionInfo> entity2Mission(List<DeviceTypeEntity> list,int taskType) {
		List<MissionInfo> missionList = new ArrayList<MissionInfo>();
		MissionInfo info;
		HostDeviceStatusDao statusDao =new HostDeviceStatusDao(this);
		DeviceStatus deviceStatus;
		RoomInfoDao roomInfoDao=new RoomInfoDao(this);
		HostSubDevInfo hostSubDevInfo;
		for (DeviceTypeEntity devTE : list) {
			info = new MissionInfo();
			hostSubDevInfo = devTE.getDevInfo();
			if (hostSubDevInfo.getDeviceName()==null || TextUtils.isEmpty(hostSubDevInfo.getDeviceName().trim())) {
				info.setName(getResources().getString(DeviceTool.getName(hostSubDevInfo.getDeviceType())));
			}else {
				info.setName(hostSubDevInfo.getDeviceName());
			}
			info.setExpand(hostSubDevInfo.getExpand());
			info.setTaskType("" + taskType);
			info.setEventParam(String.valueOf(hostSubDevInfo.getSubDevNo()));
			info.setMasterDevUid(hostSubDevInfo.getMasterDevUid());
			info.setType(hostSubDevInfo.getDeviceType());
			info.setCtrltype(1);
			info.setDevAppId(hostSubDevInfo.getDevAppId());
			deviceStatus = statusDao.searchHostDeviceStatus(hostSubDevInfo.getMasterDevUid(),hostSubDevInfo.getMacAddr());
			if (deviceStatus==null) {
				info.setState(0);
			}else {
				info.setState(deviceStatus.getOnlineStatus());
			}
			String location = null ;
			if (hostSubDevInfo.getRoomUid()!=null) {
				try {
					location = roomInfoDao.selRoomsByRoomUid(hostSubDevInfo.getRoomUid(), hostSubDevInfo.getMasterDevUid(),MicroSmartApplication.getInstance().getU_id() ).getRoomName();
				} catch (Exception e) {
					location = getString(R.string.unFenqu);
				}
			}else {
				location = getString(R.string.unFenqu);
			}
			info.setLocation(location);
			info.setPayload(devTE.getDevPayLaod());
			missionList.add(info);
		}
		return missionList;
	}
	/**
	 * Handles the select-all toggle. The state in chooseType decides whether this click selects or
	 * clears, and each branch flips the label and chooseType to the opposite state.
	 */
	@Override
	protected void onChooseClick(View view) {
		super.onChooseClick(view);
		// Only modes 0 and 1 have the toggle; in mode 2 just the base handling runs.
		if (typeFrom == 0 || typeFrom == 1) {
			if (chooseType ==1) {
				// Without a gateway from the caller, chooseAll runs only after setFid ties the
				// selection to one gateway. A gateway the adapter already knows is used first; a
				// lone gateway is used directly; with several, the shown devices decide. With no
				// gateways, nothing is selected.
				if (TextUtils.isEmpty(masterId)) {
					final List<WifiDevices> wifiDevices = wifiDevicesDao.selAllMainFrameByFamilyUid();
					if (wifiDevices.size()>1) {
						if (TextUtils.isEmpty(mDeviceAapter.getMasterId())) {
							List<DeviceTypeEntity> list = mDeviceAapter.getmDeviceTypes();
							if (list.size() != 0) {
								boolean isChoose = false;
								// If the shown devices span more than one master uid (for example
								// A, A, B), the user picks the gateway from a popup; if they share
								// one, that uid is used. An empty shown list does nothing.
								String masterUid = list.get(0).getDevInfo().getMasterDevUid();
								for (int i = 0; i < list.size(); i++) {
									if (!masterUid.equals(list.get(i).getDevInfo().getMasterDevUid())) {
										isChoose = true;
										break;
									}
								}
								if (isChoose) {
									// The soft keyboard is hidden before the gateway popup opens.
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
									}
									PromptPopUtil.getInstance().showGatWayListPopupWindow(context, wifiDevices, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The tapped row's tag holds its index into
											// wifiDevices.
											int index = (Integer) v.getTag();
											mDeviceAapter.setFid(wifiDevices.get(index).getUid());
											mDeviceAapter.chooseAll();
											PromptPopUtil.getInstance().dismissPop();
											commit.setText(R.string.cannelAllChoose);
											chooseType = 2;
											setText(2);
										}
									});
								}else {
									mDeviceAapter.setFid(masterUid);
									mDeviceAapter.chooseAll();
									PromptPopUtil.getInstance().dismissPop();
									commit.setText(R.string.cannelAllChoose);
									chooseType = 2;
									setText(2);
								}
							}
						}else {
							mDeviceAapter.setFid(mDeviceAapter.getMasterId());
							mDeviceAapter.chooseAll();
							commit.setText(R.string.cannelAllChoose);
							chooseType = 2;
							setText(2);
						}
					}else if (wifiDevices.size() == 1) {
						mDeviceAapter.setFid(wifiDevices.get(0).getUid());
						mDeviceAapter.chooseAll();
						commit.setText(R.string.cannelAllChoose);
						chooseType = 2;
						setText(2);
					}
				}else {
					mDeviceAapter.chooseAll();
					commit.setText(R.string.cannelAllChoose);
					chooseType = 2;
					setText(2);
				}
			}else if (chooseType == 2) {
				// Clearing resets the fid to "" only when the caller gave no gateway, so the next
				// select-all goes through the gateway choice again; a caller's masterId is kept.
				mDeviceAapter.clearMap();
				if (TextUtils.isEmpty(masterId)) {
					mDeviceAapter.setFid("");
				}
				commit.setText(R.string.check_all);
				chooseType = 1;
				setText(1);
			}
		}
	}
	/**
	 * The right title button confirms. Modes 0 and 1 return the same results as Next, and mode 2
	 * wraps the adapter's single selected device in a list and converts it with task type 2.
	 */
	@Override
	protected void onRightTitleClick(View view) {
		super.onRightTitleClick(view);
		if (typeFrom == 0) {
			ArrayList<MissionInfo> infos = (ArrayList<MissionInfo>) entity2Mission(mDeviceAapter.getSelectedEntitys(), 1);
			if (infos.size() == 0) {
				ToastUtil.showToast(context, R.string.no_device_choose);
			}else {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("missionList", infos);
				setResult(RESULT_CODE, intent);
				finish();
			}
		}else if (typeFrom == 1) {
			ArrayList<MissionInfo> infos = (ArrayList<MissionInfo>) machine2Mission(mDeviceAapter.getSelectedInfo(), 2);
			if (infos.size() == 0) {
				ToastUtil.showToast(context, R.string.no_device_choose);
			}else {
				for (int i = 0; i < infos.size(); i++) {
					MissionInfo info = infos.get(i);
				}
				Intent intent =new Intent();  
				intent.putExtra("result", infos);
				setResult(Activity.RESULT_OK, intent);  
				finish();
			}
		}else if (typeFrom == 2) {
			Intent intent =new Intent();  
			ArrayList<HostSubDevInfo> list =new ArrayList<HostSubDevInfo>();
			list.add(mAdapter.getSelectHostSubDevInfo());
			ArrayList<MissionInfo> infos = (ArrayList<MissionInfo>) machine2Mission(list, 2);
			if (infos.size() == 0) {
				ToastUtil.showToast(context, R.string.no_device_choose);
			}else {
				intent.putExtra("result", infos);
				setResult(Activity.RESULT_OK, intent);  
				finish();
			}
		}
	}
}
