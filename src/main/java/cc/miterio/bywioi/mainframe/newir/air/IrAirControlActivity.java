/*
 * Runs the infrared air-conditioner remote screen. It loads candidate remote code sets for a brand
 * from KookongSDK and shows them one of two ways. A code set with keys appears as a key grid
 * (combined 1); one without keys appears as a state panel driven by KKACManagerV2 (combined 2).
 * Each press is sent to the master device as a compressed IR payload through DevicePropertyAction.
 * Opened without a "flag" extra, the user steps through candidates and saves one to the server and
 * to the local IrInfo and IrCode tables; with a flag, a saved device is restored from
 * application.info. Device and table callbacks post numbered messages to handler for view and
 * dialog work. The fields isSame, isChangeControl, isEnable, irKeys, mIrData, fre, remoteid and
 * combined are shared by all these paths.
 */
package cc.miterio.bywioi.mainframe.newir.air;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.custom.CustomImageTextView;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.activity.IrChooseDeviceActivity;
import cc.miterio.bywioi.mainframe.newir.activity.IrDeviceHomeActivity;
import cc.miterio.bywioi.mainframe.newir.adapter.IrControlButtomAdapter;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbSetActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.util.DialogShowUtil;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DevicePropertyAction.onDeviceProperty;
import cc.miterio.wioi.sdk.DeviceSendIrCodeAction;
import cc.miterio.wioi.sdk.DeviceSendIrCodeAction.onSendIrCode;
import cc.miterio.wioi.sdk.ICmdListener.DPautoListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction.onTableWrite;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONArray;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2.UDWindDirectKey;
import com.hzy.tvmao.ir.ac.ACStateV2.UDWindDirectType;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrData.IrKey;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class IrAirControlActivity extends BaseFragmentActivity implements
		OnClickListener, onSendIrCode, onTableWrite, onDeviceProperty,
		DPautoListener {
	/**
	 * Keys of the last downloaded code set. Each download replaces the reference, and a null value
	 * means the set has no fixed keys and is driven by the state panel. The grid adapter only sees
	 * a new list after adapter.setList.
	 */
	private List<IrData.IrKey> irKeys = new ArrayList<IrData.IrKey>();
	private ImageView title_back;// 上一页
	private TextView title_content;// 标题
	private IrCodeDao irCodeDao;// IR code库
	private ImageView title_more;// 更多
	private Context context;
	/**
	 * When true, the title back button and the back key open IrDeviceHomeActivity instead of
	 * finishing. It is set when opened with a flag, and by handler message 3 after a successful
	 * server save.
	 */
	private boolean isAdd;
	private View hideview;// 放温度的view
	private CustomImageTextView mode;// 模式
	private CustomImageTextView power;// 电源
	private CustomImageTextView sweepgust;// 扫风
	private CustomImageTextView hot;// 制热
	private CustomImageTextView cold;// 制冷
	private ImageView ac_command_heat_up;// 温度加
	private ImageView ac_command_heat_down;// 温度减
	private CustomImageTextView winddirection;// 风向
	private CustomImageTextView windquantity;// 风量
	private CustomImageTextView time;// 定时
	private CustomImageTextView sleep;// 睡眠
	private LinearLayout chooseCodeButtom;
	private TextView first;
	private TextView second;
	private TextView three;
	/**
	 * Counts panel presses while isSame is true. chooseIrCode reveals the code-choice bar only
	 * when this reaches exactly 2; the change-control action resets it to 0.
	 */
	private int number = 0;
	/**
	 * codeNumberAd and codeNumberDe are one-based labels for the next and previous candidates, and
	 * getIrCode loads remoteids at codeNumberAd - 2. Starting at 2 and 0, the first candidate
	 * (index 0) is current; one "three" press makes them 3 and 1 and loads index 1.
	 */
	private int codeNumberAd = 2;
	int codeNumberDe = 0;
	/**
	 * Candidate remote ids for irDevType and brandId, filled by KookongSDK.getAllRemoteIds in both
	 * start-up paths. The change-control action needs more than one entry here.
	 */
	private List<Integer> remoteids = new ArrayList<Integer>();
	private MicroSmartApplication application;
	private DeviceSendIrCodeAction irCodeAction;
	/**
	 * Remote id currently tried or saved. It is sent in the save request and with every uploaded
	 * key, and stored as remoteControlID.
	 */
	private int remoteid = 0;
	/**
	 * Device type passed to getAllRemoteIds and stored with the record; the type switch in the
	 * change-device list maps 5 back to this activity.
	 */
	private int irDevType = 5;
	private PopupWindow popupwindow;
	private View customView;
	private List<IrInfo> list = new ArrayList<IrInfo>();
	/**
	 * True while presses should use the downloaded irKeys and count toward the choose bar. False
	 * after a save, or when restoring a saved grid device; grid presses then read their pulses
	 * from the local code table.
	 */
	private boolean isSame;
	private MainFrameTableWriteAction writeAction;
	private KKACManagerV2 mKKACManager = new KKACManagerV2();
	private ImageView ac_state_model;
	private ImageView ac_state_wind_auto;
	private ImageView ac_state_wind_speed;
	private ImageView ac_state_windDirection;
	private TextView ac_state_degree;
	/**
	 * First IrData of the most recent download. onClick refuses every panel key while it is null,
	 * and its exts are read when building uploads.
	 */
	private IrData mIrData;
	private IrControlButtomAdapter adapter;// 按钮
	private LinearLayout ac_pannel;// 空调的控制面板
	private GridView codeKeys;
	private String cname;
	/**
	 * irId returned by the server save. It becomes the irDevID of the record built in doResult and
	 * of the codes written there.
	 */
	private String irId;
	/**
	 * Set to 1 when the loaded code set has keys (grid) and 2 when it is state based (panel). It
	 * is sent as "combined" when saving and stored as combinedCode on the record and its codes.
	 */
	private int combined;
	private int brandId;
	private String IrDevName;
	private static final String getIrDeviceUrl = Constant.IRWEB
			+ Constant.IRDEVICE_SAVE;
	private static final String getIrCodeUrl = Constant.IRWEB
			+ Constant.IRCODE_SAVE;
	private String masterDevUid;
	private String deviceUID;
	/**
	 * Set by the change-control action so that the next save sends the old encoded irId. Later
	 * writes then pass irId_sec to the DAOs instead of "0"; each DAO write path clears it once
	 * that has happened.
	 */
	private boolean isChangeControl;
	/**
	 * irDevID of the record this screen stands for. It comes from application.info when opened
	 * with a flag, and after each save it is moved to the new id once the old one has been passed
	 * to the DAO.
	 */
	private String irId_sec;
	private IrInfoDao irInfoDao;
	/**
	 * Non-empty when another screen opened this one with the "flag" extra ("HomePage" from the
	 * change-device list). It selects the restore path in initView and the title handling in
	 * initChangeKeyLayout.
	 */
	private String flag;
	private int id;
	private LinearLayout show_topview;
	private Dialog progDialog;
	private DevicePropertyAction devicePropertyAction;
	private List<String> irCodeList = new ArrayList<String>();

	private int phonewith;

	private int phoneheight;

	private HostSubDevInfo hostSubDevInfo;

	private HostSubDevInfoDao hostSubDevInfoDao;

	/**
	 * irIndex of the device being saved. It is computed when "second" is pressed and reused on the
	 * stored record and every code row.
	 */
	private int devices = 0;

	private ScreenInfo screenInfo;

	private static final String getThirdIr = Constant.IRWEB
			+ Constant.THIRDIR_SAVE;

	/**
	 * Payload map reused by sendCode. It is cleared on each call so only "IrPayload" is present.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();

	/**
	 * Value taken from the downloaded IrData, passed to irCodeCompress and stored on each code
	 * row.
	 */
	private int fre;
	/**
	 * Set when a download fails on the restore path or when insertCodes finds no keys. While it is
	 * true, every panel key in onClick only shows the getCodeFail toast.
	 */
	private boolean isEnable = false;

	/**
	 * Handler built on the activity's thread with no looper argument, so the view work below runs
	 * there. onDestroy nulls it, which is why senders check for null first.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			int msgWhat = msg.what;

			// Message 0 pushes the current irKeys into the grid. Several download callbacks send
			// it after replacing irKeys.
			if (msgWhat == 0) {

				adapter.setList(irKeys);

			} else if (msgWhat == 1) {
				ToastUtil.showToast(context, R.string.successful);

			}

			else if (msgWhat == 2) {

				// Message 2 comes from tableWrite. When "S" is 0, the first entry of "IDs" and the
				// "Timestamp" go to doResult; a missing key or wrong type is caught and only
				// printed.
				JSONObject object = (JSONObject) msg.obj;
				try {
					int result = object.getInt("S");
					if (result == 0) {
						int id = object.getJSONArray("IDs").getInt(0);
						String Timestamp = object.getString("Timestamp");
						doResult(id, Timestamp);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msgWhat == 3) {
				// Message 3 is sent by IrDeviceCallBack on errorCode 0. The device now exists, so
				// back returns home, the more menu appears, and the choose bar is hidden.
				isAdd = true;
				title_more.setVisibility(View.VISIBLE);
				time.setVisibility(View.INVISIBLE);
				sleep.setVisibility(View.INVISIBLE);
				chooseCodeButtom.setVisibility(View.INVISIBLE);

			} else if (msgWhat == 4) {

				// Message 4 is sent by the restore path after downloading codes that were not yet
				// stored locally, so insertCodes stores them under irId_sec.
				String irDevID = msg.getData().getString("irDevID");

				insertCodes(irDevID);

			} else if (msgWhat == 5) {

				// Messages 5 and 6 only close the progress dialog opened by sendCode; message 7
				// also shows the fail toast.
				MyDialog.dismiss(progDialog);

			} else if (msgWhat == 6) {

				MyDialog.dismiss(progDialog);

			} else if (msgWhat == 7) {
				ToastUtil.showToast(context, R.string.fail);

				MyDialog.dismiss(progDialog);

			}
		};
	};

	@Override
	protected int getContentViewID() {
		return R.layout.ir_aircontrol;
	}

	@Override
	protected void onResume() {
		super.onResume();

		CmdListenerManage.getInstance().addDpautoListener(this);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// Registers with AppManager (undone in onDestroy) and sets up Kookong before any
		// KookongSDK call below.
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		context = IrAirControlActivity.this;
		DeviceTool.initKookong(context);

		application = MicroSmartApplication.getInstance();

		// An empty flag means a new device coming from a chooser, with name, cname and brandId
		// taken from the intent. Otherwise every identifier comes from the IrInfo already held in
		// application.info.
		flag = getIntent().getStringExtra("flag");

		if (!TextUtils.isEmpty(flag)) {
			id = application.info.id;
			irId_sec = application.info.irDevID;
			brandId = application.info.brandID;
			deviceUID = application.info.macAddr;
			IrDevName = application.info.irDevName;
			masterDevUid = application.info.masterDevUid;
			remoteid = application.info.remoteControlID;
			isAdd = true;

		} else {

			deviceUID = application.info.macAddr;
			masterDevUid = application.info.masterDevUid;
			IrDevName = getIntent().getStringExtra("IrDevName");
			cname = getIntent().getStringExtra("cname");
			brandId = getIntent().getIntExtra("brandId", -1);
			// New devices start in trial mode, so panel presses count toward the choose bar and
			// grid presses use downloaded pulses.
			isSame = true;

		}
		irInfoDao = new IrInfoDao(context);
		irCodeDao = new IrCodeDao(context);

		screenInfo = new ScreenInfo(this);

		// getViewWandH is called twice; index 0 is the width and index 1 the height.
		phonewith = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];

		irCodeAction = new DeviceSendIrCodeAction(context);
		irCodeAction.setSendIrCodeListener(this);

		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);

		hostSubDevInfoDao = new HostSubDevInfoDao(context);

		progDialog = MyDialog.getMyDialog(context);

		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);

		// Looks up the host sub-device for this MAC and master. Its subDevNo, MAC, point, family
		// and room uids are read by sendCode, the save request, IrDeviceCallBack and doResult.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID,
				masterDevUid);

		// The popup view is inflated once here and reused every time the more button opens it.
		customView = (View) LayoutInflater.from(this).inflate(
				R.layout.popup_air, null);
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// initLayout must run first because initChangeKeyLayout writes to title_more and
		// title_content, which initLayout looks up.
		initLayout();
		initChangeKeyLayout();// 定时睡眠和更多的控制

		// New-device path: fetch the candidate ids, then immediately download the first candidate.
		// Its keys decide between panel (combined 2) and grid (combined 1).
		if (TextUtils.isEmpty(flag)) {
			// 获得codeid列表
			KookongSDK.getAllRemoteIds(irDevType, brandId, 0, 0,
					new IRequestResult<RemoteList>() {

						@Override
						public void onSuccess(String msg, RemoteList result) {

							remoteids = result.rids;

							KookongSDK.getIRDataById(remoteids.get(0) + "",
									new IRequestResult<IrDataList>() {

										@Override
										public void onSuccess(String msg,
												IrDataList result) {

											List<IrData> irDatas = result
													.getIrDataList();

											irKeys = new ArrayList<IrKey>();

											mIrData = irDatas.get(0);
											irKeys = irDatas.get(0).keys;
											fre = irDatas.get(0).fre;

											// A null key list means a state-based remote. The
											// manager is built from rid, exts and keys, and the
											// last "AC_STATE" string saved by DataStoreUtil is
											// restored so the panel resumes the earlier settings.
											if (irKeys == null) {
												mKKACManager.initIRData(
														mIrData.rid,
														mIrData.exts,
														mIrData.keys);

												String acState = DataStoreUtil
														.i()
														.getString("AC_STATE",
																"");

												mKKACManager
														.setACStateV2FromString(acState);
												// application.managerV2 ends up as this screen's own
												// mKKACManager, so state changes made here are
												// visible through the application object.
												application.managerV2 = new KKACManagerV2();
												application.managerV2 = mKKACManager;

												updateACDisplay();
												ac_pannel
														.setVisibility(View.VISIBLE);
												codeKeys.setVisibility(View.INVISIBLE);

												combined = 2;

											} else {

												codeKeys.setVisibility(View.VISIBLE);
												ac_pannel
														.setVisibility(View.INVISIBLE);
												combined = 1;

												Message message = new Message();
												message.what = 0;
												// The handler may already be null if the screen was
												// destroyed before the download returned.
												if (handler != null) handler.sendMessage(message);
											}
										}

										@Override
										public void onFail(String msg) {

										}
									});
						}

						@Override
						public void onFail(String msg) {

						}
					});

		} else {

			// 获得codeid列表
			KookongSDK.getAllRemoteIds(irDevType, brandId, 0, 0,
					new IRequestResult<RemoteList>() {

						@Override
						public void onSuccess(String msg, RemoteList result) {

							remoteids = result.rids;

						}

						@Override
						public void onFail(String msg) {

						}
					});

			// Saved grid device: show the grid filled from local code rows queried for this MAC,
			// irId_sec, user and argument 1. If none are found, it downloads the stored remote
			// instead.
			if (application.info.combinedCode == 1) {
				combined = 1;

				codeKeys.setVisibility(View.VISIBLE);
				ac_pannel.setVisibility(View.INVISIBLE);

				List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID,
						irId_sec, 1, application.getU_id());

				if (list.size() == 0) {
					// Nothing is stored yet, so the stored remote is downloaded and message 4 then
					// writes its keys under irId_sec.
					KookongSDK.getIRDataById(remoteid + "",
							new IRequestResult<IrDataList>() {

								@Override
								public void onSuccess(String msg,
										IrDataList result) {

									List<IrData> irDatas = result
											.getIrDataList();

									irKeys = new ArrayList<IrKey>();

									mIrData = irDatas.get(0);
									irKeys = irDatas.get(0).keys;
									fre = irDatas.get(0).fre;

									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("irDevID", irId_sec);
									message.setData(bundle);
									message.what = 4;

									if (handler != null) handler.sendMessage(message);
								}

								@Override
								public void onFail(String msg) {
									// On failure the empty panel is shown and isEnable is set, so
									// panel keys only warn.
									ac_pannel.setVisibility(View.VISIBLE);
									codeKeys.setVisibility(View.INVISIBLE);
									isEnable = true;
									ToastUtil.showToast(context,
											R.string.irCodeSendFail);
								}
							});

				} else {

					// Only fname is copied, which is enough to label the grid. isSame stays false
					// on this path, so each press reads the full pulse from the code table.
					for (int i = 0; i < list.size(); i++) {

						IrKey irKey = new IrKey();
						irKey.fname = list.get(i).getfName();
						irKeys.add(irKey);
					}
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}

			} else {
				// Saved panel device: download the stored remote and restore "AC_STATE" the same
				// way as the new-device path.
				combined = 2;

				remoteid = application.info.remoteControlID;

				ac_pannel.setVisibility(View.VISIBLE);
				codeKeys.setVisibility(View.INVISIBLE);

				KookongSDK.getIRDataById(application.info.remoteControlID + "",
						new IRequestResult<IrDataList>() {

							@Override
							public void onSuccess(String msg, IrDataList result) {

								List<IrData> irDatas = result.getIrDataList();

								irKeys = new ArrayList<IrKey>();

								mIrData = irDatas.get(0);
								irKeys = irDatas.get(0).keys;
								fre = irDatas.get(0).fre;

								mKKACManager.initIRData(mIrData.rid,
										mIrData.exts, mIrData.keys);

								String acState = DataStoreUtil.i().getString(
										"AC_STATE", "");

								mKKACManager.setACStateV2FromString(acState);
								application.managerV2 = new KKACManagerV2();
								application.managerV2 = mKKACManager;

								updateACDisplay();

							}

							@Override
							public void onFail(String msg) {

							}
						});

			}

		}

	}

	private void initChangeKeyLayout() {

		// time and sleep get empty click handlers and are made invisible in both branches below.
		time = (CustomImageTextView) findViewById(R.id.actime);
		time.setImgResource(R.drawable.actimesrc);
		time.setText(getString(R.string.timming));
		time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		sleep = (CustomImageTextView) findViewById(R.id.acsleep);
		sleep.setImgResource(R.drawable.acsleepsrc);
		sleep.setText(getString(R.string.Sleep));
		sleep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// A new device shows the name from the intent when present. A saved device uses
		// application.info.irDevName and shows the more button.
		if (TextUtils.isEmpty(flag)) {
			time.setVisibility(View.INVISIBLE);
			sleep.setVisibility(View.INVISIBLE);
			if (null != IrDevName)
				title_content.setText(IrDevName);

		} else {

			title_more.setVisibility(View.VISIBLE);
			time.setVisibility(View.INVISIBLE);
			sleep.setVisibility(View.INVISIBLE);
			title_content.setText(application.info.irDevName);
		}
	}

	private void chooseIrCode() {
		// Runs after every counted panel press but acts only on the second. It reveals the choose
		// bar and resets remoteid to the first candidate; with a single candidate, the "three"
		// (next) button is hidden.
		if (number == 2) {

			if (remoteids.size() != 0) {

				chooseCodeButtom.setVisibility(View.VISIBLE);
				remoteid = remoteids.get(0);

			}

			if (remoteids.size() == 1) {
				three.setVisibility(View.INVISIBLE);
			}

		}

	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setImageResource(R.drawable.ehome_more);
		title_more.setVisibility(View.INVISIBLE);
		// The more button shows the shared popup and re-binds its actions on each open.
		title_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogShowUtil.showPopWindowWithDif(popupwindow, v);
				// Any touch reaching the popup's root view dismisses it; returning false lets the
				// touch continue.
				customView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupwindow != null && popupwindow.isShowing())
							popupwindow.dismiss();

						return false;
					}
				});
				LinearLayout changeIrDevice = (LinearLayout) customView
						.findViewById(R.id.changeIrDevice);
				changeIrDevice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupwindow != null && popupwindow.isShowing())
							popupwindow.dismiss();

						// Lists the other devices on the same MAC for this user and master. The
						// first entry named like the current device is removed, so it cannot be
						// picked.
						list = irInfoDao.queryIrDevicesByMacAddr(deviceUID,
								application.getU_id(), masterDevUid);

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).irDevName.equals(application.info.irDevName)) {
									
								list.remove(i);
								break;
							}
							}

						PromptPopUtil.getInstance()
								.showChangeIrDevicePopupwindow(context, list,
										new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												PromptPopUtil.getInstance()
														.dismissPop();

												// The home screen is started first and then the
												// control screen, so backing out of the new control
												// screen lands on home. application.info is replaced
												// before the control screen starts, so that screen's
												// initView reads the chosen device.
												Intent intent = new Intent(
														context,
														IrDeviceHomeActivity.class);
												startActivity(intent);

												application.info = null;
												application.info = new IrInfo();
												application.info = list
														.get(position);

												int type = list.get(position).irDevType;
												Intent controlintent = null;
												switch (type) {

												case 0:
													controlintent = new Intent(
															context,
															IrCustomControlActivity.class);
													break;
												case 1:
													controlintent = new Intent(
															context,
															IrStbControlActivity.class);
													break;
												case 2:
													controlintent = new Intent(
															context,
															IrTVControlActivity.class);
													break;
												case 3:
													controlintent = new Intent(
															context,
															IrBoxControlActivity.class);
													break;
												case 4:
													controlintent = new Intent(
															context,
															IrDvdControlActivity.class);
													break;
												case 5:
													controlintent = new Intent(
															context,
															IrAirControlActivity.class);
													break;

												}

												// Types outside 0 to 5 leave controlintent null, and
												// then no screen is opened.
												if (controlintent != null) {
													// "HomePage" makes the target screen take its
													// saved-device path.
													controlintent.putExtra("flag",
															"HomePage");
													startActivity(controlintent);
												} else {
													ToastUtil.showToast(context, R.string.zanbu);
												}
											}
										}, new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												PromptPopUtil.getInstance()
														.dismissPop();

												// The second listener handles adding a new device by
												// opening the chooser.
												startActivity(new Intent(
														context,
														IrChooseDeviceActivity.class));

											}
										});

					}
				});

				LinearLayout changeControl = (LinearLayout) customView
						.findViewById(R.id.changeControl);
				changeControl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Switching remotes needs at least two candidates, counted from remoteids.
						if (remoteids.size() <= 1) {
							ToastUtil.showToast(context, R.string.onlyOne);

						} else {

							if (popupwindow != null && popupwindow.isShowing())
								popupwindow.dismiss();

							// Returns to trial mode on the panel: presses count again from 0, and
							// the next save replaces the record and codes stored under irId_sec.
							// The stored remote is reloaded into the panel even for a grid device.
							isSame = true;
							isChangeControl = true;

							title_more.setVisibility(View.INVISIBLE);
							time.setVisibility(View.INVISIBLE);
							sleep.setVisibility(View.INVISIBLE);

							number = 0;
							ac_pannel.setVisibility(View.VISIBLE);
							codeKeys.setVisibility(View.INVISIBLE);

							KookongSDK
									.getIRDataById(
											application.info.remoteControlID
													+ "",
											new IRequestResult<IrDataList>() {

												@Override
												public void onSuccess(
														String msg,
														IrDataList result) {

													List<IrData> irDatas = result
															.getIrDataList();

													irKeys = new ArrayList<IrKey>();

													mIrData = irDatas.get(0);
													irKeys = irDatas.get(0).keys;

													mKKACManager.initIRData(
															mIrData.rid,
															mIrData.exts,
															mIrData.keys);

													String acState = DataStoreUtil
															.i()
															.getString(
																	"AC_STATE",
																	"");

													mKKACManager
															.setACStateV2FromString(acState);

													updateACDisplay();

												}

												@Override
												public void onFail(String msg) {

												}
											});
						}
					}
				});

				LinearLayout airset = (LinearLayout) customView
						.findViewById(R.id.airset);
				airset.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (popupwindow != null && popupwindow.isShowing())
							popupwindow.dismiss();
						Intent intent = new Intent(context,
								IrStbSetActivity.class);
						// Request code 0. onActivityResult picks up the renamed title from this
						// screen.
						startActivityForResult(intent, 0);

					}
				});

			}
		});
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// After a save or on a restored device, back opens the home screen; during a trial
				// it simply finishes.
				if (isAdd) {
					Intent intent = new Intent(context,
							IrDeviceHomeActivity.class);
					startActivity(intent);

				} else {
					finish();
				}

			}
		});
		title_content = (TextView) findViewById(R.id.title_content);
		hideview = findViewById(R.id.hide);
		mode = (CustomImageTextView) findViewById(R.id.acmode);
		mode.setImgResource(R.drawable.acmodesrc);
		mode.setOnClickListener(this);
		mode.setText(getString(R.string.mode));
		power = (CustomImageTextView) findViewById(R.id.acpower);
		power.setImgResource(R.drawable.tvpower);
		power.setOnClickListener(this);
		power.setText(getString(R.string.Power));
		sweepgust = (CustomImageTextView) findViewById(R.id.acsweepgust);
		sweepgust.setImgResource(R.drawable.acsweepgustsrc);
		sweepgust.setOnClickListener(this);
		sweepgust.setText(getString(R.string.saofeng));
		hot = (CustomImageTextView) findViewById(R.id.achot);
		hot.setImgResource(R.drawable.achotsrc);
		hot.setOnClickListener(this);
		hot.setText(getString(R.string.hot));
		cold = (CustomImageTextView) findViewById(R.id.accold);
		cold.setImgResource(R.drawable.accoldsrc);
		cold.setOnClickListener(this);
		cold.setText(getString(R.string.cold));
		ac_command_heat_up = (ImageView) findViewById(R.id.ac_command_heat_up);
		ac_command_heat_up.setOnClickListener(this);
		ac_command_heat_down = (ImageView) findViewById(R.id.ac_command_heat_down);
		ac_command_heat_down.setOnClickListener(this);
		winddirection = (CustomImageTextView) findViewById(R.id.acwinddirection);
		winddirection.setImgResource(R.drawable.acwinddirectionsrc);
		winddirection.setOnClickListener(this);
		winddirection.setText(getString(R.string.sweepdire));
		windquantity = (CustomImageTextView) findViewById(R.id.acwindquantity);
		windquantity.setImgResource(R.drawable.acwindquantitysrc);
		windquantity.setOnClickListener(this);
		windquantity.setText(getString(R.string.sweep));

		chooseCodeButtom = (LinearLayout) findViewById(R.id.chooseCodeButtom);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (phoneheight * 140)
						/ 1136);
		first = (TextView) findViewById(R.id.first);
		first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Previous button. At the first candidate's successor (codeNumberDe 1), it hides
				// itself and resets the counters to 0 and 2, which reloads index 0. Otherwise both
				// labels step down by one; for example, 2 and 4 become 1 and 3, and index 1 is
				// loaded.
				if (codeNumberDe == 1) {
					first.setVisibility(View.INVISIBLE);
					codeNumberDe = 0;
					codeNumberAd = 2;
					three.setText(R.string.changeNext);
					getIrCode();

				} else {

					String mode = getResources().getString(R.string.ircodelist);
					codeNumberDe--;
					String left = String.format(mode, codeNumberDe);
					first.setText("<" + left);

					codeNumberAd--;
					String right = String.format(mode, codeNumberAd);
					three.setText(right + ">");
					three.setVisibility(View.VISIBLE);
					getIrCode();
				}

			}
		});
		second = (TextView) findViewById(R.id.second);
		second.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The new device's irIndex is one more than the highest index already stored
				// for this user and MAC. For example, stored indexes 1 and 3 give an index of 4.
				devices = irInfoDao.nextIrIndex(application.getU_id(), deviceUID);
				// Save button: posts the chosen remote, name, index and host details to the
				// device-save URL, and IrDeviceCallBack handles the reply. The irId parameter,
				// AES-encoded, is only added when replacing a device through change control.
				RequestParams params = new RequestParams("UTF-8");

				params.addQueryStringParameter("appId", Constant.APPID);
				String tokeId = MicroSmartApplication.getInstance()
						.getCurrentUser().getAccessToken();

				params.addQueryStringParameter("accessToken", tokeId);
				if (isChangeControl)
					params.addQueryStringParameter("irId",
							AESNewutil.Encode2str(irId_sec, 0));

				params.addQueryStringParameter("deviceId", masterDevUid);
				params.addQueryStringParameter("mac",
						hostSubDevInfo.getMacAddr());
				params.addQueryStringParameter("point",
						hostSubDevInfo.getDevPoint() + "");
				params.addQueryStringParameter("brandId", brandId + "");
				params.addQueryStringParameter("rid", remoteid + "");
				params.addQueryStringParameter("irIndex", devices + "");
				params.addQueryStringParameter("irName", IrDevName);
				params.addQueryStringParameter("combined", combined + "");
				params.addQueryStringParameter("deviceType", irDevType + "");

				HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack,
						getIrDeviceUrl, params);

			}
		});
		three = (TextView) findViewById(R.id.three);
		three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Next button. With one candidate it only shows noMore. When codeNumberAd equals
				// the candidate count, the last candidate is loaded and next is hidden; with 3
				// candidates and codeNumberAd 3, it becomes 4 and index 2 is loaded.
				if (remoteids.size() == 1) {
					three.setText(R.string.noMore);

				} else if (codeNumberAd == remoteids.size()) {

					first.setText(R.string.buhaoyong);
					three.setVisibility(View.INVISIBLE);
					codeNumberDe++;
					codeNumberAd++;
					getIrCode();

				} else {

					// Normal step: both labels move up by one and the previous button becomes
					// visible.
					String mode = getResources().getString(R.string.ircodelist);
					codeNumberDe++;
					String left = String.format(mode, codeNumberDe);
					first.setText("<" + left);
					first.setVisibility(View.VISIBLE);
					codeNumberAd++;
					String right = String.format(mode, codeNumberAd);
					three.setText(right + ">");
					getIrCode();
				}

			}
		});

		ac_state_model = (ImageView) findViewById(R.id.ac_state_model);
		ac_state_wind_auto = (ImageView) findViewById(R.id.ac_state_wind_auto);
		ac_state_wind_speed = (ImageView) findViewById(R.id.ac_state_wind_speed);

		ac_state_degree = (TextView) findViewById(R.id.ac_state_degree);// 温度

		ac_state_windDirection = (ImageView) findViewById(R.id.ac_state_wind);
		ac_pannel = (LinearLayout) findViewById(R.id.ac_pannel);

		codeKeys = (GridView) findViewById(R.id.codeKeys);
		// The adapter starts with the initial irKeys list; later downloads replace the field, so
		// the grid is refreshed through setList.
		adapter = new IrControlButtomAdapter((Activity) context, irKeys);
		codeKeys.setAdapter(adapter);
		codeKeys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String pulse = null;
				int FRE = 0;
				int fid = 0;
				String fkey = null;
				String fname = null;

				// During a trial the pressed key's pulse and ids come straight from irKeys. A
				// saved device re-queries its code rows on each press and takes the row at the
				// same position as the grid cell.
				if (isSame) {
					pulse = irKeys.get(position).pulse;
					FRE = fre;
					fid = irKeys.get(position).fid;
					fkey = irKeys.get(position).fkey;
					fname = irKeys.get(position).fname;

				} else {

					if (application.info.isShake.equals("0"))
						;
					if (!TextUtils.isEmpty(masterDevUid)) {

						List<IrCode> irCodes = irInfoDao.queryLocalFlag(
								deviceUID, application.info.irDevID, 1,
								application.getU_id());

						pulse = irCodes.get(position).getIrCodeValue();
						FRE = irCodes.get(position).getFre();
						fid = irCodes.get(position).getfID();
						fkey = irCodes.get(position).getfKey();
						fname = irCodes.get(position).getfName();
					} else {

						// Without a master device uid there is nothing to send through, so a
						// prompt offers to open the setup screen.
						PromptPopUtil.getInstance().showPromptPop(context,
								getString(R.string.controlnoIrDevice_isBinding),
								getString(R.string.confirm),
								new OnClickListener() {

									@Override
									public void onClick(View v) {

										PromptPopUtil.getInstance().dismissPop();

										startActivity(new Intent(context,
												IrStbSetActivity.class));

									}
								});

					}
				}

				// Grid presses send with type 1, which also uploads the key. An empty pulse sends
				// nothing.
				if (!TextUtils.isEmpty(pulse))
					sendCode(pulse, FRE, fid, fkey, fname, 1);

			}
		});
	}

	private void getIrCode() {

		// Loads the candidate at codeNumberAd - 2 and applies the same grid-or-panel choice as the
		// first load. Unlike initView, it does not update application.managerV2.
		if (codeNumberAd - 2 >= 0) {
			remoteid = remoteids.get((codeNumberAd - 2));

			KookongSDK.getIRDataById(remoteid + "",
					new IRequestResult<IrDataList>() {

						@Override
						public void onSuccess(String msg, IrDataList result) {

							List<IrData> irDatas = result.getIrDataList();

							irKeys = new ArrayList<IrKey>();

							mIrData = irDatas.get(0);
							irKeys = irDatas.get(0).keys;
							fre = irDatas.get(0).fre;

							if (irKeys == null) {
								mKKACManager.initIRData(mIrData.rid,
										mIrData.exts, mIrData.keys);

								String acState = DataStoreUtil.i().getString(
										"AC_STATE", "");

								mKKACManager.setACStateV2FromString(acState);
								updateACDisplay();
								ac_pannel.setVisibility(View.VISIBLE);
								codeKeys.setVisibility(View.INVISIBLE);
								combined = 2;
							} else {

								codeKeys.setVisibility(View.VISIBLE);
								ac_pannel.setVisibility(View.INVISIBLE);
								combined = 1;

								Message message = new Message();
								message.what = 0;
								if (handler != null) handler.sendMessage(message);
							}
						}

						@Override
						public void onFail(String msg) {
							ToastUtil.showToast(context,
									R.string.irCodeSendFail);
						}
					});

		}

	}

	@Override
	public void onClick(View v) {

		// Every panel key first needs a non-empty AC state and downloaded data; without them only
		// the getCodeFail toast is shown.
		if (mKKACManager.stateIsEmpty() || mIrData == null) {
			ToastUtil.showToast(context, R.string.getCodeFail);
		} else
			switch (v.getId()) {
			// Power is the only key allowed while power state is 1, the value updatePanelDisplay
			// treats as off. Each case changes the manager state, redraws, counts the press during
			// a trial, then sends the new state.
			case R.id.acpower:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					mKKACManager.changePowerState();
					updateACDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;

			case R.id.acmode:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					// Mode cycles through whatever models the manager offers, so unlike hot and
					// cold there is no capability check.
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					mKKACManager.changeACModel();
					updateACDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;

			case R.id.achot:

				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					// Target model 1 is the one updatePanelDisplay draws as heat, and 0 (used by
					// cold below) is drawn as cool. Remotes without that model are refused.
					if (!mKKACManager
							.isContainsTargetModel(1)) {
						ToastUtil.showToast(context, R.string.noHot);
						return;
					}
					mKKACManager.changeACTargetModel(1);
					updateACDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			case R.id.accold:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					if (!mKKACManager
							.isContainsTargetModel(0)) {
						ToastUtil.showToast(context, R.string.noCool);
						return;
					}
					mKKACManager.changeACTargetModel(0);
					updateACDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			case R.id.ac_command_heat_up:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					// Temperature keys are refused when the current state has no controllable
					// temperature, the same test updateTmpDisplay uses to show "NA".
					if (!mKKACManager.isTempCanControl()) {
						ToastUtil.showToast(context, R.string.noTemp);
						return;
					}
					mKKACManager.increaseTmp();
					updatePanelDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			case R.id.ac_command_heat_down:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					if (!mKKACManager.isTempCanControl()) {
						ToastUtil.showToast(context, R.string.noTemp);
						return;
					}
					mKKACManager.decreaseTmp();
					updatePanelDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			case R.id.acsweepgust:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					// A fix-only remote cannot swing, so it is rejected before the swing key.
					if (mKKACManager.getCurUDDirectType() == UDWindDirectType.UDDIRECT_ONLY_FIX) {
						ToastUtil.showToast(context, R.string.noSaofeng);
						return;
					}
					mKKACManager
							.changeUDWindDirect(UDWindDirectKey.UDDIRECT_KEY_SWING);
					updatePanelDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			case R.id.acwinddirection:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}
					// A swing-only remote has no fixed positions to step through, so the direction
					// key is refused.
					if (mKKACManager.getCurUDDirectType() == UDWindDirectType.UDDIRECT_ONLY_SWING) {
						ToastUtil.showToast(context, R.string.noFengxiang);
						return;
					}
					mKKACManager
							.changeUDWindDirect(UDWindDirectKey.UDDIRECT_KEY_FIX);
					updatePanelDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			case R.id.acwindquantity:
				if (isEnable) {
					ToastUtil.showToast(context, R.string.getCodeFail);
				} else {
					if (mKKACManager.getPowerState() == 1) {
						ToastUtil.showToast(context, R.string.powerdown);
						return;
					}

					// Remotes without controllable wind speed are refused before changeWindSpeed.
					if (!mKKACManager.isWindSpeedCanControl()) {
						ToastUtil.showToast(context, R.string.noFengsu);
						return;
					}
					mKKACManager.changeWindSpeed();
					updatePanelDisplay();
					if (isSame) {
						number++;
						chooseIrCode();
					}
					sendIr();
				}

				break;
			}
	}

	private void sendIr() {

		if (!isSame && application.info.isShake.equals("0"))
			;
		// Turns the manager's current state into a pulse string by stripping the brackets from
		// Arrays.toString; for example, [9000, 4500, 560] becomes "9000, 4500, 560". An empty
		// pattern yields "" and only shows the studytip toast.
		int[] patternsInArray = mKKACManager.getACIRPatternIntArray();
		LogUtil.d("IRPattern" + Arrays.toString(patternsInArray));

		String pulse = Arrays.toString(patternsInArray);

		if (pulse.contains("[")) {
			pulse = pulse.replace("[", "");

		}
		if (pulse.contains("]")) {
			pulse = pulse.replace("]", "");

		}
		if (TextUtils.isEmpty(pulse)) {
			ToastUtil.showToastCenter(context, R.string.studytip);

		} else {
			// Sent as type 2 with no key ids, so sendCode skips the server upload for panel
			// presses.
			sendCode(pulse, fre, 0, "", "", 2);

		}

	}

	/**
	 * Compresses the pulse with the given frequency, which shadows the fre field, and sends it to
	 * the host as a "p4" property named "IrPayload" for this sub-device. It then opens the
	 * progress dialog that handler messages 5, 6 or 7 close. An exception before MyDialog.show is
	 * printed, and the dialog stays closed.
	 */
	private void sendCode(String pulse, int fre, int fid, String fkey,
			String fname, int type) {

		String result = Native.getInstance().irCodeCompress(pulse, fre);

		try {

			hashMap.clear();
			hashMap.put("IrPayload", result);
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(deviceUID,
					hostSubDevInfo.getSubDevNo(),
					5, "", timeStmap,
					hashMap);

			if (p4 != null) {

				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(masterDevUid, "p4",
						timeStmap, ss, "p3");

			}

			MyDialog.show(context, progDialog);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Only types other than 2 upload; in this class that is the grid press with type 1. The
		// pressed key goes to the third-party IR URL as a one-element "irs" array.
		if (type != 2) {

			RequestParams params = new RequestParams("UTF-8");

			params.addQueryStringParameter("appId", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(
					2);

			params.addQueryStringParameter("accessToken", tokeId);
			params.addQueryStringParameter("rid", remoteid + "");
			params.addQueryStringParameter("type", type + "");
			params.addQueryStringParameter("fre", fre + "");

			JSONArray jsonArray = new JSONArray();
			Map<String, String> map = new HashMap<String, String>();

			if (type == 1) {
				map.put("fid", fid + "");
				map.put("fkey", fkey);
				map.put("fname", fname);
				map.put("pulse", pulse);

			} else if (type == 2) {

				map.put("pulse", pulse);
				map.put("exts", mIrData.exts.toString());
				params.addQueryStringParameter("exts", mIrData.exts.toString());
			}

			jsonArray.add(map);
			params.addQueryStringParameter("irs", jsonArray.toString());

			HttpRequest.getInstance().sendPostRequest(IrDeviceThirdCallBack,
					getThirdIr, params);

		}

	}

	// 更新全部
	private void updateACDisplay() {
		// Both update methods draw the same thing; power, mode, hot and cold call this one and the
		// other keys call updatePanelDisplay directly.
		updatePanelDisplay();
	}

	// 更新控制面板
	private void updatePanelDisplay() {
		int powerState = mKKACManager.getPowerState();
		// When off, every status view is hidden. When on, the mode icon is drawn from model 0 to
		// 4, and any other value leaves imageId at 0; then wind speed, temperature and direction
		// are redrawn.
		if (powerState == 1) {// 关机
			hideview.setVisibility(View.INVISIBLE);
			ac_state_model.setVisibility(View.INVISIBLE);
			ac_state_degree.setVisibility(View.INVISIBLE);
			ac_state_wind_auto.setVisibility(View.INVISIBLE);
			ac_state_wind_speed.setVisibility(View.INVISIBLE);
			ac_state_model.setVisibility(View.INVISIBLE);
			ac_state_windDirection.setVisibility(View.INVISIBLE);
		} else {
			hideview.setVisibility(View.VISIBLE);
			ac_state_model.setVisibility(View.VISIBLE);
			int modelType = mKKACManager.getCurModelType();
			int imageId = 0;
			switch (modelType) {
			case 0:
				imageId = R.drawable.ac_mode_cool;
				break;
			case 1:
				imageId = R.drawable.ac_mode_heat;
				break;
			case 2:
				imageId = R.drawable.ac_mode_auto;
				break;
			case 3:
				imageId = R.drawable.ac_mode_fan;
				break;
			case 4:
				imageId = R.drawable.ac_mode_dry;
				break;
			default:
				break;
			}
			ac_state_model.setImageResource(imageId);
			updateWindSpeedDisplay();
			updateTmpDisplay();
			updateUDWindDirectDisplay();
		}
	}

	// 更新风速
	private void updateWindSpeedDisplay() {
		// Speeds 0 to 3 map to auto, low, medium and high icons. Remotes without speed control
		// hide the icon.
		if (mKKACManager.isWindSpeedCanControl()) {
			ac_state_wind_speed.setVisibility(View.VISIBLE);
			int windSpeed = mKKACManager.getCurWindSpeed();
			int imageId = 0;
			switch (windSpeed) {
			case 0:
				imageId = R.drawable.ac_wind_speed_auto;
				break;
			case 1:
				imageId = R.drawable.ac_wind_speed_low;
				break;
			case 2:
				imageId = R.drawable.ac_wind_speed_medium;
				break;
			case 3:
				imageId = R.drawable.ac_wind_speed_high;
				break;
			default:
				break;
			}
			ac_state_wind_speed.setImageResource(imageId);
		} else {
			ac_state_wind_speed.setVisibility(View.INVISIBLE);
		}
	}

	// 更新温度
	private void updateTmpDisplay() {
		ac_state_degree.setVisibility(View.VISIBLE);
		if (mKKACManager.isTempCanControl()) {
			ac_state_degree.setText(mKKACManager.getCurTemp() + "°");
		} else {
			ac_state_degree.setText("NA");
		}
	}

	// 更新风向
	private void updateUDWindDirectDisplay() {
		// Swing-only hides both the auto and the direction icons, and fix-only shows both. A full
		// remote shows the auto icon when the direction is 0 and the direction icon otherwise.
		ac_state_wind_auto.setVisibility(View.VISIBLE);
		UDWindDirectType directType = mKKACManager.getCurUDDirectType();
		switch (directType) {
		case UDDIRECT_ONLY_SWING:
			ac_state_wind_auto.setVisibility(View.INVISIBLE);
			ac_state_windDirection.setVisibility(View.INVISIBLE);
			break;
		case UDDIRECT_ONLY_FIX:
			ac_state_wind_auto.setVisibility(View.VISIBLE);
			ac_state_windDirection.setVisibility(View.VISIBLE);
			break;
		case UDDIRECT_FULL:
			int windDirect = mKKACManager.getCurUDDirect();
			if (windDirect == 0) {
				ac_state_wind_auto.setVisibility(View.VISIBLE);
				ac_state_windDirection.setVisibility(View.INVISIBLE);
			} else {
				ac_state_wind_auto.setVisibility(View.INVISIBLE);
				ac_state_windDirection.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent arg2) {
		// -1 is Activity.RESULT_OK. The settings screen returns the new name in the "name" extra.
		if (resultCode == -1) {
			String name = arg2.getStringExtra("name");

			title_content.setText(name);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		AppManager.getAppManager().finishActivity(this);
		// Unregisters the listener added in onResume and shuts down both SDK actions before the
		// handler is dropped.
		CmdListenerManage.getInstance().removeDpautoListener(this);

		if (irCodeAction != null)
			irCodeAction.mFinish();
		if (devicePropertyAction != null)
			devicePropertyAction.mFinish();

		// Clearing pending messages and nulling the handler keeps late callbacks from touching
		// destroyed views. Callbacks that still arrive afterwards check it before posting.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the title back button: home after a save or restore, finish during a trial. The
		// event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (isAdd) {
				Intent intent = new Intent(context, IrDeviceHomeActivity.class);
				startActivity(intent);

			} else
				finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendIrCode(int event, String uid) {
		// Only a success (event 0) reported for this master shows the success toast, through
		// message 1.
		if (uid != null && uid.equals(masterDevUid) && event == 0) {

			Message message = new Message();
			message.what = 1;
			if (handler != null) handler.sendMessage(message);

		}

	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {

		// Pushed updates for this master: "V" is ignored. "U" clears the pending "p3" state and,
		// for this MAC, closes the dialog on status 0 (message 6) or shows failure otherwise
		// (message 7).
		if (obj != null && uid.equals(masterDevUid)) {

			if (obj.has("V")) {

			} else if (obj.has("U")) {

				try {
					devicePropertyAction.removeP3();

					JSONObject object = obj.getJSONObject("U");

					String mac = object.getString("a");

					if (mac.equals(deviceUID)) {

						int status = object.getInt("s");

						if (status == 0) {

							Message message = new Message();
							message.what = 6;
							if (handler != null) handler.sendMessage(message);

						} else {
							Message message = new Message();
							message.what = 7;
							if (handler != null) handler.sendMessage(message);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {

	}

	@Override
	public void devicePropertyP4(int event, String uid, JSONObject obj) {

		// Reply to a "p4" send. A non-zero status for this MAC shows failure, while status 0
		// leaves the dialog for the pushed update to close. A null object or another uid closes
		// the dialog through message 5.
		if (obj != null && uid.equals(masterDevUid)) {

			if (obj.has("U")) {
				try {

					JSONObject object = obj.getJSONObject("U");

					String mac = object.getString("a");

					if (mac.equals(deviceUID)) {

						int status = object.getInt("s");

						if (status == 0) {

						} else {
							Message message = new Message();
							message.what = 7;
							if (handler != null) handler.sendMessage(message);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {

			Message message = new Message();
			message.what = 5;
			if (handler != null) handler.sendMessage(message);

		}

	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {

	}

	@Override
	public void tableWrite(int event, String uid, JSONObject object) {

		// A successful table write for this master passes its JSON to handler message 2, which
		// leads to doResult.
		if (object != null && uid.equals(masterDevUid) && event == 0) {

			Message message = new Message();
			message.what = 2;
			message.obj = object;
			if (handler != null) handler.sendMessage(message);

		}
	}

	// 保存红外设备的请求结果
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {

		// errorCode 0 shows the saved-state UI, then builds the IrInfo from the screen's fields.
		// When a device is being replaced, the DAOs receive the old irId_sec; otherwise they
		// receive "0".
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				// 0：成功
				if (handler != null) handler.sendEmptyMessage(3);
				com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
				irId = object.getString("irId");
				IrInfo irInfo = new IrInfo();
				irInfo.setUsername(application.getU_id());
				irInfo.setIrDevID(irId);
				irInfo.setMacAddr(deviceUID);
				irInfo.setBrandID(brandId);
				irInfo.setBrandName(cname);
				irInfo.setRemoteControlID(remoteid);
				irInfo.setIrDevName(IrDevName);
				irInfo.setIrDevType(irDevType);
				irInfo.setCombinedCode(combined);
				irInfo.setIsShake("0");
				irInfo.setIrIndex(devices);
				irInfo.setUsername(application.getU_id());
				irInfo.setMasterDevUid(masterDevUid);
				irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
				irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
				// A panel device needs only the record. isSame turns false, so later panel presses
				// no longer count toward the choose bar.
				if (combined == 2)

				{
					if (isChangeControl) {

						irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
						irId_sec = irId;
						isChangeControl = false;
					} else {
						irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
						irId_sec = irId;
					}
					application.info = irInfo;

					isSame = false;

				} else {

					// A grid device also needs its key rows. irId_sec and isChangeControl are left
					// unchanged here so that insertCodes can replace the old codes before moving
					// irId_sec to the new id.
					if (isChangeControl) {

						irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);

					} else {

						irInfoDao.saveOrUpdateIrInfo(irInfo, "0");

					}

					application.info = null;
					application.info = new IrInfo();

					application.info = irInfo;
					insertCodes(irId);
				}

				break;
			// 1122 and 1123 open RegisterErrorUtill popups with arguments 1 and 2; other codes are
			// ignored.
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, 1);

		}
	};

	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceThirdCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {

		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			// The reply body is read but not used; only a transport failure gives feedback.
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				// 0：成功
				result.getJSONObject("result");

				break;

			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, 1);

		}
	};

	/**
	 * Reached through tableWrite and handler message 2. It saves the same record as
	 * IrDeviceCallBack, plus the table id, devPoint and timestamp. For grid devices, it writes the
	 * code rows itself under irId, the id from the last device save.
	 */
	protected void doResult(int id1, String Timestamp) {

		IrInfo irInfo = new IrInfo();
		irInfo.setId(id1);
		irInfo.setUsername(application.getU_id());
		irInfo.setIrDevID(irId);
		irInfo.setMacAddr(deviceUID);
		irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
		irInfo.setBrandID(brandId);
		irInfo.setBrandName(cname);
		irInfo.setRemoteControlID(remoteid);
		irInfo.setIrDevName(IrDevName);
		irInfo.setIrDevType(irDevType);
		irInfo.setCombinedCode(combined);
		irInfo.setIsShake("0");
		irInfo.setIrIndex(devices);
		irInfo.setUsername(application.getU_id());
		irInfo.setMasterDevUid(masterDevUid);
		irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
		irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
		irInfo.setTimestamp(Timestamp);

		if (combined == 2)

		{
			if (isChangeControl) {

				irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
				irId_sec = irId;
				isChangeControl = false;
			} else {
				irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
				irId_sec = irId;
			}
			application.info = irInfo;

			isSame = false;

		} else {

			if (isChangeControl) {

				irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);

			} else {

				irInfoDao.saveOrUpdateIrInfo(irInfo, "0");

			}

			application.info = irInfo;

			List<IrCode> codes = new ArrayList<IrCode>();
			for (int i = 0; i < irKeys.size(); i++) {
				IrCode code = new IrCode();

				code.setIrCodeID("kookongIRCodeId");
				code.setIrDevID(irId);
				code.setLocalFlag(0);
				code.setfID(irKeys.get(i).fid);
				code.setfKey(irKeys.get(i).fkey);
				code.setFre(fre);
				code.setfName(irKeys.get(i).fname);
				code.setIrCodeValue(irKeys.get(i).pulse);
				code.setCombinedCode(combined);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
			}

			adapter.setList(irKeys);

			// The code rows are saved with the old irId_sec before it is moved to irId; swapping
			// these steps would leave the previous device's codes in place.
			if (isChangeControl) {
				irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
				irId_sec = irId;
				isChangeControl = false;
			} else {
				irCodeDao.saveOrUpdateIrCodes(codes, "0");
				irId_sec = irId;
			}
			isSame = false;

		}

	}

	/**
	 * Converts irKeys into code rows with localFlag 0 and the current index, refreshes the grid,
	 * then saves them. A null key list is treated as empty.
	 */
	private void insertCodes(String irDevID) {

		List<IrCode> codes = new ArrayList<IrCode>();

		if (irKeys == null)
			irKeys = new ArrayList<IrKey>();

		for (int i = 0; i < irKeys.size(); i++) {
			IrCode code = new IrCode();

			code.setIrCodeID("kookongIRCodeId");
			code.setIrDevID(irDevID);
			code.setLocalFlag(0);
			code.setfID(irKeys.get(i).fid);
			code.setfKey(irKeys.get(i).fkey);
			code.setFre(fre);
			code.setfName(irKeys.get(i).fname);
			code.setIrCodeValue(irKeys.get(i).pulse);
			code.setCombinedCode(combined);
			code.setIrCodeIndex(devices);
			code.setUsername(application.getU_id());
			codes.add(code);
		}

		adapter.setList(irKeys);

		// No keys to show, so the panel is shown with isEnable set, which makes its keys only
		// warn.
		if (irKeys.size() == 0) {
			ac_pannel.setVisibility(View.VISIBLE);
			codeKeys.setVisibility(View.INVISIBLE);

			isEnable = true;

		}

		// The rows replace those under irId_sec when changing control and otherwise go in with
		// "0". irId_sec then follows the new device id, and isSame turns false so grid presses
		// read these rows.
		if (isChangeControl) {
			irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
			irId_sec = irDevID;
			isChangeControl = false;
		} else {
			irCodeDao.saveOrUpdateIrCodes(codes, "0");
			irId_sec = irDevID;
		}
		isSame = false;
	}

}
