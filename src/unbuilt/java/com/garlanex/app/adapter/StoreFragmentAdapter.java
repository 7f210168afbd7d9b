/*
 * Feeds a ViewPager with one fragment per LabelModel in mList, using a RecommendFragment for the
 * label whose id is ID_RECOMMEND and a HomeStoreItemFragment for every other label. Built
 * fragments are cached in mFragments under their label, so getItem, getFragmentByPosition and
 * changeSelectItem all work through the same label-keyed map. getItemPosition moves each page with
 * its label's index in mList. That lets addNewItem insert a label at SELECT_LABEL_INDEX and
 * rebuild every page, while changeSelectItem swaps the label in that slot and keeps its existing
 * fragment.
 */
package com.garlanex.app.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.ui.homepage.store.HomeStoreItemFragment;
import com.garlanex.app.ui.homepage.store.RecommendFragment;
import com.garlanex.app.util.activity.BaseFragment;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "StoreFragmentAdapter";

    /**
     * Label id that getItem turns into a RecommendFragment rather than a HomeStoreItemFragment.
     */
    public static final String ID_RECOMMEND = "-1";
    public static final String ID_SUBJECT = "-2";

    /**
     * Slot that addNewItem inserts into and changeSelectItem replaces; getItemPosition always
     * reports a RecommendFragment at 0, so this slot sits right after it.
     */
    public static final int SELECT_LABEL_INDEX = 1;

    public interface OnNewFragmentListener {
        void onNewFragment(BaseFragment fragment);
    }

    private List<LabelModel> mList;
    /**
     * Keyed by LabelModel, so lookups rely on its equals and hashCode; getCachedFragment checks
     * that a HomeStoreItemFragment still carries the label it is stored under.
     */
    private Map<LabelModel, BaseFragment> mFragments;

    private OnNewFragmentListener mListener;

    /**
     * True only while addNewItem calls notifyDataSetChanged and switches page, so that every
     * existing page reports POSITION_NONE and is rebuilt.
     */
    private boolean mAddNewItem;

    public StoreFragmentAdapter(FragmentManager fm, List<LabelModel> list) {
        super(fm);
        mList = list;
        mFragments = new HashMap<LabelModel, BaseFragment>();
    }

    /**
     * Returns the cached fragment when there is one; otherwise it builds one, hands it to the
     * listener, then caches it, so the listener hears of each new instance once.
     */
    @Override
    public BaseFragment getItem(int position) {
        LabelModel labelModel = mList.get(position);
        BaseFragment fragment = getCachedFragment(labelModel);
        if (fragment == null) {
            if (ID_RECOMMEND.equals(labelModel.getId())) {
                fragment = RecommendFragment.newInstance();
            } else {
                fragment = HomeStoreItemFragment.newInstance(labelModel);
            }
            if (mListener != null) {
                mListener.onNewFragment(fragment);
            }
            cacheFragment(fragment, labelModel);
        }
        return fragment;
    }

    private void cacheFragment(BaseFragment fragment, LabelModel labelModel) {
        mFragments.put(labelModel, fragment);
    }

    /**
     * Returns null for a null label or one that was never cached, and throws AssertionError when a
     * cached HomeStoreItemFragment's label no longer equals its key.
     */
    private BaseFragment getCachedFragment(LabelModel labelModel) {
        if (labelModel == null) {
            return null;
        } else {
            BaseFragment fragment = mFragments.get(labelModel);
            if (fragment instanceof HomeStoreItemFragment) {
                HomeStoreItemFragment hsif = (HomeStoreItemFragment) fragment;
                LabelModel newOne = hsif.getLabel();
                if (!labelModel.equals(newOne)) {
                    throw new AssertionError(
                            "cache key not eq fragment.label,except=" + labelModel + ",but " + newOne);
                }
            }
            return fragment;
        }
    }

    /**
     * A HomeStoreItemFragment is placed at its label's index in mList, so after a label is
     * inserted or replaced its page follows it rather than staying at its old index.
     */
    @Override
    public int getItemPosition(Object object) {
        Log.d(TAG, "getItemPosition:" + object);
        if (mAddNewItem) {
            return POSITION_NONE;
        } else if (object instanceof RecommendFragment) {
            return 0;
        } else {
            HomeStoreItemFragment homeStoreItemFragment = (HomeStoreItemFragment) object;
            LabelModel label = homeStoreItemFragment.getLabel();
            // A fragment whose label was cleared has no place in the list, so the pager drops it.
            if (label == null) {
                return POSITION_NONE;
            }
            return mList.indexOf(label);
        }
    }

    /**
     * Example: [Recommend, A, B] plus C becomes [Recommend, C, A, B]; the cache is emptied, every
     * page reports POSITION_NONE, getItem builds fresh fragments, and the pager jumps to C at
     * index 1.
     */
    public void addNewItem(ViewPager pager,LabelModel labelModel) {
        // changeSelectItem later requires the label at index 1 to carry this mark.
        labelModel.setIsAdd(true);
        /**
         * 数据源改变时设置该标志，getItemPosition中返回POSITION_NONE
         */
        mAddNewItem = true;
        mList.add(SELECT_LABEL_INDEX,labelModel);
        Log.i(TAG,"---begin map="+mFragments);
        // Every page is rebuilt at a shifted position, so fresh fragments are built for them.
        mFragments.clear();
        notifyDataSetChanged();
        Log.i(TAG,"---ing map="+mFragments);
        // Read before the jump so the check below can tell whether the pager actually changed
        // page.
        int cur = pager.getCurrentItem();
        pager.setCurrentItem(SELECT_LABEL_INDEX);
        // Cleared only after the rebuild and the jump, so later getItemPosition calls go back to
        // placing pages by label.
        mAddNewItem = false;
        if(cur==pager.getCurrentItem()){
            BaseFragment fragment = getFragmentByPosition(SELECT_LABEL_INDEX);
            //当前页未切换时，手动加载新添加项的数据
            if (fragment instanceof HomeStoreItemFragment) {
                HomeStoreItemFragment hsif = (HomeStoreItemFragment) fragment;
                hsif.loadData();
            }
        }
        Log.i(TAG,"---end map="+mFragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list gives an empty title.
        return mList!=null ? mList.get(position).getName() : "";
    }

    /**
     * 这个方法有可能返回null
     *
     * @param position 位置
     * @return 返回它的fragment
     */
    public BaseFragment getFragmentByPosition(int position) {
        // Only reads the cache, so it gives null for a page that has not been built yet or for a
        // label with no id.
        LabelModel labelModel = mList.get(position);
        if (labelModel == null || labelModel.getId() == null) {
            return null;
        }
        return getCachedFragment(labelModel);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * 改变专门的那个选择项
     *
     * @param newLabel 新的标签
     */
    public synchronized void changeSelectItem(ViewPager pager,LabelModel newLabel) {
        newLabel.setIsAdd(true);
        LabelModel oldModel = mList.get(SELECT_LABEL_INDEX);
        if(!oldModel.isAdd()){
            throw new AssertionError("on changeSelectItem old model must isAdd");
        }
        BaseFragment fragment = getCachedFragment(oldModel);
        // Removed before the label changes; looking it up after setLabel would trip the key check
        // in getCachedFragment.
        mFragments.remove(oldModel);
        if (fragment instanceof HomeStoreItemFragment) {
            HomeStoreItemFragment hsif = (HomeStoreItemFragment) fragment;
            hsif.setLabel(null);
            hsif.setLabel(newLabel);
            cacheFragment(hsif, newLabel);
            mList.set(SELECT_LABEL_INDEX, newLabel);
            notifyDataSetChanged();
            // Only jumps when needed, so an already-selected slot is not set again.
            if(pager.getCurrentItem()!= SELECT_LABEL_INDEX){
                pager.setCurrentItem(SELECT_LABEL_INDEX);
            }
        } else {
            throw new AssertionError(fragment + " must be a HomeStoreItemFragment");
        }
    }

    public OnNewFragmentListener getListener() {
        return mListener;
    }

    public void setListener(OnNewFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Swaps only the backing list; the cache is not cleared and notifyDataSetChanged is not called
     * here.
     */
    public void setLabelModels(List<LabelModel> labelModels) {
        mList = labelModels;
    }
}
