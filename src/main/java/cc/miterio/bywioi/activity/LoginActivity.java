/*
 * Signs a user in, either with a typed name and password or through a QQ or Wechat authorization
 * handled by ShareSDK, and then opens the gesture-password guide or the main screen. Both paths
 * post to the server and land in a callback that calls serverPass. serverPass stores tokens and
 * credentials in UserDao, SharedPreferences and the application object, and the callback then
 * posts message 1 to loginHander so that skipActivity runs. serverPass also leaves isFirst,
 * isgesturepd and uId set for skipActivity to read. A dropdown popup lists saved accounts; picking
 * one fills the fields, and deleting one runs in an AsyncTask that hands back to loginHander with
 * message 6.
 */
package cc.miterio.bywioi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.bo.ThirdBindinfo;
import cc.miterio.bywioi.cameraGateway.util.CameraRequestUtil;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.custom.CustomListView;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.register.PasswordCenterActivity;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.register.TelRegisterActivity;
import cc.miterio.bywioi.register.ThirdBindGuideActivity;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.PopupViewUtils;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.PromptPopUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.util.WifiUtil;
import cc.miterio.bywioi.view.X5WebView;
import cc.miterio.bywioi.view.sortlistview.ClearEditText;
import cc.miterio.bywioi.wifioutlet.adapter.LoginUserAdapter;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdaria.onlineshopping.config.ConfigValue;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * Also serves as the Handler.Callback for ShareSDK's UIHandler (message 7 in handleMessage) and as
 * the click listener for every button registered in findView.
 */
public class LoginActivity extends Activity implements Callback, PlatformActionListener, OnClickListener {
	protected static final String TAG = "MainActivity";
	private Context context;
	private String uId;
	/**用户输入的用户名*/
	private ClearEditText userNameinput;
	/**用户输入的密码*/
	private ClearEditText passWordinput;
	private SharedPreferences sharedPreferences;
	private String FILE_NAME = Constant.FILE_NAME;
	private PopupWindow popupWindow;
	private View progress_view;
	/**
	 * First remaining saved account after a deletion; assigned by DeleteUserListener and read by
	 * delUserInfo.
	 */
	private User user;
	/**
	 * Accounts shown in the dropdown. They are reloaded on each dropdown click, and
	 * DeleteUserListener sets this to null when the last one is removed, which delUserInfo reads
	 * as the signal to clear the form.
	 */
	private List<User> users;						//用户集合
	private UserDao userDao;
	private AdInfoDao adInfoDao;
	private FamilyInfoDao familyInfoDao;
	private PopupWindow popView;
	private LoginUserAdapter userAdapter;			// 适配器
	private CustomListView listView;
	private int phonewidth;
	/**
	 * Screen density set in onCreate and used to size dropdown rows; being static, it holds the
	 * value from the latest onCreate.
	 */
	public static float scale;
	/**
	 * Set from message 7 in handleMessage and read by thirdlogin and turnto, so it must be
	 * assigned before either of them runs.
	 */
	private Platform platform;
	private ViewGroup screen;
	private ImageView selectUserImgBtn;
	private RelativeLayout relayLayout;
	private LinearLayout show_moreUser;
	private View popviewbg;
	private LinearLayout login_with_qq;
	private LinearLayout login_with_sinaweibo;
	private LinearLayout loginBtn;
	private TextView tvService;
	private LinearLayout llService;
	private X5WebView mWebView;

	/**
	 * True when serverPass inserted a new local user; skipActivity then sends the user straight to
	 * the gesture-password guide.
	 */
	private boolean isFirst = false;
	/**
	 * Gesture flag of an existing local user, copied by serverPass; skipActivity reads it only
	 * when isFirst is false.
	 */
	private String isgesturepd;

	private static final String third_gettoken = Constant.NEWWEB + Constant.THIRD_GETTOKEN;

	private static final String loginAuthen = Constant.NEWWEB + Constant.LOGIN_URL;
	private static final String loginFrontia = Constant.NEWWEB + Constant.LOGIN_FRONTIA;
	private static final String getTolenUrl = Constant.NEWWEB + Constant.TOKEN_GET;
	final String[] PERMISSIONS = new String[] {
             "user_about_me",
             "user_birthday",
             "user_photos",
             "publish_actions", 
             "user_friends" };

