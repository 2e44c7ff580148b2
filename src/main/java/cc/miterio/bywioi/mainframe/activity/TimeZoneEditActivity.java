/*
 * Shows time-zone cities grouped by continent in an expandable list and marks the city the user
 * taps. On open it imports the city file into TimeZoneDao only when the bundled version number is
 * higher than the one stored in SharedPreferences. It then reads the groups back from the database
 * for the adapter, so the list always comes from the database rather than straight from the file.
 */
package cc.miterio.bywioi.mainframe.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.BaseFragmentActivity;
import cc.miterio.bywioi.application.AppManager;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.adapter.TimeZoneCityAdapter;
import cc.miterio.bywioi.mainframe.dao.TimeZoneDao;
import cc.miterio.bywioi.mainframe.model.TimeZoneCity;
import cc.miterio.bywioi.mainframe.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneEditActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Context context;
	private ImageView title_back;
	private TextView title_content;
	private ImageView title_more;
	private MicroSmartApplication application;
	/**
	 * SharedPreferences file that records which version of the city data has already been
	 * imported.
	 */
	private static String fileName = "timeZonecityVersion";
	private SharedPreferences sp;
	/**
	 * Raising this above the stored value makes the next open import the city file again.
	 */
	private String newVersion = "1";
	private String oldVersion = "-1";
	private TimeZoneDao timeZoneDao;
	private List<TimeZoneCity> citys = new ArrayList<TimeZoneCity>();
	private int selectedCityNo = -1;
	private ExpandableListView timezone_city_elv;
	private TimeZoneCityAdapter timeZoneCityAdapter;
	private List<List<TimeZoneCity>> list;
	private int groupPosition = -1,childPosition = -1;
	private TimeZoneCity timeZoneCity = null;
	@Override
	protected int getContentViewID() {
		return R.layout.timezone_edit;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		application = MicroSmartApplication.getInstance();
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		timeZoneDao = new TimeZoneDao(context);
		initLayout();
	}

	private void initLayout() {
		title_more = (ImageView) findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.timezone_set);
		timezone_city_elv = (ExpandableListView) findViewById(R.id.timezone_city_elv);
		// Worked case: on first open nothing is stored, so "-1" is read and 1 > -1 triggers the
		// import. After the commit "1" is stored, and 1 > 1 skips it. Both strings must parse as
		// integers, or parseInt throws.
		oldVersion = sp.getString("version", "-1");
		if (Integer.parseInt(newVersion) > Integer.parseInt(oldVersion)) {
			citys = TimeZoneUtil.initTimeZoneCity(context,
					"timeZoneCity.txt");
			// The version is stored only after a non-empty import, so a null or empty result is
			// retried on the next open.
			if (citys != null && citys.size() > 0) {
				timeZoneDao.insTimeZoneCitys(citys);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("version", newVersion);
				editor.commit();
			}
		}
		list = timeZoneDao.searchByContinent();
		timeZoneCityAdapter = new TimeZoneCityAdapter(this, list,selectedCityNo);
		timezone_city_elv.setAdapter(timeZoneCityAdapter);
		// Expands a group only when both positions are set. The child-click handler's parameters
		// shadow these fields and do not change them.
		if(groupPosition!=-1&&childPosition!=-1){
			timezone_city_elv.expandGroup(groupPosition);
		}
		timezone_city_elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Keeps the tapped city and has the adapter refresh with its city number;
				// returning false leaves the click unconsumed.
				timeZoneCity = list.get(groupPosition).get(childPosition);
				timeZoneCityAdapter.refreshlist(timeZoneCity.getCityNo());
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}



}
