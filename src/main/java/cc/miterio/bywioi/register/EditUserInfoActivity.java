/*
 * Loads the user's row from UserDao into the form, lets the user pick a gallery image and crop it
 * in ClipBitmapActivity for the head preview, and on save posts the text fields to the edit
 * endpoint. The reply arrives in infoeditCallBack, which writes the same values into the local
 * table and into the in-memory current user before calling onSaved. Subclasses change the edited
 * user, the token, the title and the after-save step through four protected hooks.
 */
package cc.miterio.bywioi.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.ir.internet.HttpRequest;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

/**
 * 编辑用户资料：昵称、性别、生日、身高、QQ 与头像。保存时提交 user/info/edit，成功后写入本地用户表。
 */
public class EditUserInfoActivity extends BaseFragmentActivity {

	private static final int PHOTO_REQUEST_GALLERY = 1;
	private static final int PHOTO_REQUEST_CUT = 2;
	private static final String infoEdit = Constant.NEWWEB + Constant.INFOEDIT;

	protected Context context;
	protected UserDao userDao;
	protected String uId;
	private ImageView headIv;
	private EditText nicknameEt, birthdayEt, heightEt, qqEt;
	private RadioButton maleRb, femaleRb;
	/**
	 * Held in fields rather than locals because the callback writes the values that save() read,
	 * after the reply comes back. A second save before the first reply overwrites them.
	 */
	private String nickname, birthday, height, qq;
	private int sex;

	@Override
	protected int getContentViewID() {
		return R.layout.edituserinfo_layout;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registered with AppManager here and removed in onDestroy, so finishAllActivity can close
		// this screen.
		AppManager.getAppManager().addActivity(this);
		context = this;
		userDao = new UserDao(context);
		uId = getEditedUserId();
		((TextView) findViewById(R.id.title_content)).setText(getTitleId());
		findViewById(R.id.title_more).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
		headIv = (ImageView) findViewById(R.id.userinfo_head);
		nicknameEt = (EditText) findViewById(R.id.userinfo_nickname);
		maleRb = (RadioButton) findViewById(R.id.userinfo_male);
		femaleRb = (RadioButton) findViewById(R.id.userinfo_female);
		birthdayEt = (EditText) findViewById(R.id.userinfo_birthday);
		heightEt = (EditText) findViewById(R.id.userinfo_height);
		qqEt = (EditText) findViewById(R.id.userinfo_qq);
		headIv.setOnClickListener(this);
		findViewById(R.id.userinfo_save).setOnClickListener(this);
		// With no id or no stored row, the form stays empty and male is preselected.
		User user = uId == null ? null : userDao.selectbyu_id(uId);
		if (user != null) {
			nicknameEt.setText(user.getuOtherName());
			// Gender 2 shows as female and any other stored value as male, matching the 2 or 1
			// that save() sends.
			if (user.getSex() == 2) {
				femaleRb.setChecked(true);
			} else {
				maleRb.setChecked(true);
			}
			birthdayEt.setText(user.getBirthday());
			heightEt.setText(user.getHeight());
			qqEt.setText(user.getQq());
		} else {
			maleRb.setChecked(true);
		}
	}

	/** 要编辑的用户：当前登录用户 */
	protected String getEditedUserId() {
		return MicroSmartApplication.getInstance().getU_id();
	}

	protected String getAccessToken() {
		return MicroSmartApplication.getInstance().getAccessToken(2);
	}

	protected int getTitleId() {
		return R.string.edit_user_info;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.userinfo_head:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.userinfo_save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither step can go on without the returned intent, so a result with no data ends here.
		if (data == null) {
			return;
		}
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			Uri uri = data.getData();
			if (uri != null) {
				// The picked image goes to the crop screen as extra "uri", and the cropped file
				// path comes back as "filepath" under PHOTO_REQUEST_CUT.
				Intent intent = new Intent(context, ClipBitmapActivity.class);
				intent.putExtra("uri", uri);
				startActivityForResult(intent, PHOTO_REQUEST_CUT);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			String filepath = data.getStringExtra("filepath");
			if (!TextUtils.isEmpty(filepath)) {
				headIv.setImageBitmap(BitmapFactory.decodeFile(filepath));
			}
		}
	}

	private void save() {
		nickname = nicknameEt.getText().toString().trim();
		// An empty nickname stops the save with a toast before any request is sent; the other
		// fields may be empty.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.show(context, R.string.str_input_nick_name_please, Toast.LENGTH_SHORT);
			return;
		}
		sex = femaleRb.isChecked() ? 2 : 1;
		birthday = birthdayEt.getText().toString().trim();
		height = heightEt.getText().toString().trim();
		qq = qqEt.getText().toString().trim();
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("appId", Constant.APPID);
		params.addQueryStringParameter("accessToken", getAccessToken());
		params.addQueryStringParameter("otherName", nickname);
		params.addQueryStringParameter("gender", String.valueOf(sex));
		params.addQueryStringParameter("birthday", birthday);
		params.addQueryStringParameter("height", height);
		params.addQueryStringParameter("qq", qq);
		// The request is asynchronous, so nothing is stored locally until infoeditCallBack sees
		// errorCode 0.
		HttpRequest.getInstance().sendPostRequest(infoeditCallBack, infoEdit, params);
	}

	/** 资料保存成功后的去向：回到上一屏 */
	protected void onSaved() {
		finish();
	}

	BaseRequestCallBack<JSONObject> infoeditCallBack = new BaseRequestCallBack<JSONObject>(JSONObject.class) {

		@Override
		public void successCallBack(JSONObject jsonObject) {
			// Only errorCode 0 updates storage and leaves the screen. Every other code only shows
			// a message and keeps the form open for another try.
			int code = jsonObject.getIntValue("errorCode");
			switch (code) {
			case 0:
				userDao.updateuOtherNameByU_id(uId, nickname);
				userDao.updateGenderByU_id(uId, sex);
				userDao.updateBirthdayByU_id(uId, birthday);
				userDao.updateHeightByU_id(uId, height);
				userDao.updateQqByU_id(uId, qq);
				User current = MicroSmartApplication.getInstance().getCurrentUser();
				// The in-memory user is patched only when it is the user just edited, so it and
				// the table hold the same values.
				if (current != null && uId != null && uId.equals(current.getU_id())) {
					current.setuOtherName(nickname);
					current.setSex(sex);
					current.setBirthday(birthday);
					current.setHeight(height);
					current.setQq(qq);
				}
				onSaved();
				break;
			case 1103:
				ToastUtil.show(context, R.string.re_alregister, Toast.LENGTH_SHORT);
				break;
			case 1101:
				ToastUtil.show(context, R.string.re_vuneffective, Toast.LENGTH_SHORT);
				break;
			case 1122:
				RegisterErrorUtill.showPop(context, 1);
				break;
			case 1123:
				RegisterErrorUtill.showPop(context, 2);
				break;
			default:
				// A code with no known message (-1) shows nothing.
				int result = RegisterErrorUtill.geterrormessage(code);
				if (result != -1) {
					ToastUtil.show(context, result, Toast.LENGTH_SHORT);
				}
				break;
			}
		}

		@Override
		public void failureCallBack(String result) {
			// A transport failure leaves both the form and the local data unchanged.
			ToastUtil.show(context, R.string.serverBusy_lateronGetInfo, Toast.LENGTH_LONG);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this screen from AppManager's list, pairing the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
