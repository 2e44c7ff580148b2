/*
 * Shows the screen that confirms a password was retrieved. Its entermain button closes every
 * activity AppManager tracks and opens LoginActivity. It also holds a request callback. On
 * errorCode 0, that callback takes the uId and tokens from the response's result object and saves
 * the user locally with the encrypted new password. It then writes login values to
 * SharedPreferences and opens either the gesture-password guide or MainActivity. The extras read
 * in onCreate decide which login name serverPass stores.
 */
package cc.miterio.bywioi.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.GuideGesturePasswordActivity;
import cc.miterio.bywioi.activity.LoginActivity;
import cc.miterio.bywioi.activity.MainActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;

// 找回密码的第二个Activity
public class RetrievePassOkActivity extends Activity implements
		View.OnClickListener {

	private Context context;
	private ImageView title_back;
	private TextView title_content, entermain;
	private ImageView title_more;
	private String action = "";// 1：邮箱方式找回密码，0:手机短信方式找回密码
	private String phonenumber = "";// 用户的手机号码
	private String mail = "";  //用户的邮箱地址
	/**
	 * New password from the "password" extra, kept as plain text here and encrypted only inside
	 * serverPass.
	 */
	private String passworld = "";
	private UserDao userDao;
	private User user;

	private static final String gettoken = Constant.NEWWEB
			+ Constant.TOKEN_GET;

	private String uId;
	/**
	 * Copied from an existing local user in serverPass. It stays null when a new user is inserted,
	 * which sends skipActivity to the gesture guide.
	 */
	private String isgesturepd;
	private int type = -1;
	private String accesstoken;
	private String FILE_NAME = Constant.FILE_NAME;// 共享文件名称
	private SharedPreferences sharedPreferences;// 声明一个SharedPreferences储存信息
	private int bindtype;
	private ThirdBindinfo thirdbindinfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.retrievepassok_layout);
		entermain = (TextView) findViewById(R.id.entermain);
		// The "action" extra must be present. "0" reads phonenumber and "1" reads mail as the
		// login name; any other value reads neither.
		action = getIntent().getStringExtra("action");
		accesstoken = getIntent().getStringExtra("accesstoken");
		if (action.equals("0")) {
			phonenumber = getIntent().getStringExtra("phonenumber");
		} else if (action.equals("1")) {
			mail = getIntent().getStringExtra("mail");
		}

		sharedPreferences = getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		bindtype = getIntent().getIntExtra("bindtype", 0);
		// bindtype defaults to 0 when the extra is absent, so thirdbindinfo is read only when the
		// caller passes 2.
		if (bindtype == 2) {
			thirdbindinfo = (ThirdBindinfo) getIntent().getExtras().get(
					"thirdbindinfo");
		}
		passworld = getIntent().getStringExtra("password");
		context = this;
		userDao = new UserDao(context);
		initView();
	}

	private void initView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_back.setVisibility(View.INVISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.retrieve_password);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		entermain = (TextView) findViewById(R.id.entermain);
		entermain.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.entermain:
			nextclick();
			break;
		default:
			break;
		}

	}

	// 进入登录界面
	private void nextclick() {
		// Clearing every tracked activity, including this one registered in onCreate, leaves
		// LoginActivity as the only screen.
		AppManager.getAppManager().finishAllActivity();
		Intent nextintent = new Intent(RetrievePassOkActivity.this,
				LoginActivity.class);
		startActivity(nextintent);
	}

	BaseRequestCallBack<JSONObject> capthchaCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		public void successCallBack(JSONObject jsonObject) {

			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0: {
				int result;
				ToastUtil.show(context, R.string.getSuc, 1);
				// If action is neither "0" nor "1", only the success toast shows; nothing is
				// stored and no screen opens.
				if (action.equals("0")) {
					result = serverPass(jsonObject, phonenumber, passworld);
					if (result == 0) {
						skipActivity();
					} else {
						ToastUtil.showToast(context,
								R.string.dataBaseOperateFail);
					}
				} else if (action.equals("1")) {
					result = serverPass(jsonObject, mail, passworld);
					if (result == 0) {
						skipActivity();
					} else {
						ToastUtil.showToast(context,
								R.string.dataBaseOperateFail);
					}
				}

				break;
			}

			case 1101:
				ToastUtil.show(context, R.string.re_vuneffective, 0);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_alregister, 0);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default: {
				// geterrormessage returns -1 for codes it has no message for, and then no toast
				// appears.
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, 0);
				}
				break;
			}
			}

		}

		public void failureCallBack(String r) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
		}
	};

	/**
	 * Returns 0 only when every step succeeds: the result object exists, uId, accessToken and
	 * refreshToken are all non-empty, password encoding succeeds or the password is null, and the
	 * DAO call does not return -1. Otherwise it returns 1, which callers show as a database
	 * failure.
	 */
	private int serverPass(JSONObject jsonObject, String usernameContent,
			String passwordContent) {
		JSONObject json = jsonObject.getJSONObject("result");
		int result = 1;
		if (json != null) {
			uId = json.getString("uId");
			String accessToken = json.getString("accessToken");
			String refreshToken = json.getString("refreshToken");
			if (uId != null && !"".equals(uId) && accessToken != null
					&& !"".equals(accessToken) && refreshToken != null
					&& !"".equals(refreshToken)) {
				String storedPassword = "";
				if (passwordContent != null) {
					try {
						storedPassword = AESutil.Encode2str(passwordContent, "");
					} catch (Exception e) {
						e.printStackTrace();
						return result;
					}
				}
				// The decoded uId is the value used for the DAO lookup, the User record, the u_id
				// preference and the application state.
				uId = AESNewutil.Decode2str(uId, 0);
				user = userDao.selectbyu_id(uId);
				// For a new local user, the login name comes from the phone number or mail
				// argument, with sex 0 and an empty phone number.
				if (user == null) {
					user = new User();
					user.setU_id(uId);
					user.setuOtherName("");
					user.setAccessToken(accessToken);
					user.setRefreshToken(refreshToken);

					user.setLoginname(usernameContent == null ? ""
							: usernameContent);
					user.setPassword(storedPassword);
					user.setSex(0);
					user.setPhonenumber("");
					if (userDao.insert(user) != -1) {
						result = 0;
					}
				} else {// 本地有
					isgesturepd = user.getIsgesturespd();
					user.setPassword(storedPassword);
					user.setAccessToken(accessToken);
					user.setRefreshToken(refreshToken);
					if (userDao.insertOrUpdate(user) != -1) {
						result = 0;
					}
				}

				// Saves the decoded uId with the user's login name and encrypted password, and
				// turns auto login on.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("u_id", uId);
				editor.putString("userName",
						user.getLoginname() == null ? "" : user.getLoginname());
				editor.putString("password",
						user.getPassword() == null ? "" : user.getPassword());
				editor.putString("isAutoLogin", "true");
				editor.commit();
				if (result == 0) {
					// On success the application holds this user as the current user, and
					// MinaService is started.
					MicroSmartApplication.getInstance().setU_id(uId);
					MicroSmartApplication.getInstance().setCurrentUser(user);
					startService(new Intent(this, MinaService.class));
				} else {
					editor.remove("userName");
					editor.remove("password");
					editor.remove("u_id");
					editor.remove("isAutoLogin");
					editor.remove("uOtherName");
				}
			}
		}
		return result;
	}

	// 跳转导航界面
	private void skipActivity() {
		sharedPreferences.getBoolean("isHeadPasswordFirst", true);

		// TextUtils.isEmpty is true for null or "". In that case the flag is set to "false" in the
		// database and the guide opens with "activity" set to "MainActivity". Otherwise
		// MainActivity opens directly.
		if (TextUtils.isEmpty(isgesturepd)) {// 该用户首次登陆 isgesturepd不为true
			userDao.updateisgesturepdByU_id(uId, "false");
			Intent intent = new Intent(context,
					GuideGesturePasswordActivity.class);
			intent.putExtra("activity", "MainActivity");
			startActivity(intent);
			finish();
		} else {
			Intent mainIntent = new Intent(RetrievePassOkActivity.this,
					MainActivity.class);
			startActivity(mainIntent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Removes this activity from AppManager's tracking when it is destroyed.
		super.onDestroy();
		// 结束导航的Activity
		AppManager.getAppManager().finishActivity(this);
	}

}
