/*
 * Shows a menu of three camera-adding entries and passes the familyId it was started with on to
 * whichever setup screen the user taps. initView registers the activity with AppManager, reads
 * familyId and wires the title bar and the three rows to onClick. onDestroy removes the activity
 * from AppManager again. onClick is the single dispatcher: the back arrow finishes, and each row
 * builds an Intent that carries familyId unchanged.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.activity.CameraGatewayConfigureStepOneActivity;
import cc.miterio.bywl.owl.activity.addevicebyap.AddDeviceActivity;
import cc.miterio.bywl.owl.activity.addevicebyap.AddDeviceIndexActivity;

public class CameraListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView title_content;
	private ImageView title_back, title_more;
	private Context context;
	private String familyId;
	private LinearLayout camera,oldcamera,oldYaotou;

	@Override
	protected int getContentViewID() {
		return R.layout.cameralist;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// This is read once. If the caller set no extra, it stays null and every target screen
		// receives null under the same key.
		familyId = getIntent().getStringExtra("familyId");
		initLayout();
	}

	private void initLayout() {
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.add_camera);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE rather than GONE keeps the icon's space, so the title text does not shift.
		title_more.setVisibility(View.INVISIBLE);
		camera= (LinearLayout) findViewById(R.id.camera);
		camera.setOnClickListener(this);
		oldcamera= (LinearLayout) findViewById(R.id.oldcamera);
		oldcamera.setOnClickListener(this);
		oldYaotou= (LinearLayout) findViewById(R.id.oldYaotou);
		oldYaotou.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the four known view ids act; any other view id reaching this listener is ignored.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.camera:
			Intent camera = new Intent(context, CameraGatewayConfigureStepOneActivity.class);
			camera.putExtra("familyId", familyId);
			context.startActivity(camera);
			break;
		case R.id.oldcamera:
			Intent list = new Intent(context, AddDeviceIndexActivity.class);
			list.putExtra("familyId", familyId);
			context.startActivity(list);
			break;
		case R.id.oldYaotou:
			Intent oyaotou = new Intent(context, AddDeviceActivity.class);
			oyaotou.putExtra("familyId", familyId);
			// This is started from the activity itself, while the other rows use context. Since
			// context holds this same activity, both paths behave alike.
			startActivity(oyaotou);
			break;	
		default:
			break;
		}
		
	}
}
