/*
 * Supplies room pictures, one per entry in the picture-id array from Constant, each labelled from
 * the roomname string array. refresh marks one position as chosen. That position shows its picture
 * from idsa, and every other position shows its picture from idsb.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;

public class RoompopChoicePicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public RoompopChoicePicAdapter(Activity activity){
		inflater = LayoutInflater.from(activity);
		
		idsb = Constant.obtainScenePicIdsb();
		idsa = Constant.obtainScenePicIdsa();
		names = activity.getResources().getStringArray(R.array.roomname);
	}
	private int idsa[];
	private int idsb[];
	private String[] names;
	public  void refresh(int scenePic){
		this.scenePic = scenePic;
		notifyDataSetChanged();
	}
	
	/**
	 * -1 matches no position, so nothing is shown as chosen until refresh is called.
	 */
	private int scenePic = -1;
	@Override
	public int getCount() {
		return idsb.length;
	}

	@Override
	public Object getItem(int position) {
		return idsb[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused; the position is
		// stored as the view's tag.
		View view = inflater.inflate(R.layout.room_pic_item, null);
		ImageView pic_cb = (ImageView) view.findViewById(R.id.pic_cb);
		TextView tvName = (TextView) view.findViewById(R.id.roomName);
		// The name array may be shorter than the picture array, so positions past its end get no
		// name set.
		if(pos<names.length){
			tvName.setText(names[pos]);
		}
		if (pos == scenePic) {
			pic_cb.setImageResource(idsa[pos]);
		} else {
			pic_cb.setImageResource(idsb[pos]);
		}
		view.setTag(pos);
		return view;
	}

}
