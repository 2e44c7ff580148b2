/*
 * Lists curtain devices from HostSubDevInfo with a single tick that the caller toggles through
 * setSelect. A room header appears above a row when its sort letter starts a new section, or when
 * its expand text differs from the previous row's. Blank names fall back to the device type's
 * name, and rows whose master UID differs from one set through setMasterDevUid are greyed. The
 * caller's list is held by reference, and its order drives the headers.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class SelectCurtainAdapter extends BaseAdapter {
	private Context context;
	private List<HostSubDevInfo> list;
	private String masterDevUid;
	private int select = -1;
	/**窗帘添加*/
	private List<Integer> map = new ArrayList<Integer>();
	public SelectCurtainAdapter(Context context, List<HostSubDevInfo> list) {
		this.context = context;
		this.list = list;
	}
	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
		notifyDataSetChanged();
	}
	
	public void setSelect(int select) {
		// Passing the current value again clears the tick and sets select to -1, and any other
		// value replaces it. getView compares the stored value with each row's getSubDevNo(), so
		// the tick lands on the row with that sub-device number, not on that list position.
		if(map.contains(select)){
			map.clear();
			this.select = -1;
		}
		else {
			map.clear();
			map.add(select);
			this.select = select;
		}
		notifyDataSetChanged();
	}
	/**
	 * 获取选中的索引
	 * @return 选中的索引，未选中为-1
	 */
	public int getSelect(){
		return select;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_scene, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			viewHolder.ll_room = (LinearLayout) convertView.findViewById(R.id.ll_room);
			viewHolder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row 0 always matches its own section's first position, so the else branch only runs for
		// position 1 or above, and position-1 is a valid index.
		if(position<list.size()){
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				viewHolder.ll_room.setVisibility(View.VISIBLE);
				viewHolder.tv_room.setText(list.get(position).getExpand());
			}else{
				// Within one sort letter a header still appears when the expand text changes; for
				// example, expands Hall, Hall and Hallway, all under H, show headers on rows 0 and
				// 2.
				String roomname = list.get(position-1).getExpand();
				String roomnames = list.get(position).getExpand();
				if(!roomname.equals(roomnames)){
					viewHolder.ll_room.setVisibility(View.VISIBLE);
					viewHolder.tv_room.setText(list.get(position).getExpand());
				}else{
					viewHolder.ll_room.setVisibility(View.GONE);
				}
			}
		}
		viewHolder.iv_icon.setImageResource(R.drawable.icon_curtain);
		// Null or blank names show the device type's name from DeviceTool, with no address suffix.
		if (list.get(position).getDeviceName() == null || TextUtils.isEmpty(list.get(position).getDeviceName().trim())) {
			viewHolder.tv_name.setText(context.getString(DeviceTool.getName(list.get(position).getDeviceType())));
		} else {
			viewHolder.tv_name.setText(list.get(position).getDeviceName());
		}
		// With no master UID set, every name uses the normal colour.
		if (masterDevUid != null && !masterDevUid.equals(list.get(position).getMasterDevUid())){
			viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
		}else{
			viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common));
		}
		
		// 选择后，改成选中的图标
		viewHolder.iv_select.setImageResource(map.contains(list.get(position).getSubDevNo()) ? R.drawable.icon_select_s : R.drawable.icon_select_d);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private ImageView iv_select;
		private LinearLayout ll_room;
		private TextView tv_room;
	}
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */

	public int getSectionForPosition(int position) {
		// Returns the upper-cased first sort letter as a char code, so a sort string starting with
		// a gives 65; getPositionForSection matches on the same value.
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 */

	public int getPositionForSection(int section) {
		// A linear scan from the top returns the first row whose upper-cased sort letter equals
		// section, or -1. getView calls it once per bound row, so each bind costs up to one pass
		// over the list.
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
}
