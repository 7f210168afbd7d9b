/*
 * Serves a fixed list of fragments to a ViewPager. FragmentStatePagerAdapter drops off-screen
 * pages and keeps their saved state, and only the page in view reaches the resumed state.
 */
package com.garlanex.app.video.videoconfig;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public MyFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored in the list, so a page that is recreated reuses the same
        // Fragment object.
        return fragments.get(position);
    }
}
