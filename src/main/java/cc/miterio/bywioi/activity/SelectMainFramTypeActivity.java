/*
 * Lets the user choose between two setup flows, and each one gets the familyId that this screen
 * received. initView registers the activity with AppManager and onDestroy removes it again. The
 * camera choice finishes this screen after starting its flow. The main-frame choice keeps this
 * screen on the back stack.
 */
package cc.miterio.bywioi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.activity.CameraGatewayConfigureStepOneActivity;
import cc.miterio.bywioi.mainframe.activity.MainFrameGuideActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_mainfram)
public class SelectMainFramTypeActivity extends BaseActivity {

	@ViewInject(R.id.rl_camera)
	private RelativeLayout rlCamera;
	@ViewInject(R.id.rl_mainfram)
	private RelativeLayout rlMainfram;
	@Override
	protected Object setLeftId() {
		return R.drawable.title_btn_back;
	}
	private String familyId;
	@Override
	protected Object setRightId() {
		return "";
	}

	@Override
	protected String setTitle() {
		return getString(R.string.select_mainfram);
	}

	@Override
	public void initView() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initData() {
		// This is read here, not in onClick, so both branches forward the same value. It is null
		// if the caller sent no familyId.
		familyId = getIntent().getStringExtra("familyId");
	}
	@Event({R.id.rl_mainfram,R.id.rl_camera})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_mainfram:
			Intent intent = new Intent(SelectMainFramTypeActivity.this,
					MainFrameGuideActivity.class);
			intent.putExtra("familyId", familyId);
			// The main-frame guide is started with type 1.
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		case R.id.rl_camera:
			Intent intent2 = new Intent(SelectMainFramTypeActivity.this,
					CameraGatewayConfigureStepOneActivity.class);
			intent2.putExtra("familyId", familyId);
			// The camera flow gets this activity's class name under the key "Type", so the next
			// screen can see where it was launched from.
			intent2.putExtra("Type", "SelectMainFramTypeActivity");
			startActivity(intent2);
			// Only this branch closes the chooser, so pressing back in the camera flow does not
			// return here.
			finish();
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
