/*
 * Deprecated fragment pager that repeats topic pages endlessly: getItem builds a
 * DesignTopicItemFragment for position modulo list size and hands it the model, that wrapped index
 * and the shared image loader. getItemData maps a pager position to its model the same way, and
 * POSITION_NONE makes notifyDataSetChanged rebuild every page after setTopicModels.
 */
package com.garlanex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garlanex.app.model.homepage.DesignTopicModel;
import com.garlanex.app.ui.homepage.DesignTopicItemFragment;
import com.garlanex.app.util.imagecache.ImageLoader;

import java.util.List;

/**
 * 专题FragmentAdapter
 */
@Deprecated
public class DesignTopicAdapter extends FragmentStatePagerAdapter {

    private List<DesignTopicModel>mTopicModels;

    private ImageLoader mImageLoader;

    public DesignTopicAdapter(FragmentManager fm,List<DesignTopicModel>modelList,ImageLoader imageLoader) {
        super(fm);
        mTopicModels=modelList;
        mImageLoader=imageLoader;
    }

    public List<DesignTopicModel> getTopicModels() {
        return mTopicModels;
    }

    public void setTopicModels(List<DesignTopicModel> topicModels) {
        mTopicModels = topicModels;
    }

    @Override
    public Fragment getItem(int position) {
        DesignTopicItemFragment item=DesignTopicItemFragment.newInstance();
        // Example: with 4 topics, page 10 gets topic 10 % 4 = 2, and that wrapped index is passed
        // along.
        item.setmDesignTopicModel(mTopicModels.get(position%mTopicModels.size()), position % mTopicModels.size());
        item.setmImageLoader(mImageLoader);
        return item;
    }

    @Override
    public int getCount() {
        // The count is endless for a non-empty list and zero for an empty one. The pager depends on getItem wrapping.
        return mTopicModels.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Needs a non-empty list; modulo by a size of zero throws ArithmeticException.
     */
    public DesignTopicModel getItemData(int position){
        return mTopicModels.get(position%mTopicModels.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged so new models show.
        return POSITION_NONE;
    }

}
