/*
 * Offers a choice between setting up a gesture password and skipping it, remembering through the
 * activity extra which screen opened it. The setup button clears any existing lock pattern and
 * opens CreateGesturePasswordActivity, forwarding the same extra. Cancel reopens MainActivity only
 * when the extra names it, and otherwise simply returns. Both paths finish this screen, and the
 * AppManager registration in initView is paired with finishActivity in onDestroy.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;

public class GuideGesturePasswordActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private Button gesturepwd_guide_btn;
	private Button gesturepwd_cancel_btn;
	private String activityName;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Null when the extra is absent; the cancel check compares from the constant side, so null
		// just counts as not MainActivity.
		activityName = getIntent().getStringExtra("activity");
		gesturepwd_guide_btn = (Button) findViewById(R.id.gesturepwd_guide_btn);
		gesturepwd_cancel_btn = (Button) findViewById(R.id.gesturepwd_cancel_btn);
		
		gesturepwd_guide_btn.setOnClickListener(this);
		gesturepwd_cancel_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_guide_btn:
			// Clearing happens before creation starts, so it takes place even if the user later
			// leaves the creation screen without finishing.
			MicroSmartApplication.getInstance().getLockPatternUtils().clearLock();
			Intent intent = new Intent(GuideGesturePasswordActivity.this,CreateGesturePasswordActivity.class);
			intent.putExtra("activity", activityName);
			startActivity(intent);
			// Finishing removes this guide from the back stack, so Back from the creation screen
			// skips it.
			finish();
			break;
		case R.id.gesturepwd_cancel_btn:
			if("MainActivity".equals(activityName)){
				startActivity(new Intent(GuideGesturePasswordActivity.this,MainActivity.class));
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.gesturepassword_guide;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
}
