/*
 * Feeds a list or grid with one row per SceneChangeRoom, showing its picture and name, and makes a
 * marker image visible on the single row whose position equals selectNo. The caller moves the
 * marker through refresh, which redraws the visible rows and returns that room's number. getView
 * reuses recycled row views through a ViewHolder kept in the view tag.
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
import cc.miterio.bywioi.mainframe.model.SceneChangeRoom;

import java.util.List;

public class SceneRoomAdapter extends BaseAdapter {
	
	private Context context;
	private List<SceneChangeRoom> rooms;
	/**
	 * Position of the marked row; the starting value of 100 marks no row unless the list holds
	 * more than 100 rooms.
	 */
	private int selectNo = 100;
	
	
	public SceneRoomAdapter(Context context, List<SceneChangeRoom> rooms){
		this.context = context;
		this.rooms = rooms;
	}
	
	/***
	 * 刷新适配器
	 * @param select 选中的位置
	 * @return 选中房间的编号
	 */
	public String refresh(int select){
		this.selectNo = select;
		this.notifyDataSetChanged();
		// A select outside 0..size-1 throws IndexOutOfBoundsException from List.get, after the new
		// position has already been stored and a redraw requested.
		return rooms.get(select).getRoomNo();
	}

	@Override
	public int getCount() {
		return rooms == null ? 0 : rooms.size();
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
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addscene_selectroom, null);
			holder.iv_scene = (ImageView) convertView.findViewById(R.id.image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.text);
			holder.biaoji = (ImageView) convertView.findViewById(R.id.biaoji);//标记
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Both branches bind the same picture and name. INVISIBLE rather than GONE keeps the
		// marker's space reserved, so a recycled row keeps its size whether it is marked or not.
		if(position==selectNo){
			holder.iv_scene.setImageResource(rooms.get(position).getPic());
			holder.tv_name.setText(rooms.get(position).getName());
			holder.biaoji.setVisibility(View.VISIBLE);
		}else{
			holder.iv_scene.setImageResource(rooms.get(position).getPic());
			holder.tv_name.setText(rooms.get(position).getName());
			holder.biaoji.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}


	private class ViewHolder{
		private ImageView iv_scene;
		private TextView tv_name;
		private ImageView biaoji;
	}
}
