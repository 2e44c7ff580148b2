/*
 * Shows the scene guide page with a back button and a next button. Next opens SceneAddActivity
 * with flg 3, which sends that screen through its SceneEditAddActivity path, then finishes this
 * page so pressing back from the add screen does not return here.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;

/**
 * 引导
 */
public class SceneTipActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView next;

	private Context context;
	/******
	 * 标题控件
	 *****************/
	private ImageView title_back, title_more;
	private TextView title_content;

	@Override
	protected int getContentViewID() {
		return R.layout.scenetip;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		title_more = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE hides the title icon but keeps its space in the bar.
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.Sence);

		next = (TextView) findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.next:
			Intent intent =new Intent(context, SceneAddActivity.class);
			intent.putExtra("flg", 3);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
