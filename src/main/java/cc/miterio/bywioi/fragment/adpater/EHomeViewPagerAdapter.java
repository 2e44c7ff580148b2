package cc.miterio.bywioi.fragment.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the home tab (scenes, devices, steward, members), one fragment each, in order.
 */
public class EHomeViewPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public EHomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept as given, so its order is the page order.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
