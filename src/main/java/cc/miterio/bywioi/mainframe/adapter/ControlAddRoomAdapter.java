/*
 * Adapter that shows each room as an icon-and-name cell, with at most one highlighted position.
 * The caller's room list is held as given, and refresh() changes only the selected index before
 * redrawing. Icons come from two resource arrays supplied by Constant: idsa for the selected cell
 * and idsb for the others, both indexed by room type.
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

import java.util.List;

public class ControlAddRoomAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no cell is highlighted until refresh is called.
	 */
	private int selectNo = -1; 
	private List<RoomInfo> roomInfos;
	private int[] idsb;
	private int[] idsa;
	
	public ControlAddRoomAdapter(Context context,List<RoomInfo> roomInfos) {
		this.inflater = LayoutInflater.from(context);
		idsb=Constant.controlIdsb();
		idsa=Constant.controlIdsa();
		this.roomInfos=roomInfos;
	}

	/**
	 * 刷新选中信息
	 * 
	 * @param selectNo
	 */
	public void refresh(int selectNo) {
		this.selectNo = selectNo;
		this.notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		// convertView is ignored, and a fresh cell is inflated on every call.
		view = inflater.inflate(R.layout.room_pic_item, null);
		ImageView pic_cb = (ImageView) view.findViewById(R.id.pic_cb);
		TextView roomName=(TextView) view.findViewById(R.id.roomName);
		RoomInfo roomInfo=roomInfos.get(position);
		roomName.setText(roomInfo.getRoomName());
		if (position == selectNo) {
			// Room types are 1-based: type 3 reads idsa[2]. A type outside 1 to the array length
			// would index outside the array.
			int restId=idsa[roomInfo.getRoomType()-1];
			pic_cb.setImageResource(restId);
			roomName.setTextColor(Color.parseColor("#02C291"));
		} else {
			int restId=idsb[roomInfo.getRoomType()-1];
			pic_cb.setImageResource(restId);
			roomName.setTextColor(Color.parseColor("#000000"));
		}
		// The tag carries the position so click handlers can read it back from the view.
		view.setTag(position);
		return view;
	}

}
