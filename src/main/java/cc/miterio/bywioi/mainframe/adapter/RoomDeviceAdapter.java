/*
 * Supplies the rows of a room list view, turning each RoomInfo in the backing list into one
 * inflated row with an icon and a name. Rows are recycled through a ViewHolder kept in the view's
 * tag. setData swaps the whole list and asks the view to redraw. Room numbers 1 and 2 get fixed
 * icons and labels, while every other room shows its own stored name and an icon chosen by its
 * room type.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.dao.HostSubDevInfoDao;
import cc.miterio.bywioi.mainframe.model.RoomInfo;
import cc.miterio.bywioi.util.ScreenInfo;

import java.util.List;

public class RoomDeviceAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<RoomInfo> list;
	private Resources res;
	
	private ScreenInfo screenInfo;
	private HostSubDevInfoDao hostSubDevInfoDao;

	public RoomDeviceAdapter(Activity activity, List<RoomInfo> list) {
		this.list = list;
		this.res = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
		this.screenInfo = new ScreenInfo(activity);
		hostSubDevInfoDao = new HostSubDevInfoDao(activity);
	}

	
	/**
	 * Keeps the given list itself rather than a copy, so the caller and the adapter share it from
	 * here on.
	 */
	public void setData(List<RoomInfo> roomInfos) {
		this.list = roomInfos;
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
		// Ids are plain row positions, so an id follows the row slot rather than the room in it.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is free for reuse, so one is inflated and its child
		// views are looked up once and cached in the tag; a reused row reads them back from the
		// tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.roomdevice_item, null);
			holder.roomImg = (ImageView) convertView.findViewById(R.id.roomImg);
			holder.roomStatus = (TextView) convertView.findViewById(R.id.roomStatus);
			holder.roomNme = (TextView) convertView.findViewById(R.id.roomNme);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		RoomInfo info = list.get(position);

		// Room number 2 is the "add" entry, shown as "custom made" when the list has only two entries
		if (info.getRoomNo() == 2 && list.size() == 2) {
			// This list-size test must come before the bare room-number-2 test below, which would
			// otherwise catch this row as well.
			holder.roomImg.setImageResource(R.drawable.dingzhi);
			holder.roomNme.setText(R.string.custom_made);
		} else if (info.getRoomNo() == 2) {
			holder.roomImg.setImageResource(R.drawable.tianjia);
			holder.roomNme.setText(R.string.add);
		} else if (info.getRoomNo() == 1) {
			holder.roomImg.setImageResource(R.drawable.weifenqu);
			holder.roomNme.setText(R.string.noName);
		} else {
			// Any room number other than 1 or 2 shows its stored name and an icon looked up from
			// its stored room type.
			holder.roomImg.setImageResource(getImgId(info.getRoomType()));
			holder.roomNme.setText(info.getRoomName());
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView roomImg;
		private TextView roomStatus;
		private TextView roomNme;
	}

	/**
	 * Maps room types 1 to 19 one to one onto drawable ids; any other type falls through the
	 * switch and returns 0, so the row is given resource id 0.
	 */
	private int getImgId(int roomtype) {
		int img = 0;
		switch (roomtype) {
		case 1:
			img = R.drawable.keting;
			break;
		case 2:
			img = R.drawable.canting;
			break;
		case 3:
			img = R.drawable.chufang;
			break;
		case 4:
			img = R.drawable.zoulang;
			break;
		case 5:
			img = R.drawable.woshi;
			break;
		case 6:
			img = R.drawable.wesheng;
			break;
		case 7:
			img = R.drawable.xishu;
			break;
		case 8:
			img = R.drawable.shufang;
			break;
		case 9:
			img = R.drawable.chuwu;
			break;
		case 10:
			img = R.drawable.yingyin;
			break;
		case 11:
			img = R.drawable.jiansheng;
			break;
		case 12:
			img = R.drawable.yangtai;
			break;
		case 13:
			img = R.drawable.louti;
			break;
		case 14:
			img = R.drawable.gelou;
			break;
		case 15:
			img = R.drawable.dixiashi;
			break;
		case 16:
			img = R.drawable.ertong;
			break;
		case 17:
			img = R.drawable.huayuan;
			break;
		case 18:
			img = R.drawable.cheku;
			break;
		case 19:
			img = R.drawable.others;
			break;
		}
		return img;
	}

}
