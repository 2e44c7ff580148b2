/*
 * Starts e-mail registration: it reads an address, checks it, encrypts it and asks the server to
 * send a verification code to it. During the request a full-screen progress popup is shown, and
 * both callbacks close it. On success MailVerifyActivity is started with the plain address and
 * bindtype. When bindtype is 2, the ThirdBindinfo received in the starting Intent is passed along
 * as well.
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
import android.view.ViewGroup;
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
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class MailRegisterActivity extends Activity implements View.OnClickListener {

	private ImageView title_back, title_more;
	private TextView title_content, next;
	private Context context;
	private EditText entermail;
	private String mailnum;
	/**
	 * Endpoint that sends the verification code.
	 */
	private static final String get_captcha = Constant.NEWWEB
			+ Constant.R_GETCAPTCHA;
	private PopupWindow popupWindow;
	private View progress_view;
	/**
	 * Read from the Intent with a default of 0; only the value 2 changes behaviour, by carrying
	 * thirdbindinfo through to the next screen.
	 */
	private int bindtype;
	private ThirdBindinfo thirdbindinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.mailregister_layout);
		context = this;
		bindtype=getIntent().getIntExtra("bindtype", 0);
		if(bindtype==2){
			thirdbindinfo=(ThirdBindinfo) this.getIntent().getExtras().get("thirdbindinfo");
		}
		initView();
		initpopwindow();
	}

	/**
	 * The popup covers the whole screen while the request is pending; it is built once here and
	 * reused for each click.
	 */
	private void initpopwindow() {
		progress_view = LayoutInflater.from(this).inflate(
				R.layout.progress_popup, null);
		popupWindow = new PopupWindow(progress_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, this.context);
	}

	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.mail_register);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		entermail = (EditText) findViewById(R.id.entermail);
	}

	private void nextclick() {
		// Stored in a field so that the success callback can pass the plain, unencrypted address
		// to the next activity.
		mailnum = entermail.getText().toString().trim();
		if (TextUtils.isEmpty(mailnum)) {
			ToastUtil.showToast(this, R.string.blank_email);
		} else {
			int addNameLen;
			try {
				addNameLen = mailnum.getBytes("GBK").length;
			} catch (Exception e) {
				addNameLen = mailnum.getBytes().length;
			}
			// Addresses over 20 bytes are rejected before the format check runs.
			if (addNameLen > 20) {
				ToastUtil.showToast(context, R.string.email_long_error);
			} else {
				Boolean checkmailnum = StringUtil.checkEmailOK(mailnum);
				if (!checkmailnum) {
					ToastUtil.showToast(context, R.string.email_error);
				} else {
					String encryptmailnum = null;
					try {
						// If encryption fails, the click ends here with no popup and no request,
						// and the user is given no message.
						encryptmailnum = AESNewutil.Encode2str(mailnum, 0);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Shown before sending, so that either callback can close it.
					popupWindow.showAtLocation(progress_view,
							Gravity.CENTER, 0, 0);
					RequestParams params = new RequestParams("UTF-8");
					params.addQueryStringParameter("appId", Constant.APPID);
					// These query values are the same for every request; only "mail" changes, and
					// it carries the encrypted address.
					params.addQueryStringParameter("language", "0");
					params.addQueryStringParameter("action", "1");
					params.addQueryStringParameter("type", "0");
					params.addQueryStringParameter("country", "86");
					params.addQueryStringParameter("mail", encryptmailnum);
					HttpRequest.getInstance().sendPostRequest(
							capthchaCallBack, get_captcha, params);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.next:
			nextclick();
			break;

		}

	}

	/**
	 * The result codes here differ from those in the avatar upload flow: 1101, 1102 and 1103 show
	 * messages about the address or the verification code. 1122 and 1123 open the shared error
	 * popup.
	 */
	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			// Closed first, so the popup goes away whatever code comes back.
			PopupWindowUtil.disPopup(popupWindow);
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:
				ToastUtil.show(context, R.string.getSuc, Toast.LENGTH_LONG);
				Intent intent = new Intent(MailRegisterActivity.this,
						MailVerifyActivity.class);
				intent.putExtra("mailnum", mailnum);
				// Added only when bindtype is 2, matching the condition under which onCreate read
				// thirdbindinfo.
				if(bindtype==2){
					Bundle registerbundle = new Bundle();
					registerbundle.putSerializable("thirdbindinfo", thirdbindinfo);
					intent.putExtras(registerbundle);
				}
				intent.putExtra("bindtype", bindtype);
				startActivity(intent);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_mail_vuneffective,
						Toast.LENGTH_SHORT);
				break;
			case 1102:
				ToastUtil.show(context, R.string.re_verification_code_error,
						Toast.LENGTH_LONG);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_mail_alregister,
						Toast.LENGTH_LONG);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes the activity out of AppManager, pairing with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
