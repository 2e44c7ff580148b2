/*
 * Drives a list of WifiDevices in which each row shows a display name, an online or offline label
 * and a select marker. The status comes from the map returned by
 * DeviceStatusManage.getDeviceStatus(), looked up by the device uid in upper case. getView first
 * works out the name, then may move the selection once, then draws the marker and the status.
 * selectPosition is shared between getView and the setter and getter, so callers can read or set
 * which row is chosen.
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
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;

import java.util.List;

/**
 * 
 * @Description 绑定设备适配器
 */
public class AddDevicesMainMachineAdapter extends BaseAdapter {

	private List<WifiDevices> list;
	private Context context;
	/**
	 * Starts at row 0, and getView may replace it once while isFirst is still true.
	 */
	private int selectPosition = 0;
	/**
	 * Cleared by the first drawn row whose status is 5. Until then a position given to
	 * setSelectPosition can still be overwritten by getView.
	 */
	private boolean isFirst = true;
	private LayoutInflater layoutInflater;

	public AddDevicesMainMachineAdapter(List<WifiDevices> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the markers change only when the caller asks the list
	 * to redraw.
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	private int greenColor = 0xff0abb87;
	private int grayColor = 0xff807f7f;

	@Override
	public int getCount() {
		// Both branches return list.size(), so list must not be null.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.add_devices_main_machine_item, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.activiy_add_devices_start_item_name_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.activiy_add_devices_start_item_status_tv);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.activiy_add_devices_start_item_ll);
			holder.imageView = (ImageView) convertView.findViewById(R.id.activiy_add_devices_start_item_rbtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = "";
		// A null or empty name falls back by type: "6" gives the mainframe string and "7" or "8"
		// gives DeviceTool.getCameraName(7). Any other type leaves the name empty. getType must
		// not be null on this path.
		if (list.get(position).getName() == null || "".equals(list.get(position).getName())) {
			if (list.get(position).getType().equals("6")) {
				name = context.getString(R.string.mainframe);
			} else if (list.get(position).getType().equals("7") || list.get(position).getType().equals("8")) {
				name = context.getString(DeviceTool.getCameraName(7));
			}
		} else {
			name = list.get(position).getName();
		}
		holder.nameTv.setText(name);
		// Sets the text again over the value from the line above, and also treats a name made only
		// of spaces as empty. For example, name "  " with type "6" ends up showing the mainframe
		// string.
		if (TextUtils.isEmpty(list.get(position).getName())) {
			if (list.get(position).getType().equals("6")) {
				holder.nameTv.setText(R.string.mainframe);
			} else if (list.get(position).getType().equals("7") || list.get(position).getType().equals("8")) {
				holder.nameTv.setText(DeviceTool.getCameraName(7));
			}
		} else {
			if (TextUtils.isEmpty(list.get(position).getName().trim())) {
				if (list.get(position).getType().equals("6")) {
					holder.nameTv.setText(R.string.mainframe);
				} else if (list.get(position).getType().equals("7") || list.get(position).getType().equals("8")) {
					holder.nameTv.setText(DeviceTool.getCameraName(7));
				}
			} else {
				holder.nameTv.setText(list.get(position).getName());
			}
		}
		// For statuses [2, none, 5], drawing row 2 sets selectPosition to 2 and clears isFirst.
		if (isFirst) {
			if (DeviceStatusManage.getDeviceStatus().get(list.get(position).getUid().toUpperCase()) != null) {
				// 首次显示时默认选中第一个在线（状态5）的设备
				if (DeviceStatusManage.getDeviceStatus().get(list.get(position).getUid().toUpperCase()) == 5) {
					selectPosition = position;
					isFirst = false;
				}
			}
		}
		if (selectPosition == position) {
			holder.imageView.setImageResource(R.drawable.icon_select_s);
		} else {
			holder.imageView.setImageResource(R.drawable.icon_select_d);
		}
		/** 5=在线，2=已下线 **/
		if (DeviceStatusManage.getDeviceStatus().get(list.get(position).getUid().toUpperCase()) != null) {
			if (DeviceStatusManage.getDeviceStatus().get(list.get(position).getUid().toUpperCase()) == 5) {
				holder.statusTv.setText(R.string.online);
				holder.statusTv.setTextColor(greenColor);
			} else if (DeviceStatusManage.getDeviceStatus().get(list.get(position).getUid().toUpperCase()) == 2) {
				holder.statusTv.setText(R.string.off_line);
				holder.statusTv.setTextColor(grayColor);
			}
		} else {
			holder.statusTv.setText(R.string.off_line);
			holder.statusTv.setTextColor(grayColor);
		}
		return convertView;
	}

	/**
	 * Holds the row's looked-up views, stored on the row through setTag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView statusTv;
		LinearLayout layout;
		ImageView imageView;
	}
}
