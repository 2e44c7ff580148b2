/*
 * Lets the user change the account password in one of two modes chosen by the "type" intent extra.
 * Type 0 asks for the old password and hides the code button. Any other type shows a masked phone
 * number and asks for a verification code. When type is 1, initData starts a 60-second countdown
 * on the code button at once. Tapping the button again greys it out and restarts the same MyCount
 * timer, whose onFinish turns it back into a green resend button.
 */
package cc.miterio.bywioi.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.base.utils.Utils;
import cc.miterio.bywioi.R;
import cc.miterio.bywl.owl.view.PasswordText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改用户密码
 */
@ContentView(R.layout.activity_modify_pwd)
public class ModifyPwdActivity extends BaseActivity {
	@ViewInject(R.id.tv_top)
	private TextView tvTop;
	@ViewInject(R.id.captcha_input_box_old)
	private EditText etOld;// 旧密码或验证码
	@ViewInject(R.id.next)
	private TextView next;// 保存密码
	@ViewInject(R.id.countertext)
	private TextView countertext;// 获取验证码
	@ViewInject(R.id.et_new)
	private PasswordText clearEditTextPwd;// 密码输入框
	@ViewInject(R.id.imgSee)
	private ImageView imgSee;// 密码可见切换
	// 倒计时实现
	private MyCount mc;
	private int type;
	private String phone;

	@Override
	public void initView() {
		// Defaults to 0, the old-password mode, when the extra is absent.
		type = getIntent().getIntExtra("type",0);
		if (type == 0) {
			tvTop.setText(getString(R.string.oldPwd_hint));
			etOld.setHint(getString(R.string.oldPwdNull));
			countertext.setVisibility(View.GONE);
			next.setText(getString(R.string.save));
		} else {
			phone = getIntent().getStringExtra("phone");
			tvTop.setText(getString(R.string.account_35) + Utils.hideMobileC(phone));
			etOld.setHint(getString(R.string.blank_capture));
			countertext.setVisibility(View.VISIBLE);
			next.setText(getString(R.string.ok));
		}
	}

	@Override
	protected void initData() {
		// Only type 1 starts the countdown on entry; for other non-zero types it waits until the
		// button is tapped.
		if (type == 1) {
			counter();
		}
	}

	private void counter() {
		// One timer is reused for the whole activity; calling start again restarts the 60 s
		// countdown with 1 s ticks.
		if (mc == null) {
			mc = new MyCount(60000, 1000);
		}
		mc.start();
	}

	@Event({R.id.next, R.id.countertext, R.id.imgSee})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.countertext:
				// The button stays disabled and grey until MyCount.onFinish runs, which prevents a
				// second request during the countdown.
				countertext.setEnabled(false);
				countertext.setBackgroundResource(R.drawable.shape_cecece_bg);
				countertext.setTextColor(getResources().getColor(R.color.gray));
				counter();
				break;
			case R.id.imgSee:
				// Flips the password field between visible and hidden on each tap.
				if (clearEditTextPwd.isPswVisible()) {
					clearEditTextPwd.setPswVisible(false);
				} else if (!clearEditTextPwd.isPswVisible()) {
					clearEditTextPwd.setPswVisible(true);
				}
				break;
		}
	}


	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countertext.setEnabled(true);
			countertext.setBackgroundResource(R.drawable.shape_green_bg);
			countertext.setText(R.string.resend);
			countertext.setTextColor(getResources().getColor(R.color.white));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time. Example: 59400 ms left displays as
			// 59s.
			countertext.setText(getString(R.string.account_25) + "(" + millisUntilFinished / 1000 + "s)");
		}
	}

	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}

	@Override
	protected Object setRightId() {
		return "";
	}

	@Override
	protected String setTitle() {
		return getString(R.string.edit_pass);
	}
}
