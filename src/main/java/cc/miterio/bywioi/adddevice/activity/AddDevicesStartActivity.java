/*
 * Lets the user pick which of the WifiDevices passed in the intent a new device of the given type
 * should be added through, then opens the next step with that choice. initView reads the device
 * type and the serialized list and hands the list to AddDevicesMainMachineAdapter for the
 * ListView. It also sets the title, the animated picture and the partly green description for that
 * type. Type 0x00FF0101 skips the picture and goes on to SearchBgMusicActivity, and every other
 * type goes on to AddDevicesConnectActivity, both with the chosen WifiDevices and the type under
 * the same extra keys this screen reads. The activity joins AppManager's list when built and
 * leaves it in onDestroy.
 */
package cc.miterio.bywioi.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.adapter.AddDevicesMainMachineAdapter;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.util.ToastUtil;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 添加设备开始
 * </p>
 */
public class AddDevicesStartActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Opaque ARGB green that setTextColor uses to pick out part of the description text.
	 */
	private int greenColor = 0xff0abb87;
	private Context mContext;
	//标题部分
	private ImageView titleBack;
	private TextView titleContent;
	private ImageView titleMore;
	//功能部分
	private ImageView devicesIv;
	private Button nextBtn;
	private TextView describeTv;
	private ListView mainMachineLv;
	private Intent mIntent;
	/**
	 * Device type from the "devices_type" extra; stays -1 when the extra is absent, which matches
	 * no case in setDevicesType.
	 */
	private int deviceType = -1;
	/**
	 * Row chosen in the list when next is tapped, read from the adapter; -1 means nothing is
	 * chosen.
	 */
	private int position = -1;
	/**
	 * The same list object is handed to the adapter, so adapter positions index straight into it.
	 */
	private List<WifiDevices> wifiDevicesList;
	private AddDevicesMainMachineAdapter addDevicesMainMachineAdapter;
    private RelativeLayout animLayout;
    private AnimationDrawable animationDrawable;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_add_devices_start;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registers this screen with AppManager; onDestroy removes it again.
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		mIntent = getIntent();
		deviceType = mIntent.getIntExtra("devices_type", -1);
		wifiDevicesList = new ArrayList<WifiDevices>();
		// The extra must hold a List of WifiDevices written as one Serializable; the cast is
		// unchecked, so a wrong element type only fails when an element is read as WifiDevices.
		wifiDevicesList = (List<WifiDevices>) mIntent.getSerializableExtra("wifi_devices_info_serializable");
		// With exactly one candidate there is nothing to pick, so it is forwarded at once.
		// finish() only schedules closing, so the rest of initView still runs and builds the
		// screen.
		if (wifiDevicesList.size() == 1) {
			WifiDevices wifiDevices = wifiDevicesList.get(0);
			Intent intent;
			// 0x00FF0101 is the one type routed to SearchBgMusicActivity; onClick makes the same
			// split.
			if (deviceType == 0x00FF0101) {
				intent = new Intent(mContext, SearchBgMusicActivity.class);
			} else {
				intent = new Intent(mContext, AddDevicesConnectActivity.class);
			}
			intent.putExtra("wifi_devices_info_serializable", wifiDevices);
			intent.putExtra("devices_type", deviceType);
			mContext.startActivity(intent);
			finish();
		}
		// initTitle and findView must run before setDevicesType and the animLayout calls below,
		// which use the views they look up.
		initTitle();
		findView();
		// For type 0x00FF0101 the animation area is hidden and only the title is set; every other
		// type gets its picture, text and running animation.
		if (deviceType != 0x00FF0101) {
			setDevicesType();
			animLayout.setVisibility(View.VISIBLE);
		}else {
			animLayout.setVisibility(View.GONE);
			titleContent.setText(R.string.hopeName);
		}
	}

	/**
	 * <p>
	 * 初始化标题部分
	 * </p>
	 */
	private void initTitle() {
		titleBack = ((ImageView) findViewById(R.id.title_back));
		titleBack.setOnClickListener(this);
		titleContent = (TextView) findViewById(R.id.title_content);
		titleMore = (ImageView) findViewById(R.id.title_more);
		titleMore.setVisibility(View.INVISIBLE);
	}

	/**
	 * <p>
	 * 初始化功能部分
	 * </p>
	 */
	private void findView() {
		devicesIv = (ImageView) findViewById(R.id.activity_add_devices_start_devices_iv);
		nextBtn = ((Button) findViewById(R.id.activity_add_devices_start_next_btn));
		describeTv = (TextView) findViewById(R.id.activity_add_devices_start_devices_describe);
		mainMachineLv = (ListView) findViewById(R.id.activity_add_devices_start_main_machine_lv);
		// The adapter keeps the selected row itself; onClick reads it back with getSelectPosition.
		addDevicesMainMachineAdapter = new AddDevicesMainMachineAdapter(wifiDevicesList, this);
		mainMachineLv.setAdapter(addDevicesMainMachineAdapter);
		mainMachineLv.setFocusable(true);
		mainMachineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped row in the adapter and redraws the list from it.
				addDevicesMainMachineAdapter.setSelectPosition(position);
				addDevicesMainMachineAdapter.notifyDataSetChanged();
			}
		});
		nextBtn.setOnClickListener(this);
		animLayout = (RelativeLayout) findViewById(R.id.animLayout);
	}

	/**
	 * <p>
	 * 根据设备类型设置部分功能
	 * </p>
	 */
	private void setDevicesType() {
		// Each case sets the title, the animated drawable and the description for one device type,
		// then colours a character range of that description. A type with no case keeps the
		// layout's defaults for all three.
		switch (deviceType) {

		case 100:
			titleContent.setText(R.string.add_devices_socket);
			devicesIv.setImageResource(R.drawable.socket_anim);
			describeTv.setText(R.string.add_deivces_socket_describe);
			// Characters 37 to 45 of the socket description turn green; the end offset 46 is
			// exclusive.
			setTextColor(37, 46);
			break;
		case 101:
			titleContent.setText(R.string.add_devices_wall_socket);
			devicesIv.setImageResource(R.drawable.wall_socket_anim);
			describeTv.setText(R.string.add_devices_wall_socket_describe);
			setTextColor(38, 47);
			break;
		case 32:
			titleContent.setText(R.string.add_devices_RGB);
			devicesIv.setImageResource(R.drawable.rgb_anim);
			describeTv.setText(R.string.add_deivces_rgb_describe);
			setTextColor(46, 52);
			break;
		case 2:
			titleContent.setText(R.string.add_devices_dimmer_panel);
			devicesIv.setImageResource(R.drawable.dimmer_panel_anim);
			describeTv.setText(R.string.add_devices_dimmer_panel_describe);
			setTextColor(39, 48);
			break;
		case 10:
			titleContent.setText(R.string.relayBox);
			devicesIv.setImageResource(R.drawable.relay_anim);
			describeTv.setText(R.string.add_devices_relay_describe);
			setTextColor(39, 48);
			break;
		case 18:
			titleContent.setText(R.string.sensor_smoke);
			devicesIv.setImageResource(R.drawable.somke_panel_anim);
			describeTv.setText(R.string.add_devices_somke_panel_describe);
			setTextColor(15, 19);
			break;
		case 34:
			titleContent.setText(R.string.curtain);
			devicesIv.setImageResource(R.drawable.electric_curtain_anim);
			describeTv.setText(R.string.add_devices_electric_curtain_describe);
			setTextColor(39, 48);
			break;
		case 42:
			titleContent.setText(R.string.sensor_gas);
			devicesIv.setImageResource(R.drawable.combustible_sensor_anim);
			describeTv.setText(R.string.add_devices_combustible_sensor_describe);
			setTextColor(46, 50);
			break;
		case 41:
			titleContent.setText(R.string.add_devices_body_infared_sensor);
			devicesIv.setImageResource(R.drawable.body_infared_anim);
			describeTv.setText(R.string.add_devices_body_infared_describe);
			setTextColor(39, 48);
			break;
		case 60:
			titleContent.setText(R.string.add_devices_jinji_button_sensor);
			if ("zhijia".equals("amy")) {
				devicesIv.setImageResource(R.drawable.urgency_button_sensor_anim_amy);
			}else {
				devicesIv.setImageResource(R.drawable.urgency_button_sensor_anim);
			}
			describeTv.setText(R.string.add_devices_urgency_button_sensor_describe);
			setTextColor(40, 49);
			break;
		case 40:
			titleContent.setText(R.string.add_devices_door_window_sensor);
			devicesIv.setImageResource(R.drawable.door_window_sensor_anim);
			describeTv.setText(R.string.add_devices_door_window_sensor_describe);
			setTextColor(40, 49);
			break;
		case 45:
			titleContent.setText(R.string.add_devices_air);
			devicesIv.setImageResource(R.drawable.pm_anim);
			describeTv.setText(R.string.add_devices_pm_describe);
			setTextColor(42, 51);
			break;
		case 26:
			titleContent.setText(R.string.add_devices_cloud_remote);
			devicesIv.setImageResource(R.drawable.cloud_remote_anim);
			describeTv.setText(R.string.add_devices_cloud_remote_describe);
			setTextColor(36, 45);
			break;
		case 37:
			titleContent.setText(R.string.add_devices_humiture_controller);
			devicesIv.setImageResource(R.drawable.humiture_controller_anim);
			describeTv.setText(R.string.add_devices_humiture_controller_describe);
			setTextColor(41, 50);
			break;
			case 70:
				titleContent.setText(R.string.jixie);
				devicesIv.setImageResource(R.drawable.gas_valve_anim);
				describeTv.setText(R.string.add_devices_gas_valve_describe);
				setTextColor(40, 49);
				break;
			case 306:
				titleContent.setText(R.string.add_device_air_condition);
				devicesIv.setImageResource(R.drawable.air_sensor_anim);
				describeTv.setText(R.string.add_devices_air_condition_describe);
				setTextColor(39, 48);
				break;

		case 106:
			titleContent.setText(R.string.hangers);
			devicesIv.setImageResource(R.drawable.hangers_sensor_anim);
			describeTv.setText(R.string.add_devices_hangers_describe);
			setTextColor(40, 49);
			break;
		case 46:
            titleContent.setText(R.string.add_devices_water_logging_sensor);
            devicesIv.setImageResource(R.drawable.water_logging_sensor_anim);
            describeTv.setText(R.string.add_devices_water_logging_sensor_describe);
            setTextColor(38, 47);
            break;
		case 105:
            titleContent.setText(R.string.smart_scene);
            devicesIv.setImageResource(R.drawable.smart_scene_sensor_anim);
            describeTv.setText(R.string.add_devices_smart_scene_describe);
            setTextColor(41, 50);
            break;
		case 92:
            titleContent.setText(R.string.add_devices_scene_panel);
            devicesIv.setImageResource(R.drawable.scene_panel_anim);
            describeTv.setText(R.string.add_devices_scene_panel_describe);
            setTextColor(39, 48);
            break;
		case 91:
            titleContent.setText(R.string.add_devices_curtain_panel);
            devicesIv.setImageResource(R.drawable.curtain_panel_anim);
            describeTv.setText(R.string.add_devices_curtain_panel_describe);
            setTextColor(39, 48);
            break;
        case 104:
            titleContent.setText(R.string.add_device_name11);
            devicesIv.setImageResource(R.drawable.zx_door_lock_anim);
            describeTv.setText(R.string.add_devices_zx_lock_describe);
            // -1 makes setTextColor return at once, so this description stays uncoloured.
            setTextColor(-1,-1);
            break;
		case 103:
			titleContent.setText(R.string.add_devices_door_lock);
			devicesIv.setImageResource(R.drawable.door_lock_anim);
			describeTv.setText(R.string.add_devices_door_lock_describe_new);
			// Only the door lock text is shrunk, to 14 scaled pixels, the unit setTextSize(float)
			// uses.
			describeTv.setTextSize(14);
			setTextColor(-1,-1);
			break;
		case 3:
			titleContent.setText(R.string.add_deivces_touch_switch_a);
			devicesIv.setImageResource(R.drawable.touch_switch_anim);
			describeTv.setText(R.string.add_deivces_touch_switch_describe);
			setTextColor(39, 48);
			break;

		}
		// Starts the frame animation of whatever drawable devicesIv now holds; the cast needs it
		// to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) devicesIv.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Rewrites describeTv's text with one green span from start (inclusive) to end (exclusive);
	 * either value being -1 skips colouring. Both offsets must lie within the text, since setSpan
	 * throws otherwise. Only the plain string is copied, so any styling the text already had is
	 * dropped.
	 */
	private void setTextColor(int start,int end){
		if (start==-1||end==-1) {
			return;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(describeTv.getText().toString());
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(greenColor);
		// EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the green span.
		sb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		describeTv.setText(sb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.activity_add_devices_start_next_btn:
			// -1 here means no row was picked, which shows a prompt instead of moving on.
			position = addDevicesMainMachineAdapter.getSelectPosition();
			if (position != -1) {
				WifiDevices wifiDevices = wifiDevicesList.get(position);
				Intent intent;
				// Same routing and extras as the single-candidate path in initView.
				if (deviceType == 0x00FF0101) {
					intent = new Intent(mContext, SearchBgMusicActivity.class);
				} else {
					intent = new Intent(mContext, AddDevicesConnectActivity.class);
				}
				intent.putExtra("wifi_devices_info_serializable", wifiDevices);
				intent.putExtra("devices_type", deviceType);
				mContext.startActivity(intent);
				// Closing after forwarding means back from the next step does not return here.
				finish();
			}else {
				ToastUtil.show(this, getString(R.string.choose_devices), 2000);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from AppManager's list, matching the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
