/*
 * Sends a family invitation to a number or address that the user types in or picks from a contact
 * list. Tapping the add icon opens ContactListActivity for a result, and the address it returns
 * fills the input field. Tapping send creates a new popup, sends the trimmed text through
 * InviteRequestUtil.sendInviteCode and turns the response's errorCode into popup success, a toast,
 * a daily-limit popup or failure. After a success the popup is not closed automatically.
 */
package cc.miterio.bywioi.invite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.invite.util.SendInvitePop;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * 发送邮箱或手机号码
 * 
 */
public class FamilySendPhoneMailActivity extends BaseFragmentActivity {

	private TextView mHintTv;
	private EditText mPhoneNumEt;
	private Button mSendBtn;
	private ImageView mAddIv;
	/**
	 * Replaced on each tap of send, so each callback works on the popup from its own tap.
	 */
	private SendInvitePop mPop;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_invite_family_phone_mail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mPhoneNumEt = (EditText) findViewById(R.id.activity_phone_mail_address_et);
		mSendBtn = (Button) findViewById(R.id.activity_send_phone_mail_btn);
		mHintTv = (TextView) findViewById(R.id.phone_mail_hint_tv);
		mAddIv = (ImageView) findViewById(R.id.activity_phone_mail_add_iv);

		findViewById(R.id.family_title_back).setOnClickListener(this);
		// The hint text comes from Utils.setHintText.
		Utils.setHintText(mHintTv, this);
		mAddIv.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.activity_phone_mail_add_iv:
			// 显示联系人
			Intent intent = new Intent(this, ContactListActivity.class);
			// From=1 and type=0 tell ContactListActivity how it was opened. The request code 128
			// reaches onActivityResult, which checks only the result code.
			intent.putExtra("From", 1);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 128);
			break;

		case R.id.family_title_back:
			finish();
			break;
		case R.id.activity_send_phone_mail_btn:
			mPop = new SendInvitePop(this);
			mPop.showSend("0");
			// The text is sent after trimming only; an empty field is passed on as an empty
			// string.
			InviteRequestUtil.sendInviteCode(mPhoneNumEt.getText().toString().trim(), "", new BaseRequestCallBack<JSONObject>(JSONObject.class) {
				@Override
				public void successCallBack(JSONObject result) {
					int value = result.getIntValue("errorCode");
					if (value == 0) {
						JSONObject object = result.getJSONObject("result");
						object.getString("code");// 邀请码
						object.getString("id"); // 邀请id

						mPop.success();

					} else if (value == 1303) { // User already exists 该用户已拥有本屋
						ToastUtil.showToast(FamilySendPhoneMailActivity.this, R.string.User_already_exists);
					} else if (value == 1305) { // 该用户已经有家居号
						ToastUtil.showToast(FamilySendPhoneMailActivity.this, R.string.There_is_no_family);
					} else if (value == 1122) { // 邮件发送超出每日限制
						RegisterErrorUtill.showPop(FamilySendPhoneMailActivity.this, 1);
					} else if (value == 1123) { // 短信发送超出每日限制
						RegisterErrorUtill.showPop(FamilySendPhoneMailActivity.this, 2);
					} else {
						mPop.failed();
					}
				}

				@Override
				public void failureCallBack(String result) {
					mPop.failed();
					ToastUtil.showToast(FamilySendPhoneMailActivity.this, R.string.Request_time_out);
				}
			});
			break;
		}
	}

	/**
	 * 返回联系人
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0x1102 with non-null data is accepted, so returning without data leaves
		// the field unchanged.
		if (data != null && resultCode == 0x1102) {
			mPhoneNumEt.setText(data.getStringExtra("address"));
		}
	}

	/**
	 * 获取类型
	 */
	private String getNumberTitle(int type) {
		// Types 1 to 4 each map to a fixed label, and any other value, including 0 or a negative
		// number, falls through to the default label.
		String numberTitle = "";
		switch (type) {
		case 1:
			numberTitle = "\u5bb6";
			break;
		case 2:
			numberTitle = "\u5de5\u4f5c";
			break;
		case 3:
			numberTitle = "\u5176\u4ed6";
			break;
		case 4:
			numberTitle = "\u79fb\u52a8";
			break;
		default:
			numberTitle = "\u672a\u77e5";
			break;
		}
		return numberTitle;
	}
}