	/**
	 * 登录请求的回调
	 */
	BaseRequestCallBack<JSONObject> loginCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject json) {
			// errorCode 0 is success. The listed codes map to fixed toasts, and any other code
			// goes through RegisterErrorUtill, which returns -1 when it has no message; in that
			// case nothing is shown.
			int code = json.getIntValue("errorCode");
			switch (code) {
			case 0:// 成功
				popupWindow.dismiss();
				// The inputs are read again here. The password is stored with AESutil, which is
				// the format initInputValue and the dropdown decode, not the AESnewutil form that
				// was sent to the server.
				String usernameContent = userNameinput.getText().toString().trim();
				String passwordContent = AESutil.Encode2str(passWordinput.getText().toString().trim(), "");
				// Type 0 marks a password login, so serverPass also saves the default family; only
				// a 0 result goes on to skipActivity through message 1.
				int result = serverPass(json, usernameContent, passwordContent, 0);
				if (result == 0) {
					loginHander.sendEmptyMessage(1);
				} else {
					ToastUtil.showToast(context, R.string.dataBaseOperateFail);
				}
				break;
			case 1101:
				popupWindow.dismiss();
				ToastUtil.show(context, R.string.re_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1103:
				popupWindow.dismiss();
				ToastUtil.show(context, R.string.re_alregister, Toast.LENGTH_SHORT);
				break;
			case 1110:
				popupWindow.dismiss();
				ToastUtil.show(context, R.string.no_username, Toast.LENGTH_SHORT);
				break;
			case 1111:
				popupWindow.dismiss();
				ToastUtil.show(context, R.string.login_auth_fail, Toast.LENGTH_SHORT);
				break;
			default:
				popupWindow.dismiss();
				int errorresult = RegisterErrorUtill.geterrormessage(code);
				if (errorresult != -1) {
					ToastUtil.show(context, errorresult, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			// Network or server failure; the progress popup is closed so the form can be used
			// again.
			ToastUtil.show(context, R.string.login_timeout, 1);
			popupWindow.dismiss();
		}
	};
	BaseRequestCallBack<JSONObject> thirdloginCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:
				popupWindow.dismiss();
				ToastUtil.show(context, "成功第三方登录", 1);
				// Third-party logins pass null credentials. serverPass therefore keeps the stored
				// name and password of an existing user, stores empty ones for a new user, and
				// skips the family step because the type is 1.
				int serverresult = serverPass(jsonObject, null, null, 1);
				if (serverresult == 0) {
					loginHander.sendEmptyMessage(1);
				} else {
					ToastUtil.showToast(context, R.string.dataBaseOperateFail);
				}
				break;
			case 1101:
				popupWindow.dismiss();
				ToastUtil.show(context, R.string.re_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1103:
				popupWindow.dismiss();
				ToastUtil.show(context, R.string.re_alregister, Toast.LENGTH_SHORT);
				break;
			// 1112 means the platform account is not bound here; turnto opens the binding screen
			// with the platform's profile.
			case 1112:
				popupWindow.dismiss();
				ToastUtil.show(context, "第三方平台未绑定", 1);
				turnto();
				break;
			default:
				popupWindow.dismiss();
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.showToast(context, "error");
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
			popupWindow.dismiss();
		}
	};
	/**
	 * Runs on the main thread: message 1 finishes a successful login, and message 6 refreshes the
	 * form after an account is deleted.
	 */
	Handler loginHander = new Handler() {
		public void handleMessage(Message msg) {
			if (loginHander == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				skipActivity();
				break;
			case 6:
				delUserInfo();
				break;
			default:
				break;
			}
			// Drops any queued copies of either message, so a repeated send does not navigate or
			// refresh twice.
			loginHander.removeMessages(1);
			loginHander.removeMessages(6);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		context = this;
		userDao = new UserDao(context);
		adInfoDao = new AdInfoDao(context);
		familyInfoDao = new FamilyInfoDao(context);
		phonewidth = PhoneUtil.getScreenPixels(this)[0];
		sharedPreferences = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		scale = this.getResources().getDisplayMetrics().density;
		// Resets the logged-in-elsewhere and device-sync flags to false before a new sign-in.
		MicroSmartApplication.getInstance().loginElsewhere=false;		
		DeviceStatusManage.hasSynchronized=false;
		// A single full-screen progress popup is reused by every request on this screen and
		// dismissed by the callback branches.
		progress_view = LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
		popupWindow = new PopupWindow(progress_view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 处理 popWindow 显示内容
		PopupWindowUtil.initPopup(popupWindow, context);
		// findView must run before initInputValue, which writes into the text fields that findView
		// looks up.
		findView();
		initInputValue();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Shown only when focus is gained, once the window is attached; DeviceTool decides whether
		// the tip is due.
		if (hasFocus && DeviceTool.isShowChangeLoveTip(context)) {
			PopupViewUtils.getInstance().showChangeLove(context, new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupViewUtils.getInstance().dismissPop();
				}
			});
		}
	}



	/**
	 * 初始化页面控件
	 */
	private void findView() {
		relayLayout=(RelativeLayout) findViewById(R.id.username_layout);
		userNameinput = (ClearEditText) findViewById(R.id.login_username);
		passWordinput = (ClearEditText) findViewById(R.id.login_password);
		passWordinput.setTypeface(Typeface.DEFAULT);
		passWordinput.setTransformationMethod(new PasswordTransformationMethod());      
		loginBtn=(LinearLayout) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		screen=(ViewGroup) findViewById(R.id.screen);
		screen.setOnClickListener(this);
		selectUserImgBtn = (ImageView) findViewById(R.id.dropdown_button);
		show_moreUser=(LinearLayout) findViewById(R.id.show_moreUser);
		show_moreUser.setOnClickListener(this);
		login_with_qq=(LinearLayout) findViewById(R.id.login_with_qq);
		login_with_qq.setOnClickListener(this);
		login_with_sinaweibo=(LinearLayout) findViewById(R.id.login_with_sinaweibo);
		login_with_sinaweibo.setOnClickListener(this);
		tvService = (TextView) this.findViewById(R.id.tv_service);
		tvService.setOnClickListener(this);
		llService = (LinearLayout) findViewById(R.id.ll_service);
		if (!"zhijia".equals("zhijia")) {
			llService.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化文本框内容
	 */
	private void initInputValue() {
		// Prefills the form from the last login saved by serverPass; the stored password is
		// AESutil-encoded and is decoded before display.
		String usernameContent = sharedPreferences.getString("userName", "");
		String passwordContent = sharedPreferences.getString("password", "");
		String password = "";
		if(!TextUtils.isEmpty(passwordContent)){
			password = AESutil.Decode2str(passwordContent,"");
		}
		if (!TextUtils.isEmpty(usernameContent)) {
			userNameinput.setText(usernameContent);
			userNameinput.setSelection(userNameinput.getText().toString().length());
			userNameinput.setClearIconVisible(false);
		}
		if (!TextUtils.isEmpty(password)) {
			passWordinput.setText(password);
			passWordinput.setSelection(passWordinput.getText().toString().length());
		}

		// Touching the username field closes the account dropdown; returning false lets the field
		// still handle the touch as usual.
		userNameinput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popView != null) {
					if (popView.isShowing()) {
						popView.dismiss();
					}
				}
				return false;
			}
		});

		userNameinput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the username, whether typed or set in code, empties the password,
				// so code that fills both fields must set the username first.
				passWordinput.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

	}

	// 当前点击事件
	public void onclickNornamLogin() {
		// The checks run in order: network, then name, then password. The first failure shows its
		// toast and stops.
		String userNameStr = userNameinput.getText().toString().trim();
		String passwordStr = passWordinput.getText().toString().trim();
		if (WifiUtil.checkNet(context)==-1) {
			ToastUtil.show(context, getString(R.string.noWifi), Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(userNameStr)) {
			ToastUtil.showToast(context, R.string.no_userName);
		} else if (TextUtils.isEmpty(passwordStr)) {
			ToastUtil.showToast(context, R.string.no_login_password);
		} else {
			// Both values go to the token URL encrypted with AESNewutil; loginCallBack handles the
			// reply and closes the progress popup.
			popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			params.addQueryStringParameter("name", AESNewutil.Encode2str(userNameStr,0));
			params.addQueryStringParameter("password", AESNewutil.Encode2str(passwordStr, 0));			
			HttpRequest.getInstance().sendPostRequest(loginCallBack,getTolenUrl , params);
		}
	}

	// 点击事件
	public void onclickScreen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(screen.getWindowToken(), 0);
	}

	// 当前点击事件
	public void onclickDropDown() {
		// The list is reloaded from the database on every click so that deletions and new logins
		// appear.
		if (users != null) {
			users.clear();
		}
		users = userDao.queryAllLoginNameUsers();
		if (users == null || users.size() == 0) {
			LogUtil.e("showUsersList()-还没有远程登录帐号");
		}
		// The popup is built once and then reused; later clicks only hand the new list to the
		// adapter.
		if (popView == null) {
			popviewbg = LayoutInflater.from(context).inflate(R.layout.login_popview_list, null);
			listView = (CustomListView) popviewbg.findViewById(R.id.rrruserlistView);
			listView.setOnItemClickListener(new ChoiceUserListener());
			userAdapter = new LoginUserAdapter(this, users, new DeleteUserListener());
			listView.setAdapter(userAdapter);
			// 界面被创建了，listView就创建了，之后操作，计算listView高度必须用下面方法进行计算
			int userCount = users.size();
			if (userCount > 3) {
				userCount = 3;
			}
			int itemH = (int) (46.5 * scale + 0.5); // 每个下拉项item的高度固定
			int w = (int) (phonewidth * 700 / 750 + 0.5f);
			int h = userCount * itemH - (int) (0.5 * scale + 0.5); // 高度要自己计算
			// With no saved accounts nothing is created and no popup appears, so the next click
			// tries again.
			if (userCount == 0) {
				return;
			}
			popView = new PopupWindow(popviewbg, w, h);
			if (popView != null) {
				popView.setOnDismissListener(new DismissListener());
				popView.setFocusable(true);
				popView.setOutsideTouchable(false);
				popView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_popview_background));
			}

		} else {
			userAdapter.setData(users);
		}
		// The keyboard is hidden first, and after 200 ms the popup toggles between shown below the
		// username row and dismissed.
		InputMethodManager imm = ((InputMethodManager) (passWordinput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
		imm.hideSoftInputFromWindow(passWordinput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		loginHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popView != null && popView.isShowing()) {
					popView.dismiss();
				} else if (popView != null && !popView.isShowing()) {
					popView.showAsDropDown(relayLayout);
					selectUserImgBtn.setImageResource(R.drawable.indicator_arrow_c);
				}
			}
		}, 200);
	}
	public void onclickQQ() {
		platAuthorize(ShareSDK.getPlatform(this, QQ.NAME));
	}
	/**
	 * Starts Wechat authorization when Utils reports Wechat as available; otherwise shows a toast.
	 */
	public void onclickSinaweibo() {
		if(Utils.isWeixinAvilable(context)==false){
			ToastUtil.showToast(context, R.string.love_80);
		}else{
			platAuthorize(ShareSDK.getPlatform(this, Wechat.NAME));			
		}
	}
	public void openRegisterActivity(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TelRegisterActivity.class);
		intent.putExtra("bindtype", 1);
		startActivity(intent);
	}
	/** 打开忘记密码页面 */
	public void openSafetyCenterActivity(View v) {
		Intent intent = new Intent();
		intent.setClass(this, PasswordCenterActivity.class);
		intent.putExtra("bindtype", 1);
		startActivity(intent);
	}
	// 下拉框点击事件监听器
	private class ChoiceUserListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row tag holds the name and the AESutil-encoded password separated by a comma;
			// the split limit of 2 keeps any later commas inside the password part.
			String[] message = ((String) view.getTag(R.id.login_user_name_tv)).split(",", 2);
			if (message[0] != null && !"".equals(message[0])) {
				String name = message[0];
				// The username is set before the password because the username watcher clears the
				// password field.
				userNameinput.setText(name);
			}
			if (message[1] != null && !"".equals(message[1])) {
				String password = AESutil.Decode2str(message[1],"");
				passWordinput.setText(password);
			}
			userNameinput.setSelection(userNameinput.getText().toString().length());
			passWordinput.setSelection(passWordinput.getText().toString().length());
			if (popView != null) {
				popView.dismiss();
			}
		}
	}


	// 第三方登陆
	private void platAuthorize(Platform plat) {
		// Results come back to this activity through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		// An already valid platform with a stored user id has its account removed and is
		// authorized again with cookies cleared. Otherwise any old account is removed and
		// showUser(null) is called, which ShareSDK answers through onComplete.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				plat.removeAccount(true);
				ShareSDK.removeCookieOnAuthorize(true);
				plat.authorize();
				return;				
			}
		}
		ShareSDK.removeCookieOnAuthorize(true);
		plat.removeAccount(true);
		plat.showUser(null);
	}
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
		// The platform is passed to handleMessage through UIHandler as message 7, so thirdlogin
		// runs on the main thread.
		Message msg = new Message();
		msg.what = 7;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	private void turnto(){
		// Reads the profile of the platform stored by handleMessage and packs it into a
		// ThirdBindinfo, which is passed to ThirdBindGuideActivity as a Serializable extra.
		PlatformDb platformDb = platform.getDb();
		String accesstoken = platformDb.getToken();
		String username = platformDb.getUserName();
		String thirdPartyId=platformDb.getUserId();
		platformDb.getUserGender();
		String icon=platformDb.getUserIcon();
		platformDb.getPlatformNname();
		// type is "5" for a platform named Facebook, "6" for any other non-empty name, and empty
		// when the name is empty; thirdlogin uses the same mapping.
		String type="";
		if(!TextUtils.isEmpty(platformDb.getPlatformNname())){
			if("Facebook".equals(platformDb.getPlatformNname())){
				type="5";
			}else{
				type="6";
			}
		}
		// Gender "m" becomes "0" and "f" becomes "1"; anything else stays empty.
		String gender="";
		if(!TextUtils.isEmpty(platformDb.getUserGender())){
			if("m".equals(platformDb.getUserGender())){
				gender="0";
			}
			if("f".equals(platformDb.getUserGender())){
				gender="1";
			}
		}
		ThirdBindinfo thirdbindinfo=new ThirdBindinfo();
		thirdbindinfo.setAccesstoken(accesstoken);
		thirdbindinfo.setUsername(username);
		thirdbindinfo.setGender(gender);
		thirdbindinfo.setIcon(icon);
		thirdbindinfo.setThirdPartyId(thirdPartyId);
		thirdbindinfo.setType(type);
		Intent intent=new Intent(this,ThirdBindGuideActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("thirdbindinfo", thirdbindinfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void thirdlogin(){
		// The progress popup is shown first; thirdloginCallBack dismisses it in each of its
		// branches.
		popupWindow.showAtLocation(progress_view, Gravity.CENTER, 0, 0);
		PlatformDb platformDb = platform.getDb();
		String type="";
		if(!TextUtils.isEmpty(platformDb.getPlatformNname())){
			if("Facebook".equals(platformDb.getPlatformNname())){
				type="5";
			}else{
				type="6";
			}
		}
		String thirdPartyId=platformDb.getUserId();
		String encryptthirdPartyId ="";
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		// If encrypting the platform user id throws, a toast is shown and no request is sent.
		try {
			encryptthirdPartyId = AESNewutil.Encode2str(thirdPartyId,0);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(context, "return");
			return;
		}
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("thirdUId", encryptthirdPartyId);
		HttpRequest.getInstance().sendPostRequest(thirdloginCallBack,third_gettoken , params);		
	}
	@Override
	public boolean handleMessage(Message msg) {

		// Message 7 comes from onComplete; any other code shows its number in a toast.
		switch (msg.what) {
		case 7:
			platform = (Platform) msg.obj;
			thirdlogin();
			break;
		default:
			ToastUtil.showToast(context, "error"+msg.what);
			break;

		}
		return false;
	}

	/**
	 * Returns 0 only when the server result has non-empty uId, accessToken and refreshToken and
	 * the local user row was written; every other case returns 1. Type 0 is the password login and
	 * also records the default family. usernameContent and passwordContent are null for
	 * third-party logins.
	 */
	private int serverPass(JSONObject json, String usernameContent, String passwordContent, int type) {
		int result = 1;
		JSONObject obj = json.getJSONObject("result");
		if (obj != null) {
			uId = obj.getString("uId");
			String accessToken = obj.getString("accessToken");
			String refreshToken = obj.getString("refreshToken");
			JSONObject jsonObject = obj.getJSONObject("defaultFamily");
			String ucId = obj.getString("ucId");
			if (uId != null && !"".equals(uId) && accessToken != null && !"".equals(accessToken) && refreshToken != null && !"".equals(refreshToken)) {
				// A user not yet stored is inserted with blank profile fields and sets isFirst. An
				// existing user keeps its profile and gets new tokens, and its name and password
				// are replaced only when the new values are non-null.
				User user = userDao.selectbyu_id(uId);
				if (user == null) {
					user = new User();
					user.setU_id(uId);
					user.setuOtherName("");
					user.setAccessToken(accessToken);
					user.setRefreshToken(refreshToken);
					user.setLoginname(usernameContent == null ? "" : usernameContent);
					user.setPassword(passwordContent == null ? "" : passwordContent);
					user.setSex(0);
					user.setPhonenumber("");
					if(userDao.insert(user) != -1){
						result = 0;
					}
					isFirst = true;
				} else {
					isFirst = false;
					isgesturepd = user.getIsgesturespd();
					user.setU_id(uId);
					user.setLoginname(usernameContent == null ? user.getLoginname() : usernameContent);
					user.setPassword(passwordContent == null ? user.getPassword() : passwordContent);
					user.setAccessToken(accessToken);
					user.setRefreshToken(refreshToken);
					if(userDao.insertOrUpdate(user) != -1){
						result = 0;
					}
				}
				// These preferences are what initInputValue prefills from the next time the screen
				// opens.
				Editor editor1 = sharedPreferences.edit();
				editor1.putString("u_id", uId);
				editor1.putString("ucId", ucId);
				editor1.putString("userName", user.getLoginname()==null?"":user.getLoginname());
				editor1.putString("password", user.getPassword()==null?"":user.getPassword());
				editor1.putString("isAutoLogin", "true");
				editor1.commit();
				if(result == 0){
					// The application object holds the session for other screens; DATA_KEY is
					// derived by decoding the access token with AESNewutil.
					MicroSmartApplication.getInstance().setU_id(uId);
					MicroSmartApplication.getInstance().setUcId(ucId);
					MicroSmartApplication.getInstance().setCurrentUser(user);
					MicroSmartApplication.getInstance().setAccessToken(accessToken);
					MicroSmartApplication.getInstance().isShowSurprise = true;
					ConfigValue.DATA_KEY = AESNewutil.Decode2str(accessToken, 0);
					
					// 获取广告信息，只针对智家获取
					if("zhijia".equals("zhijia")){
						// Ad data is fetched asynchronously, and the login does not wait for it. A
						// reply with errorCode 0 collects entries from the appBoot, appBanner,
						// pageTile and mvInsertion arrays, in that order, and saves them in one
						// call. Failures are ignored.
						CameraRequestUtil.advert(accessToken, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

							@Override
							public void successCallBack(JSONObject result) {
								int code = result.getIntValue("errorCode");
								if(code == 0){
									List<AdInfo> infoList = new ArrayList<>();
									JSONObject object = result.getJSONObject("result");
									if(object.containsKey("appBoot")){
										JSONArray array = object.getJSONArray("appBoot");
										if(array.size() != 0){
											analyAdInfos(infoList, array);
										}
									}
									if(object.containsKey("appBanner")){
										JSONArray array = object.getJSONArray("appBanner");
										if(array.size() != 0){
											analyAdInfos(infoList, array);
										}
									}
									if(object.containsKey("pageTile")){
										JSONArray array = object.getJSONArray("pageTile");
										if(array.size() != 0){
											analyAdInfos(infoList, array);
										}
									}
									if(object.containsKey("mvInsertion")){
										JSONArray array = object.getJSONArray("mvInsertion");
										if(array.size() != 0){
											analyAdInfos(infoList, array);
										}
									}
									
									// 存数据库
									adInfoDao.insAdInfos(infoList);
								}
							}

							@Override
							public void failureCallBack(String result) {
							}
						});
					}
					
					// Only the password login reads defaultFamily. Its id becomes a local family
					// administered by uId, named by the server, or by the eHome string when that
					// name is empty.
					if (type == 0) {
						List<FamilyInfo> familyInfos = new ArrayList<FamilyInfo>();
						FamilyInfo familyInfo = new FamilyInfo();
						familyInfo.setAdministrator(uId);
						familyInfo.setIsDefault(0);
						familyInfo.setFamilyUid(jsonObject.getString("id"));
						if(TextUtils.isEmpty(jsonObject.getString("name"))){
							familyInfo.setFamilyName(context.getString(R.string.eHome));
						}else{
							familyInfo.setFamilyName(jsonObject.getString("name"));
						}
						familyInfo.setUsername(uId);
						familyInfos.add(familyInfo);
						// The family is written only when no family with that id is stored yet.
						if(familyInfoDao.queryFamilyInfo(familyInfo.getFamilyUid())==null){
							familyInfoDao.updateFamilyInfo(familyInfos);
						}						
						//保存在applicatio中
						if(TextUtils.isEmpty(MicroSmartApplication.getInstance().getFamilyUid())){
							MicroSmartApplication.getInstance().setFamilyName(familyInfo.getFamilyName());
							MicroSmartApplication.getInstance().setFamilyUid(familyInfo.getFamilyUid());	
							//保存在sharedPreferences中
							Editor edito = sharedPreferences.edit();
							edito.putString("familyUid", familyInfo.getFamilyUid());
							edito.putString("familyName", familyInfo.getFamilyName());
							edito.commit();
						}
					}
				}else{
					Editor editor = sharedPreferences.edit();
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
	
	/**
	 * Converts each element of the array into an AdInfo tagged with the current uId and appends it
	 * to infoList; a key missing from an element leaves that field null.
	 */
	private void analyAdInfos(List<AdInfo> infoList, JSONArray array){
		if(array.size() != 0){
			for (int i = 0; i < array.size(); i++) {
				JSONObject object1 = (JSONObject) array.get(i);
				AdInfo adInfo = new AdInfo();
				adInfo.setAdId(object1.getString("id"));
				adInfo.setAdProduct(object1.getString("adProduct"));;
				adInfo.setAdPosition(object1.getString("adPosition"));
				adInfo.setAdTheme(object1.getString("adTheme"));
				adInfo.setImgScale(object1.getString("imgScale"));
				adInfo.setFileLocation(object1.getString("fileLocation"));
				adInfo.setFileSuffix(object1.getString("fileSuffix"));
				adInfo.setLinkUrl(object1.getString("linkUrl"));
				adInfo.setUsername(uId);
				infoList.add(adInfo);
			}
		}
	}
	
	
	// 登陆成功进入主界面
	private void skipActivity() {
		// isLoginRecent is saved before any navigation.
		Editor edito = sharedPreferences.edit();
		edito.putBoolean("isLoginRecent", true);
		edito.commit();
		// A new user goes to the gesture guide. An existing user whose flag is "forget" is
		// prompted and then goes either to the guide or to the main screen, and both choices reset
		// the flag to "false". Every other user opens the main screen.
		if (isFirst) {
			popupWindow.dismiss();
			userDao.updateisgesturepdByU_id(uId,"false");
			Intent intent=new Intent(context,GuideGesturePasswordActivity.class);
			intent.putExtra("activity", "MainActivity");
			startActivity(intent);
			finish();
		} else {
			popupWindow.dismiss();
			if (isgesturepd.equals("forget")) {				
				PromptPopUtil.getInstance().showPromptPopes(LoginActivity.this,getString(R.string.Gesture_password) , getString(R.string.yes),new OnClickListener() {						
					@Override
					public void onClick(View v) {
						userDao.updateisgesturepdByU_id(uId,"false");
						Intent intent=new Intent(context,GuideGesturePasswordActivity.class);
						intent.putExtra("activity", "MainActivity");
						startActivity(intent);	
						finish();
					}
				},new OnClickListener() {
					@Override
					public void onClick(View v) {		
						userDao.updateisgesturepdByU_id(uId,"false");						
						startActivity(new Intent(LoginActivity.this,MainActivity.class));	
						finish();
					}
				});
			}else{
				startActivity(new Intent(LoginActivity.this,MainActivity.class));			
				finish();
			}
		}
	}
	// 更新用户列表信息
	private void delUserInfo() {
		// users is null once the last account is deleted. The form is cleared and popView is set
		// to null, so the next dropdown click builds it again.
		if (users == null) {
			userNameinput.setText("");
			passWordinput.setText("");
			userNameinput.requestFocus();
			PopupWindowUtil.disPopup(popView);
			popView = null;
		} else {
			// Otherwise the first remaining account fills the form, username first, because
			// setting the username clears the password.
			userAdapter.setData(users);			
			userNameinput.setText(user.getLoginname());
			passWordinput.setText(AESutil.Decode2str(user.getPassword(),""));
			userNameinput.setSelection(userNameinput.getText().toString().length());
			passWordinput.setSelection(passWordinput.getText().toString().length());
			// The popup is resized with the same formula as onclickDropDown and shown again, so
			// its height matches the shorter list.
			int userCount = users.size();
			if (userCount > 3) {
				userCount = 3;
			}

			int itemH = (int) (46.5 * scale + 0.5); // 每个下拉项item的高度固定
			int w = (int) (phonewidth * 700 / 750 + 0.5f);
			int h = userCount * itemH - (int) (0.5 * scale + 0.5); // 高度要自己计算
			popView.setWidth(w);
			popView.setHeight(h);
			popView.dismiss();
			popView.showAsDropDown(relayLayout);
			selectUserImgBtn.setImageResource(R.drawable.indicator_arrow_c);
		}
	}


	// 当PopView消失的時候让下拉键变为长按下状态
	class DismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			// Restores the arrow icon that onclickDropDown and delUserInfo switch when the popup
			// opens.
			selectUserImgBtn.setImageResource(R.drawable.indicator_arrow_b);
		}

	}

	// 删除用户的监听器
	public class DeleteUserListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The delete button's content description carries the login name of its row.
			final String username = (String) v.getContentDescription();
			LogUtil.d("onClick()-删除用户[" + username + "]");
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Runs off the main thread. Only the first account with that login name is
					// removed from the list and the database, and the loop breaks right after the
					// removal because a for-each loop cannot continue over a list changed inside
					// it. If that account was the remembered one, the saved name, password and ids
					// are blanked.
					if (users != null && users.size() != 0) {
						for (User user : users) {
							if (user.getLoginname().equals(username)) {
								users.remove(user);
								userDao.delUserByU_id(user.getU_id());
								String usernameContent = sharedPreferences.getString("userName", "");
								if(user.getLoginname().equals(usernameContent)){
									Editor editor = sharedPreferences.edit();
									editor.putString("userName", "");
									editor.putString("password", "");
									editor.putString("u_id", "");
									editor.putString("uOtherName", "");
									editor.commit();
								}
								break;
							}
						}

					}
					// user becomes the first remaining account, or users becomes null when none
					// are left; onPostExecute then posts message 6 so that delUserInfo runs on the
					// main thread.
					if (users != null && users.size() > 0) {
						user = users.get(0);
					} else {
						users = null;
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					loginHander.sendEmptyMessage(6);
				};
			}.execute();
		}
	}

	public void onPause() {
		super.onPause();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, stops ShareSDK and closes any open gesture
		// prompt.
		AppManager.getAppManager().finishActivity(this);
		// 结束ShareSDK
		ShareSDK.stopSDK(this);
		PromptPopUtil.getInstance().dismissPop();
	}
	@Override
	public void onClick(View v) {
		// Each id is checked on its own, and a view matches at most one of them; tv_service opens
		// BrowserLoginPreActivity with a help page passed as "url".
		if(v.getId()==R.id.loginBtn){
			onclickNornamLogin();
		}
		if(v.getId()==R.id.screen){
			onclickScreen();
		}
		if(v.getId()==R.id.show_moreUser){
			onclickDropDown();
		}
		if(v.getId()==R.id.login_with_qq){
			onclickQQ();
		}
		if(v.getId()==R.id.login_with_sinaweibo){
			onclickSinaweibo();
		}
		if(v.getId()==R.id.tv_service){
			Intent intent = new Intent(this, BrowserLoginPreActivity.class);
			intent.putExtra("url", "http://service.example/help/exceptions.html");
			startActivity(intent);
		}
	}

}
