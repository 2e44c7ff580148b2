/*
 * Takes a new password after a recovery code has been checked, encrypts it together with the
 * recovery code and either a phone number or a mail address, and posts all three to the recovery
 * endpoint. initView reads the intent extras and findView wires the widgets, so both must run
 * before save can build a request. save sends the request and shows a full-screen progress popup,
 * which infoCallBack dismisses when the server answers. On an errorCode of 0, modifyLocal writes
 * the new password into the local user table and, for the signed-in account, into shared
 * preferences, then the confirmation screen opens.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.mainframe.view.CommonButton;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.AESutil;
import cc.miterio.bywioi.util.PopupWindowUtil;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

public class ForgetPwdInputPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private ImageView title_back;
	
	private TextView title_content;
	
	private EditText input_new_pwd;
	
	private CommonButton save;
	
	private ImageView title_more;
	
	private CheckBox show_pwd_cb;
	
	private SharedPreferences sharedPreferences;
	
	/**
	 * One endpoint, built by joining the base and path constants, serves both phone and mail
	 * recovery; the request fields decide which kind it is.
	 */
	private static final String captcha_change=Constant.NEWWEB + Constant.R_RECOVER_PHONE_CAPTCHA;
	
	private String phonenumber="";
	private String password="";
	private View progress_view;
	private PopupWindow popupWindow;
	private Context context;
	private String verify="";
	private UserDao userDao;
	private String action="";
	private String mail="";
	
	private String FILE_NAME=Constant.FILE_NAME;
	
	private Intent intent;
	
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context =this;
		userDao = new UserDao(context);
		sharedPreferences =getSharedPreferences(FILE_NAME,MODE_PRIVATE);
		intent=getIntent();
		findView();
		// The code checked on the previous screen; it is encrypted in save and sent as the captcha
		// field.
		verify=getIntent().getStringExtra("verify");
		action=getIntent().getStringExtra("action");//0手机找回1邮箱找回
		// Only "0" or "1" fills an identifier; any other action leaves both phonenumber and mail
		// empty, and save then sends no phone or mail field.
		if(action.equals("0")){
			phonenumber=getIntent().getStringExtra("phonenumber");
		}else if(action.equals("1")){
			mail=getIntent().getStringExtra("mailnum");
		}
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void findView() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_content.setText(R.string.reset_pwd);
		title_more.setVisibility(View.INVISIBLE);
		initpopwindow();
		show_pwd_cb = (CheckBox) findViewById(R.id.show_pwd_cb);
		// The listener reads input_new_pwd, which is assigned further down; it only fires on a
		// user toggle after findView has returned, so the field is set by then.
		show_pwd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    //密码可见

                    input_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {

                    //不可见
                    input_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

                // Changing the transformation method can move the cursor, so when the field has
                // focus the cursor is put back at the end of the trimmed text.
                if (input_new_pwd.isFocused()) {
                    input_new_pwd.setSelection(input_new_pwd.getText().toString().trim().length());

                }
            }
        });
		input_new_pwd = (EditText) findViewById(R.id.input_new_pwd);
		save = (CommonButton) findViewById(R.id.save);
		save.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.forget_pwd_input_new_pwdlayout;
	}
	
	
	private void initpopwindow(){
    	progress_view=LayoutInflater.from(this).inflate(R.layout.progress_popup, null);
    	popupWindow = new PopupWindow(progress_view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	PopupWindowUtil.initPopup(popupWindow, context);
    }
	public void save(){
		password=input_new_pwd.getText().toString().trim();
		// The input is trimmed first, so a password of only spaces counts as empty and no request
		// is sent.
		if ("".equals(password) || TextUtils.isEmpty(password)) {
			ToastUtil.showToast(context, R.string.firstPwdNull);
			return;
		}
		
		String encryptpassword="";
		String encryptverify="";
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		if(action.equals("0")){
			String encryptphone="";
			// All three values are encoded in one try block; if any encoding throws, save returns
			// before the request is sent and before the popup is shown.
			try {
				encryptphone=AESNewutil.Encode2str(phonenumber, 0);
				encryptpassword=AESNewutil.Encode2str(password, 0);
				encryptverify=AESNewutil.Encode2str(verify, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			params.addQueryStringParameter("phone", encryptphone);
		}else if(action.equals("1")){
			String encryptmail="";
			try {
				encryptmail=AESNewutil.Encode2str(mail, 0);
				encryptpassword=AESNewutil.Encode2str(password, 0);
				encryptverify=AESNewutil.Encode2str(verify, 0);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			params.addQueryStringParameter("mail", encryptmail);
		}
		// captcha and password are added for every action; with an action other than 0 or 1 they
		// keep their empty starting values.
		params.addQueryStringParameter("captcha", encryptverify);
		params.addQueryStringParameter("password", encryptpassword);
		HttpRequest.getInstance().sendPostRequest(infoCallBack, captcha_change,params);
		// The popup is shown after the request is queued; both callbacks dismiss it, so it stays
		// up until the server answers or the request fails.
		popupWindow.showAtLocation(progress_view,Gravity.CENTER,0,0);
	}
	BaseRequestCallBack<JSONObject> infoCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {
		@Override
		public void successCallBack(JSONObject json) {
			PopupWindowUtil.disPopup(popupWindow);
			// 0 means success; 1101 and 1103 show fixed toasts; 1122 and 1123 open the
			// registration error popup with variants 1 and 2; any other code goes through
			// geterrormessage.
			int code = json.getIntValue("errorCode");
			switch (code){
			case 0:
				//验证成功
				modifyLocal();
				ToastUtil.show(context, R.string.success_pwd_revise, 1);
				Intent intent=new Intent(ForgetPwdInputPwdActivity.this,ForgetPwdOkActivity.class);
				startActivity(intent);
				break;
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
			default:
				// A result of -1 means no message resource is mapped for the code, so no toast is
				// shown.
				int result = RegisterErrorUtill.geterrormessage(code);
				if(result!=-1){
					ToastUtil.show(context, result, 0);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String content) {
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, 1);
			PopupWindowUtil.disPopup(popupWindow);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager registry it joined in initView.
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * 修改本地数据库密码
	 */
	private void modifyLocal(){
		// Both branches do the same work and differ only in the lookup key. The plaintext password
		// is encrypted with AESutil, not with AESNewutil as in the request, before it is stored.
		if(action.equals("0")){
			try {
				User user = userDao.selectbyLoginNme(phonenumber);
				if(user!=null){
					String pwd="";
					pwd = AESutil.Encode2str(password, "");
					userDao.updatepasswordByU_id(user.getU_id(),pwd);
					// The preferences copy of the password is replaced only when the changed user
					// is the account whose u_id is saved as current.
					String u_id =sharedPreferences.getString("u_id", "");//当前账户u_id
					if(u_id.equals(user.getU_id())){
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("password", pwd);
						edit.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action.equals("1")){
			try {
				// This branch looks the user up by the mail used for recovery.
				User user = userDao.selectbyLoginNme(mail);
				if(user!=null){
					String pwd="";
					pwd=AESutil.Encode2str(password, "");
					userDao.updatepasswordByU_id(user.getU_id(),pwd);
					String u_id =sharedPreferences.getString("u_id", "");//当前账户u_id
					if(u_id.equals(user.getU_id())){
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("password", pwd);
						edit.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
