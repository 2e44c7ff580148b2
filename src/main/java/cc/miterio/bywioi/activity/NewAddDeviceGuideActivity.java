/*
 * Shows the add-device screen for one family: fixed rows for adding a host, a camera or a group,
 * and a four-column grid of device kinds built from two parallel lists of drawable and string
 * resources. The family id comes from the launching intent, and again through onNewIntent when the
 * activity is reused. The family's host list is reloaded from WifiDevicesDao on every resume, so
 * later screens receive the current hosts. A grid tap turns the tile position into a numeric
 * device type. judgeInfo then picks the next screen: an AP-based add screen for type 0, a no-host
 * screen when the family has no hosts, and otherwise the start screen with the host list attached.
 */
package cc.miterio.bywioi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.adapter.GuideAddDeviceAdapter;
import cc.miterio.bywioi.adddevice.activity.AddDeviceGroupActivity;
import cc.miterio.bywioi.adddevice.activity.AddDevicesStartActivity;
import cc.miterio.bywioi.adddevice.activity.NoSearchDevicesActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.cameraGateway.activity.CameraGatewayConfigureStepOneActivity;
import cc.miterio.bywioi.mainframe.activity.MainFrameGuideActivity;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;
import cc.miterio.bywl.owl.activity.addevicebyap.AddDeviceActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:这个类是新的添加设备页面
 */
