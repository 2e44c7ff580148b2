/*
 * Shows the built-in scene pictures in a grid for choosing a scene's image. The cell at the index
 * passed to refresh uses its idsa picture, and every other cell uses its idsb picture. Each cell's
 * image height is one fourteenth of the real screen height.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.constants.Constant;

public class SceneRenamepopAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * getCount uses idsb's length, so idsa needs an entry at any index passed to refresh.
	 */
	private int[] idsa;
	private int[] idsb;
	/**
	 * Stays -1 until refresh is called, so at first no position matches and every cell shows its
	 * idsb picture.
	 */
	private int scenePic=-1;
	private int y;

	public void refresh(int scenePic) {
		this.scenePic = scenePic;
		this.notifyDataSetChanged();
	}

	public SceneRenamepopAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		idsa=Constant.renameSceneon();
		idsb=Constant.renameSceneoff();
		Point p = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(p);
		y = p.y / 14;
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.rooma_pic_item, null);
		ImageView pic_cb = (ImageView) view.findViewById(R.id.image);
		ViewGroup.LayoutParams lp = pic_cb.getLayoutParams();
		lp.height = y;
		pic_cb.setLayoutParams(lp);
		if (position == scenePic) {
			pic_cb.setImageResource(idsa[position]);
		} else {
			pic_cb.setImageResource(idsb[position]);
		}
		// The tag carries the position for a click handler to read.
		view.setTag(position);
		return view;
	}

}
