/*
 * Lets a signed-in user change the account password. onClick checks the three fields, AES-encodes
 * the old and new passwords with AESNewutil, and posts them with the app id and an access token to
 * the change-password endpoint while a progress dialog shows. changepasswordCallBack closes the
 * dialog and maps the server's errorCode to a message. On code 0, modifyLocal blanks the saved
 * password in the user table and, for the same user, in SharedPreferences, then closes every
 * tracked activity and opens the login screen. The current User is reloaded from UserDao on each
 * resume, and modifyLocal relies on it.
 */
package cc.miterio.bywioi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.register.util.CustomDialog;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;
import cc.miterio.wioi.sdk.Native;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

/**  
 * @description:这个类是修改密码页面,修改成功后需要重新登陆
 * */
public class PasswordResetActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Endpoint built once from the base address and the change-password path constants.
	 */
	private static final String changepassword = Constant.NEWWEB+Constant.R_CHANGEPASSWORD;
	/** 标题 */
	private ImageView title_more, title_back;
	private TextView title_content;
	/** 旧密码 */
	private EditText oldpass;
	/** 新密码 */
	private EditText newpass;
	/** 确认密码 */
	private EditText comfirmpass;
	/** 保存 */
	private Button save;
	/** UseDao */
	private UserDao userDao;
	/** User实体类 */
	private User user;
	private int info =0,change =0, hand = 0;
	private Context context;
	private String isGesturePassword;
	/**
	 * Login data saved under Constant.FILE_NAME; modifyLocal reads u_id from it and blanks the
	 * password in it.
	 */
	private SharedPreferences sharedPreferences;
	/** 窗口对象信息 */
	private ScreenInfo screenInfo;
	private Dialog dialog;
	/** 访问令牌 */
	private String accessToken;
	@Override
	protected int getContentViewID() {
		
		return R.layout.passwordreset_layout;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		context = this;
		userDao = new UserDao(context);
		AppManager.getAppManager().addActivity(this);
		screenInfo = new ScreenInfo(this);
		// 本地保存的登录信息
		sharedPreferences = getSharedPreferences(Constant.FILE_NAME, Context.MODE_PRIVATE);
		init();
		title_content.setText(R.string.password_modify);
		title_more.setVisibility(View.INVISIBLE);
		dialog = CustomDialog.getMyDialog(context);
		title_back.setOnClickListener(this);
		save.setOnClickListener(this);
		// The token is read once when the view is built, and every save on this screen sends that
		// same value.
		accessToken = MicroSmartApplication.getInstance().getAccessToken(2);

	}
	/** 初始化控件 */
	private void init() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_back = (ImageView) findViewById(R.id.title_back);
		oldpass = (EditText) findViewById(R.id.oldpass);
		newpass = (EditText) findViewById(R.id.newpass);
		comfirmpass = (EditText) findViewById(R.id.comfirmpass);
		title_content = (TextView) findViewById(R.id.title_content);
		save = (Button) findViewById(R.id.save);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ininData();
		// The user is looked up by the application's current u_id, so modifyLocal can compare it
		// with the saved login.
		user = userDao.selectbyu_id(MicroSmartApplication.getInstance().getU_id());
	}
	/**
 	 * @description:读取当前用户
 	 */
	private void ininData() {
		user = userDao.selectbyu_id(MicroSmartApplication.getInstance().getU_id());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.save:
			String old = oldpass.getText().toString();
			String newp = newpass.getText().toString();
			String comfirm = comfirmpass.getText().toString();
			// Checks run in order and stop at the first failure, so only one toast appears. For
			// example, with both the old and new fields empty, only the old one is reported.
			if (TextUtils.isEmpty(old)) {
				ToastUtil.showToast(context, R.string.input_old_password);
				return;
			}

			if (TextUtils.isEmpty(newp)) {
				ToastUtil.showToast(context, R.string.input_new_pwd);
				return;
			}

			if (TextUtils.isEmpty(comfirm)) {
				ToastUtil.showToast(context, R.string.again_new_password);
				return;
			}

			// The comparison is exact with no trimming, so "abc" and "abc " count as different.
			if (!newp.equals(comfirm)) {
				ToastUtil.showToast(context, R.string.errRuPwd);
				return;
			}
			String encrypold;
			String encrypnew;
			// If encoding throws, the method returns before any request is sent or dialog shown,
			// and the user sees no message.
			try {
				encrypold = AESNewutil.Encode2str(old, 0);
				encrypnew = AESNewutil.Encode2str(newp, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("appId", Constant.APPID);
			params.addQueryStringParameter("accessToken", accessToken);
			params.addQueryStringParameter("oldPassword", encrypold);
			params.addQueryStringParameter("password", encrypnew);
			HttpRequest.getInstance().sendPostRequest(changepasswordCallBack, changepassword, params);
			// The dialog opens after the request is queued, and both callback branches dismiss it.
			CustomDialog.show(context, dialog);
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	BaseRequestCallBack<JSONObject> changepasswordCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		
		@Override
		public void successCallBack(JSONObject jsonObject) {
			dialog.dismiss();
			// errorCode 0 means success. Other codes pick a toast or a popup, and codes that
			// RegisterErrorUtill maps to -1 show nothing.
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:
				modifyLocal();
				ToastUtil.show(context, R.string.modificationSucceed,
						Toast.LENGTH_LONG);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_vuneffective,
						Toast.LENGTH_SHORT);
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_alregister,
						Toast.LENGTH_SHORT);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				int result = RegisterErrorUtill.geterrormessage(code);
				if(result!=-1){
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}
		
			
		}
		
		@Override
		public void failureCallBack(String result) {
			dialog.dismiss();
			// Every transport failure gives the same busy-server message.
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
		}
	};
	
	/**
	* @description:修改密码成功后清空本地保存的密码并回到登陆界面
	*/
	private void modifyLocal() {
		AESutil.Encode2str(newpass.getText().toString(), "");
		
		// The stored password for the current u_id is set to empty in the local database.
		userDao.updatepasswordByU_id(MicroSmartApplication
				.getInstance().getU_id(), "");
		String uid = sharedPreferences.getString("u_id", "");
		// The saved login is cleared only when it belongs to this user; a saved password of
		// another account stays.
		if (uid.equals(user.getU_id())) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("password", "");
			editor.commit();
		}
		// Closing all tracked activities before starting login leaves login as the only screen, so
		// the user must sign in again with the new password.
		AppManager.getAppManager().finishAllActivity();
		startActivity(new Intent(this,LoginActivity.class));
	}
	
	/**
	 * @description:在后台初始化本地库（客户端与服务端）
	 */
	public void initLiB(){
		// Both ids are stored encoded and are decoded with AESNewutil before reaching Native. The
		// client side is initialized first with the user id, then the server side with the app id
		// and the token. The task returns 0, and onPostExecute does nothing with it.
		AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {

				//客户端初始化
				
				String clientId=MicroSmartApplication
						.getInstance().getU_id();
				String deClientId=AESNewutil.Decode2str(clientId,0);
				Native.getInstance().nativeInitilize(deClientId);
				//服务端初始化
				String tokeId=MicroSmartApplication
						.getInstance().getAccessToken(2);
				String origalTokeId=AESNewutil.Decode2str(tokeId, 0);
				Native.getInstance().serverInitilize(Constant.APPID, origalTokeId);
				return 0;
			}
			@Override
			protected void onPostExecute(Integer result) {
				
			}

		};
		// execute starts the task, so the native setup runs off the main thread.
		asyncTask.execute();
	}
	
}
