/*
 * Lists DeviceTypeEntity devices for multi-selection, grouped under headers by the upper byte of
 * each device's devPoint. Each row shows either a state decoded from the entity's payload or an
 * online/offline label. setSelect toggles a device in and out of hostSceneInfoList and map, and
 * each addition sets chooseUid to that device's master UID. getView then greys out, and overlays
 * ll_panel on, every row from a different master. setMasterDevUid fixes that UID up front, and
 * setSelectItem supplies the list checked before the lock is released. When no usable payload is
 * present, online status falls back to HostDeviceStatusDao and the shared DeviceStatusManage map.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.core.DeviceStatusManage;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.wioi.sdk.ProtocolUtil;
import cc.miterio.wioi.sdk.SecondProtocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAirAdapter extends BaseAdapter implements  SectionIndexer {
	
	private Context context;
	private HostDeviceStatusDao hostDeviceStatusDao;
	/**
	 * Supplied by setSelectItem; only its size is read, when the last selected device is removed,
	 * so it must be non-null by then.
	 */
	private ArrayList<String> disables;
	private String masterDevUid;
	/**
	 * Master UID whose devices render normally; null means no lock, and every row then renders
	 * enabled. getMasterDevUid returns this value, not masterDevUid.
	 */
	private String chooseUid;
	private int from;
	private List<DeviceTypeEntity> sensors = new ArrayList<DeviceTypeEntity>();
	private int select = -1;
	/**
	 * Keys are the sub-device number as a String and values are the master UID; a key's presence
	 * decides whether setSelect adds or removes.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ArrayList<HostSubDevInfo> hostSceneInfoList = new ArrayList<HostSubDevInfo>();
	
	public SelectAirAdapter(Context context, List<DeviceTypeEntity> scenes){
		this.context = context;
		// The entities are copied into the adapter's own list, so later changes to the caller's
		// list only appear after setData.
		this.sensors.addAll(scenes);
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
	}
	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
		this.chooseUid = masterDevUid;
		notifyDataSetChanged();
	}
	public String getMasterDevUid() {
		return chooseUid;
	}
	public void setSelectItem(ArrayList<String> id) {
		this.disables = id;
	}
	public void setData(List<DeviceTypeEntity> scenes) {
		this.sensors.clear();
		this.sensors.addAll(scenes);
		notifyDataSetChanged();
	}
	public void setFrom(int from) {
		this.from = from;
	}
	/**
	  * 获取到子设备的索引
	  * @return  子设备索引
	  */
	public int getSelect() {
		return select;
	}
	/**
	 * 返回场景设备
	 * @return 已选中的设备列表
	 */
	public ArrayList<HostSubDevInfo> getHostSceneInfoList(){
		return hostSceneInfoList ;
	}
	
	/**
	 * 设置选中子设备的索引
	 * @param select  索引
	 */
	public void setSelect(int select) {
		this.select = select;
		// The argument is an index into the current list; an out-of-range value throws
		// IndexOutOfBoundsException right after the index is stored.
		HostSubDevInfo sceneInfo = sensors.get(select).getDevInfo();
		   // Toggle: a device whose sub-device number is already a key is removed, and otherwise
		   // added; devices with the same number share one key.
		   if (map.containsKey(""+sceneInfo.getSubDevNo()))
		   {
		     this.map.remove(""+sceneInfo.getSubDevNo());
		     this.hostSceneInfoList.remove(sceneInfo);
		     // The lock is released only when nothing is left selected, the disables list is empty
		     // and no UID was fixed through setMasterDevUid; otherwise chooseUid keeps its last
		     // value.
		     if ((this.hostSceneInfoList.size() == 0) && (disables.size()==0)&&TextUtils.isEmpty(masterDevUid))
		     {
		       this.chooseUid = null;
		     }
		   }
		  else
		   {
		     this.map.put(""+sceneInfo.getSubDevNo(), sceneInfo.getMasterDevUid());
		     this.hostSceneInfoList.add(sceneInfo);
		     // Each addition moves the lock to the added device's master, so the most recent pick
		     // decides which rows are greyed.
		     this.chooseUid = sceneInfo.getMasterDevUid();
		   }
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sensors == null ? 0 : sensors.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.air_device_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.air_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.buttom_text);
			viewHolder.tv_out = (TextView) convertView.findViewById(R.id.roomName);
			viewHolder.ll_panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
			viewHolder.tv_room= (TextView) convertView.findViewById(R.id.player_status);
			viewHolder.light_status= (TextView) convertView.findViewById(R.id.light_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DeviceTypeEntity entity = sensors.get(position);
		viewHolder.iv_icon.setImageResource(DeviceTool.getSensorIcon(sensors.get(position).getDeviceType()));
		// Blank names fall back to the type's name plus the low byte of devPoint; for example,
		// devPoint 0x0203 shows the type name followed by 3.
		if (TextUtils.isEmpty(sensors.get(position).getDevInfo().getDeviceName().trim())) {
			int innerAddress= sensors.get(position).getDevInfo().getDevPoint() & 0xff;
			viewHolder.tv_name.setText(context.getString(DeviceTool.getName(sensors.get(position).getDeviceType()))+innerAddress);
		} else {
			viewHolder.tv_name.setText(sensors.get(position).getDevInfo().getDeviceName());
		}
		// A room name equal to the R.string.noName text shows R.string.unFenqu; any other name, an
		// empty one included, is shown in brackets.
		if(!TextUtils.isEmpty(sensors.get(position).getRoomName())
				&& context.getString(R.string.noName).equals(sensors.get(position).getRoomName())){
			viewHolder.tv_room.setText(R.string.unFenqu);
		}else{
			viewHolder.tv_room.setText("["+sensors.get(position).getRoomName()+"]");
		}
		//对设备名称着色
		if (chooseUid != null && !chooseUid.equals(sensors.get(position).getDevInfo().getMasterDevUid())){
				viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.disabled_text_color));
				viewHolder.ll_panel.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common));
			viewHolder.ll_panel.setVisibility(View.GONE);
		}
		//室外机地址，该地址的第一个设备显示分组标题
		int address = sensors.get(position).getDevInfo().getDevPoint()>>8;
		int section = getPositionSection(address);
		if (position == section) {
			viewHolder.tv_out.setVisibility(View.VISIBLE);
			viewHolder.tv_out.setText(context.getString(R.string.air_out)+address);
		} else {
			viewHolder.tv_out.setVisibility(View.GONE);
		}
		int onLines;
		String payload = sensors.get(position).getDevPayLaod();
		onLines = sensors.get(position).getState();
		// A non-empty payload is decoded only when the entity's state is 1; otherwise the status
		// comes from the stored records below.
		if(!TextUtils.isEmpty(payload)&&onLines == 1){
			String stateContent = "";
			byte[] bs = ProtocolUtil.resolveBYDataN(payload);
			// Fewer than 4 decoded bytes leave stateContent empty, so the status text is cleared
			// but still coloured green.
			if(bs.length >= 4){
				// Byte 0 equal to 1 selects the detailed form built from bytes 1 to 3, and any
				// other value shows the close text. For bytes 1, 26, 1, 2 the text is the temp
				// string with 26℃, then the cold and midd_wind strings, each separated by a space
				// and all inside brackets.
				if(bs[0] == 1){
					stateContent += "[";
					stateContent+=context.getString(R.string.temp) + bs[1] + "℃";
					// Any mode byte other than 1, 2 or 4 falls through to the hot text.
					if(bs[2] == 0x01){
						stateContent +=" "+ context.getString(R.string.cold);
					}else if (bs[2] == 0x02) {
						stateContent += " "+context.getString(R.string.Dehumidify);
					}else if(bs[2] == 0x04){
						stateContent += " "+context.getString(R.string.songfeng);
					}else{
						stateContent += " "+context.getString(R.string.hot);
					}
					// A wind byte other than 1, 2 or 4 adds no wind text.
					if (bs[3] == 0x01) {
						stateContent += " "+context.getString(R.string.high_wind);
					}else if (bs[3] == 0x02) {
						stateContent += " "+context.getString(R.string.midd_wind);
					}
					else if (bs[3] == 0x04) {
						stateContent += " "+context.getString(R.string.low_wind);
					}
					
					stateContent += "]";
				}else{
					stateContent = "["+context.getString(R.string.close)+"]";
				}
			}
			viewHolder.light_status.setText(stateContent);
			viewHolder.light_status.setTextColor(context.getResources().getColor( R.color.green_text));
		}else{
			// Looks up the sub-device number registered for this MAC under the master with a fixed
			// type string, then the stored status record for that master, MAC and number.
			int devNo =  SecondProtocal.hostSubDevInfoDao.selSubDevNoFromMac(sensors.get(position).getDevInfo().getMasterDevUid(), sensors.get(position).getDevInfo().getMacAddr(), "306");
			DeviceStatus hDeviceStatus = hostDeviceStatusDao.searchHostDeviceStatus(sensors.get(position).getDevInfo().getMasterDevUid(), sensors.get(position).getDevInfo().getMacAddr(), devNo+"");
			// The stored record counts only when DeviceStatusManage holds 5 for the master; any
			// other value, or a missing entry, forces offline. With 5 and no record, onLines keeps
			// the entity's state, so a state of 1 with an empty payload still reads online.
			if (DeviceStatusManage.getDeviceStatus().get(sensors.get(position).getDevInfo().getMasterDevUid()) != null) {
				if (((Integer) DeviceStatusManage.getDeviceStatus().get(sensors.get(position).getDevInfo().getMasterDevUid())).intValue() == 5) {
					if (hDeviceStatus != null) {
						onLines =hDeviceStatus.getOnlineStatus();
					}
				}else{
					onLines =0;
				}
			}else{
				onLines =0;
			}
			if (onLines == 1) {
				viewHolder.light_status.setText(context.getString(R.string.onLine));
				viewHolder.light_status.setTextColor(context.getResources().getColor( R.color.green_text));
			}else{
				viewHolder.light_status.setText(context.getString(R.string.offLine));
				viewHolder.light_status.setTextColor(context.getResources().getColor( R.color.red));
			}
		}
		return convertView;
	}
	private class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_out;
		private LinearLayout ll_panel;
		private TextView tv_room;
		private TextView light_status;
	}
	@Override
	public Object[] getSections() {
		// Returns an empty array, so an index UI gets no section labels to display.
		return new Object[0];
	}
	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr ;
		    // When R.string.en resolves to "en", sections use the first letter of the room name,
		    // and otherwise the sort letters. Only the first character, upper-cased, is compared
		    // with section, and -1 means no row matches.
		    if(context.getResources().getString(R.string.en).equals("en")){
		    	sortStr = sensors.get(i).getRoomName().substring(0, 1);
		    }else{
		    	sortStr = sensors.get(i).getSortLetters();
		    }
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
	    if(context.getResources().getString(R.string.en).equals("en")){
	    	return sensors.get(position).getRoomName().substring(0, 1).charAt(0);
	    }else{
	    	return sensors.get(position).getSortLetters().charAt(0);
	    }
	}
	/**
	 * 获取室外机地址为discrite的第一个设备的position
	 * 
	 * @param discrite 室外机地址
	 * @return 位置，没有则为-1
	 */
	public int getPositionSection(int discrite) {
		// Scans from the top, so the result is the first row in list order with that upper byte,
		// or -1; the list order therefore decides which row gets the header.
		for (int i = 0; i < sensors.size(); i++) {
			int devPoint = sensors.get(i).getDevInfo().getDevPoint();
			  int innerAddress = devPoint & 0xFF;
			  int outDoorAddress = devPoint >> 8;
			if (outDoorAddress == discrite) {
				return i;
			}
		}
		return -1;
	}
}
