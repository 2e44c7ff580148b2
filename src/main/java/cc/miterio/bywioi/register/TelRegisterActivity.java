/*
 * Collects a phone number for registration, checks that it is non-empty and numeric, encodes it
 * with AESNewutil and posts a captcha request with type 0. A full-screen progress popup stays up
 * while the request is in flight, and both callbacks dismiss it. On errorCode 0 the screen opens
 * TelVerifyActivity with the number; other codes show a toast or a RegisterErrorUtill popup. The
 * bindtype extra, and for bindtype 2 the ThirdBindinfo extra, are read in onCreate and passed on
 * to whichever screen opens next, including mail registration.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.xutils.common.util.LogUtil;

/**
 * 手机注册界面
 */
public class TelRegisterActivity extends Activity implements View.OnClickListener{
	private TextView title_content;// 设置标题栏内容文字
	private ImageView title_back;
	private EditText enterphonenumber;// 手机号
	private LinearLayout changemail;// 切换到邮箱注册
	private ImageView title_more;// 设置标题栏右侧更多图标
	private TextView next;// 注册下一步
	private String TAG="TelRegisterActivity";
	private Context context;
	private PopupWindow popupWindow;
	private View progress_view;
	private String phoneNum;
	/**
	 * Captcha endpoint, built once from the two Constant parts and used as the URL in nextclick.
	 */
	private static final String get_captcha = Constant.NEWWEB
			+ Constant.R_GETCAPTCHA;
	/**
	 * Stays null unless bindtype is 2, so it must only be forwarded under that check.
	 */
	private ThirdBindinfo thirdbindinfo;
	private int bindtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with AppManager here and removed in onDestroy; the two calls must stay
		// paired.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.telregister_layout);
		context=this;
		// Defaults to 0 when the launching intent has no bindtype; the next step and the mail
		// switch both forward this value.
		bindtype=getIntent().getIntExtra("bindtype", 0);
		if (bindtype==2) {
			thirdbindinfo= (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
		}
		initView();
		progress_view = LayoutInflater.from(this).inflate(
				R.layout.progress_popup, null);
		// Created once with -1 (MATCH_PARENT) for width and height so it covers the screen, then
		// reused for every request.
		popupWindow = new PopupWindow(progress_view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context);
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		changemail = (LinearLayout) findViewById(R.id.changemail);
		changemail.setOnClickListener(this);
		enterphonenumber = (EditText) findViewById(R.id.enterphonenumber);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.telephone_register);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		next=(TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
	}
 
	
	/**
	 * 下一步按钮对应事件
	 */
	private void nextclick() {
		// Trimmed, so input like " 138 " is checked and sent as "138", and whitespace-only input
		// counts as empty.
		phoneNum = enterphonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(this, R.string.blank_phoneNum);
		} else {
			// Checks run in order, empty and then numeric; each failure shows its own toast and
			// sends nothing.
			Boolean checkPhoneNum = StringUtil.isNumber(phoneNum);
			if (!checkPhoneNum) {
				ToastUtil.showToast(context, R.string.error_phoneNum);
			} else {
				String encryptphone;
				try {
					encryptphone = AESNewutil.Encode2str(phoneNum, 0);
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here happens before the popup is shown, so a failed encoding
					// leaves no spinner on screen and sends no request.
					return;
				}
				popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
				// Every parameter is fixed except phone, which carries the encoded number rather
				// than the plain text; type 0 is what sets this request apart from the retrieval
				// screen's type 1.
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				params.addQueryStringParameter("language", "0");
				params.addQueryStringParameter("action", "0");
				params.addQueryStringParameter("type", "0");
				params.addQueryStringParameter("country", "86");
				params.addQueryStringParameter("phone", encryptphone);
				// Asynchronous; the reply arrives later in capthchaCallBack.
				HttpRequest.getInstance().sendPostRequest(capthchaCallBack,
						get_captcha, params);
			}
		}
	}

	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			// Dismissed before the switch so the popup is gone whichever code comes back.
			PopupWindowUtil.disPopup(popupWindow);
			int code = jsonObject.getIntValue("errorCode");

			LogUtil.e(TAG + "code" + String.valueOf(code));
			switch (code) {
			case 0:
				ToastUtil.show(context, R.string.getSuc, 1);
				phoneNum = enterphonenumber.getText().toString().trim();
				Intent intent = new Intent(TelRegisterActivity.this,
						TelVerifyActivity.class);
				// Extras go out in the same shape this screen received them: thirdbindinfo only
				// for bindtype 2, and bindtype always.
				if (bindtype==2) {
					Bundle registerbundle = new Bundle();
					registerbundle.putSerializable("thirdbindinfo", thirdbindinfo);
					intent.putExtras(registerbundle);
				}
				intent.putExtra("bindtype", bindtype);
				intent.putExtra("phonenumber", phoneNum);
				TelRegisterActivity.this.startActivity(intent);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_phone_vuneffective, 0);
				break;
			case 1102:
				ToastUtil.show(context,R.string.re_verification_code_error, 1);
				break;
			case 1103:
				ToastUtil.show(context,R.string.re_phone_alregister, 0);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
				
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
				
			default:
				// Codes not listed above are looked up in RegisterErrorUtill; a result of -1 means
				// there is no message, and nothing is shown.
				int result = RegisterErrorUtill.geterrormessage(code);
				if(result!=-1){
					ToastUtil.show(context, result, 0);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			LogUtil.e(TAG + "failurecallback");
			// Network or server failure gets one generic message, and the popup is dismissed so
			// the user can try again.
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.next:
			nextclick();
			break;
		case R.id.changemail:
			// Forwards the same bind context so a third-party bind continues on the mail screen;
			// finish is not called, so this screen stays on the back stack.
			Intent mailintent=new Intent(this,MailRegisterActivity.class);
			if (bindtype==2) {
				Bundle registerbundle = new Bundle();
				registerbundle.putSerializable("thirdbindinfo", thirdbindinfo);
				mailintent.putExtras(registerbundle);
			}
			mailintent.putExtra("bindtype", bindtype);
			startActivity(mailintent);
			break;
		default:
			break;
		}
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
}
