/*
 * Starts password retrieval by phone, following the same flow as phone registration but with type
 * 1 in the captcha request. The number is checked for emptiness and digits, then encoded with
 * AESNewutil and posted to the captcha endpoint while a full-screen progress popup is shown. On
 * errorCode 0 it opens TelVerifySetPasswordActivity with the number and the bindtype, plus
 * ThirdBindinfo when bindtype is 2. Other codes map to toasts or RegisterErrorUtill popups, and
 * either callback dismisses the popup.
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
 * 手机号找回密码界面
 */
public class TelRetrievePassActivity extends Activity implements View.OnClickListener {
	private TextView title_content;// 设置标题栏内容文字
	private ImageView title_back;
	private EditText enterphonenumber;// 手机号

	private ImageView title_more;// 设置标题栏右侧更多图标
	private TextView next;// 下一步
	private String TAG = "TelRegisterActivity";
	private Context context;
	private PopupWindow popupWindow;
	private View progress_view;
	private String phoneNum;
	private static final String get_captcha = Constant.NEWWEB
			+ Constant.R_GETCAPTCHA;

	private ThirdBindinfo thirdbindinfo;
	/**
	 * Read from the intent in onCreate, defaulting to 0; only 2 causes thirdbindinfo to be read
	 * and forwarded.
	 */
	private int bindtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with finishActivity in onDestroy so AppManager's list does not keep this screen
		// after it is gone.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.telretrievepass_layout);
		context = this;
		initView();
		// Read after initView, which is harmless because initView only wires views and listeners
		// and never uses bindtype.
		bindtype = getIntent().getIntExtra("bindtype", 0);
		if (bindtype == 2) {
			thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get(
					"thirdbindinfo");
		}
		progress_view = LayoutInflater.from(this).inflate(
				R.layout.progress_popup, null);
		// -1 for both sizes (MATCH_PARENT) gives a full-screen overlay that is built once and
		// reused.
		popupWindow = new PopupWindow(progress_view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context);
	}

	private void initView() {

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
	 * 下一步按钮对应事件
	 */
	private void nextclick() {
		// Trimmed input is validated, so " 139 " becomes "139" and spaces alone trigger the
		// blank-number toast.
		phoneNum = enterphonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(this, R.string.blank_phoneNum);
		} else {
			Boolean checkPhoneNum = StringUtil.isNumber(phoneNum);
			if (!checkPhoneNum) {
				ToastUtil.showToast(context, R.string.error_phoneNum);
			} else {
				String encryptphone;
				try {
					encryptphone = AESNewutil.Encode2str(phoneNum, 0);
				} catch (Exception e) {
					e.printStackTrace();
					// Returning before showAtLocation means an encoding failure never leaves the
					// popup up and sends no request.
					return;
				}
				popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
				RequestParams params = new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				params.addQueryStringParameter("language", "0");
				params.addQueryStringParameter("action", "0");
				// Type 1 is the only parameter that differs from the registration screen's captcha
				// request; phone holds the encoded number.
				params.addQueryStringParameter("type", "1");
				params.addQueryStringParameter("country", "86");
				params.addQueryStringParameter("phone", encryptphone);
				// The call returns at once; capthchaCallBack handles the reply.
				HttpRequest.getInstance().sendPostRequest(capthchaCallBack,
						get_captcha, params);
			}
		}
	}

	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			// Dismissed first so each branch of the switch leaves the popup hidden.
			PopupWindowUtil.disPopup(popupWindow);
			int code = jsonObject.getIntValue("errorCode");

			LogUtil.e(TAG + "code" + String.valueOf(code));
			switch (code) {
			case 0:
				ToastUtil.show(context, R.string.getSuc, 1);
				phoneNum = enterphonenumber.getText().toString().trim();
				Intent intent = new Intent(TelRetrievePassActivity.this,
						TelVerifySetPasswordActivity.class);
				// Key order does not matter here: putExtras merges the bundle's thirdbindinfo with
				// the bindtype already set.
				intent.putExtra("bindtype", bindtype);
				if (bindtype == 2) {
					Bundle registerbundle = new Bundle();
					registerbundle.putSerializable("thirdbindinfo",
							thirdbindinfo);
					intent.putExtras(registerbundle);
				}
				intent.putExtra("phonenumber", phoneNum);
				TelRetrievePassActivity.this.startActivity(intent);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_phone_vuneffective, 0);
				break;
			case 1102:
				ToastUtil.show(context, R.string.re_verification_code_error, 1);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_phone_alregister, 0);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;

			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;

			default:
				// Unlisted codes go to RegisterErrorUtill, and -1 means no message is shown.
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, 0);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			LogUtil.e(TAG + "failurecallback");
			// Any request failure gets the same server-busy toast, and dismissing the popup lets
			// the user press next again.
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};

	@Override
	public void onClick(View arg0) {
		// Only back and next are wired in initView, so no other ids reach this switch.
		switch (arg0.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.next:
			nextclick();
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
