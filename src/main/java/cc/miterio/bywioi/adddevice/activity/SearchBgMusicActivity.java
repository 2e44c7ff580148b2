/*
 * Finds and adds a background music device through the host named in the serialized WifiDevices
 * extra, then names it. A search sends a "tf" property through SearchMusicAction, and
 * onSearchCallBack collects the returned hopeids into macs, with their haloversion in map.
 * Choosing a hopeid that is not yet added and confirming sends a "p1" request built by getA4Json.
 * A successful reply stores a HostSubDevInfo and starts device sync. The naming step sends a
 * second "p1", whose result comes back as a pushed property through onAutoDeviceProperty. Every
 * callback reports through handler messages, which switch among six panels with setViewVisible,
 * and sendType tells which request a reply belongs to.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.core.DeviceSynchronizationManage;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.adapter.SelectGetwayAdapter;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.SearchMusicAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBgMusicActivity extends BaseFragmentActivity implements
		SearchMusicAction.onSearchMusicBg, DevicePropertyAction.onDeviceProperty,
		ICmdListener.DPautoListener {
	private Context context;
	/**
	 * Message codes for handler; the code 4 is used unnamed for the pushed rename result, in both
	 * handleMessage and onAutoDeviceProperty.
	 */
	private static final int REFRESH = 0, SEARCHFAIL = 1, CONFIGFAIL = 2,
			CONFIGSUCC = 3, EDITFAIL = 5;
	private SearchMusicAction searchAction;
	private DevicePropertyAction devicePropertyAction;
	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;
	private ViewGroup bgmusic_config_stepone, bgmusic_config_fail,
			bgmusic_search_fail, bgmusic_search_succ, mainframe_searching,
			bgmusic_search_complete;
	private Button chooseWifi, searchagain, readd, chooseDeive, searchcancel,
			configcancel;
	private ImageView mainframe_searching_iv;
	private ImageView img_search;
	private ListView listview;
	private SelectGetwayAdapter adapter;
	private Button search_complete;
	private EditText deviceName;
	private ImageView img_succ_add;
	/**
	 * Ids found in the current search, in arrival order; only changed on the UI thread, through
	 * handler.post or a click.
	 */
	private List<String> macs = new ArrayList<String>();
	private WifiDevices wifiDevices;
	/**
	 * The hopeid being added, set from macs when the add is confirmed; later used to filter pushes
	 * and as the address in the rename and database update.
	 */
	private String DeviceAddr;
	private String Uid;
	private Dialog dialog;
	/**
	 * 0 when idle, 1 while an add request is pending, 2 while a rename is pending; the handler
	 * resets it to 0 on every outcome.
	 */
	private int sendType;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private HostSubDevInfo subDevInfo = new HostSubDevInfo();
	/**
	 * -1 means nothing chosen; otherwise an index into macs.
	 */
	private int namePosition = -1;// 选择某个设备
	/**
	 * Sub-device number taken from the add reply and reused by the rename request and the final
	 * database update.
	 */
	private int subNo;
	/**
	 * hopeid to haloversion, filled together with macs so every listed id has an entry here.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private String newName;
	private String familyId;
	private WifiDevicesDao wifiDevicesDao;
	private AnimationDrawable animationDrawable;

	@Override
	protected int getContentViewID() {
		return R.layout.bg_search;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = SearchBgMusicActivity.this;
		wifiDevices = (WifiDevices) getIntent().getSerializableExtra(
				"wifi_devices_info_serializable");
		// The extra must be present; Uid is the host uid that every callback below compares
		// against, and replies for any other uid are treated as failures or ignored.
		Uid = wifiDevices.getUid();
		familyId = wifiDevices.getFamilyUid();
		searchAction = new SearchMusicAction(context);
		searchAction.setSearchMusicBg(this);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		// Registered for pushed properties; onDestroy must remove it again.
		CmdListenerManage.getInstance().addDpautoListener(this);
		wifiDevicesDao = new WifiDevicesDao(context);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		dialog = MyDialog.getMyDialog(context);
		initLayout();
		setViewVisible(0);
	}

	public void searchMusiccDevice() {
		try {
			// The adapter was built on this same macs list, and map is keyed by the same ids. Both
			// are cleared so results from an earlier search don't carry over, and so is the choice,
			// an index into the earlier list.
			macs.clear();
			map.clear();
			namePosition = -1;
			adapter.setSelect(-1);
			// No request goes out when getTFJson returns null, and the screen stays on the
			// searching panel.
			String timeStamp = DateUtil.getTimeStamp();
			String TF = JsonTool.getTFJson();
			if (TF != null) {
				String ss = CmdManager.deviceProperty("tf", TF);
				searchAction.deviceProperty(Uid, "tf", timeStamp, ss);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.hopeName);
		// 首页
		bgmusic_config_stepone = (ViewGroup) findViewById(R.id.bgmusic_config_stepone);
		// 配置失败
		bgmusic_config_fail = (ViewGroup) findViewById(R.id.bgmusic_config_fail);
		// 搜索失败
		bgmusic_search_fail = (ViewGroup) findViewById(R.id.bgmusic_search_fail);
		// 搜索成功
		bgmusic_search_succ = (ViewGroup) findViewById(R.id.bgmusic_search_succ);
		// 搜索中
		mainframe_searching = (ViewGroup) findViewById(R.id.mainframe_searching);

		// 搜索完成
		bgmusic_search_complete = (ViewGroup) findViewById(R.id.bgmusic_search_complete);
		mainframe_searching_iv = (ImageView) findViewById(R.id.mainframe_searching_iv);
		img_search = (ImageView) findViewById(R.id.img_search);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new SelectGetwayAdapter(context, macs, 2, familyId);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the id up among stored sub-devices of type 16711937 under this host and
				// family; a non-empty master uid means it was added before, so it cannot be chosen
				// again.
				String mac = (String) adapter.getItem(position);
				HostSubDevInfo subDevInfo = hostSubDevInfoDao
						.selDeviceByType(16711937,
								mac, Uid, familyId);
				if (!TextUtils.isEmpty(subDevInfo.getMasterDevUid())) {
					Toast.makeText(context, R.string.added, Toast.LENGTH_SHORT)
							.show();
				} else {
					namePosition = position;
					adapter.setSelect(position);
				}
			}
		});
		// 搜索
		chooseWifi = (Button) findViewById(R.id.chooseWifi);
		chooseWifi.setOnClickListener(this);
		chooseDeive = (Button) findViewById(R.id.chooseDeive);
		chooseDeive.setOnClickListener(this);
		searchagain = (Button) findViewById(R.id.searchagain);
		searchagain.setOnClickListener(this);
		searchcancel = (Button) findViewById(R.id.searchcancel);
		searchcancel.setOnClickListener(this);
		// 配置失败
		readd = (Button) findViewById(R.id.readd);
		readd.setOnClickListener(this);
		configcancel = (Button) findViewById(R.id.configcancel);
		configcancel.setOnClickListener(this);

		// 配置成功
		deviceName = (EditText) findViewById(R.id.deviceName);
		StringUtil.setEditTextInhibitInputSpeChat(deviceName);
		deviceName.addTextChangedListener(new TextWatcher() {
			private int nameLength = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				nameLength = deviceName.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		search_complete = (Button) findViewById(R.id.search_complete);
		search_complete.setOnClickListener(this);
		img_succ_add = (ImageView) findViewById(R.id.img_succ_add);
		// Type "7" selects the camera images; every other type uses the gateway images.
		if (wifiDevices.getType().equals("7")) {
			img_succ_add.setImageResource(R.drawable.bgmusic_search_com);
			img_search.setImageResource(R.drawable.hopeconfig_camera);
		} else {
			img_succ_add.setImageResource(R.drawable.bgmusic_search_succ);
			img_search.setImageResource(R.drawable.hopeconfig_gateway);
		}

	}

	/**
	 * 0:首页 1:搜索中 2:成功 3：失败 4:配置失败 5：配置成功
	 * 
	 * @param index
	 */
	private void setViewVisible(int index) {
		// All six panels are hidden first, so exactly one is visible afterwards for indexes 0 to
		// 5; any other index leaves them all hidden.
		bgmusic_config_stepone.setVisibility(View.GONE);
		bgmusic_config_fail.setVisibility(View.GONE);
		bgmusic_search_fail.setVisibility(View.GONE);
		bgmusic_search_succ.setVisibility(View.GONE);
		mainframe_searching.setVisibility(View.GONE);
		bgmusic_search_complete.setVisibility(View.GONE);

		switch (index) {
		case 0:
			// 首页
			bgmusic_config_stepone.setVisibility(View.VISIBLE);
			if (wifiDevices.getType().equals("7")) {
				mainframe_searching_iv
						.setImageResource(R.drawable.hopeconfig_camera);
			} else {

				mainframe_searching_iv
						.setImageResource(R.drawable.hopeconfig_gateway);
			}
			break;
		case 1:
			// 搜索中
			mainframe_searching.setVisibility(View.VISIBLE);
			if (wifiDevices.getType().equals("7")) {
				mainframe_searching_iv
						.setImageResource(R.drawable.search_bgmusic_anim);
			} else {
				mainframe_searching_iv
						.setImageResource(R.drawable.serch_music_anim);
			}

			// The cast requires both searching drawables to be animation resources; otherwise it
			// throws ClassCastException here.
			animationDrawable = (AnimationDrawable) mainframe_searching_iv
					.getDrawable();
			animationDrawable.start();
			break;
		case 2:
			// 成功
			bgmusic_search_succ.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 失败
			bgmusic_search_fail.setVisibility(View.VISIBLE);
			break;
		case 4:
			// 配置失败
			bgmusic_config_fail.setVisibility(View.VISIBLE);
			break;
		case 5:
			// 配置成功
			bgmusic_search_complete.setVisibility(View.VISIBLE);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// handler is set to null in onDestroy, so this check drops anything still being
			// delivered after that.
			if (handler != null) {
				switch (msg.what) {
				// 搜索到ID
				case REFRESH:
					// Sent once per search reply, so the list redraws as each id arrives; the
					// adapter gets the host uid before the data.
					adapter.setMasterDevUid(Uid);
					adapter.setData(macs);
					setViewVisible(2);
					break;
				case SEARCHFAIL:
					setViewVisible(3);
					break;
				// a4配失败
				case CONFIGFAIL:
					// Returning sendType to 0 means a late reply is no longer read as belonging to
					// the finished request.
					sendType = 0;
					MyDialog.dismiss(dialog);
					setViewVisible(4);
					break;
				case CONFIGSUCC:
					sendType = 0;
					MyDialog.dismiss(dialog);
					setViewVisible(5);
					break;
				// c/c编辑设备推送通知
				case 4:
					sendType = 0;
					MyDialog.dismiss(dialog);
					// The push carries the device's new name in M.c; an empty name is stored as
					// "". Without an "M" object, the dialog closes but the screen stays where it
					// is.
					JSONObject jsonObject = (JSONObject) msg.obj;
					try {
						if (jsonObject.has("M")) {
							JSONObject jsonObject2 = jsonObject
									.getJSONObject("M");
							String name = jsonObject2.getString("c");
							if (TextUtils.isEmpty(name)) {
								name = "";
							}
							// Point 1 matches the devPoint stored when the device was added in
							// devicePropertySet.
							hostSubDevInfoDao.upDeviceNameAndPoint(name,
									DeviceAddr, Uid, subNo, familyId, 1);
							Intent intent = new Intent(context,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case EDITFAIL:
					sendType = 0;
					MyDialog.dismiss(dialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The base class also receives the click before the ids are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
		case R.id.configcancel:
		case R.id.searchcancel:
			finish();
			break;
		case R.id.chooseWifi:
		case R.id.searchagain:
			setViewVisible(1);
			searchMusiccDevice();
			break;
		case R.id.chooseDeive:
		case R.id.readd:
			if (namePosition == -1) {
				ToastUtil.showToast(context, R.string.no_device_choose);
				break;
			}
			// namePosition is reset on each new search, so it always indexes the current macs
			// list.
			DeviceAddr = macs.get(namePosition);
			try {
				String timeStamp = DateUtil.getTimeStamp();
				// The unboxing cannot fail, because the chosen id came from macs and map holds a
				// haloversion for every id in it.
				String p1 = JsonTool.getA4Json(1, DeviceAddr, 0,
						(Integer) map.get(DeviceAddr), timeStamp);
				if (p1 != null) {
					String ss = CmdManager.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStamp, ss);
					// Marks the pending reply as an add, so devicePropertySet stores the device
					// and a failure shows the configuration-failed panel.
					sendType = 1;
				}
				MyDialog.show(context, dialog);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.search_complete:
			newName = deviceName.getText().toString().trim();
			// 判断昵称是否为空值
			if (TextUtils.isEmpty(newName)) {
				ToastUtil.showToast(context, R.string.name_null);
				break;
			}
			// 判断昵称格式是否正确
			if ((Utils.check(newName) && newName.length() <= 24)) {
				if (newName.equals(getString(R.string.hopeName))) {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
					return;
				}
			} else {
				ToastUtil.showToast(context, R.string.check_alert);
				break;
			}
			try {
				String timeStamp = DateUtil.getTimeStamp();
				// The rename goes to the same address and sub-device number the add reply
				// returned, with map passed alongside.
				String p1 = JsonTool.getP1Json(DeviceAddr, subNo, 1, newName,
						timeStamp, map);
				if (p1 != null) {
					String ss = CmdManager.deviceProperty("p1", p1);
					devicePropertyAction.deviceProperty(Uid, "p1", timeStamp, ss);
					// With sendType 2, devicePropertySet stores nothing on success and reports a
					// refusal as EDITFAIL.
					sendType = 2;
				}
				MyDialog.show(context, dialog);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Unregisters the push listener and releases both actions before the handler is cleared,
		// so callbacks stop before their messages would be dropped.
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (searchAction != null) {
			searchAction.mFinish();
			searchAction = null;
		}
		if (devicePropertyAction != null) {
			devicePropertyAction.mFinish();
			devicePropertyAction = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onSearchCallBack(int event, String uid, JSONObject result) {
		// Any event other than 0, or a reply for another uid, shows the search-failed panel, even
		// when ids were already listed.
		if (event == 0 && uid.equals(Uid)) {
			try {
				if (result.has("params")) {
					JSONObject array = result.getJSONObject("params");
					if (array.has("hopeid") && array.has("haloversion")) {
						final String hopeid = array.getString("hopeid");
						final int haloversion = array.getInt("haloversion");
						// The list view reads macs, so the id is added on the UI thread, ahead of
						// the REFRESH below. Duplicate hopeids are dropped, so each id appears once
						// and maps to its haloversion.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!macs.contains(hopeid)) {
									macs.add(hopeid);
									map.put(hopeid, haloversion);
								}
							}
						});
					}
					// REFRESH is sent even when params has no hopeid, and the list then just
					// redraws unchanged.
					handler.sendEmptyMessage(REFRESH);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(SEARCHFAIL);
		}
	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		// A null result or another uid counts as a failure: CONFIGFAIL when an add is pending, and
		// EDITFAIL otherwise, including when sendType is 0.
		if (result != null && uid.equals(Uid)) {
			if (result.has("Status")) {
				try {
					int Status = result.getInt("Status");
					// A reply while the rename is pending does not record the device again: the new
					// name comes with the device's push (message 4), and a refusal is an edit failure.
					if (Status == 0 && sendType != 2) {
						if (result.has("ids")) {
							JSONArray array = result.getJSONArray("ids");
							// Only the first element of "ids" is taken as the sub-device number;
							// an empty array keeps the previous subNo.
							for (int i = 0; i < array.length(); i++) {
								subNo = (Integer) array.get(i);
								break;
							}
							String mac = result.getString("ids");
						}
						subDevInfo.setMacAddr(DeviceAddr);
						subDevInfo.setMasterDevUid(Uid);
						subDevInfo.setSubDevNo(subNo);
						subDevInfo.setUsername(MicroSmartApplication
								.getInstance().getU_id());
						subDevInfo
								.setDeviceType(16711937);
						subDevInfo.setDevPoint(1);
						subDevInfo.setDevAppId(0xffff);
						subDevInfo.setFamilyUid(familyId);
						// The record links the chosen id to this host, user and family with the
						// background music type code, so the list click check later reports it as
						// added.
						hostSubDevInfoDao.insHostSubDevInfo(subDevInfo);
						DeviceSynchronizationManage.getInstance()
								.beginSyncDevices();
						// Sync starts right after the local insert and before the success panel
						// appears.
						handler.sendEmptyMessage(CONFIGSUCC);
					} else if (Status != 0) {
						handler.sendEmptyMessage(sendType == 2 ? EDITFAIL : CONFIGFAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (sendType == 1) {
				handler.sendEmptyMessage(CONFIGFAIL);
			} else {
				handler.sendEmptyMessage(EDITFAIL);
			}
		}
	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		if (result != null && uid.equals(Uid)) {
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		if (obj != null && uid.equals(Uid)) {

		}
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// Pushes about any address other than DeviceAddr are dropped; if reading M.a throws, the
		// push is still forwarded to the handler.
		if (obj != null && uid.equals(Uid)) {
			if (obj.has("M")) {
				try {
					if (obj.has("M")) {
						JSONObject jsonObject = obj.getJSONObject("M");
						String macString = jsonObject.getString("a");
						if (!macString.equals(DeviceAddr)) {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				// Goes through the handler so the database update and the move to MainActivity run
				// on the UI thread.
				message.what = 4;
				message.obj = obj;
				handler.sendMessage(message);
			}
		}
	}
}
