/*
 * Shows an introductory screen for the steward feature with a back button and a "next" link;
 * "next" opens StewardNameActivity and closes this screen.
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

public class StewardTipActivity extends BaseFragmentActivity implements View.OnClickListener{

	private ImageView title_more;
	private ImageView title_back;
	private Context context;
	private TextView title_content;
	private TextView next;
	
	@Override
	protected int getContentViewID() {
		return R.layout.stewardtip;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		title_more = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE hides the more button but keeps its space in the title bar.
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.manager);

		next=(TextView)findViewById(R.id.next);
		next.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.next:

			Intent intent =new Intent(context,StewardNameActivity.class);
			// Calling finish() right after the launch takes this screen off the back stack, so
			// going back from the name screen does not return here.
			startActivityForResult(intent, 0);
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView, so AppManager is also told when this
		// activity is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
}
