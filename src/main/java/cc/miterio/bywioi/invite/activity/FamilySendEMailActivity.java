/*
 * Takes an email address, checks that it is filled in and well formed, then asks the server to
 * send a family invitation to it while a progress popup shows. The click handler drives the flow:
 * a failed check shows a toast and stops, otherwise the keyboard is hidden, the popup is shown and
 * InviteRequestUtil.sendInviteCode runs with a callback. The callback turns the response's
 * errorCode into popup success or failure, toasts or a daily-limit popup. After a success, a Timer
 * closes the popup and the activity three seconds later.
 */
package cc.miterio.bywioi.invite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.invite.util.InviteRequestUtil;
import cc.miterio.bywioi.invite.util.SendInvitePop;
import cc.miterio.bywioi.ir.internet.BaseRequestCallBack;
import cc.miterio.bywioi.register.RegisterErrorUtill;
import cc.miterio.bywioi.util.InputUtil;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送邮箱或手机号码
 * 
 */
public class FamilySendEMailActivity extends BaseFragmentActivity {
	private EditText mAddressEt;
	private TextView titleContext;
	/**
	 * Created once in initView and reused for every send, so success, failed and dismiss act on
	 * the same popup.
	 */
	private SendInvitePop mPop;
	private Timer mTimerDismissPop;
	private TextView invite_tv;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_invite_family_mail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		mPop = new SendInvitePop(this);
		mAddressEt = (EditText) findViewById(R.id.mail_tv);
		invite_tv = (TextView) findViewById(R.id.invite_tv);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_more).setVisibility(View.INVISIBLE);
		titleContext = (TextView) findViewById(R.id.title_content);
		titleContext.setText(R.string.youjian);

		invite_tv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.invite_tv:
			// Trimming makes input of only spaces count as blank.
			String mail = mAddressEt.getText().toString().trim();
			if (mail == null || "".equals(mail)) {
				ToastUtil.showToast(this, R.string.blank_email);
				return;
			}
			Boolean checkmailnum = StringUtil.checkEmailOK(mail);
			if (!checkmailnum) {
				ToastUtil.showToast(this, R.string.email_error);
				return;
			}
			InputUtil.hideInput(this);
			mPop.showSend("1");
			InviteRequestUtil.sendInviteCode(mail, "", new BaseRequestCallBack<JSONObject>(JSONObject.class) {
				@Override
				public void successCallBack(JSONObject result) {
					int value = result.getIntValue("errorCode");
					// errorCode 0 means the invite was created; the other codes below are refusals
					// reported by the server.
					if (value == 0) {
						JSONObject object = result.getJSONObject("result");
						object.getString("code");// 邀请码
						object.getString("id"); // 邀请id

						mPop.success();

						mTimerDismissPop = new Timer();
						// A TimerTask runs on a background thread, so dismiss and finish are
						// posted back to the UI thread; the 3000 ms delay keeps the success state
						// visible for three seconds.
						mTimerDismissPop.schedule(new TimerTask() {

							@Override
							public void run() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										mPop.dismiss();
										finish();

									}
								});

							}
						}, 3000);

					} else if (value == 1303) { // User already exists 该用户已拥有本屋
						ToastUtil.showToast(FamilySendEMailActivity.this, R.string.User_already_exists);
						mPop.failed();
					} else if (value == 1305) { // 该用户已经有家居
						ToastUtil.showToast(FamilySendEMailActivity.this, R.string.There_is_no_family);
						mPop.failed();
					} else if (value == 1122) { // 邮件发送超出每日限制
						// The argument 1 here and 2 for code 1123 choose which daily-limit message
						// RegisterErrorUtill shows; the send popup is left as it is in both cases.
						RegisterErrorUtill.showPop(FamilySendEMailActivity.this, 1);
					} else if (value == 1123) { // 短信发送超出每日限制
						RegisterErrorUtill.showPop(FamilySendEMailActivity.this, 2);
					} else {
						mPop.failed();
					}
				}

				@Override
				public void failureCallBack(String result) {
					// Runs when the request itself fails rather than being refused by the server.
					mPop.failed();
					ToastUtil.showToast(FamilySendEMailActivity.this, R.string.Request_time_out);
				}
			});
			break;
		}
	}
}
