/*
 * Runs the captcha step that leads to a password reset, using the same verifytel_layout as the
 * registration flow. onCreate reads the phone and bind extras, builds the views and loading popup,
 * requests READ_SMS, and starts a 60-second MyCount countdown during which the resend control is
 * hidden. A ReadSmsContent observer is registered on the SMS provider only if the permission is
 * granted, so readSmsContent may stay null. Resend posts the encoded phone with type "1" to the
 * get-captcha URL. Next posts the phone and captcha to the validate URL and, on code 0, opens
 * ResetpwdActivity. Each response path dismisses the loading popup.
 */
package cc.miterio.bywioi.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ReadSmsContent;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.lib.util.PermissionManager;
import cc.miterio.util.PermissionDialogUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.xutils.common.util.LogUtil;

/**
 * 设置密码验证手机号或者邮箱 --获取验证码
 */
public class TelVerifySetPasswordActivity extends Activity implements View.OnClickListener{
	private TextView title_content;
	private ImageView title_back,title_more;
	private LinearLayout captchaButly;
	private TextView next,tip,captchaBut,countertext;
	private EditText captcha_input_box;
	private String phonenumber ;//发送验证码的手机号
	/**
	 * Built once by counter() and started again on each later call, so there is only ever one
	 * timer instance.
	 */
	private MyCount mc;
	private String captcha;
	private String TAG ="TelVerifyActivity";
	private Context context;
	private int bindtype ;//绑定类型 0,认证登录，1微信 2qq 3微博
	private ReadSmsContent readSmsContent;
	private ThirdBindinfo thirdbindinfo;
	private static final String get_validateCaptcha =Constant.NEWWEB+Constant.R_VALIDATECAPTCHA;	//验证验证码是否有效
	private static final String get_captcha =Constant.NEWWEB+Constant.R_GETCAPTCHA;			//获取验证码
	private View progress_view;
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.verifytel_layout);
		phonenumber=getIntent().getStringExtra("phonenumber");
		context=this;
		initView();
		initpopwindow();
		// Bind extras are read after the views are built, since initView does not use them.
		// bindtype 2 implies the extras exist, and they must then also carry a ThirdBindinfo under
		// "thirdbindinfo".
		bindtype=getIntent().getIntExtra("bindtype", 0);
		if (bindtype==2) {
			thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
		}
		// The permission result can arrive after onCreate returns, so the SMS observer is created
		// inside the listener rather than here. initView must already have run, because onGranted
		// uses captcha_input_box.
		requestPermission();
		countertext.setVisibility(View.GONE);
		captchaButly.setVisibility(View.VISIBLE);
		// The countdown starts on entry even though this screen has not sent a captcha request
		// itself.
		counter();
	}
	private void requestPermission() {
		// Only READ_SMS is requested. onGranted registers the observer, and both denial paths show
		// a dialog and leave readSmsContent null.
		PermissionManager.requestEach(this, new PermissionManager.PermissionListener() {
			@Override
			public void onGranted(String permissionName) {
				// This is the only place readSmsContent is assigned; it uses the activity's
				// mHandler rather than a new Handler.
				readSmsContent = new ReadSmsContent(mHandler, TelVerifySetPasswordActivity.this,captcha_input_box);
				getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, readSmsContent);
			}

			@Override
			public void onDenied(String name) {
				PermissionDialogUtil.showDeniedDialog(TelVerifySetPasswordActivity.this,name);
			}

			@Override
			public void onDeniedWithNeverAsk(String permissionName) {
				PermissionDialogUtil.showDeniedDialog(TelVerifySetPasswordActivity.this,permissionName);
			}
		}, Manifest.permission.READ_SMS);
	}

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread constructing the
	 * activity and exists before onGranted can run.
	 */
	Handler mHandler = new Handler();

	/**
	 * Lazily builds a 60 000 ms timer ticking every 1 000 ms, then starts it. Runs on entry and
	 * after each get-captcha reply with code 0.
	 */
	private void counter(){
		if(mc == null)
			mc = new MyCount(60000*1, 1000);
		mc.start();
	}
	private void initpopwindow() {
		progress_view = (View) LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
		// The -1, -1 sizes mean MATCH_PARENT, so the loading view fills the window.
		popupWindow = new PopupWindow(progress_view, -1,-1);
		PopupWindowUtil.initPopup(popupWindow, context);
	}
	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.enter_captcha);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		tip = (TextView) findViewById(R.id.tip);
		captchaBut = (TextView) findViewById(R.id.captchaBut);
		captchaBut.setOnClickListener(this);
		captcha_input_box= (EditText) findViewById(R.id.captcha_input_box);
		tip.setText(String.format(getText(R.string.r_getcaptcha).toString(),phonenumber));
		countertext = (TextView) findViewById(R.id.countertext);
		captchaButly = (LinearLayout) findViewById(R.id.captchaButly);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.next:
			nextclick();
			break;
		case R.id.title_back:
			this.finish();
			break;
		case R.id.captchaBut:
			captchaBut();
			break;
		default:
			break;
		}
	}
	/**
	 * Requests a new captcha for phonenumber. If encoding throws, it returns before sending and
	 * the popup is never shown.
	 */
	private void captchaBut() {
		String encryptphone="";
		try {
			encryptphone=AESNewutil.Encode2str(phonenumber, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		RequestParams params=new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("language", "0");//0中文 1英语 
		params.addQueryStringParameter("action", "0");//0注册 1修改密码 2修改手机号码
		// Sent as "1" in both requests of this screen, whereas the registration screen sends "0".
		params.addQueryStringParameter("type", "1");//0手机号 1邮箱地址
		params.addQueryStringParameter("country", "86");//86中国
		params.addQueryStringParameter("phone", encryptphone);
		// The popup appears after the request is handed off and is removed by either
		// capthchaCallBack method.
		HttpRequest.getInstance().sendPostRequest(capthchaCallBack, get_captcha, params);
		//进入loding页面
		popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
	}
	/**
	 * 请求获取验证码；
	 */
	BaseRequestCallBack<JSONObject> capthchaCallBack=new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject result) {
			// Dismissed before the code is read, so every reply clears the overlay.
			PopupWindowUtil.disPopup(popupWindow);
			int code=result.getIntValue("errorCode");
			LogUtil.e(TAG+"code"+String.valueOf(code));
			// Code 0 restarts the countdown. Here 1002, not 1102, maps to the captcha-error toast,
			// so a 1102 reply goes to the default lookup.
			switch (code) {
			case 0:
				counter();
				break;
			case 1101://手机号为效
				ToastUtil.show(context,R.string.re_phone_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1103://手机号码以存在且绑定
				ToastUtil.show(context,R.string.re_phone_alregister, Toast.LENGTH_SHORT);
				break;
			case 1002://验证码错误
				ToastUtil.show(context, R.string.re_verification_code_error, Toast.LENGTH_LONG);
				break;
			case 1122://IP被封禁
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123://系统繁忙请稍后操作
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				// A resource id of -1 from geterrormessage means no message is known, so no toast
				// is shown.
				int resultstring=RegisterErrorUtill.geterrormessage(code);
				if (resultstring!=-1) {
					ToastUtil.show(context,resultstring, Toast.LENGTH_SHORT);
				}
				break;
			}
		}
		
		@Override
		public void failureCallBack(String errorMsg) { 
			// A transport failure shows the server-busy toast and leaves the countdown untouched.
			LogUtil.e(TAG+"failurecallback");
			ToastUtil.show(context,R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};
	
	@SuppressLint("ShowToast")
	private void nextclick() {
		// The trimmed value is kept in the captcha field so the success callback can forward it
		// unencoded.
		captcha = captcha_input_box.getText().toString().trim();	
		if (TextUtils.isEmpty(captcha)) {
			ToastUtil.show(this,R.string.blank_capture, Toast.LENGTH_SHORT);
		}else {
			String encryptphone="";
			String encryptverify="";
			try {
				// Phone and captcha go through the same Encode2str call. If either throws, no
				// request is sent.
				encryptphone=AESNewutil.Encode2str(phonenumber, 0);
				encryptverify=AESNewutil.Encode2str(captcha, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		//访问网络
			RequestParams params=new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			params.addQueryStringParameter("action", "0");//0注册 1修改密码 2修改手机号码
			// Matches the "1" used by this screen's get-captcha request; the captcha parameter
			// carries the encoded code.
			params.addQueryStringParameter("type", "1");//0手机号 1邮箱地址
			params.addQueryStringParameter("country", "86");//86中国
			params.addQueryStringParameter("phone", encryptphone);
			params.addQueryStringParameter("captcha", encryptverify);
			// The overlay stays until checkcapthchaCallBack dismisses it on success or failure.
			HttpRequest.getInstance().sendPostRequest(checkcapthchaCallBack, get_validateCaptcha, params);
			popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
		}
	}
	/**
	 * 验证验证码接口回调   进入重置密码页面
	 */
	BaseRequestCallBack<JSONObject> checkcapthchaCallBack=new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		
		@Override
		public void successCallBack(JSONObject result) {
			// Cleared before branching, so starting ResetpwdActivity leaves no overlay on this
			// activity, which stays open.
			PopupWindowUtil.disPopup(popupWindow);
			int code=result.getIntValue("errorCode");
			LogUtil.e(TAG+"code"+String.valueOf(code));
			switch (code) {
			case 0:// 验证通过，去重置密码界面
				// On code 0, ResetpwdActivity receives bindtype, thirdbindinfo only when bindtype
				// is 2, the plain captcha as "verify", the phone and action "0".
				Intent intent=new Intent();
				intent.setClass(context, ResetpwdActivity.class);
				intent.putExtra("bindtype", bindtype);
				if (bindtype==2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("thirdbindinfo", thirdbindinfo);
					intent.putExtras(bundle);
				}
				intent.putExtra("verify", captcha);
				intent.putExtra("phonenumber", phonenumber);
				intent.putExtra("action", "0");//跳转后用于判断是关联账号还是修改密码或者关联手机号
				startActivity(intent);
				break;
			// 1103 and 1104 both show the register_phone_repeat toast. 1122 and 1123 show
			// RegisterErrorUtill popups of type 1 and 2.
			case 1102://验证码不正确
				ToastUtil.show(context,R.string.re_verification_code_error, Toast.LENGTH_LONG);
				break;
				
				
			case 1103:
				ToastUtil.show(context,R.string.register_phone_repeat, Toast.LENGTH_LONG);
				break;
			case 1104://用户账号重复
				ToastUtil.show(context,R.string.register_phone_repeat, Toast.LENGTH_LONG);
				break;
				
				
			case 1122://IP被封禁
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123://系统繁忙请稍后操作
				RegisterErrorUtill.showPop(context, 2);
				break;
			// Any other code is only logged; the user sees nothing.
			default:
				break;
			}
		}
		
		@Override
		public void failureCallBack(String errorMsg) { 
			// Toast first, then dismissal, so the failure message appears even while the overlay
			// is being removed.
			LogUtil.e(TAG+"failurecallback");
			ToastUtil.show(context,R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// readSmsContent is null when READ_SMS was denied, because only onGranted creates it, so
		// the unregister below is guarded.
		AppManager.getAppManager().finishActivity(this);
		//退出页面时注销短信监听器
		if (readSmsContent!=null) {
			getContentResolver().unregisterContentObserver(readSmsContent);
		}
	}
	
	/**
	 * Drives the resend control: each tick shows the remaining seconds in countertext, and
	 * onFinish brings the resend button back enabled.
	 */
	class MyCount extends CountDownTimer {   
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		} 
		@Override  
		public void onFinish() {
			// Restores the resend control with the register2 background and the againObtain text,
			// so the user can request another captcha.
			countertext.setVisibility(View.GONE);
			captchaButly.setVisibility(View.VISIBLE);
			captchaBut.setEnabled(true);
			captchaBut.setBackgroundResource(R.drawable.register2);
			captchaBut.setText(R.string.againObtain);
			}
		@Override 
		public void onTick(long millisUntilFinished) {
			captchaButly.setVisibility(View.GONE);
			countertext.setVisibility(View.VISIBLE);
			// The / 1000 truncates, so 1 999 ms left shows 1, not 2.
			countertext.setText("| "+millisUntilFinished / 1000+getString(R.string.r_surplus));
		}
	}   
	
}
