/*
 * First step of password recovery: it reads a phone number, checks it, and asks the server to send
 * a code to it. Input is rejected if it is blank after trimming or if StringUtil.isNumber refuses
 * it. Otherwise the number is encoded and posted to the code endpoint while a full-screen progress
 * popup is shown. On errorCode 0 the callback opens ForgetPwdInputCaptureActivity with the number;
 * other codes become toasts or RegisterErrorUtill popups. The screen is added to AppManager in
 * initView and removed from it in onDestroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import org.apache.http.protocol.HTTP;
import org.xutils.common.util.LogUtil;

public class ForgetPwdInputPhoneNumActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	private TextView title_content, next;
	private ImageView title_back, title_more;
	private EditText enterphonenumber;
	/**
	 * phoneNum is set when Next is tapped and set again from the input box when the response
	 * arrives. The number forwarded is whatever the box holds at that later moment.
	 */
	private String TAG = "TelRegisterActivity", phoneNum;
	private static final String get_captcha = Constant.NEWWEB
			+ Constant.R_GETCAPTCHA;
	private Context context;

	private View progress_view;
	private PopupWindow popupWindow;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		findView();
		progress_view = LayoutInflater.from(this).inflate(
				R.layout.progress_popup, null);
		// The popup fills the screen, matching the progress popup used on the code-entry screen.
		popupWindow = new PopupWindow(progress_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, context);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.telretrievepass_layout;
	}

	private void findView() {
		enterphonenumber = (EditText) findViewById(R.id.enterphonenumber);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.enter_telephone);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	/**
	 * Checks run in order: empty, then numeric, then encoding. Each failure stops the method
	 * before any popup or request, and an encoding exception returns silently after printing its
	 * stack trace.
	 */
	private void nextclick() {
		phoneNum = enterphonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(this, R.string.blank_phoneNum);
		} else {
			Boolean checkPhoneNum = StringUtil.isNumber(phoneNum);
			if (!checkPhoneNum) {
				ToastUtil.showToast(context, R.string.error_phoneNum);
			} else {
				String encryptphone = null;
				try {
					encryptphone = AESNewutil.Encode2str(phoneNum, 0);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The popup is shown before the request is sent, and both callbacks dismiss it.
				popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
				RequestParams params = new RequestParams(HTTP.UTF_8);
				// The code-entry screen sends these same parameter values for its resend,
				// including action "0", type "1" and country "86".
				params.addQueryStringParameter("appId", Constant.APPID);
				params.addQueryStringParameter("language", "0");
				params.addQueryStringParameter("action", "0");
				params.addQueryStringParameter("type", "1");
				params.addQueryStringParameter("country", "86");
				params.addQueryStringParameter("phone", encryptphone);
				HttpRequest.getInstance().sendPostRequest(capthchaCallBack,
						get_captcha, params);
			}
		}
	}

	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject t) {
			// The popup is dismissed before the errorCode is checked, so it is cleared on every
			// reply.
			PopupWindowUtil.disPopup(popupWindow);
			int code = t.getIntValue("errorCode");
			LogUtil.e(TAG + "code" + String.valueOf(code));
			switch (code) {
			case 0:
				// After a success toast, the next screen is started; it begins its 60-second
				// countdown straight away. This screen stays open beneath it.
				ToastUtil.show(context, R.string.getSuc, Toast.LENGTH_LONG);
				phoneNum=enterphonenumber.getText().toString().trim();
				Intent intent = new Intent(ForgetPwdInputPhoneNumActivity.this,
						ForgetPwdInputCaptureActivity.class);
				intent.putExtra("phonenumber", phoneNum);
				startActivity(intent);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_phone_vuneffective,
						Toast.LENGTH_SHORT);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_phone_alregister,
						Toast.LENGTH_SHORT);
				break;
			case 1102:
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
				// Codes without their own case fall back to RegisterErrorUtill's lookup, and a
				// result of -1 suppresses any message.
				int msg = RegisterErrorUtill.geterrormessage(code);
				if (msg != -1) {
					ToastUtil.show(context, msg, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A network or transport failure produces a "server busy" toast and clears the popup,
			// leaving the user on this screen to retry.
			LogUtil.e(TAG + "failurecallback");
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.next:
			nextclick();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the AppManager list it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
