/*
 * Drives a TV infrared remote screen: each button press either sends a code already stored for
 * this IR device or, while the user is still picking a remote model, a code taken from remote data
 * fetched through KookongSDK. initView keeps the launch flag. onResume then runs initDate, which
 * loads the device from the application's shared info or from intent extras, builds the layout and
 * starts the data fetches. Stored codes are found by a local flag, the 1-based position of a key
 * in the parallel fkeys, fids and fnames arrays. Commands go to the master device as P4
 * properties, and replies from the SDK listeners reach the UI as numbered handler messages.
 */
package cc.miterio.bywioi.mainframe.newir.tv;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomLearnCodeActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrCodeDao;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbSetActivity;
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
import com.kookong.app.data.IrData.IrKey;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the send, table write, P4 property and auto report listeners; the
 * callbacks near the end of the class only filter by uid and pass their results to handler as
 * messages.
 */
public class IrTVControlActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener, DeviceSendIrCodeAction.onSendIrCode, MainFrameTableWriteAction.onTableWrite, DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {
	private MicroSmartApplication application;
	private Context context;
	private CustomImagView tv_up_civ;
	private CustomImagView tv_left_civ;
	private CustomImagView tv_right_civ;
	private CustomImagView tv_down_civ;
	private CustomImagView volume_up_civ;
	private CustomImagView volume_down_civ;
	private CustomImagView volume_ok_civ;
	private Bitmap bitmap_tv_up;
	private Bitmap bitmap_tv_down;
	private Bitmap bitmap_tv_left;
	private Bitmap bitmap_tv_right;
	private Bitmap bitmap_tv_ok;
	private Bitmap bitmap_volume_up;
	private Bitmap bitmap_volume_down;
	private DeviceSendIrCodeAction irCodeAction;
	private MainFrameTableWriteAction writeAction;
	private MyReceiver receiver;
	private TextView home_txt;
	private TextView volume_txt;
	private ImageView home_txt_bg;
	private ImageView volume_txt_bg;
	private CustomImageTextView power;
	private CustomImageTextView signalsource;
	private CustomImageTextView menu;
	private CustomImageTextView back;
	private ImageView home;
	private ImageView title_back;
	private ImageView title_more;
	private ImageView volume;
	private TextView title_content;
	private int phonewith;
	private int phoneheight;
	private LinearLayout tvtestlya;
	private CustomImagView number1;
	private CustomImagView number2;
	private CustomImagView number3;
	private CustomImagView number4;
	private CustomImagView number5;
	private CustomImagView number6;
	private CustomImagView number7;
	private CustomImagView number8;
	private CustomImagView number9;
	private CustomImagView number10;
	private CustomImagView number11;
	private CustomImagView number12;
	private Bitmap irstbnumber_left_b;
	private Bitmap irstbnumber_middle_b;
	private Bitmap irstbnumber_right_b;
	private GridView gridView;
	private FrameLayout numberhidden;
	private ImageView numbershow;
	private LinearLayout show_topviewly;
	private LinearLayout show_buttomviewly;
	private LinearLayout tvtest_topviewly;
	private LinearLayout tvtest_buttomviewly;
	private VerticalViewPager verticalViewPager;
	private IrControlButtomAdapter adapter;
	private String deviceUID;
	private ViewGroup irbuttom;
	private LinearLayout chooseCodeButtom;
	private TextView first;
	private TextView second;
	private TextView three;
	private View customView = null;
	private PopupWindow popupwindow;
	private List<IrData.IrKey> irKeys = new ArrayList<IrKey>();
	private List<IrData.IrKey> irKeysSec = new ArrayList<IrKey>();
	private List<IrCode> ircodes = new ArrayList<IrCode>();
	/**
	 * Counts trial presses while codes come from the downloaded keys; changeControl resets it to
	 * 0, and chooseIrCode acts on it only when it equals exactly 2.
	 */
	private int number = 0;
	/**
	 * codeNumberAd and codeNumberDe are the numbers shown on the next and previous remote buttons;
	 * codeNumberAd minus 2 is the index in remoteids of the remote on trial, so the start value 2
	 * selects index 0.
	 */
	private int codeNumberAd = 2;
	int codeNumberDe = 0;
	/**
	 * Remote ids for the brand from KookongSDK.getAllRemoteIds; its size decides whether the next
	 * button moves on and whether change control is offered.
	 */
	private List<Integer> remoteids = new ArrayList<Integer>();
	/**
	 * Remote id sent with each code post and with the save request; chooseIrCode and getIrCode set
	 * it from remoteids.
	 */
	private int remoteid = 0;
	private HostSubDevInfo hostSubDevInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;
	private ScreenInfo screenInfo;
	/**
	 * True when presses read stored codes through seedIrCode; false while they send keys from the
	 * downloaded list through chooseIrCode.
	 */
	private boolean isLoaclCode;
	/**
	 * When true, the title back button and the back key open IrDeviceHomeActivity instead of only
	 * finishing.
	 */
	private boolean isAdd;
	/**
	 * Launch extra: empty when a new TV is being added, non-empty (the device list passes
	 * "HomePage") when a saved one is opened from application.info.
	 */
	private String flag;
	private LinearLayout view_first;
	private LinearLayout view_sec;
	/**
	 * fkeys, fids and fnames are parallel arrays of 23 entries. A standard key's local flag is its
	 * index plus one, so "power" is flag 1, "mute" flag 8 and digit "0" flag 14; onClick and
	 * onLongClick hard-code these same flags for their buttons.
	 */
	private String fkeys[] = { "power", "input", "menu", "back", "homepage", "volume_up", "volume_down", "mute", "ok", "navigate_up", "navigate_down", "navigate_left", "navigate_right", "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", };
	private String fids[] = { "1", "111", "45", "116", "136", "50", "51", "106", "42", "46", "47", "48", "49", "56", "61", "66", "71", "76", "81", "86", "91", "96", "101" };
	private String fnames[] = { "电源", "信号源", "菜单", "返回", "主页", "音量+", "音量-", "静音", "确认", "上", "下", "左", "右", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private List<String> standardKeys = new ArrayList<String>();
	private List<String> missingKeys = new ArrayList<String>();
	private List<IrKey> irKeys_fir = new ArrayList<IrKey>();
	private List<IrKey> irKeys_sec = new ArrayList<IrKey>();
	private List<IrInfo> list = new ArrayList<IrInfo>();
	private IrInfoDao irInfoDao;
	private IrCodeDao irCodeDao;
	private int fre;
	private int brandId;
	private int irDevType = 2;// 红外设备类型 0:自定义 1:电视机顶盒 2:电视机 3:IPTV机顶盒 4:DVD 5:空调
	private List<String> irCodeList = new ArrayList<String>();
	private String IrDevName;
	/**
	 * Payload map reused for every P4 command; it is cleared before each send so only IrPayload
	 * goes out.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * Digit codes, already passed through Native.irCodeCompress, waiting for the sendCode message
	 * to send them as one payload.
	 */
	private List<String> codeValues = new ArrayList<String>();
	/**
	 * what value of the delayed batch message for digit keys; it shares its name with the sendCode
	 * method.
	 */
	private static final int sendCode = 666;
	/**
	 * False while digit codes are queued; the sendCode method sends a non-digit key only when this
	 * is true.
	 */
	private boolean isFinish = true;
	/**
	 * Id returned by the server when a remote is saved; doResult and IrDeviceCallBack store rows
	 * under it.
	 */
	private String irId;
	/**
	 * Flag of the last long-pressed button; a view with no case in onLongClick keeps the previous
	 * value.
	 */
	private int localFlag;
	private Dialog progDialog;
	private DevicePropertyAction devicePropertyAction;//P4命令
	private String masterDevUid;
	/**
	 * Id of the IR device whose rows are stored now. During a control change the save calls pass
	 * it as the row to replace, then it takes the new id.
	 */
	private String irId_sec;
	/**
	 * Set by changeControl and cleared by doResult or insertCodes once the new codes are saved.
	 */
	private boolean isChangeControl;
	/**
	 * Local flags 14 to 23, the entries "0" to "9" in fkeys; sends with these flags are batched.
	 */
	private String[] numbers = { "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
	/**
	 * Read from the sub device's app id; the values 10 and 208 choose between send paths, menu
	 * items and whether codes are downloaded.
	 */
	private int appId;
	private String cname;
	private int id;

	@Override
	protected int getContentViewID() {
		return R.layout.ir_tvcontrol;
	}

	/**
	 * All UI work from callbacks passes through here by msg.what: 0 updates one reassigned key, 1
	 * fills the bottom grid, 2 to 8 handle send, save and status replies, and sendCode flushes the
	 * queued digits.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 carries the slot number that MyReceiver took from the broadcast.
				int changeNumber = msg.arg1;
				ChangeKeyLayout(changeNumber);
				break;
			case 1:
				adapter.setList(irKeys_sec);
				break;
			case 2:
				ToastUtil.showToast(context, R.string.successful);
				break;
			case 3:
				// Reply to a table write: S of 0 means success, and the first entry of IDs plus
				// Timestamp become the local IrInfo row; a missing field or wrong type is only
				// printed.
				JSONObject object = (JSONObject) msg.obj;
				int result;
				try {
					result = object.getInt("S");
					if (result == 0) {
						org.json.JSONArray array = object.getJSONArray("IDs");
						int id = array.getInt(0);
						String Timestamp = object.getString("Timestamp");
						doResult(id, Timestamp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:// 监听到设备上报的P3处理P4的状态：局域网控制成功
				MyDialog.dismiss(progDialog);
				break;
			// The device reported a non-zero status for the command; the dialog closes with a
			// failure toast.
			case 5:
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.fail);
				break;
			case 6:// 添加遥控器
				// Reached after the server accepts a save: the remote is now kept, so the more
				// menu and the bottom grid return and the picker bar hides.
				isAdd = true;
				title_more.setVisibility(View.VISIBLE);
				irbuttom.setVisibility(View.VISIBLE);
				chooseCodeButtom.setVisibility(View.INVISIBLE);
				break;
			case 7:// 下载遥控器编码
				String irDevID = msg.getData().getString("irDevID");
				insertCodes(irDevID);
				break;
			case 8:
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.fail);
				break;
			case sendCode:
				// Joins the queued codes: one code goes as it is, several are joined by "%%" with
				// "##" after the last, so A, B and C give "A%%B%%C##".
				String value = "";
				if (codeValues.size() == 1) {
					value = codeValues.get(0);
				} else {
					for (int i = 0; i < codeValues.size(); i++) {
						if (i == codeValues.size() - 1) {
							value = value + codeValues.get(i) + "##";
						} else {
							value = value + codeValues.get(i) + "%%";
						}
					}
				}
				try {
					hashMap.clear();
					hashMap.put("IrPayload", value);
					String timeStmap = DateUtil.getTimeStamp();
					String p4 = JsonTool.getP4Json(deviceUID,hostSubDevInfo.getSubDevNo(), 5, "", timeStmap, hashMap);
					if (p4 != null) {
						String ss = CmdManager.deviceProperty("p4", p4);
						devicePropertyAction.deviceProperty(masterDevUid, "p4", timeStmap, ss, "p3");
					}
					MyDialog.show(context, progDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Clearing the queue and setting isFinish lets the next key, digit or not, start a
				// new send.
				codeValues.clear();
				isFinish = true;
				break;
			}
		};
	};

	/**
	 * Stores the chosen remote once the table write reply gives its id and timestamp: writes an
	 * IrInfo for irId, publishes it as application.info, then builds IrCode rows the way
	 * insertCodes does. Downloaded keys found in fkeys get their fixed flag, other downloaded keys
	 * get flag 0, and each fkeys entry the remote lacks gets a blank row, so every standard button
	 * has a row to learn into.
	 */
	protected void doResult(int id, String timestamp) {
		IrInfo irInfo = new IrInfo();
		irInfo.setId(id);
		irInfo.setUsername(application.getU_id());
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
		// During a control change irId_sec names the old device row to replace; otherwise "0" is
		// passed.
		if (isChangeControl) {// 切换控制中
			irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
		} else {// 非切换
			irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
		}
		// seedIrCode and onLongClick read application.info.irDevID, so this must be set before any
		// stored code is sent.
		application.info = irInfo;
		// standardKeys is not cleared here, so calling this twice appends the keys again. indexOf still
		// returns the first match, so the flags stay index plus one.
		for (int i = 0; i < fkeys.length; i++) {
			standardKeys.add(fkeys[i]);
			missingKeys.add(fkeys[i]);
		}
		List<IrCode> codes = new ArrayList<IrCode>();
		// Keys listed in fkeys get their fixed flag and are removed from missingKeys. Other keys
		// get flag 0 and go to irKeys_sec, which the bottom grid shows.
		for (int i = 0; i < irKeysSec.size(); i++) {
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
		// Blank rows have an empty code id and value and frequency 0, with flag, fid and name
		// taken from the fkeys position; a remote without "mute" gets flag 8, fid 106 and name 静音.
		if (missingKeys.size() > 0) {
			for (int i = 0; i < missingKeys.size(); i++) {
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
		// Only keys outside fkeys go to the bottom grid; the standard ones already have fixed
		// buttons.
		adapter.setList(irKeys_sec);
		// After saving, irId_sec moves to the new id, so the next change replaces these rows
		// rather than the old ones.
		if (isChangeControl) {// 切换过遥控器
			irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
			irId_sec = irId;
			isChangeControl = false;
		} else {
			irCodeDao.saveOrUpdateIrCodes(codes, "0");
			irId_sec = irId;
		}
		// From here presses read the stored rows through seedIrCode instead of the downloaded
		// list.
		isLoaclCode = true;
	}

	/**
	 * Builds and saves the same rows as doResult for the id it is given, without writing IrInfo;
	 * it runs from handler message 7 after initDate's download and from IrDeviceCallBack after a
	 * save.
	 */
	private void insertCodes(String irDevID) {

		// Both lists are rebuilt from fkeys. If they were not, a second call would leave earlier
		// removals in missingKeys.
		standardKeys.clear();
		missingKeys.clear();
		for (int i = 0; i < fkeys.length; i++) {
			standardKeys.add(fkeys[i]);
			missingKeys.add(fkeys[i]);
		}
		List<IrCode> codes = new ArrayList<IrCode>();
		for (int i = 0; i < irKeysSec.size(); i++) {
			// A key counts as standard when its fkey is in fkeys; its flag is then that index plus
			// one, so "volume_up" at index 5 gets flag 6.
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
			for (int i = 0; i < missingKeys.size(); i++) {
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
		if (isChangeControl) {// 切换过遥控器
			irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
			irId_sec = irDevID;
			isChangeControl = false;
		} else {
			irCodeDao.saveOrUpdateIrCodes(codes, "0");
			irId_sec = irDevID;
		}
		isLoaclCode = true;
	}

	/**
	 * Runs once on creation: registers the activity with AppManager and keeps the launch flag; all
	 * data loading waits for onResume.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		flag = getIntent().getStringExtra("flag");
	}

	/**
	 * Sets up the five keys that can be reassigned: signal source, menu, back, home and mute. A
	 * new remote shows their default icons; a saved one compares each slot's stored fkey with the
	 * default and shows the stored name when they differ. Needs initLayout first, since
	 * title_content, title_more, irbuttom and show_buttomviewly are found there.
	 */
	private void initChangeKeyLayout() {
		// Empty flag: a new TV is being added, so only the default keys are shown.
		if (TextUtils.isEmpty(flag)) {
			signalsource = (CustomImageTextView) findViewById(R.id.signalsource);
			signalsource.setImgResource(R.drawable.tvsignalsource);
			signalsource.setOnClickListener(this);
			signalsource.setOnLongClickListener(this);
			signalsource.setText(getString(R.string.xinhaoyuan));

			menu = (CustomImageTextView) findViewById(R.id.menu);
			menu.setImgResource(R.drawable.tvmenu);
			menu.setOnClickListener(this);
			menu.setOnLongClickListener(this);
			menu.setText(getString(R.string.caidang));

			back = (CustomImageTextView) findViewById(R.id.back);
			back.setImgResource(R.drawable.tvback);
			back.setOnClickListener(this);
			back.setOnLongClickListener(this);
			back.setText(getString(R.string.fanghui));

			home = (ImageView) findViewById(R.id.home);
			home.setOnClickListener(this);
			home.setOnLongClickListener(this);
			home_txt = (TextView) findViewById(R.id.home_txt);
			home_txt.setOnClickListener(this);
			home_txt.setOnLongClickListener(this);
			// The text forms of home and mute are used only when a key is reassigned, so they
			// start hidden.
			home_txt.setVisibility(View.GONE);
			home_txt_bg = (ImageView) findViewById(R.id.home_txt_bg);
			home_txt_bg.setOnClickListener(this);
			home_txt_bg.setVisibility(View.GONE);

			volume = (ImageView) findViewById(R.id.volume);
			volume.setOnClickListener(this);
			volume.setOnLongClickListener(this);
			volume_txt = (TextView) findViewById(R.id.volume_txt);
			volume_txt.setOnClickListener(this);
			volume_txt.setOnLongClickListener(this);
			volume_txt.setVisibility(View.GONE);
			volume_txt_bg = (ImageView) findViewById(R.id.volume_txt_bg);
			volume_txt_bg.setOnClickListener(this);
			volume_txt_bg.setVisibility(View.GONE);
			if (IrDevName != null && !IrDevName.equals("")) {
				title_content.setText(IrDevName);
			}
		} else {
			title_content.setText(application.info.irDevName);
			title_more.setVisibility(View.VISIBLE);
			irbuttom.setVisibility(View.VISIBLE);
			// appId 10 hides the toggle that scrolls the pager to its lower page; 208 shows it.
			if (appId == 10) {
				show_buttomviewly.setVisibility(View.INVISIBLE);
			}else if(appId ==208){
				show_buttomviewly.setVisibility(View.VISIBLE);
			}
			// Flag-0 rows of this remote. The code reads positions 1, 2, 3, 4 and 7 as the signal,
			// menu, back, home and mute slots; a slot the list does not reach keeps its default key.
			List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
			signalsource = (CustomImageTextView) findViewById(R.id.signalsource);
			signalsource.setOnClickListener(this);
			signalsource.setOnLongClickListener(this);
			if (list.size() > 1) {
				if (list.get(1).getfKey().equals("input")) {
					signalsource.setImgResource(R.drawable.tvsignalsource);
					signalsource.setText(getString(R.string.xinhaoyuan));
				} else {
					signalsource.setImgResource(R.drawable.change_image);
					signalsource.setText(list.get(1).getfName());
				}
			} else {
				signalsource.setImgResource(R.drawable.tvsignalsource);
				signalsource.setText(getString(R.string.xinhaoyuan));
			}
			menu = (CustomImageTextView) findViewById(R.id.menu);
			menu.setOnClickListener(this);
			menu.setOnLongClickListener(this);
			if (list.size() > 2) {
				if (list.get(2).getfKey().equals("menu")) {
					menu.setImgResource(R.drawable.tvmenu);
					menu.setText(getString(R.string.caidang));
				} else {
					menu.setImgResource(R.drawable.change_image);
					menu.setText(list.get(2).getfName());
				}
			} else {
				menu.setImgResource(R.drawable.tvmenu);
				menu.setText(getString(R.string.caidang));
			}
			back = (CustomImageTextView) findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setOnLongClickListener(this);
			if (list.size() > 3) {
				if (list.get(3).getfKey().equals("back")) {
					back.setImgResource(R.drawable.tvback);
					back.setText(getString(R.string.fanghui));
				} else {
					back.setImgResource(R.drawable.change_image);
					back.setText(list.get(3).getfName());
				}
			} else {
				back.setImgResource(R.drawable.tvback);
				back.setText(getString(R.string.fanghui));
			}

			home = (ImageView) findViewById(R.id.home);
			home.setOnClickListener(this);
			home.setOnLongClickListener(this);
			home_txt = (TextView) findViewById(R.id.home_txt);
			home_txt.setOnClickListener(this);
			home_txt.setOnLongClickListener(this);
			home_txt_bg = (ImageView) findViewById(R.id.home_txt_bg);
			home_txt_bg.setOnClickListener(this);
			// Home and mute swap the image view for a text view plus background, rather than
			// changing the icon of a CustomImageTextView like the other three.
			if (list.size() > 4) {
				if (list.get(4).getfKey().equals("homepage")) {
					home.setVisibility(View.VISIBLE);
					home_txt.setVisibility(View.GONE);
					home_txt_bg.setVisibility(View.GONE);
				} else {
					home.setVisibility(View.GONE);
					home_txt.setText(list.get(4).getfName());
					home_txt.setVisibility(View.VISIBLE);
					home_txt_bg.setVisibility(View.VISIBLE);
				}
			} else {
				home.setVisibility(View.VISIBLE);
				home_txt.setVisibility(View.GONE);
				home_txt_bg.setVisibility(View.GONE);
			}

			volume = (ImageView) findViewById(R.id.volume);
			volume.setOnClickListener(this);
			volume.setOnLongClickListener(this);
			volume_txt = (TextView) findViewById(R.id.volume_txt);
			volume_txt.setOnClickListener(this);
			volume_txt.setOnLongClickListener(this);
			volume_txt_bg = (ImageView) findViewById(R.id.volume_txt_bg);
			volume_txt_bg.setOnClickListener(this);
			if (list.size() > 7) {
				if (list.get(7).getfKey().equals("mute")) {
					volume.setVisibility(View.VISIBLE);
					volume_txt.setVisibility(View.GONE);
					volume_txt_bg.setVisibility(View.GONE);
				} else {
					volume.setVisibility(View.GONE);
					volume_txt.setText(list.get(7).getfName());
					volume_txt.setVisibility(View.VISIBLE);
					volume_txt_bg.setVisibility(View.VISIBLE);
				}
			} else {
				volume.setVisibility(View.VISIBLE);
				volume_txt.setVisibility(View.GONE);
				volume_txt_bg.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Refreshes one reassigned key when MyReceiver reports its slot number, reloading the flag-0
	 * rows each time. Only 1, 2, 3, 4 and 7 change anything; there is no size check here, so the
	 * list must reach that index.
	 */
	private void ChangeKeyLayout(int changeNumber) {
		List<IrCode> list = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
		switch (changeNumber) {
		case 1:
			if (list.get(1).getfKey().equals("input")) {
				signalsource.setImgResource(R.drawable.tvsignalsource);
				signalsource.setText(getString(R.string.xinhaoyuan));
			} else {
				signalsource.setImgResource(R.drawable.change_image);
				signalsource.setText(list.get(1).getfName());
			}
			break;

		case 2:
			if (list.get(2).getfKey().equals("menu")) {
				menu.setImgResource(R.drawable.tvmenu);
				menu.setText(getString(R.string.caidang));
			} else {
				menu.setImgResource(R.drawable.change_image);
				menu.setText(list.get(2).getfName());
			}
			break;

		case 3:
			if (list.get(3).getfKey().equals("back")) {
				back.setImgResource(R.drawable.tvback);
				back.setText(getString(R.string.fanghui));
			} else {
				back.setImgResource(R.drawable.change_image);
				back.setText(list.get(3).getfName());
			}
			break;

		case 4:
			if (list.get(4).getfKey().equals("homepage")) {
				// Sets the image as well as showing the view, so the default home icon returns
				// after a key is changed back.
				home.setImageResource(R.drawable.tvhome);
				home.setVisibility(View.VISIBLE);
				home_txt.setVisibility(View.GONE);
				home_txt_bg.setVisibility(View.GONE);
			} else {
				home.setVisibility(View.GONE);
				home_txt.setVisibility(View.VISIBLE);
				home_txt_bg.setVisibility(View.VISIBLE);
				home_txt.setText(list.get(4).getfName());
			}
			break;

		case 7:
			if (list.get(7).getfKey().equals("mute")) {
				volume.setImageResource(R.drawable.tvmute);
				volume.setVisibility(View.VISIBLE);
				volume_txt.setVisibility(View.GONE);
				volume_txt_bg.setVisibility(View.GONE);
			} else {
				volume.setVisibility(View.GONE);
				volume_txt.setVisibility(View.VISIBLE);
				volume_txt_bg.setVisibility(View.VISIBLE);
				volume_txt.setText(list.get(7).getfName());
			}
			break;
		}
	}

	/**
	 * Runs on every resume, so initDate rebuilds the DAOs, actions, layout and receiver and
	 * re-reads the stored keys each time the screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Device reports then reach onAutoDeviceProperty; onDestroy removes the listener.
		CmdListenerManage.getInstance().addDpautoListener(this);
		initDate();
	}

	/**
	 * Loads the device context, then starts the data that decides how presses are served. With no
	 * flag it fetches the brand's remote ids and the first remote's keys for trial. With a flag
	 * and appId 208 it either downloads and stores codes for the saved remote or loads its extra
	 * keys from storage; any other appId writes a blank row for every standard key.
	 */
	private void initDate() {
		if (!TextUtils.isEmpty(flag)) {
			// Saved device: everything comes from application.info, and presses use stored codes
			// at once.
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
			// New device: name, brand name and brand id come from the intent; brandId is -1 when
			// the extra is missing.
			deviceUID = application.info.macAddr;
			masterDevUid = application.info.masterDevUid;
			hostSubDevInfo = application.subDevInfo;
			appId = hostSubDevInfo.getDevAppId();
			IrDevName = getIntent().getStringExtra("IrDevName");
			cname = getIntent().getStringExtra("cname");
			brandId = getIntent().getIntExtra("brandId", -1);
		}
		if (appId == 208) {
			DeviceTool.initKookong(context);
		}
		// The screen width sizes the number row in initLayout.
		phonewith = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		irInfoDao = new IrInfoDao(context);
		irCodeDao = new IrCodeDao(context);
		irCodeAction = new DeviceSendIrCodeAction(context);
		irCodeAction.setSendIrCodeListener(this);
		writeAction = new MainFrameTableWriteAction(context);
		writeAction.setTableWrite(this);
		devicePropertyAction = new DevicePropertyAction(context);
		devicePropertyAction.setDeviceProperty(this);

		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		progDialog = MyDialog.getMyDialog(context);
		// Replaces the sub device taken from application.subDevInfo with the stored one of device
		// type 26 for this device and master; appId keeps the value read above.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID,masterDevUid);
		customView = LayoutInflater.from(context).inflate(R.layout.popup_dvd, null);
		popupwindow = new PopupWindow(customView, -1, -1);
		screenInfo = new ScreenInfo(this);
		// onResume runs again on each return, so the earlier receiver is unregistered before a new
		// one is registered.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, "IrTVControlActivity");
		// Order matters: initLayout finds the views that initChangeKeyLayout and the replies below
		// use.
		initLayout();
		initChangeKeyLayout();
		if (TextUtils.isEmpty(flag)) {
			// Type 2 matches irDevType for a TV. Only the first remote id's data is loaded here;
			// later ones load through getIrCode as the user steps through them.
			KookongSDK.getAllRemoteIds(2, brandId, 0, 0, new IRequestResult<RemoteList>() {

				@Override
				public void onSuccess(String msg, RemoteList result) {
					remoteids = result.rids;
					KookongSDK.getIRDataById(remoteids.get(0) + "", new IRequestResult<IrDataList>() {
						@Override
						public void onSuccess(String s, IrDataList irDataList) {
							// Each IrData entry overwrites the previous one, so the last entry's
							// keys and frequency win, and irKeys and irKeysSec end up as the same
							// list object; an empty result leaves both as new empty lists.
							List<IrData> irDatas = irDataList.getIrDataList();
							irKeys = new ArrayList<IrData.IrKey>();
							irKeysSec = new ArrayList<IrData.IrKey>();
							for (int i = 0; i < irDatas.size(); i++) {
								irKeys = irDatas.get(i).keys;
								irKeysSec = irDatas.get(i).keys;
								fre = irDatas.get(i).fre;
							}
						}

						@Override
						public void onFail(String s) {

						}
					});
				}

				@Override
				public void onFail(String msg) {

				}
			});
		} else {
			if(appId ==208){
				// No flag-0 rows means the saved remote has no stored codes yet, so they are
				// downloaded and stored under irId_sec through message 7.
				List<IrCode> irCodes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
				if (irCodes.size() == 0) {
					KookongSDK.getIRDataById(remoteid + "", new IRequestResult<IrDataList>() {
						@Override
						public void onSuccess(String s, IrDataList irDataList) {
							List<IrData> irDatas = irDataList.getIrDataList();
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
						public void onFail(String s) {
							ToastUtil.showToast(context, R.string.getCodeFail);
						}
					});
				} else {
					// Stored codes exist, so the brand's remote ids are fetched only to let change
					// control know how many remotes there are.
					KookongSDK.getAllRemoteIds(2, brandId, 0, 0, new IRequestResult<RemoteList>() {
						@Override
						public void onSuccess(String msg, RemoteList result) {
							remoteids = result.rids;
						}
						@Override
						public void onFail(String msg) {

						}
					});
					// The bottom grid is rebuilt from stored rows queried with 1 instead of 0, and
					// only fname is copied into each key; message 1 then hands the list to the
					// adapter.
					List<IrCode> codes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 1, application.getU_id());
					irKeys_sec.clear();
					for (int i = 0; i < codes.size(); i++) {
						IrKey key = new IrKey();
						key.fname = codes.get(i).getfName();
						irKeys_sec.add(key);
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}else{
				// Any other appId: one blank row per standard key, with flag i+1 and fid and name
				// from the arrays, passed to irCodeDao.updateIrInfo.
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
	}
	
	/**
	 * Finds and wires every view and decodes each bitmap once; each CustomImagView gets a
	 * BitmpTouchChecker built from its bitmap.
	 */
	private void initLayout() {
		show_buttomviewly = (LinearLayout) findViewById(R.id.show_buttomview);
		show_topviewly = (LinearLayout) findViewById(R.id.show_topview);
		show_buttomviewly.setOnClickListener(this);
		show_topviewly.setOnClickListener(this);
		
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setImageResource(R.drawable.ehome_more);
		// Hidden until a remote is saved or a saved one is opened; handler message 6 and
		// initChangeKeyLayout show it.
		title_more.setVisibility(View.INVISIBLE);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);

		tvtest_topviewly = (LinearLayout) findViewById(R.id.tvtest_topview);
		tvtest_buttomviewly = (LinearLayout) findViewById(R.id.tvtest_buttomview);
		verticalViewPager = (VerticalViewPager) findViewById(R.id.tvtest_root_view);
		tv_up_civ = (CustomImagView) findViewById(R.id.tv_up);
		bitmap_tv_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvupa_a);
		tv_up_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_up));
		tv_up_civ.setOnClickListener(this);
		tv_up_civ.setOnLongClickListener(this);
		tv_left_civ = (CustomImagView) findViewById(R.id.tv_left);
		bitmap_tv_left = BitmapFactory.decodeResource(getResources(), R.drawable.irtvlefta_a);
		tv_left_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_left));
		tv_left_civ.setOnClickListener(this);
		tv_left_civ.setOnLongClickListener(this);
		tv_right_civ = (CustomImagView) findViewById(R.id.tv_right);
		bitmap_tv_right = BitmapFactory.decodeResource(getResources(), R.drawable.irtvrighta_a);
		tv_right_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_right));
		tv_right_civ.setOnClickListener(this);
		tv_right_civ.setOnLongClickListener(this);
		tv_down_civ = (CustomImagView) findViewById(R.id.tv_down);
		bitmap_tv_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvdowna_a);
		tv_down_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_down));
		tv_down_civ.setOnClickListener(this);
		tv_down_civ.setOnLongClickListener(this);

		volume_up_civ = (CustomImagView) findViewById(R.id.volume_up);
		bitmap_volume_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvvolume_up_a);
		volume_up_civ.setTouchChecker(new BitmpTouchChecker(bitmap_volume_up));
		volume_up_civ.setOnClickListener(this);
		volume_up_civ.setOnLongClickListener(this);
		volume_down_civ = (CustomImagView) findViewById(R.id.volume_down);
		bitmap_volume_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvvolume_down_a);
		volume_down_civ.setTouchChecker(new BitmpTouchChecker(bitmap_volume_down));
		volume_down_civ.setOnClickListener(this);
		volume_down_civ.setOnLongClickListener(this);

		volume_ok_civ = (CustomImagView) findViewById(R.id.tv_ok);
		bitmap_tv_ok = BitmapFactory.decodeResource(getResources(), R.drawable.irtvok_a);
		volume_ok_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_ok));
		volume_ok_civ.setOnClickListener(this);
		volume_ok_civ.setOnLongClickListener(this);

