/*
 * Lists wifi devices as single text rows, each showing the device name followed by its clock time
 * in brackets. getView inflates a new row on every call and reads the name and time from the list
 * entry at that position.
 */
package cc.miterio.bywioi.wifioutlet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.wifioutlet.bo.WifiDevices;
import cc.miterio.wioi.sdk.DateUtil;

import java.util.List;

public class SyncClockOutletsAdapter extends BaseAdapter{

	private List<WifiDevices> outlets;
	private LayoutInflater inflater;
	
	public SyncClockOutletsAdapter(Context context,List<WifiDevices> devices){
		outlets=devices;
		inflater=LayoutInflater.from(context);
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
		convertView=inflater.inflate(R.layout.sync_clock_outlet_item, null);
		TextView tv=(TextView) convertView.findViewById(R.id.outletName_tv);
		String outletName=outlets.get(position).getName();
		// A null or empty name is replaced with a fixed default label, so the row never starts
		// with "null" or with nothing.
		if(outletName==null||outletName.length()==0){
			outletName= "新设备";
		}
		long time=outlets.get(position).getTime();
		// device time counts seconds from 1900; shift to the Unix epoch
		String dateStr=DateUtil.millisecondToDateStr((time-2208988800L)*1000);
		tv.setText(outletName+"["+dateStr+"]");
		return convertView;
	}

}
