/*
 * Fills a radio-style list of SelectInfo entries; each row shows a title and a check image that is
 * visible only when the entry's select flag is set. The last position always reads as an add row,
 * with the R.string.add_ir text and no check, whatever that entry holds. Rows are full width, with
 * a height scaled from the screen.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.ir.bo.SelectInfo;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

public class IrDeviceItemAdapter extends ArrayAdapter<SelectInfo> {
	private static final int resourceID = R.layout.infrareditem_radio;
	private LayoutInflater layoutIn;
	private Context context;
	private List<SelectInfo> list;
	private String nullName;
	private static int itemHeight;
	private static int itemWidth;

	public IrDeviceItemAdapter(Activity context, List<SelectInfo> objects) {
		super(context, resourceID, objects);
		this.layoutIn = LayoutInflater.from(context);
		nullName = context.getString(R.string.add_ir);
		int[] temp = PhoneUtil.getScreenPixels(context);
		itemWidth = temp[0];
		// 89 scaled by screen height over 1136 with integer division; a 1136-pixel screen gives 89
		// and a 1920-pixel one gives 150.
		itemHeight = 89 * temp[1] / 1136;
		this.context = context;
		this.list = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = layoutIn.inflate(resourceID, null);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, itemHeight);
			convertView.setLayoutParams(param);
			vh = new ViewHolder();
			vh.txtTitle = (TextView) convertView
					.findViewById(R.id.infraRedradio_title);

			vh.radio = (ImageView) convertView.findViewById(R.id.infraRedradio_rb);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SelectInfo bs = getItem(position);
		String name = bs.title;
		// Uses the size of the list handed to the ArrayAdapter, kept in the list field, to find
		// the final row.
		if (position == list.size() - 1) {
			vh.radio.setVisibility(View.INVISIBLE);
			name = nullName;
		} else {
			if (bs.select) {
				vh.radio.setVisibility(View.VISIBLE);

			} else {
				vh.radio.setVisibility(View.INVISIBLE);

			}
			// A null or whitespace-only title falls back to the R.string.ir_repeater text;
			// otherwise the title is shown untrimmed.
			if (name != null) {
				if (!TextUtils.isEmpty(name.trim())) {
					name = bs.title;
				} else {
					name = context.getString(R.string.ir_repeater);
				}
			} else {
				name = context.getString(R.string.ir_repeater);
			}
		}

		vh.txtTitle.setText(name);

		return convertView;
	}

	private class ViewHolder {
		TextView txtTitle;
		ImageView radio;
	}
}
