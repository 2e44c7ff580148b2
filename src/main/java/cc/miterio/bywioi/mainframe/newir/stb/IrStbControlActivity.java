/*
 * Runs the screen of one infrared set-top-box remote, in two modes chosen by the "flag" extra.
 * With no flag it is choosing a remote: candidate remote ids come from the "stb" extra or from
 * KookongSDK by provider and area. chooseIrCode test-sends keys of one candidate, the first and
 * three buttons page through candidates, and second registers the choice with the server, whose
 * irId drives insertCodes to store one IrCode row per key and switch isLoaclCode on. With a flag,
 * the stored device in application.info is used and each key sends its stored row by localFlag
 * through seedIrCode. Both modes end in sendCode, and the SDK listeners, the receiver and the
 * network callbacks hand most results to handler by message number.
 */
package cc.miterio.bywioi.mainframe.newir.stb;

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
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.kookong.app.data.IrData.IrKey;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.StbList;
import com.kookong.app.data.StbList.Remote;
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
 * Acts as listener for four kinds of report: initDate registers it with DeviceSendIrCodeAction,
 * MainFrameTableWriteAction and DevicePropertyAction, and CmdListenerManage adds it in onResume
 * and removes it in onDestroy. sendIrCode, tableWrite and onAutoDeviceProperty act only when the
 * reported uid equals masterDevUid.
 */
