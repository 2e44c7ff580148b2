/*
 * Shows the title bar of the infrared code learning screen, with the right-hand button hidden and
 * the back button finishing the activity. initView registers the activity with AppManager before
 * building the layout, and onDestroy removes it again.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

/**
 * 
 * 学习红外信号
 */
public class IrLearnCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
	// title布局组件
	private ImageView title_more, title_back;
	private TextView title_content;
	private Context context;
	private TextView commit;

	@Override
	protected int getContentViewID() {
		return R.layout.ir_learncode;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// 将页面加入管理
		AppManager.getAppManager().addActivity(this);
		// 初始化context
		context = this;
		// 初始化布局
		initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		// title
		title_more = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE keeps the button's space in the title bar, so the title stays where it is.
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.infrared_code);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Removes the activity from AppManager, pairing with addActivity in initView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将页面从页面管理移除
		AppManager.getAppManager().finishActivity(this);
	}
}
