/*
 * Pages through six guide screens, with getChildrenItem building a fresh EditProjectFragment
 * whatever the position.
 */
package com.garlanex.app.adapter.starthome;

import android.support.v4.app.FragmentManager;

import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.adapter.MakaFragmentPagerAdapter;

public class FragmentGuideEditProjectAdapter extends MakaFragmentPagerAdapter{ 
	
	public FragmentGuideEditProjectAdapter(FragmentManager fm) {
		super(fm);
  } 
	
	@Override
	public int getCount() { 
		// Fixed page count; the content does not change it.
		return 6; 
	}
	
	@Override
	public BaseFragment getChildrenItem(int position) { 
		EditProjectFragment fragment = new EditProjectFragment();
		return fragment;
	}
}
