/*
 * Pages through guide screens, one per image resource id. getItem returns an entry from
 * mGuidePageFragment when the position is inside that list. Otherwise it builds a
 * GuidePageFragment from the id and position.
 */
package com.garlanex.app.adapter.starthome;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuidePageAdapter extends FragmentPagerAdapter{
	
	private int[] mImageReid = null;				//资源ID	
	private GuidePageFragment.OnGuiPageListener mOnGuidePageListener;
	private List<GuidePageFragment> mGuidePageFragment = new ArrayList<GuidePageFragment>();
	
	public FragmentGuidePageAdapter(FragmentManager sfm) {
		super(sfm);
	}
	
	public void setOnGuideListener(GuidePageFragment.OnGuiPageListener listener){
		mOnGuidePageListener = listener; 
	}
	
	/**
	 * Setting null leaves getCount at 0 pages; notifyDataSetChanged makes the pager recount.
	 */
	public void setImageResIds(int[] imageReid){
		mImageReid = imageReid;
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) { 
		Fragment fragment = null;
		if(position < mGuidePageFragment.size()){
			fragment = mGuidePageFragment.get(position);
		}else{
			GuidePageFragment guidPageFragment = new GuidePageFragment();
			// getCount equals the array length, so each position the pager asks for has an id
			// here.
			guidPageFragment.setPageParams(mImageReid[position], position);
			fragment = guidPageFragment;
		}
		return fragment;
	}
	 
	@Override
	public int getCount() { 
		return mImageReid == null ? 0:mImageReid.length; 
	}
}
