/*
 * Shows a form where the user enters an account login password and a new remote lock password,
 * checks both locally, and posts them to the lock remote-setting endpoint. initView reads the
 * "type" extra, builds the layout, then reads the device address and Uid extras that save() later
 * encodes into the request. save() shows a progress dialog and hands the request to a shared
 * callback. The callback dismisses that dialog and, on errorCode 0, writes the result into static
 * fields of DeviceStatusManage before closing the screen. The activity registers itself with
 * AppManager on start and removes itself in onDestroy.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.MyDialog;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class ZxLockPwdSetActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Base URL and path constant are joined once, when the class loads, and reused by every save.
	 */
	private static final String ZTE_LOCK_REMOTE_SET=Constant.NEWWEB+Constant.ZTE_LOCK_REMOTE_SET;
	private Context context;
	private Dialog myDialog;
	private String type;
	private ImageView title_more,title_back;
	private TextView title_content,forget_pwd_tv;
	private CommonButton save;
	private EditText login_pwd_et,input_new_pwd;
	private String rPasswd;
	private String Uid;
	private String passwd;
	private String DeviceAddr;
	private CheckBox show_pwd_cb;
	@Override
	protected int getContentViewID() {
		return R.layout.zte_lock_pwd_set;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// One dialog instance is created here and shared by save() and both callback paths.
		this.myDialog = MyDialog.getMyDialog(this);
		// 获取TYPE 如果为空 默认为设置
		type = getIntent().getStringExtra("type");
		// A missing or empty type becomes "1", which selects the "set" title. initLayout reads
		// type, so this default must be applied before initLayout is called.
		if (type == null || "".equals(type)) {
			type = "1";
		}
		initLayout();
		// These extras are only read when save() runs, so reading them after the layout is built
		// is enough.
		DeviceAddr=getIntent().getStringExtra("DeviceAddr");
		Uid=getIntent().getStringExtra("Uid");
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		title_more = (ImageView) getView(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);

		title_back = (ImageView) getView(R.id.title_back);
		title_back.setOnClickListener(this);

		title_content = (TextView) getView(R.id.title_content);
		// Type only changes the title text. The request in save() always sends type "0".
		if ("1".equals(type)) {
			title_content.setText(R.string.lock_set_pwd);
		} else {
			title_content.setText(R.string.lock_reset_pwd);
		}
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		input_new_pwd = (EditText) findViewById(R.id.input_new_pwd);
		show_pwd_cb = (CheckBox) findViewById(R.id.show_pwd_cb);
		show_pwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the new-password field is toggled. The login password field keeps its own
				// input type.
				if (isChecked) {
					input_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					input_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Puts the cursor at the end of the trimmed text. For example, "abcd  " trims to
				// length 4, so the cursor goes to 4, not 6.
				if (input_new_pwd.isFocused()) {
					input_new_pwd.setSelection(input_new_pwd.getText().toString().trim().length());
				}
			}
		});
		
		save=(CommonButton) findViewById(R.id.save);
		save.setOnClickListener(this);
		forget_pwd_tv = (TextView) findViewById(R.id.forget_pwd_tv);
		forget_pwd_tv.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first. The switch then handles this screen's own buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.save:
			save();
			break;
		case R.id.forget_pwd_tv:
			Intent intent=new Intent(context, ForgetPwdInputPhoneNumActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void save() {
				passwd=login_pwd_et.getText().toString();
				rPasswd=input_new_pwd.getText().toString();
				
				// The checks run in a fixed order, and the first one that fails shows its toast
				// and returns. The login password is fully checked before the new one, so a
				// 17-character login password with an empty new password reports only the login
				// length error.
				if (passwd==null||"".equals(passwd)) {
					ToastUtil.showToast(context, R.string.lock_login_pwd_not_null);
					return;
				}
				// The limit is inclusive: 16 characters pass and 17 are rejected.
				if (passwd.length()>16) {
					ToastUtil.showToast(context, R.string.lock_set_pwd_login_length_error);
					return;
				}
				if(!Utils.check(passwd)){
					ToastUtil.showToast(context, R.string.lock_set_pwd_login_content_error);
					return;
				}
				if (rPasswd==null||"".equals(rPasswd)) {
					ToastUtil.showToast(context, R.string.lock_remote_pwd_not_null);
					return;
				}
				if (rPasswd.length()>16) {
					ToastUtil.showToast(context, R.string.lock_set_pwd_length_error);
					return;
				}
				if(!Utils.check(rPasswd)){
					ToastUtil.showToast(context, R.string.lock_set_pwd_content_error);
					return;
				}
				// The device Uid, MAC and both passwords go through AESNewutil.Encode2str with
				// mode 0 before being sent. appId, the token from getAccessToken(2) and the type
				// are sent as they are.
				RequestParams params=new RequestParams("UTF-8");
				params.addQueryStringParameter("appId", Constant.APPID);
				params.addQueryStringParameter("accessToken", MicroSmartApplication.getInstance().getAccessToken(2));
				params.addQueryStringParameter("type", "0");
				params.addQueryStringParameter("dId", AESNewutil.Encode2str(Uid, 0));
				params.addQueryStringParameter("mac", AESNewutil.Encode2str(DeviceAddr, 0));
				params.addQueryStringParameter("passwd", AESNewutil.Encode2str(passwd, 0));
				params.addQueryStringParameter("rPasswd", AESNewutil.Encode2str(rPasswd, 0));
				// The dialog is shown just before the request is sent. Both successCallBack and
				// failureCallBack dismiss it.
				MyDialog.show(this, myDialog);
				HttpRequest.getInstance().sendPostRequest(callBack,ZTE_LOCK_REMOTE_SET, params);
	}

	
	/**
	 * A single callback instance serves every save on this screen.
	 */
	BaseRequestCallBack<JSONObject> callBack=new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject result) {
			int errorCode=result.getIntValue("errorCode");
			// The dialog is dismissed before branching, so every errorCode clears it.
			MyDialog.dismiss(myDialog);
			if (errorCode==0) {
				// Only this branch closes the screen. Every other code leaves the form open so the
				// user can retry. The id is stored only when both "result" and its "id" key are
				// present.
				DeviceStatusManage.remoteLockSettingStatus=0;
				if(result.containsKey("result")){
					// The "result" value is cast directly, so it must be a JSON object in the
					// response.
					JSONObject obj=(JSONObject) result.get("result");
					if(obj.containsKey("id")){
						DeviceStatusManage.remoteSetId = obj.getString("id");
					}
				}
				ToastUtil.showToast(context, R.string.oper_success);
				finish();
			}else if(errorCode == 1111){
				 ToastUtil.showToast(context, R.string.lock_remote_pwd_login_pwd_error);
			} else if(errorCode==1122){
				RegisterErrorUtill.showPop(context, 1);
			}
			else if(errorCode==1123){
				RegisterErrorUtill.showPop(context, 2);
			}
			else {
				ToastUtil.showToast(context, R.string.oper_fail);
			}
		}

		@Override
		public void failureCallBack(String result) {
			// On a transport failure the form stays open with its inputs intact.
			MyDialog.dismiss(myDialog);
			ToastUtil.showToast(context, R.string.oper_fail);

		}
	};
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (handler != null) {
				int what = msg.what;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Pending messages and callbacks are removed before the reference is dropped.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}	
}
