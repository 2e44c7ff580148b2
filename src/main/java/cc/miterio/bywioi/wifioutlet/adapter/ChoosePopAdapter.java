/*
 * Shows an array of strings as list rows, each with a title and an icon, and highlights rows whose
 * index is a key in a map the caller supplies. The constructor keeps the array and the map by
 * reference and reads the screen height once. getView uses that height to size each newly inflated
 * row, then restyles every row from the map. Only the map's keys are checked; its values are never
 * read.
 */
package cc.miterio.bywioi.wifioutlet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.util.ScreenInfo;

import java.util.Map;

public class ChoosePopAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutIn;
	private String[] dataArr;
	private Map<Integer, Integer> selected_map;
	private ScreenInfo info;
	
	public ChoosePopAdapter(Context context,Map<Integer, Integer> selected_map,String[] dataArr) {
		this.context=context;
		this.selected_map=selected_map;
		this.dataArr=dataArr;
		layoutIn = LayoutInflater.from(context);
		// The context is cast to Activity, so passing any other Context throws ClassCastException
		// here.
		info = new ScreenInfo((Activity)context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh=new ViewHolder();
			convertView = layoutIn.inflate(R.layout.item_check, null);
			// Row height is a share of screen height, computed with integer division: a
			// 1920-pixel-high screen gives 1920*88/1136 = 148 pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT,
                        info.getHeight()*88/1136);  
			convertView.setLayoutParams(param);  
			vh.txtTitle=(TextView) convertView.findViewById(R.id.check_title);
			vh.cb=(ImageView) convertView.findViewById(R.id.check_cb);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		vh.txtTitle.setText(dataArr[position]);
		// Both branches set the title color and the icon, so a reused row that showed a selected
		// item never keeps its old look.
		if(selected_map.containsKey(position)){
			vh.txtTitle.setTextColor(context.getResources().getColor(R.color.blue));
			vh.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.select_week_p));
		}else{
			vh.txtTitle.setTextColor(context.getResources().getColor(R.color.white));
			vh.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.select_week_n));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return dataArr.length;
	}

	@Override
	public Object getItem(int position) {
		return dataArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	} 
	
	/**
	 * Holds a row's two child views in the row's tag, so reused rows skip findViewById.
	 */
	private class ViewHolder{
		TextView txtTitle;
		ImageView cb;
	}

}
