/*
 * Builds each row in code, a weighted name beside a checkbox, and reuses rows through a holder in
 * the view's tag. The checkbox always shows the rule's stored status, where any non-zero value
 * means on. A tap only reports the row position to the listener.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.mainframe.model.HostStewardInfo;

import java.util.List;

/**
 * The automation rules (stewards) of the family: each row shows the rule's name and a switch
 * showing whether it is on. A tap on the switch asks the listener to turn it over; the row
 * changes only once the list is given again.
 */
public class StewardListAdapter extends BaseAdapter {

	/** Told which row's switch was tapped. */
	public interface OnSwitchChangeListener {
		void onSwitch(int position);
	}

	private final Context context;
	private List<HostStewardInfo> list;
	private OnSwitchChangeListener onSwitchChangeListener;

	public StewardListAdapter(Context context, List<HostStewardInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<HostStewardInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.onSwitchChangeListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView still expect a list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hold;
		if (convertView == null) {
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setBackgroundColor(Color.WHITE);
			hold = new Holder();
			hold.name = new TextView(context);
			hold.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			hold.name.setTextColor(Color.parseColor("#333333"));
			row.addView(hold.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			hold.onOff = new CheckBox(context);
			// Not focusable, so the checkbox does not stop the ListView from handling taps on the
			// row.
			hold.onOff.setFocusable(false);
			row.addView(hold.onOff);
			convertView = row;
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		final HostStewardInfo info = list.get(position);
		hold.name.setText(info.getStewardName());
		hold.onOff.setChecked(info.getStewardStatus() != 0);
		final CheckBox onOff = hold.onOff;
		// Set again on every bind, because a reused row may now stand for a different position and
		// rule.
		hold.onOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox flips itself before this listener runs. Setting it back to the stored
				// status undoes the flip, so the tap changes nothing on screen until new data
				// arrives.
				onOff.setChecked(info.getStewardStatus() != 0);
				if (onSwitchChangeListener != null) {
					// With no listener set, the tap has no visible effect.
					onSwitchChangeListener.onSwitch(position);
				}
			}
		});
		return convertView;
	}

	private static class Holder {
		TextView name;
		CheckBox onOff;
	}
}
