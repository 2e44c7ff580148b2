/*
 * Runs a remote-control screen for one IR device whose type is 3, either to set up a new remote or
 * to drive one already stored. With an empty "flag" extra it fetches candidate remote ids for a
 * brand from KookongSDK, lets the user try their keys, and on "use this" registers the device with
 * the server, then stores one IrCode per key. With a flag set it reads the device from
 * application.info and sends stored codes by slot number (localFlag 1 to 21, in fkeys order)
 * through devicePropertyAction to the master device. SDK listeners, HTTP callbacks and MyReceiver
 * post numbered messages to handler, which does the UI and storage work. onResume reruns initDate,
 * so DAOs, actions, the receiver, the popup and all view bindings are rebuilt on every resume.
 */
package cc.miterio.bywioi.mainframe.newir.box;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomLearnCodeActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbSetActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;
import cc.miterio.bywioi.mainframe.newir.util.VerticalViewPager;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.BroadcastUtil;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.view.BitmpTouchChecker;
import cc.miterio.bywioi.wifioutlet.view.CustomImagView;
import cc.miterio.util.DialogShowUtil;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.DeviceSendIrCodeAction;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.MainFrameTableWriteAction;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONArray;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts as listener for the IR-send, table-write and device-property actions created in initDate,
 * and as the DP auto listener registered in onResume and removed in onDestroy; each of these
 * callbacks only checks the master device id and posts a message to handler.
 */
