/*
 * Shows the result of a phone-number change, with the integer extra "type" choosing between the
 * success texts (0) and the retry texts (any other value). The same value decides the title
 * buttons: type 0 shows no back icon and a done action leading to account management, while other
 * values keep the back icon and offer a retry that reopens the phone-change screen.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.miterio.bywioi.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * Description:修改手机号结果提示页面<br>
 */
@ContentView(R.layout.activity_change_phone_result)
public class ChangePhoneResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_result)
    private TextView tvResult;
    @ViewInject(R.id.tv_result_bottom)
    private TextView tvResultBottom;
    /**
     * 0--完成，返回账号管理；其他--重试，返回修改手机号
     */
    private int type;

    private static final int MODIFY_PHONE_4 = 104;

    @Override
    protected Object setLeftId() {
        // Returns an empty string instead of a drawable id when type is 0. type stays at its
        // default of 0 until initView reads the intent, so a call made before that sees the
        // success layout.
        return this.type == 0 ? "" : R.drawable.title_btn_back;
    }

    @Override
    protected Object setRightId() {
        return this.type == 0 ? getString(R.string.done) : getString(R.string.btnRetry);
    }

    @Override
    protected String setTitle() {
        return getString(R.string.account_6);
    }

    @Override
    protected void onLeftTitleClick(View v) {
        Intent i = new Intent(this, AccountManageActivity.class);
        // CLEAR_TOP reuses an account-management screen already in the task and finishes the
        // activities above it, so going back does not stack a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onRightTitleClick(View v) {
        if (this.type == 0) {
            Intent i = new Intent(this, AccountManageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, ChangePhoneActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void initView() {
        Intent i = getIntent();
        // A missing extra falls back to 0, which is the success case.
        this.type = i.getIntExtra("type", 0);
        if (this.type == 0) {
            this.tvResult.setText(getString(R.string.account_26));
            this.tvResultBottom.setText(getString(R.string.account_27));
        } else {
            this.tvResult.setText(getString(R.string.account_28));
            this.tvResultBottom.setText(getString(R.string.account_29));
        }
    }

    @Override
    protected void initData() {

    }

}
