/*
 * Fills a grid with one square cell per lock user, each showing an icon and a display name. The
 * constructor sizes the cells from the screen width, and refresh swaps the list and redraws.
 */
package cc.miterio.bywioi.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.mainframe.model.LockUser;
import cc.miterio.bywioi.util.PhoneUtil;

import java.util.List;

/**锁用户管理
 * 
 */
public class LockUserManageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LockUser> list;
	/**
	 * Static, so it is shared by every instance and overwritten by the most recent constructor.
	 */
	private static int itemWidth;// GridView的单个Item项的宽度值
	private static int itemHeight; // GridView的单个Item项的高度值

	public LockUserManageAdapter(Context context, List<LockUser> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Each cell is a quarter of the screen width, so four fit across; on a 1080-pixel-wide
		// screen a cell is 270 by 270. The context must be an Activity because it is cast to one.
		itemWidth = PhoneUtil.getScreenPixels((Activity) context)[0] / 4;
		itemHeight = itemWidth;// item的宽高相等，在代码里动态设置。
	}

	public void refresh(List<LockUser> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// list must not be null here.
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
		ViewHold hold;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.lock_manage_adapter,
					null);
			// The size is applied only when a cell is first inflated, and recycled cells keep it.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					itemWidth, itemHeight);
			convertView.setLayoutParams(param);
			hold = new ViewHold();
			hold.usericon = (ImageView) convertView.findViewById(R.id.usericon);
			hold.username = (TextView) convertView.findViewById(R.id.username);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final LockUser lockUser = list.get(position);
		// Locker ids below 6 get the admin icon, and all others get the normal icon.
		if (Integer.valueOf(lockUser.getLockerId()) < 6) {
			hold.usericon
					.setImageResource(R.drawable.healthuser_acquiescein_admin);
		} else {
			hold.usericon
					.setImageResource(R.drawable.healthuser_acquiescein_normal);
		}
		// Falls back to the locker id when the nickname is null, empty or only whitespace. For
		// example, a nickname of "  " with id 7 shows "7".
		String name = lockUser.getNickName();
		if (!TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(name.trim())) {
				name = lockUser.getLockerId() + "";
			}
		} else {
			name = lockUser.getLockerId() + "";
		}
		hold.username.setText(name);
		return convertView;
	}

	private class ViewHold {
		ImageView usericon;
		TextView username;
	}
}
