/*
 * Renders IR timers as square cells a third of the screen wide, each showing a name, image, start
 * time, air-conditioner mode and weekdays from an IrTime. The last position is an add-timer cell:
 * it gets the add icon and R.string.addTiming, and its three detail texts are cleared. For other
 * cells, getView formats the time, passes the mode digit from the payload to selectTimmingModel,
 * and turns the weekday bitmask into names with getWeeks.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.newir.model.IrTime;
import cc.miterio.bywioi.util.PhoneUtil;
import cc.miterio.bywioi.util.ScreenInfo;
import cc.miterio.bywioi.util.StringUtil;

import java.util.List;

import org.xutils.common.util.LogUtil;

/*
 * 定时查看红外
 */
public class IrTimeManegetAdapter extends BaseAdapter {
	private Context context;
	private List<IrTime> list;
	private LayoutInflater inflater;
	private static int itemHeight;// 子条目的高度
	private static int itemWidth;
	private ScreenInfo screenInfo;
	private Resources resources;
	private String everyDay;

	public IrTimeManegetAdapter(Context context, List<IrTime> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		resources = context.getResources();
		// The context must be an Activity for this cast. Cells are square: the width is a third of
		// the screen width and the height copies it, so a 1080-pixel-wide screen gives 360 by 360.
		itemWidth = PhoneUtil.getScreenPixels((Activity) context)[0] / 3;
		itemHeight = itemWidth;
		everyDay = resources.getString(R.string.everyDay);
	}

	public void setList(List<IrTime> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHold hold = null;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.ir_timemaneget, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
			convertView.setLayoutParams(params);
			hold.week_air = (TextView) convertView.findViewById(R.id.week_air);
			hold.time_air = (TextView) convertView.findViewById(R.id.time_air);
			hold.mode_air = (TextView) convertView.findViewById(R.id.mode_air);
			hold.timeName = (TextView) convertView.findViewById(R.id.timeName);
			hold.timeImg = (ImageView) convertView.findViewById(R.id.timeImg);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		if (position == list.size() - 1) {
			hold.timeImg.setImageResource(R.drawable.socket_addtiming);
			hold.timeName.setText(R.string.addTiming);
		} else {
			hold.timeImg.setImageResource(R.drawable.time_bg);
			hold.timeName.setText(list.get(position).getTimeName());

		}
		// Detail texts are filled only for real timers and cleared otherwise, since a recycled
		// cell may still show an earlier timer's values.
		if (list.size() > 0 && list.size() - 1 != position) {
			// Hour and minute are zero-padded to two digits, so 7 and 5 show as 07:05.
			hold.time_air
					.setText(String.format("%02d",
							Integer.valueOf(list.get(position).getHour()))
							+ ":"
							+ String.format("%02d", Integer.valueOf(list.get(position).getMin())));
			String payload = list.get(position).getPayload();
			// The payload's first character is a digit, and the mode digit sits at index size + 1.
			// For payload "2ab3", size is 2 and the mode is the character at index 3, which is 3.
			// A non-digit in either place makes Integer.valueOf throw NumberFormatException.
			int size = Integer.valueOf(payload.substring(0, 1));
			int model = Integer.valueOf(payload.substring(size + 1, size + 2));
			// 获取模式
			hold.mode_air.setText(selectTimmingModel(model));
			// 获取周时间
			String week = getWeeks(list.get(position).getWeekTime());
			// 星期文字过长时分两行显示
			if (week.length() > 10) {
				// A weekday string over 10 characters shows its first 4 characters on one line and
				// the rest on the next.
				String top = week.substring(0, 4);
				String bottom = week.substring(4, week.length());
				hold.week_air.setText(top + "\n" + bottom);
			} else {
				hold.week_air.setText(week);
			}
		} else {
			hold.time_air.setText("");
			hold.mode_air.setText("");
			hold.week_air.setText("");
		}
		return convertView;
	}

	private class ViewHold {
		/**
		 * 定时器模式
		 */
		TextView mode_air;
		/**
		 * 定时时间
		 */
		TextView time_air;
		/**
		 * 定时是星期
		 */
		TextView week_air;
		/**
		 * 定时名字
		 */
		TextView timeName;
		/**
		 * 定时图片
		 */
		ImageView timeImg;
	}

	/**
	 * AIR模式判断
	 * 
	 * @param modeIndex
	 * @return 模式名称的字符串资源id
	 */
	private int selectTimmingModel(int modeIndex) {
		// 关闭0 制冷1 制热2 除湿3 送风4 自动5
		int model = 0;
		// Maps mode digits 0 to 5 to string resources; any other value leaves the result at 0.
		switch (modeIndex) {
		case 0:
			model = R.string.off;// 关闭
			break;
		case 1:
			model = R.string.cold;// 制冷
			break;
		case 2:
			model = R.string.hot;// 制热
			break;
		case 3:
			model = R.string.humidification;// 除湿
			break;
		case 4:
			model = R.string.ventilate;// 送风
			break;
		case 5:
			model = R.string.auto;// 自动
			break;
		default:
			break;
		}
		return model;
	}

	/**
	 * 星期算法
	 */
	private String getWeeks(int week) {
		LogUtil.d("TimingAdapterweek=" + week);
		String weekTime = "";
		// 255 has all eight low bits set and is shown as the single every-day string instead of a
		// list of names.
		if (week == 255) {
			weekTime = everyDay;
		} else {
			String[] weekArr = context.getResources().getStringArray(
					R.array.weeks);
			for (String wk : weekArr) {
				System.out.print(wk + ",");
			}
			System.out.println();
			// The int is narrowed to a byte first, so only its low eight bits reach
			// StringUtil.byte2BinaryString.
			String weekStr = StringUtil.byte2BinaryString((byte) week);
			byte[] weeks = weekStr.getBytes();
			StringBuilder sb = new StringBuilder();
			LogUtil.d("week=" + week + ",weekStr=" + weekStr);
			int len = weeks.length;
			// Starts at index 1, so the first character is never read. A '1' at index i adds
			// weekArr[7 - i], so index 1 maps to weekArr[6] and index 7 maps to weekArr[0], and
			// the names are joined with commas.
			for (int i = 1; i < len; i++) {
				if ((char) weeks[i] == '1') {
					sb.append(weekArr[7 - i] + ",");
					LogUtil.d(weekArr[7 - i] + ",i=" + i);
				}
			}
			String weeksStr = sb.toString();
			int strLen = weeksStr.length();
			// Drops the trailing comma; with no day set, the result is an empty string.
			weekTime = strLen > 0 ? sb.toString().substring(0, strLen - 1) : "";

		}
		return weekTime;
	}
}
