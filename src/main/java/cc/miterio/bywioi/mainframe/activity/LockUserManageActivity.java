/*
 * Shows the lock users of one gateway sub-device in a grid and keeps the grid in step with the
 * gateway's user table. initView reads the device from the hostSubDevInfo extra, builds the
 * layout, registers this activity as the table-read listener and starts a sync. onResume and the
 * readTables callback both reload the users from the local database and pass them to the adapter.
 * The list field is shared: the grid's item click indexes into it, so it has to be replaced
 * whenever the adapter is refreshed. onDestroy detaches the listener.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.adapter.LockUserManageAdapter;
import cc.miterio.bywioi.mainframe.dao.LockUserDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.wioi.sdk.MainFrameTablesRead;
import cc.miterio.wioi.sdk.bo.ReadTableParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockUserManageActivity extends BaseFragmentActivity implements View.OnClickListener, MainFrameTablesRead.onMFrameTablesRead {
	private Context context;
	private GridView user_gv;// 用户信息gridview
	private LockUserManageAdapter adapter;
	private List<LockUser> list;
	private String uid;// 网关id
	private int subDevNo;// 锁子设备号
	private ImageView title_more;// 更多配置
	private ImageView title_back;// 返回
	private TextView title_content;// 标题
	private LockUserDao lockUserDao;// 用户信息表数据库操作对象
	private MainFrameTablesRead mainFrameTablesRead;// s17.e17同步对象
	/**
	 * Read requests handed to the sync; userSync adds one entry each time it runs.
	 */
	private List<ReadTableParam> needReadParmas = new ArrayList<ReadTableParam>();
	private HostSubDevInfo hostSubDevInfo;// 锁设备信息
	private String familyUid;

	@Override
	protected int getContentViewID() {
		return R.layout.lock_user_manage;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		// This extra is required: uid, subDevNo and familyUid all come from it, and the item click
		// forwards it unchanged to the detail screen.
		hostSubDevInfo = (HostSubDevInfo) getIntent().getSerializableExtra("hostSubDevInfo");
		uid = hostSubDevInfo.getMasterDevUid();
		subDevNo = hostSubDevInfo.getSubDevNo();
		familyUid = hostSubDevInfo.getFamilyUid();
		lockUserDao = new LockUserDao(context);
		// 初始化s17.e17同步对象
		mainFrameTablesRead = new MainFrameTablesRead(context, uid);
		// Registered before userSync starts the sync, so the readTables callback reaches this
		// activity.
		mainFrameTablesRead.setReadTables(this);
		initLayout();
		// 添加锁用户管理表需要读的表
		userSync();
	}

	/**
	 * 用户增量表 数据从后台同步
	 */
	private void userSync() {
		ReadTableParam rp = new ReadTableParam();
		rp.setPageSize(10);
		rp.setTableNo(22);
		rp.setQueryType(0);
		needReadParmas.add(rp);
		mainFrameTablesRead.beginDeviceSync(needReadParmas);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int[] types = { 0, 1 };
		// Reloaded on every resume so changes made in LockUserDisplayActivity show on return;
		// readTables uses the same uid, types, subDevNo and familyUid filter.
		list = lockUserDao.selAllUsers(uid, types, subDevNo, familyUid);
		if (adapter != null) {
			user_gv.setAdapter(adapter);
		} else {
			adapter = new LockUserManageAdapter(context, list);
			user_gv.setAdapter(adapter);
		}
		adapter.refresh(list);

	}

	/**
	 * 初始化控件
	 */
	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_more.setImageResource(R.drawable.deviceset_icon);
		title_more.setOnClickListener(this);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.lock_usermanage_show);
		user_gv = (GridView) findViewById(R.id.user_gv);
		user_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, LockUserDisplayActivity.class);
				intent.putExtra("hostSubDevInfo", hostSubDevInfo);
				// Indexes the list field, which is the list last passed to the adapter, so the
				// position matches the tapped cell.
				intent.putExtra("lockeruserinfo", (Serializable) list.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back:// 返回
			finish();
			break;
		default:
			break;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Clearing the listener stops later sync results from calling back into this finished
		// activity.
		if (mainFrameTablesRead != null)
			mainFrameTablesRead.setReadTables(null);
	}

	@Override
	public void readTables(int event, String gatewayId) {
		// Posted to the UI thread because the grid and adapter are touched here.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adapter != null) {
					int[] types = { 0, 1 };
					list = lockUserDao.selAllUsers(uid, types, subDevNo, familyUid);
					adapter.refresh(list);
				} else {
					adapter = new LockUserManageAdapter(context, list);
					user_gv.setAdapter(adapter);
				}
			}
		});

	}

}
