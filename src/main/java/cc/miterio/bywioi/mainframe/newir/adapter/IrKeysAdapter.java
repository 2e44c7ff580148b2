/*
 * Shows IrCode entries as full-width text rows, each with the code's fName, reusing the
 * ir_control_adapter_buttom row layout. setList swaps the list and redraws. The row height comes
 * from ScreenInfo, so the context passed in must be an Activity.
 */
package cc.miterio.bywioi.mainframe.newir.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.newir.model.IrCode;
import cc.miterio.bywioi.util.ScreenInfo;

import java.util.List;

public class IrKeysAdapter extends BaseAdapter {
	private Context context;
	private List<IrCode> list;
	LayoutInflater inflater;
	/**
	 * Static, so it holds the value from the most recently built instance for all instances.
	 */
	private static int itemHeight;// 子条目的高度
	private static int itemWidth;

	public IrKeysAdapter(Context context, List<IrCode> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		screenInfo = new ScreenInfo((Activity) context);
		// Integer scale of 80 by height over 1136; a 1280-pixel screen gives 90.
		itemHeight = 80 * screenInfo.getHeight() / 1136;
	}

	public void setList(List<IrCode> list) {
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
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.ir_control_adapter_buttom, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					itemHeight);
			convertView.setLayoutParams(params);
			viewHold = new ViewHold();
			viewHold.fName = (TextView) convertView.findViewById(R.id.fName);
			// The holder in the tag spares findViewById on reuse; the text is reset below for
			// every position.
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.fName.setText(list.get(position).getfName());
		return convertView;
	}

	public class ViewHold {
		TextView fName;
	}

	private ScreenInfo screenInfo;

}
