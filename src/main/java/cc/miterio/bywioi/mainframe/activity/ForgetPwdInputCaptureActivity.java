/*
 * Second step of password recovery: it takes the phone number passed in by the previous screen,
 * lets the user type a code or request a new one, and submits the code to the validation endpoint.
 * A 60-second countdown starts as soon as the screen opens and hides the resend button until it
 * runs out; a successful resend restarts it. Each request shows the full-screen progress popup,
 * and each callback dismisses it. An SMS content observer is given the input box in initView and
 * is unregistered in onDestroy. When the server accepts the code, the phone number and code are
 * handed on to ForgetPwdInputPwdActivity.
 */
package cc.miterio.bywioi.mainframe.activity;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ReadSmsContent;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.protocol.HTTP;
import org.xutils.common.util.LogUtil;

public class ForgetPwdInputCaptureActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Prefix for the log lines written by both request callbacks.
	 */
	private String TAG="TelVerifyActivity";
	private TextView title_content, next, tip, countertext;
	private EditText captcha_input_box;
	private ImageView title_back, title_more;
	private TextView captchaBut;
	private LinearLayout captchaButly;
	private Context context;
	private PopupWindow popupWindow;
	private View progress_view;
	/**
	 * Created only on the first call to counter() and reused afterwards, so a resend restarts the
	 * same timer instead of creating another one.
	 */
	private MyCount mc;
	/**
	 * captcha is set by nextclick on every tap, and checkcapthchaCallBack reads it later, so the
	 * value forwarded is the one from the most recent submit.
	 */
	private String phonenumber,captcha;
	private static final String get_validateCaptcha = Constant.NEWWEB
			+ Constant.R_VALIDATECAPTCHA;
	private static final String get_captcha = Constant.NEWWEB
			+ Constant.R_GETCAPTCHA;
	private ReadSmsContent readSmsContent;
	@Override
	protected int getContentViewID() {
		return R.layout.verifytel_layout;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// This is the plain number. It is encoded again before each request that sends it.
		phonenumber=getIntent().getStringExtra("phonenumber");
		context = this;
		findView();
		initpopwindow();
		/**
		 * 短信观察
		 */
		readSmsContent = new ReadSmsContent(new Handler(), this, captcha_input_box);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, readSmsContent);
		
		// The previous screen opens this one only after its own code request returned errorCode 0,
		// so the countdown starts right away instead of offering an immediate resend.
		countertext.setVisibility(View.GONE);
		captchaButly.setVisibility(View.VISIBLE);
		counter();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Builds a countdown of 60000 ms in total with a tick every 1000 ms, so onTick fires about
	 * once a second for a minute before onFinish restores the button.
	 */
	private void counter() {
		if(mc==null){
			mc = new MyCount(60000, 1000);
		}
		mc.start();
	}
	private void initpopwindow() {
		progress_view = LayoutInflater.from(this).inflate(
				R.layout.progress_popup, null);
		// MATCH_PARENT in both directions makes the progress popup cover the whole screen while a
		// request is pending.
		popupWindow = new PopupWindow(progress_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, context);
	}
	private void findView() {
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
		captcha_input_box = (EditText) findViewById(R.id.captcha_input_box);
		tip.setText(String.format(getText(R.string.r_getcaptcha).toString(),
				phonenumber));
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
			finish();
			break;
		case R.id.captchaBut:
			captchaBut();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 */
	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject t) {
			// The popup is dismissed before the errorCode is examined, so every server reply
			// clears it whatever the code.
			PopupWindowUtil.disPopup(popupWindow);
			int code = t.getIntValue("errorCode");
			LogUtil.e(TAG + "code" + String.valueOf(code));
			switch (code) {
			case 0:
				// A resend that succeeds restarts the countdown, which hides the resend button
				// again for 60 seconds.
				counter();
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_phone_vuneffective,
						Toast.LENGTH_SHORT);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_phone_alregister,
						Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.show(context, R.string.re_verification_code_error,
						Toast.LENGTH_LONG);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				// Codes without their own case are looked up in RegisterErrorUtill. A result of -1
				// means no message exists, and then nothing is shown.
				int msg = RegisterErrorUtill.geterrormessage(code);
				if (msg != -1) {
					ToastUtil.show(context, msg, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			LogUtil.e(TAG + "failurecallback");
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};
	/**
	 * Asks the server to send a fresh code to phonenumber. If encoding the number throws, the
	 * method returns before any request is made or the popup is shown.
	 */
	private void captchaBut() {
		String encryptphone;
		try {
			encryptphone = AESNewutil.Encode2str(phonenumber, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// These are the same parameters the phone-number screen sends, so a resend from here
		// repeats the original request.
		RequestParams params = new RequestParams(HTTP.UTF_8);
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("language", "0");
		params.addQueryStringParameter("action", "0");
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("country", "86");
		params.addQueryStringParameter("phone", encryptphone);
		HttpRequest.getInstance().sendPostRequest(capthchaCallBack,
				get_captcha, params);
		// The progress popup is shown after the request has been handed to HttpRequest.
		popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 验证验证码
	 */
	BaseRequestCallBack<JSONObject> checkcapthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject t) {
			PopupWindowUtil.disPopup(popupWindow);
			int code = t.getIntValue("errorCode");
			LogUtil.e(TAG + "code" + String.valueOf(code));
			switch (code) {
			case 0:
				// On errorCode 0 the plain code and phone number are forwarded together with
				// action "0". This screen is not finished, so it stays on the back stack.
				Intent intent = new Intent();
				intent.setClass(context, ForgetPwdInputPwdActivity.class);
				intent.putExtra("verify", captcha);
				intent.putExtra("phonenumber", phonenumber);
				intent.putExtra("action", "0");
				startActivity(intent);
				break;
			case 1103:
				ToastUtil.show(context, R.string.register_phone_repeat,
						Toast.LENGTH_LONG);
				break;
			case 1102:
				ToastUtil.show(context, R.string.re_verification_code_error,
						Toast.LENGTH_LONG);
				break;
			case 1104:
				ToastUtil.show(context, R.string.register_phone_repeat,
						Toast.LENGTH_LONG);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;

			// Any other code is ignored here, so the user gets no message. The resend callback
			// above, by contrast, looks unlisted codes up in RegisterErrorUtill.
			default:
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			LogUtil.e(TAG + "failurecallback");
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};
	/**
	 * Input is trimmed first, so a code made only of spaces counts as empty and produces a toast
	 * instead of a request.
	 */
	private void nextclick() {
		captcha = captcha_input_box.getText().toString().trim();
		if (TextUtils.isEmpty(captcha)) {
			ToastUtil.show(this, R.string.blank_capture, Toast.LENGTH_SHORT);
		}
		 else {
			String encryptphone;
			String encryptverify;
			try {
				encryptphone = AESNewutil.Encode2str(phonenumber, 0);
				encryptverify = AESNewutil.Encode2str(captcha, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Unlike the resend request, this one has no language parameter and adds the encoded
			// captcha.
			RequestParams params = new RequestParams(HTTP.UTF_8);
			params.addQueryStringParameter("appId", Constant.APPID);
			params.addQueryStringParameter("action", "0");
			params.addQueryStringParameter("type", "1");
			params.addQueryStringParameter("country", "86");
			params.addQueryStringParameter("phone", encryptphone);
			params.addQueryStringParameter("captcha", encryptverify);
			HttpRequest.getInstance().sendPostRequest(checkcapthchaCallBack,
					get_validateCaptcha, params);
			popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides the base cleanup, removes this screen from AppManager and unregisters the SMS
		// observer added in initView.
		AppManager.getAppManager().finishActivity(this);
		getContentResolver().unregisterContentObserver(readSmsContent);
	}
	/**
	 * Switches between two views: countertext while time remains, and the resend button layout
	 * once the countdown ends.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			countertext.setVisibility(View.GONE);
			captchaButly.setVisibility(View.VISIBLE);
			// The button label changes to the "obtain again" text, so after the first countdown
			// the user is offered a resend.
			captchaBut.setEnabled(true);
			captchaBut.setBackgroundResource(R.drawable.register2);
			captchaBut.setText(R.string.againObtain);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			captchaButly.setVisibility(View.GONE);
			countertext.setVisibility(View.VISIBLE);
			// Integer division drops the fraction, so for example 45500 ms left shows "| 45"
			// followed by the r_surplus text.
			countertext.setText("| " + millisUntilFinished / 1000
					+ getString(R.string.r_surplus));
		}
	}

}
