/*
 * Supplies a view pager with fragments and tab titles taken from either a list or an array,
 * depending on which constructor ran. getItem and getCount read the list when it is non-null and
 * otherwise fall back to the array. Returning POSITION_NONE makes every notifyDataSetChanged drop
 * and rebuild all pages instead of keeping existing ones.
 */
package com.garlanex.app.store.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CommonPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private Fragment[] fragmentArray;
    private String[] titles;

    public CommonPagerAdapter(FragmentManager fm, List<Fragment> models, String[] titles) {
        super(fm);
        fragments = models;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? fragmentArray[position] : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by the same position as the fragments, so the array needs at least
        // getCount() entries or this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments == null ? fragmentArray.length : fragments.size();
    }

    public CommonPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        fragmentArray = fragments;
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
