/*
 * Adapter for choosing a room: each entry shows an icon and name, and one chosen entry gets a
 * green name and a visible marker. An entry whose roomUid is "-1" is drawn as a fixed add-room
 * cell and never takes the selected styling. setData swaps the whole list and refresh changes the
 * selected index, and both redraw. Icons come from the idsa and idsb arrays in Constant, indexed
 * by room type.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.mainframe.model.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceChooseRoomAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This empty list is replaced in the constructor. The list must not be null, because getCount
	 * calls size() on it.
	 */
	private List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
	private int selectNo = -1;
	private int[] idsb;
	private int[] idsa;

	public DeviceChooseRoomAdapter(Context context, List<RoomInfo> roomInfos) {
		this.inflater = LayoutInflater.from(context);
		idsb = Constant.controlIdsb();
		idsa = Constant.controlIdsa();
		this.roomInfos = roomInfos;
	}

	public void setData(List<RoomInfo> roomInfo) {
		this.roomInfos = roomInfo;
		notifyDataSetChanged();
	}


	public void refresh(int selectNo) {
		this.selectNo = selectNo;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return roomInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return roomInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated each time, so styling is never carried over from a recycled
		// cell.
		View view = inflater.inflate(R.layout.item_addscene_selectroom, null);
		ImageView pic_cb = (ImageView) view.findViewById(R.id.image);
		TextView roomName = (TextView) view.findViewById(R.id.text);
		ImageView biaoji = (ImageView) view.findViewById(R.id.biaoji);
		RoomInfo roomInfo = roomInfos.get(position);
		// "-1" 表示添加房间的条目
		if (roomInfo.getRoomUid().equals("-1")) {
			roomName.setText(roomInfo.getRoomName());
			pic_cb.setImageResource(R.drawable.addroom);
		} else {
			roomName.setText(roomInfo.getRoomName());
			// Room type is 1-based: type 2 reads idsa[1] when selected, or idsb[1] otherwise.
			if (position == selectNo) {
				int restId = idsa[roomInfo.getRoomType() - 1];
				pic_cb.setImageResource(restId);
				roomName.setTextColor(Color.parseColor("#02C291"));
				biaoji.setVisibility(View.VISIBLE);
			} else {
				int restId = idsb[roomInfo.getRoomType() - 1];
				pic_cb.setImageResource(restId);
				biaoji.setVisibility(View.INVISIBLE);
				roomName.setTextColor(Color.parseColor("#000000"));
			}
		}

		// The tag stores the position for click handling.
		view.setTag(position);
		return view;
	}


}
