/*
 * Binds a list of HostLimitInfo entries to rows of layout_rule. Each row shows an icon, a name
 * line, a rule line, an arrow and a top divider. setData swaps the whole list and redraws, and
 * getView decides what each row shows from the entry's limit type. A switch listener can be
 * registered and is held in a field.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.HostLimitInfo;

import java.util.List;

/**限制列表适配器
 * 
 */
public class LimitConditionListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to load the fromTo format string for time-range rows.
	 */
	private Context context;
	/**
	 * May be null, in which case getCount reports zero rows and getView is never asked for one.
	 */
	private List<HostLimitInfo> limitList;

	public LimitConditionListAdapter(Context context, List<HostLimitInfo> list) {
		this.context = context;
		limitList = list;
	}

	public void setData(List<HostLimitInfo> list) {
		this.limitList = list;
		notifyDataSetChanged();
	}

	// switch change listener
	public interface OnSwitchChangeListener {
		public void onSwitch(int position);
	}

	private OnSwitchChangeListener onSwitchChangeListener;

	public void setOnSwitchChangeListener(
			OnSwitchChangeListener onSwitchChangeListener) {
		this.onSwitchChangeListener = onSwitchChangeListener;
	}

	@Override
	public int getCount() {
		return limitList == null ? 0 : limitList.size();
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
		// A recycled row brings its holder in its tag, so findViewById runs only once for each
		// inflated row.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_rule, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_rule = (TextView) convertView
					.findViewById(R.id.tv_rule);
			viewHolder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			viewHolder.divider = (LinearLayout) convertView
					.findViewById(R.id.divider);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HostLimitInfo info = limitList.get(position);
		// Only the first row hides its divider, so no line sits above the list. Visibility is set
		// on every bind because a recycled row keeps whatever state it last had.
		if (position == 0) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		// Must not be null, since equals is called on it.
		String type = info.getLimitType();
		// Type "1", and any type other than "2", shows the entry's picture, name and status text.
		if (type.equals("1")) {
			viewHolder.iv_icon.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
			viewHolder.iv_icon.setImageResource(info.getPic());
			viewHolder.tv_name.setText(info.getName());
			viewHolder.tv_rule.setText(info.getStatusText());

		} else if (type.equals("2")) {
			// Type "2" rows show a time range instead of an icon. The fromTo format is filled with
			// the begin and end times, and the week text goes in the rule line.
			viewHolder.iv_icon.setVisibility(View.GONE);
			String forma = context.getString(R.string.fromTo);
			String name = String
					.format(forma, info.getBeginTime(), info.getEndTime());
			viewHolder.tv_name.setText(name);
			viewHolder.tv_rule.setText(info.getWeekText());
			convertView.findViewById(R.id.iv_arrow)
					.setVisibility(View.VISIBLE);

		} else {
			viewHolder.iv_icon.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
			viewHolder.iv_icon.setImageResource(info.getPic());
			viewHolder.tv_name.setText(info.getName());
			viewHolder.tv_rule.setText(info.getStatusText());

		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon, iv_arrow;
		TextView tv_name, tv_rule;
		LinearLayout divider;
	}
}
