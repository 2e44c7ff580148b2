/*
 * Shows the phone number passed in the "phone" extra and, when the change label is tapped, opens
 * ChangePhoneActivity for a result. The BaseActivity hooks supply the back icon, an empty right
 * item and the title.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phone_change)
public class PhoneChangeActivity extends BaseActivity {
    /**
     * Request code sent with the ChangePhoneActivity launch, so a result coming back can be
     * matched to it.
     */
    private static final int MODIFY_PHONE_1 = 101;
    private String phone = "";

    @ViewInject(R.id.tvChange)
    private TextView tvChange;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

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
    public void initView() {
        // Replaces the empty default with the extra's value, which is null when the caller did not
        // put a "phone" extra.
        phone = getIntent().getStringExtra("phone");
        tvPhone.setText(phone);
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.tvChange})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvChange:// 修改手机号码
                Intent intent = new Intent(this, ChangePhoneActivity.class);
                startActivityForResult(intent, MODIFY_PHONE_1);
                break;
        }
    }

}
