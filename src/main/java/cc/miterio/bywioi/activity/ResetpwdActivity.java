/*
 * Resets a password: the user types the new password twice, it is checked, and it is posted to
 * Constant.NEWWEB + Constant.ALTER_PASSWORD. The request sends u_id (the intent extra passed
 * through AESutil.Decode2str), smsId from the intent, and the new password passed through
 * AESutil.Encode2str. infoCallBack turns the server's code into a toast or popup and opens
 * LoginActivity on success. The activity registers with AppManager in onCreate and removes itself
 * in onDestroy.
 */
package cc.miterio.bywioi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重设密码
 */
@Deprecated
public class ResetpwdActivity extends Activity {
	/**
	 * Full URL for the password change request, built once from the two constants.
	 */
	private static final String alter_password = Constant.NEWWEB
			+ Constant.ALTER_PASSWORD;
	private Context context;
	@ViewInject(R.id.confirm_safety)
	private Button confirm_safety;
	private ProgressDialog proDialog;
	@ViewInject(R.id.ivTitleBtnLeft)
	private ImageButton ivTitleBtnLeft;
	@ViewInject(R.id.ivTitleName)
	private TextView ivTitleName;
	private Intent intent;
	@ViewInject(R.id.resetPwdtitle)
	private ViewGroup resetPwdtitle;
	@ViewInject(R.id.input_new_pwd)
	private EditText input_new_pwd;

	@ViewInject(R.id.input_check_pwd)
	private EditText input_check_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd);
		// Registered here, and released through AppManager.finishActivity in onDestroy.
		AppManager.getAppManager().addActivity(this);
		context = this;
		// Fills the @ViewInject fields and binds @OnClick. It must run after setContentView and
		// before the title views are used below, or those fields would still be null.
		ViewUtils.inject(this);
		PhoneUtil.setLinearLayoutTitleHeight(this, resetPwdtitle, 96, -1);
		// Kept so onclickNext can read u_id and smsId when the user submits.
		intent = getIntent();
		ivTitleBtnLeft.setImageResource(R.drawable.title_btn_back);
		ivTitleBtnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivTitleName.setText(R.string.reset_pwd);
	}

	@OnClick(R.id.confirm_safety)
	public void onclickNext(View v) {
		String pwd = input_new_pwd.getText().toString().trim();// 第一次输入的密码
		String pwdBrk = input_check_pwd.getText().toString().trim();// 第二次输入的密码

		// Checked in order: first field empty, second field empty, then mismatch, so each tap
		// shows only one toast. Because of trim, a whitespace-only entry counts as empty, and "
		// abc " matches "abc".
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(context, R.string.firstPwdNull);
		} else if (TextUtils.isEmpty(pwdBrk)) {
			ToastUtil.showToast(context, R.string.secondPwdNull);
		} else if (!pwd.equals(pwdBrk)) {
			ToastUtil.showToast(context, R.string.secondPwdWrong);
		} else {
			// The dialog is created on the first valid submit and reused on later ones.
			if (proDialog == null) {
				proDialog = new ProgressDialog(this);
			}
			proDialog.setCancelable(true);
			proDialog.show();
			RequestParams params = new RequestParams("UTF-8");
			params.addQueryStringParameter("u_id",
					AESutil.Decode2str(intent.getStringExtra("u_id"), ""));
			params.addQueryStringParameter("smsId",
					intent.getStringExtra("smsId"));
			params.addQueryStringParameter("newPassword",
					AESutil.Encode2str(pwd, ""));
			HttpRequest.getInstance().sendPostRequest(infoCallBack,
					alter_password, params);
		}
	}

	/**
	 * The callback is a field, so it is built with the activity and shared by every submit.
	 */
	BaseRequestCallBack<JSONObject> infoCallBack = new BaseRequestCallBack<JSONObject>(
			JSONObject.class) {
		@Override
		public void successCallBack(JSONObject json) {
			// proDialog is never null here, because a request is only sent after the dialog has
			// been created.
			proDialog.dismiss();
			int code = json.getIntValue("code");
			// Code 0 opens login, 1 shows a failure toast, 1122 and 1123 show RegisterErrorUtill
			// popups 1 and 2, and -1 shows a busy message. Any other code only dismisses the
			// dialog.
			switch (code) {
			case 0:// 成功
				ToastUtil.show(context, R.string.success_pwd_revise,
						Toast.LENGTH_LONG);
				Intent skipIntent = new Intent();
				skipIntent.setClass(context, LoginActivity.class);
				// Login is started without finishing this activity.
				startActivity(skipIntent);
				break;
			case 1:// 重置密码失败
				ToastUtil.show(context, R.string.fail_pwd, Toast.LENGTH_LONG);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			case -1:// 服务器异常/繁忙
				ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
						Toast.LENGTH_LONG);
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo,
					Toast.LENGTH_LONG);
			proDialog.dismiss();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
