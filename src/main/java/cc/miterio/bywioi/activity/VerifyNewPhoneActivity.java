/*
 * Phone-change verification screen: it shows the number passed in the "phone" extra and starts a
 * 60-second resend countdown as soon as data is initialised. The next action works only once the
 * code field has text; it opens ChangePhoneResultActivity with type 1 under request code 103.
 * Tapping the countdown label greys it out and restarts the same timer.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 验证新手机号
 */
@ContentView(R.layout.activity_verify_new_phone)
public class VerifyNewPhoneActivity extends BaseActivity {
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.captcha_input_box)
    private EditText verifyCode;
    @ViewInject(R.id.countertext)
    private TextView countertext;
    @ViewInject(R.id.next)
    private TextView next;
    private String phone;
    private static final int MODIFY_PHONE_3 = 103;
    /**
     * Gate for the next action: true only while the code field is non-empty, as kept by the text
     * watcher below.
     */
    private boolean isClickale = false;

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
        return getString(R.string.account_24);
    }

    @Override
    public void initView() {
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text switches the next button to the green_text colour and unlocks it;
                // clearing the field locks it and applies a fixed colour.
                if (!TextUtils.isEmpty(s.toString())) {
                    next.setBackgroundColor(getResources().getColor(R.color.green_text));
                    isClickale = true;
                } else {
                    isClickale = false;
                    next.setBackgroundColor(Color.parseColor("#0ABB87"));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The countdown starts as the screen opens, without waiting for a tap.
        counter();
    }

    /**
     * 倒计时
     */
    private MyCount mc;

    private void counter() {
        // The timer is created once, so each call restarts the same 60000 ms countdown ticking
        // every 1000 ms.
        if (mc == null) {
            mc = new MyCount(60000, 1000);
        }
        mc.start();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the label and restores the green style so the user can request a resend.
            countertext.setEnabled(true);
            countertext.setBackgroundResource(R.drawable.shape_green_bg);
            countertext.setText(R.string.resend);
            countertext.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division; for example, 45300 ms left shows the
            // account_25 text followed by "(45s)".
            countertext.setText(getString(R.string.account_25) + "(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Event(value = {R.id.next, R.id.countertext})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                if (isClickale) {
                    Intent intent = new Intent(this, ChangePhoneResultActivity.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, MODIFY_PHONE_3);
                }
                break;
            case R.id.countertext:
                // The label stays disabled and grey until MyCount.onFinish re-enables it, which
                // blocks repeated taps during the countdown.
                countertext.setEnabled(false);
                countertext.setBackgroundResource(R.drawable.shape_cecece_bg);
                countertext.setTextColor(getResources().getColor(R.color.f7f7f7f));
                counter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from AppManager after the base teardown.
        AppManager.getAppManager().finishActivity(this);
    }
}
