/*
 * Supplies a view pager with fragments from a list given by the caller: one page per entry, in
 * list order. As a state pager adapter, it may destroy the fragments of pages that leave the
 * screen and keep only their saved state.
 */
package com.galdaria.onlineshopping.adapter.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the shop's home: one fragment per category.
 */
public class EHomeViewPagerShopAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is kept as given, not copied, so getItem and getCount always read its
     * current contents.
     */
    private final List<Fragment> fragments;

    public EHomeViewPagerShopAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
