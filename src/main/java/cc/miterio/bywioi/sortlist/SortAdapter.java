/*
 * Adapter over BroadcastModel rows that prints an initial-letter header above the first row of
 * each initial. The header test combines getSectionForPosition and getPositionForSection, so rows
 * must be sorted with equal initials together. updateListView swaps in another list and refreshes
 * the view.
 */
package cc.miterio.bywioi.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.yun.bo.BroadcastModel;

/**
 * The brands of a sorted list, each under its initial when that initial starts a group.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private List<BroadcastModel> list;

	public SortAdapter(Context context, List<BroadcastModel> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows another list (a filtered one). */
	public void updateListView(List<BroadcastModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_list_item, parent, false);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.sort_catalog);
		TextView name = (TextView) convertView.findViewById(R.id.sort_title);
		BroadcastModel model = list.get(position);
		int section = getSectionForPosition(position);
		// For initials A, A, B, rows 0 and 2 show A and B and row 1 hides its header. Recycled
		// views need both branches.
		if (position == getPositionForSection(section)) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(model.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(model.getBroadcast());
		return convertView;
	}

	/** The initial (as a char) of the row. */
	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		// A missing or empty sort letter gives -1, so getPositionForSection finds no row and the
		// header stays hidden.
		return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
	}

	/** The first row with this initial, or -1. */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, so each getView costs one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is offered.
		return null;
	}
}
