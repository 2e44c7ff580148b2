/*
 * Lets the user pick which kind of infrared appliance to add to the sub-device held in
 * MicroSmartApplication.subDevInfo. The sub-device's app id, read once in initView, decides the
 * route. For 10, each appliance opens the naming screen with an irDevType code; for 208, it opens
 * a code or brand lookup screen. The custom entry seeds application.info before opening the custom
 * screen. The activity registers with AppManager on creation and is removed from it in onDestroy.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;

public class IrChooseDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView title_content;
	private ImageView title_back;
	private ImageView title_more;
	
	private LinearLayout stb,tv,box,dvd,ac,custom;
	private Context context;
	private MicroSmartApplication application;
	private HostSubDevInfo hostSubDevInfo;
	/**
	 * Read once from subDevInfo; any value other than 10 or 208 makes the five appliance tiles do
	 * nothing when tapped.
	 */
	private int appId;
	
	@Override
	protected int getContentViewID() {
		return R.layout.newir_choosedevice;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// subDevInfo must be set on the application before this screen starts, since its app id is
		// read here without a null check.
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		hostSubDevInfo = application.subDevInfo;
		appId = hostSubDevInfo.getDevAppId();

		findview();

	}
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	/**
	 * Binds the title bar and the six tiles, all handled by onClick; the more button is hidden but
	 * keeps its space in the layout.
	 */
	private void findview() {
		
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.addIr);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		
		stb = (LinearLayout) findViewById(R.id.stb);
		stb.setOnClickListener(this);
		tv = (LinearLayout) findViewById(R.id.tv);
		tv.setOnClickListener(this);
		box = (LinearLayout) findViewById(R.id.box);
		box.setOnClickListener(this);
		dvd = (LinearLayout) findViewById(R.id.dvd);
		dvd.setOnClickListener(this);
		ac = (LinearLayout) findViewById(R.id.ac);
		ac.setOnClickListener(this);
		custom = (LinearLayout) findViewById(R.id.custom);
		custom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_back:	
			this.finish();
			break;
		// For app id 10 the naming screen gets an Action key, a title and irDevType 1 to 5 (stb 1,
		// tv 2, box 3, dvd 4, ac 5), the codes the MissionInfo device constructor branches on.
		case R.id.stb:
			if (appId == 10) {
				intent = new Intent(context, IrEditNameActivity.class);
				intent.putExtra("Action", "stb");// stb=setTopBox
				intent.putExtra("title", getString(R.string.setTopBox));
				intent.putExtra("irDevType", 1);
				startActivity(intent);
			} else if (appId == 208) {
				intent = new Intent(context, IrGetStbActivity.class);
				intent.putExtra("Type", 0);
				startActivity(intent);
			}
			break;
		case R.id.tv:
			if (appId == 10) {
				intent = new Intent(context, IrEditNameActivity.class);
				intent.putExtra("Action", "tv");
				intent.putExtra("title", getString(R.string.newTv));
				intent.putExtra("irDevType", 2);
				startActivity(intent);
			} else if (appId == 208) {
				intent = new Intent(context, IrGetBrandListActivity.class);
				intent.putExtra("type", "tv");
				startActivity(intent);
			}
			break;
		case R.id.box:
			if (appId == 10) {
				intent = new Intent(context, IrEditNameActivity.class);
				intent.putExtra("Action", "box");
				intent.putExtra("title", getString(R.string.box));
				intent.putExtra("irDevType", 3);
				startActivity(intent);
			} else if (appId == 208) {
				intent = new Intent(context, IrGetBrandListActivity.class);
				intent.putExtra("type", "box");
				startActivity(intent);
			}
			break;
		case R.id.dvd:
			if (appId == 10) {
				intent = new Intent(context, IrEditNameActivity.class);
				intent.putExtra("Action", "dvd");
				intent.putExtra("title", getString(R.string.DVD));
				intent.putExtra("irDevType", 4);
				startActivity(intent);
			} else if (appId == 208) {
				intent = new Intent(context, IrGetBrandListActivity.class);
				intent.putExtra("type", "dvd");
				startActivity(intent);
			}
			break;
		case R.id.ac:
			if (appId == 10) {
				intent = new Intent(context, IrEditNameActivity.class);
				intent.putExtra("Action", "ac");
				intent.putExtra("title", getString(R.string.airC));
				intent.putExtra("irDevType", 5);
				startActivity(intent);
			} else if (appId == 208) {
				intent = new Intent(context, IrGetBrandListActivity.class);
				intent.putExtra("type", "ac");
				startActivity(intent);
			}
			break;
		case R.id.custom:
			// The naming screen reads the transmitter from application.info.
			application.info = new IrInfo();
			// Only the mac address and master uid are copied onto the new record; its other fields
			// stay as new IrInfo() leaves them.
			application.info.setMacAddr(hostSubDevInfo.getMacAddr());
			application.info.setMasterDevUid(hostSubDevInfo.getMasterDevUid());
			intent = new Intent(context, IrCustomActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes this activity from AppManager, balancing the addActivity call in initView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
