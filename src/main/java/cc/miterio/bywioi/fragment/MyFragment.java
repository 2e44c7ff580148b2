/*
 * Inflates the tab's layout, routes taps on its six rows to this fragment, and on each resume
 * reloads the signed-in user's display name from the local user table. onClick maps each row id to
 * the screen it opens. Because the name is read again every time the tab comes back, a change made
 * on another screen shows on return.
 */
package cc.miterio.bywioi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.miterio.bywioi.R;
import cc.miterio.bywioi.activity.AboutwioiActivity;
import cc.miterio.bywioi.activity.LoveMainActivity;
import cc.miterio.bywioi.activity.SafeAndWitActivity;
import cc.miterio.bywioi.activity.ScanQrActivity;
import cc.miterio.bywioi.activity.SettingActivity;
import cc.miterio.bywioi.activity.UserManageGuiderActivity;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;

/**
 * The "me" tab of the main screen: the signed-in user's name and the way to the account,
 * love coins, safety, scanning, settings and about screens.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

	private TextView nameView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		nameView = (TextView) view.findViewById(R.id.my_name);
		// Each id here needs a matching branch in onClick, or a tap on that row is ignored.
		int[] rows = { R.id.my_account, R.id.my_love, R.id.my_safe, R.id.my_scan, R.id.my_setting, R.id.my_about };
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		String uid = MicroSmartApplication.getInstance().getU_id();
		// If there is no user id or no matching row, the name keeps whatever it showed before.
		User user = uid == null ? null : new UserDao(getActivity()).selectbyu_id(uid);
		if (user != null) {
			// The nickname wins when it is set; an empty or null nickname falls back to the login
			// name.
			nameView.setText(TextUtils.isEmpty(user.getuOtherName()) ? user.getLoginname() : user.getuOtherName());
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		int id = v.getId();
		if (id == R.id.my_account) {
			screen = UserManageGuiderActivity.class;
		} else if (id == R.id.my_love) {
			screen = LoveMainActivity.class;
		} else if (id == R.id.my_safe) {
			screen = SafeAndWitActivity.class;
		} else if (id == R.id.my_scan) {
			screen = ScanQrActivity.class;
		} else if (id == R.id.my_setting) {
			screen = SettingActivity.class;
		} else if (id == R.id.my_about) {
			screen = AboutwioiActivity.class;
		} else {
			// Unknown ids open nothing.
			return;
		}
		startActivity(new Intent(getActivity(), screen));
	}
}
