/*
 * Drives an expandable list with five continent groups whose titles come from string resources,
 * taking each group's cities from the inner list of childitems at the same index. Each city row
 * shows its English name and time zone, plus a choice mark when its city number equals
 * selectedCityNo, which refreshlist changes before redrawing. Row sizes are scaled from the screen
 * resolution once in the constructor and then applied to group and city views.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.model.TimeZoneCity;

import java.util.List;

public class TimeZoneCityAdapter extends BaseExpandableListAdapter {

	private String[] groupname;
	private List<List<TimeZoneCity>> childitems;
	private Context context;

	private String cityNameEn;
	private String timeZone;
	private TimeZoneCity city;
	private int currentCityNo = 0;
	private int selectedCityNo = -1;

	private int itemW, itemH, itemChildH;
	private int phonew;

	/**
	 * obtainData runs only after context is set, because it reads the group titles through it. Row
	 * height is 114/1136 of Resolution[1], e.g. 1920 gives 1920 * 114 / 1136 = 192 after integer
	 * division, and itemW equals Resolution[0], since the 640/640 ratio leaves it unchanged.
	 */
	public TimeZoneCityAdapter(Activity context, List<List<TimeZoneCity>> childitems, int selectedCityNo) {

		this.context = context;
		this.selectedCityNo = selectedCityNo;
		obtainData();
		this.childitems = childitems;
		// 获得控件大小
		int Resolution[] = PhoneTool.obtainResolution(context);
		phonew = Resolution[0];
		itemW = phonew * 640 / 640;
		itemH = Resolution[1] * 114 / 1136;
		itemChildH = Resolution[1] * 114 / 1136;
	}
	
	public void refreshlist(int selectedCityNo){
		this.selectedCityNo = selectedCityNo;
		notifyDataSetChanged();
	}

	/**
	 * 加载分组名称
	 */
	private void obtainData() {
		// This order fixes the index each inner list of childitems must use: 0 for timezone_af
		// through 4 for timezone_oc.
		groupname = new String[5];
		groupname[0] = context.getString(R.string.timezone_af);
		groupname[1] = context.getString(R.string.timezone_am);
		groupname[2] = context.getString(R.string.timezone_as);
		groupname[3] = context.getString(R.string.timezone_eu);
		groupname[4] = context.getString(R.string.timezone_oc);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childitems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.timezone_child_item, null);
			childHolder.timezone_city_name_tv = (TextView) convertView.findViewById(R.id.timezone_city_name_tv);
			childHolder.timezone_val_tv = (TextView) convertView.findViewById(R.id.timezone_val_tv);
			childHolder.area_choice_iv = (ImageView) convertView.findViewById(R.id.area_choice_iv);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// A position outside childitems leaves the view as it came; otherwise the city fields
		// below are overwritten on each bind, so they hold only the last child drawn.
		if (groupPosition <childitems.size() && childPosition < childitems.get(groupPosition).size()) {
			city = (TimeZoneCity) getChild(groupPosition, childPosition);

			cityNameEn = city.getCityNameEn();
			timeZone = city.getTimeZone();
			currentCityNo=city.getCityNo();

			childHolder.timezone_city_name_tv.setText(cityNameEn);
			childHolder.timezone_val_tv.setText(timeZone);
			if(currentCityNo == selectedCityNo){
				childHolder.area_choice_iv.setVisibility(View.VISIBLE);
			}else{
				childHolder.area_choice_iv.setVisibility(View.INVISIBLE);
			}

			// Child rows get their size on every bind, while group rows get theirs only when first
			// inflated.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemChildH);
			convertView.setLayoutParams(lp);
		}
		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// An inner list must exist for each group index, since getGroupCount always reports five
		// groups.
		return childitems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupname[groupPosition];
	}

	@Override
	public int getGroupCount() {

		return groupname.length;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder groupholder;
		if (convertView == null) {
			groupholder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.timezone_group_item, null);
			groupholder.mtgrouparror = (ImageView) convertView.findViewById(R.id.mtgrouparror);
			groupholder.mtgrouptitle = (TextView) convertView.findViewById(R.id.mtgrouptitle);
			groupholder.groupbuttomly = (LinearLayout) convertView.findViewById(R.id.groupbuttomly);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
			convertView.setLayoutParams(lp);
			convertView.setTag(groupholder);
		} else {
			groupholder = (GroupHolder) convertView.getTag();
		}
		if (isExpanded) {
			groupholder.mtgrouparror.setImageResource(R.drawable.btn_up);
		} else {
			groupholder.mtgrouparror.setImageResource(R.drawable.btn_down);
		}
		groupholder.mtgrouptitle.setText(groupname[groupPosition]);
		// The group index is stored as the view's content description in text form, e.g. "3" for
		// the timezone_eu group.
		convertView.setContentDescription("" + groupPosition);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	private class GroupHolder {
		private ImageView mtgrouparror;
		private TextView mtgrouptitle;
		private LinearLayout groupbuttomly;
	}

	private class ChildHolder {

		private TextView timezone_city_name_tv;
		private TextView timezone_val_tv;
		private ImageView area_choice_iv;
	}
}
