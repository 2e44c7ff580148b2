/*
 * Lets the user pick sensors from a list loaded through HostSubDevInfoDao and sends the picked
 * entries back to the calling screen. initView reads the intent extras, builds the type popup and
 * fills allSensors once; every type choice or search edit then rebuilds the shown list, sensors,
 * from allSensors. Each rebuild recomputes each entry's section letter, sorts, refreshes the
 * static SideBar.letters and hands the list to the adapter. The fields deviceType, sensors and
 * sortLetters carry the current filter and view between these steps. Items picked together must
 * share one host uid, taken from the adapter.
 */
package cc.miterio.bywioi.mainframe.activity;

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
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.SelectSensorAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.PinyinNComparator;
import cc.miterio.bywioi.mainframe.util.PinyinQComparator;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.sortlist.CharacterParser;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectSensorActivity extends BaseSceneActivity implements AdapterView.OnItemClickListener {

	private ListView lv_sensors;
	private SelectSensorAdapter adapter;
	/**
	 * Sub-device numbers, as strings, that may not be picked; read from the "disable" extra and
	 * replaced by an empty list when absent.
	 */
	private ArrayList<String> disable;

	/**
	 * Current type filter; -1 shows every loaded entry, any other value keeps only entries with
	 * that device type code.
	 */
	private int deviceType = -1;
	private TextView tvBr, tvAll, tvEnt, tvHumIn, tvSmoke, tvEmer, tvGas, textView4, tvwater,
			tvLock, tvOdo, textView10, tvHum, tvTem;
	private TextView mPopTv;
	private EditText mSearchEt;
	private LinearLayout ll_all, ll_light, ll_temperature, ll_shidu, ll_smell, ll_pm, llSearch, llInput, ll_urgent,
			ll_smoke, ll_water, ll_watercheck, ll_gas, ll_lock, ll_co2, ll_body, ll_door;

	/**
	 * Device type codes loaded from the DAO when typeFrom is 0.
	 */
	private int[] sensorIds_trigger = { 18, 27, 37, 38, 40, 41, 42, 43, 44, 45, 46, 60, 103, 104 };

	/**
	 * Device type codes loaded from the DAO when typeFrom is 1.
	 */
	private int[] sensorIds_limit = { 27, 37, 38, 43, 44, 45 };
	/**
	 * The filtered and sorted list on screen; the adapter is built on this same list and later
	 * receives it again through setData.
	 */
	private List<DeviceTypeEntity> sensors;
	/**
	 * Every entry loaded at start; filters copy from it and never shrink it.
	 */
	private List<DeviceTypeEntity> allSensors;

	/**
	 * Labels in the type popup, highlighted by changeTvColor; it has 14 slots when typeFrom is 0
	 * and 6 otherwise.
	 */
	private TextView[] mTypeTvs = null;

	private PopupWindow pop_sensor;

	private CommonButton btn_confirm;
	private LinearLayout devicelist;
	private RelativeLayout bg_empty;
	private TextView tv_to_store,tvEmpty;
	private Context context;

	private PinyinNComparator pinyinComparator;
	private CharacterParser characterParser;
	private SideBar sideBar;
	/**
	 * Distinct section letters of the shown list, in list order, copied into SideBar.letters.
	 */
	public List<String> sortLetters = new ArrayList<>();
	private HostSubDevInfoDao hostSubDevInfoDao;
	private String masterDevUid;
	private LinearLayout viewContent, title;
	private View title_more;
	private int typeFrom;       //区分触发与限制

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
		// typeFrom is read here as well as in initView, because the title depends on it; 0 selects
		// the touch_device title and any other value the sensor title.
		typeFrom = getIntent().getIntExtra("type", 0);
		return typeFrom == 0 ? getString(R.string.touch_device) : getString(R.string.sensor);
	}

	@Override
	protected void onRightTitleClick(View rightView) {
		// Toggles the type popup below title_more, dimming the window to 0.8 alpha while it is
		// open.
		if (pop_sensor.isShowing()) {
			pop_sensor.dismiss();
			backgroundAlpha(1.0f);
		} else {
			pop_sensor.showAsDropDown(title_more);
			backgroundAlpha(0.8f);
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.activity_select_sensor;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		// A missing extra yields null, which the next check replaces so later loops over disable
		// need no null test.
		disable = (ArrayList) getIntent().getSerializableExtra("disable");
		masterDevUid = getIntent().getStringExtra("masterUid");
		if (disable == null) {
			disable = new ArrayList<String>();
		}
		hostSubDevInfoDao = new HostSubDevInfoDao(this);
		typeFrom = getIntent().getIntExtra("type", 0);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinNComparator();
		initLayout();
		viewContent = (LinearLayout) findViewById(R.id.viewContent);
		title = (LinearLayout) findViewById(R.id.title);
		// The check runs on every layout pass: if the root view is more than 100 px taller than
		// the visible frame, a soft keyboard is taken to be open. Example: root 1920 and frame
		// 1200 gives 720, so content aligns left and the search cursor shows.
		title.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						title.getWindowVisibleDisplayFrame(r);
						if (title.getRootView().getHeight() - r.height() > 100) {
							viewContent.setGravity(Gravity.LEFT);
							mSearchEt.setCursorVisible(true);
						} else {
							viewContent.setGravity(Gravity.CENTER);
							mSearchEt.setCursorVisible(false);
						}
					}
				});
	}

	private void initLayout() {
		lv_sensors = (ListView) findViewById(R.id.lv_sensor);
		lv_sensors.setOnItemClickListener(this);
		btn_confirm = (CommonButton) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		devicelist = (LinearLayout) findViewById(R.id.devicelist);
		bg_empty = (RelativeLayout) findViewById(R.id.bg_empty);

		tv_to_store = (TextView) findViewById(R.id.tv_store);
		tv_to_store.setOnClickListener(this);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		if ("zhijia".equals("amy")) {
			tv_to_store.setVisibility(View.GONE);
		} else {
			tv_to_store.setVisibility(View.VISIBLE);
		}

		title_more = findViewById(R.id.title_more);

		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		llInput = (LinearLayout) findViewById(R.id.ll_input);
		llInput.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.activity_scene_add_device_count);
		mSearchEt.setCursorVisible(false);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// A blank or all-space query shows everything in the current type; otherwise the
				// untrimmed text is matched. Both branches must refresh the side bar, because the
				// list has changed.
				if (mSearchEt.getText().toString().trim().equals("")) {
					inSearch("");
					setSideBar();
					SideBar.letters.clear();
					SideBar.letters.addAll(sortLetters);
					sideBar.invalidate();
				} else {
					inSearch(mSearchEt.getText().toString());
					setSideBar();
					SideBar.letters.clear();
					SideBar.letters.addAll(sortLetters);
					sideBar.invalidate();
				}
			}
		});

		mPopTv = (TextView) findViewById(R.id.tv_scene_pop);
		mPopTv.setOnClickListener(this);

		this.sideBar = (SideBar) this.findViewById(R.id.sideBar);
		this.sideBar.isShowBack = false;
		this.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_sensors.setSelection(position);
				}
			}
		});

		Point point = new Point();
		// The full physical screen size is used only to size the popup to a third of its width.
		getWindowManager().getDefaultDisplay().getRealSize(point);
		int x = point.x;
		int y = point.y;

		View v = null;
		// typeFrom picks the popup layout; only the 14-label layout (typeFrom 0) has the extra
		// category rows, so those views are looked up only in that branch.
		if (typeFrom == 1) {

			mTypeTvs = new TextView[6];
			v = getLayoutInflater().inflate(R.layout.pop_sensor_trigger, null);
		} else if (typeFrom == 0) {  //limit
			mTypeTvs = new TextView[14];
			v = getLayoutInflater().inflate(R.layout.pop_sensor_limit, null);
			ll_gas = (LinearLayout) v.findViewById(R.id.ll_gas);
			ll_gas.setOnClickListener(this);
			ll_urgent = (LinearLayout) v.findViewById(R.id.ll_urgent);
			ll_urgent.setOnClickListener(this);
			ll_smoke = (LinearLayout) v.findViewById(R.id.ll_smoke);
			ll_smoke.setOnClickListener(this);
			ll_body = (LinearLayout) v.findViewById(R.id.ll_body);
			ll_body.setOnClickListener(this);
			ll_door = (LinearLayout) v.findViewById(R.id.ll_door);
			ll_door.setOnClickListener(this);
			ll_co2 = (LinearLayout) v.findViewById(R.id.ll_co2);
			ll_co2.setOnClickListener(this);
			ll_lock = (LinearLayout) v.findViewById(R.id.ll_lock);
			ll_lock.setOnClickListener(this);
			ll_water = (LinearLayout) v.findViewById(R.id.watercheck);
			ll_water.setOnClickListener(this);

			tvEnt = (TextView) v.findViewById(R.id.tvEnt);
			tvHumIn = (TextView) v.findViewById(R.id.tvHumIn);
			tvSmoke = (TextView) v.findViewById(R.id.tvSmoke);
			tvEmer = (TextView) v.findViewById(R.id.tvEmer);
			tvGas = (TextView) v.findViewById(R.id.tvGas);
			textView10 = (TextView) v.findViewById(R.id.textView10);
			tvLock = (TextView) v.findViewById(R.id.tvLock);
			tvwater = (TextView) v.findViewById(R.id.water);

		}
		// These six rows and labels appear in both popup layouts.
		ll_temperature = (LinearLayout) v.findViewById(R.id.ll_temperature);
		ll_shidu = (LinearLayout) v.findViewById(R.id.ll_shidu);
		ll_smell = (LinearLayout) v.findViewById(R.id.ll_smell);
		ll_pm = (LinearLayout) v.findViewById(R.id.ll_pm);
		ll_light = (LinearLayout) v.findViewById(R.id.ll_light);
		ll_all = (LinearLayout) v.findViewById(R.id.ll_all);
		tvTem = (TextView) v.findViewById(R.id.tvTem);
		tvHum = (TextView) v.findViewById(R.id.tvHum);
		tvOdo = (TextView) v.findViewById(R.id.tvOdo);
		textView4 = (TextView) v.findViewById(R.id.textView4);
		tvBr = (TextView) v.findViewById(R.id.tvBr);
		tvAll = (TextView) v.findViewById(R.id.tvAll);

		ll_temperature.setOnClickListener(this);
		ll_shidu.setOnClickListener(this);
		ll_smell.setOnClickListener(this);
		ll_pm.setOnClickListener(this);
		ll_light.setOnClickListener(this);
		ll_all.setOnClickListener(this);

		// Order here only drives iteration; changeTvColor matches labels by reference.
		if (typeFrom == 0) {
			mTypeTvs[0] = tvTem;
			mTypeTvs[1] = tvHum;
			mTypeTvs[2] = textView10;
			mTypeTvs[3] = tvOdo;
			mTypeTvs[4] = tvBr;
			mTypeTvs[5] = tvAll;
			mTypeTvs[6] = tvEnt;
			mTypeTvs[7] = tvHumIn;
			mTypeTvs[8] = tvSmoke;
			mTypeTvs[9] = tvEmer;
			mTypeTvs[10] = tvGas;
			mTypeTvs[11] = textView4;
			mTypeTvs[12] = tvLock;
			mTypeTvs[13] = tvwater;
		} else {
			mTypeTvs[0] = tvAll;
			mTypeTvs[1] = tvTem;
			mTypeTvs[2] = tvHum;
			mTypeTvs[3] = tvOdo;
			mTypeTvs[4] = textView4;

			mTypeTvs[5] = tvBr;
		}
		// The popup is one third of the screen width, e.g. 360 px on a 1080 px wide screen, with
		// height wrapping its rows.
		pop_sensor = new PopupWindow(v, x / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		pop_sensor.setFocusable(true);
		pop_sensor.setOutsideTouchable(true);
		// With a background set and outside touches allowed, a tap outside closes the popup, which
		// fires the dismiss listener below and restores full window alpha.
		pop_sensor.setBackgroundDrawable(new BitmapDrawable());
		pop_sensor.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});

		allSensors = new ArrayList<>();
		// typeFrom 0 loads the 14-code list and typeFrom 1 the 6-code list; any other value leaves
		// allSensors empty.
		if (typeFrom == 0) {
			allSensors = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_trigger,"");
		} else if (typeFrom == 1) {
			allSensors = hostSubDevInfoDao.selAllDevInfoAndIrDevice(sensorIds_limit,"");
		}

		// sensors is a separate list, so later clear and filter steps do not touch allSensors.
		sensors = new ArrayList<>();
		sensors.addAll(allSensors);
		// Section letters must be set before sorting, because the sort and the side bar both read
		// them.
		filledData(sensors);
		sortByObject();
		adapter = new SelectSensorAdapter(this, sensors);
		adapter.setFrom(typeFrom);
		lv_sensors.setAdapter(adapter);

		setSideBar();
		SideBar.letters.clear();
		SideBar.letters.addAll(sortLetters);
		sideBar.invalidate();

		// A host uid passed in ties all picks to that host from the first tap.
		if (!TextUtils.isEmpty(masterDevUid)) {
			adapter.setMasterDevUid(masterDevUid);
		}
		adapter.setSelectItem(disable);
		// deviceType is still -1 here, so this shows every entry or, when none were loaded, the
		// empty view.
		updateSensorView();
	}

	/**
	 * Names are read from the sensors field by index, so the argument must be that same list, as
	 * every call in this class passes.
	 */
	private void filledData(List<DeviceTypeEntity> lists) {
		for (int i = 0; i < lists.size(); i++) {
			DeviceTypeEntity entity = lists.get(i);
			String name;
			// A blank device name falls back to a generic label. For type 3, a count above 0 from
			// selDevice gives scene_brand_2, otherwise the type's name from DeviceTool.
			if (TextUtils.isEmpty(sensors.get(i).getDevInfo().getDeviceName().trim())) {
				if (sensors.get(i).getDevInfo().getDeviceType() == 3) {
					int count = hostSubDevInfoDao.selDevice(sensors.get(i).getDevInfo().getMacAddr(), sensors.get(i).getDevInfo().getMasterDevUid(),
							MicroSmartApplication.getInstance().getFamilyUid());
					if (count > 0) {
						name = getString(R.string.scene_brand_2);
					} else {
						name = getString(DeviceTool.getName(sensors.get(i).getDeviceType()));
					}
				} else {
					name = getString(DeviceTool.getName(sensors.get(i).getDeviceType()));
				}
			} else {
				name = sensors.get(i).getDevInfo().getDeviceName();
			}
			// quanpin gets only the uppercased first letter of the name's spelling, not the whole
			// spelling.
			String pinyin = characterParser.getSelling(name);
			String Fpinyin = pinyin.substring(0, 1).toUpperCase();
			entity.setQuanpin(Fpinyin.toUpperCase());

			// 正则表达式，判断首字母是否是英文字母
			String pinyin1 = characterParser.getSelling(entity.getRoomName());
			String sortString = pinyin1.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				if (entity.getRoomName().equals(getString(R.string.noName))) {
					entity.setSortLetters("#");
				} else {
					entity.setSortLetters(sortString.toUpperCase());
				}
			} else {
				entity.setSortLetters("#");
			}
		}
	}

	//////////////搜索功能
	private void inSearch(String text) {
		sensors.clear();
		// Same type rule as updateSenSor, including 104 entries when 103 is chosen, but followed
		// by a text match.
		if (deviceType == -1) {
			sensors.addAll(allSensors);
		} else {
			for (DeviceTypeEntity hostSubDevInfo : allSensors) {
				if (deviceType == hostSubDevInfo.getDeviceType()
						|| (deviceType == 103 && 104 == hostSubDevInfo.getDeviceType())) {
					sensors.add(hostSubDevInfo);
				}
			}
		}

		// Letters are set and the list sorted before text filtering, and removal keeps the sorted
		// order.
		filledData(sensors);
		sortByObject();

		// Matches the query against the type name from DeviceTool, not the device's own name; an
		// empty query keeps every entry.
		for (Iterator<DeviceTypeEntity> iterator = sensors.iterator(); iterator.hasNext(); ) {
			DeviceTypeEntity hostSubDevInfo = iterator.next();
			String name = getString(DeviceTool.getName(hostSubDevInfo.getDeviceType()));
			if (!TextUtils.isEmpty(text) && !name.contains(text)) {
				iterator.remove();
			}
		}
		adapter.setData(sensors);
	}

	private void setSideBar() {
		sortLetters.clear();
		for (int i = 0; i < sensors.size(); i++) {

			DeviceTypeEntity dd = sensors.get(i);
			if (!sortLetters.contains(dd.getSortLetters())) {
				sortLetters.add(dd.getSortLetters());
			}
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 *
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, 1.0 opaque; 0.8 is used to dim the
		// screen while the popup is open.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes sensors directly, which matches the adapter because the adapter holds
		// the same list.
		DeviceTypeEntity hostSubDevInfo = sensors.get(position);
		masterDevUid = adapter.getMasterDevUid();//获取点击第一个子设备时的主机Uid
		// The pick is allowed when no host is fixed yet or when this entry's host matches; any
		// other host gets a dialog and no change.
		if (TextUtils.isEmpty(masterDevUid) ||
				masterDevUid.equals(sensors.get(position).getDevInfo().getMasterDevUid())) {
			// A sub-device number found in disable shows a toast and returns before the adapter
			// changes its selection.
			for (String uid : disable) {
				if (uid.equals("" + hostSubDevInfo.getDevInfo().getSubDevNo())) {
					Toast.makeText(this, R.string.sameDevice, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			adapter.setSelect(position);
		} else {//如果主机Uid不相等则弹出提示框
			PromptPopUtil.getInstance().showDeviceDialog(context, context.getString(R.string.prompt),
					context.getString(R.string.different_sort), context.getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
		}

	}

	private void setSelectResult() {
		ArrayList<HostSubDevInfo> list = new ArrayList<HostSubDevInfo>();
		// With nothing picked, a toast is shown and the screen stays open; otherwise the picked
		// HostSubDevInfo list goes back under "result" with RESULT_OK.
		if (adapter.getHostSceneInfoList().size() == 0) {
			ToastUtil.showToast(SelectSensorActivity.this, R.string.chooSensor);
		} else {
			if (adapter.getHostSceneInfoList().size() > 0) {
				list.addAll(adapter.getHostSceneInfoList());
			}
			Intent intent = new Intent();
			intent.putExtra("result", list);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void changeTvColor(TextView tv) {
		// Colours the chosen label green and every other label black, then shows its text on the
		// popup trigger.
		for (TextView tvItem : mTypeTvs) {
			if (tvItem == tv) {
				tvItem.setTextColor(getResources().getColor(R.color.green_text));
			} else {
				tvItem.setTextColor(getResources().getColor(R.color.black));
			}
		}
		mPopTv.setText(tv.getText().toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each type row sets deviceType, rebuilds the list, closes the popup, highlights its label
		// and restores the window alpha.
		switch (v.getId()) {
			case R.id.ll_temperature: //温度
				deviceType = 37;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvTem);
				backgroundAlpha(1.0f);
				break;
			// This link only shows a toast.
			case R.id.tv_store:
				ToastUtil.showToast(context, R.string.Coming_soon);
				break;

			case R.id.ll_all: //显示全部
				deviceType = -1;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvAll);
				backgroundAlpha(1.0f);
				break;

			case R.id.btn_confirm:
				setSelectResult();
				break;

			case R.id.ll_input: //显示搜索框

				// The keyboard opens only if some view has focus.
				showSoftKeyboard(this);
				break;

			case R.id.tv_scene_pop:
				if (pop_sensor.isShowing()) {
					pop_sensor.dismiss();
					backgroundAlpha(1.0f);
				} else {
					// Here the popup drops below the tapped label rather than below title_more.
					pop_sensor.showAsDropDown(v);
					backgroundAlpha(0.8f);
				}
				break;

			/*******************触发***************************/
			case R.id.ll_light: //光照强度
				deviceType = 27;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvBr);
				backgroundAlpha(1.0f);
				break;

			case R.id.ll_lock: //门锁
				// 103 also brings in 104 entries; see updateSenSor.
				deviceType = 103;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvLock);
				backgroundAlpha(1.0f);
				break;
			case R.id.ll_shidu: //湿度
				deviceType = 38;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvHum);
				backgroundAlpha(1.0f);
				break;

			case R.id.ll_co2:

				deviceType = 44;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(textView10);
				backgroundAlpha(1.0f);
				break;
			case R.id.ll_smell:
				deviceType = 45;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvOdo);
				backgroundAlpha(1.0f);
				break;

			case R.id.ll_pm:
				deviceType = 43;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(textView4);
				backgroundAlpha(1.0f);
				break;


			/*******************限制***************************/
			case R.id.ll_door: //门磁
				deviceType = 40;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvEnt);
				backgroundAlpha(1.0f);
				break;
			case R.id.ll_body: //人体
				deviceType = 41;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvHumIn);
				backgroundAlpha(1.0f);
				break;
			case R.id.ll_smoke://烟雾
				deviceType = 18;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvSmoke);
				backgroundAlpha(1.0f);
				break;
			case R.id.ll_urgent: //紧急
				deviceType = 60;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvEmer);
				backgroundAlpha(1.0f);
				break;

			case R.id.ll_gas: //气感
				deviceType = 42;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvGas);
				backgroundAlpha(1.0f);
				break;
			case R.id.watercheck: //水感
				deviceType = 46;
				updateSensorView();
				pop_sensor.dismiss();
				changeTvColor(tvwater);
				backgroundAlpha(1.0f);
				break;
		}
	}

	/**
	 * Static, so it can work with any Activity; SHOW_IMPLICIT marks the request as implicit, not
	 * forced by the user.
	 */
	public static void showSoftKeyboard(Activity context) {
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can return null when no view has focus; the keyboard is then not shown.
		View focus = context.getCurrentFocus();
		if (focus != null) {
			m.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Rebuilds the list, then swaps between the list and the empty view. An empty lock filter
	 * (103) shows noLock and any other empty case shows noSensor.
	 */
	private void updateSensorView() {
		updateSenSor();
		if (sensors.size() == 0) {
			devicelist.setVisibility(View.GONE);
			bg_empty.setVisibility(View.VISIBLE);
			if(deviceType == 103){
				tvEmpty.setText(getString(R.string.noLock));
			}else{
				tvEmpty.setText(getString(R.string.noSensor));
			}
		} else {
			devicelist.setVisibility(View.VISIBLE);
			bg_empty.setVisibility(View.GONE);
		}

	}

	/**
	 * Filters by deviceType only; search text is applied only in inSearch. The side bar is rebuilt
	 * after sorting, so its letters follow the list order with "#" last.
	 */
	private void updateSenSor() {
		sensors.clear();
		if (deviceType == -1) {
			sensors.addAll(allSensors);
		} else {
			for (DeviceTypeEntity hostSubDevInfo : allSensors) {
				if(deviceType == 103){
					// 门锁类型同时包含 103 与 104
					if(103 == hostSubDevInfo.getDeviceType() || 104 == hostSubDevInfo.getDeviceType()){
						sensors.add(hostSubDevInfo);
					}
				}else{
					if (deviceType == hostSubDevInfo.getDeviceType()) {
						sensors.add(hostSubDevInfo);
					}
				}
			}
		}
		filledData(sensors);
		sortByObject();
		setSideBar();
		// SideBar.letters is static, so this list is shared by every SideBar, and invalidate
		// redraws this one with it.
		SideBar.letters.clear();
		SideBar.letters.addAll(sortLetters);
		sideBar.invalidate();
		adapter.setData(sensors);
	}

	/**
	 * 排序,#的排在最后
	 */
	private void sortByObject() {
		// After the comparator sort, "#" entries are taken out, sorted with PinyinQComparator and
		// appended. Example: letters B, #, A end as A, B, #.
		Collections.sort(sensors, pinyinComparator);
		List<DeviceTypeEntity> sorts = new ArrayList<>();
		for (Iterator<DeviceTypeEntity> iterator = sensors.iterator(); iterator.hasNext(); ) {
			DeviceTypeEntity deviceTypeEntity = iterator.next();
			if (deviceTypeEntity.getSortLetters().equals("#")) {
				sorts.add(deviceTypeEntity);
				iterator.remove();
			}
		}
		Collections.sort(sorts, new PinyinQComparator());
		sensors.addAll(sorts);
	}

	/**
	 * 传入汉字，返回拼音
	 *
	 * @param inputString
	 * @return 拼音小写
	 */
	private String getPinYinString(String inputString) {
		return characterParser.getSelling(inputString).toLowerCase();
	}

	/**
	 * 传入汉字，返回首字母
	 *
	 * @param name
	 * @return 首字母大写，非英文字母返回#
	 */
	private String getFirestLetter(String name) {
		String pinyin = characterParser.getSelling(name);
		String firestLetter = pinyin.substring(0, 1).toUpperCase();
		return firestLetter.matches("[A-Z]") ? firestLetter.toUpperCase() : "#";
	}
}
