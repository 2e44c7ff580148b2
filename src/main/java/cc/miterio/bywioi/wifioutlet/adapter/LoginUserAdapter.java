/*
 * Feeds a list of User records to a list view on the login screen, one row per user showing the
 * login name with a delete icon. getView reuses recycled rows through a holder kept in the view's
 * default tag, and stores "name,password" under a separate tag key so the screen can read it back
 * from the row. setData swaps the whole list and asks the view to redraw, and every delete icon
 * shares the one listener given at construction.
 */
package cc.miterio.bywioi.wifioutlet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.LoginActivity;
import cc.miterio.bywioi.wifioutlet.bo.User;

import java.util.List;

public class LoginUserAdapter extends BaseAdapter{

	private List<User> tcpGateways_list;
	private LoginActivity.DeleteUserListener deleteUserListener;
	private LayoutInflater inflater;
	/**
	 * Row height in pixels, 46 density-independent units times the screen scale, rounded by adding
	 * 0.5 before truncating; for example a scale of 2 gives (int)92.5 = 92.
	 */
	private int itemH;
	private int itemW;

	public LoginUserAdapter(Activity activity, List<User> tcpGateways_list,LoginActivity.DeleteUserListener deleteUserListener) {
		this.tcpGateways_list = tcpGateways_list;
		this.deleteUserListener=deleteUserListener;
		inflater = LayoutInflater.from(activity);
		float scale=LoginActivity.scale;
        itemH = (int)(46*scale+0.5f);
	}

	@Override
	public int getCount() {
		return tcpGateways_list.size();
	}

	public void setData(List<User> tcpGateways_list){
		this.tcpGateways_list=tcpGateways_list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return tcpGateways_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the ID, so IDs follow list order and change whenever setData
		// replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LoginedViewHolder holder;
		if (convertView == null) {
			holder = new LoginedViewHolder();
			convertView = inflater.inflate(R.layout.login_useradapter_item, null);
			// Each new row gets the fixed height here because inflating with a null parent leaves
			// the row without the layout parameters from its XML root.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        		itemH);
			convertView.setLayoutParams(param); 
			holder.textView = (TextView) convertView.findViewById(R.id.login_user_name_tv);
			holder.imagebutton = (ImageView) convertView.findViewById(R.id.login_user_delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (LoginedViewHolder) convertView.getTag();
		}
		User user = tcpGateways_list.get(position);
		holder.textView.setText(user.getLoginname());
		// The delete icon is described by the user's name, so each row's icon reads differently to
		// a screen reader.
		holder.imagebutton.setContentDescription(user.getLoginname());
		holder.imagebutton.setOnClickListener(deleteUserListener);
		String s;
		// Name and stored password are kept in a tag for the login screen, not in the content
		// description that screen readers speak.
		if(user.getPassword()!=null&&!"".equals(user.getPassword())){
			s=user.getLoginname() + "," + user.getPassword();
			convertView.setTag(R.id.login_user_name_tv, s);
		}else{
			s=user.getLoginname() + ",";
			convertView.setTag(R.id.login_user_name_tv, s);
		}
		return convertView;
	}

	private static class LoginedViewHolder {
		private TextView textView;
		private ImageView imagebutton;
	}
}
