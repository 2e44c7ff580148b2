/*
 * Backs a list of message summaries, one row per MessageInfo. Rows are built in code the first
 * time and then reused through a holder kept in the view's tag. getView fills the icon, the name
 * with room, the latest message, the formatted time and the unread badge from each item. setDate
 * swaps in a new list and redraws, and a null list shows no rows.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The devices that have messages: one row each with its icon, name and room, its latest message,
 * when it came and how many are unread.
 */
public class MessageFragmentAdapter extends BaseAdapter {

	private final Context context;
	private List<MessageInfo> list;

	public MessageFragmentAdapter(Context context, List<MessageInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setDate(List<MessageInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	/**
	 * Single line with an ellipsis, so long names and messages stay on one line.
	 */
	private TextView text(float sp, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold;
		if (convertView == null) {
			// 12 dp in pixels: at density 2 that is 24, which makes the icon below 96 pixels
			// square.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setBackgroundColor(Color.WHITE);
			hold = new Holder();
			hold.icon = new ImageView(context);
			row.addView(hold.icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
			LinearLayout middle = new LinearLayout(context);
			middle.setOrientation(LinearLayout.VERTICAL);
			middle.setPadding(pad, 0, pad, 0);
			hold.name = text(16, Color.parseColor("#333333"));
			hold.message = text(13, Color.GRAY);
			middle.addView(hold.name);
			middle.addView(hold.message);
			// Width 0 with weight 1 gives the middle column whatever space the icon and the right
			// column leave, so its text is cut off instead of pushing them off the row.
			row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			LinearLayout right = new LinearLayout(context);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.RIGHT);
			hold.time = text(12, Color.GRAY);
			hold.unread = text(12, Color.WHITE);
			hold.unread.setBackgroundColor(Color.RED);
			hold.unread.setPadding(pad / 2, 0, pad / 2, 0);
			right.addView(hold.time);
			right.addView(hold.unread);
			row.addView(right);
			convertView = row;
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}
		MessageInfo info = list.get(position);
		// A device MAC of "0" gets a fixed icon: the camera icon for types "7" and "8", and the
		// master icon otherwise. Other devices get DeviceTool's icon for their numeric type.
		if ("0".equals(info.getDevMac())) {
			if ("7".equals(info.getDevType()) || "8".equals(info.getDevType())) {
				hold.icon.setImageResource(R.drawable.camera_new_icon);
			} else {
				hold.icon.setImageResource(R.drawable.common_master);
			}
		} else {
			try {
				hold.icon.setImageResource(DeviceTool.getImgByType(Integer.valueOf(info.getDevType())));
			} catch (NumberFormatException e) {
				hold.icon.setImageResource(R.drawable.common_master);
			}
		}
		String name = info.getDeviceName() == null ? "" : info.getDeviceName();
		// The room is appended after two spaces when present, as in "Lamp  Bedroom"; a null name
		// shows as empty.
		hold.name.setText(TextUtils.isEmpty(info.getRoomName()) ? name : name + "  " + info.getRoomName());
		hold.message.setText(info.getMess());
		String time = "";
		if (!TextUtils.isEmpty(info.getTime())) {
			try {
				// The time is read as epoch milliseconds and shown in the device's time zone as
				// month-day hour:minute. Text that is not a number is shown unchanged, and an
				// empty time leaves the cell blank.
				time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(info.getTime())));
			} catch (NumberFormatException e) {
				time = info.getTime();
			}
		}
		hold.time.setText(time);
		hold.unread.setText(String.valueOf(info.getUnreadCount()));
		// The badge is hidden when the count is zero or less.
		hold.unread.setVisibility(info.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class Holder {
		ImageView icon;
		TextView name, message, time, unread;
	}
}
