/*
 * List adapter that shows each IrInfo's irDevName in a single-choice row, with at most one row
 * checked. The checked row is the index stored in selected, which starts at -1 so nothing is
 * checked, and getView compares each position against it.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cc.miterio.bywioi.mainframe.newir.model.IrInfo;

import java.util.List;

/**
 * The TV remotes a set-top box can be bound to, one checked row at most.
 */
public class IrBandIvAdapter extends BaseAdapter {

	private final Context context;
	private final List<IrInfo> list;
	private int selected = -1;

	public IrBandIvAdapter(Context context, List<IrInfo> list) {
		this.context = context;
		this.list = list;
	}

	/** Marks the given row and clears every other one. */
	public void removeOtherSe(int position) {
		// Only the stored index changes. Rows show it once the list redraws, so the caller has to
		// notify the adapter, for example with notifyDataSetChanged.
		selected = position;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		text.setText(list.get(position).getIrDevName());
		text.setChecked(position == selected);
		return convertView;
	}
}
