/*
 * Shows the entries of the week string-array resource as rows, each with a label and a choose or
 * unchoose icon. A row is marked when its index is a key in the caller's map. The map is held by
 * reference and read on every getView call, so changes the caller makes appear once the rows are
 * redrawn. Rows are recycled through a holder, and each row's height is set from the screen height
 * when it is first inflated.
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

public class WeekAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private String[] weeksArr;
	private Map<Integer, Integer> selectedWeek_map;
	private ScreenInfo info;
	
	public WeekAdapter(Context context,Map<Integer, Integer> selectedWeek_map) {
		this.context=context;
		this.selectedWeek_map=selectedWeek_map;
		// The array is loaded once. Its length fixes getCount, and each index doubles as the key
		// looked up in the map.
		weeksArr=context.getResources().getStringArray(R.array.week);
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		info = new ScreenInfo((Activity)context);
	}
	
	@Override
	public int getCount() {
		return weeksArr.length;
	}

	@Override
	public Object getItem(int position) {
		return weeksArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh=new ViewHolder();
			convertView = inflater.inflate(R.layout.week_item, null);
			// Integer division keeps the height a whole number: 1920*88/1136 gives 148 pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT,
                    info.getHeight()*88/1136);  
			convertView.setLayoutParams(param); 
			vh.txtTitle=(TextView) convertView.findViewById(R.id.week_tv);
			vh.cb=(ImageView) convertView.findViewById(R.id.selectWeek_iv);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		vh.txtTitle.setText(weeksArr[position]);
		// Only the key's presence matters, and both branches set the icon so reused rows are fully
		// reset.
		if(selectedWeek_map.containsKey(position)){
			vh.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.choose));
		}else{
			vh.cb.setImageDrawable(context.getResources().getDrawable(R.drawable.unchoose));
		}
		return convertView;
	}

	/**
	 * Caches the label and icon views in the row's tag for reuse.
	 */
	private class ViewHolder{
		TextView txtTitle;
		ImageView cb;
	}
	
}
