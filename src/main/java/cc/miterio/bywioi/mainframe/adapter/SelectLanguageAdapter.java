/*
 * Lists the languages using the platform's single-choice row, with the row count taken from the
 * names array. setSelect moves the check mark and redraws.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * The gateway's voice languages: each row shows the language's name and short name, and the
 * chosen one is checked.
 */
public class SelectLanguageAdapter extends BaseAdapter {

	private final Context context;
	private final String[] universalNames;
	private final String[] languageName;
	/**
	 * Position of the checked row; a value outside the list, such as -1, checks no row.
	 */
	private int selected;

	public SelectLanguageAdapter(Context context, String[] universalNames, String[] languageName, int selected) {
		this.context = context;
		this.universalNames = universalNames;
		this.languageName = languageName;
		this.selected = selected;
	}

	public void setSelect(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return languageName == null ? 0 : languageName.length;
	}

	@Override
	public Object getItem(int position) {
		return languageName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent but not attached to it, as a ListView requires.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		// The short names may be null or shorter than the names array. A missing or empty short
		// name shows the name alone; otherwise name "X" with short name "x" reads "X (x)".
		String shortName = universalNames != null && position < universalNames.length ? universalNames[position] : "";
		text.setText(shortName.length() > 0 ? languageName[position] + " (" + shortName + ")" : languageName[position]);
		text.setChecked(position == selected);
		return convertView;
	}
}
