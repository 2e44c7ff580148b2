/*
 * Supplies list rows from a list of HostSubDevInfo, drawing each device's icon, name and online
 * state. Each getView call looks up the row's current status through HostDeviceStatusDao by master
 * device uid and MAC address, so the shown state follows the stored status on every redraw.
 * Callers swap the backing list with setData, which triggers a redraw. Each inflated row carries a
 * Hodler tag so recycled rows skip the view lookups.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.util.PhoneTool;
import cc.miterio.bywioi.mainframe.dao.HostDeviceStatusDao;
import cc.miterio.bywioi.mainframe.model.DeviceStatus;
import cc.miterio.bywioi.mainframe.model.HostSubDevInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.util.List;

public class MainFavorAdapter extends BaseAdapter {
	private List<HostSubDevInfo> list;
	private int phonewidth;
	private int phoneheight;
	private LayoutInflater inflater;
	/**
	 * ARGB colours with full alpha: green marks an online device, gray an offline one or one with
	 * no status record.
	 */
	private int greenColor = 0xFF0ABB87;
	private int grayColor = 0xFF80807F;
	private Resources resources;
	private HostDeviceStatusDao statusDao;
	private Context mContext;

	public MainFavorAdapter(Context context, List<HostSubDevInfo> list) {
		this.list = list;
		// The context must be an Activity, or this cast throws ClassCastException.
		phonewidth = PhoneTool.getViewWandH((Activity) context)[0];
		phoneheight = PhoneTool.getViewWandH((Activity) context)[1];
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		// Created once per adapter and queried again for every row that is bound.
		statusDao = new HostDeviceStatusDao(context);
		mContext = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 *            数据对象
	 */
	public void setData(List<HostSubDevInfo> list) {
		this.list = list;
		notifyDataSetChanged();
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
		Hodler hodler = null;
		// A new row inflates device_list and caches its children in a Hodler stored as the tag. A
		// recycled row reuses that tag and still shows its previous device, so every field below
		// is set again for each position.
		if(convertView== null){
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.device_list, null);
			hodler.icon2 = (ImageView) convertView.findViewById(R.id.top_img_1);
			hodler.name = (TextView) convertView.findViewById(R.id.buttom_text);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			hodler.light_status = (TextView) convertView.findViewById(R.id.light_status);
			hodler.player_status = (TextView) convertView.findViewById(R.id.player_status); 
			hodler.frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
			hodler.lineView = convertView.findViewById(R.id.lineView);
			convertView.setTag(hodler);
		}else{
			hodler = (Hodler) convertView.getTag();
		}
		// Skips binding when the position lies beyond the current list, returning the row as it
		// is.
		if(list.size()>position){
			HostSubDevInfo info=list.get(position);
			DeviceStatus status=statusDao.searchHostDeviceStatus(info.getMasterDevUid(), info.getMacAddr());
			if(status!=null){
				// Only onlineStatus 1 counts as online and hides frameLayout. Any other value,
				// like a missing record, shows the offline label and makes frameLayout visible.
				if(status.getOnlineStatus()==1){
					hodler.frameLayout.setVisibility(View.GONE);
					hodler.status.setTextColor(greenColor);
					hodler.status.setText( "[" + mContext.getResources().getString(R.string.status_online) + "]");
				}else{
					hodler.frameLayout.setVisibility(View.VISIBLE);
					hodler.status.setTextColor(grayColor);
					hodler.status.setText( "[" + mContext.getResources().getString(R.string.status_offline) + "]");
				}
			}else{
				hodler.frameLayout.setVisibility(View.VISIBLE);
				hodler.status.setTextColor(grayColor);
				hodler.status.setText("[" + mContext.getResources().getString(R.string.status_offline) + "]");
			}
			hodler.icon2.setImageResource(DeviceTool.getImgByType(info.getDeviceType()));
			//判断名称
			if(TextUtils.isEmpty(info.getDeviceName().trim())){
				hodler.name.setText(DeviceTool.getName(info.getDeviceType()));
			}else{
				hodler.name.setText(list.get(position).getDeviceName());
			}
			// Cleared on every bind so a recycled row never keeps another row's text in these
			// fields.
			hodler.light_status.setText("");
			hodler.player_status.setText("");
			//最后一项隐藏分隔线
			if(position==list.size()-1){
				hodler.lineView.setVisibility(View.GONE);
			}else{
				hodler.lineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class Hodler {
		ImageView icon2;
		TextView name;
		TextView status;
		TextView light_status;
		TextView player_status;
		FrameLayout frameLayout;
		View lineView;
	}

	/**
	 * Maps a device type code to a message drawable. Several codes share one image, and any code
	 * not listed gets the same image as 42.
	 */
	private int getImg(int devType) {
		int img;
		switch (devType) {
		case 42:
			img = R.drawable.keran_message;
			break;
		case 10:
		case 43:
		case 60:
			img = R.drawable.jinji_message;
			break;
		case 40:
			img = R.drawable.doorlook;
			break;
		case 41:
			img = R.drawable.renti_message;
			break;
		case 18:
			img = R.drawable.yanwu_message;
			break;
		default:
			img = R.drawable.keran_message;
			break;
		}
		return img;
	}
}
