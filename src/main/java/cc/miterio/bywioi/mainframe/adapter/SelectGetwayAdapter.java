/*
 * Lists device uids for binding, one row per uid, marking each row as already bound or free and
 * highlighting one chosen position. The type given at construction picks the lookup: type 1 asks
 * WifiDevicesDao for an outlet with that uid under the current app user, and any other type asks
 * HostSubDevInfoDao for a sub device under masterDevUid and familyUid. setMasterDevUid should be
 * called before rows are drawn for the non-outlet lookup, and setSelect redraws the rows with the
 * new highlight.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.bywioi.wifioutlet.dao.WifiDevicesDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定设备
 */
public class SelectGetwayAdapter extends BaseAdapter {

	private Context context;
	private List<String> outlets = new ArrayList<String>();
	/**
	 * Position of the highlighted row; -1 highlights none.
	 */
	private int select = -1;
	private int type;
	private String masterDevUid;
	private String familyUid;
	private WifiDevicesDao wifiDevicesDao;
	private HostSubDevInfoDao subDevInfoDao;
	/**
	 * @param type 0: 主机；1：插座
	 */
	public SelectGetwayAdapter(Context context, List<String> outlets,int type,String familyUid) {
		this.context = context;
		// The caller's list is held by reference, so changes the caller makes to it show up on the
		// next redraw.
		this.outlets = outlets;
		this.wifiDevicesDao = new WifiDevicesDao(context);
		this.subDevInfoDao = new HostSubDevInfoDao(context);
		this.type = type;
		this.familyUid = familyUid;
	}
	
	public void setData(List<String> outlets){
		this.outlets = outlets;
		notifyDataSetChanged();
	}
	
	
	
	public void setMasterDevUid(String masterDevUid) {
		this.masterDevUid = masterDevUid;
	}

	public void setSelect(int select) {
		this.select = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return outlets.size();
	}

	@Override
	public Object getItem(int position) {
		return outlets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolid holid = null;
		if (convertView == null) {
			holid = new ViewHolid();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_getway_item, null);
			holid.name = (TextView) convertView.findViewById(R.id.name);
			holid.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holid.bind = (TextView) convertView.findViewById(R.id.bind);
			convertView.setTag(holid);
		}else{
			holid = (ViewHolid) convertView.getTag();
		}
		String uid = outlets.get(position);
		holid.name.setText(uid);
		// Type 1 checks outlets: the bind label shows when the returned outlet has a non-null uid,
		// and is hidden otherwise.
		if(type == 1){
			WifiDevices outlet = wifiDevicesDao.queryOutletByUid(uid, MicroSmartApplication.getInstance().getU_id());
			if (outlet.getUid()!=null) {
				holid.bind.setVisibility(View.VISIBLE);
				holid.iv_select.setVisibility(View.GONE);
			}else{
				holid.bind.setVisibility(View.GONE);
				holid.iv_select.setVisibility(View.VISIBLE);
			}
		}else{
			// Other types look up a sub device by the fixed type code, this uid, the master device
			// and the family; a non-null MAC address shows the added label.
			HostSubDevInfo subDevInfo = subDevInfoDao.selDeviceByType(0xff0101, uid, masterDevUid, familyUid);
			if (subDevInfo.getMacAddr()!=null) {
				holid.bind.setVisibility(View.VISIBLE);
				holid.bind.setText(R.string.added);
				holid.iv_select.setVisibility(View.GONE);
			}else{
				holid.bind.setVisibility(View.GONE);
				holid.iv_select.setVisibility(View.VISIBLE);
			}
		}
		// This check runs last, so it sets iv_select's visibility for every row whatever the
		// branch above set. Only bind's visibility from that branch lasts. INVISIBLE keeps the
		// icon's space in the layout, unlike GONE.
		if (position == select) {
			holid.iv_select.setVisibility(View.VISIBLE);
		}else{
			holid.iv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolid {
		public TextView name;
		public ImageView iv_select;
		public TextView bind;
	}
}