public class IrBoxControlActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener,
		DeviceSendIrCodeAction.onSendIrCode, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty,
		ICmdListener.DPautoListener {
	private TextView title_content;
	private ImageView title_back;
	private ImageView title_more;
	private CustomImageTextView boxaa;// 电源
	private CustomImagView number1;
	/**
	 * One decoded bitmap is shared as the touch mask of number1, number4, number7 and number10, so
	 * the left column of the keypad responds to the same shape.
	 */
	private Bitmap irstbnumber_left_b;
	private CustomImagView number2;
	/**
	 * Shared touch mask for the middle keypad column: number2, number5, number8 and number11.
	 */
	private Bitmap irstbnumber_middle_b;
	private CustomImagView number3;
	/**
	 * Shared touch mask for the right keypad column: number3, number6, number9 and number12.
	 */
	private Bitmap irstbnumber_right_b;
	private CustomImagView number4;
	private CustomImagView number5;
	private CustomImagView number6;
	private CustomImagView number7;
	private CustomImagView number8;
	private CustomImagView number9;
	private CustomImagView number10;
	private CustomImagView number11;
	private CustomImagView number12;
	private CustomImageTextView boxbb;// 电视
	private CustomImageTextView boxcc;// 返回
	private TextView boxhome_txt, boxmore_txt;
	private ImageView boxhome, boxmore;
	private ImageView boxhome_txt_bg, boxmore_txt_bg;
	private CustomImagView box_up, box_left, box_right, box_down;// 上下左右
	private Bitmap bitmap_box_up, bitmap_box_left, bitmap_box_right, bitmap_box_down;
	private CustomImagView volume_ok_civ, volume_up, volume_down;// 确认 音量加 音量减
	private Bitmap bitmap_tv_ok, bitmap_volume_up, bitmap_volume_down;
	private View customViewBind;
	private PopupWindow popupwindow;
	private Context context;
	private MicroSmartApplication application;
	/**
	 * Counts taps on standard buttons while a remote is being chosen; chooseIrCode reveals the
	 * candidate picker bar when the count reaches exactly 2, and changeControl resets it to 0.
	 */
	private int number = 0;
	private LinearLayout show_topview;
	// 搜索网关模块相关
	private LinearLayout login_view, show_buttomview;
	private VerticalViewPager verticalViewPager;
	private LinearLayout search_gateway_view;
	// 底部码库
	private FrameLayout numberhidden;
	private ImageView numbershow;
	private LinearLayout view_first, view_sec;
	private ViewGroup irbuttom;
	private TextView first, second, three;
	private IrControlButtomAdapter adapter;
	private GridView gridView;
	private LinearLayout chooseCodeButtom;
	/**
	 * Page counters for the candidate picker: the remote being tried is remoteids.get(codeNumberAd
	 * - 2), and codeNumberDe is the label on the "previous" button. Starting at 2 and 0 selects
	 * index 0; one tap on three gives 3 and 1 and loads index 1.
	 */
	private int codeNumberAd = 2;
	int codeNumberDe = 0;
	/**
	 * Candidate remote ids for the brand, replaced wholesale by result.rids from
	 * KookongSDK.getAllRemoteIds; its size decides whether "change control" and the "next" button
	 * are offered.
	 */
	private List<Integer> remoteids = new ArrayList<Integer>();
	/**
	 * Keys of the remote currently loaded from KookongSDK; chooseIrCode searches it by fkey to
	 * test a candidate before it is saved.
	 */
	private List<IrData.IrKey> irKeys = new ArrayList<IrData.IrKey>();
	/**
	 * Same key data as irKeys (the SDK callbacks assign both from the same IrData.keys), used by
	 * insertCodes and doResult to build the stored IrCode rows.
	 */
	private List<IrData.IrKey> irKeysSec = new ArrayList<IrData.IrKey>();
	/**
	 * Loaded keys whose fkey is one of the standard fkeys; each save appends to it without
	 * clearing.
	 */
	private List<IrData.IrKey> irKeys_fir = new ArrayList<IrData.IrKey>();
	/**
	 * Loaded keys whose fkey is not standard; it backs the bottom GridView through adapter and
	 * hides the "change key" menu entry while empty.
	 */
	private List<IrData.IrKey> irKeys_sec = new ArrayList<IrData.IrKey>();
	private List<IrCode> ircodes = new ArrayList<IrCode>();
	/**
	 * Remote id currently tried or stored; it is sent as "rid" to both server endpoints and saved
	 * as RemoteControlID.
	 */
	private int remoteid = 0;
	private List<IrInfo> list = new ArrayList<IrInfo>();
	/**
	 * Standard key names in slot order: position i is localFlag i + 1 and lines up with fids[i]
	 * and fnames[i]. For example "menu" at index 10 is slot 11, used by boxmore, and "0" at index
	 * 11 is slot 12, used by number11.
	 */
	private String[] fkeys = new String[] { "power", "back", "ok", "navigate_up", "navigate_down", "navigate_left", "navigate_right", "homepage", "volume_up",
			"volume_down", "menu", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	/**
	 * Function ids parallel to fkeys, parsed with Integer.valueOf when placeholder rows are built,
	 * so each entry must stay numeric.
	 */
	private String[] fids = new String[] { "1", "116", "42", "46", "47", "48", "49", "136", "50", "51", "45", "56", "61", "66", "71", "76", "81", "86", "91",
			"96", "101" };
	/**
	 * Display names parallel to fkeys, stored as fName on placeholder rows for keys the remote
	 * lacks.
	 */
	private String[] fnames = new String[] { "电源", "返回", "确认", "上", "下", "左", "右", "主页", "音量+", "音量-", "菜单", "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9" };
	private ScreenInfo screenInfo;
	private int phonewith, phoneheight;
	private HostSubDevInfo hostSubDevInfo;
	private DeviceSendIrCodeAction irCodeAction;
	private MainFrameTableWriteAction writeAction;
	private DevicePropertyAction devicePropertyAction;
	private Dialog progDialog;
	private IrInfoDao irInfoDao;
	private IrCodeDao irCodeDao;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private MyReceiver receiver;
	/**
	 * Device type sent as "deviceType" and stored on IrInfo; the device switcher in onClick maps
	 * type 3 back to this activity.
	 */
	private int irDevType = 3;
	/**
	 * Slot chosen by the last long press; onLongClick reads the stored code for it.
	 */
	private int localFlag;
	private int brandId;
	private int id;
	private int fre;
	private int appId;
	/**
	 * irId_sec is the id of the IR device now shown and is the key for every local query; irId
	 * holds the id the server returned on the last save.
	 */
	private String irId_sec, irId, deviceUID, masterDevUid;
	/**
	 * True when the stored IrInfo has a non-empty BindIrDevID; it decides what boxbb does and
	 * whether the unbind entry is shown.
	 */
	private boolean isBindTv;
	/**
	 * Endpoint that registers the chosen IR device and returns its irId.
	 */
	private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;
	/**
	 * Endpoint that receives each key pressed under appId 208; its response is not used beyond
	 * being read.
	 */
	private static final String getThirdIr = Constant.IRWEB + Constant.THIRDIR_SAVE;
	/**
	 * standardKeys is the reference order of fkeys. missingKeys starts as a copy and loses each key the
	 * remote supplies, so what remains are the standard buttons with no code.
	 */
	private List<String> standardKeys = new ArrayList<String>();
	private List<String> missingKeys = new ArrayList<String>();
	/**
	 * Switches every standard button between sending a stored code (seedIrCode) and testing a
	 * candidate key (chooseIrCode); insertCodes and doResult set it true, changeControl sets it
	 * false.
	 */
	private boolean isLoaclCode;
	List<String> irCodeList = new ArrayList<String>();
	/**
	 * irIndex of the device being saved, taken from irInfoDao.nextIrIndex just before each save
	 * request and copied onto IrInfo and every IrCode row.
	 */
	private int devices = 0;
	/**
	 * Single payload map, cleared before each use, carrying "IrPayload" into JsonTool.getP4Json.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * Compressed digit codes waiting for the delayed sendCode message to join and send them.
	 */
	private List<String> codeValues = new ArrayList<String>();
	/**
	 * Message id for the delayed digit batch; being a field lets sendCode find and remove a
	 * pending one.
	 */
	private static final int sendCode = 666;
	/**
	 * False while a digit batch is pending; during that time a non-digit key under appId 208 is
	 * still posted to the server but its code is not sent to the device.
	 */
	private boolean isFinish = true;
	/**
	 * Slots 12 to 21 (the digit keys) as strings, compared with String.valueOf(number) in
	 * sendCode; other slots and -1 never match.
	 */
	private String[] numbers = new String[] { "12", "13", "14", "15", "16", "17", "18", "19", "20", "21" };
	/**
	 * True once the device exists; back and title_back then open IrDeviceHomeActivity rather than
	 * simply finishing.
	 */
	private boolean isAdd;
	private String IrDevName;
	private String cname;
	/**
	 * Set by changeControl; while true, saves pass the previous irId_sec to the DAOs instead of
	 * "0" and send it encrypted as "irId" to the server. Each save clears it.
	 */
	private boolean isChangeControl;
	/**
	 * Intent extra "flag": empty means a new device is being set up, any value means an existing
	 * one (the device switcher passes "HomePage").
	 */
	private String flag;

	@Override
	protected int getContentViewID() {
		return R.layout.ir_boxcontrol;
	}

	/**
	 * Created at field initialisation, so messages run on the activity's UI thread; onDestroy
	 * nulls it, which is why background callbacks check it before posting.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<IrCode> codes;
			int i;
			switch (msg.what) {
				// Posted by MyReceiver after a key has been reassigned: refreshes that button's
				// look, then rebuilds the grid from the rows queryLocalFlag returns for argument
				// 1, keeping only each fName.
				case 0:
					int changeNumber = msg.arg1;
					ChangeKeyLayout(changeNumber);
					codes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 1, application.getU_id());
					irKeys_sec.clear();
					for (int i1 = 0; i1 < codes.size(); i1++) {
						IrData.IrKey key = new IrData.IrKey();
						key.fname = codes.get(i1).getfName();
						irKeys_sec.add(key);
					}
					adapter.setList(irKeys_sec);
					break;
				case 1:
					adapter.setList(irKeys_sec);
					break;
				case 2:
					ToastUtil.showToast(context, R.string.successful);
					break;
				// Posted by tableWrite: on "S" equal to 0 the first entry of "IDs" and the
				// "Timestamp" go to doResult; a missing field lands in the catch and nothing is
				// saved.
				case 3:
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
					break;
				case 4:
					MyDialog.dismiss(progDialog);
					break;
				case 5:
					ToastUtil.showToast(context, R.string.fail);
					MyDialog.dismiss(progDialog);
					break;
				// Posted after the server accepted a save: shows the menu, bind and grid controls
				// and hides the picker bar.
				case 6:
					isAdd = true;
					title_more.setVisibility(View.VISIBLE);
					boxbb.setVisibility(View.VISIBLE);
					irbuttom.setVisibility(View.VISIBLE);
					chooseCodeButtom.setVisibility(View.INVISIBLE);
					break;
				// Posted when an existing appId 208 device has no stored codes; writes the keys
				// just fetched under the given device id.
				case 7:
					String irDevID = msg.getData().getString("irDevID");
					insertCodes(irDevID);
					break;
				// Posted on a failed P4 reply; closes the progress dialog and shows the failure
				// toast.
				case 8:
					MyDialog.dismiss(progDialog);
					ToastUtil.showToast(context, R.string.fail);
					break;
				// Runs one second after the last digit tap and joins the batch: one code is sent
				// unchanged, several become "a%%b%%c##" for codes a, b and c.
				case sendCode:
					String result = "";
					if (codeValues.size() == 1) {
						result = codeValues.get(0);
					} else {
						for (i = 0; i < codeValues.size(); i++) {
							if (i == codeValues.size() - 1) {
								result += codeValues.get(i) + "##";
							} else {
								result += codeValues.get(i) + "%%";
							}
						}
					}
					try {
						hashMap.clear();
						hashMap.put("IrPayload", result);
						String timeStmap = DateUtil.getTimeStamp();
						// Wraps the payload as a P4 property for this sub device; CmdManager
						// builds the command and devicePropertyAction sends it to the master
						// device. A null p4 sends nothing, yet the dialog is still shown.
						String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
						if (p4 != null) {
							String ss = CmdManager.deviceProperty("p4", p4);
							devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Emptying the batch and resetting isFinish lets the next digit start a fresh
					// batch and lets non-digit keys send at once again.
					codeValues.clear();
					isFinish = true;
					break;
			}
		}
	};

	/**
	 * Saves an IrInfo built from the current fields with the id and timestamp from a table-write
	 * reply, makes it application.info, then builds and saves one IrCode per key exactly as
	 * insertCodes does but with irId as the device id.
	 */
	protected void doResult(int id, String timestamp) {
		IrInfo irInfo = new IrInfo();
		irInfo.setId(id);
		irInfo.setIrDevID(irId);
		irInfo.setMacAddr(deviceUID);
		irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
		irInfo.setBrandID(brandId);
		irInfo.setBrandName(cname);
		irInfo.setRemoteControlID(remoteid);
		irInfo.setIrDevName(IrDevName);
		irInfo.setIrDevType(irDevType);
		irInfo.setCombinedCode(1);
		irInfo.setIsShake("0");
		irInfo.setIrIndex(devices);
		irInfo.setUsername(application.getU_id());
		irInfo.setMasterDevUid(masterDevUid);
		irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
		irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
		irInfo.setTimestamp(timestamp);
		// In change mode the previous device id irId_sec is passed to the DAO in place of "0".
		if (isChangeControl) {
			irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
		} else {
			irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
		}
		// seedIrCode and onLongClick look codes up through application.info.irDevID, so this must
		// point at the saved device before any button is used.
		application.info = irInfo;
		// standardKeys and missingKeys are not cleared here, unlike in insertCodes. Repeated calls append
		// fkeys again, but indexOf still returns the first match, so localFlag values stay
		// correct.
		for (int i = 0; i < fkeys.length; i++) {
			standardKeys.add(fkeys[i]);
			missingKeys.add(fkeys[i]);
		}
		List<IrCode> codes = new ArrayList<IrCode>();
		int i;
		// A key with a standard fkey gets slot index + 1, for example "ok" at index 2 becomes slot
		// 3 used by tv_ok; any other key gets slot 0 and is listed in the grid instead.
		for (i = 0; i < irKeysSec.size(); i++) {
			if (standardKeys.contains(irKeysSec.get(i).fkey)) {
				IrCode code = new IrCode();
				code.setIrCodeID("kookongIRCodeId");
				code.setIrDevID(irId);
				code.setLocalFlag(standardKeys.indexOf(irKeysSec.get(i).fkey) + 1);
				code.setfID(irKeysSec.get(i).fid);
				code.setfKey(irKeysSec.get(i).fkey);
				code.setFre(fre);
				code.setfName(irKeysSec.get(i).fname);
				code.setIrCodeValue(irKeysSec.get(i).pulse);
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
				irKeys_fir.add(irKeysSec.get(i));
				missingKeys.remove(irKeysSec.get(i).fkey);
			} else {
				IrCode code = new IrCode();
				code.setIrCodeID("kookongIRCodeId");
				code.setIrDevID(irId);
				code.setLocalFlag(0);
				code.setfID(irKeysSec.get(i).fid);
				code.setfKey(irKeysSec.get(i).fkey);
				code.setFre(fre);
				code.setfName(irKeysSec.get(i).fname);
				code.setIrCodeValue(irKeysSec.get(i).pulse);
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
				irKeys_sec.add(irKeysSec.get(i));
			}
		}
		// Each standard key the remote lacks gets a placeholder row with its slot, fid and name
		// but an empty code and fre 0, so seedIrCode can find the slot and show the "learn" hint.
		// Example: no "menu" key gives a row with slot 11, fID 45 and name 菜单.
		if (missingKeys.size() > 0) {
			for (i = 0; i < missingKeys.size(); i++) {
				IrCode code = new IrCode();
				code.setIrCodeID("");
				code.setIrDevID(irId);
				code.setLocalFlag(standardKeys.indexOf(missingKeys.get(i)) + 1);
				code.setfID(Integer.valueOf(fids[standardKeys.indexOf(missingKeys.get(i))]));
				code.setfKey(missingKeys.get(i));
				code.setFre(0);
				code.setfName(fnames[standardKeys.indexOf(missingKeys.get(i))]);
				code.setIrCodeValue("");
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
			}
		}
		adapter.setList(irKeys_sec);
		// After saving, the new id becomes irId_sec so later queries read the fresh rows; clearing
		// isChangeControl keeps the next save from passing an old id again.
		if (isChangeControl) {
			irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
			irId_sec = irId;
			isChangeControl = false;
		} else {
			irCodeDao.saveOrUpdateIrCodes(codes, "0");
			irId_sec = irId;
		}
		isLoaclCode = true;
	}

	/**
	 * Turns the loaded keys into IrCode rows for irDevID: standard keys take their fkeys slot,
	 * others take slot 0 and go to the grid, and missing standard keys get empty placeholders.
	 * Both key lists are rebuilt first so slot numbers come only from this fkeys pass.
	 */
	private void insertCodes(String irDevID) {
		standardKeys.clear();
		missingKeys.clear();
		int i;
		for (i = 0; i < fkeys.length; i++) {
			standardKeys.add(fkeys[i]);
			missingKeys.add(fkeys[i]);
		}
		List<IrCode> codes = new ArrayList<IrCode>();
		for (i = 0; i < irKeysSec.size(); i++) {
			if (standardKeys.contains(irKeysSec.get(i).fkey)) {
				IrCode code = new IrCode();
				code.setIrCodeID("kookongIRCodeId");
				code.setIrDevID(irDevID);
				code.setLocalFlag(standardKeys.indexOf(irKeysSec.get(i).fkey) + 1);
				code.setfID(irKeysSec.get(i).fid);
				code.setfKey(irKeysSec.get(i).fkey);
				code.setFre(fre);
				code.setfName(irKeysSec.get(i).fname);
				code.setIrCodeValue(irKeysSec.get(i).pulse);
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
				irKeys_fir.add(irKeysSec.get(i));
				missingKeys.remove(irKeysSec.get(i).fkey);
			} else {
				IrCode code = new IrCode();
				code.setIrCodeID("kookongIRCodeId");
				code.setIrDevID(irDevID);
				code.setLocalFlag(0);
				code.setfID(irKeysSec.get(i).fid);
				code.setfKey(irKeysSec.get(i).fkey);
				code.setFre(fre);
				code.setfName(irKeysSec.get(i).fname);
				code.setIrCodeValue(irKeysSec.get(i).pulse);
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
				irKeys_sec.add(irKeysSec.get(i));
			}
		}
		if (missingKeys.size() > 0) {
			for (i = 0; i < missingKeys.size(); i++) {
				IrCode code = new IrCode();
				code.setIrCodeID("");
				code.setIrDevID(irDevID);
				code.setLocalFlag(standardKeys.indexOf(missingKeys.get(i)) + 1);
				code.setfID(Integer.valueOf(fids[standardKeys.indexOf(missingKeys.get(i))]));
				code.setfKey(missingKeys.get(i));
				code.setFre(0);
				code.setfName(fnames[standardKeys.indexOf(missingKeys.get(i))]);
				code.setIrCodeValue("");
				code.setCombinedCode(1);
				code.setIrCodeIndex(devices);
				code.setUsername(application.getU_id());
				codes.add(code);
			}
		}
		adapter.setList(irKeys_sec);
		if (isChangeControl) {
			irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
			irId_sec = irDevID;
			isChangeControl = false;
		} else {
			irCodeDao.saveOrUpdateIrCodes(codes, "0");
			irId_sec = irDevID;
		}
		isLoaclCode = true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		application = MicroSmartApplication.getInstance();
		flag = getIntent().getStringExtra("flag");
	}

	/**
	 * Refreshes one of the three reassignable buttons after a key change: changeNumber 1, 7 or 10
	 * compares that position of the stored rows with "back", "homepage" or "menu". A standard key
	 * keeps the icon; anything else shows the stored fName. Other numbers change nothing.
	 */
	protected void ChangeKeyLayout(int changeNumber) {
		List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
		switch (changeNumber) {
			case 1:
				if (list.get(1).getfKey().equals("back")) {
					boxcc.setImgResource(R.drawable.tvback);
					boxcc.setText(getString(R.string.fanghui));
				} else {
					boxcc.setImgResource(R.drawable.change_image);
					boxcc.setText(list.get(1).getfName());
				}
				break;
			case 7:
				if (list.get(7).getfKey().equals("homepage")) {
					boxhome.setImageResource(R.drawable.boxhome);
					boxhome.setVisibility(View.VISIBLE);
					boxhome_txt.setVisibility(View.GONE);
					boxhome_txt_bg.setVisibility(View.GONE);
				} else {
					boxhome.setVisibility(View.GONE);
					boxhome_txt.setVisibility(View.VISIBLE);
					boxhome_txt_bg.setVisibility(View.VISIBLE);
					boxhome_txt.setText(list.get(7).getfName());
				}
				break;
			case 10:
				if (list.get(10).getfKey().equals("menu")) {
					boxmore.setImageResource(R.drawable.boxmore);
					boxmore.setVisibility(View.VISIBLE);
					boxmore_txt.setVisibility(View.GONE);
					boxmore_txt_bg.setVisibility(View.GONE);
				} else {
					boxmore.setVisibility(View.GONE);
					boxmore_txt.setVisibility(View.VISIBLE);
					boxmore_txt_bg.setVisibility(View.VISIBLE);
					boxmore_txt.setText(list.get(10).getfName());
				}
				break;
		}
	}

	/**
	 * 初始化changekeylayout
	 */
	private void initChangeKeyLayout() {
		// A new device has no stored rows yet, so this branch only wires the buttons with default
		// icons and shows the name from the intent.
		if (TextUtils.isEmpty(flag)) {
			boxbb = (CustomImageTextView) findViewById(R.id.boxbb);
			boxbb.setImgResource(R.drawable.tv_unbind);
			boxbb.setText(getString(R.string.tv));
			boxbb.setOnClickListener(this);
			boxcc = (CustomImageTextView) findViewById(R.id.boxcc);
			boxcc.setImgResource(R.drawable.tvback);
			boxcc.setText(getString(R.string.fanghui));
			boxcc.setOnClickListener(this);
			boxcc.setOnLongClickListener(this);
			boxhome = (ImageView) findViewById(R.id.boxhome);
			boxhome.setOnClickListener(this);
			boxhome.setOnLongClickListener(this);
			boxmore = (ImageView) findViewById(R.id.boxmore);
			boxmore.setOnClickListener(this);
			boxmore.setOnLongClickListener(this);
			boxhome_txt = (TextView) findViewById(R.id.boxhome_txt);
			boxhome_txt.setOnClickListener(this);
			boxhome_txt.setOnLongClickListener(this);
			boxmore_txt = (TextView) findViewById(R.id.boxmore_txt);
			boxmore_txt.setOnClickListener(this);
			boxmore_txt.setOnLongClickListener(this);
			boxmore_txt_bg = (ImageView) findViewById(R.id.boxmore_txt_bg);
			boxmore_txt_bg.setOnClickListener(this);
			boxhome_txt_bg = (ImageView) findViewById(R.id.boxhome_txt_bg);
			boxhome_txt_bg.setOnClickListener(this);
			if (IrDevName != null) {
				title_content.setText(IrDevName);
			}
		} else {
			// An existing device takes its title from application.info and shows the bind, menu
			// and grid controls at once.
			title_content.setText(application.info.irDevName);
			boxbb = (CustomImageTextView) findViewById(R.id.boxbb);
			boxbb.setText(getString(R.string.tv));
			boxbb.setOnClickListener(this);
			boxbb.setVisibility(View.VISIBLE);
			title_more.setVisibility(View.VISIBLE);
			irbuttom.setVisibility(View.VISIBLE);
			// The bottom code-library panel is hidden for appId 10 and shown for appId 208; other
			// values keep the layout default.
			if (appId == 10) {
				show_buttomview.setVisibility(View.INVISIBLE);
			} else if (appId == 208) {
				show_buttomview.setVisibility(View.VISIBLE);
			}
			List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
			boxcc = (CustomImageTextView) findViewById(R.id.boxcc);
			boxcc.setOnClickListener(this);
			boxcc.setOnLongClickListener(this);
			// A slot that the stored rows do not reach, as with none stored, keeps its default icon.
			if (list.size() > 1) {
				if (list.get(1).getfKey().equals("back")) {
					boxcc.setImgResource(R.drawable.tvback);
					boxcc.setText(getString(R.string.fanghui));
				} else {
					boxcc.setImgResource(R.drawable.change_image);
					boxcc.setText(list.get(1).getfName());
				}
			} else {
				boxcc.setImgResource(R.drawable.tvback);
				boxcc.setText(getString(R.string.fanghui));
			}
			boxhome = (ImageView) findViewById(R.id.boxhome);
			boxhome.setOnClickListener(this);
			boxhome.setOnLongClickListener(this);
			boxhome_txt = (TextView) findViewById(R.id.boxhome_txt);
			boxhome_txt.setOnClickListener(this);
			boxhome_txt.setOnLongClickListener(this);
			boxhome_txt_bg = (ImageView) findViewById(R.id.boxhome_txt_bg);
			boxhome_txt_bg.setOnClickListener(this);
			// Same rule for the home slot at position 7: its standard key shows the image button,
			// a replaced key shows its name on the text button.
			if (list.size() > 7) {
				if (list.get(7).getfKey().equals("homepage")) {
					boxhome.setVisibility(View.VISIBLE);
					boxhome_txt.setVisibility(View.GONE);
					boxhome_txt_bg.setVisibility(View.GONE);
				} else {
					boxhome.setVisibility(View.GONE);
					boxhome_txt.setVisibility(View.VISIBLE);
					boxhome_txt_bg.setVisibility(View.VISIBLE);
					boxhome_txt.setText(list.get(7).getfName());
				}
			} else {
				boxhome.setVisibility(View.VISIBLE);
				boxhome_txt.setVisibility(View.GONE);
				boxhome_txt_bg.setVisibility(View.GONE);
			}
			boxmore = (ImageView) findViewById(R.id.boxmore);
			boxmore.setOnClickListener(this);
			boxmore.setOnLongClickListener(this);
			boxmore_txt = (TextView) findViewById(R.id.boxmore_txt);
			boxmore_txt.setOnClickListener(this);
			boxmore_txt.setOnLongClickListener(this);
			boxmore_txt_bg = (ImageView) findViewById(R.id.boxmore_txt_bg);
			boxmore_txt_bg.setOnClickListener(this);
			// Same rule for the menu slot at position 10.
			if (list.size() > 10) {
				if (list.get(10).getfKey().equals("menu")) {
					boxmore.setVisibility(View.VISIBLE);
					boxmore_txt.setVisibility(View.GONE);
					boxmore_txt_bg.setVisibility(View.GONE);
				} else {
					boxmore.setVisibility(View.GONE);
					boxmore_txt.setVisibility(View.VISIBLE);
					boxmore_txt_bg.setVisibility(View.VISIBLE);
					boxmore_txt.setText(list.get(10).getfName());
				}
			} else {
				boxmore.setVisibility(View.VISIBLE);
				boxmore_txt.setVisibility(View.GONE);
				boxmore_txt_bg.setVisibility(View.GONE);
			}
			// A non-empty BindIrDevID means a TV is bound; boxbb then sends that TV's power code
			// instead of asking which TV to bind.
			IrInfo irInfo = irInfoDao.queryIrInfo(irId_sec, application.getU_id());
			if (!TextUtils.isEmpty(irInfo.getBindIrDevID())) {
				boxbb.setImgResource(R.drawable.tv_bind);
				isBindTv = true;
			} else {
				boxbb.setImgResource(R.drawable.tv_unbind);
				isBindTv = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
		initDate();
	}

	/**
	 * 界面的初始化
	 */

	private void initDate() {
		// Existing device: all identifiers come from application.info, set by whichever screen
		// opened this one, and local codes are used straight away.
		if (!TextUtils.isEmpty(flag)) {
			id = application.info.id;
			irId_sec = application.info.irDevID;
			brandId = application.info.brandID;
			deviceUID = application.info.macAddr;
			IrDevName = application.info.irDevName;
			remoteid = application.info.remoteControlID;
			masterDevUid = application.info.masterDevUid;
			isLoaclCode = true;
			isAdd = true;
			hostSubDevInfo = application.subDevInfo;
			appId = hostSubDevInfo.getDevAppId();
		} else {
			// New device: name, brand name and brand id come from the intent, and brandId falls
			// back to -1 when absent.
			deviceUID = application.info.macAddr;
			masterDevUid = application.info.masterDevUid;
			IrDevName = getIntent().getStringExtra("IrDevName");
			cname = getIntent().getStringExtra("cname");
			brandId = getIntent().getIntExtra("brandId", -1);
			hostSubDevInfo = application.subDevInfo;
			appId = hostSubDevInfo.getDevAppId();
		}
		// The Kookong SDK is initialised only for appId 208.
		if (appId == 208) {
			DeviceTool.initKookong(context);
		}
		phonewith = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		irInfoDao = new IrInfoDao(context);
		irCodeDao = new IrCodeDao(context);
		screenInfo = new ScreenInfo(this);
		irCodeAction = new DeviceSendIrCodeAction(context);
		irCodeAction.setSendIrCodeListener(this);
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		progDialog = MyDialog.getMyDialog(context);
		// hostSubDevInfo is replaced by the device of type 26 found for this device and master,
		// after appId has already been read from the application's copy.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID, masterDevUid);
		// Unregistering the previous receiver first keeps repeated resumes from stacking several
		// receivers that would each handle the same broadcast.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, "IrBoxControlActivity");
		customViewBind = (View) LayoutInflater.from(context).inflate(R.layout.popup_box, null);
		popupwindow = new PopupWindow(customViewBind, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (TextUtils.isEmpty(flag)) {
			// Loads the brand's candidate remotes, then the keys of the first candidate; after the
			// loop irKeys, irKeysSec and fre hold the last IrData in the list. Failures leave the
			// previous keys in place.
			KookongSDK.getAllRemoteIds(3, brandId, 0, 0, new IRequestResult<RemoteList>() {
				@Override
				public void onSuccess(String msg, RemoteList result) {
					remoteids = result.rids;
					KookongSDK.getIRDataById("" + remoteids.get(0), new IRequestResult<IrDataList>() {

						@Override
						public void onSuccess(String msg, IrDataList result) {
							List<IrData> irDatas = result.getIrDataList();
							irKeys = new ArrayList<IrData.IrKey>();
							irKeysSec = new ArrayList<IrData.IrKey>();
							for (int i = 0; i < irDatas.size(); i++) {
								irKeys = irDatas.get(i).keys;
								irKeysSec = irDatas.get(i).keys;
								fre = irDatas.get(i).fre;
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
			if (appId == 208) {
				// Existing appId 208 device: with no stored rows the keys of the stored remoteid
				// are fetched and written through message 7; otherwise candidates are fetched so
				// "change control" has a list, and the grid is filled from storage.
				List<IrCode> irCodes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
				if (irCodes.size() == 0) {
					KookongSDK.getIRDataById("" + remoteid, new IRequestResult<IrDataList>() {
						@Override
						public void onSuccess(String msg, IrDataList result) {
							List<IrData> irDatas = result.getIrDataList();
							irKeys = new ArrayList<IrData.IrKey>();
							irKeysSec = new ArrayList<IrData.IrKey>();
							for (int i = 0; i < irDatas.size(); i++) {
								irKeys = irDatas.get(i).keys;
								irKeysSec = irDatas.get(i).keys;
								fre = irDatas.get(i).fre;
							}
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("irDevID", irId_sec);
							message.setData(bundle);
							message.what = 7;
							if (handler != null) handler.sendMessage(message);
						}

						@Override
						public void onFail(String msg) {
							ToastUtil.showToast(context, R.string.getCodeFail);
						}
					});
				} else {
					KookongSDK.getAllRemoteIds(3, brandId, 0, 0, new IRequestResult<RemoteList>() {
						@Override
						public void onSuccess(String msg, RemoteList result) {
							remoteids = result.rids;
						}

						@Override
						public void onFail(String msg) {
						}
					});
					List<IrCode> codes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 1, application.getU_id());
					irKeys_sec.clear();
					for (int i = 0; i < codes.size(); i++) {
						IrData.IrKey key = new IrData.IrKey();
						key.fname = codes.get(i).getfName();
						irKeys_sec.add(key);
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			} else {
				// For other appIds, 21 empty placeholder rows, one per standard key in slot order,
				// are built for the current device and passed to irCodeDao.updateIrInfo.
				ircodes.clear();
				for (int i = 0; i < fids.length; i++) {
					IrCode code = new IrCode();
					code.setIrCodeID("");
					code.setIrDevID(irId_sec);
					code.setLocalFlag(i + 1);
					code.setfID(Integer.valueOf(fids[i]));
					code.setfKey(fkeys[i]);
					code.setFre(0);
					code.setfName(fnames[i]);
					code.setIrCodeValue("");
					code.setCombinedCode(1);
					code.setIrCodeIndex(devices);
					code.setUsername(application.getU_id());
					ircodes.add(code);
				}
				irCodeDao.updateIrInfo(ircodes);
			}
		}
		// initLayout must run first because initChangeKeyLayout uses title_content, title_more,
		// irbuttom and show_buttomview bound there.
		initLayout();
		initChangeKeyLayout();
	}

	/**
	 * Binds the fixed buttons and gives each keypad, arrow and volume view a BitmpTouchChecker
	 * built from a decoded bitmap. Ends by creating the grid adapter with the current irKeys.
	 */
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setImageResource(R.drawable.ehome_more);
		title_more.setVisibility(View.INVISIBLE);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		boxaa = (CustomImageTextView) findViewById(R.id.boxaa);
		boxaa.setImgResource(R.drawable.tvpower);
		boxaa.setText(getString(R.string.Power));
		boxaa.setOnClickListener(this);
		boxaa.setOnLongClickListener(this);

		number1 = (CustomImagView) findViewById(R.id.number1);
		irstbnumber_left_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_left_b);
		number1.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
		number1.setOnClickListener(this);
		number1.setOnLongClickListener(this);

		number2 = (CustomImagView) findViewById(R.id.number2);
		irstbnumber_middle_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_middle_b);
		number2.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
		number2.setOnClickListener(this);
		number2.setOnLongClickListener(this);

		number3 = (CustomImagView) findViewById(R.id.number3);
		irstbnumber_right_b = BitmapFactory.decodeResource(getResources(), R.drawable.irstbnumber_right_b);
		number3.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
		number3.setOnClickListener(this);
		number3.setOnLongClickListener(this);

		number4 = (CustomImagView) findViewById(R.id.number4);
		number4.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
		number4.setOnClickListener(this);
		number4.setOnLongClickListener(this);

		number5 = (CustomImagView) findViewById(R.id.number5);
		number5.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
		number5.setOnClickListener(this);
		number5.setOnLongClickListener(this);

		number6 = (CustomImagView) findViewById(R.id.number6);
		number6.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
		number6.setOnClickListener(this);
		number6.setOnLongClickListener(this);

		number7 = (CustomImagView) findViewById(R.id.number7);
		number7.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
		number7.setOnClickListener(this);
		number7.setOnLongClickListener(this);

		number8 = (CustomImagView) findViewById(R.id.number8);
		number8.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
		number8.setOnClickListener(this);
		number8.setOnLongClickListener(this);

		number9 = (CustomImagView) findViewById(R.id.number9);
		number9.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
		number9.setOnClickListener(this);
		number9.setOnLongClickListener(this);

		number10 = (CustomImagView) findViewById(R.id.number10);
		number10.setTouchChecker(new BitmpTouchChecker(irstbnumber_left_b));
		number10.setOnClickListener(this);

		number11 = (CustomImagView) findViewById(R.id.number11);
		number11.setTouchChecker(new BitmpTouchChecker(irstbnumber_middle_b));
		number11.setOnClickListener(this);
		number11.setOnLongClickListener(this);

		number12 = (CustomImagView) findViewById(R.id.number12);
		number12.setTouchChecker(new BitmpTouchChecker(irstbnumber_right_b));
		number12.setOnClickListener(this);

		box_up = (CustomImagView) findViewById(R.id.box_up);
		bitmap_box_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvupa_a);
		box_up.setTouchChecker(new BitmpTouchChecker(bitmap_box_up));
		box_up.setOnClickListener(this);
		box_up.setOnLongClickListener(this);

		box_left = (CustomImagView) findViewById(R.id.box_left);
		bitmap_box_left = BitmapFactory.decodeResource(getResources(), R.drawable.irtvlefta_a);
		box_left.setTouchChecker(new BitmpTouchChecker(bitmap_box_left));
		box_left.setOnClickListener(this);
		box_left.setOnLongClickListener(this);

		box_right = (CustomImagView) findViewById(R.id.box_right);
		bitmap_box_right = BitmapFactory.decodeResource(getResources(), R.drawable.irtvrighta_a);
		box_right.setTouchChecker(new BitmpTouchChecker(bitmap_box_right));
		box_right.setOnClickListener(this);
		box_right.setOnLongClickListener(this);

		box_down = (CustomImagView) findViewById(R.id.box_down);
		bitmap_box_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvdowna_a);
		box_down.setTouchChecker(new BitmpTouchChecker(bitmap_box_down));
		box_down.setOnClickListener(this);
		box_down.setOnLongClickListener(this);

		volume_ok_civ = (CustomImagView) findViewById(R.id.tv_ok);
		bitmap_tv_ok = BitmapFactory.decodeResource(getResources(), R.drawable.irtvok_a);
		volume_ok_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_ok));
		volume_ok_civ.setOnClickListener(this);
		volume_ok_civ.setOnLongClickListener(this);

		volume_up = (CustomImagView) findViewById(R.id.volume_up);
		bitmap_volume_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvvolume_up_a);
		volume_up.setTouchChecker(new BitmpTouchChecker(bitmap_volume_up));
		volume_up.setOnClickListener(this);
		volume_up.setOnLongClickListener(this);

		volume_down = (CustomImagView) findViewById(R.id.volume_down);
		bitmap_volume_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvvolume_down_a);
		volume_down.setTouchChecker(new BitmpTouchChecker(bitmap_volume_down));
		volume_down.setOnClickListener(this);
		volume_down.setOnLongClickListener(this);
		// 模板库相关数字码库
		irbuttom = (ViewGroup) findViewById(R.id.irbuttom);
		show_buttomview = (LinearLayout) findViewById(R.id.show_buttomview);
		show_buttomview.setOnClickListener(this);
		show_topview = (LinearLayout) findViewById(R.id.show_topview);
		show_topview.setOnClickListener(this);
		verticalViewPager = (VerticalViewPager) findViewById(R.id.login_root_view);
		verticalViewPager.initValue(0, 0);
		verticalViewPager.setOnClickListener(this);
		login_view = (LinearLayout) findViewById(R.id.login_view);
		search_gateway_view = (LinearLayout) findViewById(R.id.search_gateway_view);
		numberhidden = (FrameLayout) findViewById(R.id.numberhidden);
		numberhidden.setOnClickListener(this);
		numbershow = (ImageView) findViewById(R.id.numbershow);
		numbershow.setOnClickListener(this);
		view_first = (LinearLayout) findViewById(R.id.view_first);
		view_sec = (LinearLayout) findViewById(R.id.view_sec);
		chooseCodeButtom = (LinearLayout) findViewById(R.id.chooseCodeButtom);
		new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, phoneheight * 140 / 1136);
		first = (TextView) findViewById(R.id.first);
		first.setOnClickListener(this);
		second = (TextView) findViewById(R.id.second);
		second.setOnClickListener(this);
		three = (TextView) findViewById(R.id.three);
		three.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.otherkey);
		// The adapter starts on irKeys; later code swaps its data with setList(irKeys_sec).
		adapter = new IrControlButtomAdapter((Activity) context, irKeys);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 标题返回按钮
			case R.id.title_back:
				// Once the device exists the home screen is opened; before that the screen just
				// closes.
				if (isAdd) {
					Intent intent = new Intent(context, IrDeviceHomeActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
				break;
			// 标题查看更多
			case R.id.title_more:
				// The popup's entries get fresh listeners and visibility on every open, so they
				// reflect the current bind state, appId and grid contents.
				DialogShowUtil.showPopWindowWithDif(popupwindow, v);
				customViewBind.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						}
						return false;
					}
				});
				LinearLayout changeIrDevice = (LinearLayout) customViewBind.findViewById(R.id.changeIrDevice);
				changeIrDevice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						}
						// Lists the other IR devices on this device; only the first whose name
						// equals the current one is removed.
						list = irInfoDao.queryIrDevicesByMacAddr(deviceUID, application.getU_id(), masterDevUid);
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).irDevName.equals(application.info.irDevName)) {
								list.remove(i);
								break;
							}
						}
						PromptPopUtil.getInstance().showChangeIrDevicePopupwindow(context, list, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								PromptPopUtil.getInstance().dismissPop();
								Intent intent = new Intent(context, IrDeviceHomeActivity.class);
								startActivity(intent);
								application.info = null;
								application.info = new IrInfo();
								application.info = list.get(position);
								int type = list.get(position).irDevType;
								Intent controlintent = null;
								switch (type) {
									case 0:
										controlintent = new Intent(context, IrCustomControlActivity.class);
										break;
									case 1:
										controlintent = new Intent(context, IrStbControlActivity.class);
										break;
									case 2:
										controlintent = new Intent(context, IrTVControlActivity.class);
										break;
									case 3:
										controlintent = new Intent(context, IrBoxControlActivity.class);
										break;
									case 4:
										controlintent = new Intent(context, IrDvdControlActivity.class);
										break;
									case 5:
										if (appId == 10) {
											controlintent = new Intent(context, IrOldAirControlActivity.class);
										} else if (appId == 208) {
											controlintent = new Intent(context, IrAirControlActivity.class);
										}
										break;
								}
								if (controlintent != null) {
									controlintent.putExtra("flag", "HomePage");
									startActivity(controlintent);
								} else {
									ToastUtil.showToast(context, R.string.zanbu);
								}
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								PromptPopUtil.getInstance().dismissPop();
								startActivity(new Intent(context, IrChooseDeviceActivity.class));
							}
						});

					}
				});
				View unbindView = customViewBind.findViewById(R.id.unbindView);
				LinearLayout unbind = (LinearLayout) customViewBind.findViewById(R.id.unbind);
				if (isBindTv) {
					unbind.setVisibility(View.VISIBLE);
					unbindView.setVisibility(View.VISIBLE);
				} else {
					unbind.setVisibility(View.GONE);
					unbindView.setVisibility(View.GONE);
				}
				unbind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						}
						PromptPopUtil.getInstance().showUnBindPop(context, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A result of 0 from the DAO counts as success; any other value
								// keeps the TV marked as bound.
								int result = irInfoDao.updateIrInfoBindIrDevID(application.getU_id(), deviceUID, irId_sec, "");
								if (result == 0) {
									ToastUtil.showToast(context, R.string.successful);
									boxbb.setImgResource(R.drawable.tv_unbind);
									isBindTv = false;
								} else {
									ToastUtil.showToast(context, R.string.fail);
									isBindTv = true;
								}
								PromptPopUtil.getInstance().dismissPop();
							}
						});
					}
				});
				LinearLayout changeControl = (LinearLayout) customViewBind.findViewById(R.id.changeControl);
				// Switching remotes is not offered for appId 10 and needs at least two candidate
				// ids.
				if (appId == 10) {
					changeControl.setVisibility(View.GONE);
				}
				changeControl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (remoteids.size() <= 1) {
							ToastUtil.showToast(context, R.string.onlyOne);
						} else {
							if (popupwindow != null && popupwindow.isShowing()) {
								popupwindow.dismiss();
							}
							changeControl();
						}
					}
				});

				LinearLayout changekey = (LinearLayout) customViewBind.findViewById(R.id.changekey);
				View changekeyView = customViewBind.findViewById(R.id.changekeyView);
				if (appId == 10) {
					changekey.setVisibility(View.GONE);
					changekeyView.setVisibility(View.GONE);
				}
				// With no non-standard keys there is nothing to reassign, so the entry is hidden.
				if (irKeys_sec.size() == 0) {
					changekey.setVisibility(View.GONE);
					changekeyView.setVisibility(View.GONE);
				}
				changekey.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						}
						// Adding the fragment to the back stack lets onKeyDown see a non-zero
						// count and leave the back press to the fragment manager.
						IrBoxChangeKeyFragment fragment = new IrBoxChangeKeyFragment();
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.replace(R.id.box_content, fragment);
						transaction.addToBackStack("IrBoxChangeKeyFragment");
						transaction.commit();
					}
				});

				// Opens settings for a result; onActivityResult shows the returned "name" as the
				// title.
				LinearLayout dvdset = (LinearLayout) customViewBind.findViewById(R.id.airset);
				dvdset.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						}
						Intent intent = new Intent(context, IrStbSetActivity.class);
						startActivityForResult(intent, 0);
					}
				});
				break;
			// 搜索网关按钮开始
			case R.id.show_buttomview:
				search_gateway_view.setVisibility(View.VISIBLE);
				verticalViewPager.smoothScrollTo(screenInfo.getHeight());
				break;
			// Steps back one candidate. Example: De 2 and Ad 4 become 1 and 3 and load
			// remoteids.get(1); from De 1 both reset to 0 and 2, the button hides and index 0
			// loads.
			case R.id.first:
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
				break;
			case R.id.second:
				// While "second" reads "not good" the user is on the last candidate: tapping it
				// steps back one and swaps the labels back. Otherwise "second" means "use this"
				// and the device is registered.
				String text = second.getText().toString().trim();
				if (text.equals(getResources().getString(R.string.buhaoyong))) {
					second.setText(R.string.useThis);
					second.setBackgroundResource(R.color.greens);
					second.setTextColor(getResources().getColor(R.color.white));
					three.setText(R.string.buhaoyong);
					three.setBackgroundResource(R.drawable.ir_chooseircode_buttom);
					three.setTextColor(getResources().getColor(R.color.greens));
					codeNumberDe--;
					codeNumberAd--;
					getIrCode();
				} else {
					// irIndex for the new device is the highest index of the IR devices already on
					// this device plus one.
					devices = irInfoDao.nextIrIndex(application.getU_id(), deviceUID);
					RequestParams params = new RequestParams("UTF-8");
					params.addQueryStringParameter("appId", Constant.APPID);
					String tokeId = MicroSmartApplication.getInstance().getCurrentUser().getAccessToken();
					params.addQueryStringParameter("accessToken", tokeId);
					if (isChangeControl) {
						// Only a remote change sends the old device id, encrypted with AESNewutil.
						params.addQueryStringParameter("irId", AESNewutil.Encode2str(irId_sec, 0));
					}
					params.addQueryStringParameter("deviceId", masterDevUid);
					params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
					params.addQueryStringParameter("point", hostSubDevInfo.getDevPoint() + "");
					params.addQueryStringParameter("brandId", brandId + "");
					params.addQueryStringParameter("rid", remoteid + "");
					params.addQueryStringParameter("irIndex", devices + "");
					params.addQueryStringParameter("irName", IrDevName);
					params.addQueryStringParameter("combined", "1");
					params.addQueryStringParameter("deviceType", irDevType + "");
					HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
				}
				break;
			case R.id.three:
				String textThree = three.getText().toString().trim();
				// With one candidate there is nothing to page. When Ad equals the size, one more
				// step reaches the last index and the labels swap. Example with 3 ids: Ad 2, then
				// 3, then at 3 it becomes 4 and loads index 2.
				if (remoteids.size() == 1) {
					three.setText(R.string.noMore);
				} else if (codeNumberAd == remoteids.size()) {
					second.setText(R.string.buhaoyong);
					second.setBackgroundResource(R.drawable.ir_chooseircode_buttom);
					second.setTextColor(getResources().getColor(R.color.greens));
					three.setText(R.string.useThis);
					three.setBackgroundResource(R.color.greens);
					three.setTextColor(getResources().getColor(R.color.white));
					codeNumberDe++;
					codeNumberAd++;
					getIrCode();
				} else {
					// After the swap three reads "use this", so a further tap registers the
					// device; otherwise it pages forward and shows the previous button.
					if (textThree.equals(getResources().getString(R.string.useThis))) {
						devices = irInfoDao.nextIrIndex(application.getU_id(), deviceUID);
						RequestParams params = new RequestParams("UTF-8");
						params.addQueryStringParameter("appId", Constant.APPID);
						String tokeId = MicroSmartApplication.getInstance().getCurrentUser().getAccessToken();
						params.addQueryStringParameter("accessToken", tokeId);
						if (isChangeControl) {
							params.addQueryStringParameter("irId", AESNewutil.Encode2str(irId_sec, 0));
						}
						params.addQueryStringParameter("deviceId", masterDevUid);
						params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
						params.addQueryStringParameter("point", hostSubDevInfo.getDevPoint() + "");
						params.addQueryStringParameter("brandId", brandId + "");
						params.addQueryStringParameter("rid", remoteid + "");
						params.addQueryStringParameter("irIndex", devices + "");
						params.addQueryStringParameter("irName", IrDevName);
						params.addQueryStringParameter("combined", "1");
						params.addQueryStringParameter("deviceType", irDevType + "");
						HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
					} else {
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
				break;
			// 第一排
			case R.id.boxaa:
				// Each standard button sends its stored slot code in local mode; otherwise it
				// tests the candidate key with that fkey and counts the tap.
				if (isLoaclCode) {
					seedIrCode(1);
				} else {
					number++;
					chooseIrCode("power");
				}
				break;
			case R.id.boxbb:
				// A bound TV gets its stored power code sent with number -1, which is never a
				// digit slot and is sent at once; without a binding the user picks from stored
				// devices of type 2.
				IrInfo irInfo = irInfoDao.queryIrInfo(irId_sec, application.getU_id());
				if (irInfo != null) {
					if (!TextUtils.isEmpty(irInfo.getBindIrDevID())) {
						IrCode code = irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID, irInfo.getBindIrDevID(), "power");
						String pulse = code.getIrCodeValue();
						sendCode(pulse, code.getFre(), code.getfID(), code.getfKey(), code.getfName(), -1);
					} else {
						final List<IrInfo> infos = irInfoDao.queryTVDevices(application.getU_id(), deviceUID, 2);
						if (infos.size() > 0) {
							PromptPopUtil.getInstance().showBandTVPopupWindow(context, infos, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (v.getTag() != null) {
										// The tapped row's tag is its index in infos; an untagged
										// tap only asks the user to choose.
										int number = (Integer) v.getTag();
										int result = irInfoDao.updateIrInfoBindIrDevID(application.getU_id(), deviceUID, irId_sec,
												infos.get(number).getIrDevID());
										if (result == 0) {
											ToastUtil.showToast(context, R.string.successful);
											boxbb.setImgResource(R.drawable.tv_bind);
											isBindTv = true;
										} else {
											ToastUtil.showToast(context, R.string.fail);
											isBindTv = false;
										}
										PromptPopUtil.getInstance().dismissPop();
									} else {
										ToastUtil.showToast(context, R.string.selectTv);
									}
								}
							});
						} else {
							ToastUtil.showToast(context, R.string.noTv);
						}
					}
				}
				break;
			case R.id.boxcc:
				if (isLoaclCode) {
					seedIrCode(2);
				} else {
					number++;
					chooseIrCode("back");
				}
				break;
			case R.id.tv_ok:
				if (isLoaclCode) {
					seedIrCode(3);
				} else {
					number++;
					chooseIrCode("ok");
				}
				break;
			// 第二排
			case R.id.box_up:
				if (isLoaclCode) {
					seedIrCode(4);
				} else {
					number++;
					chooseIrCode("navigate_up");
				}
				break;

			// Slots follow fkeys order, so down is 5, left 6 and right 7, not the screen order.
			case R.id.box_left:
				if (isLoaclCode) {
					seedIrCode(6);
				} else {
					number++;
					chooseIrCode("navigate_left");
				}
				break;
			case R.id.box_right:
				if (isLoaclCode) {
					seedIrCode(7);
				} else {
					number++;
					chooseIrCode("navigate_right");
				}
				break;
			// 第三排
			case R.id.box_down:
				if (isLoaclCode) {
					seedIrCode(5);
				} else {
					number++;
					chooseIrCode("navigate_down");
				}
				break;

			case R.id.boxhome:
			case R.id.boxhome_txt:
				if (isLoaclCode) {
					seedIrCode(8);
				} else {
					number++;
					chooseIrCode("homepage");
				}
				break;
			// 第四排
			case R.id.volume_up:
				if (isLoaclCode) {
					seedIrCode(9);
				} else {
					number++;
					chooseIrCode("volume_up");
				}
				break;
			case R.id.volume_down:
				if (isLoaclCode) {
					seedIrCode(10);
				} else {
					number++;
					chooseIrCode("volume_down");
				}
				break;
			// 第五排
			case R.id.boxmore:
			case R.id.boxmore_txt:
				if (isLoaclCode) {
					seedIrCode(11);
				} else {
					number++;
					chooseIrCode("menu");
				}
				break;
			// 数字码库第一排
			case R.id.number1:
				if (isLoaclCode) {
					seedIrCode(13);
				}
				break;
			case R.id.number2:
				if (isLoaclCode) {
					seedIrCode(14);
				}
				break;
			case R.id.number3:
				if (isLoaclCode) {
					seedIrCode(15);
				}
				break;
			// 数字码库第二排
			case R.id.number4:
				if (isLoaclCode) {
					seedIrCode(16);
				}
				break;
			case R.id.number5:
				if (isLoaclCode) {
					seedIrCode(17);
				}
				break;
			case R.id.number6:
				if (isLoaclCode) {
					seedIrCode(18);
				}
				break;
			// 数字码库第三排
			case R.id.number7:
				if (isLoaclCode) {
					seedIrCode(19);
				}
				break;
			case R.id.number8:
				if (isLoaclCode) {
					seedIrCode(20);
				}
				break;
			case R.id.number9:
				if (isLoaclCode) {
					seedIrCode(21);
				}
				break;
			// 数字码库的第四排
			case R.id.number11:
				if (isLoaclCode) {
					seedIrCode(12);
				}
				break;
			case R.id.show_topview:
				verticalViewPager.smoothScrollTo(0);
				break;
			// Swaps the keypad panel and the extra-keys panel and the button that toggles them.
			case R.id.numberhidden:
				numberhidden.setVisibility(View.GONE);
				numbershow.setVisibility(View.VISIBLE);
				view_first.setVisibility(View.GONE);
				view_sec.setVisibility(View.VISIBLE);
				break;
			case R.id.numbershow:
				numberhidden.setVisibility(View.VISIBLE);
				numbershow.setVisibility(View.GONE);
				view_first.setVisibility(View.VISIBLE);
				view_sec.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			// 第一排
			case R.id.boxaa:
				localFlag = 1;
				break;
			case R.id.boxcc:
				localFlag = 2;
				break;
			case R.id.tv_ok:
				localFlag = 3;
				break;
			// 第二排
			case R.id.box_up:
				localFlag = 4;
				break;
			case R.id.box_left:
				localFlag = 6;
				break;
			case R.id.box_right:
				localFlag = 7;
				break;
			// 第三排
			case R.id.box_down:
				localFlag = 5;
				break;
			case R.id.boxhome:
			case R.id.boxhome_txt:
				localFlag = 8;
				break;
			// 第四排
			case R.id.volume_up:
				localFlag = 9;
				break;
			case R.id.volume_down:
				localFlag = 10;
				break;
			// 第五排
			case R.id.boxmore:
			case R.id.boxmore_txt:
				localFlag = 11;
				break;
			// 数字码库第一排
			case R.id.number1:
				localFlag = 13;
				break;
			case R.id.number2:
				localFlag = 14;
				break;
			case R.id.number3:
				localFlag = 15;
				break;
			// 数字码库第二排
			case R.id.number4:
				localFlag = 16;
				break;
			case R.id.number5:
				localFlag = 17;
				break;
			case R.id.number6:
				localFlag = 18;
				break;
			// 数字码库第三排
			case R.id.number7:
				localFlag = 19;
				break;
			case R.id.number8:
				localFlag = 20;
				break;
			case R.id.number9:
				localFlag = 21;
				break;
			// 数字码库的第四排
			case R.id.number11:
				localFlag = 12;
				break;
		}
		if (isLoaclCode) {

			IrCode irCode = irInfoDao.queryIrCode(application.getU_id(), deviceUID, application.info.irDevID, localFlag);
			Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
			intent.putExtra("fName", irCode.getfName());
			intent.putExtra("fKey", irCode.getfKey());
			intent.putExtra("irCodeID", irCode.getIrCodeID());
			intent.putExtra("fid", irCode.getfID());
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Puts the screen back into choose mode and hides the menu, bind and grid controls. For an
	 * existing device the candidates are fetched again from application.info.brandID and the first
	 * one's keys loaded; a new device reuses the list from initDate. The page counters are not
	 * reset.
	 */
	protected void changeControl() {
		isChangeControl = true;
		title_more.setVisibility(View.INVISIBLE);
		boxbb.setVisibility(View.INVISIBLE);
		irbuttom.setVisibility(View.INVISIBLE);
		number = 0;
		isLoaclCode = false;
		if (!TextUtils.isEmpty(flag)) {
			KookongSDK.getAllRemoteIds(3, application.info.brandID, 0, 0, new IRequestResult<RemoteList>() {
				@Override
				public void onSuccess(String msg, RemoteList result) {
					remoteids = result.rids;
					KookongSDK.getIRDataById("" + remoteids.get(0), new IRequestResult<IrDataList>() {

						@Override
						public void onSuccess(String msg, IrDataList result) {
							List<IrData> irDatas = result.getIrDataList();
							irKeys = new ArrayList<IrData.IrKey>();
							irKeysSec = new ArrayList<IrData.IrKey>();
							for (int i = 0; i < irDatas.size(); i++) {
								irKeys = irDatas.get(i).keys;
								irKeysSec = irDatas.get(i).keys;
								fre = irDatas.get(i).fre;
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
		}
	}

	private void seedIrCode(int number) {
		if (application.info.isShake.equals("0")) {

		}
		// Without a master device id nothing is sent; the user is pointed to the settings screen.
		if (!TextUtils.isEmpty(masterDevUid)) {
			IrCode irCode = irInfoDao.queryIrCode(application.getU_id(), deviceUID, application.info.irDevID, number);
			String pulse = irCode.getIrCodeValue();
			// An empty code means the slot is a placeholder, so the learn hint is shown instead.
			if (TextUtils.isEmpty(pulse)) {
				ToastUtil.showToastCenter(context, R.string.studytip);
			} else {
				// The slot is passed as number so sendCode can tell digit keys, which are batched,
				// from the rest.
				sendCode(pulse, irCode.getFre(), irCode.getfID(), irCode.getfKey(), irCode.getfName(), number);
			}
		} else {
			PromptPopUtil.getInstance().showPromptPop(context, getString(R.string.controlnoIrDevice_isBinding), getString(R.string.confirm),
					new View.OnClickListener() {
						public void onClick(View view) {
							PromptPopUtil.getInstance().dismissPop();
							startActivity(new Intent(context, IrStbSetActivity.class));
						}
					});
		}
	}

	/**
	 * Loads the keys of remoteids.get(codeNumberAd - 2); the lists are replaced only when the
	 * callback arrives, so a key tapped before that still uses the previous candidate. Failures
	 * are ignored.
	 */
	private void getIrCode() {
		if ((codeNumberAd - 2) >= 0) {
			remoteid = remoteids.get(codeNumberAd - 2);
			KookongSDK.getIRDataById("" + remoteid, new IRequestResult<IrDataList>() {
				@Override
				public void onSuccess(String msg, IrDataList result) {
					List<IrData> irDatas = result.getIrDataList();
					irKeys = new ArrayList<IrData.IrKey>();
					irKeysSec = new ArrayList<IrData.IrKey>();
					for (int i = 0; i < irDatas.size(); i++) {
						irKeys = irDatas.get(i).keys;
						irKeysSec = irDatas.get(i).keys;
						fre = irDatas.get(i).fre;
					}
				}

				@Override
				public void onFail(String msg) {
				}
			});
		}

	}

	private void chooseIrCode(String fkey) {
		// The picker bar appears on the second tap and the first candidate becomes remoteid; with
		// one candidate the next button stays hidden.
		if (number == 2) {
			if (remoteids.size() != 0) {
				chooseCodeButtom.setVisibility(View.VISIBLE);
				remoteid = remoteids.get(0);
			}
			if (remoteids.size() == 1) {
				three.setVisibility(View.INVISIBLE);
			}
		}
		String pulse = null;
		int fid = 0;
		String fname = null;
		// Takes the first key with the requested fkey; with no match, or an empty pulse, a "no
		// code" toast is shown.
		for (int i = 0; i < irKeys.size(); i++) {
			if (irKeys.get(i).fkey.equals(fkey)) {
				pulse = irKeys.get(i).pulse;
				fid = irKeys.get(i).fid;
				fname = irKeys.get(i).fname;
				break;
			}
		}
		if (!TextUtils.isEmpty(pulse)) {
			sendCode(pulse, fre, fid, fkey, fname, -1);
		} else {
			ToastUtil.showToast(context, getResources().getString(R.string.no_irstbCode));
		}
	}

	private void sendCode(String pulse, int fre, int fid, String fkey, String fname, int number) {
		String result;
		// appId 10 sends the raw pulse in one P4 command; appId 208 posts the key to the server,
		// compresses the pulse with fre and then sends or batches it. Other appIds send nothing.
		if (appId == 10) {
			result = pulse;
			try {
				hashMap.clear();
				hashMap.put("IrPayload", result);
				String timeStmap = DateUtil.getTimeStamp();
				String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
				if (p4 != null) {
					String ss = CmdManager.deviceProperty("p4", p4);
					devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
				}
				MyDialog.show(context, progDialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (appId == 208) {
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
			params.addQueryStringParameter("accessToken", tokeId);
			params.addQueryStringParameter("rid", remoteid + "");
			params.addQueryStringParameter("type", "1");
			params.addQueryStringParameter("fre", fre + "");
			JSONArray jsonArray = new JSONArray();
			Map<String, String> map = new HashMap<String, String>();
			map.put("fid", fid + "");
			map.put("fkey", fkey);
			map.put("fname", fname);
			map.put("pulse", pulse);
			jsonArray.add(map);
			params.addQueryStringParameter("irs", jsonArray.toString());
			HttpRequest.getInstance().sendPostRequest(IrDeviceThirdCallBack, getThirdIr, params);
			// The compressed value, not the raw pulse, is what goes to the device or into the
			// digit batch.
			result = Native.getInstance().irCodeCompress(pulse, fre);
			String num = String.valueOf(number);
			Set<String> set = new HashSet<String>(Arrays.asList(numbers));
			// 数字键的码值先攒起来，一秒内无新按键再合并发送
			if (set.contains(num)) {
				// Each digit restarts the one-second timer, so taps less than a second apart share
				// one send. Example: "1" then "2" within a second leave two codes, and one second
				// after "2" they go out as "c1%%c2##".
				isFinish = false;
				codeValues.add(result);
				if (handler.hasMessages(sendCode)) {
					handler.removeMessages(sendCode);
				}
				handler.sendEmptyMessageDelayed(sendCode, 1000);
			} else {
				if (isFinish) {
					try {
						hashMap.clear();
						hashMap.put("IrPayload", result);
						String timeStmap = DateUtil.getTimeStamp();
						String p4 = JsonTool.getP4Json(deviceUID, hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
						if (p4 != null) {
							String ss = CmdManager.deviceProperty("p4", p4);
							devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
						}
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Only the result code is checked; a successful return shows the "name" extra as the new
		// title.
		if (resultCode == RESULT_OK) {// 根据返回码来区分是你要的数据
			String name = arg2.getStringExtra("name");
			title_content.setText(name);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases what initDate registered: the receiver, the action listeners and the DP
		// listener.
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		if (irCodeAction != null) {
			irCodeAction.mFinish();
		}
		CmdListenerManage.getInstance().removeDpautoListener(this);
		devicePropertyAction.mFinish();
		// Pending messages, including a queued digit batch, are dropped and handler is set to
		// null, so late callbacks check it before posting.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the top level back acts like title_back. With a fragment on the stack it is left to
		// super, which is called in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (isAdd) {
					Intent intent = new Intent(context, IrDeviceHomeActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendIrCode(int event, String masterDevUid) {
		// Success of an IR send for this master device posts message 2 (success toast); other
		// events are ignored.
		if (masterDevUid != null && masterDevUid.equals(this.masterDevUid)) {
			if (event == 0) {
				Message message = new Message();
				message.what = 2;
				if (handler != null) handler.sendMessage(message);
			}
		}
	}

	@Override
	public void tableWrite(int event, String masterDevUid, JSONObject obj) {
		// A successful table write for this master hands the reply to handler case 3, which saves
		// the device.
		if (obj != null && masterDevUid.equals(this.masterDevUid)) {
			if (event == 0) {
				Message message = new Message();
				message.what = 3;
				message.obj = obj;
				if (handler != null) handler.sendMessage(message);
			}
		}
	}

	@Override
	public void devicePropertySet(int event, String masterDevUid, JSONObject obj) {
	}

	@Override
	public void devicePropertyP4(int event, String masterDevUid, JSONObject obj) {
		// A non-zero "Status" posts the failure message; a null reply or one from another master
		// also posts it, and a zero status leaves the dialog to onAutoDeviceProperty.
		if (obj != null && masterDevUid.equals(this.masterDevUid)) {
			try {
				int status = obj.getInt("Status");
				if (status != 0) {
					Message message = new Message();
					message.what = 8;
					if (handler != null) handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Message message = new Message();
			message.what = 8;
			if (handler != null) handler.sendMessage(message);
		}
	}

	@Override
	public void devicePropertyGet(int event, String masterDevUid, JSONObject obj) {
	}

	@Override
	public void onAutoDeviceProperty(String masterDevUid, JSONObject obj) {
		if (obj != null && masterDevUid.equals(this.masterDevUid)) {
			if (obj.has("U")) {
				try {
					// The pending P3 is removed before the "a" address is compared, so it goes for
					// any "U" report from this master. Status 0 closes the dialog, anything else
					// shows failure.
					devicePropertyAction.removeP3();
					JSONObject object = obj.getJSONObject("U");
					String mac = object.getString("a");
					if (mac.equals(deviceUID)) {
						int status = object.getInt("s");
						if (status == 0) {
							Message message = new Message();
							message.what = 4;
							if (handler != null) handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 5;
							if (handler != null) handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only extra "flag" 0 is handled: "changeNumber" names the button slot to refresh, and
			// the work is done in handler case 0.
			int flag = intent.getIntExtra("flag", -1);
			switch (flag) {
				case 0:
					int changeNumber = intent.getIntExtra("changeNumber", -1);
					Message message = new Message();
					message.what = 0;
					message.arg1 = changeNumber;
					handler.sendMessage(message);
					break;
			}
		}
	}

	/**
	 * On errorCode 0 the controls are shown, the returned irId is saved with the current fields as
	 * application.info, and insertCodes writes its key rows. 1122 and 1123 open RegisterErrorUtill
	 * popups 1 and 2; any other code or a failed request shows the server error toast.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
					case 0:
						if (handler != null) handler.sendEmptyMessage(6);
						com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
						irId = object.getString("irId");
						IrInfo irInfo = new IrInfo();
						// id is only filled from application.info for an existing device, so a new
						// one keeps the field's default.
						irInfo.setId(id);
						irInfo.setIrDevID(irId);
						irInfo.setMacAddr(deviceUID);
						irInfo.setDevPoint(hostSubDevInfo.getDevPoint());
						irInfo.setBrandID(brandId);
						irInfo.setBrandName(cname);
						irInfo.setRemoteControlID(remoteid);
						irInfo.setIrDevName(IrDevName);
						irInfo.setIrDevType(irDevType);
						irInfo.setCombinedCode(1);
						irInfo.setIsShake("0");
						irInfo.setIrIndex(devices);
						irInfo.setUsername(application.getU_id());
						irInfo.setMasterDevUid(masterDevUid);
						irInfo.setFamilyUid(hostSubDevInfo.getFamilyUid());
						irInfo.setRoomUid(hostSubDevInfo.getRoomUid());
						if (isChangeControl) {
							irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
						} else {
							irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
						}
						application.info = irInfo;
						insertCodes(irId);
						break;
					case 1122:
						RegisterErrorUtill.showPop(context, 1);
						break;
					case 1123:
						RegisterErrorUtill.showPop(context, 2);
						break;
					default:
						ToastUtil.show(context, R.string.serverConnectException, 1);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, 1);
		}
	};
	/**
	 * Accepts the reply to each per-key post without using its content; only a transport failure
	 * is shown to the user.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceThirdCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			try {
				int value = result.getIntValue("errorCode");
				switch (value) {
					case 0:
						result.getJSONObject("result");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, 1);
		}
	};
}
