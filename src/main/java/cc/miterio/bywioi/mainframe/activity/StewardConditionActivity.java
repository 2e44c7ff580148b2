/*
 * Lets the user choose which kind of condition to add: scene, sensor, time or device. The type
 * extra (0, 1 or 2) sets the labels and which rows are visible. Each row opens a picker for result
 * under its own request code: 0 scene, 1 sensor, 2 time, 3 device. onActivityResult returns any
 * successful pick to the caller with that code in the "type" extra and then closes. The disable
 * lists and masterUid from the launching intent are passed on to the pickers.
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

import java.util.ArrayList;

public class StewardConditionActivity extends BaseFragmentActivity {
	private ImageView title_back;
	private Context context;
	private TextView title_content,certainTip,sceneTip,sensorTip;
	
	private ImageView title_more;
	private LinearLayout ll_scene,ll_sensor,ll_time,ll_device,
						bg_scene,bg_sensor,bg_time,bg_device,bg_block;
	private TextView tv_time,tvSelect;
	
	private String masterUid = "";
	private int type ;//0:触发条件，1:限制条件,2:任务条件
	/**
	 * Either list is null if its extra is absent; the ll_device branch iterates disableSensor, so
	 * that list must be present whenever the device row is shown.
	 */
	private ArrayList<String> disableScene,disableSensor;
	
	@Override
	protected int getContentViewID() {
		return R.layout.activity_steward_condition;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Pairs with the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
		this.context = this;
		type = getIntent().getIntExtra("type" , 0);
		disableScene = (ArrayList<String>) getIntent().getSerializableExtra("disableScene");
		disableSensor = (ArrayList<String>) getIntent().getSerializableExtra("disableSensor");
		masterUid = getIntent().getStringExtra("masterUid");
		initLayout();
	}
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);//找到布局控件
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setImageResource(R.drawable.title_btn_back);//设置图片
		// Passing this as the listener relies on BaseFragmentActivity being a
		// View.OnClickListener, whose onClick this class overrides.
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		sceneTip = (TextView) findViewById(R.id.sceneTip);
		sensorTip = (TextView) findViewById(R.id.sensorTip);
		certainTip = (TextView) findViewById(R.id.certainTip);
		tvSelect = (TextView) findViewById(R.id.tv_select);
		// Type 1 replaces three tip texts and type 2 one; types 0 and 2 keep the layout text for
		// the other tips, and any other type changes no labels.
		if(type==0){
			title_content.setText(R.string.start);
			tvSelect.setText(R.string.touch_device);//触发器
		}else if(type==1){
			title_content.setText(R.string.limiteTerm);
			sceneTip.setText(R.string.limitTip);
			sensorTip.setText(R.string.limitTipTwo);
			certainTip.setText(R.string.limitTipFour);
		}else if(type==2){
			title_content.setText(R.string.renwu);
			sceneTip.setText(R.string.sceneTip);
		}
		bg_scene = (LinearLayout) findViewById(R.id.bg_scene);//找到布局控件
		bg_sensor = (LinearLayout) findViewById(R.id.bg_sensor);
		bg_time = (LinearLayout) findViewById(R.id.bg_time);
		bg_device = (LinearLayout) findViewById(R.id.bg_device);
		bg_block = (LinearLayout) findViewById(R.id.bg_block);
		ll_scene = (LinearLayout) findViewById(R.id.ll_scene);
		ll_sensor = (LinearLayout) findViewById(R.id.ll_sensor);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_device=(LinearLayout) findViewById(R.id.ll_device);
		ll_scene.setOnClickListener(this);
		ll_sensor.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_device.setOnClickListener(this);
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		// Types 0 and 1 hide the device and block rows; any other type, including 2, hides the
		// sensor and time rows instead, leaving scene and device.
		if(type==0){
			tv_time.setText(R.string.someTime);
			bg_device.setVisibility(View.GONE);
			bg_block.setVisibility(View.GONE);
		}else if(type==1){
			tv_time.setText(R.string.someDate);
			bg_device.setVisibility(View.GONE);
			bg_block.setVisibility(View.GONE);
		}else{
			bg_sensor.setVisibility(View.GONE);
			bg_time.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.ll_time:
			Intent iTime;
			// Trigger conditions (type 0) use SetTimeActivity and all other types use
			// StewardSetTimeActivity; both answer under request code 2.
			if(type==0){
				iTime = new Intent(context, SetTimeActivity.class);
				startActivityForResult(iTime, 2);
			}else{
				iTime = new Intent(context, StewardSetTimeActivity.class);
				startActivityForResult(iTime, 2);
			}
			break;
		case R.id.title_back://判断是哪个控件
			finish();//结束界面
			break;
		case R.id.ll_scene:
			Intent iScene = new Intent(context,SelectSceneActivity.class);
			iScene.putExtra("disable", disableScene);
			iScene.putExtra("masterUid", masterUid);
			startActivityForResult(iScene, 0);
			break;
		case R.id.ll_sensor:
			Intent iSensor = new Intent(context,SelectSensorActivity.class);
			iSensor.putExtra("disable", disableSensor);
			iSensor.putExtra("type",type);
			iSensor.putExtra("masterUid", masterUid);
			startActivityForResult(iSensor, 1);
			break;
		case R.id.ll_device:
			Intent intent = new Intent(context, SceneEditAddActivity.class);
			intent.putExtra("type", 1);
			// Copies disableSensor and sends the copy as both devNo and irDevID, with type 1.
			ArrayList<String> devNo = new ArrayList<String>();
			for (int i = 0; i < disableSensor.size(); i++) {
				devNo.add(disableSensor.get(i));
			}
			intent.putExtra("devNo", devNo);
			intent.putExtra("irDevID", devNo);
			intent.putExtra("devMaster", masterUid);
			startActivityForResult(intent, 3);
			break;
		default:
			break;
	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a null intent leaves this screen open. Otherwise the picker's own
		// intent becomes this activity's result, with "type" overwritten by the request code so
		// the caller can tell which picker answered.
		if(resultCode==RESULT_OK&&data!=null){
			data.putExtra("type", requestCode);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView.
		AppManager.getAppManager().finishActivity(this);
	}
}
