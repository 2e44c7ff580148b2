/*
 * Backs a grid of RGB device cells that each show a checked or unchecked image and an offline
 * marker. checklist is read by position, in parallel with list, and a value of 1 means checked.
 * Each getView call queries HostDeviceStatusDao for that device's current status.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;

import java.util.List;

public class Rgbadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutinflater;
	private List<HostSubDevInfo> list;
	private int[] checklist;
	private HostDeviceStatusDao hostDeviceStatusDao;

	private int itemw, itemh;

	/**
	 * context is cast to Activity to read the screen size, so it must be an Activity. Cell width
	 * is a fifth of the first size value, and height is that value times 85/640 in integer
	 * division; for example, 1080 gives 216 by 143.
	 */
	public Rgbadapter(Context context, List<HostSubDevInfo> list,
			int[] checklist) {
		super();
		this.context = context;
		this.list = list;
		this.checklist = checklist;
		layoutinflater = LayoutInflater.from(context);

		int[] size = PhoneTool.getViewWandH((Activity) context);
		itemw = size[0] / 5;
		itemh = (size[0] * 85) / 640;
		hostDeviceStatusDao = new HostDeviceStatusDao(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutinflater.inflate(R.layout.rgbbuttom_layout,
					null);
			holder.rgbframe = (FrameLayout) convertView
					.findViewById(R.id.rgbframe);
			holder.rgbcheck = (ImageView) convertView
					.findViewById(R.id.rgbcheck);
			holder.offline_iv = (ImageView) convertView
					.findViewById(R.id.offline_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Each recycled cell gets fresh layout params, so the cell and its frame both use the
		// precomputed size.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemw, itemh);
		convertView.setLayoutParams(lp);

		DeviceStatus deviceStatus = hostDeviceStatusDao.searchHostDeviceStatusByDevNo(list.get(position).getSubDevNo(), 
				   list.get(position).getMasterDevUid(),list.get(position).getMacAddr(),null);

		LinearLayout.LayoutParams rgbchecklp = new LinearLayout.LayoutParams(
				itemw, itemh);
		holder.rgbframe.setLayoutParams(rgbchecklp);
		// Only a checklist value of exactly 1 shows rgbchecked; every other value shows
		// rgbunchecked.
		if (checklist[position] == 1) {
			
			holder.rgbcheck.setImageResource(R.drawable.rgbchecked);
		} else {
			
			holder.rgbcheck.setImageResource(R.drawable.rgbunchecked);
		}

		// The offline marker shows when no status is found or the online status is 0, and hides
		// when it is 1. Any other value leaves the recycled view's previous visibility.
		if(deviceStatus!=null){
		  //离线
		  if(deviceStatus.getOnlineStatus() ==0){
			  holder.offline_iv.setVisibility(View.VISIBLE);
			  
			  //在线
		  }else if(deviceStatus.getOnlineStatus()  ==1){
			  holder.offline_iv.setVisibility(View.GONE);
		  }
		}else{

			  holder.offline_iv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the three child views of an inflated cell, stored as the view's tag.
	 */
	private class Holder {
		private FrameLayout rgbframe;
		private ImageView rgbcheck;
		private ImageView offline_iv;
	}
}
