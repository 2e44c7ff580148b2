/*
 * Shows guide rows, each pairing an image resource id from mBitmapList with the title at the same
 * index in mTitleList. The row count comes from the image list only, so the title list must be at
 * least as long.
 */
package cc.miterio.bywioi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;

import java.util.List;

/**
 * 
 * @Description 新手指导添加设备提示内容适配器
 */
public class GuideAddDeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> mBitmapList;
	private List<String> mTitleList;
	private LayoutInflater layoutInflater;

	public GuideAddDeviceAdapter(Context mContext, List<Integer> mBitmapList, List<String> mTitleList) {

		this.mContext = mContext;
		this.mBitmapList = mBitmapList;
		this.mTitleList = mTitleList;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Both branches return the size, so mBitmapList must not be null.
		return mBitmapList.size() == 0 ? 0 : mBitmapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with false applies its layout parameters without adding the row
			// to it, since the list adds the row itself.
			convertView = layoutInflater.inflate(R.layout.item_new_add_devices_guide_add, parent, false);
			holder = new ViewHolder();
			holder.bitmapIv = (ImageView) convertView.findViewById(R.id.item_new_add_devices_guide_add_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_new_add_devices_guide_add_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The Integer is unboxed and used as a drawable resource id.
		holder.bitmapIv.setImageResource(mBitmapList.get(position));
		holder.titleTv.setText(mTitleList.get(position));
		return convertView;
	}

	/**
	 * Caches the image and title views on each row through setTag.
	 */
	public class ViewHolder {
		ImageView bitmapIv;
		TextView titleTv;
	}
}
