/*
 * Collects an email address, checks that it is not empty and that StringUtil accepts its format,
 * encodes it with AESNewutil and posts it to the captcha URL. The reply's errorCode then decides
 * between a toast, an error popup, or moving on to MailVerifySetpassActivity. The mailnum field
 * links the click handler to capthchaCallBack, which forwards the plain address, while bindtype
 * and thirdbindinfo pass straight through from the launching intent. The progress popup is shown
 * just before the request and is dismissed first in both callbacks.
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
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class MailRetrievePasswordActivity extends Activity implements OnClickListener {

	// 标题栏（返回，标题，功能模块）
	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;

	// 加载页面
	private View progress_view;
	private PopupWindow popupWindow;
	// 获取邮箱
	private EditText entermail;
	// 下一步
	private TextView next;

	private Context context;
	private String mailnum;

	// 获取验证码的URL
	private static final String get_captcha = Constant.NEWWEB + Constant.R_GETCAPTCHA;

	/**
	 * Read from the "bindtype" extra, with 0 as the default when it is absent; only the value 2
	 * makes this screen read and forward thirdbindinfo, which otherwise stays null.
	 */
	private int bindtype;
	private ThirdBindinfo thirdbindinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity添加到list，完成一键结束Activity的功能
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.mailregister_layout);

		// context must be set before initpopwindow, which hands it to PopupWindowUtil.initPopup,
		// and before any callback toasts with it.
		context = this;
		this.bindtype = this.getIntent().getIntExtra("bindtype", 0);
		if (this.bindtype == 2) {
			// getExtras() is reached only when bindtype is 2, so a caller passing bindtype 2 must
			// also put a "thirdbindinfo" entry into the extras.
			this.thirdbindinfo = (ThirdBindinfo) this.getIntent().getExtras().get("thirdbindinfo");

		}
		initView();
		initpopwindow();
	}

	private void initpopwindow() {
		// 初始化提示弹出框
		progress_view = LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
		popupWindow = new PopupWindow(progress_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		PopupWindowUtil.initPopup(popupWindow, context);
	}

	private void initView() {
		// 返回
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		// 自定义标题栏中间内容
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.enter_mail);

		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);

		// 下一步
		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
		// 获取邮箱
		entermail = (EditText) findViewById(R.id.entermail);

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
		default:
			break;
		}
	}

	private void nextclick() {
		// 邮箱
		this.mailnum = entermail.getText().toString().trim();

		if (TextUtils.isEmpty(mailnum)) {
			ToastUtil.showToast(this, R.string.blank_email);
		} else {
			Boolean checkmailnum = StringUtil.checkEmailOK(mailnum);
			if (!checkmailnum) {
				ToastUtil.showToast(context, R.string.email_error);
			} else {
				String encryptmailnum = null;
				try {
					// Encoding runs before the popup is shown, so if it throws the method returns
					// with nothing sent and no popup left open.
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
				// This screen sends type "1", while the resend in MailVerifyActivity sends "0"
				// with otherwise matching query values.
				params.addQueryStringParameter("type", "1");
				params.addQueryStringParameter("country", "86");
				params.addQueryStringParameter("mail", encryptmailnum);
				HttpRequest.getInstance().sendPostRequest(capthchaCallBack, get_captcha, params);
			}
		}
	}

	// 获取验证码
	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			PopupWindowUtil.disPopup(popupWindow);
			// errorCode 0 is the only case that leaves this screen; codes without a case are
			// looked up with RegisterErrorUtill.geterrormessage, and a -1 result shows nothing.
			switch (jsonObject.getIntValue("errorCode")) {
			case 0:
				ToastUtil.show(context, R.string.getSuc, Toast.LENGTH_LONG);
				Intent intent = new Intent(MailRetrievePasswordActivity.this, MailVerifySetpassActivity.class);
				// bindtype is forwarded on every success, but the thirdbindinfo bundle is added
				// only for bindtype 2, matching how onCreate reads it.
				intent.putExtra("bindtype", bindtype);
				if (bindtype == 2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("thirdbindinfo", thirdbindinfo);
					intent.putExtras(bundle);
				}
				intent.putExtra("mailnum", mailnum);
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
				int result = RegisterErrorUtill.geterrormessage(jsonObject.getIntValue("errorCode"));
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			// Every failure shows the same server-busy toast, whatever the result string holds.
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
