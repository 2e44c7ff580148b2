/*
 * Account-management screen: it shows the signed-in user's nickname and avatar, links to the
 * profile, password and gesture-password screens, and handles sign-out. On resume it first fills
 * the header from the locally stored user row, then posts an info request whose success handler
 * rewrites that row and the avatar. Sign-out posts a logout request, and only an errorCode of 0
 * leads to exitApp. exitApp clears the saved login and family preferences, stops the background
 * services, releases the native library off the main thread, closes the tracked activities and
 * opens the login screen.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.WebShopManage;
import cc.miterio.bywioi.invite.view.CircleImageView;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mina.MinaService;
import cc.miterio.bywioi.register.EditUserInfoActivity;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.DiskLruCache;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywl.owl.application.App;
import cc.miterio.bywl.owl.service.ConnectService;
import cc.miterio.wioi.sdk.CmdListenerManage;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.concurrent.ExecutorService;

public class UserManageGuiderActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Handler handler;
	private LinearLayout myinfo;
	private LinearLayout changepass;
	private TextView exit_app;
	private LinearLayout handpass;
	/**
	 * Logout endpoint, built once from the shared web base; getinfo below is the profile endpoint
	 * on the same base.
	 */
	private static final String getUrl = Constant.NEWWEB + Constant.LOGOUT;
	private static final String getinfo = Constant.NEWWEB + Constant.R_GETINFO;
	private TextView title_content;
	private Context context;
	private ImageView title_back;
	private ImageView title_more;
	private SharedPreferences sharedPreferences;
	private UserDao userDao;
	private ExecutorService FULL_TASK_EXECUTOR;
	private Resources resources;
	private CircleImageView userIcon;
	private TextView username_nick;
	/**
	 * Last user row read for the current u_id; it is replaced on every resume and by inituser,
	 * which creates a fresh User when none is stored.
	 */
	private User user;
	/**
	 * Screen size from PhoneTool, used only to size and centre the avatar; both values must be set
	 * before initview runs.
	 */
	private int phonewidth;
	private int phoneheight;
	private final String fileName = "usericon";
	private DiskLruCache mDiskLruCache;
	private int size = 10;
	private String accessToken;

	@Override
	protected int getContentViewID() {
		return R.layout.accounts_manageguider;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		handler = new Handler();
		AppManager.getAppManager().addActivity(this);
		context = this;
		userDao = new UserDao(context);
		sharedPreferences = context.getSharedPreferences(Constant.FILE_NAME,
				Context.MODE_PRIVATE);
		// Read before initview is called, because initview computes the avatar size from these two
		// values.
		phonewidth = PhoneTool.getViewWandH(this)[0];
		phoneheight = PhoneTool.getViewWandH(this)[1];
		// Prepares ImageUtil's cache under the "usericon" name so it is ready for the loadBitmaps
		// calls in onResume and inituser.
		ImageUtil.getInstance().initcache(context, "usericon");

		initview();
	}

	private void initview() {
		username_nick = (TextView) findViewById(R.id.username_nick);
		userIcon = (CircleImageView) findViewById(R.id.userIcon);
		// 用户信息
		myinfo = (LinearLayout) findViewById(R.id.myinfo);
		myinfo.setOnClickListener(this);
		// 修改密码
		changepass = (LinearLayout) findViewById(R.id.changepass);
		changepass.setOnClickListener(this);
		// 管理手势密码
		handpass = (LinearLayout) findViewById(R.id.handpass);
		handpass.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_content.setText(R.string.account_manager);
		title_more.setVisibility(View.INVISIBLE);
		exit_app = (TextView) findViewById(R.id.exit_app);
		exit_app.setOnClickListener(this);
		// The avatar side scales with screen height; for example, a 1920 px tall screen gives 230
		// px, and a 1280 px screen gives 1280*230/1920 = 153 after integer division.
		int w = phoneheight * 230 / 1920;
		LinearLayout.LayoutParams user_imagelp = new LinearLayout.LayoutParams(
				w, w);
		// The left margin centres the square icon; for example, a width of 1080 and w of 230 give
		// (1080-230)/2 = 425.
		user_imagelp.setMargins((phonewidth - w) / 2, 0, 0, 0);
		userIcon.setLayoutParams(user_imagelp);

	}

	@Override
	protected void onResume() {
		// Shows the locally cached user at once, before the server answers.
		user = userDao.selectbyu_id(MicroSmartApplication.getInstance()
				.getU_id());
		if (user != null) {
			String headUrl = user.getHeadIconUrl();
			// The nickname falls back to the login name when the other name is null or empty.
			if (user.getuOtherName() != null && !"".equals(user.getuOtherName())) {
				username_nick.setText(user.getuOtherName());
			} else {
				username_nick.setText(user.getLoginname());
			}
			// With no avatar URL, a bundled default portrait is shown instead.
			if (headUrl != null && !"".equals(headUrl)) {
				ImageUtil.getInstance().loadBitmaps(userIcon, headUrl, 1, "UserManageGuiderActivity");
			} else {
				if ("zhijia".equals("amy")) {
					userIcon.setBackgroundResource(R.drawable.user_default_protraits_amy);
				} else if ("zhijia".equals("zhianjia")) {
					userIcon.setImageResource(R.drawable.user_default);
				} else {
					userIcon.setImageResource(R.drawable.userdefaultprotraits);
				}
			}

		}
		// Runs on every resume, so the header is refreshed from the server each time the screen
		// returns to the foreground.
		getInfo();
		super.onResume();
	}

	/**
	 * Posts appId and a freshly fetched access token as query parameters, and the reply goes to
	 * getinfoCallBack; the token is also kept in accessToken.
	 */
	private void getInfo() {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		accessToken = MicroSmartApplication.getInstance().getAccessToken(2);
		params.addQueryStringParameter("accessToken", accessToken);
		HttpRequest.getInstance().sendPostRequest(getinfoCallBack, getinfo, params);
	}

	BaseRequestCallBack<JSONObject> getinfoCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			// errorCode 0 applies the payload, while 1122 and 1123 open RegisterErrorUtill's
			// pop-up with 1 and 2; any other code is dropped without a message.
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
				case 0:
					inituser(jsonObject);
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
			}

		}

		// A failed request leaves the locally stored values on screen.
		@Override
		public void failureCallBack(String result) {

		}
	};

	/**
	 * Merges the server's accountInfo and userInfo objects into the stored user row, or into a new
	 * User if none exists, then saves it. Each missing string becomes "" so the setters never get
	 * null. Both objects must be present, because getJSONObject returns null for a missing key and
	 * the chained getString would then throw.
	 */
	private void inituser(JSONObject jsonObject) {
		int sex;
		user = userDao.selectbyu_id(MicroSmartApplication.getInstance()
				.getU_id());
		if (user == null) {
			user = new User();
		}
		jsonObject.getJSONObject("accountInfo").getString("mail");
		String phone = jsonObject.getJSONObject("accountInfo").getString(
				"phone");
		if (phone == null) {
			phone = "";
		}
		user.setPhonenumber(phone);
		String othername = jsonObject.getJSONObject("userInfo").getString(
				"otherName");

		if (othername == null) {
			othername = "";
		}
		user.setuOtherName(othername);
		String birth = jsonObject.getJSONObject("userInfo").getString("birth");
		if (birth == null) {
			birth = "";
		}
		user.setBirthday(birth);
		String height = "";
		height = jsonObject.getJSONObject("userInfo").getString("height");
		if (height == null) {
			height = "";
		}
		user.setHeight(height);
		String qq = jsonObject.getJSONObject("userInfo").getString("qq");
		if (qq == null) {
			qq = "";
		}
		user.setQq(qq);
		String gender = jsonObject.getJSONObject("userInfo").getString("gender");
		// An empty or absent gender becomes 0. Otherwise it must be a decimal integer string, so
		// "1" gives sex 1, and anything else makes parseInt throw.
		if (gender == null || "".equals(gender)) {
			sex = 0;
		} else {
			sex = Integer.parseInt(gender);
		}

		user.setSex(sex);
		String avator = jsonObject.getJSONObject("userInfo").getString("avator");
		// Unlike the other fields, avator is stored as received, null included; in that case the
		// icon falls back to the default portrait.
		user.setHeadIconUrl(avator);
		if (avator != null && !avator.equals("")) {
			ImageUtil.getInstance().loadBitmaps(userIcon, avator, 1, "UserManageGuiderActivity");
		} else {
			if ("zhijia".equals("amy")) {
				userIcon.setBackgroundResource(R.drawable.user_default_protraits_amy);
			} else if ("zhijia".equals("zhianjia")) {
				userIcon.setImageResource(R.drawable.user_default);
			} else {
				userIcon.setImageResource(R.drawable.userdefaultprotraits);
			}
		}
		// Persisting the row here is what lets the next onResume show these values before the
		// network answers.
		userDao.insertOrUpdate(user);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.myinfo:// 用户信息
				Intent intent = new Intent(this, EditUserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.changepass:// 修改登录密码
				Intent changepassintent = new Intent(this,
						PasswordResetActivity.class);
				startActivity(changepassintent);
				break;
			case R.id.handpass:// 修改手势密码
				Intent handpassintent = new Intent(this,
						HandPassSetActivity.class);
				startActivity(handpassintent);
				break;
			case R.id.exit_app:// 退出登录
				logout();
				break;
			case R.id.title_back:// 返回
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends appId and the current u_id. Nothing local is cleared until logoutCallBack sees
	 * errorCode 0, so a failed request keeps the user signed in.
	 */
	private void logout() {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("userId", MicroSmartApplication
				.getInstance().getU_id());
		HttpRequest.getInstance().sendPostRequest(logoutCallBack, getUrl,
				params);
	}

	BaseRequestCallBack<JSONObject> logoutCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {

		@Override
		public void successCallBack(JSONObject json) {
			// Any nonzero code other than 1122 and 1123 shows the exitError toast, as does a
			// transport failure.
			int code = json.getIntValue("errorCode");
			switch (code) {
				case 0:
					exitApp();
					break;
				case 1122:
					RegisterErrorUtill.showPop(context, 1);
					break;
				case 1123:
					RegisterErrorUtill.showPop(context, 2);
					break;
				default:
					ToastUtil.showToast(context, R.string.exitError);
					break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.showToast(context, R.string.exitError);
		}
	};

	private void exitApp() {
		// commit writes synchronously, so the auto-login flag is already "false" before the login
		// screen is started below.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("isAutoLogin", "false");
		editor.putString("familyUid", "");
		editor.putString("familyName", "");
		editor.putBoolean("isHeadPasswordFirst", false);
		editor.putString("banner", "");
		editor.putString("link", "");
		editor.putString("ad", "");
		editor.putString("adLink", "");
		editor.commit();
		MicroSmartApplication.getInstance().setFamilyName("");
		MicroSmartApplication.getInstance().setFamilyUid("");
		MinaService.flag = false;
		CmdListenerManage.removeAll();
		WebShopManage.stop(context);
		stopService(new Intent(this, MinaService.class));
		stopService(new Intent(this, ConnectService.class));
		App.getInstance().logout();
		// This returns at once; the native release finishes in the background, possibly after the
		// login screen has started.
		uninitLiB();

		// Every activity tracked by AppManager is finished first, then the login screen is
		// launched from this context.
		AppManager.getAppManager().finishAllActivity();
		startActivity(new Intent(context, LoginActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from AppManager, pairing the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * wioiUninit runs in doInBackground so the native call stays off the main thread; its result
	 * is discarded and onPostExecute does nothing with it.
	 */
	public void uninitLiB() {
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

			}

			@Override
			protected Integer doInBackground(Void... params) {

				Native.getInstance().wioiUninit();
				return 0;
			}

		}.execute();
	}
}
