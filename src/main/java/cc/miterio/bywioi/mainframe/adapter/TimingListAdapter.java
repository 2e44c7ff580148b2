package cc.miterio.bywioi.mainframe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the timer list screen; that screen shows its timers without it, so it holds no rows.
 */
public class TimingListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// Always empty, so a list never asks it for an item or a view.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
