/*
 * Shows a list of rooms, each row an icon and a name taken from a HostSceneInfo. getView reuses
 * rows through a ViewHolder tag and maps each room's pic number to a drawable with getImgFromType.
 * getItem and getItemId return placeholder values, so callers work from positions and the list
 * they passed in.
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
import cc.miterio.bywioi.mainframe.model.HostSceneInfo;

import java.util.List;

public class SelectRoomAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount then reports zero rows, so getView is never asked to draw one.
	 */
	private List<HostSceneInfo> rooms;
	
	public SelectRoomAdapter(Context context,List<HostSceneInfo> rooms) {
		super();
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount() {
		return rooms ==null?0 : rooms.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_room, null);
			holder.iv_room =  (ImageView)view.findViewById(R.id.iv_room);
			holder.tv_name =  (TextView)view.findViewById(R.id.tv_name);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		// Rows are recycled, so both icon and name are set on every call to overwrite the previous
		// room's values.
		holder.iv_room.setImageResource(getImgFromType(rooms.get(i).getPic()));
		holder.tv_name.setText(rooms.get(i).getSceneName());
		return view;
	}

	/**
	 * 通过房间号获得房间图片
	 * @param type
	 * @return
	 */
	private int getImgFromType(int type){
		// Stays 0 for any type outside 0 to 21, so such rooms get no drawable resource. For
		// example, type 3 gives icon_kitchen and type 22 gives 0.
		int img = 0;
		switch (type) {
		case 0:
			img = R.drawable.icon_diningroom;
			break;
		case 1:
			img = R.drawable.icon_livingroom;
			break;
		case 2:
			img = R.drawable.icon_bedroom;
			break;
		case 3:
			img = R.drawable.icon_kitchen;
			break;
		case 4:
			img = R.drawable.icon_toilet;
			break;
		case 5:
			img = R.drawable.icon_study;
			break;
		case 6:
			img = R.drawable.icon_childroom;
			break;
		case 7:
			img = R.drawable.icon_balcony;
			break;
		case 8:
			img = R.drawable.icon_corridor;
			break;
		case 9:
			img = R.drawable.icon_garage;
			break;
		case 10:
			img = R.drawable.icon_storage;
			break;
		case 11:
			img = R.drawable.icon_basement;
			break;
		case 12:
			img = R.drawable.icon_custom_room;
			break;
		case 13:
			img = R.drawable.icon_atic;
			break;
		case 14:
			img = R.drawable.icon_garden;
			break;
		case 15:
			img = R.drawable.icon_gym;
			break;
		case 16:
			img = R.drawable.icon_stairs;
			break;
		case 17:
			img = R.drawable.icon_other;
			break;
		case 18:
			img = R.drawable.icon_room_add;
			break;
		case 19:
			img = R.drawable.icon_unspecified;
			break;
		case 20:
			img = R.drawable.icon_washroom;
			break;
		case 21:
			img = R.drawable.icon_avroom;
			break;
		}
		return img;
	}

	private class ViewHolder{
		private ImageView iv_room;
		private TextView tv_name;
	}
}
