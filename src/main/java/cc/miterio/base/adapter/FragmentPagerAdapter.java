/*
 * Hands the support pager the fragment at each position of the given list, takes the page count
 * from that list, and reads titles by the same index.
 */
package cc.miterio.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, with one title for each page.
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private final List<Fragment> fragments;
	private final List<String> titles;

	public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title list, or one shorter than the fragment list, gives a null title instead
		// of an index error.
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
