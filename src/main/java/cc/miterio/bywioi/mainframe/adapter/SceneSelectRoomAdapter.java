/*
 * Feeds a list or grid from two parallel lists, drawing each row's picture from mPic and its label
 * from mNames at the same position, and shows a marker image on the row equal to selectNo. refresh
 * moves the marker and redraws. Rows reuse recycled views through a ViewHolder kept in the view
 * tag.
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

import java.util.List;

public class SceneSelectRoomAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> mNames;
	private List<Integer> mPic;
	/**
	 * An int field defaults to 0, so the first row is marked until refresh picks another position.
	 */
	private int selectNo;
	
	
	public SceneSelectRoomAdapter(Context context, List<Integer> pic,List<String>	names){
		this.context = context;
		this.mPic = pic;
		this.mNames = names;
	}
	
	/***
	 * 刷新适配器
	 * @param select 选中的位置
	 */
	public void refresh(int select){
		// No range check: any int is stored, and a value matching no position leaves every marker
		// hidden.
		this.selectNo = select;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The row count comes from mPic alone, so mNames needs at least as many entries or binding
		// the last rows throws IndexOutOfBoundsException.
		return mPic == null ? 0 : mPic.size();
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
		
		if(position==selectNo){
			holder.iv_scene.setImageResource(mPic.get(position));
			holder.tv_name.setText(mNames.get(position));
			holder.biaoji.setVisibility(View.VISIBLE);
		}else{
			holder.iv_scene.setImageResource(mPic.get(position));
			holder.tv_name.setText(mNames.get(position));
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
