/*
 * Lets the user set a new password after a verification step, then updates the server and the
 * local copy. onCreate reads the code, the `action` flag and either a phone number or a mail
 * address from the launching Intent. onclickNext checks the two inputs, encodes the identifier,
 * password and code with AESNewutil, posts them and shows a progress popup. infoCallBack dismisses
 * the popup and branches on errorCode. On success it calls modifyLocal and moves to
 * RetrievePassOkActivity, forwarding the same fields.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ResetpwdActivity extends Activity{
	private String phonenumber = "";//用户原有的电话号码
	private String verify ="" ;//验证码
	/**
	 * "0" selects the phone path and "1" the mail path. Any other value leaves both phonenumber
	 * and mail unset, so no identifier is sent.
	 */
	private String action = "";
	@ViewInject(R.id.title_back)
	private ImageView title_back;
	@ViewInject(R.id.title_content)
	private TextView title_content;
	@ViewInject(R.id.title_more)
	private ImageView title_more;
	@ViewInject(R.id.input_new_pwd)
	private EditText input_new_pwd;
	@ViewInject(R.id.input_new_pwd_again)
	private EditText input_new_pwd_again;
	@ViewInject(R.id.confirm_safety)
	private TextView confirm_safety;
	private Context context;
	private String mail = "";//邮箱地址

	private String password = "";
	private String password_again = "";
	private UserDao userDao;
	private String FILE_NAME = Constant.FILE_NAME;// 共享文件名称
	private SharedPreferences sharedPreferences;// 声明一个SharedPreferences储存信息
	private Intent intent;
	private CheckBox showPwd_cb_again;
	private PopupWindow popupWindow;
	private View progress_view;
	private int bindtype;
	private ThirdBindinfo thirdbindinfo;
	/**
	 * The reset request is always posted to this address, built from two constants.
	 */
	private static final String captcha_change = Constant.NEWWEB + Constant.R_RECOVER_PHONE_CAPTCHA;
	@ViewInject(R.id.resetPwdtitle)
	private ViewGroup resetPwdtitle;
	private int phonewidth;
	private int phoneheight;
	private int pwdIconSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpasswordtel_layout);
		// 保存导航的Activity
		AppManager.getAppManager().addActivity(this);
		context = this;
		userDao = new UserDao(context);
		// Fields marked @ViewInject stay null until this call, and the @OnClick handler is not
		// bound before it. The views must not be touched earlier.
		ViewUtils.inject(this);

		// modifyLocal reads this store to tell whether the reset account is the one currently
		// remembered.
		sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		PhoneUtil.setLinearLayoutTitleHeight(this, resetPwdtitle, 96, -1);
		intent = getIntent();
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResetpwdActivity.this.finish();

			}
		});
		// 获取手机分辨率
		phonewidth = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		title_content.setText(R.string.retrieve_password);
		title_more.setVisibility(View.INVISIBLE);
		initpopwindow();
		showPwd_cb_again = (CheckBox) findViewById(R.id.show_password_again);
		// The icon size scales with screen width. A 1080-wide screen gives 90 px, and a 720-wide
		// screen gives 720*90/1080 = 60 px.
		pwdIconSize = phonewidth * 90 / 1080;
		Drawable showPwdDrawable = getResources().getDrawable(R.drawable.newshow_pwd_selector);
		showPwdDrawable.setBounds(0, 0, pwdIconSize, pwdIconSize);
		// bindtype defaults to 0. Only the value 2 carries a ThirdBindinfo, which the success
		// callback passes on unchanged.
		bindtype = getIntent().getIntExtra("bindtype", 0);
		if (bindtype == 2) {
			thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get("thirdbindinfo");
		}
		// One checkbox shows or hides both password fields together.
		showPwd_cb_again.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					input_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					input_new_pwd_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					input_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					input_new_pwd_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation resets the cursor, so the focused field gets its
				// cursor moved back to the end. The length is trimmed, so for "abc  " it lands at
				// 3, before the trailing spaces.
				if (input_new_pwd.isFocused()) {
					Editable etable = input_new_pwd.getText();
					Selection.setSelection(etable, etable.toString().trim().length());
				}
				if (input_new_pwd_again.isFocused()) {
					Editable etable = input_new_pwd_again.getText();
					Selection.setSelection(etable, etable.toString().trim().length());
				}

			}
		});
		verify = getIntent().getStringExtra("verify");// 获取验证码
		action = getIntent().getStringExtra("action");// 获取action

		// Only the matching identifier is read, so the other one keeps its initial empty value.
		if (action.equals("0")) {
			phonenumber = getIntent().getStringExtra("phonenumber");// 获取手机号码
		} else if (action.equals("1")) {
			mail = getIntent().getStringExtra("mailnum");// 获取邮箱号码
		}
	}

	// 进度条
	private void initpopwindow() {
		progress_view = LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
		// The two -1 values are MATCH_PARENT, so the progress overlay covers the whole window.
		popupWindow = new PopupWindow(progress_view, -1, -1);
		PopupWindowUtil.initPopup(popupWindow, context);
	}

	@OnClick(R.id.confirm_safety)
	public void onclickNext(View view) {
		// Input is trimmed, so a field of only spaces counts as empty. Inner spaces are kept.
		password = input_new_pwd.getText().toString().trim();
		password_again = input_new_pwd_again.getText().toString().trim();
		// Checks run in order (first empty, second empty, mismatch), and only the first failure is
		// shown.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(context, R.string.firstPwdNull);
		} else if (TextUtils.isEmpty(password_again)) {
			ToastUtil.showToast(context, R.string.null_again_pwd);
		} else if (!password.equals(password_again)) {
			ToastUtil.showToast(context, R.string.not_equal_pwd);
		} else {
			String pwd = "";
			String encryptpassword = "";
			String encrycode = "";
			// The fields travel as query-string parameters even though the request is a POST.
			RequestParams entity = new RequestParams("UTF-8");
			entity.addQueryStringParameter("appId", Constant.APPID);
			if (action.equals("0")) {
				// If encoding fails, the method returns before any request is sent or popup shown,
				// and the user sees nothing.
				try {
					pwd = AESNewutil.Encode2str(phonenumber, 0);
					encryptpassword = AESNewutil.Encode2str(password, 0);
					encrycode = AESNewutil.Encode2str(verify, 0);
				} catch (Exception e) {
					e.printStackTrace();
					return;

				}
				entity.addQueryStringParameter("phone", pwd);
			} else if (action.equals("1")) {

				try {
					pwd = AESNewutil.Encode2str(mail, 0);
					encryptpassword = AESNewutil.Encode2str(password, 0);
					encrycode = AESNewutil.Encode2str(verify, 0);
				} catch (Exception e) {
					e.printStackTrace();
					return;

				}
				entity.addQueryStringParameter("mail", pwd);
			}
			// The code and password are added on both paths, after the path-specific identifier.
			entity.addQueryStringParameter("captcha", encrycode);
			entity.addQueryStringParameter("password", encryptpassword);
			HttpRequest.getInstance().sendPostRequest(infoCallBack, captcha_change, entity);
			// The popup opens after dispatch. Both callbacks close it, so the overlay is always
			// removed once a response or failure arrives.
			popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
		}
	}

	BaseRequestCallBack<JSONObject> infoCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		public void successCallBack(JSONObject jsonObject) {
			PopupWindowUtil.disPopup(popupWindow);
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:
				// The local store is updated before the next screen opens, so that screen and any
				// later login see the new password.
				modifyLocal();
				ToastUtil.show(context, R.string.success_pwd_revise, 1);
				Intent intent = new Intent(ResetpwdActivity.this, RetrievePassOkActivity.class);
				intent.putExtra("bindtype", bindtype);
				if (bindtype == 2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("thirdbindinfo", thirdbindinfo);
					intent.putExtras(bundle);
				}
				if (action.equals("0")) {
					intent.putExtra("action", action);
					intent.putExtra("phonenumber", phonenumber);
				} else if (action.equals("1")) {
					intent.putExtra("action", action);
					intent.putExtra("mail", mail);
				}
				// The new password is forwarded in plain form, not encoded.
				intent.putExtra("password", password);
				startActivity(intent);

				break;
			// These codes map straight to fixed toasts or error popups, and the user stays on this
			// screen to retry.
			case 1101:
				ToastUtil.show(context, R.string.re_vuneffective, 0);
				break;

			case 1103:
				ToastUtil.show(context, R.string.re_alregister, 0);
				break;
			case 1122:
				// 1122 and 1123 both open RegisterErrorUtill's popup, with variants 1 and 2
				// respectively.
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				// Unknown codes are looked up. A result of -1 means no message exists, so nothing
				// is shown.
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, 0);
				}
				break;
			}
		}

		// A transport failure only shows a busy message and clears the overlay; no local data
		// changes.
		public void failureCallBack(String r) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束导航的Activity
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Finds the local user by the phone or mail used for the reset and re-encodes the password
	 * with AESutil, which differs from the request's AESNewutil. It then stores the result on that
	 * user's row. If that user's u_id is the one saved in preferences, the saved password is
	 * replaced too, so both stores agree. With no matching user nothing changes. Exceptions are
	 * printed and swallowed, so the success flow continues.
	 */
	private void modifyLocal() {
		if (action.equals("0")) {
			try {
				User user = userDao.selectbyLoginNme(phonenumber);
				if (user != null) {
					String encryptPwd = AESutil.Encode2str(password, "");
					userDao.updatepasswordByU_id(user.getU_id(), encryptPwd);
					String uid = sharedPreferences.getString("u_id", "");
					if (uid.equals(user.getU_id())) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("password", encryptPwd);
						editor.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals("1")) {
			try {
				// Same steps as the phone branch, keyed by the mail address instead.
				User user = userDao.selectbyLoginNme(mail);
				if (user != null) {
					String encryptPwd = AESutil.Encode2str(password, "");
					userDao.updatepasswordByU_id(user.getU_id(), encryptPwd);
					String uid = sharedPreferences.getString("u_id", "");
					if (uid.equals(user.getU_id())) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("password", encryptPwd);
						editor.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
