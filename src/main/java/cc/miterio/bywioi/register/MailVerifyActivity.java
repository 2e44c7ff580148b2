/*
 * Shows the address passed in as "mailnum", starts a resend countdown at once, and lets the user
 * either request a new code or submit the typed one. Both requests encode their inputs with
 * AESNewutil, show the progress popup and post to a URL built from Constant. capthchaCallBack only
 * reports the outcome, while checkcapthchaCallBack, on errorCode 0, opens RegistrPassworldActivity
 * with the plain code, the address, action "1" and the bind data. The captcha field carries the
 * typed code from nextclick to that callback.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.CountDownTimerUtils;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class MailVerifyActivity extends Activity implements OnClickListener {
	// 标题栏（返回，标题，功能模块）
	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;
	// 加载页面
	private View progress_view;
	private PopupWindow popupWindow;

	private TextView next;
	// 验证码
	private TextView captchaBut;
	/**
	 * Passed together with captchaBut to CountDownTimerUtils; this class does nothing else with
	 * it.
	 */
	private View view;

	// 输入验证码
	private EditText captcha_input_box;

	private Context context;
	private String mailnum;
	// 邮箱提示字段
	private TextView mailtipa;
	// 获取验证码的URL
	private static final String get_captcha = Constant.NEWWEB + Constant.R_GETCAPTCHA;
	// 验证验证码的URL
	private static final String get_validateCaptcha = Constant.NEWWEB + Constant.R_VALIDATECAPTCHA;

	// 计时器
	private CountDownTimerUtils countDownTimerUtils;
	// 验证码的值
	private String captcha;

	private int bindtype;
	private ThirdBindinfo thirdbindinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity添加到list，完成一键结束Activity的功能
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.mailverifytel_layout);
		// A missing extra leaves mailnum null, and the string concatenation below would then show
		// the text "null" in the tip.
		mailnum = this.getIntent().getStringExtra("mailnum");

		context = this;
		initView();
		initpopwindow();
		// Must run after initView, which looks up mailtipa; the tip is the string resource
		// followed directly by the address.
		String mailtip = this.getString(R.string.mailtipastring) + mailnum;

		mailtipa.setText(mailtip);
		// Same rule as the previous screen: the default is 0, and thirdbindinfo is read only when
		// bindtype is 2.
		this.bindtype = this.getIntent().getIntExtra("bindtype", 0);
		if (this.bindtype == 2) {
			this.thirdbindinfo = (ThirdBindinfo) this.getIntent().getExtras().get("thirdbindinfo");

		}

	}

	private void initpopwindow() {
		progress_view = LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
		popupWindow = new PopupWindow(progress_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, context);

	}

	private void initView() {
		// 邮箱提示字段
		mailtipa = (TextView) findViewById(R.id.mailtipa);

		// 返回
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		// 自定义标题栏中间内容
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.enter_captcha);

		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);

		// 下一步
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		// 验证码
		captchaBut = (TextView) findViewById(R.id.captchaBut);
		captchaBut.setOnClickListener(this);
		view = findViewById(R.id.view);
		// 输入验证码
		captcha_input_box = (EditText) findViewById(R.id.captcha_input_box);

		// 计时器
		countDownTimerUtils = new CountDownTimerUtils(context, captchaBut, view, 60000, 1000);
		// 计时器开始
		countDownTimerUtils.start();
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
			// 计时器重新开始
			countDownTimerUtils.start();
			captchaBut();
			break;
		default:
			break;
		}
	}

	// 验证码
	private void captchaBut() {
		String encryptmailnum = null;
		try {
			encryptmailnum = AESNewutil.Encode2str(mailnum, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("language", "0");
		params.addQueryStringParameter("action", "1");
		// type "0" is used here and in the validation request, unlike the "1" sent from
		// MailRetrievePasswordActivity.
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("country", "86");
		params.addQueryStringParameter("mail", encryptmailnum);
		HttpRequest.getInstance().sendPostRequest(capthchaCallBack, get_captcha, params);
	}

	// 下一步
	private void nextclick() {
		captcha = captcha_input_box.getText().toString().trim();
		// 判断验证码不为空
		if (TextUtils.isEmpty(captcha)) {
			ToastUtil.show(this, R.string.error, Toast.LENGTH_SHORT);
		} else {
			String encryptmailnum = null;
			String encryptverify = null;
			try {
				encryptmailnum = AESNewutil.Encode2str(mailnum, 0);
				// Both values are encoded in one try block; if either throws, the method returns
				// and neither is sent.
				encryptverify = AESNewutil.Encode2str(captcha, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			params.addQueryStringParameter("action", "1");
			params.addQueryStringParameter("type", "0");
			params.addQueryStringParameter("country", "86");

			params.addQueryStringParameter("mail", encryptmailnum);
			params.addQueryStringParameter("captcha", encryptverify);

			// Only the URL and the added captcha parameter set this apart from the resend request;
			// the reply is handled by checkcapthchaCallBack.
			HttpRequest.getInstance().sendPostRequest(checkcapthchaCallBack, get_validateCaptcha, params);
		}
	}

	// 获取验证码
	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			PopupWindowUtil.disPopup(popupWindow);
			// errorCode 0 only confirms that a new code was sent, so the user stays here to enter
			// it; the error cases mirror checkcapthchaCallBack.
			switch (jsonObject.getIntValue("errorCode")) {
			case 0:
				ToastUtil.show(context, R.string.getSuc, Toast.LENGTH_LONG);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_mail_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1102:
				ToastUtil.show(context, R.string.re_verification_code_error, Toast.LENGTH_LONG);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_mail_alregister, Toast.LENGTH_LONG);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				int result = RegisterErrorUtill.geterrormessage(jsonObject.getIntValue("errorCode"));
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;

			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};

	// 验证验证码
	BaseRequestCallBack<JSONObject> checkcapthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			PopupWindowUtil.disPopup(popupWindow);
			switch (jsonObject.getIntValue("errorCode")) {
			case 0:
				ToastUtil.show(context, R.string.getSuc, Toast.LENGTH_LONG);
				// This success path is the only one that leaves the screen; the next screen
				// receives the plain captcha and address, not the encoded values sent to the
				// server.
				Intent intent = new Intent(MailVerifyActivity.this, RegistrPassworldActivity.class);
				// 验证码
				intent.putExtra("verify", captcha);
				// 邮箱
				intent.putExtra("mailnum", mailnum);
				// action is passed as the String "1", the same value sent as the query parameter
				// in both requests.
				intent.putExtra("action", "1");
				intent.putExtra("bindtype", bindtype);
				// Same rule as onCreate: the bundle is added only for bindtype 2.
				if (bindtype == 2) {
					Bundle registerbundle = new Bundle();
					registerbundle.putSerializable("thirdbindinfo", thirdbindinfo);
					intent.putExtras(registerbundle);
				}

				startActivity(intent);

				break;
			case 1101:
				ToastUtil.show(context, R.string.re_mail_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1102:
				ToastUtil.show(context, R.string.re_verification_code_error, Toast.LENGTH_LONG);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_mail_alregister, Toast.LENGTH_LONG);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				// Codes without a case are looked up with RegisterErrorUtill.geterrormessage; a -1
				// result means no toast.
				int result = RegisterErrorUtill.geterrormessage(jsonObject.getIntValue("errorCode"));
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}

		}

		@Override
		public void failureCallBack(String result) {
			// Failure shows the server-busy toast and closes the popup, leaving the screen ready
			// for another try.
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
