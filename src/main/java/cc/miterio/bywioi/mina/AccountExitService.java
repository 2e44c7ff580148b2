/*
 * Shows a non-cancelable system-level alert when the account is logged in elsewhere or the session
 * is no longer valid, and tears the session down when the user confirms. Starting the service with
 * an int extra "type" stores that value. It then either shows the dialog, if the app is in the
 * foreground, or only sets the application's loginElsewhere flag. The dialog's button leads to
 * exitApp, which clears stored account keys, uninitialises the native library off the main thread,
 * stops the connection services and returns to LoginActivity. Bound clients reach the uninit and
 * dialog steps through MsgBinder.
 */
package cc.miterio.bywioi.mina;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.LoginActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.WebShopManage;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONObject;

public class AccountExitService extends Service {
	
	public static final int OPERATION_SHOW = 100;
	
	public static final int OPERATION_HIDE = 101;
	
	public static final String OPERATION = "operation";
	
	/**
	 * Reason code from the start intent; it picks the dialog texts, and -1 means no extra was
	 * given.
	 */
	private int type = -1;
	
	private AlertDialog dialog;
	
	private SharedPreferences sharedPreference;
	
	private SharedPreferences sharedPreferences;
	
	private  String FILE_NAME = Constant.FILE_NAME;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return new MsgBinder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		sharedPreference = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			type = intent.getIntExtra("type", -1);
			sharedPreference = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
			// 如果是顶层程序就弹对话框，否则标记为异地登录
			if(MicroSmartApplication.getInstance().isRunningTop(this)){
				showSystemDialog();
			}else{
				MicroSmartApplication.getInstance().loginElsewhere = true;
			}
			// Type 1111 shows the dialog whether or not the app is in the foreground.
			if(type == 1111){
				showSystemDialog();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showSystemDialog() {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog));
		// The dialog is reused until uninitLiB dismisses it and nulls this field, which makes the
		// next call build a fresh one.
		if(dialog == null) {
			dialog = mDialog.create();
		}
		dialog.setCancelable(false);
		View v = dialog.getLayoutInflater().inflate(R.layout.tip_dialog, null);
		dialog.setView(v);
		dialog.getWindow().setGravity(Gravity.CENTER);// 设置window属性置于中间
		// A system alert window lets the dialog appear from a Service, which has no activity
		// window to attach to.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Window size is applied after show(); for example, a 1080x1920 display gives a dialog 810
		// wide and 480 high.
		lp.height = (int) (display.getHeight() * 0.25); // 高度设置为屏幕的0.25
		lp.width = (int) (display.getWidth() * 0.75);
		dialog.getWindow().setAttributes(lp);
		TextView promt_tips = (TextView) v.findViewById(R.id.promt_tips);
		// Type 1 gets the elsewhere-login texts; every other type, including -1 and 1111, gets the
		// expired-session text and a re-login button.
		if (type == 1) {
			promt_tips.setText(R.string.yidi);
		} else {
			promt_tips.setText(R.string.shixiao);
		}
		TextView ok = (TextView) v.findViewById(R.id.ok);
		if (type == 1) {
			ok.setText(R.string.ok);
		} else {
			ok.setText(R.string.reLogin);
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
	}

	
	
	/**
	 * 退出
	 */
	private void logout() {
			exitApp();
	}
	
	/**
	 * 退出登录
	 */
	private void exitApp() {
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString("u_id", "");
		editor.putString("banner", "");
		editor.putString("link", "");
		editor.putString("ad", "");
		editor.putString("adLink", "");
		// commit writes synchronously, so the cleared user id is stored before the services stop
		// and the login screen opens.
		editor.commit();
		uninitLiB();
		MicroSmartApplication.getInstance().loginElsewhere = false;
		MinaService.flag = false;
		CmdListenerManage.removeAll();
		stopService(new Intent(this, ConnectService.class));
		App.getInstance().logout();
		WebShopManage.stop(this);
		stopService(new Intent(this, MinaService.class));
		AppManager.getAppManager().finishAllActivity();
		Intent intent = new Intent(getBaseContext(), LoginActivity.class);
		// The activity is started from a non-activity context, which requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}
	
	public void uninitLiB(){
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
			new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... arg0) {
					    // Native uninit runs on a background thread so it does not block the main
					    // thread.
					    Native.getInstance().wioiUninit();
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					
				}
			}.execute();
		
	}
	
	
	// 退出登录接口
	private static final String getUrl=Constant.NEWWEB+Constant.LOGOUT;
	/**
	 * Every outcome, success with any errorCode or failure, ends in the same local exitApp
	 * teardown.
	 */
	BaseRequestCallBack<JSONObject> logoutCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject result) {

			int code = result.getIntValue("errorCode");
			switch (code) {
				case 0 :
					exitApp();
					break;
				default :
					exitApp();
					break;
			}
		}
		@Override
		public void failureCallBack(String error) {
			exitApp();
		}

	};

	/**
	 * Gives bound clients direct access to the library uninit and the dialog without starting the
	 * service.
	 */
	public class MsgBinder extends Binder implements IService {
		@Override
		public void invokeServiceMethod() {
			uninitLiB();
		}
		
		@Override
		public void showDialog(){
			showSystemDialog();
		}
	}
}
