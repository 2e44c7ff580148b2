/*
 * Lets the user join a family by typing an invitation code. A click on the send button checks that
 * the trimmed code is not empty, shows a progress dialog and calls joinFramilPhone. When that
 * returns errorCode 0, a second request fetches every family of the user, turns each entry into a
 * FamilyInfo, saves the list through FamilyInfoDao, opens FamilyManagerActivity and finishes. Each
 * error code from either request closes the dialog and then shows a toast or invalidates the
 * token.
 */
package cc.miterio.bywioi.invite.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.mainframe.activity.FamilyManagerActivity;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.FamilyInfo;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.yun.util.MyDialog;
import cc.miterio.bywl.owl.utils.TokenUtils;
import cc.miterio.wioi.sdk.AESNewutil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class FamilyPutInviteCodeActivity extends BaseFragmentActivity {

	private Button mSendCodeBtn;
	private EditText mCodeEt;
	private String mCode;
	private FamilyInfoDao familyInfoDao;
	/**
	 * Rebuilt from scratch on each successful refresh and handed whole to insFamilyInfos.
	 */
	private ArrayList<FamilyInfo> familyInfos;
	private Dialog mProDialog;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_family_put_invite_code;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mProDialog =MyDialog.getMyDialog(this);
		familyInfoDao = new FamilyInfoDao(this);
		TextView titleTv = (TextView) findViewById(R.id.family_title_content);
		// The back button shares this activity's onClick with the send button.
		findViewById(R.id.family_title_back).setOnClickListener(this);
		titleTv.setText(R.string.inputYaoCode);
		titleTv.setTextSize(15);
		mSendCodeBtn = (Button) findViewById(R.id.activity_send_invite_code_btn);
		mCodeEt = (EditText) findViewById(R.id.activity_send_invite_et);
		mSendCodeBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_send_invite_code_btn:
			// Trimming means a code made only of spaces counts as empty and is rejected before any
			// request is made.
			mCode = mCodeEt.getText().toString().trim();
			if (mCode == null || "".equals(mCode)) {
				ToastUtil.showToast(this, R.string.invite_code_null);
				return;
			}
			// The dialog opened here is dismissed on every success, error and failure path below.
			mProDialog.show();
			InviteRequestUtil.joinFramilPhone(mCode, new BaseRequestCallBack<JSONObject>(JSONObject.class) {

				@Override
				public void successCallBack(JSONObject result) {
					int value = result.getIntValue("errorCode");
					if (value == 0) {
						InviteRequestUtil
								.getAllFamilys(new BaseRequestCallBack<JSONObject>(
										JSONObject.class) {
									public void successCallBack(JSONObject result) {
										mProDialog.dismiss();
										int value = result
												.getIntValue("errorCode");
										switch (value) {
										case 0:
											MyDialog.dismiss(mProDialog);
											JSONObject jsonResult = result.getJSONObject("result");
											JSONArray jsonArray = jsonResult.getJSONArray("homes");
											familyInfos = new ArrayList<FamilyInfo>();
											for (int i = 0; i < jsonArray.size(); i++) {
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												FamilyInfo familyInfo = new FamilyInfo();
												// 设置家庭管理员
												familyInfo.setAdministrator(AESNewutil.Encode2str(
														jsonObject.getString("uId"), 0).toUpperCase());
												familyInfo.setIsDefault(jsonObject.getInteger("isDefault"));
												familyInfo.setRoomDevicesTime(jsonObject.getString("roomDevicesTime"));
												familyInfo.setMembersTime(jsonObject.getString("membersTime"));
												familyInfo.setRoomsTime(jsonObject.getString("roomsTime"));
												familyInfo.setFamilyUid(jsonObject.getString("id"));
												// A missing or empty name falls back to the e_home
												// string, so a saved family always has a name.
												if (TextUtils.isEmpty(jsonObject.getString("name"))) {
													familyInfo.setFamilyName(getString(R.string.e_home));
												} else {
													familyInfo.setFamilyName(jsonObject.getString("name"));
												}
												// Every saved family is tagged with the current
												// user's id from the application.
												familyInfo.setUsername(MicroSmartApplication.getInstance().getU_id());
												familyInfos.add(familyInfo);
											}
											familyInfoDao.insFamilyInfos(familyInfos);
											ToastUtil.showToast(
													FamilyPutInviteCodeActivity.this,
													R.string.successful);
											Intent intent = new Intent(
													FamilyPutInviteCodeActivity.this,
													FamilyManagerActivity.class);
											FamilyPutInviteCodeActivity.this
													.startActivity(intent);
											finish();
											break;
										// Codes 1122 and 1123 from the refresh invalidate the
										// token; any other nonzero code shows add_fail with the
										// code appended, so 1400 shows that text followed by
										// "1400".
										case 1122:
										case 1123:
											MyDialog.dismiss(mProDialog);
											TokenUtils.tokenInvalidate();
											break;
										default:
											MyDialog.dismiss(mProDialog);
											ToastUtil.showToast(
													getApplicationContext(),
													getString(R.string.add_fail)
															+ value);
											break;
										}
									};

									public void failureCallBack(String result) {
										mProDialog.dismiss();
										ToastUtil.showToast(
												FamilyPutInviteCodeActivity.this,
												R.string.Request_time_out);
									}
								});
					} else if (value ==1304) {// 邀请码已被使用，无效
						MyDialog.dismiss(mProDialog);
						ToastUtil.showToast(FamilyPutInviteCodeActivity.this,
								R.string.invite_already_used);
					}  else if (value ==1305) {// 该家庭不存在
						MyDialog.dismiss(mProDialog);
						ToastUtil.showToast(FamilyPutInviteCodeActivity.this,
								R.string.There_is_no_family);
					}  else if (value ==1303) {// 用户已存在
						MyDialog.dismiss(mProDialog);
						ToastUtil.showToast(FamilyPutInviteCodeActivity.this,
								R.string.User_already_exists);
					} else if (TokenUtils.isTokenInvalidate(value)) {
						MyDialog.dismiss(mProDialog);
					} else {
						MyDialog.dismiss(mProDialog);
						ToastUtil.show(FamilyPutInviteCodeActivity.this,
								R.string.fail, 0);
					}

				}

				// A transport failure on the join request shows oper_fail, whereas a failure on
				// the refresh shows Request_time_out.
				public void failureCallBack(String result) {
					mProDialog.dismiss();
					ToastUtil.showToast(FamilyPutInviteCodeActivity.this,
							R.string.oper_fail);
				}
			});
			break;
		case R.id.family_title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
