/*
 * Collects a lock password, sends an open-lock command for one sub-device through the native
 * payload sender, and waits for the outcome behind a progress dialog. initView takes the master
 * uid and MAC address from the HostSubDevInfo extra, registers for events and opens the keyboard.
 * save validates the input, builds the command and arms a ten-second timeout message. Two
 * asynchronous paths report back: a LockOpenEvent for this MAC carries a numeric result that can
 * produce an error toast, and a property push from the same uid whose "W"."c" payload starts with
 * B101 counts as success and closes the screen. All outcomes go through the shared handler, which
 * cancels the pending timeout.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.base.event.EventHelper;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywl.owl.event.LockOpenEvent;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.CmdManager;
import cc.miterio.wioi.sdk.ICmdListener;
import cc.miterio.wioi.sdk.Native;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 
 * @ClassName: ZxLockOpenActivity   
 * @Description: 中兴门锁开锁界面
 *
 */
public class ZxLockOpenActivity extends BaseFragmentActivity implements
View.OnClickListener, ICmdListener.DPautoListener {
	/**
	 * Message codes for the handler: LOCK_OPEN_C1 works from the value stored in result, and the
	 * other two carry no data.
	 */
	private static final int LOCK_OPEN_C1 = 2; //开锁返回
	private static final int LOCK_OPEN_SUCCESS = 0;// 开锁成功
	private static final int LOCK_OPEN_TIMEOUT = 1;// 开锁超时

	private Context context;
	private String DeviceAddr;
	private String Uid;
	private String pwd;
	/**
	 * Last result from a matching LockOpenEvent; it starts at -1, is written before LOCK_OPEN_C1
	 * is posted, and is read only by the handler.
	 */
	private int result = -1;

	private HostSubDevInfo hostSubDevInfo;
	// 定义所有控件
	private TextView cancel_tv, title_content, forget_pwd_tv;
	private CommonButton save;
	private EditText pwd_et;

	private Dialog myDialog;

	/**
	 * The null check drops any message that arrives after onDestroy has cleared this field.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (handler != null) {
				switch (msg.what) {
				case LOCK_OPEN_C1: //开锁返回
					// A result of 0 is left alone here, so success is reported only by the B101
					// push. Any other value stops the timeout and hides the dialog, but only the
					// six listed codes show a toast: 17 shows open_lock_error_three, while 3 just
					// dismisses silently.
					if(result!=0){
						handler.removeMessages(LOCK_OPEN_TIMEOUT);
						MyDialog.dismiss(myDialog);
						if(result==1){
							ToastUtil.showToast(context, R.string.open_lock_error_one);
						}
						if(result==2){
							ToastUtil.showToast(context, R.string.open_lock_error_two);
						}
						if(result==17){
							ToastUtil.showToast(context, R.string.open_lock_error_three);
						}
						if(result==80){
							ToastUtil.showToast(context, R.string.open_lock_error_four);
						}
						if(result==255){
							ToastUtil.showToast(context, R.string.open_lock_error_five);
						}
						if(result==81){
							ToastUtil.showToast(context, R.string.open_lock_error_six);
						}
					}
					break;	
				case LOCK_OPEN_SUCCESS: // 开锁成功，关闭界面
					handler.removeMessages(LOCK_OPEN_TIMEOUT);
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.lock_open_success);
					finish();
					break;
				// Reached only when neither a success push nor a nonzero result removed this
				// message within ten seconds of save.
				case LOCK_OPEN_TIMEOUT: // 操作超时
					MyDialog.dismiss(myDialog);
					ToastUtil.showToast(context, R.string.oper_timeout);
					break;
				}
			}
		};
	};
	/**
	 * 初始化布局
	 */
	protected int getContentViewID() {
		return R.layout.zte_lock_open;
	}

	/**
	 * 初始化界面
	 */
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra(
				"hostSubDevInfo");
		// The caller must pass a HostSubDevInfo under "hostSubDevInfo", because both ids are read
		// from it without a check.
		Uid = hostSubDevInfo.getMasterDevUid();
		DeviceAddr = hostSubDevInfo.getMacAddr();
		EventHelper.registerEvent(this);
		myDialog = MyDialog.getMyDialog(this);
		initLayout();
		pwd_et.requestFocus();
		openKeyboard();
	}

	private void openKeyboard() {

		// The keyboard is toggled 200 ms after focus is requested, from the Timer's own thread
		// rather than the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);

	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// 初始化标题栏
		cancel_tv = (TextView) getView(R.id.cancel_tv);
		cancel_tv.setOnClickListener(this);
		title_content = (TextView) getView(R.id.title_content);
		title_content.setText(R.string.open_lock_title);

		pwd_et = (EditText) findViewById(R.id.pwd_et);

		save = (CommonButton) findViewById(R.id.save);
		save.setOnClickListener(this);

		forget_pwd_tv = (TextView) getView(R.id.forget_pwd_tv);
		forget_pwd_tv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets onAutoDeviceProperty receive property pushes until onDestroy removes this listener.
		CmdListenerManage.getInstance().addDpautoListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save:	
			save();
			break;
		case R.id.cancel_tv:
			overridePendingTransition(0, R.anim.activity_close);
			finish();
			break;
		case R.id.forget_pwd_tv:
			Intent intent = new Intent(context, ZxLockPwdSetActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("DeviceAddr", DeviceAddr);
			intent.putExtra("Uid", Uid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void save() {
		try {
			pwd = pwd_et.getText().toString();
			// Checks run in order and stop at the first failure: empty, then more than 16
			// characters, then Utils.check. A 17-character password stops at the length toast.
			if (pwd == null || "".equals(pwd)) {
				ToastUtil.showToast(context, R.string.open_lock_title);
				return;
			}
			if (pwd.length() > 16) {
				ToastUtil.showToast(context,
						R.string.lock_open_pwd_length_error);
				return;
			}
			if (!Utils.check(pwd)) {
				ToastUtil.showToast(context,
						R.string.lock_open_pwd_content_error);
				return;
			}
			String deClientId = AESNewutil.Decode2str(MicroSmartApplication.getInstance().getU_id(), 0);
			String cmd = CmdManager.getOpenLockCmd(DeviceAddr, deClientId, pwd);
			// send returns at once and the native call runs on its own thread, so the dialog and
			// the ten-second timeout start without waiting for it.
			send(cmd, Uid,2);
			MyDialog.show(this, myDialog);
			handler.sendEmptyMessageDelayed(LOCK_OPEN_TIMEOUT, 10000);
		} catch (Exception e) {
			ToastUtil.showToast(context, R.string.oper_fail);
			handler.removeMessages(LOCK_OPEN_TIMEOUT);
			MyDialog.dismiss(myDialog);
			e.printStackTrace();
		}
	}
	
	/**
	 * 通用的send方法，失败时重发一次
	 * 
	 * @param cmd
	 * @param uid
	 * @param sendway
	 * @return 总是返回0
	 */
	public int send(final String cmd, final String uid, final int sendway) {
		// If the first wioiSendPayload returns nonzero, it retries once after 50 ms. The retry's
		// return value is ignored, and the caller gets 0 in every case.
		new Thread() {
			public void run() {
				int ret = Native.getInstance().wioiSendPayload(uid, cmd, sendway);
				LogUtil.e("MinaService 发了一次");
				if (ret != 0) {
					LogUtil.e("MinaService 又发了一次");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					Native.getInstance().wioiSendPayload(uid, cmd, sendway);
				}
			};
		}.start();

		return 0;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		CmdListenerManage.getInstance().removeDpautoListener(this);
		if (handler != null) {
			// Removing all messages and nulling the field keeps a late timeout or reply from
			// acting on a destroyed activity.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		EventHelper.unregisterEvent(this);
	}
	
	@Subscribe
	public void onEvent(LockOpenEvent event){
		String mac = event.getMacAddr();
		// Events for other MAC addresses are ignored. result is set before posting, so the handler
		// reads this event's value.
		if(DeviceAddr.equals(mac)){
			result = event.getResult();
			handler.sendEmptyMessage(LOCK_OPEN_C1);
		}
	}

	@Override
	public void onAutoDeviceProperty(String uid, JSONObject obj) {
		if (obj != null) {//自动接收
			// Only pushes from the master uid that contain "W" are examined. A missing "c" key, or
			// a payload shorter than four characters, throws and is caught below.
			if (uid.equals(Uid) && obj.has("W")) {
				try {
					String payLoad=obj.getJSONObject("W").getString("c");
					if(payLoad!=null && !"".equals(payLoad)){
						//开锁成功收到B101
						if("B101".equals(payLoad.substring(0, 4))){
							handler.sendEmptyMessage(LOCK_OPEN_SUCCESS);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
