/*
 * Lists DeviceTypeEntity rows in two modes chosen by isCheck. When it is false, each row shows a
 * tick toggled through setSelect, setAllSelect and setAllUnSelect. When it is true, each row shows
 * a close button that is wired to the caller's listener only for entities whose state is 1.
 * Selection is kept in three structures at once: selectPositonMap keyed by the subDevNo string,
 * mSelectedEntitys and mSelectedInfos, and every toggle method updates all three together. Rows
 * are grouped under a room header, which is shown only on the first row of each room name and
 * roomUid pair.
 */
package cc.miterio.bywioi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergyAlertListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	/**
	 * The adapter's own ArrayList. The constructor and setData copy entries into it, so changes to
	 * the caller's list reach the adapter only through setData.
	 */
	private List<DeviceTypeEntity> sensors = new ArrayList<DeviceTypeEntity>();
	/**
	 * The last position touched. After setAllSelect or setAllUnSelect it is left at the last
	 * index.
	 */
	private int select = -1;
	private HostSubDevInfo selectedInfo;
	/**
	 * Key and value are both the subDevNo as a string, and having the key present marks a row as
	 * ticked. Two entities with the same subDevNo therefore share one tick state.
	 */
	private Map<String, String> selectPositonMap = new HashMap<>();
	private List<HostSubDevInfo> mSelectedInfos;
	/**
	 * Public so callers can read the chosen entities. It is kept in step with the map and with
	 * mSelectedInfos.
	 */
	public List<DeviceTypeEntity> mSelectedEntitys = new ArrayList<>();
	private boolean isCheck = false;
	private View.OnClickListener onClickListener;

	public EnergyAlertListAdapter(Context context, List<DeviceTypeEntity> scenes) {
		super();
		this.context = context;
		this.sensors.addAll(scenes);
		mSelectedInfos = new ArrayList<>();
	}

	/**
	 * Replaces the rows but keeps the selection, so new rows whose subDevNo is already in the map
	 * show as ticked.
	 */
	public void setData(List<DeviceTypeEntity> sensors) {
		this.sensors.clear();
		this.sensors.addAll(sensors);
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public int getSelect() {
		return select;
	}

	/**
	 * Only switches the mode. The caller must refresh the list to redraw it.
	 */
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * Toggles one row. If subDevNo 3 is absent, its entity, its info and the key "3" are added. A
	 * second call with the same row removes all three.
	 */
	public void setSelect(int position) {
		select = position;
		selectedInfo = ((DeviceTypeEntity) getItem(select)).getDevInfo();
		if (selectPositonMap.containsKey("" + selectedInfo.getSubDevNo())) {
			mSelectedEntitys.remove(sensors.get(select));
			mSelectedInfos.remove(sensors.get(select).getDevInfo());
			selectPositonMap.remove("" + selectedInfo.getSubDevNo());
		} else {
			mSelectedEntitys.add(sensors.get(select));
			mSelectedInfos.add(sensors.get(select).getDevInfo());
			selectPositonMap.put("" + selectedInfo.getSubDevNo(), "" + selectedInfo.getSubDevNo());
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds only rows that are not yet in the map, so calling it again does not create duplicate
	 * list entries.
	 */
	public void setAllSelect() {
		for (int i = 0; i < sensors.size(); i++) {
			select = i;
			selectedInfo = ((DeviceTypeEntity) getItem(select)).getDevInfo();
			if (!selectPositonMap.containsKey("" + selectedInfo.getSubDevNo())) {
				mSelectedEntitys.add(sensors.get(select));
				mSelectedInfos.add(sensors.get(select).getDevInfo());
				selectPositonMap.put("" + selectedInfo.getSubDevNo(), "" + selectedInfo.getSubDevNo());
			}
		}
		notifyDataSetChanged();
	}

	public void setAllUnSelect() {
		for (int i = 0; i < sensors.size(); i++) {
			select = i;
			selectedInfo = ((DeviceTypeEntity) getItem(select)).getDevInfo();
			if (selectPositonMap.containsKey("" + selectedInfo.getSubDevNo())) {
				mSelectedEntitys.remove(sensors.get(select));
				mSelectedInfos.remove(sensors.get(select).getDevInfo());
				selectPositonMap.remove("" + selectedInfo.getSubDevNo());
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sensors == null ? 0 : sensors.size();
	}

	@Override
	public Object getItem(int position) {
		return sensors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates with no parent, so layout parameters from the parent are not applied to the
			// root view.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_device, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			viewHolder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
			viewHolder.ll_room = (LinearLayout) convertView.findViewById(R.id.ll_room);
			viewHolder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
			viewHolder.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Select mode: the tick reflects whether the row's subDevNo is in the map.
		if (!isCheck) {
			viewHolder.iv_select.setVisibility(View.VISIBLE);
			viewHolder.iv_close.setVisibility(View.INVISIBLE);
			if (selectPositonMap.containsKey("" + sensors.get(position).getDevInfo().getSubDevNo())) {
				viewHolder.iv_select.setImageResource(R.drawable.icon_select_s);
			} else {
				viewHolder.iv_select.setImageResource(R.drawable.icon_select_d);
			}
		} else {
			viewHolder.iv_select.setVisibility(View.GONE);
			viewHolder.iv_close.setVisibility(View.VISIBLE);
			// The position is stored on the button so the shared listener can tell which row was
			// clicked.
			viewHolder.iv_close.setTag(position);
			// State 1 draws the row fully opaque and clickable. Any other state dims the name and
			// icon and removes the listener, so a recycled row cannot keep an old handler.
			if (sensors.get(position).getState() == 1) {
				viewHolder.iv_close.setAlpha(1f);
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common));
				viewHolder.iv_icon.setAlpha(1f);
				viewHolder.iv_close.setOnClickListener(onClickListener);
			} else {
				viewHolder.iv_close.setAlpha(0.5f);
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.e2e2e2));
				viewHolder.iv_icon.setAlpha(0.5f);
				viewHolder.iv_close.setOnClickListener(null);
			}
		}
		viewHolder.iv_icon.setImageResource(DeviceTool.getImgByType(sensors.get(position).getDeviceType()));
		// getDeviceName must not be null. A name that is blank after trim falls back to
		// DeviceTool.getName for the device type.
		if (TextUtils.isEmpty(sensors.get(position).getDevInfo().getDeviceName().trim())) {
			viewHolder.tv_name.setText(DeviceTool.getName(sensors.get(position).getDeviceType()));
		} else {
			viewHolder.tv_name.setText(sensors.get(position).getDevInfo().getDeviceName());
		}

		// 当前位置是该房间的第一项时显示房间标题
		String roomName = sensors.get(position).getRoomName();
		// getPositionSection returns the first index with the same room name and roomUid. With
		// rooms [A, A, B], headers appear at rows 0 and 2. A room whose rows are not next to each
		// other gets a header only on its first row.
		if (position == getPositionSection(roomName, sensors.get(position).getDevInfo().getRoomUid())) {
			viewHolder.ll_room.setVisibility(View.VISIBLE);
			viewHolder.tv_room.setText(sensors.get(position).getRoomName());
		} else {
			viewHolder.ll_room.setVisibility(View.GONE);
		}

		return convertView;

	}

	@Override
	public Object[] getSections() {
		// Returns no section labels, so a fast-scroll index has nothing to show.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans in order and returns the first row whose key starts with the section character
		// after upper-casing, or -1. The key is the room name's first character when R.string.en
		// reads "en", and sortLetters otherwise.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = null;
			if (context.getResources().getString(R.string.en).equals("en"))
				sortStr = sensors.get(i).getRoomName().substring(0, 1);
			else
				sortStr = sensors.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 英文环境取房间名首字符，否则取排序字母的首字符。
	 * 
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (context.getResources().getString(R.string.en).equals("en"))
			return sensors.get(position).getRoomName().substring(0, 1).charAt(0);
		else
			return sensors.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Both uids being null counts as a match. A null uid and a non-null uid never match.
	 */
	public int getPositionSection(String catalog, String roomUid) {
		for (int i = 0; i < sensors.size(); i++) {
			String roomName = sensors.get(i).getRoomName();
			String roomUid2 = sensors.get(i).getDevInfo().getRoomUid();
			if (TextUtils.equals(roomName, catalog)) {
				if ((roomUid == null && roomUid2 == null) || (roomUid != null && roomUid2 != null && TextUtils.equals(roomUid, roomUid2)))
					return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		private ImageView iv_icon, iv_select, iv_close;
		private LinearLayout ll_room, ll_panel;
		private TextView tv_name, tv_room;
	}

}
