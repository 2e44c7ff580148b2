/*
 * Explains that a search found no device and leads to adding a main device. It titles the screen
 * from the type code in the "devices_type" extra and shows a fixed explanation. Its button opens
 * SelectMainFramTypeActivity with the same "familyId", then closes this screen. The activity is
 * registered with AppManager in initView and removed again in onDestroy.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.SelectMainFramTypeActivity;
import cc.miterio.bywioi.application.AppManager;

public class NoSearchDevicesActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView titleBack, titleMore;
	private TextView titleContent;
	private TextView describeTv;
	private TextView configBtn;

	private Intent mIntent;

	/**
	 * Stays -1 when the extra is missing, and setDevicesType then leaves the title as the layout
	 * set it; any code without a case does the same.
	 */
	private int deviceType = -1;
	/**
	 * Read only to be forwarded as the "familyId" extra when the user goes on to add a main
	 * device.
	 */
	private String familyId;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_no_search_devices;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mIntent = getIntent();
		deviceType = mIntent.getIntExtra("devices_type", -1);
		familyId = getIntent().getStringExtra("familyId");
		describeTv = (TextView) findViewById(R.id.activity_no_search_devices_tv);
		configBtn = (TextView) findViewById(R.id.activity_no_search_devices_btn);
		configBtn.setOnClickListener(this);
		if ("zhijia".equals("amy")) {
			describeTv.setText(R.string.add_devices_need_main_devices_amy);
		} else {

			describeTv.setText(R.string.add_devices_need_main_devices);
		}
		// initTitle must run before setDevicesType, because setDevicesType writes into
		// titleContent, which only initTitle looks up; in the other order the first matching case
		// would throw a NullPointerException.
		initTitle();
		setDevicesType();

	}

	private void setDevicesType() {
		String string = "zhijia".equals("amy") ? getString(R.string.need_boyun_main_machine_amy)
				: getString(R.string.need_boyun_main_machine);
		// Picks the title text by type code; for example 3 shows the touch switch string and 91
		// the curtain panel string. Codes 27 and 37 share the humiture string. 16711937 is the
		// same type code SearchBgMusicActivity stores for the devices it adds.
		switch (deviceType) {
		case 0:
			titleContent.setText(R.string.add_devices_wall_AP);
			break;
		case 1:
			titleContent.setText(R.string.add_devices_cloud_bulb);
			break;
		case 2:
			titleContent.setText(R.string.add_devices_dimmer_panel);
			break;
		case 3:// 六键触摸面板
			titleContent.setText(R.string.add_deivces_touch_switch);
			break;
		case 10:
			titleContent.setText(R.string.relayBox);
			break;
		case 18:
			titleContent.setText(R.string.add_devices_somke_panel);
			break;
		case 21:
			titleContent.setText(R.string.add_devices_unvarnished);
			break;
		case 26:
			titleContent.setText(R.string.add_devices_cloud_remote);

			break;
		case 27:
			titleContent.setText(R.string.add_devices_humiture_controller);
			break;
		case 32:
			titleContent.setText(R.string.add_devices_RGB);
			break;
		case 34:
			titleContent.setText(R.string.curtain);
			break;
		case 37:
			titleContent.setText(R.string.add_devices_humiture_controller);

			break;
		case 40:
			titleContent.setText(R.string.add_devices_door_window_sensor);
			break;
		case 41:
			titleContent.setText(R.string.add_devices_body_infared_sensor);

			break;
		case 42:
			titleContent.setText(R.string.add_devices_combustible_sensor);
			break;
		case 45:
			titleContent.setText(R.string.add_devices_air);
			break;
		case 46:
			titleContent.setText(R.string.add_devices_water_logging_sensor);
			break;
		case 60:
			titleContent.setText(R.string.add_devices_jinji_button_sensor);

			break;
		case 70:
			titleContent.setText(R.string.jixie);
			break;
		case 91:// 窗帘面板
			titleContent.setText(R.string.add_devices_curtain_panel);
			break;
		case 92:// 情景面板
			titleContent.setText(R.string.add_devices_scene_panel);
			break;
		case 100:// 双电口插座
			titleContent.setText(R.string.add_devices_socket);
			break;
		case 101:// 墙朔
			titleContent.setText(R.string.add_deivces_wall_socket);

			break;
		case 103:// 电容屏门锁
			titleContent.setText(R.string.add_devices_capatity_door_lock);
			break;
		case 104:// 无钥匙门锁
			titleContent.setText(R.string.add_devices_zx_door_lock);
			break;
		case 105:
			titleContent.setText(R.string.smart_scene);

			break;
		case 106:
			titleContent.setText(R.string.hangers);

			break;
		case 306:
			titleContent.setText(R.string.add_device_air_condition);
			break;
		case 16711937:
			titleContent.setText(R.string.bkMusic);
			break;

		default:
			break;
		}
	}

	private void initTitle() {
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		titleContent = (TextView) findViewById(R.id.title_content);
		titleMore = (ImageView) findViewById(R.id.title_more);
		// INVISIBLE rather than GONE, so the icon's space in the title bar is kept.
		titleMore.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.activity_no_search_devices_btn:
			Intent intent = new Intent(this, SelectMainFramTypeActivity.class);
			intent.putExtra("familyId", familyId);
			startActivity(intent);
			// Closing after starting the next screen means Back from there does not return to this
			// screen.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added by addActivity in initView, so AppManager does not keep a
		// finished activity.
		AppManager.getAppManager().finishActivity(this);
	}
}
