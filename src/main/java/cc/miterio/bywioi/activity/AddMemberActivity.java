/*
 * Asks for a new member name, checks it and opens the key list screen with type 1 and that name,
 * waiting for a result under request code REQ. Layout and click wiring come from xUtils
 * annotations rather than manual findViewById calls.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.mainframe.activity.LockZTEKeyListActivity;
import cc.miterio.bywioi.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_member)
public class AddMemberActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult for the key list screen.
     */
    private static int REQ = 100;
    @ViewInject(R.id.input_new_name)
    private EditText etInput;
    private Context context;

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
        return getString(R.string.add_member);
    }

    @Override
    public void initView() {
        context = this;
    }

    @Override
    protected void initData() {


    }

    /**
     * xUtils routes clicks on both ids to this private method, so no listener is set in initView.
     */
    @Event({R.id.confirm_safety, R.id.title_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_safety:
                // Trimming first means input made only of spaces counts as empty and gets the
                // nickname prompt.
                String name = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(context, getString(R.string.nick_alert));
                } else if (!Utils.check(name) || name.length() > 24) {
                    ToastUtil.showToast(context, R.string.check_alert);
                } else {
                    Intent intent = new Intent(context, LockZTEKeyListActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("name",name);
                    startActivityForResult(intent,REQ);
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

}
