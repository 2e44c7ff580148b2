/*
 * Lets the user edit a message text and hand it back to the caller. When the text extra is not
 * empty it pre-fills the box. The done button returns the text under the content key with result
 * code 112; cancel closes with no result set.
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
import cc.miterio.bywioi.util.ToastUtil;

public class LockZTEAlarmMessActivity extends BaseFragmentActivity {
	private Context context;
	private EditText messContext;

	private TextView title_content;// 标题
	private ImageView title_back;// 返回
	private TextView back_text;// 返回文字
	private ImageView title_more;
	private TextView commit;
	private String text;

	@Override
	protected int getContentViewID() {
		return R.layout.lock_zte_alarmmess;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		context = this;
		text = getIntent().getStringExtra("text");
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		commit = (TextView) findViewById(R.id.commit);
		// The title bar swaps its back icon for text buttons, done on the right and cancel on the
		// left, and both are routed to onClick.
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.done);
		commit.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setVisibility(View.GONE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setText(R.string.cancel);
		back_text.setVisibility(View.VISIBLE);
		back_text.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.editMess);
		messContext = (EditText) findViewById(R.id.messContext);
		if(!TextUtils.isEmpty(text)){
			messContext.setText(text);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.commit:
			String content = messContext.getText().toString();
			// Blank input is refused with a toast and the screen stays open; the text is not
			// trimmed, so spaces alone count as content.
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(context, "内容不能为空！");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("content", content);
			setResult(112, intent);
			finish();
			break;
		case R.id.back_text:
			// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}

}
