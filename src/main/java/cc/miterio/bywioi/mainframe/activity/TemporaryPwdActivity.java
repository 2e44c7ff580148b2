/*
 * Lets the user create a six-digit one-use password for a lock sub-device, send it to the lock
 * through its gateway, and then copy or share it. initView reads the device from the intent and
 * registers this screen both as the property-action callback and as an auto-report listener.
 * savePwd sends a "p4" door-control command and starts an 8-second timeout. The lock's reply comes
 * back as an auto report, which onAutoDeviceProperty filters and posts to the handler, and
 * analyPayload then switches the screen to its copy-and-share state on success. A P4 event of -1
 * or the timeout ends the wait with a failure toast instead.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.WechatContent;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.JsonTool;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.DateUtil;
import cc.miterio.wioi.sdk.DevicePropertyAction;
import cc.miterio.wioi.sdk.ICmdListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TemporaryPwdActivity extends BaseFragmentActivity implements ICmdListener.DPautoListener,DevicePropertyAction.onDeviceProperty{
	/**
	 * Codes carried in Message.what to the handler below; REFRESH also carries the auto-report
	 * JSON in Message.obj.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int TIMEOUT = 2;
	private static final int REFRESH = 3;
	private ImageView title_back;
	private TextView title_content;
	private TextView provisional_pwd_one_tv;
	private TextView provisional_pwd_two_tv;
	private TextView provisional_pwd_three_tv;
	private TextView provisional_pwd_four_tv;
	private TextView provisional_pwd_five_tv;
	private TextView provisional_pwd_six_tv;
	private Context context;
	private ImageView title_more;
	private LockUserDao lockUserDao;
	/**
	 * Door-control parameters for the current save; savePwd clears and refills it on each call, so
	 * values from an earlier attempt never linger.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private TextView add_temporary_pwd_tv,copy;
	private DevicePropertyAction devicePropertyAction;
	private String gatewayId,deviceAddr;
	private int deviceNo;
	private RelativeLayout share_rl,share_webchat_rl,share_short_message_rl;
	/**
	 * The six-digit code shown on screen; generatePwd replaces it, and savePwd, copy and both
	 * share actions read it.
	 */
	private String provisionalPwd;
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * True from the moment savePwd prepares the command until the first auto report from this lock
	 * arrives; reports are ignored while it is false.
	 */
	private boolean isCurrentUser = false;
	/**
	 * Door-control action code passed to CmdManager.getDoorControl; savePwd sets it to 3, and
	 * analyPayload treats a reply whose first byte is 3 as the answer.
	 */
	private int Action;
	private Dialog myDialog;
	/**
	 * Read only by showShare, to open the chat client when the moments platform reports no valid
	 * client.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	@Override
	protected int getContentViewID() {
		return R.layout.activity_lock_temporary_pwd;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
		// Without the device there is no gateway or address to send to, so the screen closes
		// before any listener is registered.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		if(hostSubDevInfo==null){
			finish();
			return;
		}
		// The gateway uid both addresses the command and filters incoming reports; the MAC address
		// and sub-device number identify the lock behind it.
		gatewayId = hostSubDevInfo.getMasterDevUid();
		deviceAddr = hostSubDevInfo.getMacAddr();
		deviceNo = hostSubDevInfo.getSubDevNo();
		lockUserDao = new LockUserDao(context);
		devicePropertyAction = new DevicePropertyAction(context);
		// Registers this activity to receive the set, P4 and get results of the property action.
		devicePropertyAction.setDeviceProperty(this);
		// Auto reports arrive at onAutoDeviceProperty; onDestroy removes this listener again.
		CmdListenerManage.getInstance().addDpautoListener(this);
		myDialog = MyDialog.getMyDialog(context);
		initLayout();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.VISIBLE);
		title_more.setImageResource(R.drawable.pwd_generate);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.temprovisional_add_short);
		provisional_pwd_one_tv = (TextView) findViewById(R.id.provisional_pwd_one_tv);
		provisional_pwd_two_tv = (TextView) findViewById(R.id.provisional_pwd_two_tv);
		provisional_pwd_three_tv = (TextView) findViewById(R.id.provisional_pwd_three_tv);
		provisional_pwd_four_tv = (TextView) findViewById(R.id.provisional_pwd_four_tv);
		provisional_pwd_five_tv = (TextView) findViewById(R.id.provisional_pwd_five_tv);
		provisional_pwd_six_tv = (TextView) findViewById(R.id.provisional_pwd_six_tv);
		add_temporary_pwd_tv = (TextView) findViewById(R.id.add_temporary_pwd_tv);
		add_temporary_pwd_tv.setOnClickListener(this);
		copy = (TextView) findViewById(R.id.copy);
		copy.setOnClickListener(this);
		share_rl = (RelativeLayout) findViewById(R.id.share_rl);
		share_webchat_rl = (RelativeLayout) findViewById(R.id.share_webchat_rl);
		share_short_message_rl = (RelativeLayout) findViewById(R.id.share_short_message_rl);
		share_webchat_rl.setOnClickListener(this);
		share_short_message_rl.setOnClickListener(this);
		// A fresh code is generated each time the screen opens, before anything is sent to the
		// lock.
		generatePwd();
	}
	
	
	
	
	
	/**
	 * Marks the password for one use, with an expiration taken from DateUtil's next-day time and
	 * converted by getLockTransferTime. Share controls are hidden while the request is in flight.
	 * The same timestamp goes into the P4 JSON and the property call. If JsonTool returns null,
	 * nothing is sent. Any exception dismisses the dialog and shows a failure toast.
	 */
	private void savePwd() {
		try {
			map.clear();
			map.put("pwd", provisionalPwd);
			String time = DateUtil.getNextDayTime();
			time = DateUtil.getLockTransferTime(time, 8);
			map.put("expirationTime",time);
			map.put("useTime", "1");
			Action = 3;
			// Set before sending so that a reply arriving quickly is not dropped by
			// onAutoDeviceProperty.
			isCurrentUser = true;
			share_rl.setVisibility(View.INVISIBLE);
			MyDialog.show(this, myDialog);
			String timeStmap = DateUtil.getTimeStamp();
			String p4 = JsonTool.getP4Json(deviceAddr, deviceNo, 4, CmdManager.getDoorControl(Action, map), timeStmap, map);
			if (p4 != null) {
				String ss = CmdManager.deviceProperty("p4", p4);
				devicePropertyAction.deviceProperty(gatewayId, "p4",timeStmap, ss);
				// Ends the wait after 8000 ms unless analyPayload or a FAIL message removes it
				// first.
				handler.sendEmptyMessageDelayed(TIMEOUT, 8000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyDialog.dismiss(myDialog);
			ToastUtil.showToast(context, R.string.fail);
		}
	}
	/**
	 * Builds six independent digits 0-9 from SecureRandom, so leading zeros survive: for example,
	 * 0, 4, 2, 9, 1 and 7 give "042917", and each view shows one character. Called on open and
	 * from the title button, which is hidden once a save succeeds, so the saved code is not
	 * replaced.
	 */
	private void generatePwd(){
		String result="";    
		SecureRandom random = new SecureRandom();
		for(int i=0;i<6;i++){    
		       int intVal=random.nextInt(10);  
		       result+=String.valueOf(intVal);
		}
		provisionalPwd = result;
		provisional_pwd_one_tv.setText(result.substring(0, 1));
		provisional_pwd_two_tv.setText(result.substring(1, 2));
		provisional_pwd_three_tv.setText(result.substring(2, 3));
		provisional_pwd_four_tv.setText(result.substring(3, 4));
		provisional_pwd_five_tv.setText(result.substring(4, 5));
		provisional_pwd_six_tv.setText(result.substring(5));
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.share_webchat_rl:
				WechatContent wechatContent = new WechatContent();
				wechatContent.content = provisionalPwd;
				// Passing true for showContentEdit makes the share not silent, so the user sees
				// and can edit the text before it is sent.
				showShare(context,Wechat.NAME, true,wechatContent);
				break;	
			case R.id.share_short_message_rl:
				sendSmsWithBody(provisionalPwd);
				break;
			case R.id.add_temporary_pwd_tv:
				savePwd();
				break;	
			case R.id.copy:
                // Copies the current code to the clipboard as plain text under the label "text".
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
                ClipData myData = ClipData.newPlainText("text",provisionalPwd);
                cmb.setPrimaryClip(myData);
                ToastUtil.show(context, R.string.copy_success, 1);
				break;	
			case R.id.title_back:
				finish();
				break;	
			case R.id.title_more:
				generatePwd();
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		// Drops a pending timeout so its toast cannot fire after the screen is gone.
		handler.removeMessages(TIMEOUT);
		// Still null when initView finished early because the device was missing.
		if(devicePropertyAction!=null){
			devicePropertyAction.mFinish();
		}
		
	}
	/**
	 * The payload is hex text: the first two characters give the action and the next two the
	 * result. For "0300" the action is 3 and the result 0, so the code is accepted: the share area
	 * and copy button appear, and the add and regenerate buttons are hidden. Any other result
	 * shows a failure toast. The timeout and dialog are cleared for every payload, whatever its
	 * action.
	 */
	private void analyPayload(String payLoad) {
		handler.removeMessages(TIMEOUT);
		MyDialog.dismiss(myDialog);
		int Action = Integer.parseInt(payLoad.substring(0, 2),16);
		// reply to the door control action sent by savePwd
		if(Action==3){
			int result = Integer.valueOf(payLoad.substring(2, 4)).intValue()&0xff;
			if(result==0){
				ToastUtil.showToast(context, R.string.successful);
				share_rl.setVisibility(View.VISIBLE);
				add_temporary_pwd_tv.setVisibility(View.GONE);
				copy.setVisibility(View.VISIBLE);
				title_more.setVisibility(View.INVISIBLE);
			}else{
				ToastUtil.showToast(context, R.string.fail);
			}
		
		}
	}
	
	@Override
	public void devicePropertySet(int event, String uid, JSONObject result) {
	}
	@Override
	public void devicePropertyP4(int event, String uid, JSONObject result) {
		// Only event -1 is handled, as a failure. Any other result waits for the auto report to
		// close the dialog, or for the timeout that savePwd posted.
		if(event==-1){
			Message mes= new Message();
			mes.what=FAIL;
			handler.sendMessage(mes);
		}
	}
	@Override
	public void devicePropertyGet(int event, String uid, JSONObject obj) {
	}
	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		// The flag is set only by savePwd and cleared by this lock's report, so reports from
		// other gateways or devices that come first leave it waiting for the lock's reply.
		if (isCurrentUser) {
			// The report must come from this lock's gateway, and its W.a field must match the
			// lock's MAC address.
			if (obj != null && uid.equals(gatewayId)) {
				try {
					if (obj.has("W")) {
						String s = obj.getJSONObject("W").getString("a");
						if (s.equals(deviceAddr)) {
							isCurrentUser = false;
							Message message = new Message();
							message.what = REFRESH;
							message.obj = obj;
							// Routed through the handler, which is bound to the looper of the
							// thread that built this activity, so views are touched there rather
							// than on the listener's thread.
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Every case but REFRESH closes the progress dialog, and FAIL also cancels the pending
	 * timeout. REFRESH passes the W.c payload to analyPayload and quietly skips malformed JSON.
	 * Unknown codes are shown as failures.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler != null) {
				switch (msg.what) {
				case TIMEOUT:
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					break;
				case FAIL:
					handler.removeMessages(TIMEOUT);
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.fail);
					break;
				case SUCCESS:
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.successful);
					break;
				case REFRESH:
					try {
						JSONObject jsonObject = (JSONObject) msg.obj;
						if(jsonObject.has("W")){
							String Payload = jsonObject.getJSONObject("W").getString("c");
							analyPayload(Payload);
						}
					} catch (Exception e) {
						
					}
		             break;
				default:
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.fail);
					break;
				}
			}
		};
	};
		/**
		 * Opens the messaging app with the code as the body and no recipient, leaving the user to
		 * choose one.
		 */
		private void sendSmsWithBody(String body) {
		    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		    sendIntent.setData(Uri.parse("smsto:"));
		    sendIntent.putExtra("sms_body", body);
		    startActivity(sendIntent);
		}
		
		/**
		 * If the moments platform finds no valid client, this asks msgApi to open the chat app,
		 * logs the call's boolean result and shows the share dialog anyway. The text is a fixed
		 * prefix followed by wechatContent.content, so only the content field of the argument is
		 * read.
		 */
		public  void showShare(Context context, String platformToShare,
				boolean showContentEdit,WechatContent wechatContent) {
			Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
			if (!moment.isClientValid()) {
				System.out.println("devlog:msgApi.openWXApp();" + msgApi.openWXApp());
			}
			OnekeyShare oks = new OnekeyShare();
			oks.setSilent(!showContentEdit);
			if (platformToShare != null) {
				oks.setPlatform(platformToShare);
			}
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.setDialogMode();
			oks.disableSSOWhenAuthorize();
			oks.setText("星河智能门锁临时密码为" + wechatContent.content);
			oks.show(context);
		}
}
