/*
 * Lists the IPTV set-top boxes of one operator, fetched from KookongSDK by the "spId" extra, and
 * opens IrStbControlActivity for the tapped box. initView reads the operator, area and type
 * extras, builds the views around an empty data list, then starts the request. The success
 * callback appends one row map per box and posts REFRESH_LIST, so the adapter is reattached on the
 * UI thread. A row's position indexes stbs directly because data is filled in the same order.
 */
package cc.miterio.bywioi.mainframe.newir.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.mainframe.newir.stb.IrStbControlActivity;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.StbList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrIPTVListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView title_back; // TitleBar组件的返回按钮
	// title布局组件
	private ImageView title_more;
	private TextView title_content;
	/**
	 * Backs the SimpleAdapter; each map holds the box's bname under "spName", which is bound to
	 * R.id.operater.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private ListView list;
	private Context context;
	/** 运营商名称 */
	private String spName;
	/** 运营商ID */
	private String spId;
	/** 地区ID */
	private String AreaId;
	/** 地区名称 */
	private String areaName;
	/** ip机顶盒列表 */
	private List<StbList.Stb> stbs = new ArrayList<StbList.Stb>();
	private static final int REFRESH_LIST = 0;
	/**
	 * -1 when the caller sends no "Type" extra; passed on unchanged to the next screen.
	 */
	private int Type;
	/**
	 * Reattaching the adapter makes the list show the rows the callback added to data.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				list.setAdapter(adapter);
				break;

			}
		}

	};

	@Override
	protected int getContentViewID() {
		return R.layout.ir_iptvlist;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// 将页面加入管理
		AppManager.getAppManager().addActivity(this);
		// 初始化context
		context = this;
		DeviceTool.initKookong(context);
		spName = getIntent().getStringExtra("spName");
		spId = getIntent().getStringExtra("spId");
		AreaId = getIntent().getStringExtra("AreaId");
		areaName = getIntent().getStringExtra("areaName");
		Type = getIntent().getIntExtra("Type", -1);
		// Views and adapter are set up before the request, so they exist when the callback posts.
		findview();
		// spId must be a decimal integer string; null or other text makes Integer.valueOf throw
		// NumberFormatException, and on failure the list simply stays empty.
		KookongSDK.getIPTV(Integer.valueOf(spId), new IRequestResult<StbList>() {
			@Override
			public void onSuccess(String s, StbList stblist) {
				stbs = stblist.stbList;
				Map<String, String> map = null;
				for (int i = 0; i < stbs.size(); i++) {
					map = new HashMap<String, String>();
					map.put("spName", stbs.get(i).bname);
					data.add(map);
				}
				Message message = new Message();
				message.what = REFRESH_LIST;
				handler.sendMessage(message);
			}

			@Override
			public void onFail(String errorMsg) {

			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void findview() {
		// title
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.chooseIptv);

		title_back = (ImageView) findViewById(R.id.title_back);// titlebar组件
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.GONE);
		list = (ListView) findViewById(R.id.iptv);
		adapter = new SimpleAdapter(context, data, R.layout.operater_item, new String[] { "spName" },
				new int[] { R.id.operater });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, IrStbControlActivity.class);
				intent.putExtra("Action", "stb");
				intent.putExtra("title", getString(R.string.setTopBox));
				intent.putExtra("spName", spName);
				intent.putExtra("spId", spId);
				intent.putExtra("AreaId", AreaId);
				intent.putExtra("areaName", areaName);
				intent.putExtra("type", 1);
				// The Stb is sent whole as a Serializable extra, which requires the object to be
				// serializable at runtime.
				intent.putExtra("stb", (Serializable) stbs.get(position));
				intent.putExtra("IrDevName", stbs.get(position).bname);
				intent.putExtra("Type", Type);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
