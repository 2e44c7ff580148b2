/*
 * Overrides four hooks of EditUserInfoActivity. The user id and token come from intent extras and
 * fall back to the parent's logged-in values when those extras are empty.
 */
package cc.miterio.bywioi.register;

import android.content.Intent;
import android.text.TextUtils;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.GuideGesturePasswordActivity;
import cc.miterio.bywioi.application.AppManager;

/**
 * 注册成功后完善资料：与编辑资料同一屏，用户与令牌取自注册页传来的 uId 与 accessToken，
 * 保存后像“进入主页”一样先去设置手势密码。
 */
public class CompleteUserInfoActivity extends EditUserInfoActivity {

	@Override
	protected String getEditedUserId() {
		String id = getIntent().getStringExtra("uId");
		return TextUtils.isEmpty(id) ? super.getEditedUserId() : id;
	}

	/** 注册页传 "accesstoken"，取令牌后的路径传 "accessToken"，两个都认 */
	@Override
	protected String getAccessToken() {
		String token = getIntent().getStringExtra("accessToken");
		if (TextUtils.isEmpty(token)) {
			token = getIntent().getStringExtra("accesstoken");
		}
		return TextUtils.isEmpty(token) ? super.getAccessToken() : token;
	}

	@Override
	protected int getTitleId() {
		return R.string.complete_user_info;
	}

	@Override
	protected void onSaved() {
		// Closes every screen tracked by AppManager, marks this user's gesture password as "false"
		// in the local table, then opens the gesture setup with the extra "activity" set to
		// "MainActivity".
		AppManager.getAppManager().finishAllActivity();
		userDao.updateisgesturepdByU_id(uId, "false");
		Intent intent = new Intent(context, GuideGesturePasswordActivity.class);
		intent.putExtra("activity", "MainActivity");
		startActivity(intent);
	}
}
