/*
 * Shows the phone number received in the "phone" extra and, when the next button is tapped, opens
 * PhoneChangeActivity with that same number for a result.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.bywioi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verify_old_pwd)
public class VerifyOldPwdActivity extends BaseActivity {
    /**
     * Request code 100 tags the result coming back from PhoneChangeActivity; onActivityResult
     * below only hands results to the superclass.
     */
    private static final int MODIFY_PHONE = 100;

    @ViewInject(R.id.captcha_input_box)
    private EditText verifyCode;

    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    private String phone;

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
        return getString(R.string.account_31);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initView() {
        // The number comes only from the launching intent; if the extra is missing, phone stays
        // null and that null is forwarded unchanged when next is tapped.
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.next)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent(this, PhoneChangeActivity.class);
                intent.putExtra("phone", phone);
                startActivityForResult(intent, MODIFY_PHONE);
                break;
        }
    }
}
