/*
 * Screen that lists the IR remotes stored for one transmitter and opens the matching control
 * screen when a remote is tapped. initView takes the transmitter from application.subDevInfo once
 * and wires up the title, the add button and the list. onResume reloads the remotes through
 * IrInfoDao on every return, so remotes added on other screens appear without extra calls. The
 * activity and IrDeviceHomeAdapter share one list object, and a tap reads from that same list by
 * position. Before a control screen starts, the chosen remote is placed in application.info.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.newir.adapter.IrDeviceHomeAdapter;
import cc.miterio.bywioi.mainframe.newir.air.IrAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.air.IrOldAirControlActivity;
import cc.miterio.bywioi.mainframe.newir.box.IrBoxControlActivity;
import cc.miterio.bywioi.mainframe.newir.custom.IrCustomControlActivity;
import cc.miterio.bywioi.mainframe.newir.dao.IrInfoDao;
import cc.miterio.bywioi.mainframe.newir.dvd.IrDvdControlActivity;
import cc.miterio.bywioi.mainframe.newir.model.IrInfo;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.newir.tv.IrTVControlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of an IR transmitter (the sub-device held in application.subDevInfo): lists the remotes
 * stored for it, opens a remote's control screen on a tap, and adds a new remote.
 */
public class IrDeviceHomeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context context;
	private MicroSmartApplication application;
	private HostSubDevInfo hostSubDevInfo;
	private IrInfoDao irInfoDao;
	private IrDeviceHomeAdapter adapter;
	/**
	 * Shared with the adapter and the click handler. It is cleared and refilled in place and never
	 * replaced, so all three see the same rows.
	 */
	private List<IrInfo> list = new ArrayList<IrInfo>();
	private TextView tvEmpty;

	@Override
	protected int getContentViewID() {
		return R.layout.ir_device_home;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		// Read once here; a later change to application.subDevInfo is not seen until the activity
		// is created again.
		hostSubDevInfo = application.subDevInfo;
		irInfoDao = new IrInfoDao(context);

		TextView title_content = (TextView) findViewById(R.id.title_content);
		// With no transmitter, or one without a name, the title falls back to the irDeviceHome
		// string.
		String name = hostSubDevInfo == null ? "" : hostSubDevInfo.getDeviceName();
		title_content.setText(TextUtils.isEmpty(name) ? getString(R.string.irDeviceHome) : name);
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		ImageView title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setOnClickListener(this);
		findViewById(R.id.addIrDevice).setOnClickListener(this);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);

		ListView irList = (ListView) findViewById(R.id.irList);
		adapter = new IrDeviceHomeAdapter(this, list);
		irList.setAdapter(adapter);
		irList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openControl(list.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first stops repeated resumes from stacking duplicate rows; with no transmitter
		// the list stays empty and tvEmpty is shown.
		list.clear();
		if (hostSubDevInfo != null) {
			list.addAll(irInfoDao.queryIrDevicesByMacAddr(hostSubDevInfo.getMacAddr(), application.getU_id(),
					hostSubDevInfo.getMasterDevUid()));
		}
		adapter.setDate(list);
		tvEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The control screens read the remote from application.info; the screen depends on the
	 * remote's type: 1 set-top box, 2 TV, 3 box, 4 DVD, 5 air conditioner, 0 custom.
	 */
	private void openControl(IrInfo info) {
		Class<?> screen;
		switch (info.irDevType) {
			case 1:
				screen = IrStbControlActivity.class;
				break;
			case 2:
				screen = IrTVControlActivity.class;
				break;
			case 3:
				screen = IrBoxControlActivity.class;
				break;
			case 4:
				screen = IrDvdControlActivity.class;
				break;
			case 5:
				// An air conditioner remote on a transmitter whose devAppId is 10 opens
				// IrOldAirControlActivity; any other transmitter, or none, opens
				// IrAirControlActivity.
				screen = hostSubDevInfo != null && hostSubDevInfo.getDevAppId() == 10
						? IrOldAirControlActivity.class : IrAirControlActivity.class;
				break;
			case 0:
				screen = IrCustomControlActivity.class;
				break;
			default:
				// An unknown type starts nothing and leaves application.info untouched.
				return;
		}
		application.info = info;
		Intent intent = new Intent(context, screen);
		intent.putExtra("flag", "HomePage");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_more:
			// Both the title's more icon and the add button lead to IrChooseDeviceActivity.
			case R.id.addIrDevice:
				startActivity(new Intent(context, IrChooseDeviceActivity.class));
				break;
			default:
				break;
		}
	}
}
