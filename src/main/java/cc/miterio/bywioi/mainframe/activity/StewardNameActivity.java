/*
 * Collects a name for a new rule and passes it on to StewardAddRuleActivity. The field blocks
 * special characters as the user types. On OK, the trimmed name is rejected with a toast if it is
 * empty, if Utils.check refuses it, or if it is longer than 24 characters. Otherwise the next
 * screen opens and this one finishes.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.invite.util.Utils;
import cc.miterio.bywioi.util.StringUtil;
import cc.miterio.bywioi.util.ToastUtil;

/**
 * First step of a new steward (rule): the user names it, then StewardAddRuleActivity builds it
 * with that name ("name" extra, editType 0).
 */
public class StewardNameActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context context;
	private ImageView title_back, title_more;
	private TextView title_content, commit;
	private EditText et_steward_name;

	@Override
	protected int getContentViewID() {
		return R.layout.steward_name;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registered with AppManager here and handed back to it in onDestroy.
		AppManager.getAppManager().addActivity(this);
		context = this;
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.addRule);
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.ok);
		commit.setOnClickListener(this);
		et_steward_name = (EditText) findViewById(R.id.et_steward_name);
		StringUtil.setEditTextInhibitInputSpeChat(et_steward_name);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.commit:
			// Trimmed first, so a name of only spaces counts as empty.
			String name = et_steward_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.showToast(context, R.string.inputNewname);
			} else if (Utils.check(name) && name.length() <= 24) {
				Intent intent = new Intent(context, StewardAddRuleActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("editType", 0);
				startActivity(intent);
				// Finishing drops this screen from the back stack, so leaving the rule builder
				// does not return to it.
				finish();
			} else {
				ToastUtil.showToast(context, R.string.check_alert);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
