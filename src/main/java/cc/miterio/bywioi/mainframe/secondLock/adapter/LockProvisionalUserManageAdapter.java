/*
 * Grid adapter that shows each provisional lock user as a square cell with a fixed default icon
 * and a name. Cells are sized once in the constructor and reused through a ViewHold tag in
 * getView. refresh swaps the backing list and redraws.
 */
package cc.miterio.bywioi.mainframe.secondLock.adapter;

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

public class LockProvisionalUserManageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<LockUser> list;
	/**
	 * Static, so the size computed by the most recently constructed adapter applies to all
	 * instances.
	 */
	private static int itemWidth = 0;
	private static int itemHeight = 0;
	public LockProvisionalUserManageAdapter(Context context,List<LockUser> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The context must be an Activity for this cast. The cell side is the first value from
		// getScreenPixels divided by four; for example, 1080 gives 270-pixel squares.
		itemWidth = PhoneUtil.getScreenPixels((Activity)context)[0]/4;
		itemHeight = itemWidth;
	}

	public void refresh(List<LockUser> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lock_provisional_user_manage_adapter,null);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth,itemHeight);
			convertView.setLayoutParams(param);
			hold = new ViewHold();
			hold.image = (ImageView)convertView.findViewById(R.id.image);
			hold.username = (TextView)convertView.findViewById(R.id.username);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		LockUser lockUser = list.get(position);
		hold.image.setImageResource(R.drawable.healthuser_acquiescein_bigicon);
		String name = lockUser.getNickName();
		// A null, empty or all-whitespace nickname falls back to the locker id, so every cell
		// shows some text. For example, a nickname of "  " with id 3 shows "3".
		if (!TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(name.trim())) {
				name = lockUser.getLockerId()+"";
			}
		} else {
			name = lockUser.getLockerId()+"";
		}
		hold.username.setText(name);
		return convertView;
	}
	private class ViewHold {
		ImageView image;
		TextView username;
	}
}