public class NewAddDeviceGuideActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 上下文 */
	private Context mContext;
	/** 标题 */
	private ImageView title_back, title_more;
	private TextView title_content;
	/** 家标识 */
	private String familyId;
	/**所有设备类型列表*/
	private GridView allDevicesGv;
	/** 主机,摄像头，分组，加代码*/
	private LinearLayout mainLl,cameraLl, groupLl, codeLl;
	private ImageView img_main,img_camera;
	private TextView tv_camera,tv_main;
	/**
	 * Device type chosen by the last grid tap; onItemClick writes it and judgeInfo reads it right
	 * after. It starts at -1.
	 */
	private int devicesType = -1;
	/**适配器*/
	private GuideAddDeviceAdapter guideAddDeviceAdapter;
	/**
	 * Drawable ids and titles for the grid. The two lists must keep the same length and order,
	 * because the adapter pairs them by index and onItemClick maps that same index to a device
	 * type.
	 */
	private List<Integer>bitmapList;
	private List<String>titleList;
	/**
	 * Hosts of the current family, passed as a Serializable extra to the group screen and the
	 * device-adding screens. initData and onNewIntent replace it.
	 */
	private List<WifiDevices>wifiDevicesList;
	private WifiDevicesDao wifiDevicesDao;

	@Override
	protected int getContentViewID() {

		return R.layout.newactivity_adddeviceguide;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registered with AppManager here and handed to finishActivity in onDestroy, so the
		// manager's stack tracks this screen for its whole lifetime.
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		familyId = getIntent().getStringExtra("familyId");
		allDevicesGv = (GridView) findViewById(R.id.activity_add_devices_guide_all_gv);
		// Stays empty until onResume calls initData, and the DAO it needs is built on the next
		// line.
		wifiDevicesList = new ArrayList<WifiDevices>();
		wifiDevicesDao = new WifiDevicesDao(mContext);
		initTitle();
		findView();
	}
   

	private void initData(){
		wifiDevicesList.clear();
		// The DAO result replaces the list object rather than filling it, so the clear above only
		// empties the previous list.
		wifiDevicesList = wifiDevicesDao.selAllMainFramesByFamilyUid(familyId);
	}
	//每次回到页面时重新加载主机列表
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up hosts added on screens started from this one, such as
		// MainFrameGuideActivity.
		initData();

	}
	//不同的activity跳到此页面
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent's family id replaces the old one. Android calls onResume after
		// onNewIntent, so the list is loaded once more there.
		familyId = intent.getStringExtra("familyId");
		wifiDevicesList = wifiDevicesDao.selAllMainFramesByFamilyUid(familyId);
	}
	/**
	 * @description:初始化标题
	 */
	private void initTitle() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.add);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
	}

	/**
	 * @description:初始化控件
	 */
	private void findView() {
		mainLl = (LinearLayout)findViewById(R.id.activity_new_add_devices_guide_add_main_ll);
		cameraLl = (LinearLayout)findViewById(R.id.activity_new_add_devices_guide_add_camera_ll);
		groupLl = (LinearLayout) findViewById(R.id.activity_new_add_devices_guide_add_group_ll);
		codeLl = (LinearLayout) findViewById(R.id.activity_new_add_devices_guide_add_code_ll);

		img_camera = (ImageView)findViewById(R.id.img_camera);
		img_main = (ImageView)findViewById(R.id.img_main);
		tv_camera = (TextView)findViewById(R.id.tv_camera);
		tv_main = (TextView)findViewById(R.id.tv_main);
		//定制版本使用专用的摄像头图标
		if("zhijia".equals("amy")){
			img_camera.setImageResource(R.drawable.add_devices_newcamera_amy);
		}
		mainLl.setOnClickListener(this);
		cameraLl.setOnClickListener(this);
		groupLl.setOnClickListener(this);
		codeLl.setOnClickListener(this);
		setAdapter();
	}
	/**
	 * 设置适配器
	 */
	private void setAdapter(){
		bitmapList = new ArrayList<Integer>();
		bitmapList.add(R.drawable.add_devices_capatity_door_lock);
		bitmapList.add(R.drawable.add_devices_zx_door_lock);
		// Every test of this form compares two fixed, different literals and is false. The grid
		// therefore uses the non-amy images and adds no camera tile, and the matching checks in
		// titleList and onItemClick behave the same way.
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.yt_camera_amy);
		}
		bitmapList.add(R.drawable.add_devices_body_infared_sensor);
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_door_window_sensor_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_door_window_sensor);
		}
		
		bitmapList.add(R.drawable.add_devices_somke_panel);
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_combustible_sensor_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_combustible_sensor);
		}
		
		bitmapList.add(R.drawable.add_devices_air);
		bitmapList.add(R.drawable.add_devices_water_logging_sensor);
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_urgency_button_sensor_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_urgency_button_sensor);
		}
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_humiture_controller_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_humiture_controller);
		}
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_deivces_switch_amy);
		}else{
			bitmapList.add(R.drawable.add_deivces_switch);
		}
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_wall_socket_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_wall_socket);
		}
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_socket_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_socket);
		}
		//该版本不提供云遥控
		if(!"zhijia".equals("zhianjia")){
			if("zhijia".equals("amy")){
				bitmapList.add(R.drawable.add_devices_cloud_remote_amy);
			}else{
				bitmapList.add(R.drawable.add_devices_cloud_remote);
			}
		}
		bitmapList.add(R.drawable.add_devices_rgb);
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_chuang_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_chuang);
		}
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_jixie_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_jixie);
		}
		if("zhijia".equals("amy")){
			bitmapList.add(R.drawable.add_devices_relay_amy);
		}else{
			bitmapList.add(R.drawable.add_devices_relay);
		}
		bitmapList.add(R.drawable.add_devices_smart_scene);
		bitmapList.add(R.drawable.bg_music);
		bitmapList.add(R.drawable.add_devices_air_condition);

		// Titles follow the same order and conditions as bitmapList. With the fixed literals
		// above, each list gets 21 entries, at indexes 0 to 20.
		titleList = new ArrayList<String>();
		titleList.add(getString(R.string.add_devices_capatity_door_lock));
		titleList.add(getString(R.string.add_devices_zx_door_lock));
		if("zhijia".equals("amy")){
			titleList.add(getString(R.string.yt_camera));
		}
		titleList.add(getString(R.string.add_devices_body_infared_sensor));
		titleList.add(getString(R.string.add_devices_door_window_sensor));
		titleList.add(getString(R.string.sensor_smoke));
		titleList.add(getString(R.string.sensor_gas));
		titleList.add(getString(R.string.add_devices_air));
		titleList.add(getString(R.string.add_devices_water_logging_sensor));
		titleList.add(getString(R.string.add_devices_jinji_button_sensor));
		titleList.add(getString(R.string.add_devices_humiture_controller));
		titleList.add(getString(R.string.add_deivces_touch_switch));
		titleList.add(getString(R.string.add_devices_wall_socket));
		titleList.add(getString(R.string.add_devices_socket));
		//该版本不提供云遥控
		if(!"zhijia".equals("zhianjia")){
			titleList.add(getString(R.string.add_devices_cloud_remote));
		}
		titleList.add(getString(R.string.add_devices_RGB));
		titleList.add(getString(R.string.curtain));
		titleList.add(getString(R.string.jixie));
		titleList.add(getString(R.string.relayBox));
		titleList.add(getString(R.string.smart_scene));
		titleList.add(getString(R.string.bkMusic));
		titleList.add(getString(R.string.add_device_air_condition));
		// With four columns, the 21 tiles fill five full rows and put one tile on a sixth.
		allDevicesGv.setNumColumns(4);
		guideAddDeviceAdapter = new GuideAddDeviceAdapter(this, bitmapList, titleList);
		allDevicesGv.setAdapter(guideAddDeviceAdapter);
		allDevicesGv.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back button and the host, camera and group rows have cases; a click on any
		// other view reaches default.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.activity_new_add_devices_guide_add_camera_ll:
			//进入绑定摄像头
			Intent intent = new Intent(mContext,CameraGatewayConfigureStepOneActivity.class);
			intent.putExtra("familyId", familyId);
			mContext.startActivity(intent);
		
			break;
		case R.id.activity_new_add_devices_guide_add_main_ll:
			Intent intent_addmain = new Intent(mContext,
					MainFrameGuideActivity.class);
			intent_addmain.putExtra("familyId", familyId);
			mContext.startActivity(intent_addmain);
			break;
		case R.id.activity_new_add_devices_guide_add_group_ll:
			Intent intent_addGroup = new Intent(mContext,
					AddDeviceGroupActivity.class);
			// The group screen receives the host list loaded at the last resume.
			intent_addGroup.putExtra("wifi_devices_info_serializable",
					(Serializable) wifiDevicesList);
			intent_addGroup.putExtra("familyId", familyId);
			mContext.startActivity(intent_addGroup);
			break;

		default:
			break;
		}
 
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each case has an amy variant shifted by one position, because that build adds a camera
		// tile at index 2. Some cases also have a zhianjia variant for the build without the cloud
		// remote tile. With the fixed literals neither variant applies, so position 0 gives 103,
		// position 13 gives 26 and position 20 gives 306.
		switch (position) {
		case 0:
			devicesType = 103;
			break;
		case 1:
			devicesType = 104;
			break;
		case 2:
			// Only this amy branch yields type 0, the value that judgeInfo routes to the AP add
			// screen.
			if("zhijia".equals("amy")){
				devicesType = 0;
				break;
			}
			devicesType = 41;
			break;
		case 3:
			if("zhijia".equals("amy")){
				devicesType = 41;
				break;
			}
			devicesType = 40;
			break;
		case 4:
			if("zhijia".equals("amy")){
				devicesType = 40;
				break;
			}
			devicesType = 18;
			
			break;
		case 5:
			if("zhijia".equals("amy")){
				devicesType = 18;
				break;
			}
			devicesType = 42;
			break;
		case 6:
			if("zhijia".equals("amy")){
				devicesType = 42;
				break;
			}
			devicesType = 45;
			
			break;
		case 7:
			if("zhijia".equals("amy")){
				devicesType = 45;
				break;
			}
			devicesType = 46;
			
			break;
		case 8:
			if("zhijia".equals("amy")){
				devicesType = 46;
				break;
			}
			devicesType = 60;
			
			break;
		case 9:
			if("zhijia".equals("amy")){
				devicesType = 60;
				break;
			}
			devicesType = 37;
			
			break;
		case 10:
			if("zhijia".equals("amy")){
				devicesType = 37;
				break;
			}
			devicesType = 3;
			break;
		case 11:
			if("zhijia".equals("amy")){
				devicesType = 3;
				break;
			}
			devicesType = 101;
			break;
		case 12:
			if("zhijia".equals("amy")){
				devicesType = 101;
				break;
			}
			devicesType = 100;
			
			break;
		case 13:
			if("zhijia".equals("zhianjia")){
				devicesType = 32;
				break;
			}
			if("zhijia".equals("amy")){
				devicesType = 100;
				break;
			}
			devicesType = 26;
			
			break;
		case 14:
			if("zhijia".equals("zhianjia")){
				devicesType = 34;
				break;
			}
			if("zhijia".equals("amy")){
				devicesType = 26;
				break;
			}
			devicesType = 32;
			
			break;
		case 15:
			if("zhijia".equals("zhianjia")){
				devicesType = 70;
				break;
			}
			if("zhijia".equals("amy")){
				devicesType = 32;
				break;
			}
			
			devicesType = 34;
			
			break;
		case 16:
			if("zhijia".equals("zhianjia")){
				devicesType = 10;
				break;
			}
			if("zhijia".equals("amy")){
				devicesType = 34;
				break;
			}
			devicesType = 70;
			break;
		case 17:
			if("zhijia".equals("amy")){
				devicesType = 70;
				break;
			}
			devicesType = 10;
			break;
		case 18:
			if("zhijia".equals("amy")){
				devicesType = 10;
				break;
			}
			devicesType = 105;
			
			break;
		case 19:
			if("zhijia".equals("amy")){
				devicesType = 105;
				break;
			}
			devicesType = 16711937;
			break;
		case 20:
			if("zhijia".equals("amy")){
				devicesType = 16711937;
				break;
			}
			devicesType = 306;
			break;
		case 21:
			break;
		case 22:
			devicesType = 306;
			break;
		
		default:
			break;
		}
		// judgeInfo runs on every tap and uses whatever devicesType holds at that moment.
		judgeInfo();
	}
	private void judgeInfo(){
		//类型0通过AP方式添加摄像头
		if(devicesType==0){
			// Adding by AP passes only the family id.
			Intent intent = new Intent(mContext, AddDeviceActivity.class);
			intent.putExtra("familyId", familyId);
			mContext.startActivity(intent);
		}else{
			Intent intent = new Intent(mContext, AddDevicesStartActivity.class);
			// When the family has no host, the NoSearchDevicesActivity intent replaces the start
			// intent and no host list is attached. Both intents still get devices_type and
			// familyId below; for example, an empty list and position 1 open
			// NoSearchDevicesActivity with devices_type 104.
			if(wifiDevicesList.size()==0){
				intent = new Intent(mContext, NoSearchDevicesActivity.class);
			}else{
				intent.putExtra("wifi_devices_info_serializable", (Serializable) wifiDevicesList);
			}
			intent.putExtra("devices_type", devicesType);
			intent.putExtra("familyId", familyId);
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
