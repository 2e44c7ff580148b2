/*
 * Supplies device rows for a list, one per EnergyModel, each with an icon, a display name, an
 * online or offline label and a divider. getView builds the name from the stored device name or,
 * when that is empty or blank, from the device type, app id and point number. Devices with app id
 * -1 take their online state from a status-string check or from the shared map in
 * DeviceStatusManage. All other devices are looked up through HostDeviceStatusDao by sub-device
 * number, master uid and MAC address. The frame layout is shown on offline rows and hidden on
 * online ones, and setDate swaps in a new list and redraws.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.bo.DeviceItem;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.EnergyModel;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.DeviceIconAndStatusUtil;

import java.util.List;

public class RoomDeviceItemAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EnergyModel> devInfos;
	private HostDeviceStatusDao hostDeviceStatusDao;

	public RoomDeviceItemAdapter(Activity context, List<EnergyModel> infos) {
		this.context = context;
		this.devInfos = infos;
		this.inflater = LayoutInflater.from(context);
		this.hostDeviceStatusDao = new HostDeviceStatusDao(context);
	}

	/**
	 * Keeps the given list itself, so the caller and the adapter share it.
	 */
	public void setDate(List<EnergyModel> infos) {
		this.devInfos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devInfos.size();
	}

	@Override
	public Object getItem(int id) {
		return devInfos.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int id, View convertView, ViewGroup group) {
		ViewHold hold;
		// Reuses a row's cached child views through its tag, and inflates and caches them only
		// when no row is free for reuse.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.device_item, null);
			hold.img = (ImageView) convertView.findViewById(R.id.img);
			hold.devicename = (TextView) convertView.findViewById(R.id.device_name_tv);
			hold.lineView = convertView.findViewById(R.id.lineView);
			hold.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
			hold.status = (TextView) convertView.findViewById(R.id.device_status_tv);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// type keeps the raw string for the equality tests below, while Type holds its parsed
		// value for DeviceTool lookups; Type stays 0 when the type is empty, and "002" parses to
		// 2.
		String type = devInfos.get(id).getDeviceType();
		int Type = 0;
		if(!TextUtils.isEmpty(devInfos.get(id).getDeviceType())){
			// Integer.valueOf throws NumberFormatException on a non-numeric type, so only digit
			// strings are expected here.
			Type = Integer.valueOf(devInfos.get(id).getDeviceType());
		}
		// An empty name falls back to a generated one; a name made only of spaces goes to the trim
		// check in the else branch, which also handles type 100.
		if (TextUtils.isEmpty(devInfos.get(id).getDeviceName())) {
			// App id -1 marks host and camera entries: type 6 reads as the host string and types
			// 7, 8 and 002 as camera names, while any other type sets no name here.
			if (devInfos.get(id).getDevAppId() == -1) {
				if (type.equals("6")) {
					hold.devicename.setText(R.string.mainframe);
				} else if (type.equals("7")) {
					hold.devicename.setText(DeviceTool.getCameraName(7));
				} else if (type.equals("8") || type.equals("002")) {
					hold.devicename.setText(DeviceTool.getCameraName(8));
				}
			} else if(type.equals("3")){
				// Type 3 appends its point number to the type name, so point 2 gives that name
				// followed by "-2"; points outside 1 to 3 set no name.
				if (devInfos.get(id).getDevPoint()==1) {
					hold.devicename.setText(context.getString(DeviceTool.getName(Type))+"-1");
				} else if(devInfos.get(id).getDevPoint()==2){
					hold.devicename.setText(context.getString(DeviceTool.getName(Type))+"-2");
				} else if(devInfos.get(id).getDevPoint()==3){
					hold.devicename.setText(context.getString(DeviceTool.getName(Type))+"-3");
				}
				} else {
					// App id 11 is labelled with the name for type 10 whatever its own type is.
					if (devInfos.get(id).getDevAppId() == 11) {
						hold.devicename.setText(DeviceTool.getName(10));
					} else {
						hold.devicename.setText(DeviceTool.getName(Type));
					}
			}
		} else {
			if (TextUtils.isEmpty(devInfos.get(id).getDeviceName().trim())) {
				if (devInfos.get(id).getDevAppId() == -1) {
					if (type.equals("6")) {
						hold.devicename.setText(R.string.mainframe);
					} else if (type.equals("7")) {
						hold.devicename.setText(DeviceTool.getCameraName(7));
					} else if (type.equals("8") || type.equals("002")) {
						hold.devicename.setText(DeviceTool.getCameraName(8));
					}
				} else if(type.equals("3")){
					if (devInfos.get(id).getDevPoint()==1) {
						hold.devicename.setText(context.getString(DeviceTool.getName(Type))+"-1");
					} else if(devInfos.get(id).getDevPoint()==2){
						hold.devicename.setText(context.getString(DeviceTool.getName(Type))+"-2");
					} else if(devInfos.get(id).getDevPoint()==3){
						hold.devicename.setText(context.getString(DeviceTool.getName(Type))+"-3");
					}
				}else if(type.equals("100")){
					// Type 100 is named by point: point 1 and point 2 map to two fixed strings,
					// and other points set no name.
					if (devInfos.get(id).getDevPoint()==1) {
						hold.devicename.setText(context.getString(R.string.zigbeeSec));
					} else if(devInfos.get(id).getDevPoint()==2){
						hold.devicename.setText(context.getString(R.string.socketLight));
					}
				} else {

						if (devInfos.get(id).getDevAppId() == 11) {
							hold.devicename.setText(DeviceTool.getName(10));
						} else {
							hold.devicename.setText(DeviceTool.getName(Type));
						}
					}
			} else {
				// A name that is not blank is shown as stored, without trimming.
				hold.devicename.setText(devInfos.get(id).getDeviceName());
			}
		}
		// The divider is hidden only under the last row, so it separates rows without trailing the
		// list.
		if(id == devInfos.size()-1){
			hold.lineView.setVisibility(View.GONE);
		}else{
			hold.lineView.setVisibility(View.VISIBLE);
		}
		if (devInfos.get(id).getDevAppId() == -1) {
			// For app id -1 the icon comes from the raw type string, not the parsed number.
			hold.img.setImageResource(DeviceIconAndStatusUtil.getDeviceTopIcon(devInfos.get(id).getDeviceType()));
			if (type.equals("002")) {
				// Type 002 builds a temporary DeviceItem from its type and master uid to get a
				// status string. Offline, connecting and timeout all show as offline, and online
				// shows as online. Any other id changes neither the label nor the frame.
				DeviceItem deviceItem = new DeviceItem();
				deviceItem.setDevice_type("002");
				deviceItem.setDevice_id(devInfos.get(id).getMasterDevUid());
				int textId = DeviceIconAndStatusUtil.getDeviceStatusString(deviceItem);
				switch (textId) {
				case R.string.status_offline:
				case R.string.status_connecting:
				case R.string.status_connect_timeout:
					hold.status.setText(R.string.status_offline);
					hold.frameLayout.setVisibility(View.VISIBLE);
					break;
				case R.string.status_online:
					hold.status.setText(R.string.status_online);
					hold.frameLayout.setVisibility(View.GONE);
					break;
				}
			} else {
				// Other app id -1 devices read a status code from the shared map, keyed by master
				// uid; codes 0x00, 0x01 and 0x05 count as online, and any other code or a missing
				// entry counts as offline.
				Integer status = DeviceStatusManage.getDeviceStatus().get(devInfos.get(id).getMasterDevUid());
				if (status != null) {
					if (status == 0x00 || status == 0x01 || status == 0x05) {
						hold.status.setText(R.string.status_online);
						hold.frameLayout.setVisibility(View.GONE);
					} else {
						hold.status.setText(R.string.status_offline);
						hold.frameLayout.setVisibility(View.VISIBLE);
					}
				} else {
					hold.status.setText(R.string.status_offline);
					hold.frameLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Every other device takes its icon from the parsed type and its state from the stored
			// record, where only online status 1 counts as online and a missing record counts as
			// offline.
			hold.img.setImageResource(DeviceTool.getImgByType(Type));
			DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(devInfos.get(id).getSubDevNo(), devInfos.get(id).getMasterDevUid(), devInfos.get(id).getMacAddr(), null);
			if(deviceStatus != null){
	            if(deviceStatus.getOnlineStatus() == 1){
	            	hold.status.setText(R.string.status_online);
					hold.frameLayout.setVisibility(View.GONE);
	            }else{
	            	hold.status.setText(R.string.status_offline);
					hold.frameLayout.setVisibility(View.VISIBLE);
	            }
			}else{
				hold.status.setText(R.string.status_offline);
				hold.frameLayout.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private class ViewHold {
		private ImageView img;
		private TextView devicename;
		private TextView status;
		private View lineView;
		private FrameLayout frameLayout;
	}

}