		// number1, 4, 7 and 10 share the left bitmap, number2, 5, 8 and 11 the middle one, and
		// number3, 6, 9 and 12 the right one.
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

		tvtestlya = (LinearLayout) findViewById(R.id.tvtestlya);
		// Row height is 3/16 of the width; a 1080 px wide screen gives 1080 * 3 / 16 = 202 px
		// after integer division.
		android.widget.LinearLayout.LayoutParams tvtestlyalp = new LinearLayout.LayoutParams(-1, phonewith * 3 / 16);
		tvtestlya.setLayoutParams(tvtestlyalp);

		power = (CustomImageTextView) findViewById(R.id.power);
		power.setImgResource(R.drawable.tvpower);
		power.setOnClickListener(this);
		power.setOnLongClickListener(this);
		power.setText(getString(R.string.Power));
		gridView = (GridView) findViewById(R.id.otherkey);
		// The adapter keeps this first irKeys list object; later fetches assign new lists to
		// irKeys, so the grid changes only through adapter.setList.
		adapter = new IrControlButtomAdapter((Activity) context, irKeys);
		gridView.setAdapter(adapter);
		numberhidden = (FrameLayout) findViewById(R.id.numberhidden);
		numberhidden.setOnClickListener(this);
		numbershow = (ImageView) findViewById(R.id.numbershow);
		numbershow.setOnClickListener(this);
		view_first = (LinearLayout) findViewById(R.id.view_first);
		view_sec = (LinearLayout) findViewById(R.id.view_sec);
		irbuttom = (ViewGroup) findViewById(R.id.irbuttom);
		chooseCodeButtom = (LinearLayout) findViewById(R.id.chooseCodeButtom);
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, phoneheight * 140 / 1136);
		first = (TextView) findViewById(R.id.first);
		first.setOnClickListener(this);
		second = (TextView) findViewById(R.id.second);
		second.setOnClickListener(this);
		three = (TextView) findViewById(R.id.three);
		three.setOnClickListener(this);
	}

	/**
	 * Trial send from the downloaded keys: looks up the fkey in irKeys and sends that pulse with
	 * flag -1, which keeps it out of the digit batch. A remote without that key gets a toast
	 * instead.
	 */
	private void chooseIrCode(String fkey) {
		// On the second trial press the picker bar appears and remoteid points at the first
		// remote; with a single remote the next button is hidden.
		if (number == 2) {
			if (remoteids.size() != 0) {
				chooseCodeButtom.setVisibility(View.VISIBLE);
				remoteid = remoteids.get(0);
			}
			if (remoteids.size() == 1) {
				three.setVisibility(View.INVISIBLE);
			}
		}
		// The first key with a matching fkey wins; name, fid and pulse stay null or 0 when none
		// matches.
		String pulse = null;
		int fid = 0;
		String fname = null;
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

	/**
	 * Each remote key sends a stored code by local flag when isLoaclCode is set, and otherwise
	 * counts a trial press and sends the downloaded key named in fkeys. Digit keys send only from
	 * stored codes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.power:// 电源
			if (isLoaclCode) {
				seedIrCode(1);
			} else {
				number++;
				chooseIrCode("power");
			}
			break;
		case R.id.signalsource:// 信号源
			if (isLoaclCode) {
				seedIrCode(2);
			} else {
				number++;
				chooseIrCode("input");
			}
			break;
		case R.id.menu:// 菜单
			if (isLoaclCode) {
				seedIrCode(3);
			} else {
				number++;
				chooseIrCode("menu");
			}
			break;
		case R.id.back:// 返回
			if (isLoaclCode) {
				seedIrCode(4);
			} else {
				number++;
				chooseIrCode("back");
			}
			break;
		case R.id.home_txt:
		case R.id.home_txt_bg:
		case R.id.home:// 主页
			if (isLoaclCode) {
				seedIrCode(5);
			} else {
				number++;
				chooseIrCode("homepage");
			}
			break;

		case R.id.volume:// 静音
		case R.id.volume_txt:
		case R.id.volume_txt_bg:
			if (isLoaclCode) {
				seedIrCode(8);
			} else {
				number++;
				chooseIrCode("mute");
			}
			break;
		// 方向键
		case R.id.tv_up:
			if (isLoaclCode) {
				seedIrCode(10);
			} else {
				number++;
				chooseIrCode("navigate_up");
			}
			break;
		case R.id.tv_left:
			if (isLoaclCode) {
				seedIrCode(12);
			} else {
				number++;
				chooseIrCode("navigate_left");
			}
			break;
		case R.id.tv_ok:
			if (isLoaclCode) {
				seedIrCode(9);
			} else {
				number++;
				chooseIrCode("ok");
			}
			break;
		case R.id.tv_right:
			if (isLoaclCode) {
				seedIrCode(13);
			} else {
				number++;
				chooseIrCode("navigate_right");
			}
			break;
		case R.id.tv_down:
			if (isLoaclCode) {
				seedIrCode(11);
			} else {
				number++;
				chooseIrCode("navigate_down");
			}
			break;
		case R.id.volume_up:
			if (isLoaclCode) {
				seedIrCode(6);
			} else {
				number++;
				chooseIrCode("volume_up");
			}
			break;
		case R.id.volume_down:
			if (isLoaclCode) {
				seedIrCode(7);
			} else {
				number++;
				chooseIrCode("volume_down");
			}
			break;
		// 数字键
		case R.id.number1:
			if (isLoaclCode) {
				seedIrCode(15);
			}
			break;
		case R.id.number2:
			if (isLoaclCode) {
				seedIrCode(16);
			}
			break;
		case R.id.number3:
			if (isLoaclCode) {
				seedIrCode(17);
			}
			break;
		case R.id.number4:
			if (isLoaclCode) {
				seedIrCode(18);
			}
			break;
		case R.id.number5:
			if (isLoaclCode) {
				seedIrCode(19);
			}
			break;
		case R.id.number6:
			if (isLoaclCode) {
				seedIrCode(20);
			}
			break;
		case R.id.number7:
			if (isLoaclCode) {
				seedIrCode(21);
			}
			break;
		case R.id.number8:
			if (isLoaclCode) {
				seedIrCode(22);
			}
			break;
		case R.id.number9:
			if (isLoaclCode) {
				seedIrCode(23);
			}
			break;
		// number11 carries digit 0 with flag 14; number10 and number12 have no case here, so their
		// clicks do nothing.
		case R.id.number11:
			if (isLoaclCode) {
				seedIrCode(14);
			}
			break;

		// Swaps between the two number panels; numbershow reverses this.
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
		case R.id.show_topview:
			verticalViewPager.smoothScrollTo(0);
			break;
		case R.id.show_buttomview:
			verticalViewPager.smoothScrollTo(screenInfo.getHeight());
			break;
		// The popup item listeners are set again on each open, and each item first dismisses the
		// popup.
		case R.id.title_more:// 更多
			DialogShowUtil.showPopWindowWithDif(popupwindow, v);
			customView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					return false;
				}
			});
			LinearLayout changeIrDevice = (LinearLayout) customView.findViewById(R.id.changeIrDevice);
			changeIrDevice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					// Other IR devices under this device and master; the first entry whose name
					// matches the current device is removed.
					list = irInfoDao.queryIrDevicesByMacAddr(deviceUID, application.getU_id(), masterDevUid);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).irDevName.equals(application.info.irDevName)) {
							list.remove(i);
							break;
						}
					}
					PromptPopUtil.getInstance().showChangeIrDevicePopupwindow(context, list, new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PromptPopUtil.getInstance().dismissPop();
							// Opens the device home, then the chosen device's control screen on
							// top of it; application.info is set to the chosen row before the
							// control screen reads it.
							Intent intent = new Intent(context, IrDeviceHomeActivity.class);
							startActivity(intent);
							application.info = null;
							application.info = new IrInfo();
							application.info = list.get(position);
							int type = list.get(position).irDevType;
							Intent controlintent = null;
							// irDevType picks the control screen; type 5 also depends on appId,
							// and a type with no screen shows a toast instead.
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
								}else if(appId ==208){
									controlintent = new Intent(context, IrAirControlActivity.class);
								}
								
								break;
							default:
								break;
							}
							if (controlintent != null) {
								controlintent.putExtra("flag", "HomePage");
								startActivity(controlintent);
							} else {
								ToastUtil.showToast(context, R.string.zanbu);
							}
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							startActivity(new Intent(context,IrChooseDeviceActivity.class));
						}
					});
				}
			});

			LinearLayout changeControl = (LinearLayout) customView.findViewById(R.id.changeControl);
			if (appId == 10) {
				changeControl.setVisibility(View.GONE);
			}
			changeControl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching needs at least two remote ids.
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
			LinearLayout changekey = (LinearLayout) customView.findViewById(R.id.changekey);
			if (appId == 10) {
				changekey.setVisibility(View.GONE);
			}
			changekey.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					// Key reassignment runs as a fragment in tv_content and is put on the back
					// stack, which onKeyDown checks before leaving the screen.
					IrTvChangeKeyFragment fragment = new IrTvChangeKeyFragment();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.tv_content, fragment);
					transaction.addToBackStack("IrTvChangeKeyFragment");
					transaction.commit();
				}
			});

			LinearLayout dvdset = (LinearLayout) customView.findViewById(R.id.dvdset);
			dvdset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					// The settings screen may return a new name in "name", which onActivityResult
					// puts in the title.
					Intent intent = new Intent(context, IrStbSetActivity.class);
					startActivityForResult(intent, 0);

				}
			});

			break;
		case R.id.title_back:// 返回
			// A screen reached by adding or opening a remote returns to the device home instead of
			// the previous screen.
			if (isAdd) {
				Intent intent = new Intent(context, IrDeviceHomeActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
			break;
		// Steps back one remote. With 3 remotes at the last one (De 2, Ad 4): first gives De 1, Ad
		// 3 and loads index 1; pressed again, De is 1, so it resets to De 0, Ad 2, hides itself
		// and loads index 0.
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

		// Steps forward. With 3 remotes from the start (Ad 2): a press gives Ad 3 and loads index
		// 1; the next press finds Ad equal to the size, so first shows the buhaoyong label, three
		// hides, and Ad 4 loads index 2, the last remote.
		case R.id.three:
			if (remoteids.size() == 1) {
				three.setText(R.string.noMore);
			} else {
				if (codeNumberAd == remoteids.size()) {
					first.setText(R.string.buhaoyong);
					three.setVisibility(View.INVISIBLE);
					codeNumberDe++;
					codeNumberAd++;
					getIrCode();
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
		case R.id.second:// 下载编码
			// irIndex is 1-based: the highest index of the IR devices already under this device,
			// plus one.
			devices = irInfoDao.nextIrIndex(application.getU_id(), deviceUID);

			// Saves the remote on trial to the server, and the reply goes to IrDeviceCallBack;
			// during a control change the old irId_sec is also sent, passed through
			// AESNewutil.Encode2str.
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getCurrentUser().getAccessToken();
			params.addQueryStringParameter("accessToken", tokeId);
			if (isChangeControl) {
				params.addQueryStringParameter("irId", AESNewutil.Encode2str(irId_sec, 0));
			}
			params.addQueryStringParameter("deviceId", masterDevUid);
			params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
			params.addQueryStringParameter("point", hostSubDevInfo.getDevPoint() + "");// devPoint（在表HostSubDevInfo中）
			params.addQueryStringParameter("brandId", brandId + "");
			params.addQueryStringParameter("rid", remoteid + "");
			params.addQueryStringParameter("irIndex", devices + "");// 某个红外设备的序号（第几个红外设备；从1开始）
			params.addQueryStringParameter("irName", IrDevName);// 自定义红外設备名称
			params.addQueryStringParameter("combined", "1");
			params.addQueryStringParameter("deviceType", irDevType + "");// 红外设备类型 0:自定义
																			// 1:电视机顶盒 2:电视机
																			// 3:IPTV机顶盒
																			// 4:DVD 5:空调

			HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the button to the same local flag as onClick and, for a stored remote, opens the learn
	 * screen with that row's name, code id, key and fid. Always returns true, so a long press does
	 * not also fire a click.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.power:// 电源
			localFlag = 1;
			break;
		case R.id.signalsource:// 信号源
			localFlag = 2;
			break;
		case R.id.menu:// 菜单
			localFlag = 3;
			break;
		case R.id.back:// 返回
			localFlag = 4;
			break;
		case R.id.home_txt:
		case R.id.home:// 主页
			localFlag = 5;
			break;
		case R.id.volume:// 静音
		case R.id.volume_txt:
			localFlag = 8;
			break;
		case R.id.tv_up:
			localFlag = 10;
			break;
		case R.id.tv_left:
			localFlag = 12;
			break;
		case R.id.tv_ok:
			localFlag = 9;
			break;
		case R.id.tv_right:
			localFlag = 13;
			break;
		case R.id.tv_down:
			localFlag = 11;
			break;
		case R.id.volume_up:
			localFlag = 6;
			break;
		case R.id.volume_down:
			localFlag = 7;
			break;
		case R.id.number1:
			localFlag = 15;
			break;
		case R.id.number2:
			localFlag = 16;
			break;
		case R.id.number3:
			localFlag = 17;
			break;
		case R.id.number4:
			localFlag = 18;
			break;
		case R.id.number5:
			localFlag = 19;
			break;
		case R.id.number6:
			localFlag = 20;
			break;
		case R.id.number7:
			localFlag = 21;
			break;
		case R.id.number8:
			localFlag = 22;
			break;
		case R.id.number9:
			localFlag = 23;
			break;

		case R.id.number11:
			localFlag = 14;
			break;

		default:
			break;
		}
		// Before codes are stored, the flag is kept but nothing opens.
		if (isLoaclCode) {
			IrCode irCode = irInfoDao.queryIrCode(application.getU_id(), deviceUID, application.info.irDevID, localFlag);
			Intent intent = new Intent(context, IrCustomLearnCodeActivity.class);
			intent.putExtra("fName", irCode.getfName());
			intent.putExtra("irCodeID", irCode.getIrCodeID());
			intent.putExtra("fKey", irCode.getfKey());
			intent.putExtra("fid", irCode.getfID());
			startActivity(intent);
		}
		return true;
	}

	// 切换遥控器控制
	protected void changeControl() {
		// Enters trial mode again: presses go through chooseIrCode, the more menu and grid hide,
		// and the next save replaces irId_sec's rows. For a saved remote the brand's remote ids
		// and the first remote's keys are fetched again.
		isChangeControl = true;
		title_more.setVisibility(View.INVISIBLE);
		irbuttom.setVisibility(View.INVISIBLE);
		number = 0;
		isLoaclCode = false;// 取消本地编码控制
		if (!TextUtils.isEmpty(flag)) {
			KookongSDK.getAllRemoteIds(2, application.info.brandID, 0, 0, new IRequestResult<RemoteList>() {

				@Override
				public void onSuccess(String msg, RemoteList result) {

					remoteids = result.rids;
					KookongSDK.getIRDataById(remoteids.get(0) + "", new IRequestResult<IrDataList>() {
						@Override
						public void onSuccess(String s, IrDataList irDataList) {
							List<IrData> irDatas = irDataList.getIrDataList();
							irKeys = new ArrayList<IrData.IrKey>();
							irKeysSec = new ArrayList<IrData.IrKey>();
							for (int i = 0; i < irDatas.size(); i++) {
								irKeys = irDatas.get(i).keys;
								irKeysSec = irDatas.get(i).keys;
								fre = irDatas.get(i).fre;
							}
						}

						@Override
						public void onFail(String s) {
						}
					});
				}

				@Override
				public void onFail(String msg) {
				}
			});
		}
	}

	/**
	 * Sends the stored code for a local flag; an empty stored value shows the learn hint instead
	 * of sending.
	 */
	private void seedIrCode(int number) {
		if (application.info.isShake.equals("0")) {
		}
		// Without a master device id nothing is sent; the user is prompted and taken to the
		// settings screen.
		if (!TextUtils.isEmpty(masterDevUid)) {
			IrCode irCode = irInfoDao.queryIrCode(application.getU_id(), deviceUID, application.info.irDevID, number);
			String pulse = irCode.getIrCodeValue();
			if (TextUtils.isEmpty(pulse)) {
				ToastUtil.showToastCenter(context, R.string.studytip);
			} else {
				sendCode(pulse, irCode.getFre(), irCode.getfID(), irCode.getfKey(), irCode.getfName(), number);
			}
		} else {
			PromptPopUtil.getInstance().showPromptPop(context, getString(R.string.controlnoIrDevice_isBinding),
					getString(R.string.confirm), new OnClickListener() {
						@Override
						public void onClick(View v) {
							PromptPopUtil.getInstance().dismissPop();
							startActivity(new Intent(context, IrStbSetActivity.class));
						}
					});
		}
	}

	/**
	 * appId 10 sends the raw pulse straight to the device as IrPayload. Other appIds first post
	 * the key to the server, then pass the pulse through Native.irCodeCompress and either queue it
	 * for digit flags or send it at once.
	 */
	private void sendCode(String pulse, int fre, int fid, String fkey, String fname, int number) {
		String result;
		if (appId == 10) {
			try {
				hashMap.clear();
				hashMap.put("IrPayload", result = pulse);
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
		} else {
			// The per-key post carries one entry with fid, fkey, fname and pulse; its reply goes
			// to IrDeviceThirdCallBack and does not block the send below.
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

			// The result of Native.irCodeCompress is what goes out as IrPayload on this path.
			result = Native.getInstance().irCodeCompress(pulse, fre);
			String num = String.valueOf(number);

			// 数字键的编码先缓存，1秒内连续按下的合并发送
			Set<String> set = new HashSet<String>(Arrays.asList(numbers));
			// Each digit press restarts the 1000 ms timer, so 1, 2 and 3 pressed 400 ms apart go
			// out as one payload 1000 ms after the 3.
			if (set.contains(num)) {
				isFinish = false;
				codeValues.add(result);
				if (handler.hasMessages(sendCode)) {
					handler.removeMessages(sendCode);
				}
				handler.sendEmptyMessageDelayed(sendCode, 1000);
			} else {
				// A non-digit key is sent only when no digits are waiting.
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

	// 下载遥控器
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
		// Save reply: errorCode 0 carries the new irId; 1122 and 1123 show RegisterErrorUtill pops
		// 1 and 2; any other code, or a failed request, shows the server error toast.
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				if (handler != null) handler.sendEmptyMessage(6);
				com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
				// Unlike doResult, this IrInfo gets no id or timestamp.
				irId = object.getString("irId");
				IrInfo irInfo = new IrInfo();
				irInfo.setUsername(application.getU_id());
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
				if (isChangeControl) {// 切换控制中
					irInfoDao.saveOrUpdateIrInfo(irInfo, irId_sec);
				} else {// 非切换
					irInfoDao.saveOrUpdateIrInfo(irInfo, "0");
				}
				application.info = irInfo;
				// Stores the downloaded keys under the new id and switches presses to stored
				// codes.
				insertCodes(irId);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
		}

	};

	/**
	 * IR index of the device being saved; set on each save click and written into IrInfo and every
	 * IrCode row.
	 */
	private int devices = 0;

	/**
	 * Loads the remote at index codeNumberAd - 2 into irKeys, irKeysSec and fre, with the same
	 * last-entry rule as initDate; the first and three buttons keep codeNumberAd at 2 or more.
	 */
	private void getIrCode() {
		if (codeNumberAd - 2 >= 0) {
			remoteid = remoteids.get(codeNumberAd - 2);
			KookongSDK.getIRDataById(remoteid + "", new IRequestResult<IrDataList>() {
				@Override
				public void onSuccess(String s, IrDataList irDataList) {
					List<IrData> irDatas = irDataList.getIrDataList();
					irKeys = new ArrayList<IrData.IrKey>();
					irKeysSec = new ArrayList<IrData.IrKey>();
					for (int i = 0; i < irDatas.size(); i++) {
						irKeys = irDatas.get(i).keys;
						irKeysSec = irDatas.get(i).keys;
						fre = irDatas.get(i).fre;
					}
				}

				@Override
				public void onFail(String s) {

				}
			});
		}
	}

	/**
	 * Turns a broadcast with flag 0 into handler message 0 carrying changeNumber, so
	 * ChangeKeyLayout runs through the handler. Other flags are ignored, and a missing
	 * changeNumber becomes -1, which matches no slot.
	 */
	private class MyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				int changeNumber = intent.getIntExtra("changeNumber", -1);
				Message message = new Message();
				message.what = 0;
				message.arg1 = changeNumber;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Reply to the per-key post in sendCode; success needs no action here, so only 1122, 1123 and
	 * failed requests are reported.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceThirdCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, Toast.LENGTH_LONG);
		}
	};

	// 保存红外设备的接口地址
	private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;
	
	private static final String getThirdIr = Constant.IRWEB + Constant.THIRDIR_SAVE;

	/**
	 * Only a RESULT_OK return updates the title, from the "name" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String name = data.getStringExtra("name");
			title_content.setText(name);
		}
	}

	/**
	 * Leaves the screen only when no fragment is on the back stack; super.onKeyDown still runs in
	 * both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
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

	/**
	 * Releases what initDate set up: the receiver, the send and property actions and the auto
	 * report listener.
	 */
	@Override
	protected void onDestroy() {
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
		// After this point the handler is null, so callbacks that arrive late check it before
		// posting to it.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Only event 0 for the master device counts, giving the success toast through message 2.
	 */
	@Override
	public void sendIrCode(int event, String uid) {
		if (uid != null && uid.equals(masterDevUid)) {
			if (event == 0) {
				Message message = new Message();
				message.what = 2;
				if (handler != null) handler.sendMessage(message);
			}
		}
	}



	@Override
	public void devicePropertySet(int event, String uid, JSONObject obj) {
	}

	/**
	 * A non-zero Status, a null object or another device's uid all lead to message 8, which closes
	 * the dialog with a failure toast; Status 0 leaves the dialog for the device report to close.
	 */
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject obj) {
		if (obj != null && uid.equals(masterDevUid)) {
			try {
				int status = obj.getInt("Status");
				if (status != 0) {
					Message message = new Message();
					message.what = 8;
					if (handler != null) handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Message message = new Message();
			message.what = 8;
			if (handler != null) handler.sendMessage(message);
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
	}

	/**
	 * Passes a successful write reply for the master device to message 3, which reads S, IDs and
	 * Timestamp.
	 */
	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		if (object != null && uid.equals(masterDevUid)) {
			if (event == 0) {
				Message message = new Message();
				message.what = 3;
				message.obj = object;
				if (handler != null) handler.sendMessage(message);
			}
		}
	}

	/**
	 * Handles a device report with a "U" object: removeP3 runs first, then only a report whose "a"
	 * equals deviceUID closes the dialog, through message 4 for "s" of 0 or message 5 for any
	 * other value.
	 */
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj != null && uid.equals(masterDevUid)) {
			if (obj.has("U")) {
				try {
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
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
