/*
 * Supplies one page fragment per site entry to a ViewPager, picking the fragment from the entry's
 * numeric type. The constructor's list is held by reference, so its size is the page count. Type 8
 * opens a search tab seeded from the entry's search parameters, and every other type opens a
 * channel fragment keyed by the entry's alias. Since every item reports POSITION_NONE, a data-set
 * change makes the pager rebuild all live pages.
 */
package com.garlanex.store.ui.home;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.garlanex.store.data.SiteBean;
import com.garlanex.store.data.search.Category;
import com.garlanex.store.data.search.CategoryExtra;
import com.garlanex.store.data.search.CategoryTag;

import java.util.HashMap;
import java.util.List;

public class ChannelFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<SiteBean> siteList;
    private HomeContainerFragmentNewOne container;

    private JumpProvider jumpProvider = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();

    @SuppressLint("WrongConstant")
    ChannelFragmentPagerAdapter(FragmentManager fragmentManager, List<SiteBean> siteBeans, HomeContainerFragmentNewOne container) {
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.siteList = siteBeans;
        this.container = container;
    }

    @Override
    public int getCount() {
        return this.siteList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Type 7 passes an empty title, unlike the fallback branch below, which passes the entry's
        // name.
        if (siteList.get(position).getType() == 7) {
            return HomeNewChannelFragment.Companion.newInstance(siteList.get(position).getAlias(), "", null, position);
        } else if (siteList.get(position).getType() == 8) {
            // The category id stays 0 when store_category is null, empty or not an integer: "15"
            // yields 15, while "abc" throws inside the try and falls back to 0.
            int category = 0;
            try {
                if (siteList.get(position).getSearch_param().getStore_category() != null && !siteList.get(position).getSearch_param().getStore_category().isEmpty()) {
                    category = Integer.valueOf(siteList.get(position).getSearch_param().getStore_category());
                }
            }catch (Exception e){
                category = 0;
            }
            Category cate = new Category(0,"全部","all","",false,null,null,
                    new CategoryExtra(2, false),null,"store_category",
                new CategoryTag(0,"all","new_category","全部",
                category));
            HashMap<String,String> map = new HashMap<String,String>();
            // The map keeps the raw store_category string, so a value that failed to parse above
            // still reaches the fragment unchanged.
            map.put("keywords", siteList.get(position).getSearch_param().getKeyword());
            map.put("store_category", siteList.get(position).getSearch_param().getStore_category());
            return SearchTabFragment.Factory.newInstance(false,false,cate,map,position);
        }else{
            return HomeNewChannelFragment.Companion.newInstance(siteList.get(position).getAlias(), siteList.get(position).getName(), null, position);
        }

    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
