/*
 * Shows a list of sub-devices of types 103 and 104 read from the local database, plus an optional
 * promotional image above it. initView loads the device list, sizes the image, and builds the list
 * through initLayout. It then loads the ad record whose link the image's click handler reads. Each
 * row shows the device name and its room name. Tapping a row opens one of two detail screens
 * chosen by device type. The back icon in the title bar closes the screen.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.activity.EnjoyboonActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.dao.RoomInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ImageUtil;
import cc.miterio.bywioi.util.PhoneUtil;

import com.galdaria.onlineshopping.activity.GoodsInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class LockListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds this activity; the anonymous click handler and the adapter use it to build intents and
	 * run lookups.
	 */
	private Context context;
	private CommonAdapter<HostSubDevInfo> adapter;
	/**
	 * Replaced in initView by the database result before initLayout runs, so the adapter is bound
	 * to the loaded list and not to this empty one.
	 */
	private List<HostSubDevInfo> deviceList = new ArrayList<HostSubDevInfo>();
	private HostSubDevInfoDao hostSubDevInfoDao;
	private RoomInfoDao roomInfoDao;
	private int phoneheight;
	private TextView title_content;
	private ImageView title_back;
	private ImageView title_more;
	private ListView listView;
	private ImageView imageView;
	private AdInfo adInfo = new AdInfo();
	private AdInfoDao adInfoDao;

	@Override
	protected int getContentViewID() {
		return R.layout.locklist;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Registered with AppManager here and released in onDestroy, so the two calls stay paired.
		AppManager.getAppManager().addActivity(this);
		context = this;
		hostSubDevInfoDao = new HostSubDevInfoDao(context);
		roomInfoDao = new RoomInfoDao(context);
		deviceList = hostSubDevInfoDao.selAllLockByUid(new String[] { "103", "104" });
		phoneheight = PhoneUtil.getViewWandH(this)[1];
		// The image takes 470/1203 of the height from PhoneUtil; for a height of 1203 px it is 470
		// px tall, and for 2406 px it is 940 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, phoneheight * 470 / 1203);
		adInfoDao = new AdInfoDao(this);
		// initLayout must follow the deviceList assignment, because the adapter captures whichever
		// list the field holds at that moment.
		initLayout();
		imageView = (ImageView) findViewById(R.id.photoImg);
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// adInfo is read when the image is clicked, so the handler uses the record loaded
				// further down, not the empty AdInfo from the field initializer.
				if(!TextUtils.isEmpty(adInfo.getLinkUrl())){
					String url=adInfo.getLinkUrl();
					if (url.contains("http://www.shop.example/") && url.split("id=").length > 1) { // 商城链接时，跳转到商城的界面
						String goodsId = url.split("id=")[1];
						Intent intent = new Intent(context,GoodsInfoActivity.class);
						intent.putExtra("goodsId", goodsId);
						startActivity(intent);
					} else {
						if (Constant.isOwnLink(url)) {
							// The credentials are joined with "?", so this assumes the link has no
							// query string of its own.
							url= url+"?appId="+Constant.APPID+"&accessToken="+MicroSmartApplication.getInstance().getAccessToken(2)+"&appKey="+Constant.APPKEY;
						}
						Intent intent=new Intent(context,EnjoyboonActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			}
		});
		if("zhijia".equals("zhijia")){
			ImageUtil.getInstance().initcache(this, "lockicon");
			// Overwrites the field, possibly with null; in that case the image is hidden, so it
			// cannot be clicked.
			adInfo=adInfoDao.selectAdInfo(1 + "", 2 + "", 2 + "");
			if(adInfo != null){
				if(!TextUtils.isEmpty(adInfo.getFileLocation())){
					ImageUtil.getInstance().loadBitmaps(imageView, adInfo.getFileLocation(), 2, "LockListActivity");
					imageView.setVisibility(View.VISIBLE);
				}else{
					imageView.setVisibility(View.GONE);
				}
			}else{
				imageView.setVisibility(View.GONE);
			}
		}else{
			imageView.setVisibility(View.GONE);
		}
	}

	private void initLayout() {
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.add_device_name4);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.list);
		adapter = new CommonAdapter<HostSubDevInfo>(this, deviceList, R.layout.locklist_item) {
			@Override
			protected void convert(ViewHolder viewHolder, HostSubDevInfo item, int position) {
				String name = item.getDeviceName();
				if (TextUtils.isEmpty(name)) {
					// A missing name, or one made only of whitespace, falls back to the string
					// resource that DeviceTool maps from the device type.
					name = getString(DeviceTool.getName(deviceList.get(position).getDeviceType()));
				} else {
					if (TextUtils.isEmpty(name.trim())) {
						name = getString(DeviceTool.getName(deviceList.get(position).getDeviceType()));
					}
				}
				String roomId = item.getRoomUid();
				String roomName;
				if (TextUtils.isEmpty(roomId)) {
					roomName = getString(R.string.noName);
				} else {
					// The room is looked up in the database each time a row is bound, keyed by
					// room uid, the current user id and the device's family uid.
					RoomInfo roomInfo = roomInfoDao.selRoomsByRoomUidAndFamily(roomId, MicroSmartApplication.getInstance().getU_id(), item.getFamilyUid());
					if (roomInfo != null) {
						roomName = roomInfo.getRoomName();
					} else {
						roomName = getString(R.string.noName);
					}
				}
				// The name and the room name are joined with an em dash, for example "Front
				// door—Hall".
				String deviceName = name + "—" + roomName;
				viewHolder.setText(R.id.name, deviceName);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Only type 103 opens LockMainActivity; type 104 and any other type open
		// ZxLockMainActivity.
		if (deviceList.get(position).getDeviceType() == 103) {
			intent = new Intent(context, LockMainActivity.class);
		} else {
			intent = new Intent(context, ZxLockMainActivity.class);
		}
		// The full device record is passed to the detail screen, together with a flag of 1.
		intent.putExtra("hostSubDevInfo", deviceList.get(position));
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

}