public class IrStbControlActivity extends BaseFragmentActivity implements OnClickListener, OnLongClickListener,
		DeviceSendIrCodeAction.onSendIrCode, MainFrameTableWriteAction.onTableWrite,
		DevicePropertyAction.onDeviceProperty, ICmdListener.DPautoListener {

	/**
	 * Labelled from list position 2 of the stored rows; when that row's fKey is no longer "last"
	 * it shows the row's name with a generic icon instead of the default one.
	 */
	private CustomImageTextView exchangeButton;
	/**
	 * Bottom-row keys: powerButton is aa with stored localFlag 1, menuButton is bb with 2, and
	 * tvBindButton is dd, which sends or binds a TV's power code instead of a set-top-box code.
	 */
	private CustomImageTextView menuButton,tvBindButton,powerButton;

	/**
	 * Two-page vertical pager: show_buttomview scrolls it to screenInfo's height to reach the
	 * extra keys, and show_topview scrolls back to 0.
	 */
	private VerticalViewPager verticalViewPager;
	private LinearLayout show_topview,login_view,search_gateway_view;
	/**
	 * numberhidden and numbershow swap visibility with each other and with view_first and
	 * view_sec, so one of each pair is on screen at a time.
	 */
	private FrameLayout numberhidden;
	private ImageView numbershow;
	private LinearLayout ddview;
	private LinearLayout show_buttomview;
	private LinearLayout view_first,view_sec;
	/**
	 * Choose-bar buttons: first pages back through candidates, second saves the current one, three
	 * pages forward.
	 */
	private TextView first,second,three;
	private Context context;

	/**
	 * chooseCodeButtom holds the first, second and three buttons; it appears on the second test
	 * press and is hidden again once the server accepts the choice in handler message 6.
	 */
	private LinearLayout stbtestlya,chooseCodeButtom;
	private GridView gridView;
	/**
	 * Opens IrTvChannelActivity; invisible until a stored device with appId 208 is shown or a save
	 * succeeds, and hidden again by changeControl.
	 */
	private LinearLayout irchannel;
	private ScreenInfo screenInfo;

	private ImageView title_back, title_more;
	// title上的图标

	private TextView title_content,volume_txt,stbback_txt;

	/**
	 * irbuttom and ddview hold the stored-mode extras; changeControl hides them and handler
	 * message 6 shows them again.
	 */
	private ViewGroup stbTop, irbuttom;

	/**
	 * Shaped keys: each gets a BitmpTouchChecker built from the bitmap of its image, and
	 * volume_up, volume_down and the 3x4 digit grid reuse the channel bitmaps and the left, middle
	 * and right digit bitmaps.
	 */
	private CustomImagView volume_ok_civ, stb_up, stb_left, stb_right, stb_down, channel_up, channel_down,
			number1, number2, number3, number4, number5, number6, number7, number8, number9, 
			 number10, number11, number12, volume_up, volume_down;

	/**
	 * Mute and back each have an icon and a text-with-background variant; which set is visible
	 * depends on whether the stored row at position 5 or 6 still has its default key.
	 */
	private ImageView volume, stbback;
	private ImageView volume_txt_bg,stbback_txt_bg;
	/**
	 * Decoded in initLayout and used only to build the touch checkers; initLayout runs on every
	 * resume, so they are decoded again each time.
	 */
	private Bitmap bitmap_tv_ok, bitmap_stb_up, bitmap_stb_left, bitmap_stb_right, bitmap_stb_down,
			bitmap_channel_up, bitmap_channel_down, irstbnumber_left_b, irstbnumber_middle_b;
	private Bitmap  irstbnumber_right_b;
	private View customViewBind;
	private PopupWindow popupwindow;
	
	/**
	 * True once the device is stored; then the title back button and the back key open
	 * IrDeviceHomeActivity instead of just finishing.
	 */
	private boolean isAdd;

	/**
	 * Intent extra "Type"; the value 1 means an existing remote is being replaced, which sets
	 * isChangeControl and keeps the old id in irId_sec. It is separate from the lower-case type
	 * field.
	 */
	private int Type;
	/**
	 * While true, saves pass irId_sec as the row to replace instead of "0" and the device request
	 * adds the AES-encoded old irId; insertCodes and doResult clear it after writing the codes.
	 */
	private boolean isChangeControl;
	private IrInfoDao irInfoDao;
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * Gateway uid, compared with the uid of incoming reports and sent as deviceId; deviceUID is
	 * the sub-device's macAddr, used as a key in most dao queries.
	 */
	private String masterDevUid;
	private String deviceUID;
	private String IrDevName;
	/**
	 * Taken from the sub-device; 208 turns on KookongSDK setup and cloud candidate lists, 10 sends
	 * raw pulses and hides the change entries of the menu, and other values take the general
	 * paths.
	 */
	private int appId;
	/**
	 * Kept as strings and parsed with Integer.valueOf when stored or passed to the SDK, so a null
	 * or non-numeric extra throws NumberFormatException there.
	 */
	private String spId;
	private String AreaId;
	private MicroSmartApplication application;
	private DeviceSendIrCodeAction irCodeAction;
	private MyReceiver receiver;
	private MainFrameTableWriteAction writeAction;
	private DevicePropertyAction devicePropertyAction;
	private HostSubDevInfoDao hostSubDevInfoDao;
	/**
	 * Shown by each device send and dismissed by handler messages 4, 5 and 8.
	 */
	private Dialog progDialog;
	private String spName;
	private String areaName;
	private IrCodeDao irCodeDao;
	/**
	 * Id of the currently stored remote: filled from application.info, passed as the row to
	 * replace during a change, and set to the new id once codes are saved.
	 */
	private String irId_sec;
	private int id;
	/**
	 * Server-assigned id from IrDeviceCallBack, used for the IrInfo and code rows built there and
	 * in doResult.
	 */
	private String irId;
	/**
	 * Selects how keys behave: true sends the stored row for the key's localFlag through
	 * seedIrCode and lets long presses open learning; false test-sends the current candidate's
	 * cloud key through chooseIrCode.
	 */
	private boolean isLoaclCode;
	/**
	 * Mirrors whether the stored device has a BindIrDevID; it decides whether the popup offers
	 * unbinding.
	 */
	private boolean isBindTv;
	/**
	 * Carrier frequency of the current candidate, taken from the last IrData in the latest reply
	 * and copied into each code row built from its keys.
	 */
	private int fre;
	/**
	 * Candidate remote ids in the order offered; the current one is at index codeNumberAd - 2.
	 */
	private List<Integer> remoteids = new ArrayList<Integer>();
	/**
	 * Counts test presses since choosing began; chooseIrCode opens the choose bar when it reaches
	 * exactly 2, and changeControl resets it to 0.
	 */
	private int number = 0;
	/**
	 * Pager labels for the next and previous candidates. They start at 2 and 0, so index
	 * codeNumberAd - 2 is 0; after one press of three they are 3 and 1 and index 1 is current.
	 */
	private int codeNumberAd =2 ;
	int codeNumberDe=0;
	/**
	 * irKeys is searched by chooseIrCode when test-sending; irKeysSec is the list the save methods
	 * turn into rows. Each reply sets both to the keys of its last IrData.
	 */
	private List<IrKey> irKeys = new ArrayList<IrKey>();
	private List<IrKey> irKeysSec = new ArrayList<IrKey>();
	private List<IrKey> irKeysThr = new ArrayList<IrKey>();
	private List<IrCode> ircodes = new ArrayList<IrCode>();
	/**
	 * Filled by the save methods: irKeys_fir gets keys whose fkey is in fkeys, irKeys_sec gets the
	 * rest and feeds the grid adapter.
	 */
	private List<IrKey> irKeys_fir = new ArrayList<IrKey>();
	private List<IrKey> irKeys_sec = new ArrayList<IrKey>();
	private IrControlButtomAdapter adapter;
	private int remoteid =0;
	/**
	 * fkeys, fids and fnames are parallel: position i is the key with localFlag i + 1. For example
	 * "mute" sits at 5, so its localFlag is 6 and its placeholder fid is 106, and seedIrCode(6)
	 * looks that row up.
	 */
	private String[] fkeys = { "power", "menu", "last", "channel_up", "channel_down", "mute", "back", "volume_up",
			"volume_down", "ok", "navigate_up", "navigate_down", "navigate_left", "navigate_right", "0", "1", "2", "3",
			"4", "5", "6", "7", "8", "9" };
	private String[] fids = { "1","45", "126", "43", "44", "106", "116", "50", "51", "42", "46", "47", "48", "49",
			"56", "61", "66", "71", "76", "81", "86", "91", "96", "101" };
	private String[] fnames = { "电源", "菜单", "交替", "频道+", "频道-", "静音", "返回", "音量+", "音量-", "确认", "上", "下",
			"左", "右", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	/**
	 * localFlag values of the digit keys 0 to 9; sendCode batches codes whose number is one of
	 * these.
	 */
	private String[] numbers = { "15","16", "17", "18", "19", "20", "21", "22", "23", "24"};
	
	/**
	 * Filled from fkeys before partitioning a remote's keys; what is still in missingKeys
	 * afterwards gets a blank placeholder row.
	 */
	private List<String> standardKeys = new ArrayList<String>();
	private List<String> missingKeys = new ArrayList<String>();
	/**
	 * Intent extra "type": 0 fetches candidate ids on a TaskThread, any other value reads them
	 * from the "stb" extra.
	 */
	private int type = -1;
	private StbList.Stb stb;
	/**
	 * Set by onLongClick to the pressed key's localFlag; the learn screen then opens for that row.
	 */
	private int localFlag;
	/**
	 * Non-empty means a stored device is open; handler message 6 sets it after a successful save,
	 * so later resumes take the stored branch of initDate.
	 */
	private String flag;
	/**
	 * Other IR devices under the same gateway, rebuilt each time the change-device entry is
	 * pressed.
	 */
	private List<IrInfo> list = new ArrayList<IrInfo>();
	/**
	 * Device type sent to the server and stored; in the device switcher type 1 opens this screen.
	 */
	private int irDevType = 1;
	private List<String> irCodeList=new ArrayList<String>();
	/**
	 * irIndex of the device being saved, from nextIrIndex, also copied into every code row.
	 */
	private int devices=0;
	/**
	 * Payload map reused for every send; cleared first so only IrPayload is present.
	 */
	private Map<String, Object> hashMap = new HashMap<String, Object>();
	/**
	 * Compressed digit codes collected while a batch is pending; the sendCode message flushes and
	 * clears them.
	 */
	private List<String> codeValues = new ArrayList<String>();
	/**
	 * Message number for flushing the digit batch, separate from the sendCode method of the same
	 * name.
	 */
	private final static int sendCode = 666;
	/**
	 * False while a digit batch waits in the handler; sendCode drops non-digit keys during that
	 * second.
	 */
	private boolean isFinish = true;
	/**
	 * Endpoints for device registration, code saving and third-party key reporting, all under
	 * Constant.IRWEB.
	 */
	private static final String getIrDeviceUrl = Constant.IRWEB + Constant.IRDEVICE_SAVE;
	private static final String getIrCodeUrl = Constant.IRWEB + Constant.IRCODE_SAVE;
	private static final String getThirdIr = Constant.IRWEB + Constant.THIRDIR_SAVE;
	/**
	 * View width and height from PhoneTool, used to size rows in initLayout.
	 */
	private int phonewith;
	private int phoneheight;
	@Override
	protected int getContentViewID() {
		return R.layout.ir_stbcontrol;
	}

	/**
	 * Builds and stores the IrInfo for a device after a table write returns its row id and
	 * timestamp, makes it application.info, then partitions irKeysSec into code rows as
	 * insertCodes does, but under irId. It is reached only from handler message 3.
	 */
	protected void doResult(int id, String timestamp) {
		IrInfo info = new IrInfo();
		info.setId(id);
		info.setUsername(application.getU_id());
		info.setIrDevID(irId);
		info.setMacAddr(deviceUID);
		info.setDevPoint(hostSubDevInfo.getDevPoint());
		info.setAreaID(Integer.valueOf(AreaId));
		info.setAreaName(areaName);
		info.setDistrictId(application.info.districtId);
		info.setSpID(Integer.valueOf(spId));
		info.setSpName(spName);
		info.setIrDevName(IrDevName);
		info.setRemoteControlID(remoteid);
		info.setIrDevType(irDevType);
		info.setCombinedCode(1);
		info.setIsShake("0");
		info.setIrIndex(devices);
		info.setUsername(application.getU_id());
		info.setMasterDevUid(masterDevUid);
		info.setFamilyUid(hostSubDevInfo.getFamilyUid());
		info.setRoomUid(hostSubDevInfo.getRoomUid());
		info.setTimestamp(timestamp);
		// When replacing, the old irId_sec row is passed to the dao; otherwise "0" is passed.
		if (isChangeControl) {
			irInfoDao.saveOrUpdateIrInfo(info, irId_sec);
		} else {
			irInfoDao.saveOrUpdateIrInfo(info, "0");
		}
		// The new device becomes application.info, which seedIrCode and onLongClick read for
		// irDevID.
		application.info = null;
		application.info = new IrInfo();
		application.info = info;
		
		// standardKeys is not cleared here, unlike in insertCodes. The fkeys entries are appended again on
		// every call.
		for (int j = 0; j < fkeys.length; j++) {
			standardKeys.add(fkeys[j]);
			missingKeys.add(fkeys[j]);
		}

		List<IrCode> codes = new ArrayList<IrCode>();
		int i = 0;
		// Keys in fkeys get localFlag = position + 1, for example "ok" at 9 gives 10, the flag
		// tv_ok sends; other keys get localFlag 0 and go to the grid. A repeated fkey produces two
		// rows with the same flag.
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
		// Placeholder rows have an empty value and frequency 0, so seedIrCode finds an empty pulse
		// and shows the learning tip instead of sending.
		if (missingKeys.size() > 0) {
			for (i = 0; i < missingKeys.size(); i++) {
				IrCode code = new IrCode();
				code.setIrCodeID("");
				code.setIrDevID(irId);
				code.setLocalFlag(standardKeys.indexOf(missingKeys.get(i)) + 1);
				// The position in standardKeys equals the position in fids and fnames, because standardKeys is
				// filled from fkeys in order.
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
		// The grid shows only the keys outside fkeys.
		adapter.setList(irKeys_sec);
		// After the write the new id becomes the current one, so later queries by irId_sec see
		// these rows.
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
	 * Turns the current candidate's irKeysSec into IrCode rows under irDevID: one row per key plus
	 * a blank row per missing standard key, then writes them, refreshes the grid and switches to
	 * stored mode. IrDeviceCallBack calls it after registration, and handler message 7 calls it
	 * when a stored device has no rows.
	 */
	private void insertCodes(String irDevID) {
			// Both lists are rebuilt from fkeys, so repeated calls do not accumulate entries.
			// missingKeys ends with only the standard keys this remote lacks.
			standardKeys.clear();
			missingKeys.clear();
			for (int j = 0; j < fkeys.length; j++) {
				standardKeys.add(fkeys[j]);
				missingKeys.add(fkeys[j]);
			}

			List<IrCode> codes = new ArrayList<IrCode>();
			int i = 0;
			// Example: a remote with power, ok and "input" gives power flag 1, ok flag 10, input
			// flag 0 in the grid, and 22 placeholder rows for the other standard keys.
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
					// What is left in missingKeys after this loop becomes the placeholder rows
					// below.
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
			// Only the first save after changeControl passes the old id; isChangeControl is
			// cleared so a later save passes "0".
			if (isChangeControl) {
				irCodeDao.saveOrUpdateIrCodes(codes, irId_sec);
				irId_sec = irDevID;
				isChangeControl = false;
			} else {
				irCodeDao.saveOrUpdateIrCodes(codes, "0");
				irId_sec = irDevID;
			}
			// From here on, key presses send stored rows.
			isLoaclCode = true;
		}
	
	
	/**
	 * Registers with AppManager and keeps the "flag" extra; everything else is set up in onResume
	 * through initDate.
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
	 * initDate runs on every resume, so views, daos, the popup and the receiver are rebuilt each
	 * time the screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CmdListenerManage.getInstance().addDpautoListener(this);
		initDate();
	}

	/**
	 * Loads the device context, builds helpers and views, then starts the key data fetch for the
	 * current mode. application.info and application.subDevInfo must already be set, since both
	 * branches read them.
	 */
	private void initDate() {
		// Stored device: everything comes from application.info, and isLoaclCode and isAdd start
		// true.
		if (!TextUtils.isEmpty(flag)) {
			id = application.info.id;
			irId_sec = application.info.irDevID;
			masterDevUid = application.info.masterDevUid;
			deviceUID = application.info.macAddr;
			spName = application.info.spName;
			IrDevName = application.info.irDevName;
			spId = "" + application.info.spID;
			AreaId = "" + application.info.areaID;
			areaName = application.info.areaName;
			remoteid = application.info.remoteControlID;
			isLoaclCode = true;
			isAdd = true;
			hostSubDevInfo = application.subDevInfo;
			appId = hostSubDevInfo.getDevAppId();
		} else {
			masterDevUid = application.info.masterDevUid;
			deviceUID = application.info.macAddr;
			hostSubDevInfo = application.subDevInfo;
			appId = hostSubDevInfo.getDevAppId();
			IrDevName = getIntent().getStringExtra("IrDevName");
			spName = getIntent().getStringExtra("spName");
			spId = getIntent().getStringExtra("spId");
			AreaId = getIntent().getStringExtra("AreaId");
			areaName = getIntent().getStringExtra("areaName");
			type = getIntent().getIntExtra("type", -1);
			stb = (StbList.Stb) getIntent().getSerializableExtra("stb");
			Type = getIntent().getIntExtra("Type", -1);
			if (Type == 1) {
				isChangeControl = true;
				irId_sec = application.info.irDevID;
			}
		}
		// KookongSDK is initialized only for appId 208, before any SDK call below.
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
		// Replaces the sub-device taken from application.subDevInfo with the stored device of type
		// 26 for this address and gateway; appId was already read from the earlier value.
		hostSubDevInfo = hostSubDevInfoDao.selDeviceByDeviceType(26, deviceUID, masterDevUid);

		progDialog = MyDialog.getMyDialog(context);
		customViewBind = LayoutInflater.from(context).inflate(R.layout.popup_stb, null);
		// Full-screen popup of the menu; its entries are wired each time title_more is pressed.
		popupwindow = new PopupWindow(customViewBind, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Unregisters the receiver of the previous resume first, so repeated resumes keep a single
		// registration.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, "IrStbControlActivity");

		// initLayout must run first: initChangeKeyLayout uses title_content, tvBindButton,
		// irbuttom and the other views it looks up.
		initLayout();
		initChangeKeyLayout();
		
		if (TextUtils.isEmpty(flag)) {
			if (type == 0) {
				new TaskThread().start();
			} else {
				// stb must be non-null here; its remotes give the candidate ids in order, and the
				// first one's keys are fetched right away.
				List<Remote> remotes = stb.remotes;
				remoteids = new ArrayList<Integer>();
				for (int i = 0; i < remotes.size(); i++) {
					remoteids.add(remotes.get(i).rid);
				}
				getRemoteFirstData();
			}
		} else {
			if(appId==208){
				// An empty result here means the stored device has no rows yet, so its remote's
				// key data is fetched and message 7 writes the rows on the main thread under
				// irId_sec.
				List<IrCode> irCodes = irInfoDao.queryLocalFlag(deviceUID, irId_sec, 0, application.getU_id());
				if (irCodes.size() == 0) {
					KookongSDK.getIRDataById("" + remoteid, new IRequestResult<IrDataList>() {

						@Override
						public void onSuccess(String msg, IrDataList result) {
							List<IrData> irDatas = result.getIrDataList();
							irKeys = new ArrayList<IrKey>();
							irKeysSec = new ArrayList<IrKey>();
							// Only the last IrData of the reply survives the loop: with two
							// entries, the second one's keys and frequency are kept.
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
							postMessage(message);
						}

						@Override
						public void onFail(String msg) {
							ToastUtil.showToast(context, R.string.getCodeFail);
						}
					});
				}else{
					// Otherwise candidates are fetched in the background for a later change, and
					// the grid is filled at once from the names of the rows the query with 1
					// returns.
					KookongSDK.getAllRemoteIds( 1, 0, Integer.valueOf(spId),
							Integer.valueOf(AreaId), new IRequestResult<RemoteList>() {

								@Override
								public void onSuccess(String msg, RemoteList result) {
									remoteids=result.rids;
									getRemoteFirstData();
								}

								@Override
								public void onFail(String msg) {
								}
							});
					List<IrCode> codes=irInfoDao.queryLocalFlag(deviceUID,irId_sec,1,application.getU_id());
					irKeys_sec.clear();
					for (int i = 0; i < codes.size(); i++) {
						IrKey ikey = new IrKey();
						ikey.fname = codes.get(i).getfName();
						irKeys_sec.add(ikey);
					}
					Message message = new Message();
					message.what=1;
					handler.sendMessage(message);
				}
			}else{
				// Other appIds use no cloud data: 24 blank rows, localFlag 1 to 24 in fkeys order,
				// go to irCodeDao.updateIrInfo.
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
	 * Fetches the key data of the first candidate into irKeys and irKeysSec without touching
	 * remoteid or the pager. remoteids must not be empty, as get(0) throws on an empty list; a
	 * failed request is ignored.
	 */
	private void getRemoteFirstData() {
		KookongSDK.getIRDataById( "" + String.valueOf(remoteids.get(0)),
				new IRequestResult<IrDataList>() {

					@Override
					public void onSuccess(String msg, IrDataList result) {
						List<IrData> irDatas = result.getIrDataList();
						irKeys = new ArrayList<IrKey>();
						irKeysSec = new ArrayList<IrKey>();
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
	/**
	 * Sets up the four remappable keys. A new device gets the default icons with text variants
	 * hidden; a stored device also shows its extra panels and labels each key from the stored
	 * rows, with a text label or generic icon where the row's fKey differs from the default.
	 */
	private void initChangeKeyLayout() {
		if (TextUtils.isEmpty(flag)) {
			menuButton = (CustomImageTextView) findViewById(R.id.bb);
			menuButton.setImgResource(R.drawable.tvmenu);
			menuButton.setText(getString(R.string.caidang));
			menuButton.setOnClickListener(this);
			menuButton.setOnLongClickListener(this);

			exchangeButton = (CustomImageTextView) findViewById(R.id.cc);
			exchangeButton.setImgResource(R.drawable.exchange);
			exchangeButton.setText(getString(R.string.jiaoti));
			exchangeButton.setOnClickListener(this);
			exchangeButton.setOnLongClickListener(this);
			
			volume = (ImageView) findViewById(R.id.volume);
			volume.setOnClickListener(this);
			volume.setOnLongClickListener(this);
			volume_txt=(TextView) findViewById(R.id.volume_txt);
			volume_txt.setOnClickListener(this);
			volume_txt.setOnLongClickListener(this);
			volume_txt.setVisibility(View.GONE);
			volume_txt_bg=(ImageView) findViewById(R.id.volume_txt_bg);
			volume_txt_bg.setOnClickListener(this);
			volume_txt_bg.setVisibility(View.GONE);
			volume_txt_bg.setOnLongClickListener(this);
			volume_txt_bg.setVisibility(View.GONE);
			
			stbback = (ImageView) findViewById(R.id.stbback);
			stbback.setOnClickListener(this);
			stbback.setOnLongClickListener(this);
			stbback_txt=(TextView) findViewById(R.id.stbback_txt);
			stbback_txt.setOnClickListener(this);
			stbback_txt.setOnLongClickListener(this);
			stbback_txt.setVisibility(View.GONE);
			stbback_txt_bg=(ImageView) findViewById(R.id.stbback_txt_bg);
			stbback_txt_bg.setOnClickListener(this);
			stbback_txt_bg.setOnLongClickListener(this);
			stbback_txt_bg.setVisibility(View.GONE);
			if(IrDevName!=null){
				title_content.setText(IrDevName);
			}
		} else {
			
			title_content.setText(application.info.irDevName);
			title_more.setVisibility(View.VISIBLE);
			irbuttom.setVisibility(View.VISIBLE);
			ddview.setVisibility(View.VISIBLE);
			// appId 10 keeps the extra-keys toggle hidden; 208 shows it along with the channel
			// entry.
			if(appId==10){
				show_buttomview.setVisibility(View.INVISIBLE);
			}else if(appId==208){
				show_buttomview.setVisibility(View.VISIBLE);
				irchannel.setVisibility(View.VISIBLE);
			}
			
			// queryIrInfo must return a row for irId_sec, since its BindIrDevID is read straight
			// away.
			IrInfo irInfo=irInfoDao.queryIrInfo(irId_sec,application.getU_id());
			if(!TextUtils.isEmpty(irInfo.getBindIrDevID())){
				tvBindButton.setImgResource(R.drawable.tv_bind);
				isBindTv=true;
			}else{
				tvBindButton.setImgResource(R.drawable.tv_unbind);
				isBindTv=false;
			}
			List<IrCode> list=irInfoDao.queryLocalFlag(deviceUID,irId_sec,0,application.getU_id());
			menuButton = (CustomImageTextView) findViewById(R.id.bb);
			menuButton.setOnClickListener(this);
			menuButton.setOnLongClickListener(this);
			// These lookups read positions 1, 2, 5 and 6. A slot the list does not reach keeps its
			// default key.
			if(list.size()>1){
				if(list.get(1).getfKey().equals("menu")){
					menuButton.setImgResource(R.drawable.tvmenu);
					menuButton.setText(getString(R.string.caidang));
				}else{
					menuButton.setImgResource(R.drawable.change_image);
					menuButton.setText(list.get(1).getfName());
				}
			}else{
				menuButton.setImgResource(R.drawable.tvmenu);
				menuButton.setText(getString(R.string.caidang));
			}

			exchangeButton = (CustomImageTextView) findViewById(R.id.cc);
			exchangeButton.setOnClickListener(this);
			exchangeButton.setOnLongClickListener(this);
			if(list.size()>2){
				if(list.get(2).getfKey().equals("last")){
					exchangeButton.setImgResource(R.drawable.exchange);
					exchangeButton.setText(getString(R.string.jiaoti));
				}else{
					exchangeButton.setImgResource(R.drawable.change_image);
					exchangeButton.setText(list.get(2).getfName());
				}
			}else{
				exchangeButton.setImgResource(R.drawable.exchange);
				exchangeButton.setText(getString(R.string.jiaoti));
			}
			
			volume = (ImageView) findViewById(R.id.volume);
			volume.setOnClickListener(this);
			volume.setOnLongClickListener(this);
			volume_txt=(TextView) findViewById(R.id.volume_txt);
			volume_txt.setOnClickListener(this);
			volume_txt.setOnLongClickListener(this);
			volume_txt_bg=(ImageView) findViewById(R.id.volume_txt_bg);
			volume_txt_bg.setOnClickListener(this);
			volume_txt_bg.setOnLongClickListener(this);
			if(list.size()>5){
				if(list.get(5).getfKey().equals("mute")){
					volume.setVisibility(View.VISIBLE);
					volume_txt.setVisibility(View.GONE);
					volume_txt_bg.setVisibility(View.GONE);
				}else{
					volume.setVisibility(View.GONE);
					volume_txt.setText(list.get(5).getfName());
					volume_txt.setVisibility(View.VISIBLE);
					volume_txt_bg.setVisibility(View.VISIBLE);
				}
			}else{
				volume.setVisibility(View.VISIBLE);
				volume_txt.setVisibility(View.GONE);
				volume_txt_bg.setVisibility(View.GONE);
			}
			
			stbback = (ImageView) findViewById(R.id.stbback);
			stbback.setOnClickListener(this);
			stbback.setOnLongClickListener(this);
			stbback_txt=(TextView) findViewById(R.id.stbback_txt);
			stbback_txt.setOnClickListener(this);
			stbback_txt.setOnLongClickListener(this);
			stbback_txt_bg=(ImageView) findViewById(R.id.stbback_txt_bg);
			stbback_txt_bg.setOnClickListener(this);
			stbback_txt_bg.setOnLongClickListener(this);
			if(list.size()>6){
				if(list.get(6).getfKey().equals("back")){
					stbback.setVisibility(View.VISIBLE);
					stbback_txt.setVisibility(View.GONE);
					stbback_txt_bg.setVisibility(View.GONE);
				}else{
					stbback.setVisibility(View.GONE);
					stbback_txt.setText(list.get(6).getfName());
					stbback_txt.setVisibility(View.VISIBLE);
					stbback_txt_bg.setVisibility(View.VISIBLE);
				}
			}else{
				stbback.setVisibility(View.VISIBLE);
				stbback_txt.setVisibility(View.GONE);
				stbback_txt_bg.setVisibility(View.GONE);
			}
			
		}
	
	}
	
	/**
	 * Refreshes one remapped key after a broadcast. changeNumber is the list position, matching
	 * the fkeys positions 1 menu, 2 last, 5 mute and 6 back; other numbers change nothing. The
	 * list must reach that position, as get throws otherwise.
	 */
	private void ChangeKeyLayout(int changeNumber) {
		List<IrCode> list=irInfoDao.queryLocalFlag(deviceUID,irId_sec,0,application.getU_id());
		switch (changeNumber) {
		case 1:
			if(list.get(1).getfKey().equals("menu")){
				menuButton.setImgResource(R.drawable.tvmenu);
				menuButton.setText(getString(R.string.caidang));
			}else{
				menuButton.setImgResource(R.drawable.change_image);
				menuButton.setText(list.get(1).getfName());
			}
			break;
		case 2:
			if(list.get(2).getfKey().equals("last")){
				exchangeButton.setImgResource(R.drawable.exchange);
				exchangeButton.setText(getString(R.string.jiaoti));
			}else{
				exchangeButton.setImgResource(R.drawable.change_image);
				exchangeButton.setText(list.get(2).getfName());
			}
			break;
		case 5:
			if(list.get(5).getfKey().equals("mute")){
				volume.setImageResource(R.drawable.volume);
				volume.setVisibility(View.VISIBLE);
				volume_txt.setVisibility(View.GONE);
				volume_txt_bg.setVisibility(View.GONE);
			}else{
				volume.setVisibility(View.GONE);
				volume_txt.setVisibility(View.VISIBLE);
				volume_txt.setText(list.get(5).getfName());
				volume_txt_bg.setVisibility(View.VISIBLE);
			}
			break;
		case 6:
			if(list.get(6).getfKey().equals("back")){
				stbback.setImageResource(R.drawable.stbback);
				stbback.setVisibility(View.VISIBLE);
				stbback_txt.setVisibility(View.GONE);
				stbback_txt_bg.setVisibility(View.GONE);
			}else{
				stbback.setVisibility(View.GONE);
				stbback_txt.setVisibility(View.VISIBLE);
				stbback_txt.setText(list.get(6).getfName());
				stbback_txt_bg.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/**
	 * Looks up and wires the views, decodes the key bitmaps for touch checking and attaches a
	 * fresh grid adapter over the current irKeys. Views start in new-device state, with title_more
	 * and irchannel invisible.
	 */
	private void initLayout() {
		
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setImageResource(R.drawable.ehome_more);
		title_more.setVisibility(View.INVISIBLE);
		title_more.setOnClickListener(this);
		
		irchannel = (LinearLayout) findViewById(R.id.irchannel);
		irchannel.setVisibility(View.INVISIBLE);
		irchannel.setOnClickListener(this);
		
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);

		stbTop = (ViewGroup) findViewById(R.id.stbTop);

		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(phonewith, phoneheight*96/screenInfo.getHeight());

		stb_up = (CustomImagView) findViewById(R.id.stb_up);
		bitmap_stb_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvupa_a);
		stb_up.setTouchChecker(new BitmpTouchChecker(bitmap_stb_up));
		stb_up.setOnClickListener(this);
		stb_up.setOnLongClickListener(this);
		stb_left = (CustomImagView) findViewById(R.id.stb_left);
		bitmap_stb_left = BitmapFactory.decodeResource(getResources(), R.drawable.irtvlefta_a);
		stb_left.setTouchChecker(new BitmpTouchChecker(bitmap_stb_left));
		stb_left.setOnClickListener(this);
		stb_left.setOnLongClickListener(this);
		stb_right = (CustomImagView) findViewById(R.id.stb_right);
		bitmap_stb_right = BitmapFactory.decodeResource(getResources(), R.drawable.irtvrighta_a);
		stb_right.setTouchChecker(new BitmpTouchChecker(bitmap_stb_right));
		stb_right.setOnClickListener(this);
		stb_right.setOnLongClickListener(this);
		stb_down = (CustomImagView) findViewById(R.id.stb_down);
		bitmap_stb_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvdowna_a);
		stb_down.setTouchChecker(new BitmpTouchChecker(bitmap_stb_down));
		stb_down.setOnClickListener(this);
		stb_down.setOnLongClickListener(this);
		volume_ok_civ = (CustomImagView) findViewById(R.id.tv_ok);
		bitmap_tv_ok = BitmapFactory.decodeResource(getResources(), R.drawable.irtvok_a);
		volume_ok_civ.setTouchChecker(new BitmpTouchChecker(bitmap_tv_ok));
		volume_ok_civ.setOnClickListener(this);
		volume_ok_civ.setOnLongClickListener(this);
		channel_up = (CustomImagView) findViewById(R.id.channel_up);
		bitmap_channel_up = BitmapFactory.decodeResource(getResources(), R.drawable.irtvvolume_up_a);
		channel_up.setTouchChecker(new BitmpTouchChecker(bitmap_channel_up));
		channel_up.setOnClickListener(this);
		channel_up.setOnLongClickListener(this);
		channel_down = (CustomImagView) findViewById(R.id.channel_down);
		bitmap_channel_down = BitmapFactory.decodeResource(getResources(), R.drawable.irtvvolume_down_a);
		channel_down.setTouchChecker(new BitmpTouchChecker(bitmap_channel_down));
		channel_down.setOnClickListener(this);
		channel_down.setOnLongClickListener(this);
		volume_up = (CustomImagView) findViewById(R.id.volume_up);
		volume_up.setTouchChecker(new BitmpTouchChecker(bitmap_channel_up));
		volume_up.setOnClickListener(this);
		volume_up.setOnLongClickListener(this);
		volume_down = (CustomImagView) findViewById(R.id.volume_down);
		volume_down.setTouchChecker(new BitmpTouchChecker(bitmap_channel_down));
		volume_down.setOnClickListener(this);
		volume_down.setOnLongClickListener(this);

		stbtestlya=(LinearLayout)findViewById(R.id.stbtestlya);
		// The test row is three sixteenths of the view width tall; with a width of 1080 that is
		// 202.
		LinearLayout.LayoutParams tvtestlyalp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				phonewith*3/16);
		stbtestlya.setLayoutParams(tvtestlyalp);
	
		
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
		
		
		ddview=(LinearLayout) findViewById(R.id.ddview);
		tvBindButton = (CustomImageTextView) findViewById(R.id.dd);
		// Starts unbound; initChangeKeyLayout swaps the icon for stored devices with a bound TV.
		tvBindButton.setImgResource(R.drawable.tv_unbind);
		tvBindButton.setText(getString(R.string.tv));
		tvBindButton.setOnClickListener(this);
		
		powerButton = (CustomImageTextView) findViewById(R.id.aa);
		powerButton.setImgResource(R.drawable.tvpower);
		powerButton.setText(getString(R.string.top_box));
		powerButton.setOnClickListener(this);
		powerButton.setOnLongClickListener(this);
		
		irbuttom=(ViewGroup) findViewById(R.id.irbuttom);
		chooseCodeButtom=(LinearLayout) findViewById(R.id.chooseCodeButtom);
		FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, phoneheight*140/1136);
		
		first = (TextView) findViewById(R.id.first);
		first.setOnClickListener(this);
		second = (TextView) findViewById(R.id.second);
		second.setOnClickListener(this);
		three = (TextView) findViewById(R.id.three);
		three.setOnClickListener(this);

		verticalViewPager = (VerticalViewPager) findViewById(R.id.login_root_view);
		verticalViewPager.initValue(0, 0);
		verticalViewPager.setOnClickListener(this);
		login_view = (LinearLayout) findViewById(R.id.login_view);
		search_gateway_view = (LinearLayout) findViewById(R.id.search_gateway_view);

		show_buttomview = (LinearLayout) findViewById(R.id.show_buttomview);
		show_buttomview.setOnClickListener(this);
		show_topview = (LinearLayout) findViewById(R.id.show_topview);
		show_topview.setOnClickListener(this);
		
		numberhidden=(FrameLayout) findViewById(R.id.numberhidden);
		numberhidden.setOnClickListener(this);
		numbershow=(ImageView) findViewById(R.id.numbershow);
		numbershow.setOnClickListener(this);
		
		view_first=(LinearLayout) findViewById(R.id.view_first);
		view_sec=(LinearLayout) findViewById(R.id.view_sec);
		
		gridView = (GridView)findViewById(R.id.otherkey);
		// The adapter is recreated on each resume; the save methods and handler messages 0 and 1
		// later replace its list with irKeys_sec.
		adapter = new IrControlButtomAdapter((Activity)context,irKeys);
		gridView.setAdapter(adapter);

	}

	/**
	 * Dispatches clicks. Most keys follow one pattern: in stored mode seedIrCode with the key's
	 * localFlag, otherwise count the press and test-send the cloud key by fkey name.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			if(isAdd){
				Intent intent2=new Intent(context,IrDeviceHomeActivity.class);
				startActivity(intent2);
			}else{
				finish();
			}
			break;

		case R.id.title_more:
			// The popup's listeners are attached anew each time it opens; touching its background
			// dismisses it.
			DialogShowUtil.showPopWindowWithDif(popupwindow, v);
			customViewBind.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					return false;
				}
			});
			LinearLayout changeControl = (LinearLayout) customViewBind.findViewById(R.id.changeControl);
			if(appId==10){
				changeControl.setVisibility(View.GONE);
			}
			changeControl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changing needs at least two candidates; with one or none a toast is shown
					// instead.
					if(remoteids.size()<=1){
						ToastUtil.showToast(context, R.string.onlyOne);
					}else{
						if (popupwindow != null && popupwindow.isShowing()) {
							popupwindow.dismiss();
						}
						changeControl();
					}
				}
			});
			LinearLayout unbind = (LinearLayout) customViewBind.findViewById(R.id.unbind);
			View unbindView=(View) customViewBind.findViewById(R.id.unbindView);
			if(isBindTv){
				unbind.setVisibility(View.VISIBLE);
				unbindView.setVisibility(View.VISIBLE);
			}else{
				unbind.setVisibility(View.GONE);
				unbindView.setVisibility(View.GONE);
			}
			unbind.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					PromptPopUtil.getInstance(). showUnBindPop(context, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clears the binding by writing an empty BindIrDevID; a result of 0
							// counts as success.
							int result=irInfoDao.updateIrInfoBindIrDevID(application.getU_id(), deviceUID, irId_sec, "");
							if(result==0){
								ToastUtil.showToast(context, R.string.successful);
								tvBindButton.setImgResource(R.drawable.tv_unbind);
								isBindTv=false;
							}else{
								ToastUtil.showToast(context, R.string.fail);
								isBindTv=true;
							}
							PromptPopUtil.getInstance(). dismissPop();
						}
					});
					
				}
			});
			LinearLayout changeIrDevice = (LinearLayout) customViewBind.findViewById(R.id.changeIrDevice);
			changeIrDevice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					// Removes the first device whose name equals the current one, so the list
					// offers the others; further devices sharing that name stay.
					list = irInfoDao.queryIrDevicesByMacAddr(deviceUID, application.getU_id(), masterDevUid);
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).irDevName.equals(application.info.irDevName)){
							list.remove(i);
							break;
						}
					}

					PromptPopUtil.getInstance().showChangeIrDevicePopupwindow(context, list,
							new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									PromptPopUtil.getInstance().dismissPop();
									Intent intent = new Intent(context, IrDeviceHomeActivity.class);
									startActivity(intent);
									// application.info is set in this same click, before the
									// started screen's onResume reads it.
									application.info = null;
									application.info = new IrInfo();
									application.info = list.get(position);
									int type = list.get(position).irDevType;
									Intent controlintent=null;
									// Types 1 to 5 and 0 pick a screen. Any other type leaves
									// controlintent null, and no screen is opened.
									switch (type) {
									case 1:
										
										controlintent=new Intent(context, IrStbControlActivity.class);
										break;
									case 2:
										
										controlintent=new Intent(context, IrTVControlActivity.class);
										break;
									case 3:
										
										controlintent=new Intent(context, IrBoxControlActivity.class);
										break;
									case 5:
										if(appId==10){
											controlintent=new Intent(context, IrOldAirControlActivity.class);
										}else{
											controlintent=new Intent(context, IrAirControlActivity.class);
										}
										break;
									case 4:
										
										controlintent=new Intent(context, IrDvdControlActivity.class);
										break;
									case 0:
										
										controlintent=new Intent(context, IrCustomControlActivity.class);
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
									startActivity(new Intent(context, IrChooseDeviceActivity.class));
								}
							});
				}
			});
			LinearLayout changekey = (LinearLayout) customViewBind.findViewById(R.id.changekey);
			if(appId==10){
				changekey.setVisibility(View.GONE);
			}
			changekey.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					// Added to the back stack, so back pops the fragment; onKeyDown only handles
					// back itself when the stack is empty.
					IrStbChangeKeyFragment fragment = new IrStbChangeKeyFragment();
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.stb_content, fragment);
					transaction.addToBackStack("IrStbChangeKeyFragment");
					transaction.commit();
				}
			});
			LinearLayout dvdset = (LinearLayout) customViewBind.findViewById(R.id.dvdset);
			dvdset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupwindow != null && popupwindow.isShowing()) {
						popupwindow.dismiss();
					}
					Intent intent=new Intent(context, IrStbSetActivity.class);
					// onActivityResult shows the name returned from this screen.
					startActivityForResult(intent, 0);
				}
			});
			break;
		
			
		case  R.id.show_buttomview:
			search_gateway_view.setVisibility(View.VISIBLE);
			verticalViewPager.smoothScrollTo(screenInfo.getHeight());
			break;
		case R.id.first:
			// Paging back. Example: with labels 3 and 1 (index 1), pressing first resets to 2 and
			// 0, index 0, and hides first; with labels 4 and 2 it gives 3 and 1. getIrCode then
			// fetches the new candidate.
			if(codeNumberDe==1){
				first.setVisibility(View.INVISIBLE);
				codeNumberDe=0;
				codeNumberAd=2;
				three.setText(R.string.changeNext);
				getIrCode();
			}else{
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
		case R.id.second: {
			// irIndex is one more than the highest index stored under this gateway. For
			// example, with stored indexes 1 and 3 the new one gets 4.
			devices = irInfoDao.nextIrIndex(application.getU_id(), deviceUID);
			// The access token comes from the current user, and irId is sent only when replacing;
			// the reply goes to IrDeviceCallBack.
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId",Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getCurrentUser().getAccessToken();
			params.addQueryStringParameter("accessToken", tokeId);
			if(isChangeControl){
				params.addQueryStringParameter("irId", AESNewutil.Encode2str(irId_sec, 0));
			}
			params.addQueryStringParameter("deviceId", masterDevUid);
			params.addQueryStringParameter("mac", hostSubDevInfo.getMacAddr());
			params.addQueryStringParameter("point", hostSubDevInfo.getDevPoint()+"");
			params.addQueryStringParameter("areaId", AreaId);
			params.addQueryStringParameter("districtId", application.info.districtId);
			params.addQueryStringParameter("spId",  spId);
			params.addQueryStringParameter("rid", "" +remoteid);
			params.addQueryStringParameter("irIndex", "" +devices);
			params.addQueryStringParameter("irName", IrDevName);
			params.addQueryStringParameter("combined","1");
			params.addQueryStringParameter("deviceType", "" + irDevType);
			HttpRequest.getInstance().sendPostRequest(IrDeviceCallBack, getIrDeviceUrl, params);
			break;
		}
		case R.id.three:
			// Paging forward. Example with three candidates and labels 3 and 1: pressing three
			// reaches labels 4 and 2, index 2, the last one, so three is hidden and first switches
			// to its other label. With a single candidate only three's label changes.
			if(remoteids.size()==1){
				three.setText(R.string.noMore);
			}else{
				if(codeNumberAd==remoteids.size()){
					first.setText(R.string.buhaoyong);
					three.setVisibility(View.INVISIBLE);
					codeNumberDe++;
					codeNumberAd++;
					getIrCode();
				}else{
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
//---------------------------------------------------------机顶盒专属控制键---------------------------------------------

		case R.id.tv_ok:
			// Stored mode sends localFlag 10; test mode increments number and sends the
			// candidate's "ok" key.
			if(isLoaclCode){
				seedIrCode(10);
			}else{
				number++;
				chooseIrCode("ok");
			}
			break;
		

		case R.id.volume_up:
			if(isLoaclCode){
				seedIrCode(8);
			}else{
				number++;
				chooseIrCode("volume_up");
			}
			break;

		case R.id.volume_down:
			if(isLoaclCode){
				seedIrCode(9);
			}else{
				number++;
				chooseIrCode("volume_down");
			}
			break;
//---------------------------------------------------------机顶盒通用控制键---------------------------------------------
			
		case R.id.number1:
			// Digit keys send only in stored mode: number1 to number9 use localFlag 16 to 24 for
			// digits 1 to 9, and number11 uses 15 for 0.
			if(isLoaclCode){
				seedIrCode(16);
			}
			break;

		case R.id.number2:
			if(isLoaclCode){
				seedIrCode(17);
			}
			break;

		case R.id.number3:
			if(isLoaclCode){
				seedIrCode(18);
			}
			break;

		case R.id.number4:
			if(isLoaclCode){
				seedIrCode(19);
			}
			break;

		case R.id.number5:
			if(isLoaclCode){
				seedIrCode(20);
			}
			break;

		case R.id.number6:
			if(isLoaclCode){
				seedIrCode(21);
			}
			break;

		case R.id.number7:
			if(isLoaclCode){
				seedIrCode(22);
			}
			break;

		case R.id.number8:
			if(isLoaclCode){
				seedIrCode(23);
			}
			break;

		case R.id.number9:
			if(isLoaclCode){
				seedIrCode(24);
			}
			break;
		case R.id.number11:
			if(isLoaclCode){
				seedIrCode(15);
			}
			break;
			
		case R.id.show_topview:
			verticalViewPager.smoothScrollTo(0);
			break;
		
		case R.id.channel_up:
			if(isLoaclCode){
				seedIrCode(4);
			}else{
				number++;
				chooseIrCode("channel_up");
			}
			break;

		case R.id.channel_down:
			if(isLoaclCode){
				seedIrCode(5);
			}else{
				number++;
				chooseIrCode("channel_down");
			}
			
			break;
		case R.id.volume:
		case R.id.volume_txt:
		case R.id.volume_txt_bg:
			if(isLoaclCode){
				seedIrCode(6);
			}else{
				number++;
				chooseIrCode("mute");
			}
			
			break;
		case R.id.stbback:
		case R.id.stbback_txt:
		case R.id.stbback_txt_bg:
			if(isLoaclCode){
				seedIrCode(7);
			}else{
				number++;
				chooseIrCode("back");
			}
			
			break;
		case R.id.stb_up:
			if(isLoaclCode){
				seedIrCode(11);
			}else{
				number++;
				chooseIrCode("navigate_up");
			}
			
			break;

		case R.id.stb_left:
			if(isLoaclCode){
				seedIrCode(13);
			}else{
				number++;
				chooseIrCode("navigate_left");
			}
			
			break;

		case R.id.stb_right:
			if(isLoaclCode){
				seedIrCode(14);
			}else{
				number++;
				chooseIrCode("navigate_right");
			}
			
			break;

		case R.id.stb_down:
			if(isLoaclCode){
				seedIrCode(12);
			}else{
				number++;
				chooseIrCode("navigate_down");
			}
			
			break;
		case R.id.dd:
			// When a TV is bound, its stored power code is sent with number -1, so it is never
			// batched; queryIrCodeByFKey must find that row.
			IrInfo irInfo=irInfoDao.queryIrInfo(irId_sec,application.getU_id());
			if(!TextUtils.isEmpty(irInfo.getBindIrDevID())){
				IrCode code=irInfoDao.queryIrCodeByFKey(application.getU_id(), deviceUID,irInfo.getBindIrDevID(),"power");
				String pulse = code.getIrCodeValue();
				sendCode(pulse, code.getFre(), code.getfID(), code.getfKey(), code.getfName(),-1);
			}else{
				// With no binding, TVs (device type 2) under the same address are offered; the
				// chosen view's tag is its index in infos.
				final List<IrInfo> infos=irInfoDao.queryTVDevices(application.getU_id(), deviceUID,2);
				if(infos.size()>0){
					PromptPopUtil.getInstance().showBandTVPopupWindow(context,infos,new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(v.getTag() != null){
								int number=(Integer) v.getTag();
								int result=irInfoDao.updateIrInfoBindIrDevID(application.getU_id(), deviceUID,irId_sec,infos.get(number).getIrDevID());
								if(result==0){
									ToastUtil.showToast(context, R.string.successful);
									tvBindButton.setImgResource(R.drawable.tv_bind);
									isBindTv=true;
								}else{
									ToastUtil.showToast(context, R.string.fail);
									isBindTv=false;
								}
								PromptPopUtil.getInstance().dismissPop();
							}else{
								ToastUtil.showToast(context, R.string.selectTv);
							}
						}
					});
				}else{
					ToastUtil.showToast(context,R.string.noTv);
				}
			}
			break;
		case R.id.aa:
			if(isLoaclCode){
				seedIrCode(1);
			}else{
				number++;
				chooseIrCode("power");
			}
			
			break;

		case R.id.bb:
			if(isLoaclCode){
				seedIrCode(2);
			}else{
				number++;
				chooseIrCode("menu");
			}
			
			break;

		case R.id.cc:
			if(isLoaclCode){
				seedIrCode(3);
			}else{
				number++;
				chooseIrCode("last");
			}
			
			break;
			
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
			
		case R.id.irchannel:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			
			Intent intent=new Intent(context, IrTvChannelActivity.class);
			startActivity(intent);
			break;


		}
	}

	/**
	 * Maps the pressed key to its localFlag, with the same numbers as onClick, and in stored mode
	 * opens IrCustomLearnCodeActivity with that row's name, code id, key and fid. Every view given
	 * this listener has a case. It returns true, so the press is consumed in test mode too.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_ok:
			localFlag=10;
			break;
	
		case R.id.volume_up:
			localFlag=8;
			break;

		case R.id.volume_down:
			localFlag=9;
			break;
			
		case R.id.number1:
			localFlag=16;
			break;

		case R.id.number2:
			localFlag=17;
			break;

		case R.id.number3:
			localFlag=18;
			break;

		case R.id.number4:
			localFlag=19;
			break;

		case R.id.number5:
			localFlag=20;
			break;

		case R.id.number6:
			localFlag=21;
			break;

		case R.id.number7:
			localFlag=22;
			break;

		case R.id.number8:
			localFlag=23;
			break;

		case R.id.number9:
			localFlag=24;
			break;
		case R.id.number11:
			localFlag=15;
			break;
			
		
		case R.id.channel_up:
			localFlag=4;
			break;

		case R.id.channel_down:
			localFlag=5;
			break;
		case R.id.volume:
		case R.id.volume_txt:
		case R.id.volume_txt_bg:
			localFlag=6;
			break;
		case R.id.stbback:
		case R.id.stbback_txt:
		case R.id.stbback_txt_bg:
			localFlag=7;
			break;
		case R.id.stb_up:
			localFlag=11;
			break;
		case R.id.stb_left:
			localFlag=13;
			break;
		case R.id.stb_right:
			localFlag=14;
			break;
		case R.id.stb_down:
			localFlag=12;
			break;
		case R.id.aa:
			localFlag=1;
			break;

		case R.id.bb:
			localFlag=2;
			break;

		case R.id.cc:
			localFlag=3;
			break;

		}
		if(isLoaclCode){
			// The row is looked up under application.info.irDevID, not irId_sec.
			IrCode irCode=irInfoDao.queryIrCode(application.getU_id(),deviceUID, application.info.irDevID,localFlag);
			Intent intent=new Intent(context, IrCustomLearnCodeActivity.class);
			intent.putExtra("fName", irCode.getfName());
			intent.putExtra("irCodeID", irCode.getIrCodeID());
			intent.putExtra("fKey", irCode.getfKey());
			intent.putExtra("fid", irCode.getfID());
			startActivity(intent);
		}

		return true;
	}

	/**
	 * Switches a stored device back to choosing: hides the stored-mode panels, resets the press
	 * count and sets isChangeControl, so the next save replaces irId_sec. For a stored device the
	 * candidate ids are refetched for the provider and area in application.info.
	 */
	protected void changeControl() {
		isChangeControl=true;
		title_more.setVisibility(View.INVISIBLE);
		irchannel.setVisibility(View.INVISIBLE);
		irbuttom.setVisibility(View.INVISIBLE);
		ddview.setVisibility(View.GONE);
		number=0;
		isLoaclCode=false;
		if(!TextUtils.isEmpty(flag)){
			KookongSDK.getAllRemoteIds( 1, 0, application.info.spID,
					application.info.areaID, new IRequestResult<RemoteList>() {

						@Override
						public void onSuccess(String msg, RemoteList result) {
							remoteids=result.rids;
							getRemoteFirstData();
						}

						@Override
						public void onFail(String msg) {
						}
					});
		}
	}

	
	/**
	 * Sends the stored row with localFlag number. Without a gateway uid it offers IrStbSetActivity
	 * instead; a row with an empty value shows the learning tip. number travels on to sendCode so
	 * digit keys get batched.
	 */
	private void seedIrCode(int number) {
		if(application.info.isShake.equals("0")){
		}
		if(!TextUtils.isEmpty(masterDevUid)){
			// queryIrCode must return a row, as its value is read at once.
			IrCode irCode=irInfoDao.queryIrCode(application.getU_id(),deviceUID, application.info.irDevID,number);
			String pulse = irCode.getIrCodeValue();
			if (TextUtils.isEmpty(pulse)) {
				ToastUtil.showToastCenter(context, R.string.studytip);
			} else {
				sendCode(pulse, irCode.getFre(), irCode.getfID(), irCode.getfKey(), irCode.getfName(),number);
			}
		}else{
			PromptPopUtil.getInstance().showPromptPop(context, getString(R.string.controlnoIrDevice_isBinding), getString(R.string.confirm),new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PromptPopUtil.getInstance().dismissPop();
					startActivity(new Intent(context,IrStbSetActivity.class));
				}
			});
		}
	}

	/**
	 * Makes the candidate at index codeNumberAd - 2 current: remoteid changes at once, and irKeys,
	 * irKeysSec and fre are replaced when the reply arrives, so test presses before that still use
	 * the previous keys.
	 */
	private void getIrCode() {
		if (codeNumberAd - 2 >= 0) {
			remoteid=remoteids.get(codeNumberAd - 2);
			KookongSDK.getIRDataById( "" + remoteid, new IRequestResult<IrDataList>() {

				@Override
				public void onSuccess(String msg, IrDataList result) {
					List<IrData> irDatas = result.getIrDataList();
					irKeys = new ArrayList<IrKey>();
					irKeysSec = new ArrayList<IrKey>();
					for (int i = 0; i < irDatas.size(); i++) {
						irKeys = irDatas.get(i).keys;
						irKeysSec=irDatas.get(i).keys;
						fre=irDatas.get(i).fre;
					}
				}

				@Override
				public void onFail(String msg) {
					ToastUtil.showToast(context, R.string.irCodeSendFail);

				}
			});
		}
	}
	
	/**
	 * Test-sends one cloud key of the current candidate. On exactly the second press it opens the
	 * choose bar and sets remoteid to the first candidate, hiding three when only one exists. It
	 * sends the first key whose fkey matches, with number -1 so no batching applies.
	 */
	private void chooseIrCode(String fkey){
		if (number ==2) {
			if (remoteids.size() != 0) {
				chooseCodeButtom.setVisibility(View.VISIBLE);
				remoteid=remoteids.get(0);
			}
			if (remoteids.size() == 1) {
				three.setVisibility(View.INVISIBLE);
			}
		} 
		String pulse = null;
		int fid = 0;
		String fname = null;
		for (int i = 0; i < irKeys.size(); i++) {
			if(irKeys.get(i).fkey.equals(fkey)){
				pulse=irKeys. get(i).pulse;
				fid=irKeys.get(i).fid;
				fname=irKeys.get(i).fname;
				break;
			}
		}
		if(!TextUtils.isEmpty(pulse)){
			sendCode(pulse, fre, fid, fkey, fname,-1);
		}else{
			ToastUtil.showToast(context, getResources().getString(R.string.no_irstbCode));
		}
	}
	
	
	/**
	 * Delivers one key to the IR sub-device as an IrPayload in a p4 property request through
	 * devicePropertyAction, showing the progress dialog until a report dismisses it. appId 10
	 * sends the pulse unchanged. Others first report the key to the third-party endpoint, compress
	 * the pulse with its frequency, and batch digit flags 15 to 24.
	 */
	private void sendCode(String pulse, int fre, int fid, String fkey, String fname,int number) {
		String result;
		if(appId==10){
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
		}else{
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			String tokeId = MicroSmartApplication.getInstance().getAccessToken(2);
			params.addQueryStringParameter("accessToken", tokeId);

			params.addQueryStringParameter("rid", "" + remoteid);
			params.addQueryStringParameter("type", "1");
			params.addQueryStringParameter("fre", "" + fre);
			JSONArray jsonArray = new JSONArray();
			Map<String, String> map = new HashMap<String, String>();
			map.put("fid", "" +fid);
			map.put("fkey", fkey);
			map.put("fname", fname);
			map.put("pulse",  pulse);
			jsonArray.add(map);
			params.addQueryStringParameter("irs", jsonArray.toString());
			HttpRequest.getInstance().sendPostRequest(IrDeviceThirdCallBack, getThirdIr, params);
			result = Native.getInstance().irCodeCompress(pulse, fre);
			
			String num=String.valueOf(number);
			// number is matched as text; -1 and the non-digit flags fall to the immediate branch.
			Set<String> set = new HashSet<String>(Arrays.asList(numbers));
			if(set.contains(num)){
				isFinish=false;
				codeValues.add(result);
				// Each digit restarts the one-second window. Example: pressing 1 then 2 within a
				// second leaves codes A and B queued and one message due a second after the 2.
				if(handler.hasMessages(sendCode)){
					handler.removeMessages(sendCode);
				}
				handler.sendEmptyMessageDelayed(sendCode, 1000);
			}else{
				// A non-digit key pressed while a batch waits is not sent.
				if(isFinish){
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

	/**
	 * Shows the name returned by IrStbSetActivity; any other result leaves the title as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			String name=data.getStringExtra("name");
			title_content.setText(name);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press with no fragment on the back stack; the event still
		// goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if(isAdd){
				Intent intent=new Intent(context,IrDeviceHomeActivity.class);
				startActivity(intent);
			}else{
				finish();
			}
		 
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Releases listeners; the receiver is unregistered before the handler is nulled, because
	 * MyReceiver posts to the handler directly.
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
		// Pending handler messages are dropped and the handler is nulled. Callbacks that arrive
		// later through postMessage then skip posting.
		devicePropertyAction.mFinish();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Posts only while the handler exists; the field is read once into a local so the null check
	 * and the send use the same value.
	 */
	private void postMessage(Message message) {
		Handler h = handler;
		if (h != null) {
			h.sendMessage(message);
		}
	}

	/**
	 * event 0 from this gateway shows the success toast through message 2.
	 */
	@Override
	public void sendIrCode(int event, String uid) {
		if (uid != null && uid.equals(masterDevUid)) {
			if (event == 0) {
				Message message = new Message();
				message.what = 2;
				postMessage(message);
			}
		}

	}

	/**
	 * Broadcast listener: flag 0 announces a key remap, and its changeNumber, the changed
	 * position, goes to handler message 0.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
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
	 * Main-thread dispatcher: 0 remapped key, 1 grid refresh, 2 success toast, 3 table write
	 * result, 4 device done, 5 and 8 failure with the dialog dismissed, 6 save accepted, 7 write
	 * rows for an id, and sendCode to flush the digit batch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int changeNumber = msg.arg1;
				ChangeKeyLayout(changeNumber);
				// The grid is rebuilt as name-only keys from the rows the query with 1 returns.
				List<IrCode> codes=irInfoDao.queryLocalFlag(deviceUID,irId_sec,1,application.getU_id());
				irKeys_sec.clear();
				for (int i = 0; i < codes.size(); i++) {
					IrKey ikey = new IrKey();
					ikey.fname = codes.get(i).getfName();
					irKeys_sec.add(ikey);
				}
				adapter.setList(irKeys_sec);
				break;
			case 1:
				adapter.setList(irKeys_sec);
				break;
			case 2:
				ToastUtil.showToast(context, R.string.successful);
				break;
			case 3:
				JSONObject object = (JSONObject) msg.obj;
				try {
					// S of 0 is success; the first of IDs becomes the row id and Timestamp is
					// stored with it.
					int result = object.getInt("S");
					if (result == 0) {
						int id = object.getJSONArray("IDs").getInt(0);
						String Timestamp=object.getString("Timestamp");
						doResult(id,Timestamp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 4:

				MyDialog.dismiss(progDialog);
				break;
			case 5:
				MyDialog.dismiss(progDialog);
				ToastUtil.showToast(context, R.string.fail);
				break;
			case 6:
				// Switches the screen to stored mode after registration; isLoaclCode is set by
				// insertCodes, not here.
				isAdd=true;
				flag="hasAdd";
				title_more.setVisibility(View.VISIBLE);
				irchannel.setVisibility(View.VISIBLE);
				irbuttom.setVisibility(View.VISIBLE);
				ddview.setVisibility(View.VISIBLE);
				chooseCodeButtom.setVisibility(View.INVISIBLE);
				break;
			case 7:
				String irDevID = msg.getData().getString("irDevID");
				insertCodes(irDevID);
				break;
			case 8:
				ToastUtil.showToast(context, R.string.fail);
				MyDialog.dismiss(progDialog);
				break;
			case sendCode:
				// One code is sent as it is; several are joined with %% and the last gets ##.
				// Example: A, B, C become A%%B%%C##.
				String result="";
				if(codeValues.size()==1){
					result=codeValues.get(0);
				}else{
					for (int i = 0; i < codeValues.size(); i++) {
						if(i==codeValues.size()-1){
							result+=codeValues.get(i)+ "##";
						}else{
							result+=codeValues.get(i)+ "%%";
						}
					}
				}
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
				// The queue clears and isFinish returns to true even when the send threw.
				codeValues.clear();
				isFinish = true;
				break;
			}
		};
	};

	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
		
	}

	/**
	 * A reply that is null, comes from another uid or has a non-zero Status posts message 8; a
	 * zero Status does nothing, leaving the dialog to the device report in onAutoDeviceProperty.
	 */
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		if (result != null && uid.equals(masterDevUid)) {
			try {
				int status = result.getInt("Status");
				if (status != 0) {
					Message message = new Message();
					message.what = 8;
					postMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Message message = new Message();
			message.what = 8;
			postMessage(message);
		}
	}

	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
		
	}

	/**
	 * Handles device registration. errorCode 0 switches the screen (message 6), stores the IrInfo
	 * under the returned irId, makes it application.info and writes the codes with insertCodes;
	 * 1122 and 1123 show the registration error popup with 1 and 2; any other code shows a server
	 * error toast.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				Message message2=new Message();
				message2.what=6;
				postMessage(message2);
				
				com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
				irId = object.getString("irId");
				IrInfo info=new IrInfo();
				info.setUsername(application.getU_id());
				info.setIrDevID(irId);
				info.setMacAddr(deviceUID);
				info.setDevPoint(hostSubDevInfo.getDevPoint());
				info.setAreaID(Integer.valueOf(AreaId));
				info.setAreaName(areaName);
				info.setDistrictId(application.info.districtId);
				info.setSpID(Integer.valueOf(spId));
				info.setSpName(spName);
				info.setIrDevName(IrDevName);
				info.setRemoteControlID(remoteid);
				info.setIrDevType(irDevType);
				info.setCombinedCode(1);
				info.setIsShake("0");
				info.setIrIndex(devices);
				info.setUsername(application.getU_id());
				info.setMasterDevUid(masterDevUid);
				info.setFamilyUid(hostSubDevInfo.getFamilyUid());
				info.setRoomUid(hostSubDevInfo.getRoomUid());
				// As in doResult, a replacement passes the old irId_sec row to the dao.
				if(isChangeControl){
					irInfoDao.saveOrUpdateIrInfo(info, irId_sec);
				}else{
					irInfoDao.saveOrUpdateIrInfo(info, "0");
				}
				application.info=null;
				application.info=new IrInfo();
				application.info=info;
				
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

		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, 1);
		}
	};
	/**
	 * Reply of the key report in sendCode; success changes nothing, and only failures show a
	 * toast.
	 */
	BaseRequestCallBack<com.alibaba.fastjson.JSONObject> IrDeviceThirdCallBack = new BaseRequestCallBack<com.alibaba.fastjson.JSONObject>(
			com.alibaba.fastjson.JSONObject.class) {
		@Override
		public void successCallBack(com.alibaba.fastjson.JSONObject result) {
			int value = result.getIntValue("errorCode");
			switch (value) {
			case 0:
				com.alibaba.fastjson.JSONObject object = result.getJSONObject("result");
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverConnectException, 1);
		}
	};

	/**
	 * A U report from this gateway calls removeP3 first; if its address a is this device, s of 0
	 * dismisses the dialog (message 4) and any other value shows failure (message 5).
	 */
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj != null && (uid.equals(masterDevUid))) {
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
							postMessage(message);
						} else {
							Message message = new Message();
							message.what = 5;
							postMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A successful table write from this gateway goes to message 3, which stores the device with
	 * doResult.
	 */
	@Override
	public void tableWrite(int event, String uid, JSONObject object) {
		if (object != null && uid.equals(masterDevUid)) {
			if (event == 0) {
				Message message = new Message();
				message.what = 3;
				message.obj = object;
				postMessage(message);
			}
		}

	}
	/**
	 * Runs the candidate id request off the main thread; on success the list is replaced and the
	 * first candidate's keys are fetched. A failed request is ignored.
	 */
	class TaskThread extends Thread {
	
		@Override
		public void run() {
			KookongSDK.getAllRemoteIds( 1, 0, Integer.valueOf(spId),
					Integer.valueOf(AreaId), new IRequestResult<RemoteList>() {

						@Override
						public void onSuccess(String msg, RemoteList result) {
							remoteids=result.rids;
							getRemoteFirstData();
						}

						@Override
						public void onFail(String msg) {
						}
					});
		}
	}
}
