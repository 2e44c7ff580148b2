/*
 * Renders a message list where each row shows the text, time and a device icon. A date header
 * appears where a row's day differs from the row before it. getView formats both rows' millisecond
 * timestamps to a yyyy-MM-dd day and compares them, so the grouping relies on the list's order.
 * Message type picks the row background and whether a detail label shows. Heights are computed
 * once from screen height; setData swaps the list and redraws.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.MessageInfo;
import cc.miterio.bywioi.mainframe.util.DeviceTool;
import cc.miterio.bywioi.util.ScreenInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表的适配器
 */
public class MessageInfoAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the one passed in.
	 */
	private List<MessageInfo> list = new ArrayList<MessageInfo>();
	private LayoutInflater inflater;
	private ScreenInfo screenInfo;
	private int height;
	private int width;
	private Context context;
	private int height2;
	private int height3;
	private LinearLayout.LayoutParams params2;
	private LinearLayout.LayoutParams params3;

	@SuppressWarnings("deprecation")
	public MessageInfoAdapter(Activity context, List<MessageInfo> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		screenInfo = new ScreenInfo(context);
		// Heights scale with screen height in steps of 1/1136, e.g. a 2272-pixel screen gives 140,
		// 300 and 360 pixels.
		height = screenInfo.getHeight() * 70 / 1136;
		height2 = screenInfo.getHeight() * 150 / 1136;
		height3 = screenInfo.getHeight() * 180 / 1136;
		//width 为-1
		params2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, height2);
		params2.gravity = Gravity.CENTER_VERTICAL;
		
		params3 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, height3);
		params3.gravity = Gravity.CENTER_VERTICAL;
	}

	public void setData(List<MessageInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			// Inflated with no parent, so the header height is applied in code below rather than
			// from the layout's root params.
			convertView = inflater.inflate(R.layout.message_item, null);

			// 实例化布局对象，将要修改的属性写入其中，然后通过view的setLayoutParams方法设置
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, height);
			 params.gravity = Gravity.CENTER_VERTICAL;
			
					 
			LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, height);
			params1.gravity = Gravity.CENTER;
			hold = new ViewHold();
			hold.tempTop = (LinearLayout) convertView.findViewById(R.id.tempTop);
			// Only the date header gets a fixed height; the other children keep their layout
			// sizes.
			hold.tempTop.setLayoutParams(params);
			hold.tempbuttom = (LinearLayout)convertView.findViewById(R.id.tempbuttom);
			hold.data = (TextView) convertView.findViewById(R.id.data);
			hold.time = (TextView) convertView.findViewById(R.id.time);
			hold.message = (TextView) convertView.findViewById(R.id.message);
			hold.linearBg = (LinearLayout) convertView.findViewById(R.id.linearBg);
			hold.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);
			hold.view = convertView.findViewById(R.id.view);
			hold.tvSee = (TextView) convertView.findViewById(R.id.tv_see);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		String time = "";
		String dateText = "";
		String previousDateText = "";
		// Time holds milliseconds as a decimal string. Non-numeric text throws
		// NumberFormatException, and an empty value leaves both time and date empty.
		if (!TextUtils.isEmpty(list.get(position).getTime())) {
			Long lon = Long.parseLong(list.get(position).getTime());
			Date date = new Date(lon);
			// Formatting uses the device's default time zone, so the day a message falls on can
			// differ between devices.
			SimpleDateFormat dv = new SimpleDateFormat("HH:mm");
			time = dv.format(date);
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
			dateText = d.format(date);
		}
		// The first row always shows the header and sets its icon.
		if (position == 0) {
			hold.tempTop.setVisibility(View.VISIBLE);
			hold.data.setText(dateText);
			hold.time.setText(time);
			hold.message.setText(list.get(position).getMess());
			
			// A MAC of "0" means the icon comes from the type string: "6" and "7"/"8" pick fixed
			// drawables. Any other MAC parses the type as an integer for DeviceTool, throwing
			// NumberFormatException on non-numeric text.
			if(list.get(position).getDevMac().equals("0")){ 
					if(list.get(position).getDevType().equals("6")){
						hold.typeImg.setImageResource(R.drawable.common_master);
					}else if(list.get(position).getDevType().equals("7")||list.get(position).getDevType().equals("8")){
						hold.typeImg.setImageResource(R.drawable.camera_new_icon);
					}
			  }else{
				hold.typeImg.setImageResource(DeviceTool.getImgByType( Integer.valueOf(list.get(position).getDevType())));
			}
		} else {
			// The previous row's day stays empty when it has no time. Two rows without times
			// therefore compare equal, and the later one hides its header.
			if (!TextUtils.isEmpty(list.get(position - 1).getTime())) {
				Long lon = Long.parseLong(list.get(position - 1).getTime());
				Date dat = new Date(lon);
				SimpleDateFormat dc = new SimpleDateFormat("yyyy-MM-dd");
				previousDateText = dc.format(dat);
			}
			// Same day as the previous row, e.g. 09:15 and 21:40 on one date: the header is hidden
			// and only the text fields are filled.
			if (dateText.equals(previousDateText)) {
				hold.tempTop.setVisibility(View.GONE);
				hold.data.setText(dateText);
				hold.time.setText(time);
				hold.message.setText(list.get(position).getMess());
			} else {
				if(list.get(position).getDevMac().equals("0")){ 
					if(list.get(position).getDevType().equals("6")){
						hold.typeImg.setImageResource(R.drawable.common_master);
					}else if(list.get(position).getDevType().equals("7")||list.get(position).getDevType().equals("8")){
						hold.typeImg.setImageResource(R.drawable.camera_new_icon);
					}
			  }else{
				hold.typeImg.setImageResource(DeviceTool.getImgByType(Integer.valueOf(list.get(position).getDevType())));
				}
				hold.tempTop.setVisibility(View.VISIBLE);
				hold.data.setText(dateText);
				hold.time.setText(time);
				hold.message.setText(list.get(position).getMess());
			}
		}
		// Type 2 gets the red background and all others the plain one. Both branches run so
		// recycled rows are reset.
		if(list.get(position).getMesgType()==2){
			hold.linearBg.setBackgroundResource(R.drawable.message_red_bg);
		}else{
			hold.linearBg.setBackgroundResource(R.drawable.message_bg);
		}
		// 显示查看详细
		if(list.get(position).getMesgType() == 6){
			// Type 6 shows both the separator and the detail label; every other type hides both.
			hold.view.setVisibility(View.VISIBLE);
			hold.tvSee.setVisibility(View.VISIBLE);
		}else {
			hold.view.setVisibility(View.GONE);
			hold.tvSee.setVisibility(View.GONE);
		}
		return convertView; 
	}

	private class ViewHold {
		LinearLayout tempTop;
		LinearLayout tempbuttom;
		TextView data;
		TextView time;
		TextView message;
		LinearLayout linearBg;
		ImageView typeImg;
		View view;
		TextView tvSee;
	}

	/**
	 * Maps a device type code to an inside-message drawable; any code not listed gets the same
	 * image as 42.
	 */
	private int getImg(int devType) {
		int img;
		switch (devType) {
		case 42:
			img = R.drawable.keran_message_inside;
			break;
		case 60:
			img = R.drawable.jinji_message_inside;
			break;
		case 40:
			img = R.drawable.doorlook_inside;
			break;
		case 41:
			img = R.drawable.renti_message_inside;
			break;
		case 18:
			img = R.drawable.yanwu_message_inside;
			break;
		default:
			img = R.drawable.keran_message_inside;
			break;
		}
		return img;
	}

}
