/*
 * Lists HostTriggerInfo conditions in rows inflated from layout_rule, reusing views through a
 * ViewHolder kept in the view tag. Trigger type "2" shows the trigger time and its week text with
 * no icon. Type "1" and any other type show the icon, name and status text. Every row shows the
 * arrow, and the divider is hidden on the first row only.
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
import cc.miterio.bywioi.mainframe.model.HostTriggerInfo;

import java.util.List;

public class TriggerConditionListAdapter extends BaseAdapter {

	private List<HostTriggerInfo> triggerList;
	private Context context;
	private OnSwitchChangeListener onSwitchChangeListener;

	public TriggerConditionListAdapter(Context c,
									   List<HostTriggerInfo> triggerList) {
		this.context = c;
		this.triggerList = triggerList;
	}

	/**
	 * The caller's list object itself is kept, and the view is told to redraw from it.
	 */
	public void setData(List<HostTriggerInfo> triggerList) {
		this.triggerList = triggerList;
		notifyDataSetChanged();
	}

	public void setOnSwitchChangeListener(
			OnSwitchChangeListener onSwitchChangeListener) {
		this.onSwitchChangeListener = onSwitchChangeListener;
	}

	@Override
	public int getCount() {
		return triggerList == null ? 0 : triggerList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		ViewHolder vh;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_rule, null);
			vh = new ViewHolder();
			vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
			vh.iv_arrow= (ImageView) convertView.findViewById(R.id.iv_arrow);
			vh.divider = (LinearLayout) convertView.findViewById(R.id.divider);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		HostTriggerInfo hti = triggerList.get(i);
		String triggerType=hti.getTriggerType();
		if (i == 0) {
			vh.divider.setVisibility(View.GONE);
		} else {
			vh.divider.setVisibility(View.VISIBLE);
		}

		if(triggerType.equals("1")){
			vh.iv_icon.setVisibility(View.VISIBLE);
			vh.iv_icon.setImageResource(hti.getPic());// 解析icon
			vh.tv_name.setText(hti.getName());// 解析name
			vh.tv_rule.setText(hti.getStatusText());
			vh.iv_arrow.setVisibility(View.VISIBLE);
		}else if(triggerType.equals("2")){
			// The icon is hidden for type "2", so the other branches set it visible again because
			// a recycled view may still carry the hidden state.
			vh.iv_icon.setVisibility(View.GONE);
			// Takes the two characters before the first colon through the two after it, so
			// "08:30:00" gives "08:30" and "Mon 07:45:00" gives "07:45"; the time needs at least
			// two characters on each side of that colon.
			vh.tv_name.setText(hti.getTriggerTime().substring(hti.getTriggerTime().indexOf(":")-2, hti.getTriggerTime().indexOf(":")+3));
			vh.tv_rule.setText(hti.getWeekText());
			vh.iv_arrow.setVisibility(View.VISIBLE);
		}else {
			vh.iv_icon.setVisibility(View.VISIBLE);
			vh.iv_arrow.setVisibility(View.VISIBLE);
			vh.iv_icon.setImageResource(hti.getPic());// 解析icon
			vh.tv_name.setText(hti.getName());// 解析name
			vh.tv_rule.setText(hti.getStatusText());
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, looked up once and reused for as long as the row is
	 * recycled.
	 */
	private class ViewHolder {
		private ImageView iv_icon,iv_arrow;
		private TextView tv_name;
		private TextView tv_rule;
		private LinearLayout divider;
	}

	public interface OnSwitchChangeListener {
		void onSwitch(int position);
	}

}
